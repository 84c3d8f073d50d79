/*
 * Moves product quantities and rates between stored orders, a JSON cart kept in CartPreferences,
 * and in-memory lists of AccountProfile products, and also builds grouped display lists. Order
 * lines are loaded from one of several stores and matched to products by label and code. The line
 * values are written onto the products (quantity as offset, rate as margin or height) and saved as
 * one-entry JSON arrays under a "cart_item" or "purchase_cart_item" key. Other methods read those
 * stored entries back onto a product list, or copy them into a temporary cart. The cart methods
 * change the list they receive and return that same list, while firm settings loaded once in the
 * constructor steer matching and grouping.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Pair;

import app.cart.storage.CartPreferences;
import app.catalog.model.ItemDetail;
import app.catalog.model3.CatalogNode;
import app.catalog.repository2.CatalogRepository;
import app.customer.sync.CustomerSyncManager;
import app.order.shipping.AccountProfile;
import app.order.shipping.ScoreRecord;
import app.sheets.sync2.SheetSyncManager;
import app.order.shipping.ItemRecord;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import sales.order.sheets.OrderSheetManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one helper per data source, all built from the same context in the constructor; no field
 * is reassigned after construction, so every method shares these instances.
 */
public class CartSyncManager {
    Context context;
    /**
     * Local database used for order lines by series, purchase-order lines, products by category,
     * commission records and the stock quantities in invoice lines.
     */
    CatalogDatabaseHelper localStore;
    /**
     * Order sheet store used for order lines by index, lines by name and code, and quote items in
     * applyOrderAmountsForType.
     */
    OrderSheetManager productOrderStore;
    /**
     * Cart store through which the cart reads, writes and temp copies go, except in the two
     * methods that build their own CartPreferences.
     */
    CartPreferences cartDb;
    AppUtils appUtils = null;
    /**
     * Source of order lines for syncOrderToCart and applyOrderAmounts, which ask it by type and
     * order id.
     */
    private CatalogRepository orderLineRepository;
    private ConfigRecord settings = null;
    /**
     * Supplies the tier lists attached to grouped products and the category list used for
     * "productAttribute" grouping.
     */
    private SheetSyncManager catalogDao;
    /**
     * Supplies the customer entries used for "customerAttribute" grouping.
     */
    private CustomerSyncManager itemAttributeStore;

    public CartSyncManager(Context context) {
        this.context = context;
        localStore = new CatalogDatabaseHelper(context);
        productOrderStore = new OrderSheetManager(context);
        cartDb = new CartPreferences(context);
        appUtils = new AppUtils(context);
        this.settings = new ConfigRecord();
        itemAttributeStore = new CustomerSyncManager(context);
        // Replaces the placeholder set above with the stored firm settings; no method reloads them
        // after this, so every flag check below reads this one object.
        settings = appUtils.loadCurrentFirmSettings();
        catalogDao = new SheetSyncManager(context);
        orderLineRepository = new CatalogRepository(context);
    }

