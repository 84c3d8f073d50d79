/*
 * Turns spreadsheet rows into customer Product records with address ProductInfo entries and
 * CategoryInfo attributes, then imports them into a SheetDataManager store while collecting
 * FailedEntry errors. parseCustomerRows and parseCustomerAttributeRows check column counts and
 * required cells, drop row 0, and return the parsed items paired with the caller's own error list.
 * importCustomers, importCustomer and importCustomerAttributes then write those items, creating
 * customer codes, groups, address rows and master attributes as needed. Many lookups depend on
 * setSheetId being called on the shared database object just before them. countAttributes,
 * countAttributesById, findCustomerIds and updateCustomerCode read fields that setCustomerId or
 * setFilterCode must fill first.
 */
package app.customer.data;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Pair;

import app.catalog.cache.CacheManager;
import app.catalog.model.CategoryInfo;
import app.catalog.model.ItemDetail;
import app.catalog.model.JsonPayload;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.sheets.SheetDataManager;
import app.model.failed.FailedEntry;
import app.order.shipping.CountedItem;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Most reads and writes go through the one SheetDataManager built in the constructor;
 * matchAttributeValues and getCustomersWithAddresses build their own instances on
 * MainActivity.instance.
 */
public class CustomerRepository {
    /**
     * Handed to setSheetId by findCustomerIds and updateCustomerCode; it stays null until
     * setFilterCode is called.
     */
    private String filterCode;
    /**
     * Used only by the two parse methods to build error messages; the import methods read their
     * strings through MainActivity.instance instead.
     */
    private Context context;
    /**
     * Passed to setCategoryId by countAttributes and countAttributesById; it stays null until
     * setCustomerId is called.
     */
    private Integer customerId;
    private SheetDataManager database;
    /**
     * Only importCustomer reads it, to get the ConfigRecord whose auto-code flag decides whether a
     * missing customer code may be generated.
     */
    private CacheManager connectivityChecker;

    public CustomerRepository(Context context) {
        this.context = context;
        new FormValidator(context);
        database = new SheetDataManager(context);
        connectivityChecker = new CacheManager(context);


    }
    /**
     * Read Customer List.
     *
     * @param customerList the list
     * @param list the errorList list
     * @param type the type
     * @return the parsed customers and the error list
     */

    public Pair<ArrayList<Product>, ArrayList<FailedEntry>> parseCustomerRows(ArrayList<String[]> customerList, ArrayList<FailedEntry> list, String type) {

        // Only rows with exactly 21 cells, a name and a city that are not row 0 end up in this
        // list.
        ArrayList<Product> customerData = new ArrayList<>();

        // Messages report row j + 1, so the first entry of customerList is reported as row 1 and
        // the header is row 1 too.
        for (int j = 0; j < customerList.size(); j++) {
            String[] customerContent = customerList.get(j);
            // A fresh Product per row; it is only filled and kept when the row passes the checks
            // below.
            Product customer = new Product();

            // a customer row has 21 columns
            if (customerContent.length == 21) {
                // The name and city checks each add their own entry, and the combined check below
                // adds a Required Column entry as well, so a row with both cells empty yields
                // three errors.
                if (customerContent[0].equals("")) {
                    String error = context.getString(R.string.customer_name) + " " + context.getString(R.string.in_row) + " " + (j + 1);
                    addError(error, "Customer Name", list);
                }
                if (customerContent[1].equals("")) {
                    String error = context.getString(R.string.empty_city) + " " + context.getString(R.string.in_row) + " " + (j + 1);
                    addError(error, "City", list);
                }

                // True only when both column 0 and column 1 have text; whitespace alone counts as
                // text because nothing is trimmed here.
                boolean hasAddress;
                if (customerContent[0].equals("") || customerContent[1].equals("")) {
                    hasAddress = false;
                } else {
                    hasAddress = true;
                }

                if (hasAddress) {
                    // addCustomerRow returns the same list after buildCustomer appends the
                    // Product, so the return value is not needed here.
                    addCustomerRow(type, customerData, j, customerContent, customer);

                } else {
                    String error = context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + " " + (j + 1);
                    addError(error, "Required Column", list);
                }
            } else {
                // Any length other than 21, shorter or longer, is rejected before a cell is read,
                // so the fixed indexes used above and in buildCustomer never go out of range.
                String error = context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + " " + (j + 1);
                addError(error, "Required Column", list);
            }
        }
        // The error list is the same object that was passed in, so entries from earlier calls
        // sharing it are kept.
        return new Pair<>(customerData, list);
    }

