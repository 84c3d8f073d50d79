/*
 * Turns the rows of a key/value settings cursor into one ConfigRecord. readSettings walks the
 * cursor from its current row, taking column 1 as the key and column 2 as the value. It collects
 * one record per row and passes the list to buildSettings. buildSettings copies each row into the
 * matching field of a fresh result: switch keys go through parseFlag, while identifiers, numbers,
 * series and names keep their raw string. Keys it does not know are skipped, and when a key
 * repeats, the later row wins.
 */
package app.settings.cursor;

import android.content.Context;
import android.database.Cursor;

import app.store.records.model.ConfigRecord;

import java.util.ArrayList;

public class CursorSettingsMapper {

    /**
     * The context is accepted and not kept; the mapper holds no state, so one instance can map any
     * number of cursors.
     */
    public CursorSettingsMapper(Context context) {}


    /**
     * The cursor must already sit on a valid row, because the first row is read before moveToNext
     * is ever called. An empty cursor, or one still before its first row, makes getString fail.
     * Rows before the current position are not read, and the cursor is left past its last row
     * without being closed here.
     */
    public ConfigRecord readSettings(Cursor cursor) {
        // buildSettings is public and takes any list, so the same mapping also serves records that
        // did not come from a cursor.
        ArrayList<ConfigRecord> settingsList = new ArrayList<>();
        Integer index = 0;
        while (true) {
            index++;
            ConfigRecord record = new ConfigRecord();
            // Column 0 is not read. Key and value are taken by position, not by column name, so
            // the query must select them as the second and third columns.
            record.setKey(cursor.getString(1));
            record.setValue(cursor.getString(2));
            settingsList.add(record);
            // Checking moveToNext after the add makes this a do-while loop. With three rows,
            // starting at the first, rows one to three are added and the third move returns false.
            if (!cursor.moveToNext()) break;
        }
        new ConfigRecord();
        // The list is mapped in cursor order, which is what lets a later row override an earlier
        // one with the same key or target field.
        return buildSettings(settingsList);
    }


