/*
 * Carries configuration as two kinds of state: a raw name/value pair, readable through getName and
 * getValue, and a long list of typed fields filled one at a time through setters. Every setter
 * shown stores its argument exactly as given, with no parsing, range check or default. A field
 * nobody sets therefore stays null, for Boolean fields as well as String ones. Identifiers,
 * counters, series, dates and the multiplier are kept as text, while on/off options are boxed
 * Booleans.
 */
package catalog.extensions.app.modules.setting.model.entity;

/**
 * One name/value row of app_config_data; AppUtils.buildSettings folds all rows into one Setting through the typed setters (flags as Boolean, ids, series and text as String).
 */
public class Setting {
    /**
     * The raw name and value stay exactly as set; none of the typed fields below are derived from
     * them.
     */
    private String name;
    private String value;
    /**
     * Held as given, so an empty firm name and an unset one (null) remain distinguishable.
     */
    private String firmName;
    /**
     * The spreadsheet and attribute ids from here down to tierPriceSpreadsheetId are opaque
     * strings; nothing in this class checks their form.
     */
    private String customersSpreadsheetId;
    private String customerAdditionalAttributesId;
    private String productAdditionalAttributesId;
    private String productsSpreadsheetId;
    private String ordersSpreadsheetId;
    private String commissionsSpreadsheetId;
    private String secondLanguageSpreadsheetId;
    private String inventorySpreadsheetId;
    private String tierPriceSpreadsheetId;
    /**
     * Boolean rather than boolean: every flag starts as null. A caller that unboxes an unset flag,
     * as in if (loginEnable), throws NullPointerException, so readers must treat null as a third
     * state.
     */
    private Boolean loginEnable;
    private Boolean pinEnable;
    private Boolean commissionModule;
    private Boolean defaultRate;
    private Boolean categoryVisible;
    private Boolean totalWeightVisible;
    private Boolean totalAmountVisible;
    private Boolean totalQtyVisible;
    private Boolean rowAmountVisible;
    private Boolean autoPopulateProductCode;
    private Boolean autoPopulateCustomerCode;
    /**
     * Kept as the pattern text itself; nothing here checks that it is a usable format.
     */
    private String dateFormat;
    private Boolean volumeVisible;
    private Boolean unitOfMeasurement;
    /**
     * The purchase flags from here on are separate values beside the non-purchase total, row
     * amount, volume and unit flags above, so setting one side leaves the other untouched.
     */
    private Boolean purchaseTotalQtyVisible;
    private Boolean purchaseVolumeVisible;
    private Boolean purchaseRowAmount;
    private Boolean purchaseTotalAmount;
    private Boolean purchaseTotalWeight;
    private Boolean purchaseUnitOfMeasurement;
    /**
     * The three sort-order flags are independent; nothing here ties the purchase variant to the
     * other two.
     */
    private Boolean showUomBySortOrder;
    private Boolean showProductBySortOrder;
    private Boolean showProductBySortOrderForPurchase;
    /**
     * allowPreOrder, the two stock flags and manageInventory are stored separately, and this class
     * enforces no dependency between them.
     */
    private Boolean allowPreOrder;
    private Boolean addStockPurchaseOrder;
    private Boolean deductStockOrderCreate;
    private Boolean manageInventory;
    private Boolean productMultiplierEnable;
    /**
     * The multiplier is text kept beside its own enable flag, so it may hold a value while
     * productMultiplierEnable is false or null.
     */
    private String productMultiplier;
    /**
     * The two id switches are set by separate calls; turning one on does not affect the other.
     */
    private Boolean orderIdEnable;
    private Boolean salesOrderIdEnable;
    /**
     * A date held as a string, in whatever form the caller wrote; it is not parsed here.
     */
    private String lastBackUpDate;
    private String ordersProductSheetId;
    /**
     * Text rather than a number, like the counters below.
     */
    private String orderId;
    private String productImportId;
    private String passCode;
    /**
     * Each counter has a matching series field further down. Both are text, so leading zeros or
     * non-digits pass through unchanged, and no arithmetic or overflow happens here.
     */
    private String inwardIdNumber;
    private String salesOrderNumber;
    private String outwardIdNumber;
    private String purchaseOrderNumber;
    /**
     * The series strings pair by position with the inward, sales order, outward and purchase order
     * numbers above.
     */
    private String inwardIdSeries;
    private String salesOrderSeries;
    private String outwardIdSeries;
    private String purchaseOrderSeries;
    /**
     * Per-field visibility switches for customer details; each is set on its own, and none implies
     * another.
     */
    private Boolean customerGroupVisible;
    private Boolean customerNameVisible;
    private Boolean customerCodeVisible;
    private Boolean customerContactNameVisible;
    private Boolean customerCityVisible;
    private Boolean customerLocalityVisible;
    private Boolean customerPhoneNoVisible;
    private Boolean customerAltPhoneNoVisible;
    private Boolean customerJobTitleVisible;
    private Boolean customerEmailVisible;
    private Boolean customerBillingAddressVisible;
    private Boolean customerShippingAddressVisible;
    private Boolean customerAttributeVisible;
    /**
     * Catalog and stock visibility switches follow the same pattern: one boxed flag per shown
     * field.
     */
    private Boolean catalogNameVisible;
    private Boolean catalogCodeVisible;
    private Boolean catalogPriceVisible;
    private Boolean catalogWeightVisible;
    private Boolean catalogInventoryVisible;
    private Boolean stockCategoryNameVisible;
    private Boolean stockProductCodeVisible;
    private Boolean showFirmName;
    private Boolean showFirmSignature;
    /**
     * Vendor visibility switches, one per vendor detail, with separate flags for address parts
     * such as state, zip code and country.
     */
    private Boolean vendorNameVisible;
    private Boolean vendorCodeVisible;
    private Boolean vendorContactNameVisible;
    private Boolean vendorCityVisible;
    private Boolean vendorPhoneNoVisible;
    private Boolean vendorAltPhoneNoVisible;
    private Boolean vendorEmailVisible;
    private Boolean vendorAddressVisible;
    private Boolean vendorStateRegionVisible;
    private Boolean vendorZipCodeVisible;
    private Boolean vendorCountryVisible;
    private Boolean showProductCode;
    private Boolean showProductDescription;
    /**
     * Product display switches, each stored on its own.
     */
    private Boolean showBarcode;
    private Boolean productTaxVisible;
    /**
     * The printer options from here down to printerConfiguration are independent flags. For
     * example, small, medium and large, or the 2-inch and 3-inch options, can all be true
     * together, since no setter clears the others.
     */
    private Boolean configFor2Inch;
    private Boolean configForSize;
    /**
     * Separate from showFirmName above; each is written by its own setter.
     */
    private Boolean printFirmName;
    private Boolean printFirmLogo;
    private Boolean printComment;
    private Boolean printAdditionalInfo;
    private Boolean printTaxDetails;
    private Boolean small;
    private Boolean medium;
    private Boolean large;
    private Boolean configFor3Inch;
    private Boolean printerConfiguration;
    private Boolean guestMode;
    /**
     * Cash and bank transaction counters and series, held as text like the order counters above.
     */
    private String cashTransactionNumber;
    private String cashTransactionSeries;
    private String bankTransactionSeries;
    private String bankTransactionNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Stores the raw text only; the typed setters below are neither called nor affected.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setCustomersSpreadsheetId(String customersSpreadsheetId) {
        this.customersSpreadsheetId = customersSpreadsheetId;
    }