    /**
     * Customer Read Attribute.
     *
     * @param customerAttributes
     * @param list               the errorList list
     * @return the parsed attributes and the error list
     */
    public Pair<ArrayList<CategoryInfo>, ArrayList<FailedEntry>> parseCustomerAttributeRows(ArrayList<String[]> customerAttributes, ArrayList<FailedEntry> list) {

        // Only rows with 5 cells, the four required cells filled and an index other than 0 are
        // added.
        ArrayList<CategoryInfo> sheetDetailList = new ArrayList<>();

        for (int i = 0; i < customerAttributes.size(); i++) {
            String[] strings = customerAttributes.get(i);
            CategoryInfo sheetDetail = new CategoryInfo();
            // Logs the cell count of each row, which helps spot rows rejected for having other
            // than 5 cells.
            Log.d("verifyCustomerAdditiona", "" + strings.length);
            // an attribute row has 5 columns
            if (strings.length == 5) {

                // Columns 0, 1, 2 and 4 are required; column 3 may be empty and is copied as the
                // label, which importCustomerAttribute treats as a request to delete the stored
                // value.
                if (strings[0].equals("")) {
                    String error = context.getString(R.string.empty_customer_code) + " " + context.getString(R.string.in_row) + " " + (i + 1);
                    addError(error, "Customer Code", list);
                }

                if (strings[1].equals("")) {
                    String error = context.getString(R.string.customer_name) + " " + context.getString(R.string.in_row) + " " + (i + 1);
                    addError(error, "Customer Name", list);
                }

                if (strings[2].equals("")) {
                    String error = context.getString(R.string.attribute_key_empty) + " " + context.getString(R.string.in_row) + " " + (i + 1);
                    addError(error, "Attribute Key", list);
                }


                if (strings[4].equals("")) {
                    String error = context.getString(R.string.attribute_key_group_empty) + " " + context.getString(R.string.in_row) + " " + (i + 1);
                    addError(error, "Attribute Key Group", list);
                }

                boolean hasAttribute;
                // Each empty required cell has already added its own entry; this adds one more
                // Required Column entry for the row.
                if (strings[0].equals("") || strings[1].equals("") || strings[2].equals("") || strings[4].equals("")) {
                    hasAttribute = false;
                } else {
                    hasAttribute = true;
                }

                if (hasAttribute) {

                    // Row 0 is the header and is dropped even when it passes the checks.
                    if (i != 0) {
                        sheetDetail = new CategoryInfo();
                        // Column map: 0 customer code to name, 1 customer name to slug, 2
                        // attribute key to imageUrl, 3 value to label, 4 group to description. The
                        // color "user" is copied by toAttribute into the master ItemDetail title,
                        // and only master records with that title are overwritten during import.
                        sheetDetail.setName(strings[0].trim());
                        sheetDetail.setSlug(strings[1].trim());
                        sheetDetail.setImageUrl(strings[2].trim());
                        sheetDetail.setLabel(strings[3].trim());
                        sheetDetail.setDescription(strings[4].trim());
                        sheetDetail.setColor("user");
                        sheetDetailList.add(sheetDetail);
                    }


                } else {
                    String error = context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + " " + (i + 1);
                    addError(error, "Required Column", list);
                }
            } else {
                // Rows whose cell count is not 5 get only this entry and none of the per-cell
                // ones.
                String error = context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + " " + (i + 1);
                addError(error, "Required Column", list);

            }
        }

        return new Pair<>(sheetDetailList, list);
    }

    /**
     * Returns the addresses of a customer code.
     */
    public ArrayList<ProductInfo> getAddressesByCode(String customerCode) {

        // getCustomersWithAddresses passes Product.getBrand() here, the field where fillCustomer
        // stores the customer code from column 3.
        return database.getAddresses(customerCode);
    }

    /**
     * Returns the customer with the given id.
     */
    public Product getCustomer(int position) {

        // position is passed straight on as the record id; importCustomerAttribute calls the
        // database the same way with ids from getIds.
        return database.getProductById(position);

    }

    /**
     * Returns the attribute with the given id.
     */
    public ItemDetail getAttribute(int attributeId) {

        return database.getItemDetail(attributeId);

    }


    /**
     * Returns the ids matching the name in the current filter column.
     */
    public ArrayList<Integer> findCustomerIds(String name) {

        // setSheetId gets filterCode right before getIds, so the result depends on the latest
        // setFilterCode call; without one it gets null.
        database.setSheetId(filterCode);

        return database.getIds(name);

    }

    /**
     * Returns the record count for the name.
     */

    public int getCustomerIdByCode(String name) {

        return database.getCustomerIdByCode(name);

    }

    /**
     * Counts attributes for the current customer id.
     */

    public int countAttributes() {
        // customerId from setCustomerId is handed over immediately before the count;
        // countAttributesById does the same before getColumnCount.
        database.setCategoryId(customerId);
        return database.getIndexCount();

    }

    /**
     * Returns the address record ids of a customer code.
     */
    public ArrayList<Integer> findIdsByName(String name) {

        // saveCustomerAddresses passes a customer code here and deletes the returned ids as
        // address records.
        return database.getValues(name);

    }

    public void setFilterCode(String filterCode) {
        this.filterCode = filterCode;
    }

    /**
     * Returns all customers.
     */
    public ArrayList<Product> getAllCustomers() {

        return database.getRecordItems();

    }