    /**
     * Loads the lines of order orderId from the repository and, when getFlagLowerS is on, writes
     * each line onto every matching product and saves one cart entry per match. Each match sets
     * the product's rate and offset to the line quantity; without typeFlag the line's rating also
     * becomes the height, 0 when null. With the flag off, no lines, or an early failure, the list
     * comes back unchanged.
     */
    public ArrayList<AccountProfile> syncOrderToCart(ArrayList<AccountProfile> arrayList, String type, Integer orderId, Boolean typeFlag, Boolean pManagerFlag) {
        try {
            ArrayList<CatalogNode> loadNodes = new ArrayList<CatalogNode>();
            loadNodes = orderLineRepository.loadProducts(type, orderId);
            Log.d("ab_orderID", String.valueOf(orderId));
            // Lines form the outer loop, so a product matched by several lines is written and
            // saved once per line, and the last such line leaves its values on the product.
            if (loadNodes.size() > 0) {
                if (loadNodes.size() > 0) {
                    for (int i = 0; i < loadNodes.size(); i++) {
                        for (int j = 0; j < arrayList.size(); j++) {
                            // The flag is tested inside both loops; when it is off every pair is
                            // skipped and nothing is saved.
                            if (settings.getFlagLowerS()) {
                                // Matches on trimmed, lower-cased label and code.
                                if (arrayList.get(j).getLabel().trim().toLowerCase().equals(loadNodes.get(i).getLabel().trim().toLowerCase()) && arrayList.get(j).getSuffix().trim().toLowerCase().equals(loadNodes.get(i).getAlias().trim().toLowerCase())) {
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject jsonObject = new JSONObject();
                                    arrayList.get(j).setRate(loadNodes.get(i).getScale());
                                    // total_volume is the product's scale times the line quantity,
                                    // e.g. scale 2.5 and quantity 4 give 10.0; total_weight below
                                    // does the same with the product's rating.
                                    jsonObject.put("total_volume", arrayList.get(j).getScale() * loadNodes.get(i).getScale());
                                    jsonObject.put("product_qty", loadNodes.get(i).getScale());
                                    jsonObject.put("product_ShortName", loadNodes.get(i).getLabel());
                                    jsonObject.put("product_code", loadNodes.get(i).getAlias());
                                    jsonObject.put("unit_of_measurement", loadNodes.get(i).getName());
                                    // With typeFlag the rate is the product's own margin and the
                                    // amount is quantity times that margin, e.g. 4 × 12.5 stored
                                    // as the string "50.0"; without it, rate and amount are copied
                                    // from the order line.
                                    if (typeFlag) {
                                        jsonObject.put("product_rate", arrayList.get(j).getMargin());
                                        jsonObject.put("product_amount", String.valueOf(loadNodes.get(i).getScale() * arrayList.get(j).getMargin()));
                                        jsonObject.put("product_comm", loadNodes.get(i).getPrice());
                                    } else {
                                        // A missing rating is stored as an empty rate string
                                        // rather than 0.
                                        if (loadNodes.get(i).getRating() == null) {
                                            jsonObject.put("product_rate", "");
                                        } else {
                                            jsonObject.put("product_rate", loadNodes.get(i).getRating());
                                        }
                                        jsonObject.put("product_amount", loadNodes.get(i).getMargin());
                                        jsonObject.put("product_comm", loadNodes.get(i).getPrice());
                                    }
                                    jsonObject.put("total_weight", arrayList.get(j).getRating() * loadNodes.get(i).getScale());
                                    jsonArray.put(jsonObject);
                                    // Each match is serialised as its own one-element JSON array
                                    // string before saving.
                                    String arrayStr = jsonArray.toString();
                                    arrayList.get(j).setOffset(loadNodes.get(i).getScale().floatValue());
                                    // Height changes only without typeFlag; with typeFlag it keeps
                                    // whatever value it had.
                                    if (!typeFlag) {
                                        if (loadNodes.get(i).getRating() == null) {
                                            arrayList.get(j).setHeight(0f);
                                        } else {
                                            arrayList.get(j).setHeight(loadNodes.get(i).getRating().floatValue());
                                        }
                                    }
                                    // The key is "purchase_cart_item" whatever typeFlag is.
                                    cartDb.saveCartItem(arrayStr, "purchase_cart_item");

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from put or a null label, ends the whole
            // pass; products already changed and entries already saved stay as they are.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Refills the temporary cart from the getCartItems cart: the temp store is cleared, then each
     * entry is saved into it one at a time as a one-element array. The getCartItems cart itself is
     * only read. An entry that cannot be read is skipped and copying goes on with the next.
     */
    public void deleteCartItems() {
        cartDb.clearTempCartItems();
        //saving cartItem in temp-db
        JSONArray cartItems = cartDb.getCartItems();
        if (cartItems.length() > 0) {
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(cartItems.getJSONObject(i));
                    String arrayStr = jsonArray.toString();
                    cartDb.saveTempCartItems(arrayStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For each product, finds the first getCartItems entry whose product_ShortName and
     * product_code equal its label and code, ignoring case, and copies that entry's quantity into
     * offset and rate into margin. Products without a matching entry are left as they are.
     * Example: an entry with qty "3.5" and rate "0" gives offset 3.5 and margin 0.
     */
    public ArrayList<AccountProfile> fillFromStoredCart(ArrayList<AccountProfile> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            String label = arrayList.get(i).getLabel();
            String code = arrayList.get(i).getSuffix();
            // The cart is fetched again for every product, so the stored data is read once per
            // list item.
            JSONArray jsonArray = cartDb.getCartItems();
            for (int j = 0; j < jsonArray.length(); j++) {
                // The try covers one entry: a missing key or a non-numeric quantity or rate skips
                // only that entry and the search goes on; an offset set before a failing rate
                // parse stays set.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    String productName = jsonObject.getString("product_ShortName");
                    String productQty = jsonObject.getString("product_qty");
                    String productRate = jsonObject.getString("product_rate");
                    String productCode = jsonObject.getString("product_code");
                    if (label.equalsIgnoreCase(productName) && code.equalsIgnoreCase(productCode)) {
                        // Empty text and "0" both give 0; any other text goes through
                        // Float.parseFloat, so "2.50" gives 2.5.
                        if (productQty == null || productQty.equals("") || productQty.equals("0")) {
                            arrayList.get(i).setOffset(0.0f);
                        } else {
                            arrayList.get(i).setOffset(Float.parseFloat(productQty));
                        }
                        if (productRate == null || productRate.equals("") || productRate.equals("0")) {
                            arrayList.get(i).setMargin(0.0f);
                        } else {
                            arrayList.get(i).setMargin(Float.valueOf(productRate));
                        }
                        // Only the first matching entry counts; later duplicates in the cart are
                        // ignored for this product.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /**
     * Applies stored "cart_item" entries to matching products when the getFlagLowerS setting is
     * on. A product equal to productName/code but absent from the whole cart takes its fee as
     * margin, unless the cart's last entry has an empty rate. With an empty cart only that named
     * product is updated.
     */
    public ArrayList<AccountProfile> applyStoredCartDetails(ArrayList<AccountProfile> arrayList, String productName, String code) {
        try {
            JSONArray jsonArray = cartDb.getCartItems();
            if (jsonArray.length() > 0) {
                if (jsonArray.length() > 0) {
                    // Products form the outer loop so that aBoolean can gather, across all cart
                    // entries, whether this product appeared anywhere in the cart before the
                    // last-entry check reads it.
                    for (int j = 0; j < arrayList.size(); j++) {
                        Boolean aBoolean = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (settings.getFlagLowerS()) {
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (arrayList.get(j).getLabel().equalsIgnoreCase(jsonObject.getString("product_ShortName")) &&
                                            arrayList.get(j).getSuffix().equalsIgnoreCase(jsonObject.getString("product_code"))) {
                                        aBoolean = true;
                                        // An empty stored quantity leaves the offset as it was,
                                        // while an empty rate resets the margin to 0.
                                        if (!jsonObject.getString("product_qty").equals("")) {
                                            arrayList.get(j).setOffset(Float.parseFloat(jsonObject.getString("product_qty")));
                                        }
                                        // The stored unit of measurement is copied into the
                                        // product's title.
                                        arrayList.get(j).setTitle(jsonObject.getString("unit_of_measurement"));
                                        if (jsonObject.getString("product_rate").equals("")) {
                                            arrayList.get(j).setMargin(0.0f);
                                        } else {
                                            arrayList.get(j).setMargin(Float.parseFloat(jsonObject.getString("product_rate")));
                                        }
                                    }

                                    // Absent is decided at the cart's last entry, once every entry
                                    // was compared; the empty-rate check reads that last entry.
                                    if (i == jsonArray.length() - 1 && !aBoolean && arrayList.get(j).getLabel().equalsIgnoreCase(productName) && arrayList.get(j).getSuffix().equalsIgnoreCase(code)) {
                                        // An empty productName or code skips the update even when
                                        // the product's own label and code are empty too.
                                        if (!productName.equals("")) {
                                            if (!code.equals("")) {
                                                if (jsonObject.getString("product_rate").equals("")) {
                                                    arrayList.get(j).setMargin(0.0f);
                                                } else {
                                                    arrayList.get(j).setMargin(arrayList.get(j).getFee());
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A JSONException affects only the current entry; on the last
                                    // entry it also skips the absence check for this product.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                // The empty-cart branch runs whatever getFlagLowerS says, unlike the branch above.
                if (arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (!productName.equals("") && !code.equals("") && arrayList.get(i).getLabel().equalsIgnoreCase(productName) && arrayList.get(i).getSuffix().equalsIgnoreCase(code)) {
                            if (arrayList.get(i).getMargin().equals("")) {
                                arrayList.get(i).setMargin(0.0f);
                            } else {
                                arrayList.get(i).setMargin(arrayList.get(i).getFee());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions other than JSONException, such as a NumberFormatException from a stored
            // quantity or rate, land here and end the whole method; products already handled keep
            // their new values.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Works like syncOrderToCart, with several differences: the order source is picked from type
     * and pManagerFlag, and the rate comes from the product's weight when that is set. It also
     * reads the line's ratio and keyword instead of rating and margin, sets margin instead of
     * height, and lets name choose the cart key.
     */
    public ArrayList<AccountProfile> addOrderItemsToCart(ArrayList<AccountProfile> arrayList, String type, Integer orderId, Boolean typeFlag, Boolean pManagerFlag, String name) {
        try {
            ArrayList<CatalogNode> loadNodes = new ArrayList<CatalogNode>();
            // Type "quote" in any case reads the quote's items through a new OrderSheetManager;
            // otherwise pManagerFlag picks getItemsByIndex on the shared order store, else
            // getOrderItemsBySeries in localStore. A null type skips the quote check; a null
            // pManagerFlag then throws and the list is returned unchanged.
            if (type != null && type.equalsIgnoreCase("quote")) {
                loadNodes = new OrderSheetManager(context).getOrderItems(orderId);
            } else if (pManagerFlag) {
                loadNodes = productOrderStore.getItemsByIndex(orderId);
            } else {
                loadNodes = localStore.getOrderItemsBySeries(type, orderId);
            }
            Log.d("ab_orderIDNo", "ab_orderIDSeries" + type + orderId);
            if (loadNodes.size() > 0) {
                for (int i = 0; i < loadNodes.size(); i++) {
                    for (int j = 0; j < arrayList.size(); j++) {
                        if (settings.getFlagLowerS()) {
                            if (arrayList.get(j).getLabel().trim().toLowerCase().equals(loadNodes.get(i).getLabel().trim().toLowerCase()) && arrayList.get(j).getSuffix().trim().toLowerCase().equals(loadNodes.get(i).getAlias().trim().toLowerCase())) {
                                JSONArray jsonArray = new JSONArray();
                                JSONObject jsonObject = new JSONObject();
                                arrayList.get(j).setRate(loadNodes.get(i).getScale());
                                jsonObject.put("total_volume", arrayList.get(j).getScale() * loadNodes.get(i).getScale());
                                jsonObject.put("product_qty", loadNodes.get(i).getScale());
                                jsonObject.put("product_ShortName", loadNodes.get(i).getLabel());
                                jsonObject.put("product_code", loadNodes.get(i).getAlias());
                                jsonObject.put("unit_of_measurement", loadNodes.get(i).getName());
                                if (typeFlag) {
                                    // A null or zero weight falls back to the product's margin,
                                    // e.g. weight 0 and margin 12.5 store a rate of 12.5.
                                    if (arrayList.get(j).getWeight() != null && arrayList.get(j).getWeight() != 0.0 && !arrayList.get(j).getWeight().equals("")) {
                                        jsonObject.put("product_rate", arrayList.get(j).getWeight());
                                    } else {
                                        jsonObject.put("product_rate", arrayList.get(j).getMargin());
                                    }
                                    // The amount uses the same choice: quantity 4 with weight 3.0
                                    // gives "12.0", and with weight 0 and margin 12.5 it gives
                                    // "50.0".
                                    double scale = loadNodes.get(i).getScale();
                                    Float value = 0f;
                                    if (arrayList.get(j).getWeight() != null && arrayList.get(j).getWeight() != 0.0 && !arrayList.get(j).getWeight().equals("")) {
                                        value = arrayList.get(j).getWeight();
                                    } else {
                                        value = arrayList.get(j).getMargin();
                                    }
                                    jsonObject.put("product_amount", String.valueOf(scale * value));
                                    jsonObject.put("product_comm", loadNodes.get(i).getPrice());
                                } else {
                                    // A null ratio is stored as an empty rate and, further down,
                                    // sets the margin to 0.
                                    if (loadNodes.get(i).getRatio() == null) {
                                        jsonObject.put("product_rate", "");
                                    } else {
                                        jsonObject.put("product_rate", loadNodes.get(i).getRatio());
                                    }
                                    jsonObject.put("product_amount", loadNodes.get(i).getKeyword());
                                    jsonObject.put("product_comm", loadNodes.get(i).getPrice());
                                }
                                jsonObject.put("total_weight", arrayList.get(j).getRating() * loadNodes.get(i).getScale());
                                jsonArray.put(jsonObject);
                                String arrayStr = jsonArray.toString();
                                // The offset is replaced by the line quantity, not added to, e.g.
                                // quantity 4 gives offset 4.0.
                                arrayList.get(j).setOffset(loadNodes.get(i).getScale().floatValue());
                                if (!typeFlag) {
                                    if (loadNodes.get(i).getRatio() == null) {
                                        arrayList.get(j).setMargin(0f);
                                    } else {
                                        arrayList.get(j).setMargin(loadNodes.get(i).getRatio().floatValue());
                                    }
                                }
                                // Only the title "Purchase Order (Without Rate)", in any case,
                                // goes to "purchase_cart_item"; every other name goes to
                                // "cart_item". A null name throws at the first match, after that
                                // product's rate and offset were already set.
                                if (name.equalsIgnoreCase("Purchase Order (Without Rate)")) {
                                    cartDb.saveCartItem(arrayStr, "purchase_cart_item");
                                } else {
                                    cartDb.saveCartItem(arrayStr, "cart_item");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Appends one group to arrayList behind a header row: a new AccountProfile marked premium and
     * carrying the first item's name, then every item of the group marked not premium. Items are
     * added as the same objects, so the flag change also shows in locationSaleArrayList. Example:
     * [A, B] appends header(A's name), A, B; an empty group appends nothing.
     */
    private void appendWithSeparator(ArrayList<AccountProfile> arrayList, ArrayList<AccountProfile> locationSaleArrayList) {
        AccountProfile locationSale;
        Boolean aBoolean = false;
        for (int i = 0; i < locationSaleArrayList.size(); i++) {
            if (i == 0) {
                locationSale = locationSaleArrayList.get(i);
                AccountProfile locationSale1 = new AccountProfile();
                locationSale1.setPremium(true);
                locationSale1.setName(locationSale.getName());
                arrayList.add(locationSale1);
                locationSale.setPremium(aBoolean);
                arrayList.add(locationSale);
            } else {
                locationSale = locationSaleArrayList.get(i);
                locationSale.setPremium(aBoolean);
                arrayList.add(locationSale);
            }
        }
    }

    /**
     * Same as deleteCartItems, but the temporary cart is refilled with the entries of
     * getPurchaseCartItems instead of getCartItems.
     */
    public void clearQuoteCart() {
        cartDb.clearTempCartItems();
        //saving cartItem in temp-db
        JSONArray cartItems = cartDb.getPurchaseCartItems();
        if (cartItems.length() > 0) {
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(cartItems.getJSONObject(i));
                    String arrayStr = jsonArray.toString();
                    cartDb.saveTempCartItems(arrayStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For each product, finds the first order line with the same label and code, case-sensitive, and
     * sets its quantity; products absent from the order get quantity and height 0. Entries go to
     * "purchase_cart_item". An empty order leaves the list unchanged.
     */
    public ArrayList<AccountProfile> applyOrderAmounts(ArrayList<AccountProfile> arrayList, String type, int orderId, Boolean typeFlag, Boolean pManagerFlag) {
        try {
            ArrayList<CatalogNode> loadNodes = new ArrayList<CatalogNode>();
            // Lines come from the same repository call as in syncOrderToCart, but matching here
            // ignores getFlagLowerS and does not trim labels or codes.
            loadNodes = orderLineRepository.loadProducts(type, orderId);
            if (loadNodes.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    String productName = arrayList.get(i).getLabel();
                    // found records whether the break below was reached, so products without a
                    // line can be reset once the scan ends.
                    Boolean found = false;
                    for (int j = 0; j < loadNodes.size(); j++) {
                        if (productName.equals(loadNodes.get(j).getLabel()) && arrayList.get(i).getSuffix().equals(loadNodes.get(j).getAlias())) {
                            arrayList.get(i).setOffset(loadNodes.get(j).getScale().floatValue());
                            found = true;
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("product_qty", loadNodes.get(j).getScale());
                            jsonObject.put("product_ShortName", loadNodes.get(j).getLabel());
                            // With typeFlag the height and rate are cleared and the amount is
                            // quantity times 0 written as text, so only quantity, commission and
                            // the totals carry over.
                            if (typeFlag) {
                                arrayList.get(i).setHeight(0f);
                                jsonObject.put("product_rate", "");
                                jsonObject.put("product_amount", String.valueOf(loadNodes.get(j).getScale() * 0));
                                jsonObject.put("product_comm", loadNodes.get(j).getPrice());
                                Log.d("aa_comm_amount_copied", "" + loadNodes.get(j).getPrice());
                            } else {
                                // A null ratio gives a height of 0 and an empty stored rate.
                                arrayList.get(i).setHeight(loadNodes.get(j).getRatio() == null ? 0f : loadNodes.get(j).getRatio().floatValue());
                                jsonObject.put("product_rate", loadNodes.get(j).getRatio() == null ? "" : loadNodes.get(j).getRatio());
                                jsonObject.put("product_amount", loadNodes.get(j).getKeyword());
                                jsonObject.put("product_comm", loadNodes.get(j).getPrice());
                                Log.d("aa_comm_amount_updated", "" + loadNodes.get(j).getPrice());
                            }
                            Log.d("aa_getOrderAmount", "" + loadNodes.get(j).getKeyword());
                            jsonObject.put("product_code", loadNodes.get(j).getAlias());
                            // Totals are the product's rating and scale times the line quantity,
                            // e.g. rating 1.5 and quantity 4 give a total_weight of 6.0.
                            jsonObject.put("total_weight", arrayList.get(i).getRating() * loadNodes.get(j).getScale());
                            jsonObject.put("total_volume", arrayList.get(i).getScale() * loadNodes.get(j).getScale());
                            jsonObject.put("unit_of_measurement", loadNodes.get(j).getName());
                            jsonArray.put(jsonObject);
                            String arrayStr = jsonArray.toString();
                            Log.d("aa_cartItem_updated", "" + arrayStr);
                            cartDb.saveCartItem(arrayStr, "purchase_cart_item");
                            break;
                        }
                    }
                    if (!found) {
                        arrayList.get(i).setOffset(0f);
                        arrayList.get(i).setHeight(0f);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the pass; products not yet reached keep their old offset and
            // height.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Margin-based variant of applyOrderAmounts. The order source is chosen as in
     * addOrderItemsToCart, except that quote items come from the shared productOrderStore.
     * Matching ignores case but not surrounding spaces, the margin is set instead of the height,
     * and name picks the cart key. Products missing from a non-empty order get offset and margin
     * 0.
     */
    public ArrayList<AccountProfile> applyOrderAmountsForType(ArrayList<AccountProfile> arrayList, String type, int orderId, Boolean typeFlag, Boolean pManagerFlag, String name) {
        try {
            ArrayList<CatalogNode> loadNodes = new ArrayList<CatalogNode>();
            // type is not null-checked here; a null type throws before anything is loaded and the
            // list is returned unchanged.
            if (type.equalsIgnoreCase("quote")) {
                loadNodes = productOrderStore.getOrderItems(orderId);
            } else if (pManagerFlag) {
                loadNodes = productOrderStore.getItemsByIndex(orderId);
            } else {
                loadNodes = localStore.getOrderItemsBySeries(type, orderId);
            }
            if (loadNodes.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    String productName = arrayList.get(i).getLabel();
                    String productCode = arrayList.get(i).getSuffix();
                    Boolean found = false;
                    for (int j = 0; j < loadNodes.size(); j++) {
                        String orderProductName = loadNodes.get(j).getLabel();
                        String orderProductCode = loadNodes.get(j).getAlias();
                        if (productName.equalsIgnoreCase(orderProductName) && productCode.equalsIgnoreCase(orderProductCode)) {
                            arrayList.get(i).setOffset(loadNodes.get(j).getScale().floatValue());
                            found = true;
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("product_qty", loadNodes.get(j).getScale());
                            jsonObject.put("product_ShortName", loadNodes.get(j).getLabel());
                            if (typeFlag) {
                                arrayList.get(i).setMargin(0f);
                                jsonObject.put("product_rate", "");
                                jsonObject.put("product_amount", String.valueOf(loadNodes.get(j).getScale() * 0));
                                jsonObject.put("product_comm", loadNodes.get(j).getPrice());
                                Log.d("aa_comm_amount_copied", "" + loadNodes.get(j).getPrice());
                            } else {
                                // A null ratio gives a margin of 0 and an empty stored rate.
                                arrayList.get(i).setMargin(loadNodes.get(j).getRatio() == null ? 0f : loadNodes.get(j).getRatio().floatValue());
                                jsonObject.put("product_rate", loadNodes.get(j).getRatio() == null ? "" : loadNodes.get(j).getRatio());
                                jsonObject.put("product_amount", loadNodes.get(j).getKeyword());
                                jsonObject.put("product_comm", loadNodes.get(j).getPrice());
                                Log.d("aa_comm_amount_updated", "" + loadNodes.get(j).getPrice());
                            }
                            Log.d("aa_getOrderAmount", "" + loadNodes.get(j).getKeyword());
                            jsonObject.put("product_code", loadNodes.get(j).getAlias());
                            jsonObject.put("total_weight", arrayList.get(i).getRating() * loadNodes.get(j).getScale());
                            jsonObject.put("total_volume", arrayList.get(i).getScale() * loadNodes.get(j).getScale());
                            jsonObject.put("unit_of_measurement", loadNodes.get(j).getName());
                            jsonArray.put(jsonObject);
                            String arrayStr = jsonArray.toString();
                            Log.d("aa_cartItem_updated", "" + arrayStr);
                            // Same key rule as addOrderItemsToCart: only "Purchase Order (Without
                            // Rate)", in any case, uses "purchase_cart_item".
                            if (name.equalsIgnoreCase("Purchase Order (Without Rate)")) {
                                cartDb.saveCartItem(arrayStr, "purchase_cart_item");
                            } else {
                                cartDb.saveCartItem(arrayStr, "cart_item");
                            }
                            // The first matching line wins, so a product listed twice in the order
                            // is written and saved once.
                            break;
                        }
                    }
                    if (!found) {
                        arrayList.get(i).setOffset(0f);
                        arrayList.get(i).setMargin(0f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Copies quantity and rate from the first getCartItems entry matching each product, ignoring
     * case, into offset and margin, and sets both to 0 for products not found in the cart. The
     * cart is not checked for being empty first, so an empty cart resets every product's offset
     * and margin to 0.
     */
    public ArrayList<AccountProfile> applyStoredRates(ArrayList<AccountProfile> arrayList, String rates, int fee, Boolean type) {
        try {
            JSONArray jsonArray = cartDb.getCartItems();
            for (int j = 0; j < arrayList.size(); j++) {
                String productName = arrayList.get(j).getLabel();
                String productCode = arrayList.get(j).getSuffix();
                Boolean found = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String orderName = jsonObject.getString("product_ShortName");
                    String orderCode = jsonObject.getString("product_code");
                    if (productName.equalsIgnoreCase(orderName) && orderCode.equalsIgnoreCase(productCode)) {
                        // The quantity is parsed as a double and narrowed to float; an empty or
                        // non-numeric quantity throws, ending the whole pass, so the remaining
                        // products are neither updated nor reset.
                        arrayList.get(j).setOffset((float) Double.parseDouble(jsonObject.getString("product_qty")));
                        found = true;
                        JSONArray jsonArray1 = new JSONArray();
                        JSONObject jsonObject1 = new JSONObject();
                        if (type) {
                            if (jsonObject.getString("product_rate").equals("")) {
                                arrayList.get(j).setMargin(0f);
                            } else {
                                arrayList.get(j).setMargin(Float.valueOf(jsonObject.getString("product_rate")));
                            }
                        } else {
                            // When type is false an empty "product_rate" also gives a margin of 0.
                            arrayList.get(j).setMargin(jsonObject.getString("product_rate").equals("") ? 0f : Float.valueOf(jsonObject.getString("product_rate")));
                        }
                        break;
                    }
                }
                if (!found) {
                    arrayList.get(j).setOffset(0f);
                    arrayList.get(j).setMargin(0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * For each name and code pair, loads matching lines from the order sheet store. Every product
     * equal to a line by label and code, ignoring case, has the line's quantity added to its
     * offset and gets one entry saved through savePurchaseCartItem with an empty "defined" value.
     * Names are read by the index of the codes list, so both lists are treated as parallel. Only
     * JSONException is caught here; other runtime exceptions reach the caller.
     */
    public ArrayList<AccountProfile> addDefinedProductsToCart(ArrayList<AccountProfile> arrayList, ArrayList<String> definedProductName, ArrayList<Integer> definedProductCode, Boolean typeFlag) {
        try {
            // Writes go through a CartPreferences built from MainActivity.instance; this local
            // shadows the cartDb field.
            CartPreferences cartDb = new CartPreferences(MainActivity.instance);
            ArrayList<CatalogNode> loadNodes = new ArrayList<CatalogNode>();
            for (int k = 0; k < definedProductCode.size(); k++) {
                loadNodes = productOrderStore.getItemsByName(definedProductName.get(k), definedProductCode.get(k));
                if (loadNodes.size() > 0) {
                    for (int i = 0; i < loadNodes.size(); i++) {
                        for (int j = 0; j < arrayList.size(); j++) {
                            if (arrayList.get(j).getLabel().equalsIgnoreCase(loadNodes.get(i).getLabel()) &&
                                    arrayList.get(j).getSuffix().equalsIgnoreCase(loadNodes.get(i).getAlias())) {
                                JSONArray jsonArray = new JSONArray();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("product_qty", loadNodes.get(i).getScale());
                                jsonObject.put("product_ShortName", loadNodes.get(i).getLabel());
                                jsonObject.put("product_code", loadNodes.get(i).getAlias());
                                Log.d("OrderProductDefined", "" + loadNodes.get(i).getHint());
                                jsonObject.put("defined", "");
                                // A missing rating or margin is stored as the string "0", unlike
                                // the empty rate that syncOrderToCart stores.
                                if (loadNodes.get(i).getRating() == null) {
                                    jsonObject.put("product_rate", "0");
                                } else {
                                    jsonObject.put("product_rate", loadNodes.get(i).getRating());
                                }
                                if (loadNodes.get(i).getMargin() == null) {
                                    jsonObject.put("product_amount", "0");
                                } else {
                                    jsonObject.put("product_amount", String.valueOf(loadNodes.get(i).getMargin()));
                                }
                                // Without typeFlag the height takes the rating; a null rating
                                // leaves the height unchanged.
                                if (!typeFlag) {
                                    if (loadNodes.get(i).getRating() != null) {
                                        arrayList.get(j).setHeight(loadNodes.get(i).getRating().floatValue());
                                    }
                                }
                                // The offset accumulates: offset 2 and quantity 3 give 5, so a
                                // repeated call with the same pair counts the quantity again. The
                                // quantity passes through its string form before Float.parseFloat.
                                arrayList.get(j).setOffset(arrayList.get(j).getOffset() + Float.parseFloat(String.valueOf(loadNodes.get(i).getScale())));
                                jsonObject.put("total_weight", arrayList.get(j).getRating() * loadNodes.get(i).getScale());
                                jsonObject.put("total_volume", arrayList.get(j).getScale() * loadNodes.get(i).getScale());
                                jsonObject.put("unit_of_measurement", loadNodes.get(i).getName());
                                jsonArray.put(jsonObject);
                                String arrayStr = jsonArray.toString();
                                Log.d("cartItem", "" + arrayStr);
                                cartDb.savePurchaseCartItem(arrayStr);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Like addDefinedProductsToCart but for one purchase order, matching on exact case-sensitive
     * label and code, saving under the "purchase_cart_item" key and recording the node's hint as
     * "defined". Quantities are not added to the list items.
     */
    public ArrayList<AccountProfile> addGroupedProductsToCart(ArrayList<AccountProfile> arrayList, String type, Integer orderId, Boolean typeFlag) {
        try {
            CartPreferences cartDb = new CartPreferences(MainActivity.instance);
            ArrayList<CatalogNode> loadNodes = new ArrayList<CatalogNode>();
            // Lines come from localStore's purchase-order query for type and orderId; an empty
            // result saves nothing and returns the list as given.
            loadNodes = localStore.getPurchaseOrderItems(type, orderId);
            if (loadNodes.size() > 0) {
                for (int i = 0; i < loadNodes.size(); i++) {
                    for (int j = 0; j < arrayList.size(); j++) {
                        if (arrayList.get(j).getLabel().equals(loadNodes.get(i).getLabel()) && arrayList.get(j).getSuffix().equals(loadNodes.get(i).getAlias())) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("product_qty", loadNodes.get(i).getScale());
                            jsonObject.put("product_ShortName", loadNodes.get(i).getLabel());
                            jsonObject.put("product_code", loadNodes.get(i).getAlias());
                            Log.d("OrderProductDefined", "" + loadNodes.get(i).getHint());
                            jsonObject.put("defined", loadNodes.get(i).getHint());
                            if (loadNodes.get(i).getRating() == null) {
                                jsonObject.put("product_rate", "0");
                            } else {
                                jsonObject.put("product_rate", loadNodes.get(i).getRating());
                            }
                            if (loadNodes.get(i).getMargin() == null) {
                                jsonObject.put("product_amount", "0");
                            } else {
                                jsonObject.put("product_amount", String.valueOf(loadNodes.get(i).getMargin()));
                            }
                            if (!typeFlag) {
                                if (loadNodes.get(i).getRating() != null) {
                                    arrayList.get(j).setHeight(loadNodes.get(i).getRating().floatValue());
                                }
                            }
                            jsonObject.put("total_weight", arrayList.get(j).getRating() * loadNodes.get(i).getScale());
                            jsonObject.put("total_volume", arrayList.get(j).getScale() * loadNodes.get(i).getScale());
                            jsonObject.put("unit_of_measurement", loadNodes.get(i).getName());
                            jsonArray.put(jsonObject);
                            String arrayStr = jsonArray.toString();
                            Log.d("cartItem", "" + arrayStr);
                            cartDb.saveCartItem(arrayStr, "purchase_cart_item");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught, so a null label or code on either side throws to the
            // caller.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Purchase-cart counterpart of applyStoredCartDetails, reading getPurchaseCartItems. Cart
     * entries form the outer loop and aBoolean is reset for every entry and product pair, so a
     * product matched by several entries ends with the values of the last one. At the last entry
     * aBoolean only tells whether that entry matched, which is why isInCart supplies the
     * whole-cart absence check.
     */
    public ArrayList<AccountProfile> applyStoredCartValues(ArrayList<AccountProfile> arrayList, String productName, String code) {
        try {
            JSONArray jsonArray = cartDb.getPurchaseCartItems();
            if (jsonArray.length() > 0) {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        for (int j = 0; j < arrayList.size(); j++) {
                            if (settings.getFlagLowerS()) {
                                try {
                                    Boolean aBoolean = false;
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (arrayList.get(j).getLabel().equalsIgnoreCase(jsonObject.getString("product_ShortName")) &&
                                            arrayList.get(j).getSuffix().equalsIgnoreCase(jsonObject.getString("product_code"))) {
                                        aBoolean = true;
                                        if (!jsonObject.getString("product_qty").equals("")) {
                                            arrayList.get(j).setOffset(Float.parseFloat(jsonObject.getString("product_qty")));
                                        }
                                        arrayList.get(j).setTitle(jsonObject.getString("unit_of_measurement"));
                                        if (jsonObject.getString("product_rate").equals("")) {
                                            arrayList.get(j).setMargin(0.0f);
                                        } else {
                                            arrayList.get(j).setMargin(Float.parseFloat(jsonObject.getString("product_rate")));
                                        }
                                    }
                                    // A product equal to productName and code that appears nowhere
                                    // in the cart takes its fee as margin, or 0 when the last cart
                                    // entry's rate is empty; the rate check reads that last entry.
                                    if (!aBoolean && i == jsonArray.length() - 1 && arrayList.get(j).getLabel().equalsIgnoreCase(productName)
                                            && arrayList.get(j).getSuffix().equalsIgnoreCase(code)
                                            && !isInCart(jsonArray, arrayList.get(j))) {
                                        if (!productName.equals("")) {
                                            if (!code.equals("")) {
                                                if (jsonObject.getString("product_rate").equals("")) {
                                                    arrayList.get(j).setMargin(0.0f);
                                                } else {
                                                    arrayList.get(j).setMargin(arrayList.get(j).getFee());
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                // With an empty purchase cart only the named product is updated, and getFlagLowerS
                // is not consulted.
                if (arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (!productName.equals("") && !code.equals("") && arrayList.get(i).getLabel().equalsIgnoreCase(productName) && arrayList.get(i).getSuffix().equalsIgnoreCase(code)) {
                            if (arrayList.get(i).getMargin().equals("")) {
                                arrayList.get(i).setMargin(0.0f);
                            } else {
                                arrayList.get(i).setMargin(arrayList.get(i).getFee());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A NumberFormatException from a stored quantity or rate ends the whole method here,
            // since the per-entry catch handles only JSONException.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Scans the entries in order for one whose product_ShortName and product_code equal the
     * product's label and code, ignoring case, and stops at the first hit. An unreadable entry
     * throws JSONException to the caller instead of being skipped.
     */
    private boolean isInCart(JSONArray jsonArray, AccountProfile accountProfile) throws JSONException {
        for (int k = 0; k < jsonArray.length(); k++) {
            JSONObject entry = jsonArray.getJSONObject(k);
            if (accountProfile.getLabel().equalsIgnoreCase(entry.getString("product_ShortName")) &&
                    accountProfile.getSuffix().equalsIgnoreCase(entry.getString("product_code"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies quantity and rate from the first matching getCartItems entry into offset and margin,
     * empty values becoming 0. Unlike applyStoredRates, products absent from the cart, and every
     * product when the cart is empty, keep their values. A non-numeric value ends the pass at that
     * product.
     */
    public ArrayList<AccountProfile> applyStoredCartRates(ArrayList<AccountProfile> arrayList) {
        try {
            JSONArray jsonArray = cartDb.getCartItems();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    String productName = arrayList.get(i).getLabel();
                    String productCode = arrayList.get(i).getSuffix();
                    Boolean aBoolean = false;
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        String orderName = jsonObject.getString("product_ShortName");
                        String orderCode = jsonObject.getString("product_code");
                        if (productName.equalsIgnoreCase(orderName) && orderCode.equalsIgnoreCase(productCode)) {
                            if (!jsonObject.getString("product_qty").equals("")) {
                                arrayList.get(i).setOffset(Float.parseFloat(jsonObject.getString("product_qty")));
                            } else {
                                arrayList.get(i).setOffset(0f);
                            }
                            if (!jsonObject.getString("product_rate").equals("")) {
                                arrayList.get(i).setMargin(Float.parseFloat(jsonObject.getString("product_rate")));
                            } else {
                                arrayList.get(i).setMargin(0f);
                            }
                            aBoolean = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Builds a display list grouped by product name. It first collects the distinct trimmed names
     * in order of first appearance, then loads each name's products from localStore and appends
     * them as a group. With typeFlag each group gets a premium header row and the invoice list
     * stays empty. Without it, rows carry commission and tier data and one InvoiceItem is added
     * per row, so both lists of the pair have the same size and order.
     */
    public Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> groupCartItemsByName(ArrayList<AccountProfile> arraylist, Boolean typeFlag) {
        ArrayList<AccountProfile> salesReportArrayList = new ArrayList<>();
        ArrayList<String> productNameReportArrayList = new ArrayList<>();
        ArrayList<InvoiceItem> invoiceItemArrayList = new ArrayList<>();
        ArrayList<AccountProfile> locationSaleArrayList;

        // Nothing in this method catches exceptions, so a null name or a failing lookup reaches
        // the caller.
        for (int i = 0; i < arraylist.size(); i++) {
            String productName = arraylist.get(i).getName().trim();
            if (i == 0) {
                productNameReportArrayList.add(arraylist.get(i).getName().trim());
            } else if (!productName.equals(arraylist.get(i - 1).getName().trim())) {
                if (!containsIgnoreCase(arraylist.get(i).getName().trim(), productNameReportArrayList)) {
                    productNameReportArrayList.add(arraylist.get(i).getName().trim());
                }
            }
        }
        for (int i = 0; i < productNameReportArrayList.size(); i++) {
            String productName = productNameReportArrayList.get(i).trim();
            Boolean aBoolean = true;
            // The setting only selects the boolean passed to getProductsByCategory; both branches
            // otherwise do the same work. A null flag throws.
            if (settings.getFlagC().equals(true)) {
                locationSaleArrayList = localStore.getProductsByCategory(productName, true);
                if (typeFlag) {
                    appendWithSeparator(salesReportArrayList, locationSaleArrayList);
                } else {
                    appendGroupedItems(salesReportArrayList, locationSaleArrayList, invoiceItemArrayList);
                }
            } else {
                locationSaleArrayList = localStore.getProductsByCategory(productName, false);
                if (typeFlag) {
                    appendWithSeparator(salesReportArrayList, locationSaleArrayList);
                } else {
                    appendGroupedItems(salesReportArrayList, locationSaleArrayList, invoiceItemArrayList);
                }
            }
        }
        return new Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>>(salesReportArrayList, invoiceItemArrayList);
    }

    /**
     * Returns true at the first entry that, lower-cased and trimmed, equals name lower-cased; name
     * itself is not trimmed, so both callers pass it trimmed. An empty list gives false.
     */
    private Boolean containsIgnoreCase(String name, ArrayList<String> productNameReportArrayList) {
        Boolean aBoolean = false;
        for (int j = 0; j < productNameReportArrayList.size(); j++) {
            if (productNameReportArrayList.get(j).toLowerCase().trim().equals(name.toLowerCase())) {
                aBoolean = true;
                break;
            }
        }
        return aBoolean;
    }

    /**
     * Appends one product group without a header row. Each product first gets its invoice line;
     * fee is then copied from margin and price from weight, and its tier list is loaded by code.
     * When commissions exist and getFlagP is on, stored commission details may replace its weight,
     * count and code. Only the group's first row keeps its name; the others get an empty name, so
     * the group title shows once.
     */
    private void appendGroupedItems(ArrayList<AccountProfile> arrayList, ArrayList<AccountProfile> locationSaleArrayList, ArrayList<InvoiceItem> invoiceItemArrayList) {
        AccountProfile locationSale;
        // The commission count is read once per group, not once per product.
        int count = localStore.getCommissionCount();
        for (int j = 0; j < locationSaleArrayList.size(); j++) {

            addInvoiceLine(locationSaleArrayList.get(j), invoiceItemArrayList);
            AccountProfile locationSale1 = new AccountProfile();
            locationSale = locationSaleArrayList.get(j);
            // Fee and price are copied before applyStoredDetails runs, so price keeps the weight
            // the product had before any commission overwrite.
            locationSale.setFee(locationSale.getMargin());
            locationSale.setPrice(locationSale.getWeight());
            ArrayList<ItemRecord> colList = new ArrayList<>();
            colList = catalogDao.getTierList(locationSaleArrayList.get(j).getSuffix());
            locationSale.setTierList(colList);
            if (count > 0 && (settings.getFlagP())) {
                locationSale = locationSaleArrayList.get(j);
                applyStoredDetails(locationSale);
            }
            if (j == 0) {
                locationSale.setMargin(locationSale.getMargin());
                arrayList.add(locationSale);
            } else {
                locationSale.setMargin(locationSale.getMargin());
                locationSale.setName("");
                arrayList.add(locationSale);
            }
        }
    }

    /**
     * Looks up only products with a non-empty code. When commissions exist for the label and code,
     * the first record supplies weight, count and code, and any further records are ignored. The
     * same object is returned, changed in place.
     */
    private AccountProfile applyStoredDetails(AccountProfile locationSale) {
        if (locationSale.getSuffix() != null && !locationSale.getSuffix().equals("")) {
            ArrayList<ScoreRecord> colList = new ArrayList<>();
            colList = localStore.getCommissionsForProduct(locationSale.getLabel(), locationSale.getSuffix());
            if (colList.size() > 0) {
                locationSale.setWeight(colList.get(0).getWeight());
                locationSale.validateCount(colList.get(0).getCount());
                locationSale.setCode(colList.get(0).getLabel());
            }
        }
        return locationSale;
    }

    /**
     * Adds one InvoiceItem per product with the code as note, the label as product name, the
     * inventory quantity as total and the low-stock quantity as discount. The inventory quantity
     * is also stored on the product as its amount. Both lookups take the code first, then the
     * label.
     */
    private void addInvoiceLine(AccountProfile accountProfile, ArrayList<InvoiceItem> invoiceItemArrayList) {
        InvoiceItem invoiceItem = new InvoiceItem();
        invoiceItem.setNote(accountProfile.getSuffix());
        invoiceItem.setProductName(accountProfile.getLabel());

        Double qty = localStore.getInventoryQuantity(accountProfile.getSuffix(), accountProfile.getLabel());
        Double amount = localStore.getLowStockQty(accountProfile.getSuffix(), accountProfile.getLabel());
        invoiceItem.setDiscount(amount);
        invoiceItem.setTotal(qty);
        accountProfile.setAmount(qty);

        invoiceItemArrayList.add(invoiceItem);

    }

    /**
     * Groups ItemDetail rows the same way groupCartItemsByName groups products: distinct
     * descriptions in order of first appearance, then each description's entries from the source
     * chosen by type, each group behind an enabled header row. Here the quick comparison with the
     * previous row also ignores case.
     */
    public ArrayList<ItemDetail> groupDetailItems(ArrayList<ItemDetail> itemArrayList, String type) {
        ArrayList<ItemDetail> costList = new ArrayList<>();
        ArrayList<String> descriptionArrayList = new ArrayList<>();
        for (int i = 0; i < itemArrayList.size(); i++) {
            String name = itemArrayList.get(i).getDescription().trim().toLowerCase();
            if (i == 0) {
                descriptionArrayList.add(itemArrayList.get(i).getDescription().trim());
            } else if (!name.equals(itemArrayList.get(i - 1).getDescription().trim().toLowerCase())) {
                if (!containsIgnoreCase(itemArrayList.get(i).getDescription().trim().toLowerCase(), descriptionArrayList)) {
                    descriptionArrayList.add(itemArrayList.get(i).getDescription().trim());
                }
            }
        }
        ArrayList<ItemDetail> itemDetailList = new ArrayList<>();
        for (int i = 0; i < descriptionArrayList.size(); i++) {
            String description = descriptionArrayList.get(i).trim();
            // The source list is fetched again for every distinct description.
            itemDetailList = findAttributesByType(description, type);
            appendAttributeItems(costList, itemDetailList);
        }
        return costList;
    }

    /**
     * Chooses the source by type: "customerAttribute" reads customer entries and
     * "productAttribute" reads the category list. Any other value leaves the source empty, so no
     * rows come back, and a null type throws. Entries whose trimmed description equals the given
     * one, ignoring case, are returned as the same objects.
     */
    private ArrayList<ItemDetail> findAttributesByType(String description, String type) {
        ArrayList<ItemDetail> customerEntryList = new ArrayList<>();
        switch (type) {
            case "customerAttribute":
                customerEntryList = itemAttributeStore.getCustomerEntries();
                break;
            case "productAttribute":
                customerEntryList = catalogDao.getCategoryList();
                break;
        }
        ArrayList<ItemDetail> itemDetailArrayList = new ArrayList<>();
        for (int i = 0; i < customerEntryList.size(); i++) {
            if (customerEntryList.get(i).getDescription().trim().toLowerCase().equals(description.trim().toLowerCase())) {
                ItemDetail itemDetail = new ItemDetail();
                itemDetailArrayList.add(customerEntryList.get(i));
            }
        }
        return itemDetailArrayList;
    }

    /**
     * Same layout as appendWithSeparator, for ItemDetail: a new header item, enabled and carrying
     * the first entry's description, then every entry with enabled set to false. An empty group
     * appends nothing.
     */
    private void appendAttributeItems(ArrayList<ItemDetail> costList, ArrayList<ItemDetail> itemDetailList) {
        ItemDetail itemDetail;
        Boolean aBoolean = false;
        for (int i = 0; i < itemDetailList.size(); i++) {
            if (i == 0) {
                itemDetail = itemDetailList.get(i);
                ItemDetail itemDetail1 = new ItemDetail();
                itemDetail1.setEnabled(true);
                itemDetail1.setDescription(itemDetail.getDescription());
                costList.add(itemDetail1);
                itemDetail.setEnabled(aBoolean);
                costList.add(itemDetail);
            } else {
                itemDetail = itemDetailList.get(i);
                itemDetail.setEnabled(aBoolean);
                costList.add(itemDetail);
            }
        }
    }

    /** The sales-cart quantities and rates (see applyStoredCartDetails) applied to the list. */
    public ArrayList<AccountProfile> syncWithCart(ArrayList<AccountProfile> arrayList, String productName, String code) {
        return applyStoredCartDetails(arrayList, productName, code);
    }

    /** The sales-cart quantities and margins (see fillFromStoredCart) applied to the list. */
    public ArrayList<AccountProfile> syncWithCart(ArrayList<AccountProfile> arrayList) {
        return fillFromStoredCart(arrayList);
    }

    /** The purchase-cart values (see applyStoredCartValues) applied to the list. */
    public ArrayList<AccountProfile> standardizeItemsWithFilter(ArrayList<AccountProfile> arrayList, String productName, String code) {
        return applyStoredCartValues(arrayList, productName, code);
    }
}
