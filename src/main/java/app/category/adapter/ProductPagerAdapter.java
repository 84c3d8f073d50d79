/*
 * Binds a list of product records to ViewPager pages, one page per product. Each page shows code,
 * name, price, weight and stock rows according to the current session's settings, plus an image
 * pager with thumbnails built from the product's entries. instantiateItem inflates a page, points
 * the shared view fields at it through bindViews, fills it in bindProduct, then wires the
 * view-more and share buttons. Share actions build a text summary, a list of image URIs, or both,
 * and pass them to other apps through send intents. The view fields are assigned only in
 * bindViews, so they always refer to the most recently instantiated page.
 */
package app.category.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.catalog.adapter.ProductImageAdapter;
import app.catalog.adapter.ProductImagePagerAdapter;
import app.data.DataGateway;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.order.shipping.KeyValueEntry;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageSlidingIndicator.ImageSpringIndicator;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

/**
 * The hosting ViewPager creates and removes pages through instantiateItem and destroyItem, and
 * getCount decides how many pages exist.
 */
public class ProductPagerAdapter extends PagerAdapter implements CategoryDetailContract {

    /**
     * loadProduct overwrites categoryName and shortName for each page it binds. shortName is later
     * handed to the image pager adapter, so it must be set before setupImagePager runs.
     */
    private String categoryName = "", stockText, shortName = "";
    private Context context;
    /**
     * bindViews reassigns these view references on every instantiateItem call. They therefore
     * point at the page inflated last, which is not necessarily the page on screen.
     */
    private TextView nameValue, codeValue, weightValue, priceValue, inventoryValue;
    private LinearLayout priceLayout, weightLayout, codeLayout, productNameLayout, productImageLayout,
            inventoryLayout;
    private LayoutInflater inflater;
    /**
     * The list is held by reference and positions index straight into it. After changing it, the
     * owner must call notifyDataSetChanged so that getCount and the pages match.
     */
    private ArrayList<AccountProfile> products;
    private DataGateway currencyManager;
    private CatalogDatabaseHelper stockCalculator;
    private ImageDialogHelper imageUriCreator;
    private CardView detailCard, imagesCard;
    private Button viewMoreButton;
    public ViewPager imagePager;
    private RecyclerView thumbnailRecycler;
    /**
     * Passed as the screen name to analytics and to both image adapters.
     */
    private String screenTag = "FragmentCategoryDetail";
    private ImageView shareButton,imageUrlView;

    /**
     * Creates the currency, stock and image-cache helpers once, and every page shares them. The
     * given context also serves for resources and for starting share activities.
     */
    public ProductPagerAdapter(Context context, ArrayList<AccountProfile> products) {
        this.context = context;
        this.products = products;
        inflater = LayoutInflater.from(context);
        currencyManager = new DataGateway(context);
        stockCalculator = new CatalogDatabaseHelper(context);
        imageUriCreator = new ImageDialogHelper();

    }

    /**
     * Packs each field of the product at position into a bundle under the keys the detail screen
     * reads, with flag "update", then opens that screen through AppUtils.
     */
    private void openProductDetail(int position) {
        Bundle rBun = new Bundle();
        String code = products.get(position).getSuffix();
        rBun.putString("flag", "update");
        rBun.putInt("position", position);
        rBun.putInt("id", products.get(position).getVersion());
        rBun.putString("short_name", products.get(position).getLabel());
        rBun.putString("category_name", products.get(position).getName());
        rBun.putFloat("weight", products.get(position).getRating());
        rBun.putInt("sort_order", products.get(position).getCount());
        rBun.putFloat("default_rate", products.get(position).getMargin());
        rBun.putString("alise", products.get(position).getFooter());
        rBun.putString("code", products.get(position).getSuffix());
        rBun.putFloat("volume", products.get(position).getScale());
        rBun.putString("unitOfMeasurement", products.get(position).getTitle());
        rBun.putString("other_unitMeasurement", products.get(position).getAlias2());
        rBun.putFloat("special_price", products.get(position).getWeight());
        rBun.putString("product_type", products.get(position).getDescription());
        SheetSyncManager catalogFiles = new SheetSyncManager(context);
        // The barcode is not read from the product record; it is looked up by the product's code
        // through SheetSyncManager.
        String barcode = catalogFiles.getBarcode(code);
        // Prefixing with "" turns a null barcode into the text "null" in the log.
        Log.d("Barcode", "" + barcode);
        rBun.putString("barcode", barcode);
        AppUtils appUtils = new AppUtils(context);
        appUtils.openScreen("Product Detail", rBun);
    }

