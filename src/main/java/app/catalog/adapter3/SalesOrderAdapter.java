/*
 * Binds a list of AccountProfile products to RecyclerView rows for entering a sales order, where
 * each row has a rate field, a quantity field with plus and minus buttons, an amount and a stock
 * figure. productList holds every product and adapterProductList holds the rows currently shown
 * after filterProducts. The String arrays etProductRate and etProductQty keep each shown row's
 * rate and quantity text by position, and onBindViewHolder reads them back. When either field
 * changes, the row's text watcher recomputes quantity times rate, writes the row as a one-element
 * JSON array through CartPreferences.saveCartItem, calls persistCart to re-apply stored cart
 * values to productList, and refreshes SalesOrderFragment's order summary. updateCartItem makes
 * the same kind of cart write from outside for a given product code, and the constructor loads the
 * firm settings before initRate because most rate logic branches on them.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderFragment;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.cart.storage.CartPreferences;
import app.catalog.model3.CatalogNode;
import app.catalog.model.Product;
import app.data.DataGateway;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderAdapter extends RecyclerView.Adapter<SalesOrderAdapter.SalesOrderViewHolder> implements View.OnClickListener {

    private static final String TAG = "SOIA";
    /**
     * Used only by QtyTextWatcher when the cart is empty. Each such edit cancels the previous
     * timer and schedules a new one-second refresh of the order summary, so only the last edit in
     * a quick burst triggers the refresh.
     */
    private Timer _timer;
    private TimerTask _timertask;
    /**
     * Rate text for each shown row, indexed like adapterProductList. An empty string or null means
     * no rate, and onBindViewHolder skips filling the field in that case. It is sized once in the
     * constructor, and formatRate rewrites its entries after a filter.
     */
    private String[] etProductRate;
    /**
     * Quantity text for each shown row, indexed like adapterProductList. The value "0" means no
     * quantity, and onBindViewHolder shows it as a hint rather than as text. formatQty reallocates
     * this array to the size of the filtered list.
     */
    private String[] etProductQty;
    /**
     * Full product list and the source for every search. persistCart replaces this reference with
     * a new ArrayList each time it runs, so keep no other reference to the old list.
     */
    public ArrayList<AccountProfile> productList;
    /**
     * Rows actually displayed. It starts as a copy of productList holding the same AccountProfile
     * objects, so at construction a setMargin call on a row is also seen through productList.
     */
    public ArrayList<AccountProfile> adapterProductList;
    /**
     * Text that is stripped from the rate field with removeSubstring before parsing, and a field
     * equal to it counts as having no rate. When the constructor argument is null or empty, the
     * settings' currency symbol is used instead.
     */
    private String defaultRate;
    /**
     * Fallback customer group for rate lookup, used in updateQuantity only when
     * customerSearchSpinner is null.
     */
    private String customerGroupName;
    /**
     * Public and set by the caller. When non-null, its selected Product supplies the group name
     * (getNote) and the id passed to findRateForGroup on every quantity change.
     */
    public CustomerSearchableSpinner customerSearchSpinner;
    private ItemClickListener listener;
    private Context context;
    private DataGateway pref;
    private SheetSyncManager myDB;
    private CartPreferences cartPreferences;
    private AppUtils appUtils;
    private CartSyncManager cartRates;
    /**
     * True when the adapter was built for a new order. In that case initQty starts every quantity
     * at "0", and initRate either formats or clears the rates depending on getFlagLowerS.
     */
    private Boolean isFreshOrder;
    /**
     * The value "stock_not_deduct" selects the stock display branch in updateQuantity. A null
     * value takes the same branch as "stock_not_deduct".
     */
    private String orderType;
    private OrderSheetManager databaseHandler;
    /**
     * Firm settings. getFlagLowerS chooses between the two rate paths in initRate, formatRate and
     * persistCart, and getCategoryVisible gates the category header in onBindViewHolder.
     */
    private ConfigRecord settings = null;

    /**
     * Order matters here: the lists and helpers are built first, then the settings are loaded,
     * then defaultRate is chosen. Both arrays are then sized to the product count, and only then
     * are initQty and initRate run, because both write into those arrays by row index.
     */
    public SalesOrderAdapter(Context context, ArrayList<AccountProfile> inventoryProducts, Boolean isFreshOrder, String defaultRate, String orderType, ItemClickListener clickListener) {
        this.context = context;
        listener = clickListener;
        productList = inventoryProducts;
        adapterProductList = new ArrayList<>();
        adapterProductList.addAll(productList);
        cartRates = new CartSyncManager(context);
        this.isFreshOrder = isFreshOrder;
        this.orderType = orderType;
        appUtils = new AppUtils(context);
        new CatalogDatabaseHelper(context);
        pref = new DataGateway(context);
        cartPreferences = new CartPreferences(context);
        myDB = new SheetSyncManager(context);
        databaseHandler = new OrderSheetManager(context);

        // The ConfigRecord made here is replaced at once by the loaded firm settings. Later code
        // relies on getFlagLowerS and getCategoryVisible from what loadCurrentFirmSettings returns.
        settings = new ConfigRecord();
        settings = appUtils.loadCurrentFirmSettings();
        // For example, a defaultRate of "" or null falls back to
        // pref.getSettings().getCurrencySymbol().
        if (defaultRate != null && !defaultRate.equals(""))
            this.defaultRate = defaultRate;
        else
            this.defaultRate = pref.getSettings().getCurrencySymbol();

        // Both arrays get exactly one slot per product, so row i of adapterProductList matches
        // slot i until a filter changes the list.
        etProductRate = new String[adapterProductList.size()];
        etProductQty = new String[adapterProductList.size()];
        initQty();
        initRate();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, so RecyclerView then asks for no rows.
        if (adapterProductList != null) {
            return adapterProductList.size();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The holder comes from the view's tag, which setViewTags sets in onBindViewHolder before
        // bindClickListeners attaches this listener. The tag is therefore present for the plus,
        // minus and edit buttons.
        final int id = v.getId();
        SalesOrderViewHolder holder = (SalesOrderViewHolder) v.getTag();
        int pos = holder.getPosition();

        switch (id) {
            case R.id.sales_plus:
                incrementQty(holder, pos);
                break;
            case R.id.sales_minus:
                // Strips thousands commas, parses the value and lowers it by one. For example,
                // "1,200" becomes 1200 and then "1199". Setting the text fires QtyTextWatcher,
                // which updates the cart and stock, and a parse failure is caught and leaves the
                // field unchanged.
                String qtyText;
                try {
                    if (!holder.etProductQty.getText().toString().equals("")) {
                        if (holder.etProductQty.getText().toString().contains(","))
                            qtyText = holder.etProductQty.getText().toString().replace(",", "");
                        else
                            qtyText = holder.etProductQty.getText().toString();

                        Log.d("verifyQty", "" + qtyText);
                        Double qty = Double.parseDouble(qtyText);

                        // Only quantities of 1 or more are lowered, so the field never goes below
                        // zero; for example, 0.5 is left as it is.
                        if ((qty > 0) && (qty >= 1.0)) {
                            qty = (qty - 1);
                            try {
                                // US symbols keep "." as the decimal point. The default pattern
                                // may group thousands with commas, and the next line removes them;
                                // for example, 1234.0 prints as "1,234" and becomes "1234".
                                DecimalFormat df = new DecimalFormat();
                                df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                                df.setDecimalSeparatorAlwaysShown(false);
                                if (String.valueOf(df.format(qty)).contains(",")) {
                                    holder.etProductQty.setText(String.valueOf(df.format(qty)).replace(",", ""));
                                } else
                                    holder.etProductQty.setText(String.valueOf(df.format(qty)));
                            } catch (Exception e) {
                                try {
                                    Log.d("Exception", "" + e);
                                    holder.etProductQty.setText(String.valueOf(qty));
                                } catch (Exception e2) {
                                    Log.d("Exception", "" + e2);
                                }
                            }
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                break;
        }
    }

    /**
     * Fills etProductQty from each row's getOffset, or with "0" when there is none or the order is
     * new. For example, an offset of 3.0 gives "3" and an offset of 2.5 gives "2.5".
     */
    public void initQty() {
        for (int i = 0; i < etProductQty.length; i++) {
            if (isFreshOrder)
                etProductQty[i] = "0";
            else {
                if (adapterProductList.get(i).getOffset() != 0.0) {
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    String qtyText = String.valueOf(df.format(adapterProductList.get(i).getOffset()));
                    if (qtyText.contains(","))
                        etProductQty[i] = qtyText.replace(",", "");
                    else
                        etProductQty[i] = qtyText;
                } else {
                    etProductQty[i] = "0";
                }
            }
        }
    }

    /**
     * Sets the quantity and rate of the row whose getSuffix equals productCode. It then saves that
     * row to the cart as JSON and rebinds every row. A row whose quantity text is "999999" only
     * shows the qty_toast message and its quantity is not changed. Non-numeric productQty or
     * productRate values throw and are caught, so nothing is saved for that row.
     */
    public void updateCartItem(String productCode, String productQty, String productRate) {
        for (int i = 0; i < adapterProductList.size(); i++) {
            AccountProfile scheme = adapterProductList.get(i);
            if (scheme
                    .getSuffix().equals(productCode)) {
                Log.d("aa_getShortName", "" + scheme.getLabel());
                try {
                    Double qty = 0.0;
                    if (etProductQty[i].equals("999999")) {
                        Toast.makeText(context, context.getString(R.string.qty_toast),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // A quantity of "0" is stored as "0.0", and any other value is stored
                            // as given.
                            if (Double.valueOf(productQty) == 0.0)
                                etProductQty[i] = "" + 0.0;
                            else
                                etProductQty[i] = "" + productQty;
                            String pQty;
                            // etProductQty[i] was just assigned from productQty, so this branch is
                            // taken only when productQty itself is "". For example, a productQty
                            // of "2" gives pQty "2", qty 2.0 and the stored text "2".
                            if (etProductQty[i].equals("")) {
                                pQty = productQty;
                                qty = Double.valueOf(productQty);
                            } else {
                                if (!productQty.equals("1.0")) {
                                    if (String.valueOf(etProductQty[i]).contains(","))
                                        pQty = String.valueOf(etProductQty[i]).replace(",", "");
                                    else
                                        pQty = String.valueOf(etProductQty[i]);
                                } else
                                    pQty = productQty;

                                qty = Double.valueOf(pQty);
                            }
                            try {
                                DecimalFormat df = new DecimalFormat();
                                df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                                df.setDecimalSeparatorAlwaysShown(false);
                                if (String.valueOf(df.format(qty)).contains(",")) {
                                    etProductQty[i] = String.valueOf(df.format(qty)).replace(",", "");
                                } else
                                    etProductQty[i] = String.valueOf(df.format(qty));
                            } catch (Exception e) {
                                Log.d("aa_Exception", "" + e.getMessage());
                                etProductQty[i] = String.valueOf(pQty);
                            }

                            // A null, empty or "0" rate sets the margin to 0, and etProductRate[i]
                            // then becomes "" so the bound field shows no rate. For example,
                            // "12.5" gives margin 12.5 and the text "12.5".
                            if (productRate != null && !productRate.equals("") && !productRate.equals("0"))
                                scheme.setMargin(Float.valueOf(productRate));
                            else
                                scheme.setMargin(Float.valueOf(0.0f));
                            etProductRate[i] = scheme.getMargin() != 0.0f ? String.valueOf(scheme.getMargin()) : "";

                            CartPreferences cp = new CartPreferences(context);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("product_qty", etProductQty[i]);
                            obj.put("product_ShortName", scheme.getLabel());
                            obj.put("product_code", scheme.getSuffix());
                            // The rate is stored as the margin text after removeSubstring with
                            // defaultRate, mirroring what the watchers store from the rate field.
                            obj.put("product_rate", appUtils.removeSubstring(scheme.getMargin().toString(), defaultRate));
                            obj.put("unit_of_measurement", scheme.getTitle());
                            // Amount is the row's quantity times the rate just set, e.g. "3" *
                            // 12.5 = 37.5. If the quantity does not parse, the catch below skips
                            // saving this item.
                            Float amount = Float.valueOf(etProductQty[i]) * scheme.getMargin();
                            if (amount.equals("") || scheme.getMargin().equals("") || scheme.getMargin().equals(defaultRate)) {
                                obj.put("product_amount", "0");
                            } else
                                obj.put("product_amount", amount);
                            // Weight and volume scale with the parsed quantity. For example,
                            // getRating 0.5 and qty 4 give total_weight 2.0.
                            obj.put("total_weight", Double.valueOf(scheme.getRating() * qty));
                            obj.put("total_volume", Double.valueOf(scheme.getScale() * qty));

                            String a = String.valueOf(amount);
                            Log.d("aa_Amount", "" + a);
                            // Commission is getWeight2 per unit when getCode is "fixed", so 2.0 ×
                            // 3 = 6.0. Otherwise it is getWeight2 percent of the amount, so 37.5 ×
                            // 10 / 100 = 3.75. It stays 0 when getCode is null.
                            Double commAmt = 0.0;
                            Float commission;
                            String commType;
                            commission = scheme.getWeight2();
                            commType = scheme.getCode();
                            if (commType != null && commType.equalsIgnoreCase("fixed")) {
                                Log.d("aa_FixedCommValue", "" + Double.valueOf(commission));
                                Log.d("aa_FixedCommQTY", "" + Double.valueOf(etProductQty[i]));
                                commAmt = Double.valueOf(commission) * Double.valueOf(etProductQty[i]);
                            } else if (a != null && a != "" && commission != null && commType != null) {
                                commAmt = Double.parseDouble(a) * commission / 100;
                            }
                            Log.d("aa_Test_addPro_commAmt", "" + commAmt);
                            obj.put("product_comm", commAmt);
                            arr.put(obj);
                            String cartItem = arr.toString();
                            Log.d("aa_cartItem_ProductCode", "" + cartItem);
                            // The cart receives a one-element JSON array under the "cart_item"
                            // key, the same shape that both text watchers save.
                            cp.saveCartItem(cartItem, "cart_item");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This second match ignores case and sets the margin again. It also runs when the
            // exact match above did not, such as when only the letter case of the code differs.
            if (productCode.equalsIgnoreCase(adapterProductList.get(i)
                    .getSuffix())) {
                if (productRate != null && !productRate.equals("") && !productRate.equals("0"))
                    adapterProductList.get(i).setMargin(Float.valueOf(productRate));
                else
                    adapterProductList.get(i).setMargin(Float.valueOf(0.0f));
            }
        }
        // Rebinds every row from the arrays. Setting the field text there fires the watchers,
        // which save the rows with quantities to the cart again.
        notifyDataSetChanged();
    }

    @Override
    public SalesOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // infalte the item Layout
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_inventory_order_products, viewGroup, false);
        // Each holder gets its own pair of watchers. onBindViewHolder rebinds them to the row
        // position every time the holder is bound.
        return new SalesOrderViewHolder(v, new RateTextWatcher(), new QtyTextWatcher(), listener); // view holder for this view
    }

    /**
     * Searches productList on AppUtils.FILTER_THREAD and swaps the results into adapterProductList
     * on the UI thread. The Thread object is only used as a Runnable passed to the executor.
     * Before searching, persistCart("", "") re-applies stored cart values so that the new rows
     * carry current quantities and rates.
     */
    public void filterProducts(final String query) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                persistCart("", "");
                final ArrayList<AccountProfile> found = new ArrayList<>();

                // An empty or null query shows every product.
                if (TextUtils.isEmpty(query)) {
                    found.addAll(productList);
                } else {
                    for (AccountProfile scheme : productList) {
                        // Rows whose label is null, the literal "null" or "" are never matched.
                        if (scheme.getLabel() == null || scheme.getLabel().equals("null"))
                            continue;

                        if (!scheme.getLabel().equals("")) {
                            String name = "";
                            // Rows with a product code match on name, code, margin text, getName,
                            // or getWeight text where there is one. Rows without a code match on
                            // the label only. All checks ignore case on the query side.
                            if (scheme.getSuffix() != null && !scheme.getSuffix().equals("null") && !scheme.getSuffix().equals("")) {
                                String productName = scheme.getLabel().trim().toLowerCase();
                                String productCode = scheme.getSuffix().trim().toLowerCase();

                                // Matching lowercases the query and the label and code, so the
                                // query "AB" matches the label "Cabin". The margin and getWeight
                                // texts are not lowercased, so for example a margin of 12.5
                                // matches the query "2.5".
                                if (productName.contains(query.toLowerCase()) || productCode.contains(query.toLowerCase()))
                                    found.add(scheme);
                                else if (scheme.getMargin().toString().contains(query.toLowerCase()))
                                    found.add(scheme);
                                else if (scheme.getName().trim().toLowerCase().contains(query.toLowerCase()))
                                    found.add(scheme);
                                else if (scheme.getWeight() != null && scheme.getWeight().toString().contains(query.toLowerCase()))
                                    found.add(scheme);
                            } else {
                                name = scheme.getLabel().trim().toLowerCase();
                                if (name.contains(query.toLowerCase()))
                                    found.add(scheme);
                            }
                        }
                    }
                }

                // adapterProductList and both arrays are read by RecyclerView on the UI thread, so
                // they are replaced only inside this runOnUiThread block through
                // MainActivity.instance.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapterProductList.clear();
                        adapterProductList.addAll(found);
                        // Both arrays are rebuilt for the new positions before
                        // notifyDataSetChanged, because binding reads them by the new index.
                        formatRate();
                        formatQty();
                        // The "no product" text appears only when products exist but none match,
                        // so an empty catalog does not show it.
                        if (productList.size() > 0 && adapterProductList.size() == 0) {
                            SalesOrderFragment.noProductText.setVisibility(View.VISIBLE);
                        } else {
                            SalesOrderFragment.noProductText.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });
        AppUtils.FILTER_THREAD.execute(t);
    }

    /**
     * Rebuilds rate text after a filter. In either settings branch a nonzero margin becomes its
     * text, so 12.5 becomes "12.5", and a zero margin becomes "".
     */
    private void formatRate() {
        if (settings.getFlagLowerS()) {
            for (int i = 0; i < adapterProductList.size(); i++) {
                if (adapterProductList.get(i).getMargin() != 0.0) {
                    etProductRate[i] = String.valueOf(adapterProductList.get(i).getMargin());
                } else {
                    etProductRate[i] = "";
                }
            }
        } else {
            for (int i = 0; i < adapterProductList.size(); i++) {
                if (adapterProductList.get(i).getMargin() != 0.0f) {
                    etProductRate[i] = String.valueOf(adapterProductList.get(i).getMargin());
                } else {
                    etProductRate[i] = "";
                }
            }
        }
    }

    /**
     * Reallocates the quantity array to the filtered size. Each row gets its formatted getOffset
     * or "0", for example 5.0 becomes "5".
     */
    private void formatQty() {
        etProductQty = new String[adapterProductList.size()];
        for (int i = 0; i < etProductQty.length; i++) {
            if (adapterProductList.get(i).getOffset() != 0.0) {
                DecimalFormat df = new DecimalFormat();
                df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                df.setDecimalSeparatorAlwaysShown(false);
                String qtyText = String.valueOf(df.format(adapterProductList.get(i).getOffset()));
                if (qtyText.contains(","))
                    etProductQty[i] = qtyText.replace(",", "");
                else
                    etProductQty[i] = qtyText;
            } else
                etProductQty[i] = "0";
        }
    }

    /**
     * With getFlagLowerS on, only nonzero margins are written: new orders get formatPrice text and
     * existing orders get the raw margin text, while zero margins stay null. With it off, a new
     * order or an empty cart clears every rate and sets the margin to 0 in both lists at the same
     * index. This relies on the two lists being in the same order, which is true at construction.
     */
    public void initRate() {
        if (settings.getFlagLowerS()) {
            for (int i = 0; i < adapterProductList.size(); i++) {
                if (adapterProductList.get(i).getMargin() != 0.0) {
                    String price = appUtils.formatPrice(String.valueOf(adapterProductList.get(i).getMargin()));
                    if (isFreshOrder)
                        etProductRate[i] = price;
                    else
                        etProductRate[i] = String.valueOf(adapterProductList.get(i).getMargin());
                }
            }
        } else {
            for (int i = 0; i < adapterProductList.size(); i++) {
                if (isFreshOrder) {
                    etProductRate[i] = "";
                    adapterProductList.get(i).setMargin(0.0f);
                    productList.get(i).setMargin(0.0f);
                } else if (cartPreferences.getCartCount() == 0) {
                    etProductRate[i] = "";
                    adapterProductList.get(i).setMargin(0.0f);
                    productList.get(i).setMargin(0.0f);
                } else {
                    if (adapterProductList.get(i).getMargin() != 0.0f) {
                        etProductRate[i] = String.valueOf(adapterProductList.get(i).getMargin());
                    } else {
                        etProductRate[i] = "";
                        adapterProductList.get(i).setMargin(0.0f);
                        productList.get(i).setMargin(0.0f);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final SalesOrderViewHolder holder, int position) {
        // The holder is kept out of the recycled pool, so its watchers stay tied to this row
        // instead of firing for another position.
        holder.setIsRecyclable(false);

        // The category header shows only when the setting is on, the row's getPremium is true and
        // getName is non-empty.
        if (settings.getCategoryVisible()) {
            if (adapterProductList.get(position).getPremium() && !adapterProductList.get(position).getName().equals("")) {
                holder.categoryCard.setVisibility(View.VISIBLE);
                holder.categoryName.setText(adapterProductList.get(position).getName());
            } else {
                holder.categoryCard.setVisibility(View.GONE);
                holder.categoryName.setVisibility(View.GONE);
            }
        } else {
            holder.categoryCard.setVisibility(View.GONE);
            holder.categoryName.setVisibility(View.GONE);
        }

        holder.tvProductName.setText(adapterProductList.get(position).getLabel());

        // Stock is getAmount formatted without grouping commas, so 1500.0 shows as "1500". A null
        // or zero value shows "0".
        if (adapterProductList.get(position).getAmount() != null && adapterProductList.get(position).getAmount() != 0.0) {
            Double amt = adapterProductList.get(position).getAmount();
            DecimalFormat df = new DecimalFormat();
            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            df.setDecimalSeparatorAlwaysShown(false);
            String stock = String.valueOf(df.format(amt));
            if (stock.contains(",")) {
                stock = stock.replace(",", "");
            }
            holder.tvProductStock.setText(stock);
        } else {
            holder.tvProductStock.setText("0");
        }

        setViewTags(holder);
        bindClickListeners(holder);

        // The rate watcher is bound before the rate text is set, so the setText below writes into
        // this row's etProductRate slot and cart entry.
        holder.productRateWatcher.bind(position, holder);

        if (etProductRate != null && etProductRate.length > 0) {
            Log.d(TAG, "aa_Value " + etProductRate[position]);
            // When getWeight is nonzero, stored text equal to getFee is replaced by getWeight,
            // while other text is shown as stored. For example, weight 10.0, fee 8.0 and a stored
            // "8.0" show formatPrice("10.0"), and a stored "9.0" shows formatPrice("9.0"). When
            // getWeight is zero or null, the stored text is shown.
            if (etProductRate[position] != null && !etProductRate[position].equals("")) {
                Float rate = adapterProductList.get(position).getWeight();
                Float nrv = adapterProductList.get(position).getFee();
                String est = etProductRate[position];
                if (rate != null && !rate.equals("") && rate.floatValue() != 0.0) {
                    Log.d("test", "" + !est.equals(String.valueOf(rate)));
                    if (!est.equals(String.valueOf(rate))) {
                        if (est.equals(String.valueOf(nrv)))
                            holder.etProductRate.setText(appUtils.formatPrice(String.valueOf(rate)));
                        else
                            holder.etProductRate.setText(appUtils.formatPrice(est));
                    } else
                        holder.etProductRate.setText(appUtils.formatPrice(String.valueOf(rate)));
                } else {
                    if (etProductRate[position] != null && !etProductRate[position].equals("")) {
                        holder.etProductRate.setText(appUtils.formatPrice(etProductRate[position]));
                    }
                }
            }
        }
        // The quantity watcher is bound before the quantity text is set, so setting it runs
        // updateQuantity for this row.
        holder.productQtyWatcher.bind(position, holder);

        try {
            if (etProductQty != null && etProductQty.length > 0) {
                // A zero quantity is shown as a hint only and keeps the main quantity layout
                // visible. Setting the hint does not fire the watcher, whereas setText in the else
                // branch does.
                if (etProductQty[position].equals("0")) {
                    holder.mainQtyLayout.setVisibility(View.VISIBLE);
                    holder.editlayout.setVisibility(View.GONE);
                    holder.etProductQty.setHint(etProductQty[position]);
                } else {
                    holder.etProductQty.setText(etProductQty[position]);
                }
            } else {
                holder.etProductQty.setHint("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter itself handles these clicks, and onClick picks the action from the view id.
     */
    private void bindClickListeners(SalesOrderViewHolder holder) {
        holder.etMinusQty.setOnClickListener(this);
        holder.etPlusQty.setOnClickListener(this);
        holder.etEdit.setOnClickListener(this);
    }

    /**
     * Adds one to the quantity field, so "" becomes "1" and "1,009" becomes "1010". Setting the
     * text fires QtyTextWatcher. A field reading exactly "999999" is not raised and shows the
     * qty_toast message instead.
     */
    private void incrementQty(SalesOrderViewHolder holder, int pos) {
        try {
            Double qty = 0.0;
            try {
                if (!holder.etProductQty.getText().toString().equals("999999")) {
                    if (holder.etProductQty.getText().toString().equals(""))
                        qty = qty + 1;
                    else {
                        String qtyText;
                        if (holder.etProductQty.getText().toString().contains(","))
                            qtyText = holder.etProductQty.getText().toString().replace(",", "");
                        else
                            qtyText = holder.etProductQty.getText().toString();
                        qty = Double.valueOf(qtyText) + 1;
                    }
                    try {
                        DecimalFormat df = new DecimalFormat();
                        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        df.setDecimalSeparatorAlwaysShown(false);
                        if (String.valueOf(df.format(qty)).contains(",")) {
                            holder.etProductQty.setText(String.valueOf(df.format(qty)).replace(",", ""));
                        } else
                            holder.etProductQty.setText(String.valueOf(df.format(qty)));
                    } catch (Exception e) {
                        Log.d("Exception", "" + e.getMessage());
                        holder.etProductQty.setText(String.valueOf(qty));
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.qty_toast),
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the margin on every shown row whose trimmed label equals productName, using 0 when the
     * rate text is empty. Non-numeric text throws to the caller's catch.
     */
    private void setProductRate(String productName, String productRate) {
        for (int i = 0; i < adapterProductList.size(); i++) {
            if (adapterProductList.get(i).getLabel().trim().equals(productName)) {
                if (!productRate.equals(""))
                    adapterProductList.get(i).setMargin(Float.valueOf(productRate));
                else
                    adapterProductList.get(i).setMargin(0.0f);
            }
        }
    }

    /**
     * onClick reads this tag back to find the row's views and position.
     */
    private void setViewTags(SalesOrderViewHolder holder) {
        holder.etMinusQty.setTag(holder);
        holder.etPlusQty.setTag(holder);
        holder.etEdit.setTag(holder);
    }

    /**
     * Recomputes the row amount on each quantity change and, once the text settles, updates the
     * cart, stock display and row colours. pos and holder are set by bind each time the holder is
     * bound.
     */
    private class QtyTextWatcher implements TextWatcher {
        private int pos;
        private SalesOrderViewHolder holder;

        public void bind(int position, SalesOrderViewHolder holders) {
            pos = position;
            holder = holders;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            try {
                if (holder.etProductRate.getText().toString().equals("")
                        || holder.etProductQty.getText().toString().equals("")
                        || holder.etProductQty.getText().toString().equals(".")
                        || holder.etProductRate.getText().toString().equals(defaultRate)) {
                    holder.tvAmount.setHint("Amount");
                } else {
                    Double qty = 0.0;
                    qty = Double.parseDouble(holder.etProductQty.getText().toString());
                    Double rate = 0.0;
                    if (holder.etProductRate.getText().toString().equals("")) {
                        holder.tvAmount.setText("0");
                    } else {
                        rate = Double.parseDouble(appUtils.removeSubstring(holder.etProductRate.getText().toString(), defaultRate));
                    }

                    Double amount = qty * rate;

                    String a = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
                    holder.tvAmount.setText(a);
                }
            } catch (Exception e) {
                Log.d("NumberFormat", "" + e.getMessage());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateQuantity(s);
        }

        /**
         * A nonzero quantity reprices the row, saves it to the cart and shows the reduced stock.
         * An empty or zero quantity restores the stock and, if the cart has items, marks this
         * product as zero, removes it and resets its rate. The order summary is refreshed in both
         * cases.
         */
        private void updateQuantity(Editable s) {
            try {
                etProductQty[pos] = s.toString();
                String pQty = holder.etProductQty.getText().toString();
                Double qty = 0.0;
                // "" and "." count as zero. Any other non-numeric text throws here, and the whole
                // update is skipped by the outer catch.
                if (!pQty.equals("") && !pQty.equals(".")) {
                    qty = Double.valueOf(pQty);
                }

                if (!pQty.equals("") && qty != 0.0) {
                    String customerGroupName = "";
                    Integer customerId = null;
                    if (customerSearchSpinner != null) {
                        // The spinner's selected item must be a Product. Its getNote gives the
                        // customer group and its getId gives the customer id for the rate lookup.
                        Product spinnerUserReal = (Product) customerSearchSpinner.getItemAtPosition(customerSearchSpinner.getSelectedItemPosition());
                        customerGroupName = spinnerUserReal.getNote();
                        customerId = spinnerUserReal.getId();
                        if (customerId != null) {
                            customerId = spinnerUserReal.getId();
                        }
                    } else {
                        customerGroupName = SalesOrderAdapter.this.customerGroupName;
                    }

                    Log.d("customerGroupName", "spinner: " + customerGroupName);
                    String productCode = adapterProductList.get(pos).getSuffix();
                    String nrv = String.valueOf(adapterProductList.get(pos).getFee());
                    Float rate = adapterProductList.get(pos).getWeight();
                    // With a customer group, the price comes from findRateForGroup for this quantity.
                    // Without one, a rate equal to the product's fee is just reformatted.
                    if (customerGroupName != null && !(customerGroupName.equals(""))) {
                        // The lookup receives the quantity text, code, fee text, customer id and
                        // getWeight. A null result leaves the rate field unchanged, and a new rate
                        // fires RateTextWatcher, which saves the row as well.
                        String newRate = myDB.findRateForGroup(customerGroupName, pQty, productCode, nrv, customerId, rate);
                        if (newRate != null)
                            holder.etProductRate.setText(appUtils.formatPrice(newRate));
                    } else if (holder.etProductRate.getText().toString().equals(adapterProductList.get(pos).getFee().toString())) {
                        String rateStr = String.valueOf(adapterProductList.get(pos).getFee());
                        holder.etProductRate.setText(appUtils.formatPrice(rateStr));
                    }

                    CartPreferences cp = new CartPreferences(context);
                    JSONArray arr = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("product_qty", pQty);
                    obj.put("product_ShortName", adapterProductList.get(pos).getLabel());
                    obj.put("product_code", adapterProductList.get(pos).getSuffix());
                    obj.put("product_rate", appUtils.removeSubstring(holder.etProductRate.getText().toString(), defaultRate));
                    obj.put("unit_of_measurement", adapterProductList.get(pos).getTitle());
                    // The amount is saved as "0" when no amount is shown, or when the rate is
                    // empty or equals defaultRate.
                    if (holder.tvAmount.getText().toString().equals("") || holder.etProductRate.getText().toString().equals("") || holder.etProductRate.getText().toString().equals(defaultRate)) {
                        obj.put("product_amount", "0");
                    } else
                        obj.put("product_amount", holder.tvAmount.getText().toString());
                    String a = holder.tvAmount.getText().toString();
                    Double commAmt = 0.0;
                    Float commission;
                    String commType;

                    commission = adapterProductList.get(pos).getWeight2();
                    commType = adapterProductList.get(pos).getCode();
                    // Commission uses the same rules as updateCartItem, but the percentage is
                    // taken from the displayed amount text. For example, "37.50" with commission
                    // 10 gives 3.75.
                    if (!a.equals("Amount")) {
                        if (commType != null && commType.equalsIgnoreCase("fixed")) {
                            commAmt = Double.valueOf(commission) * Double.valueOf(pQty);
                        } else if (a != null && !a.equals("") && commission != null && commType != null) {
                            commAmt = Double.parseDouble(a) * commission / 100;
                        }
                    }
                    obj.put("product_comm", commAmt);

                    if (!pQty.equals("")) {
                        obj.put("total_weight", Double.valueOf(adapterProductList.get(pos).getRating() * Double.parseDouble(pQty)));
                        obj.put("total_volume", Double.valueOf(adapterProductList.get(pos).getScale() * Double.parseDouble(holder.etProductQty.getText().toString())));

                        arr.put(obj);
                        String cartItem = arr.toString();

                        cp.saveCartItem(cartItem, "cart_item");
                        // Called with this row's label and code, which persistCart passes on when
                        // getFlagLowerS is on.
                        persistCart(adapterProductList.get(pos).getLabel(), adapterProductList.get(pos).getSuffix());

                        // In this branch the stock stays at getAmount when getRate equals the
                        // quantity, and otherwise shows getAmount minus the quantity. For example,
                        // stock 20 and qty 3 show "17", unless getRate is 3.0, in which case "20"
                        // is shown.
                        if (orderType != null && !orderType.equals("stock_not_deduct")) {
                            Double val = 0.0;
                            Double qtyVal = 0.0;
                            qtyVal = Double.parseDouble(pQty);
                            if (adapterProductList.get(pos).getRate().equals(qtyVal)) {
                                val = adapterProductList.get(pos).getAmount();
                            } else {
                                val = adapterProductList.get(pos).getAmount() - qtyVal;
                            }
                            DecimalFormat df = new DecimalFormat();
                            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                            df.setDecimalSeparatorAlwaysShown(false);
                            String stock = String.valueOf(df.format(val));
                            if (stock.contains(",")) {
                                stock = stock.replace(",", "");
                            }
                            holder.tvProductStock.setText(stock);
                        } else {
                            // With "stock_not_deduct" or a null orderType, the quantity is always
                            // subtracted, so 20 and 3 show "17".
                            Double val = 0.0;
                            Double qtyVal = 0.0;
                            qtyVal = Double.parseDouble(pQty);
                            val = adapterProductList.get(pos).getAmount() - qtyVal;

                            DecimalFormat df = new DecimalFormat();
                            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                            df.setDecimalSeparatorAlwaysShown(false);
                            String stock = String.valueOf(df.format(val));
                            if (stock.contains(",")) {
                                stock = stock.replace(",", "");
                            }
                            holder.tvProductStock.setText(stock);
                        }

                    } else {
                        DecimalFormat df = new DecimalFormat();
                        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        df.setDecimalSeparatorAlwaysShown(false);
                        String stock = String.valueOf(df.format(adapterProductList.get(pos).getAmount()));
                        if (stock.contains(",")) {
                            stock = stock.replace(",", "");
                        }
                        holder.tvProductStock.setText(stock);
                    }

                } else {
                    // With no quantity, the stock shown returns to getAmount.
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    String stock = String.valueOf(df.format(adapterProductList.get(pos).getAmount()));
                    if (stock.contains(",")) {
                        stock = stock.replace(",", "");
                    }
                    holder.tvProductStock.setText(stock);
                    CartPreferences cp = new CartPreferences(context);
                    String productName = adapterProductList.get(pos).getLabel();
                    String productCode = adapterProductList.get(pos).getSuffix();

                    // Each stored item from getAllItems whose getAlias matches the code, ignoring
                    // case, is written through saveCartItemZero with its getScale as the quantity.
                    // Then the cart entry is removed by product name.
                    if (cp.getCartCount() > 0) {
                        ArrayList<CatalogNode> list = databaseHandler.getAllItems();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getAlias().equalsIgnoreCase(adapterProductList.get(pos).getSuffix())) {
                                JSONArray arr2 = new JSONArray();
                                JSONObject cartItem = new JSONObject();
                                try {
                                    cartItem.put("product_qty", list.get(i).getScale());
                                    cartItem.put("product_ShortName", adapterProductList.get(pos).getLabel());
                                    cartItem.put("product_code", adapterProductList.get(pos).getSuffix());
                                    arr2.put(cartItem);
                                    cp.saveCartItemZero(arr2.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        cp.removeCartItem(productName, "cart_item");

                        persistCart(productName, productCode);

                        // The rate falls back to getWeight, or to getFee when getWeight is null or
                        // zero. For example, a null weight and fee 8.0 give "8.0". Setting it
                        // fires RateTextWatcher, which only stores the rate on the product because
                        // the quantity is zero.
                        if (adapterProductList.get(pos).getWeight() == null || adapterProductList.get(pos).getWeight() == 0.0) {
                            etProductRate[pos] = String.valueOf(adapterProductList.get(pos).getFee());
                        } else
                            etProductRate[pos] = String.valueOf(adapterProductList.get(pos).getWeight());

                        holder.etProductRate.setText(etProductRate[pos]);
                        adapterProductList.get(pos).setOffset(0.0f);
                    }
                    holder.secondView.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.etProductQty.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                }

                // Zero or empty quantities get a white background and the rounded border. Any
                // other quantity gets the highlighted background.
                if (pQty.equals("0") || pQty.equals("") || qty == 0.0) {
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setDecimalSeparatorAlwaysShown(false);
                    String stock = String.valueOf(df.format(adapterProductList.get(pos).getAmount()));
                    if (stock.contains(",")) {
                        stock = stock.replace(",", "");
                    }
                    holder.tvProductStock.setText(stock);

                    holder.secondView.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.etProductQty.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                } else {
                    holder.secondView.setBackgroundColor(context.getResources().getColor(R.color.background_color));
                    holder.etProductQty.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));
                }

                // With an empty cart, the summary refresh is delayed by one second on the timer;
                // otherwise it runs at once.
                if (cartPreferences.getCartCount() == 0) {
                    if (_timer != null)
                        _timer.cancel();
                    _timer = new Timer();
                    createRefreshTask();
                    _timer.schedule(_timertask, 1000);
                } else
                    SalesOrderFragment.updateOrderSummary();
            } catch (Exception e) {
                Log.d("Exception", "" + e);
            }
        }
    }

    /**
     * Builds a new TimerTask on every call, because a TimerTask can be scheduled only once. The
     * task hops back to the UI thread through MainActivity.instance before touching the summary.
     */
    private void createRefreshTask() {
        _timertask = new TimerTask() {
            @Override
            public void run() {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SalesOrderFragment.updateOrderSummary();
                    }
                });
            }
        };
    }

    /**
     * Mirrors QtyTextWatcher for the rate field. It recomputes the amount on each change and,
     * afterwards, either stores the rate on the product or saves the full row to the cart.
     */
    private class RateTextWatcher implements TextWatcher {
        private int pos;
        private SalesOrderViewHolder holder;

        public void bind(int position, SalesOrderViewHolder holders) {
            pos = position;
            holder = holders;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // The same amount rule as the quantity watcher applies, so for example qty 2 and
                // rate 7.25 show "14.50".
                if (holder.etProductRate.getText().toString().equals("")
                        || holder.etProductQty.getText().toString().equals("")
                        || holder.etProductQty.getText().toString().equals(".")
                        || holder.etProductRate.getText().toString().equals(defaultRate)) {
                    holder.tvAmount.setHint("Amount");
                } else {
                    Double qty = 0.0;
                    qty = Double.parseDouble(holder.etProductQty.getText().toString());
                    Double rate = 0.0;
                    if (holder.etProductRate.getText().toString().equals("")) {
                        holder.tvAmount.setText("0");
                    } else {
                        rate = Double.parseDouble(appUtils.removeSubstring(holder.etProductRate.getText().toString(), defaultRate));
                    }

                    Log.d("aa_etProdRate", "onTextChanged= " + rate);
                    Double amount = qty * rate;

                    String a = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
                    holder.tvAmount.setText(a);
                }

                Log.d("aa_tvAmount", "onTextChanged= " + holder.tvAmount);
            } catch (Exception e) {
                Log.d("aa_Exception", "" + e.getMessage());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String qty = holder.etProductQty.getText().toString();
                String cRate = defaultRate;

                // The typed rate is recorded for this row so that a later bind shows it again.
                etProductRate[pos] = s.toString();

                // With no quantity, nothing is written to the cart, but the margin still changes,
                // so a later quantity entry starts from this rate.
                if (qty.equals("") || qty.equals("0") || qty.equals(".")) {
                    // no quantity yet: only keep the entered rate on the product
                    setProductRate(holder.tvProductName.getText().toString(), appUtils.removeSubstring(holder.etProductRate.getText().toString(), defaultRate));
                } else {
                    // if there is qty in qty field add this to cart
                    CartPreferences cp = new CartPreferences(context);
                    JSONArray arr = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("product_qty", String.valueOf(holder.etProductQty.getText().toString()));
                    obj.put("product_ShortName", adapterProductList.get(pos).getLabel());
                    obj.put("product_code", adapterProductList.get(pos).getSuffix());
                    obj.put("product_rate", appUtils.removeSubstring(holder.etProductRate.getText().toString(), defaultRate));
                    obj.put("unit_of_measurement", adapterProductList.get(pos).getTitle());

                    if (holder.tvAmount.getText().toString().equals("") || holder.etProductRate.getText().toString().equals("") || holder.etProductRate.getText().toString().equals(defaultRate)) {
                        obj.put("product_amount", "0");
                    } else
                        obj.put("product_amount", holder.tvAmount.getText().toString());

                    if (!holder.etProductQty.getText().toString().equals("")) {

                        obj.put("total_weight", Double.valueOf(adapterProductList.get(pos).getRating() * Double.parseDouble(holder.etProductQty.getText().toString())));
                        obj.put("total_volume", Double.valueOf(adapterProductList.get(pos).getScale() * Double.parseDouble(holder.etProductQty.getText().toString())));
                        obj.put("unit_of_measurement", adapterProductList.get(pos).getTitle());

                        String a = holder.tvAmount.getText().toString();
                        Double commAmt = 0.0;
                        Float commission;
                        String commType;

                        commission = adapterProductList.get(pos).getWeight2();
                        commType = adapterProductList.get(pos).getCode();
                        if (!a.equals("Amount")) {
                            if (commType != null && commType.equalsIgnoreCase("fixed")) {
                                // A fixed commission multiplies getWeight2 by the quantity text
                                // read at the start of this method.
                                commAmt = Double.valueOf(commission) * Double.valueOf(qty);
                            } else if (a != null && !a.equals("") && commission != null && commType != null) {
                                commAmt = Double.parseDouble(a) * commission / 100;
                            }
                        }

                        obj.put("product_comm", commAmt);

                        arr.put(obj);
                        String cartItem = arr.toString();
                        Log.d("cartItem", "" + cartItem);

                        cp.saveCartItem(cartItem, "cart_item");
                        // Re-applies stored cart values to productList so that a later filter
                        // shows this row's new rate.
                        persistCart(adapterProductList.get(pos).getLabel(), adapterProductList.get(pos).getSuffix());
                    }
                }
                // The summary is refreshed after every rate edit, even when nothing was saved to
                // the cart.
                SalesOrderFragment.updateOrderSummary();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized because it runs both on the filter executor and from the UI-thread watchers.
     * With getFlagLowerS on, it passes the product name and code to applyStoredCartDetails;
     * otherwise it calls applyStoredCartRates. In both cases productList becomes a new list
     * holding the same elements, and adapterProductList is not touched.
     */
    private synchronized void persistCart(String productName, String productCode) {
        ArrayList<AccountProfile> dbList = new ArrayList<>();
        if (settings.getFlagLowerS()) {
            dbList = productList;
            cartRates.applyStoredCartDetails(dbList, productName, productCode);
        } else {
            dbList = productList;
            cartRates.applyStoredCartRates(dbList);
        }

        productList = new ArrayList<>();
        productList.addAll(dbList);
    }

    /**
     * Looks up the row views once and attaches its own rate and quantity watchers to them, so each
     * holder keeps one pair for its lifetime. Clicks on the main view and the category card go to
     * the ItemClickListener.
     */
    public class SalesOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvProductName;
        Button etPlusQty;
        EditText etProductQty;
        Button etEdit;
        Button etMinusQty;
        TextView tvAmount;
        LinearLayout mainView;
        EditText etProductRate;
        CardView categoryCard;
        TextView categoryName;
        RelativeLayout mainQtyLayout, editlayout;
        TextView tvProductStock;
        LinearLayout secondView;
        private RateTextWatcher productRateWatcher;
        private QtyTextWatcher productQtyWatcher;
        ItemClickListener listener;

        public SalesOrderViewHolder(View v, RateTextWatcher rateTextWatcher, QtyTextWatcher qtyTextWatcher, ItemClickListener listener) {
            super(v);

            tvProductName = (TextView) v.findViewById(R.id.sales_tv_name);
            categoryName = (TextView) v.findViewById(R.id.sales_category_name);
            etProductQty = (EditText) v.findViewById(R.id.sales_qty);
            etEdit = (Button) v.findViewById(R.id.sales_edit);
            TextView amtView = (TextView) v.findViewById(R.id.sales_amt);
            categoryCard = (CardView) v.findViewById(R.id.sales_category_view);
            etProductRate = v.findViewById(R.id.sales_rate);
            etPlusQty = v.findViewById(R.id.sales_plus);
            etMinusQty = v.findViewById(R.id.sales_minus);
            tvAmount = v.findViewById(R.id.sales_amount);
            mainQtyLayout = v.findViewById(R.id.sales_main_qty_layout);
            editlayout = v.findViewById(R.id.sales_edit_layout);
            TextView etAmount = v.findViewById(R.id.sales_text_amount);
            secondView = v.findViewById(R.id.sales_parent_layout);
            tvProductStock = v.findViewById(R.id.product_stock);

            productRateWatcher = rateTextWatcher;
            etProductRate.addTextChangedListener(productRateWatcher);

            productQtyWatcher = qtyTextWatcher;
            etProductQty.addTextChangedListener(productQtyWatcher);

            mainView = (LinearLayout) v.findViewById(R.id.sales_main_view);
            this.listener = listener;
            mainView.setOnClickListener(this);
            categoryCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION when the holder's position is
            // not known at that moment, and the listener receives it unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
