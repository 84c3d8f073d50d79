package app.importexport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import app.cart.storage.CartPreferences;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model2.Category;
import app.catalog.repository.CatalogRepository;
import app.customer.sync.CustomerSyncManager;
import app.faq.model.FaqItem;
import app.model.failed.FailedEntry;
import app.order.model.OrderItem;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.ui.failed.FailedEntryAdapter;
import app.vendor.repository.VendorRepository;
import sales.order.sheets.OrderSheetManager;
import sheets.request.SheetsRequest;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductImportFragment extends Fragment{

    CatalogDatabaseHelper settings;
    AppUtils dateUtil;
    View rootView;
    LinearLayout contentLayout;
    private VendorRepository dataSource;
    private CatalogRepository inventoryStore;
    private ArrayList<FailedEntry> errors;
    /**
     * Static, so every instance of this fragment shares one dialog; the result methods hide it and
     * never dismiss it.
     */
    public static ProgressDialog progressDialog;
    CartPreferences configStore;
    private OrderSheetManager orderImporter;
    String fileName,fileName2;
    String importType;
    SheetSyncManager importer;
    CustomerSyncManager categoryImporter;
    private SheetsRequest backupStore;
    private SheetsRequest dataHolder;
    /**
     * Raw file rows, including the header row, which the result methods rely on when comparing
     * counts.
     */
    ArrayList<String[]> rows=new ArrayList<>();
    TextView emptyText;
    LinearLayout errorContainer;


    /**
     * Request codes 1 to 9 each select one import type. Codes 2 and 6 read the file through
     * readProductCsv, code 9 through readOrderCsv, and the rest through readCustomerCsv. A null
     * result, such as a cancelled picker, or an unknown code closes this fragment.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GET CONTENTS FILE DATA
        if(requestCode == 1 && data != null){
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
        super.onCreateOptionsMenu(menu, inflater);
        (menu.findItem(R.id.action_search)).setVisible(false);
    }

    /**
     * Repositories and helpers are created before readArguments, which may start an import that
     * needs them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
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
     * Decides whether language rows go into an empty table (flag true) or one that already holds
     * language products (flag false). With no valid rows it lists the failed entries, or reports
     * an empty file and closes.
     */
    private void handleLanguageRows(ArrayList<OrderItem>lanProductRows,ArrayList<FailedEntry> errors,ArrayList<String[]> rows){
        if (lanProductRows.size() > 0) {
            // Falls back to the activity-wide context if onCreateView has not created the helper
            // yet.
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
            // Lists this.errors (the field), not the errors parameter.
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
     * The local errors declared below shadows the field; checkExistingProducts receives the error
     * list that pairByIds returns.
     */
    public void importCategories(ArrayList<String[]> partyRows){
        if(partyRows.size()>0) {
            categoryImporter = new CustomerSyncManager(getActivity());
            Pair rowPair=categoryImporter.pairByIds(partyRows,errors);
            ArrayList categoryLists=(ArrayList) rowPair.first;
            ArrayList errors=(ArrayList) rowPair.second;
            checkExistingProducts(categoryLists, errors, partyRows);
        }else {
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.file_empty),Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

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
     * No message is shown when nothing failed; the fragment just closes. A partial or full failure
     * keeps the fragment open with the failed rows listed.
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
     * Same branching as showLanguageResult, but with the customer-added message for partial
     * success.
     */
    public void showCustomerResult(ArrayList<FailedEntry> errors,ArrayList<String[]> rows){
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
     * Insertion order follows the list order built here, so saved ids follow it as well.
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
     * Builds one AccountProfile per <product> element and adds it when that element closes. Child
     * tags are matched case-sensitively, while the closing "product" tag is matched ignoring case.
     * Child tags seen before the first <product> are skipped because product is still null. A
     * numeric tag whose text is not a number makes Float.valueOf or Integer.valueOf throw
     * NumberFormatException, which ends the whole parse.
     */
    public ArrayList<AccountProfile> parseProductList(XmlPullParser myParser) throws IOException, XmlPullParserException {

        ArrayList<AccountProfile> products=new ArrayList<>();
        int event;
        AccountProfile product=null;

        event = myParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // getName() is null for text and document events; it is only switched on inside the
            // START_TAG case, where it is always set.
            String name = myParser.getName();
            switch (event){
                case XmlPullParser.START_DOCUMENT:
                    // Starts a fresh list on START_DOCUMENT, so calling this on a parser that is
                    // already positioned past the document start keeps the list created above.
                    products=new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    switch (name){
                        case "product":
                            product=new AccountProfile();
                            break;
                        default:
                            switch (name){
                                case "catgeory":
                                    if(product!=null) {
                                        // nextText() moves the parser onto the matching END_TAG,
                                        // so the next() at the bottom of the loop steps past this
                                        // element.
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
                                        product.setNetWeight(Float.valueOf(myParser.nextText()));
                                    }
                                    break;
                                case "Sort_order":
                                    if(product!=null) {
                                        product.setCount(Integer.valueOf(myParser.nextText()));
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
                                        product.setAlias(myParser.nextText());
                                    }
                                    break;
                                case "cost_price":
                                    if(product!=null) {
                                        product.setHeight(Float.valueOf(myParser.nextText()));
                                    }
                                    break;
                                case "special_price":
                                    if(product!=null) {
                                        product.setPrice(Float.valueOf(myParser.nextText()));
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
                    // The same AccountProfile object is added once per closing tag; the next
                    // <product> start creates a new one.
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
     * Same event loop as parseProductList, but it fills OrderItem objects from the product_name,
     * product_code, language and defined tags. Any other tag is ignored.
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
                                        product.setDefined(myParser.nextText());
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
     * Reuses an existing CustomerSyncManager when one is already set (for example by
     * importCategories), so stream and fragment are set on that instance rather than on a new one.
     * Only the exact type "party" fetches full customer rows; every other type fetches customer
     * ids instead.
     */
    public void importPartyStream(InputStream inputStream,String importType){
        if(categoryImporter == null) {
            backupStore = new SheetsRequest();
            categoryImporter = new CustomerSyncManager(backupStore, getActivity());
        }
        categoryImporter.setInputStream(inputStream);
        categoryImporter.setFragment(this);
        if(importType.equals("party")) {
            categoryImporter.fetchCustomerRows();
        }else {
            categoryImporter.fetchCustomerIds();
        }
    }

    /**
     * A null result from getProductList takes the non-empty (false) path. Any exception from the
     * lookup or the import start is only printed, so the user gets no message for it.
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
     * Always replaces importer and dataHolder with new instances, dropping the manager used to
     * read the file. Rows, tags and errors must be set before the write or count call starts,
     * since those calls run on this new instance.
     */
    private void startBaseProductImport(ArrayList<ProductAttribute> lanProductRows, Boolean isLanProductEmpty, ArrayList<FailedEntry> errors, ArrayList<String[]> rows) {
        dataHolder = new SheetsRequest();
        importer = new SheetSyncManager(dataHolder, getActivity());
        importer.setSheetWriter(this);
        importer.setProductTags(lanProductRows);
        importer.setRows(rows);
        importer.setProductRows(errors);
        if(isLanProductEmpty){
            importer.writeLanguageProducts();
        }else {
            importer.readInventoryCount();
        }
    }

    /**
     * The importer is created only once and then reused, so a later call keeps the SheetsRequest
     * created on the first call. Any type not listed here, including "party" and
     * "customer_additional_attributes", falls through to loadProductDataCloud.
     */
    public void importProductStream(InputStream inputStream,String importType){
        if(importer == null) {
            dataHolder = new SheetsRequest();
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
     * Builds a new OrderSheetManager for every call; only the type "order" starts the sheet
     * import, and any other type does nothing after setup.
     */
    private void importOrderStream(InputStream orderInputStream, String orderType) {
        dataHolder = new SheetsRequest();
        orderImporter = new OrderSheetManager(MainActivity.instance, dataHolder);
        orderImporter.setInputStream(orderInputStream);
        orderImporter.setOrderFragment(this);
        if (orderType.equals("order")) {
            orderImporter.importSheet();
        }
    }

    /**
     * The question must be inserted first, because its returned row id is stored on the item
     * before the answer insert uses it. The long id is cast to int.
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
     * The lookup uses the untrimmed category name, while the insert stores the trimmed name.
     */
    private void saveInventoryItems() {
        ArrayList<Category> categoryLists = buildInventoryList();
        for(int i = 0; i< categoryLists.size(); i++){
            String skuCode = inventoryStore.getValue("",categoryLists.get(i).getName());
            inventoryStore.insertRecord(categoryLists.get(i).getName().trim(),categoryLists.get(i).getDescription(),skuCode);
        }
    }

}