    public ConfigRecord buildSettings(ArrayList<ConfigRecord> records) {
        // Each field starts from a new ConfigRecord, so a setting with no row keeps that object's
        // default. Switching on a null key throws NullPointerException, so every row needs a
        // non-null key.
        ConfigRecord result = new ConfigRecord();

        for (int i = 0; i < records.size(); i++) {
            // The flag is parsed for every row, even rows whose value is an identifier or a number
            // rather than a switch. A null value parses as false.
            Boolean flag = parseFlag(records.get(i).getValue());
            String key = records.get(i).getKey();

            // Matching is exact, case-sensitive and includes spaces, so "Guest Mode" matches but
            // "guest mode" is skipped. A row ("firm_name", "1") stores the text "1", while ("Guest
            // Mode", "1") stores true.
            switch (key) {
                case "is_login_enable":
                    result.setLoginEnable(flag);
                    break;
                case "is_pin_enable":
                    result.setPinEnable(flag);
                    break;
                case "is_commission_module":
                    result.setCommissionModule(flag);
                    break;
                case "is_default_rate":
                    result.setDefaultRate(flag);
                    break;
                case "allow_pre_order":
                    result.setAllowPreOrder(flag);
                    break;
                case "is_order_id":
                    result.setOrderIdEnabled(flag);
                    break;
                case "is_sales_orde_id":
                    result.setSalesOrderIdEnabled(flag);
                    break;
                case "isPurchaseRowAmount":
                    result.setPurchaseRowAmount(flag);
                    break;
                case "isPurchaseTotalAmount":
                    result.setPurchaseTotalAmount(flag);
                    break;
                case "isPurchaseTotalWeight":
                    result.setPurchaseTotalWeight(flag);
                    break;
                case "is_category_visible":
                    result.setCategoryVisible(flag);
                    break;
                case "is_total_weight_visible":
                    result.setTotalWeightVisible(flag);
                    break;
                case "is_total_amount_visible":
                    result.setTotalAmountVisible(flag);
                    break;
                case "is_total_qty_visible":
                    result.setTotalQtyVisible(flag);
                    break;
                case "auto_populate_product_code":
                    result.setAutoPopulateProductCode(flag);
                    break;
                case "is_volume_visible":
                    result.setVolumeVisible(flag);
                    break;
                case "is_unit_of_measurement":
                    result.setUnitOfMeasurement(flag);
                    break;
                case "is_purchase_total_qty_visible":
                    result.setPurchaseTotalQtyVisible(flag);
                    break;
                case "is_purchase_volume_visible":
                    result.setPurchaseVolumeVisible(flag);
                    break;
                case "is_purchase_unit_of_measurement":
                    result.setPurchaseUnitOfMeasurement(flag);
                    break;
                case "Show UOM by Sort Order":
                    result.setShowUomBySortOrder(flag);
                    break;
                case "auto_populate_customer_code":
                    result.setAutoPopulateCustomerCode(flag);
                    break;
                case "show_product_by_sort_order":
                    result.setShowProductBySortOrder(flag);
                    break;
                case "show_product_by_sort_order_for_purchase":
                    result.setShowProductBySortOrderForPurchase(flag);
                    break;
                case "is_row_amount_visible":
                    result.setRowAmountVisible(flag);
                    break;
                case "is_product_multiplier":
                    result.setProductMultiplierEnabled(flag);
                    break;
                case "is_product_tax_visible":
                    result.setProductTaxVisible(flag);
                    break;
                case "deduct_stock_order_create":
                    result.setDeductStockOrderCreate(flag);
                    break;
                case "add_stock_purchase_order":
                    result.setAddStockPurchaseOrder(flag);
                    break;
                case "manage_inventory":
                    result.setManageInventory(flag);
                    break;
                // From here the value is stored as text, not parsed; a null value stays null
                // instead of turning into false.
                case "customers_spreadSheet_id":
                    result.setCustomersSpreadsheetId(records.get(i).getValue());
                    break;
                case "products_spreadSheet_id":
                    result.setProductsSpreadsheetId(records.get(i).getValue());
                    break;
                case "orders_spreadSheet_id":
                    result.setOrdersSpreadsheetId(records.get(i).getValue());
                    break;
                case "commissions_spreadSheet_id":
                    result.setCommissionsSpreadsheetId(records.get(i).getValue());
                    break;
                case "orders_productSheet_id":
                    result.setOrdersProductSheetId(records.get(i).getValue());
                    break;
                case "customer_additional_attributes_id":
                    result.setCustomerAdditionalAttributesId(records.get(i).getValue());
                    break;
                case "product_additional_attributes_id":
                    result.setProductAdditionalAttributesId(records.get(i).getValue());
                    break;
                // product_multiplier keeps its value as text, while is_product_multiplier above
                // keeps the switch; the two rows are read independently.
                case "product_multiplier":
                    result.setProductMultiplier(records.get(i).getValue());
                    break;
                case "date_format":
                    result.setDateFormat(records.get(i).getValue());
                    break;
                case "last_back_up_date":
                    result.setLastBackUpDate(records.get(i).getValue());
                    break;
                case "sales_order_series":
                    result.setSalesOrderSeries(records.get(i).getValue());
                    break;
                case "sales_order_number":
                    result.setSalesOrderNumber(records.get(i).getValue());
                    break;
                // sale_order writes the same field as sales_order_series, so if both rows exist,
                // the one later in the cursor decides the value.
                case "sale_order":
                    result.setSalesOrderSeries(records.get(i).getValue());
                    break;
                case "Please Put OrderId":
                    result.setOrderId(records.get(i).getValue());
                    break;
                case "inward_id_number":
                    result.setInwardIdNumber(records.get(i).getValue());
                    break;
                case "inward_id_series":
                    result.setInwardIdSeries(records.get(i).getValue());
                    break;
                case "outward_id_number":
                    result.setOutwardIdNumber(records.get(i).getValue());
                    break;
                case "outward_id_series":
                    result.setOutwardIdSeries(records.get(i).getValue());
                    break;
                case "Please Put Product Import Id":
                    result.setProductImportId(records.get(i).getValue());
                    break;
                // Switch keys and text keys are interleaved here, so whether a key gets the flag
                // or its raw value is decided case by case, not by position in this list.
                case "show firm name":
                    result.setShowFirmName(flag);
                    break;
                case "firm_name":
                    result.setFirmName(records.get(i).getValue());
                    break;
                case "purchase_order_series":
                    result.setPurchaseOrderSeries(records.get(i).getValue());
                    break;
                case "purchase_order_number":
                    result.setPurchaseOrderNumber(records.get(i).getValue());
                    break;
                // The pass code is stored as the raw text of its row, not parsed, so "1" stays the
                // string "1".
                case "Set Pass Code":
                    result.setPassCode(records.get(i).getValue());
                    break;
                case "show firm signature":
                    result.setShowFirmSignature(flag);
                    break;
                case "show product code":
                    result.setShowProductCode(flag);
                    break;
                case "show barcode":
                    result.setShowBarcode(flag);
                    break;
                case "show product description":
                    result.setShowProductDescription(flag);
                    break;
                // The 2 inch and 3 inch flags are set independently, so both can end up true if
                // both rows hold "1".
                case "is config on for 2 inch":
                    result.setConfigOnFor2Inch(flag);
                    break;
                case "is config on for size":
                    result.setConfigOnForSize(flag);
                    break;
                case "print firm name":
                    result.setPrintFirmName(flag);
                    break;
                case "print firm logo":
                    result.setPrintFirmLogo(flag);
                    break;
                case "print comment":
                    result.setPrintComment(flag);
                    break;
                case "print Additional info":
                    result.setPrintAdditionalInfo(flag);
                    break;
                case "print tax details":
                    result.setPrintTaxDetails(flag);
                    break;
                // Small, Medium and Large are three separate flags; nothing here keeps only one of
                // them true, so each follows its own row.
                case "Small":
                    result.setSmall(flag);
                    break;
                case "Medium":
                    result.setMedium(flag);
                    break;
                case "Large":
                    result.setLarge(flag);
                    break;
                case "is config on for 3 inch":
                    result.setConfigOnFor3Inch(flag);
                    break;
                case "printer configuration":
                    result.setPrinterConfiguration(flag);
                    break;
                case "second_language_spreadsheet_id":
                    result.setSecondLanguageSpreadsheetId(records.get(i).getValue());
                    break;
                case "Guest Mode":
                    result.setGuestMode(flag);
                    break;
                // These two keys are parsed as flags like the switch keys, so only a value of
                // exactly "1" turns them on.
                case "stock_category_name":
                    result.setStockCategoryName(flag);
                    break;
                case "stock_product_code":
                    result.setStockProductCode(flag);
                    break;
                case "Cash Transaction Number":
                    result.setCashTransactionNumber(records.get(i).getValue());
                    break;
                case "Cash Transaction Series":
                    result.setCashTransactionSeries(records.get(i).getValue());
                    break;
                // Cash Report writes the same field as Cash Transaction Series, and Bank Book
                // below writes the same field as Bank Transaction Series; when both rows are
                // present, the later row wins.
                case "Cash Report":
                    result.setCashTransactionSeries(records.get(i).getValue());
                    break;
                case "Bank Transaction Series":
                    result.setBankTransactionSeries(records.get(i).getValue());
                    break;
                case "Bank Transaction Number":
                    result.setBankTransactionNumber(records.get(i).getValue());
                    break;
                case "Bank Book":
                    result.setBankTransactionSeries(records.get(i).getValue());
                    break;
                case "inventory_spreadSheet_id":
                    result.setInventorySpreadsheetId(records.get(i).getValue());
                    break;
                // The customer, vendor and catalog keys from here on are all switches, each read
                // through flag.
                case "customer_group":
                    result.setCustomerGroup(flag);
                    break;
                case "customer_name":
                    result.setCustomerName(flag);
                    break;
                case "customer_code":
                    result.setCustomerCode(flag);
                    break;
                case "customer_contact_name":
                    result.setCustomerContactName(flag);
                    break;
                case "customer_city":
                    result.setCustomerCity(flag);
                    break;
                case "customer_locality":
                    result.setCustomerLocality(flag);
                    break;
                case "customer_phone_no":
                    result.setCustomerPhoneNo(flag);
                    break;
                case "customer_alt_phone_no":
                    result.setCustomerAltPhoneNo(flag);
                    break;
                case "customer_job_title":
                    result.setCustomerJobTitle(flag);
                    break;
                case "customer_email":
                    result.setCustomerEmail(flag);
                    break;
                case "customer_billing_address":
                    result.setCustomerBillingAddress(flag);
                    break;
                case "customer_shipping_address":
                    result.setCustomerShippingAddress(flag);
                    break;
                case "customer_attribute":
                    result.setCustomerAttribute(flag);
                    break;
                case "vendor_name":
                    result.setVendorName(flag);
                    break;
                case "vendor_code":
                    result.setVendorCode(flag);
                    break;
                case "vendor_contact_name":
                    result.setVendorContactName(flag);
                    break;
                case "vendor_city":
                    result.setVendorCity(flag);
                    break;
                case "vendor_phone_no":
                    result.setVendorPhoneNo(flag);
                    break;
                case "vendor_alt_phone_no":
                    result.setVendorAltPhoneNo(flag);
                    break;
                case "vendor_email":
                    result.setVendorEmail(flag);
                    break;
                case "vendor_address":
                    result.setVendorAddress(flag);
                    break;
                case "vendor_state_region":
                    result.setVendorStateRegion(flag);
                    break;
                case "vendor_zip_code":
                    result.setVendorZipCode(flag);
                    break;
                case "vendor_country":
                    result.setVendorCountry(flag);
                    break;
                case "catalog_code":
                    result.setCatalogCode(flag);
                    break;
                case "catalog_name":
                    result.setCatalogName(flag);
                    break;
                case "catalog_weight":
                    result.setCatalogWeight(flag);
                    break;
                case "catalog_price":
                    result.setCatalogPrice(flag);
                    break;
                case "catalog_inventory":
                    result.setCatalogInventory(flag);
                    break;
            }
        }
        // There is no default case, so extra or unknown rows in the table are skipped without
        // error and leave the result unchanged.
        return result;
    }

    /**
     * Only the exact string "1" counts as true. "true", "TRUE", " 1" and "0" all give false. A
     * null value returns false.
     */
    private Boolean parseFlag(String value) {
        Boolean result = false;
        // Calling equals on the literal keeps a null value from throwing.
        if ("1".equals(value)) {
            result = true;
        }
        return result;
    }

}