    /**
     * Builds one "label: value" line per filled-in field, each ending in a newline, and skips null
     * or empty fields. A product with only name "Pen" and code "P1" gives "<name heading>:
     * Pen\n<code heading>: P1\n". Labels come from string resources, so they follow the device
     * language.
     */
    private String buildShareText(int position) {
        String shareText = "";
        if (products.get(position).getLabel() != null && !products.get(position).getLabel().equals("")) {
            String shortName = products.get(position).getLabel();
            shareText = shareText + context.getString(R.string.product_name_head) + ": " + shortName + "\n";
        }

        if (products.get(position).getSuffix() != null && !products.get(position).getSuffix().equals("")) {
            String code = products.get(position).getSuffix();
            shareText = shareText + context.getString(R.string.code) + ": " + code + "\n";
        }

        if (products.get(position).getFooter() != null && !products.get(position).getFooter().equals("")) {
            String alias = products.get(position).getFooter();
            shareText = shareText + context.getString(R.string.alias) + ": " + alias + "\n";
        }

        if (products.get(position).getAlias() != null && !products.get(position).getAlias().equals("")) {
            Integer sortOrder = products.get(position).getCount();
            shareText = shareText + context.getString(R.string.sort_order) + ": " + sortOrder + "\n";
        }

        // Only a null rating leaves the weight line out; any number, including 0.0, is written
        // here.
        if (products.get(position).getRating() != null && !products.get(position).getRating().equals("")) {
            Float weight = products.get(position).getRating();
            shareText = shareText + context.getString(R.string.weight_in_kg) + ": " + weight + "\n";
        }
        if (products.get(position).getTitle() != null && !products.get(position).getTitle().equals("")) {
            String uom = products.get(position).getTitle();
            shareText = shareText + context.getString(R.string.unit_of_measuremnet) + ": " + uom + "\n";
        }
        if (products.get(position).getAlias2() != null && !products.get(position).getAlias2().equals("")) {
            String otherUOM = products.get(position).getAlias2();
            shareText = shareText + context.getString(R.string.other_uom_hint) + ": " + otherUOM + "\n";
        }

        // The low-stock line depends on the code, and the quantity is looked up by code and short
        // name together. As in the other share texts, "0.0" (none set) is left out and 5.0 reads 5.
        if (products.get(position).getSuffix() != null && !products.get(position).getSuffix().equals("")) {
            String code = products.get(position).getSuffix();
            String shortName = products.get(position).getLabel();
            // DecimalFormat adds grouping as well, so 1234.5 becomes "1,234.5" in an English
            // locale.
            String lowStock = String.valueOf(stockCalculator.getLowStockQty(code, shortName));
            if (!lowStock.equals("0.0"))
                shareText = shareText + context.getString(R.string.min_qty_visibility) + ": " + new DecimalFormat().format(Double.valueOf(lowStock)) + "\n";
        }
        return shareText;
    }

