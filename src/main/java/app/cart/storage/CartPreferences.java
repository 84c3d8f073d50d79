/*
 * Keeps the cart, the purchase cart, zero-quantity items, filters and order details as JSON array
 * strings in the private "Cart" SharedPreferences file, and computes formatted totals from them.
 * Saves go through buildCartJson, mergeZeroItems or mergePurchaseItems. Each of these reads the
 * stored array, lets a key-specific merge method update a matching entry in place, and appends the
 * incoming items only when the shared append flag is left true. Getters parse the stored text back
 * into a JSONArray and fall back to an empty array when the key is absent or unparsable, so counts
 * and totals then come out as 0 or "". Every write uses the one Editor made in the constructor and
 * is committed at once. The merge methods keep scratch values and the append flag in fields, so
 * each merge call leaves state that later code reads.
 */
package app.cart.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.catalog.model3.CatalogNode;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartPreferences {
    /**
     * Backing store opened on the "Cart" file. Every getter reads from it directly, so a value
     * written through the editor can be read back as soon as its commit returns.
     */
    private SharedPreferences prefs;
    /**
     * One Editor shared by all save, remove and clear methods. Each of them calls commit, which
     * stores the change synchronously, so pending edits never carry over from one method to the
     * next.
     */
    private SharedPreferences.Editor editor;

    /**
     * Raw text last read by getCartItems, getPurchaseCartItems, getCartItemZero or
     * getTempCartItems; each of those reads overwrites it.
     */
    private String cachedJson;
    /**
     * Raw text last read from the "filter" key by getFilterItems.
     */
    private String filterJson;
    /**
     * Set by the merge methods: false when an incoming item updated an existing entry, true when
     * an entry did not match. buildCartJson, mergeZeroItems and mergePurchaseItems read it right
     * after the merge to decide whether to append the incoming items.
     */
    private boolean append=true;
    public CartPreferences(Context context) {
        // A null context falls back to MainActivity.instance, which must already be set, otherwise
        // this call throws a NullPointerException.
        if (context != null) {
            prefs =context.getSharedPreferences("Cart", Context.MODE_PRIVATE);
        }
        else {
            prefs = MainActivity.instance
                    .getSharedPreferences("Cart", Context.MODE_PRIVATE);

        }
        // The editor is created once here and reused for the life of the object.
        editor = prefs.edit();
    }
    //Save the selected item in to SharedPreferences as JsonArray
    public void saveCartItem(String product_detail,String cart_Item) {
        // cart_Item is both the key written and the key that picks the merge rule in
        // buildCartJson. For example, "cart_item" replaces a product matched by product_ShortName,
        // while a key with no rule simply appends.
        String merged = buildCartJson(product_detail,cart_Item);
        Log.d("addCartItem", "" + merged);
        editor.putString(cart_Item, merged);
        editor.commit();
    }
    //Merge and save the items under "cart_items"
    public void saveTempCartItem(String cart_items) {
        // "cart_items" matches none of buildCartJson's named keys, so the stored list is read
        // through getPrefArray and every incoming item is appended. For example, stored [A] plus
        // incoming [A] gives [A, A].
        String merged = buildCartJson(cart_items,"cart_items");
        Log.d("addCartItemTemp", "" + merged);
        editor.putString("cart_items", merged);
        editor.commit();
    }

    //Get the number of items present in cart
    public Integer getCartCount() {
        // getCartItems never returns null. It gives an empty array when "cart_item" is missing or
        // holds text that is not a JSON array, and the count is then 0.
        JSONArray cartCount = getCartItems();
        int count=0;
        if(cartCount!=null){
            count=cartCount.length();
        }
        Log.d("cartCount", "" + count);
        return count;
    }
    //Get the number of items in the purchase cart
    public Integer getPurchaseCartCount() {
        // Counts the entries under "purchase_cart_item"; a missing or unparsable value counts as
        // 0.
        JSONArray cartCount = getPurchaseCartItems();
        int count=0;
        if(cartCount!=null){
            count=cartCount.length();
        }
        Log.d("cartCount", "" + count);
        return count;
    }
    //Get the purchase cart items
    public JSONArray getPurchaseCartItems() {
        // Starts empty, so a missing key or a JSONException still yields a usable empty array.
        JSONArray jsonArray = new JSONArray();
        if (prefs.contains("purchase_cart_item")) {
            // The null default is not reached, because the key was just checked with contains.
            cachedJson = prefs.getString("purchase_cart_item", null);
            Log.d("stringcartItem",""+cachedJson);
            try {
                jsonArray = new JSONArray(cachedJson);
            } catch (JSONException e) {
                Log.d("JSONException2344", "" + e);
            }
            Log.d("jsonArray", "" + jsonArray);
        }
        return jsonArray;
    }
    //Get the items of filters in Cart
    public JSONArray getFilterItems() {
        JSONArray jsonArray = new JSONArray();
        if (prefs.contains("filter")) {
            // Filters are kept under "filter", the key saveFilterItem writes, not under
            // "filter_item".
            filterJson = prefs.getString("filter", null);
            Log.d("stringfilterItem",""+filterJson);
            try {
                jsonArray = new JSONArray(filterJson);
            } catch (JSONException e) {
                Log.d("JSONException2344", "" + e);
            }
            Log.d("jsonArray", "" + jsonArray);
        }
        return jsonArray;
    }
    //Get the total of the product_comm values in the cart
    public String getCartCommissionTotal() {
        double total = 0.0;
        JSONArray cartItem = getCartItems();
        String finaltotal = "";
        try {
            // An empty or missing cart leaves finaltotal as "", not "0".
            if (cartItem.length() > 0) {
                for (int j = 0; j < cartItem.length(); j++) {
                    JSONObject cartObjValue = cartItem.getJSONObject(j);
                    Log.d("cartObjValue",""+cartObjValue);
                    // getString throws when an item has no product_comm, which jumps to the catch
                    // below and stops the sum. The result then keeps the value formatted after the
                    // last item that counted.
                    String amtount=cartObjValue.getString("product_comm");
                    Log.d("amtount",""+amtount);
                    // Items with an empty product_comm are skipped, so if every item is empty the
                    // method returns "" rather than "0".
                    if (amtount!=null && !amtount.equals("")) {
                        double vol;
                        // Double.valueOf throws NumberFormatException on non-numeric text; the
                        // catch of Exception below then ends the loop, the same as for a missing
                        // key.
                        vol = Double.valueOf(cartObjValue.getString("product_comm"));
                        total = total + (vol);
                        // Unlike the weight and volume totals, this result keeps the grouping
                        // comma. For example, 1234.5 formats as "1,234.5".
                        DecimalFormat df = new DecimalFormat();
                        // The number pattern still comes from the default locale, but the symbols
                        // are fixed to US, so the decimal point is always '.' whatever the device
                        // language.
                        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        // Whole totals print without a trailing point; for example, 12.0 formats
                        // as "12".
                        df.setDecimalSeparatorAlwaysShown(false);
                        finaltotal = df.format(total);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Message", "" +e.getMessage());
        }
        Log.d("amount", "" +finaltotal);
        return finaltotal;
    }
    //Save the column names
    public void saveColumnNames(String columnName) {
        // Stored as given, replacing any earlier value; getColumnNames returns it unchanged.
        editor.putString("column_Names", columnName);
        editor.commit();
    }
    //Get the column names
    public String getColumnNames() {
        // Returns "" when nothing has been saved.
        String columnNames = "";
        if (prefs.contains("column_Names")) {
            columnNames = prefs.getString("column_Names", "");
        }
        return columnNames;
    }
    //Merge and save the purchase cart items
    public void savePurchaseCartItem(String purchase_cart_item) {
        // With the same key, saveCartItem would replace a matching product's fields; this path
        // sums its quantity and amounts through mergeSummedItems instead.
        String merged = mergePurchaseItems(purchase_cart_item);
        Log.d("addCartItem", "" + merged);
        editor.putString("purchase_cart_item", merged);
        editor.commit();
    }
    //Save the drawer status
    public void saveDrawer(String drawer) {
        // Stored as given; getDrawer returns "" once the key is gone, for example after clearAll.
        editor.putString("drawer", drawer);
        editor.commit();
    }
    //Get the drawer status
    public String getDrawer() {
        String drawer = "";
        if (prefs.contains("drawer")) {
            drawer = prefs.getString("drawer", "");
        }
        return drawer;
    }
    //Save the products that has zero qty in the cart
    public void saveCartItemZero(String cart_Item_zero) {
        // Merged with mergeProductItems, so an item already in the zero list has its fields
        // replaced and an item that is not there is appended.
        String merged = mergeZeroItems(cart_Item_zero,"cart_item_zero");
        Log.d("addCartItemZero", "" + merged);
        editor.putString("cart_item_zero", merged);
        editor.commit();
    }
    //Get the total of values of the products
    public String getTotalValue(ArrayList<CatalogNode> mDataSet){
        double total = 0.0;
        // Each node adds qty times rate. An empty list gives 0, which formats as "0", and a null
        // list throws.
        for(int i=0;i<mDataSet.size();i++){

            double Qty=mDataSet.get(i).getQty();
            double productRate=mDataSet.get(i).getProductRate();
            total=total+(Qty*productRate);
        }
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        df.setDecimalSeparatorAlwaysShown(false);
        // For example, qty 2 at rate 1500 plus qty 1 at rate 0.25 gives 3000.25, which formats as
        // "3,000.25".
        String finaltotal = df.format(total);
        // Grouping commas are removed so the string can be parsed back as a number.
        if(finaltotal.contains(",")){
            String mytotal=finaltotal.replace(",", "");
            finaltotal=mytotal;
        }
        return finaltotal;
    }
    //Get the total qty of the products
    public String getTotalAmount(ArrayList<CatalogNode> mDataSet){
        double total = 0.0;
        // Adds only getQty of each node; the rate is not used. The same format and comma stripping
        // as getTotalValue apply, so quantities 1000 and 5 give "1005".
        for(int i=0;i<mDataSet.size();i++){

            double Qty=mDataSet.get(i).getQty();
            total=total+(Qty);
        }
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        df.setDecimalSeparatorAlwaysShown(false);
        String finaltotal = df.format(total);
        if(finaltotal.contains(",")){
            String mytotal=finaltotal.replace(",", "");
            finaltotal=mytotal;
        }
        return finaltotal;
    }
    //Save the value of Dashboard
    public void saveDashboard(String dashboard) {
        // Stored as given; getDashboard returns it, or "" when the key is absent.
        editor.putString("dashboard", dashboard);
        editor.commit();
    }
    //Get the value of DashBoard
    public String getDashboard() {
        String dashboard = "";
        if (prefs.contains("dashboard")) {
            dashboard = prefs.getString("dashboard", "");
        }
        return dashboard;
    }
    //Save the Filter items
    public void saveFilterItem(String filter_item) {
        // The merge rule is picked by "filter_item". For that key buildCartJson reads the existing
        // list from "filter", so filters merge by product_ShortName like cart items and are
        // written back under "filter".
        String merged = buildCartJson(filter_item,"filter_item");
        Log.d("addCartItem", "" + merged);
        editor.putString("filter", merged);
        editor.commit();
    }
    //Save the Product Details
    public void saveProductDetail(String product_detail) {
        // Replaces any earlier product detail; no merging is done.
        editor.putString("productDetail", product_detail);
        editor.commit();
    }
    //Get the Product Details
    public String getProductDetail() {
        String productDetail = "";
        if (prefs.contains("productDetail")) {
            productDetail = prefs.getString("productDetail", "");
        }
        return productDetail;
    }
    //Get the Purchase Order List
    public String getPurchaseOrderList() {
        // Returns "" when no purchase order list is stored.
        String purchaseOrderList = "";
        if (prefs.contains("purchaseOrderList")) {
            purchaseOrderList = prefs.getString("purchaseOrderList", "");
        }
        return purchaseOrderList;
    }
    //Save the Purchase Order List
    public void savePurchaseOrderList(String purchaseOrderList) {
        // Stored as given, replacing the previous list.
        editor.putString("purchaseOrderList", purchaseOrderList);
        editor.commit();
    }
    //Get the Sales Order List
    public String getSalesOrderList() {
        // Returns "" when no sales order list is stored.
        String salesOrderList = "";
        if (prefs.contains("salesOrderList")) {
            salesOrderList = prefs.getString("salesOrderList", "");
        }
        return salesOrderList;
    }
    //Save the Sales Order List
    public void saveSalesOrderList(String salesOrderList) {
        // Stored as given, replacing the previous list.
        editor.putString("salesOrderList", salesOrderList);
        editor.commit();
    }
    //Get the purchase template
    public String getPurchaseTemplate() {
        String purchaseTemplate = "";
        // The null default is not reached because of the contains check, so a missing key gives
        // "".
        if (prefs.contains("purchase_template")) {
            purchaseTemplate = prefs.getString("purchase_template", null);
        }
        return purchaseTemplate;
    }
    //Get the Cart Item
    public JSONArray getCartItems() {
        // Each call parses a fresh array. Changes to its objects are not stored until a caller
        // writes the array back, as removeCartItem and updateDefined do.
        JSONArray jsonArray = new JSONArray();
        if (prefs.contains("cart_item")) {
            cachedJson = prefs.getString("cart_item", null);
            Log.d("stringcartItem",""+cachedJson);
            try {
                jsonArray = new JSONArray(cachedJson);
            } catch (JSONException e) {
                Log.d("JSONException2344", "" + e);
            }
            Log.d("jsonArray", "" + jsonArray);
        }
        return jsonArray;
    }
    //Get the Cart Item Amount Total
    public String getCartAmountTotal() {
        double total = 0.0;
        JSONArray cartItem = getCartItems();
        String finaltotal = "";
        try {
            // An empty or missing cart leaves finaltotal as "", not "0".
            if (cartItem.length() > 0) {
                for (int j = 0; j < cartItem.length(); j++) {
                    JSONObject cartObjValue = cartItem.getJSONObject(j);
                    double amount;
                    // getDouble accepts a number or a numeric string. A missing or non-numeric
                    // product_amount throws, and the catch below stops the sum, so the result is
                    // the total up to the item before it.
                    amount = Double.valueOf(cartObjValue.getDouble("product_amount"));
                    total = total + (amount);
                    // Formatting runs inside the loop, so finaltotal always matches the running
                    // total. Grouping commas stay: 1500 plus 250.5 gives "1,750.5".
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    finaltotal = df.format(total);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Message", "" +e.getMessage());
        }
        Log.d("amount", "" +finaltotal);
        return finaltotal;
    }
    //Get the Cart Qty Total
    public String getCartQtyTotal() {
        double total = 0.0;
        JSONArray cartItem = getCartItems();
        String finaltotal = "";
        try {

            if (cartItem.length() > 0) {
                for (int j = 0; j < cartItem.length(); j++) {
                    JSONObject cartObjValue = cartItem.getJSONObject(j);
                    double qty;
                    // Same rules as the amount total, applied to product_qty; quantities 2 and 3.5
                    // give "5.5".
                    qty = Double.valueOf(cartObjValue.getDouble("product_qty"));
                    total = total + (qty);
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    finaltotal = df.format(total);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ErrorMessage", "" + e.getMessage());
        }
        return finaltotal;
    }
    //Get the Cart Weight Total
    public String getCartWeightTotal() {
        double total = 0.0;
        JSONArray cartItem = getCartItems();
        String finaltotal = "";
        if (cartItem.length() > 0) {
            for (int j = 0; j < cartItem.length(); j++) {
                // The try sits inside the loop, so an item without a numeric total_weight is
                // skipped and the rest still add up. If every item is bad, the result is "".
                try {
                    JSONObject cartObjValue = cartItem.getJSONObject(j);
                    double total_weight;
                    total_weight = Double.valueOf(cartObjValue.getDouble("total_weight"));
                    total = total + (total_weight);
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    finaltotal = df.format(total);
                } catch (JSONException e) {
                    Log.d("JSONException",""+e.getMessage());
                }
            }
        }
        // Commas are removed after the loop: weights 1000 and 250.75 format as "1,250.75" and are
        // returned as "1250.75".
        if(finaltotal.contains(",")){
            String mytotal=finaltotal.replace(",", "");
            finaltotal=mytotal;
        }
        Log.d("totalWeight", "" +finaltotal);
        return finaltotal;
    }
    //Get the Cart Volume Total
    public String getCartVolumeTotal() {
        double total = 0.0;
        JSONArray cartItem = getCartItems();
        String finaltotal = "";
        if (cartItem.length() > 0) {
            for (int j = 0; j < cartItem.length(); j++) {
                // As in the weight total, a bad item is skipped instead of ending the sum.
                try {
                    JSONObject cartObjValue = cartItem.getJSONObject(j);
                    double vol;
                    vol = Double.valueOf(cartObjValue.getDouble("total_volume"));
                    total = total + (vol);
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    finaltotal = df.format(total);
                } catch (JSONException e) {
                    Log.d("JSONException",""+e.getMessage());
                }
            }
        }
        // Comma stripping keeps the result parseable; for example, "2,000" becomes "2000".
        if(finaltotal.contains(",")){
            String mytotal=finaltotal.replace(",", "");
            finaltotal=mytotal;
        }
        Log.d("finalVolume", "" +finaltotal);
        return finaltotal;
    }
    //Get the Purchase Amount Total
    public String getPurchaseAmountTotal() {
        double total = 0.0;
        // Same summing as getCartAmountTotal, but over "purchase_cart_item": a failing item ends
        // the sum, and commas are kept.
        JSONArray cartItem = getPurchaseCartItems();
        String finaltotal = "";
        try {
            if (cartItem.length() > 0) {
                for (int j = 0; j < cartItem.length(); j++) {
                    JSONObject cartObjValue = cartItem.getJSONObject(j);
                    double amount;
                    amount = Double.valueOf(cartObjValue.getDouble("product_amount"));
                    total = total + (amount);
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    finaltotal = df.format(total);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Message", "" +e.getMessage());
        }
        Log.d("amount", "" +finaltotal);
        return finaltotal;
    }
    //Get the Purchase Qty Total
    public String getPurchaseQtyTotal() {
        double total = 0.0;
        // Reads the purchase cart. As in the cart quantity total, the sum stops at the first item
        // without a numeric product_qty.
        JSONArray cartItem = getPurchaseCartItems();
        String finaltotal = "";
        try {

            if (cartItem.length() > 0) {
                for (int j = 0; j < cartItem.length(); j++) {
                    JSONObject cartObjValue = cartItem.getJSONObject(j);
                    double qty;
                    qty = Double.valueOf(cartObjValue.getDouble("product_qty"));
                    total = total + (qty);
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    finaltotal = df.format(total);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ErrorMessage", "" + e.getMessage());
        }
        return finaltotal;
    }
    //Get the Purchase Weight Total
    public String getPurchaseWeightTotal() {
        double total = 0.0;
        // Uses a try per item, as in getCartWeightTotal: bad items are skipped and commas are
        // stripped at the end.
        JSONArray cartItem = getPurchaseCartItems();
        String finaltotal = "";
        if (cartItem.length() > 0) {
            for (int j = 0; j < cartItem.length(); j++) {
                try {
                    JSONObject cartObjValue = cartItem.getJSONObject(j);
                    double total_weight;
                    total_weight = Double.valueOf(cartObjValue.getDouble("total_weight"));
                    total = total + (total_weight);
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    finaltotal = df.format(total);
                } catch (JSONException e) {
                    Log.d("JSONException",""+e.getMessage());
                }
            }
        }
        if(finaltotal.contains(",")){
            String mytotal=finaltotal.replace(",", "");
            finaltotal=mytotal;
        }
        Log.d("totalWeight", "" +finaltotal);
        return finaltotal;
    }
    //Get the Purchase Volume Total
    public String getPurchaseVolumeTotal() {
        double total = 0.0;
        // Sums total_volume over the purchase cart and returns "" if no item has a usable value.
        JSONArray cartItem = getPurchaseCartItems();
        String finaltotal = "";
        if (cartItem.length() > 0) {
            for (int j = 0; j < cartItem.length(); j++) {
                try {
                    JSONObject cartObjValue = cartItem.getJSONObject(j);
                    double vol;
                    vol = Double.valueOf(cartObjValue.getDouble("total_volume"));
                    total = total + (vol);
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    finaltotal = df.format(total);
                } catch (JSONException e) {
                    Log.d("JSONException",""+e.getMessage());
                }
            }
        }
        if(finaltotal.contains(",")){
            String mytotal=finaltotal.replace(",", "");
            finaltotal=mytotal;
        }
        Log.d("finalVolume", "" +finaltotal);
        return finaltotal;
    }
    // Get the JSON array stored under the given key
    public JSONArray getPrefArray(String key) {
        String cartJson = "";
        JSONArray jsonArray = new JSONArray();
        // A missing key or text that does not parse leaves the empty array, so callers such as
        // buildCartJson and removeOrderItem can loop without null checks.
        if (prefs.contains(key)) {
            cartJson = prefs.getString(key, null);

            try {
                jsonArray = new JSONArray(cartJson);
            } catch (JSONException e) {
                Log.d("JSONException2344", "" + e);
            }
            Log.d("jsonArray", "" + jsonArray);
        }

        return jsonArray;
    }
    //Get the items that has zero qty in the cart
    public JSONArray getCartItemZero() {
        JSONArray jsonArray = new JSONArray();
        // Read the same way as getCartItems, only without logging. mergeZeroItems relies on the
        // empty result to store the first zero-quantity save as is.
        if (prefs.contains("cart_item_zero")) {
            cachedJson = prefs.getString("cart_item_zero", null);
            try {
                jsonArray = new JSONArray(cachedJson);
            } catch (JSONException e) {
                Log.d("JSONException2344", "" + e);
            }
        }
        return jsonArray;
    }
    //Remove the PurchaseItem from cart
    public void removePurchaseItem(String cart_item_remove, String purchase_cart_item) {
        JSONArray itemData = new JSONArray();
        try {
            // Items are always read from "purchase_cart_item", but the result is written under the
            // key passed as purchase_cart_item.
            JSONArray cartItemArray = getPurchaseCartItems();
            // Nothing is written when the purchase cart is empty.
            if (cartItemArray.length() > 0) {
                for (int j = 0; j < cartItemArray.length(); j++) {
                    JSONObject jsonObject = cartItemArray.getJSONObject(j);
                    String boxItemValue = jsonObject.getString("product_ShortName");
                    // Every item with that short name is removed, not just the first one.
                    if (boxItemValue.equals(cart_item_remove)) {
                        cartItemArray = removeAt(Integer.valueOf(j), cartItemArray);
                        // removeAt returns a shorter array, so j steps back to check the item that
                        // moved into slot j. For example, removing A from [A, B, A] gives [B, A]
                        // and then [B].
                        j--;
                        Log.d("updatedCartItemArray", "" + itemData);
                    }
                }
                String updatedCartItem = cartItemArray.toString();
                editor.putString(purchase_cart_item, updatedCartItem);
                editor.commit();
            }
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
    }
    // Delete an item from the position in the Array
    public JSONArray removeAt(Integer position, JSONArray oldArray) {
        // Builds a new array rather than changing oldArray, copying every element except the one
        // at position. A position outside 0..length-1 copies them all.
        JSONArray newArray = new JSONArray();
        int length = oldArray.length();
        if (oldArray != null) {
            for (int i = 0; i < length; i++) {
                if (i != position) {
                    try {
                        newArray.put(oldArray.get(i));
                    } catch (JSONException e) {
                        Log.d("JSONException", "" + e);
                    }
                }
            }
        }
        return newArray;
    }
    //Clear the temporary cart items
    public void clearTempCartItems() {
        // Only the "cart_items" key is removed; the cart under "cart_item" is left as it is.
        editor.remove("cart_items");
        editor.commit();
    }
    // Clear the purchase cart items
    public void clearPurchaseCartItems() {
        editor.remove("purchase_cart_item");
        editor.commit();
    }
    // Clear the cart items
    public void clearCartItems() {
        editor.remove("cart_item");
        editor.commit();
    }
    // Clear everything stored in the cart preferences
    public void clearAll() {
        // Removes every key in the "Cart" file, including the cart, the purchase cart, filters,
        // order lists and the dashboard and drawer values.
        editor.clear();
        editor.commit();
    }
    // remove the zero qty items from cart
    public void clearCartItemZero() {
        editor.remove("cart_item_zero");
        editor.commit();
    }
    // Remove specific items from shared pref
    public void removeKey(String key) {
        // Works for any key, including the order lists such as "order_tax" or "order_shipping".
        editor.remove(key);
        editor.commit();
    }
    //Remove the Item from Cart
    public void removeCartItem(String cart_item_remove, String cart_item) {
        JSONArray itemData = new JSONArray();
        try {
            // Same removal loop as removePurchaseItem, but the items are read from "cart_item".
            // The result goes to the key given in cart_item.
            JSONArray cartItemArray = getCartItems();
            if (cartItemArray.length() > 0) {
                for (int j = 0; j < cartItemArray.length(); j++) {
                    JSONObject jsonObject = cartItemArray.getJSONObject(j);
                    String boxItemValue = jsonObject.getString("product_ShortName");
                    if (boxItemValue.equals(cart_item_remove)) {
                        cartItemArray = removeAt(Integer.valueOf(j), cartItemArray);
                        j--;
                        Log.d("updatedCartItemArray", "" + itemData);
                    }
                }
                String updatedCartItem = cartItemArray.toString();
                editor.putString(cart_item, updatedCartItem);
                editor.commit();
            }
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
    }
    // Set the "defined" value of the matching cart items and store them as the purchase cart
    public void updateDefined(String product_short_name, String defined) {
        new JSONObject();
        try {
            // Starts from the cart under "cart_item", not from the purchase cart.
            JSONArray cartItemArray = getCartItems();
            for (int j = 0; j < cartItemArray.length(); j++) {
                JSONObject jsonObject = cartItemArray.getJSONObject(j);
                // Every matching item gets the value; items that do not match are kept unchanged.
                if (jsonObject.getString("product_ShortName").equals(product_short_name)) {
                    jsonObject.put("defined", defined);
                }
            }
            // The whole cart, not only the matched items, replaces whatever "purchase_cart_item"
            // held before. With an empty cart, "[]" is stored.
            String updatedCartItem = cartItemArray.toString();
            editor.putString("purchase_cart_item", updatedCartItem);
            editor.commit();
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
    }
    // Remove the item from pref
    public void removeOrderItem(String order_cart_item_remove, String order_cart_product_remove,String cart_item) {
        try {
            // The list is read from, and written back to, the same key cart_item.
            JSONArray cartItemArray = getPrefArray(cart_item);
            if (cartItemArray.length() > 0) {
                for (int j = 0; j < cartItemArray.length(); j++) {
                    JSONObject jsonObject = cartItemArray.getJSONObject(j);
                    // Order images match on order_attribute_value alone, so
                    // order_cart_product_remove is not used for that key.
                    if (cart_item.equals("order_image")) {
                        String boxItemValue = jsonObject.getString("order_attribute_value");
                        if (boxItemValue.equals(order_cart_item_remove)) {
                            cartItemArray = removeAt(Integer.valueOf(j), cartItemArray);
                            j--;
                        }
                    } else {
                        // Every other list needs both product_code and tax_name to match. Both
                        // fields must exist in each item, or the JSONException stops the method
                        // without writing.
                        String boxItemValue = jsonObject.getString("product_code");
                        String boxItemProDuctValue = jsonObject.getString("tax_name");
                        if (boxItemValue.equals(order_cart_item_remove) && boxItemProDuctValue.equals(order_cart_product_remove)) {
                            cartItemArray = removeAt(Integer.valueOf(j), cartItemArray);
                            j--;
                        }
                    }

                }
                String updatedCartItem = cartItemArray.toString();
                editor.putString(cart_item, updatedCartItem);
                editor.commit();
            }
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
    }
    // Get the items from shared pref
    public JSONArray getTempCartItems() {
        JSONArray jsonArray = new JSONArray();
        // Reads the "cart_items" key that saveTempCartItem and prepareCart fill.
        if (prefs.contains("cart_items")) {
            cachedJson = prefs.getString("cart_items", null);
            Log.d("stringcartItem",""+cachedJson);
            try {
                jsonArray = new JSONArray(cachedJson);
            } catch (JSONException e) {
                Log.d("JSONException2344", "" + e);
            }
            Log.d("jsonArray", "" + jsonArray);
        }
        return jsonArray;
    }
    // Store the particular value to pref
    public void saveValue(String value, String key) {
        // Note the argument order: the value comes first and the key second. The value replaces
        // any earlier one with no merging.
        editor.putString(key, value);
        editor.commit();
    }
    // Get the particular value from pref
    public String getPrefString(String value) {
        // The parameter is the key to read; a missing key gives "".
        String shipping_tax_price="";
        if (prefs.contains(value)) {
            shipping_tax_price = prefs.getString(value, "");
        }
        return shipping_tax_price;
    }
    // The product tax entries of the order ("order_product_tax") as JSON text.
    public String getTaxDetails() {
        // An absent or unparsable list gives "[]".
        return getPrefArray("order_product_tax").toString();
    }

    // Sum of tax_price over the product tax entries, formatted like the cart totals; "" when none.
    public String getTaxTotal() {
        JSONArray taxes = getPrefArray("order_product_tax");
        String finaltotal = "";
        double total = 0.0;
        try {
            for (int j = 0; j < taxes.length(); j++) {
                // tax_price is read as text and then parsed. A missing or non-numeric price ends
                // the loop through the catch, keeping the total as formatted up to the item before
                // it.
                total = total + Double.parseDouble(taxes.getJSONObject(j).getString("tax_price"));
                DecimalFormat df = new DecimalFormat();
                df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                df.setDecimalSeparatorAlwaysShown(false);
                // Commas are removed on each pass. For example, prices "10.5" and "1200" give
                // 1210.5, which formats as "1,210.5" and is returned as "1210.5".
                finaltotal = df.format(total).replace(",", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finaltotal;
    }

    // The order discount total kept by the order form under "order_discount_total"; "" when none.
    public String getDiscountTotal() {
        return getPrefString("order_discount_total");
    }
    //Save the value into the shared pref
    public void saveCartArray(String product_detail,String cart_Item) {
        // Same merge and write as saveCartItem, without the log line.
        String merged = buildCartJson(product_detail,cart_Item);
        editor.putString(cart_Item, merged);
        editor.commit();
    }
    //Merging of the values based on shared pref
    private String buildCartJson(String product_detail, String cart_Item) {
        // The existing list is first read from the key itself. The branches below change this only
        // for "filter_item", whose list lives under "filter"; the other named keys read their own
        // key again.
        JSONArray cartJson = getPrefArray(cart_Item);
        if (cart_Item.equals("cart_item")) {
            cartJson = getCartItems();
        }else if (cart_Item.equals("purchase_cart_item")) {
            cartJson = getPurchaseCartItems();
        } else if(cart_Item.equals("filter_item")){
            cartJson=getFilterItems();
        }else if(cart_Item.equals("order_image")){
            cartJson=getPrefArray("order_image");
        }else if(cart_Item.equals("order_shipping")){
            cartJson=getPrefArray("order_shipping");
        }else if(cart_Item.equals("order_tax")){
            cartJson=getPrefArray("order_tax");
        }else if(cart_Item.equals("additional_charges")){
            cartJson=getPrefArray("additional_charges");
        }else if(cart_Item.equals("additional_information")){
            cartJson=getPrefArray("additional_information");
        }else if(cart_Item.equals("order_product_tax")){
            cartJson=getPrefArray("order_product_tax");
        }
        JSONArray cachedjsonArray = new JSONArray();
        JSONArray jsonArray = new JSONArray();
        // With nothing stored yet, the incoming text is returned as is, without being parsed or
        // checked, and the caller stores it unchanged.
        if (cartJson.length() != 0) {
            for (int j = 0; j < cartJson.length(); j++) {
                try {
                    JSONObject jsonObject = cartJson.getJSONObject(j);
                    Log.d("jsonObject", "" + jsonObject);
                    // Existing objects go into a new array by position. The merge methods then
                    // change these objects in place, which is why their return values are not used
                    // here.
                    jsonArray.put(j,jsonObject);
                    Log.d("cartItemArray", "" + jsonArray);
                    // The incoming text is parsed inside the loop, once per existing item. If it
                    // is not a JSON array, cachedjsonArray stays empty and nothing is appended.
                    cachedjsonArray = new JSONArray(product_detail);

                } catch (JSONException e) {
                    Log.d("JSONException", "" + e);
                }
            }
            // The merge method is chosen by key. Cart, filter and purchase lists all use
            // mergeProductItems here, which replaces fields rather than summing them.
            if (cart_Item.equals("cart_item") || cart_Item.equals("filter_item")) {
                mergeProductItems(jsonArray, cachedjsonArray);
            } else if(cart_Item.equals("purchase_cart_item")) {
                mergeProductItems(jsonArray, cachedjsonArray);
            }else if(cart_Item.equals("order_image")){
                mergeOrderAttributes(jsonArray, cachedjsonArray);
            }  else if(cart_Item.equals("order_product_tax") ){
                mergeProductTaxes(jsonArray,cachedjsonArray);
            }else if(cart_Item.equals("order_tax") ){
                mergeOrderTax(jsonArray,cachedjsonArray);
            }else if(cart_Item.equals("order_shipping")){
                mergeShipping(jsonArray, cachedjsonArray);
            }else if(cart_Item.equals("additional_information")){
                mergeAdditionalInfo(jsonArray, cachedjsonArray);
            }else if(cart_Item.equals("additional_charges")){
                mergeAdditionalCharges(jsonArray, cachedjsonArray);
            }else {
                // Keys without a merge rule, such as "cart_items", always append all incoming
                // items.
                append = true;
            }
            // append was just set by the merge call. When that call matched an existing entry,
            // none of the incoming items is appended, even if the incoming array held more than
            // one.
            if (append) {
                try {
                    for (int i = 0; i < cachedjsonArray.length(); i++) {
                        JSONObject nextObject = cachedjsonArray.getJSONObject(i);
                        jsonArray.put(nextObject);
                    }
                } catch (JSONException e) {
                    Log.d("JSONException", "" + e);
                }
            }
            return jsonArray.toString();
        }
        return product_detail;
    }
    /**
     * Scratch values of the incoming item for mergeProductItems and mergeSummedItems. As fields
     * they keep their values between calls, so a field whose key is missing in the incoming item
     * keeps the value from an earlier item or call.
     */
    private  String productShortName;
    private String productQty;
    private String productRate;
    private String productAmount;
    private   String totalWeight;
    private  String totalVolume;
    private String unitOfMeasurement;
    private  String productComment;
    public JSONArray mergeProductItems(JSONArray cartItemArray, JSONArray cachedjsonArray) {
        // Only the last incoming object counts, because each pass overwrites the fields; with
        // incoming [P1, P2], only P2 is looked for. A missing key throws at that read, so the
        // fields after it keep their earlier values.
        for (int j = 0; j < cachedjsonArray.length(); j++) {
            try {
                JSONObject jsonObject = cachedjsonArray.getJSONObject(j);
                productShortName = jsonObject.getString("product_ShortName");
                productQty=jsonObject.getString("product_qty");
                productRate=jsonObject.getString("product_rate");
                productAmount=jsonObject.getString("product_amount");
                totalWeight=jsonObject.getString("total_weight");
                totalVolume=jsonObject.getString("total_volume");
                unitOfMeasurement=jsonObject.getString("unit_of_measurement");
                productComment=jsonObject.getString("product_comm");
            } catch (JSONException e) {
                Log.d("JSONException", "" + e);
            }
        }
        try {
            for (int i = 0; i < cartItemArray.length(); i++) {
                JSONObject nextObject = cartItemArray.getJSONObject(i);
                String product_short_name = nextObject.getString("product_ShortName");
                // The first existing entry with the same product_ShortName gets the incoming
                // values, which replace rather than add. For example, stored P1 with qty "2" and
                // incoming P1 with qty "5" leave qty "5", and append becomes false.
                if (product_short_name.equals(productShortName)) {
                    nextObject.put("product_qty", productQty);
                    nextObject.put("product_rate", productRate);
                    nextObject.put("total_weight", totalWeight);
                    nextObject.put("product_amount", productAmount);
                    nextObject.put("total_volume", totalVolume);
                    nextObject.put("unit_of_measurement", unitOfMeasurement);
                    nextObject.put("product_comm", productComment);
                    append = false;
                    return cartItemArray;
                } else {
                    // A non-matching entry sets append to true. If cartItemArray is empty, the
                    // loop does not run and append keeps its previous value.
                    append = true;
                }
            }
        } catch (JSONException e) {
            // An existing entry without product_ShortName ends the search here, with append as the
            // entries before it left it.
            Log.d("JSONException", "" + e);
        }
        return cartItemArray;
    }
   //Save zero quantity merge items
    private String mergeZeroItems(String cart_Item_zero,String products) {
        // The products argument only repeats the same read when it is "cart_item_zero", so the
        // list always comes from that key.
        JSONArray cartItemZeroArray = getCartItemZero();
        if(products.equals("cart_item_zero")){
            cartItemZeroArray=getCartItemZero();
        }
        JSONArray cachedjsonArray=new JSONArray();
        JSONArray jsonArray = new JSONArray();
        // With no stored zero-quantity items, the incoming text is returned, and so stored, as is.
        if(cartItemZeroArray.length()!=0){
            for (int j = 0; j < cartItemZeroArray.length(); j++) {
                try {
                    JSONObject jsonObject = cartItemZeroArray.getJSONObject(j);
                    jsonArray.put(j,jsonObject);
                    cachedjsonArray = new JSONArray(cart_Item_zero);
                } catch (JSONException e) {
                    Log.d("JSONException", "" + e);
                }
            }


            // Fields of a matching product are replaced, as for the cart. jsonArray is changed in
            // place, so the return value is not needed.
            mergeProductItems(jsonArray, cachedjsonArray);

            if (append) {
                try {
                    for (int i = 0; i < cachedjsonArray.length(); i++) {
                        JSONObject nextObject = cachedjsonArray.getJSONObject(i);
                        jsonArray.put(nextObject);
                    }
                } catch (JSONException e) {
                    Log.d("JSONException", "" + e);
                }
            }
            return jsonArray.toString();
        }
        return cart_Item_zero;
    }
    //Save the purchase merge items
    private String mergePurchaseItems(String purchase_cart_item) {
        // Reads "purchase_cart_item"; savePurchaseCartItem stores the result back under that key.
        JSONArray purchaseCartItemArray = getPurchaseCartItems();


        JSONArray cachedjsonArray=new JSONArray();
        JSONArray jsonArray = new JSONArray();
        if(purchaseCartItemArray.length()!=0){
            for (int j = 0; j < purchaseCartItemArray.length(); j++) {
                try {
                    JSONObject jsonObject = purchaseCartItemArray.getJSONObject(j);
                    Log.d("jsonObject", "" + jsonObject);
                    jsonArray.put(j,jsonObject);
                    Log.d("cartItemArray", "" + jsonArray);
                    // Parsed once per stored item, as in buildCartJson. Text that does not parse
                    // leaves nothing to merge or append, so the stored list is returned unchanged.
                    cachedjsonArray = new JSONArray(purchase_cart_item);
                } catch (JSONException e) {
                    Log.d("JSONException", "" + e);
                }
            }


            // Unlike buildCartJson, this merge adds a matching product's quantity and amounts to
            // the stored entry.
            mergeSummedItems(jsonArray, cachedjsonArray);

            if (append) {
                try {
                    for (int i = 0; i < cachedjsonArray.length(); i++) {
                        JSONObject nextObject = cachedjsonArray.getJSONObject(i);
                        jsonArray.put(nextObject);
                    }
                } catch (JSONException e) {
                    Log.d("JSONException", "" + e);
                }
            }
            return jsonArray.toString();
        }
        return purchase_cart_item;
    }
    //Merge purchase items, adding up the qty of a matching product
    public JSONArray mergeSummedItems(JSONArray cartItemArray, JSONArray cachedjsonArray) {
        // Each incoming object is checked in turn, but the method returns at the first one that
        // matches, so later incoming objects are neither summed nor appended.
        for (int j = 0; j < cachedjsonArray.length(); j++) {
            try {
                JSONObject jsonObject = cachedjsonArray.getJSONObject(j);
                productShortName = jsonObject.getString("product_ShortName");
                productQty=jsonObject.getString("product_qty");
                productRate=jsonObject.getString("product_rate");
                productAmount=jsonObject.getString("product_amount");
                totalWeight=jsonObject.getString("total_weight");
                totalVolume=jsonObject.getString("total_volume");
                unitOfMeasurement=jsonObject.getString("unit_of_measurement");
            } catch (JSONException e) {
                Log.d("JSONException", "" + e);
            }

            try {
                for (int i = 0; i < cartItemArray.length(); i++) {
                    JSONObject nextObject = cartItemArray.getJSONObject(i);
                    String product_short_name = nextObject.getString("product_ShortName");
                    if (product_short_name.equals(productShortName)) {
                        // Quantities are summed as whole numbers, so "2" plus "3" gives "5". Text
                        // such as "2.5" makes Integer.parseInt throw NumberFormatException, which
                        // the JSONException catch does not handle, so it propagates out of
                        // savePurchaseCartItem.
                        int newQty= Integer.parseInt(productQty)+Integer.parseInt(nextObject.getString("product_qty"));
                        productQty = String.valueOf(newQty);
                        // Amount, weight and volume are summed as doubles and stored as Double
                        // strings; for example, amounts "20" and "30" give "50.0".
                        productAmount = String.valueOf(Double.parseDouble(productAmount)+Double.parseDouble(nextObject.getString("product_amount")));
                        totalWeight = String.valueOf(Double.parseDouble(totalWeight)+Double.parseDouble(nextObject.getString("total_weight")));
                        totalVolume = String.valueOf(Double.parseDouble(totalVolume)+Double.parseDouble(nextObject.getString("total_volume")));

                        nextObject.put("product_qty", productQty);
                        // Rate and unit are replaced by the incoming ones, not summed.
                        // product_comm is left as stored.
                        nextObject.put("product_rate", productRate);
                        nextObject.put("total_weight", totalWeight);
                        nextObject.put("product_amount", productAmount);
                        nextObject.put("total_volume", totalVolume);
                        nextObject.put("unit_of_measurement", unitOfMeasurement);
                        append = false;
                        return cartItemArray;
                    } else {
                        // A non-matching entry sets append to true, so if no stored entry matches
                        // any incoming object, all incoming objects are appended by
                        // mergePurchaseItems.
                        append = true;
                    }
                }
            } catch (JSONException e) {
                Log.d("JSONException", "" + e);
            }
        }
        return cartItemArray;
    }
    //Save the order Images merge items
    public JSONArray mergeOrderAttributes(JSONArray cartItemArray, JSONArray cachedjsonArray) {
        String orderImage="";
        String key="";
        String no="";
        String sortOrder="";
        String series="";
        // As in the other merges, each pass overwrites the locals, so only the last incoming
        // attribute is used.
        for (int j = 0; j < cachedjsonArray.length(); j++) {
            try {
                JSONObject jsonObject = cachedjsonArray.getJSONObject(j);
                key=jsonObject.getString("order_attribute_key");
                sortOrder=jsonObject.getString("order_attribute_sort_order");
                orderImage=jsonObject.getString("order_attribute_value");
                no=jsonObject.getString("order_attribute_no");
                series=jsonObject.getString("order_attribute_series");
            } catch (JSONException e) {
                Log.d("JSONException", "" + e);
            }
        }
        try {
            for (int i = 0; i < cartItemArray.length(); i++) {
                JSONObject nextObject = cartItemArray.getJSONObject(i);
                String order_attribute_value = nextObject.getString("order_attribute_value");
                String order_attribute_no = nextObject.getString("order_attribute_no");
                String order_attribute_series = nextObject.getString("order_attribute_series");
                // An entry matches only when value, number and series all equal the incoming ones.
                // A match then takes the incoming key and sort order, so the same attribute sent
                // with a new sort order is updated in place instead of being added again.
                if (order_attribute_value.equals(orderImage) && order_attribute_no.equals(no) && order_attribute_series.equals(series)) {

                    nextObject.put("order_attribute_key",key);
                    nextObject.put("order_attribute_sort_order", sortOrder);
                    append = false;
                    return cartItemArray;
                } else {
                    append = true;
                }
            }
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
        return cartItemArray;
    }
    //Save the ProductTax merge items
    public JSONArray mergeProductTaxes(JSONArray cartItemArray, JSONArray cachedjsonArray) {
        String taxClass="";
        String taxValue="";
        String taxName="";
        String taxPrice="";
        String taxClassId="";
        String productCode="";
        String product_short_name="";
        String productRate="";
        String productQty="";
        // Only the last incoming tax entry is used; a key missing from it leaves "" or the value
        // read from the entry before it.
        for (int j = 0; j < cachedjsonArray.length(); j++) {
            try {
                JSONObject jsonObject = cachedjsonArray.getJSONObject(j);
                taxName=jsonObject.getString("tax_name");
                taxClass=jsonObject.getString("tax_class");
                taxValue=jsonObject.getString("tax_value");
                taxPrice=jsonObject.getString("tax_price");
                taxClassId=jsonObject.getString("tax_class_id");
                productCode=jsonObject.getString("product_code");
                product_short_name=jsonObject.getString("product_ShortName");
                productRate=jsonObject.getString("product_rate");
                productQty=jsonObject.getString("product_qty");
            } catch (JSONException e) {
                Log.d("JSONException", "" + e);
            }
        }
        try {
            for (int i = 0; i < cartItemArray.length(); i++) {
                JSONObject nextObject = cartItemArray.getJSONObject(i);
                String tax_name = nextObject.getString("tax_name");
                String product_code = nextObject.getString("product_code");
                String product_short = nextObject.getString("product_ShortName");
                // Matches on tax_name, product_code and product_ShortName together, so the same
                // tax on two products gives two entries. A match takes the new class, value,
                // price, class id, rate and qty.
                if (tax_name.equals(taxName) && product_code.equals(productCode) && product_short.equals(product_short_name)) {
                    nextObject.put("tax_class",taxClass);
                    nextObject.put("tax_value",taxValue);
                    nextObject.put("tax_price",taxPrice);
                    nextObject.put("tax_class_id",taxClassId);
                    nextObject.put("product_rate",productRate);
                    nextObject.put("product_qty",productQty);
                    append = false;
                    return cartItemArray;
                } else {
                    append = true;
                }
            }
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
        return cartItemArray;
    }
    //Save the OrderTax merge items
    public JSONArray mergeOrderTax(JSONArray cartItemArray, JSONArray cachedjsonArray) {
        String taxClass="";
        String taxValue="";
        String taxName="";
        for (int j = 0; j < cachedjsonArray.length(); j++) {
            try {
                JSONObject jsonObject = cachedjsonArray.getJSONObject(j);
                taxName=jsonObject.getString("tax_name");
                taxClass=jsonObject.getString("tax_class");
                taxValue=jsonObject.getString("tax_value");
            } catch (JSONException e) {
                Log.d("JSONException", "" + e);
            }
        }
        try {
            for (int i = 0; i < cartItemArray.length(); i++) {
                JSONObject nextObject = cartItemArray.getJSONObject(i);
                String tax_name = nextObject.getString("tax_name");
                String tax_class = nextObject.getString("tax_class");
                // An order tax is identified by name and class together; only its tax_value
                // changes on a match.
                if (tax_name.equals(taxName) && tax_class.equals(taxClass)) {
                    nextObject.put("tax_value",taxValue);
                    append = false;
                    return cartItemArray;
                } else {
                    append = true;
                }
            }
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
        return cartItemArray;
    }
    //Save the Orders Shipping merge items
    public JSONArray mergeShipping(JSONArray cartItemArray, JSONArray cachedjsonArray) {
        String lable="";
        String value="";
        for (int j = 0; j < cachedjsonArray.length(); j++) {
            try {
                JSONObject jsonObject = cachedjsonArray.getJSONObject(j);
                lable=jsonObject.getString("shipping_lable");
                value=jsonObject.getString("shipping_value");
            } catch (JSONException e) {
                Log.d("JSONException", "" + e);
            }
        }
        try {
            for (int i = 0; i < cartItemArray.length(); i++) {
                JSONObject nextObject = cartItemArray.getJSONObject(i);
                String shipping_lable = nextObject.getString("shipping_lable");
                // Shipping lines are keyed by shipping_lable alone; a match replaces
                // shipping_value.
                if (shipping_lable.equals(lable)) {
                    nextObject.put("shipping_value",value);
                    append = false;
                    return cartItemArray;
                } else {
                    append = true;
                }
            }
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
        return cartItemArray;
    }
    //Save the AdditionalInformation merge items
    public JSONArray mergeAdditionalInfo(JSONArray cartItemArray, JSONArray cachedjsonArray) {
        String key="";
        String value="";
        String sortOrder="";
        for (int j = 0; j < cachedjsonArray.length(); j++) {
            try {
                JSONObject jsonObject = cachedjsonArray.getJSONObject(j);
                key=jsonObject.getString("additional_information_key");
                sortOrder=jsonObject.getString("additional_information_sort_order");
                value=jsonObject.getString("additional_information_value");
            } catch (JSONException e) {
                Log.d("JSONException", "" + e);
            }
        }
        try {
            for (int i = 0; i < cartItemArray.length(); i++) {
                JSONObject nextObject = cartItemArray.getJSONObject(i);
                String information_key = nextObject.getString("additional_information_key");
                // Matches on the information key; value and sort order are replaced.
                if (information_key.equals(key)) {
                    nextObject.put("additional_information_value",value);
                    nextObject.put("additional_information_sort_order", sortOrder);
                    append = false;
                    return cartItemArray;
                } else {
                    append = true;
                }
            }
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
        return cartItemArray;
    }
    //Save the AdditionalCharges merge items
    public JSONArray mergeAdditionalCharges(JSONArray cartItemArray, JSONArray cachedjsonArray) {
        String type="";
        String value="";
        String sortOrder="";
        for (int j = 0; j < cachedjsonArray.length(); j++) {
            try {
                JSONObject jsonObject = cachedjsonArray.getJSONObject(j);
                type=jsonObject.getString("additional_charge_type");
                sortOrder=jsonObject.getString("additional_charge_sort_order");
                value=jsonObject.getString("additional_charge_value");
            } catch (JSONException e) {
                Log.d("JSONException", "" + e);
            }
        }
        try {
            for (int i = 0; i < cartItemArray.length(); i++) {
                JSONObject nextObject = cartItemArray.getJSONObject(i);
                String information_key = nextObject.getString("additional_charge_type");
                // Matches on the charge type; its value and sort order are replaced.
                if (information_key.equals(type)) {

                    nextObject.put("additional_charge_value",value);
                    nextObject.put("additional_charge_sort_order", sortOrder);
                    append = false;
                    return cartItemArray;
                } else {
                    append = true;
                }
            }
        } catch (JSONException e) {
            Log.d("JSONException", "" + e);
        }
        return cartItemArray;
    }

    // Names the order screens use for the cart operations above.

    public void setDashboard(String dashboard) {
        saveDashboard(dashboard);
    }

    public void setDrawer(String drawer) {
        saveDrawer(drawer);
    }

    public void saveTempCartItems(String cartItems) {
        saveTempCartItem(cartItems);
    }

    /**
     * Keeps saveValue's order: value first, key second.
     */
    public void putValue(String value, String key) {
        saveValue(value, key);
    }

    /**
     * Writes the whole cart into "purchase_cart_item", as updateDefined does.
     */
    public void markItemDefined(String productShortName, String defined) {
        updateDefined(productShortName, defined);
    }

    /**
     * Both this and getItemCount count the entries under "cart_item".
     */
    public Integer getCartItemCount() {
        return getCartCount();
    }

    public Integer getItemCount() {
        return getCartCount();
    }

    /**
     * Counts the entries under "cart_items", not the cart.
     */
    public Integer getTempCartItemCount() {
        return getTempCartItems().length();
    }

    public JSONArray getProducts() {
        return getCartItems();
    }

    public JSONArray getCartProducts() {
        return getCartItems();
    }

    public JSONArray getOrderedProducts() {
        return getCartItems();
    }

    /** Products whose quantity was set to zero (taken off the order). */
    public JSONArray getRemovedProducts() {
        // Reads the list under "cart_item_zero" that saveCartItemZero fills.
        return getCartItemZero();
    }

    public JSONArray getNewCartProducts() {
        return getCartItemZero();
    }

    /**
     * The form with no arguments returns the cart amount total with grouping commas kept. The
     * overload that takes a list sums quantities and strips commas.
     */
    public String getTotalAmount() {
        return getCartAmountTotal();
    }

    public String getCartTotal() {
        return getCartAmountTotal();
    }

    public String getOrderTotal() {
        return getCartAmountTotal();
    }

    public String getTotalQty() {
        return getCartQtyTotal();
    }

    public String getTotalQuantity() {
        return getCartQtyTotal();
    }

    public String getTotalWeight() {
        return getCartWeightTotal();
    }

    public String getTotalVolume() {
        return getCartVolumeTotal();
    }

    /**
     * Same volume sum as getTotalVolume.
     */
    public String getTotalLiquid() {
        return getCartVolumeTotal();
    }

    public void save(String productDetail, String cartItem) {
        // save and insertRecord both go through saveCartItem, so cartItem picks the key and the
        // merge rule.
        saveCartItem(productDetail, cartItem);
    }

    public void insertRecord(String productDetail, String cartItem) {
        saveCartItem(productDetail, cartItem);
    }

    public void deleteRecord(String productCode, String taxName, String cartItem) {
        // Arguments map to removeOrderItem as product code, tax name, then the list key; for
        // "order_image" the tax name is not used.
        removeOrderItem(productCode, taxName, cartItem);
    }

    public void clearAllDataWithTempStorage() {
        // Removes only "cart_items"; every other key, including the cart, stays.
        clearTempCartItems();
    }

    // Resetting the products kept for an order being edited or copied.
    public Integer getTempProductCount() {
        // Counts the "cart_items" entries.
        return getTempCartItemCount();
    }

    public void clearProductList() {
        // Removes the "cart_items" key only.
        clearTempCartItems();
    }

    public void clearSelectedOptions() {
        // Removes the cart under "cart_item".
        clearCartItems();
    }

    public void clearCartDetails() {
        // Removes the zero-quantity list under "cart_item_zero".
        clearCartItemZero();
    }

    /**
     * Copies the cart into the temporary cart, one saved entry per item (as the cart screen does
     * before an order is stored).
     */
    public void prepareCart() {
        clearTempCartItems();
        // The stored cart text goes straight to "cart_items" without buildCartJson, so the
        // temporary list becomes an exact copy instead of being merged with what it held. An empty
        // cart stores "[]".
        editor.putString("cart_items", getCartItems().toString());
        editor.commit();
    }
}