    public void setCustomerAdditionalAttributesId(String customerAdditionalAttributesId) {
        this.customerAdditionalAttributesId = customerAdditionalAttributesId;
    }

    public void setProductAdditionalAttributesId(String productAdditionalAttributesId) {
        this.productAdditionalAttributesId = productAdditionalAttributesId;
    }

    public void setProductsSpreadsheetId(String productsSpreadsheetId) {
        this.productsSpreadsheetId = productsSpreadsheetId;
    }

    public void setOrdersSpreadsheetId(String ordersSpreadsheetId) {
        this.ordersSpreadsheetId = ordersSpreadsheetId;
    }

    public void setCommissionsSpreadsheetId(String commissionsSpreadsheetId) {
        this.commissionsSpreadsheetId = commissionsSpreadsheetId;
    }

    public void setSecondLanguageSpreadsheetId(String secondLanguageSpreadsheetId) {
        this.secondLanguageSpreadsheetId = secondLanguageSpreadsheetId;
    }

    public void setInventorySpreadsheetId(String inventorySpreadsheetId) {
        this.inventorySpreadsheetId = inventorySpreadsheetId;
    }

    public void setTierPriceSpreadsheetId(String tierPriceSpreadsheetId) {
        this.tierPriceSpreadsheetId = tierPriceSpreadsheetId;
    }