    /**
     * Expands stored customers into one entry per address: a customer with a billing and a
     * shipping address appears twice, each copy carrying a one-address list. A customer whose
     * address list is empty is added once unchanged, and one for whom getAddressesByCode returns
     * null is left out entirely.
     */
    public ArrayList<Product> getCustomersWithAddresses() {

        ArrayList<Product> customerDataArray = new ArrayList<>();


        ArrayList<Product> getProductData = new ArrayList<>();

        // Customers are read through a second repository on MainActivity.instance, while addresses
        // are read through this instance's database.
        CustomerRepository databaseWorkAsync = new CustomerRepository(MainActivity.instance);
        getProductData.addAll(databaseWorkAsync.getAllCustomers());
        for (int b = 0; b < getProductData.size(); b++) {

            // The same lookup runs again for the copy below and inside each case, so each address
            // is fetched several times.
            if (getAddressesByCode(getProductData.get(b).getBrand()) != null) {


                ArrayList<ProductInfo> addressDataCopy = getAddressesByCode(getProductData.get(b).getBrand());

                if (addressDataCopy.size() > 0) {

                    for (int y = 0; y < addressDataCopy.size(); y++) {
                        // Switching on a String throws NullPointerException when the unit is null;
                        // units other than the three cases add nothing for that address.
                        String addressType = addressDataCopy.get(y).getUnit();
                        switch (addressType) {
                            case "billing": {
                                ArrayList<ProductInfo> addressDataBilling = new ArrayList<>();

                                // The address is taken again by index y, which relies on repeated
                                // lookups returning the addresses in the same order.
                                addressDataBilling.add(getAddressesByCode(getProductData.get(b).getBrand()).get(y));

                                // A fresh Product is filled so the stored customer object keeps
                                // its full address list; each trimmed field throws if it is null,
                                // while discount, image url, stock, barcode and note are copied as
                                // they are.
                                Product productData = new Product();
                                productData.setBrand(getProductData.get(b).getBrand().trim());
                                productData.setName(getProductData.get(b)
                                        .getName().trim());
                                productData.setCode(getProductData.get(b)
                                        .getCode().trim());
                                productData.setDiscount(getProductData.get(b)
                                        .getDiscount());
                                productData.setImageUrl(getProductData.get(b).getImageUrl());
                                productData.setUnit(getProductData.get(b)
                                        .getUnit().trim());
                                productData.setOrigin(getProductData.get(b).getOrigin().trim());

                                productData.setColor(getProductData.get(b)
                                        .getColor().trim());
                                productData.setStock(getProductData.get(b)
                                        .getStock());
                                productData.setSize(getProductData.get(b)
                                        .getSize().trim());
                                productData.setMaterial(getProductData.get(b).getMaterial().trim());
                                productData.setAttributes(addressDataBilling);
                                productData.setBarcode(getProductData.get(b).getBarcode());
                                productData.setNote(getProductData.get(b).getNote());
                                productData.setUrl(getProductData.get(b).getUrl().trim());
                                productData.setSummary(getProductData.get(b).getSummary().trim());


                                customerDataArray.add(productData);

                                break;
                            }
                            case "shipping": {
                                ArrayList<ProductInfo> addressDataShipping = new ArrayList<>();

                                addressDataShipping.add(getAddressesByCode(getProductData.get(b).getBrand()).get(y));


                                // Built the same way as the billing copy; only the single shipping
                                // address in its list differs.
                                Product productData1 = new Product();
                                productData1.setBrand(getProductData.get(b).getBrand().trim());
                                productData1.setName(getProductData.get(b)
                                        .getName().trim());
                                productData1.setCode(getProductData.get(b)
                                        .getCode().trim());
                                productData1.setDiscount(getProductData.get(b)
                                        .getDiscount());
                                productData1.setImageUrl(getProductData.get(b).getImageUrl());
                                productData1.setUnit(getProductData.get(b)
                                        .getUnit().trim());
                                productData1.setOrigin(getProductData.get(b).getOrigin().trim());

                                productData1.setColor(getProductData.get(b)
                                        .getColor().trim());
                                productData1.setStock(getProductData.get(b)
                                        .getStock());
                                productData1.setSize(getProductData.get(b)
                                        .getSize().trim());
                                productData1.setMaterial(getProductData.get(b).getMaterial().trim());
                                productData1.setAttributes(addressDataShipping);
                                productData1.setBarcode(getProductData.get(b).getBarcode());
                                productData1.setNote(getProductData.get(b).getNote());
                                productData1.setUrl(getProductData.get(b).getUrl().trim());
                                productData1.setSummary(getProductData.get(b).getSummary().trim());

                                customerDataArray.add(productData1);

                                break;
                            }
                            case "billingShippingSame": {
                                ArrayList<ProductInfo> addressDataBilling = new ArrayList<>();

                                // the customer keeps all of its addresses
                                Product productData = getProductData.get(b);
                                // No copy is made here: the stored Product itself gets the full
                                // list, so a customer with several such addresses has the same
                                // object added once per address.
                                productData.setAttributes(addressDataCopy);

                                customerDataArray.add(productData);


                                break;
                            }
                        }
                    }
                } else {


                    // Customers with an empty address list are kept as they are.
                    customerDataArray.add(getProductData.get(b));
                }


            }

        }

        return customerDataArray;

    }


    /**
     * Returns the number of customers.
     */
    public int countAllCustomers() {

        // importCustomer also uses this count plus one as the first suffix tried for a generated
        // customer code.
        return database.getHeaderCount();

    }

    /**
     * Returns all attributes.
     */
    public ArrayList<ItemDetail> getAllAttributes() {

        return database.getRowsList();

    }


    /**
     * Counts attributes for the current customer id.
     */
    public int countAttributesById() {

        // Same customerId handoff as countAttributes, but the count comes from getColumnCount.
        database.setCategoryId(customerId);
        return database.getColumnCount();


    }

    /**
     * Returns the customer attribute with the given id.
     */
    public CategoryInfo getCustomerAttribute(int attributeId) {

        return database.getCategory(attributeId);

    }


    public ArrayList<Product> getCustomersByGroup(String name) {

        return database.getProductsByKey(name);
    }


    public ArrayList<CategoryInfo> getAttributesByCode(String customerCode) {

        return database.getCategoriesByKey(customerCode);
    }


    public ArrayList<String> getCustomerNames() {

        return database.getLabels();
    }

    public ArrayList<CountedItem> getGroups() {

        return database.getSheetTags();
    }


    /**
     * Sets each customer attribute's description to that of the master attribute whose sku equals
     * the attribute key (imageUrl), compared lowercase and trimmed, and empties it when nothing
     * matches. The new descriptions live only on the returned objects; nothing here writes them
     * back.
     */
    public ArrayList<CategoryInfo> matchAttributeValues() {

        ArrayList<CategoryInfo> dataCopyCustomerServer;

        // This empty list is replaced by the result of getRowsList before it is read.
        ArrayList<ItemDetail> serverArrayList = new ArrayList<>();
        ArrayList<CategoryInfo> attributeArrayList = new ArrayList<>();
        SheetDataManager attribute_text = new SheetDataManager(MainActivity.instance);
        serverArrayList = attribute_text.getRowsList();
        dataCopyCustomerServer = attribute_text.getSheetItems();

        for (int i = 0; i < dataCopyCustomerServer.size(); i++) {

            Boolean statusMatch = false;
            for (int b = 0; b < serverArrayList.size(); b++) {


                // The first matching master attribute wins; for example a key of " Color " matches
                // a sku of "color".
                if (dataCopyCustomerServer.get(i).getImageUrl().toLowerCase().trim().equals(serverArrayList.get(b).getSku().toLowerCase().trim())) {

                    dataCopyCustomerServer.get(i).setDescription(serverArrayList.get(b).getDescription());
                    statusMatch = true;
                    break;
                }

            }

            // Without a match the description is cleared rather than kept, so descriptions never
            // come from the stored customer attribute itself.
            if (!statusMatch) {

                dataCopyCustomerServer.get(i).setDescription("");

            }
        }

        return dataCopyCustomerServer;

    }


    public ArrayList<String> getColumnNames() {

        return database.getRecordNames();
    }

