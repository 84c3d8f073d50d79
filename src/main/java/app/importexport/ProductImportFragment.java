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
import app.sheets.request.SheetsRequest;
import app.sheets.sync2.SheetSyncManager;
import app.ui.failed.FailedEntryAdapter;
import app.data2.DataSourceHolder;
import app.vendor.repository.VendorRepository;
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

public class ProductImportFragment extends Fragment {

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
    Boolean isNewOrder = true;
    String importType;
    ArrayList<String[]> rows = new ArrayList<>();
    ArrayList<String[]> orderListdata = new ArrayList<String[]>();
    ArrayList<String[]> inventoryListdata = new ArrayList<String[]>();
    ArrayList<String[]> customerListdata = new ArrayList<String[]>();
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
    CatalogDatabaseHelper settings;
    AppUtils appUtils;
    SheetSyncManager importer;
    private ArrayList<FailedEntry> errors;
    private OrderSheetManager orderImporter;
    CartPreferences configStore;
    private SheetsRequest backupStore;
    CustomerSyncManager categoryImporter;
    private SheetsRequest dataHolder;
    private CatalogRepository inventoryStore;
    private VendorRepository dataSource;
    View rootView;

    /**
     * Only the name and extension are checked against the File built from the path; the bytes are
     * read from the content URI itself.
     */
    private void readProductCsv(Intent returnIntent, String processForParty) {

        String path = returnIntent.getData().getPath();
        try {
            String id = path;
            // Keeps only the text between the first and second colon, e.g.
            // "/document/primary:Download/a.csv" gives "Download/a.csv"; further colon segments
            // are dropped.
            if (path.contains(":")) {
                id = path.split(":")[1];
            }
            final File file = new File(id);
            final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
            final String fileName = file.getName();
            Log.d("fileName", "" + fileName);
            // A name with a space is rejected before the extension is looked at. This branch only
            // shows a toast and leaves the fragment on screen.
            if (fileName.contains(" ")) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_contain_space), Toast.LENGTH_LONG).show();
            } else if (!fileExtension.equals("csv")) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().e();
            } else {
                Uri uri = returnIntent.getData();
                InputStream is = MainActivity.instance.getContentResolver().openInputStream(uri);
                Log.d("is:::", "" + is);
                importPartyStream(is, processForParty);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().e();
        }

    }

    /**
     * Same path and extension checks as readProductCsv, but the opened stream goes to
     * importOrderStream.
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
                getActivity().getSupportFragmentManager().e();
            } else {
                Uri uri = returnIntent.getData();
                InputStream is = MainActivity.instance.getContentResolver().openInputStream(uri);
                Log.d("is:::", "" + is);
                importOrderStream(is, processForParty);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().e();
        }

    }

    /**
     * Same checks as readProductCsv, but the opened stream goes to importProductStream.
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
                getActivity().getSupportFragmentManager().e();
            } else {
                Uri uri = returnIntent.getData();
                InputStream is = MainActivity.instance.getContentResolver().openInputStream(uri);

                Log.d("is:::", "" + is);
                importProductStream(is, processForParty);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_csv_format), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().e();
        }
    }

    /**
     * Precondition: importType must be non-null, or the first equals call throws. Each picker
     * branch uses its own request code (product 1, party 2, languageProduct 3, commission 4,
     * inventory_product 5, customer_additional_attributes 6, product_additional_attributes 7,
     * tier_price 8, order 9). The result handler tells the imports apart by these codes, so they
     * must stay unique.
     */
    private void launchImportByFlag() {
        // launch import based on flag
        if (importType.equals("product")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.e(false);
            bar.d(true);
            bar.g(true);
            bar.a(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.import_product_name));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type is accepted in the picker. The CSV check happens later, on the
                // file name.
                intent.setType("*/*");
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("customerProduct")) {
            loadSampleData();
        } else if (importType.equals("languageProduct")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.e(false);
            bar.d(true);
            bar.g(true);
            bar.a(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.import_product_name));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("inventory_product")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.e(false);
            bar.d(true);
            bar.g(true);
            bar.a(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.import_product_name));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("tier_price")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.e(false);
            bar.d(true);
            bar.g(true);
            bar.a(getString(R.string.import_tier_price));
            MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.import_tier_price));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("commission")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.e(false);
            bar.d(true);
            bar.g(true);
            bar.a(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.import_product_name));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("customer_additional_attributes")) {

            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.e(false);
            bar.d(true);
            bar.g(true);
            bar.a(getString(R.string.import_customer_names));
            MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.import_customer_names));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("product_additional_attributes")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.e(false);
            bar.d(true);
            bar.g(true);
            bar.a(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.import_product_name));


            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 7);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("order")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.e(false);
            bar.d(true);
            bar.g(true);
            bar.a(getString(R.string.import_order_name));
            MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.import_order_name));


            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 9);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (importType.equals("isProductImport")) {
            Log.d("aa_listdatanew", "" + rows);
            validateProducts(rows, "fromDrive");
        } else if (importType.equals("isOrderImport")) {
            Log.d("aa_orderListdatanew", "FetchData= " + orderListdata);
            importRows(orderListdata, "fromDrive");
        } else if (importType.equals("isCustomerImport")) {

            Log.d("customerListdata", "FetchData= " + customerListdata);
            importRows2(customerListdata, "fromDrive");
        } else if (importType.equals("isInventoryImport")) {
            Log.d("inventoryListdata", "FetchData= " + inventoryListdata);
            validateRows(inventoryListdata, "fromDrive");
        } else if (importType.equals("party")) {
            ActionBar bar = MainActivity.instance.getSupportActionBar();
            bar.e(false);
            bar.d(true);
            bar.g(true);
            bar.a(getString(R.string.import_customer_names));
            MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.import_customer_names));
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
     * Every list field is replaced from the arguments. A missing key leaves that field null, even
     * though it was initialised to an empty list.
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
            rows = (ArrayList<String[]>) getArguments().getSerializable("productImportList");
            inventoryListdata = (ArrayList<String[]>) getArguments().getSerializable("inventoryListdata");
            customerListdata = (ArrayList<String[]>) getArguments().getSerializable("customerListdata");
            orderListdata = (ArrayList<String[]>) getArguments().getSerializable("orderListdata");


            Log.d("listdata", "" + rows);
            Log.d("aa_orderListdata", "getBundleData= " + orderListdata);
            if (bundle.containsKey("language_type")) {
                // The value read here is not stored, so languageType is not set by this method.
                bundle.getString("language_type");
            }

            // The import starts only when arguments exist. Without them nothing is launched.
            launchImportByFlag();
        }
    }


    private void processRows(ArrayList<String[]> rows) {
        validateRows2(rows);

    }

    /**
     * Must run after rootView is assigned and before showFailedEntries, which uses these views.
     */
    private void initViews() {
        orderImporter = new OrderSheetManager(getActivity());

        contentLayout = rootView.findViewById(R.id.header_layout_error);
        errorContainer = rootView.findViewById(R.id.llduplicate);
        emptyText = rootView.findViewById(R.id.duplicateView);

    }


    LinearLayout contentLayout;
    LinearLayout errorContainer;
    TextView emptyText;
    /**
     * Inserts the sample broker records in one batch and logs the result of the insert.
     */
    private void saveRowsToDatabase() {

        ArrayList<BrokerRecord> items = createSampleItems();
        BrokerRepository store = new BrokerRepository(getContext());
        store.setBrokers(items);
        Log.d("ab_rowId", "" + store.insertBrokers());
    }

    // Seeds the first empty table from the bundled sample resources, then the remaining sample data
    private void loadSampleData() {

        CustomerSyncManager customerSync = new CustomerSyncManager(MainActivity.instance);
        final boolean isFirstrun = true;
        customerSync.setSelectedId(1);
        SheetSyncManager productImporter = new SheetSyncManager(MainActivity.instance);
        productImporter.setRowCount(1);
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser myParser = factory.newPullParser();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            if (settings.countProducts() == 0) {
                InputStream is = getResources().openRawResource(R.raw.product_sample);
                // Namespace processing is set before setInput, matching the order each branch
                // uses.
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                submitProducts(parseProductList(myParser), isFirstrun, new ArrayList<>(), new ArrayList<String[]>());
            } else if (settings.countParties() == 0) {
                InputStream is = getResources().openRawResource(R.raw.sample_customer);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                startImport(parseCustomers(myParser), isFirstrun, new ArrayList<>(), new ArrayList<String[]>());

            } else if (customerSync.refreshHeadCount() == 0) {
                InputStream is = getResources().openRawResource(R.raw.sample_customer_attributes);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                runImport(parseCustomerAttributes(myParser), isFirstrun, new ArrayList<>(), new ArrayList<String[]>());


            } else if (productImporter.countProductAttributes() == 0) {
                InputStream is = getResources().openRawResource(R.raw.sample_product_attributes);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                startBaseProductImport(parseProductAttributes(myParser), isFirstrun, new ArrayList<>(), new ArrayList<String[]>());
            } else if (settings.getProductLanguageCount() == 0) {
                InputStream is = getResources().openRawResource(R.raw.sample_language_product);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                submitProductRows(parseLanguageProducts(myParser), isFirstrun, errors, new ArrayList<String[]>());
            } else if (settings.getCommissionCount() == 0) {
                InputStream is = getResources().openRawResource(R.raw.sample_commission);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                startCommissionImport(parseCommissions(myParser), true, errors, new ArrayList<String[]>());
            } else if (settings.countInventoryItems() == 0) {
                InputStream is = getResources().openRawResource(R.raw.sample_inventory);
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myParser.setInput(is, null);
                startAttributeImport(parseStockProducts(myParser), true, errors, new ArrayList<String[]>());

            }
            // syncFor(1) runs before countRows, so the count reflects that sync.
            dataSource.syncFor(1);
            if (dataSource.countRows() == 0) {
                syncPendingItems();
            }
            if (new BrokerRepository(getContext()).countBrokers() == 0L) {
                saveRowsToDatabase();
            }
            if (settings.countFaqQuestions() == 0) {
                saveFaqs();
            }
            if (settings.getTierPriceCount() == 0) {
                saveTierPrices();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each supplier is put into the shared DataSourceHolder just before a fresh VendorRepository
     * syncs. Keep these two steps in this order.
     */
    private void syncPendingItems() {

        ArrayList<Listing> sampleSuppliers = createSampleSuppliers();
        for (int index = 0; index < sampleSuppliers.size(); index++) {
            DataSourceHolder.getInstance().setDataSource(sampleSuppliers.get(index));
            new VendorRepository(MainActivity.instance).sync();
        }

    }

    /**
     * The dialog is static, so one instance is shared across fragment instances and created only
     * once. It cannot be dismissed by the user, so the import code must dismiss it itself.
     */
    public void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(MainActivity.instance);
        }
        progressDialog.setMessage(MainActivity.instance.getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);


    }


    /**
     * Rows are built by the adapter and added straight into the container, one view per failed
     * entry, with no recycling. Exceptions are swallowed after the toast.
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
     * An empty list shows a file-empty toast and pops the back stack. Otherwise the rows are
     * validated.
     */
    public void handleImportedRows(ArrayList<String[]> rows) {

        if (rows.size() > 0) {
            processRows(rows);
        } else {
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().e();
        }
    }

    public void checkDuplicatesAndImport(ArrayList<String[]> rows) {
        if (rows.size() > 0) {
            importer = new SheetSyncManager(getActivity());
            // first holds the rows that passed and second the duplicates. Both are passed on
            // together with the full original list.
            Pair pairOfSuccessAndDuplicates = importer.partitionRows(rows, errors);
            importBaseProducts((ArrayList) pairOfSuccessAndDuplicates.first, (ArrayList) pairOfSuccessAndDuplicates.second, rows);

        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().e();
        }
    }

}