    /**
     * Accepts null, which leaves the flag unset rather than false.
     */
    public void setLoginEnable(Boolean loginEnable) {
        this.loginEnable = loginEnable;
    }

    public void setPinEnable(Boolean pinEnable) {
        this.pinEnable = pinEnable;
    }

    public void setCommissionModule(Boolean commissionModule) {
        this.commissionModule = commissionModule;
    }

    public void setDefaultRate(Boolean defaultRate) {
        this.defaultRate = defaultRate;
    }

    public void setCategoryVisible(Boolean categoryVisible) {
        this.categoryVisible = categoryVisible;
    }

    public void setTotalWeightVisible(Boolean totalWeightVisible) {
        this.totalWeightVisible = totalWeightVisible;
    }

    public void setTotalAmountVisible(Boolean totalAmountVisible) {
        this.totalAmountVisible = totalAmountVisible;
    }

    public void setTotalQtyVisible(Boolean totalQtyVisible) {
        this.totalQtyVisible = totalQtyVisible;
    }

    public void setRowAmountVisible(Boolean rowAmountVisible) {
        this.rowAmountVisible = rowAmountVisible;
    }

    public void setAutoPopulateProductCode(Boolean autoPopulateProductCode) {
        this.autoPopulateProductCode = autoPopulateProductCode;
    }

    public void setAutoPopulateCustomerCode(Boolean autoPopulateCustomerCode) {
        this.autoPopulateCustomerCode = autoPopulateCustomerCode;
    }

    /**
     * There is no pattern check, so any string passed in is kept.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setVolumeVisible(Boolean volumeVisible) {
        this.volumeVisible = volumeVisible;
    }

    public void setUnitOfMeasurement(Boolean unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    public void setPurchaseTotalQtyVisible(Boolean purchaseTotalQtyVisible) {
        this.purchaseTotalQtyVisible = purchaseTotalQtyVisible;
    }

    public void setPurchaseVolumeVisible(Boolean purchaseVolumeVisible) {
        this.purchaseVolumeVisible = purchaseVolumeVisible;
    }

    public void setPurchaseRowAmount(Boolean purchaseRowAmount) {
        this.purchaseRowAmount = purchaseRowAmount;
    }

    public void setPurchaseTotalAmount(Boolean purchaseTotalAmount) {
        this.purchaseTotalAmount = purchaseTotalAmount;
    }

    public void setPurchaseTotalWeight(Boolean purchaseTotalWeight) {
        this.purchaseTotalWeight = purchaseTotalWeight;
    }

    public void setPurchaseUnitOfMeasurement(Boolean purchaseUnitOfMeasurement) {
        this.purchaseUnitOfMeasurement = purchaseUnitOfMeasurement;
    }

    public void setShowUomBySortOrder(Boolean showUomBySortOrder) {
        this.showUomBySortOrder = showUomBySortOrder;
    }

    public void setShowProductBySortOrder(Boolean showProductBySortOrder) {
        this.showProductBySortOrder = showProductBySortOrder;
    }

    public void setShowProductBySortOrderForPurchase(Boolean showProductBySortOrderForPurchase) {
        this.showProductBySortOrderForPurchase = showProductBySortOrderForPurchase;
    }

    public void setAllowPreOrder(Boolean allowPreOrder) {
        this.allowPreOrder = allowPreOrder;
    }

    public void setAddStockPurchaseOrder(Boolean addStockPurchaseOrder) {
        this.addStockPurchaseOrder = addStockPurchaseOrder;
    }

    public void setDeductStockOrderCreate(Boolean deductStockOrderCreate) {
        this.deductStockOrderCreate = deductStockOrderCreate;
    }

    public void setManageInventory(Boolean manageInventory) {
        this.manageInventory = manageInventory;
    }

    public void setProductMultiplierEnable(Boolean productMultiplierEnable) {
        this.productMultiplierEnable = productMultiplierEnable;
    }

    /**
     * Independent of setProductMultiplierEnable; calling one does not change the other.
     */
    public void setProductMultiplier(String productMultiplier) {
        this.productMultiplier = productMultiplier;
    }

    public void setOrderIdEnable(Boolean orderIdEnable) {
        this.orderIdEnable = orderIdEnable;
    }

    public void setSalesOrderIdEnable(Boolean salesOrderIdEnable) {
        this.salesOrderIdEnable = salesOrderIdEnable;
    }

    public void setLastBackUpDate(String lastBackUpDate) {
        this.lastBackUpDate = lastBackUpDate;
    }