    public ArrayList<String> getCustomerCodes() {

        return database.getNames();
    }

    public ArrayList<String> getAttributeKeys() {

        return database.getTitles();
    }

    public ArrayList<String> getAttributeGroups() {

        return database.getTags();
    }


    public Integer findIdByCode(String code) {

        return database.getIndex(code);
    }


    /**
     * Returns the list it was given; only index 0, the header, is left out.
     */
    private ArrayList<Product> addCustomerRow(String type, ArrayList<Product> customerData, int index, String[] customerArray, Product product) {
        // Row 0 is the header, in a file and in a Drive sheet alike, and is skipped.
        if (index != 0) {
            customerData = buildCustomer(customerData, customerArray, product);
        }

        return customerData;
    }

    /**
     * Fills the Product from the row, adds at most one address built from columns 3 and 10 to 16,
     * and appends the Product to the given list, which is returned.
     */
    private ArrayList<Product> buildCustomer(ArrayList<Product> customerDetail, String[] customerArray, Product customer) {
        // Only digits are kept, so "12.5%" becomes "125" and a cell with no digits such as "-"
        // becomes "0".
        String discount = customerArray[2];
        discount = discount.replaceAll("[\\D]", "");
        if (discount.equals("")) {
            discount = String.valueOf(0);
        }
        // Column 6 goes through the same digit stripping and is stored as the image url, so "abc"
        // becomes "0".
        String imageUrl = customerArray[6];
        imageUrl = imageUrl.replaceAll("[\\D]", "");

        if (imageUrl.equals("")) {
            imageUrl = String.valueOf(0);
        }

        String barcode = customerArray[17];
        if (barcode.equals("")) {
            barcode = "";
        }

        // An empty note becomes "General"; importCustomers uses the note as the customer group
        // name, so such rows join that group.
        String notes = customerArray[18];
        if (notes.equals("")) {
            notes = "General";
        }

        fillCustomer(customerArray, customer, discount, imageUrl, barcode, notes);

        ArrayList<ProductInfo> address = new ArrayList<>();
        ProductInfo customerAddress = new ProductInfo();


        // An address is only built when at least one of columns 10 to 14 has text; otherwise the
        // customer gets an empty list.
        if (customerArray[10].equals("") && customerArray[11].equals("") && customerArray[12].equals("") && customerArray[13].equals("") && customerArray[14].equals("")) {
            customer.setAttributes(address);
            customerDetail.add(customer);
        } else {
            // Column 3 is the customer code (fillCustomer stores it as brand), so giving it to the
            // address as its name links the address to that customer.
            customerAddress.setName(customerArray[3]);
            customerAddress.setBrand(customerArray[10]);
            customerAddress.setCategory(customerArray[11]);
            customerAddress.setImageUrl(customerArray[12]);
            customerAddress.setThumbUrl(customerArray[13]);
            customerAddress.setPrice(customerArray[14]);

            // A flag counts as set only when the cell is exactly "1" or "1.0": both set gives one
            // billingShippingSame address, one set gives billing or shipping, and neither leaves
            // the list empty even when columns 10 to 14 were filled.
            if ((customerArray[15].equals("1") || customerArray[15].equals("1.0")) && (customerArray[16].equals("1") || customerArray[16].equals("1.0"))) {
                customerAddress.setUnit("billingShippingSame");
                address.add(customerAddress);
            } else {
                // Only one of the next two branches can add the address, because both flags being
                // set was handled above.
                if (customerArray[15].equals("1") || customerArray[15].equals("1.0")) {
                    customerAddress.setUnit("billing");
                    address.add(customerAddress);
                }

                if (customerArray[16].equals("1") || customerArray[16].equals("1.0")) {
                    customerAddress.setUnit("shipping");
                    address.add(customerAddress);
                }
            }
            customer.setAttributes(address);
            customerDetail.add(customer);
        }
        return customerDetail;
    }


    public int deleteMasterAttribute(int id) {

        return database.deleteMasterAttribute(id);
    }

    public int deleteAdditionalAttribute(int id) {

        return database.deleteAdditionalAttribute(id);
    }

    public ArrayList getFilteredCustomers(ArrayList<JsonPayload> details) {

        return database.getFilteredCustomers(details);
    }

    public ArrayList<String> getCustomerGroupNames() {

        return database.getItemCount();
    }


    public Boolean hasCustomer(String name) {

        return database.checkCustomerGroup(name);
    }

    /**
     * Adds one FailedEntry with the reason and a label, which is a column name in the parsers and
     * a customer name or slug in the importers, and returns the same list.
     */
    private ArrayList<FailedEntry> addError(String failureReason, String productName, ArrayList<FailedEntry> errorList) {

        FailedEntry imageDescription = new FailedEntry();
        imageDescription.setProductName(productName);
        imageDescription.setFailedEntry(failureReason);
        errorList.add(imageDescription);

        return errorList;

    }


    /**
     * Column map: 0 name, 1 code, 2 discount, 3 brand (the customer code), 4 unit, 5 color, 6
     * image url, 7 size, 8 material, 9 origin, 17 barcode, 18 note, 19 url, 20 summary; columns 10
     * to 16 belong to the address. Apart from discount and image url the cells are stored
     * untrimmed.
     */
    private void fillCustomer(String[] customerArray, Product customer, String discount, String imageUrl, String barcode, String notes) {
        customer.setName(customerArray[0]);
        customer.setCode(customerArray[1]);
        customer.setDiscount(discount.trim());
        customer.setBrand(customerArray[3]);
        customer.setUnit(customerArray[4]);
        customer.setColor(customerArray[5]);
        customer.setImageUrl(imageUrl.trim());
        customer.setSize(customerArray[7]);
        customer.setMaterial(customerArray[8]);
        customer.setOrigin(customerArray[9]);
        customer.setBarcode(barcode);
        customer.setNote(notes);
        customer.setUrl(customerArray[19]);
        customer.setSummary(customerArray[20]);
    }

