/*
 * Prepares the local store at startup and then picks the first screen. onCreate builds the helper
 * fields, loads the settings record into configuration, seeds default rows through seedDatabase,
 * backfills stock and category rows from existing products, patches currencies, applies the stored
 * language, and derives tax-rate and order-charge rows. Most seeding steps first check a count or
 * an existence query, so later launches add only what is absent. configuration is shared state:
 * initDefaultSettings and addMissingConfigEntries replace it, and a runnable posted for three
 * seconds later reads it to start PinLockActivity, MainActivity or LoginActivty.
 */
package com.elveren.advance_product_catalog.Core.DashBoard.View.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.catalog.database.LanguagePreferences;
import app.catalog.model.ItemDetail;
import app.catalog.model3.Group;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.OptionItem;
import app.catalog.model3.ProductItem;
import app.catalog.repository.CatalogRepository;
import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import app.data.product.CatalogEntry;
import app.data.product.TaxClass;
import app.facade.DataFacade;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.order.shipping.AffixPair;
import app.order.shipping.NamedCount;
import app.order.shipping.PositionedNote;
import app.prefs.PrefsManager;
import app.session.model.Session2;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ContextHelper;
import com.elveren.advance_product_catalog.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * All setup in onCreate runs synchronously on the main thread; only the choice of the next screen
 * is deferred to the posted runnable.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Refers to the live screen: onCreate sets it, and onDestroy clears it only while it still
     * refers to the instance being destroyed, so an older instance going away does not clear a
     * newer one.
     */
    public static SplashScreenActivity instance = null;
    /**
     * Supplies the firm name, pass code and default display flags that buildSettingsList stores,
     * and the logout flag read during routing.
     */
    PrefsManager loginSession;
    /**
     * Supplies the customers, products and orders spreadsheet ids that buildSettingsList stores as
     * string settings.
     */
    ContextHelper spreadsheetIds;
    /**
     * Holds the language string that ensureDefaultLanguage fills in and applyLocale applies.
     */
    LanguagePreferences languagePrefs;
    /**
     * Shared helper for currencies, products, inventory, config rows and sessions; it is created
     * in initHelpers, so every method that uses it must run after that call.
     */
    CatalogDatabaseHelper dbHelper;
    /**
     * Used for the firm-name entry, for the default tax pairs that addDefaultTaxes writes and
     * saveTaxRates reads back, and for the name lookup in saveOrderCharges.
     */
    private DataGateway taxRepository;
    /**
     * Category store used only by the category backfill in syncProductStock.
     */
    private CatalogRepository categoryRepository;
    /**
     * Used here only by addGstClass; addDefaultProductAttributes builds its own local instance of
     * the same type.
     */
    private SheetSyncManager attributeRepository;
    /**
     * Reads unsynced orders and writes tax-rate and order-charge rows; addDefaultOrderAttributes
     * and addDefaultOrderTotals use their own local instances instead.
     */
    private OrderSheetManager orderRepository;

    /**
     * Current settings record. It is null until onCreate loads it, and initDefaultSettings and
     * addMissingConfigEntries may replace it. updateFirmDetails, syncProductStock and the delayed
     * routing read whichever record is current when they run.
     */
    private ConfigRecord configuration = null;

    /**
     * Loads the current firm settings in onCreate, and again after initDefaultSettings inserts the
     * first config rows.
     */
    AppUtils configFactory=null;


    /**
     * Seeds units of measurement from the unit_of_measurment string array, but only when
     * getUnitNames returns an empty list. Each unit gets its 1-based array position as its count,
     * so a two-entry array yields counts 1 and 2, and the whole batch goes in with one
     * insertUnitsOfMeasurement call. This runs inside seedDatabase, before applyLocale in
     * onCreate, so the array is read under whatever locale the resources had at that point.
     */
    private void saveUnitOfMeasurements() {
        try {

            String[] units = getResources().getStringArray(R.array.unit_of_measurment);

            ArrayList<NamedCount> uom = new ArrayList<>();


            CatalogDatabaseHelper databaseHelper=new  CatalogDatabaseHelper(this);



            // An empty result means no units are stored yet. Any existing row, however many there
            // are, skips the seeding entirely.
            ArrayList<?> list= databaseHelper.getUnitNames("sort_order");
            if(list.size()==0) {
                for (int i=0;i<units.length;i++) {
                    NamedCount u = new NamedCount();
                    u.setName(units[i]);
                    u.setCount(i+1);
                    uom.add(u);

                }

                databaseHelper.insertUnitsOfMeasurement(uom);

            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the settings record holds a nonblank firm name, writes a catalog entry whose brand is
     * that name and whose other fields are all blank. It then saves a DataFacade login under the
     * username firm_name with an empty password. No earlier entry is looked up first, so each
     * launch with the name set repeats both writes. It reads configuration, so it must run after
     * onCreate has loaded it.
     */
    private void updateFirmDetails() {

        if(configuration.getFirmName()!=null && !configuration.getFirmName().equals("")) {


            String firmName=configuration.getFirmName();



            CatalogEntry payment=new CatalogEntry();
            payment.setBrand(firmName);
            payment.setThumbnail("");
            payment.setSku("");
            payment.setColor("");
            payment.setPrice("");
            payment.setExtra("");
            payment.setWeight("");
            payment.setNote("");
            payment.setSize("");
            payment.setNote("");
            payment.setSummary("");

            taxRepository.insertUom(payment);
            DataFacade manager=new DataFacade(this);
            manager.setPassword("");
            manager.setUsername("firm_name");
            manager.saveLogin();
        }else{
            // A null or empty firm name only logs and writes nothing.
            Log.d("aa_fd_else","update_fd= ");
        }

    }
    //currency
    private void addCurrencies() {



        //India Rupee
        dbHelper.insertCurrency(new TaxClass("India Rupee", "₹",1));

        //pound
        dbHelper.insertCurrency(new TaxClass("Pound", "£",0));

        //Euro
        dbHelper.insertCurrency(new TaxClass("Euro ", "€",0));

        //United States Dollar
        dbHelper.insertCurrency(new TaxClass("United State Dollar", "$",0));

        //Vietnamese Dong
        dbHelper.insertCurrency(new TaxClass("Vietnamese Dong", "₫",0));

        //Yuan Reminbi
        dbHelper.insertCurrency(new TaxClass("Yuan Reminbi", "¥",0));

        //Yen
        dbHelper.insertCurrency(new TaxClass("Yen", "¥",0));

        //Reais
        dbHelper.insertCurrency(new TaxClass("Reais", "R$",0));

        //Won
        dbHelper.insertCurrency(new TaxClass("Won", "₩",0));

        //Swiss Franc
        dbHelper.insertCurrency(new TaxClass("Swiss Franc", "Fr",0));

        //Kroner
        dbHelper.insertCurrency(new TaxClass("Kroner", "kr",0));
        //Sweden Krona
        dbHelper.insertCurrency(new TaxClass("Sweden Krona", "kr",0));

        //Poland Zlotych
        dbHelper.insertCurrency(new TaxClass("Poland Zlotych", "zł",0));

        //Hungary Forint
        dbHelper.insertCurrency(new TaxClass("Hungary Forint", "Ft",0));

        //Norwegian Krone
        dbHelper.insertCurrency(new TaxClass("Norwegian Krone", "NOK",0));

        //Belarusian ruble
        dbHelper.insertCurrency(new TaxClass("Belarusian ruble", "BYR",0));

        //Algerian Dinar
        dbHelper.insertCurrency(new TaxClass("Algerian Dinar", "DZD",0));

        //Australia Dollars
        dbHelper.insertCurrency(new TaxClass("Australia Dollars", "$",0));

        //Azerbaikan New Manats
        dbHelper.insertCurrency(new TaxClass("Azerbaikan New Manats", "MaH",0));

        //Bangladeshi taka
        dbHelper.insertCurrency(new TaxClass("Bangladeshi taka", "BDT",0));

        //Belarusian ruble
        dbHelper.insertCurrency(new TaxClass("Belarusian ruble", "BR",0));

        //Bolivianos
        dbHelper.insertCurrency(new TaxClass("Bolivianos", "$b",0));

        //Bulgarian lev
        dbHelper.insertCurrency(new TaxClass("Bulgarian lev", "лв",0));

        //Cambodia Riel
        dbHelper.insertCurrency(new TaxClass("Cambodia Riel", "KHR",0));

        //Canada Dollars
        dbHelper.insertCurrency(new TaxClass("Canada Dollars", "$",0));

        //Colon
        dbHelper.insertCurrency(new TaxClass("Colon", "₡",0));

        //Chile Pesos
        dbHelper.insertCurrency(new TaxClass("Chile Pesos", "$",0));

        //Eastern Caribbean Dollar
        dbHelper.insertCurrency(new TaxClass("Eastern Caribbean Dollar", "$",0));

        //Czech koruna
        dbHelper.insertCurrency(new TaxClass("Czech koruna", "Kč",0));

        //Tugriks
        dbHelper.insertCurrency(new TaxClass("Tugriks", "₮",0));

        //Lempiras
        dbHelper.insertCurrency(new TaxClass("Lempiras", "L",0));


        //Moroccan Dirham
        dbHelper.insertCurrency(new TaxClass("Moroccan Dirham", "MAD",0));

        //Mexico Pesis
        dbHelper.insertCurrency(new TaxClass("Mexico Pesis", "$",0));

        //Nairas
        dbHelper.insertCurrency(new TaxClass("Nairas", "₦",0));

        //New Zealand Dollars
        dbHelper.insertCurrency(new TaxClass("New Zealand Dollars", "$",0));

        //Hong Kong Dollars
        dbHelper.insertCurrency(new TaxClass("Hong Kong Dollars", "$",0));

        //Kips
        dbHelper.insertCurrency(new TaxClass("Kips", "₭",0));

        //Kenya Shilling
        dbHelper.insertCurrency(new TaxClass("Kenya Shilling", "Ksh",0));

        //Dominican Republic Pesos
        dbHelper.insertCurrency(new TaxClass("Dominican Republic Pesos", "RD$",0));

        //Israel New Shekels
        dbHelper.insertCurrency(new TaxClass("Israel New Shekels", "₪",0));

        //Indonesia Rupiah
        dbHelper.insertCurrency(new TaxClass("Indonesia Rupiah", "Rp",0));

        //Iranian Rial
        dbHelper.insertCurrency(new TaxClass("Iranian Rial", "IRP",0));

        //Jordanian dinar
        dbHelper.insertCurrency(new TaxClass("Jordanian dinar", "JOD",0));


        //Kyrgystan Soms
        dbHelper.insertCurrency(new TaxClass("Kyrgystan Soms", "лв",0));

        //Latvia Lati
        dbHelper.insertCurrency(new TaxClass("Latvia Lati", "Ls",0));

        //Lithuania Litai
        dbHelper.insertCurrency(new TaxClass("Lithuania Litai", "Lt",0));

        //Macedonia Denars
        dbHelper.insertCurrency(new TaxClass("Macedonia Denars", "ден",0));

        //Mozambique Meticais
        dbHelper.insertCurrency(new TaxClass("Mozambique Meticais", "MT",0));

        //Malaysia Ringgits
        dbHelper.insertCurrency(new TaxClass("Malaysia Ringgits", "RM",0));

        //Netherlands Antilles Guilders
        dbHelper.insertCurrency(new TaxClass("Netherlands Antilles Guilders", "ƒ",0));

        //New Taiwan Dollar
        dbHelper.insertCurrency(new TaxClass("New Taiwan Dollar", "NT$",0));

        //Nicaragua Cordobas
        dbHelper.insertCurrency(new TaxClass("Nicaragua Cordobas", "C$",0));

        //Oman Rials
        dbHelper.insertCurrency(new TaxClass("Oman Rials", "﷼",0));

        //Panama Balboa
        dbHelper.insertCurrency(new TaxClass("Panama Balboa", "B/.",0));

        //Philippines Pesos
        dbHelper.insertCurrency(new TaxClass("Philippines Pesos", "Php",0));

        //Paraguay Gurani
        dbHelper.insertCurrency(new TaxClass("Paraguay Gurani", "Gs",0));

        //Peru Nuevos Soles
        dbHelper.insertCurrency(new TaxClass("Peru Nuevos Soles", "S/.",0));

        //Qatar riyal
        dbHelper.insertCurrency(new TaxClass("Qatar riyal", "QAR",0));


        //Romanian Leu
        dbHelper.insertCurrency(new TaxClass("Romanian Leu", "lei",0));

        //Tanzanian Shilling
        dbHelper.insertCurrency(new TaxClass("Tanzanian Shilling", "TZS",0));

        //Trinidad and Tobago Dollars
        dbHelper.insertCurrency(new TaxClass("Trinidad and Tobago Dollars", "TT$",0));

        //Tunisian Dinar
        dbHelper.insertCurrency(new TaxClass("Tunisian Dinar", "TND",0));

        //Ukraine Hryvnia
        dbHelper.insertCurrency(new TaxClass("Ukraine Hryvnia", "₴",0));

        //Uruguay Pesos
        dbHelper.insertCurrency(new TaxClass("Uruguay Pesos", "$U",0));

        //United Arab Emirates dirham
        dbHelper.insertCurrency(new TaxClass("United Arab Emirates dirham ", "AED",0));

        //Venezuela Bolivaers Fuertes
        dbHelper.insertCurrency(new TaxClass("Venezuela Bolivaers Fuertes", "Bs",0));

        //Kazakhstani tenge
        dbHelper.insertCurrency(new TaxClass("Kazakhstani tenge", "KZT",0));

        //Serbia Dinar
        dbHelper.insertCurrency(new TaxClass("Serbia Dinar", "RSD",0));

        //Saudi Arabian Riyal
        dbHelper.insertCurrency(new TaxClass("Saudi Arabian Riyal", "SAR",0));

        //Slovak Crown
        dbHelper.insertCurrency(new TaxClass("Slovak Crown ", "SK",0));

        //South African rand
        dbHelper.insertCurrency(new TaxClass("South African rand", "ZAR",0));

        //Sigapore Dollars
        dbHelper.insertCurrency(new TaxClass("Sigapore Dollars", "$",0));

        //Sri Lankan rupee
        dbHelper.insertCurrency(new TaxClass("Sri Lankan rupee", "Rs",0));

        //Zambian Kwacha
        dbHelper.insertCurrency(new TaxClass("Zambian Kwacha", "ZK",0));

        //Myanmar (Burma)
        dbHelper.insertCurrency(new TaxClass("Myanmar (Burma)", "MMK",0));

        //Pakistan
        dbHelper.insertCurrency(new TaxClass("Pakistan", "PKR",0));

        //Turkish Liras
        dbHelper.insertCurrency(new TaxClass("Turkish Liras", "₺",0));



    }


    /**
     * Turns each unsynced order into up to three charge rows: a tax row, a shipping row and a
     * discount row. Each row is built only when its source field on the order is non-null, not
     * empty and not "0". Every row carries the order's index as source and its content as
     * language, which ties the rows to that order. The rows for one order are written together
     * with addOrderTotalDetails.
     */
    private void saveOrderCharges() {
        try {

            ArrayList<MediaItem> orderCharges=new ArrayList<>();

            orderCharges=orderRepository.getUnsyncedOrders();
            // The loop sits inside a single try, so an exception on any order also stops the
            // remaining orders; the catch only prints the trace.
            if(orderCharges.size()>0) {
                for (int i = 0; i < orderCharges.size(); i++) {


                    ArrayList<MediaMetadata> taxDetails = new ArrayList<>();
                    MediaMetadata gst5 = new MediaMetadata();
                    // The comment field holds a key that getUomNameFor resolves to a name. Any
                    // percent sign in that name is stripped before it becomes the category, so a
                    // name of 18% is stored as 18.
                    if (orderCharges.get(i).getComment() != null && !orderCharges.get(i).getComment().equals("") && !orderCharges.get(i).getComment().equals("0")) {

                        String category = taxRepository.getUomNameFor(orderCharges.get(i).getComment());
                        if (category != null && category.contains("%")) {
                            category = category.replace("%", "");
                        }


                        // The raw key stays visible in the description after the TAX: prefix,
                        // while the Percent format marks this as a rate-based charge.
                        gst5.setDescription("TAX:" + orderCharges.get(i).getComment());
                        gst5.setCategory(category);
                        gst5.setFormat("Percent");
                        gst5.setName("1");
                        gst5.setRegion(orderCharges.get(i).getTaxName());
                        // The index is stored as a string, the same form used for source on the
                        // shipping and discount rows.
                        gst5.setSource(String.valueOf(orderCharges.get(i).getIndex()));
                        gst5.setLanguage(orderCharges.get(i).getContent());

                        taxDetails.add(gst5);

                    }

                    MediaMetadata delivery = new MediaMetadata();
                    // Shipping uses the thumbnail value in its description and the cover value as
                    // both category and region, with a Fixed format rather than Percent.
                    if (orderCharges.get(i).getThumbnail() != null && !orderCharges.get(i).getThumbnail().equals("") && !orderCharges.get(i).getThumbnail().equals("0")) {
                        delivery.setDescription("SHIPPING AND HANDLING:" + orderCharges.get(i).getThumbnail());
                        delivery.setCategory(orderCharges.get(i).getCover());
                        delivery.setFormat("Fixed");
                        delivery.setName("1");
                        delivery.setRegion(orderCharges.get(i).getCover());
                        delivery.setSource(String.valueOf(orderCharges.get(i).getIndex()));
                        delivery.setLanguage(orderCharges.get(i).getContent());

                        taxDetails.add(delivery);
                    }

                    MediaMetadata discount = new MediaMetadata();
                    // The discount text loses its parentheses and percent signs before it becomes
                    // the category, so (10%) ends up as 10, and 5 stays 5.
                    if (orderCharges.get(i).getTitle() != null && !orderCharges.get(i).getTitle().equals("") && !orderCharges.get(i).getTitle().equals("0")) {


                        discount.setDescription("Discount");
                        String finalDiscount= orderCharges.get(i).getTitle();

                        if(finalDiscount.contains("(")){
                            finalDiscount=finalDiscount.replace("(","");
                            Log.d("finalDiscount1","::"+finalDiscount);
                        }
                        if(finalDiscount.contains(")")){
                            finalDiscount=finalDiscount.replace(")","");
                            Log.d("finalDiscount2","::"+finalDiscount);
                        }
                        if(finalDiscount.contains("%")){
                            finalDiscount=finalDiscount.replace("%","");
                            Log.d("finalDiscount2","::"+finalDiscount);
                        }



                        discount.setCategory(finalDiscount);

                        // A null code or genre is stored as an empty string rather than left null.
                        if(orderCharges.get(i).getCode()==null){
                            discount.setFormat("");
                        }else{
                            discount.setFormat(orderCharges.get(i).getCode());
                        }


                        if(orderCharges.get(i).getGenre()==null){
                            discount.setRegion("");
                        }else{
                            discount.setRegion(orderCharges.get(i).getGenre());
                        }

                        discount.setName("1");
                        discount.setSource(String.valueOf(orderCharges.get(i).getIndex()));
                        discount.setLanguage(orderCharges.get(i).getContent());

                        taxDetails.add(discount);
                    }


                    // An order whose three source fields are all blank or "0" produces no rows and
                    // never reaches the isValidKeyId check.
                    if (taxDetails.size() > 0) {

                        // The rows built for this order are written only when this check returns
                        // false; otherwise they are dropped.
                        Boolean isValidKeyId = orderRepository.isValidKeyId(orderCharges.get(i).getContent(), orderCharges.get(i).getIndex());
                        if (!isValidKeyId) {
                            long rowId = orderRepository.addOrderTotalDetails(taxDetails);
                            Log.d("rowId", "splash" + rowId);
                        }

                    }


                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //add default product stock
    private void syncProductStock() {
        // Runs two backfills from the product table. When products exist but the inventory table
        // is empty, it builds one stock item for each product that has an amount. It hands that
        // list to processStockItems, or, when getAllProducts is empty and product-code mode is on,
        // to checkProductAvailability; with the mode off it only shows a toast. When products
        // exist but no categories do, it creates or updates a category row for each product from
        // its name and code. All three counts are read once, before either block.
        try {

            ArrayList<InvoiceItem> stockList = new ArrayList<>();
            int quantityCount = dbHelper.countProducts();
            int stockCount = dbHelper.countInventoryItems();

            int categoryCount = dbHelper.getCategoryCount();
            Log.d("isExist", "categoryCount" + categoryCount);

            if (quantityCount > 0 && stockCount == 0) {
                ArrayList<AccountProfile> quantityList = dbHelper.getProducts();
                if (quantityList.size() > 0) {

                    for (int i = 0; i < quantityList.size(); i++) {

                        InvoiceItem stockItem = new InvoiceItem();
                        AccountProfile quantityItem = quantityList.get(i);
                        // Each stock item takes the product's suffix as its note, its label as its
                        // product name and its amount as its discount, with a total of zero.
                        stockItem.setNote(quantityItem.getSuffix());
                        stockItem.setProductName(quantityItem.getLabel());
                        Log.d("StockValue", "" + quantityItem.getAmount());

                        // Products whose amount is null are skipped, so the stock list can be
                        // shorter than the product list and may even be empty.
                        if (quantityItem.getAmount() != null) {
                            stockItem.setDiscount(quantityItem.getAmount());
                            stockItem.setTotal(0d);
                            stockList.add(stockItem);
                        }

                    }


                }


                // getAllProducts is a separate query from getProducts. Its emptiness, not the size
                // of stockList, chooses the branch.
                if (dbHelper.getAllProducts().size() != 0) {
                    Log.d("stockList.size()", "" + stockList.size());
                    ArrayList<FailedEntry> errorInventory = new ArrayList<>();
                    dbHelper.processStockItems(stockList, errorInventory, false);
                } else {

                    Log.d("configurationData", "" + configuration);
                    Log.d("configurationDataFlag", "" + configuration.isProductCodeMode());

                    // With product-code mode off, no stock rows are written, and the user sees
                    // only the product_code_model toast.
                    if (configuration != null && configuration.isProductCodeMode()) {
                        ArrayList<FailedEntry> failedOrderItems = new ArrayList<>();
                        dbHelper.checkProductAvailability(stockList, failedOrderItems);

                    } else {
                        Toast.makeText(this, getString(R.string.product_code_model), Toast.LENGTH_LONG).show();
                    }
                }
            }


            // The category backfill runs whatever the stock block did, using the categoryCount
            // read before it.
            if (quantityCount > 0 && categoryCount == 0) {
                ArrayList<AccountProfile> quantityList = dbHelper.getProducts();
                if (quantityList.size() != 0) {
                    for (int i = 0; i < quantityList.size(); i++) {
                        // Both values are trimmed before any lookup, so a code or name with
                        // surrounding spaces is compared without them.
                        String productCode = quantityList.get(i).getSuffix().trim();
                        String categoryName = quantityList.get(i).getName().trim();
                        Boolean isExist = false;
                        // When a row keyed by an empty code exists for this category, that row
                        // (its id from getCategoryId) is updated to this code; otherwise a row is
                        // inserted only if this exact code and category pair is absent.
                        if (categoryRepository.categoryExists("", categoryName)) {
                            // The image read from the blank-code row is passed back into the
                            // update, so that row keeps its image when it takes on this product's
                            // code.
                            Integer categoryId = categoryRepository.getCategoryId("", categoryName);
                            String categoryImage=categoryRepository.getCategoryImage("",  categoryName);

                            categoryRepository.updateCategoryById(productCode, categoryName,categoryId,categoryImage);
                        } else {
                            if (!categoryRepository.categoryExists(productCode, categoryName)) {
                                String categoryImage=categoryRepository.getCategoryImage("",  categoryName);
                                // addCategory takes name, code and image in that order, while
                                // categoryExists and getCategoryImage take code first and then
                                // name.
                                categoryRepository.addCategory(categoryName, productCode, categoryImage);
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //default party details
    private void addDefaultPartyAttributes() {
        // Seeds five customer attributes with priorities 1 to 5 when getCustomerEntries is empty.
        // Each gets its label in sku, system in title and a group word in description: General,
        // Bank, TAX, and Contact Person for the last two. There is no try here, so an exception
        // propagates to seedDatabase's catch, and the seeding steps after this one are skipped.
        CustomerSyncManager customerRepository = new CustomerSyncManager(this);

        int optionCount = customerRepository.getCustomerEntries().size();
        if (optionCount == 0) {
            ItemDetail online = new ItemDetail();
            online.setSku("Email-id");
            online.setPriority(1);
            online.setTitle("system");
            online.setDescription("General");
            customerRepository.saveAttribute(online);
            ItemDetail system = new ItemDetail();
            system.setSku("Bank A/c No");
            system.setPriority(2);
            system.setTitle("system");
            system.setDescription("Bank");
            customerRepository.saveAttribute(system);

            ItemDetail tax_id = new ItemDetail();
            tax_id.setSku("Tax Id");
            tax_id.setPriority(3);
            tax_id.setTitle("system");
            tax_id.setDescription("TAX");
            customerRepository.saveAttribute(tax_id);

            ItemDetail dob = new ItemDetail();
            dob.setSku("DOB");
            dob.setPriority(4);
            dob.setTitle("system");
            dob.setDescription("Contact Person");
            customerRepository.saveAttribute(dob);

            ItemDetail address = new ItemDetail();
            address.setSku("Address");
            address.setPriority(5);
            address.setTitle("system");
            address.setDescription("Contact Person");
            customerRepository.saveAttribute(address);
        }


    }

    //default order attributes
    private void addDefaultOrderAttributes() {

        // Seeds three order attribute groups, Payment Type, Transportation Detail and Warranty
        // Duration, with depths 1 to 3. The insert happens only when getCustomerRecords is empty.
        // addDefaultOrderTotals, called just before this in seedDatabase, gates on the same query,
        // so whether this insert runs depends on what that query counts after the totals are
        // written.
        try {
            //order attributes
            OrderSheetManager orderRepository = new OrderSheetManager(this);

            //order attributes
            ArrayList<Group> attributeGrouplist = new ArrayList<>();
            Group orderAttribute = new Group();
            orderAttribute.setName("Payment Type");
            orderAttribute.setDepth(1);
            attributeGrouplist.add(orderAttribute);


            //order attributes
            Group orderAttribute2 = new Group();
            orderAttribute2.setName("Transportation Detail");
            orderAttribute2.setDepth(2);
            attributeGrouplist.add(orderAttribute2);

            Group orderAttribute3 = new Group();
            orderAttribute3.setName("Warranty Duration");
            orderAttribute3.setDepth(3);
            attributeGrouplist.add(orderAttribute3);


            // The three groups are built before the check, even when nothing will be inserted.
            int optionCount = orderRepository.getCustomerRecords().size();
            if (optionCount == 0) {
                long rowId = orderRepository.addOrderAttributes(attributeGrouplist);

                Log.d("addOrderAttribute", "::" + rowId);
            }
        } catch (Exception e) {
            Log.d("addSystemDefiExc", e.getMessage());
            e.printStackTrace();
        }

    }


    //order total list
    private void addDefaultOrderTotals() {

        // Seeds two Fixed order totals, Transportation with mode 1 and Packaging with mode 2, in
        // one insertOrderTotals call when getCustomerRecords is empty.
        try {

            //order Summaries
            OrderSheetManager orderRepository = new OrderSheetManager(this);

            //order summaries
            ArrayList<OptionItem> orderTotalList = new ArrayList<>();
            OptionItem summaries1 = new OptionItem();
            summaries1.setTitle("Transportation");
            summaries1.setCaption("Fixed");
            summaries1.setMode("1");
            orderTotalList.add(summaries1);

            //order summaries
            OptionItem summaries2 = new OptionItem();
            summaries2.setTitle("Packaging");
            summaries2.setCaption("Fixed");
            summaries2.setMode("2");
            orderTotalList.add(summaries2);

            // Always logs 2, the number of totals built above.
            Log.d("orderTotalListSize", "::" + orderTotalList.size());


            int optionCount = orderRepository.getCustomerRecords().size();
            if (optionCount == 0) {
                long rowId = orderRepository.insertOrderTotals(orderTotalList);

                Log.d("addOrderTotalList", "::" + rowId);
            }
        } catch (Exception e) {
            Log.d("ExcOrderTotalSplash", e.getMessage());
            e.printStackTrace();
        }

    }

    //default product attributes
    private void addDefaultProductAttributes() {

        // Seeds nine system product attributes, with priorities 1 to 9, when getCategoryList on a
        // fresh SheetSyncManager is empty. The description field groups them: two under Image,
        // four under Detail and three under Configurable. Each is saved with its own
        // saveNewAttribute call, so a failure partway leaves the earlier ones stored and the catch
        // only logs.
        try {


            SheetSyncManager attributeRepository = new SheetSyncManager(this);
            int attributeCount = attributeRepository.getCategoryList().size();
            if (attributeCount == 0) {
                //image
                ItemDetail image = new ItemDetail();
                image.setSku("Image");
                image.setPriority(1);
                image.setTitle("system");
                image.setDescription("Image");
                attributeRepository.saveNewAttribute(image);

                //image url
                ItemDetail image1 = new ItemDetail();
                image1.setSku("Image URL");
                image1.setPriority(2);
                image1.setTitle("system");
                image1.setDescription("Image");
                attributeRepository.saveNewAttribute(image1);


                //Description
                ItemDetail description = new ItemDetail();
                description.setSku("Description");
                description.setPriority(3);
                description.setTitle("system");
                description.setDescription("Detail");
                attributeRepository.saveNewAttribute(description);

                //Short Description
                ItemDetail Shortdescription = new ItemDetail();
                Shortdescription.setSku("Short Description");
                Shortdescription.setPriority(4);
                Shortdescription.setTitle("system");
                Shortdescription.setDescription("Detail");
                attributeRepository.saveNewAttribute(Shortdescription);

                //Manufacturer
                ItemDetail manufacturer = new ItemDetail();
                manufacturer.setSku("Manufacturer");
                manufacturer.setPriority(5);
                manufacturer.setTitle("system");
                manufacturer.setDescription("Detail");
                attributeRepository.saveNewAttribute(manufacturer);

                //gender
                ItemDetail gender = new ItemDetail();
                gender.setSku("Gender");
                gender.setPriority(6);
                gender.setTitle("system");
                gender.setDescription("Detail");
                attributeRepository.saveNewAttribute(gender);

                //Size
                ItemDetail Size = new ItemDetail();
                Size.setSku("Size");
                Size.setPriority(7);
                Size.setTitle("system");
                Size.setDescription("Configurable");
                attributeRepository.saveNewAttribute(Size);


                //color
                ItemDetail color = new ItemDetail();
                color.setSku("Color");
                color.setPriority(8);
                color.setTitle("system");
                color.setDescription("Configurable");
                attributeRepository.saveNewAttribute(color);


                //Shelf Location
                ItemDetail location = new ItemDetail();
                location.setSku("Shelf Location");
                location.setPriority(9);
                location.setTitle("system");
                location.setDescription("Configurable");
                attributeRepository.saveNewAttribute(location);

            }
        } catch (Exception e) {
            Log.d("splashScreenProdAttEXc", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds the GST tax class when taxClassExists reports it absent, so repeated launches keep a
     * single insert. onCreate calls it before saveTaxRates, which tags the rows it builds with
     * GST.
     */
    private void addGstClass() {

        boolean isTaxExist = attributeRepository.taxClassExists("GST");
        if (!isTaxExist) {
            long rowId2 = attributeRepository.insertTaxClass("GST");
            Log.d("rowId", "addGstClassToDb" + rowId2);
        }


    }

    /**
     * Seeds four tax pairs when getSortItems is empty. Each pair holds the rate number as suffix
     * and a display name with a percent sign as prefix: 4 with CGST 4%, 12.5 with IGST 12.5%, 5
     * with SGST 5% and 18 with UGST 18%. saveTaxRates reads these same pairs back later in
     * onCreate.
     */
    private void addDefaultTaxes() {

        try {
            ArrayList<AffixPair> taxzList = new ArrayList<>();
            ArrayList<AffixPair> gstTax = taxRepository.getSortItems();
            if(gstTax.size()==0) {
                AffixPair gst5 = new AffixPair();
                gst5.setSuffix("4");

                gst5.setPrefix("CGST 4%");
                taxzList.add(gst5);

                AffixPair gst12 = new AffixPair();
                gst12.setSuffix("12.5");
                gst12.setPrefix("IGST 12.5%");
                taxzList.add(gst12);

                AffixPair gst28 = new AffixPair();
                gst28.setSuffix("5");
                gst28.setPrefix("SGST 5%");
                taxzList.add(gst28);

                AffixPair gst18 = new AffixPair();
                gst18.setSuffix("18");
                gst18.setPrefix("UGST 18%");
                taxzList.add(gst18);

                // The four pairs go in with one insertSortItems call, and the returned row id is
                // only logged.
                long rowId = taxRepository.insertSortItems(taxzList);
                Log.d("aa_addTax_list", "" + rowId);
            }
        } catch (Exception e) {
            Log.d("addTaxDataExc", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies each tax pair into a GST product row when isOrderPresent reports no row for that
     * prefix and suffix. For the pair CGST 4% and 4, the row gets CGST 4% as its brand name and 4
     * as its summary text, with every other text field blank. All new rows are inserted with one
     * insertProducts call after the loop, and that call is made even when the list is empty
     * because every pair already exists.
     */
    private void saveTaxRates() {

        try {

            ArrayList<AffixPair> taxRateList=new ArrayList<>();
            taxRateList=taxRepository.getSortItems();
            Log.d("taxList","splashscreen"+taxRateList.size());
            if(taxRateList.size()>0) {
                ArrayList<ProductItem> taxRateList1=new ArrayList<>();
                for(int i=0;i<taxRateList.size();i++) {



                    // The lookup takes the display name first and the rate second, the same pair
                    // that later becomes the brand name and summary text.
                    Boolean isTaxRateNameExist= orderRepository.isOrderPresent(taxRateList.get(i).getPrefix(),taxRateList.get(i).getSuffix());

                    Log.d("isExist","isTaxRateNameExist"+isTaxRateNameExist);
                    if(!isTaxRateNameExist){

                        ProductItem taxRateItem=new ProductItem();
                        taxRateItem.setLabel("");
                        taxRateItem.setCode("");
                        taxRateItem.setSubtitle("");
                        taxRateItem.setSize("");
                        taxRateItem.setImageUrl("");
                        taxRateItem.setCategory("");
                        // countByName is called for each item before anything is inserted, so
                        // every item in one batch gets the same unit value: the count of GST rows
                        // as it stood before this method ran.
                        taxRateItem.setUnit(String.valueOf(orderRepository.countByName("GST")));
                        taxRateItem.setColor("GST");
                        taxRateItem.setBrandName(taxRateList.get(i).getPrefix());
                        String taxRateValue=taxRateList.get(i).getSuffix();
                        // The seeded suffixes are bare numbers, but a stored suffix such as 18%
                        // would be saved as 18.
                        if(taxRateValue.contains("%")) {
                            taxRateValue=taxRateValue.replace("%","");
                        }
                        taxRateItem.setSummaryText(taxRateValue);
                        taxRateList1.add(taxRateItem);

                    }



                }
                long rowId = orderRepository.insertProducts(taxRateList1);
                Log.d("rowId", "splashscreen" + rowId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //config details

    private void initDefaultSettings() {

        // Inserts the full settings list only when no config rows exist, then reloads
        // configuration so the later steps in onCreate see the new values. When rows already exist
        // nothing happens here, and addMissingConfigEntries fills in any keys the stored rows
        // lack.
        int count = dbHelper.getAppConfigs().size();
        if (count == 0) {
            ArrayList<ConfigRecord> list = buildSettingsList();
            dbHelper.insertAppConfig(list);
            configuration=configFactory.loadCurrentFirmSettings();
        }
    }

    /**
     * Builds the thirteen first-run settings from the login preferences and spreadsheet ids. Six
     * are string settings: firm name, pass code, three spreadsheet ids and an empty date_format.
     * Seven are boolean settings for login and order display. createStringSetting stores any
     * string that comes back null as an empty string.
     */
    private ArrayList<ConfigRecord> buildSettingsList() {
        String firmName = loginSession.getFirmName();
        String password = loginSession.getPassCode();

        String customerSpreadSheetId = spreadsheetIds.getCustomersSpreadsheetId();
        String productSpreadSheetId = spreadsheetIds.getProductsSpreadsheetId();
        String orderSpreadSheetId = spreadsheetIds.getOrdersSpreadsheetId();

        // The Boolean objects are passed as they are to createBooleanSetting, which turns each
        // into a stored flag with booleanToFlag.
        Boolean isLoginEnable = loginSession.isDefaultLoginConfiguration();

        Boolean rate = loginSession.isDefaultRate();
        Boolean category = loginSession.isDefaultCategory();

        Boolean total_weight = loginSession.isDefaultTotalWeight();
        Boolean total_amount = loginSession.isDefaultTotalAmount();

        Boolean total_qty = loginSession.isDefaultTotalQty();
        Boolean amount = loginSession.isDefaultAmount();


        ArrayList<ConfigRecord> configItem = new ArrayList<>();
        configItem.add(createStringSetting("firm_name", firmName));
        configItem.add(createStringSetting("Set Pass Code", password));

        configItem.add(createStringSetting("customers_spreadSheet_id", customerSpreadSheetId));
        configItem.add(createStringSetting("products_spreadSheet_id", productSpreadSheetId));
        configItem.add(createStringSetting("orders_spreadSheet_id", orderSpreadSheetId));

        configItem.add(createBooleanSetting("is_login_enable", isLoginEnable));

        //order setting
        configItem.add(createBooleanSetting("is_default_rate", rate));
        configItem.add(createBooleanSetting("is_category_visible", category));
        configItem.add(createBooleanSetting("is_total_weight_visible", total_weight));
        configItem.add(createBooleanSetting("is_total_amount_visible", total_amount));
        configItem.add(createBooleanSetting("is_total_qty_visible", total_qty));
        configItem.add(createBooleanSetting("is_row_amount_visible", amount));


        configItem.add(createStringSetting("date_format", ""));

        return configItem;
    }

    /**
     * Sets the app resources' locale from the stored language string. onCreate calls
     * ensureDefaultLanguage first, so the string is never null or empty here. setContentView has
     * already inflated the layout before this call, so only resources looked up afterwards pick up
     * the new locale.
     */
    private void applyLocale() {
        String lang = languagePrefs.getLanguage();


        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }


    /**
     * Runs the seeding steps in a fixed order. Currencies are added only when getCurrencies is
     * empty and have their own try, so a currency failure does not stop the rest. Every other step
     * shares the outer try, so the first exception skips the steps after it. initDefaultSettings
     * must run before addMissingConfigEntries: in the other order, the missing-key rows would make
     * the config table non-empty and the thirteen first-run settings would never be inserted.
     */
    private void seedDatabase() {
        try {

            ArrayList<CatalogEntry> list = new ArrayList<>();
            ArrayList<TaxClass> currencyList = dbHelper.getCurrencies();
            if (currencyList.size() == 0) {
                try {
                    addCurrencies();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            addDefaultTaxes();

            addFreeShippingClass();

            initDefaultSettings();

            saveUnitOfMeasurements();

            addMissingConfigEntries();

            addDefaultPartyAttributes();

            addDefaultProductAttributes();

            addDefaultOrderTotals();

            addDefaultOrderAttributes();

        } catch (Exception e) {
            // e.getMessage() may be null, so it is joined to an empty string before logging.
            Log.d("spalscreenExc", "" + e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Creates every helper field the other methods read. onCreate calls it first because almost
     * every other method depends on these fields.
     */
    private void initHelpers() {
        taxRepository = new DataGateway(this);
        loginSession = new PrefsManager(this);
        languagePrefs = new LanguagePreferences(this);
        dbHelper = new CatalogDatabaseHelper(this);
        configFactory=new AppUtils(this);
        loginSession=new PrefsManager(this);
        spreadsheetIds = new ContextHelper(this);
        categoryRepository=new CatalogRepository(this);
        attributeRepository=new SheetSyncManager(this);
        orderRepository=new OrderSheetManager(this);

        CustomerSyncManager customerSyncManager=new CustomerSyncManager(this);

    }

    /**
     * Returns true when getSessions returns at least one row. The routing runnable calls it after
     * it has already read the same list.
     */
    private Boolean hasUsers() {
        int userCount = dbHelper.getSessions().size();
        if (userCount > 0) {
            return true;
        }

        return false;
    }


    /**
     * Falls back to en_US when no language is stored, so applyLocale always receives a nonblank
     * string.
     */
    private void ensureDefaultLanguage() {
        if (languagePrefs.getLanguage() == null || languagePrefs.getLanguage().equals("")) {
            languagePrefs.setLanguage("en_US");
        }
    }

    //free shipping
    private void addFreeShippingClass(){
        // Adds one Free Shipping row with description 0.00 when getAllShippingHandling is empty.
        // The row is appended to the list that query returned, and that list is written with
        // insertShippingHandling. It uses a local helper instance rather than the dbHelper field.
        ArrayList<PositionedNote> shippingItemList=new ArrayList<>();
        CatalogDatabaseHelper dbHelper=new CatalogDatabaseHelper(this);
        ArrayList<PositionedNote> list=new ArrayList<>();
        list=dbHelper.getAllShippingHandling();
        if (list.size() == 0) {
            new PositionedNote();
            PositionedNote item = new PositionedNote();
            item.setTitle("Free Shipping");
            item.setDescription("0.00");
            list.add(item);

            // The returned row value is only logged; nothing depends on it.
            long row=dbHelper.insertShippingHandling(list);
            Log.d("row",""+row);
        }

    }

    /**
     * Brings the stored config rows up to the set of keys this screen knows. It scans every stored
     * key once and raises one flag for each known key it finds. It then builds a row with a
     * default value for each flag still false and hands that batch to DataFacade. Only absent keys
     * go into the batch. Finally configuration is reloaded from getCurrentSession, and the steps
     * after seedDatabase read that record.
     */
    public void addMissingConfigEntries() {


        try {
            ArrayList<ConfigRecord> list = null;

            list = dbHelper.getAppConfigs();
            ArrayList<ConfigRecord> itexList = new ArrayList<>();


            //purchase
            Boolean is_measurement_visible = false;
            Boolean is_unit_of_measurement = false;
            Boolean is_purchase_total_qty_visible = false;
            Boolean is_purchase_unit_of_measurement = false;
            Boolean is_purchase_volume_visible = false;

            Boolean is_show_uom_by_sort_order = false;
            Boolean is_auto_populate_customer_code = false;
            Boolean is_show_product_by_sort_order = false;
            Boolean is_show_product_by_sort_order_for_purchase = false;
            Boolean is_allow_pre_order = false;
            Boolean is_add_stock_purchase_order = false;
            Boolean is_manage_inventory = false;
            Boolean is_deduct_stock_order_create = false;
            Boolean is_commission_module = false;
            Boolean is_auto_populate_product_code = false;
            Boolean is_order_id = false;
            Boolean is_sales_orde_id = false;
            //purchase
            Boolean is_purchase_row_amount = false;
            Boolean is_purchase_total_amount = false;
            Boolean is_purchase_total_weight = false;
            Boolean is_show_firm_name = false;
            Boolean is_ispinenable = false;


            Boolean is_ShowFirmSignature = false;
            Boolean is_ShowProductCode = false;
            Boolean is_Showbarcode = false;
            Boolean is_ShowProductDescription = false;
            Boolean is_tax_rate = false;
            Boolean is_config_on_for2inch = false;
            Boolean is_config_on_for_size = false;
            Boolean is_print_firm_name = false;
            Boolean is_print_firm_logo = false;
            Boolean is_print_comment = false;
            Boolean is_print_additional_info = false;
            Boolean is_print_tax_detail = false;
            Boolean is_SMALL = false;
            Boolean is_MEDIUM = false;
            Boolean is_LARGE = false;
            Boolean is_config_on_for_3inch = false;
            Boolean is_printer_configuration = false;
            Boolean is_Guest_Mode = false;
            Boolean is_customer_group = false;
            Boolean is_customer_name = false;
            Boolean is_customer_code = false;
            Boolean is_customer_contact_name = false;
            Boolean is_customer_city = false;
            Boolean is_customer_locality = false;
            Boolean is_customer_phone_no = false;
            Boolean is_customer_alt_phone_no = false;
            Boolean is_customer_job_title = false;
            Boolean is_customer_email = false;
            Boolean is_customer_billing_address = false;
            Boolean is_customer_shipping_address = false;
            Boolean is_customer_attribute = false;
            Boolean is_vendor_name = false;
            Boolean is_vendor_code = false;
            Boolean is_vendor_contact_name = false;
            Boolean is_vendor_city = false;
            Boolean is_vendor_phone_no = false;
            Boolean is_vendor_alt_phone_no = false;
            Boolean is_vendor_email = false;
            Boolean is_vendor_address = false;
            Boolean is_vendor_state_region = false;
            Boolean is_vendor_zip_code = false;
            Boolean is_vendor_country = false;

            Boolean is_catalog_name = false;
            Boolean is_catalog_code = false;
            Boolean is_catalog_price= false;
            Boolean is_catalog_weight= false;
            Boolean is_catalog_inventory= false;

            Boolean is_stock_category_name = false;
            Boolean is_stock_product_code = false;


            // Keys match only by exact, case-sensitive equality. Show UOM by Sort Order and show
            // firm name, for example, must match the stored key including spaces and capitals.
            for (int i = 0; i < list.size(); i++) {

                //purchase
                is_measurement_visible = list.get(i).getKey().equals("is_volume_visible") ? true : is_measurement_visible;
                is_unit_of_measurement = list.get(i).getKey().equals("is_unit_of_measurement") ? true : is_unit_of_measurement;
                is_purchase_total_qty_visible = list.get(i).getKey().equals("is_purchase_total_qty_visible") ? true : is_purchase_total_qty_visible;
                is_purchase_unit_of_measurement= list.get(i).getKey().equals("is_purchase_unit_of_measurement") ? true : is_purchase_unit_of_measurement;
                is_purchase_volume_visible= list.get(i).getKey().equals("is_purchase_volume_visible") ? true : is_purchase_volume_visible;

                is_show_uom_by_sort_order=list.get(i).getKey().equals("Show UOM by Sort Order")? true : is_show_uom_by_sort_order;
                is_auto_populate_customer_code=list.get(i).getKey().equals("auto_populate_customer_code")? true : is_auto_populate_customer_code;
                is_show_product_by_sort_order=list.get(i).getKey().equals("show_product_by_sort_order")? true : is_show_product_by_sort_order;
                is_show_product_by_sort_order_for_purchase=list.get(i).getKey().equals("show_product_by_sort_order_for_purchase")? true : is_show_product_by_sort_order_for_purchase;
                is_allow_pre_order=list.get(i).getKey().equals("allow_pre_order")? true : is_allow_pre_order;
                is_add_stock_purchase_order=list.get(i).getKey().equals("add_stock_purchase_order")? true : is_add_stock_purchase_order;
                is_manage_inventory=list.get(i).getKey().equals("manage_inventory")? true : is_manage_inventory;
                is_deduct_stock_order_create=list.get(i).getKey().equals("deduct_stock_order_create")? true : is_deduct_stock_order_create;
                is_commission_module=list.get(i).getKey().equals("is_commission_module")? true : is_commission_module;
                is_auto_populate_product_code=list.get(i).getKey().equals("auto_populate_product_code")? true : is_auto_populate_product_code;
                is_order_id=list.get(i).getKey().equals("is_order_id")? true : is_order_id;
                is_sales_orde_id=list.get(i).getKey().equals("is_sales_orde_id")? true : is_sales_orde_id;
                is_purchase_row_amount=list.get(i).getKey().equals("isPurchaseRowAmount")? true : is_purchase_row_amount;
                is_purchase_total_amount=list.get(i).getKey().equals("isPurchaseTotalAmount")? true : is_purchase_total_amount;
                is_purchase_total_weight=list.get(i).getKey().equals("isPurchaseTotalWeight")? true : is_purchase_total_weight;
                is_show_firm_name=list.get(i).getKey().equals("show firm name")? true : is_show_firm_name;
                is_ispinenable=list.get(i).getKey().equals("is_pin_enable")? true : is_ispinenable;

                is_ShowFirmSignature=list.get(i).getKey().equals("show firm signature")? true : is_ShowFirmSignature;
                is_ShowProductCode=list.get(i).getKey().equals("show product code")? true : is_ShowProductCode;
                is_Showbarcode=list.get(i).getKey().equals("show barcode")? true : is_Showbarcode;
                is_ShowProductDescription=list.get(i).getKey().equals("show product description")? true : is_ShowProductDescription;
                is_tax_rate=list.get(i).getKey().equals("is_product_tax_visible")? true : is_tax_rate;

                is_config_on_for2inch=list.get(i).getKey().equals("is config on for 2 inch")? true : is_config_on_for2inch;
                is_config_on_for_size=list.get(i).getKey().equals("is config on for size")? true : is_config_on_for_size;
                is_print_firm_name=list.get(i).getKey().equals("print firm name")? true : is_print_firm_name;
                is_print_firm_logo=list.get(i).getKey().equals("print firm logo")? true : is_print_firm_logo;
                is_print_comment=list.get(i).getKey().equals("print comment")? true : is_print_comment;
                is_print_additional_info=list.get(i).getKey().equals("print Additional info")? true : is_print_additional_info;
                is_print_tax_detail=list.get(i).getKey().equals("print tax details")? true : is_print_tax_detail;
                // Small, Medium and Large are three separate keys, each checked and defaulted on
                // its own.
                is_SMALL=list.get(i).getKey().equals("Small")? true : is_SMALL;
                is_MEDIUM=list.get(i).getKey().equals("Medium")? true : is_MEDIUM;
                is_LARGE=list.get(i).getKey().equals("Large")? true : is_LARGE;
                is_config_on_for_3inch=list.get(i).getKey().equals("is config on for 3 inch")? true : is_config_on_for_3inch;
                is_printer_configuration=list.get(i).getKey().equals("printer configuration")? true : is_printer_configuration;

                is_Guest_Mode=list.get(i).getKey().equals("Guest Mode")? true : is_Guest_Mode;

                is_customer_group=list.get(i).getKey().equals("customer_group")? true : is_customer_group;
                is_customer_name=list.get(i).getKey().equals("customer_name")? true : is_customer_name;
                is_customer_code=list.get(i).getKey().equals("customer_code")? true : is_customer_code;
                is_customer_code=list.get(i).getKey().equals("customer_code")? true : is_customer_code;
                is_customer_contact_name=list.get(i).getKey().equals("customer_contact_name")? true : is_customer_contact_name;
                is_customer_city=list.get(i).getKey().equals("customer_city")? true : is_customer_city;
                is_customer_locality=list.get(i).getKey().equals("customer_locality")? true : is_customer_locality;
                is_customer_phone_no=list.get(i).getKey().equals("customer_phone_no")? true : is_customer_phone_no;
                is_customer_alt_phone_no=list.get(i).getKey().equals("customer_alt_phone_no")? true : is_customer_alt_phone_no;

                is_customer_job_title=list.get(i).getKey().equals("customer_job_title")? true : is_customer_job_title;
                is_customer_email=list.get(i).getKey().equals("customer_email")? true : is_customer_email;
                is_customer_billing_address=list.get(i).getKey().equals("customer_billing_address")? true : is_customer_billing_address;
                is_customer_shipping_address=list.get(i).getKey().equals("customer_shipping_address")? true : is_customer_shipping_address;
                is_customer_attribute=list.get(i).getKey().equals("customer_attribute")? true : is_customer_attribute;
                is_vendor_name=list.get(i).getKey().equals("vendor_name")? true : is_vendor_name;
                is_vendor_code=list.get(i).getKey().equals("vendor_code")? true : is_vendor_code;
                is_vendor_contact_name=list.get(i).getKey().equals("vendor_contact_name")? true : is_vendor_contact_name;
                is_vendor_city=list.get(i).getKey().equals("vendor_city")? true : is_vendor_city;
                is_vendor_phone_no=list.get(i).getKey().equals("vendor_phone_no")? true : is_vendor_phone_no;

                is_vendor_alt_phone_no=list.get(i).getKey().equals("vendor_alt_phone_no")? true : is_vendor_alt_phone_no;
                is_vendor_email=list.get(i).getKey().equals("vendor_email")? true : is_vendor_email;
                is_vendor_address=list.get(i).getKey().equals("vendor_address")? true : is_vendor_address;
                is_vendor_state_region=list.get(i).getKey().equals("vendor_state_region")? true : is_vendor_state_region;
                is_vendor_zip_code=list.get(i).getKey().equals("vendor_zip_code")? true : is_vendor_zip_code;
                is_vendor_country=list.get(i).getKey().equals("vendor_country")? true : is_vendor_country;

                is_catalog_name=list.get(i).getKey().equals("catalog_name")? true : is_catalog_name;
                is_catalog_code=list.get(i).getKey().equals("catalog_code")? true : is_catalog_code;
                is_catalog_price=list.get(i).getKey().equals("catalog_price")? true : is_catalog_price;
                is_catalog_weight=list.get(i).getKey().equals("catalog_weight")? true : is_catalog_weight;
                is_catalog_inventory=list.get(i).getKey().equals("catalog_inventory")? true : is_catalog_inventory;

                is_stock_category_name=list.get(i).getKey().equals("stock_category_name")? true : is_stock_category_name;
                is_stock_product_code=list.get(i).getKey().equals("stock_product_code")? true : is_stock_product_code;

            }





            //purchase
            if (!is_measurement_visible) {
                // A missing key is added with the default given in its call. All the purchase keys
                // in this first group default to true.
                ConfigRecord obj = createBooleanSetting("is_volume_visible", true);
                itexList.add(obj);
            }

            if (!is_unit_of_measurement) {
                ConfigRecord obj = createBooleanSetting("is_unit_of_measurement", true);
                itexList.add(obj);
            }


            if (!is_purchase_total_qty_visible) {
                ConfigRecord obj = createBooleanSetting("is_purchase_total_qty_visible", true);
                itexList.add(obj);
            }
            if (!is_purchase_unit_of_measurement) {
                ConfigRecord obj = createBooleanSetting("is_purchase_unit_of_measurement", true);
                itexList.add(obj);
            }
            if (!is_purchase_volume_visible) {
                ConfigRecord obj = createBooleanSetting("is_purchase_volume_visible", true);
                itexList.add(obj);
            }
            if (!is_show_uom_by_sort_order) {
                // From here through is_pin_enable, the sort-order, inventory, commission,
                // firm-name and PIN keys default to false, while the auto-populate, pre-order,
                // add-stock, order id and purchase amount keys default to true.
                ConfigRecord obj = createBooleanSetting("Show UOM by Sort Order", false);
                itexList.add(obj);
            }
            if (!is_auto_populate_customer_code) {
                ConfigRecord obj = createBooleanSetting("auto_populate_customer_code", true);
                itexList.add(obj);
            }
            if (!is_show_product_by_sort_order) {
                ConfigRecord obj = createBooleanSetting("show_product_by_sort_order", false);
                itexList.add(obj);
            }
            if (!is_show_product_by_sort_order_for_purchase) {
                ConfigRecord obj = createBooleanSetting("show_product_by_sort_order_for_purchase", false);
                itexList.add(obj);
            }
            if (!is_allow_pre_order) {
                ConfigRecord obj = createBooleanSetting("allow_pre_order", true);
                itexList.add(obj);
            }

            if (!is_add_stock_purchase_order) {
                ConfigRecord obj = createBooleanSetting("add_stock_purchase_order", true);
                itexList.add(obj);
            }
            if (!is_manage_inventory) {
                ConfigRecord obj = createBooleanSetting("manage_inventory", false);
                itexList.add(obj);
            }
            if (!is_deduct_stock_order_create) {
                ConfigRecord obj = createBooleanSetting("deduct_stock_order_create", false);
                itexList.add(obj);
            }
            if (!is_commission_module) {
                ConfigRecord obj = createBooleanSetting("is_commission_module", false);
                itexList.add(obj);
            }
            if (!is_auto_populate_product_code) {
                ConfigRecord obj = createBooleanSetting("auto_populate_product_code", true);
                itexList.add(obj);
            }
            if (!is_order_id) {
                ConfigRecord obj = createBooleanSetting("is_order_id", true);
                itexList.add(obj);
            }
            if (!is_sales_orde_id) {
                ConfigRecord obj = createBooleanSetting("is_sales_orde_id", true);
                itexList.add(obj);
            }
            if (!is_purchase_row_amount) {
                ConfigRecord obj = createBooleanSetting("isPurchaseRowAmount", true);
                itexList.add(obj);
            }
            if (!is_purchase_total_amount) {
                ConfigRecord obj = createBooleanSetting("isPurchaseTotalAmount", true);
                itexList.add(obj);
            }
            if (!is_purchase_total_weight) {
                ConfigRecord obj = createBooleanSetting("isPurchaseTotalWeight", true);
                itexList.add(obj);
            }
            if (!is_show_firm_name) {
                ConfigRecord obj = createBooleanSetting("show firm name", false);
                itexList.add(obj);
            }
            if (!is_ispinenable) {
                ConfigRecord obj = createBooleanSetting("is_pin_enable", false);
                itexList.add(obj);
            }


            // Every print and display key from here through Guest Mode defaults to false, except
            // is_product_tax_visible, which defaults to true.
            if (!is_ShowFirmSignature) {
                ConfigRecord obj = createBooleanSetting("show firm signature", false);
                itexList.add(obj);
            }
            if (!is_ShowProductCode) {
                ConfigRecord obj = createBooleanSetting("show product code", false);
                itexList.add(obj);
            }
            if (!is_Showbarcode) {
                ConfigRecord obj = createBooleanSetting("show barcode", false);
                itexList.add(obj);
            }
            if (!is_ShowProductDescription) {
                ConfigRecord obj = createBooleanSetting("show product description", false);
                itexList.add(obj);
            }
            if (!is_tax_rate) {
                ConfigRecord obj = createBooleanSetting("is_product_tax_visible", true);
                itexList.add(obj);
            }
            if (!is_config_on_for2inch) {
                ConfigRecord obj = createBooleanSetting("is config on for 2 inch", false);
                itexList.add(obj);
            }
            if (!is_config_on_for_size) {
                ConfigRecord obj = createBooleanSetting("is config on for size", false);
                itexList.add(obj);
            }
            if (!is_print_firm_name) {
                ConfigRecord obj = createBooleanSetting("print firm name", false);
                itexList.add(obj);
            }
            if (!is_print_firm_logo) {
                ConfigRecord obj = createBooleanSetting("print firm logo", false);
                itexList.add(obj);
            }
            if (!is_print_comment) {
                ConfigRecord obj = createBooleanSetting("print comment", false);
                itexList.add(obj);
            }
            if (!is_print_additional_info) {
                ConfigRecord obj = createBooleanSetting("print Additional info", false);
                itexList.add(obj);
            }
            if (!is_print_tax_detail) {
                ConfigRecord obj = createBooleanSetting("print tax details", false);
                itexList.add(obj);
            }
            if (!is_SMALL) {
                ConfigRecord obj = createBooleanSetting("Small", false);
                itexList.add(obj);
            }
            if (!is_MEDIUM) {
                ConfigRecord obj = createBooleanSetting("Medium", false);
                itexList.add(obj);
            }
            if (!is_LARGE) {
                ConfigRecord obj = createBooleanSetting("Large", false);
                itexList.add(obj);
            }
            if (!is_config_on_for_3inch) {
                ConfigRecord obj = createBooleanSetting("is config on for 3 inch", false);
                itexList.add(obj);
            }
            if (!is_printer_configuration) {
                ConfigRecord obj = createBooleanSetting("printer configuration", false);
                itexList.add(obj);
            }
            if (!is_Guest_Mode) {
                ConfigRecord obj = createBooleanSetting("Guest Mode", false);
                itexList.add(obj);
            }
            if (!is_customer_group) {
                // Every customer, vendor, catalog and stock field key from here on defaults to
                // true.
                ConfigRecord obj = createBooleanSetting("customer_group", true);
                itexList.add(obj);
            }
            if (!is_customer_name) {
                ConfigRecord obj = createBooleanSetting("customer_name", true);
                itexList.add(obj);
            }
            if (!is_customer_code) {
                ConfigRecord obj = createBooleanSetting("customer_code", true);
                itexList.add(obj);
            }
            if (!is_customer_contact_name) {
                ConfigRecord obj = createBooleanSetting("customer_contact_name", true);
                itexList.add(obj);
            }
            if (!is_customer_city) {
                ConfigRecord obj = createBooleanSetting("customer_city", true);
                itexList.add(obj);
            }
            if (!is_customer_locality) {
                ConfigRecord obj = createBooleanSetting("customer_locality", true);
                itexList.add(obj);
            }
            if (!is_customer_phone_no) {
                ConfigRecord obj = createBooleanSetting("customer_phone_no", true);
                itexList.add(obj);
            }
            if (!is_customer_alt_phone_no) {
                ConfigRecord obj = createBooleanSetting("customer_alt_phone_no", true);
                itexList.add(obj);
            }
            if (!is_customer_job_title) {
                ConfigRecord obj = createBooleanSetting("customer_job_title", true);
                itexList.add(obj);
            }
            if (!is_customer_email) {
                ConfigRecord obj = createBooleanSetting("customer_email", true);
                itexList.add(obj);
            }
            if (!is_customer_billing_address) {
                ConfigRecord obj = createBooleanSetting("customer_billing_address", true);
                itexList.add(obj);
            }
            if (!is_customer_shipping_address) {
                ConfigRecord obj = createBooleanSetting("customer_shipping_address", true);
                itexList.add(obj);
            }
            if (!is_customer_attribute) {
                ConfigRecord obj = createBooleanSetting("customer_attribute", true);
                itexList.add(obj);
            }
            if (!is_vendor_name) {
                ConfigRecord obj = createBooleanSetting("vendor_name", true);
                itexList.add(obj);
            }
            if (!is_vendor_code) {
                ConfigRecord obj = createBooleanSetting("vendor_code", true);
                itexList.add(obj);
            }
            if (!is_vendor_contact_name) {
                ConfigRecord obj = createBooleanSetting("vendor_contact_name", true);
                itexList.add(obj);
            }
            if (!is_vendor_city) {
                ConfigRecord obj = createBooleanSetting("vendor_city", true);
                itexList.add(obj);
            }
            if (!is_vendor_phone_no) {
                ConfigRecord obj = createBooleanSetting("vendor_phone_no", true);
                itexList.add(obj);
            }
            if (!is_vendor_alt_phone_no) {
                ConfigRecord obj = createBooleanSetting("vendor_alt_phone_no", true);
                itexList.add(obj);
            }
            if (!is_vendor_email) {
                ConfigRecord obj = createBooleanSetting("vendor_email", true);
                itexList.add(obj);
            }
            if (!is_vendor_address) {
                ConfigRecord obj = createBooleanSetting("vendor_address", true);
                itexList.add(obj);
            }
            if (!is_vendor_state_region) {
                ConfigRecord obj = createBooleanSetting("vendor_state_region", true);
                itexList.add(obj);
            }
            if (!is_vendor_zip_code) {
                ConfigRecord obj = createBooleanSetting("vendor_zip_code", true);
                itexList.add(obj);
            }
            if (!is_vendor_country) {
                ConfigRecord obj = createBooleanSetting("vendor_country", true);
                itexList.add(obj);
            }

            if (!is_catalog_name) {
                ConfigRecord obj = createBooleanSetting("catalog_name", true);
                itexList.add(obj);
            }
            if (!is_catalog_code) {
                ConfigRecord obj = createBooleanSetting("catalog_code", true);
                itexList.add(obj);
            }
            if (!is_catalog_price) {
                ConfigRecord obj = createBooleanSetting("catalog_price", true);
                itexList.add(obj);
            }
            if (!is_catalog_weight) {
                ConfigRecord obj = createBooleanSetting("catalog_weight", true);
                itexList.add(obj);
            }
            if (!is_catalog_inventory) {
                ConfigRecord obj = createBooleanSetting("catalog_inventory", true);
                itexList.add(obj);
            }
            if (!is_stock_category_name) {
                ConfigRecord obj = createBooleanSetting("stock_category_name", true);
                itexList.add(obj);
            }
            if (!is_stock_product_code) {
                ConfigRecord obj = createBooleanSetting("stock_product_code", true);
                itexList.add(obj);
            }
            // When every key already exists the batch is empty; it is still handed to
            // saveSessions, and the record is still reloaded.
            DataFacade manager = new DataFacade(this);
            manager.setSessions(itexList);
            manager.saveSessions();
            configuration=manager.getCurrentSession();


        } catch (Exception e) {
            Log.d("addDataToConfigExc", e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * Patches the currency table on each launch. It adds Myanmar and Pakistan rows when no row has
     * their symbol, and rewrites the Turkish Liras symbol to ₺. When the settings hold no currency
     * code, it calls resetCurrencyStatus and then setDefaultCurrency with India Rupee's rank.
     * onCreate wraps this call in its own try, so a failure here does not stop the locale and
     * routing steps.
     */
    public void updateCurrencies() {
        if(!dbHelper.isCurrencySymbolExists("MMK")) {
            //myanmar
            dbHelper.insertCurrency(new TaxClass("Myanmar (Burma)", "MMK",0));
        }
        //pakistan
        if(!dbHelper.isCurrencySymbolExists("PKR")) {
            dbHelper.insertCurrency(new TaxClass("Pakistan", "PKR",0));
        }

        // The replacement row copies the stored amount and rank, so the symbol is the only value
        // that changes.
        if(dbHelper.isCurrencyNameExists("Turkish Liras")){
            TaxClass currencyDb=dbHelper.getCurrencyByName("Turkish Liras");
            TaxClass orderCurrency=new TaxClass();
            orderCurrency.setCode("₺");
            orderCurrency.setAmount(currencyDb.getAmount());
            orderCurrency.setName("Turkish Liras");
            orderCurrency.setRank(currencyDb.getRank());
            dbHelper.updateCurrency(orderCurrency);
        }

        // Uses a new DataGateway rather than the taxRepository field. The India Rupee lookup needs
        // a row stored under exactly that name, which addCurrencies inserts.
        String currencyCode = new DataGateway(this).getSettings().getCurrencyCode();
        if (currencyCode == null || currencyCode.equals("")) {
            dbHelper.resetCurrencyStatus();
            TaxClass defaultCurrency = dbHelper.getCurrencyByName("India Rupee");
            dbHelper.setDefaultCurrency(defaultCurrency.getRank());
        }
    }






    /**
     * Sets the layout, records the instance and runs all setup on the main thread before
     * scheduling the routing. initHelpers must come first. The settings record is loaded before
     * seedDatabase and may be replaced inside it. Seeding comes before syncProductStock,
     * updateFirmDetails and the routing, which all read configuration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_layout);
        instance = this;

        initHelpers();
        // The empty record is replaced on the next line, so configuration holds whatever
        // loadCurrentFirmSettings returns.
        configuration=new ConfigRecord();
        configuration=configFactory.loadCurrentFirmSettings();


        seedDatabase();

        syncProductStock();

        try {
            // Has its own try so that a currency failure still lets the language, firm, tax and
            // routing steps run.
            updateCurrencies();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before applyLocale so the locale is built from a nonblank string.
        ensureDefaultLanguage();
        applyLocale();
        updateFirmDetails();

        // Runs before saveTaxRates, which builds rows tagged GST.
        addGstClass();



        saveTaxRates();

        // The last setup step, so all order charges are written before the routing is even
        // scheduled.
        saveOrderCharges();

        // The no-argument Handler uses the looper of the thread running onCreate, here the main
        // thread, and the runnable runs 3000 ms after it is posted. All setup above is
        // synchronous, so the splash stays up for the setup time plus three seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    // The session list is read once, and only its first row's login time is used.
                    ArrayList<Session2> userLisst=dbHelper.getSessions();
                    Log.d("userList",""+userLisst.size());


                    // With login enabled, a recent session leads to the PIN or main screen, while
                    // no session or an expired one leads to LoginActivty. With login disabled, the
                    // else branch skips the session check entirely.
                    if (configuration.isLoginEnabled()) {
                        try {


                            if (hasUsers()) {
                                String loginDateTime=userLisst.get(0).getLoginDateTime();
                                Log.d("dateTime",""+loginDateTime);

                                // If the stored time does not parse, parseLoginDate returns null
                                // and daysSince throws. The inner catch only prints the trace, so
                                // no next screen is started.
                                Date convertedDAte=parseLoginDate(loginDateTime);

                                // For a login 45 days ago, days is 45, which sends the user to
                                // LoginActivty; at 29 days and with no logout flag, the PIN check
                                // decides.
                                int days=daysSince(convertedDAte);

                                Log.d("FlagLogout",""+loginSession.isLogout());
                                Log.d("Days",""+days);

                                // the login session expires after 30 days or on explicit logout
                                if(days<30 && !loginSession.isLogout()) {
                                    // A null PIN flag leads to MainActivity, the same as false;
                                    // only true leads to PinLockActivity.
                                    if (configuration.isPinEnabled() != null && !configuration.isPinEnabled().equals("")) {

                                        if (configuration.isPinEnabled()) {
                                            Intent mainIntent = new Intent(SplashScreenActivity.this, PinLockActivity.class);
                                            startActivity(mainIntent);
                                            // finish removes the splash, so pressing back on the
                                            // next screen does not return here.
                                            finish();

                                        } else {
                                            Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);

                                            startActivity(mainIntent);
                                            finish();

                                        }

                                    } else {
                                        Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                        startActivity(mainIntent);
                                        finish();

                                    }
                                }else{
                                    Intent mainIntent = new Intent(SplashScreenActivity.this, LoginActivty.class);
                                    startActivity(mainIntent);
                                    finish();

                                }
                            } else {

                                // No stored session at all means the user must log in.
                                Intent mainIntent = new Intent(SplashScreenActivity.this, LoginActivty.class);
                                startActivity(mainIntent);
                                finish();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Without login, the same PIN rule applies directly, with no check on
                        // session age.
                        try {
                            if (configuration.isPinEnabled() != null && !configuration.isPinEnabled().equals("")) {

                                if (configuration.isPinEnabled()) {
                                    Intent mainIntent = new Intent(SplashScreenActivity.this, PinLockActivity.class);
                                    startActivity(mainIntent);
                                    finish();

                                } else {
                                    Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                    startActivity(mainIntent);
                                    finish();

                                }

                            } else {
                                Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                startActivity(mainIntent);
                                finish();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    Log.d("splashUserListExc", e.getMessage());
                    e.printStackTrace();
                }
            }
        }, 3000);


    }


    /**
     * Builds a key/value settings row and stores an empty string when the value is null, so no row
     * is saved with a null value.
     */
    private ConfigRecord createStringSetting(String key, String value) {
        ConfigRecord appConfigModel = new ConfigRecord();
        appConfigModel.setKey(key);

        if (value != null) {
            appConfigModel.setValue(value);
        } else {
            appConfigModel.setValue("");
        }
        return appConfigModel;
    }

    /**
     * Builds a settings row whose value is booleanToFlag applied to the given Boolean, using a
     * fresh AppUtils rather than the configFactory field. If that throws, the catch logs and
     * returns a record with no key set, which callers add to their lists like any other.
     */
    private ConfigRecord createBooleanSetting(String key, Boolean value) {

        try {
            AppUtils configFactory = new AppUtils(this);
            ConfigRecord appConfigModel = new ConfigRecord();
            appConfigModel.setKey(key);
            appConfigModel.setValue(configFactory.booleanToFlag(value));
            return appConfigModel;
        }catch (Exception e){
            Log.d("CreateSetGetExc",e.getMessage());
            e.printStackTrace();
        }
        return new ConfigRecord();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still refers to this instance.
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * Parses a stored login time with the pattern yyyy/MM/dd hh:mm:ss in the default locale and
     * time zone. A ParseException is printed and null is returned, so the result must be checked
     * before it reaches daysSince.
     */
    public Date parseLoginDate(String convertTime){
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        Date date = null;

        try {
            Log.d("loginDate",""+convertTime);
            date= format.parse(convertTime);
            Log.d("convertedDate",""+date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }


    /**
     * Returns whole days from the given date to now by dividing the millisecond difference by
     * 86,400,000 (24 × 60 × 60 × 1000, which fits in an int). A gap of 47 hours is 169,200,000 ms
     * and gives 1 day, because integer division drops the remainder. A date in the future gives
     * zero or a negative number.
     */
    private int daysSince(Date providedDate) {
        Date currentDate = new Date();
        long millisecondsDifference = currentDate.getTime() - providedDate.getTime();
        int days = (int) (millisecondsDifference / (1000 * 60 * 60 * 24));
        Log.d("days",""+days);
        return days;
    }

}
