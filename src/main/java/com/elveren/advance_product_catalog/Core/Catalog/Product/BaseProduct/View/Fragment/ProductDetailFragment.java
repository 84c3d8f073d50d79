/*
 * Displays one stored product, chosen by the "id" argument, as a detail screen, and offers edit,
 * delete, share, favorite and sheet-upload actions on it. onCreateView sets up the action bar,
 * then setupViews finds the views, builds the helpers, loads the product into fields, fills or
 * hides each row, and finally wires clicks, tier pricing and the favorite icon. The fields filled
 * by loadProductDetails are shared state. populateFields, the share text, the edit bundle, the
 * upload body and the delete cascade all read them later. A stored display configuration decides
 * which rows, cards and attributes appear, and it is applied before the rows are filled.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageSlidingIndicator.ImageSpringIndicator;
import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;
import app.catalog.repository.CatalogRepository;
import app.core.main.feature.catalog.product.attribute.ProductAttributeRepository;
import app.attributes.importer.AttributeImporter;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.attribute.adapter.ProductAttributeDetailAdapter;
import app.order.shipping.AccountProfile;
import app.order.shipping.CountedItem;
import app.order.shipping.FlaggedRecord;
import app.order.shipping.KeyValueEntry;
import app.catalog.adapter.GroupPriceAdapter;
import app.catalog.adapter.ProductImageAdapter;
import app.catalog.adapter.ProductImagePagerAdapter;
import app.catalog.adapter.WishlistAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.customer.sync.CustomerSyncManager;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.model.failed.FailedEntry;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import androidx.core.util.Pair;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * These static fields are shared by every instance and are visible to other classes; each run
     * of loadProductDetails or findViews in any instance overwrites them.
     */
    public static ViewPager productImagePager;
    /**
     * Holds String.valueOf(product.getWeight()); the price section compares it with the text "0.0"
     * to decide whether a special price exists, and openEditProduct parses it back to a float.
     */
    public static String specialPrice;
    public static String productName;
    public static String pendingName = "";

    /**
     * Passed to the thumbnail and pager adapters in setupImageThumbnails and setupImages.
     */
    private String screenTitle = "Product Detail";
    /**
     * Kept from getArguments so the configuration dialog and the wishlist pick can reuse the same
     * product arguments.
     */
    private Bundle arguments;

    /**
     * Serves wishlists, stores, inventory and low-stock quantities, and most of the delete
     * cascade, despite its name.
     */
    private CatalogDatabaseHelper wishlistDatabase;
    private AppUtils appNavigator;
    /**
     * Loads the product, barcode, attributes and tier lists and records favorites; uploadProduct
     * and uploadToServer replace it with new instances.
     */
    private SheetSyncManager favoriteDatabase;
    private ProductAttributeRepository attributeHelper;
    private AttributeImporter attributeClient;
    private DataGateway settingsStore;
    private CatalogRepository productRemover;
    private CartPreferences sessionStore;
    /**
     * Replaced in initDependencies by the session from guestSession; onCreateOptionsMenu reads
     * isRestricted from it.
     */
    private ConfigRecord loginSession;
    private DataFacade guestSession;
    private ImageDialogHelper bitmapShareHelper;

    /**
     * Read with getInt, which gives 0 when the "id" key is absent.
     */
    Integer productId;
    private AccountProfile product;
    String categoryName;
    String productCode;
    String barcode;
    String alias;
    String unitOfMeasurement;
    String otherUnit;
    /**
     * Both start as empty strings; loadProductDetails replaces them with String.valueOf of the
     * stored quantities, and an empty or "0.0" value is treated as no quantity.
     */
    String minQty = "";
    String stockQty = "";
    String currencySymbol;
    String productType;
    String taxStatus;
    String taxClassName;
    /**
     * Holds the stored display configuration as a bracketed, comma-separated list; an empty value
     * means no configuration was saved.
     */
    String defaultAttributes = "";
    /**
     * Overwritten with "instock" or "outofstock" by resolveStockStatus while the upload body is
     * built.
     */
    String stockStatus = "";
    Integer sortOrder;
    Float netWeight;
    Float defaultRate;
    Float netVolume;
    Float costPrice;
    private Integer taxClassId;

    TextView categoryText;
    TextView nameText;
    TextView codeText;
    TextView barcodeText;
    TextView aliasText;
    TextView sortOrderText;
    TextView netWeightText;
    TextView netVolumeText;
    TextView priceTitleText;
    TextView priceText;
    TextView unitText;
    TextView otherUnitText;
    TextView minStockText;
    TextView stockQtyText;
    TextView stockStatusText;
    TextView specialPriceText;
    TextView savedPriceText;
    TextView savedPercentageText;
    TextView taxStatusText;
    TextView taxTitleText;
    TextView descriptionText;
    ImageButton favoriteButton;
    /**
     * Set true when a favorite is added and false in removeFavorite; this value is passed to
     * setFavoriteFlag.
     */
    Boolean isFavorite = false;

    private CardView descriptionCard;
    private LinearLayout descriptionLayout;
    private CardView pricesCard;
    private CardView infoCard;
    private CardView imagesCard;
    private CardView attributeCard;
    private CardView tierPriceCard;
    private CardView savedPercentageCard;
    private LinearLayout categoryLayout;
    private LinearLayout productNameLayout;
    private LinearLayout codeLayout;
    private LinearLayout barcodeLayout;
    private LinearLayout aliasLayout;
    private LinearLayout sortOrderLayout;
    private LinearLayout weightLayout;
    private LinearLayout volumeLayout;
    private LinearLayout unitLayout;
    private LinearLayout minStockLayout;
    private LinearLayout otherUnitLayout;
    private LinearLayout productImageLayout;
    private LinearLayout specialPriceLayout;
    private LinearLayout savedPriceLayout;
    private LinearLayout priceLayout;
    private LinearLayout tierPriceLayout;
    private LinearLayout productInfoLayout;
    private LinearLayout attributeMainLayout;
    private LinearLayout attributeListLayout;
    private LinearLayout attributeDetailLayout;
    private LinearLayout tierPriceGroupLayout;
    private LinearLayout taxStatusLayout;
    private LinearLayout stockStatusLayout;
    private RecyclerView imageThumbnailList;
    private RecyclerView tierPriceList;

    private Button tierPriceTitleButton;
    private Button productInfoTitleButton;
    private Button attributeTitleButton;
    private Button editButton;
    private Button deleteButton;
    private Button shareButton;

    private View rootView;
    private ImageView urlImageView;
    /**
     * Created anew by each showWishlistDialog call; closed by the cross icon or by picking a
     * wishlist.
     */
    public Dialog wishlistDialog;

    private ArrayList<ProductAttribute> attributeList;
    private ArrayList<KeyValueEntry> imageList;
    private ArrayList<CountedItem> tierGroupList;
    /**
     * Loaded in showWishlistDialog. wishlistClickListener indexes it by adapter position, so it
     * must be the same list the adapter was given.
     */
    private ArrayList<FlaggedRecord> wishlists;
    private WishlistAdapter wishlistAdapter;
    /**
     * Set by loadProductDetails when a non-Description attribute passes the configuration filter;
     * setupAttributes shows the attribute card only when it is true.
     */
    private Boolean showAttributes = false;
    /**
     * Set by loadDefaultAttributes when no configuration exists or when "Tier Pricing" is
     * configured; setupTierPricing reads it, so it must be set before that call.
     */
    private Boolean showTierPricing = false;

    public ProductDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated first because every later find and setup call looks its views up from rootView.
        rootView = inflater.inflate(R.layout.fragment_product_detail_new, container, false);

        // Runs before setupViews, so the action bar is configured even when loading the product
        // later fails; those failures are caught and printed.
        setupActionBar();
        setupViews();
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    private void setupViews() {

        // The order is required. Views must exist before any helper touches them, and imageList
        // must exist before loadProductDetails appends images. loadProductDetails must set
        // productCode and showTierPricing before setupTierPricing and updateFavoriteIcon read
        // them.
        findViews();
        initDependencies();
        initImageList();
        loadProductDetails();
        setClickListeners();
        setupTierPricing();
        updateFavoriteIcon();
    }

    private void findViews() {
        editButton = (Button) rootView.findViewById(R.id.btn_edit);
        deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
        shareButton = (Button) rootView.findViewById(R.id.btn_Share);
        categoryText = (TextView) rootView.findViewById(R.id.tv_Category);
        nameText = (TextView) rootView.findViewById(R.id.tv_Name);
        favoriteButton = (ImageButton) rootView.findViewById(R.id.ib_favorite_prod_detail);
        // The outline icon is shown until updateFavoriteIcon, which runs last in setupViews, sets
        // the stored state.
        favoriteButton.setBackground(getResources().getDrawable(R.drawable.favourites_0));
        codeText = (TextView) rootView.findViewById(R.id.tv_code);
        barcodeText = (TextView) rootView.findViewById(R.id.tv_barcode);
        aliasText = (TextView) rootView.findViewById(R.id.tv_alias);
        sortOrderText = (TextView) rootView.findViewById(R.id.tv_sort_order);
        netWeightText = (TextView) rootView.findViewById(R.id.tv_net_weight);
        netVolumeText = (TextView) rootView.findViewById(R.id.tv_net_volume);
        priceTitleText = (TextView) rootView.findViewById(R.id.tv_price_title);
        priceText = (TextView) rootView.findViewById(R.id.tv_price);
        savedPercentageText = (TextView) rootView.findViewById(R.id.tv_saved_percentage);
        savedPercentageCard = (CardView) rootView.findViewById(R.id.cv_saved_percentage);
        savedPriceText = (TextView) rootView.findViewById(R.id.tv_saved_price);
        savedPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_saved_price_main);
        unitText = (TextView) rootView.findViewById(R.id.tv_unit);
        otherUnitText = (TextView) rootView.findViewById(R.id.tv_other_unit);
        minStockText = (TextView) rootView.findViewById(R.id.tv_min_stock);
        stockStatusLayout = (LinearLayout) rootView.findViewById(R.id.ll_stock_status_main);
        stockQtyText = (TextView) rootView.findViewById(R.id.tv_stock_left_qty);
        stockStatusText = (TextView) rootView.findViewById(R.id.tv_stock_left_status);
        descriptionCard = (CardView) rootView.findViewById(R.id.cv_prod_description);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.ll_prod_description_main);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_prod_description);
        // Finds the per-field row layouts that the configuration and populateFields hide or show.
        findInfoViews();
        pricesCard = (CardView) rootView.findViewById(R.id.cv_prod_prices);
        specialPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_special_price_main);
        specialPriceText = (TextView) rootView.findViewById(R.id.tv_special_price);
        imagesCard = (CardView) rootView.findViewById(R.id.cv_prod_detail_images);
        // Assigned to the static field, so the most recently built detail screen owns the shared
        // pager reference.
        productImagePager = (ViewPager) rootView.findViewById(R.id.vp_prod_image);
        imageThumbnailList = (RecyclerView) rootView.findViewById(R.id.rv_product_image_thumbnail);
        urlImageView = (ImageView) rootView.findViewById(R.id.img_url);
        attributeCard = (CardView) rootView.findViewById(R.id.cv_prod_attribute);
        attributeMainLayout = (LinearLayout) rootView.findViewById(R.id.ll_prod_attribute_main);
        attributeListLayout = (LinearLayout) rootView.findViewById(R.id.ll_prod_attribute_list);
        attributeDetailLayout = (LinearLayout) rootView.findViewById(R.id.attribute_detail);
        attributeTitleButton = (Button) rootView.findViewById(R.id.btn_prod_attribute_title);
        tierPriceCard = (CardView) rootView.findViewById(R.id.cv_tier_price_group);
        tierPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_tier_price_main);
        tierPriceTitleButton = (Button) rootView.findViewById(R.id.btn_tier_price_title);
        tierPriceGroupLayout = (LinearLayout) rootView.findViewById(R.id.ll_tier_price_group);
        tierPriceList = (RecyclerView) rootView.findViewById(R.id.rv_tier_price_group);
        infoCard = (CardView) rootView.findViewById(R.id.cv_prod_info);
        productInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_prod_info);
        productInfoTitleButton = (Button) rootView.findViewById(R.id.btn_prod_info_title);
        taxStatusText = (TextView) rootView.findViewById(R.id.tv_tax_status_class);
        taxStatusLayout = (LinearLayout) rootView.findViewById(R.id.ll_tax_status_main);
        taxTitleText = (TextView) rootView.findViewById(R.id.tv_tax_status_title);
    }

    private void findInfoViews() {
        categoryLayout = (LinearLayout) rootView.findViewById(R.id.llCategoryLayout);
        productNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_product_name);
        codeLayout = (LinearLayout) rootView.findViewById(R.id.llCodeLayout);
        barcodeLayout = (LinearLayout) rootView.findViewById(R.id.llBarcodeLayout);
        aliasLayout = (LinearLayout) rootView.findViewById(R.id.llAliasLayout);
        sortOrderLayout = (LinearLayout) rootView.findViewById(R.id.llSortOrderLayout);
        minStockLayout = (LinearLayout) rootView.findViewById(R.id.llMinimumStock);
        unitLayout = (LinearLayout) rootView.findViewById(R.id.llUnitLayout);
        otherUnitLayout = (LinearLayout) rootView.findViewById(R.id.llOtherUnit);
        volumeLayout = (LinearLayout) rootView.findViewById(R.id.llVolumeLayout);
        weightLayout = (LinearLayout) rootView.findViewById(R.id.llWeightLayout);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.ll_prod_price_main);
        productImageLayout = (LinearLayout) rootView.findViewById(R.id.llProductImage);
    }

    private void setupActionBar() {

        ActionBar bar = MainActivity.instance.getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(getString(R.string.product_detail));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.product_detail));
    }

    /**
     * Builds the helpers that every later step uses; most take the activity as context, while
     * sessionStore and the first facade use the static MainActivity.instance.
     */
    private void initDependencies() {
        DataFacade dataFacade = new DataFacade(MainActivity.instance);
        dataFacade.setUsername("Guest Mode");
        dataFacade.getCurrentSession();
        appNavigator = new AppUtils(getActivity());
        wishlistDatabase = new CatalogDatabaseHelper(getActivity());
        new ConfigRecord();
        attributeHelper = new ProductAttributeRepository(getActivity());
        attributeClient = new AttributeImporter(getActivity());
        settingsStore = new DataGateway(getActivity());
        favoriteDatabase = new SheetSyncManager(getActivity());
        productRemover = new CatalogRepository(getActivity());
        sessionStore = new CartPreferences(MainActivity.instance);
        guestSession = new DataFacade(getActivity());
        // The new ConfigRecord is replaced at once by the session returned from guestSession, and
        // that session is what onCreateOptionsMenu checks.
        loginSession = new ConfigRecord();
        loginSession = guestSession.getCurrentSession();
        bitmapShareHelper = new ImageDialogHelper();
        // Starts empty so wishlistClickListener has a list before any dialog loads one.
        wishlists = new ArrayList<>();
    }

    /**
     * Must run before loadProductDetails, because populateFields appends image entries to this
     * list.
     */
    private void initImageList() {
        imageList = new ArrayList<>();
    }

    /**
     * Every button routes through onClick, which switches on the view id.
     */
    private void setClickListeners() {
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        tierPriceTitleButton.setOnClickListener(this);
        productInfoTitleButton.setOnClickListener(this);
        attributeTitleButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    /**
     * This method inflates nothing, so the three ids must already be in the menu passed in;
     * findItem returns null for an id that is not there.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Restricted sessions lose the add-product and store-upload items; the settings item
        // stays visible in both branches.
        if (loginSession.isRestricted()) {
            menu.findItem(R.id.upload_icon).setVisible(false);
            menu.findItem(R.id.add_payment).setVisible(false);
            menu.findItem(R.id.setting).setVisible(true);
        } else {
            menu.findItem(R.id.upload_icon).setVisible(true);
            menu.findItem(R.id.add_payment).setVisible(true);
            menu.findItem(R.id.setting).setVisible(true);
        }
    }

    /**
     * Returns true for every item, including unmatched ids, so each selection is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.upload_icon:
                uploadProduct();
                break;
            case R.id.add_payment:
                // Opens the add screen with no bundle, whereas openEditProduct passes the current
                // product with the flag "update".
                appNavigator.openScreen("Add New Product", null);
                break;
            case R.id.setting:
                FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
                ProductDetailConfigFragment fragment = new ProductDetailConfigFragment();
                // Gives the configuration dialog this screen's arguments and shows it through the
                // activity's fragment manager.
                fragment.setArguments(arguments);
                fragment.show(fm, "Product Detail Config");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so coming back from another screen counts as a new view of this
        // screen.
        Analytics.getInstance().trackScreen("Product Detail");
    }

    /**
     * The upload runs only when at least one store exists, the active store has a non-empty sheet
     * URL, and AppUtils.isReachable is true; each failed check shows its own toast and stops.
     */
    private void uploadProduct() {

        // New helpers bound to MainActivity.instance replace the ones built in initDependencies.
        favoriteDatabase = new SheetSyncManager(MainActivity.instance);
        wishlistDatabase = new CatalogDatabaseHelper(MainActivity.instance);
        if (wishlistDatabase.getAllStores().size() > 0) {

            String sheetUrl = wishlistDatabase.getActiveStore().getSheetUrl();

            if (sheetUrl != null && !sheetUrl.equals("")) {

                if (AppUtils.isReachable) {
                    uploadToServer();
                } else {
                    Toast.makeText(getActivity(), "Please connect to internet.", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(),
                    R.string.store_config_toast,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the body, then sends it through a new SheetSyncManager built on a CompositeSubscription. That
     * instance stays in favoriteDatabase, so later favorite and tier calls go through it.
     */
    private void uploadToServer() {

        String uploadJson = buildUploadJson();
        CompositeSubscription sheetsRequest = new CompositeSubscription();
        favoriteDatabase = new SheetSyncManager(sheetsRequest, getContext());
        favoriteDatabase.setGroupName(uploadJson);
        favoriteDatabase.setCurrentProduct(product);
        // The failed-row list starts empty before writeDataSheet runs.
        favoriteDatabase.setProductRows(new ArrayList<FailedEntry>());
        favoriteDatabase.writeDataSheet();
    }

    /**
     * Builds the body by plain string concatenation from product getters. The label is the name,
     * the suffix is the sku, and getWeight is both price and sale_price. getMargin is
     * regular_price, getHeight is purchase_price, getRating is weight, and getName is the category
     * name. The status is fixed at pending, and one fixed image source is always sent.
     */
    private String buildUploadJson() {

        // stockQty here is the stored quantity text as loaded, so a stored 1234.5 is sent as
        // "1234.5".
        String requestBody = "{\"name\":\"" +
                escapeJson(product.getLabel()) + "\" , " +
                "   \"type\":\"simple\" , " +
                "   \"status\":\"pending\", " +
                "   \"catalog_visibility\": \"visible\", " +
                "   \"description\": \"\", " +
                "   \"short_description\": \"\", " +
                "   \"sku\": \"" + escapeJson(product.getSuffix()) + "\" , " +
                "   \"price\": \"" + product.getWeight() + "\" , " +
                "   \"regular_price\":\"" + product.getMargin() + "\" , " +
                "   \"sale_price\": \"" + product.getWeight() + "\" , " +
                "   \"purchase_price\":\"" + product.getHeight() + "\" , " +
                "   \"manage_stock\": \"1\", " +
                "   \"stock_quantity\": \"" + stockQty + "\" , " +
                "   \"stock_status\":\"" + resolveStockStatus(stockStatus) + "\" , " +
                "   \"weight\": \"" + product.getRating() + "\" , " +
                "   \"categories\": [" +
                "{\"id\": \"1\", " +
                "   \"name\":\"" + escapeJson(product.getName()) + "\" ," +
                "\"slug\": \"\"" +
                "}], " +
                "   \"tags\": \"\", " +
                "   \"images\": [" +
                "{\"src\": \"https://s3.us-east-2.amazonaws.com/shdhs.org/2018/01/No-image-available.jpg\"}]" +
                "}";

        // Logs the full body under the tag "request1" before returning it.
        Log.d("request1", "" + requestBody);

        return requestBody;
    }

    private String escapeJson(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Decides from the field stockQty, not from the argument. An empty value or "0.0" gives
     * "outofstock", and anything else gives "instock". The result is also stored back into
     * stockStatus.
     */
    private String resolveStockStatus(String status) {
        if (stockQty != null && !stockQty.equals("") && !stockQty.equals("0.0")) {
            stockStatus = "instock";
        } else {
            stockStatus = "outofstock";
        }
        return stockStatus;
    }

    /**
     * Only shows the success toast, using MainActivity.instance for both the context and the
     * string lookup.
     */
    public void onProductUploaded(Pair<String, Integer> results,
                                  ArrayList<FailedEntry> failedProducts, AccountProfile product) {

        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.product_uploaded_Success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // Deleting needs confirmation; the cascade runs only from the dialog's positive
                // button.
                createDeleteDialog(productId).show();
                break;
            case R.id.btn_edit:
                openEditProduct();
                break;
            case R.id.btn_Share:
                // Sharing needs at least one image entry and a non-empty text block; with no
                // images a toast is shown instead.
                if (imageList != null && imageList.size() > 0) {
                    String shareData = buildShareText();
                    if (shareData != null && !shareData.equals("")) {
                        shareProduct(shareData);
                    }
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_prod_info_title:
                // Each section title toggles its body: a visible body collapses and a hidden one
                // expands.
                if (productInfoLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(productInfoTitleButton, productInfoLayout);
                } else {
                    expandSection(productInfoTitleButton, productInfoLayout);
                }
                break;
            case R.id.btn_prod_attribute_title:
                if (attributeListLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(attributeTitleButton, attributeListLayout);
                } else {
                    expandSection(attributeTitleButton, attributeListLayout);
                }
                break;
            case R.id.btn_tier_price_title:
                if (tierPriceGroupLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(tierPriceTitleButton, tierPriceGroupLayout);
                } else {
                    expandSection(tierPriceTitleButton, tierPriceGroupLayout);
                }
                break;

            case R.id.ib_favorite_prod_detail:
                // Favorite state is read from the button's current drawable. If it matches
                // favourites_00, the product counts as a favorite and removal is confirmed first.
                if (favoriteButton.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.favourites_00).getConstantState())) {
                    createRemoveFavoriteDialog().show();
                } else {
                    isFavorite = true;
                    ArrayList<FlaggedRecord> savedWishlists = wishlistDatabase.getWishlists();
                    // With saved wishlists, the user picks one in a dialog. With none, the product
                    // goes straight into the "Default" group and the icon switches to
                    // favourites_00.
                    if (savedWishlists != null && savedWishlists.size() > 0) {
                        showWishlistDialog();
                    } else {
                        // The caption carries the product code and the remark carries the product
                        // name; wishlistClickListener builds entries of the same shape.
                        FlaggedRecord keyValue = new FlaggedRecord();
                        keyValue.setCaption(productCode);
                        keyValue.setRemark(productName);
                        ArrayList<FlaggedRecord> keyValues = new ArrayList<>();
                        keyValues.add(keyValue);
                        favoriteDatabase.setFlaggedRecords(keyValues);
                        favoriteDatabase.saveGroupItems("Default");
                        favoriteButton.setBackground(getResources().getDrawable(R.drawable.favourites_00));
                        Toast.makeText(getActivity(), getResources().getString(R.string.set_as_default_favorite), Toast.LENGTH_SHORT).show();
                        Analytics.getInstance().trackEvent("Products", "Favorite Set", "Product Detail", 1L);
                        favoriteDatabase.insertRow(isFavorite, productCode);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after loadProductDetails, so productCode is set; here the stored favorite flag decides
     * the icon, not the current drawable.
     */
    private void updateFavoriteIcon() {

        if (favoriteDatabase.isFavoriteProduct(productCode)) {
            favoriteButton.setBackground(getActivity().getResources().getDrawable(R.drawable.favourites_00));
        } else {
            favoriteButton.setBackground(getActivity().getResources().getDrawable(R.drawable.favourites_0));
        }
    }

    /**
     * Builds a non-cancelable dialog that lists wishlists from wishlistDatabase, with its add
     * button hidden; only the cross icon or a wishlist pick closes it.
     */
    private void showWishlistDialog() {

        wishlistDialog = new Dialog(MainActivity.instance);
        wishlistDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wishlistDialog.setContentView(R.layout.dialog_add_favorite_to_wishlist);
        wishlistDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ImageView cross = (ImageView) wishlistDialog.findViewById(R.id.iv_cross);
        RecyclerView wishlistListView = (RecyclerView) wishlistDialog.findViewById(R.id.rv_select_wishlist);
        Button wishlistAdd = (Button) wishlistDialog.findViewById(R.id.btn_add_wishlist_products);
        wishlistAdd.setVisibility(View.GONE);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wishlistDialog.dismiss();
            }
        });

        // Reloaded on each call so wishlistClickListener indexes the same list the new adapter
        // shows.
        wishlists = new ArrayList<>();
        wishlists = wishlistDatabase.getWishlists();
        RecyclerView.LayoutManager wishlistLayoutManager;
        wishlistLayoutManager = new LinearLayoutManager(getActivity());
        wishlistLayoutManager.setAutoMeasureEnabled(true);
        wishlistListView.setHasFixedSize(true);
        wishlistListView.setLayoutManager(wishlistLayoutManager);
        wishlistAdapter = new WishlistAdapter(getContext(), wishlists, wishlistDialog, wishlistClickListener);
        wishlistListView.setAdapter(wishlistAdapter);
        wishlistDialog.setCanceledOnTouchOutside(false);
        wishlistDialog.setCancelable(false);
        wishlistDialog.show();
    }

    /**
     * Handles taps on a wishlist name. It stores the product in that wishlist's group and sets the
     * favorite flag. It then reopens the Product Detail screen with the same arguments, shows a
     * toast naming the wishlist, and closes the dialog.
     */
    ItemClickListener wishlistClickListener = new ItemClickListener() {

        @Override
        public void onItemClick(View v, int position) {

            switch (v.getId()) {
                case R.id.tv_wihslist_Name:
                    FlaggedRecord keyValue = new FlaggedRecord();
                    keyValue.setRemark(productName);
                    keyValue.setCaption(productCode);
                    ArrayList<FlaggedRecord> keyValues = new ArrayList<>();
                    keyValues.add(keyValue);
                    favoriteDatabase.setFlaggedRecords(keyValues);
                    // position indexes wishlists, which must be the list handed to
                    // WishlistAdapter.
                    favoriteDatabase.saveGroupItems(wishlists.get(position).getName());
                    favoriteDatabase.insertRow(true, productCode);
                    appNavigator.openScreen("Product Detail", arguments);
                    Toast.makeText(getActivity(), getResources().getString(R.string.set_as_favorite) + " in " + wishlists.get(position).getName(), Toast.LENGTH_SHORT).show();
                    Analytics.getInstance().trackEvent("Products", "Favorite Set", "Product Detail", 1L);
                    wishlistDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Packs the loaded fields into a bundle with the flag "update" and the page it came from. Keys
     * such as "alise" are spelled as written, so renaming one here changes what the receiving
     * screen gets. Null Float and Integer fields are left out of the bundle, and a numeric
     * specialPrice is parsed back with Float.parseFloat.
     */
    private void openEditProduct() {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "update");
        if (productId != null) bundle.putInt("id", productId);
        bundle.putString("short_name", productName);
        bundle.putString("category_name", categoryName);
        if (netWeight != null) bundle.putFloat("weight", netWeight);
        if (sortOrder != null) bundle.putInt("sort_order", sortOrder);
        if (defaultRate != null) bundle.putFloat("default_rate", defaultRate);
        bundle.putString("alise", alias);
        bundle.putString("code", productCode);
        if (netVolume != null) bundle.putFloat("volume", netVolume);
        bundle.putString("unitOfMeasurement", unitOfMeasurement);
        bundle.putString("other_unitMeasurement", otherUnit);
        bundle.putString("barcode", barcode);
        if (costPrice != null) bundle.putFloat("cost_price", costPrice);
        if (specialPrice != null && !specialPrice.equals("null")) bundle.putFloat("special_price", Float.parseFloat(specialPrice));
        bundle.putString("product_type", productType);
        bundle.putString("tax_status", taxStatus);
        bundle.putString("tax_class_name", taxClassName);
        if (taxClassId != null) bundle.putInt("tax_class_id", taxClassId);
        bundle.putString("from_page", "product_detail");
        // The "favorite" key carries product.isEnabled().
        bundle.putBoolean("favorite", product.isEnabled());
        new AppUtils(MainActivity.instance).openScreen("Add New Product", bundle);
    }

    /**
     * Each field either fills its text or hides its row. This method never re-shows a row, so a
     * row hidden earlier by the display configuration stays hidden even when its value is present.
     */
    private void populateFields() {
        if (productName != null && !productName.equals("")) {
            nameText.setText(productName);
        } else {
            productNameLayout.setVisibility(View.GONE);

        }

        if (productCode != null && !productCode.equals("")) {
            codeText.setText(productCode);
            productInfoLayout.setVisibility(View.VISIBLE);
        } else {
            codeLayout.setVisibility(View.GONE);
        }

        // An empty category hides productInfoLayout entirely. Any later non-empty field sets it
        // visible again, so it stays hidden only when the category and every later field are
        // empty.
        if (categoryName != null && !categoryName.equals("")) {
            categoryText.setText(categoryName);
            productInfoLayout.setVisibility(View.VISIBLE);
        } else {
            categoryLayout.setVisibility(View.GONE);
            productInfoLayout.setVisibility(View.GONE);
        }

        if (barcode != null && !barcode.equals("")) {
            barcodeText.setText(barcode);
            productInfoLayout.setVisibility(View.VISIBLE);
        } else {
            barcodeLayout.setVisibility(View.GONE);
        }
        if (alias != null && !alias.equals("")) {
            aliasText.setText(alias);
            productInfoLayout.setVisibility(View.VISIBLE);
        } else {
            aliasLayout.setVisibility(View.GONE);
        }

        if (sortOrder != null) {
            sortOrderText.setText(String.valueOf(sortOrder));
            productInfoLayout.setVisibility(View.VISIBLE);
        } else {
            sortOrderLayout.setVisibility(View.GONE);
        }

        // Default DecimalFormat keeps up to three decimals and groups thousands; the commas are
        // then stripped, so 1234.5 becomes "1,234.5" and then "1234.5".
        if (netWeight != null && netWeight != 0) {

            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            String formattedWeight = decimalFormat.format(netWeight);
            if (formattedWeight.contains(",")) {
                formattedWeight = formattedWeight.replace(",", "");
            }
            netWeightText.setText(String.valueOf(formattedWeight));
            productInfoLayout.setVisibility(View.VISIBLE);
        } else {
            weightLayout.setVisibility(View.GONE);
        }

        if (netVolume != null && netVolume != 0) {

            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            decimalFormat.setDecimalSeparatorAlwaysShown(false);

            String formattedVolume = decimalFormat.format(netVolume);
            if (formattedVolume.contains(",")) {
                formattedVolume = formattedVolume.replace(",", "");
            }
            netVolumeText.setText(formattedVolume);
            productInfoLayout.setVisibility(View.VISIBLE);

        } else {
            volumeLayout.setVisibility(View.GONE);
        }

        if (unitOfMeasurement != null && !unitOfMeasurement.equals("")) {
            unitText.setText(String.valueOf(unitOfMeasurement));
            productInfoLayout.setVisibility(View.VISIBLE);
        } else {
            unitLayout.setVisibility(View.GONE);
        }

        if (otherUnit != null && !otherUnit.equals("")) {
            otherUnitText.setText(String.valueOf(otherUnit));
            productInfoLayout.setVisibility(View.VISIBLE);
        } else {
            otherUnitLayout.setVisibility(View.GONE);
        }

        // "0.0" counts as no minimum. Double.valueOf throws NumberFormatException on non-numeric
        // text, which populateSafely catches, and the rows after it are not filled. Grouping
        // commas are kept in this row.
        if (minQty != null && !minQty.equals("") && !minQty.equals("0.0")) {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            String formattedQuantity = decimalFormat.format(Double.valueOf(minQty));
            minStockText.setText(formattedQuantity);
            productInfoLayout.setVisibility(View.VISIBLE);
        } else {
            minStockLayout.setVisibility(View.GONE);
        }

        // Status and class together show "status - class". A status with an empty or null class
        // shows the status alone. An empty status and an empty class hide the tax title and row.
        // An empty status with a non-empty class shows the class alone.
        if (taxStatus != null && !taxStatus.equals("") && taxClassName != null && !taxClassName.equals("")) {
            taxTitleText.setText(getActivity().getString(R.string.tax_title));
            taxStatusText.setText(taxStatus + " - " + taxClassName);
        } else if (taxStatus != null && (!taxStatus.equals("") || taxClassName == null || taxClassName.equals(""))) {
            if ((taxClassName != null && !taxClassName.equals("")) || taxStatus.equals("")) {
                taxTitleText.setVisibility(View.GONE);
                taxStatusLayout.setVisibility(View.GONE);
            } else {
                taxTitleText.setText(getActivity().getString(R.string.tax_title));
                taxStatusText.setText(taxStatus);
            }
        } else {
            taxTitleText.setText(getActivity().getString(R.string.tax_title));
            taxStatusText.setText(taxClassName);
        }

        // A non-empty quantity other than "0.0" shows the in-stock text in green with an "(n
        // left)" count. Otherwise the out-of-stock text is shown in red and the count is hidden.
        if (stockQty != null && !stockQty.equals("") && !stockQty.equals("0.0")) {
            stockStatusText.setText(R.string.stock_in_status);
            stockStatusText.setTextColor(getResources().getColor(R.color.green));
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            // Only the shown text is formatted; stockQty keeps the stored value that
            // buildUploadJson sends.
            String formattedStock = decimalFormat.format(Double.valueOf(stockQty));
            stockQtyText.setText("(" + formattedStock + " " + getString(R.string.left_) + ")");
            stockStatusLayout.setVisibility(View.VISIBLE);
        } else if (stockQty == null || stockQty.equals("") || stockQty.equals("0.0")) {
            stockStatusText.setText(R.string.stock_out_status);
            stockStatusText.setTextColor(getResources().getColor(R.color.red));
            stockQtyText.setVisibility(View.GONE);
            stockStatusLayout.setVisibility(View.VISIBLE);
        }else{
            stockStatusLayout.setVisibility(View.GONE);
        }

        // The price section needs a non-zero default rate. A special price other than "0.0"
        // strikes through the rate and title and shows the special price, the saved amount and the
        // percentage card.
        if (defaultRate != null && defaultRate != 0) {
            priceText.setText(currencySymbol + appNavigator.formatPrice(String.valueOf(defaultRate)));
            String savePrice;
            if (specialPrice != null && !specialPrice.equals("0.0")) {
                specialPriceText.setVisibility(View.VISIBLE);
                specialPriceLayout.setVisibility(View.VISIBLE);
                savedPriceLayout.setVisibility(View.VISIBLE);
                savedPercentageCard.setVisibility(View.VISIBLE);

                priceText.setText(currencySymbol + appNavigator.formatPrice(String.valueOf(defaultRate)));
                priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                priceTitleText.setPaintFlags(priceTitleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                specialPriceText.setText(currencySymbol + appNavigator.formatPrice(specialPrice));

                // The saved amount is the rate minus the special price: a rate of 100 and a
                // special price of 80 give 20.
                Double replace = Double.valueOf(defaultRate) - Double.valueOf(specialPrice);
                String savedPrice = currencySymbol + appNavigator.formatPrice(String.valueOf(replace));
                savedPriceText.setText(savedPrice);

                // The percentage is (special − rate) / rate × 100: a rate of 100 and a special
                // price of 80 give (80 − 100) / 100 × 100 = −20 before formatPrice.
                Double savedPerActual = Double.valueOf(specialPrice) - Double.valueOf(defaultRate);
                Double getSavedPer = (savedPerActual / Double.valueOf(defaultRate)) * 100;

                savePrice = appNavigator.formatPrice(String.valueOf(getSavedPer)) + "%";

                savedPercentageText.setText(savePrice);
            } else {
                specialPriceText.setVisibility(View.GONE);
                specialPriceLayout.setVisibility(View.GONE);
                savedPriceLayout.setVisibility(View.GONE);
                savedPercentageCard.setVisibility(View.GONE);
            }
        } else {
            priceLayout.setVisibility(View.GONE);
            savedPriceLayout.setVisibility(View.GONE);
            specialPriceLayout.setVisibility(View.GONE);
        }

        // Builds imageList from attributes whose names contain "Image". A name exactly "Image URL"
        // becomes a remote entry. Any other name containing "Image" but not "Image URL" becomes a
        // local entry. The attribute index is stored through onUpdate. A name such as "Image URLs"
        // matches neither branch.
        for (int i = 0; i < attributeList.size(); i++) {

            if (attributeList.get(i).getAttributeName().contains("Image")) {

                if (attributeList.get(i).getAttributeName().contains("Image") &&
                        !attributeList.get(i).getAttributeName().contains("Image URL")) {

                    String image = attributeList.get(i).getAttributeValue();
                    KeyValueEntry keyValue = new KeyValueEntry();
                    keyValue.setValue(image);
                    keyValue.setTag("Image");
                    keyValue.onUpdate(String.valueOf(i));
                    imageList.add(keyValue);
                } else if (attributeList.get(i).getAttributeName().equals("Image URL")) {

                    String imageUrl = attributeList.get(i).getAttributeValue();
                    KeyValueEntry keyValue = new KeyValueEntry();
                    keyValue.setValue(imageUrl);
                    keyValue.setTag("Image URL");
                    keyValue.onUpdate(String.valueOf(i));
                    imageList.add(keyValue);
                }
            }
        }

        // Images are set up only after imageList is filled; setupAttributes runs last and reads
        // product.getEntries, set in loadProductDetails.
        setupImageThumbnails();
        setupImages();
        setupAttributes();
    }

    /**
     * Catches only number-format and missing-resource errors from populateFields; any other
     * exception reaches the catch in loadProductDetails.
     */
    private void populateSafely() {
        try {
            populateFields();
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        }
    }

    /**
     * The entries include image attributes, which loadProductDetails keeps regardless of the
     * configuration, so they are listed here as well.
     */
    private void setupAttributes() {
        try {
            if (product.getEntries() != null && product.getEntries().size() > 0) {

                // The attribute card depends on showAttributes, while the main and list layouts
                // are made visible whenever entries exist.
                if (showAttributes) {
                    attributeCard.setVisibility(View.VISIBLE);
                }
                attributeMainLayout.setVisibility(View.VISIBLE);
                attributeListLayout.setVisibility(View.VISIBLE);
                boolean isGone = false;

                ProductAttributeDetailAdapter productAttributeDetailAdapter = new ProductAttributeDetailAdapter(getActivity(), R.layout.customer_attribute_detail_adapter, product.getEntries());

                // A lone Description entry is rendered as HTML in the description card, and the
                // attribute card is hidden.
                if (product.getEntries() != null && product.getEntries().size() == 1 && ((ProductAttribute) product.getEntries().get(0)).getAttributeName().equals("Description")) {
                    descriptionCard.setVisibility(View.VISIBLE);
                    descriptionLayout.setVisibility(View.VISIBLE);
                    descriptionText.setText(Html.fromHtml((((ProductAttribute) product.getEntries().get(0)).getAttributeValue()).trim()));
                    attributeCard.setVisibility(View.GONE);
                } else {
                    if (showAttributes) {
                        attributeCard.setVisibility(View.VISIBLE);
                    }

                    // Otherwise every entry's adapter view is appended. Entries before a non-empty
                    // Description hide the description card, and once one is found isGone keeps it
                    // visible for the rest of the loop.
                    for (int i = 0; i < productAttributeDetailAdapter.getCount(); i++) {

                        attributeDetailLayout.addView(productAttributeDetailAdapter.getView(i, null, attributeDetailLayout));

                        ProductAttribute attribute = (ProductAttribute) product.getEntries().get(i);

                        if (attribute.getAttributeName() != null && !attribute.getAttributeName().equals("") && !attribute.getAttributeValue().equals("") && attribute.getAttributeName().equals("Description")) {
                            descriptionCard.setVisibility(View.VISIBLE);
                            descriptionLayout.setVisibility(View.VISIBLE);
                            descriptionText.setText(Html.fromHtml((attribute.getAttributeValue()).trim()));
                            isGone = true;
                        } else if (isGone == false) {
                            descriptionCard.setVisibility(View.GONE);
                            descriptionLayout.setVisibility(View.GONE);
                        }
                    }

                }

            } else {
                attributeCard.setVisibility(View.GONE);
                attributeMainLayout.setVisibility(View.GONE);
                attributeListLayout.setVisibility(View.GONE);
                descriptionCard.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure is printed, and the cards keep whatever visibility they had reached.
            e.printStackTrace();
        }
    }

    /**
     * Joins one "label: value" line per non-empty field, with weight formatted as in
     * populateFields and a "0.0" minimum skipped. When every field is empty it returns "", which
     * makes onClick skip sharing.
     */
    private String buildShareText() {

        String imageInfo = "";
        if (productName != null && !productName.equals("")) {
            imageInfo = imageInfo + getActivity().getString(R.string.product_name_head) + ": " + productName + "\n";
        }
        if (productCode != null && !productCode.equals("")) {
            imageInfo = imageInfo + getActivity().getString(R.string.code) + ": " + productCode + "\n";
        }
        if (categoryName != null && !categoryName.equals("")) {
            imageInfo = imageInfo + getActivity().getString(R.string.category) + ": " + categoryName + "\n";
        }
        if (alias != null && !alias.equals("")) {
            imageInfo = imageInfo + getActivity().getString(R.string.alias) + ": " + alias + "\n";
        }
        if (sortOrder != null) {
            imageInfo = imageInfo + getActivity().getString(R.string.sort_order) + ": " + sortOrder + "\n";
        }
        if (netWeight != null && netWeight != 0) {

            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            String formattedWeight = decimalFormat.format(netWeight);
            if (formattedWeight.contains(",")) {
                formattedWeight = formattedWeight.replace(",", "");
            }
            imageInfo = imageInfo + getActivity().getString(R.string.weight_in_kg) + ": " + formattedWeight + "\n";
        }
        if (unitOfMeasurement != null && !unitOfMeasurement.equals("")) {
            imageInfo = imageInfo + getActivity().getString(R.string.unit_of_measuremnet) + ": " + unitOfMeasurement + "\n";
        }
        if (otherUnit != null && !otherUnit.equals("")) {
            imageInfo = imageInfo + getActivity().getString(R.string.other_uom_hint) + ": " + otherUnit + "\n";
        }
        if (minQty != null && !minQty.equals("") && !minQty.equals("0.0")) {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            String formattedQuantity = decimalFormat.format(Double.valueOf(minQty));
            imageInfo = imageInfo + getActivity().getString(R.string.min_qty_visibility) + ": " + formattedQuantity + "\n";
        }
        return imageInfo;
    }

    /**
     * The tier card shows only when showTierPricing is set, getTierList has rows for the product
     * code, and CustomerSyncManager returns at least one group. The adapter receives the product
     * code and default rate for its group rows. Failures are printed and leave the card as it was.
     */
    private void setupTierPricing() {

        if (showTierPricing) {

            try {
                if (favoriteDatabase.getTierList(productCode).size() > 0) {

                    tierGroupList = new CustomerSyncManager(getActivity()).loadCountedItems();
                    if (tierGroupList != null && tierGroupList.size() > 0) {

                        tierPriceCard.setVisibility(View.VISIBLE);
                        tierPriceGroupLayout.setVisibility(View.VISIBLE);
                        tierPriceLayout.setVisibility(View.VISIBLE);
                        Log.d("FPD", "aa_tierGroupList= " + tierGroupList);
                        RecyclerView.LayoutManager tierLayoutManager = new LinearLayoutManager(getActivity());
                        tierLayoutManager.setAutoMeasureEnabled(true);
                        tierPriceList.setLayoutManager(tierLayoutManager);
                        tierPriceList.setHasFixedSize(true);
                        GroupPriceAdapter groupPriceAdapter = new GroupPriceAdapter(getActivity(), tierGroupList, productCode, defaultRate);
                        tierPriceList.setAdapter(groupPriceAdapter);
                    } else {
                        tierPriceCard.setVisibility(View.GONE);
                        tierPriceGroupLayout.setVisibility(View.GONE);
                        tierPriceLayout.setVisibility(View.GONE);
                    }
                } else {
                    tierPriceCard.setVisibility(View.GONE);
                    tierPriceGroupLayout.setVisibility(View.GONE);
                    tierPriceLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With tier pricing off, only the card is hidden; its inner layouts are left as laid
            // out.
            tierPriceCard.setVisibility(View.GONE);
        }
    }

    private void setupImageThumbnails() {

        // A horizontal thumbnail strip over the same imageList that backs the pager.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        imageThumbnailList.setLayoutManager(layoutManager);
        imageThumbnailList.setHasFixedSize(true);
        ProductImageAdapter productImageAdapter = new ProductImageAdapter(getActivity(), imageList, "Product Detail", null, screenTitle);
        imageThumbnailList.setAdapter(productImageAdapter);
    }

    private void setupImages() {
        try {
            if (imageList != null && imageList.size() > 0) {
                imagesCard.setVisibility(View.VISIBLE);
                productImagePager.setVisibility(View.VISIBLE);
                productImageLayout.setVisibility(View.VISIBLE);
                ProductImagePagerAdapter productImagePagerAdapter = new ProductImagePagerAdapter(getActivity(), imageList, productName, screenTitle);
                productImagePager.setAdapter(productImagePagerAdapter);
            } else {

                imagesCard.setVisibility(View.GONE);
                productImagePager.setVisibility(View.GONE);
                productImageLayout.setVisibility(View.GONE);
            }

            // The indicator is attached to the pager even when there are no images and the pager
            // is hidden.
            ImageSpringIndicator indicator = (ImageSpringIndicator) rootView.findViewById(R.id.swipe_image_indicator);
            indicator.setViewPager(productImagePager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each "Image URL" entry is fetched by Picasso on a worker thread and waited for; its bitmap is
     * made a Uri by saveBitmapToGallery, and one that fails is left out. Other entries are file
     * paths wrapped as content Uris through FileProvider. All the Uris and the text go out in one
     * ACTION_SEND_MULTIPLE intent.
     */
    public void shareProduct(String message) {

        try {
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> url = new ArrayList<>();
            for (int i = 0; imageList.size() > i; i++) {

                if (imageList.get(i).getTag().equals("Image URL")) {
                    Picasso picasso = Picasso.get();
                    RequestCreator creator = picasso.load(imageList.get(i).getValue());
                    creator.placeholder(R.drawable.no_image_not_available_sorry);
                    FutureTask<Bitmap> imageLoad = new FutureTask<Bitmap>(creator::get);
                    new Thread(imageLoad).start();
                    Bitmap bitmap = null;
                    try {
                        bitmap = imageLoad.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Uri uri = bitmap == null ? null : bitmapShareHelper.saveBitmapToGallery(getActivity(), bitmap);
                    if (uri != null) uris.add(uri);
                } else {
                    url.add(imageList.get(i).getValue());
                    // FileProvider resolves the file only if this authority matches a provider
                    // declared for the app and the file lies under one of that provider's
                    // configured paths.
                    Uri newUri = FileProvider.getUriForFile(MainActivity.instance,
                            "com.elveren.advance_product_catalog",
                            new File(imageList.get(i).getValue()));
                    uris.add(newUri);
                }
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("text/html");
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"to"});
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_application_avaliable), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The plus icon marks a closed section, and expandSection swaps in the minus icon.
     */
    private void collapseSection(Button button, LinearLayout layout) {
        layout.setVisibility(View.GONE);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_sqr_rounded_124, 0);
    }

    private void expandSection(Button button, LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_sqr_rounded_124, 0);
    }

    /**
     * The stored value is a bracketed comma list such as "[Code/Model, Rate]". The brackets are
     * removed, the rest is split on commas and trimmed, and every row is hidden. Each name that
     * also appears in product_detail_array is then revealed through showFieldRow. Errors,
     * including a null stored value, are only logged.
     */
    private void loadDefaultAttributes() {

        try {
            defaultAttributes = sessionStore.getProductDetail();
            if (!defaultAttributes.equals("")) {
                String removeBrackets = defaultAttributes.replace("[", "").replace("]", "");
                hideAllDetailLayouts();
                String[] productDetailArray = getActivity().getResources().getStringArray(R.array.product_detail_array);
                for (int i = 0; i < productDetailArray.length; i++) {

                    // The list is rebuilt for every array entry; a name repeated in the stored
                    // list calls showFieldRow again, which only repeats the same visibility
                    // change.
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(removeBrackets.split(",")));
                    for (int a = 0; a < myList.size(); a++) {

                        if (productDetailArray[i].equals(myList.get(a).trim())) {
                            showFieldRow(myList.get(a).trim());
                        }
                    }
                }
            } else {

                // With no saved configuration, the rows stay as laid out and tier pricing is
                // turned on.
                showTierPricing = true;
            }
        } catch (Exception e) {
            Log.d("getDefaultData", "" + e);
        }
    }

    /**
     * Hides every configurable row and the info, attribute, price and tier cards. The product-name
     * row is not touched, so it stays visible under any configuration.
     */
    private void hideAllDetailLayouts() {

        codeLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.GONE);
        barcodeLayout.setVisibility(View.GONE);
        aliasLayout.setVisibility(View.GONE);
        sortOrderLayout.setVisibility(View.GONE);
        weightLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        unitLayout.setVisibility(View.GONE);
        otherUnitLayout.setVisibility(View.GONE);
        unitLayout.setVisibility(View.GONE);
        minStockLayout.setVisibility(View.GONE);
        infoCard.setVisibility(View.GONE);
        attributeCard.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        pricesCard.setVisibility(View.GONE);
        tierPriceCard.setVisibility(View.GONE);
    }

    /**
     * Reveals the row and its card for each fixed name returned by mapConfigToField; an unmapped
     * title yields "" and falls to the default case. "Tier Pricing" also sets showTierPricing so
     * that setupTierPricing fills the card.
     */
    private void showFieldRow(String productDetail) {
        switch (mapConfigToField(productDetail)) {
            case "Code/Model":
                codeLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "BarCode/QR Code":
                barcodeLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "Category":
                categoryLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "Alias":
                aliasLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "Sort Order":
                sortOrderLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "Weight (in kg)":
                weightLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "Volume (in ltr)":
                volumeLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "Unit":
                unitLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "Other Unit Of Measurement":
                otherUnitLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "Minimum Qty":
                minStockLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.VISIBLE);
                break;
            case "Rate":
                priceLayout.setVisibility(View.VISIBLE);
                pricesCard.setVisibility(View.VISIBLE);
                break;
            case "Tier Pricing":
                tierPriceCard.setVisibility(View.VISIBLE);
                showTierPricing = true;
                break;

            default:
                break;
        }
    }

    /**
     * Matches by position: the n-th string of product_detail_config maps to the n-th fixed name,
     * so the resource array must keep this order. For example, the title at index 10 maps to
     * "Rate". With no match it returns "".
     */
    private String mapConfigToField(String productDetailType) {

        String[] titles = getResources().getStringArray(R.array.product_detail_config);
        ArrayList<String> mappedFields = new ArrayList<>(Arrays.asList(
                "Code/Model",
                "BarCode/QR Code",
                "Category",
                "Alias",
                "Sort Order",
                "Weight (in kg)",
                "Volume (in ltr)",
                "Unit",
                "Other Unit Of Measurement",
                "Minimum Qty",
                "Rate",
                "Tier Pricing"
        ));

        String mappedField = "";
        for (int j = 0; j < titles.length; j++) {
            if (productDetailType.equals(titles[j])) {
                mappedField = mappedFields.get(j);
                break;
            }
        }
        return mappedField;
    }

    /**
     * Does nothing without arguments. It applies the configuration, loads the product by id
     * through favoriteDatabase, and copies its getters into fields. It then reads the barcode,
     * currency, stock and minimum quantity, filters the attributes, and fills the views. Any
     * exception is printed and leaves the remaining fields at their defaults.
     */
    public void loadProductDetails() {
        try {
            arguments = getArguments();

            if (arguments != null) {
                // Runs first so the configured rows are hidden before populateFields, which only
                // ever hides rows.
                loadDefaultAttributes();

                String flag = arguments.getString("flag");
                productId = arguments.getInt("id");
                Integer currentPage = arguments.getInt("position");
                product = new AccountProfile();


                product = favoriteDatabase.getAttributeGroup(productId);

                // Each getter feeds the field it is assigned to: getName gives the category,
                // getLabel the name, getSuffix the code, getMargin the default rate and getWeight
                // the special price; buildUploadJson uses the same mapping.
                categoryName = product.getName();
                productName = product.getLabel();
                netWeight = product.getRating();
                sortOrder = product.getCount();
                defaultRate = product.getMargin();
                costPrice = product.getHeight();
                alias = product.getFooter();
                productCode = product.getSuffix();
                netVolume = product.getScale();
                barcode = favoriteDatabase.getBarcode(productCode);
                unitOfMeasurement = product.getTitle();
                otherUnit = product.getAlias2();
                specialPrice = String.valueOf(product.getWeight());
                productType = product.getDescription();
                taxStatus = product.getNote();
                taxClassName = product.getRemark();
                taxClassId = product.getLevel();
                currencySymbol = settingsStore.getSettings().getCurrencySymbol();
                // Stock and minimum quantity are looked up by code and name and turned into text;
                // populateFields and resolveStockStatus treat "0.0" as zero.
                stockQty = String.valueOf(wishlistDatabase.getInventoryQuantity(product.getSuffix(), product.getLabel()));
                minQty = String.valueOf(wishlistDatabase.getLowStockQty(product.getSuffix(), product.getLabel()));

                attributeList = new ArrayList<>();
                // Attributes are loaded only for a non-blank code; otherwise setEntries is not
                // called and attributeList stays empty, so no images are listed.
                if (product.getSuffix() != null && !product.getSuffix().trim().equals("")) {
                    attributeClient.setCode("Product Attributes");
                    ArrayList<Integer> attributeIds =
                            attributeHelper.getIds(product.getSuffix().trim());
                    defaultAttributes = sessionStore.getProductDetail();

                    // Image and Image URL attributes are always kept. Description is kept when the
                    // configuration is empty or lists it. Other attributes follow the same rule
                    // and also set showAttributes. Names are compared with trimmed configuration
                    // entries, so a name listed twice is added twice.
                    if (attributeIds != null && attributeIds.size() != 0) {
                        for (int i = 0; i < attributeIds.size(); i++) {
                            if (!favoriteDatabase.getProductAttribute(attributeIds.get(i)).getAttributeName().equals("Image URL") &&
                                    !favoriteDatabase.getProductAttribute(attributeIds.get(i)).getAttributeName().equals("Image")) {
                                if (favoriteDatabase.getProductAttribute(attributeIds.get(i)).getAttributeName().equals("Description")) {
                                    if (!defaultAttributes.equalsIgnoreCase("")) {
                                        String strings = defaultAttributes.replace("[", "").replace("]", "");
                                        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(strings.split(",")));
                                        for (int a = 0; a < myList.size(); a++) {
                                            if (favoriteDatabase.getProductAttribute(attributeIds.get(i)).getAttributeName().equals(myList.get(a).trim())) {
                                                attributeList.add(favoriteDatabase.getProductAttribute(attributeIds.get(i)));
                                            }
                                        }
                                    } else {
                                        attributeList.add(favoriteDatabase.getProductAttribute(attributeIds.get(i)));
                                    }
                                } else {
                                    if (!defaultAttributes.equals("")) {
                                        String strings = defaultAttributes.replace("[", "").replace("]", "");
                                        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(strings.split(",")));
                                        for (int a = 0; a < myList.size(); a++) {
                                            if (favoriteDatabase.getProductAttribute(attributeIds.get(i)).getAttributeName().equals(myList.get(a).trim())) {

                                                attributeList.add(favoriteDatabase.getProductAttribute(attributeIds.get(i)));
                                                showAttributes = true;
                                            }
                                        }
                                    } else {
                                        showAttributes = true;
                                        attributeList.add(favoriteDatabase.getProductAttribute(attributeIds.get(i)));
                                    }
                                }
                            } else {
                                attributeList.add(favoriteDatabase.getProductAttribute(attributeIds.get(i)));
                            }
                        }
                    }
                    // The filtered list stored here is what setupAttributes reads through
                    // getEntries.
                    product.setEntries(attributeList);
                }
                populateSafely();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Uses its own SheetSyncManager and deletes the favorite row for the code when one exists. An
     * empty code skips the step, and exceptions are printed so the delete cascade continues.
     */
    private void removeFavoriteFromDb() {
        try {
            SheetSyncManager sheetSyncManager = new SheetSyncManager(getActivity());
            if (!productCode.equals("")) {
                if (sheetSyncManager.isFavoriteProduct(productCode)) {
                    sheetSyncManager.deleteFavoriteById(sheetSyncManager.getFavoriteId(productCode));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the product-language rows for the code when productLanguageExists reports any;
     * errors are printed so later cascade steps still run.
     */
    private void deleteProductStockIfAny() {
        try {
            if (!productCode.equals("")) {
                if (wishlistDatabase.productLanguageExists(productCode)) {
                    wishlistDatabase.deleteProductLanguage(productCode);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the commission rows tied to the product code when commissionCodeExists reports any.
     */
    private void deleteRelatedData() {
        try {
            if (!productCode.equals("")) {
                if (wishlistDatabase.commissionCodeExists(productCode)) {
                    wishlistDatabase.deleteCommissionByProductCode(productCode);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the inventory id by product name and code and deletes that inventory item when it
     * exists.
     */
    private void deleteWishlistEntry() {
        try {
            if (!productCode.equals("")) {
                if (wishlistDatabase.existsProductByCodeAndName(productName, productCode)) {
                    int inventoryId = wishlistDatabase.getInventoryIdByNameAndCode(productName, productCode);
                    wishlistDatabase.deleteInventoryItem(Integer.valueOf(inventoryId));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs a deletion through productRemover.deleteProductCategory with the code and category name, and
     * logs the value it returns.
     */
    private void logProductDelete() {
        try {
            if (!productCode.equals("")) {
                Log.d("detailproduct", "delete" + productRemover.deleteProductCategory(productCode, categoryName));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the icon first, so the next tap on the button takes the add path in onClick, then
     * removes the favorite and clears its flag.
     */
    private void removeFavorite() {
        isFavorite = false;
        favoriteButton.setBackground(getResources().getDrawable(R.drawable.favourites_0));
        favoriteDatabase.removeFavorite(productCode);
        favoriteDatabase.insertRow(false, productCode);
        Toast.makeText(getActivity(), getResources().getString(R.string.remove_wishlist), Toast.LENGTH_SHORT).show();
        Analytics.getInstance().trackEvent("Products", "Favorite UnSet", "Product Detail", 1L);
    }

    /**
     * Logs the number of tier-price rows stored under the product code.
     */
    private void logTierRow(String productCode) {
        Log.d("tierRow", "aa_productDetail= " + favoriteDatabase.countTierRows(productCode));
    }

    /**
     * Returns the builder itself; the caller's show() creates and shows the dialog. It is not
     * cancelable, and the removal runs only from the OK button.
     */
    private AlertDialog.Builder createRemoveFavoriteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setMessage(getResources().getString(R.string.remove_product_from_wishlist));
        builder.setNegativeButton(getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.ok_heading), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeFavorite();
                dialog.dismiss();
            }
        });
        builder.create();
        builder.setCancelable(false);
        return builder;
    }

    /**
     * The parameter is the product id passed by onClick. The cascade runs only when deleteProduct
     * reports exactly one row. It removes the attributes, language rows, commission rows,
     * inventory item, favorite and repository record in that order. Each step catches its own
     * errors, so one failure does not stop the rest.
     */
    private AlertDialog createDeleteDialog(final Integer distributorId) {

        AlertDialog build = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        int deletedRow = wishlistDatabase.deleteProduct(distributorId);
                        // Any other row count shows the failure toast, and none of the related
                        // data is deleted.
                        if (deletedRow == 1) {
                            ProductListFragment.isSorted = false; // a sorted list's snapshot still holds the product
                            if (attributeList != null && attributeList.size() > 0) {
                                favoriteDatabase.countAttributeValues(attributeList);
                            }
                            logTierRow(productCode);
                            deleteProductStockIfAny();
                            deleteRelatedData();
                            deleteWishlistEntry();
                            removeFavoriteFromDb();
                            logProductDelete();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.product_deleted), Toast.LENGTH_LONG).show();
                            getActivity().getSupportFragmentManager().popBackStack();

                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Neither the back key nor an outside tap dismisses it; only the two buttons close it.
        build.setCancelable(false);
        build.setCanceledOnTouchOutside(false);
        return build;
    }

}
