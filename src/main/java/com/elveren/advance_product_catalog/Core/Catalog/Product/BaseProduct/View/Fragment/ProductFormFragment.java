/*
 * Drives one product form that both creates a new catalog product and edits an existing one; the
 * mode comes from the fragment arguments and is kept in flag. onCreateView builds the database and
 * repository helpers, binds the views, copies the arguments into fields and views, and then fills
 * the category, unit, type, tax status and tax class spinners, each of which preselects from those
 * fields. A save runs from onClick through validateAndSave, then addProduct or updateProduct, then
 * validatePricesForNew or validatePricesAndSave, and ends in saveNewProduct or saveProductWithTax.
 * Those last two write the product, tier prices, stock entry, copied images, attributes, category
 * link and any new units, and then navigate. The static lists productImages, tierPrices and
 * pendingImagePaths belong to the class rather than to an instance; bindViews and onCreateView
 * start them fresh each time a view is created.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.adapter.ProductImageAdapter2;
import app.catalog.adapter.ShippingSpinnerAdapter2;
import app.catalog.adapter.WishlistAdapter;
import app.catalog.attribute.adapter.AdditionalAttributeAdapter;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.ItemDetail;
import app.catalog.model3.ValueBag;
import catalog.repository.CategoryRepository;
import app.catalog.store.AttributeStore;
import app.customer.sync.CustomerSyncManager;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.order.shipping.FlaggedRecord;
import app.order.shipping.ItemRecord;
import app.order.shipping.KeyValueEntry;
import app.pricing.ProductManager;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AnimationUtil;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen for creating a new product or updating an existing one. Handles product details, pricing, attributes and image assignment.
 */