    /**
     * Sends the summary as plain text through ACTION_SEND with no chooser. If no app handles it,
     * startActivity throws ActivityNotFoundException, which the dialog's handler catches and
     * prints.
     */
    private void shareAsText(int position) {
        String shareText = buildShareText(position);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

    /**
     * Copies the product's fields into locals. Only shortName and categoryName are stored in
     * fields, and setupImagePager later passes shortName on.
     */
    private void loadProduct(int position) {
        int productId = products.get(position).getVersion();
        shortName = products.get(position).getLabel();
        categoryName = products.get(position).getName();
        String aliase = products.get(position).getFooter();
        String code = products.get(position).getSuffix();
        String unitOfMeasurement = products.get(position).getTitle();
        String other_uom = products.get(position).getAlias2();
        Float defaultPrice = products.get(position).getMargin();
        Float weight = products.get(position).getRating();
        Integer stockAlertQty = products.get(position).getCount();
        Float itemsPerBox = products.get(position).getScale();
        Float itemsPerString = products.get(position).getWeight();
        String barcode = products.get(position).getDescription();
    }

    /**
     * Returns one URI per entry, in entry order, leaving out a remote image that could not be
     * cached. Entries whose name contains "http" count as remote; all others are local file paths.
     */
    private ArrayList<Uri> getShareImageUris(int position) {
        ArrayList<String> imageFilePaths = new ArrayList<String>();
        ArrayList<Uri> uris = new ArrayList<Uri>();

        for (int i = 0; products.get(position).getEntries().size() > i; i++) {
            if (products.get(position).getEntries().get(i).getAttributeName().contains("http")) {
                // Remote images are loaded on a worker thread (Picasso refuses a blocking load on the
                // main thread), waited for, and then cached as a local file
                RequestCreator requestCreator = Picasso.get().load(products.get(position).getEntries().get(i).getAttributeName());
                requestCreator.placeholder(R.drawable.no_image_not_available_sorry);
                // The calling thread still waits at get() until the download ends. A failed load
                // is printed and leaves bitmap null.
                FutureTask<Bitmap> imageLoad = new FutureTask<Bitmap>(requestCreator::get);
                new Thread(imageLoad).start();
                Bitmap bitmap = null;
                try {
                    bitmap = imageLoad.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null bitmap, or a null URI from the cache helper, drops this entry instead of
                // adding null to the share list.
                Uri cached = bitmap == null ? null : imageUriCreator.saveBitmapToCache(context,bitmap);
                if (cached != null) uris.add(cached);

            } else {
                String filePath = products.get(position).getEntries().get(i).getAttributeName();
                imageFilePaths.add(filePath);
                File file = new File(filePath);
                // FileProvider maps only files under the roots configured for this authority. A
                // path outside them makes getUriForFile throw IllegalArgumentException, which ends
                // the whole method and reaches the caller's catch.
                Uri uri = FileProvider.getUriForFile(context, "com.elveren.advance_product_catalog", file);
                uris.add(uri);
            }
        }
        return uris;
    }

    @Override
    public int getCount() {
        // One page per product; an empty list gives an empty pager.
        return products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated root view itself, so identity
        // decides ownership. The cast requires that root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container explicitly with addView
        // below.
        View itemView = inflater.inflate(R.layout.adapter_product_by_category, container, false);
        // Order matters: bindViews must run first so that bindProduct and the listeners below use
        // this page's views, because a later instantiateItem call repoints the fields.
        bindViews(itemView);
        bindProduct(position, itemView);
        container.addView(itemView);
        // The listeners capture position, so each page acts on its own product even after the
        // shared fields move on to another page.
        viewMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProductDetail(position);
                // Tracked after the screen is opened, with the tapped product's category name.
                Analytics.getInstance().trackEvent("Category", "View (" + products.get(position).getName() + ")", screenTag, 1);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog(position);
            }

            private void showShareDialog(int position) {
                // The dialog is built on MainActivity.instance rather than the adapter's context,
                // so that activity must be alive when the share button is tapped.
                final Dialog dialog = new Dialog(MainActivity.instance);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_share);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to
                // the content.
                dialog.getWindow().setLayout(-1, -2);
                // The shared dialog layout is reused. The button with id share_as_text is
                // relabelled as image only, share_as_pdf as text only and share_as_excel as image
                // with text. The spreadsheet and print options are hidden.
                final RadioButton imageOnly = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_text);
                imageOnly.setText(context.getString(R.string.share_image));
                final RadioButton textOnly = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_pdf);
                textOnly.setText(context.getString(R.string.share_as_text));
                final RadioButton imageWithText = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_excel);
                imageWithText.setText(context.getString(R.string.share_image_with_text));
                AppCompatRadioButton spreadsheetOption = dialog.findViewById(R.id.upload_spreadsheet);
                spreadsheetOption.setVisibility(View.GONE);
                AppCompatRadioButton printOrder = dialog.findViewById(R.id.PrintOrder);
                printOrder.setVisibility(View.GONE);
                Button cancel = (Button) dialog.findViewById(R.id.close_share);

                imageOnly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // This click handler waits while remote images download. Any failure,
                            // including a FileProvider error, is printed, and the dialog still
                            // closes.
                            ArrayList<Uri> uris = getShareImageUris(position);
                            Intent imagesIntent = new Intent();
                            imagesIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            imagesIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            imagesIntent.setType("image/*");
                            // Among the three options, only image-only sharing wraps its intent in
                            // a chooser.
                            context.startActivity(Intent.createChooser(imagesIntent, "Share images to.."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                textOnly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            shareAsText(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                imageWithText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String shareText = buildShareText(position);
                            ArrayList<Uri> uris = getShareImageUris(position);
                            try {
                                // Text and images go into one ACTION_SEND_MULTIPLE intent typed
                                // text/html, with an empty recipient list. With no chooser, a
                                // missing handler raises ActivityNotFoundException, which is shown
                                // to the user as a toast.
                                Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                email.setType("text/html");
                                email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                                email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                email.putExtra(Intent.EXTRA_TEXT, shareText);
                                context.startActivity(email);
                            } catch (
                                    ActivityNotFoundException e) {
                                Toast.makeText(context, context.getString(R.string.no_application_avaliable), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each option dismisses the dialog after its action, whether that action
                        // succeeded or not.
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        return itemView;
    }

    /**
     * Fills the current page's views for one product. Each row is shown only when its value is
     * present and its setting in the current session is on. It then builds the image list for the
     * pager and the thumbnails.
     */
    private void bindProduct(int position, View itemView) {
        DataFacade dataFacade = new DataFacade(MainActivity.instance);
        ConfigRecord configRecord = dataFacade.getCurrentSession();
        // Must run before setupImagePager, which reads the shortName this call sets.
        loadProduct(position);
        // The quantity is looked up by code and short name together and turned into text, so zero
        // reads "0.0". A new helper is created here rather than reusing stockCalculator.
        stockText = String.valueOf(new CatalogDatabaseHelper(context).getInventoryQuantity(products.get(position).getSuffix(), products.get(position).getLabel()));
        if (products.get(position).getSuffix() != null && !products.get(position).getSuffix().equals("") && configRecord.isCatalogCodeEnabled()) {
            codeValue.setText(products.get(position).getSuffix());
            codeLayout.setVisibility(View.VISIBLE);
        } else {
            codeValue.setText("");
            codeLayout.setVisibility(View.GONE);
        }
        if (configRecord.isInventoryEnabled()) {
            // Any quantity text other than empty or "0.0" counts as in stock. For example, 3.0
            // shows the in-stock label, and stockText is reformatted to "3".
            if (stockText != null && !stockText.equals("") && !stockText.equals("0.0")) {
                inventoryValue.setText(R.string.stock_in_status);
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
                stockText = decimalFormat.format(Double.valueOf(stockText));
            } else if (stockText != null && !stockText.equals("") && !stockText.equals("0.0")) {
                inventoryValue.setText("");
            } else {
                inventoryValue.setText(R.string.stock_out_status);
                inventoryValue.setVisibility(View.GONE);
                inventoryValue.setVisibility(View.VISIBLE);
            }
        } else {
            // With inventory off, the whole row is hidden whatever the quantity.
            inventoryLayout.setVisibility(View.GONE);
        }
        if (products.get(position).getLabel() != null && !products.get(position).getLabel().equals("") && configRecord.isEnabled()) {
            nameValue.setText(products.get(position).getLabel());
            productNameLayout.setVisibility(View.VISIBLE);
        } else {
            nameValue.setText("");
            productNameLayout.setVisibility(View.GONE);
        }

        // Price uses two fixed decimals after the currency symbol from settings, so 12.5 shows as
        // the symbol followed by "12.50".
        if (products.get(position).getMargin() != null && !products.get(position).getMargin().equals("") && configRecord.isPriceEnabled()) {
            String rate = null;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            rate = decimalFormat.format(products.get(position).getMargin());
            priceValue.setText(currencyManager.getSettings().getCurrencySymbol() + rate);
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            priceValue.setText("");
            priceLayout.setVisibility(View.GONE);
        }
        // A null rating is treated like zero and the weight row is hidden.
        if (products.get(position).getRating() != null && products.get(position).getRating() != 0 && configRecord.isWeightEnabled()) {
            weightValue.setText(products.get(position).getRating().toString());
            weightLayout.setVisibility(View.VISIBLE);
        } else {
            weightValue.setText(Double.valueOf(0).toString());
            weightLayout.setVisibility(View.GONE);
        }

        // The details card is hidden only when all five display settings are off; otherwise its
        // visibility comes from the layout.
        if (!configRecord.isInventoryEnabled() && !configRecord.isEnabled() && !configRecord.isPriceEnabled() &&
                !configRecord.isWeightEnabled() && !configRecord.isCatalogCodeEnabled()) {
            detailCard.setVisibility(View.GONE);
        }
        // Each entry becomes a KeyValueEntry whose tag is the attribute name (the image path or
        // URL that getShareImageUris also reads), whose key is the previous value and whose value
        // is the attribute value. The same list feeds both the pager and the thumbnails.
        ArrayList<KeyValueEntry> keyValuePairs = new ArrayList<>();
        for (int j = 0; j < products.get(position).getEntries().size(); j++) {
            KeyValueEntry keyValuePair = new KeyValueEntry();
            keyValuePair.setTag(products.get(position).getEntries().get(j).getAttributeName());
            keyValuePair.setKey(products.get(position).getEntries().get(j).getPreviousValue());
            keyValuePair.setValue(products.get(position).getEntries().get(j).getAttributeValue());
            keyValuePairs.add(keyValuePair);
        }
        setupImagePager(itemView, keyValuePairs);
        setupThumbnails(keyValuePairs);

    }

    /**
     * Must be called on a freshly inflated page before anything reads the view fields. An id
     * missing from the layout leaves its field null, and later calls on it fail.
     */
    private void bindViews(View itemView) {
        nameValue = (TextView) itemView.findViewById(R.id.tv_name_value);
        codeValue = (TextView) itemView.findViewById(R.id.tv_code_value);
        weightValue = (TextView) itemView.findViewById(R.id.tv_weight_value);
        priceValue = (TextView) itemView.findViewById(R.id.tv_price_value);
        inventoryValue = (TextView) itemView.findViewById(R.id.tv_inventory_value);
        priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price_layout);
        weightLayout = (LinearLayout) itemView.findViewById(R.id.ll_weight_layout);
        codeLayout = (LinearLayout) itemView.findViewById(R.id.ll_code_layout);
        productNameLayout = (LinearLayout) itemView.findViewById(R.id.ll_product_name_layout);
        inventoryLayout = (LinearLayout) itemView.findViewById(R.id.ll_inventory_layout);
        viewMoreButton = (Button) itemView.findViewById(R.id.btn_View_more_Detail);
        imagesCard = (CardView) itemView.findViewById(R.id.cv_prod_detail_images);
        detailCard = (CardView) itemView.findViewById(R.id.cv_product_detail);
        imagePager = (ViewPager) itemView.findViewById(R.id.vp_prod_image);
        productImageLayout = (LinearLayout) itemView.findViewById(R.id.llProductImage);
        thumbnailRecycler = (RecyclerView) itemView.findViewById(R.id.rv_product_image_thumbnail);
        shareButton = (ImageView) itemView.findViewById(R.id.share_product_by_category);
        imageUrlView = (ImageView) itemView.findViewById(R.id.img_url);
    }

    /**
     * Shows the same images as a horizontal strip. The thumbnail adapter is given the image
     * ViewPager that bindViews set last.
     */
    private void setupThumbnails(
            ArrayList<KeyValueEntry> keyValuePairs) {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                context, RecyclerView.HORIZONTAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        thumbnailRecycler.setLayoutManager(mLayoutManager);
        thumbnailRecycler.setHasFixedSize(true);
        ProductImageAdapter imageAdapter = new ProductImageAdapter(
                context, keyValuePairs, "FragmentCategoryDetail", imagePager, screenTag);
        thumbnailRecycler.setAdapter(imageAdapter);
    }

    /**
     * With at least one image, the card, pager and image block are shown and given an adapter
     * carrying the product's short name; with none, they are hidden. The indicator is attached to
     * the pager in both cases. Any exception, such as a missing indicator view, is printed and
     * leaves the page without working images.
     */
    private void setupImagePager(View rootView,
                                 ArrayList<KeyValueEntry> keyValuePairs) {
        try {
            if (keyValuePairs != null && keyValuePairs.size() > 0) {
                imagesCard.setVisibility(View.VISIBLE);
                imagePager.setVisibility(View.VISIBLE);
                productImageLayout.setVisibility(View.VISIBLE);
                ProductImagePagerAdapter imageAdapter = new ProductImagePagerAdapter(
                        context, keyValuePairs, shortName, screenTag);
                imagePager.setAdapter(imageAdapter);
            } else {
                imagesCard.setVisibility(View.GONE);
                imagePager.setVisibility(View.GONE);
                productImageLayout.setVisibility(View.GONE);
            }
            ImageSpringIndicator mSpringIndicator = rootView.findViewById(R.id.swipe_image_indicator);
            mSpringIndicator.setViewPager(imagePager);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view returned by instantiateItem. The helper objects and field
        // references are left as they are.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Delegates to PagerAdapter, which returns null, so pages have no titles.
        return super.getPageTitle(position);
    }
}
