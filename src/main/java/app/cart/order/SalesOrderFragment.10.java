package app.cart.order;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.catalog.model.ProductInfo;
import app.catalog.model.Product;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.order.shipping.ContactCard;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// This file shows part of the SalesOrderFragment class: its stock movement and stock
// availability logic, plus the billing and shipping line builders and view toggles.
// The other parts declare the members listed below, which this part uses:
//   private String appendAddresses(String value)
//   private String appendAddresses2(String value)
//   private void loadAddresses(String value)

public class SalesOrderFragment extends Fragment implements View.OnClickListener,
        Serializable, AdapterView.OnItemSelectedListener {

    private ConfigRecord settings2=null;
    private DataGateway settings;
    CatalogDatabaseHelper appSettings;

    CartPreferences cartPreferences;

    AppUtils formatter2;
    private OrderSheetManager documentHelper;

    private Integer orderId;
    private String orderPrefix, orderDate, comment, stockMode, customerCode, customerName;
    private Boolean isNewOrder = true;

    private String currencySymbol;

    EditText searchInput;
    ImageButton actionButton;
    ImageButton actionButton2;
    Spinner spinner;

    private ArrayList<InvoiceItem> cartItems;
    private String action="";


    private String billingAddressExtra,billingAddress;
    private String billingAddress2, shippingAddress;

    static TextView textView;
    public static LinearLayout addressLayout2;

    private ArrayList<InvoiceHeader> buildStockMovements(boolean checkExisting){

        ArrayList<InvoiceHeader> stockMovementList=new ArrayList<>();
        ArrayList<CatalogNode> itemsList=new ArrayList<>();

        try{

            if (checkExisting){
                // get existing order items list
                itemsList=appSettings.getOrderItemsBySeries(orderPrefix,orderId);
            }
            //get new updated order items..

            JSONArray jsonArray = cartPreferences.getCartItems();
            // Each cart entry is matched against cartItems by product code (getNote) and short
            // name (getProductName); both must match. An entry with no match in cartItems produces
            // no stock movement.
            for (int j = 0; j < jsonArray.length(); j++) {


                // One InvoiceHeader is created per cart entry and added at most once. The inner
                // branches break after filling it, so a single cart entry never yields two
                // movements.
                InvoiceHeader stockMovement=new InvoiceHeader();
                JSONObject jo = jsonArray.getJSONObject(j);

                String productCode = jo.getString("product_code");
                String productShortName = jo.getString("product_ShortName");
                String product_qty = jo.getString("product_qty");
                // Quantities can be stored with thousands separators. "1,250" becomes "1250"
                // before parsing, because Double.parseDouble rejects the comma.
                if (product_qty.contains(",")){
                    product_qty = product_qty.replace(",", "");
                }
                // A quantity that is still not numeric throws here. The outer catch then ends the
                // whole loop, so only the movements built so far are returned.
                Double newQuantity = Double.parseDouble(product_qty);

                for (int i = 0; i < cartItems.size(); i++) {


                    InvoiceItem invoiceItem = cartItems.get(i);
                    if (invoiceItem.getNote().equals(productCode) && invoiceItem.getProductName().equals(productShortName)) {


                        if (checkExisting){


                            // stock is deducted: compare with the quantities already saved for this order
                            if (stockMode.equals("stock_deduct")) {


                                for (int k = 0; k < itemsList.size(); k++) {

                                    // getScale on a saved order item holds the quantity that was
                                    // saved for that order. Saved items are matched by getAlias
                                    // (code) and getNote (name).
                                    Double oldQuantity = itemsList.get(k).getScale();

                                    if (invoiceItem.getNote().equals(itemsList.get(k).getAlias()) && invoiceItem.getProductName().equals(itemsList.get(k).getNote())) {

                                        // Only the difference from the saved quantity moves stock.
                                        // For example, saved 3 and new 5 gives a movement of "-2",
                                        // and remaining stock becomes getTotal() minus 2.
                                        if (newQuantity > oldQuantity) {

                                            Double quantity = newQuantity - oldQuantity;
                                            // getTotal on an InvoiceItem holds the current stock.
                                            // The remaining stock after this movement is written
                                            // to remarks as text.
                                            Double total = invoiceItem.getTotal() - quantity;
                                            stockMovement.setType(invoiceItem.getNote());
                                            stockMovement.setWarehouse(orderPrefix + orderId);
                                            stockMovement.setReference(invoiceItem.getProductName());
                                            stockMovement.setInvoiceNumber(formatter2.currentDateSlashed());
                                            stockMovement.setStatus("Product Ordered");
                                            stockMovement.setRemarks(String.valueOf(total));
                                            // The signed quantity is stored in the customer-name
                                            // field: "-" means stock leaves, "+" means it returns.
                                            stockMovement.setCustomerName("-" + quantity);
                                            stockMovementList.add(stockMovement);
                                            break;
                                        } else if (newQuantity.equals(oldQuantity)) {

                                            // An unchanged quantity needs no movement, so nothing
                                            // is added for this product.
                                            break;
                                        } else {

                                            // A lowered quantity gives stock back. For example,
                                            // saved 5 and new 2 gives "+3", and remaining stock
                                            // becomes getTotal() plus 3.
                                            Double quantity = oldQuantity - newQuantity;
                                            Double total = invoiceItem.getTotal() + quantity;
                                            stockMovement.setType(invoiceItem.getNote());
                                            stockMovement.setReference(invoiceItem.getProductName());
                                            stockMovement.setWarehouse(orderPrefix + orderId);
                                            stockMovement.setInvoiceNumber(formatter2.currentDateSlashed());
                                            stockMovement.setStatus("Product Ordered");
                                            stockMovement.setRemarks(String.valueOf(total));
                                            stockMovement.setCustomerName("+" + quantity);
                                            stockMovementList.add(stockMovement);
                                            break;

                                        }
                                    } else {

                                        // product that was not in the existing order
                                        boolean flag = containsProduct(itemsList, invoiceItem.getNote(), invoiceItem.getProductName());

                                        if (flag) {

                                            //do nothing...

                                        } else {

                                            Double total = invoiceItem.getTotal() - newQuantity;
                                            stockMovement.setType(invoiceItem.getNote());
                                            stockMovement.setReference(invoiceItem.getProductName());
                                            stockMovement.setWarehouse(orderPrefix + orderId);
                                            stockMovement.setInvoiceNumber(formatter2.currentDateSlashed());
                                            stockMovement.setStatus("Product Ordered");
                                            stockMovement.setRemarks(String.valueOf(total));
                                            stockMovement.setCustomerName("-" + newQuantity);
                                            stockMovementList.add(stockMovement);
                                            // Breaking after the first non-matching saved item
                                            // means the full deduction is recorded once. If
                                            // itemsList is empty, the k loop never runs and no
                                            // movement is produced for an update.
                                            break;

                                        }

                                    }


                                }

                            }else {

                                //stock not deduct.....

                                Double total = invoiceItem.getTotal() - newQuantity;
                                stockMovement.setType(invoiceItem.getNote());
                                stockMovement.setWarehouse(orderPrefix + orderId);
                                stockMovement.setReference(invoiceItem.getProductName());
                                stockMovement.setInvoiceNumber(formatter2.currentDateSlashed());
                                stockMovement.setStatus("Product Ordered");
                                stockMovement.setRemarks(String.valueOf(total));
                                stockMovement.setCustomerName("-" + newQuantity);
                                stockMovementList.add(stockMovement);

                            }


                        }else {

                            //order, not order update ...

                            Double total = invoiceItem.getTotal() - newQuantity;
                            stockMovement.setType(invoiceItem.getNote());
                            stockMovement.setReference(invoiceItem.getProductName());
                            stockMovement.setWarehouse(orderPrefix + orderId);
                            stockMovement.setInvoiceNumber(formatter2.currentDateSlashed());
                            stockMovement.setStatus("Product Ordered");
                            stockMovement.setRemarks(String.valueOf(total));
                            stockMovement.setCustomerName("-" + newQuantity);
                            stockMovementList.add(stockMovement);


                        }


                    }



                }
            }






        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d("stockMovementListSizeSS",""+stockMovementList.size());

        return stockMovementList;
    }



    /**
     * Builds a single-entry list describing the order as a whole. The items and count arguments
     * are the order series and number.
     */
    private ArrayList<ContactCard> buildStockEntries(String items, Integer count) {


        // Empty cart totals are stored as "0" so the ledger never holds an empty amount. A null
        // total would throw here.
        String commissionAmount= (cartPreferences.getCartCommissionTotal()).equals("")?"0":cartPreferences.getCartCommissionTotal();
        String orderAmount= (!cartPreferences.getCartAmountTotal().equals(""))?cartPreferences.getCartAmountTotal():"0";

        String dateString=formatter2.reformatToDefault(orderDate);
        ArrayList<ContactCard> ledgerList=new ArrayList<>();
        ContactCard ledger=new ContactCard();
        ledger.setTag(commissionAmount);
        ledger.setHeader(items);
        ledger.setPriority(count);
        ledger.setBody(dateString);
        ledger.setAlias(customerName);
        ledger.setUrl(orderAmount);
        ledger.setSubject("Auto");
        ledger.setSignature(settings.getSettings().getSignature());
        ledgerList.add(ledger);
        return ledgerList;

    }


    /**
     * Turns every cart entry into an order-item record carrying quantity, rate, weight, volume and
     * unit. applyStockDeduction sets the signed stock text on each record.
     */
    private ArrayList<CatalogNode> buildProductList(String items, Integer count, Boolean checkExisting){

        ArrayList<CatalogNode> productList=new ArrayList<>();
        ArrayList<CatalogNode> existingProducts=new ArrayList<>();


        JSONArray jsonArray = cartPreferences.getCartItems();

        // Existing items are needed only when an order is being updated, so the stock text can
        // reflect the change from the saved quantities.
        if (checkExisting){
            // get existing order items list
            existingProducts =documentHelper.getItemsByName(items,count);
        }

        if (jsonArray != null) {
            if (jsonArray.length() > 0) {
                try {

                    Double finalStock=0.0;
                    for (int j = 0; j < jsonArray.length(); j++) {

                        CatalogNode product = new CatalogNode();

                        JSONObject jo = jsonArray.getJSONObject(j);

                        String productShortName = jo.getString("product_ShortName");
                        String productCode = jo.getString("product_code");
                        String product_amount = jo.getString("product_amount");
                        // Unlike buildStockMovements, commas are not stripped here. A quantity
                        // such as "1,250" throws, and the catch drops the rest of the list.
                        Double product_qty = Double.parseDouble(jo.getString("product_qty"));
                        Double product_comm = Double.parseDouble(jo.getString("product_comm"));
                        // An empty rate is treated as 0.0. Commission, weight and volume have no
                        // such default, so an empty value there fails the parse.
                        Double product_rate = (jo.getString("product_rate").equals("")) ? 0.0 : Double.parseDouble(jo.getString("product_rate"));
                        Double product_totalWeight = Double.parseDouble(jo.getString("total_weight"));
                        Double product_totalVolume = Double.parseDouble(jo.getString("total_volume"));
                        String unitOfMeasurement = jo.getString("unit_of_measurement");

                        applyStockDeduction(checkExisting, existingProducts, product, productShortName, productCode, product_qty);

                        product.setKeyword(product_amount);
                        product.setTag(items);
                        product.setRank(count);
                        product.setLabel(productShortName);
                        product.setRatio(product_rate);
                        product.setAlias(productCode);
                        product.setScale(product_qty);
                        product.setWidth(product_totalWeight);
                        product.setHeight(product_totalVolume);
                        product.setName(unitOfMeasurement);

                        // When commission is disabled, a price of 0.0 is stored, so no commission
                        // is saved for the item.
                        if (settings2.isCommissionEnabled()) {
                            product.setPrice(product_comm);
                        }else {
                            product.setPrice(0.0);
                        }
                        productList.add(product);
                    }
                } catch (Exception e) {
                    // A failure on any entry ends the loop. Items already added are still
                    // returned.
                    Log.d("JSONException", "" + e);
                }
            }
        }
        return productList;
    }


    /**
     * Sets the signed quantity text on categoryItem. A leading "-" means stock is taken and "+"
     * means it is returned. The same object is returned. If no cart item matches the code and
     * name, the text is left unset.
     */
    private CatalogNode applyStockDeduction(Boolean checkExisting, ArrayList<CatalogNode> existingProducts, CatalogNode categoryItem, String productShortName, String productCode, Double product_qty) {

        for (int i = 0; i < cartItems.size(); i++) {

            String code=cartItems.get(i).getNote();
            String name=cartItems.get(i).getProductName();
            Double stock=cartItems.get(i).getTotal();

            if (code.equals(productCode) && name.equals(productShortName)){
                if (checkExisting){

                    for (int k=0; k<existingProducts.size(); k++){

                        Double quantity=existingProducts.get(k).getScale();
                        if (code.equals(existingProducts.get(k).getAlias()) && name.equals(existingProducts.get(k).getNote())){

                            // The tag is taken from the saved item. This overwrites the series tag
                            // that buildProductList sets later only if that call happens before
                            // it, so the order of the two calls matters.
                            categoryItem.setTag(existingProducts.get(k).getCount());

                            // If stock was not deducted when the order was saved, the full new
                            // quantity is recorded now unless deduction is disabled.
                            if (stockMode.equals("stock_not_deduct")){

                                if (settings2.isStockDeductionDisabled()) {
                                    categoryItem.setText("+0");
                                }else {
                                    categoryItem.setText("-" + product_qty);
                                }

                            }else {

                                // For an unchanged quantity, the full quantity is recorded as "-"
                                // again. The availability check later reads this value from the
                                // saved item's size field.
                                if (product_qty.equals(quantity)) {

                                    if (settings2.isStockDeductionDisabled()) {
                                        categoryItem.setText("-0");
                                    }else {
                                        categoryItem.setText("-" + product_qty);
                                    }
                                    break;

                                } else if (product_qty > quantity) {

                                    // Only the increase is taken. For example, saved 3 and new 5
                                    // gives "-2.0". finalStock is computed here but not stored.
                                    Double quantity2 = product_qty - quantity;
                                    Double finalStock = stock - quantity2;

                                    categoryItem.setText("-" + quantity2);

                                    break;

                                } else if (quantity > product_qty) {

                                    // Only the decrease is returned. For example, saved 5 and new
                                    // 2 gives "+3.0".
                                    Double quantity2 = quantity - product_qty;
                                    Double finalStock = stock + quantity2;
                                    categoryItem.setText("+" + quantity2);

                                    break;
                                }

                            }

                        }else {

                            // A non-matching saved item triggers a full deduction only when the
                            // product is absent from the whole saved list. There is no break here,
                            // so this may repeat for each non-matching entry; every repeat writes
                            // the same text.
                            boolean flag=containsProduct(existingProducts,code,name);

                            if (flag){
                                //do nothing...
                            }else {
                                if (settings2.isStockDeductionDisabled()) {
                                    categoryItem.setText("+0");
                                }else {
                                    categoryItem.setText("-" + product_qty);
                                }
                            }

                        }

                    }
                    // Stop after the first matching cart item. If existingProducts is empty, no
                    // text is set for an update.
                    break;

                }else {

                    //order, not update ...
                    if (settings2.isStockDeductionDisabled()) {
                        categoryItem.setText("+0");
                    }else {
                        categoryItem.setText("-" + product_qty);
                    }
                    break;
                }
            }
        }


        return categoryItem;
    }


    /**
     * Returns false if any cart quantity would take more than the current stock. Note that the
     * saved-order branch runs when checkExisting is false, the opposite of the two builders above.
     * Any exception leaves the result at whatever was decided before the failure.
     */
    private Boolean checkStockAvailability(Boolean checkExisting){

        Double stock=0.0;
        String productCode, productShortName, product_qty;
        Boolean flag=true;
        ArrayList<CatalogNode> existingProducts=new ArrayList<>();

        try {

            if (!checkExisting){
                // get existing order items list
                existingProducts =appSettings.getOrderItemsBySeries(orderPrefix, orderId);
            }
            //get new ordered items..

            JSONArray jsonArray = cartPreferences.getCartItems();
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject jo = jsonArray.getJSONObject(j);

                productCode = jo.getString("product_code");
                productShortName = jo.getString("product_ShortName");
                product_qty = jo.getString("product_qty");
                // Commas are stripped, as in buildStockMovements, so "1,250" is checked as 1250.
                if (product_qty.contains(",")){
                    product_qty = product_qty.replace(",", "");
                }

                Double product_qty2 = Double.parseDouble(product_qty);

                for (int i = 0; i < cartItems.size(); i++) {

                    InvoiceItem invoiceItem=cartItems.get(i);
                    if (invoiceItem.getNote().equals(productCode)){
                        if (invoiceItem.getProductName().equals(productShortName)){

                            stock=invoiceItem.getTotal();

                            if (!checkExisting){

                                Log.d("isOrderUpdate",""+checkExisting);
                                Double finalStock=0.0;

                                for (int k=0; k<existingProducts.size(); k++){

                                    String productCode_old=existingProducts.get(k).getAlias();
                                    String productName_old=existingProducts.get(k).getNote();

                                    if (productCode_old.equals(productCode) && productName_old.equals(productShortName)){

                                        Double old_quantity=existingProducts.get(k).getScale();
                                        // getSize holds the signed quantity text saved for the
                                        // item, such as "-3.0" or "+2.0". Its first character is
                                        // the sign.
                                        String stockDeductQty=(existingProducts.get(k).getSize());

                                        Log.d("Oldquantity",""+old_quantity);
                                        Log.d("Newquantity",""+product_qty2);
                                        if (product_qty2.equals(old_quantity)){

                                            // This drops the sign character. An empty size string
                                            // throws here, and the outer catch ends the check with
                                            // the current flag.
                                            Double quantity=Double.valueOf(stockDeductQty.substring(1, stockDeductQty.length()));

                                            if (stockMode.equals("stock_not_deduct")){

                                                if (quantity.equals(product_qty2)){

                                                    stockDeductQty="-"+product_qty2;
                                                }

                                            }else {
                                                // In deduct mode an unchanged quantity needs no new
                                                // stock, so the requirement is "-0".
                                                stockDeductQty="-0";
                                            }

                                        }else {
                                            if (!product_qty2.equals(old_quantity) && product_qty2> old_quantity){
                                                // Only the increase must be in stock. For example,
                                                // saved 3, new 5 and stock 1 gives "-2.0", which is
                                                // more than 1, so the check fails.
                                                stockDeductQty="-"+(product_qty2-old_quantity);
                                            }else if (!product_qty2.equals(old_quantity) && old_quantity> product_qty2){
                                                stockDeductQty="+"+(old_quantity-product_qty2);
                                            }


                                        }


                                        Log.d("stockDeductQty",""+stockDeductQty);

                                        Double stockDeductAmount=0.0;
                                        // A "+" result gives stock back and can never fail the
                                        // check.
                                        if (!stockDeductQty.equals("") && stockDeductQty.contains("+")){
                                            stockDeductAmount = Double.valueOf(stockDeductQty.substring(1, stockDeductQty.length()));
                                            Log.d("deductAmount",""+stockDeductAmount);

                                        } else if (!stockDeductQty.equals("") && stockDeductQty.contains("-")){

                                            stockDeductAmount = Double.valueOf(stockDeductQty.substring(1, stockDeductQty.length()));
                                            Log.d("deductAmount",""+stockDeductAmount);

                                            if (stockDeductAmount>stock){
                                                flag = false;
                                                // This break only leaves the k loop. The j loop
                                                // continues, but flag cannot be set back to true.
                                                break;
                                            }
                                        }



                                    }else {

                                        // As in the builders, a product found elsewhere in the
                                        // saved list is skipped here. Only a product that is new
                                        // to the order is checked against the full stock.
                                        boolean productFound = containsProduct(existingProducts, productCode, productShortName);

                                        if (productFound){
                                            //do nothing...
                                        }else {
                                            if (product_qty2> stock){
                                                flag = false;
                                                break;
                                            }
                                        }

                                    }

                                }

                            }else {

                                //order, not order update ...

                                if (product_qty2> stock){
                                    flag = false;
                                    break;
                                }

                            }

                        }

                    }


                }

            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return flag;
    }





    /**
     * True if any item matches both code (getAlias) and name (getNote). An empty list gives false.
     * A null alias or note on an item throws.
     */
    private Boolean containsProduct(ArrayList<CatalogNode> existingList, String code, String name) {

        Boolean productFlag=false;

        for (int i=0; i<existingList.size(); i++){

            CatalogNode product= existingList.get(i);
            if (product.getAlias().equals(code)){
                if (product.getNote().equals(name)){
                    productFlag = true;
                }
            }
        }
        return productFlag;
    }


    /**
     * For an update of an existing order where the customer is unchanged, the saved addresses are
     * used. Otherwise the customer's addresses are reloaded first.
     */
    private String resolveDisplayValue(String productLabel, Product product) {
        String data;
        if(action.equals("update") && !isNewOrder) {
            if(!OrderState.customerChanged){
                data = appendAddresses2(productLabel);
            }else{
                loadAddresses(customerCode);
                data = appendAddresses(productLabel);
            }
        }else{
            data = appendAddresses(productLabel);
        }
        return data;
    }


    /**
     * Joins the non-blank address parts with " , " in the fixed order: address, area, city, postal
     * code, state. For example, "12 Main" and "Pune" give "12 Main , Pune". Blank parts are
     * skipped.
     */
    private void buildAddressLines(ProductInfo businessData, ProductInfo customerData){
        try {
            if (businessData != null){
                if (businessData.getAddress() != null && !businessData.getAddress().trim().equals("")){
                    billingAddress = businessData.getAddress();
                }
                if (businessData.getArea() != null && !businessData.getArea().trim().equals("")){
                    // billingAddress must be non-null before this point when the address field is
                    // blank. Otherwise trim throws, the catch stops the remaining parts, and the
                    // remaining parts are dropped.
                    if(billingAddress.trim().equals("")){ billingAddress = businessData.getArea(); }else { billingAddress +=" , "+businessData.getArea(); }
                }
                if (businessData.getCity() != null && !businessData.getCity().trim().equals("")){
                    if(billingAddress.trim().equals("")){ billingAddress = businessData.getCity(); }else { billingAddress +=" , "+businessData.getCity(); }
                }
                if (businessData.getPostalCode() != null && !businessData.getPostalCode().trim().equals("")){
                    if(billingAddress.trim().equals("")){ billingAddress = businessData.getPostalCode(); }else { billingAddress +=" , "+businessData.getPostalCode(); }
                }
                if (businessData.getState() != null && !businessData.getState().trim().equals("")){
                    if(billingAddress.trim().equals("")){ billingAddress = businessData.getState(); }else { billingAddress +=" , "+businessData.getState(); }
                }
            }
            // The customer parts go into billingAddressExtra with the same order and separator.
            if(customerData != null) {
                if (customerData.getAddress() != null && !customerData.getAddress().trim().equals(""))
                    billingAddressExtra = customerData.getAddress();
                if (customerData.getArea() != null && !customerData.getArea().trim().equals("")) {
                    if (billingAddressExtra.trim().equals(""))
                        billingAddressExtra = customerData.getArea();
                    else
                        billingAddressExtra += " , " + customerData.getArea();
                }
                if (customerData.getCity() != null && !customerData.getCity().trim().equals("")) {
                    if (billingAddressExtra.trim().equals(""))
                        billingAddressExtra = customerData.getCity();
                    else
                        billingAddressExtra += " , " + customerData.getCity();
                }
                if (customerData.getPostalCode() != null && !customerData.getPostalCode().trim().equals("")) {
                    if (billingAddressExtra.trim().equals(""))
                        billingAddressExtra = customerData.getPostalCode();
                    else
                        billingAddressExtra += " , " + customerData.getPostalCode();
                }
                if (customerData.getState() != null && !customerData.getState().trim().equals("")) {
                    if (billingAddressExtra.trim().equals(""))
                        billingAddressExtra = customerData.getState();
                    else
                        billingAddressExtra += " , " + customerData.getState();
                }
            }
        }
        catch(Exception e){e.printStackTrace();}

    }


    /**
     * Builds billingAddress2 and shippingAddress from the two accounts, using the same join rule
     * as buildAddressLines.
     */
    private void buildContactLines(BannerText accountInfo, BannerText yourAccount){
        try {
            if (accountInfo != null) {


                if (accountInfo.getAddress() != null && !accountInfo.getAddress().trim().equals("")) {
                    billingAddress2 = accountInfo.getAddress();
                }
                if (accountInfo.getArea() != null && !accountInfo.getArea().trim().equals("")) {
                    if (billingAddress2.trim().equals("")) {
                        billingAddress2 = accountInfo.getArea();
                    } else {
                        billingAddress2 += " , " + accountInfo.getArea();
                    }
                }
                if (accountInfo.getCity() != null && !accountInfo.getCity().trim().equals("")) {
                    if (billingAddress2.trim().equals("")) {
                        billingAddress2 = accountInfo.getCity();
                    } else {
                        billingAddress2 += " , " + accountInfo.getCity();
                    }
                }
                if (accountInfo.getPostalCode() != null && !accountInfo.getPostalCode().trim().equals("")) {
                    if (billingAddress2.trim().equals("")) {
                        billingAddress2 = accountInfo.getPostalCode();
                    } else {
                        billingAddress2 += " , " + accountInfo.getPostalCode();
                    }
                }
                if (accountInfo.getState() != null && !accountInfo.getState().trim().equals("")) {
                    if (billingAddress2.trim().equals("")) {
                        billingAddress2 = accountInfo.getState();
                    } else {
                        billingAddress2 += " , " + accountInfo.getState();
                    }
                }

            }
            if (yourAccount != null) {
                if (yourAccount.getAddress() != null && !yourAccount.getAddress().trim().equals("")) {
                    shippingAddress = yourAccount.getAddress();;
                }
                if (yourAccount.getArea() != null && !yourAccount.getArea().trim().equals("")) {
                    if (shippingAddress.trim().equals("")) {
                        shippingAddress = yourAccount.getArea();
                    } else {
                        shippingAddress += " , " + yourAccount.getArea();
                    }
                }
                if (yourAccount.getCity() != null && !yourAccount.getCity().trim().equals("")) {
                    if (shippingAddress.trim().equals("")) {
                        shippingAddress = yourAccount.getCity();
                    } else {
                        shippingAddress += " , " + yourAccount.getCity();
                    }
                }
                if (yourAccount.getPostalCode() != null && !yourAccount.getPostalCode().trim().equals("")) {
                    if (shippingAddress.trim().equals("")) {
                        shippingAddress = yourAccount.getPostalCode();
                    } else {
                        shippingAddress += " , " + yourAccount.getPostalCode();
                    }
                }
                if (yourAccount.getState() != null && !yourAccount.getState().trim().equals("")) {
                    if (shippingAddress.trim().equals("")) {
                        shippingAddress = yourAccount.getState();
                    } else {
                        shippingAddress += " , " + yourAccount.getState();
                    }
                }
            }
        }
        catch(Exception e){e.printStackTrace();}
    }




    /**
     * The parameter names do not match their roles: the first view shows the formatted order
     * total, and the fourth is the totals panel.
     */
    private void updateSummaryViews(TextView billingAddress, TextView shippingAddress, LinearLayout totalMRP, View collectionLayout) {
        if (settings2.isTotalAmountEnabled()) {
            String orderAmount = cartPreferences.getCartAmountTotal();
            // An empty total or a total of "0" hides the amount views rather than showing a zero
            // price.
            if (orderAmount == null || orderAmount.equals("") || orderAmount.equals("0")) {
                billingAddress.setVisibility(View.GONE);
                totalMRP.setVisibility(View.GONE);

                shippingAddress.setVisibility(View.GONE);
                collectionLayout.setVisibility(View.GONE);

            } else {
                billingAddress.setVisibility(View.VISIBLE);
                billingAddress.setText(currencySymbol + " " + formatter2.formatPrice(orderAmount));
                totalMRP.setVisibility(View.VISIBLE);

                shippingAddress.setVisibility(View.VISIBLE);
                collectionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            billingAddress.setVisibility(View.GONE);
            totalMRP.setVisibility(View.GONE);
            shippingAddress.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.GONE);
        }

        // The totals panel stays visible whenever any total is enabled. This overrides the
        // visibility set above.
        if (settings2.isTotalWeightEnabled() || settings2.isTotalVolumeEnabled() || settings2.isTotalQuantityEnabled() || settings2.isTotalAmountEnabled()) {
            collectionLayout.setVisibility(View.VISIBLE);

        } else {
            collectionLayout.setVisibility(View.GONE);

        }
    }



    private void updateFilterViews(TextView billingAddress2, TextView billingAddress, RelativeLayout billingAddress3, View shippingAddress) {
        // The views are hidden only when both the comment and the trimmed search text are empty.
        // Otherwise the search text is shown in the second parameter's view.
        if (comment.equals("") && searchInput.getText().toString().trim().equals("")) {
            billingAddress3.setVisibility(View.GONE);
            shippingAddress.setVisibility(View.GONE);

            billingAddress.setVisibility(View.GONE);
            billingAddress2.setVisibility(View.GONE);
        } else {
            billingAddress.setVisibility(View.VISIBLE);
            billingAddress2.setVisibility(View.VISIBLE);
            billingAddress3.setVisibility(View.VISIBLE);
            billingAddress2.setText(searchInput.getText().toString().trim());
            shippingAddress.setVisibility(View.VISIBLE);
        }
    }



}
