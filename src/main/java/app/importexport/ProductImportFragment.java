package app.importexport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import app.broker.data2.BrokerRepository;
import app.broker.model.BrokerRecord;
import app.cart.storage.CartPreferences;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.Group;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.OptionItem;
import app.catalog.repository.CatalogRepository;
import app.customer.sync.CustomerSyncManager;
import app.data.cache.model.Listing;
import app.model.failed.FailedEntry;
import app.sheets.sync2.SheetSyncManager;
import app.ui.failed.FailedEntryAdapter;
import app.data.DataGateway;
import app.data2.DataSourceHolder;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model2.Category;
import app.faq.model.FaqItem;
import app.order.model.OrderItem;
import app.order.shipping.AccountProfile;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParserException;
import app.catalog.model.CategoryInfo;
import app.catalog.model.Product;
import app.order.shipping.ItemRecord;
import app.stock.manager.model.InvoiceItem;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import java.util.Collections;
import java.util.Comparator;
import app.order.shipping.ScoreRecord;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import app.data.cache.model.Profile;
import app.catalog.model.ProductInfo;
import java.math.BigDecimal;
import rx.subscriptions.CompositeSubscription;

/**
 * All import state lives in instance fields: the passed row lists, the shared errors list, the
 * current sync managers and the scratch objects buildOrders fills across rows. The progress dialog
 * is the only static member and is shared by every instance.
 */
public class ProductImportFragment extends Fragment {

    /**
     * Set in importRows from each built order's content value and joined with its index in the
     * already-exists message, so prefix "SO-" and index 12 give "#SO-12".
     */
    String orderPrefix = "";
    String productPrefix = "";
    String customerPrefix = "";
    String fileName2;
    String fileName;
    String languageType;
    String customerType;
    int selectedPosition;
    Integer orderId;
    Integer itemId;
    /**
     * Receives orderImporter.isValidKeyId for each built order in importRows. A false value lets
     * the order be saved through buildProductPayload, and a true value files an already-exists
     * entry instead.
     */
    Boolean isNewOrder = true;
    /**
     * Copied from the "flag" argument. launchImportByFlag dispatches on it, and the value
     * "customerProduct" switches most result methods from reporting into seeding the next sample
     * table. It must be non-null once readArguments runs, because every branch calls equals on it.
     */
    String importType;
    /**
     * Product rows for the "isProductImport" flag. readArguments replaces this list with the
     * "productImportList" argument, which is null when that key is absent.
     */
    ArrayList<String[]> rows = new ArrayList<>();
    /**
     * Order rows for the "isOrderImport" flag, replaced from the "orderListdata" argument and
     * validated by importRows.
     */
    ArrayList<String[]> orderListdata = new ArrayList<String[]>();
    /**
     * Four-column stock rows for the "isInventoryImport" flag, replaced from the
     * "inventoryListdata" argument and validated by the two-argument validateRows.
     */
    ArrayList<String[]> inventoryListdata = new ArrayList<String[]>();
    /**
     * Customer rows for the "isCustomerImport" flag, replaced from the "customerListdata" argument
     * and passed to importRows2.
     */
    ArrayList<String[]> customerListdata = new ArrayList<String[]>();
    /**
     * Static, so the dialog built by initProgressDialog outlives a single fragment instance.
     * loadSampleData shows it and the result methods hide it, so initProgressDialog must run
     * before any of them.
     */
    public static ProgressDialog progressDialog;
    Attachment attachment;
    OptionItem optionItem;
    DisplayStyle displayStyle;
    ArrayList<DisplayStyle> displayStyles;
    ArrayList<OptionItem> optionItems;
    ArrayList<MediaItem> mediaItems;
    ArrayList<Group> groups;
    ArrayList<MediaMetadata> mediaMetadataList;
    ArrayList<BannerText> bannerTexts;
    ArrayList<CatalogNode> catalogNodes;
    BannerText bannerText;
    Group group;
    CatalogNode catalogNode;
    MediaItem mediaItem;
    MediaItem selectedMediaItem;
    /**
     * Database helper created in onCreateView. Its table counts decide which sample file
     * loadSampleData parses and whether an import takes the first-time path or the update path.
     * Several methods build it again when null before counting.
     */
    CatalogDatabaseHelper settings;
    AppUtils appUtils;
    /**
     * SheetSyncManager shared by the product, language, tier, attribute and commission paths.
     * submitProducts, submitProductRows, startProductImport, startAttributeImport,
     * startCommissionImport and importProductStream reuse a non-null instance, while
     * checkDuplicatesAndImport, startBaseProductImport and buildOrders replace it, so the lists
     * set on it belong to whichever path set them last.
     */
    SheetSyncManager importer;
    /**
     * Failed entries gathered by the validators in this fragment. Created in onCreateView and only
     * appended to here; many result methods list this field even when a different list was passed
     * to them.
     */
    private ArrayList<FailedEntry> errors;
    /**
     * Order sheet manager: created in initViews and replaced in importOrderStream with one bound
     * to dataHolder. importRows uses it to check order numbers and save orders, and buildOrders
     * reads its customer record to number store entries.
     */
    private OrderSheetManager orderImporter;
    CartPreferences configStore;
    CustomerSyncManager customerSyncManager;
    /**
     * Category store, used only by saveInventoryItems to look up an image and add the three sample
     * categories.
     */
    private CatalogRepository inventoryStore;
    /**
     * Vendor repository. loadSampleData syncs it for id 1 and seeds the sample suppliers when it
     * has no rows; showResult reads its count in customerProduct mode.
     */
    private VendorRepository dataSource;
    /**
     * Inflated in onCreateView; initViews finds the failure-list views inside it.
     */
    View rootView;