    /**
     * Imports a customer attribute into the database.
     *
     * @param customerAttribute the customerAttribute
     * @param list              the errorList list
     * @return the error list
     */

    public ArrayList<FailedEntry> importCustomerAttribute(CategoryInfo customerAttribute, ArrayList<FailedEntry> list) {
        try {
            // First check: the attribute's name, the customer code, must exist under
            // "customer_code"; otherwise a customer_not_availble error is recorded and nothing is
            // written.
            database.setSheetId("customer_code");
            if (database.customerExists(customerAttribute.getName())) {
                // Second check: the first record found under "party" for that code must have the
                // attribute's slug as its name, compared lowercase and trimmed; a mismatch records
                // cust_product_code.
                database.setSheetId("party");
                ArrayList<Integer> ids = database.getIds(customerAttribute.getName());

                // ids.get(0) assumes the "party" lookup finds at least one record once the code
                // exists. An empty result throws, and the catch below reports it as not added.
                if (database.getProductById(ids.get(0)).getName().toLowerCase().trim().equals(customerAttribute.getSlug().trim().toLowerCase())) {
                    ArrayList<CategoryInfo> atribute;
                    database.setSheetId("customer_code");
                    // The sheet id is set back to "customer_code" before this check. When the code
                    // already has attributes, they are loaded and searched for one with the same
                    // code, customer name and key; otherwise the attribute is inserted directly.
                    if (database.checkAttributeExists(customerAttribute.getName())) {
                        Boolean pos = false;

                        database.setSheetId("customer_attributes");
                        ArrayList<Integer> customerAttribute_Id = database.getIds(customerAttribute.getName());
                        atribute = new ArrayList<>();
                        for (int b = 0; b < customerAttribute_Id.size(); b++) {
                            // Each id found under "customer_attributes" is turned into its stored
                            // CategoryInfo before the search.
                            atribute.add(database.getCategory(customerAttribute_Id.get(b)));

                        }


                        for (int i = 0; i < atribute.size(); i++) {

                            // A stored attribute with a different code or customer name adds a
                            // cust_product_code error for each such entry and the search goes on;
                            // one that matches on code and name but has another key is passed over
                            // silently.
                            if (atribute.get(i).getName().toLowerCase().trim().equals(customerAttribute.getName().toLowerCase().trim()) &&
                                    atribute.get(i).getSlug().toLowerCase().trim().equals(customerAttribute.getSlug().toLowerCase().trim())) {
                                if (atribute.get(i).getImageUrl().toLowerCase().trim().equals(customerAttribute.getImageUrl().toLowerCase().trim())) {
                                    long val;
                                    // an empty value removes the stored attribute
                                    if (customerAttribute.getLabel().trim().equals("")) {

                                        // Deleting leaves the master ItemDetail untouched, and the
                                        // attribute still counts as handled, so it is not inserted
                                        // again.
                                        database.deleteAdditionalAttribute(atribute.get(i).getId());

                                    } else {
                                        // A result of -1 counts as a failed update: the master
                                        // attribute is then not synced, and no error is recorded
                                        // for it.
                                        val = database.updateAdditionalAttribute(customerAttribute, atribute.get(i).getId());
                                        if (val != -1) {
                                            // Master attributes are keyed by the attribute key. An
                                            // existing one is overwritten only when its title is
                                            // "user", the color given to parsed rows, so records
                                            // with any other title keep their text; a missing one
                                            // is inserted.
                                            if (database.checkMasterAttribute(customerAttribute.getImageUrl())) {
                                                int idItem = database.getTotal(customerAttribute.getImageUrl());

                                                if (database.getItemDetail(idItem).getTitle().toLowerCase().trim().equals("user")) {
                                                    ItemDetail сustomer_attributre = toAttribute(customerAttribute);
                                                    database.updateItemDetail(сustomer_attributre, idItem);

                                                }


                                            } else {
                                                ItemDetail сustomer_attributre = toAttribute(customerAttribute);
                                                database.insertItemDetail(сustomer_attributre);

                                            }


                                        }

                                    }

                                    // Stops the search at the first full match and blocks the
                                    // insert that follows the loop.
                                    pos = true;
                                    break;

                                }
                            } else {
                                String error = MainActivity.instance.getString(R.string.cust_product_code);
                                addError(error, customerAttribute.getSlug(), list);
                            }


                        }
                        // No stored attribute matched code, customer name and key, so this one is
                        // added as new and the master attribute is synced the same way.
                        if (!pos) {
                            long val = database.insertCategory(customerAttribute);


                            if (val != -1) {
                                if (database.checkMasterAttribute(customerAttribute.getImageUrl())) {
                                    int idItem = database.getTotal(customerAttribute.getImageUrl());
                                    if (database.getItemDetail(idItem).getTitle().toLowerCase().trim().equals("user")) {
                                        ItemDetail сustomer_attributre = toAttribute(customerAttribute);
                                        database.updateItemDetail(сustomer_attributre, idItem);

                                    }

                                } else {
                                    ItemDetail сustomer_attributre = toAttribute(customerAttribute);
                                    database.insertItemDetail(сustomer_attributre);

                                }

                            } else {
                                String error = customerAttribute.getSlug() + " " + MainActivity.instance.getString(R.string.customer_not_added);
                                addError(error, customerAttribute.getSlug(), list);
                            }
                        }

                    } else {

                        // The code has no attributes yet, so the attribute is inserted and the
                        // master attribute synced without searching.
                        long val = database.insertCategory(customerAttribute);

                        if (val != -1) {
                            if (database.checkMasterAttribute(customerAttribute.getImageUrl())) {
                                int idItem = database.getTotal(customerAttribute.getImageUrl());
                                if (database.getItemDetail(idItem).getTitle().toLowerCase().trim().equals("user")) {
                                    ItemDetail сustomer_attributre = toAttribute(customerAttribute);
                                    database.updateItemDetail(сustomer_attributre, idItem);

                                }
                            } else {
                                ItemDetail сustomer_attributre = toAttribute(customerAttribute);
                                database.insertItemDetail(сustomer_attributre);
                            }

                        } else {
                            String error = customerAttribute.getSlug() + " " + MainActivity.instance.getString(R.string.customer_not_added);
                            addError(error, customerAttribute.getSlug(), list);
                        }


                    }
                } else {
                    String error = MainActivity.instance.getString(R.string.cust_product_code);
                    addError(error, customerAttribute.getSlug(), list);
                }
            } else {
                String error = MainActivity.instance.getString(R.string.customer_not_availble);
                addError(error, customerAttribute.getSlug(), list);
            }

        } catch (Exception e) {
            // Any exception, including the empty "party" lookup noted above, is reported under the
            // slug here so that importCustomerAttributes can go on with the next attribute.
            e.printStackTrace();
            String error = customerAttribute.getSlug() + " " + MainActivity.instance.getString(R.string.customer_not_added);
            addError(error, customerAttribute.getSlug(), list);
        }

        return list;
    }

