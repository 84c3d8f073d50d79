/*
 * Validates attribute import rows and writes them through CatalogSyncManager, and offers thin
 * pass-throughs for reading and editing attribute values and attribute keys. validateImportRows
 * turns four-column string rows into ProductAttribute objects and collects FailedEntry errors;
 * importAttributes then hands each object to applyProductAttribute. That method checks that the
 * product exists, updates, deletes or inserts the attribute value, and registers its key as an
 * ItemDetail. Several calls depend on state held in productDb's search key and on the code and
 * selectedId fields, so setCode and setSelectedId must come before the methods that read them. The
 * failure list is threaded through each call and returned.
 */
package app.attributes.importer;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.ItemDetail;
import app.catalog.store.sync.CatalogSyncManager;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.pricing.ProductManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class AttributeImporter {
    /**
     * The main store behind most methods. Its search key is mutable state that changes what its
     * lookups match, so it is set again before each lookup.
     */
    private CatalogSyncManager productDb;
    /**
     * Used only to resolve product ids in applyProductAttribute.
     */
    private ProductManager productIdDb;
    /**
     * Read by countProducts; it stays null until setSelectedId is called.
     */
    private Integer selectedId;
    /**
     * Used as productDb's search key by updateAdditionalAttributeCode and getProductIds; it stays
     * null until setCode is called.
     */
    private String code;
    private Context context;

    /**
     * Builds the key record for an attribute by copying its key name, key group, type and status.
     */
    private ItemDetail toAttributeRecord(ProductAttribute csvProduct) {
        ItemDetail newProduct = new ItemDetail();
        newProduct.setKeyName(csvProduct.getAttributeKey());
        newProduct.setKeyGroup(csvProduct.getAttributeGroup());
        newProduct.setType(csvProduct.getAttributeType());
        newProduct.setStatus(csvProduct.getStatus());
        return newProduct;
    }

    public AttributeImporter(Context context) {
        this.context = context;
        productDb = new CatalogSyncManager(context);
        productIdDb = new ProductManager(context);
    }

    /**
     * Checks each row and returns the valid rows as attributes, together with the same failure
     * list extended with errors. Error messages give 1-based row numbers, so index 4 is reported
     * as row 5. Index 0 is treated as a header: it is validated and can add errors, but it never
     * becomes data.
     */
    public Pair<ArrayList<ProductAttribute>, ArrayList<FailedEntry>> validateImportRows(ArrayList<String[]> record, ArrayList<FailedEntry> failedEntries) {
        ArrayList<ProductAttribute> data = new ArrayList<>();
        for (int i = 0; i < record.size(); i++) {
            String[] current;
            current = record.get(i);
            ProductAttribute products = new ProductAttribute();
            Log.d("verifyProductAdditiona", current.length + "");
            // A row with any other column count gets a single Required Column error and no further
            // checks.
            if (current.length == 4) {
                // An empty column 2 gets no specific error; it only triggers the Required Column
                // error below. For example, ["P1","","red","G"] at index 2 yields an Attribute Key
                // error for row 3 and also a Required Column error for row 3.
                if (!current[0].equals("")) {
                    if (current[1].equals("")) {
                        failedEntries = addError(context.getString(R.string.attribute_key_empty) + " " + context.getString(R.string.in_row) + " " + (i + 1), "Attribute Key", failedEntries);
                    }
                    if (current[3].equals("")) {
                        failedEntries = addError(context.getString(R.string.attribute_key_group_empty) + " " + context.getString(R.string.in_row) + " " + (i + 1), "Attribute Key Group", failedEntries);
                    }
                } else {
                    failedEntries = addError(context.getString(R.string.empty_product_code) + " " + context.getString(R.string.in_row) + " " + (i + 1), "Product Code", failedEntries);
                    if (current[1].equals("")) {
                        failedEntries = addError(context.getString(R.string.attribute_key_empty) + " " + context.getString(R.string.in_row) + " " + (i + 1), "Attribute Key", failedEntries);
                    }
                    if (current[3].equals("")) {
                        failedEntries = addError(context.getString(R.string.attribute_key_group_empty) + " " + context.getString(R.string.in_row) + " " + (i + 1), "Attribute Key Group", failedEntries);
                    }
                }
                if (!current[0].equals("") && !current[1].equals("") && !current[2].equals("") && !current[3].equals("")) {
                    // A complete first row is still skipped, because it is taken as the header.
                    if (i != 0) {
                        ProductAttribute csvProduct = new ProductAttribute();
                        // Trimming happens after the emptiness checks, so a cell holding only
                        // spaces passes validation and is stored as an empty string. Columns 0 to
                        // 3 go to the previous value, name, value and image fields, and the type
                        // is fixed to user.
                        csvProduct.setPreviousValue(current[0].trim());
                        csvProduct.setAttributeName(current[1].trim());
                        csvProduct.setAttributeValue(current[2].trim());
                        csvProduct.setAttributeImage(current[3].trim());
                        csvProduct.setAttributeType("user");
                        data.add(csvProduct);
                    }
                } else {
                    failedEntries = addError(context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + " " + (i + 1), "Required Column", failedEntries);
                }
            } else {
                failedEntries = addError(context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + " " + (i + 1), "Required Column", failedEntries);
            }
        }
        return new Pair<>(data, failedEntries);
    }

    /**
     * Appends one entry whose product name holds the given label (a column name or a product code)
     * and returns the same list so calls can be chained.
     */
    private ArrayList<FailedEntry> addError(String errorMessage, String productId, ArrayList<FailedEntry> failedEntries) {
        FailedEntry entry = new FailedEntry();
        entry.setProductName(productId);
        entry.setFailedEntry(errorMessage);
        failedEntries.add(entry);
        return failedEntries;
    }

    /**
     * Applies the attributes in order. applyProductAttribute catches its own exceptions, so one
     * failing record does not stop the rest.
     */
    public ArrayList<FailedEntry> importAttributes(ArrayList<ProductAttribute> attributes, ArrayList<FailedEntry> failedEntries) {
        try {
            for (int i = 0; i < attributes.size(); i++) {
                failedEntries = applyProductAttribute(attributes.get(i), failedEntries);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failedEntries;
    }

    public ArrayList<String> getAttributeKeys() {
        return productDb.getCategoryNames();
    }

    public ArrayList<ItemDetail> getAllAttributeKeys() {
        return productDb.getAllEntries();
    }

    public void setCode(String Code) {
        this.code = Code;
    }

    /**
     * Loads all attribute values and all key records. For each value it finds the first key record
     * whose name matches its key, ignoring case and surrounding spaces, and copies that record's
     * key group into the image field. Values with no matching key get an empty string. The scan is
     * a nested loop over values times keys and uses MainActivity.context rather than the stored
     * context.
     */
    public ArrayList<ProductAttribute> getProductAttributesWithValues() {
        ArrayList<ItemDetail> attributesManagementActs = new ArrayList<>();
        ArrayList<ProductAttribute> attributeRecord = new ArrayList<>();
        CatalogSyncManager DbHandlers = new CatalogSyncManager(MainActivity.context);
        attributesManagementActs = DbHandlers.getAllEntries();
        attributeRecord = DbHandlers.getAllProducts();
        boolean isExist = false;
        for (int i = 0; i < attributeRecord.size(); i++) {
            isExist = false;
            for (int j = 0; j < attributesManagementActs.size(); j++) {
                if (attributeRecord.get(i).getAttributeKey().toLowerCase().trim().equals(attributesManagementActs.get(j).getKeyName().toLowerCase().trim()))
                {
                    attributeRecord.get(i).setAttributeImage(attributesManagementActs.get(j).getKeyGroup());
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                attributeRecord.get(i).setAttributeImage("");
            }
        }
        return attributeRecord;
    }

    public Boolean attributeExists(@Nullable String attributeValue, @Nullable String attributeName) {
        return productDb.hasSheetPair(attributeValue, attributeName);
    }

    /**
     * Writes one attribute. The product code must exist, and the first product id must point to a
     * record with the same code ignoring case. If the product already has attribute rows, a row
     * with the same key is deleted when the new value is blank and updated in place otherwise.
     * With no matching key, or no attribute rows, a new row is inserted. Every successful write
     * also syncs the key registry. Problems are appended to failedEntries.
     */
    public ArrayList<FailedEntry> applyProductAttribute(ProductAttribute attributeRecord, ArrayList<FailedEntry> failedEntries) {
        try {
            // The search key must be set before hasItem, because it decides which column the
            // lookup matches.
            productDb.setSearchKey("product_code");
            if (productDb.hasItem(attributeRecord.getProductCode())) {
                ArrayList<Integer> products = productIdDb.getProductIds(attributeRecord.getProductCode());
                // If the id list is empty, get(0) throws. The catch below only prints the stack
                // trace, so the record is skipped without adding an error entry.
                if (productDb.getCategoryAt(products.get(0)).getProductCode().toLowerCase().trim().
                        equals(attributeRecord.getProductCode().trim().toLowerCase())) {
                    productDb.setSearchKey("product_code");
                    if (productDb.hasCategory(attributeRecord.getProductCode())) {
                        // Switching the search key makes getProductIds return this product's
                        // attribute-row ids instead of product ids.
                        productDb.setSearchKey("Product Attributes");
                        ArrayList<Integer> attrIds = new ArrayList<>();
                        attrIds = productDb.getProductIds(attributeRecord.getProductCode());
                        ArrayList<ProductAttribute> attributeInserts = new ArrayList<>();
                        for (int i = 0; i < attrIds.size(); i++) {
                            attributeInserts.add(productDb.getProductAt(attrIds.get(i)));
                        }
                        Boolean showMessage = false;
                        // Each loaded row whose product code differs adds a cust_product_code
                        // error and the scan continues, so one record can add several of these
                        // errors.
                        for (int i = 0; i < attributeInserts.size(); i++) {
                            if (attributeInserts.get(i).getProductCode().toLowerCase().trim().equals(attributeRecord.getProductCode().toLowerCase().trim())) {
                                if (attributeInserts.get(i).getAttributeKey().toLowerCase().trim().equals(attributeRecord.getAttributeKey().toLowerCase().trim())) {
                                    // A blank value removes the existing attribute row instead of
                                    // updating it.
                                    if (attributeRecord.getAttributeValue().trim().equals("")) {
                                        productDb.deleteAdditionalAttribute(attributeInserts.get(i).getId());
                                    } else {
                                        long updatAttribute = productDb.insertProductWithFlag(attributeRecord, attributeInserts.get(i).getId());
                                        if (updatAttribute != -1) {
                                            // Key registry sync: a known key name is looked up by
                                            // id and overwritten only when its stored type is
                                            // user, so system keys stay unchanged; an unknown key
                                            // is inserted as a new record.
                                            if (productDb.containsName(attributeRecord.getAttributeKey())) {
                                                int customeckeys = productDb.countByName(attributeRecord.getAttributeKey());
                                                ItemDetail detail = productDb.getEntryAt(customeckeys);
                                                if (detail.getType().toLowerCase().trim().equals("user")) {
                                                    detail = toAttributeRecord(attributeRecord);
                                                    productDb.insertEntryWithFlag(detail, customeckeys);
                                                }
                                            } else {
                                                ItemDetail csv = toAttributeRecord(attributeRecord);
                                                productDb.insertEntry(csv);
                                            }
                                        }
                                    }
                                    // Marks that a matching key was handled. The break leaves
                                    // later rows with the same key untouched.
                                    showMessage = true;
                                    break;
                                }
                            } else {
                                failedEntries = addError(MainActivity.context.getString(R.string.cust_product_code), attributeRecord.getProductCode(), failedEntries);
                            }
                        }
                        // No row had this key, so a new attribute row is inserted. A result of -1
                        // means the insert failed and adds a customer_not_added error prefixed
                        // with the product code.
                        if (!showMessage) {
                            long addedAttribute = productDb.insertProduct(attributeRecord);
                            if (addedAttribute != -1) {
                                if (productDb.containsName(attributeRecord.getAttributeKey())) {
                                    int customeckeys = productDb.countByName(attributeRecord.getAttributeKey());
                                    ItemDetail detail = productDb.getEntryAt(customeckeys);
                                    if (detail.getType().toLowerCase().trim().equals("user")) {
                                        detail = toAttributeRecord(attributeRecord);
                                        productDb.insertEntryWithFlag(detail, customeckeys);
                                    }
                                } else {
                                    ItemDetail csv = toAttributeRecord(attributeRecord);
                                    productDb.insertEntry(csv);
                                }
                            } else {
                                failedEntries = addError(attributeRecord.getProductCode() + " " + MainActivity.context.getString(R.string.customer_not_added), attributeRecord.getProductCode(), failedEntries);
                            }
                        }
                    } else {
                        // The product has no attribute rows yet, so the same insert and key-sync
                        // path runs directly.
                        long addedAttribute = productDb.insertProduct(attributeRecord);
                        if (addedAttribute != -1) {
                            if (productDb.containsName(attributeRecord.getAttributeKey())) {
                                int customeckeys = productDb.countByName(attributeRecord.getAttributeKey());
                                ItemDetail detail = productDb.getEntryAt(customeckeys);
                                if (detail.getType().toLowerCase().trim().equals("user")) {
                                    detail = toAttributeRecord(attributeRecord);
                                    productDb.insertEntryWithFlag(detail, customeckeys);
                                }
                            } else {
                                ItemDetail csv = toAttributeRecord(attributeRecord);
                                productDb.insertEntry(csv);
                            }
                        } else {
                            failedEntries = addError(attributeRecord.getProductCode() + " " + MainActivity.context.getString(R.string.customer_not_added), attributeRecord.getProductCode(), failedEntries);
                        }
                    }
                } else {
                    failedEntries = addError(MainActivity.context.getString(R.string.cust_product_code), attributeRecord.getProductCode(), failedEntries);
                }
            } else {
                failedEntries = addError(MainActivity.context.getString(R.string.product_not_availble_attribute), attributeRecord.getProductCode(), failedEntries);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failedEntries;
    }

    /**
     * Uses the code field as the search key, so setCode must be called first.
     */
    public long updateAdditionalAttributeCode(@Nullable String newCode, @Nullable String oldCode) {
        productDb.setSearchKey(code);
        return productDb.updateAdditionalAttributeCode(newCode, oldCode);
    }

    public int deleteAttribute(@Nullable String attributeValue, @Nullable String attributeName) {
        return productDb.deleteAttribute(attributeValue, attributeName);
    }

    /**
     * Counts using selectedId, so setSelectedId must be called first.
     */
    public int countProducts() {
        productDb.setSelectedId(selectedId);
        return productDb.countSelected();
    }

    public ArrayList<ProductAttribute> getProductAttributesByKey(@Nullable String key) {
        return productDb.getProducts(key);
    }

    public ArrayList<ProductAttribute> getProductAttributesByCode(@Nullable String code) {
        return productDb.getProductsByKeyword(code);
    }

    public int deleteMasterAttribute(int id) {
        return productDb.deleteMasterAttribute(id);
    }

    /**
     * Saves an edited key record under id. If the name is already held by a record with a
     * different id, nothing is written and the result is ("exist", 0). Otherwise the record is
     * written and the result is ("updateAttribute", result of the write). For example, renaming id
     * 5 to a name held by id 3 returns ("exist", 0).
     */
    public Pair<String, Long> saveAttribute(ItemDetail detail, int id) {
        String action = "updateAttribute";
        boolean isExist = productDb.containsName(detail.getKeyName());
        long attributeId = 0;
        if (isExist) {
            int attrId = productDb.countByName(detail.getKeyName());
            productDb.getEntryAt(attrId);
            if (id == attrId) {
                attributeId = productDb.insertEntryWithFlag(detail, id);
            } else {
                action = "exist";
            }
        } else {
            attributeId = productDb.insertEntryWithFlag(detail, id);
        }
        return new Pair<>(action, attributeId);
    }

    public ProductAttribute getProductAttribute(int id) {
        return productDb.getProductAt(id);
    }

    /**
     * Creates a key record. A new name is inserted and returns ("notexist", insert result). An
     * existing name of type system returns ("exist", 0). An existing name of any other type is
     * overwritten at its id and returns ("updateAttribute", write result).
     */
    public Pair<String, Long> saveNewAttribute(ItemDetail detail) {
        boolean isExist = productDb.containsName(detail.getKeyName());
        String action = "";
        long attributeId = 0;
        if (!isExist) {
            attributeId = productDb.insertEntry(detail);
            action = "notexist";
        } else {
            int id = productDb.countByName(detail.getKeyName());
            ItemDetail dbAttribute = productDb.getEntryAt(id);
            if (dbAttribute.getType().toLowerCase().trim().equals("system"))
                action = "exist";
            else {
                attributeId = productDb.insertEntryWithFlag(detail, id);
                action = "updateAttribute";
            }
        }
        return new Pair<>(action, attributeId);
    }

    public int removeAttributeValue(int id) {
        return productDb.deleteAdditionalAttribute(id);
    }

    public ArrayList<ProductAttribute> getProductAttributes() {
        return productDb.getAllProducts();
    }

    public AccountProfile getAttributeGroup(int id) {
        return productDb.getCategoryAt(id);
    }

    public ArrayList<String> getKeysForProduct(@Nullable String code) {
        return productDb.getSheetValues(code);
    }

    public ItemDetail getAttributeKey(int id) {
        return productDb.getEntryAt(id);
    }

    /**
     * The code field sets the search key, while the parameter is the value that is looked up; the
     * two are separate.
     */
    public ArrayList<Integer> getProductIds(@Nullable String code) {
        productDb.setSearchKey(this.code);
        return productDb.getProductIds(code);
    }

    public long updateAttributeRow(ProductAttribute attribute, int id) {
        return productDb.insertProductWithFlag(attribute, id);
    }

    public void setSelectedId(Integer id) {
        this.selectedId = id;
    }
}
