/*
 * Backs a RecyclerView of order-form product rows, where each row shows a name, an optional
 * category, editable quantity and rate fields, and a computed amount, and it writes row changes
 * into the stored cart. The adapter keeps the full product list (allItems) and a filtered view of
 * it (items), plus two string arrays, quantities and editedRates, that are indexed by row of the
 * filtered view. Each row holder owns one RateWatcher and one QtyWatcher, which onBindViewHolder
 * points at the row. When a field changes, the watchers recompute quantity × rate, save a
 * one-entry JSON cart line with rate, amount, weight, volume and commission, and call saveCart to
 * sync the products with the cart. The plus and minus buttons go through onClick and rewrite the
 * quantity text, which fires the quantity watcher as well. After most changes the hosting screen's
 * totals are refreshed, chosen by the source string "std_order_form" or "cart".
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

import app.cart.order.SalesOrderFragment;
import app.cart.storage.CartPreferences;
import app.catalog.model.Product;
import app.catalog.model3.CatalogNode;
import app.data.DataGateway;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderFragment2;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.TextDrawable;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single listener serves the plus, minus and edit
 * buttons of every row. The row's holder is recovered from the clicked button's tag, and its
 * position picks the product in items.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> implements View.OnClickListener {

    /**
     * Runs a one-shot totals refresh one second after a quantity change on the standard order form
     * while the cart is empty. A new Timer replaces the old one on each such change, and the
     * pending one is cancelled first.
     */
    Timer timer;
    /**
     * Read for the cart item count, which decides whether rates are cleared in resetEditedRates
     * and whether the totals refresh in updateCart is immediate or delayed.
     */
    CartPreferences cartStorage;
    /**
     * Source of the stored cart lines (CatalogNode) that are read when a row's quantity drops to
     * zero, so that each matching line's stored quantity can be passed to saveCartItemZero.
     */
    private OrderSheetManager cartRepository;
    /**
     * Used by saveCart to sync the product list with the cart, for one product by name and code
     * when custom rates are enabled, otherwise for the whole list.
     */
    private CartSyncManager cartHelper;
    /**
     * Supplies the stored default rate when the constructor receives a null or empty one.
     */
    private DataGateway preferences;
    /**
     * Formats prices for display, strips the default-rate text from rate input before it is parsed
     * or saved (removeSubstring), and loads the firm settings in the constructor.
     */
    private AppUtils rateFormatter;
    private ItemClickListener listener;
    /**
     * Full product list as passed in. filter matches against a copy of it, and saveCart replaces
     * it with a new list that holds the same product objects.
     */
    private ArrayList<AccountProfile> allItems;
    /**
     * Rows currently shown. It starts as a copy of allItems and is cleared and refilled by filter,
     * and every position in quantities and editedRates refers to this list.
     */
    public ArrayList<AccountProfile> items;
    /**
     * Display text of each shown row's quantity. "0" means nothing is ordered and makes
     * onBindViewHolder show a hint instead of text.
     */
    private String[] quantities;
    /**
     * Rate text per row, with "" where a product has no rate. It is sized once in the constructor,
     * and RateWatcher and updateCart overwrite single entries.
     */
    private String[] editedRates;
    /**
     * Chooses the row layout, and decides whether quantities and rates come from the cart values
     * on the products (offset and margin) or from their own quantity and rate.
     */
    private Boolean productMode;
    private Context context;
    /**
     * Text compared against the rate field and stripped from it before parsing. A rate field equal
     * to it counts as no rate, giving amount "0", and it is also drawn at the start of the rate
     * field.
     */
    private String defaultRate;
    /**
     * Created by createRefreshTask just before timer schedules it, so each scheduling uses a fresh
     * task.
     */
    TimerTask timerTask;
    /**
     * Names the hosting screen. "std_order_form" refreshes the order-form totals
     * (OrderState.refreshTotals) and "cart" refreshes SalesOrderFragment's amount.
     */
    private String source;
    /**
     * Firm settings loaded in the constructor. The custom-rate flag and the category-display flag
     * are read from it.
     */
    private ConfigRecord settings = null;
    /**
     * Assigned from outside the adapter. When it is not null, its selected entry's group name
     * overrides customerGroup for group pricing in QtyWatcher.updateCart.
     */
    public CustomerSearchableSpinner customerSpinner;
    /**
     * Looks up a customer-group rate for a product and quantity in QtyWatcher.updateCart.
     */
    private SheetSyncManager priceCalculator;
    /**
     * Group name passed to the constructor. In updateCart, a selected spinner entry replaces it
     * for the lookup.
     */
    private String customerGroup;
    /**
     * Group id passed to the constructor. In updateCart, the spinner's group id is used only when
     * this is null.
     */
    private Integer customerGroupId;

    /**
     * Copies the list into items, creates the helpers, resolves the default rate, then sizes both
     * per-row arrays to the list and fills them. Any exception is only printed, so a failure
     * partway leaves the later fields unset.
     */
    public ProductAdapter(Context context, ArrayList<AccountProfile> items, Boolean productMode, String defaultRate, String source, String customerGroup, Integer customerGroupId, ItemClickListener listener) {
        try {
            this.listener = listener;
            this.context = context;
            // items is a separate list so filter can clear and refill it without touching
            // allItems. The product objects themselves are shared by both lists.
            this.allItems = items;
            this.items = new ArrayList<>();
            this.items.addAll(allItems);
            cartHelper = new CartSyncManager(context);
            this.productMode = productMode;
            this.source = source;
            rateFormatter = new AppUtils(context);
            new CatalogDatabaseHelper(context);
            preferences = new DataGateway(context);
            this.cartStorage = new CartPreferences(context);
            settings = new ConfigRecord();
            settings = rateFormatter.loadCurrentFirmSettings();
            priceCalculator = new SheetSyncManager(context);
            cartRepository = new OrderSheetManager(context);
            // A null or empty defaultRate falls back to the rate stored in the settings.
            if (defaultRate == null || defaultRate.equals("")) {
                this.defaultRate = preferences.getSettings().getDefaultRate();
            } else {
                this.defaultRate = defaultRate;
            }
            this.customerGroup = customerGroup;
            this.customerGroupId = customerGroupId;
            // Both arrays must exist at the list's size before initQuantities and
            // resetEditedRates, which write them by row index.
            editedRates = new String[this.items.size()];
            quantities = new String[this.items.size()];
            initQuantities();
            resetEditedRates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when items is null.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        final ProductViewHolder holder = (ProductViewHolder) v.getTag();
        // getPosition is the holder's layout position, and it is used directly as the index into
        // items.
        int pos = holder.getPosition();
        switch (id) {
            // Lowers the quantity by one only when the field holds a value of at least 1. An empty
            // field, or a value such as 0.5, leaves everything unchanged.
            case R.id.minus:
                try {
                    if (!holder.qtyInput.getText().toString().equals("")) {
                        String addText = "";
                        // Grouping commas are removed before parsing, so "1,200" becomes "1200".
                        // Text that still fails to parse throws and is printed by the outer
                        // handler.
                        if (holder.qtyInput.getText().toString().contains(",")) {
                            addText = holder.qtyInput.getText().toString().replace(",", "");
                        } else {
                            addText = holder.qtyInput.getText().toString();
                        }
                        Log.d("aa_verifyQty", addText + "");

                        Double value = Double.parseDouble(addText);
                        if (value > 0) {
                            if (value >= 1) {
                                try {
                                    // For example, 3 becomes 2 and is saved, while 1 becomes 0 and
                                    // takes the removal branch below.
                                    Double quantity = value - 1;
                                    try {
                                        // With US symbols the grouping separator is a comma, which
                                        // is stripped, so 1199.0 prints "1,199" and is set as
                                        // "1199". A whole number drops its decimal part, so 2.0
                                        // shows as "2". Setting the text also fires the row's
                                        // QtyWatcher.
                                        DecimalFormat format = new DecimalFormat();
                                        format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                                        format.setDecimalSeparatorAlwaysShown(false);
                                        if (String.valueOf(format.format(quantity)).contains(",")) {
                                            holder.qtyInput.setText(String.valueOf(format.format(quantity)).replace(",", ""));
                                        } else {
                                            holder.qtyInput.setText(String.valueOf(format.format(quantity)));
                                        }
                                    } catch (Exception e) {
                                        Log.d("aa_Exception", e + "");
                                        // If formatting fails, the Double's own string is used,
                                        // for example "2.0".
                                        holder.qtyInput.setText(String.valueOf(quantity));
                                    }

                                    if (quantity != 0) {
                                        CartPreferences shelf = new CartPreferences(context);
                                        JSONArray jsonArray = new JSONArray();
                                        JSONObject json = new JSONObject();
                                        // The quantity is read back from the field that was just
                                        // set, so the formatted text is what gets saved.
                                        json.put("product_qty", String.valueOf(holder.qtyInput.getText().toString()));
                                        json.put("product_ShortName", items.get(pos).getShortName());
                                        json.put("product_code", items.get(pos).getProductCode());
                                        // The rate is saved with the default-rate text removed
                                        // from the field's text.
                                        String rateKey = rateFormatter.removeSubstring(holder.rateInput.getText().toString(), defaultRate);
                                        json.put("product_rate", rateKey);
                                        json.put("unit_of_measurement", items.get(pos).getUnitOfMeasurement());
                                        // The amount is saved as "0" when the amount text is
                                        // empty, the rate field is empty, or the rate field equals
                                        // the default rate. Otherwise the displayed amount text is
                                        // saved.
                                        if ((holder.amountText.getText().toString().equals("") || holder.rateInput.getText().toString().equals("") || holder.rateInput.getText().toString().equals(defaultRate))) {
                                            json.put("product_amount", "0");
                                        } else {
                                            json.put("product_amount", holder.amountText.getText().toString());
                                        }
                                        // Weight and volume are scaled by the new quantity, for
                                        // example weight 0.5 × quantity 2 = 1.0.
                                        json.put("total_weight", items.get(pos).getWeight() * quantity);
                                        json.put("total_volume", items.get(pos).getVolume() * quantity);

                                        String amount = holder.amountText.getText().toString();
                                        Log.d("aa_Amount", amount + "");
                                        Double amtInAmount = 0.0;
                                        Float commissionVal = items.get(pos).getCommissionValue();
                                        String typeVal = items.get(pos).getCommissionType();
                                        // Commission stays 0 when the amount text reads "Amount".
                                        if (!amount.equals("Amount")) {
                                            // A "fixed" commission type means per unit: value ×
                                            // quantity, for example 2 × 3 = 6. Any other non-null
                                            // type is a percentage of the amount, for example 200
                                            // × 5 / 100 = 10, and it needs the amount, value and
                                            // type to be present.
                                            if (typeVal != null && typeVal.equalsIgnoreCase("fixed")) {
                                                Log.d("aa_FixedCommValue", Double.valueOf(commissionVal) + "");
                                                Log.d("aa_FixedCommQTY", Double.valueOf(holder.qtyInput.getText().toString()) + "");
                                                amtInAmount = Double.valueOf(commissionVal) * Double.valueOf(holder.qtyInput.getText().toString());
                                            } else if (amount != null && !amount.equals("") && commissionVal != null && typeVal != null) {
                                                amtInAmount = Double.parseDouble(amount) * commissionVal / 100;
                                            } else {
                                                amtInAmount = 0.0;
                                            }
                                            Log.d("aa_commAmount", amtInAmount + "");
                                        }
                                        json.put("product_comm", amtInAmount);
                                        jsonArray.put(json);
                                        String jsonn = jsonArray.toString();
                                        Log.d("aa_cartItem", jsonn + "");
                                        // The one-entry array is saved under the "cart_item" key.
                                        // saveCart then syncs the products with the cart for this
                                        // product's name and code.
                                        shelf.saveCartItem(jsonn, "cart_item");
                                        saveCart(items.get(pos).getShortName(), items.get(pos).getProductCode());
                                    } else {
                                        // The quantity has reached 0. For each stored cart line
                                        // with this product's code (compared ignoring case), that
                                        // line's stored quantity (getScale) is passed to
                                        // saveCartItemZero, and then the product is removed from
                                        // the cart by its short name.
                                        CartPreferences sharedPref = new CartPreferences(context);
                                        String productName = items.get(pos).getShortName();
                                        // Removal runs only while the cart holds items. The totals
                                        // refresh and saveCart below run either way.
                                        if (sharedPref.getCartCount() > 0) {
                                            ArrayList<CatalogNode> cartItems = cartRepository.getAllItems();
                                            for (int i = 0; i < cartItems.size(); i++) {
                                                String productCode = cartItems.get(i).getAlias();
                                                if (productCode.equalsIgnoreCase(items.get(pos).getProductCode())) {
                                                    JSONArray jsonArray = new JSONArray();
                                                    JSONObject json = new JSONObject();
                                                    json.put("product_qty", cartItems.get(i).getScale());
                                                    json.put("product_ShortName", items.get(pos).getShortName());
                                                    json.put("product_code", items.get(pos).getProductCode());
                                                    jsonArray.put(json);
                                                    sharedPref.saveCartItemZero(jsonArray.toString());
                                                }
                                            }
                                            sharedPref.removeCartItem(productName, "cart_item");
                                        }
                                        // Refreshes the totals of the screen named by source. Any
                                        // other source refreshes nothing here.
                                        if (source.equals("std_order_form")) {
                                            OrderState.refreshTotals();
                                        } else if (source.equals("cart")) {
                                            SalesOrderFragment.showAmount();
                                        }
                                        saveCart(items.get(pos).getShortName(), items.get(pos).getProductCode());
                                    }
                                } catch (Exception e) {
                                    Log.d("aa_Exception", e + "");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.plus:
                // Plus always goes through incrementQuantity, which holds the quantity limit
                // check.
                incrementQuantity(holder, pos);
                break;
        }

    }

    /**
     * This rebuilds the quantities array to the current size of "items", which keeps it
     * index-aligned with the filtered list. In product mode the quantity is the cart's (offset, as
     * initQuantities reads it). Zero becomes "0", and other values are formatted without grouping
     * commas.
     */
    private void formatQuantities() {
        quantities = new String[items.size()];
        for (int i = 0; i < quantities.length; i++) {
            // A zero quantity, or a zero cart offset in product mode, compares equal to 0 after
            // unboxing and becomes "0".
            Float qty = productMode ? items.get(i).getOffset() : items.get(i).getQuantity();
            if (qty == 0) {
                quantities[i] = "0";
            } else {
                String addText = "";
                // Same formatting as the buttons: US symbols, no trailing decimal point, and
                // grouping commas stripped, so 1500.0 becomes "1500".
                DecimalFormat format = new DecimalFormat();
                format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                format.setDecimalSeparatorAlwaysShown(false);
                if (String.valueOf(format.format(qty)).contains(",")) {
                    addText = String.valueOf(format.format(qty)).replace(",", "");
                } else {
                    addText = String.valueOf(format.format(qty));
                }
                quantities[i] = addText;
            }
        }
    }

    /**
     * Both branches are identical, so the custom-rate setting makes no difference here. A zero
     * rate becomes "" and any other rate becomes its Float string, for example "12.5"; in product
     * mode a product in the cart shows the cart's rate (margin, as resetEditedRates reads it). The
     * editedRates array keeps its constructor length; if the filtered list were longer, indexing
     * past it would be caught and logged.
     */
    private void loadEditedRates() {
        try {
            if (settings.isCustomRateEnabled()) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getRate() != 0) {
                        // The margin wins only when productMode is on and the margin is non-null
                        // and non-zero. For example, rate 10 with margin 12 gives "12.0", and rate
                        // 10 with margin 0 gives "10.0".
                        editedRates[i] = String.valueOf(productMode && items.get(i).getMargin() != null && items.get(i).getMargin() != 0 ? items.get(i).getMargin() : items.get(i).getRate());
                    } else {
                        editedRates[i] = "";
                    }
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getRate() != 0) {
                        editedRates[i] = String.valueOf(productMode && items.get(i).getMargin() != null && items.get(i).getMargin() != 0 ? items.get(i).getMargin() : items.get(i).getRate());
                    } else {
                        editedRates[i] = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-shot task for the Timer. When it fires on the timer's thread, it posts the
     * refresh to the UI thread through MainActivity.instance, where "cart" refreshes the cart
     * amount and every other source refreshes the order-form totals.
     */
    private void createRefreshTask() {
        try {
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (source.equals("cart")) {
                                SalesOrderFragment.showAmount();
                            } else {
                                OrderState.refreshTotals();
                            }
                        }
                    });
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Seeds editedRates from the product rates. With custom rates on, rows with a non-zero rate
     * get a rate and rows with a zero rate keep the null from construction. With custom rates off,
     * it blanks rates and zeroes cart rates on the products according to mode and cart count.
     */
    public void resetEditedRates() {
        try {
            if (settings.isCustomRateEnabled()) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getRate() != 0) {
                        // Formatted with formatPrice. Outside product mode, the raw Float string
                        // below is used instead, for example "12.5".
                        String rate = rateFormatter.formatPrice(String.valueOf(items.get(i).getRate()));
                        if (productMode) {
                            // A product in the cart shows the cart's rate (margin, see
                            // CartSyncManager.fillFromStoredCart).
                            editedRates[i] = items.get(i).getMargin() != null && items.get(i).getMargin() != 0
                                    ? rateFormatter.formatPrice(String.valueOf(items.get(i).getMargin())) : rate;
                        } else {
                            editedRates[i] = String.valueOf(items.get(i).getRate());
                        }
                    }
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    if (productMode) {
                        editedRates[i] = "";

                        // allItems and items are indexed by the same i, so this relies on both
                        // lists holding the same products in the same order, as they do right
                        // after construction.
                        allItems.get(i).setCartRate(0.0f);
                        items.get(i).setCartRate(0.0f);
                    } else {
                        // Outside product mode, an empty cart clears every row's rate and cart
                        // rate. A non-empty cart keeps non-zero rates as their Float strings.
                        if (cartStorage.getCartCount() == 0) {
                            allItems.get(i).setCartRate(0.0f);
                            items.get(i).setCartRate(0.0f);
                            editedRates[i] = "";
                        } else if (items.get(i).getRate() != 0) {
                            editedRates[i] = String.valueOf(items.get(i).getRate());
                        } else {
                            editedRates[i] = "";

                            allItems.get(i).setCartRate(0.0f);
                            items.get(i).setCartRate(0.0f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        if (productMode) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_product, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_tax_products, parent, false);
        }
        return new ProductViewHolder(view, new RateWatcher(), new QtyWatcher(), listener);
    }

    /**
     * Fills the existing quantities array in place, so the array's constructor length bounds the
     * loop, not items. An index past items throws and is printed, leaving the rest unfilled.
     */
    public void initQuantities() {
        try {
            // In product mode the quantity is the cart's (offset, see
            // CartSyncManager.fillFromStoredCart; "0" for a product not in the cart). Otherwise
            // stored quantities are shown. Both without grouping commas.
            for (int i = 0; i < quantities.length; i++) {
                // Checked first so that a cart offset of 0 gives "0" without going through
                // formatting.
                if (productMode && items.get(i).getOffset() == 0.0f) {
                    quantities[i] = "0";
                } else {
                    Float qty = productMode ? items.get(i).getOffset() : items.get(i).getQuantity();
                    if (qty == 0.0f) {
                        quantities[i] = "0";
                    } else {
                        String addText = "";
                        DecimalFormat format = new DecimalFormat();
                        format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        format.setDecimalSeparatorAlwaysShown(false);
                        if (String.valueOf(format.format(qty)).contains(",")) {
                            addText = String.valueOf(format.format(qty)).replace(",", "");
                        } else {
                            addText = String.valueOf(format.format(qty));
                        }
                        quantities[i] = addText;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {

        try {
            // Keeps RecyclerView from putting this holder into its recycle pool, so a holder and
            // its watchers are not handed to a different row while still bound.
            holder.setIsRecyclable(false);
            // The category card shows only when the setting is on and the product has a non-empty
            // category name. Otherwise both the card and the name are hidden.
            if (settings.isCategoryShown()) {
                if (items.get(position).hasCategory() && !items.get(position).getCategoryName().equals("")) {
                    holder.categoryCard.setVisibility(View.VISIBLE);
                    holder.categoryName.setText(items.get(position).getCategoryName());
                } else {
                    holder.categoryCard.setVisibility(View.GONE);
                    holder.categoryName.setVisibility(View.GONE);
                }
            } else {
                holder.categoryCard.setVisibility(View.GONE);
                holder.categoryName.setVisibility(View.GONE);
            }
            holder.nameText.setText(items.get(position).getShortName());

            // Tags and listeners are set before the buttons can be used. The rate watcher is
            // rebound before any rate text is set, so its callbacks use this row's position.
            setViewTags(holder);
            setClickListeners(holder);
            holder.rateWatcher.bind(position, holder);
            try {
                if (editedRates != null && editedRates.length > 0) {
                    Log.d("ProdAdapter", "aa_Value " + editedRates[position]);
                    // With a non-zero offer rate, the offer rate is shown when the edited rate
                    // equals the offer rate's string or the cart rate's string, and any other
                    // edited rate is shown as is. For example, with offer 9.0 and cart 10.0, an
                    // edited rate of "10.0" shows 9.0 and "11" shows 11, both formatted. Without
                    // an offer rate, the edited rate is shown.
                    if (editedRates[position] != null && !editedRates[position].equals("")) {
                        Float rate0 = items.get(position).getOfferRate();
                        Float rate1 = items.get(position).getCartRate();
                        String id = items.get(position).getProductCode();
                        String value = editedRates[position];
                        if (rate0 != null && !rate0.equals("") && rate0 != 0) {
                            Log.d("ProdAdapter", "editedRate: " + !value.equals(String.valueOf(rate0)));
                            if (!value.equals(String.valueOf(rate0))) {
                                if (value.equals(String.valueOf(rate1))) {
                                    holder.rateInput.setText(rateFormatter.formatPrice(String.valueOf(rate0)));
                                } else {
                                    holder.rateInput.setText(rateFormatter.formatPrice(value));
                                }
                            } else {
                                holder.rateInput.setText(rateFormatter.formatPrice(String.valueOf(rate0)));
                            }
                        } else {
                            if (editedRates[position] != null && !editedRates[position].equals("")) {
                                holder.rateInput.setText(rateFormatter.formatPrice(editedRates[position]));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("ProdAdapter", "Exception1: " + e);
                e.printStackTrace();
            }
            // Rebound before the quantity text is set, for the same reason as the rate watcher.
            holder.qtyWatcher.bind(position, holder);
            try {
                if (quantities != null && quantities.length > 0) {
                    Log.d("aa_data", quantities[position] + "");
                    // A "0" quantity leaves the field empty with a hint of 0, shows the main
                    // quantity layout and hides the edit layout. Any other quantity fills the
                    // field.
                    if (quantities[position].equals("0")) {
                        holder.mainQtyLayout.setVisibility(View.VISIBLE);
                        holder.editLayout.setVisibility(View.GONE);
                        holder.qtyInput.setHint(String.valueOf(quantities[position]));
                    } else {
                        holder.qtyInput.setText(String.valueOf(quantities[position]));
                    }
                } else {
                    // With an empty quantities array, the field only gets the hint "0".
                    holder.qtyInput.setHint("0");
                }
            } catch (Exception e) {
                Log.d("ProdAdapter", "Exception2: " + e);
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("ProdAdapter", "Exception0: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Routes all three buttons to the adapter's own onClick, which finds the row from the tag that
     * setViewTags put on each button.
     */
    private void setClickListeners(ProductViewHolder holder) {
        holder.minusButton.setOnClickListener(this);
        holder.plusButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
    }

    /**
     * Adds one to the field's quantity, treating an empty field as 0, so "" becomes "1" and "4.5"
     * becomes "5.5". Setting the text fires QtyWatcher, which saves the cart line, and saveCart
     * then syncs for this product.
     */
    private void incrementQuantity(final ProductViewHolder holder, int pos) {
        try {
            Double value = 0.0;
            // Only the exact text "999999" blocks the increment and shows the quantity toast
            // instead.
            if (!holder.qtyInput.getText().toString().equals("999999")) {
                if (holder.qtyInput.getText().toString().equals("")) {
                    value = value + 1;
                } else {
                    String addText = "";
                    if (holder.qtyInput.getText().toString().contains(",")) {
                        addText = holder.qtyInput.getText().toString().replace(",", "");
                    } else {
                        addText = holder.qtyInput.getText().toString();
                    }
                    value = Double.parseDouble(addText) + 1;
                }

                try {
                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    format.setDecimalSeparatorAlwaysShown(false);
                    if (String.valueOf(format.format(value)).contains(",")) {
                        holder.qtyInput.setText(String.valueOf(format.format(value)).replace(",", ""));
                    } else {
                        holder.qtyInput.setText(String.valueOf(format.format(value)));
                    }
                } catch (Exception e) {
                    Log.d("aa_Exception", e.getMessage() + "");
                    holder.qtyInput.setText(String.valueOf(value));
                }
                saveCart(items.get(pos).getShortName(), items.get(pos).getProductCode());
            } else {
                Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the cart rate of every shown product whose trimmed short name equals the given name,
     * and an empty rate sets 0. Rate text that does not parse throws NumberFormatException, which
     * is printed and stops the loop.
     */
    private void updateItemRate(String productShortName, String rate) {
        try {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getShortName().trim().equals(productShortName)) {
                    if (!rate.equals("")) {
                        items.get(i).setCartRate(Float.parseFloat(rate));
                    } else {
                        items.get(i).setCartRate(0.0f);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives each button its holder so the shared onClick can recover the row and its position.
     */
    private void setViewTags(ProductViewHolder holder) {
        holder.minusButton.setTag(holder);
        holder.plusButton.setTag(holder);
        holder.editButton.setTag(holder);
    }

    /**
     * Matching runs on a worker thread into a list of its own. "items" takes it, then the arrays
     * and notifyDataSetChanged run, on the UI thread.
     */
    public void filter(final String query) {
        // saveCart is called with empty name and code before filtering. In custom-rate
        // mode that syncs with no specific product. It puts the cart's quantities and
        // rates on the products, which the rows show in product mode.
        saveCart("", "");
        // The worker thread reads a copy taken here on the calling thread rather than allItems
        // itself, which saveCart replaces.
        final ArrayList<AccountProfile> snapshot = new ArrayList<>(allItems);
        AppUtils.FILTER_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<AccountProfile> found = new ArrayList<>();
                    // A null or empty query matches every product.
                    if (TextUtils.isEmpty(query)) {
                        found.addAll(snapshot);
                    } else {
                        for (AccountProfile item : snapshot) {
                            // Products with a null, "null" or empty short name are never matched.
                            // Products with a usable name but no usable code match on name only.
                            if (item.getShortName() != null && !item.getShortName().equals("null") && !item.getShortName().equals("")) {
                                if (item.getProductCode() != null && !item.getProductCode().equals("null") && !item.getProductCode().equals("")) {
                                    // The query is matched against name and code first, then rate,
                                    // category and offer rate. Rate and offer rate are compared as
                                    // their Float strings, for example "12.5". The order forms'
                                    // products (LocalDataStore.getProducts) carry neither category
                                    // nor offer rate.
                                    if (item.getShortName().trim().toLowerCase().contains(query.toLowerCase())
                                            || item.getProductCode().trim().toLowerCase().contains(query.toLowerCase())) {
                                        found.add(item);
                                    } else if (item.getRate().toString().contains(query.toLowerCase())) {
                                        found.add(item);
                                    } else if (item.hasCategory() && item.getCategoryName().trim().toLowerCase().contains(query.toLowerCase())) {
                                        found.add(item);
                                    } else if (item.getOfferRate() != null && item.getOfferRate().toString().contains(query.toLowerCase())) {
                                        found.add(item);
                                    }
                                } else {
                                    if (item.getShortName().trim().toLowerCase().contains(query.toLowerCase())) {
                                        found.add(item);
                                    }
                                }
                            }
                        }
                    }

                    // The results are applied on the UI thread, where binding also reads items and
                    // the arrays.
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // items is cleared and refilled rather than replaced, so any code
                            // holding this public list sees the new rows.
                            items.clear();
                            items.addAll(found);
                            // quantities is rebuilt at the new size before the redraw. editedRates
                            // keeps its length and is refilled only up to the rows it has.
                            loadEditedRates();
                            formatQuantities();
                            // The two forms are found by fragment tag. Each form's empty-state
                            // view shows only when there are products but none match, and an empty
                            // catalog keeps it hidden.
                            OrderState orderState = (OrderState) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Standard Order Form");
                            SalesOrderFragment2 salesOrderFragment2 = (SalesOrderFragment2) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Tax Order Form");
                            if (orderState != null && orderState.isAdded()) {
                                if (allItems.size() > 0 && items.size() == 0) {
                                    OrderState.emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    OrderState.emptyView.setVisibility(View.GONE);
                                }
                            }
                            if (salesOrderFragment2 != null && salesOrderFragment2.isAdded()) {
                                try {
                                    if (allItems.size() > 0 && items.size() == 0) {
                                        SalesOrderFragment2.noProductAvailableText.setVisibility(View.VISIBLE);
                                    } else {
                                        SalesOrderFragment2.noProductAvailableText.setVisibility(View.GONE);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Redraws all rows. Rebinding sets the row text, which fires the
                            // watchers.
                            notifyDataSetChanged();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes allItems to CartSyncManager, for a single product by name and code when custom rates
     * are on, otherwise for the whole list. It then points allItems at a new list holding the same
     * products, so lists copied earlier, such as filter's snapshot, keep their own contents.
     */
    private void saveCart(String productShortName, String productCode) {
        try {
            ArrayList<AccountProfile> tempList = allItems;
            if ((settings.isCustomRateEnabled())) {
                cartHelper.syncWithCart(tempList, productShortName, productCode);
            } else {
                cartHelper.syncWithCart(tempList);
            }
            allItems = new ArrayList<>();
            allItems.addAll(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each shown row with the given code, stores the quantity, saves a cart line whose amount
     * is quantity × edited rate, and sets the row's cart rate from the given rate. It then redraws
     * all rows.
     */
    public void updateItemQuantity(String productCode, String quantity, String rate) {
        for (int i = 0; i < items.size(); i++) {
            AccountProfile item = items.get(i);
            if (item.getProductCode().equals(productCode)) {
                Log.d("aa_getShortName", item.getShortName() + "");
                try {
                    Double value = 0.0;
                    // A stored quantity of exactly "999999" only shows the toast, and nothing is
                    // saved for that row.
                    if (quantities[i].equals("999999")) {
                        Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        // A zero quantity is stored as "0.0", for example "0" becomes "0.0". A
                        // quantity that does not parse throws and is printed, skipping the save
                        // for this row.
                        if (Double.valueOf(quantity) == 0) {
                            quantities[i] = String.valueOf(0.0);
                        } else {
                            quantities[i] = String.valueOf(quantity);
                        }
                        if (quantities[i].equals("")) {
                            value = Double.valueOf(quantity);
                        } else {
                            if (!quantity.equals("1.0")) {
                                if (String.valueOf(quantities[i]).contains(",")) {
                                    quantity = String.valueOf(quantities[i]).replace(",", "");
                                } else {
                                    quantity = String.valueOf(quantities[i]);
                                }

                            }
                            value = Double.parseDouble(quantity);
                            value = Double.valueOf(quantity);
                        }


                        try {
                            DecimalFormat format = new DecimalFormat();
                            format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                            format.setDecimalSeparatorAlwaysShown(false);
                            if (String.valueOf(format.format(value)).contains(",")) {
                                quantities[i] = String.valueOf(format.format(quantity)).replace(",", "");
                            } else {
                                quantities[i] = String.valueOf(format.format(quantity));
                            }
                        } catch (Exception e) {
                            // If formatting fails, the quantity text is kept as given.
                            Log.d("aa_Exception", e.getMessage() + "");
                            quantities[i] = String.valueOf(quantity);
                        }
                        try {
                            CartPreferences shelf = new CartPreferences(context);
                            JSONArray jsonArray = new JSONArray();
                            JSONObject json = new JSONObject();
                            json.put("product_qty", String.valueOf(quantities[i]));
                            json.put("product_ShortName", item.getShortName());
                            json.put("product_code", item.getProductCode());
                            // Unlike the watchers, the saved rate comes from the product's rate
                            // rather than the rate field, with the default-rate text removed.
                            String rateKey = rateFormatter.removeSubstring(item.getRate().toString(), defaultRate);
                            json.put("product_rate", rateKey);
                            json.put("unit_of_measurement", item.getUnitOfMeasurement());
                            // The amount is quantity times the edited rate. For example, 3 × 12.5
                            // = 37.5. An empty edited rate falls back to the product rate.
                            Float itemAmt = Float.valueOf(quantities[i]) * Float.valueOf(TextUtils.isEmpty(editedRates[i]) ? item.getRate().toString() : editedRates[i]);
                            if ((itemAmt.equals("") || item.getRate().equals("") || item.getRate().equals(defaultRate))) {
                                json.put("product_amount", "0");
                            } else {
                                json.put("product_amount", itemAmt);
                            }
                            // Weight and volume use the parsed quantity, for example volume 0.2 ×
                            // 5 = 1.0.
                            json.put("total_weight", item.getWeight() * value);
                            json.put("total_volume", item.getVolume() * value);

                            String amount = String.valueOf(itemAmt);
                            Log.d("aa_Amount", amount + "");
                            Double amtInAmount = 0.0;
                            Float commissionVal = item.getCommissionValue();
                            String typeVal = item.getCommissionType();
                            // A "fixed" type is per unit from the stored quantity. Otherwise the
                            // commission is a percentage of the computed amount, for example 37.5
                            // × 4 / 100 = 1.5.
                            if (typeVal != null && typeVal.equalsIgnoreCase("fixed")) {
                                Log.d("aa_FixedCommValue", "" + Double.valueOf(commissionVal));
                                Log.d("aa_FixedCommQTY", "" + Double.valueOf(quantities[i]));
                                amtInAmount = Double.valueOf(commissionVal) * Double.valueOf(quantities[i]);
                            } else if (amount != null && amount != "" && commissionVal != null && typeVal != null) {
                                amtInAmount = Double.parseDouble(amount) * commissionVal / 100;
                            } else {
                                amtInAmount = 0.0;
                            }
                            Log.d("aa_Test_addPro_commAmt", amtInAmount + "");
                            json.put("product_comm", amtInAmount);
                            jsonArray.put(json);
                            String jsonn = jsonArray.toString();
                            Log.d("aa_cartItem_ProductCode", jsonn + "");
                            shelf.saveCartItem(jsonn, "cart_item");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Runs for every shown row whose code matches ignoring case, even if the quantity step
            // above failed. A null, empty or "0" rate sets the cart rate to 0.
            if (productCode.equalsIgnoreCase(items.get(i).getProductCode())) {
                if (rate == null || rate.equals("") || rate.equals("0")) {
                    items.get(i).setCartRate(0.0f);
                } else {
                    items.get(i).setCartRate(Float.valueOf(rate));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Watches one row's rate field. bind points it at a position and holder, and the callbacks
     * recompute the amount, record the rate and save the cart line.
     */
    private class RateWatcher implements TextWatcher {
        private int position;
        private ProductViewHolder holder;

        /**
         * Called on every bind, so the watcher always acts on the row most recently bound to its
         * holder.
         */
        public void bind(int position, ProductViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                Double rate = 0.0;
                if ((holder.rateInput.getText().toString().equals("") || holder.qtyInput.getText().toString().equals(".") || holder.qtyInput.getText().toString().equals("") || holder.rateInput.getText().toString().equals(defaultRate))) {
                    holder.amountText.setHint("Amount");
                } else {
                    Double qty = Double.parseDouble(holder.qtyInput.getText().toString());
                    if (holder.rateInput.getText().toString().equals("")) {
                        rate = 0.0;
                        holder.amountText.setText("0");
                    } else {
                        // The default-rate text is stripped before parsing. A parse failure is
                        // logged and leaves the amount unchanged.
                        rate = Double.parseDouble(rateFormatter.removeSubstring(holder.rateInput.getText().toString(), defaultRate));
                    }
                    Double amount = qty * rate;
                    DecimalFormat decim = new DecimalFormat("0.00");
                    decim.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    String amntFormat = decim.format(amount);
                    holder.amountText.setText(amntFormat);
                }
            } catch (Exception e) {
                Log.d("aa_Exception", e.getMessage() + "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String qtyText = holder.qtyInput.getText().toString();
                String symbol = defaultRate;
                editedRates[position] = s.toString();
                holder.rateInput.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable(symbol), null, null, null);
                // The padding grows by 7 pixels per character of the drawn text, for example 2
                // characters gives 14.
                holder.rateInput.setCompoundDrawablePadding(symbol.length() * 7);
                // An empty, "0" or "." quantity skips the cart save and only updates the cart rate
                // by name.
                if (!qtyText.equals("") && !qtyText.equals("0") && !qtyText.equals(".")) {
                    CartPreferences shelf = new CartPreferences(context);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("product_qty", String.valueOf(holder.qtyInput.getText().toString()));
                    json.put("product_ShortName", items.get(position).getShortName());
                    json.put("product_code", items.get(position).getProductCode());
                    String rateKey = rateFormatter.removeSubstring(holder.rateInput.getText().toString(), defaultRate);
                    json.put("product_rate", rateKey);
                    json.put("unit_of_measurement", items.get(position).getUnitOfMeasurement());
                    if ((holder.amountText.getText().toString().equals("") || holder.rateInput.getText().toString().equals("") || holder.rateInput.getText().toString().equals(defaultRate))) {
                        json.put("product_amount", "0");
                    } else {
                        json.put("product_amount", holder.amountText.getText().toString());
                    }

                    if (!holder.qtyInput.getText().toString().equals("")) {
                        json.put("total_weight", items.get(position).getWeight() * Double.parseDouble(holder.qtyInput.getText().toString()));
                        json.put("total_volume", items.get(position).getVolume() * Double.parseDouble(holder.qtyInput.getText().toString()));
                        String amount = holder.amountText.getText().toString();
                        Log.d("aa_Amount", amount + "");
                        Double amtInAmount = 0.0;
                        Float commissionVal = items.get(position).getCommissionValue();
                        String typeVal = items.get(position).getCommissionType();
                        // Commission follows the same rules as the minus button: per unit for
                        // "fixed", otherwise a percentage of the amount text.
                        if (!amount.equals("Amount")) {
                            if (typeVal != null && typeVal.equalsIgnoreCase("fixed")) {
                                Log.d("aa_FixedCommValue", Double.valueOf(commissionVal) + "");
                                Log.d("aa_FixedCommQTY", Double.valueOf(qtyText) + "");
                                amtInAmount = Double.valueOf(commissionVal) * Double.valueOf(qtyText);
                            } else if (amount != null && !amount.equals("") && commissionVal != null && typeVal != null) {
                                amtInAmount = Double.parseDouble(amount) * (double) commissionVal / 100;
                            } else {
                                amtInAmount = 0.0;
                            }
                            Log.d("aa_commAmount", amtInAmount + "");
                        }
                        json.put("product_comm", amtInAmount);
                        jsonArray.put(json);
                        String jsonn = jsonArray.toString();
                        Log.d("aa_cartItem", jsonn + "");
                        shelf.saveCartItem(jsonn, "cart_item");
                        saveCart(items.get(position).getShortName(), items.get(position).getProductCode());
                    }
                } else {
                    // The product is found by the name shown in the row, with the default-rate
                    // text stripped from the rate.
                    updateItemRate(holder.nameText.getText().toString(), rateFormatter.removeSubstring(holder.rateInput.getText().toString(), defaultRate));
                }
                if (source.equals("std_order_form")) {
                    OrderState.refreshTotals();
                } else if (source.equals("cart")) {
                    SalesOrderFragment.showAmount();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Watches one row's quantity field. Besides the amount, it saves or removes the cart line,
     * applies customer-group pricing, recolours the row and refreshes totals.
     */
    private class QtyWatcher implements TextWatcher {
        private int position;
        private ProductViewHolder holder;

        public void bind(int position, ProductViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                Double rate = 0.0;
                if ((holder.rateInput.getText().toString().equals("") || holder.qtyInput.getText().toString().equals(".") || holder.qtyInput.getText().toString().equals("") || holder.rateInput.getText().toString().equals(defaultRate))) {
                    holder.amountText.setHint("Amount");
                } else {
                    Double qty = Double.parseDouble(holder.qtyInput.getText().toString());
                    if (holder.rateInput.getText().toString().equals("")) {
                        rate = 0.0;
                        holder.amountText.setText("0");
                    } else {
                        rate = Double.parseDouble(rateFormatter.removeSubstring(holder.rateInput.getText().toString(), defaultRate));
                    }
                    Double amount = qty * rate;
                    DecimalFormat decim = new DecimalFormat("0.00");
                    decim.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    String amntFormat = decim.format(amount);
                    holder.amountText.setText(amntFormat);
                }
            } catch (Exception e) {
                Log.d("aa_NumberFormat", e.getMessage() + "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            updateCart(s);
        }

        /**
         * For a non-zero quantity, it may replace the rate with a customer-group price and then
         * saves the cart line. For an empty or zero quantity, it removes the product from the cart
         * and restores the displayed rate. It then recolours the row and refreshes totals.
         */
        private void updateCart(Editable s) {
            try {
                // The raw text is stored first so later rebinds of this row show what was typed.
                quantities[position] = s.toString();

                String qtyText = holder.qtyInput.getText().toString();


                double qtyVal = 0;

                // An empty field or a lone "." counts as 0 rather than failing to parse.
                if (!qtyText.equals("") && !qtyText.equals("."))
                    qtyVal = Double.parseDouble(qtyText);

                if (!qtyText.equals("") && qtyVal != 0) {
                    String customerGroupName = customerGroup;
                    Integer groupId = customerGroupId;


                    // The spinner's selected entry replaces the group name, and fills the group id
                    // only when none was passed in.
                    if (customerSpinner != null) {
                        Product customerGroupAdapter = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

                        customerGroupName = customerGroupAdapter.getGroupName();
                        if (groupId == null) {
                            groupId = customerGroupAdapter.getGroupId();
                        }
                    }
                    Log.d("customerGroupName", "spinner: " + customerGroupName);

                    String prodId = items.get(position).getProductCode();
                    Float rate1 = items.get(position).getCartRate();
                    Float rate0 = items.get(position).getOfferRate();


                    // findRateForGroup receives the group, quantity text, product code, cart rate
                    // and offer rate. A non-null result replaces the rate text, which fires
                    // RateWatcher and saves the line there as well.
                    if (customerGroupName != null && !customerGroupName.equals("")) {

                        String calculatedPrice = priceCalculator.findRateForGroup(customerGroupName, qtyText, prodId, String.valueOf(rate1), groupId, rate0);

                        if (calculatedPrice != null) {
                            holder.rateInput.setText(rateFormatter.formatPrice(calculatedPrice));
                        }
                    } else {

                        // Without a group, a rate field equal to the cart rate's string, for
                        // example "10.0", is rewritten through formatPrice.
                        if (holder.rateInput.getText().toString().equals(items.get(position).getCartRate().toString())) {
                            String rate = String.valueOf(items.get(position).getCartRate());
                            holder.rateInput.setText(rateFormatter.formatPrice(rate));
                        }
                    }


                    CartPreferences shelf = new CartPreferences(context);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("product_qty", String.valueOf(qtyText));
                    json.put("product_ShortName", items.get(position).getShortName());
                    json.put("product_code", items.get(position).getProductCode());
                    String rateKey = rateFormatter.removeSubstring(holder.rateInput.getText().toString(), defaultRate);
                    json.put("product_rate", rateKey);
                    json.put("unit_of_measurement", items.get(position).getUnitOfMeasurement());
                    // The amount is saved as "0" when the amount text is empty, the rate field is
                    // empty, or the rate field equals the default rate.
                    if ((holder.amountText.getText().toString().equals("") || holder.rateInput.getText().toString().equals("") || holder.rateInput.getText().toString().equals(defaultRate))) {
                        json.put("product_amount", "0");
                    } else {
                        json.put("product_amount", holder.amountText.getText().toString());
                    }
                    String amount = holder.amountText.getText().toString();
                    Log.d("aa_Amount", amount + "");
                    Double amtInAmount = 0.0;
                    Float commissionVal = items.get(position).getCommissionValue();
                    String typeVal = items.get(position).getCommissionType();
                    if (!amount.equals("Amount")) {
                        // Unlike the other commission checks, the fixed case here also requires a
                        // non-null value.
                        if (typeVal != null && typeVal.equalsIgnoreCase("fixed") && commissionVal != null) {
                            Log.d("aa_FixedCommValue", Double.valueOf(commissionVal) + "");
                            Log.d("aa_FixedCommQTY", Double.valueOf(qtyText) + "");
                            amtInAmount = Double.valueOf(commissionVal) * Double.valueOf(qtyText);
                        } else if (amount != null && !amount.equals("") && commissionVal != null && typeVal != null) {
                            amtInAmount = Double.parseDouble(amount) * (double) commissionVal / 100;
                        } else {
                            amtInAmount = 0.0;
                        }

                        Log.d("aa_Test_aftrtxtChnaged", amtInAmount + "");
                    }
                    json.put("product_comm", amtInAmount);
                    if (!qtyText.equals("")) {
                        json.put("total_weight", items.get(position).getWeight() * Double.parseDouble(qtyText));
                        json.put("total_volume", items.get(position).getVolume() * Double.parseDouble(qtyText));
                        jsonArray.put(json);
                        String jsonn = jsonArray.toString();
                        shelf.saveCartItem(jsonn, "cart_item");
                        // The cart line is saved before saveCart syncs this product.
                        saveCart(items.get(position).getShortName(), items.get(position).getProductCode());
                    }
                } else {
                    CartPreferences sharedPref = new CartPreferences(context);
                    String productName = items.get(position).getShortName();
                    String productCode = items.get(position).getProductCode();
                    // Removal runs only while the cart holds items. It passes each matching stored
                    // line's quantity to saveCartItemZero, removes the product by name, and syncs.
                    if (sharedPref.getCartCount() > 0) {
                        ArrayList<CatalogNode> cartItems = cartRepository.getAllItems();
                        for (int i = 0; i < cartItems.size(); i++) {
                            String addCode = cartItems.get(i).getAlias();
                            if (addCode.equalsIgnoreCase(productCode)) {
                                JSONArray jsonArray = new JSONArray();
                                JSONObject json = new JSONObject();
                                json.put("product_qty", cartItems.get(i).getScale());
                                json.put("product_ShortName", items.get(position).getShortName());
                                json.put("product_code", items.get(position).getProductCode());
                                jsonArray.put(json);
                                sharedPref.saveCartItemZero(jsonArray.toString());
                            }
                        }
                        sharedPref.removeCartItem(productName, "cart_item");
                        saveCart(productName, productCode);
                        // Restore the displayed rate: offer rate if set, otherwise the cart rate
                        Float commRate = items.get(position).getOfferRate();
                        if (commRate == null || commRate == 0) {
                            editedRates[position] = String.valueOf(items.get(position).getCartRate());
                        } else {
                            editedRates[position] = String.valueOf(items.get(position).getOfferRate());
                        }
                        // Setting the rate text fires RateWatcher, which, with an empty or zero
                        // quantity, only updates the product's cart rate.
                        holder.rateInput.setText(editedRates[position]);
                        // Quantity and offset are zeroed so later passes of initQuantities and
                        // formatQuantities give "0" for this row.
                        items.get(position).setQuantity(0.0f);
                        items.get(position).setOffset(0.0f);
                    }
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_color));
                    holder.qtyInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                }

                // Rows with a quantity get the highlighted background and the rounded button
                // background on the field. Empty or zero rows go white.
                if (qtyText.equals("0") || qtyText.equals("") || qtyVal == 0) {
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qtyInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                } else {
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.background_color));
                    holder.qtyInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));
                }

                if (source.equals("std_order_form")) {
                    // On the standard form, an empty cart gets a refresh one second later through
                    // a fresh Timer and task, after cancelling any pending one. A non-empty cart
                    // refreshes at once.
                    if (cartStorage.getCartCount() == 0) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        createRefreshTask();
                        timer.schedule(timerTask, 1000);
                    } else {
                        OrderState.refreshTotals();
                    }
                } else if (source.equals("cart")) {
                    SalesOrderFragment.showAmount();
                }
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");
            }
        }
    }

    /**
     * Holds one row's views and its two watchers. Clicks on the row body, category card or name go
     * to the ItemClickListener with the adapter position.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView categoryName;
        EditText qtyInput;
        EditText rateInput;
        Button plusButton;
        Button minusButton;
        Button editButton;
        TextView amountText;
        RelativeLayout mainQtyLayout;
        RelativeLayout editLayout;
        CardView categoryCard;
        LinearLayout mainView;
        LinearLayout parentLayout;
        private RateWatcher rateWatcher;
        private QtyWatcher qtyWatcher;
        ItemClickListener listener;

        public ProductViewHolder(View itemView, RateWatcher rateWatcher, QtyWatcher qtyWatcher, ItemClickListener listener) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            categoryName = (TextView) itemView.findViewById(R.id.category_name);
            qtyInput = (EditText) itemView.findViewById(R.id.qty);
            editButton = (Button) itemView.findViewById(R.id.edit);
            TextView amt = (TextView) itemView.findViewById(R.id.amt);
            categoryCard = (CardView) itemView.findViewById(R.id.category_view);
            rateInput = (EditText) itemView.findViewById(R.id.rate);
            plusButton = (Button) itemView.findViewById(R.id.plus);
            minusButton = (Button) itemView.findViewById(R.id.minus);
            amountText = (TextView) itemView.findViewById(R.id.amount);
            mainQtyLayout = (RelativeLayout) itemView.findViewById(R.id.main_qty_layout);
            editLayout = (RelativeLayout) itemView.findViewById(R.id.edit_layout);
            TextView amount = (TextView) itemView.findViewById(R.id.text_amount);
            mainView = (LinearLayout) itemView.findViewById(R.id.main_view);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_layout);

            this.rateWatcher = rateWatcher;
            // Each watcher is attached once, here. Later binds only change which position and
            // holder it acts on.
            rateInput.addTextChangedListener(this.rateWatcher);

            this.qtyWatcher = qtyWatcher;
            qtyInput.addTextChangedListener(this.qtyWatcher);

            mainView.setOnClickListener(this);
            categoryCard.setOnClickListener(this);
            nameText.setOnClickListener(this);

            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or before a pending data change is laid out, and the listener receives that
            // value as is.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
