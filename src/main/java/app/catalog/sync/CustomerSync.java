/*
 * Imports customers from a paged remote reply and stores them locally as Product records.
 * fetchCustomers configures a CustomerSyncManager with this object, the page index, a running
 * offset and the range name, then calls pushCustomers. handleResponse takes a MediaRecord whose
 * position is a status compared against 200 and 201, whose label is the body and whose count is
 * the total. On success it parses the body into the shared customers array, builds Products with
 * buildCustomers, saves them, and calls fetchCustomers for the next page while the total exceeds
 * the offset from nextOffset.
 */
package app.catalog.sync;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.catalog.model.MediaRecord;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;

import app.customer.sync.CustomerSyncManager;

import app.model.failed.FailedEntry;

import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerListFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSync {
    /**
     * Holds the array from the latest parseCustomers call. handleResponse uses its length for the
     * empty check and the page offset, so it counts every entry, not only entries with role
     * "customer".
     */
    private JSONArray customers;
    /**
     * Overwritten with each customer's id inside buildCustomers' loop, so after a page it holds
     * the id of the last entry with role "customer".
     */
    private String customerId;
    private CustomerSyncManager customerRequest;
    private ProgressDialog progressDialog;
    /**
     * A new container is made on every fetchCustomers call and handed to the manager; the previous
     * one is replaced without being touched here.
     */
    private CompositeSubscription requestQueue;

    /**
     * Returns the body's "message" field, or null when the body is null, isn't a JSON object or
     * has no such field; parse errors are printed, not thrown.
     */
    private String extractMessage(String rawResponse) {
        String message = null;
        if (rawResponse != null) {
            try {
                Log.d("Response", "" + rawResponse);
                JSONObject response = new JSONObject(rawResponse);
                Log.d("productsArray", "" + customers);
                if (response.has("message")) {
                    message = response.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    private String trimTrailingComma(String input) {
        // Removes one trailing comma only: "Main St,," becomes "Main St,", and "" is returned as
        // is instead of reaching charAt(-1).
        if (!input.equals("") && input.charAt(input.length() - 1) == ',') {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }

    public void handleResponse(MediaRecord mediaRecord, int startIndex, int endIndex, String rangeName) {
        // A null status does nothing at all: no toast, no parsing and no further page.
        if (mediaRecord.getPosition() != null) {
            // The status is compared as text; any value other than "200" or "201" counts as an
            // error, and the body's message is shown.
            if (!mediaRecord.getPosition().toString().equals("201") && !mediaRecord.getPosition().toString().equals("200")) {
                String errorMsg = extractMessage(mediaRecord.getLabel().toString());
                Toast.makeText(MainActivity.instance, errorMsg, Toast.LENGTH_SHORT).show();
            } else {
                Log.d("response", "" + mediaRecord.getLabel());
                customerRequest = new CustomerSyncManager(MainActivity.instance);
                parseCustomers(mediaRecord.getLabel());
                // Records the page index in a static field of CustomerListFragment before the page
                // is parsed.
                CustomerListFragment.webAction = startIndex;
                ArrayList<Product> productList = new ArrayList<>();
                buildCustomers(null, null, productList);
                String customerType = "customer";
                // An empty page shows "no customer" and stops paging; a page whose entries all
                // lack role "customer" still counts as non-empty here.
                if (customers.length() > 0) {
                    if (rangeName.equals(customerType)) {
                        // Saving comes before the next-page check, so every non-empty page shows
                        // its own toast and opens the list screen again.
                        saveCustomers(productList, rangeName);
                        // Example: the first call with endIndex 0 and a 10-entry page gives 10.
                        // With count 25, the next request uses startIndex+1 and endIndex 10, then
                        // 20, and paging stops once the offset reaches 25 or more.
                        int fetchedTake = nextOffset(endIndex, customers);
                        if (mediaRecord.getCount().intValue() > fetchedTake) {
                            startIndex = startIndex + 1;
                            fetchCustomers(startIndex, fetchedTake, rangeName);
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.no_customer_available), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void fetchCustomers(int startIndex, int endIndex, String rangeName) {
        // Each call builds a fresh subscription container and manager, so settings from a previous
        // page never carry over.
        requestQueue = new CompositeSubscription();
        customerRequest = new CustomerSyncManager(requestQueue, MainActivity.instance);
        customerRequest.setSheetsHelper(this);
        customerRequest.setImportType("customer");
        customerRequest.setStartIndex(startIndex);
        customerRequest.setEndIndex(endIndex);
        customerRequest.setRangeName(rangeName);
        customerRequest.pushCustomers();
    }

    /**
     * endIndex is the number of entries already fetched; both branches give endIndex plus the page
     * length, so 0 and 10 entries give 10.
     */
    private int nextOffset(int endIndex, JSONArray productsArray) {
        if (endIndex == 0) {
            return productsArray.length();
        }
        return endIndex + productsArray.length();
    }

    private void parseCustomers(String success) {
        // Resetting first means a null or malformed body leaves an empty array instead of the
        // previous page's data, and handleResponse then reports no customers.
        customers = new JSONArray();
        if (success != null) {
            try {
                Log.d("ResponseProduct", "" + success);
                customers = new JSONArray(success);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCustomers(ArrayList<Product> productList, String rangeName) {
        CustomerSyncManager customerSyncManager = new CustomerSyncManager(MainActivity.instance);
        ArrayList<FailedEntry> failedEntries = new ArrayList<>();
        // failedEntries starts empty and is read only after filterCustomers returns; any entry in
        // it makes the page report failure and skips opening the list screen.
        customerSyncManager.filterCustomers(productList, failedEntries, Boolean.valueOf(false));
        CustomerListFragment.sortApplied = false; // a sorted list's snapshot lacks the imported customers
        if (failedEntries.size() > 0) {
            hideProgress();
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        hideProgress();
        // The only caller, handleResponse, already requires rangeName "customer", so this branch
        // runs on every successful save.
        if (rangeName.equals("customer")) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.customer_added), Toast.LENGTH_SHORT).show();
            new AppUtils(MainActivity.instance).openScreen("Customers List", (Bundle) null);
        }
    }

    private void hideProgress() {
        // Dialog work is posted to the UI thread, because Android views may only be used there.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(MainActivity.instance);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Maps each entry with role "customer" to a Product appended to productList. address and
     * address1 start as the caller's nulls and keep the last billing and shipping objects seen
     * across iterations.
     */
    private void buildCustomers(JSONObject address, JSONObject address1, ArrayList<Product> productList) {
        String address_1 = "";
        String meta_locality = "";
        String address_shipping = "";
        String city_shipping = "";
        String postcode = "";
        String public_prints = "";
        String shippingState = "";
        // Any exception inside one entry is logged, and only that entry is skipped. Examples are a
        // JSONException from a missing meta_data or a NumberFormatException from a non-numeric id.
        for (int i = 0; i < customers.length(); i++) {
            try {
                Product product = new Product();
                ProductInfo productInfo = new ProductInfo();
                JSONObject jsonObject = customers.getJSONObject(i);
                String role = getJsonString("role", jsonObject);
                Log.d("customerRole", "" + role);
                // Entries with any other role add nothing to productList.
                if (role.equals("customer")) {
                    customerId = getJsonString("id", jsonObject);
                    String first_name = getJsonString("first_name", jsonObject);
                    String last_name = getJsonString("last_name", jsonObject);
                    getJsonString("orders_count", jsonObject);
                    String proLaborCost = getJsonString("username", jsonObject);
                    getJsonString("date_created", jsonObject);
                    String mrp = getJsonString("email", jsonObject);
                    AppUtils appUtils = new AppUtils(MainActivity.instance);
                    String nuQuantity = appUtils.getCurrentDate();
                    // getString throws when meta_data is absent, dropping the customer through the
                    // catch. Empty text resets address_1 and meta_locality so the previous
                    // customer's values don't leak.
                    if (jsonObject.getString("meta_data") != null && !jsonObject.getString("meta_data").equals("")) {
                        String meta_data = jsonObject.getString("meta_data");
                        JSONArray jsonArray_meta_data = new JSONArray(meta_data);
                        address_1 = "";
                        meta_locality = "";
                        // Each entry overwrites address_1, so only the last meta entry's match
                        // survives; a later non-matching entry resets it to "". meta_locality keeps
                        // the value from a matching entry.
                        for (int q = 0; q < jsonArray_meta_data.length(); q++) {
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_billing_first_name");
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_billing_last_name");
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_billing_phone");
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_billing_company");
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_billing_email");
                            address_1 = trimTrailingComma(getMetaValue(jsonArray_meta_data.getJSONObject(q), "_billing_address_1"));
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_billing_postcode");
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_billing_state");
                            trimTrailingComma(getMetaValue(jsonArray_meta_data.getJSONObject(q), "_shipping_address_1"));
                            trimTrailingComma(getMetaValue(jsonArray_meta_data.getJSONObject(q), "_shipping_city"));
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_shipping_postcode");
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_shipping_first_name");
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "_shipping_state");
                            String localityValue = getMetaValue(jsonArray_meta_data.getJSONObject(q), "customer_locality");
                            // Only a non-empty customer_locality replaces meta_locality, so later
                            // entries with other keys keep the earlier match.
                            if (!localityValue.equals("")) {
                                meta_locality = localityValue;
                            }
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "gstno");
                            getMetaValue(jsonArray_meta_data.getJSONObject(q), "shipping_phone");
                        }
                    } else {
                        address_1 = "";
                        meta_locality = "";
                    }
                    String customerGroupId = "";
                    boolean checkCustomersArray = jsonObject.has("customer_group");
                    // Only the last group's group_id is kept. A customer without customer_group
                    // leaves customerGroupId "" and layoutMode unset.
                    if (checkCustomersArray && jsonObject.getString("customer_group") != null && !jsonObject.getString("customer_group").equals("")) {
                        String jsonArray_customers_group = jsonObject.getString("customer_group");
                        JSONArray jsonArrayCustomersGroup = new JSONArray(jsonArray_customers_group);
                        for (int j = 0; j < jsonArrayCustomersGroup.length(); j++) {
                            customerGroupId = jsonArrayCustomersGroup.getJSONObject(j).getString("group_id");
                            jsonArrayCustomersGroup.getJSONObject(j).getString("group_name");
                        }
                    }
                    Log.d("metaLocality", "" + meta_locality);
                    // When a customer has no billing/shipping object, the previous one is reused
                    if (jsonObject.has("billing")) {
                        address = jsonObject.getJSONObject("billing");
                    }
                    // Address lines are joined without a separator before trimming: "12 Main St,"
                    // + "" gives "12 Main St", while "12 Main St," + "Apt 4" gives "12 Main St,Apt
                    // 4".
                    String billing_address_1 = trimTrailingComma(getJsonString("address_1", address) + getJsonString("address_2", address));
                    String billing_city = trimTrailingComma(getJsonString("city", address));
                    if (billing_city != null && !billing_city.equals("")) {
                        product.setCity(billing_city);
                    } else {
                        product.setCity("");
                    }
                    if (meta_locality != null && !meta_locality.equals("")) {
                        product.setLocality(meta_locality);
                    } else {
                        product.setLocality("");
                    }
                    String billing_state = getJsonString("state", address);
                    String billing_stringCode = getJsonString("postcode", address);
                    String billing_country = getJsonString("country", address);
                    // Country "IN" becomes the localized India name on both the billing and
                    // shipping sides before the comparison below, so matching codes still compare
                    // equal.
                    if (billing_country.equals("IN")) {
                        billing_country = MainActivity.instance.getString(R.string.india);
                    }
                    getJsonString("company", address);
                    getJsonString("email", address);
                    String billing_phone = getJsonString("phone", address);
                    // The billing phone goes into the discount field only when it is non-empty;
                    // otherwise the Product keeps its own default.
                    if (billing_phone != null && !billing_phone.equals("")) {
                        product.setDiscount(billing_phone);
                    }
                    ArrayList<ProductInfo> attributes2 = new ArrayList<>();
                    if (jsonObject.has("shipping")) {
                        address1 = jsonObject.getJSONObject("shipping");
                    }
                    address_shipping = trimTrailingComma(getJsonString("address_1", address1) + getJsonString("address_2", address1));
                    city_shipping = trimTrailingComma(getJsonString("city", address1));
                    shippingState = getJsonString("state", address1);
                    postcode = getJsonString("postcode", address1);
                    public_prints = getJsonString("country", address1);
                    getJsonString("company", address1);
                    if (public_prints.equals("IN")) {
                        public_prints = MainActivity.instance.getString(R.string.india);
                    }
                    // Product fields carry customer data: brand holds the id, name the username,
                    // unit the full name and color the email.
                    product.setBrand(customerId);
                    product.setName(proLaborCost);
                    product.setUnit(first_name + " " + last_name);
                    product.setColor(mrp);
                    if (customerGroupId != null && !customerGroupId.equals("")) {
                        product.setLayoutMode(Integer.parseInt(customerGroupId));
                    }
                    product.setNote(MainActivity.instance.getString(R.string.customer_group_item3));
                    product.setRankIfNull(1);
                    // Integer.valueOf throws on an empty or non-numeric id, which drops this
                    // customer through the catch below.
                    product.setRank(Integer.valueOf(customerId));
                    // The tag holds the import date from AppUtils, not any date from the reply.
                    product.setTag(nuQuantity);
                    address_1.equals("");

                    // A single address is stored when billing and shipping match
                    if (billing_city.equals(city_shipping) && billing_address_1.equals(address_shipping) && billing_stringCode.equals(postcode) && billing_country.equals(public_prints) && billing_state.equals(shippingState)) {
                        ProductInfo productInfo3 = new ProductInfo();
                        productInfo3.setName(customerId);
                        productInfo3.setCategory(billing_city);
                        productInfo3.setBrand(billing_address_1);
                        productInfo3.setThumbUrl(billing_stringCode);
                        productInfo3.setPrice(billing_country);
                        productInfo3.setImageUrl(billing_state);
                        productInfo3.setUnit("billingShippingSame");
                        productInfo3.setQuantity(1);
                        attributes2.add(productInfo3);
                    } else {
                        productInfo.setName(customerId);
                        productInfo.setCategory(billing_city);
                        productInfo.setBrand(billing_address_1);
                        productInfo.setThumbUrl(billing_stringCode);
                        productInfo.setPrice(billing_country);
                        productInfo.setImageUrl(billing_state);
                        productInfo.setUnit("billing");
                        productInfo.setQuantity(1);
                        attributes2.add(productInfo);
                        ProductInfo productInfo2 = new ProductInfo();
                        productInfo2.setName(customerId);
                        productInfo2.setCategory(city_shipping);
                        productInfo2.setBrand(address_shipping);
                        productInfo2.setThumbUrl(postcode);
                        productInfo2.setPrice(public_prints);
                        productInfo2.setImageUrl(shippingState);
                        productInfo2.setUnit("shipping");
                        productInfo2.setQuantity(1);
                        attributes2.add(productInfo2);
                    }
                    product.setAttributes(attributes2);
                    productList.add(product);
                }
            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }
    }

    /**
     * Matches by substring, not equality: an entry whose "key" contains the requested text returns
     * its "value". No match, or a missing "key" or "value", gives "".
     */
    private String getMetaValue(JSONObject meta_data, String key) {
        String valueOfMeta = "";
        try {
            if (meta_data.getString("key").contains(key)) {
                valueOfMeta = meta_data.getString("value");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueOfMeta;
    }

    /**
     * Returns "" for a missing key, a blank value or the literal text "null", so callers compare
     * with equals without null checks. A null jsonData throws NullPointerException, which isn't
     * caught here.
     */
    private String getJsonString(String key, JSONObject jsonData) {
        String valueOfKey = "";
        try {
            if (jsonData.has(key)) {
                String temp = jsonData.getString(key);
                if (temp != null && !temp.trim().equals("") && !temp.equals("null")) {
                    valueOfKey = temp;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueOfKey;
    }
}
