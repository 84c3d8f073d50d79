package app.importexport;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.catalog.attribute.model.ProductAttribute;
import app.ui.failed.FailedEntryAdapter;
import app.data.cache.model.Listing;
import app.data.cache.model.Profile;
import app.model.failed.FailedEntry;
import app.order.model.OrderItem;
import app.order.shipping.AccountProfile;
import app.order.shipping.ItemRecord;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.vendor.VendorRepository;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sheets.request.SheetsRequest;

public class ProductImportFragment extends Fragment {
    LinearLayout contentLayout;
    LinearLayout errorContainer;
    ArrayList<String[]> rows = new ArrayList<>();
    TextView emptyText;
    CatalogDatabaseHelper settings;
    SheetSyncManager importer;
    private SheetsRequest dataHolder, backupStore;
    private VendorRepository dataSource;
    public static ProgressDialog progressDialog;
    View rootView;
    private ArrayList<FailedEntry> errors;
    String importType, fileName;

    /**
     * Both paths submit with isProduct true, so the import always goes through updateSheetData;
     * the inventory count only decides whether the empty-state text is hidden first.
     */
    private void showImportResult(ArrayList<ItemRecord> items, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rowData) {
        if (items.size() > 0) {
            // The helper is created lazily here, so a first call before any other setup still has
            // a database to count against.
            if (settings == null) {
                settings = new CatalogDatabaseHelper(MainActivity.instance);
            }
            if (settings.countInventoryItems() == 0) {
                emptyText.setVisibility(View.GONE);
                submitProducts(items, true, failedEntries, rowData);
            } else {
                submitProducts(items, true, failedEntries, rowData);
            }
        } else {
            // With nothing valid to import, any failure means every row failed, so the failures
            // are listed instead of leaving the screen.
            if (failedEntries.size() > 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
                }
            } else {
                // No valid items and no failures means the file held nothing usable, so the
                // fragment leaves the back stack.
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    ////////////////////////////************parse stock data*****************/////////////////////////
    public ArrayList<InvoiceItem> parseStockProducts(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Reads stock entries from an XML stream. Only children inside a "product" element are
        // read, and each product is added when its closing tag is reached. A non-numeric "qty" or
        // "low_stock" makes Double.valueOf throw NumberFormatException out of this method.
        ArrayList<InvoiceItem> productList = new ArrayList<>();
        int eventType = parser.getEventType();
        InvoiceItem list = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Starts a new list at the document start, so a parser already past
                    // START_DOCUMENT keeps the list made above.
                    productList = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    // The opening match is case-sensitive, but the closing match below ignores
                    // case.
                    if (name.equals("product")) {
                        list = new InvoiceItem();
                    } else if (list != null) {
                        switch (name) {
                            case "code":
                                // The tag values are stored in the item's own fields: code in the
                                // note, qty in the discount and low_stock in the total.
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
                    // nextText moves the parser onto the child's END_TAG, so child end tags pass
                    // through here too and only "product" adds the item.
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
        // For "customerProduct" imports the result screen is skipped; sample data is loaded only
        // while no product languages are stored.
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
            // Row 0 is the header, so a failure count of rows.size() - 1 means every data row
            // failed. For example, 11 rows with 10 failures counts as all failed.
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
     * The sync manager is created on first use and then reused, so later calls replace its lists
     * through the setters. All setters run before the update call, which reads them.
     */
    private void submitProducts(ArrayList<AccountProfile> products, Boolean isProduct, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rowData) {
        if (importer == null) {
            dataHolder = new SheetsRequest();
            importer = new SheetSyncManager(dataHolder, getActivity());
        }
        importer.setProductDbList(products);
        importer.setSheetWriter(this);
        importer.setSheetRows(rowData);
        importer.setProductRows(failedEntries);
        // True writes through updateSheetData; false writes through updateProductSheet.
        if (isProduct) {
            importer.updateSheetData();
        } else {
            importer.updateProductSheet();
        }
    }

    /**
     * Validates product-language rows of exactly four columns: short name, code, language and the
     * English language name. Empty required cells add one failure each, and a row of any other
     * length adds a single "Required Column" failure. Row numbers in messages are i + 1, so the
     * header is row 1.
     */
    public void validateRows2(ArrayList<String[]> rows) {
        try {
            // Only rows that pass every check are collected here; failures go into the shared
            // errors field.
            ArrayList<OrderItem> productLanguages = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                String[] data = rows.get(i);
                if (data.length == 4) {
                    // The header row is checked as well, so an empty header cell also adds a
                    // failure.
                    if (data[0].equals("")) {
                        String errorMessage = getActivity().getString(R.string.short_name) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                        FailedEntry failedentry = new FailedEntry();
                        failedentry.setProductName("Product Name");
                        failedentry.setFailedEntry(errorMessage);
                        errors.add(failedentry);
                    }
                    if (data[1].equals("")) {
                        String errorMessage = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                        FailedEntry failedentry = new FailedEntry();
                        failedentry.setProductName("Product Code");
                        failedentry.setFailedEntry(errorMessage);
                        errors.add(failedentry);
                    }
                    if (data[2].equals("")) {
                        String errorMessage = getActivity().getString(R.string.language_field_empty) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                        FailedEntry failedentry = new FailedEntry();
                        failedentry.setProductName("Language");
                        failedentry.setFailedEntry(errorMessage);
                        errors.add(failedentry);
                    }
                    // The fourth column may be empty; it is stored as an empty string.
                    if (data[3].equals("")) {
                        data[3] = "";
                    }
                    // the first row is the header and is never imported
                    if (!data[1].equals("") && !data[2].equals("") && !data[0].equals("") && i != 0) {
                        OrderItem productLanguage = new OrderItem();
                        // Column order here is short name, code, language and English language
                        // name.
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
            // Any exception, including an empty errors field or a detached fragment from
            // getActivity, is caught below, so this hand-off is skipped without a message.
            handleLanguageRows(productLanguages, errors, rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result handler for secondary-language imports. Its checks read the shared errors field,
     * while the partial-failure list uses the passed failedEntries.
     */
    public void showSecondaryResult(ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rows) {
        if (importType.equals("customerProduct")) {
            // Sample data is loaded only when no commission rows exist yet.
            if (settings.getCommissionCount() == 0) {
                loadSampleData();
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_LONG).show();
            }
        } else if (errors.size() == 0) {
            progressDialog.hide();
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_LONG).show();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            // As elsewhere, rows.size() - 1 excludes the header row when testing whether every
            // data row failed.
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
     * Builds five fixed sample suppliers. Each listing's brand and its profile's last name share
     * the same code1 to code5 value, which keeps a listing tied to its profile.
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
     * writes through updateProductSheet.
     */
    private void processParsedProducts(ArrayList<AccountProfile> products, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rowData) {
        if (products.size() > 0) {
            // Exceptions from the count or the submit are only printed, so the screen stays as it
            // was.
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
                // The list is built from the errors field, not from the failedEntries argument.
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
     * set here replace earlier ones. True calls writeCommProducts; false calls writeTierSheet.
     */
    private void submitProductRows(ArrayList<OrderItem> products, Boolean submitNewRows, ArrayList<FailedEntry> errors, ArrayList<String[]> rowData) {
        if (importer == null) {
            dataHolder = new SheetsRequest();
            importer = new SheetSyncManager(dataHolder, getActivity());
        }
        importer.setProductRows(errors);
        importer.setSheetRows(rowData);
        importer.setOrderItems(products);
        importer.setSheetWriter(this);
        if (submitNewRows) {
            importer.writeCommProducts();
        } else {
            importer.writeTierSheet();
        }
    }

    /**
     * Result handler for product uploads. The header row is excluded when deciding whether every
     * row failed.
     */
    public void showProductUploadResult(ArrayList<FailedEntry> failedEntries, ArrayList<String[]> rowData) {
        if (importType.equals("customerProduct")) {
            // Sample data is loaded only when no parties are stored yet.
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
            // This runs after every non-empty failure path, including the one that pops the back
            // stack.
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    // attributes whose fields are a single blank are skipped; the rest are marked as "system"
    public ArrayList<ProductAttribute> parseProductAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Parses product_attribute elements. The product code is stored as the previous value and
        // key_group is stored as the image. Each kept attribute is tagged "system" before it is
        // added.
        ArrayList<ProductAttribute> attribute_list = new ArrayList<>();
        int eventType = parser.getEventType();
        ProductAttribute attributes = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The list is reset at the document start, the same way the stock parser does
                    // it.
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
                    // An attribute is dropped when its key or key_group is exactly one space.
                    // These getters are called on every closing product_attribute, so both child
                    // tags are expected to be present.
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
}
