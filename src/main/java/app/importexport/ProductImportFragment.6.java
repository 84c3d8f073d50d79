package app.importexport;
import android.util.Log;
import androidx.fragment.app.Fragment;
import app.cart.storage.CartPreferences;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.Group;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.OptionItem;
import app.model.failed.FailedEntry;
import app.sheets.sync2.SheetSyncManager;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds order objects from spreadsheet rows, one row per call; state carried in fields
 * accumulates rows into the current order until it is flushed into the caller's list.
 */
public class ProductImportFragment extends Fragment {
    MediaItem currentOrder;
    CatalogNode orderItem;
    ArrayList<DisplayStyle> inventoryRecords;
    ArrayList<CatalogNode> orderItems;
    Attachment attributeRecord;
    ArrayList<MediaMetadata> payments;
    MediaMetadata chargeLine;
    String lastKey;
    MediaMetadata priceRecord;
    ArrayList<OptionItem> charges;
    ArrayList<Group> counters;
    OptionItem charge;
    Group counter;
    ArrayList<Attachment> discounts;
    AppUtils dateUtil;
    String formattedDate = "";
    String formattedOther = "";
    SheetSyncManager importer;
    BannerText address;
    ArrayList<BannerText> addresses;
    CartPreferences configStore;
    private ArrayList<FailedEntry> errors;
    String currentKey;
    private OrderSheetManager orderImporter;
    int lastRowIndex;
    /**
     * Row i must have at least 35 columns, because indices up to 34 are read unconditionally; a
     * shorter row throws ArrayIndexOutOfBoundsException before any validation runs. Validation
     * failures are appended to errors and the row is then skipped, not thrown.
     */
    public void buildOrders(ArrayList<MediaItem> orders, int i, String[] row) {
        // These lists are replaced on every call, so anything gathered for an earlier row of the
        // same order is dropped here, before the i==0 and flush logic below runs.
        payments = new ArrayList<>();
        charges = new ArrayList<>();
        inventoryRecords = new ArrayList<>();
        counters = new ArrayList<>();
        discounts = new ArrayList<>();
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

        // Thousands separators are stripped so the totals can pass the numeric pattern later, e.g.
        // "1,250.50" becomes "1250.50".
        if(productTotal.contains(",")){
            productTotal=productTotal.replace(",","");
        }
        if(grandTotal.contains(",")){
            grandTotal=grandTotal.replace(",","");
        }
        Log.d("totalAmnt12",""+productTotal);
        Log.d("grandTotalAmt12",""+grandTotal);

        Log.d("billingAddress", "" + billingAddress);
        // Empty or literal "null" cells get a default with a unit suffix so the digit/letter split
        // below always has input; "0kg" splits into number "0" and letter "kg".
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



        // Splits the weight cell into its digit characters and everything else. The decimal point
        // counts as a letter, so "2.5kg" gives number "25" and letter ".kg", not "2.5".
        String number = "";
        String letter = "";
        for (int k = 0; k < shippingValue.length(); k++) {

            char ch = shippingValue.charAt(k);

            if (Character.isDigit(ch)) {
                number = number + ch;

            } else {
                letter = letter + ch;
            }
        }

        Log.d("number", "" + number);
        Log.d("letter", "" + letter);

        // Same split for the volume cell; "0ltr" gives "0" and "ltr".
        String Receipttaxnumber = "";
        String Receipttaxletter = "";
        for (int k = 0; k < receiptTaxValue.length(); k++) {

            char ch = receiptTaxValue.charAt(k);

            if (Character.isDigit(ch)) {
                Receipttaxnumber = Receipttaxnumber + ch;

            } else {
                Receipttaxletter = Receipttaxletter + ch;
            }
        }

        Log.d("number", "" + number);
        Log.d("letter", "" + letter);

        // A missing tax class is reported only when a tax value is present; "0.0" exactly means no
        // tax. Other zero spellings such as "0" still raise the error.
        if (productTaxClass.equals("") || productTaxClass.equals("null")) {

            if(!productTaxValue.equals("0.0")) {
                String msg = MainActivity.instance.getString(R.string.insert_tax_class) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName("Tax Class Name");
                failedEntry.setFailedEntry(msg);
                errors.add(failedEntry);
            }
        }
        // Initialises the accumulating state on the first row. This has to run before the tax and
        // charge sections below, which write into these objects.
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
        // The tax cell is a comma-separated list of entries shaped like "LABEL:amount(rate%)",
        // e.g. "GST:18.00(9%)" gives rate label "GST", TaxValue "18.00" and rate "9". Entries
        // without a colon are skipped.
        if(!productTaxValue.equals("0.0")) {

            inventoryRecords = new ArrayList<>();
            ArrayList<String> stuff1 = new ArrayList<>(Arrays.asList(productTaxValue.split(",")));
            // These keep their values across entries, so an entry without "(" reuses the amount
            // and rate of the previous entry.
            String productTaxRateValue = "";
            String TaxValue = "";
            for (int j = 0; j < stuff1.size(); j++) {

                if (stuff1.get(j).contains(":")) {
                    // s[1] needs a colon in the entry; split drops trailing empty strings, so an
                    // entry like "GST:" has no s[1] and throws.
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

                    // Creates the tax class on first sight so the id lookup below always finds it.
                    if (!importer.hasTaxClass(productTaxClass)) {
                        importer.insertTaxClass(productTaxClass);
                    }
                    Integer catId = importer.getTaxClassId(productTaxClass);


                    DisplayStyle priceAttributeRecord = new DisplayStyle();
                    // row[1] must parse as an int here; a non-numeric value throws
                    // NumberFormatException.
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

        // Second tax cell, same "LABEL:amount(rate%)" format; the parsed records go into payments,
        // not into the item's records.
        if(!productTaxValue_other.equals("0.0")) {
            payments = new ArrayList<>();
            ArrayList<String> stuff2 = new ArrayList<>(Arrays.asList(productTaxValue_other.split(",")));
            // Declared outside the loop, so an entry without "(" keeps the amount and rate of the
            // previous entry.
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

        // State cell entries are "label:value" and add a fixed charge. An entry without a colon
        // still adds a record, using the label and value of the previous entry.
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

        // Store cell entries are "label:value". Each one yields a group and a link, with depth and
        // weight one above the rank of the stored customer record, or 1 when that rank is null.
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
        // string, a sign or exponent fail. The fraction matters only for fields that keep their
        // '.', since the weight and volume numbers hold digits only.
        if (!number.matches("[0-9]+(\\.[0-9]+?)?")) {

            String msg = MainActivity.instance.getString(R.string.net_wt_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("Weight");
            failedEntry.setFailedEntry(msg);
            errors.add(failedEntry);
        }

        // Failing volume is reported with the net-weight message string, under the name "Volume".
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
        // productTotal was stripped of commas above, so "1,200" passes here.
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
        // Cost price is validated and reported, but it is not in the acceptance condition below;
        // the row is still imported when only this check fails.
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


        // The row is built into the order only when the numeric checks pass; otherwise it
        // contributes nothing beyond the error entries. The tax class check is not part of this
        // condition.
        if (number.matches("[0-9]+(\\.[0-9]+?)?") && Receipttaxnumber.matches("[0-9]+(\\.[0-9]+?)?") && productQty.matches("[0-9]+(\\.[0-9]+?)?") && shippingAndHandlingValue.matches("[0-9]+(\\.[0-9]+?)?")  && productDiscountValue_second.matches("[0-9]+(\\.[0-9]+?)?")   && productTotal.matches("[0-9]+(\\.[0-9]+?)?")   && defaultPrice.matches("[0-9]+(\\.[0-9]+?)?") ) {

            // Equal addresses are stored once with badge "billingShippingSame". This also matches
            // when both are empty. When they differ, billing wins over shipping, and if neither is
            // set the address object is left unchanged.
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
            currentOrder.setIndex(Integer.valueOf(row[1]));
            currentOrder.setContent(row[2]);
            // row[3].equals(null) is always false, so only the empty check has effect. An empty
            // date gets the current time only when the cart count is zero; otherwise the slug is
            // not set.
            if (row[3].equals("") || row[3].equals(null)) {

                if (configStore.getCartCount() == 0) {

                    // The calendar values computed here are never used; the slug comes from a new
                    // Date() formatted with DATE_TIME_PATTERN.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.set(Calendar.HOUR_OF_DAY, 11);
                    calendar.get(Calendar.YEAR);
                    calendar.get(Calendar.MONTH);
                    calendar.get(Calendar.DAY_OF_MONTH);
                    Date today = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat(DateFormats.DATE_TIME_PATTERN);
                    String checkoutDate = formatter.format(today);
                    formattedDate =  dateUtil.convertDateToSlash(checkoutDate);
                    currentOrder.setSlug(checkoutDate);  //currentDate and Time
                }
            } else {
                formattedDate = dateUtil.convertDateToSlash(row[3]);
                currentOrder.setSlug(formattedDate);
                Log.d("date123",""+formattedDate);
            }
            if (shippingValue.equals("") || shippingValue.equals(null)) {
                currentOrder.setRegion("");
            } else {
                currentOrder.setRegion(number);
            }

            if (row[4].equals("") || row[4].equals(null)) {

                currentOrder.setKey("");
            } else {
                formattedOther = dateUtil.convertDateToSlash(row[4]);
                currentOrder.setKey(formattedOther);
            }

            // Missing numeric references default to "0"; missing text fields default to "".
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


            // Discount lines are added only for a non-zero second value. The first value has its
            // "%" removed, so "10%" becomes "10", and the discount type cell is kept as the
            // format.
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

             // status was already defaulted to "open" above, and the kind is overwritten with
             // "Open" a few lines below, so this value never survives.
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

            currentOrder.setSubtitle("");

            currentOrder.setReason("");

            currentOrder.setAuthor("stock_not_deduct");

            currentOrder.setKind("Open");

            currentOrder.setSort(0);

            currentOrder.setSummary("auto");

            currentOrder.setAlias("0");

            Log.d("count",""+i);
            Log.d("listCount",""+ lastRowIndex);

            orderItem = new CatalogNode();
            // row[10] and row[11] must parse as doubles; bad input throws, because only the rate
            // in row[11] was checked by the pattern. The text field holds the negated quantity,
            // e.g. "-2.0".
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
            orderItem.setScale(Double.valueOf(row[10]));
            orderItem.setWidth(Double.valueOf(0));
            orderItem.setHeight(Double.valueOf(0));
            orderItem.setPrice(0.0);
            orderItem.setText("-"+Double.valueOf(row[10]));
            orderItem.setRatio(Double.parseDouble(row[11]));
            // Attaches the tax records parsed from this row's first tax cell; the list is a new
            // one per row, so items don't share it.
            orderItem.setItems(inventoryRecords);
            orderItems.add(orderItem);


            currentOrder.setItems(orderItems);
            Log.d("orderItemArrayList",""+orderItems);
            Log.d("orderItemArrayListsize",""+orderItems.size());

            // The order is flushed when currentKey and lastKey are both set and differ. All
            // accumulators are then reset, so the next row starts a new order. The flush happens
            // after this row's item was already added, so the row that changes the key ends the
            // previous order.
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
                // The final row flushes the pending order even without a key change. A last row
                // that failed validation never reaches this, so its order is not added.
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
}