    /**
     * Checks the picked file's name and extension, then streams it to importPartyStream with
     * processForParty, which onActivityResult sets to "party" or "customer_additional_attributes".
     * A name with a space only shows a toast and keeps the screen open. A wrong extension, or any
     * exception in the try, shows the CSV-format toast and pops the back stack.
     */
    private void readProductCsv(Intent returnIntent, String processForParty) {

        String path = returnIntent.getData().getPath();
        try {
            String id = path;
            // Keeps only the part after the first colon, so "/document/primary:Download/items.csv"
            // becomes "Download/items.csv", and "a:b:c" yields just "b".
            if (path.contains(":")) {
                id = path.split(":")[1];
            }
            // The File is used only to read the name and the extension. The read itself goes
            // through the content resolver with the original URI, so no file has to exist at this
            // path.
            final File file = new File(id);
            final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
            final String fileName = file.getName();
            Log.d("fileName", "" + fileName);
            // The space test runs before the extension test, so "my list.csv" gets the space
            // message instead of the CSV-format one and the fragment stays open. The extension
            // test uses case-sensitive equals against "csv".
            if (fileName.contains(" ")) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_contain_space), Toast.LENGTH_LONG).show();
            } else if (!fileExtension.equals("csv")) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Uri uri = returnIntent.getData();
                // The stream is opened through the content resolver from the picked URI and passed
                // on open; this method does not close it.
                InputStream is = MainActivity.instance.getContentResolver().openInputStream(uri);
                Log.d("is:::", "" + is);
                importPartyStream(is, processForParty);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Runs the same name and extension checks as readProductCsv, then hands the stream to
     * importOrderStream. onActivityResult passes "order" here for request code 9.
     */
    private void readOrderCsv(Intent returnIntent, String processForParty) {
        String path = returnIntent.getData().getPath();
        try {
            String id = path;
            if (path.contains(":")) {
                id = path.split(":")[1];
            }
            final File file = new File(id);
            final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
            final String fileName = file.getName();
            Log.d("fileName", "" + fileName);
            if (fileName.contains(" ")) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_contain_space), Toast.LENGTH_LONG).show();
            } else if (!fileExtension.equals("csv")) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Uri uri = returnIntent.getData();
                InputStream is = MainActivity.instance.getContentResolver().openInputStream(uri);
                Log.d("is:::", "" + is);
                importOrderStream(is, processForParty);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Runs the same checks as readProductCsv but sends the stream to importProductStream, where
     * the type string picks the sheet loader. onActivityResult passes base_product,
     * language_product, commission_product, inventory_product, product_additional_attributes or
     * tier_price.
     */
    private void readCustomerCsv(Intent returnIntent, String processForParty) {
        String path = returnIntent.getData().getPath();
        try {
            String id = path;
            if (path.contains(":")) {
                id = path.split(":")[1];
            }
            final File file = new File(id);
            final String fileName = file.getName();
            Log.d("fileName", "" + fileName);
            final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
            Log.d("extension", "" + fileExtension);
            if (fileName.contains(" ")) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_contain_space), Toast.LENGTH_LONG).show();
            } else if (!fileExtension.equals("csv")) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Uri uri = returnIntent.getData();
                InputStream is = MainActivity.instance.getContentResolver().openInputStream(uri);

                Log.d("is:::", "" + is);
                importProductStream(is, processForParty);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Maps importType to an action. File flags set the action bar title and open a picker whose
     * request code onActivityResult maps back: product 1, party 2, languageProduct 3, commission
     * 4, inventory_product 5, customer_additional_attributes 6, product_additional_attributes 7,
     * tier_price 8, order 9. The "is...Import" flags validate rows already passed in the arguments
     * with source "fromDrive", customerProduct starts sample seeding, and an unknown flag does
     * nothing.
     */
    private void launchImportByFlag() {
        // launch import based on flag
        if (importType.equals("product")) {
            // Turns home-as-up off and keeps the home icon and the title shown; each file branch
            // repeats this setup with its own title string.
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_product_name));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("customerProduct")) {
            // No picker here: sample XML from the raw resources is parsed and saved, one table per
            // call.
            loadSampleData();
        } else if (importType.equals("languageProduct")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(getString(R.string.import_languages));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_languages));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("inventory_product")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(getString(R.string.import_inventory));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_inventory));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("tier_price")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(getString(R.string.import_tier_price));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_tier_price));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("commission")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(getString(R.string.import_commissions));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_commissions));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("customer_additional_attributes")) {

            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(getString(R.string.import_customer_attributes));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_customer_attributes));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("product_additional_attributes")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(getString(R.string.import_product_attributes));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_product_attributes));


            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 7);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("order")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(getString(R.string.import_order_name));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_order_name));


            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 9);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("isProductImport")) {
            Log.d("aa_listdatanew", "" + rows);
            // The rows arrive already read, so product validation starts at once with source
            // "fromDrive".
            validateProducts(rows, "fromDrive");
        } else if (importType.equals("isOrderImport")) {
            Log.d("aa_orderListdatanew", "FetchData= " + orderListdata);
            // Order rows go to importRows. With "fromDrive" the first row is still treated as the
            // header and only resets the order-building state.
            importRows(orderListdata, "fromDrive");
        } else if (importType.equals("isCustomerImport")) {

            Log.d("customerListdata", "FetchData= " + customerListdata);
            // Customer rows go to importRows2, which pairs them with labels through
            // CustomerSyncManager before saving.
            importRows2(customerListdata, "fromDrive");
        } else if (importType.equals("isInventoryImport")) {
            Log.d("inventoryListdata", "FetchData= " + inventoryListdata);
            // The two-argument validateRows checks these as four-column stock rows. With
            // "fromDrive" its header row is not skipped by index and is left out only by failing
            // the numeric test.
            validateRows(inventoryListdata, "fromDrive");
        } else if (importType.equals("party")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(getString(R.string.import_customer_names));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_customer_names));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the file keys, the flag and the four row lists out of the arguments, then starts the
     * import. Without arguments nothing launches and the screen stays empty. A missing row-list
     * key sets that field to null, because getSerializable returns null for an absent key.
     */
    private void readArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            fileName = bundle.getString("key");
            fileName2 = bundle.getString("orderKey");
            importType = bundle.getString("flag");
            Log.d("isProduct", "" + importType);
            Log.d("isProductImport", "" + fileName);
            Log.d("orderImportKey", "" + fileName2);
            // The cast needs an ArrayList; the element type is not checked here, so a wrong
            // element type shows up only when a row is read.
            rows = (ArrayList<String[]>) getArguments().getSerializable("productImportList");
            inventoryListdata = (ArrayList<String[]>) getArguments().getSerializable("inventoryListdata");
            customerListdata = (ArrayList<String[]>) getArguments().getSerializable("customerListdata");
            orderListdata = (ArrayList<String[]>) getArguments().getSerializable("orderListdata");


            Log.d("listdata", "" + rows);
            Log.d("aa_orderListdata", "getBundleData= " + orderListdata);
            if (bundle.containsKey("language_type")) {
                bundle.getString("language_type");
            }

            // Runs last so every field above is set before a branch reads it. The drive flags
            // validate, and may start the import, inside this call.
            launchImportByFlag();
        }
    }


    /**
     * orderImporter must exist before readArguments, because the "isOrderImport" flag reaches
     * importRows, which uses it, during onCreateView.
     */
    private void initViews() {
        orderImporter = new OrderSheetManager(getActivity());

        // contentLayout is the header shown when entries fail, errorContainer receives one
        // inflated view per FailedEntry, and emptyText is hidden when an import goes into an empty
        // table.
        contentLayout = rootView.findViewById(R.id.header_layout_error);
        errorContainer = rootView.findViewById(R.id.llduplicate);
        emptyText = rootView.findViewById(R.id.duplicateView);

    }


    LinearLayout contentLayout;
    LinearLayout errorContainer;
    TextView emptyText;
    /**
     * Inserts the four sample broker records from createSampleItems and logs the value returned by
     * insertBrokers. loadSampleData calls this only while the broker count is 0.
     */
    private void saveRowsToDatabase() {

        ArrayList<BrokerRecord> items = createSampleItems();
        BrokerRepository store = new BrokerRepository(getContext());
        store.setBrokers(items);
        Log.d("ab_rowId", "" + store.insertBrokers());
    }

    // Seeds the first empty table from the bundled sample resources, then the remaining sample data
    private void loadSampleData() {

        // Both managers are set up only for the counts tested below: customerSync with selected id
        // 1 and productImporter with product page 1.
        CustomerSyncManager customerSync = new CustomerSyncManager(MainActivity.instance);
        // All seven sample branches pass true as the first-run flag, so each table goes through
        // its first-time path.
        final boolean isFirstrun = true;
        customerSync.setSelectedId(1);
        SheetSyncManager productImporter = new SheetSyncManager(MainActivity.instance);
        productImporter.setProductPage(1);
        InputStream is = null;
        try {

            // One parser is created per call and fed one raw resource, so one call seeds at most
            // one of the seven tables. The next table is reached when a customerProduct result
            // method calls this method again.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser myParser = factory.newPullParser();
            // progressDialog is static and set by initProgressDialog in onCreateView; calling this
            // method before that has run would dereference null.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // The order of the tests fixes the seeding order: products, parties, customer
            // attributes, product attributes, language products, commissions, inventory. The first
            // empty table in that order is the one seeded.
            if (settings.countProducts() == 0) {
                is = getResources().openRawResource(R.raw.product_sample);
                // Namespace processing is off, so getName returns the raw tag text that the parse
                // methods match, for example "product".
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                // Empty lists are passed as the failed entries and sheet rows, because sample XML
                // has no spreadsheet rows behind it.
                submitProducts(parseProductList(myParser), isFirstrun, new ArrayList<>(), new ArrayList<String[]>());
            } else if (settings.countParties() == 0) {
                is = getResources().openRawResource(R.raw.sample_customer);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                startImport(parseCustomers(myParser), isFirstrun, new ArrayList<>(), new ArrayList<String[]>());

            } else if (customerSync.refreshHeadCount() == 0) {
                is = getResources().openRawResource(R.raw.sample_customer_attributes);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                runImport(parseCustomerAttributes(myParser), isFirstrun, new ArrayList<>(), new ArrayList<String[]>());


            } else if (productImporter.countImportedProducts() == 0) {
                is = getResources().openRawResource(R.raw.sample_product_attributes);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                startBaseProductImport(parseProductAttributes(myParser), isFirstrun, new ArrayList<>(), new ArrayList<String[]>());
            } else if (settings.getProductLanguageCount() == 0) {
                is = getResources().openRawResource(R.raw.sample_language_product);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                // The language, commission and inventory branches pass the shared errors list
                // instead of a fresh one, so failures from these runs join entries already
                // collected.
                submitProductRows(parseLanguageProducts(myParser), isFirstrun, errors, new ArrayList<String[]>());
            } else if (settings.getCommissionCount() == 0) {
                is = getResources().openRawResource(R.raw.sample_commission);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                startCommissionImport(parseCommissions(myParser), true, errors, new ArrayList<String[]>());
            } else if (settings.countInventoryItems() == 0) {
                is = getResources().openRawResource(R.raw.sample_inventory);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                startAttributeImport(parseStockProducts(myParser), true, errors, new ArrayList<String[]>());

            } else {
                // All seven tables hold data, so nothing is parsed and the dialog is hidden.
                progressDialog.hide();
            }
            // The steps below run on every call whatever branch ran above, each behind its own
            // empty check: vendors, brokers, FAQs, then categories while no tier prices exist.
            dataSource.syncFor(1);
            if (dataSource.countRows() == 0) {
                syncPendingItems();
            }
            if (new BrokerRepository(getContext()).getBrokerCount() == 0L) {
                saveRowsToDatabase();
            }
            if (settings.countFaqQuestions() == 0) {
                saveFaqs();
            }
            if (settings.getTierPriceCount() == 0) {
                // The tier-price count is the gate for seeding categories, so saveInventoryItems
                // runs on each call while that count is 0.
                saveInventoryItems();
            }

        } catch (Exception e) {
            // Any exception, such as a malformed number inside a sample tag, ends the remaining
            // steps of this call and is only logged; the finally block still closes the raw
            // stream.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Walks the sample listings. Each one is put in the DataSourceHolder singleton before a new
     * VendorRepository is built and synced, so each sync pass runs with exactly one listing set.
     */
    private void syncPendingItems() {

        ArrayList<Listing> sampleSuppliers = createSampleSuppliers();
        for (int index = 0; index < sampleSuppliers.size(); index++) {
            DataSourceHolder.getInstance().setDataSource(sampleSuppliers.get(index));
            new VendorRepository(MainActivity.instance).sync();
        }

    }

    /**
     * The dialog is static, so one instance is shared across fragment instances and created again
     * only when the activity changes. It cannot be dismissed by the user, so the import code must
     * dismiss it itself.
     */
    public void initProgressDialog() {
        // Reference comparison with MainActivity.instance: after the activity is recreated the old
        // dialog's owner no longer matches, so a new dialog is built for the current activity.
        if (progressDialog == null || progressDialog.getOwnerActivity() != MainActivity.instance) {
            progressDialog = new ProgressDialog(MainActivity.instance);
            progressDialog.setOwnerActivity(MainActivity.instance);
        }
        // The message and the non-cancelable flags are applied on every call, also to a reused
        // dialog.
        progressDialog.setMessage(MainActivity.instance.getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);


    }


    /**
     * Lists the shared errors field in errorContainer. Each row is built with a null convertView,
     * so every entry inflates a new view that is appended after any rows already present. An
     * exception, for example when the views are not bound yet, is only logged.
     */
    private void showFailedEntries() {
        try {
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
            contentLayout.setVisibility(View.VISIBLE);


            FailedEntryAdapter failedEntryAdapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
            for (int i = 0; i < failedEntryAdapter.getCount(); i++) {
                errorContainer.addView(failedEntryAdapter.getView(i, null, errorContainer));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Entry for language rows: an empty list shows file_empty and leaves the screen; otherwise
     * validateRows2 checks the four columns.
     */
    public void handleImportedRows(ArrayList<String[]> rows) {

        if (rows.size() > 0) {
            validateRows2(rows);
        } else {
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * validateImportRows returns a Pair whose first element holds the attribute rows to import and
     * whose second holds the failed entries. Both are taken with raw casts and passed with the
     * original rows to importBaseProducts.
     */
    public void checkDuplicatesAndImport(ArrayList<String[]> rows) {
        if (rows.size() > 0) {
            importer = new SheetSyncManager(getActivity());
            Pair pairOfSuccessAndDuplicates = importer.validateImportRows(rows, errors);
            importBaseProducts((ArrayList) pairOfSuccessAndDuplicates.first, (ArrayList) pairOfSuccessAndDuplicates.second, rows);

        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    AppUtils dateUtil;


    /**
     * Routes a picker result by the request code set in launchImportByFlag. Only a non-null Intent
     * is required and resultCode is not tested. A cancelled picker gives null data, which reaches
     * the last branch and leaves the screen while the fragment is still attached.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GET CONTENTS FILE DATA
        if(requestCode == 1 && data != null){
            // Code 1 (product) goes through readCustomerCsv as base_product, while codes 2 and 6
            // go through readProductCsv, which feeds the customer manager.
            readCustomerCsv(data, "base_product");
        }else if(requestCode == 2 && data != null){
            readProductCsv(data,"party");
        }else if(requestCode == 3 && data != null) {
            readCustomerCsv(data, "language_product");
        }else if(requestCode == 4 && data != null) {
            readCustomerCsv(data, "commission_product");
        }else if(requestCode == 5 && data != null) {
            readCustomerCsv(data, "inventory_product");
        }else if(requestCode == 6 && data != null) {
            readProductCsv(data, "customer_additional_attributes");
        }else if(requestCode == 7 && data != null) {
            readCustomerCsv(data, "product_additional_attributes");
        } else if(requestCode == 8 && data != null) {
            readCustomerCsv(data, "tier_price");
        }else if(requestCode == 9 && data != null) {
            readOrderCsv(data, "order");
        }else if(getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the search action while this screen shows; findItem must find action_search in the
        // menu or this line throws.
        super.onCreateOptionsMenu(menu, inflater);
        (menu.findItem(R.id.action_search)).setVisible(false);
    }

    /**
     * Order matters here: errors and the database helpers must exist before readArguments, because
     * a drive flag validates rows and may start an import during this call, and initViews must run
     * after inflation so that the failure views are found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Needed so onCreateOptionsMenu is called for this fragment.
        this.setHasOptionsMenu(true);
        errors=new ArrayList<>();
        configStore = new CartPreferences(getActivity());
        settings = new CatalogDatabaseHelper(getActivity());
        dataSource = new VendorRepository(getActivity());
        dateUtil = new AppUtils(getActivity());
        inventoryStore = new CatalogRepository(getActivity());
        initProgressDialog();
        initViews();
        readArguments();
        return rootView;
    }

    /**
     * Handles language rows after validation. A non-empty list is imported through the first-time
     * path (addLanguageProducts) when the language table is empty, and through writeTierSheet
     * otherwise. The errors parameter shadows the field, and the failure list below shows
     * this.errors, which is the same list when validateRows2 is the caller.
     */
    private void handleLanguageRows(ArrayList<OrderItem>lanProductRows,ArrayList<FailedEntry> errors,ArrayList<String[]> rows){
        if (lanProductRows.size() > 0) {
            // settings may be unset when this instance never ran onCreateView, so it is built on
            // demand before counting.
            if (settings == null) {
                settings = new CatalogDatabaseHelper(MainActivity.instance);
            }
            int productLanguageCount = settings.getProductLanguageCount();
            if (productLanguageCount == 0) {
                emptyText.setVisibility(View.GONE);
                submitProductRows(lanProductRows, true, errors, rows);
            } else {
                submitProductRows(lanProductRows, false, errors, rows);
            }
        } else if(errors.size()>0){
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
            contentLayout.setVisibility(View.VISIBLE);
            FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list,this.errors);
            for (int i = 0; i < adapter.getCount(); i++) {
                errorContainer.addView(adapter.getView(i, null, errorContainer));
            }
        }else {
            contentLayout.setVisibility(View.GONE);
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.file_empty),Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Customer-attribute rows: pairByIds splits them into category entries and failed entries, and
     * checkExistingProducts then picks the first-time or the update path. The local errors
     * variable shadows the field from here on.
     */
    public void importCategories(ArrayList<String[]> partyRows){
        if(partyRows.size()>0) {
            customerSyncManager = new CustomerSyncManager(getActivity());
            Pair rowPair=customerSyncManager.pairByIds(partyRows,errors);
            ArrayList categoryLists=(ArrayList) rowPair.first;
            ArrayList errors=(ArrayList) rowPair.second;
            checkExistingProducts(categoryLists, errors, partyRows);
        }else {
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.file_empty),Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Result of a product import. No failures pops the screen, failures equal to rows.size() - 1
     * (every data row below the header) report all failed, and any other count lists the failures
     * and reports products added. The counts compare entries, not rows: with 6 rows, 5 entries
     * read as all failed even when they came from three rows.
     */
    public void showProductResult(ArrayList<FailedEntry> errors,ArrayList<String[]> rows){
        if(errors.size() == 0) {
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.product_data_read),Toast.LENGTH_LONG).show();
            progressDialog.hide();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        }
        else if (errors.size() == (rows.size()-1)) {
            contentLayout.setVisibility(View.VISIBLE);
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
            progressDialog.hide();
            FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
            for (int i = 0; i < adapter.getCount(); i++) {
                errorContainer.addView(adapter.getView(i, null, errorContainer));
            }
        }else if(errors.size() > 0){
            progressDialog.hide();
            contentLayout.setVisibility(View.VISIBLE);
            FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list,errors);
            for (int i = 0; i < adapter.getCount(); i++) {
                errorContainer.addView(adapter.getView(i, null, errorContainer));
            }
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.Product_Added), Toast.LENGTH_LONG).show();
        }else {
            progressDialog.hide();
            contentLayout.setVisibility(View.GONE);
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.Product_Added), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Result of a language import; unlike showProductResult, the zero-failure path pops without a
     * toast.
     */
    public void showLanguageResult(ArrayList<FailedEntry> errors,ArrayList<String[]> rows){
        if(errors.size() == 0) {
            progressDialog.hide();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        }else {
            contentLayout.setVisibility(View.VISIBLE);
            if (errors.size() == (rows.size()-1)) {
                progressDialog.hide();
                FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
            } else if (errors.size() > 0) {
                progressDialog.hide();
                FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_LONG).show();
            } else {
                progressDialog.hide();
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }	

    /**
     * In customerProduct mode the three-argument showFailedEntries decides whether to seed the
     * next sample table. Otherwise the usual none, all or some report runs with the customer_added
     * message.
     */
    public void showCustomerResult(ArrayList<FailedEntry> errors,ArrayList<String[]> rows){
        if(importType.equals("customerProduct")){
            showFailedEntries(errors,null,rows);
        }else if(errors.size() == 0) {
            progressDialog.hide();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        }else {
            contentLayout.setVisibility(View.VISIBLE);
            if (errors.size() == (rows.size()-1)) {
                progressDialog.hide();
                FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
            } else if (errors.size() > 0) {
                progressDialog.hide();
                FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.customer_added), Toast.LENGTH_LONG).show();
            } else {
                progressDialog.hide();
                contentLayout.setVisibility(View.GONE);
                //Customer added.
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.customer_added), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Builds five FAQ question and answer pairs from the numbered string resources 1, 2, 4, 5 and
     * 6, in that order, for saveFaqs.
     */
    private ArrayList<FaqItem> buildFaqList() {
        ArrayList<FaqItem> faqLists = new ArrayList<>();
        FaqItem item1 = new FaqItem();
        item1.setQuestion(MainActivity.instance.getString(R.string.faq_que1));
        item1.setAnswer(MainActivity.instance.getString(R.string.faq_ans1));
        faqLists.add(item1);

        FaqItem item2 = new FaqItem();
        item2.setQuestion(MainActivity.instance.getString(R.string.faq_que2));
        item2.setAnswer(MainActivity.instance.getString(R.string.faq_ans2));
        faqLists.add(item2);

        FaqItem item3 = new FaqItem();
        item3.setQuestion(MainActivity.instance.getString(R.string.faq_que4));
        item3.setAnswer(MainActivity.instance.getString(R.string.faq_ans4));
        faqLists.add(item3);

        FaqItem item4 = new FaqItem();
        item4.setQuestion(MainActivity.instance.getString(R.string.faq_que5));
        item4.setAnswer(MainActivity.instance.getString(R.string.faq_ans5));
        faqLists.add(item4);

        FaqItem item5 = new FaqItem();
        item5.setQuestion(MainActivity.instance.getString(R.string.faq_que6));
        item5.setAnswer(MainActivity.instance.getString(R.string.faq_ans6));
        faqLists.add(item5);

        return faqLists;
    }

    /**
     * Three fixed sample categories, each a name with a description code, for saveInventoryItems.
     */
    private ArrayList<Category> buildInventoryList() {
        ArrayList<Category> inventoryLists = new ArrayList<>();

        Category item1 = new Category();
        item1.setName("Vegetable");
        item1.setDescription("BRO362");
        inventoryLists.add(item1);

        Category item2 = new Category();
        item2.setName("Grains");
        item2.setDescription("RIC084");
        inventoryLists.add(item2);

        Category item3 = new Category();
        item3.setName("Oil");
        item3.setDescription("SOY10");
        inventoryLists.add(item3);

        return inventoryLists;
    }

    /**
     * Reads the bundled product sample. A <product> start tag creates an AccountProfile, child
     * tags fill it through the mapping below, and </product> adds it. nextText leaves the parser
     * on the child's end tag, so the loop's next call moves past it and the END_TAG case sees only
     * end tags not read that way. Float and Integer parsing throws on malformed text, which ends
     * the whole parse.
     */
    public ArrayList<AccountProfile> parseProductList(XmlPullParser myParser) throws IOException, XmlPullParserException {

        ArrayList<AccountProfile> products=new ArrayList<>();
        int event;
        // product is not cleared after it is added, so a field tag between two products would
        // write into the one already in the list.
        AccountProfile product=null;

        event = myParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = myParser.getName();
            switch (event){
                case XmlPullParser.START_DOCUMENT:
                    products=new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    // Tag names are matched exactly as written in the resource, including
                    // "catgeory" and "alise"; any unlisted tag is ignored.
                    switch (name){
                        case "product":
                            product=new AccountProfile();
                            break;
                        default:
                            switch (name){
                                case "catgeory":
                                    if(product!=null) {
                                        product.setName(myParser.nextText());
                                    }
                                    break;
                                case "productName":
                                    if(product!=null) {
                                        product.setLabel(myParser.nextText());
                                    }
                                    break;
                                case "Netwt":
                                    if(product!=null) {
                                        // valueOf parses text like "1.5", but "" or "n/a" throws
                                        // NumberFormatException.
                                        product.setNetWeight(Float.valueOf(myParser.nextText()));
                                    }
                                    break;
                                case "Sort_order":
                                    if(product!=null) {
                                        product.setAlias(myParser.nextText());
                                    }
                                    break;
                                case "status":
                                    if(product!=null) {
                                        product.setLimit(Integer.valueOf(myParser.nextText()));
                                    }
                                    break;
                                case "Rate":
                                    if(product!=null) {
                                        product.setMargin(Float.valueOf(myParser.nextText()));
                                    }
                                    break;
                                case "alise":
                                    if(product!=null) {
                                        product.setFooter(myParser.nextText());
                                    }
                                    break;
                                case "code":
                                    if(product!=null) {
                                        product.setSuffix(myParser.nextText());
                                    }
                                    break;
                                case "volume":
                                    if(product!=null) {
                                        product.setScale(Float.valueOf(myParser.nextText()));
                                    }
                                    break;
                                case "default_uom":
                                    if(product!=null) {
                                        product.setTitle(myParser.nextText());
                                    }
                                    break;
                                case "other_uom":
                                    if(product!=null) {
                                        product.setVolumeUnit(myParser.nextText());
                                    }
                                    break;
                                case "cost_price":
                                    if(product!=null) {
                                        product.setHeight(Float.valueOf(myParser.nextText()));
                                    }
                                    break;
                                case "special_price":
                                    if(product!=null) {
                                        product.setSpecialPrice(Float.valueOf(myParser.nextText()));
                                    }
                                    break;
                                case "product_type":
                                    if(product!=null) {
                                        product.setDescription(myParser.nextText());
                                    }
                                    break;
                                case "tax_status":
                                    if(product!=null) {
                                        product.setNote(myParser.nextText());
                                    }
                                    break;
                                case "tax_class":
                                    if(product!=null) {
                                        product.setRemark(myParser.nextText());
                                    }
                                    break;
                            }
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The closing product tag is matched without regard to case.
                    if(name.equalsIgnoreCase("product") && product != null) {
                        products.add(product);
                    }
                    break;
            }
            event = myParser.next();
        }
        Log.d("ProductListSize",""+products.size());
        return products;
    }

    /**
     * Same pull-parser pattern as parseProductList for the language sample: product_name,
     * product_code, language and defined fill an OrderItem as plain strings, so no tag here can
     * throw on number parsing.
     */
    public ArrayList<OrderItem> parseLanguageProducts(XmlPullParser myParser) throws IOException,
            XmlPullParserException {

        ArrayList<OrderItem> products=new ArrayList<>();
        int event;
        OrderItem product=null;

        event = myParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = myParser.getName();
            switch (event){
                case XmlPullParser.START_DOCUMENT:
                    products=new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    switch (name){
                        case "product":
                            product=new OrderItem();
                            break;
                        default:
                            switch (name){
                                case "product_name":
                                    if(product!=null) {
                                        product.setProductName(myParser.nextText());
                                    }
                                    break;
                                case "product_code":
                                    if(product!=null) {
                                        product.setProductCode(myParser.nextText());
                                    }
                                    break;
                                case "language":
                                    if(product!=null) {
                                        product.setLanguage(myParser.nextText());
                                    }
                                    break;
                                case "defined":
                                    if(product!=null) {
                                        product.setDefinedName(myParser.nextText());
                                    }
                                    break;
                            }
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if(name.equalsIgnoreCase("product") && product != null) {
                        products.add(product);
                    }
                    break;
            }
            event = myParser.next();
        }
        Log.d("lanProductListSize",""+products.size());
        return products;
    }

    /**
     * Feeds a CSV stream to the customer manager, which is created once and then reused. The
     * parameter shadows the importType field: "party" fetches customer rows, and anything else,
     * which onActivityResult sends as customer_additional_attributes, fetches customer ids.
     */
    public void importPartyStream(InputStream inputStream,String importType){
        if(customerSyncManager == null) {
            backupStore = new CompositeSubscription();
            customerSyncManager = new CustomerSyncManager(backupStore, getActivity());
        }
        customerSyncManager.setInputStream(inputStream);
        // The fragment is handed to the manager through setView before fetching starts.
        customerSyncManager.setView(this);
        if(importType.equals("party")) {
            customerSyncManager.fetchCustomerRows();
        }else {
            customerSyncManager.fetchCustomerIds();
        }
    }

    /**
     * Imports attribute rows. When the stored product list is empty but non-null, emptyText is
     * hidden and the first-time path runs; a null list or stored rows take the update path. With
     * no rows, failures are listed, and with nothing at all an empty file is reported.
     */
    private void importBaseProducts(ArrayList<ProductAttribute> lanProductRows, ArrayList<FailedEntry> errors, ArrayList<String[]> rows) {
        if (lanProductRows.size() > 0) {
            try {
                ArrayList<ProductAttribute> baseProductRows = importer.getProductList();
                if (baseProductRows != null && baseProductRows.size() == 0) {
                    emptyText.setVisibility(View.GONE);
                    startBaseProductImport(lanProductRows, true, errors, rows);
                } else {
                    startBaseProductImport(lanProductRows, false, errors, rows);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(errors.size() > 0) {
            showFailedEntries();
        }else {
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.file_empty),Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Always replaces importer with a new manager on a new subscription, so lists set on it by an
     * earlier path are gone. The tags, rows and failed entries must be set before either write:
     * true calls writeLanguageProducts and false calls readInventoryCount.
     */
    private void startBaseProductImport(ArrayList<ProductAttribute> lanProductRows, Boolean isLanProductEmpty, ArrayList<FailedEntry> errors, ArrayList<String[]> rows) {
        dataHolder = new CompositeSubscription();
        importer = new SheetSyncManager(dataHolder, getActivity());
        importer.setSheetWriter(this);
        importer.setProductTags(lanProductRows);
        importer.setSheetRows(rows);
        importer.setProductRows(errors);
        if(isLanProductEmpty){
            importer.writeLanguageProducts();
        }else {
            importer.readInventoryCount();
        }
    }

    /**
     * Picks the sheet loader by type string. The manager is reused when present, so only its
     * stream and writer are set here. commission_product has no branch of its own and ends in
     * loadProductDataCloud, as does any unlisted type.
     */
    public void importProductStream(InputStream inputStream,String importType){
        if(importer == null) {
            dataHolder = new CompositeSubscription();
            importer = new SheetSyncManager(dataHolder, getActivity());
        }
        importer.setInputStream(inputStream);
        importer.setSheetWriter(this);
        if(importType.equals("base_product")) {
            importer.loadLanguageDataCloud();
        }else if(importType.equals("language_product")){
            importer.loadProductSheet();
        }else if(importType.equals("inventory_product")){
            importer.loadTierDataCloud();
        }else if(importType.equals("product_additional_attributes")){
            importer.loadInventorySheet();
        } else if(importType.equals("tier_price")){
            importer.loadTierSheet();
        }else {
            importer.loadProductDataCloud();
        }
    }

    /**
     * Always builds a new order manager on a new subscription, with this fragment as its loading
     * view. Only the "order" type starts importSheet.
     */
    private void importOrderStream(InputStream orderInputStream, String orderType) {
        dataHolder = new CompositeSubscription();
        orderImporter = new OrderSheetManager(MainActivity.instance, dataHolder);
        orderImporter.setInputStream(orderInputStream);
        orderImporter.setLoadingView(this);
        if (orderType.equals("order")) {
            orderImporter.importSheet();
        }
    }

    /**
     * For each FAQ the question is inserted first, its returned row id is stored on the item as an
     * int, and only then is the answer inserted, so the answer insert sees that id.
     */
    private void saveFaqs() {
        ArrayList<FaqItem> faqLists = buildFaqList();
        for(int i=0; i<faqLists.size(); i++){
            long id = settings.insertFaqQuestion(faqLists.get(i));
            faqLists.get(i).setId((int) id);
            settings.insertFaqAnswer(faqLists.get(i));
        }
    }

    /**
     * Adds the three sample categories. The image lookup gets the untrimmed name with an empty
     * first argument, and the category is saved under the trimmed name.
     */
    private void saveInventoryItems() {
        ArrayList<Category> categoryLists = buildInventoryList();
        for(int i = 0; i< categoryLists.size(); i++){
            String categoryImage = inventoryStore.getCategoryImage("",categoryLists.get(i).getName());
            inventoryStore.addCategory(categoryLists.get(i).getName().trim(),categoryLists.get(i).getDescription(),categoryImage);
        }
    }

    // Import screen: reads the sheet rows, validates them, runs the import and lists the failed entries.
    ArrayList<String[]> row = new ArrayList<>();

    /**
     * Customer rows: combineRowsWithLabel returns a Pair of Product rows and failed entries, which
     * go to saveProducts with the source. Both source branches run the same steps; the source only
     * makes a difference later, in saveProducts.
     */
    public void importRows2(ArrayList<String[]> row, String from) {
        if (from.equals("fromDrive")) {
            if (row.size() > 0) {
                customerSyncManager = new CustomerSyncManager(getActivity());
                Pair processedProducts = customerSyncManager.combineRowsWithLabel(row, errors, from);
                ArrayList<Product> params = (ArrayList<Product>) processedProducts.first;
                ArrayList<FailedEntry> failedEntries = (ArrayList<FailedEntry>) processedProducts.second;
                saveProducts(params, failedEntries, row, from);
            } else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else {
            // For any source other than "fromDrive", an empty row list shows the file_empty toast
            // and calls popBackStack() on the activity's fragment manager instead of importing.
            if (row.size() > 0) {
                customerSyncManager = new CustomerSyncManager(getActivity());
                Pair processedProducts = customerSyncManager.combineRowsWithLabel(row, errors, from);
                ArrayList<Product> params = (ArrayList<Product>) processedProducts.first;
                ArrayList<FailedEntry> failedEntries = (ArrayList<FailedEntry>) processedProducts.second;
                saveProducts(params, failedEntries, row, from);
            } else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Starts the customer import against the stored parties. For "fromDrive" the test is
     * row.size() >= 0, which holds for any list, so finishImport runs even with no products; for
     * other sources an empty product list lists the failures or reports an empty file. Exceptions
     * from the import are only logged.
     */
    private void saveProducts(ArrayList<Product> product, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> row, String type) {
        if (type.equals("fromDrive")) {
            if (row.size() >= 0) {
                try {
                    finishImport(product, failedEntries, row, settings.getParties());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (failedEntries.size() > 0) {
                    showFailedEntries();
                } else {
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        } else {
            if (product.size() > 0) {
                try {
                    finishImport(product, failedEntries, row, settings.getParties());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (failedEntries.size() > 0) {
                    showFailedEntries();
                } else {
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

        }

    }

    /**
     * Stock rows from the four-column validateRows. Both branches call startAttributeImport with
     * true, and an empty inventory table only adds hiding emptyText. Without rows, the failures
     * are listed or an empty file is reported.
     */
    private void saveTierPrices(ArrayList<InvoiceItem> tierPriceList, ArrayList<FailedEntry> errorMsg, ArrayList<String[]> row) {
        if (tierPriceList.size() > 0) {
            if (settings == null) {
                settings = new com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper(MainActivity.instance);
            }
            if (settings.countInventoryItems() == 0) {
                emptyText.setVisibility(View.GONE);
                startAttributeImport(tierPriceList, true, errorMsg, row);
            } else {
                startAttributeImport(tierPriceList, true, errorMsg, row);
            }
        } else {
            if (errorMsg.size() > 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errorMsg);
                for (int i = 0; i < adapter.getCount(); i++)
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
            } else {
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    //This piece of code reads every row of sheet and validate it
    public void validateProducts(ArrayList<String[]> row, String from) {
        // Products that pass parseProductRow collect here; failures collect in the errors field.
        ArrayList<AccountProfile> parList = new ArrayList<>();
        try {
            Log.d("productArrayList", "" + parList);
            if (row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    // columns is the very array stored in the row list, so the defaults written
                    // below change the caller's rows too.
                    String[] columns = row.get(i);
                    Log.d("Datalength", columns.length + "");
                    //This condition checks the length of row
                    if (columns.length == 18) {
                        //Few validations on these row columns
                        if (columns[1].equals("")) {
                            // Messages use i + 1, so the header is row 1 and the first data row is
                            // row 2, matching spreadsheet numbering.
                            String error = getActivity().getString(R.string.short_name) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                            FailedEntry entry = new FailedEntry();
                            entry.setProductName("Product Name");
                            entry.setFailedEntry(error);
                            errors.add(entry);
                        }
                        // Defaults for blank cells: columns 2, 5, 8, 11 and 12 become "0.0",
                        // columns 3 and 4 become "1", column 9 becomes "Kg" and column 13 becomes
                        // "simple".
                        if (columns[2].equals("")) {
                            columns[2] = String.valueOf(0.0f);
                        }
                        if (columns[3].equals(""))
                            columns[3] = String.valueOf(1);
                        if (columns[4].equals(""))
                            columns[4] = String.valueOf(1);
                        if (columns[5].equals(""))
                            columns[5] = String.valueOf(0.0f);
                        if (columns[11].equals(""))
                            columns[11] = String.valueOf(0.0f);

                        if (columns[8].equals(""))
                            columns[8] = String.valueOf(0.0f);
                        if (columns[9].equals(""))
                            columns[9] = "Kg";
                        if (columns[11].equals(""))
                            columns[11] = String.valueOf(0.0f);
                        if (columns[12].equals(""))
                            columns[12] = String.valueOf(0.0f);
                        if (columns[13].equals(""))
                            columns[13] = "simple";
                        // After the defaults only an empty column 1 can fail this test, so a row
                        // without a name gets two entries: the short_name entry above and this
                        // Required Column entry.
                        if (columns[1].equals("") || columns[2].equals("") || columns[3].equals("") || columns[4].equals("")
                                || columns[5].equals("") || columns[11].equals("")) {
                            String error = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                            FailedEntry entry = new FailedEntry();
                            entry.setProductName("Required Column");
                            entry.setFailedEntry(error);
                            errors.add(entry);
                        } else {
                            // Both source branches skip i == 0, so the header row is checked for
                            // length and name but never parsed.
                            if (from.equals("fromDrive")) {
                                if (i != 0) {
                                    parseProductRow(parList, i, columns, from);
                                }
                            } else {
                                if (i != 0) {
                                    parseProductRow(parList, i, columns, from);
                                }
                            }
                        }
                    } else {
                        // Any row whose length is not 18, the header included, fails as Required
                        // Column.
                        String error = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry entry = new FailedEntry();
                        entry.setProductName("Required Column");
                        entry.setFailedEntry(error);
                        errors.add(entry);
                    }
                }
                // Runs after the loop even when some rows failed; processParsedProducts imports
                // the valid products and carries the failures along.
                processParsedProducts(parList, errors, row);

            } else {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            // An exception, for example from getActivity returning null after the fragment
            // detaches, stops validation; it is only logged and nothing is submitted.
            Log.d("ErrorMesage", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces customerSyncManager with a new manager bound to a fresh SheetsRequest. check
     * = true calls importCustomers and false calls importCustomerDetails. The list, header rows and errors
     * must be set before either call.
     */
    private void startImport(ArrayList<Product> list, Boolean check, ArrayList<FailedEntry> errors1, ArrayList<String[]> row) {
        backupStore = new CompositeSubscription();
        customerSyncManager = new CustomerSyncManager(backupStore, getActivity());
        customerSyncManager.setView(this);
        customerSyncManager.setCustomerList(list);
        customerSyncManager.setHeaderRows(row);
        customerSyncManager.setCustomers(errors1);
        com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerListFragment.sortApplied = false; // a sorted list's snapshot lacks the imported customers
        if (check) {
            customerSyncManager.importCustomers();
        } else {
            customerSyncManager.importCustomerDetails();
        }
    }

    /**
     * Tier-price rows of five cells. For each data row, cell 2 is looked up as a customer group
     * name (default "General") and added through insertCustomerGroup when unknown, cell 3 (default
     * "1") is what validateRow checks as the quantity, and cell 4 is the price. Rows that pass
     * become ItemRecords for showImportResult, and an empty list ends here with no message.
     */
    public void validateTierRows(ArrayList<String[]> row) {
        try {
            ArrayList<ItemRecord> tierPriceList = new ArrayList<>();
            if (row.size() > 0) {
                int i;
                for (i = 0; i < row.size(); i++) {
                    String[] columns = row.get(i);
                    if (columns.length == 5) {
                        if (i != 0) {
                            // A new CustomerSyncManager is built for every data row.
                            customerSyncManager = new CustomerSyncManager(getActivity());
                            Boolean group = true;
                            String orderStatus = columns[2];
                            if (orderStatus.equals("")) {
                                orderStatus = "General";
                            }
                            String dateCreated = columns[3];
                            Long intDateCreated;
                            Integer orderId = null;
                            if (dateCreated.equals("")) {
                                dateCreated = "1";
                            }
                            // orderId stays null unless the code is known or insertCustomerGroup returns a
                            // positive value, and that null is stored with setCount.
                            if (customerSyncManager.containsName(orderStatus)) {
                                orderId = customerSyncManager.findIdByName(orderStatus);
                            } else {
                                // A positive return from insertCustomerGroup counts as success,
                                // and the new id is then looked up by name.
                                intDateCreated = customerSyncManager.insertCustomerGroup(orderStatus);
                                if (intDateCreated > 0L) {
                                    orderId = customerSyncManager.findIdByName(orderStatus);
                                }
                            }
                            // group starts as true; validateRow sets it to false as soon as any of
                            // its checks adds an entry, and only then is the row left out.
                            if (validateRow(i, columns, group, orderStatus, dateCreated)) {
                                ItemRecord record = new ItemRecord();
                                record.setName(columns[0].trim());
                                record.setOwner(columns[1].trim());
                                record.setTitle(orderStatus);
                                record.setCount(orderId);
                                // The quantity is stored as a long through setTimestamp and the
                                // price as a double through setScore.
                                record.setTimestamp(Long.parseLong(dateCreated));
                                record.setScore(Double.parseDouble(columns[4]));
                                tierPriceList.add(record);
                            }
                        }
                    } else {
                        String error = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry entry = new FailedEntry();
                        entry.setProductName("Required Column");
                        entry.setFailedEntry(error);
                        errors.add(entry);
                    }

                }
                // Runs with whichever rows passed, together with the failures gathered in the
                // field.
                showImportResult(tierPriceList, errors, row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null result from customerSyncManager.loadCustomerAttributes falls into the else branch and runs the import with false,
     * the same as when categories already exist. Only an empty non-null list selects true and
     * hides emptyText.
     */
    private void checkExistingProducts(ArrayList<CategoryInfo> distinctCategories, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> row) {
        try {
            if (distinctCategories.size() > 0) {
                try {
                    ArrayList<CategoryInfo> existingCategories = customerSyncManager.loadCustomerAttributes();
                    if (existingCategories != null && existingCategories.size() == 0) {
                        emptyText.setVisibility(View.GONE);
                        runImport(distinctCategories, true, failedEntries, row);
                    } else {
                        runImport(distinctCategories, false, failedEntries, row);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (failedEntries.size() > 0) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries),
                            Toast.LENGTH_LONG).show();
                    contentLayout.setVisibility(View.VISIBLE);
                    // The failures listed are the errors field, not the failedEntries argument
                    // tested above.
                    FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                    for (int i = 0; i < adapter.getCount(); i++)
                        errorContainer.addView(adapter.getView(i, null, errorContainer));
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty),
                            Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For "customerProduct", sample data is loaded only while no tier prices are stored.
     */
    public void showTierPriceResult(ArrayList<FailedEntry> tierCounts, ArrayList<String[]> row) {
        if (importType.equals("customerProduct")) {
            // Its own helper, as before: the field is unset when this instance never created its view.
            CatalogDatabaseHelper tierPrices = new CatalogDatabaseHelper(MainActivity.instance);
            if (tierPrices.getTierPriceCount() == 0) {
                Log.d("getAllTierPriceCount", ":" + tierPrices.getTierPriceCount());
                loadSampleData();
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tier_price_data_read),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Outside customerProduct mode, no failures shows tier_added and pops, failures equal
            // to row.size() - 1 report all failed, and fewer are listed with tier_added. The views
            // list the errors field, while the counts come from tierCounts.
            if (tierCounts.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tier_added),
                        Toast.LENGTH_LONG).show();
                progressDialog.hide();
                MainActivity.instance.getSupportFragmentManager().popBackStack();
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                // Worked example: a header plus 4 data rows is 5 rows, so 4 entries count as all
                // failed.
                if (tierCounts.size() == row.size() - 1) {
                    Log.d("laodSample_int", "laodSample_int");
                    progressDialog.hide();
                    FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                    for (int i = 0; i < adapter.getCount(); i++)
                        errorContainer.addView(adapter.getView(i, null, errorContainer));
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.all_failed_entries),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (tierCounts.size() > 0) {
                        Log.d("laodSample_int", "laodSample_int");
                        progressDialog.hide();
                        FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                        for (int i = 0; i < adapter.getCount(); i++)
                            errorContainer.addView(adapter.getView(i, null, errorContainer));
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.tier_added),
                                Toast.LENGTH_LONG).show();
                    } else {
                        progressDialog.hide();
                        contentLayout.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.tier_added),
                                Toast.LENGTH_LONG).show();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

    /**
     * getAllGeneralVendor is the party list from settings.getParties. With no parties stored,
     * emptyText is hidden and the first-time customer import runs.
     */
    private void finishImport(ArrayList<Product> list, ArrayList<FailedEntry> errors1, ArrayList<String[]> row,
                              ArrayList<Product> getAllGeneralVendor) {
        if (getAllGeneralVendor.size() == 0) {
            emptyText.setVisibility(View.GONE);
            startImport(list, true, errors1, row);
        } else {
            startImport(list, false, errors1, row);
        }
    }
    /**
     * Scratch state for buildOrders: the order being built, its address and charge objects, and
     * the lists that collect across rows until the order number changes. importRows resets them on
     * the header row, and buildOrders resets them after each finished order.
     */
    ArrayList<CatalogNode> orderItems;
    MediaItem currentOrder;
    BannerText address;
    OptionItem charge;
    Attachment attributeRecord;
    MediaMetadata chargeLine;
    MediaMetadata priceRecord;
    /**
     * Index of the last row in the order list, set for each data row and compared with i so the
     * final order is closed.
     */
    int lastRowIndex;
    /**
     * currentKey is the column-0 value of the current row and lastKey that of the next row; when
     * they differ, the order is closed after the current row.
     */
    String currentKey;
    String lastKey;
    /**
     * Index of the order being checked in importRows, taken from getIndex.
     */
    Integer maxRows;
    ArrayList<BannerText> addresses;
    ArrayList<MediaMetadata> payments;
    ArrayList<OptionItem> charges;
    ArrayList<Attachment> discounts;
    ArrayList<Group> counters;
    ArrayList<DisplayStyle> inventoryRecords;

    // Checks each order row read from a spreadsheet file for missing cells, then saves the valid orders
    // and shows the failed entries.
    public void importRows(ArrayList<String[]> orderArrayListParameter, String fileType) {

        // Orders finished by buildOrders.
        ArrayList<MediaItem> orderArrayList = new ArrayList<MediaItem>();
        // Column positions in a 35-cell order row. The cells checked as required are 0, 1, 5, 6,
        // 9, 10, 12, 14 and 15, and each empty one adds its own entry that names the row.
        int ORDER_ID_KEY = 0;
        int orderNoKey = 1;
        int orderDateKey = 2;
        int customerNameKey = 5;
        int customerCodeKey = 6;
        int productCodeKey = 14;
        int productNameKey = 9;
        int qtyKey = 10;
        int unitKey = 12;
        int cityKey = 15;
        // An exception thrown while reading rows ends the loop early and adds an error, so the
        // orders already built by buildOrders are not saved and the errors collected so far are
        // shown.
        try {

            Log.d("orderArrayList", "" + orderArrayList);

            if (orderArrayListParameter.size() > 0) {
                // Per row: the header (i == 0) resets the scratch state, and each data row is
                // checked for 35 cells and required values, given defaults, then passed to
                // buildOrders. fromMobile and fromDrive differ only in the single-row key case,
                // the message for column 1, and whether column 15 or column 16 gets a default. Any
                // other fileType builds nothing.
                for (int i = 0; i < orderArrayListParameter.size(); i++) {
                    String[] dataLength;
                    if (fileType.equals("fromMobile")) {
                        if (i != 0) {
                            // The keys pair this row with the next. With ids A, A, B, row 1 sees
                            // A/A and keeps building, row 2 sees A/B and closes order A, and the
                            // last row keeps A/B from the pass before, so order B is closed too.
                            lastRowIndex = orderArrayListParameter.size() - 1;
                            dataLength = orderArrayListParameter.get(i);

                            // With exactly one data row, column 1 of that row becomes currentKey
                            // and lastKey is "1". Either they differ and the order closes, or they
                            // match and the row still closes as the last row.
                            if (orderArrayListParameter != null && orderArrayListParameter.size() == 2) {

                                currentKey = orderArrayListParameter.get(i)[1];
                                lastKey = "1";

                            } else {

                                // The last row has no next row, so the keys keep the values from
                                // the row before it.
                                if (i <= lastRowIndex - 1) {

                                    currentKey = orderArrayListParameter.get(i)[ORDER_ID_KEY];
                                    lastKey = orderArrayListParameter.get(i + 1)[ORDER_ID_KEY];
                                }
                            }

                            Log.d("idPrev", "" + currentKey);
                            Log.d("idNext", "" + lastKey);

                            Log.d("Datalength", "" + dataLength.length);

                            // Only rows with exactly 35 cells are checked; shorter or longer rows
                            // get a Required Column entry.
                            if (dataLength.length == 35) {

                                if (dataLength[ORDER_ID_KEY].equals("")) {

                                    String error = getActivity().getString(R.string.orderId) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Id");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                dataLength[orderDateKey].equals("");

                                if (dataLength[orderNoKey].equals("")) {
                                    String error = getActivity().getString(R.string.Enter_orderNo) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Order No");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[customerNameKey].equals("")) {
                                    String error = getActivity().getString(R.string.customer_name) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Customer Name");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[customerCodeKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_customer_code) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Customer Code");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[productNameKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_name) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Name");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[qtyKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_qty) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Quantity");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[cityKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_city) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("City");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[unitKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_unit) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Unit");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[productCodeKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Code");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                // default values for empty optional cells
                                if (dataLength[orderNoKey].equals("")) {
                                    dataLength[orderNoKey] = "";
                                }

                                // Of these defaults only columns 13 (to "0") and 20, 22, 23, 25,
                                // 27 and 28 (to "0.0") change an empty cell; the others write the
                                // empty string back.
                                if (dataLength[4].equals("")) {
                                    dataLength[4] = "";
                                }

                                if (dataLength[7].equals("")) {
                                    dataLength[7] = "";
                                }

                                if (dataLength[8].equals("")) {
                                    dataLength[8] = "";
                                }

                                if (dataLength[13].equals("")) {
                                    dataLength[13] = String.valueOf(0);
                                }

                                // This branch defaults column 15 here, where the fromDrive branch
                                // defaults column 16.
                                if (dataLength[cityKey].equals("")) {
                                    dataLength[cityKey] = "";
                                }

                                if (dataLength[17].equals("")) {
                                    dataLength[17] = "";
                                }

                                if (dataLength[18].equals("")) {
                                    dataLength[18] = "";
                                }

                                if (dataLength[19].equals("")) {
                                    dataLength[19] = "";
                                }

                                if (dataLength[11].equals("")) {
                                    dataLength[11] = "";
                                }

                                if (dataLength[20].equals("")) {
                                    dataLength[20] = String.valueOf(0.0);
                                }

                                if (dataLength[21].equals("")) {
                                    dataLength[21] = "";
                                }

                                if (dataLength[22].equals("")) {
                                    dataLength[22] = String.valueOf(0.0);
                                }

                                if (dataLength[23].equals("")) {
                                    dataLength[23] = String.valueOf(0.0);
                                }

                                if (dataLength[24].equals("")) {
                                    dataLength[24] = "";
                                }

                                if (dataLength[25].equals("")) {
                                    dataLength[25] = String.valueOf(0.0);
                                }

                                if (dataLength[26].equals("")) {
                                    dataLength[26] = "";
                                }

                                if (dataLength[27].equals("")) {
                                    dataLength[27] = String.valueOf(0.0);
                                }

                                if (dataLength[28].equals("")) {
                                    dataLength[28] = String.valueOf(0.0);
                                }

                                if (fileType.equals("fromDrive") || fileType.equals("fromMobile") ) {
                                    // buildOrders performs the numeric checks and builds the
                                    // order, adding its own entries for malformed numbers.
                                    buildOrders(orderArrayList, i, dataLength);
                                }

                            } else {
                                String error = MainActivity.instance.getString(R.string.on_row_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);

                                FailedEntry failedEntry = new FailedEntry();
                                failedEntry.setProductName("Required Column");
                                failedEntry.setFailedEntry(error);
                                errors.add(failedEntry);

                            }


                        } else if (i == 0) {
                            // Header row: new scratch objects, so a partial order from an earlier
                            // call does not carry into this import.
                            currentOrder = new MediaItem();
                            address = new BannerText();
                            group = new Group();
                            charge = new OptionItem();
                            attributeRecord = new Attachment();
                            chargeLine = new MediaMetadata();
                            priceRecord = new MediaMetadata();
                            orderItems = new ArrayList<CatalogNode>();
                            addresses = new ArrayList<BannerText>();
                            charges = new ArrayList<OptionItem>();
                            payments = new ArrayList<MediaMetadata>();
                            inventoryRecords = new ArrayList<DisplayStyle>();
                            counters = new ArrayList<Group>();
                            discounts = new ArrayList<Attachment>();
                        }
                    } else if (fileType.equals("fromDrive")) {
                        if (i != 0) {
                            lastRowIndex = orderArrayListParameter.size() - 1;
                            dataLength = orderArrayListParameter.get(i);

                            if (i <= lastRowIndex - 1) {

                                currentKey = orderArrayListParameter.get(i)[ORDER_ID_KEY];
                                lastKey = orderArrayListParameter.get(i + 1)[ORDER_ID_KEY];
                            }

                            Log.d("idPrev", "" + currentKey);
                            Log.d("idNext", "" + lastKey);

                            Log.d("Datalength", "" + dataLength.length);

                            if (dataLength.length == 35) {

                                if (dataLength[ORDER_ID_KEY].equals("")) {

                                    String error = getActivity().getString(R.string.orderId) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Id");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }


                                if (dataLength[orderNoKey].equals("")) {
                                    // fromDrive reports an empty column 1 with order_id_no and the
                                    // name "No", where fromMobile uses Enter_orderNo and "Order
                                    // No".
                                    String error = getActivity().getString(R.string.order_id_no) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("No");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[customerNameKey].equals("")) {
                                    String error = getActivity().getString(R.string.customer_name) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Customer Name");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[customerCodeKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_customer_code) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Customer Code");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[productNameKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_name) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Name");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[qtyKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_qty) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Quantity");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[cityKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_city) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("City");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[unitKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_unit) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Unit");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[productCodeKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Code");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                // default values for empty optional cells
                                if (dataLength[orderNoKey].equals("")) {
                                    dataLength[orderNoKey] = "";
                                }

                                if (dataLength[4].equals("")) {
                                    dataLength[4] = "";
                                }

                                if (dataLength[7].equals("")) {
                                    dataLength[7] = "";
                                }

                                if (dataLength[8].equals("")) {
                                    dataLength[8] = "";
                                }

                                if (dataLength[13].equals("")) {
                                    dataLength[13] = String.valueOf(0);
                                }

                                if (dataLength[16].equals("")) {
                                    dataLength[16] = "";
                                }

                                if (dataLength[17].equals("")) {
                                    dataLength[17] = "";
                                }

                                if (dataLength[18].equals("")) {
                                    dataLength[18] = "";
                                }

                                if (dataLength[19].equals("")) {
                                    dataLength[19] = "";
                                }

                                if (dataLength[11].equals("")) {
                                    dataLength[11] = "";
                                }

                                if (dataLength[20].equals("")) {
                                    dataLength[20] = String.valueOf(0.0);
                                }

                                if (dataLength[21].equals("")) {
                                    dataLength[21] = "";
                                }

                                if (dataLength[22].equals("")) {
                                    dataLength[22] = String.valueOf(0.0);
                                }

                                if (dataLength[23].equals("")) {
                                    dataLength[23] = String.valueOf(0.0);
                                }

                                if (dataLength[24].equals("")) {
                                    dataLength[24] = "";
                                }

                                if (dataLength[25].equals("")) {
                                    dataLength[25] = String.valueOf(0.0);
                                }

                                if (dataLength[26].equals("")) {
                                    dataLength[26] = "";
                                }

                                if (dataLength[27].equals("")) {
                                    dataLength[27] = String.valueOf(0.0);
                                }

                                if (dataLength[28].equals("")) {
                                    dataLength[28] = String.valueOf(0.0);
                                }

                                if (fileType.equals("fromDrive") || fileType.equals("fromMobile")) {
                                    buildOrders(orderArrayList, i, dataLength);
                                }

                            } else {
                                String error = MainActivity.instance.getString(R.string.on_row_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);

                                FailedEntry failedEntry = new FailedEntry();
                                failedEntry.setProductName("Required Column");
                                failedEntry.setFailedEntry(error);
                                errors.add(failedEntry);

                            }


                        } else if (i == 0) {
                            currentOrder = new MediaItem();
                            address = new BannerText();
                            group = new Group();
                            charge = new OptionItem();
                            attributeRecord = new Attachment();
                            chargeLine = new MediaMetadata();
                            priceRecord = new MediaMetadata();
                            orderItems = new ArrayList<CatalogNode>();
                            addresses = new ArrayList<BannerText>();
                            charges = new ArrayList<OptionItem>();
                            payments = new ArrayList<MediaMetadata>();
                            inventoryRecords = new ArrayList<DisplayStyle>();
                            counters = new ArrayList<Group>();
                            discounts = new ArrayList<Attachment>();
                        }
                    }


                }
            } else {
                // An empty list reports file_empty and pops the screen.
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                MainActivity.instance.getSupportFragmentManager().popBackStack();
            }

        } catch (Exception exceptionMessage) {
            Log.d("ErrorMesage", "" + exceptionMessage.getMessage());
            exceptionMessage.printStackTrace();
            // This generic Order No entry makes errors non-empty, so the save step below is
            // skipped and the collected entries are listed.
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Order No");
            failedEntry.setFailedEntry(MainActivity.instance.getString(R.string.please_enter_valid_value));
            errors.add(failedEntry);
        }

        ArrayList<Integer> addedOrderId = new ArrayList<Integer>();
        // Orders are saved only when at least one was built and no row produced an entry, so one
        // bad cell anywhere blocks the whole file.
        if (orderArrayList.size() > 0 && errors.size() == 0) {
            for (int i = 0; i < orderArrayList.size(); i++) {
                maxRows = orderArrayList.get(i).getIndex();
                orderPrefix = orderArrayList.get(i).getContent();
                 currentOrder = orderArrayList.get(i);
                Log.d("order", "" + currentOrder);
                Log.d("orderId", "" + orderId);

                // isValidKeyId is asked with the content prefix and the index; true files an
                // already-exists entry and false saves the order.
                isNewOrder = orderImporter.isValidKeyId(orderPrefix, maxRows);
                Boolean isValidOrder = false;


                // An order gets status "1" when any of its sections has items, which buildOrders
                // fills with the row's tax lines, and "0" otherwise.
                for (int j = 0; j < currentOrder.getSections().size(); j++) {
                    if (currentOrder.getSections().get(j).getItems().size() > 0)
                    {
                        isValidOrder = true;
                        break;
                    }
                }

                if (isValidOrder) {
                    currentOrder.setStatus("1");
                } else {
                    currentOrder.setStatus("0");
                }
                if (!isNewOrder) {
                    Log.d("AddedOrderIdNo", "" + maxRows);
                    addedOrderId.add(maxRows);
                    orderImporter.buildProductPayload(currentOrder, errors);
                } else {
                    FailedEntry entry = new FailedEntry();
                    entry.setProductName("Order No");
                    entry.setFailedEntry(MainActivity.instance.getString(R.string.order_id_no) + " #"+orderPrefix + maxRows  + " " + MainActivity.instance.getString(R.string.is_already_exist));
                    errors.add(entry);
                }
            }

            // At this point errors holds only already-exists entries and whatever
            // buildProductPayload added, so comparing with the order count tells all, some or
            // none. With 3 orders, 3 entries report all failed, and 1 entry lists that one and
            // reports the orders created.
            progressDialog.hide();

            if (orderArrayList.size() == errors.size()) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter arrayAdapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < arrayAdapter.getCount(); i++) {
                    errorContainer.addView(arrayAdapter.getView(i, null, errorContainer));
                }
            } else if (errors.size() < orderArrayList.size() && errors.size() != 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.order_created), Toast.LENGTH_SHORT).show();
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter arrayAdapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < arrayAdapter.getCount(); i++) {
                    errorContainer.addView(arrayAdapter.getView(i, null, errorContainer));
                }
            } else if (errors.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.order_created), Toast.LENGTH_SHORT).show();
                MainActivity.instance.getSupportFragmentManager().popBackStack();
            }

            // Stores one past the highest unsynced index as sales_order_number: indices 3, 7 and 5
            // sort to 7, 5, 3 and store "8". The record is inserted when the key is absent and
            // updated in place otherwise.
            ArrayList<MediaItem> orders = orderImporter.getUnsyncedOrders();
            if(orders!=null && orders.size()>0)
            {
                // reverseOrder of an ascending comparator sorts in descending order, so element 0
                // holds the maximum.
                Collections.sort(orders, Collections.reverseOrder(new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return o1.getIndex().compareTo(o2.getIndex());
                    }
                }));
                Integer maxId = orders.get(0).getIndex();

                ArrayList<ConfigRecord> records = new ArrayList<>();
                ConfigRecord record = new ConfigRecord();
                record.setTextA("sales_order_number");
                record.setTextB(String.valueOf(maxId+1));
                records.add(record);
                RecordStore store = new RecordStore(getActivity());
                if (!store.containsKey("sales_order_number"))
                {
                    store.setEntries(records);
                    store.saveEntries();
                }
                else
                {
                    store.setKey("sales_order_number");
                    store.setLabel(String.valueOf(maxId+1));
                    store.saveRecord();
                }
            }
        } else {
            Log.d("failedEntriesList", "" + errors);
            if (errors.size() > 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter arrayAdapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < arrayAdapter.getCount(); i++) {
                    errorContainer.addView(arrayAdapter.getView(i, null, errorContainer));
                }

            } else {

                Log.d("importOrderDataTodb", "");
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                MainActivity.instance.getSupportFragmentManager().popBackStack();
            }
        }


    }


    /**
     * Builds a new customer manager on a new subscription, sets the attribute list, rows and
     * failed entries, then runs loadFirstPage for a first-time import or pushCustomerUpdates
     * otherwise. Exceptions are only logged.
     */
    private void runImport(ArrayList<CategoryInfo> contactList, Boolean isFirstPage, ArrayList<FailedEntry> failedEntryList,ArrayList<String[]> rows) {

        try {
            backupStore = new CompositeSubscription();
            customerSyncManager = new CustomerSyncManager(backupStore, getActivity());
            customerSyncManager.setView(this);
            customerSyncManager.setItems(contactList);
            customerSyncManager.setRows(rows);
            customerSyncManager.setCustomers(failedEntryList);
            if (isFirstPage) {
                customerSyncManager.loadFirstPage();
            } else {
                customerSyncManager.pushCustomerUpdates();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Result of inventory-type imports. Outside customerProduct mode, no failures shows
     * inventory_added and pops, failures equal to rows.size() - 1 report all failed, and any other
     * count lists the entries and shows inventory_added. The views list the errors field, while
     * the counts use failedEntries.
     */
    public void showResult(ArrayList<FailedEntry> failedEntries,
                           ArrayList<String[]> rows) {

        if (importType.equals("customerProduct")) {

            // Vendor selection 1 is set before the count below is read.
            dataSource.setSelectedId(1);

            // The broker count decides the path: 0 loads sample data, and any other value
            // takes the fragment manager path instead.
            if (dataSource.getCount() != 0) {

                BrokerRepository commissionDataSource = new BrokerRepository(getContext());
                long result = commissionDataSource.getBrokerCount();

                if (result == 0) {
                    loadSampleData();
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.inventory_added), Toast.LENGTH_LONG).show();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            } else {
                loadSampleData();
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.inventory_added), Toast.LENGTH_SHORT).show();
            }

        } else {

            if (failedEntries.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.inventory_added), Toast.LENGTH_LONG).show();
                ProductImportFragment.progressDialog.hide();
                MainActivity.instance.getSupportFragmentManager().popBackStack();

            } else {

                contentLayout.setVisibility(View.VISIBLE);

                if (failedEntries.size() == rows.size() - 1) {
                    Log.d("laodSample_int", "laodSample_int");
                    ProductImportFragment.progressDialog.hide();
                    FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                    for (int i = 0; i < adapter.getCount(); i++) { //add every entry in adapter
                        errorContainer.addView(adapter.getView(i, null, errorContainer));
                    }
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();

                } else {
                    if (failedEntries.size() > 0) {
                        Log.d("laodSample_int", "laodSample_int");
                        ProductImportFragment.progressDialog.hide();
                        FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                        for (int i = 0; i < adapter.getCount(); i++) { //add every entry in adapter
                            errorContainer.addView(adapter.getView(i, null, errorContainer));
                        }
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.inventory_added), Toast.LENGTH_LONG).show();


                    } else {

                        ProductImportFragment.progressDialog.hide();
                        contentLayout.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.inventory_added), Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().popBackStack();

                    }
                }
            }

        }
    }


    /**
     * Commission rows of five cells. Cells 0 (code) and 1 (name) are required; cell 2 must be a
     * plain number such as "12" or "12.5", with "12." and "1e3" failing; cell 3 is a label that
     * defaults to "not defined"; cell 4 is a count that defaults to "1" and may carry a sign, as
     * in "-3". The header is checked only for empty cells and is never collected.
     */
    public void validateRows(ArrayList<String[]> rows) {

        ArrayList<ScoreRecord> commissionArrayList = new ArrayList<>();

        Log.d("aa_ListCommission_verif", "" + rows);


        if (rows.size() > 0) {

            for (int i = 0; i < rows.size(); i++) {

                String[] cells = rows.get(i);

                if (cells.length == 5) {

                    if (cells[0].equals("")) {

                        String error = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Code");
                        failedEntry.setFailedEntry(error);

                        errors.add(failedEntry);
                    }

                    if (cells[1].equals("")) {

                        String error = getActivity().getString(R.string.empty_product_name) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Name");
                        failedEntry.setFailedEntry(error);

                        errors.add(failedEntry);
                    }

                    if (cells[2].equals("")) {

                        String error = getActivity().getString(R.string.comm_value_empty) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Commission Value");
                        failedEntry.setFailedEntry(error);

                        errors.add(failedEntry);

                    }


                    String commValue = cells[2];
                    String label = cells[3];
                    // An empty label and the literal text "null" both become "not defined".
                    if (label.equals("") || label.equals("null"))
                        label = "not defined";
                    else
                        label = cells[3];


                    if (cells[4] != null && cells[4].equals(""))
                        cells[4] = String.valueOf(1);


                    // An empty value cell fails here as well, so it yields two entries: the
                    // empty-value entry above and this one.
                    if (!commValue.matches("[0-9]+(\\.[0-9]+?)?") && i != 0) {

                        Log.d("commValue", "" + commValue);

                        String error = getActivity().getString(R.string.comm_value_empty) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Commission Value");
                        failedEntry.setFailedEntry(error);

                        errors.add(failedEntry);

                    }


                    // trim is applied first, so " 5 " passes, while "5.0" fails because the count
                    // must be a whole number.
                    if (!cells[4].trim().matches("[+-]?[0-9]+") && i != 0) {

                        String error = getActivity().getString(R.string.product_qty_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Qty");
                        failedEntry.setFailedEntry(error);

                        errors.add(failedEntry);
                    }


                    // Repeats every check in one condition, so a row becomes a ScoreRecord only
                    // when none of the tests above added an entry for it.
                    if (!cells[0].equals("") && !cells[1].equals("") && !commValue.equals("") && commValue.matches("[0-9]+(\\.[0-9]+?)?") && cells[4].trim().matches("[+-]?[0-9]+") && i != 0) {


                        ScoreRecord commission = new ScoreRecord();
                        commission.setKey(cells[0].trim());
                        commission.setValue(cells[1].trim());
                        commission.setWeight(Float.valueOf(commValue));
                        commission.setLabel(label.trim());
                        commission.setCount(Integer.valueOf(cells[4].trim()));

                        commissionArrayList.add(commission);

                    }


                } else {

                    String error = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName("Required Column");
                    failedEntry.setFailedEntry(error);

                    errors.add(failedEntry);
                }
            }

            Log.d("aa_commissionArrayList", "" + commissionArrayList);

            // Always called after the loop; handleParsedEntries chooses between import, failure
            // list and empty-file message.
            handleParsedEntries(commissionArrayList, errors, rows);

        } else {

            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }


    }

    CatalogNode orderItem;
    Group counter;
    String formattedDate = "";
    String formattedOther = "";
    /**
     * Turns one 35-cell order row into order objects. Numeric cells are checked and failures
     * recorded; when the key numbers pass, the row's tax lines, address and order fields go into
     * the shared currentOrder and one CatalogNode is added as a section. The order is closed and
     * added to orders when the next row's column 0 differs or this is the last row.
     */
    public void buildOrders(ArrayList<MediaItem> orders, int i, String[] row) {
        // These lists are rebuilt on every row, so a finished order carries the tax, charge, store
        // and discount lines parsed from its closing row.
        payments = new ArrayList<>();
        charges = new ArrayList<>();
        inventoryRecords = new ArrayList<>();
        counters = new ArrayList<>();
        discounts = new ArrayList<>();
        // Replaces the shared importer on every row; only the tax-class calls below use it here.
        importer = new SheetSyncManager(getActivity());
        String shippingValue = row[18];/*18*/
        String receiptTaxValue = row[19];
        String status = row[34];/*34*/
        String defaultPrice = row[11];/*11*/
       String productQty =row[20];/*20*/
        String productTaxClass =row[21];/*21*/
        String productTaxValue=row[22];/*22*/
        String productTaxValue_other=row[23];/*23*/
       String shippingAndHandling=row[24];/*24*/
        String shippingAndHandlingValue= row[25];/*25*/
        String productDiscount=row[26];/*26*/
        String productDiscountValue=row[27];/*27*/
        String productDiscountValue_second=row[28];/*28*/
        String state = row[29];/*29*/
        String productTotal = row[30];/*30*/
        String grandTotal = row[31];/*31*/
        String store = row[32];/*32*/
        String billingAddress = row[16];/*16*/
        String shippingAddress = row[17];/*17*/
        String cost_price = row[13];

        // Thousands separators are removed before the numeric test, so "1,250.00" becomes
        // "1250.00".
        if(productTotal.contains(",")){
            productTotal=productTotal.replace(",","");
        }
        if(grandTotal.contains(",")){
            grandTotal=grandTotal.replace(",","");
        }
        Log.d("totalAmnt12",""+productTotal);
        Log.d("grandTotalAmt12",""+grandTotal);

        Log.d("billingAddress", "" + billingAddress);
        // A blank or "null" weight becomes "0kg", which splits into number "0" and letter "kg"; a
        // blank volume becomes "0ltr" in the same way.
        if (shippingValue.equals("") || shippingValue.equals("null")) {
            shippingValue = "0kg";
        }

        if (receiptTaxValue.equals("") || receiptTaxValue.equals("null")) {
            receiptTaxValue = "0ltr";
        }

        if (status.equals("") || status.equals("null")) {
            status = "open";
        }

        if (defaultPrice.equals("") || defaultPrice.equals("null")) {
            defaultPrice = String.valueOf(0.0f);
        }

        if (cost_price.equals("") || cost_price.equals("null")) {
            cost_price = String.valueOf(0.0f);
        }



        // Splits the weight cell into its number (digits and decimal point) and everything else,
        // so "2.5kg" gives number "2.5" and letter "kg".
        String number = "";
        String letter = "";
        // Digits are collected wherever they stand, so "1kg2" gives number "12" and letter "kg".
        for (int k = 0; k < shippingValue.length(); k++) {

            char ch = shippingValue.charAt(k);

            if (Character.isDigit(ch) || ch == '.') {
                number = number + ch;

            } else {
                letter = letter + ch;
            }
        }

        Log.d("number", "" + number);
        Log.d("letter", "" + letter);

        String Receipttaxnumber = "";
        String Receipttaxletter = "";
        for (int k = 0; k < receiptTaxValue.length(); k++) {

            char ch = receiptTaxValue.charAt(k);

            if (Character.isDigit(ch) || ch == '.') {
                Receipttaxnumber = Receipttaxnumber + ch;

            } else {
                Receipttaxletter = Receipttaxletter + ch;
            }
        }

        Log.d("number", "" + number);
        Log.d("letter", "" + letter);

        // A tax value other than "0.0" needs a tax class. importRows turns an empty column 22 into
        // "0.0", so an empty tax cell passes this check.
        if (productTaxClass.equals("") || productTaxClass.equals("null")) {

            if(!productTaxValue.equals("0.0")) {
                String msg = MainActivity.instance.getString(R.string.insert_tax_class) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName("Tax Class Name");
                failedEntry.setFailedEntry(msg);
                errors.add(failedEntry);
            }
        }
        if(i==0) {
            currentOrder = new MediaItem();
            address = new BannerText();
            counter = new Group();
            charge = new OptionItem();
            attributeRecord = new Attachment();
            chargeLine = new MediaMetadata();
            priceRecord = new MediaMetadata();
            orderItems = new ArrayList<>();
            addresses = new ArrayList<>();
            discounts = new ArrayList<>();
            payments = new ArrayList<>();
            charges = new ArrayList<>();
            counters = new ArrayList<>();
        }
        // Column 22 holds comma-separated entries of the form label:amount(rate%). "VAT:18(9%)"
        // gives kind "TAX:VAT", image "18" and key "9". Entries without a colon are skipped, and
        // an entry without "(" reuses the amount and rate of the entry before it.
        if(!productTaxValue.equals("0.0")) {

            inventoryRecords = new ArrayList<>();
            ArrayList<String> stuff1 = new ArrayList<>(Arrays.asList(productTaxValue.split(",")));
            String productTaxRateValue = "";
            String TaxValue = "";
            for (int j = 0; j < stuff1.size(); j++) {

                if (stuff1.get(j).contains(":")) {
                    String[] s = stuff1.get(j).split("\\:");
                    String productTaxRate = s[0];
                    String productTaxValues = s[1];


                    if (productTaxValues.contains("(")) {
                        String[] sProductTaxValues = productTaxValues.split("\\(");
                        TaxValue = sProductTaxValues[0];
                        productTaxRateValue = sProductTaxValues[1];
                    }

                    if (productTaxRateValue.contains(")")) {

                        productTaxRateValue = productTaxRateValue.replace(")", "");
                    }
                    if(productTaxRateValue.contains("%")){

                        productTaxRateValue = productTaxRateValue.replace("%", "");
                        Log.d("productTaxRateValue", ":" + ":" + productTaxRateValue);
                    }

                    // The tax class is created on first use and its id read back; the id is stored
                    // as a string in the record's target.
                    if (!importer.taxClassExists(productTaxClass)) {
                        importer.insertTaxClass(productTaxClass);
                    }
                    Integer catId = importer.getTaxClassId(productTaxClass);


                    DisplayStyle priceAttributeRecord = new DisplayStyle();
                    // parseInt on column 1 throws for a non-integer order number, which importRows
                    // catches as a generic Order No failure.
                    priceAttributeRecord.setOrder(Integer.parseInt(row[1]));
                    priceAttributeRecord.setTitle(row[2]);
                    priceAttributeRecord.setTheme("Percent");
                    priceAttributeRecord.setKind("TAX:" + productTaxRate);
                    priceAttributeRecord.setKey(productTaxRateValue);
                    priceAttributeRecord.setImage(TaxValue);
                    priceAttributeRecord.setStyle(row[14]);
                    priceAttributeRecord.setMode(row[9]);
                    priceAttributeRecord.setTarget(String.valueOf(catId));
                    inventoryRecords.add(priceAttributeRecord);

                }

            }
        }
        else{
            inventoryRecords = new ArrayList<>();
        }

        // Column 23 uses the same label:amount(rate%) form. Each entry with a colon becomes a
        // MediaMetadata line with description "TAX:" plus the label, the rate as category and the
        // amount as region; amount and rate carry over from the entry before when "(" is absent.
        if(!productTaxValue_other.equals("0.0")) {
            payments = new ArrayList<>();
            ArrayList<String> stuff2 = new ArrayList<>(Arrays.asList(productTaxValue_other.split(",")));
            String TaxValueOther = "";
            String TaxValueOtherNext = "";

            for (int j = 0; j < stuff2.size(); j++) {

                if (stuff2.get(j).contains(":")) {
                    String[] s = stuff2.get(j).split("\\:");
                    String productTaxRate = s[0];
                    String productTaxValues = s[1];


                    if (productTaxValues.contains("(")) {
                        String[] sProductTaxValues = productTaxValues.split("\\(");
                        TaxValueOtherNext = sProductTaxValues[0];
                        TaxValueOther = sProductTaxValues[1];

                        if (TaxValueOther.contains(")")) {

                            TaxValueOther = TaxValueOther.replace(")", "");
                        }
                        if(TaxValueOther.contains("%")){

                            TaxValueOther = TaxValueOther.replace("%", "");
                        }
                    }

                    priceRecord = new MediaMetadata();
                    priceRecord.setDescription("TAX:" + productTaxRate);
                    priceRecord.setCategory(TaxValueOther);
                    priceRecord.setFormat("Percent");
                    priceRecord.setName("1");
                    priceRecord.setRegion(TaxValueOtherNext);
                    priceRecord.setSource(row[1]);
                    priceRecord.setLanguage(row[2]);
                    payments.add(priceRecord);

                }

            }
        }

        // Column 29 holds comma-separated label:value pairs. Each entry adds the charge field with
        // a fixed mode and a payment line holding the value; an entry without a colon repeats the
        // label and value of the entry before it.
        if(!state.equals("")) {
            ArrayList<String> stuff3 = null;
            charges = new ArrayList<>();
            stuff3 = new ArrayList<>(Arrays.asList(state.split(",")));
            String stateLabel = "";
            String Statevalue = "";

            for (int j = 0; j < stuff3.size(); j++) {

                if (stuff3.get(j).contains(":")) {
                    String[] s = stuff3.get(j).split("\\:");
                    stateLabel = s[0];
                    Statevalue = s[1];

                }

                //Add state entry to charges
                charge.setTitle(stateLabel);
                charge.setCaption("Fixed");
                charge.setMode("1");
                charges.add(charge);


                //Add state entry to payments
                chargeLine = new MediaMetadata();
                chargeLine.setDescription(stateLabel);
                chargeLine.setCategory(Statevalue);
                chargeLine.setRegion(Statevalue);
                chargeLine.setFormat("Fixed");
                chargeLine.setName("1");
                chargeLine.setSource(row[1]);
                chargeLine.setLanguage(row[2]);
                payments.add(chargeLine);
            }
        }

        // Column 32 holds comma-separated label:value pairs. Each entry adds a Group named by the
        // label and an Attachment with label and value, both numbered one above the rank of
        // orderImporter's customer record, or 1 when that rank is null.
        if(!store.equals("")) {

            ArrayList<String> stuff4 = null;
            counters = new ArrayList<>();
            discounts = new ArrayList<>();

            stuff4 = new ArrayList<>(Arrays.asList(store.split(",")));

            String storeLabel = "";
            String StoreValue = "";

            for (int j = 0; j < stuff4.size(); j++) {

                if (stuff4.get(j).contains(":")) {
                    String[] s = stuff4.get(j).split("\\:");
                    storeLabel = s[0];
                    StoreValue = s[1];

                }

                //Add store to counters
                counter = new Group();
                counter.setName(storeLabel);
                Group lastGroup = orderImporter.getCustomerRecord();
                if (lastGroup.getRank() == null) {
                    counter.setDepth(1);
                } else {
                    counter.setDepth(lastGroup.getRank() + 1);
                }
                counters.add(counter);

                //add store to discounts
                attributeRecord = new Attachment();
                attributeRecord.setLabel(StoreValue);
                attributeRecord.setPath(storeLabel);
                Group name = orderImporter.getCustomerRecord();
                if (name.getRank() == null)
                    attributeRecord.setWeight(1);
                else
                    attributeRecord.setWeight(name.getRank() + 1);
                attributeRecord.setSize(Integer.valueOf(row[1]));
                attributeRecord.setUri(row[2]);
                discounts.add(attributeRecord);
            }
        }

        // Numeric pattern: digits with an optional fraction, e.g. "12" or "12.50"; an empty
        // string, a sign or exponent fail.
        if (!number.matches("[0-9]+(\\.[0-9]+?)?")) {

            String msg = MainActivity.instance.getString(R.string.net_wt_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Weight");
            failedEntry.setFailedEntry(msg);
            errors.add(failedEntry);
        }

        // The volume check reuses the net_wt_valid message, with the name "Volume".
        if (!Receipttaxnumber.matches("[0-9]+(\\.[0-9]+?)?")) {

            String msg = MainActivity.instance.getString(R.string.net_wt_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Volume");
            failedEntry.setFailedEntry(msg);
            errors.add(failedEntry);
        }

        if (!productQty.matches("[0-9]+(\\.[0-9]+?)?")) {

            String msg = MainActivity.instance.getString(R.string.total_qty_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Total Quantity");
            failedEntry.setFailedEntry(msg);
            errors.add(failedEntry);
        }

        if (!shippingAndHandlingValue.matches("[0-9]+(\\.[0-9]+?)?")) {

            String msg = MainActivity.instance.getString(R.string.shipping_amt_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Shipping Amount");
            failedEntry.setFailedEntry(msg);
            errors.add(failedEntry);
        }
        if (!productDiscountValue_second.matches("[0-9]+(\\.[0-9]+?)?")) {

            String msg = MainActivity.instance.getString(R.string.discount_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Discount");
            failedEntry.setFailedEntry(msg);
            errors.add(failedEntry);
        }
        if (!productTotal.matches("[0-9]+(\\.[0-9]+?)?")) {

            String msg = MainActivity.instance.getString(R.string.total_amt_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Total Amount");
            failedEntry.setFailedEntry(msg);
            errors.add(failedEntry);
        }
        Log.d("rate", "" + defaultPrice);
        if (!defaultPrice.matches("[0-9]+(\\.[0-9]+?)?")) {
            Log.d("ValidateRate", "" + defaultPrice);
            String msg = MainActivity.instance.getString(R.string.rate_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Default Rate");
            failedEntry.setFailedEntry(msg);
            errors.add(failedEntry);
        }
        // Cost price is checked here but is not part of the build condition below; its entry alone
        // still keeps importRows from saving.
        if (!cost_price.matches("[0-9]+(\\.[0-9]+?)?")) {

            String msg = MainActivity.instance.getString(R.string.cost_price_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Cost Price");
            failedEntry.setFailedEntry(msg);
            errors.add(failedEntry);
        }

        if(i==0) {
            currentOrder = new MediaItem();
            address = new BannerText();
            orderItems = new ArrayList<>();
            addresses = new ArrayList<>();
        }


        // The row is built only when these seven numbers pass; the failures above are already
        // recorded.
        if (number.matches("[0-9]+(\\.[0-9]+?)?") && Receipttaxnumber.matches("[0-9]+(\\.[0-9]+?)?") && productQty.matches("[0-9]+(\\.[0-9]+?)?") && shippingAndHandlingValue.matches("[0-9]+(\\.[0-9]+?)?")  && productDiscountValue_second.matches("[0-9]+(\\.[0-9]+?)?")   && productTotal.matches("[0-9]+(\\.[0-9]+?)?")   && defaultPrice.matches("[0-9]+(\\.[0-9]+?)?") ) {

            // Address choice: equal billing and shipping text gives billingShippingSame, else
            // billing when present, else shipping. Two empty cells are equal, so they take the
            // first branch with an empty subhead.
            if (billingAddress.equals(shippingAddress)) {
                address.setBadge("billingShippingSame");
                address.setNotes(row[2]);
                address.setSubhead(String.valueOf(billingAddress));
                address.setCaption("");
                address.setHeadline(String.valueOf(row[6].trim()));
                address.setFooter("");
                address.setTrailer("");
                address.setBanner("");
            }
            else if (!billingAddress.equals("")) {
                address.setNotes(row[2]);
                address.setSubhead(String.valueOf(billingAddress));
                address.setCaption("");
                address.setHeadline(String.valueOf(row[6].trim()));
                address.setFooter("");
                address.setTrailer("");
                address.setBanner("");
                address.setBadge("billing");
            }
            else if (!shippingAddress.equals("")) {
                address.setNotes(row[2]);
                address.setSubhead(String.valueOf(shippingAddress));
                address.setCaption("");
                address.setHeadline(String.valueOf(row[6].trim()));
                address.setFooter("");
                address.setTrailer("");
                address.setBanner("");
                address.setBadge("shipping");
            }
            // valueOf on column 1 requires an integer order number.
            currentOrder.setIndex(Integer.valueOf(row[1]));
            currentOrder.setContent(row[2]);
            // An empty column 3 gets the current date-time only while the cart count is 0, and
            // otherwise the slug stays unset; a filled cell is reformatted through
            // reformatDateAlt.
            if (row[3].equals("") || row[3].equals(null)) {

                if (configStore.getCartCount() == 0) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.set(Calendar.HOUR_OF_DAY, 11);
                    calendar.get(Calendar.YEAR);
                    calendar.get(Calendar.MONTH);
                    calendar.get(Calendar.DAY_OF_MONTH);
                    Date today = new Date();
                    // The slug gets the date-time text in DateFormats.DATE_TIME_PATTERN, and
                    // formattedDate keeps the convertDmyDate form of the same text.
                    SimpleDateFormat formatter = new SimpleDateFormat(DateFormats.DATE_TIME_PATTERN);
                    String checkoutDate = formatter.format(today);
                    formattedDate =  dateUtil.convertDmyDate(checkoutDate);
                    currentOrder.setSlug(checkoutDate);  //currentDate and Time
                }
            } else {
                formattedDate = dateUtil.reformatDateAlt(row[3]);
                currentOrder.setSlug(formattedDate);
                Log.d("date123",""+formattedDate);
            }
            if (shippingValue.equals("") || shippingValue.equals(null)) {
                currentOrder.setRegion("");
            } else {
                // Region receives only the digits of the weight cell, for example "2.5" from
                // "2.5kg".
                currentOrder.setRegion(number);
            }

            if (row[4].equals("") || row[4].equals(null)) {

                currentOrder.setKey("");
            } else {
                formattedOther = dateUtil.reformatDateAlt(row[4]);
                currentOrder.setKey(formattedOther);
            }

            if (row[7].equals("") || row[7].equals(null)) {
                currentOrder.setRef("0");
            } else
                currentOrder.setRef(String.valueOf(row[7]).trim());


            if (row[8].equals("") || row[8].equals(null)) {
                currentOrder.setData("");
            } else
                currentOrder.setData(String.valueOf(row[8].trim()));


            if (receiptTaxValue.equals("") || receiptTaxValue.equals(null)) {
                currentOrder.setHeading("");
            } else {
                currentOrder.setHeading(Receipttaxnumber);
            }


            if (productQty.equals("") || productQty.equals(null)) {
                currentOrder.setTag("");
            } else {
                currentOrder.setTag(String.valueOf(productQty));
            }

            Log.d("shippingValue    ",""+shippingAndHandling);


            // A shipping charge line needs both label and amount; importRows turns an empty amount
            // into "0.0", so only an empty label leaves it out.
            if(shippingAndHandling != null && !shippingAndHandling.equals("") && shippingAndHandlingValue != null && !shippingAndHandlingValue.equals("") ) {
                chargeLine = new MediaMetadata();
                chargeLine.setDescription("SHIPPING AND HANDLING:" + shippingAndHandling);
                chargeLine.setCategory(String.valueOf(shippingAndHandlingValue));
                chargeLine.setFormat("Fixed");
                chargeLine.setName("1");
                chargeLine.setRegion(String.valueOf(shippingAndHandlingValue));
                chargeLine.setSource(row[1]);
                chargeLine.setLanguage(row[2]);
                payments.add(chargeLine);
            }


            // A discount line is added unless the amount is empty, "null", "0" or "0.0"; a "%" in
            // the discount value is removed, and column 26 supplies the format.
            if(productDiscountValue_second != null && !productDiscountValue_second.equals("") && !productDiscountValue_second.equals("null") &&  !productDiscountValue_second.equals("0") && !productDiscountValue_second.equals("0.0")){

                chargeLine = new MediaMetadata();
                chargeLine.setDescription("Discount");
                String productDiscount_Temp="";
                if(productDiscountValue.contains("%")) {
                    productDiscount_Temp = productDiscountValue.replace("%", "");
                }
                else{
                    productDiscount_Temp = productDiscountValue;
                }
                chargeLine.setCategory(productDiscount_Temp);
                chargeLine.setFormat(productDiscount);
                chargeLine.setRegion(String.valueOf(productDiscountValue_second));
                chargeLine.setName("1");
                chargeLine.setSource(row[1]);
                chargeLine.setLanguage(row[2]);
                payments.add(chargeLine);

            }

            if (row[30].equals("") || row[30].equals(null)) {
                currentOrder.setToken("");

            } else
                currentOrder.setToken(row[30].trim());

             if (status.equals("") || status.equals(null)) {
                currentOrder.setKind("");

            } else
                 currentOrder.setKind(String.valueOf(status));
            if (row[33] == null || row[33].equals("")) {

                currentOrder.setHost("");
            } else {
                 Log.d("commentA",""+row[33]);
                 Log.d("commentB",""+row[33].trim());
                 currentOrder.setHost(String.valueOf(row[33].trim()));
            }

           if (row[31].equals("") || row[31].equals(null)) {
                currentOrder.setPrefix("0");

            } else
                currentOrder.setPrefix(row[31].trim());

            currentOrder.setSource(String.valueOf(row[5].trim()));

            currentOrder.setName(String.valueOf(row[6].trim()));

            currentOrder.setCategory(String.valueOf(row[15].trim()));

            currentOrder.setLevel(0);

            // The currency symbol is read from the stored settings when the row is built.
            currentOrder.setSubtitle(new DataGateway(getActivity()).getSettings().getCurrencySymbol());

            currentOrder.setReason("");

            currentOrder.setAuthor("stock_not_deduct");

            // Every built order ends with kind "Open", replacing the status value set above.
            currentOrder.setKind("Open");

            currentOrder.setSort(0);

            currentOrder.setSummary("auto");

            currentOrder.setAlias("0");

            Log.d("count",""+i);
            Log.d("listCount",""+ lastRowIndex);

            // One CatalogNode per row: rank is the order number, label column 9, name column 12,
            // keyword column 13 and alias column 14, while scale and ratio hold the quantity and
            // the rate. text puts a minus before the quantity, so "5" gives "-5.0", and its items
            // are this row's tax lines.
            orderItem = new CatalogNode();
            orderItem.setRank(Integer.valueOf(row[1]));
            if(row[2] == null){
                row[2] = "";
            }
            orderItem.setTag(row[2]);
            String productHsnCode = row[9];
            orderItem.setLabel(String.valueOf(productHsnCode.trim()));
            orderItem.setName(String.valueOf(row[12].trim()));
            orderItem.setKeyword(row[13]);
            orderItem.setAlias(String.valueOf(row[14].trim()));
            // valueOf on column 10 throws for a non-numeric quantity, and importRows' catch then
            // records a generic failure.
            orderItem.setScale(Double.valueOf(row[10]));
            orderItem.setWidth(Double.valueOf(0));
            orderItem.setHeight(Double.valueOf(0));
            orderItem.setPrice(0.0);
            orderItem.setText("-"+Double.valueOf(row[10]));
            orderItem.setRatio(Double.parseDouble(row[11]));
            orderItem.setItems(inventoryRecords);
            orderItems.add(orderItem);


            currentOrder.setSections(orderItems);
            Log.d("orderItemArrayList",""+orderItems);
            Log.d("orderItemArrayListsize",""+orderItems.size());

            // A change of column 0 between this row and the next closes the order: address, tax
            // lines, charges, stores and discounts are attached, the order joins orders, and every
            // scratch object is replaced for the next order.
            if(currentKey != null && lastKey !=null && !(currentKey.equals(lastKey)) ) {
                if(addresses == null ){
                    addresses = new ArrayList<>();
                }
                addresses.add(address);
                currentOrder.setPages(addresses);
                currentOrder.setTags(payments);
                currentOrder.setCategories(charges);
                currentOrder.setGroups(counters);
                currentOrder.setLinks(discounts);
                orders.add(currentOrder);

                currentOrder = new MediaItem();
                address = new BannerText();
                counter = new Group();
                charge = new OptionItem();
                attributeRecord = new Attachment();
                priceRecord = new MediaMetadata();
                chargeLine = new MediaMetadata();
                addresses = new ArrayList<>();
                orderItems = new ArrayList<>();
                payments = new ArrayList<>();
                charges = new ArrayList<>();
                inventoryRecords = new ArrayList<>();
                counters = new ArrayList<>();
                discounts = new ArrayList<>();

            }else{
                // With equal keys the last row still closes the order, since no next row follows
                // it.
                if(i == lastRowIndex ) {
                    addresses.add(address);
                    currentOrder.setPages(addresses);
                    currentOrder.setTags(payments);
                    currentOrder.setCategories(charges);
                    currentOrder.setGroups(counters);
                    currentOrder.setLinks(discounts);
                    orders.add(currentOrder);

                    Log.d("AddresListSize",""+addresses.size());
                }
            }


            Log.d("orderArrayList",""+orders.size());

        }



    }

    /**
     * Tier-price records from validateTierRows. Both branches call startProductImport with true,
     * and an empty inventory table only adds hiding emptyText. Without records, the failures are
     * listed or an empty file is reported.
     */
    private void showImportResult(ArrayList<ItemRecord> items, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rowData) {
        if (items.size() > 0) {
            if (settings == null) {
                settings = new CatalogDatabaseHelper(MainActivity.instance);
            }
            if (settings.countInventoryItems() == 0) {
                emptyText.setVisibility(View.GONE);
                startProductImport(items, true, failedEntries, rowData);
            } else {
                startProductImport(items, true, failedEntries, rowData);
            }
        } else {
            if (failedEntries.size() > 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
            } else {
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    ////////////////////////////************parse stock data*****************/////////////////////////
    public ArrayList<InvoiceItem> parseStockProducts(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<InvoiceItem> productList = new ArrayList<>();
        int eventType = parser.getEventType();
        InvoiceItem list = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    productList = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("product")) {
                        list = new InvoiceItem();
                    } else if (list != null) {
                        switch (name) {
                            case "code":
                                list.setNote(parser.nextText());
                                break;
                            case "productName":
                                list.setProductName(parser.nextText());
                                break;
                            case "qty":
                                list.setDiscount(Double.valueOf(parser.nextText()));
                                break;
                            case "low_stock":
                                list.setTotal(Double.valueOf(parser.nextText()));
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("product") && list != null) {
                        productList.add(list);
                    }
                    break;
            }
            eventType = parser.next();
        }
        Log.d("stockList", productList.size() + "");
        return productList;
    }

    //show upload result
    public void showUploadResult(ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rows) {
        if (importType.equals("customerProduct")) {
            if (settings.getProductLanguageCount() == 0) {
                loadSampleData();
            }
        } else if (failedEntries.size() == 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.product_attributes_added), Toast.LENGTH_LONG).show();
            progressDialog.hide();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            if (failedEntries.size() == rows.size() - 1) {
                progressDialog.hide();
                FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
            } else {
                if (failedEntries.size() > 0) {
                    progressDialog.hide();
                    FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        errorContainer.addView(adapter.getView(i, null, errorContainer));
                    }
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.product_attributes_added), Toast.LENGTH_LONG).show();
                } else {
                    progressDialog.hide();
                    contentLayout.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.product_attributes_added), Toast.LENGTH_LONG).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    /**
     * Reuses the shared manager when present, so the product list, writer, rows and failed entries
     * set here replace those an earlier path set on it.
     */
    private void submitProducts(ArrayList<AccountProfile> products, Boolean isProduct, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rowData) {
        if (importer == null) {
            dataHolder = new CompositeSubscription();
            importer = new SheetSyncManager(dataHolder, getActivity());
        }
        importer.setProductDbList(products);
        importer.setSheetWriter(this);
        importer.setSheetRows(rowData);
        importer.setProductRows(failedEntries);
        // True writes through updateSheetData; false writes through syncCustomerRowsAndMore.
        if (isProduct) {
            importer.updateSheetData();
        } else {
            importer.syncCustomerRowsAndMore();
        }
    }

    /**
     * Language rows of four cells: cells 0, 1 and 2 are required and cell 3 is optional. A row
     * with all three becomes an OrderItem with code from cell 0, name from cell 1, defined from
     * cell 2 and English language from cell 3, and handleLanguageRows then imports the list.
     * Exceptions are only logged.
     */
    public void validateRows2(ArrayList<String[]> rows) {
        try {
            ArrayList<OrderItem> productLanguages = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                String[] data = rows.get(i);
                if (data.length == 4) {
                    if (data[0].equals("")) {
                        String errorMessage = getActivity().getString(R.string.short_name) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry failedentry = new FailedEntry();
                        failedentry.setProductName("Product Name");
                        failedentry.setFailedEntry(errorMessage);
                        errors.add(failedentry);
                    }
                    if (data[1].equals("")) {
                        String errorMessage = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry failedentry = new FailedEntry();
                        failedentry.setProductName("Product Code");
                        failedentry.setFailedEntry(errorMessage);
                        errors.add(failedentry);
                    }
                    if (data[2].equals("")) {
                        String errorMessage = getActivity().getString(R.string.language_field_empty) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry failedentry = new FailedEntry();
                        failedentry.setProductName("Language");
                        failedentry.setFailedEntry(errorMessage);
                        errors.add(failedentry);
                    }
                    if (data[3].equals("")) {
                        data[3] = "";
                    }
                    // the first row is the header and is never imported
                    if (!data[1].equals("") && !data[2].equals("") && !data[0].equals("") && i != 0) {
                        OrderItem productLanguage = new OrderItem();
                        productLanguage.setCode(data[0]);
                        productLanguage.setName(data[1]);
                        productLanguage.setDefined(data[2]);
                        productLanguage.setLanguageInEnglish(data[3]);
                        Log.d("", "data[3]: " + data[3]);
                        Log.d("", "productLanguage[3]: " + productLanguage.getLanguageInEnglish());
                        productLanguages.add(productLanguage);
                    }
                } else {
                    String errorMessage = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                    FailedEntry failedentry = new FailedEntry();
                    failedentry.setProductName("Required Column");
                    failedentry.setFailedEntry(errorMessage);
                    errors.add(failedentry);
                }
            }
            handleLanguageRows(productLanguages, errors, rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of secondary-language imports. In customerProduct mode it seeds the next table while
     * no commissions are stored. Otherwise the zero and all-failed tests use the errors field,
     * while a partial result lists the failedEntries argument.
     */
    public void showSecondaryResult(ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rows) {
        if (importType.equals("customerProduct")) {
            if (settings.getCommissionCount() == 0) {
                loadSampleData();
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.sample_data_loaded), Toast.LENGTH_LONG).show();
            }
        } else if (errors.size() == 0) {
            progressDialog.hide();
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_LONG).show();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            if (errors.size() == rows.size() - 1) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                progressDialog.hide();
                FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
            } else {
                if (failedEntries.size() > 0) {
                    FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, failedEntries);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        errorContainer.addView(adapter.getView(i, null, errorContainer));
                    }
                } else {
                    if (importType.equals("customerProduct")) {
                        loadSampleData();
                    }
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_LONG).show();
                    contentLayout.setVisibility(View.GONE);
                    MainActivity.instance.getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    /**
     * Five fixed sample listings, each with a Profile attached, used by syncPendingItems.
     */
    public ArrayList<Listing> createSampleSuppliers() {
        ArrayList<Listing> listings = new ArrayList<>();

        Listing listing = new Listing();
        Profile contact = new Profile();
        listing.setCode("Nagpur Paramount");
        listing.setName("Nagpur");
        listing.setPrice("09998887654");
        listing.setBrand("code1");
        listing.setNote("Ravi T");
        listing.setUnit("09998887654");
        listing.setLabel("ravi@example.com");
        listing.setDescription("");
        contact.setFirstName("542 W.30th street, 5th floor");
        contact.setLastName("code1");
        contact.setEmail("Maharashtra");
        contact.setPhone("10001");
        contact.setAddress("India");
        listing.setProfile(contact);
        listings.add(listing);

        listing = new Listing();
        contact = new Profile();
        listing.setCode("Mantri Traders");
        listing.setName("Mumbai");
        listing.setPrice("09998887654");
        listing.setBrand("code2");
        listing.setNote("Kiran B");
        listing.setUnit("09998887654");
        listing.setLabel("smith@example.com");
        listing.setDescription("");
        contact.setFirstName("5th floor, 540 Street, Blackberry town");
        contact.setLastName("code2");
        contact.setEmail("Maharashtra");
        contact.setPhone("606540");
        contact.setAddress("India");
        listing.setProfile(contact);
        listings.add(listing);

        listing = new Listing();
        contact = new Profile();
        listing.setCode("Ginni Agro Pvt Ltd");
        listing.setName("Chennai");
        listing.setPrice("09998887654");
        listing.setBrand("code3");
        listing.setNote("Deepak S");
        listing.setUnit("09998887654");
        listing.setLabel("deepak@example.com");
        listing.setDescription("");
        contact.setFirstName("142 58th Street Lake View Avenue.");
        contact.setLastName("code3");
        contact.setEmail("Tamil Nadu");
        contact.setPhone("102456");
        contact.setAddress("India");
        listing.setProfile(contact);
        listings.add(listing);

        listing = new Listing();
        contact = new Profile();
        listing.setCode("Paramount Pulses");
        listing.setName("Raipur");
        listing.setPrice("09998887654");
        listing.setBrand("code4");
        listing.setNote("Vijay N");
        listing.setUnit("09998887654");
        listing.setLabel("vijay@example.com");
        listing.setDescription("");
        contact.setFirstName("3rd Floor, Lambeth Palace Road.");
        contact.setLastName("code4");
        contact.setEmail("Chattisgarh");
        contact.setPhone("431305");
        contact.setAddress("India");
        listing.setProfile(contact);
        listings.add(listing);

        listing = new Listing();
        contact = new Profile();
        listing.setCode("Manoj Foods");
        listing.setName("Pune");
        listing.setPrice("09998887654");
        listing.setBrand("code5");
        listing.setNote("Manoj K");
        listing.setUnit("09998887654");
        listing.setLabel("manoj@example.com");
        listing.setDescription("");
        contact.setFirstName("Unit 14, 3 Edgar Buildings.");
        contact.setLastName("code5");
        contact.setEmail("Maharashtra");
        contact.setPhone("744011");
        contact.setAddress("India");
        listing.setProfile(contact);
        listings.add(listing);

        return listings;
    }

    /**
     * When no products are stored yet the import writes through updateSheetData; otherwise it
     * writes through syncCustomerRowsAndMore.
     */
    private void processParsedProducts(ArrayList<AccountProfile> products, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rowData) {
        if (products.size() > 0) {
            try {
                if (settings.countProducts() == 0) {
                    emptyText.setVisibility(View.GONE);
                    submitProducts(products, true, failedEntries, rowData);
                } else {
                    submitProducts(products, false, failedEntries, rowData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (failedEntries.size() > 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                contentLayout.setVisibility(View.VISIBLE);
                // Lists the errors field rather than failedEntries; validateProducts passes the
                // field in, so both hold the same list on that path.
                FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
            } else {
                Log.d("addProductDataTodb", "");
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * The sync manager is created on first use and shared with submitProducts, so the row lists
     * set here replace earlier ones. True calls addLanguageProducts; false calls writeTierSheet.
     */
    private void submitProductRows(ArrayList<OrderItem> products, Boolean submitNewRows, ArrayList<FailedEntry> errors, ArrayList<String[]> rowData) {
        if (importer == null) {
            dataHolder = new CompositeSubscription();
            importer = new SheetSyncManager(dataHolder, getActivity());
        }
        importer.setProductRows(errors);
        importer.setSheetRows(rowData);
        importer.setOrderItems(products);
        importer.setSheetWriter(this);
        if (submitNewRows) {
            importer.addLanguageProducts();
        } else {
            importer.writeTierSheet();
        }
    }

    /**
     * Result of product imports. In customerProduct mode it seeds the next table while no parties
     * exist; otherwise it reports none, all or some failures from failedEntries.
     */
    public void showProductUploadResult(ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rowData) {
        if (importType.equals("customerProduct")) {
            if (settings.countParties() == 0) {
                loadSampleData();
            }
        } else if (failedEntries.size() == 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.product_data_read), Toast.LENGTH_LONG).show();
            progressDialog.hide();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        } else {
            if (failedEntries.size() == rowData.size() - 1) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                progressDialog.hide();
                FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
            } else {
                if (failedEntries.size() > 0) {
                    progressDialog.hide();
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.Product_Added), Toast.LENGTH_SHORT).show();
                    FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, failedEntries);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        errorContainer.addView(adapter.getView(i, null, errorContainer));
                    }
                } else {
                    progressDialog.hide();
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.Product_Added), Toast.LENGTH_LONG).show();
                    contentLayout.setVisibility(View.GONE);
                    MainActivity.instance.getSupportFragmentManager().popBackStack();
                }
            }
            // Runs after whichever inner branch ran, so contentLayout ends VISIBLE in each of
            // them.
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    // attributes whose fields are a single blank are skipped; the rest are marked as "system"
    public ArrayList<ProductAttribute> parseProductAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Reads product_attribute elements: product_code goes to previous value, key to attribute
        // name, value to attribute value and key_group to attribute image.
        ArrayList<ProductAttribute> attribute_list = new ArrayList<>();
        int eventType = parser.getEventType();
        ProductAttribute attributes = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    attribute_list = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("product_attribute")) {
                        attributes = new ProductAttribute();
                    } else if (attributes != null) {
                        switch (name) {
                            case "product_code":
                                attributes.setPreviousValue(parser.nextText());
                                break;
                            case "key":
                                attributes.setAttributeName(parser.nextText());
                                break;
                            case "value":
                                attributes.setAttributeValue(parser.nextText());
                                break;
                            case "key_group":
                                attributes.setAttributeImage(parser.nextText());
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // Entries whose name or image is exactly one space are left out.
                    // getAttributeName and getAttributeImage are called on every closing tag, so
                    // each attribute needs its key and key_group tags.
                    if (name.equalsIgnoreCase("product_attribute") && attributes != null && !attributes.getAttributeName().equals(" ") && !attributes.getAttributeImage().equals(" ")) {
                        attributes.setAttributeType("system");
                        attribute_list.add(attributes);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return attribute_list;
    }


    /**
     * Reads customer elements into Product records with an address list. The customer tags set
     * fields on the Product, the address tags fill one ProductInfo, and its type depends on
     * is_billing_address and is_shipping_address being "1". group_name_id goes through
     * Integer.valueOf and throws on non-numeric text.
     */
    public ArrayList<Product> parseCustomers(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Product> customers = new ArrayList<>();
        int eventType = parser.getEventType();
        Product customer = null;
        ArrayList<ProductInfo> customerInfos = new ArrayList<>();
        ProductInfo customerInfo = null;
        // The billing and shipping flags are declared outside the loop and not reset at a new
        // customer, so a customer without these tags takes the previous customer's values.
        String isBillingAddress = "";
        String isShippingAddress = "";


        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    customers = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("customer")) {
                        customerInfos = new ArrayList();
                        customer = new Product();
                        customerInfo = new ProductInfo();
                    } else if (customer != null) {
                        switch (name) {
                            case "customer_name":
                                customer.setCustomerName(parser.nextText());
                                break;
                            case "city":
                                customer.setCity(parser.nextText());
                                break;
                            case "customer_address":
                                customer.setCustomerAddress(parser.nextText());
                                break;
                            case "locality":
                                customer.setLocality(parser.nextText());
                                break;
                            case "customer_state":
                                customer.setCustomerState(parser.nextText());
                                break;
                            case "contact_no":
                                customer.setContactNo(parser.nextText());
                                break;
                            case "customer_code":
                                customer.setCustomerCode(parser.nextText());
                                customerInfo.setCustomerCode(customer.getCustomerCode());
                                break;
                            case "contact_name":
                                customer.setContactName(parser.nextText());
                                break;
                            case "email":
                                customer.setEmail(parser.nextText());
                                break;
                            case "alt_phone_number":
                                customer.setAltPhoneNumber(parser.nextText());
                                break;
                            case "job_title":
                                customer.setJobTitle(parser.nextText());
                                break;
                            case "zipcode":
                                customer.setZipcode(parser.nextText());
                                break;
                            case "comment":
                                customer.setComment(parser.nextText());
                                break;
                            case "customer_group":
                                customer.setCustomerGroup(parser.nextText());
                                break;
                            case "group_name_id":
                                customer.setGroupNameId(Integer.valueOf(parser.nextText()));
                                break;
                            case "address":
                                customerInfo.setAddress(parser.nextText());
                                break;
                            case "address_city":
                                customerInfo.setCity(parser.nextText());
                                break;
                            case "address_zipcode":
                                customerInfo.setZipcode(parser.nextText());
                                break;
                            case "address_state":
                                customerInfo.setState(parser.nextText());
                                break;
                            case "address_country":
                                customerInfo.setCountry(parser.nextText());
                                break;
                            case "is_billing_address":
                                isBillingAddress = parser.nextText();
                                break;
                            case "is_shipping_address":
                                isShippingAddress = parser.nextText();
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("customer") && customer != null) {

                        // An address is attached only when it holds data; its type follows the billing/shipping flags
                        if (customerInfo.getAddress().equals("") && customerInfo.getCity().equals("") && customerInfo.getZipcode().equals("") && customerInfo.getRegion().equals("") && customerInfo.getCountry().equals("")) {
                            customer.setAddresses(customerInfos);
                            customers.add(customer);
                        } else {
                            // Address with data: both flags "1" give one billingShippingSame
                            // entry, billing alone or shipping alone give that type, and neither
                            // flag "1" adds no address, so the customer gets an empty list.
                            if (isBillingAddress.equals("1") && isShippingAddress.equals("1")) {
                                customerInfo.setAddressType("billingShippingSame");
                                customerInfos.add(customerInfo);
                            } else {
                                if (isBillingAddress.equals("1")) {
                                    customerInfo.setAddressType("billing");
                                    customerInfos.add(customerInfo);
                                }
                                if (isShippingAddress.equals("1")) {
                                    customerInfo.setAddressType("shipping");
                                    customerInfos.add(customerInfo);
                                }
                            }
                            customer.setAddresses(customerInfos);
                            customers.add(customer);
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return customers;
    }

    /**
     * Sets item records, failed entries, rows and writer on the shared manager, then calls
     * writeProductRows when ifBackup is true and writeProductSheet otherwise. showImportResult
     * passes true in both of its branches.
     */
    private void startProductImport(ArrayList<ItemRecord> uniqueProducts, boolean ifBackup, ArrayList<FailedEntry> productRows,
                                    ArrayList<String[]> sheetRows) {
        if (importer == null) {
            dataHolder = new CompositeSubscription();
            importer = new SheetSyncManager(dataHolder, getActivity());
        }
        importer.setItemRecords(uniqueProducts);
        importer.setProductRows(productRows);
        importer.setSheetRows(sheetRows);
        importer.setSheetWriter(this);

        if (ifBackup)
            importer.writeProductRows();
        else
            importer.writeProductSheet();
    }

    /**
     * Commission records from the five-cell validateRows. An empty commission table hides
     * emptyText and takes the first-time path, and stored commissions take the other path. Without
     * records, failures listed from the errors field or an empty-file message follow.
     */
    private void handleParsedEntries(ArrayList<ScoreRecord> uniqueProducts, ArrayList<FailedEntry> productRows,
                                  ArrayList<String[]> sheetRows) {

        if (uniqueProducts.size() > 0) {

            if (settings == null) {
                settings = new CatalogDatabaseHelper(MainActivity.instance);
            }

            if (settings.getCommissionCount() == 0) {
                emptyText.setVisibility(View.GONE);
                startCommissionImport(uniqueProducts, true, productRows, sheetRows);
            } else
                startCommissionImport(uniqueProducts, false, productRows, sheetRows);

        } else if (productRows.size() > 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
            contentLayout.setVisibility(View.VISIBLE);
            FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
            for (int i = 0; i < adapter.getCount(); i++) {
                errorContainer.addView(adapter.getView(i, null, errorContainer));
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Four fixed sample broker records, all of type 2, inserted by saveRowsToDatabase.
     */
    public ArrayList<BrokerRecord> createSampleItems() {
       ArrayList<BrokerRecord> itemList = new ArrayList<BrokerRecord>();

        BrokerRecord item1 = new BrokerRecord();
        item1.setName("Alex Sample");
        item1.setCity("Los Angeles");
        item1.setPhone("7418529630");
        item1.setType(2);
        itemList.add(item1);

        BrokerRecord item2 = new BrokerRecord();
        item2.setName("Jamie Example");
        item2.setCity("Shiraz");
        item2.setPhone("9876543210");
        item2.setType(2);
        itemList.add(item2);

        BrokerRecord item3 = new BrokerRecord();
        item3.setName("Robin Demo");
        item3.setCity("Hong Kong");
        item3.setPhone("9638527410");
        item3.setType(2);
        itemList.add(item3);

        BrokerRecord item4 = new BrokerRecord();
        item4.setName("Taylor Placeholder");
        item4.setCity("London");
        item4.setPhone("78945612630");
        item4.setType(2);
        itemList.add(item4);

        return itemList;
    }

    /**
     * Reads customer_attribute elements in two steps: the tag name becomes an index from 0 to 4,
     * and the index picks the setter; an unknown tag gets -1 and matches no case. On the closing
     * tag, entries whose image url or description is a single space are left out and the rest are
     * typed "system".
     */
    public ArrayList<CategoryInfo> parseCustomerAttributes(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<CategoryInfo> customers = new ArrayList<>();
        int eventType = parser.getEventType();
        CategoryInfo customer = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    customers = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("customer_attribute")) {
                        customer = new CategoryInfo();
                    } else if (customer != null) {
                        int fieldIndex = -1;
                        if (name.equals("customer_code")) {
                            fieldIndex = 0;
                        } else if (name.equals("customer_name")) {
                            fieldIndex = 1;
                        } else if (name.equals("key")) {
                            fieldIndex = 2;
                        } else if (name.equals("value")) {
                            fieldIndex = 3;
                        } else if (name.equals("key_group")) {
                            fieldIndex = 4;
                        }

                        switch (fieldIndex) {
                            case 0:
                                customer.setCustomerCode(parser.nextText());
                                break;
                            case 1:
                                customer.setCustomerName(parser.nextText());
                                break;
                            case 2:
                                customer.setKey(parser.nextText());
                                break;
                            case 3:
                                customer.setValue(parser.nextText());
                                break;
                            case 4:
                                customer.setKeyGroup(parser.nextText());
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("customer_attribute") && customer != null &&
                            !customer.getImageUrl().equals(" ") && !customer.getDescription().equals(" ")) {
                        customer.setType("system");
                        customers.add(customer);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return customers;
    }

    /**
     * Sets tier rows, failed entries, sheet rows and writer on the shared manager, then calls
     * countProducts when ifBackup is true and writeLanguageSheet otherwise. loadSampleData and
     * saveTierPrices both pass true.
     */
    private void startAttributeImport(ArrayList<InvoiceItem> invoiceItems, boolean ifBackup, ArrayList<FailedEntry> productRows,
                                      ArrayList<String[]> sheetRows) {
        if (importer == null) {
            dataHolder = new CompositeSubscription();
            importer = new SheetSyncManager(dataHolder, getActivity());
        }

        importer.setTierRows(invoiceItems);
        importer.setProductRows(productRows);
        importer.setSheetRows(sheetRows);
        importer.setSheetWriter(this);

        if (ifBackup)
            importer.countProducts();
        else
            importer.writeLanguageSheet();

    }

    /**
     * Result of customer-attribute imports. In customerProduct mode it seeds the next table while
     * no language products exist; otherwise it reports none, all or some failures with
     * customer_attributes_added.
     */
    public void showAttributeResult(ArrayList<FailedEntry> productRows, ArrayList<String[]> sheetRows) {

        if (importType.equals("customerProduct")) {
            if (settings.getProductLanguageCount() == 0) {
                loadSampleData();
            }
        } else if (productRows.size() == 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.customer_attributes_added), Toast.LENGTH_LONG).show();
            progressDialog.hide();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            if (productRows.size() == sheetRows.size() - 1) {
                progressDialog.hide();
                FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
            } else if (productRows.size() > 0) {
                progressDialog.hide();
                FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.customer_attributes_added), Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.hide();
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.customer_attributes_added), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Builds one AccountProfile from an 18-cell product row and adds it when the numeric cells
     * pass. Cells: 0 category name (a resource default when blank), 1 label, 2 net weight, 3
     * alias, 4 limit, 5 default rate, 6 footer, 7 short description, 8 scale, 9 weight unit, 10
     * volume unit, 11 cost price, 12 special price, 13 product type, 14 tax status, 15 tax class,
     * 16 token, 17 image url.
     */
    public void parseProductRow(ArrayList<AccountProfile> uniqueProducts, int index, String[] row, String type) {

        // The header row is skipped here only for sources other than "fromDrive".
        if (index == 0 && !type.equals("fromDrive")) {
            return;
        } else {


            String barcode = row[2];
            String category = row[3];
            String sizePrice = row[4];
            String listPrice = row[5];
            String taxClass = row[9];
            String cost = row[8];
            String costPrice = row[11];
            String sellingPrice = row[12];
            String productType = row[13];
            String title2 = row[16];
            String taxAmount = row[17];

            // Blank or "null" cells get the same defaults as in validateProducts, so the numbers
            // are tested after defaulting.
            if (barcode.equals("") || barcode.equals("null"))
                barcode = String.valueOf(0.0f);

            if (category.equals("") || category.equals("null"))
                category = String.valueOf(1);


            if (sizePrice.equals("") || sizePrice.equals("null"))
                sizePrice = String.valueOf(1);

            if (listPrice.equals("") || listPrice.equals("null"))
                listPrice = String.valueOf(0.0f);

            if (taxClass.equals("") || taxClass.equals("null"))
                taxClass = "Kg";

            if (costPrice.equals("") || costPrice.equals("null"))
                costPrice = String.valueOf(0.0f);

            if (!title2.equals("")) {
                title2.equals("null");
            }
            if (!taxAmount.equals("")) {
                taxAmount.equals("null");
            }


            if (cost.equals("") || cost.equals("null"))
                cost = String.valueOf(0.0f);

            if (sellingPrice.equals("") || sellingPrice.equals("null"))
                sellingPrice = String.valueOf(0.0f);

            if (productType.equals("") || productType.equals("null"))
                productType = "simple";


            // Plain decimal pattern: "12" and "12.50" pass, while "-1", "1e3" and "" fail.
            String matchPattern = "[0-9]+(\\.[0-9]+?)?";

            if (!barcode.matches(matchPattern)) {
                String rowRef = getActivity().getString(R.string.net_wt_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName("Weight");
                failedProduct1.setFailedEntry(rowRef);
                errors.add(failedProduct1);
            }

            if (!category.matches(matchPattern)) {
                String rowRef = getActivity().getString(R.string.sort_order_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName("Sort Order");
                failedProduct1.setFailedEntry(rowRef);
                errors.add(failedProduct1);
            }
            if (!sizePrice.matches(matchPattern)) {
                String rowRef = getActivity().getString(R.string.status_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName("Status");
                failedProduct1.setFailedEntry(rowRef);
                errors.add(failedProduct1);
            }

            Log.d("rate", listPrice + "");

            if (!listPrice.matches(matchPattern)) {
                Log.d("ValidateRate", listPrice + "");
                String rowRef = getActivity().getString(R.string.rate_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName("Default Rate");
                failedProduct1.setFailedEntry(rowRef);
                errors.add(failedProduct1);
            }

            if (!cost.matches(matchPattern)) {
                Log.d("ValidateRate", listPrice + "");
                String rowRef = getActivity().getString(R.string.volume_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName("Default Rate");
                failedProduct1.setFailedEntry(rowRef);
                errors.add(failedProduct1);
            }
            if (!costPrice.matches(matchPattern)) {
                String rowRef = getActivity().getString(R.string.cost_price_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName("Cost Price");
                failedProduct1.setFailedEntry(rowRef);
                errors.add(failedProduct1);
            }
            if (!sellingPrice.matches(matchPattern)) {
                String rowRef = getActivity().getString(R.string.special_price_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName("Special Price");
                failedProduct1.setFailedEntry(rowRef);
                errors.add(failedProduct1);
            }
            // A Taxable status without a tax class adds an entry but does not keep the product
            // from being added below.
            if (String.valueOf(row[14].trim()).equals("Taxable") && String.valueOf(row[15].trim()).equals("")) {
                String rowRef = getActivity().getString(R.string.tax_class_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName("Tax Class");
                failedProduct1.setFailedEntry(rowRef);
                errors.add(failedProduct1);
            }

            AccountProfile product = new AccountProfile();

            if (!String.valueOf(row[0].trim()).equals("") && String.valueOf(row[0].trim()) != null) {
                product.setName(String.valueOf(row[0].trim()));
            } else {
                product.setName(getContext().getString(R.string.default_category_name));
            }

            // Only "Taxable" and "Non Taxable" are kept; any other status is stored as empty.
            if (!row[14].trim().equals("") && row[14].trim() != null) {
                if (row[14].trim().equals("Taxable") || String.valueOf(row[14].trim()).equals("Non Taxable"))
                    product.setTaxStatus(row[14].trim());
                else
                    product.setTaxStatus("");
            } else {
                product.setTaxStatus("");
            }
            if (!row[15].trim().equals("") && row[15].trim() != null) {
                product.setTaxClass(row[15].trim());
            } else {
                // A blank tax class also sets the class id to 0.
                product.setTaxClass("");
                product.setTaxClassId(0);
            }
            if (!row[16].trim().equals("") && row[16].trim() != null) {
                if (!row[16].trim().equals("null")) {
                    String barcodeValue = row[16];
                    // Spreadsheets may show long barcodes in scientific notation; BigDecimal
                    // expands them, so "8.9012E+11" becomes 890120000000, and longValue drops any
                    // fraction. Text that BigDecimal cannot read is kept as it was.
                    if (row[16].contains("E")) {
                        try {
                            BigDecimal dec = new BigDecimal(row[16]);
                            barcodeValue = String.valueOf(dec.longValue());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Commas are removed, so "1,234,567" becomes "1234567".
                    if (barcodeValue.contains(",")) {
                        barcodeValue = barcodeValue.replaceAll(",", "");
                    }

                    product.setToken(String.valueOf(barcodeValue));

                } else {
                    product.setToken("");
                }

            } else {
                product.setToken("");
            }

            if (!row[17].trim().equals("") && row[17].trim() != null) {
                if (!row[17].trim().equals("null")) {
                    product.setImageUrl(String.valueOf(row[17]));
                } else {
                    product.setImageUrl("");
                }
            } else {
                product.setImageUrl("");
            }


            // The product is added only when all seven numeric cells pass; alias and limit go
            // through Integer.parseInt.
            if (barcode.matches(matchPattern) && category.matches(matchPattern) && sizePrice.matches(matchPattern)
                    && listPrice.matches(matchPattern) && cost.matches(matchPattern) && costPrice.matches(matchPattern)
                    && sellingPrice.matches(matchPattern)) {
                product.setLabel(String.valueOf(row[1]).trim());
                product.setNetWeight(Float.parseFloat(barcode));
                product.setAlias(String.valueOf(Integer.parseInt(category)));
                product.setLimit(Integer.parseInt(sizePrice));
                product.setDefaultRate(Float.parseFloat(listPrice));
                product.setFooter(String.valueOf(row[6].trim()));
                product.setShortDescription(String.valueOf(row[7].trim()));
                product.setScale(Float.parseFloat(cost));
                product.setWeightUnit(String.valueOf(taxClass.trim()));
                product.setVolumeUnit(String.valueOf(row[10].trim()));
                product.setCostPrice(Float.parseFloat(costPrice));
                product.setSpecialPrice(Float.parseFloat(sellingPrice));
                product.setProductType(productType);
                uniqueProducts.add(product);
            }
        }

    }

    //used for get the excel sheet and getting sheet rows
    private CompositeSubscription dataHolder;
    /**
     * Subscription for the customer manager, replaced whenever importPartyStream, startImport or
     * runImport builds a new manager.
     */
    private CompositeSubscription backupStore;
    String searchString;

    //import attribute will call this method then add products
    private void startCommissionImport(ArrayList<ScoreRecord> languageProducts,boolean _success,ArrayList<FailedEntry> productRows,ArrayList<String []>sheetRows)
    {
        // Reuses the shared manager when present; true runs writeTierProducts and false runs
        // showInventoryError.
        if(importer==null) {
            dataHolder=new CompositeSubscription();
            importer = new SheetSyncManager(dataHolder, getActivity());

        }

        importer.setLanguageProducts(languageProducts);
        importer.setProductRows(productRows);
        importer.setSheetRows(sheetRows);
        importer.setSheetWriter(this);


        if(_success){
            importer.writeTierProducts();
        }else {
            importer.showInventoryError();
        }
    }

    /**
     * Result of customer imports. In customerProduct mode a manager with selected id 0 supplies a
     * head count, and seeding continues only when it is 0. Otherwise no failures pops without a
     * toast, failures equal to sheetRows.size() - 1 report all failed, and fewer are listed from
     * failedProduct.
     */
    public void showFailedEntries(final ArrayList<FailedEntry> failedProduct,ArrayList<Product> productRow,final ArrayList<String[]> sheetRows){
        if(importType.equals("customerProduct")){
            app.customer.sync.CustomerSyncManager customerSync=new app.customer.sync.CustomerSyncManager(getActivity());
            Integer id=0;
            customerSync.setSelectedId(id);
            int count=customerSync.refreshHeadCount();
            if(count==0){
                loadSampleData();
            }
        }
        else{
            if (failedProduct.size() == 0) {
                progressDialog.hide();
                MainActivity.instance.getSupportFragmentManager().popBackStack();
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                if (failedProduct.size() == sheetRows.size() - 1) {
                    progressDialog.hide();
                    FailedEntryAdapter _failedEntryAdapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, failedProduct);
                    for (int i = 0; i < _failedEntryAdapter.getCount(); i++) {
                        errorContainer.addView(_failedEntryAdapter.getView(i, null, errorContainer));
                    }
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                } else {
                    if (failedProduct.size() > 0) {
                        FailedEntryAdapter _failedEntryAdapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, failedProduct);
                        for (int i = 0; i < _failedEntryAdapter.getCount(); i++) {
                            errorContainer.addView(_failedEntryAdapter.getView(i, null, errorContainer));
                        }
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        MainActivity.instance.getSupportFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

/**
 * Result of commission imports. In customerProduct mode seeding continues while no inventory items
 * exist. Otherwise an empty non-null list pops the screen, the all-failed test compares the errors
 * field with sheetRows.size() - 1, and fewer failures are listed from failedProduct.
 */
public void showCommProductResult(final ArrayList<FailedEntry> failedProduct,final ArrayList<String[]> sheetRows)
{
    if(importType.equals("customerProduct")){
        int count=settings.countInventoryItems();
        if(count==0){
            loadSampleData();
        }
    }
    else {
        if (failedProduct != null && failedProduct.size() == 0) {
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            Log.d("laodSample_comm","laodSample_comm");
            if (errors.size() == sheetRows.size() - 1) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                progressDialog.hide();
                FailedEntryAdapter _failedEntryAdapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                for (int i = 0; i < _failedEntryAdapter.getCount(); i++) {
                    errorContainer.addView(_failedEntryAdapter.getView(i, null, errorContainer));
                }
            } else {
                Log.d("laodSample_comm","laodSample_comm");
                if (failedProduct.size() > 0) {
                    FailedEntryAdapter _failedEntryAdapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, failedProduct);
                    for (int i = 0; i < _failedEntryAdapter.getCount(); i++) {
                        errorContainer.addView(_failedEntryAdapter.getView(i, null, errorContainer));
                    }
                } else {
                    contentLayout.setVisibility(View.GONE);
                    MainActivity.instance.getSupportFragmentManager().popBackStack();
                }
            }
        }

    }


}






    /**
     * Reads product_commission elements: product_name goes to value, comm_code to key, comm_type
     * to label, comm_value to weight through Float.valueOf and status to count through
     * Integer.parseInt, so malformed numbers throw and end the parse.
     */
    public ArrayList<ScoreRecord> parseCommissions(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        ArrayList<ScoreRecord> list=new ArrayList<>();
        ScoreRecord languageProduct=null;
        int eventType=xmlPullParser.getEventType();
        while (eventType!=XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_DOCUMENT:
                    list=new ArrayList<ScoreRecord>();
                    break;
                case XmlPullParser.START_TAG:
                    String startTag = xmlPullParser.getName();
                    if (startTag.equals("product_commission")) {
                        languageProduct = new ScoreRecord();
                    } else if (languageProduct != null) {
                        switch (startTag) {
                            case "product_name":
                                languageProduct.setValue(xmlPullParser.nextText());
                                break;
                            case "comm_code":
                                languageProduct.setKey(xmlPullParser.nextText());
                                break;
                            case "comm_type":
                                languageProduct.setLabel(xmlPullParser.nextText());
                                break;
                            case "comm_value":
                                languageProduct.setWeight(Float.valueOf(xmlPullParser.nextText()));
                                break;
                            case "status":
                                languageProduct.setCount(Integer.parseInt(xmlPullParser.nextText()));
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag=xmlPullParser.getName();
                    if(endTag.equalsIgnoreCase("product_commission"))
                    {

                        if (languageProduct!=null)
                            list.add(languageProduct);
                    }
                    break;
            }
            eventType=xmlPullParser.next();
        }
        Log.d("commProductListSize",""+list.size());
        return list;
    }

    /**
     * Checks one tier-price row and returns _failed, which the caller passes as true. Every failed
     * check adds an entry and sets it to false, and all checks run, so one row can add several
     * entries. productCode here is the customer group name from validateTierRows, and tier is the
     * quantity cell.
     */
    private Boolean validateRow(int i, String[] row, Boolean _failed, String productCode, String tier) {
        String msg;
        //getting product short name

        if (row[0].equals("")) {
            msg = getActivity().getString(R.string.short_name) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Name");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }
        //getting product code
        if (row[1].equals("")) {
            msg = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Code");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }

        // The stored product supplies the limits: getMargin is the rate and getWeight the special
        // price. An unknown code leaves both at 0, so the rate check below adds a second entry for
        // that row.
        AccountProfile aP = new AccountProfile();
        Float productRate=0f,specialprice=0f;
        //finding the product by its code to read its rate and special price
        if (importer.isProductAvailable(row[1])) {
             aP = importer.getProductByCode(row[1]);
            if (aP != null) {
                productRate = aP.getMargin();
                specialprice = aP.getWeight();

                Log.d("defaultRate", "import :" + productRate);
                Log.d("specialPrice", "import :" + specialprice);
            }
        } else {

            msg = getActivity().getString(R.string.product_not_availble) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Code");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;

        }



        if (!row[4].equals("")) {


            // Worked example: with rate 100 and special price 90, a tier price of 95 passes the
            // rate test but fails the special-price test.
            if (productRate.equals(0f)) {
                msg = getActivity().getString(R.string.product_rate_not_available_for_product) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                FailedEntry _failedEntry = new FailedEntry();
                _failedEntry.setProductName("Tier Price");
                _failedEntry.setFailedEntry(msg);
                errors.add(_failedEntry);
                _failed = false;

            }
            if (!productRate.equals(0f))
            {
                if (Float.parseFloat(row[4]) > productRate)
                {
                    msg = getActivity().getString(R.string.tier_price_greater) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                    FailedEntry _failedEntry = new FailedEntry();
                    _failedEntry.setProductName("Tier Price");
                    _failedEntry.setFailedEntry(msg);
                    errors.add(_failedEntry);
                    _failed = false;

                }
            }
            if (!specialprice.equals(0f)) {
                if (Float.parseFloat(row[4]) > specialprice) {
                    msg = getActivity().getString(R.string.tier_price_greater_special_price) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                    FailedEntry _failedEntry = new FailedEntry();
                    _failedEntry.setProductName("Tier Price");
                    _failedEntry.setFailedEntry(msg);
                    errors.add(_failedEntry);
                    _failed = false;

                }
            }

        } else {
            msg = getActivity().getString(R.string.empty_tier_price) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Tier Price");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }
        //checking duplicate productcode and qty

        if (tier.matches("[0-9]+(\\.[0-9]+?)?") && isDuplicateEntry(row[1],productCode,tier)) {
            // Reached only for a numeric quantity, when the same code, group and quantity already
            // exist among the stored tier prices.
            msg = getActivity().getString(R.string.unique_combination) + " " + row[1] + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Qty and Customer Group");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }

        // The header row is exempt from the quantity and price checks.
        if ((!tier.matches("[0-9]+(\\.[0-9]+?)?") || tier.equals("0")) && i != 0) {
            //checking valid numeric value in productqty
            Log.d("qty", "" + tier);
            msg = getActivity().getString(R.string.product_qty_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Qty");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }

        if ((!row[4].matches("[0-9]+(\\.[0-9]+?)?") || row[4].equals("") || row[4].equals("0")) && i != 0) {
            //checking valid numeric value in tierprice
            Log.d("tierPrice", "" + row[4]);
            msg = getActivity().getString(R.string.valid_tier_price) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Tier Price");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }


        return _failed;
    }

    /**
     * Scans the stored tier prices for productCode and reports a match when one has the same group
     * title and a timestamp equal to the quantity. The long timestamp is compared with the parsed
     * double, so "10" and "10.0" both match 10, and the scan goes on after the first match.
     */
    private Boolean isDuplicateEntry(String productCode, String customerType, String product_qty) {
        Boolean found=false;
        ArrayList<ItemRecord>    priceList = importer.getTierList(productCode);

        Log.d("priceList", "failed :" + priceList);

        for(int j=0;j<priceList.size();j++){

        if(priceList.get(j).getTitle().equals(customerType)&&priceList.get(j).getTimestamp()==Double.parseDouble(product_qty))

        {
            found=true;

        }
        }

        return found;

    }

    /**
     * Validates stock-import rows of exactly four columns: name, code, stock and low stock. Errors
     * go to the shared errors list. Rows that pass are collected as InvoiceItems and passed on.
     * Only numbers that passed their check are parsed. Any exception is caught here, so nothing is
     * saved for that run.
     */
    public void validateRows(ArrayList<String[]> sheetRows, String source) {
        String msg;
        try {
            ArrayList<InvoiceItem> productTypeList = new ArrayList<>();
            // An empty list ends here without a message.
            if (sheetRows.size() > 0) {
                String[] row;

                for (int i = 0; i < sheetRows.size(); i++) {
                    String stockValue, lowStockValue;
                    row = sheetRows.get(i);
                    if (row.length == 4) {
                        if (row[0].equals("")) {
                            //getting product shortname and check empty its is not allowed empty
                            msg = getActivity().getString(R.string.short_name) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                            FailedEntry _failedEntry = new FailedEntry();
                            _failedEntry.setProductName("Product Name");
                            _failedEntry.setFailedEntry(msg);
                            errors.add(_failedEntry);
                        }
                        if (row[1].equals("")) {
                            //Empty product code, code is not allowed empty
                            msg = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                            FailedEntry _failedEntry = new FailedEntry();
                            _failedEntry.setProductName("Product Code");
                            _failedEntry.setFailedEntry(msg);
                            errors.add(_failedEntry);
                        }


                        // Blank stock and low-stock cells become "0" before the numeric checks.
                        stockValue = row[2];
                        if (stockValue.equals("")) {
                            //stock value is empty
                            stockValue = "0";
                        }
                        lowStockValue = row[3];
                        if (lowStockValue.equals(""))
                            lowStockValue = "0";

                        //after retriving  products in excelsheet checking the stock and lowstock having valid value or not
                        if (!stockValue.matches("[0-9]+(\\.[0-9]+?)?") && i != 0) {
                            //stock value must be numeric
                            Log.d("stockValue", "" + stockValue);
                            msg = getActivity().getString(R.string.stock_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                            FailedEntry _failedEntry = new FailedEntry();
                            _failedEntry.setProductName("Qty");
                            _failedEntry.setFailedEntry(msg);
                            errors.add(_failedEntry);
                        }
                        if (!lowStockValue.matches("[0-9]+(\\.[0-9]+?)?") && i != 0) {
                            //low stock value must be numeric
                            Log.d("lowStockValue", "" + lowStockValue);
                            msg = getActivity().getString(R.string.low_stock_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                            FailedEntry _failedEntry = new FailedEntry();
                            _failedEntry.setProductName("Low Stock Value");
                            _failedEntry.setFailedEntry(msg);
                            errors.add(_failedEntry);
                        }

                        //checking the source if it downaloded from drive the header row is not ignored
                        if (source.equals("fromDrive")) {

                            // Here the header is not skipped by index. A header such as Name,
                            // Code, Stock, Low fails the numeric test on "Stock" and is left out
                            // that way, and it adds no numeric entries, because those checks skip
                            // i == 0.
                            if (!row[0].equals("") && !row[1].equals("") && stockValue.matches("[0-9]+(\\.[0-9]+?)?") && lowStockValue.matches("[0-9]+(\\.[0-9]+?)?")) {
                                InvoiceItem InvoiceItem = new InvoiceItem();
                                InvoiceItem.setProductName(row[0].trim());
                                InvoiceItem.setNote(row[1].trim());
                                InvoiceItem.setDiscount(Double.parseDouble(stockValue));
                                InvoiceItem.setTotal(Double.parseDouble(lowStockValue));
                                productTypeList.add(InvoiceItem);
                            }
                        } else {
                            if (!row[0].equals("") && !row[1].equals("") && stockValue.matches("[0-9]+(\\.[0-9]+?)?") && lowStockValue.matches("[0-9]+(\\.[0-9]+?)?") && i != 0) {
                                InvoiceItem InvoiceItem = new InvoiceItem();
                                InvoiceItem.setProductName(row[0].trim());
                                InvoiceItem.setNote(row[1].trim());
                                InvoiceItem.setDiscount(Double.parseDouble(stockValue));
                                InvoiceItem.setTotal(Double.parseDouble(lowStockValue));
                                productTypeList.add(InvoiceItem);
                            }

                        }


                    } else {
                        //excel file contains the required field only allowed
                        msg = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry _failedEntry = new FailedEntry();
                        _failedEntry.setProductName("Required Column");
                        _failedEntry.setFailedEntry(msg);
                        errors.add(_failedEntry);
                    }
                }
                //passing the valid sheet rows and the failed entries on
                saveTierPrices(productTypeList, errors, sheetRows);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