public class ProductFormFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
    /**
     * The rate, alias, barcode and sort order fields declared here are read again at save time, so
     * their current text is what gets stored, not the values populateFromArguments loaded.
     */
    EditText rateField;
    EditText aliasField;
    EditText barcodeField;
    EditText sortOrderField;
    EditText shortNameField;
    private EditText lowStockQtyField;
    /**
     * This field is static, so the reference belongs to the class. bindViews reassigns it for each
     * new view, and setupImageRecycler attaches a new adapter to it.
     */
    public static RecyclerView imageRecyclerView;
    TextInputLayout shortNameLayout;
    private TextInputLayout otherUomLayout;
    TextInputLayout productCodeLayout;
    EditText productCodeField;
    EditText costPriceField;
    EditText weightField;
    EditText categoryNameField;
    EditText volumeField;
    private EditText otherUomField;
    TextInputLayout categoryLayout;
    private SwitchCompat generateCodeSwitch;
    ImageButton favoriteButton;
    private EditText lowStockAlertField;
    Spinner uomSpinner;
    Spinner productTypeSpinner;
    private LinearLayout updateContainer;
    private LinearLayout saveContainer;
    private LinearLayout otherUomContainer;
    private LinearLayout attributesContainer;
    Button attributesButton;
    private Button customerGroupPriceButton;
    private Spinner taxClassSpinner;
    Button saveButton;
    /**
     * Holds the favorite toggle. It starts from the "favorite" argument in edit mode, and onClick
     * flips it according to the button's current drawable. After a save that does not open the
     * detail screen, it decides whether addToWishlistIfFavorite runs.
     */
    Boolean isFavorite = false;
    public Dialog wishlistDialog;
    private Spinner taxStatusSpinner;
    Button updateDetailButton;
    private TextView otherUomDetailsView;
    EditText specialPriceField;
    Button deleteButton;
    Button addProductButton;
    Button updateButton;
    CatalogDatabaseHelper dbHelper;
    private SheetSyncManager productRepository;
    AppUtils helper;
    Spinner categorySpinner;
    ArrayAdapter spinnerAdapter;
    Float volume;
    private String imageType;
    Float weight;
    Float specialPrice;
    private Float costPrice;
    Float defaultRate;
    /**
     * Selects the mode. "update" sends saves to updateProduct and makes code generation use
     * productId. null sends saves to addProduct. Any other value makes validateAndSave do nothing
     * after its checks pass.
     */
    String flag = null;
    String categoryName = null;
    /**
     * Set only from the "flag_category" argument. The value "isCategoryName" makes
     * setupCategorySpinner put the add-new-category entry first and force the add layout.
     */
    String flagCategory = null;
    String barcode = "";
    /**
     * Both values are numbers read from the database and kept as text by populateFromArguments.
     * fillFormFromData shows them, and the save paths parse the field text back with
     * Double.valueOf.
     */
    String stockQuantity = "";
    String lowStockAlert = "";
    Integer sortOrder = null;
    /**
     * Id of the chosen tax class. It comes from the arguments, from the stored record, or from the
     * count of the ValueBag selected in the tax class spinner. It is saved as the profile level
     * only when taxClassName is not one of the two fixed entries.
     */
    private Integer taxClassId;
    /**
     * Database id of the product being edited; it stays null in add mode. It is sent with an
     * update as the profile version, appended to generated codes in update mode, and passed to
     * createDeleteDialog.
     */
    Integer productId = null;
    /**
     * Static product name. The two edit branches of populateFromArguments set it, and
     * fillFormFromData shows it in the name field.
     */
    public static String productName;
    String productType;
    /**
     * The status spinner's listener overwrites this text and isTaxClassValid compares it. The
     * first status entry is saved as an empty note.
     */
    private String taxStatus;
    /**
     * The unit spinner's listener keeps this in step with the spinner, and it is saved as the
     * profile title. An edit preselects this unit when the spinner's list contains it.
     */
    String unitOfMeasurement;
    /**
     * A non-empty value makes fillFormFromData show the other units read-only instead of offering
     * the editable field.
     */
    String otherUnitOfMeasurement;
    private String productAlias;
    private String productCode;
    /**
     * Previous value of the last image attribute that setupImageRecycler walked. saveImages asks
     * the attribute store for keys under it to decide how new images are named.
     */
    private String imagePath;
    private String imageUrl;
    View rootView;
    String fromPage;
    /**
     * Holds exactly one stock entry after addProduct or updateProduct runs, because both clear it
     * before adding. processStockItems then writes it.
     */
    private ArrayList<InvoiceItem> stockAlerts;
    /**
     * These three hold field text captured just before the tier price dialog opens.
     */
    private String rateText;
    private String specialPriceTextValue = null;
    private String nameText = null;
    private String taxClassName;
    private AccountProfile productDraft;
    private CategoryRepository categoryRepository;
    private AttributeStore attributeRepository;
    /**
     * Entries for the horizontal image list. setupImageRecycler builds each one with the key from
     * the attribute's previous value, the value from its attribute value and the tag from its
     * name.
     */
    public static ArrayList<KeyValueEntry> productImages;
    /**
     * Static list. onCreateView resets it to empty and loadTierPrices fills it in edit mode. Both
     * price validators compare the special price with each entry's score, and both save paths
     * write it.
     */
    public static ArrayList<ItemRecord> tierPrices;
    /**
     * Static list. saveImages treats each entry's value as a source file path and skips values
     * that do not name an existing file. bindViews resets it for each new view.
     */
    public static ArrayList<KeyValueEntry> pendingImagePaths;
    private ArrayList<ItemDetail> additionalAttributes;
    /**
     * onCreateView replaces this with the loaded firm settings. Only isSortOrderEnabled is read in
     * this class, to choose how unit names are ordered.
     */
    private ConfigRecord appSettings = null;
    private AdditionalAttributeAdapter attributeAdapter;
    private ArrayList<ProductAttribute> attributes;
    /**
     * Attribute rows written on save. validateAttributes points it at the adapter's changed list,
     * saveImages appends copied images, and saveProductWithTax prunes it before mapAttributes
     * writes it.
     */
    public ArrayList<ProductAttribute> attributeItems = new ArrayList<>();
    private ProductImageAdapter2 imageAdapter;
    /**
     * Entries behind the tax class spinner: two fixed entries at index 0 and 1, followed by the
     * stored rows.
     */
    private ArrayList<ValueBag> taxClasses;
    private ShippingSpinnerAdapter2 taxClassAdapter;
    /**
     * Message waiting for showPendingToast, which clears it after showing it.
     */
    private String toastMessage;
    private WishlistAdapter wishlistAdapter;
    /**
     * Wishlists loaded by showWishlistDialog. wishlistItemListener indexes this list with the
     * tapped row position, so it must stay the same list the adapter was given.
     */
    private ArrayList<FlaggedRecord> wishlistItems;

    // adds the current product to the wishlist picked in the wishlist dialog
    ItemClickListener wishlistItemListener = new ItemClickListener() {
        // Runs when a row in the wishlist dialog is tapped. The form opens that dialog only after
        // a successful save, so the product already exists when it is added to a wishlist.
        @Override
        public void onItemClick(View view, int position) {
            // Only a tap on the wishlist name view is acted on; taps on other views in the row do
            // nothing.
            if (view.getId() == R.id.tv_wihslist_Name) {
                ArrayList<FlaggedRecord> tempWishlistItems = new ArrayList<>();
                FlaggedRecord customerTierProduct = new FlaggedRecord();
                customerTierProduct.setRemark(shortNameField.getText().toString().trim());
                customerTierProduct.setCaption(productCodeField.getText().toString().trim());
                tempWishlistItems.add(customerTierProduct);
                // The repository gets a one-element list with the form's name and code.
                // saveGroupItems then stores it under the tapped wishlist's name, and insertRow
                // records the favorite for the code.
                productRepository.setFlaggedRecords(tempWishlistItems);
                productRepository.saveGroupItems(wishlistItems.get(position).getName());
                productRepository.insertRow(true, productCodeField.getText().toString().trim());
                wishlistDialog.dismiss();
                // Dismissing the dialog and popping the back stack finishes the save that opened
                // the dialog.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Returns true when no tax class was chosen. Otherwise it returns false in three cases: the
     * second status with either fixed class entry, or the third status with any class other than
     * the two fixed entries. Example: the second status with the first fixed entry fails, and the
     * save paths then show please_select_tax_class; the third status with a stored class shows
     * tax_class_cannot_apply.
     */
    private Boolean isTaxClassValid() {
        Boolean taxClassValid = true;
        // Each branch below dereferences taxStatus, so taxStatus must not be null whenever
        // taxClassName is set.
        if (taxClassName != null) {
            if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item2)) && taxClassName.equals(getActivity().getString(R.string.class_spinner_item1))) {
                taxClassValid = false;
            } else if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item2)) && taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                taxClassValid = false;
            } else if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3)) && !taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) && !taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                taxClassValid = false;
            }
        }
        return taxClassValid;
    }

    /**
     * Displays a deferred toast message, e.g. after a barcode scan result arrives.
     */
    private void showPendingToast() {
        // A missing activity leaves toastMessage set, so the message can still be shown later.
        // Clearing it after showing prevents a second display.
        if (getActivity() != null && toastMessage != null) {
            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
            toastMessage = null;
        }
    }

    /**
     * Reads product or update arguments and prepares the form accordingly.
     */
    private void populateFromArguments() {
        // Every branch sets the action bar title. The two edit branches also copy product values
        // into fields and call fillFormFromData, so bindViews must run first. Any exception stops
        // the rest of the method and is only logged, which can leave the form partly filled.
        try {
            // The action bar comes from the static MainActivity.instance, not from this fragment's
            // own activity.
            ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Edit mode from a caller that passes every product value in the bundle.
                // Bundle.getFloat and getInt return 0 for absent keys, so a missing weight, rate
                // or cost price ends up as an empty field in fillFormFromData.
                if (arguments.containsKey("short_name")) {
                    flag = arguments.getString("flag");
                    categoryName = arguments.getString("category_name");
                    isFavorite = arguments.getBoolean("favorite");
                    productName = arguments.getString("short_name");
                    weight = arguments.getFloat("weight");
                    sortOrder = arguments.getInt("sort_order");
                    defaultRate = arguments.getFloat("default_rate");
                    Integer position = arguments.getInt("position");
                    productId = arguments.getInt("id");
                    productAlias = arguments.getString("alise");
                    productCode = arguments.getString("code");
                    volume = arguments.getFloat("volume");
                    barcode = arguments.getString("barcode");
                    unitOfMeasurement = arguments.getString("unitOfMeasurement");
                    otherUnitOfMeasurement = arguments.getString("other_unitMeasurement");
                    String tierPrice = arguments.getString("price");
                    costPrice = arguments.getFloat("cost_price");
                    fromPage = arguments.getString("from_page");
                    // In this branch, stock quantity and low stock level are read from the
                    // database by product code and name, not from the bundle.
                    stockQuantity = String.valueOf(dbHelper.getInventoryQuantity(productCode, productName));
                    lowStockAlert = String.valueOf(dbHelper.getLowStockQty(productCode, productName));
                    specialPrice = arguments.getFloat("special_price");
                    productType = arguments.getString("product_type");
                    taxStatus = arguments.getString("tax_status");
                    taxClassName = arguments.getString("tax_class_name");
                    taxClassId = arguments.getInt("tax_class_id");
                    actionBar.setTitle(getString(R.string.edit_product));
                    // fillFormFromData needs the fields above to be set first. It also fills the
                    // product code field, which its image and tier price loading then read.
                    fillFormFromData();
                    // The heart icon reflects the incoming favorite flag. onClick later reads this
                    // icon to toggle isFavorite.
                    if (isFavorite) {
                        favoriteButton.setBackground(getActivity().getResources().getDrawable(R.drawable.favourites_00));
                    } else {
                        favoriteButton.setBackground(getActivity().getResources().getDrawable(R.drawable.favourites_0));
                    }
                } else if (arguments.containsKey("key_low_stock")) {
                    flag = arguments.getString("flag");
                    String productStockAlert = arguments.getString("key_low_stock");
                    productName = arguments.getString("product_name");
                    productCode = arguments.getString("product_code");
                    fromPage = arguments.getString("from_page");
                    AccountProfile productRecord = dbHelper.getProductByShortNameAndCode(productCode, productName);
                    categoryName = productRecord.getName();
                    weight = productRecord.getRating();
                    sortOrder = productRecord.getCount();
                    defaultRate = productRecord.getMargin();
                    productId = productRecord.getVersion();
                    productAlias = productRecord.getFooter();
                    volume = productRecord.getScale();
                    barcode = productRecord.getToken();
                    unitOfMeasurement = productRecord.getTitle();
                    otherUnitOfMeasurement = productRecord.getAlias2();
                    stockQuantity = String.valueOf(dbHelper.getInventoryQuantity(productCode, productName));
                    lowStockAlert = String.valueOf(dbHelper.getLowStockQty(productCode, productName));
                    // In this branch, special price and product type still come from the bundle,
                    // while tax status, class name and class id come from the stored record.
                    specialPrice = arguments.getFloat("special_price");
                    productType = arguments.getString("product_type");
                    taxStatus = productRecord.getNote();
                    taxClassName = productRecord.getRemark();
                    taxClassId = productRecord.getLevel();
                    actionBar.setTitle(getString(R.string.edit_product));
                    fillFormFromData();
                } else if (arguments.containsKey("flag_category")) {
                    actionBar.setTitle(getString(R.string.add_product));
                    flagCategory = arguments.getString("flag_category");
                } else {
                    // Plain add mode: the update buttons are hidden, the save buttons shown, and
                    // the editable other-unit field offered instead of the read-only unit details.
                    actionBar.setTitle(getString(R.string.add_product));
                    MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_product));
                    updateContainer.setVisibility(View.GONE);
                    saveContainer.setVisibility(View.VISIBLE);
                    otherUomContainer.setVisibility(View.GONE);
                    otherUomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // With no arguments at all, the form is set up the same way as the plain add
                // branch above.
                actionBar.setTitle(getString(R.string.add_product));
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_product));
                updateContainer.setVisibility(View.GONE);
                saveContainer.setVisibility(View.VISIBLE);
                otherUomContainer.setVisibility(View.GONE);
                otherUomLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Log.d rejects a null message, and getMessage can return null, so the logging has its
            // own catch.
            try {
                Log.d("bundleExc", ex.getMessage());
                ex.printStackTrace();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

    }

    /**
     * Finds and wires all views used by the product form.
     */
    private void bindViews() {
        // Looks up every view from rootView and registers this fragment as the click, switch and
        // text listener. It must run before populateFromArguments and the spinner setups, which
        // use these fields. It also creates fresh static image lists and a fresh stock list for
        // each new view.
        pendingImagePaths = new ArrayList<KeyValueEntry>();
        this.productImages = new ArrayList<KeyValueEntry>();
        this.stockAlerts = new ArrayList<InvoiceItem>();
        barcodeField = (EditText) rootView.findViewById(R.id.barcode_Code);
        generateCodeSwitch = (SwitchCompat) rootView.findViewById(R.id.generate_code);
        favoriteButton = (ImageButton) rootView.findViewById(R.id.ib_favorite_new_prod);
        // The empty heart is the default icon; populateFromArguments switches it for favorites in
        // edit mode.
        favoriteButton.setBackground(getResources().getDrawable(R.drawable.favourites_0));
        otherUomContainer = (LinearLayout) rootView.findViewById(R.id.other_uom_layout);
        otherUomLayout = (TextInputLayout) rootView.findViewById(R.id.input_other_uom);
        otherUomField = (EditText) rootView.findViewById(R.id.product_other_uom);
        otherUomDetailsView = (TextView) rootView.findViewById(R.id.other_uom_details);
        lowStockAlertField = (EditText) rootView.findViewById(R.id.lowStockAlter);
        lowStockQtyField = (EditText) rootView.findViewById(R.id.low_stock_qty);
        costPriceField = (EditText) rootView.findViewById(R.id.cost_price);
        TextInputLayout costPriceLayout = (TextInputLayout) rootView.findViewById(R.id.input_cost_price);
        productCodeField = (EditText) rootView.findViewById(R.id.product_Code);
        productCodeLayout = (TextInputLayout) rootView.findViewById(R.id.input_product_code);
        aliasField = (EditText) rootView.findViewById(R.id.product_alise);
        TextInputLayout aliasFieldLayout = (TextInputLayout) rootView.findViewById(R.id.input_product_alise);
        sortOrderField = (EditText) rootView.findViewById(R.id.sort_order);
        shortNameField = (EditText) rootView.findViewById(R.id.shortName);
        // This fragment is the TextWatcher, so while the generate switch is on, typing a name runs
        // the code generation in beforeTextChanged, onTextChanged and afterTextChanged.
        shortNameField.addTextChangedListener(this);
        addProductButton = (Button) rootView.findViewById(R.id.add_product_name);
        shortNameLayout = (TextInputLayout) rootView.findViewById(R.id.input_short_name);
        TextInputLayout weightLayout2 = (TextInputLayout) rootView.findViewById(R.id.input_weight_name);
        TextInputLayout sortOrderLayout = (TextInputLayout) rootView.findViewById(R.id.input_sort_order);
        weightField = (EditText) rootView.findViewById(R.id.weight_product);
        categorySpinner = (Spinner) rootView.findViewById(R.id.categorySpinner);
        categoryLayout = (TextInputLayout) rootView.findViewById(R.id.input_category_name);
        categoryNameField = (EditText) rootView.findViewById(R.id.categoryName);
        rateField = (EditText) rootView.findViewById(R.id.rate_default);
        updateContainer = (LinearLayout) rootView.findViewById(R.id.update_layout);
        updateButton = (Button) rootView.findViewById(R.id.update_product_name);
        deleteButton = (Button) rootView.findViewById(R.id.delete_product_name);
        TextInputLayout rateLayout = (TextInputLayout) rootView.findViewById(R.id.input_default_rate);
        uomSpinner = (Spinner) rootView.findViewById(R.id.spinner_UOM);
        volumeField = (EditText) rootView.findViewById(R.id.volume_product);
        attributesButton = (Button) rootView.findViewById(R.id.attributes);
        attributesContainer = (LinearLayout) rootView.findViewById(R.id.additional_attributes);
        // The static image recycler is rebound to this view's list each time the view is created.
        imageRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_product_image);
        specialPriceField = (EditText) rootView.findViewById(R.id.special_price);
        productTypeSpinner = (Spinner) rootView.findViewById(R.id.product_type_spinner);
        customerGroupPriceButton = (Button) rootView.findViewById(R.id.btn_customer_grp_price);
        taxStatusSpinner = (Spinner) rootView.findViewById(R.id.tax_status_spinner);
        taxClassSpinner = (Spinner) rootView.findViewById(R.id.tax_class_spinner);
        saveButton = (Button) rootView.findViewById(R.id.btn_view_detail_save);
        updateDetailButton = (Button) rootView.findViewById(R.id.btn_view_detail_update);
        saveContainer = (LinearLayout) rootView.findViewById(R.id.save_layout);
        customerGroupPriceButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        updateDetailButton.setOnClickListener(this);
        attributesButton.setOnClickListener(this);
        // Turning the switch on generates a code from the name. Turning it off restores or clears
        // the code, as onCheckedChanged shows.
        generateCodeSwitch.setOnCheckedChangeListener(this);

    }

    /**
     * Returns true when no attribute adapter exists. Otherwise attributeItems is pointed at the
     * adapter's changedAttributes list and each item gets the current product code as its previous
     * value. The result is false if any item's value is null or the text "null".
     */
    private Boolean validateAttributes() {
        Boolean attribute = true;
        if (attributeAdapter != null) {
            attributeItems = new ArrayList<>();
            // From here on, attributeItems and the adapter share one list, so images that
            // saveImages appends later are in the adapter's list too.
            attributeItems = attributeAdapter.changedAttributes;
            for (int k = 0; k < attributeItems.size(); k++) {
                // Stamping the code here ties each changed attribute to the code typed at save
                // time, even if the code field was edited after the attributes were loaded.
                attributeItems.get(k).setPreviousValue(productCodeField.getText().toString().trim());
                if (attributeItems.get(k).getAttributeValue() == null || attributeItems.get(k).getAttributeValue().equals("null")) {
                    attribute = false;
                }
            }
            return attribute;
        } else {
            return attribute;
        }

    }

    /**
     * Registers the add and favorite buttons separately from bindViews; onCreateView calls this
     * right after bindViews.
     */
    private void setButtonListeners() {
        addProductButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    /**
     * Loads tier prices linked to the selected product.
     */
    private void loadTierPrices() {
        // Reads tier prices for the code currently in the field, so it only finds the product's
        // prices after fillFormFromData has filled that field. Both price validators compare the
        // special price with this static list, and both save paths write it.
        this.tierPrices = productRepository.getTierList(productCodeField.getText().toString().trim());
    }

    /**
     * Opens or saves the wishlist when the favorite toggle is active.
     */
    private void addToWishlistIfFavorite() {
        // Called after a successful save that does not open the detail screen. If wishlists exist,
        // it hands over to the dialog, which finishes the flow. If none exist, it stores the
        // product under the "Default" group and leaves the form itself. A product that is not a
        // favorite does nothing here.
        if (isFavorite) {
            ArrayList<FlaggedRecord> dbWishlistItems = dbHelper.getWishlists();
            // A null or empty wishlist list takes the "Default" path.
            if (dbWishlistItems != null && dbWishlistItems.size() > 0) {
                showWishlistDialog();
            } else {
                FlaggedRecord customerTierProduct = new FlaggedRecord();
                customerTierProduct.setRemark(shortNameField.getText().toString().trim());
                customerTierProduct.setCaption(productCodeField.getText().toString().trim());
                dbWishlistItems = new ArrayList<>();
                dbWishlistItems.add(customerTierProduct);
                productRepository.setFlaggedRecords(dbWishlistItems);
                productRepository.saveGroupItems("Default");
                favoriteButton.setBackground(getResources().getDrawable(R.drawable.favourites_00));
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getActivity(),getActivity().getString(R.string.set_as_default_favorite),0).show();
                productRepository.insertRow(isFavorite,productCodeField.getText().toString().trim());
                // Pops this form off the back stack; the dialog path pops in its own handlers
                // instead.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Copies the loaded product values into the views and switches the layout to edit mode. It
     * then loads images and tier prices for the code it has just placed in the code field. Zero
     * prices, weight and volume leave their fields empty.
     */
    private void fillFormFromData() {
        // costPrice stays null until set from the arguments. Null and zero both leave the field
        // empty; other values go through helper.formatPrice.
        if (costPrice != null && costPrice != 0) {
            costPriceField.setText(helper.formatPrice(String.valueOf(costPrice)));
            Log.d("setFormData", "" + costPriceField);
        }
        lowStockAlertField.setText(lowStockAlert);
        Log.d("etLowStock", "" + lowStockAlert);
        lowStockQtyField.setText(stockQuantity);
        Log.d("etStockQty", "" + stockQuantity);
        barcodeField.setText(barcode);
        // A null productCode changes nothing here: the switch keeps its current visibility and the
        // code field is not filled. The text "null" or an empty code offers the generate switch
        // instead of a code.
        if (productCode != null) {
            if (productCode.equals("null") || productCode.equals("")) {
                generateCodeSwitch.setVisibility(View.VISIBLE);
            } else {
                generateCodeSwitch.setVisibility(View.GONE);
                productCodeField.setText(productCode);
                // The error text is only a warning; the field stays editable. saveProductWithTax
                // passes both the loaded code and the field's new text to the language, commission
                // and inventory updates.
                productCodeField.setError("Don't change/edit product code,It should be remain unique for each product.");
            }
        }
        shortNameField.setText(productName);
        // The alias is shown only when it is not null, not empty and not the text "null".
        if (productAlias != null) {
            if (!productAlias.equals("null") && !productAlias.equals("")) {
                aliasField.setText(productAlias);
            }
        }

        // Zero, shown as "0.0", leaves the field empty. Other values are formatted without a
        // trailing separator, and grouping commas are removed so the text can be parsed back.
        // Example: 1234.5 formats as "1,234.5" and is stored in the
        // field as "1234.5". DecimalFormat keeps at most 3 fraction digits by default, so 2.34567
        // shows as "2.346".
        if (!String.valueOf(weight).equals("0.0")) {
            DecimalFormat decim = new DecimalFormat();
            decim.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            decim.setDecimalSeparatorAlwaysShown(false);
            String valueToWeight = decim.format(weight);
            String weightWithoutComma;
            if (valueToWeight.contains(",")) {
                weightWithoutComma = valueToWeight.replace(",", "");
            } else {
                weightWithoutComma = valueToWeight;
            }
            weightField.setText(weightWithoutComma);
        }
        // Volume uses the same formatting as weight above.
        if (!String.valueOf(volume).equals("0.0")) {
            DecimalFormat decim = new DecimalFormat();
            decim.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            decim.setDecimalSeparatorAlwaysShown(false);
            String valueToVolume = decim.format(volume);
            String volumeWithoutComma;
            if (valueToVolume.contains(",")) {
                volumeWithoutComma = valueToVolume.replace(",", "");

            } else {
                volumeWithoutComma = valueToVolume;
            }
            volumeField.setText(volumeWithoutComma);
        }
        // The rate is shown through helper.formatPrice only when it is set and non-zero.
        if (defaultRate != null && defaultRate != 0.0) {
            rateField.setText(helper.formatPrice(String.valueOf(defaultRate)));
        }
        // A non-empty other unit is shown read-only in the details view; a null or empty one
        // offers the editable field. updateProduct later picks its source by whether
        // otherUomLayout is visible.
        if (otherUnitOfMeasurement != null) {
            if (!otherUnitOfMeasurement.equals("")) {
                otherUomContainer.setVisibility(View.VISIBLE);
                otherUomDetailsView.setText(otherUnitOfMeasurement);
            } else {
                otherUomLayout.setVisibility(View.VISIBLE);
                otherUomField.setVisibility(View.VISIBLE);
            }

        } else {
            otherUomLayout.setVisibility(View.VISIBLE);
            otherUomField.setVisibility(View.VISIBLE);
        }
        // The field is cleared for a null or zero special price.
        if (specialPrice != null && specialPrice != 0) {
            specialPriceField.setText(helper.formatPrice(String.valueOf(specialPrice)));
        } else {
            specialPriceField.setText("");
        }
        sortOrderField.setText(String.valueOf(sortOrder));
        // Switching to the update buttons here turns the layout into the edit screen. onClick
        // routes both update buttons through validateAndSave.
        updateContainer.setVisibility(View.VISIBLE);
        saveContainer.setVisibility(View.GONE);

        // Both calls read the code field, so they must stay after the code is filled above.
        setupImageRecycler();
        loadTierPrices();
    }

    /**
     * Rebuilds the additional attribute rows for the current product.
     */
    private void loadAdditionalAttributes() {
        // Rebuilds every attribute row from scratch. Existing rows are removed, the product's
        // stored attribute values are loaded by code, and the available attribute definitions come
        // from getCategoryList. Each call creates a new adapter, so validateAttributes afterwards
        // sees only changes made in the latest rows. Errors are logged and leave the section as
        // far as it was built.
        try {
            attributesContainer.removeAllViews();
            attributes = loadProductAttributes();
            additionalAttributes = productRepository.getCategoryList();
            if (additionalAttributes.size() > 0) {
                // The adapter gets both the definitions and the stored values. A product without a
                // code has an empty stored list, so its rows carry no stored values.
                attributeAdapter = new AdditionalAttributeAdapter(getActivity(), R.layout.adapter_additional_attributes, additionalAttributes, attributes);
                // Rows are added directly to a LinearLayout rather than a list view, so every row
                // is built at once.
                for (int i = 0; i < attributeAdapter.getCount(); i++) {
                    attributesContainer.addView(attributeAdapter.getView(i, null, attributesContainer));
                }
            } else {
                // With no definitions there are no rows, only a toast. This also happens on the
                // first call from onCreateView, when the form opens.
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_attribute_available), Toast.LENGTH_LONG).show();
            }

        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    /**
     * Fills the category and unit of measure spinners.
     */
    private void setupCategorySpinner() {
        // Builds the category list and then the unit list. Example with stored categories A and B
        // and no default category: after the first two inserts the list is please-select, default,
        // A, B. Without the isCategoryName flag, add-new goes to index 1, giving please-select,
        // add-new, default, A, B.
        try {
            ArrayList<String> categoryList = new ArrayList<>();
            categoryList = dbHelper.getCategoryNames();
            categoryList.add(0, getActivity().getString(R.string.please_select_category));
            // The default category name is added only when no stored category already has exactly
            // that name, so this step does not list it twice.
            if(!categoryList.contains(getActivity().getString(R.string.default_category_name))) {
                categoryList.add(1, getActivity().getString(R.string.default_category_name));
            }
            String item1;
            // exist is true only for the flag value "isCategoryName".
            boolean exist = (flagCategory != null && flagCategory.equals("isCategoryName")) ? true : false;
            ArrayList<String> uomList = new ArrayList<>();
            // The firm settings decide whether units are ordered by their sort order or by name.
            String value = appSettings.isSortOrderEnabled() ? "sort_order" : "name";
            uomList = dbHelper.getUnitNames(value);
            if (categoryList.size() > 0) {
                Log.d("isExist", "" + exist);
                if (!exist) {
                    item1 = getActivity().getString(R.string.add_new_category);
                    categoryList.add(1, item1);
                } else {
                    updateContainer.setVisibility(View.GONE);
                    saveContainer.setVisibility(View.VISIBLE);
                    MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_product));
                    otherUomContainer.setVisibility(View.GONE);
                    otherUomLayout.setVisibility(View.VISIBLE);
                    item1 = getActivity().getString(R.string.add_new_category);
                    categoryList.add(0, item1);
                }
                categorySpinner.setVisibility(View.VISIBLE);
                categorySpinner.setEnabled(true);
                categoryLayout.setVisibility(View.GONE);
                categoryNameField.setText("null");
                populateCategorySpinner(categoryList);
                // With no stored units, the unit spinner gets no adapter on this pass. A "Kg" unit
                // with sort order 1 is inserted instead, so a later setup finds at least that
                // unit.
                if (uomList.size() > 0) {
                    setupUomSpinner(uomList);
                } else {
                    dbHelper.insertUnitOfMeasurement("Kg", 1);
                }
            } else {
                categorySpinner.setEnabled(false);
                categoryNameField.setText("");
                categorySpinner.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // lets the user pick the wishlist the favorite product goes to
    private void showWishlistDialog() {
        // Builds a non-cancelable dialog listing the stored wishlists, so the user leaves it only
        // by picking a wishlist or tapping the cross. Both paths also pop this form off the back
        // stack. The dialog uses MainActivity.instance as its context.
        wishlistDialog = new Dialog(MainActivity.instance);
        wishlistDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wishlistDialog.setContentView(R.layout.dialog_add_favorite_to_wishlist);
        wishlistDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView tvCross = wishlistDialog.findViewById(R.id.iv_cross);
        RecyclerView rvSelectWishlist = wishlistDialog.findViewById(R.id.rv_select_wishlist);
        Button btnAddProducts = wishlistDialog.findViewById(R.id.btn_add_wishlist_products);
        // The add-products button in this layout is hidden because here the dialog only picks a
        // target wishlist.
        btnAddProducts.setVisibility(View.GONE);
        tvCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cross resets the heart icon and leaves without adding the product to any
                // wishlist; the product itself has already been saved.
                favoriteButton.setBackground(getResources().getDrawable(R.drawable.favourites_0));
                wishlistDialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // The list is reloaded from the database rather than reusing the one
        // addToWishlistIfFavorite checked. wishlistItemListener indexes this field.
        wishlistItems = dbHelper.getWishlists();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        rvSelectWishlist.setHasFixedSize(true);
        rvSelectWishlist.setLayoutManager(layoutManager);
        wishlistAdapter = new WishlistAdapter(getContext(), wishlistItems, wishlistDialog, wishlistItemListener);
        rvSelectWishlist.setAdapter(wishlistAdapter);
        wishlistDialog.setCanceledOnTouchOutside(false);
        wishlistDialog.setCancelable(false);
        wishlistDialog.show();
    }

    /**
     * When a language row exists for the loaded code, passes the form's code, the loaded code and
     * the form's name to updateProductLanguage and returns its result. Returns 0 when either code
     * is empty or no such row exists. productCode is read directly, so it must not be null.
     */
    private long updateLanguageRecord() {
        if (!productCodeField.getText().toString().trim().equals("") && !productCode.equals("")) {
            Boolean languageExists = dbHelper.productLanguageExists(productCode);
            if (languageExists) {
                return dbHelper.updateProductLanguage(productCodeField.getText().toString().trim(), productCode, shortNameField.getText().toString().trim());
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Follows the same pattern for the commission row keyed by the loaded code.
     */
    private long updateCommissionRecord() {
        if (!productCodeField.getText().toString().trim().equals("") && !productCode.equals("")) {
            Boolean commissionExists = dbHelper.commissionCodeExists(productCode);
            if (commissionExists) {
                return dbHelper.updateProductCommission(productCodeField.getText().toString().trim(), productCode, shortNameField.getText().toString().trim());
            }
        }
        return 0;
    }

    /**
     * Follows the same pattern for the inventory row, passing the form's code, the loaded code and
     * the form's name to updateInventoryProductName.
     */
    private long updateInventoryRecord() {
        if (!productCodeField.getText().toString().trim().equals("") && !productCode.equals("")) {
            Boolean inventoryExists = dbHelper.inventoryCodeExists(productCode);
            if (inventoryExists) {
                return dbHelper.updateInventoryProductName(productCodeField.getText().toString().trim(), productCode, shortNameField.getText().toString().trim());
            }
        }
        return 0;
    }

    /**
     * Regenerates the product code from the name while the generate switch is on. The prefix is
     * the first three characters of the trimmed name, or all but the last character when the name
     * has three or fewer. Example: "Apple" in update mode with productId 42 gives "App42", and in
     * add mode with last product id 17 gives "App18"; "Tea" gives "Te18". An emptied name restores
     * the loaded code in update mode or clears the field in add mode.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (generateCodeSwitch.isChecked()) {
            if (!shortNameField.getText().toString().trim().equals("")) {
                String codeValue = shortNameField.getText().toString().trim();
                String result;
                if (codeValue.trim().length() > 3) {
                    result = shortNameField.getText().toString().trim().substring(0, 3);
                } else {
                    // For a one-character name the prefix is empty, so the code is just the
                    // number, for example "18".
                    result = shortNameField.getText().toString().trim().substring(0, codeValue.trim().length() - 1);
                }
                String newCode;
                if (flag != null && (flag.equals("update"))) {
                    newCode = result + productId;
                    productCodeField.setText(newCode);
                } else {
                    // In add mode the number is the database's last product id plus one, read
                    // again on every change to the name.
                    Integer productCodeId = dbHelper.getLastProductId();
                    productCodeId++;
                    newCode = result + productCodeId;
                    productCodeField.setText(newCode);
                }
            } else {
                if (flag != null && (flag.equals("update"))) {
                    productCodeField.setText(productCode);
                } else {
                    productCodeField.setText("");
                }

            }
        }
    }

    /**
     * Runs the same code generation as afterTextChanged, but on the name as it was before the
     * edit; onTextChanged and afterTextChanged then overwrite the result using the new name.
     * Writing the code field does not trigger these callbacks, because the watcher is registered
     * only on the name field.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (generateCodeSwitch.isChecked()) {

            if (!shortNameField.getText().toString().trim().equals("")) {
                String codeValue = shortNameField.getText().toString().trim();
                String result;
                if (codeValue.trim().length() > 3) {
                    result = shortNameField.getText().toString().trim().substring(0, 3);
                } else {
                    result = shortNameField.getText().toString().trim().substring(0, codeValue.trim().length() - 1);
                }

                String newCode;
                if (flag != null && (flag.equals("update"))) {
                    newCode = result + productId;
                    productCodeField.setText(newCode);
                } else {

                    Integer lastProductId = dbHelper.getLastProductId();
                    lastProductId++;
                    newCode = result + lastProductId;
                    productCodeField.setText(newCode);
                }
            } else {
                if (flag != null && (flag.equals("update"))) {
                    productCodeField.setText(productCode);
                } else {
                    productCodeField.setText("");
                }
            }
        }
    }

    /**
     * Receives the result of a scan started by startBarcodeScan. parseActivityResult returns null
     * for results that did not come from the scanner, and those are ignored. A cancelled scan has
     * null contents and shows "Cancelled from fragment"; a successful one shows the contents with
     * a leading space and fills the barcode field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                if (scanResult.getContents() == null) {
                    String from = "Cancelled from fragment";
                    toastMessage = from;
                } else {
                    String from = " " + scanResult.getContents();
                    toastMessage = from;
                }
                showPendingToast();
                // After a cancel, barcode becomes null while the field keeps its previous text.
                // The save paths read the field, not this value.
                barcode = scanResult.getContents();
                if (barcode != null && !barcode.equals("")) {
                    barcodeField.setText(barcode);
                }
            }
        } catch (Exception e) {
            Log.d("onActivityExc", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Turning the switch on with a non-empty name generates a code once, using the same prefix and
     * id rules as the text watcher. Turning it on with an empty name leaves the field as it is.
     * Turning it off restores the loaded code in update mode or clears the field in add mode.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (compoundButton.getId() == R.id.generate_code) {
            if (checked) {
                if (!shortNameField.getText().toString().trim().equals("")) {
                    String codeValue = shortNameField.getText().toString().trim();
                    String result;
                    if (codeValue.trim().length() > 3) {
                        result = shortNameField.getText().toString().trim().substring(0, 3);
                    } else {
                        result = shortNameField.getText().toString().trim().substring(0, codeValue.trim().length() - 1);
                    }

                    String newCode;
                    if (flag != null && (flag.equals("update"))) {
                        newCode = result + productId;
                        productCodeField.setText(newCode);
                    } else {

                        Integer lastProductId = dbHelper.getLastProductId();
                        lastProductId++;
                        newCode = result + lastProductId;
                        productCodeField.setText(newCode);
                    }
                }
            } else {
                if (flag != null && (flag.equals("update"))) {
                    productCodeField.setText(productCode);
                } else {
                    productCodeField.setText("");
                }
            }
        }
    }

    /**
     * Routes the form's buttons. The add and update buttons save and then return or start the
     * wishlist flow. The two view-detail buttons pass "viewDetail", so the save ends on the
     * product detail screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_product_name:
                validateAndSave("");
                break;
            case R.id.ib_favorite_new_prod:
                // The icon holds the toggle state: the filled heart means favorite, so comparing
                // the drawables' constant states decides which way to flip isFavorite.
                if (favoriteButton.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.favourites_00).getConstantState())) {
                    isFavorite = false;
                    favoriteButton.setBackground(getResources().getDrawable(R.drawable.favourites_0));
                } else {
                    isFavorite = true;
                    favoriteButton.setBackground(getResources().getDrawable(R.drawable.favourites_00));
                }

                break;
            case R.id.update_product_name:
                validateAndSave("");
                break;
            case R.id.delete_product_name:
                // Nothing is deleted until the dialog is confirmed; productId is the row the
                // dialog targets.
                AlertDialog deleteDialog = createDeleteDialog(productId);
                deleteDialog.show();
                break;
            case R.id.attributes:
                // Collapsing only hides the rows. Expanding also rebuilds them, which replaces the
                // attribute adapter, so validateAttributes no longer reads edits made in the
                // previous rows.
                if (attributesContainer.getVisibility() == View.VISIBLE) {
                    collapseAttributes(attributesButton, attributesContainer);
                } else {
                    expandAttributes(attributesButton, attributesContainer);
                    loadAdditionalAttributes();
                }
                break;
            case R.id.btn_customer_grp_price:
                // Tier prices need both a code and a rate. The dialog receives the name, rate,
                // special price and code as text under the keys below.
                if (productCodeField.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.product_code_not_available), Toast.LENGTH_LONG).show();
                } else {
                    if (rateField.getText().toString().trim().equals("")) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.product_rate_not_available), Toast.LENGTH_LONG).show();
                    } else {
                        rateText = rateField.getText().toString().trim();
                        specialPriceTextValue = specialPriceField.getText().toString().trim();
                        nameText = shortNameField.getText().toString().trim();
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "from_fragment");
                        bundle.putString("name", nameText);
                        bundle.putString("rate_default", rateText);
                        bundle.putString("price_special", specialPriceTextValue);
                        bundle.putString("product_code", productCodeField.getText().toString().trim());
                        FragmentManager tierPricesFragment = getActivity().getSupportFragmentManager();
                        TierPriceDialogFragment tierPriceDialog = new TierPriceDialogFragment();
                        tierPriceDialog.setArguments(bundle);
                        tierPriceDialog.show(tierPricesFragment, "Customer Grp Price Fragment");
                    }
                }
                break;
            case R.id.btn_view_detail_update:
                validateAndSave("viewDetail");
                break;
            case R.id.btn_view_detail_save:
                validateAndSave("viewDetail");
                break;
        }
    }

    /**
     * Shows the scanner action, and hides the help action while editing. The long-click listeners
     * return false, so a long press on either action is not consumed by them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.findItem(R.id.scanner).setVisible(true);
        if (flag != null && flag.equals("update")) {
            menu.findItem(R.id.help_guide).setVisible(false);
        } else {
            menu.findItem(R.id.help_guide).setVisible(true);
        }
        // A Handler created with no arguments uses the calling thread's looper, so the Runnable
        // runs on the main thread after this method returns; each lookup is null-checked.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                View button = MainActivity.instance.findViewById(R.id.scanner);
                if (button != null) {
                    button.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }

                View viewHelpGuide = MainActivity.instance.findViewById(R.id.help_guide);
                if (viewHelpGuide != null) {
                    viewHelpGuide.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets up the form in a fixed order: helpers and repositories, view binding, listeners,
     * argument loading, then the spinners and attribute rows. The spinner setups preselect from
     * categoryName, unitOfMeasurement, productType, taxStatus and taxClassName, so
     * populateFromArguments must run before them.
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup,
                             Bundle savedInstanceState) {
        rootView = layoutinflater.inflate(R.layout.fragment_new_product, viewgroup, false);
        setHasOptionsMenu(true);

        // ADJUST_RESIZE resizes the window content when the keyboard opens; focusView later sets a
        // different soft input mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_RESIZE);
        helper = new AppUtils(getActivity());
        dbHelper = new CatalogDatabaseHelper(getActivity());
        productRepository = new SheetSyncManager(getActivity());
        attributeRepository = new AttributeStore(getActivity());
        helper.onStateChangeStart(getActivity());
        appSettings = new ConfigRecord();
        KeyValueEntry keyValuePrefs = new KeyValueEntry();
        new CustomerSyncManager(getActivity());
        // The static tier price list starts empty for each new view. For an edit,
        // populateFromArguments reloads it through fillFormFromData.
        tierPrices = new ArrayList<ItemRecord>();
        taxClasses = new ArrayList<ValueBag>();
        // These settings replace the empty ConfigRecord above and are read by
        // setupCategorySpinner, so this line must stay before that call.
        this.appSettings = new com.elveren.advance_product_catalog.Core.Util.DateRangeHelper(getActivity()).loadCurrentFirmSettings();
        this.categoryRepository = new CategoryRepository(getActivity());
        bindViews();
        setButtonListeners();
        populateFromArguments();
        setupCategorySpinner();
        loadAdditionalAttributes();
        setupProductTypeSpinner();
        setupStatusSpinner();
        setupTaxClassSpinner(taxClassSpinner);
        return rootView;
    }

    /**
     * Returns true for every item, so each menu selection that reaches this fragment is reported
     * as handled, including items it does not recognise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.help_guide:
                Bundle barcode = new Bundle();
                barcode.putString("flag", "add_product_guide");
                helper.openScreen("Help Document", barcode);
                break;
            case R.id.scanner:
                startBarcodeScan();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics on every resume.
        Analytics.getInstance().trackScreen("Add New Product");
    }

    /**
     * Same generation as afterTextChanged, using the new text; afterTextChanged then runs it once
     * more for the same edit.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (generateCodeSwitch.isChecked()) {
            if (!shortNameField.getText().toString().trim().equals("")) {
                String codeValue = shortNameField.getText().toString().trim();
                String result;
                if (codeValue.trim().length() > 3) {
                    result = shortNameField.getText().toString().trim().substring(0, 3);
                } else {
                    result = shortNameField.getText().toString().trim().substring(0, codeValue.trim().length() - 1);
                }
                String newCode;
                if (flag != null && (flag.equals("update"))) {
                    newCode = result + productId;
                    productCodeField.setText(newCode);
                } else {
                    Integer lastProductId = dbHelper.getLastProductId();
                    lastProductId++;
                    newCode = result + lastProductId;
                    productCodeField.setText(newCode);
                }
            } else {
                if (flag != null && (flag.equals("update"))) {
                    productCodeField.setText(productCode);
                } else {
                    productCodeField.setText("");
                }

            }
        }
    }

    /**
     * Choosing add-new clears and shows the category text field; any other item hides it. The
     * adapter is then filled with the prepared list.
     */
    private void populateCategorySpinner(final ArrayList<String> list) {
        try {
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    String category = adapterView.getItemAtPosition(position).toString();
                    if (category.equals(getActivity().getString(R.string.add_new_category))) {
                        categoryNameField.setText("");
                        categoryLayout.setVisibility(View.VISIBLE);
                        categoryNameField.setVisibility(View.VISIBLE);
                    } else {
                        categoryNameField.setVisibility(View.GONE);
                        categoryLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            ArrayAdapter<String> categorySpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
            categorySpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            categorySpinner.setAdapter(categorySpinnerAdapter);
            // In edit mode the stored category is selected. In add mode categoryName is null, so
            // the spinner stays on its first item.
            if (categoryName != null) {
                int spinnerPosition = categorySpinnerAdapter.getPosition(categoryName);
                // Fallback for case or space differences. It compares the lowered, trimmed item
                // with the lowered, trimmed categoryName.
                if (spinnerPosition == -1) {
                    int i = 0;
                    while (i < list.size()) {
                        if (list.get(i).toLowerCase().trim().equals(categoryName.toLowerCase().trim())) {
                            spinnerPosition = i;
                            break;
                        }
                        i++;
                    }
                }
                categorySpinner.setSelection(spinnerPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The placeholder type is item 0. productType follows every selection, and while the
     * placeholder is chosen the type is saved as an empty description.
     */
    private void setupProductTypeSpinner() {
        ArrayList<String> productTypeList = new ArrayList<>();
        productTypeList.add(getActivity().getString(R.string.select_type));
        productTypeList.add(getActivity().getString(R.string.type_spinner_item1));
        productTypeList.add(getActivity().getString(R.string.type_spinner_item2));
        // setupStatusSpinner replaces this field right after; each spinner keeps the adapter it
        // was given.
        spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, productTypeList);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        productTypeSpinner.setAdapter(spinnerAdapter);
        productTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String type = adapterView.getItemAtPosition(position).toString();
                productType = type;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        if (productType != null && !productType.equals("")) {
            int spinnerPosition = spinnerAdapter.getPosition(productType);
            productTypeSpinner.setSelection(spinnerPosition);
        } else {
            productTypeSpinner.setSelection(0);
        }
    }

    /**
     * Lists three tax statuses. The first is saved as an empty note and the other two as their
     * text; isTaxClassValid applies class rules to the second and third.
     */
    private void setupStatusSpinner() {
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(getActivity().getString(R.string.status_spinner_item1));
        statusList.add(getActivity().getString(R.string.status_spinner_item2));
        statusList.add(getActivity().getString(R.string.status_spinner_item3));
        spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, statusList);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        taxStatusSpinner.setAdapter(spinnerAdapter);
        taxStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String statusValue = adapterView.getItemAtPosition(position).toString();
                taxStatus = statusValue;
                Log.d("taxStatus", ":" + taxStatus);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // With no loaded status, the spinner keeps its first entry.
        if (taxStatus != null && !taxStatus.equals("")) {
            int taxStatusSpinnerPosition = spinnerAdapter.getPosition(taxStatus);
            taxStatusSpinner.setSelection(taxStatusSpinnerPosition);
        }
    }

    /**
     * Returns the path of ProductImages inside the app folder on external storage. mkdir creates
     * only that last level and returns false when it already exists, which is not treated as an
     * error; the path is returned either way.
     */
    private String getProductImagesDirectory() {
        File file = Environment.getExternalStorageDirectory();
        String folderName = dbHelper.createAppFolder();
        File mediaFile = new File(file, folderName);
        folderName = "ProductImages";
        mediaFile = new File(mediaFile, folderName);
        try {
            if (mediaFile.mkdir()) {
                Log.d("Created", " " + mediaFile);
            }
        } catch (Exception js) {
            js.printStackTrace();
        }
        return mediaFile.getPath();
    }

    /**
     * Checks run in order and stop at the first failure, focusing that field: empty name, empty
     * code, then the isNullField check on the code. After that, validateAttributes must pass.
     * action is passed through unchanged and is only tested for emptiness at the end of a save.
     */
    private void validateAndSave(String action) {
        FormValidator formValidator = new FormValidator(getActivity());
        if (formValidator.isEmptyField(shortNameField.getText().toString().trim(),
                R.string.empty_short_name, shortNameLayout)) {
            focusView(shortNameField);
        } else if (formValidator.isEmptyField(productCodeField.getText().toString().trim(),
                R.string.empty_product_code, productCodeLayout)) {
            focusView(productCodeField);
        } else if (formValidator.isNullField(productCodeField.getText().toString().trim(),
                R.string.product_code_null, productCodeLayout)) {
            focusView(productCodeField);
        } else {
            Boolean attributeValid = validateAttributes();
            if (attributeValid) {
                // A null flag means add mode and "update" means edit mode; any other value does
                // nothing after the checks.
                if (flag == null) {
                    addProduct(action);
                } else {
                    if (flag.equals("update")) {
                        updateProduct(action);
                    }
                }
            } else {
                Toast.makeText(getActivity(),getActivity().getString(R.string.attribute_not_valid),1).show();
            }
        }
    }

    /**
     * Deletes the inventory row found by the form's name and code, if one exists; errors are only
     * logged.
     */
    private void deleteProductIdentityRecord() {
        try {
            if (!productCodeField.getText().toString().trim().equals("")) {
                boolean exists = dbHelper.existsProductByCodeAndName(shortNameField.getText().toString().trim(), productCodeField.getText().toString().trim());
                if (exists) {
                    int inventoryId = dbHelper.getInventoryIdByNameAndCode(shortNameField.getText().toString().trim(), productCodeField.getText().toString().trim());
                    dbHelper.deleteInventoryItem(inventoryId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the commission rows for the form's code when commissionCodeExists reports any.
     */
    private void deleteProductStockRecord() {
        try {
            if (!productCodeField.getText().toString().trim().equals("")) {
                boolean exists = dbHelper.commissionCodeExists(productCodeField.getText().toString().trim());
                if (exists) {
                    dbHelper.deleteCommissionByProductCode(productCodeField.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the product language row for the form's code when one exists.
     */
    private void deleteProductPriceRecord() {
        try {
            if (!productCodeField.getText().toString().trim().equals("")) {
                boolean exists = dbHelper.productLanguageExists(productCodeField.getText().toString().trim());
                if (exists) {
                    dbHelper.deleteProductLanguage(productCodeField.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the category entry for the form's code and the loaded categoryName; the result is
     * only logged.
     */
    private void deleteProductDataRecord() {
        if (!productCodeField.getText().toString().trim().equals("")) {
            Log.d("sp1", "delete" + categoryRepository.deleteProductCategory(productCodeField.getText().toString().trim(), categoryName));
        }
    }

    /**
     * Dialog for typing a new tax class name. Submitting passes the trimmed text to addTaxClass
     * and closes the dialog whether or not a class was added. Neither close control changes the
     * spinner, which stays on the add-new entry, and that entry is saved as no class.
     */
    private void showAddTaxClassDialog(Spinner taxClassSpinner) {
        Dialog taxClassDialog = new Dialog(MainActivity.instance);
        taxClassDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        taxClassDialog.setContentView(R.layout.add_new_tax_class);
        taxClassDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView btnClose = taxClassDialog.findViewById(R.id.btnClose_tax);
        TextView tvSubmitTaxClass = taxClassDialog.findViewById(R.id.submit_tax_class);
        TextView tvCLoseCustomerGroup = taxClassDialog.findViewById(R.id.close_customer_grp);
        EditText etTaxClass = taxClassDialog.findViewById(R.id.et_tax_class);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cross also hides the keyboard; the other close control only dismisses the
                // dialog.
                InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                taxClassDialog.dismiss();
            }
        });

        tvCLoseCustomerGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taxClassDialog.dismiss();
            }
        });

        tvSubmitTaxClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String taxClassName = etTaxClass.getText().toString().trim();
                addTaxClass(taxClassName, taxClassSpinner);
                taxClassDialog.dismiss();
            }
        });
        taxClassDialog.setCanceledOnTouchOutside(false);
        taxClassDialog.setCancelable(false);
        taxClassDialog.show();
    }

    /**
     * Returns the index of the last entry that either equals the first fixed entry exactly or
     * matches the given name ignoring case. The first fixed entry is at index 0, so a later match
     * wins and an unmatched name gives 0. Example: entries fixed1, fixed2, GST, VAT with the name
     * "vat" give 3.
     */
    public int findTaxClassPosition(String selectedtaxClassName) {
        Integer indexPosition = 0;
        int j = 0;
        while (j < taxClasses.size()) {
            if (taxClasses.get(j).getValue().equals(getActivity().getString(R.string.class_spinner_item1)) || taxClasses.get(j).getValue().equalsIgnoreCase(selectedtaxClassName)) {
                indexPosition = j;
            }
            j++;
        }
        return indexPosition;
    }

    /**
     * Rebuilds the tax class list: the stored rows from the repository, with the two fixed entries
     * inserted at index 0 and 1. Any selection copies the entry's value and count into
     * taxClassName and taxClassId, and choosing the second fixed entry also opens the add dialog.
     */
    private void setupTaxClassSpinner(Spinner taxClassSpinner) {
        taxClasses = new ArrayList<>();
        taxClasses = productRepository.getSheetRows();
        ValueBag taxClassBag = new app.catalog.model3.ValueBag();
        taxClassBag.setValue(getActivity().getString(R.string.class_spinner_item1));
        taxClasses.add(0, taxClassBag);
        ValueBag secondTaxClassBag = new app.catalog.model3.ValueBag();
        secondTaxClassBag.setValue(getActivity().getString(R.string.class_spinner_item2));
        taxClasses.add(1, secondTaxClassBag);
        taxClassAdapter = new ShippingSpinnerAdapter2(MainActivity.instance, R.layout.shipping_list, taxClasses);
        taxClassSpinner.setAdapter(taxClassAdapter);
        taxClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read through getSelectedItemPosition, which gives the same position
                // as the listener's argument here.
                ValueBag bag = (ValueBag) taxClassSpinner.getItemAtPosition(taxClassSpinner.getSelectedItemPosition());
                taxClassName = bag.getValue();
                taxClassId = bag.getCount();
                Log.d("taxClassName", ":" + taxClassName);
                Log.d("taxClassId", ":" + String.valueOf(taxClassId));
                if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                    showAddTaxClassDialog(taxClassSpinner);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // An edit preselects the stored class by name; otherwise the spinner keeps index 0, the
        // first fixed entry.
        if (taxClassName != null && !taxClassName.equals("")) {
            taxClassSpinner.setSelection(findTaxClassPosition(taxClassName));
        }
    }

    /**
     * Attaches a horizontal image list. In update mode, productImages is rebuilt from the
     * product's stored attributes whose names contain "Image", which includes "Image URL". In add
     * mode, the list from bindViews is shown unchanged. Errors are only logged.
     */
    public void setupImageRecycler() {
        try {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MainActivity.instance, RecyclerView.HORIZONTAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            imageRecyclerView.setLayoutManager(layoutManager);
            imageRecyclerView.setHasFixedSize(true);
            if (flag != null && flag.equals("update")) {
                ArrayList<ProductAttribute> allAttributes = loadProductAttributes();
                productImages = new ArrayList<KeyValueEntry>();
                for (int i = 0; i < allAttributes.size(); i++) {
                    if (allAttributes.get(i).getAttributeName().contains("Image") && !allAttributes.get(i).getAttributeName().equals("Image URL")) {
                        KeyValueEntry addImage = new KeyValueEntry();
                        // After the loop, these fields hold the last image's values, and
                        // saveImages reads imagePath.
                        imagePath = allAttributes.get(i).getPreviousValue();
                        imageUrl = allAttributes.get(i).getAttributeValue();
                        imageType = allAttributes.get(i).getAttributeName();
                        addImage.setKey(imagePath);
                        addImage.setValue(imageUrl);
                        addImage.setTag(imageType);
                        productImages.add(addImage);
                    } else if (allAttributes.get(i).getAttributeName().equals("Image URL")) {
                        KeyValueEntry addImage = new KeyValueEntry();
                        imagePath = allAttributes.get(i).getPreviousValue();
                        imageUrl = allAttributes.get(i).getAttributeValue();
                        imageType = allAttributes.get(i).getAttributeName();
                        addImage.setKey(imagePath);
                        addImage.setValue(imageUrl);
                        addImage.setTag(imageType);
                        productImages.add(addImage);
                    }
                }
                imageAdapter = new ProductImageAdapter2(MainActivity.instance, productImages, "update");
                imageRecyclerView.setAdapter(imageAdapter);
            } else {
                imageAdapter = new ProductImageAdapter2(MainActivity.instance, productImages, "add");
                imageRecyclerView.setAdapter(imageAdapter);
            }
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /**
     * Collects the edited values into a new AccountProfile with the product id as its version,
     * checks weight and volume, and hands over to validatePricesAndSave. Non-numeric stock text
     * makes Double.valueOf throw; the final catch logs it, and nothing is saved or shown.
     */
    private void updateProduct(String action) {
        try {
            productDraft = new AccountProfile();
            InvoiceItem invoiceItem = new InvoiceItem();
            invoiceItem.setProductName(shortNameField.getText().toString());
            invoiceItem.setNote(productCodeField.getText().toString());
            // For the stock entry, Discount carries the stock quantity field and Total the low
            // stock alert field, each 0.0 when empty.
            if (lowStockQtyField.getText().toString().trim().equals("")) {
                invoiceItem.setDiscount(0.0);
            } else {
                invoiceItem.setDiscount(Double.valueOf(lowStockQtyField.getText().toString()));
            }
            if (lowStockAlertField.getText().toString().trim().equals("")) {
                invoiceItem.setTotal(0.0);
            } else {
                invoiceItem.setTotal(Double.valueOf(lowStockAlertField.getText().toString()));
            }
            // The list is cleared first, so a save that fails later and is retried does not add
            // the same item again.
            this.stockAlerts.clear();
            this.stockAlerts.add(invoiceItem);
            Log.d("stockList", "" + stockAlerts);
            AccountProfile accountProfile = new AccountProfile();
            accountProfile.setVersion(productId);
            accountProfile.setFooter(aliasField.getText().toString());
            accountProfile.setLabel(shortNameField.getText().toString());
            accountProfile.setSuffix(productCodeField.getText().toString().trim());
            accountProfile.setLimit(1);
            accountProfile.setTitle(unitOfMeasurement);
            if (productType.equals(getString(R.string.select_type))) {
                accountProfile.setDescription("");
            } else {
                accountProfile.setDescription(productType);
            }
            // The spinner's choice is saved unless the spinner is disabled or add-new is chosen;
            // in those cases the typed category name is saved.
            if (categorySpinner.isEnabled() && !(categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString()
                    .equals(getActivity().getString(R.string.add_new_category)))) {
                accountProfile.setName(categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString());
            } else {
                accountProfile.setName(categoryNameField.getText().toString());
            }
            // The other unit comes from the editable field when its layout is visible, otherwise
            // from the read-only details that fillFormFromData filled.
            if (otherUomLayout.getVisibility() == View.VISIBLE) {
                accountProfile.setVolumeUnit(otherUomField.getText().toString());
            } else {
                accountProfile.setVolumeUnit(otherUomDetailsView.getText().toString());
            }
            productDraft.setSuffix(productCodeField.getText().toString());
            productDraft.setToken(barcodeField.getText().toString());
            // A null or empty status leaves the profile's note unset.
            if (taxStatus != null && !taxStatus.equals("")) {
                if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item1))) {
                    accountProfile.setNote("");
                } else {
                    accountProfile.setNote(taxStatus);
                }
            }
            // Both values start at 0, so an empty field is stored as zero weight or volume.
            Float weightVal = 0f;
            Float volumeVal = 0f;
            if (weightField.getText().toString().equals("")) {
                weightVal = 0f;
            } else if (!weightField.getText().toString().equals(".") && helper.countDots(weightField) <= 1) {
                // Parsed only when the text passes the "." and decimal point checks below, which
                // report other text with a message.
                weightVal = Float.parseFloat(weightField.getText().toString());
            }
            if (volumeField.getText().toString().equals("")) {
                volumeVal = 0f;
            } else if (!volumeField.getText().toString().equals(".") && helper.countDots(volumeField) <= 1) {
                volumeVal = Float.parseFloat(volumeField.getText().toString());
            }

            // Only the first failed check shows a message, in this order: weight ".", volume ".",
            // then the weight countDots result, then the volume countDots result.
            if (weightField.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_weight), Toast.LENGTH_LONG).show();
            } else if (volumeField.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_volume), Toast.LENGTH_LONG).show();
            } else {
                int volumeDecimalPointCount = helper.countDots(volumeField);
                int weightDecimalPointCount = helper.countDots(weightField);
                if (weightDecimalPointCount == 1 || weightDecimalPointCount == 0) {
                    if (volumeDecimalPointCount == 1 || volumeDecimalPointCount == 0) {
                        accountProfile.setScale(volumeVal);
                        accountProfile.setRating(weightVal);
                        // validatePricesAndSave passes action on to saveProductWithTax, which uses
                        // it only to decide where to go after saving.
                        validatePricesAndSave(accountProfile, action);

                    } else {
                        Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_volume), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_weight), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Loads the product's stored attributes by the code now in the field; an empty code or no ids
     * gives an empty list. Each id is fetched through productRepository, so the list follows the
     * order of productIdsFor.
     */
    private ArrayList<ProductAttribute> loadProductAttributes() {
        ArrayList<ProductAttribute> rvAttributeList = new ArrayList<>();
        if (!productCodeField.getText().toString().trim().equals("")) {
            ArrayList<Integer> rowIdList = attributeRepository.productIdsFor(productCodeField.getText().toString().trim());
            if (rowIdList != null && rowIdList.size() != 0) {
                for (int i = 0; i < rowIdList.size(); i++) {
                    ProductAttribute attributes = productRepository.getProductAttribute(rowIdList.get(i));
                    rvAttributeList.add(attributes);
                }
            }
        }
        return rvAttributeList;
    }

    private void deleteTierPrices(String productCode) {
        // Deletes the tier prices stored under the given code and logs the repository's result.
        long tierRow = productRepository.deleteTierPrices(productCode);
        Log.d("tierRow", "deleteTierPriceData: " + tierRow);
    }

    /**
     * Installs the listener, sets the adapter and preselects a unit. A loaded unit that is in the
     * list is selected. An empty, placeholder or unlisted unit falls back to the position of "Kg",
     * or 0 if no unit matches it ignoring case. Example: the list Box, kg, Ltr selects index 1.
     */
    private void setupUomSpinner(final ArrayList<String> uomList) {
        try {
            uomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String uomVal = parent.getItemAtPosition(position).toString();
                    unitOfMeasurement = uomVal;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            ArrayAdapter<String> uomAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, uomList);
            uomAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            uomSpinner.setAdapter(uomAdapter);
            if (unitOfMeasurement != null && !unitOfMeasurement.equals("") && !unitOfMeasurement.equals(getActivity().getString(R.string.select_unit))) {
                if (uomList.contains(unitOfMeasurement)) {
                    setSpinnerVisible(uomSpinner, true);
                    if (unitOfMeasurement != null) {
                        int spinnerPosition = uomAdapter.getPosition(unitOfMeasurement);
                        uomSpinner.setSelection(spinnerPosition);
                    }
                } else {
                    int index = findUnitPosition("Kg", uomList);
                    setSpinnerVisible(uomSpinner, true);
                    uomSpinner.setSelection(index);
                }
            } else {
                int index = findUnitPosition("Kg", uomList);
                setSpinnerVisible(uomSpinner, true);
                uomSpinner.setSelection(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a new SheetSyncManager to pass the product's attributes to countAttributeValues when
     * the code has any; errors are only logged.
     */
    private void removeProductFromRepository() {
        try {
            SheetSyncManager sheetHelper = new SheetSyncManager(getActivity());
            if (!productCodeField.getText().toString().trim().equals("") && sheetHelper.hasAttributes(productCodeField.getText().toString().trim())) {
                sheetHelper.countAttributeValues(sheetHelper.getAttributesFor(productCodeField.getText().toString().trim()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the layout visible before AnimationUtil.expand runs, then switches the button to the
     * yellow style with a minus icon.
     */
    private void expandAttributes(Button button, LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        AnimationUtil.expand(MainActivity.instance, layout);
        button.setBackgroundResource(R.drawable.text_border_yellow);
        button.setTextColor(getResources().getColor(R.color.c_white));
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.minus, 0);
    }

    /**
     * Copies the pending product images into the app image folder and records them as image attributes.
     */
    private void saveImages(String action) {
        // Copies each pending image file into the ProductImages folder and appends a system
        // attribute for it to attributeItems, which the callers then write. Missing source files
        // are skipped. The action, which the callers pass as "add" or "update", changes only the
        // target file name and the attribute name.
        String productImageDirectory = getProductImagesDirectory();
        Log.d("DestinationPath", "onActivityResult: " + productImageDirectory);
        String filename = "";
        File file = null;
        String attributeId = "";
        InputStream inputStream = null;
        OutputStream outputStream = null;
        for (int i = 0; i < pendingImagePaths.size(); i++) {
            File fileImage = new File(pendingImagePaths.get(i).getValue());
            if (fileImage.exists()) {
                // For a new product, attribute names follow the list position: index 0 is "Image",
                // index 1 is "Image1", index 2 is "Image2". The target file starts as Image.jpg.
                if (action.equals("add")) {
                    if (i == 0) {
                        attributeId = "Image";
                    } else {
                        attributeId = "Image" + i;
                    }
                    file = new File((productImageDirectory + "/" + "Image.jpg"));
                    filename = "Image" + ".jpg";
                } else {
                    Boolean isExistImage = true;
                    int j = 1;
                    // In update mode, imagePath (the last image setupImageRecycler saw) decides
                    // the naming. With no keys stored for it, the add-mode rule applies. Otherwise
                    // the first name among "Image", "Image1", "Image2" and so on that is not in
                    // attributeItems is used. Example: with Image and Image1 present, the new
                    // attribute is Image2.
                    if (attributeRepository.keysForProduct(imagePath).size() == 0) {
                        if (i == 0) {
                            filename = "Image" + ".jpg";
                            attributeId = "Image";
                        } else {
                            attributeId = "Image" + i;
                            filename = "Image" + ".jpg";
                        }
                        file = new File((productImageDirectory + "/" + filename));
                    } else {
                        isExistImage = hasImageNamed("Image", attributeItems);
                        attributeId = "Image";
                        while (isExistImage) {
                            attributeId = "Image" + j++;
                            isExistImage = hasImageNamed(attributeId, attributeItems);
                            if (!isExistImage) {
                                break;
                            }

                        }
                        file = new File((productImageDirectory + "/" + filename));
                    }
                }
            }
            // Files that no longer exist are skipped before file is used.
            if (!fileImage.exists()) {
                continue;
            }
            // pick a free file name by appending a counter
            int copyIndex = 1;
            // Example: with Image.jpg and Image(1).jpg present, the copy goes to Image(2).jpg. The
            // counter restarts at 1 for each image.
            while (file.exists()) {
                String imageName = "Image" + "(" + copyIndex++ + ")" + ".jpg";
                filename = imageName;
                file = new File((productImageDirectory + "/" + filename));
            }
            try {
                inputStream = new FileInputStream(fileImage);
                outputStream = new FileOutputStream(file);
                // Copies in 1024-byte chunks. outputImagePath is set only when a chunk is written,
                // so an empty source file gives an empty attribute value.
                byte[] buffer = new byte[1024];
                int read;
                String outputImagePath = "";
                while ((read = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                    outputImagePath = file.getPath();
                }
                // The attribute stores the copied path as its value and the form's code as its
                // previous value, the same fields setupImageRecycler reads back.
                ProductAttribute productAttribute = new ProductAttribute();
                productAttribute.setAttributeName(attributeId);
                productAttribute.setAttributeValue(outputImagePath);
                productAttribute.setPreviousValue(productCodeField.getText().toString());
                productAttribute.setAttributeImage("Image");
                productAttribute.setAttributeType("system");
                attributeItems.add(productAttribute);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Both streams are closed in finally even when the copy fails; a failed copy adds
                // no attribute.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds a typed tax class unless the text is empty or the class is already stored. After a
     * successful insert, the spinner is rebuilt and the new class selected. That explicit
     * selection overrides the one setupTaxClassSpinner makes from taxClassName, which still names
     * the add-new entry.
     */
    private void addTaxClass(String selectedTaxClass, Spinner taxClassSpinner) {
        if (!selectedTaxClass.equals("")) {
            long taxClassRowId = 0;
            Boolean taxClassExists = productRepository.taxClassExists(selectedTaxClass);
            if (!taxClassExists) {
                taxClassRowId = productRepository.insertTaxClass(selectedTaxClass);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.tax_class_exists), Toast.LENGTH_LONG).show();
            }
            if (taxClassRowId > 0) {
                setupTaxClassSpinner(taxClassSpinner);
                taxClassSpinner.setSelection(findTaxClassPosition(selectedTaxClass));
            }
        }
    }

    public void startBarcodeScan() {
        Analytics.getInstance().trackEvent("Products", "Barcode Scan", "Add New Product", 1);
        // forSupportFragment sends the scan result back to this fragment's onActivityResult.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Returns true when any attribute's name equals imageName exactly, with case-sensitive
     * comparison.
     */
    private boolean hasImageNamed(String imageName, ArrayList<ProductAttribute> productAttributes) {
        Boolean isAnyProductName = false;
        for (int i = 0; i < productAttributes.size(); i++) {
            if (productAttributes.get(i).getAttributeName().equals(imageName)) {
                isAnyProductName = true;
            }
        }
        return isAnyProductName;
    }

    /**
     * Returns the index of the last case-insensitive match, or 0 when nothing matches, which is
     * also the first item's index.
     */
    public int indexOfIgnoreCase(String searchString, ArrayList<String> list) {
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (searchString.equalsIgnoreCase(list.get(i))) {
                index = i;
            }
        }
        return index;
    }

    private void setSpinnerVisible(Spinner spinner, Boolean visibility) {
        if (visibility) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the collapse animation, hides the layout straight away, and returns the button to the
     * grey style with a plus icon.
     */
    private void collapseAttributes(Button button, LinearLayout layout) {
        AnimationUtil.collapse(MainActivity.instance, layout);
        layout.setVisibility(View.GONE);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.plus, 0);
        button.setBackgroundResource(R.drawable.text_border_grey);
        button.setTextColor(getResources().getColor(R.color.c_white));
    }

    /**
     * Builds the profile for a new product from the form, checks weight and volume, then calls
     * validatePricesForNew with an empty list for it to fill. Unlike updateProduct, it sets no
     * version, always reads the editable other-unit field, and parses weight and volume only after
     * their checks pass.
     */
    private void addProduct(String data) {
        try {
            productDraft = new AccountProfile();
            InvoiceItem invoiceItem = new InvoiceItem();
            invoiceItem.setProductName(shortNameField.getText().toString());
            invoiceItem.setNote(productCodeField.getText().toString());
            if (lowStockQtyField.getText().toString().trim().equals("")) {
                invoiceItem.setDiscount(0.0);
            } else {
                invoiceItem.setDiscount(Double.valueOf(lowStockQtyField.getText().toString()));
            }
            if (lowStockAlertField.getText().toString().trim().equals("")) {
                invoiceItem.setTotal(0.0);
            } else {
                invoiceItem.setTotal(Double.valueOf(lowStockAlertField.getText().toString()));
            }
            this.stockAlerts.clear();
            this.stockAlerts.add(invoiceItem);
            AccountProfile accountProfile = new AccountProfile();
            ArrayList<AccountProfile> profileList = new ArrayList<>();
            accountProfile.setLabel(shortNameField.getText().toString());
            accountProfile.setFooter(aliasField.getText().toString());
            accountProfile.setSuffix(productCodeField.getText().toString());
            accountProfile.setVolumeUnit(otherUomField.getText().toString());
            accountProfile.setTitle(unitOfMeasurement);
            accountProfile.setLimit(1);
            if (productType.equals(getString(R.string.select_type))) {
                accountProfile.setDescription("");
            } else {
                accountProfile.setDescription(productType);
            }
            productDraft.setSuffix(productCodeField.getText().toString());
            productDraft.setToken(barcodeField.getText().toString());
            // When add-new is selected, the typed name is used; otherwise the spinner item is
            // used. The placeholder or an empty name falls back to the default category name.
            String category_edit = "";
            if (categorySpinner.isEnabled() && categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString()
                    .equals(getActivity().getString(R.string.add_new_category))) {
                category_edit = categoryNameField.getText().toString();
            } else {
                category_edit = categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString();
            }
            if (category_edit != null && !category_edit.equals("") && !category_edit.equals(getActivity().getString(R.string.please_select_category))) {
                accountProfile.setName(category_edit);
            } else {
                accountProfile.setName(getActivity().getString(R.string.default_category_name));
            }
            if (taxStatus != null && !taxStatus.equals("")) {
                if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item1))) {
                    accountProfile.setNote("");
                } else {
                    accountProfile.setNote(taxStatus);
                }
            }
            Float weightVal = 0f;
            Float volumeVal = 0f;

            // weight and volume may hold at most one decimal point
            if (weightField.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_weight), Toast.LENGTH_LONG).show();
            } else if (volumeField.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_volume), Toast.LENGTH_LONG).show();
            } else {
                int weightDecimalPointCount = helper.countDots(weightField);
                int volumeDecimalPointCount = helper.countDots(volumeField);
                if (weightDecimalPointCount == 1 || weightDecimalPointCount == 0) {
                    if (volumeDecimalPointCount == 1 || volumeDecimalPointCount == 0) {
                        if (weightField.getText().toString().equals("")) {
                            weightVal = 0f;
                        } else {
                            if (!weightField.getText().toString().equals(".")) {
                                weightVal = Float.parseFloat(weightField.getText().toString());
                            }
                        }
                        if (volumeField.getText().toString().equals("")) {
                            volumeVal = 0f;
                        } else {
                            // Volume is parsed without the extra "." test that weight gets here,
                            // since "." was already rejected above.
                            volumeVal = Float.parseFloat(volumeField.getText().toString());
                        }
                        accountProfile.setScale(volumeVal);
                        accountProfile.setRating(weightVal);
                        validatePricesForNew(accountProfile, profileList, data);
                    } else {
                        Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_volume), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_weight), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the price, sort order and tax fields of an edited product and calls saveProductWithTax
     * once every check passes; each failed check shows one toast and nothing is saved. With an
     * empty rate, a special price is refused and the cost price is optional. With a rate, a given
     * special price must be below the rate and above every tier price score.
     */
    private void validatePricesAndSave(AccountProfile accountProfile, String action) {
        if (costPriceField.getText().toString().trim().equals("")) {
            accountProfile.setCostPrice(0f);
        }
        // An empty sort order is saved as "1". Other text goes through Integer.parseInt, so "007"
        // is saved as "7", and non-numeric text throws into updateProduct's catch.
        if (sortOrderField.getText().toString().equals("")) {
            accountProfile.setAlias("1");
        } else {
            accountProfile.setAlias(String.valueOf(Integer.parseInt(sortOrderField.getText().toString())));
        }
        if (rateField.getText().toString().trim().equals("")) {
            accountProfile.setMargin(0f);
            if (costPriceField.getText().toString().trim().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_costprice), Toast.LENGTH_LONG).show();
            } else {
                int costDecimalPoint = helper.countDots(costPriceField);
                if (costDecimalPoint == 1 || costDecimalPoint == 0) {
                    if (!costPriceField.getText().toString().trim().equals("")) {
                        accountProfile.setCostPrice(Float.parseFloat(costPriceField.getText().toString().trim()));
                        // A special price needs a rate, so it is refused here with
                        // please_enter_price.
                        if (!specialPriceField.getText().toString().trim().equals("")) {
                            Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_price), Toast.LENGTH_LONG).show();
                        } else {
                            accountProfile.setSpecialPrice(0f);
                            if (isTaxClassValid()) {
                                // Both fixed tax class entries are saved as no class: an empty
                                // remark and level 0.
                                if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                    accountProfile.setRemark("");
                                    accountProfile.setLevel(0);
                                } else {
                                    accountProfile.setRemark(taxClassName);
                                    accountProfile.setLevel(taxClassId);
                                }
                                saveProductWithTax(accountProfile, true, action);
                            } else {
                                if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                    Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        if (!specialPriceField.getText().toString().trim().equals("")) {
                            Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_price), Toast.LENGTH_LONG).show();
                        } else {
                            accountProfile.setCostPrice(0f);
                            accountProfile.setSpecialPrice(0f);
                            if (isTaxClassValid()) {
                                if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                    accountProfile.setRemark("");
                                    accountProfile.setLevel(0);
                                } else {
                                    accountProfile.setRemark(taxClassName);
                                    accountProfile.setLevel(taxClassId);
                                }
                                saveProductWithTax(accountProfile, true, action);
                            } else {
                                if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                    Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_costprice), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (rateField.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_rate), Toast.LENGTH_LONG).show();
            } else {
                int rateDecimalPoint = helper.countDots(rateField);
                if (rateDecimalPoint == 1 || rateDecimalPoint == 0) {
                    if (costPriceField.getText().toString().trim().equals(".")) {
                        Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_costprice), Toast.LENGTH_LONG).show();
                    } else {
                        int costPriceDecimalVal = helper.countDots(costPriceField);
                        if (costPriceDecimalVal == 1 || costPriceDecimalVal == 0) {
                            accountProfile.setMargin(Float.parseFloat(rateField.getText().toString().trim()));
                            if (!costPriceField.getText().toString().trim().equals("")) {
                                accountProfile.setCostPrice(Float.parseFloat(costPriceField.getText().toString().trim()));
                            } else {
                                accountProfile.setCostPrice(0f);
                            }
                            if (specialPriceField.getText().toString().trim().equals(".")) {
                                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_special_price), Toast.LENGTH_LONG).show();
                            } else {
                                int specialPriceDecimalVal = helper.countDots(specialPriceField);
                                if (specialPriceDecimalVal == 1 || specialPriceDecimalVal == 0) {
                                    String specialPriceVal = specialPriceField.getText().toString().trim();
                                    String rateVal = rateField.getText().toString().trim();
                                    Boolean isDataSet = false;
                                    if (!specialPriceField.getText().toString().trim().equals("")) {
                                        // the special price has to stay below the rate and above every tier price
                                        if (Float.valueOf(specialPriceVal) < Float.valueOf(rateVal)) {
                                            // Example: a rate of 100 with tier scores 80 and 90
                                            // accepts a special price of 95. A special price of 85
                                            // fails at the 90 entry, the loop stops, and nothing
                                            // is saved.
                                            if (tierPrices.size() > 0) {
                                                for (int j = 0; j < tierPrices.size(); j++) {
                                                    if (Double.valueOf(specialPriceVal) > tierPrices.get(j).getScore()) {
                                                        isDataSet = true;
                                                    } else {
                                                        isDataSet = false;
                                                        Toast.makeText(getContext(), getActivity().getString(R.string.special_price_less_than_tier_price), Toast.LENGTH_LONG).show();
                                                        break;
                                                    }
                                                }
                                                if (isDataSet) {
                                                    accountProfile.setSpecialPrice(Float.parseFloat(specialPriceField.getText().toString().trim()));
                                                    if (isTaxClassValid()) {
                                                        if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                                            accountProfile.setRemark("");
                                                            accountProfile.setLevel(0);
                                                        } else {
                                                            accountProfile.setRemark(taxClassName);
                                                            accountProfile.setLevel(taxClassId);
                                                        }
                                                        saveProductWithTax(accountProfile, true, action);
                                                    } else {
                                                        if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                                            Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_LONG).show();
                                                        } else {
                                                            Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }
                                            } else {
                                                // With no tier prices, only the rate limit applies.
                                                accountProfile.setSpecialPrice(Float.parseFloat(specialPriceField.getText().toString().trim()));
                                                if (isTaxClassValid()) {
                                                    if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                                        accountProfile.setRemark("");
                                                        accountProfile.setLevel(0);
                                                    } else {
                                                        accountProfile.setRemark(taxClassName);
                                                        accountProfile.setLevel(taxClassId);
                                                    }
                                                    saveProductWithTax(accountProfile, true, action);
                                                } else {
                                                    if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                                        Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Shown when the special price is not below the rate.
                                            Toast.makeText(getContext(), getActivity().getString(R.string.special_price_less_than_costprice), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // An empty special price is saved as 0.
                                        accountProfile.setSpecialPrice(0f);
                                        if (isTaxClassValid()) {
                                            if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                                accountProfile.setRemark("");
                                                accountProfile.setLevel(0);
                                            } else {
                                                accountProfile.setRemark(taxClassName);
                                                accountProfile.setLevel(taxClassId);
                                            }
                                            saveProductWithTax(accountProfile, true, action);
                                        } else {
                                            if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                                Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_special_price), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_costprice), Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_rate), Toast.LENGTH_LONG).show();
                }

            }
        }

    }


    /**
     * Returns the index of the last case-insensitive match of searchString. If nothing matches and
     * searchString is not "Kg", the index of "Kg" is used instead, found the same way; otherwise
     * the result is 0.
     */
    private int findUnitPosition(String searchString, ArrayList<String> list) {
        Boolean found = false;
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (searchString.equalsIgnoreCase(list.get(i))) {
                index = i;
                found = true;
            }
        }
        if (!found && !searchString.equalsIgnoreCase("Kg")) {
            index = indexOfIgnoreCase("Kg", list);
        }
        return index;
    }

    /**
     * Copies each tier price into a new record and saves the list. Entries titled "All Groups" get
     * count 0; the others keep their count. Failures the repository collects in the list are not
     * reported, and exceptions are only logged.
     */
    private void saveTierPrices(ArrayList<ItemRecord> tierPrices) {
        try {
            ArrayList<ItemRecord> customerList = new ArrayList<>();
            ArrayList<FailedEntry> failedCustomerUploads = new ArrayList<>();
            for (int j = 0; j < tierPrices.size(); j++) {
                if (tierPrices.get(j).getTitle().equals("All Groups")) {
                    ItemRecord customerTierPrice = new ItemRecord();
                    customerTierPrice.setName(tierPrices.get(j).getName());
                    customerTierPrice.setTitle(tierPrices.get(j).getTitle());
                    customerTierPrice.setNote(tierPrices.get(j).getNote());
                    customerTierPrice.setTimestamp(tierPrices.get(j).getTimestamp());
                    customerTierPrice.setScore(tierPrices.get(j).getScore());
                    customerTierPrice.setCount(0);
                    customerList.add(customerTierPrice);
                } else {
                    ItemRecord customerTierPrice = new ItemRecord();
                    customerTierPrice.setName(tierPrices.get(j).getName());
                    customerTierPrice.setTitle(tierPrices.get(j).getTitle());
                    customerTierPrice.setNote(tierPrices.get(j).getNote());
                    customerTierPrice.setTimestamp(tierPrices.get(j).getTimestamp());
                    customerTierPrice.setScore(tierPrices.get(j).getScore());
                    customerTierPrice.setCount(tierPrices.get(j).getCount());
                    customerList.add(customerTierPrice);
                }
            }
            productRepository.saveTierPrices(customerList, failedCustomerUploads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an edited product and everything tied to it, in this order: the product through
     * addSingleProduct, the related rows, tier prices, the stock entry, pruned and new image
     * attributes, the category link, any new units, and finally navigation. If addSingleProduct
     * reports a failure, its first message is shown and nothing else is written.
     */
    private void saveProductWithTax(AccountProfile accountProfile, Boolean isNewProduct, String action) {
        try {
            ArrayList<FailedEntry> failedProductList = new ArrayList<>();
            ProductManager productManager = new ProductManager(getActivity());
            // The barcode is read again from the field here, so a scan or manual edit made after
            // loading is what gets stored.
            barcode = barcodeField.getText().toString();
            if (barcode != null && !barcode.equals("")) {
                accountProfile.setToken(barcode);
            } else {
                accountProfile.setToken("");
            }
            productManager.addSingleProduct(accountProfile, failedProductList);
            int failureCount = failedProductList.size();
            if (failureCount == 0) {
                ProductListFragment.isSorted = false; // a sorted list's snapshot holds the old values
                // The only caller always passes true, so the language, commission and inventory
                // rows always get the form's code and name against the loaded code.
                if (isNewProduct) {
                    updateLanguageRecord();
                    updateCommissionRecord();
                    updateInventoryRecord();
                }
                // Tier prices are replaced: rows under the loaded code are deleted, then the
                // static list is written.
                long deleteRowId = productRepository.deleteTierPrices(productCode);
                Log.d("rowId", "deleteTier" + deleteRowId);
                saveTierPrices(tierPrices);

                ArrayList<FailedEntry> failedStockAlert = new ArrayList<>();
                dbHelper.processStockItems(stockAlerts, failedStockAlert, true);

                // Removal walks a copy, so removing from attributeItems does not shift the indexes
                // being walked.
                ArrayList<ProductAttribute> removedAttributes = new ArrayList<>();
                removedAttributes.addAll(attributeItems);
                // drop images that are no longer stored and an image url that was deleted
                if (attributeItems != null && attributeItems.size() > 0) {
                    for (int i = 0; i < removedAttributes.size(); i++) {
                        String imagePrevValue = removedAttributes.get(i).getPreviousValue();
                        String imageValue = removedAttributes.get(i).getAttributeValue();
                        String imageAttribute = removedAttributes.get(i).getAttributeName();
                        if (imageAttribute.contains("Image") && !imageAttribute.equals("Image URL")) {
                            // An image attribute is dropped from the write when the attribute
                            // store has no entry for its value and previous value.
                            Boolean isExist = attributeRepository.attributeExists(imageValue, imagePrevValue);
                            if (!isExist) {
                                attributeItems.remove(removedAttributes.get(i));
                            }

                        } else {
                            if (imageAttribute.equals("Image URL")) {
                                // When the static ProductImageAdapter2.lastAction equals
                                // "imageUrlDeleted", an Image URL attribute is dropped. The value
                                // is reset after the first removal, so one deletion drops only one
                                // URL attribute.
                                if (ProductImageAdapter2.lastAction.equals("imageUrlDeleted")) {
                                    attributeItems.remove(removedAttributes.get(i));
                                    ProductImageAdapter2.lastAction = "";
                                }
                            }
                        }
                    }
                }
                // New images are copied after pruning, so their fresh attributes are not checked
                // against the store.
                saveImages("update");

                productRepository.setSheetName("Product Attributes");
                // updateAttributeProductCode receives the form's code and then the loaded code
                // before the current attributes are mapped.
                productRepository.updateAttributeProductCode(accountProfile.getSuffix(), productCode);
                productRepository.mapAttributes(attributeItems, failedProductList);

                // This list also held addSingleProduct's failures, which were none, so any entry
                // now comes from mapAttributes; the save continues anyway.
                if (failedProductList.size() > 0) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                }
                // categoryRowId is looked up by the loaded code and loaded category before the
                // category choice is examined.
                int categoryRowId = categoryRepository.getCategoryId(productCode, categoryName);
                if (categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString()
                        .equals(getActivity().getString(R.string.add_new_category))) {
                    // A blank typed category name leaves the category untouched.
                    if (!categoryNameField.getText().toString().trim().equals("")) {
                        Boolean exists = categoryRepository.categoryExists("", categoryNameField.getText().toString().trim());
                        if (exists) {
                            Integer rowId = categoryRepository.getCategoryId("", categoryNameField.getText().toString().trim());
                            String productProperties = categoryRepository.getCategoryImage("", categoryNameField.getText().toString().trim());
                            categoryRepository.updateCategoryById(productCodeField.getText().toString().trim(), categoryNameField.getText().toString().trim(), rowId, productProperties);
                        } else {
                            if (!categoryRepository.categoryExists(productCodeField.getText().toString().trim(), categoryNameField.getText().toString().trim())) {
                                categoryRepository.updateCategoryById(productCodeField.getText().toString().trim(), categoryNameField.getText().toString().trim(), Integer.valueOf(categoryRowId), "");
                            }
                        }
                    }
                } else {
                    Boolean existsCategory = categoryRepository.categoryExists("", categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString());
                    if (existsCategory) {
                        Integer rowId = categoryRepository.getCategoryId("", categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString());
                        // The product properties are looked up with the spinner value.
                        String productProperties = categoryRepository.getCategoryImage("", categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString());
                        categoryRepository.updateCategoryById(productCodeField.getText().toString().trim(), categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString(), rowId, productProperties);
                    } else {
                        if (!categoryRepository.categoryExists(productCodeField.getText().toString().trim(), categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString())) {
                            categoryRepository.updateCategoryById(productCodeField.getText().toString().trim(), categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString(), Integer.valueOf(categoryRowId), "");
                        }
                    }
                }
                // A typed other unit is added to the unit list. Comma-separated text is split with
                // limit -1, which keeps empty pieces. Each piece not yet stored is inserted with
                // the same sort order, one above the current highest. Example: "Box,Pack" with a
                // highest sort order of 4 inserts both with 5.
                String otherUomValue = otherUomField.getText().toString();
                if (otherUomValue != null && !otherUomValue.equals("")) {
                    int maxSortOrder = dbHelper.getLastUnitSortOrder();
                    if (otherUomValue.contains(",")) {
                        String[] units = otherUomValue.split(",", -1);
                        for (int j = 0; j < units.length; j++) {
                            if (!dbHelper.unitNameExists(units[j])) {
                                dbHelper.insertUnitOfMeasurement(units[j], (maxSortOrder + 1));
                            }
                        }
                    } else {
                        if (!dbHelper.unitNameExists(otherUomValue)) {
                            dbHelper.insertUnitOfMeasurement(otherUomField.getText().toString(), (maxSortOrder + 1));
                        }
                    }
                }
                // A non-empty action, which comes from the view-detail buttons, opens the detail
                // screen. Otherwise the favorite flow or a plain pop closes the form.
                if (!action.equals("")) {
                    openProductDetail(accountProfile.getLabel(), accountProfile.getSuffix());
                } else {
                    if (isFavorite) {
                        addToWishlistIfFavorite();
                    } else {
                        if (getActivity() != null)
                            getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                // The event is tracked even when attribute mapping failed above.
                Analytics.getInstance().trackEvent("Products", "Update", "Add New Product", 1);
            } else {
                // Only the first failure's message is shown.
                String error = failedProductList.get(0).getMessage();
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the same price rules as validatePricesAndSave to a new product. Each branch that
     * passes adds the profile to profileList and calls saveNewProduct with the profile's name. It
     * also takes the barcode from the field when it is not empty.
     */
    private void validatePricesForNew(AccountProfile accountProfile, ArrayList<AccountProfile> profileList, String action) {
        if (sortOrderField.getText().toString().equals("")) {
            accountProfile.setAlias("1");
        } else {
            accountProfile.setAlias(String.valueOf(Integer.parseInt(sortOrderField.getText().toString())));
        }
        // An empty barcode field leaves the token unset, and saveNewProduct does not set it
        // either.
        if (!barcodeField.getText().toString().equals("")) {
            barcode = barcodeField.getText().toString();
            accountProfile.setToken(barcode);
        }
        if (rateField.getText().toString().trim().equals("")) {
            accountProfile.setMargin(0f);
            if (costPriceField.getText().toString().trim().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_costprice), Toast.LENGTH_LONG).show();
            } else {
                // Here an empty cost price is accepted before the dot count is checked, the
                // reverse of the order in validatePricesAndSave.
                if (!costPriceField.getText().toString().trim().equals("")) {
                    int costDecimalPoint = helper.countDots(costPriceField);
                    if (costDecimalPoint == 1 || costDecimalPoint == 0) {
                        accountProfile.setCostPrice(Float.parseFloat(costPriceField.getText().toString().trim()));
                        if (!specialPriceField.getText().toString().trim().equals("")) {
                            Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_price), Toast.LENGTH_LONG).show();
                        } else {
                            accountProfile.setSpecialPrice(0f);
                            if (isTaxClassValid()) {
                                if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                    accountProfile.setRemark("");
                                    accountProfile.setLevel(0);
                                } else {
                                    accountProfile.setRemark(taxClassName);
                                    accountProfile.setLevel(taxClassId);
                                }
                                profileList.add(accountProfile);
                                saveNewProduct(profileList, accountProfile.getLabel(), action);
                            } else {
                                if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                    Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_costprice), Toast.LENGTH_LONG).show();
                    }

                } else {
                    if (!specialPriceField.getText().toString().trim().equals("")) {
                        Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_price), Toast.LENGTH_LONG).show();
                    } else {
                        accountProfile.setSpecialPrice(0f);
                        accountProfile.setCostPrice(0f);
                        if (isTaxClassValid()) {
                            if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                accountProfile.setRemark("");
                                accountProfile.setLevel(0);
                            } else {
                                accountProfile.setRemark(taxClassName);
                                accountProfile.setLevel(taxClassId);
                            }
                            profileList.add(accountProfile);
                            saveNewProduct(profileList, accountProfile.getLabel(), action);
                        } else {
                            if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }
            }
        } else {
            if (rateField.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_rate), Toast.LENGTH_LONG).show();
            } else {
                int rateDecimalPoint = helper.countDots(rateField);
                if (rateDecimalPoint == 1 || rateDecimalPoint == 0) {
                    if (costPriceField.getText().toString().trim().equals(".")) {
                        Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_costprice), Toast.LENGTH_LONG).show();
                    } else {
                        int costPriceDecimalVal = helper.countDots(costPriceField);
                        if (costPriceDecimalVal == 1 || costPriceDecimalVal == 0) {
                            accountProfile.setMargin(Float.parseFloat(rateField.getText().toString().trim()));
                            if (!costPriceField.getText().toString().trim().equals("")) {
                                accountProfile.setCostPrice(Float.parseFloat(costPriceField.getText().toString().trim()));
                            } else {
                                accountProfile.setCostPrice(0f);
                            }
                            if (specialPriceField.getText().toString().trim().equals(".")) {
                                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_special_price), Toast.LENGTH_LONG).show();
                            } else {
                                int specialPriceDecimalVal = helper.countDots(specialPriceField);
                                if (specialPriceDecimalVal == 1 || specialPriceDecimalVal == 0) {
                                    String specialPriceVal = specialPriceField.getText().toString().trim();
                                    String rateVal = rateField.getText().toString().trim();
                                    Boolean isDataSet = false;
                                    // Here an empty special price is checked first and saved as 0.
                                    if (specialPriceField.getText().toString().trim().equals("")) {
                                        accountProfile.setSpecialPrice(0f);
                                        if (isTaxClassValid()) {
                                            if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                                accountProfile.setRemark("");
                                                accountProfile.setLevel(0);
                                            } else {
                                                accountProfile.setRemark(taxClassName);
                                                accountProfile.setLevel(taxClassId);
                                            }
                                            profileList.add(accountProfile);
                                            saveNewProduct(profileList, accountProfile.getLabel(), action);
                                        } else {
                                            if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                                Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_LONG).show();

                                            } else {
                                                Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } else if (Float.valueOf(specialPriceVal) < Float.valueOf(rateVal)) {
                                        // the special price also has to stay above every tier price
                                        if (tierPrices.size() > 0) {
                                            // Same tier rule as in validatePricesAndSave: the loop
                                            // stops at the first tier score that is not below the
                                            // special price and shows the reason.
                                            for (int j = 0; j < tierPrices.size(); j++) {
                                                if (Double.valueOf(specialPriceVal) > tierPrices.get(j).getScore()) {
                                                    isDataSet = true;
                                                } else {
                                                    isDataSet = false;
                                                    Toast.makeText(getContext(), getActivity().getString(R.string.special_price_less_than_tier_price), Toast.LENGTH_LONG).show();
                                                    break;
                                                }
                                            }
                                            if (isDataSet) {
                                                accountProfile.setSpecialPrice(Float.parseFloat(specialPriceField.getText().toString().trim()));
                                                if (isTaxClassValid()) {
                                                    if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                                        accountProfile.setRemark("");
                                                        accountProfile.setLevel(0);
                                                    } else {
                                                        accountProfile.setRemark(taxClassName);
                                                        accountProfile.setLevel(taxClassId);
                                                    }
                                                    profileList.add(accountProfile);
                                                    saveNewProduct(profileList, accountProfile.getLabel(), action);
                                                } else {
                                                    if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                                        Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        } else {
                                            accountProfile.setSpecialPrice(Float.parseFloat(specialPriceField.getText().toString().trim()));
                                            if (isTaxClassValid()) {
                                                if (taxClassName.equals(getActivity().getString(R.string.class_spinner_item1)) || taxClassName.equals(getActivity().getString(R.string.class_spinner_item2))) {
                                                    accountProfile.setRemark("");
                                                    accountProfile.setLevel(0);
                                                } else {
                                                    accountProfile.setRemark(taxClassName);
                                                    accountProfile.setLevel(taxClassId);
                                                }
                                                profileList.add(accountProfile);
                                                saveNewProduct(profileList, accountProfile.getLabel(), action);
                                            } else {
                                                if (taxStatus.equals(getActivity().getString(R.string.status_spinner_item3))) {
                                                    Toast.makeText(getContext(), getActivity().getString(R.string.tax_class_cannot_apply), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getContext(), getActivity().getString(R.string.please_select_tax_class), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }

                                    } else {
                                        // Shown when the special price is not below the rate.
                                        Toast.makeText(getContext(), getActivity().getString(R.string.special_price_less_than_costprice), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_special_price), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_costprice), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_rate), Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Saves a new product after rejecting a duplicate name and then a duplicate code. The category
     * link is written before the product is imported, followed by tier prices, the stock entry,
     * copied images and attributes. A failure from the import or from attribute mapping shows
     * failed_msg after those writes and keeps the form open; on success, new units are added and
     * the form navigates away.
     */
    private void saveNewProduct(ArrayList<AccountProfile> profileList, String productName, String action) {

        boolean existsName = dbHelper.productshortNameexist(productName);
        if (existsName) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.Product_Name_already_Available), Toast.LENGTH_LONG).show();
        } else {
            boolean exists = dbHelper.codeExists(productCodeField.getText().toString().trim());
            if (exists) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.product_code_available), Toast.LENGTH_LONG).show();
            } else {
                ArrayList<FailedEntry> failedEntries = new ArrayList<>();
                // The placeholder category writes no category link; addProduct has already
                // replaced it with the default category name in the profile.
                if (!categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.please_select_category))) {
                    if (categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString()
                            .equals(getActivity().getString(R.string.add_new_category))) {
                        // A typed category reuses a row stored under an empty code, passing that
                        // row's id and image to updateCategoryById. Otherwise a new entry is added
                        // unless one already exists for this code and name.
                        if (!categoryNameField.getText().toString().trim().equals("")) {
                            Boolean exists1 = categoryRepository.categoryExists("", categoryNameField.getText().toString().trim());
                            if (exists1) {
                                Integer rowId = categoryRepository.getCategoryId("", categoryNameField.getText().toString().trim());
                                String productProperties = categoryRepository.getCategoryImage("", categoryNameField.getText().toString().trim());
                                categoryRepository.updateCategoryById(productCodeField.getText().toString().trim(), categoryNameField.getText().toString().trim(), rowId, productProperties);
                            } else {
                                if (!categoryRepository.categoryExists(productCodeField.getText().toString().trim(), categoryNameField.getText().toString().trim())) {
                                    String productProperties = categoryRepository.getCategoryImage("", categoryNameField.getText().toString().trim());
                                    categoryRepository.addCategory(categoryNameField.getText().toString().trim(), productCodeField.getText().toString().trim(), productProperties);
                                }
                            }
                        }
                    } else {
                        if (!categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.please_select_category))) {
                            Boolean existsCategory = categoryRepository.categoryExists("", categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString());
                            if (existsCategory) {
                                Integer rowId = categoryRepository.getCategoryId("", categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString());
                                String productProperties = categoryRepository.getCategoryImage("", categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString());
                                categoryRepository.updateCategoryById(productCodeField.getText().toString().trim(), categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString(), rowId, productProperties);
                            } else {
                                if (!categoryRepository.categoryExists(productCodeField.getText().toString().trim(), categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString())) {
                                    String productProperties = categoryRepository.getCategoryImage("", categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString());
                                    categoryRepository.addCategory(categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString(), productCodeField.getText().toString().trim(), productProperties);
                                }
                            }
                        }
                    }

                }
                ProductManager productManager = new ProductManager(getActivity());
                Boolean isFirstSync = true;
                barcode = barcodeField.getText().toString();
                // isFirstSync is true for both importProducts and processStockItems.
                productManager.importProducts(profileList, failedEntries, isFirstSync);
                saveTierPrices(tierPrices);

                ArrayList<FailedEntry> failedStockAlert = new ArrayList<>();
                dbHelper.processStockItems(stockAlerts, failedStockAlert, isFirstSync);

                // Images are copied after the import, so their attributes go into the same
                // mapAttributes call as the typed attributes.
                saveImages("add");

                if (attributeItems != null && attributeItems.size() > 0) {
                    productRepository.mapAttributes(attributeItems, failedEntries);
                }

                if (failedEntries.size() > 0) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                } else {
                    if (categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString()
                            .equals(getActivity().getString(R.string.add_new_category))) {
                        Analytics.getInstance().trackEvent("Products", "Add", "category_list", 1);
                    }
                    Analytics.getInstance().trackEvent("Products", "Add", "Add New Product", 1);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.product_data_added), Toast.LENGTH_LONG).show();
                    ProductListFragment.isSorted = false; // a sorted list's snapshot lacks the new product
                    String otherUomValue = otherUomField.getText().toString();
                    // New units are added the same way as in saveProductWithTax: split on commas
                    // with limit -1, each new piece given one sort order above the highest.
                    if (!otherUomValue.equals("")) {
                        int maxSortOrder = dbHelper.getLastUnitSortOrder();
                        if (otherUomValue.contains(",")) {
                            String[] units = otherUomValue.split(",", -1);
                            for (int i = 0; i < units.length; i++) {
                                if (!dbHelper.unitNameExists(units[i])) {
                                    dbHelper.insertUnitOfMeasurement(units[i], (maxSortOrder + 1));
                                }
                            }
                        } else {
                            if (!dbHelper.unitNameExists(otherUomValue)) {
                                dbHelper.insertUnitOfMeasurement(otherUomField.getText().toString(), (maxSortOrder + 1));

                            }
                        }
                    }
                    // productName is the profile label, the same text as the name field.
                    if (!action.equals("")) {
                        openProductDetail(productName, productCodeField.getText().toString().trim());
                    } else {
                        if (isFavorite) {
                            addToWishlistIfFavorite();
                        } else {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the saved product's id by name and code; a null or 0 id does nothing and leaves the
     * form on screen. Otherwise it pops back to and including the entry named "Add New Product"
     * (flag 1 is POP_BACK_STACK_INCLUSIVE) and opens the detail screen with the id, name and code.
     */
    private void openProductDetail(String productName, String productCode) {
        try {
            Integer version = productRepository.getProductId(productName, productCode);
            if (version != null && version != 0) {
                Bundle data = new Bundle();
                data.putInt("id", version);
                data.putString("bundle_product_name", productName);
                data.putString("bundle_product_code", productCode);
                getActivity().getSupportFragmentManager().popBackStack("Add New Product", 1);
                AppUtils appUtils = new AppUtils(getActivity());
                appUtils.openScreen("Product Detail", data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves focus to the failing field. When focus moves, the soft input mode is set to
     * STATE_HIDDEN, which replaces the ADJUST_RESIZE mode set in onCreateView.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Builds a non-cancelable confirmation dialog. Confirming deletes the product row; when
     * exactly one row was deleted, the related rows are removed and the screen is closed. Any
     * other count shows failed_msg and keeps the form open.
     */
    private AlertDialog createDeleteDialog(final Integer version) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Attributes are loaded by code before the product row is deleted,
                                // and are passed to countAttributeValues only after the deletion
                                // succeeds.
                                ArrayList<ProductAttribute> rvProductProperties = loadProductAttributes();

                                int rowDeletedCount = dbHelper.deleteProduct(version);
                                if (rowDeletedCount == 1) {
                                    if (rvProductProperties != null && rvProductProperties.size() > 0) {
                                        productRepository.countAttributeValues(rvProductProperties);
                                    }
                                    // Tier prices are deleted by the loaded code; the other steps
                                    // use the form's code, and the inventory step also uses its
                                    // name. The language, commission, inventory and repository
                                    // steps catch and log their own errors.
                                    deleteTierPrices(productCode);
                                    deleteProductPriceRecord();
                                    deleteProductStockRecord();
                                    deleteProductIdentityRecord();
                                    removeProductFromRepository();
                                    deleteProductDataRecord();
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.product_deleted), Toast.LENGTH_LONG).show();
                                    // coming from the product detail screen, leave that screen too
                                    if (fromPage.equals("product_detail")) {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    } else {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();

                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