    /**
     * Builds the master record: the key becomes sku, the group becomes description, the color
     * ("user" for parsed rows) becomes title, and priority is 1.
     */
    private ItemDetail toAttribute(CategoryInfo customerAttribute) {
        ItemDetail сustomer_attributre = new ItemDetail();
        сustomer_attributre.setSku(customerAttribute.getImageUrl());
        сustomer_attributre.setDescription(customerAttribute.getDescription());
        сustomer_attributre.setTitle(customerAttribute.getColor());
        сustomer_attributre.setPriority(1);

        return сustomer_attributre;
    }

    /**
     * Imports each attribute in order into the same error list; importCustomerAttribute catches
     * its own exceptions, so this catch only sees failures outside those calls, such as a null
     * input list.
     */
    public ArrayList<FailedEntry> importCustomerAttributes(ArrayList<CategoryInfo> customerAttribute, ArrayList<FailedEntry> list) {

        try {
            for (int i = 0; i < customerAttribute.size(); i++) {


                importCustomerAttribute(customerAttribute.get(i), list);

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return list;
    }

    /**
     * Imports a customer into the database.
     *
     * @param customerCopy the customer
     * @param list         the errorList list
     * @return the error list
     */

    public ArrayList<FailedEntry> importCustomer(Product customerCopy, ArrayList<FailedEntry> list, Boolean isFullUpdate) {
        // The config is read once, before any lookup, and only its auto-code flag is used below.
        ConfigRecord config = connectivityChecker.getConfig();
        long val;

        try {

            // Customers are matched by name first; the code checks below then decide between
            // update, rename, code generation or rejection.
            database.setSheetId("customer_name");

            if (database.customerExists(customerCopy.getName())) {
                // When findItem returns null, nothing is written and no error is recorded for this
                // customer.
                Product customer = database.findItem(customerCopy.getName());
                if (customer != null) {

                    // A stored code counts as present only when it is not null, not empty and not
                    // the text "null".
                    if (customer.getBrand() != null && !customer.getBrand().equals("") && !customer.getBrand().equals("null")) {

                        // A customer that already has a code cannot be imported with an empty one;
                        // the row is rejected and the stored record is left unchanged.
                        if (customerCopy.getBrand().equals("")) {
                            String error = MainActivity.instance.getString(R.string.customer_code_not_empty) + " " + customerCopy.getName();
                            addError(error, customerCopy.getName(), list);

                        } else if (customer.getBrand().equals(customerCopy.getBrand())) {
                            // The stored customer's stock value is passed as the second argument,
                            // where the new-name path passes a record id from getIds.
                            database.updateProduct(customerCopy, customer.getStock());
                            saveCustomerAddresses(customerCopy, isFullUpdate);


                        } else {

                            // The code is changing, so the new code must not belong to any
                            // customer; otherwise a customer_code_unique error is recorded and
                            // nothing is written.
                            database.setSheetId("customer_code");
                            if (!database.customerExists(customerCopy.getBrand())) {
                                database.updateProduct(customerCopy, customer.getStock());
                                if (customerCopy.getBrand() != null && !customerCopy.getBrand().equals("") && (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0)) {
                                    if (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0) {
                                        // Addresses stored under the old code are first moved to
                                        // the new code, with the sheet id set to
                                        // "customer_address", and then merged by
                                        // saveCustomerAddresses; without stored addresses the
                                        // incoming ones are added directly.
                                        if (database.checkEntryExists(customer.getBrand())) {
                                            database.setSheetId("customer_address");
                                            database.updateCustomerCode(customerCopy.getBrand(), customer.getBrand());
                                            saveCustomerAddresses(customerCopy, isFullUpdate);

                                        } else {
                                            database.addProductInfos(customerCopy.getAttributes());
                                        }
                                    }


                                }


                            } else {
                                String error = MainActivity.instance.getString(R.string.customer_code_unique) + " " + customerCopy.getName();
                                addError(error, customerCopy.getName(), list);
                            }

                        }

                    } else {

                        // The stored customer has no code. A non-empty incoming code is accepted
                        // only when no other customer uses it.
                        if (customerCopy.getBrand() != null && !customerCopy.getBrand().equals("") && !customerCopy.getBrand().equals("null")) {
                            database.setSheetId("customer_code");
                            if (database.customerExists(customerCopy.getBrand())) {
                                String error = MainActivity.instance.getString(R.string.customer_code_unique) + " " + customerCopy.getName();
                                addError(error, customerCopy.getName(), list);

                            } else {
                                database.updateProduct(customerCopy, customer.getStock());
                                saveCustomerAddresses(customerCopy, isFullUpdate);

                            }

                        } else {
                            //insert nullcode

                            if (!isFullUpdate) {
                                // Codes are generated only when this is not a full update and the
                                // config allows it. Here the suffix is the stored customer's stock
                                // value, so "Alice" with stock 7 becomes "Ali7"; no customerExists
                                // check is made on the result.
                                if (config.isAutoCodeEnabled()) {

                                    String createCode = customerCopy.getName();
                                    if (createCode.toString().trim().length() > 3) {
                                        createCode = customerCopy.getName().substring(0, 3) + customer.getStock();

                                    } else {
                                        // Names of three characters or fewer lose their last
                                        // character, so "Bob" with stock 7 becomes "Bo7"; a blank
                                        // name gives a negative end index, and the catch reports
                                        // the customer as not added.
                                        createCode = customerCopy.getName().substring(0, createCode.trim().length() - 1) + customer.getStock();
                                    }

                                    customerCopy.setBrand(createCode);


                                    database.updateProduct(customerCopy, customer.getStock());
                                    saveCustomerAddresses(customerCopy, isFullUpdate);

                                } else {
                                    String error = MainActivity.instance.getString(R.string.customer_code_insert) + " " + customerCopy.getName();
                                    addError(error, customerCopy.getName(), list);

                                }
                            } else {
                                String error = MainActivity.instance.getString(R.string.customer_code_insert) + " " + customerCopy.getName();
                                addError(error, customerCopy.getName(), list);

                            }

                        }


                    }

                }

            } else {


                // A null brand throws here. The catch then records the customer as not added.
                if (!customerCopy.getBrand().equals("") && !customerCopy.getBrand().equals("null")) {

                    // A new name whose code already exists updates the first record found under
                    // "party" for that code, so the stored customer takes the incoming name and
                    // fields.
                    database.setSheetId("customer_code");

                    if (database.customerExists(customerCopy.getBrand())) {
                        database.setSheetId("party");

                        ArrayList<Integer> ids = database.getIds(customerCopy.getBrand());

                        database.updateProduct(customerCopy, ids.get(0));
                        saveCustomerAddresses(customerCopy, isFullUpdate);


                    } else {

                        // insertProduct must return a positive value before the addresses are
                        // added; otherwise the customer is reported as not added.
                        val = database.insertProduct(customerCopy);
                        if (val > 0) {


                            if (customerCopy.getBrand() != null && !customerCopy.getBrand().equals("") && (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0)) {
                                database.addProductInfos(customerCopy.getAttributes());
                            }


                        } else {
                            String error = customerCopy.getName() + " " + MainActivity.instance.getString(R.string.customer_not_added);
                            addError(error, customerCopy.getName(), list);

                        }
                    }

                } else {
                    // Without a usable code, one is generated only when this is not a full update
                    // and auto-coding is on; otherwise a customer_code_insert error is recorded.
                    if (!isFullUpdate) {
                        if (config.isAutoCodeEnabled()) {

                            String createCode = customerCopy.getName();
                            int codeSuffix = database.getHeaderCount() + 1;
                            if (createCode.toString().trim().length() > 3) {
                                // New customers get a suffix of the header count plus one. For
                                // example, "Alice" with 4 existing customers gives "Ali5".
                                // The suffix is raised while that code is already in use.
                                createCode = customerCopy.getName().substring(0, 3);

                            } else {
                                // Names of three characters or fewer lose their last character, so
                                // "Bob" with 4 customers starts at "Bo5"; a blank name gives a
                                // negative end index, substring throws, and the catch reports the
                                // customer as not added.
                                createCode = customerCopy.getName().substring(0, createCode.trim().length() - 1);
                            }
                            database.setSheetId("customer_code");
                            // The sheet id is set to "customer_code" just before this loop, so
                            // each candidate is checked against existing codes until a free one is
                            // found.
                            while (database.customerExists(createCode + codeSuffix)) {
                                codeSuffix++;
                            }
                            createCode = createCode + codeSuffix;

                            customerCopy.setBrand(createCode);


                            val = database.insertProduct(customerCopy);
                            if (val > 0) {

                                if (customerCopy.getBrand() != null && !customerCopy.getBrand().equals("") && (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0)) {

                                    database.addProductInfos(customerCopy.getAttributes());

                                }


                            } else {
                                String error = customerCopy.getName() + " " + MainActivity.instance.getString(R.string.customer_not_added);
                                addError(error, customerCopy.getName(), list);

                            }
                        } else {

                            String error = MainActivity.instance.getString(R.string.customer_code_insert) + " " + customerCopy.getName();
                            addError(error, customerCopy.getName(), list);

                        }
                    } else {

                        String error = MainActivity.instance.getString(R.string.customer_code_insert) + " " + customerCopy.getName();
                        addError(error, customerCopy.getName(), list);


                    }


                }


            }


        } catch (Exception e) {

            // Any exception from the branches above, such as a null code or a failed address
            // write, turns into a customer_not_added entry and does not stop the caller's loop.
            e.printStackTrace();
            String error = customerCopy.getName() + " " + MainActivity.instance.getString(R.string.customer_not_added);
            addError(error, customerCopy.getName(), list);
        }
        return list;
    }

    /**
     * Saves the addresses of an imported customer.
     *
     * @param customerCopy the customer
     * @param isFullUpdate whether existing addresses are replaced
     */

    private void saveCustomerAddresses(Product customerCopy, Boolean isFullUpdate) {

        // An empty or null address list leaves the stored addresses untouched, even on a full
        // update.
        if (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0) {
            // Existing addresses for the code are either replaced or merged; with none stored, the
            // incoming list is added as a whole.
            if (database.checkEntryExists(customerCopy.getBrand())) {

                ArrayList<Integer> ids = database.getValues(customerCopy.getBrand());
                // A full update deletes every stored address for the code before adding all
                // incoming ones.
                if (isFullUpdate) {

                    deleteAddresses(ids);

                    if (customerCopy.getBrand() != null && !customerCopy.getBrand().equals("") && (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0)) {
                        database.addProductInfos(customerCopy.getAttributes());
                    }

                } else {

                    // Merge mode: each incoming address is compared by unit with the stored
                    // addresses.
                    ArrayList<ProductInfo> productInfos = database.getAddresses(customerCopy.getBrand());

                    for (int b = 0; b < customerCopy.getAttributes().size(); b++) {

                        boolean val = false;
                        for (int c = 0; c < productInfos.size(); c++) {

                            // An incoming billingShippingSame address replaces every stored
                            // address at once and ends the method. With no stored addresses the
                            // inner loop never runs, so such an address goes through insertAddress
                            // instead.
                            if ((customerCopy.getAttributes().get(b).getUnit().equals("billingShippingSame"))) {
                                deleteAddresses(ids);

                                if (customerCopy.getBrand() != null && !customerCopy.getBrand().equals("") && (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0)) {

                                    database.addProductInfos(customerCopy.getAttributes());
                                }


                                return;
                            } else {

                                // On a unit match, only that stored address is deleted, but the
                                // whole incoming list is added again, not only the address at b.
                                if ((customerCopy.getAttributes().get(b).getUnit()).equals(productInfos.get(c).getUnit())) {

                                    // The stored address's code holds its record id as text;
                                    // non-numeric text throws NumberFormatException, which reaches
                                    // importCustomer's catch.
                                    database.deleteAddress(Integer.valueOf(productInfos.get(c).getCode()));
                                    if (customerCopy.getBrand() != null && !customerCopy.getBrand().equals("") && (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0)) {
                                        database.addProductInfos(customerCopy.getAttributes());
                                    }
                                    val = true;
                                    break;
                                }

                            }


                        }


                        // An incoming address whose unit matches none of the stored ones is
                        // inserted on its own.
                        if (!val) {
                            if (customerCopy.getBrand() != null && !customerCopy.getBrand().equals("") && (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0)) {
                                database.insertAddress(customerCopy.getAttributes().get(b));
                            }
                        }


                    }


                }


            } else {

                // No stored addresses for this code yet, so all incoming addresses are added.
                if (customerCopy.getBrand() != null && !customerCopy.getBrand().equals("") && (customerCopy.getAttributes() != null && customerCopy.getAttributes().size() > 0)) {
                    database.addProductInfos(customerCopy.getAttributes());
                }
            }
        }
    }


    /**
     * Imports customers and their groups into the database.
     *
     * @param customers    the Customer
     * @param list         the errorList list
     * @param isFullUpdate the type
     * @return the error list
     */

    public ArrayList<FailedEntry> importCustomers(ArrayList<Product> customers, ArrayList<FailedEntry> list, Boolean isFullUpdate) {
        // The try surrounds the whole loop, so an exception from a customer's note, such as a null
        // note, ends the import of every later customer. Failures inside importCustomer are caught
        // there and do not stop the loop.
        try {

            for (int i = 0; i < customers.size(); i++) {

                // The trimmed note is the customer group name; buildCustomer turns an empty note
                // into "General".
                String note = customers.get(i).getNote().trim();
                // String.equals(null) returns false for any string, so this branch runs for every
                // customer that reaches it.
                if (!note.equals(null)) {
                    long param;
                    Log.d("customerGroup", "add : " + note);
                    param = 0;
                    // A group is only inserted when hasCustomer does not find it, so repeated
                    // notes create one group; param stays 0 when the group already existed.
                    if (!hasCustomer(note)) {

                        param = insertCustomerGroup(note);
                    }
                    Log.d("addCustomerGroupData", ":" + param);
                }


                // The group is created before the customer is imported, so a customer whose import
                // fails still leaves its group behind.
                importCustomer(customers.get(i), list, isFullUpdate);

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes the ids in order and returns only the result of the last deletion, or 0 for an empty
     * list.
     */
    public int deleteAddresses(ArrayList<Integer> ids) {
        int k = 0;
        for (int i = 0; i < ids.size(); i++) {

            k = database.deleteAddress(ids.get(i));
        }
        return k;

    }


    /**
     * Upserts a master attribute keyed by sku. A record titled "system" (compared lowercase and
     * trimmed, so "System" counts too) is left alone and reported as "exist" with 0. Any other
     * existing record is updated under "updateAttribute", and a new sku is inserted under
     * "notexist".
     */
    public Pair<String, Long> saveAttribute(ItemDetail item) {

        long val;
        String status;
        if (database.checkMasterAttribute(item.getSku())) {
            int idItem = database.getTotal(item.getSku());
            if (database.getItemDetail(idItem).getTitle().toLowerCase().trim().equals("system")) {
                status = "exist";
                val = 0;
            } else {
                status = "updateAttribute";
                val = database.updateItemDetail(item, idItem);

            }
        } else {
            status = "notexist";
            val = database.insertItemDetail(item);
        }

        return new Pair<>(status, val);
    }


    /**
     * Updates the record at pos unless the sku already belongs to a different record, which
     * returns "exist" and 0. For example, editing record 5 to a sku stored on record 8 is refused,
     * while keeping record 5's own sku updates it.
     */
    public Pair<String, Long> saveAttributeForId(ItemDetail item, int pos) {

        long val;
        String status = "updateAttribute";

        if (database.checkMasterAttribute(item.getSku())) {
            int idItem = database.getTotal(item.getSku());
            ItemDetail attributePrevious = database.getItemDetail(idItem);
            // The sku's current owner must be the record being edited; a sku not yet stored skips
            // this check and updates pos directly.
            if (pos == idItem) {
                val = database.updateItemDetail(item, pos);
            } else {
                val = 0;
                status = "exist";
            }
        } else {

            val = database.updateItemDetail(item, pos);
        }

        return new Pair<>(status, val);
    }


    public ArrayList<CategoryInfo> getAttributes() {
        return database.getSheetItems();

    }

    public long saveCustomerAttributeForId(CategoryInfo customerAttribute, int id) {
        return database.updateAdditionalAttribute(customerAttribute, id);
    }

    public void setCustomerId(Integer customerCode) {
        this.customerId = customerCode;
    }

    /**
     * The sheet id is set from filterCode just before the rename; importCustomer makes the same
     * database call after setting "customer_address" itself.
     */
    public long updateCustomerCode(String customer_code, String party_code) {

        database.setSheetId(filterCode);

        return database.updateCustomerCode(customer_code, party_code);
    }

    /**
     * importCustomers calls this for each note that hasCustomer does not find, and logs the
     * returned value.
     */
    public long insertCustomerGroup(String note) {
        return database.insertCustomerGroup(note);


    }
}
