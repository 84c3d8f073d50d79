package app.importexport;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.broker.model.BrokerRecord;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model.CategoryInfo;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.order.shipping.ItemRecord;
import app.order.shipping.ScoreRecord;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.ui.failed.FailedEntryAdapter;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;
import sheets.request.SheetsRequest;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductImportFragment extends Fragment {

    LinearLayout errorContainer;
    String importType;
    LinearLayout contentLayout;
    TextView emptyText;
    public static ProgressDialog progressDialog;
    View rootView;
    SheetSyncManager importer;
    CatalogDatabaseHelper settings;
    private SheetsRequest dataHolder;
    private SheetsRequest backupStore;
    private ArrayList<FailedEntry> errors;


    /**
     * Builds one Product per <customer> element from a pull parser that is positioned at or before
     * the document start. Child tags seen before the first <customer> start tag are skipped
     * because customer is still null.
     */
    public ArrayList<Product> parseCustomers(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Product> customers = new ArrayList<>();
        int eventType = parser.getEventType();
        Product customer = null;
        ArrayList<ProductInfo> customerInfos = new ArrayList<>();
        ProductInfo customerInfo = null;
        String isBillingAddress = "";
        String isShippingAddress = "";


        // Each pass handles the current event, then advances with parser.next() at the bottom.
        // Each nextText() call inside a case has already consumed the element's text and its end
        // tag.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    customers = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    // A new <customer> starts a fresh address list and address holder, so
                    // addresses never carry over between customers.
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
                                // The address holder gets the same code so the address can be
                                // linked back to its customer.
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
                                // Integer.valueOf throws NumberFormatException on empty or
                                // non-numeric text, and that aborts the whole parse.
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
                                // The flags are compared with "1" when </customer> is reached. Any
                                // other value counts as not set.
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
                    // Customer end tags are matched case-insensitively, while start tags use an
                    // exact match.
                    if (name.equalsIgnoreCase("customer") && customer != null) {

                        // An address is attached only when it holds data; its type follows the billing/shipping flags
                        if (customerInfo.getAddress().equals("") && customerInfo.getCity().equals("") && customerInfo.getZipcode().equals("") && customerInfo.getRegion().equals("") && customerInfo.getCountry().equals("")) {
                            customer.setAddresses(customerInfos);
                            customers.add(customer);
                        } else {
                            // When both flags are "1", the address is stored once with the
                            // combined type instead of twice. Otherwise it is added once for each
                            // flag that is set, and not at all when neither flag is set.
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

    private void startProductImport(ArrayList<ItemRecord> uniqueProducts, boolean ifBackup, ArrayList<FailedEntry> productRows,
                                    ArrayList<String[]> sheetRows) {
        // The sync manager is created lazily on the first import and reused afterwards. Each call
        // below replaces its inputs before writing.
        if (importer == null) {
            dataHolder = new SheetsRequest();
            importer = new SheetSyncManager(dataHolder, getActivity());
        }
        importer.setFailedEntries(uniqueProducts);
        importer.setProductRows(productRows);
        importer.setSheetRows(sheetRows);
        importer.setSheetWriter(this);

        // ifBackup picks the product-rows write. Otherwise the product sheet is written.
        if (ifBackup)
            importer.writeProductRows();
        else
            importer.writeProductSheet();
    }

    private void handleParsedEntries(ArrayList<ScoreRecord> uniqueProducts, ArrayList<FailedEntry> productRows,
                                  ArrayList<String[]> sheetRows) {

        // There are three outcomes: some rows parsed, nothing parsed but failures recorded, or
        // nothing at all.
        if (uniqueProducts.size() > 0) {

            if (settings == null) {
                settings = new CatalogDatabaseHelper(MainActivity.instance);
            }

            // When the commission count is zero, the backup path is taken and the empty-state text
            // is hidden first.
            if (settings.getCommissionCount() == 0) {
                emptyText.setVisibility(View.GONE);
                startImport(uniqueProducts, true, productRows, sheetRows);
            } else
                startImport(uniqueProducts, false, productRows, sheetRows);

        } else if (productRows.size() > 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
            contentLayout.setVisibility(View.VISIBLE);
            // Every failed entry is listed by inflating each adapter row straight into the
            // container rather than using a ListView.
            FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
            for (int i = 0; i < adapter.getCount(); i++) {
                errorContainer.addView(adapter.getView(i, null, errorContainer));
            }
        } else {
            // When the file had no rows, an empty message is shown and the fragment is popped.
            contentLayout.setVisibility(View.GONE);
            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().e();
        }

    }

    /**
     * Builds four fixed demo records, all with type 2.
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
     * Builds one CategoryInfo per <customer_attribute> element. Child tags are only read once such
     * an element has started.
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
                        // Unknown child tags keep index -1 and match no case, so their text is not
                        // consumed.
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
                    // An attribute is kept only if its image URL and description are not a single
                    // space. Kept attributes are marked with the type "system".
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
     * This uses the same lazily created sync manager as the product import. ifBackup selects
     * countProducts over writeLanguageSheet.
     */
    private void startAttributeImport(ArrayList<InvoiceItem> invoiceItems, boolean ifBackup, ArrayList<FailedEntry> productRows,
                                      ArrayList<String[]> sheetRows) {
        if (importer == null) {
            dataHolder = new SheetsRequest();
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

    public void showAttributeResult(ArrayList<FailedEntry> productRows, ArrayList<String[]> sheetRows) {

        // Customer-product imports load sample data when no product-language rows exist. The
        // remaining branches only report results.
        if (importType.equals("customerProduct")) {
            if (settings.getProductLanguageCount() == 0) {
                loadSampleData();
            }
        } else if (productRows.size() == 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.customer_attributes_added), Toast.LENGTH_LONG).show();
            progressDialog.hide();
            MainActivity.instance.getSupportFragmentManager().e();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            // sheetRows includes the header row, so this case means every data row failed. For
            // example, 10 sheet rows and 9 failures take this branch.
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
                getActivity().getSupportFragmentManager().e();
            }
        }
    }

    /**
     * Parses one spreadsheet row into an AccountProfile and appends it to uniqueProducts only if
     * all seven numeric fields are valid. Validation failures go into errors, one entry per bad
     * field. The row must have at least 18 columns, or the indexing throws.
     */
    public void parseProductRow(ArrayList<AccountProfile> uniqueProducts, int index, String[] row, String type) {

        // Row 0 is the header and is skipped, except for rows coming from Drive, which are parsed
        // from index 0.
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

            // Empty or literal "null" cells get defaults before validation. String.valueOf(0.0f)
            // is "0.0", which passes the numeric pattern.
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


            // This accepts unsigned digits with an optional fractional part. "12" and "12.50"
            // match. "-3", ".5", "1e5" and "1,000" do not.
            String matchPattern = "[0-9]+(\\.[0-9]+?)?";

            if (!barcode.matches(matchPattern)) {
                // index is zero-based, so the message shows the 1-based sheet row. For example,
                // index 4 is reported as row 5.
                String rowRef = getActivity().getString(R.string.net_wt_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setFieldName("Weight");
                failedProduct1.setMessage(rowRef);
                errors.add(failedProduct1);
            }

            if (!category.matches(matchPattern)) {
                String rowRef = getActivity().getString(R.string.sort_order_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setFieldName("Sort Order");
                failedProduct1.setMessage(rowRef);
                errors.add(failedProduct1);
            }
            if (!sizePrice.matches(matchPattern)) {
                String rowRef = getActivity().getString(R.string.status_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setFieldName("Status");
                failedProduct1.setMessage(rowRef);
                errors.add(failedProduct1);
            }

            Log.d("rate", listPrice + "");

            if (!listPrice.matches(matchPattern)) {
                Log.d("ValidateRate", listPrice + "");
                String rowRef = getActivity().getString(R.string.rate_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setFieldName("Default Rate");
                failedProduct1.setMessage(rowRef);
                errors.add(failedProduct1);
            }

            // The volume check logs the rate value, and its failure is filed under the "Default
            // Rate" field name.
            if (!cost.matches(matchPattern)) {
                Log.d("ValidateRate", listPrice + "");
                String rowRef = getActivity().getString(R.string.volume_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setFieldName("Default Rate");
                failedProduct1.setMessage(rowRef);
                errors.add(failedProduct1);
            }
            if (!costPrice.matches(matchPattern)) {
                String rowRef = getActivity().getString(R.string.cost_price_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setFieldName("Cost Price");
                failedProduct1.setMessage(rowRef);
                errors.add(failedProduct1);
            }
            if (!sellingPrice.matches(matchPattern)) {
                String rowRef = getActivity().getString(R.string.special_price_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setFieldName("Special Price");
                failedProduct1.setMessage(rowRef);
                errors.add(failedProduct1);
            }
            // A row marked Taxable must name a tax class in column 15.
            if (String.valueOf(row[14].trim()).equals("Taxable") && String.valueOf(row[15].trim()).equals("")) {
                String rowRef = getActivity().getString(R.string.tax_class_valid) + " " + getActivity().getString(R.string.in_row) + " " + (index + 1);
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setFieldName("Tax Class");
                failedProduct1.setMessage(rowRef);
                errors.add(failedProduct1);
            }

            AccountProfile product = new AccountProfile();

            // A blank category cell falls back to the localized default category name.
            if (!String.valueOf(row[0].trim()).equals("") && String.valueOf(row[0].trim()) != null) {
                product.setCategoryName(String.valueOf(row[0].trim()));
            } else {
                product.setCategoryName(getContext().getString(R.string.default_category_name));
            }

            // Only the exact values "Taxable" and "Non Taxable" are kept. Anything else is stored
            // as empty.
            if (!row[14].trim().equals("") && row[14].trim() != null) {
                if (row[14].trim().equals("Taxable") || String.valueOf(row[14].trim()).equals("Non Taxable"))
                    product.setTaxStatus(row[14].trim());
                else
                    product.setTaxStatus("");
            } else {
                product.setTaxStatus("");
            }
            // An empty tax class also resets the tax class id to 0.
            if (!row[15].trim().equals("") && row[15].trim() != null) {
                product.setTaxClass(row[15].trim());
            } else {
                product.setTaxClass("");
                product.setTaxClassId(0);
            }
            if (!row[16].trim().equals("") && row[16].trim() != null) {
                if (!row[16].trim().equals("null")) {
                    String barcodeValue = row[16];
                    // Spreadsheets can export long barcodes in scientific notation. For example,
                    // "8.9E+12" becomes "8900000000000" through BigDecimal.longValue(), which
                    // drops any fraction.
                    if (row[16].contains("E")) {
                        BigDecimal dec = new BigDecimal(row[16]);
                        barcodeValue = String.valueOf(dec.longValue());
                    }
                    // Grouping commas are stripped, so "1,234" is stored as "1234".
                    if (barcodeValue.contains(",")) {
                        barcodeValue = barcodeValue.replaceAll(",", "");
                    }

                    product.setBarcode(String.valueOf(barcodeValue));

                } else {
                    product.setBarcode("");
                }

            } else {
                product.setBarcode("");
            }

            if (!row[17].trim().equals("") && row[17].trim() != null) {
                if (!row[17].trim().equals("null")) {
                    product.setNotes(String.valueOf(row[17]));
                } else {
                    product.setNotes("");
                }
            } else {
                product.setNotes("");
            }


            // The product is added only when every numeric field passed the pattern. Otherwise the
            // row's errors were already recorded above, and nothing is added.
            if (barcode.matches(matchPattern) && category.matches(matchPattern) && sizePrice.matches(matchPattern)
                    && listPrice.matches(matchPattern) && cost.matches(matchPattern) && costPrice.matches(matchPattern)
                    && sellingPrice.matches(matchPattern)) {
                product.setName(String.valueOf(row[1]).trim());
                product.setNetWeight(Float.parseFloat(barcode));
                // Sort order and status are parsed as integers, so they need whole-number text.
                product.setSortOrder(Integer.parseInt(category));
                product.setStatus(Integer.parseInt(sizePrice));
                product.setDefaultRate(Float.parseFloat(listPrice));
                product.setDescription(String.valueOf(row[6].trim()));
                product.setShortDescription(String.valueOf(row[7].trim()));
                product.setVolume(Float.parseFloat(cost));
                // The weight unit comes from column 9 and defaults to "Kg" above.
                product.setWeightUnit(String.valueOf(taxClass.trim()));
                product.setVolumeUnit(String.valueOf(row[10].trim()));
                product.setCostPrice(Float.parseFloat(costPrice));
                product.setSpecialPrice(Float.parseFloat(sellingPrice));
                product.setProductType(productType);
                uniqueProducts.add(product);
            }
        }

    }

}