    public void setOrdersProductSheetId(String ordersProductSheetId) {
        this.ordersProductSheetId = ordersProductSheetId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductImportId(String productImportId) {
        this.productImportId = productImportId;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }

    public void setInwardIdNumber(String inwardIdNumber) {
        this.inwardIdNumber = inwardIdNumber;
    }

    /**
     * Replaces the stored number outright; nothing here compares it with the old value or with the
     * series.
     */
    public void setSalesOrderNumber(String salesOrderNumber) {
        this.salesOrderNumber = salesOrderNumber;
    }

    public void setOutwardIdNumber(String outwardIdNumber) {
        this.outwardIdNumber = outwardIdNumber;
    }

    public void setPurchaseOrderNumber(String purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public void setInwardIdSeries(String inwardIdSeries) {
        this.inwardIdSeries = inwardIdSeries;
    }

    public void setSalesOrderSeries(String salesOrderSeries) {
        this.salesOrderSeries = salesOrderSeries;
    }

    public void setOutwardIdSeries(String outwardIdSeries) {
        this.outwardIdSeries = outwardIdSeries;
    }

    public void setPurchaseOrderSeries(String purchaseOrderSeries) {
        this.purchaseOrderSeries = purchaseOrderSeries;
    }

    public void setCustomerGroupVisible(Boolean customerGroupVisible) {
        this.customerGroupVisible = customerGroupVisible;
    }

    public void setCustomerNameVisible(Boolean customerNameVisible) {
        this.customerNameVisible = customerNameVisible;
    }

    public void setCustomerCodeVisible(Boolean customerCodeVisible) {
        this.customerCodeVisible = customerCodeVisible;
    }

    public void setCustomerContactNameVisible(Boolean customerContactNameVisible) {
        this.customerContactNameVisible = customerContactNameVisible;
    }

    public void setCustomerCityVisible(Boolean customerCityVisible) {
        this.customerCityVisible = customerCityVisible;
    }

    public void setCustomerLocalityVisible(Boolean customerLocalityVisible) {
        this.customerLocalityVisible = customerLocalityVisible;
    }

    public void setCustomerPhoneNoVisible(Boolean customerPhoneNoVisible) {
        this.customerPhoneNoVisible = customerPhoneNoVisible;
    }

    public void setCustomerAltPhoneNoVisible(Boolean customerAltPhoneNoVisible) {
        this.customerAltPhoneNoVisible = customerAltPhoneNoVisible;
    }

    public void setCustomerJobTitleVisible(Boolean customerJobTitleVisible) {
        this.customerJobTitleVisible = customerJobTitleVisible;
    }

    public void setCustomerEmailVisible(Boolean customerEmailVisible) {
        this.customerEmailVisible = customerEmailVisible;
    }

    public void setCustomerBillingAddressVisible(Boolean customerBillingAddressVisible) {
        this.customerBillingAddressVisible = customerBillingAddressVisible;
    }

    public void setCustomerShippingAddressVisible(Boolean customerShippingAddressVisible) {
        this.customerShippingAddressVisible = customerShippingAddressVisible;
    }

    public void setCustomerAttributeVisible(Boolean customerAttributeVisible) {
        this.customerAttributeVisible = customerAttributeVisible;
    }

    public void setCatalogNameVisible(Boolean catalogNameVisible) {
        this.catalogNameVisible = catalogNameVisible;
    }

    public void setCatalogCodeVisible(Boolean catalogCodeVisible) {
        this.catalogCodeVisible = catalogCodeVisible;
    }

    public void setCatalogPriceVisible(Boolean catalogPriceVisible) {
        this.catalogPriceVisible = catalogPriceVisible;
    }

    public void setCatalogWeightVisible(Boolean catalogWeightVisible) {
        this.catalogWeightVisible = catalogWeightVisible;
    }

    public void setCatalogInventoryVisible(Boolean catalogInventoryVisible) {
        this.catalogInventoryVisible = catalogInventoryVisible;
    }

    public void setStockCategoryNameVisible(Boolean stockCategoryNameVisible) {
        this.stockCategoryNameVisible = stockCategoryNameVisible;
    }

    public void setStockProductCodeVisible(Boolean stockProductCodeVisible) {
        this.stockProductCodeVisible = stockProductCodeVisible;
    }

    public void setShowFirmName(Boolean showFirmName) {
        this.showFirmName = showFirmName;
    }

    public void setShowFirmSignature(Boolean showFirmSignature) {
        this.showFirmSignature = showFirmSignature;
    }

    public void setVendorNameVisible(Boolean vendorNameVisible) {
        this.vendorNameVisible = vendorNameVisible;
    }

    public void setVendorCodeVisible(Boolean vendorCodeVisible) {
        this.vendorCodeVisible = vendorCodeVisible;
    }

    public void setVendorContactNameVisible(Boolean vendorContactNameVisible) {
        this.vendorContactNameVisible = vendorContactNameVisible;
    }

    public void setVendorCityVisible(Boolean vendorCityVisible) {
        this.vendorCityVisible = vendorCityVisible;
    }

    public void setVendorPhoneNoVisible(Boolean vendorPhoneNoVisible) {
        this.vendorPhoneNoVisible = vendorPhoneNoVisible;
    }

    public void setVendorAltPhoneNoVisible(Boolean vendorAltPhoneNoVisible) {
        this.vendorAltPhoneNoVisible = vendorAltPhoneNoVisible;
    }

    public void setVendorEmailVisible(Boolean vendorEmailVisible) {
        this.vendorEmailVisible = vendorEmailVisible;
    }

    public void setVendorAddressVisible(Boolean vendorAddressVisible) {
        this.vendorAddressVisible = vendorAddressVisible;
    }

    public void setVendorStateRegionVisible(Boolean vendorStateRegionVisible) {
        this.vendorStateRegionVisible = vendorStateRegionVisible;
    }

    public void setVendorZipCodeVisible(Boolean vendorZipCodeVisible) {
        this.vendorZipCodeVisible = vendorZipCodeVisible;
    }

    public void setVendorCountryVisible(Boolean vendorCountryVisible) {
        this.vendorCountryVisible = vendorCountryVisible;
    }

    public void setShowProductCode(Boolean showProductCode) {
        this.showProductCode = showProductCode;
    }

    public void setShowProductDescription(Boolean showProductDescription) {
        this.showProductDescription = showProductDescription;
    }

    public void setShowBarcode(Boolean showBarcode) {
        this.showBarcode = showBarcode;
    }

    public void setProductTaxVisible(Boolean productTaxVisible) {
        this.productTaxVisible = productTaxVisible;
    }

    public void setConfigFor2Inch(Boolean configFor2Inch) {
        this.configFor2Inch = configFor2Inch;
    }

    public void setConfigForSize(Boolean configForSize) {
        this.configForSize = configForSize;
    }

    public void setPrintFirmName(Boolean printFirmName) {
        this.printFirmName = printFirmName;
    }

    public void setPrintFirmLogo(Boolean printFirmLogo) {
        this.printFirmLogo = printFirmLogo;
    }

    public void setPrintComment(Boolean printComment) {
        this.printComment = printComment;
    }

    public void setPrintAdditionalInfo(Boolean printAdditionalInfo) {
        this.printAdditionalInfo = printAdditionalInfo;
    }

    public void setPrintTaxDetails(Boolean printTaxDetails) {
        this.printTaxDetails = printTaxDetails;
    }

    /**
     * Sets only small; medium and large keep whatever they held.
     */
    public void setSmall(Boolean small) {
        this.small = small;
    }

    public void setMedium(Boolean medium) {
        this.medium = medium;
    }

    public void setLarge(Boolean large) {
        this.large = large;
    }

    /**
     * Does not reset configFor2Inch, so both width options can be true at once.
     */
    public void setConfigFor3Inch(Boolean configFor3Inch) {
        this.configFor3Inch = configFor3Inch;
    }

    public void setPrinterConfiguration(Boolean printerConfiguration) {
        this.printerConfiguration = printerConfiguration;
    }

    /**
     * Stores the flag only; nothing in this class changes other options when guest mode is set.
     */
    public void setGuestMode(Boolean guestMode) {
        this.guestMode = guestMode;
    }

    public void setCashTransactionNumber(String cashTransactionNumber) {
        this.cashTransactionNumber = cashTransactionNumber;
    }

    public void setCashTransactionSeries(String cashTransactionSeries) {
        this.cashTransactionSeries = cashTransactionSeries;
    }

    public void setBankTransactionSeries(String bankTransactionSeries) {
        this.bankTransactionSeries = bankTransactionSeries;
    }

    /**
     * As with the cash pair, the number and series are written by separate calls, so one can be
     * updated without the other.
     */
    public void setBankTransactionNumber(String bankTransactionNumber) {
        this.bankTransactionNumber = bankTransactionNumber;
    }
}
