/*
 * Backs a purchase list in a RecyclerView where each AccountProfile row has an editable rate and
 * quantity, and mirrors every change into the purchase cart that CartPreferences stores under
 * "purchase_cart_item". Two string arrays, rates and quantities, hold each row's field text by
 * position and are rebuilt from the items whenever the list changes. The row TextWatchers, the
 * plus and minus buttons, the unit spinner in the rate dialog and addProductByCode each build a
 * one-element JSON array for the line and save it, while a zero quantity removes the line by its
 * label. After a save, refreshItems re-applies stored cart values to the items through
 * CartSyncManager, and static calls on the two cart fragments refresh their summaries. filterItems
 * narrows items from allItems, which only setItems assigns.
 */
package app.purchase.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.dialog.PurchaseOrderWithRateFragment;
import app.cart.order.PurchaseCartFragment;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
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
 * The adapter is also the click listener for each row's plus, minus, quantity and name views, and
 * onClick finds the row through the ViewHolder stored as each view's tag.
 */
@SuppressWarnings("Duplicates")
public class PurchaseAdapter extends RecyclerView.Adapter
        <PurchaseAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    /**
     * Session settings. initHelpers loads them before the constructor reads isSortByOrder, and
     * isPriceModeEnabled picks the branch taken in fillRates, loadRates and refreshItems.
     */
    private ConfigRecord settings = null;
    /**
     * Unit names for the rate dialog's spinner, loaded once in the constructor in sortKey order. A
     * unit inserted later by showRateDialog is not added to this list there.
     */
    ArrayList<String> unitNames = new ArrayList<String>();
    /**
     * totalText and unitSpinner belong to the rate dialog. showRateDialog reassigns them each time
     * it opens one, so they point at the most recent dialog.
     */
    private TextView totalText;
    private String currencySymbol;
    private Spinner unitSpinner;
    /**
     * Quantity text per row, indexed like items. QtyWatcher writes each edit back here so a rebind
     * shows what was typed, and a "0" entry makes onBindViewHolder show the hint layout.
     */
    private String[] quantities;
    /**
     * Either "sort_order" or "name", passed to getUnitNames to order the unit list.
     */
    private String sortKey;
    private DataFacade settingsHelper;
    private DataGateway currencyHelper;
    private CatalogDatabaseHelper unitHelper;
    private AppUtils numberFormat;
    private ItemClickListener listener;
    private CartPreferences cartStore;
    /**
     * Debounce timer for the summary refresh. QtyWatcher cancels and replaces it, and
     * scheduleRefresh fills timerTask just before the task is scheduled.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Holds the constructor's with_Rate flag. loadRates uses it to choose between formatted prices
     * and raw or empty rates.
     */
    private Boolean readOnly;
    /**
     * Rate text per row, indexed like items. RateWatcher stores each edit here and
     * onBindViewHolder formats it back into the field.
     */
    private String[] rates;
    /**
     * items is the list shown and edited. allItems keeps every item given to setItems and is where
     * each filter pass starts. Both lists hold the same objects, so a change made to an element
     * through one list shows through the other.
     */
    private ArrayList<AccountProfile> items;
    private ArrayList<AccountProfile> allItems;
    /**
     * Compared with "purchase_with_rate" to decide whether watcher edits refresh the summary of
     * PurchaseOrderWithRateFragment.
     */
    private String screenType;
    private CartSyncManager utilHelper;

    /**
     * Order matters here. setItems fills items before the arrays are sized from it, and
     * initHelpers creates currencyHelper, settings and unitHelper before they are read. An empty
     * or null symbol falls back to the default currency from the stored settings.
     */
    public PurchaseAdapter(Context context, ArrayList<AccountProfile> items,
                           Boolean with_Rate, String pCurrencySymbol, String screenType,
                           ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.screenType = screenType;
        this.readOnly = with_Rate;
        setItems(items);
        initHelpers();
        if (pCurrencySymbol != null && !pCurrencySymbol.equals("")) {
            this.currencySymbol = pCurrencySymbol;
        } else {
            this.currencySymbol = currencyHelper.getSettings().getDefaultCurrency();
        }
        // Units are ordered by sort_order when the session setting asks for it, otherwise by name.
        if (settings.isSortByOrder()) {
            sortKey = "sort_order";
        } else {
            sortKey = "name";
        }
        unitNames = unitHelper.getUnitNames(sortKey);
        // The session is read a second time after the unit list is loaded, and this is the value
        // that fillRates, loadRates and refreshItems see.
        settings = settingsHelper.getCurrentSession();
        // Both arrays are sized to items once here. formatAllQuantities and loadRates then fill
        // them by index, so they must run after this.
        rates = new String[this.items.size()];
        quantities = new String[this.items.size()];
        formatAllQuantities();
        loadRates();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onClick(View v) {
        // The holder comes from the tag that tagViews set on the view, and the position comes from
        // that holder. A click on the quantity field matches no case below and does nothing.
        int id = v.getId();
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.getPosition();
        switch (id) {
            case R.id.plus:
                // incrementQty saves the line first, so the summary refreshed afterwards includes
                // the new quantity.
                incrementQty(holder, position);
                PurchaseCartFragment.refreshPurchaseSummary();

                break;
            case R.id.minus:
                try {
                    // An empty field is ignored. Commas are stripped before parsing because
                    // Double.parseDouble rejects grouping separators, so "1,234" would throw.
                    if (!holder.qtyEdit.getText().toString().equals("")) {
                        String stringQty;
                        if (holder.qtyEdit.getText().toString().contains(",")) {
                            stringQty = holder.qtyEdit.getText().toString().replace(",", "");
                        } else {
                            stringQty = holder.qtyEdit.getText().toString();
                        }
                        Log.d("verifyQty", "" + stringQty);
                        Double qty = Double.parseDouble(stringQty);
                        // Only quantities of at least 1 are decremented. For example, "3" becomes
                        // 2, while "0.5" is left as it is rather than going negative.
                        if (qty > 0.0 && qty >= 1) {
                            try {
                                Double mQty = qty - 1;
                                try {
                                    // The default DecimalFormat uses comma grouping and at
                                    // most three fraction digits. 1234.0 becomes "1,234" and 2.5
                                    // stays "2.5". The comma is removed so the field text can
                                    // later go back through Double.parseDouble.
                                    DecimalFormat decimalFormat = new DecimalFormat();
                                    decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                                    String numberAsString = String.valueOf(decimalFormat.format(mQty));
                                    boolean ifComma = numberAsString.contains(",");
                                    if (ifComma) {
                                        holder.qtyEdit.setText(String.valueOf(decimalFormat.format(mQty)).replace(",", ""));
                                    } else {
                                        holder.qtyEdit.setText(String.valueOf(decimalFormat.format(mQty)));
                                    }
                                } catch (Exception e) {
                                    Log.d("Exception", "" + e);
                                    // If formatting fails, the raw double text is shown instead,
                                    // for example "2.0".
                                    holder.qtyEdit.setText(String.valueOf(mQty));
                                }
                                // setText above has already run QtyWatcher, which recomputed
                                // amountText for the new quantity, so the amount read below
                                // matches it. For a nonzero result the line is saved again, with
                                // weight and volume scaled by the quantity. For example, a rating
                                // of 0.5 × 4 gives total_weight 2.0.
                                if (mQty != 0) {
                                    CartPreferences cartPreferences = new CartPreferences(context);
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject cartItem = new JSONObject();
                                    cartItem.put("product_qty", String.valueOf(holder.qtyEdit.getText().toString()));
                                    cartItem.put("product_ShortName", items.get(position).getLabel());
                                    cartItem.put("product_code", items.get(position).getSuffix());
                                    cartItem.put("product_rate", numberFormat.removeSubstring(holder.rateEdit.getText().toString(), currencySymbol));
                                    cartItem.put("unit_of_measurement", items.get(position).getTitle());
                                    if (!holder.amountText.getText().toString().equals("") && !holder.rateEdit.getText().toString().equals("") &&
                                            !holder.rateEdit.getText().toString().equals(currencySymbol)) {
                                        cartItem.put("product_amount", holder.amountText.getText().toString());
                                    } else {
                                        cartItem.put("product_amount", "0");
                                    }
                                    cartItem.put("total_weight", Double.valueOf(items.get(position).getRating() * Double.valueOf(mQty)));
                                    cartItem.put("total_volume", Double.valueOf(items.get(position).getScale() * Double.valueOf(mQty)));
                                    String amount = holder.amountText.getText().toString();
                                    Log.d("aa_Amount", "" + amount);
                                    Double commAmount = 0.0;
                                    // Commission depends on the code. With "fixed" in any case, it
                                    // is weight2 times the quantity, so 2 × "3" gives 6.0.
                                    // Otherwise it is the amount times weight2 percent, so
                                    // "200.00" at 5 gives 10.0. If the amount text is exactly
                                    // "Amount", it stays 0.
                                    Float commPer = items.get(position).getWeight2();
                                    String codeType = items.get(position).getCode();
                                    if (!amount.equals("Amount")) {
                                        if (codeType != null && codeType.equalsIgnoreCase("fixed")) {
                                            Log.d("aa_FixedCommValue", "" + Double.valueOf(commPer));
                                            Log.d("aa_FixedCommQTY", "" + Double.valueOf(holder.qtyEdit.getText().toString()));
                                            commAmount = Double.valueOf(commPer) * Double.valueOf(holder.qtyEdit.getText().toString());
                                        } else {
                                            // In the percent branch, a missing code or weight2
                                            // leaves the commission at 0.
                                            if (amount != null && !amount.equals("") && commPer != null && codeType != null) {
                                                commAmount = Double.parseDouble(amount) * commPer / 100;
                                            }
                                        }
                                        Log.d("aa_commAmount", "" + commAmount);
                                    }
                                    cartItem.put("product_comm", commAmount);
                                    jsonArray.put(cartItem);
                                    String finalJson = jsonArray.toString();
                                    Log.d("aa_cartItem", "" + finalJson);
                                    cartPreferences.saveCartItem(finalJson, "purchase_cart_item");
                                    refreshItems();
                                } else {
                                    // Reaching 0 removes the line by its label, but only when the
                                    // cart count is above zero. It then refreshes the fragment
                                    // summary and re-applies stored cart values.
                                    CartPreferences cartPreferences = new CartPreferences(context);
                                    String name = items.get(position).getLabel();
                                    int counter = cartPreferences.getPurchaseCartCount();
                                    if (counter > 0) {
                                        cartPreferences.removePurchaseItem(name, "purchase_cart_item");
                                    }
                                    PurchaseCartFragment.refreshPurchaseSummary();
                                    refreshItems();
                                }
                            } catch (Exception e) {
                                Log.d("Exception", "" + e);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A tap on the product name opens the rate dialog for that row.
            case R.id.purchase_tv_name:
                showRateDialog(holder, position);
        }

    }

    /**
     * Rebuilds rates for the current items after a filter. In both modes a nonzero height becomes
     * its String.valueOf text, so 12.5f gives "12.5", and a zero height gives "". It writes into
     * the existing array with no price formatting, unlike loadRates.
     */
    private void fillRates() {
        try {
            if (this.settings.isPriceModeEnabled()) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (this.items.get(i).getHeight() != 0) {
                        this.rates[i] = String.valueOf(this.items.get(i).getHeight());
                    } else {
                        this.rates[i] = "";
                    }
                }
            } else {
                for (int i = 0; i < this.items.size(); i++) {
                    if (this.items.get(i).getHeight() != 0) {
                        this.rates[i] = String.valueOf(this.items.get(i).getHeight());
                    } else {
                        this.rates[i] = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allocates a fresh array sized to the current items, as needed after filterItems changes the
     * list length. A zero offset gives "0", which onBindViewHolder shows as a hint. Any other
     * offset is formatted with US symbols and its grouping commas dropped, so 1500.0 gives "1500"
     * and 2.5 gives "2.5".
     */
    private void formatQuantities() {
        this.quantities = new String[this.items.size()];
        for (int i = 0; i < this.quantities.length; i++) {
            if (this.items.get(i).getOffset() == 0) {
                this.quantities[i] = "0";
            } else {
                DecimalFormat d = new DecimalFormat();
                d.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                d.setDecimalSeparatorAlwaysShown(false);
                String numberAsString = String.valueOf(d.format(this.items.get(i).getOffset()));
                boolean ifComma = numberAsString.contains(",");
                if (ifComma) {
                    this.quantities[i] = numberAsString.replace(",", "");
                } else {
                    this.quantities[i] = numberAsString;
                }

            }
        }
    }

    /**
     * Creates every helper the adapter uses, each bound to the adapter's context. settings is
     * first set to an empty ConfigRecord and then replaced by the current session.
     */
    private void initHelpers() {
        this.numberFormat = new AppUtils(this.context);
        this.unitHelper = new CatalogDatabaseHelper(this.context);
        this.settings = new ConfigRecord();
        settingsHelper = new DataFacade(this.context);
        settings = settingsHelper.getCurrentSession();
        cartStore = new CartPreferences(context);
        this.utilHelper = new CartSyncManager(this.context);
        currencyHelper = new DataGateway(this.context);
    }

    /**
     * Re-applies values from the stored cart to the shown items through CartSyncManager. It uses
     * applyStoredCartValues in price mode and applyStoredCartRates otherwise. No rows are rebound
     * here, so the field text stays as it is until a later bind or notifyDataSetChanged.
     */
    private void refreshItems() {
        try {
            ArrayList<AccountProfile> sortedItems = new ArrayList<AccountProfile>();
            CartSyncManager cartHelper = this.utilHelper;
            if (settings.isPriceModeEnabled()) {
                sortedItems = this.items;
                cartHelper.applyStoredCartValues(sortedItems, "", "");
            } else {
                sortedItems = this.items;
                cartHelper.applyStoredCartRates(sortedItems);
            }
            // items becomes a new list holding the same objects, so allItems still shares its
            // elements.
            this.items = new ArrayList<AccountProfile>();
            this.items.addAll(sortedItems);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats quantities the same way as formatQuantities but writes into the existing array, so
     * quantities must already be at least as long as items. The constructor calls it right after
     * sizing the array.
     */
    public void formatAllQuantities() {
        for (int i = 0; i < this.quantities.length; i++) {
            if (this.items.get(i).getOffset() == 0) {
                this.quantities[i] = "0";
            } else {
                DecimalFormat d = new DecimalFormat();
                d.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                d.setDecimalSeparatorAlwaysShown(false);
                String numberAsString = String.valueOf(d.format(this.items.get(i).getOffset()));
                boolean ifComma = numberAsString.contains(",");
                if (ifComma) {
                    this.quantities[i] = numberAsString.replace(",", "");
                } else {
                    this.quantities[i] = numberAsString;
                }

            }
        }
    }

    /**
     * In price mode, a nonzero height becomes the rate, formatted by formatPrice when readOnly is
     * true and left raw otherwise; a zero height leaves its slot untouched. Outside price mode,
     * rates are cleared and margins set to 0 when readOnly is true or the purchase cart is empty.
     * Otherwise each row takes its nonzero height, or is cleared with margin 0.
     */
    public void loadRates() {
        try {
            if (this.settings.isPriceModeEnabled()) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (this.items.get(i).getHeight() != 0) {
                        String price = String.valueOf(this.items.get(i).getHeight());
                        price = this.numberFormat.formatPrice(price);
                        if (this.readOnly) {
                            this.rates[i] = price;
                        } else {
                            this.rates[i] = String.valueOf(this.items.get(i).getHeight());
                        }
                    }
                }
            } else {
                for (int i = 0; i < this.items.size(); i++) {
                    if (readOnly) {
                        this.rates[i] = "";
                        this.items.get(i).setMargin(0f);
                    } else {
                        if (cartStore.getPurchaseCartCount() == 0) {
                            this.items.get(i).setMargin(0f);
                            this.rates[i] = "";
                        } else {
                            if (this.items.get(i).getHeight() != 0) {
                                this.rates[i] = String.valueOf(this.items.get(i).getHeight());
                            } else {
                                this.rates[i] = "";
                                this.items.get(i).setMargin(0f);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each holder gets its own RateWatcher and QtyWatcher. The ViewHolder constructor attaches
     * them to the fields once, and onBindViewHolder only rebinds them to a position.
     */
    @NonNull
    @Override
    public PurchaseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_purchase_with_rate, parent, false);

        return new ViewHolder(view, new RateWatcher(), new QtyWatcher(), this.listener);
    }

    /**
     * Copies the given list twice, so filtering can clear items without losing entries in
     * allItems. The elements themselves are shared, not copied.
     */
    private void setItems(ArrayList<AccountProfile> items) {
        this.items = new ArrayList<AccountProfile>();
        this.items.addAll(items);
        this.allItems = new ArrayList<AccountProfile>();
        this.allItems.addAll(items);
    }

    @Override
    public void onBindViewHolder(@NonNull final PurchaseAdapter.ViewHolder holder, final int position) {
        // Holders are kept out of the recycling pool. A holder whose watchers are bound to one row
        // is therefore not handed to another row while its fields still hold the first row's text.
        holder.setIsRecyclable(false);
        holder.categoryCard.setVisibility(View.GONE);
        holder.productName.setText(this.items.get(position).getLabel());
        // Tags and listeners are set on every bind, so onClick always finds this holder through
        // the tag.
        tagViews(holder);
        setListerners(holder);
        // Each watcher is bound before its field's setText below, because setText runs the watcher
        // at once and it must use this row's position. The rate field is filled first, so its
        // watcher may see an empty quantity and send the rate through setItemsRate instead of the
        // cart.
        holder.rateWatcher.bind(position, holder);
        try {
            // A null or empty slot leaves the rate field as it is. Otherwise the stored text is
            // formatted by formatPrice.
            if (rates != null && rates.length > 0) {
                Log.d("Value", "" + rates[position]);
                if (rates[position] != null && !rates[position].equals("")) {
                    holder.rateEdit.setText(numberFormat.formatPrice(rates[position]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.qtyWatcher.bind(position, holder);
        try {
            if (quantities != null && quantities.length > 0) {
                Log.d("data", "" + quantities[position]);

                // A "0" quantity shows the main quantity layout and hides the edit layout, leaving
                // the field empty with "0" as its hint. Any other text goes straight into the
                // field and fires QtyWatcher.
                if (quantities[position].equals("0")) {
                    holder.mainQtyLayout.setVisibility(View.VISIBLE);
                    holder.editLayout.setVisibility(View.GONE);
                    holder.qtyEdit.setHint(quantities[position]);
                } else {
                    holder.qtyEdit.setText(quantities[position]);
                }
            } else {
                holder.qtyEdit.setHint("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter handles these clicks itself in onClick. The quantity field is included here but
     * matches no case there.
     */
    private void setListerners(final ViewHolder holder) {
        holder.minusButton.setOnClickListener(this);
        holder.plusButton.setOnClickListener(this);
        holder.qtyEdit.setOnClickListener(this);
        holder.productName.setOnClickListener(this);
    }

    /**
     * Builds a dialog on MainActivity.instance that shows the row's total and a unit spinner.
     * totalText and unitSpinner are looked up before updateTotal and setupUnitSpinner, which use
     * them. The spinner moves to the item's current unit when that name is in the list. With no
     * units at all, "Kg" is inserted into the unit table with 1, but unitNames itself is not
     * reloaded here.
     */
    private void showRateDialog(ViewHolder holder, final int position) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_purchase_rate);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout unit_header = (LinearLayout) dialog.findViewById(R.id.ll_Unit_head);
        final LinearLayout amount_layout = (LinearLayout) dialog.findViewById(R.id.ll_Dialog_amount);
        final TextView unit_text = (TextView) dialog.findViewById(R.id.tv_purchase_unit);
        final TextView amount_text = (TextView) dialog.findViewById(R.id.tv_dialog_amount);
        totalText = (TextView) dialog.findViewById(R.id.adapter_invoiceDate_value);
        unitSpinner = (Spinner) dialog.findViewById(R.id.purchase_dialog_spinner);
        ImageView btn_close = (ImageView) dialog.findViewById(R.id.btn_close);
        updateTotal(holder);
        if (unitNames.size() > 0) {
            setupUnitSpinner(holder, unitNames, position);
            if (unitNames.contains(this.items.get(position).getTitle())) {
                int unit = unitNames.indexOf(this.items.get(position).getTitle());
                unitSpinner.setSelection(unit);
            }
        } else {
            unitHelper.insertUnitOfMeasurement("Kg", 1);
        }
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


    }

    /**
     * Adds one to the quantity of every item whose suffix equals the code and saves each as a cart
     * line. The quantity comes from quantities rather than a row view, since no holder is passed
     * in. "" becomes 1 and "2" becomes 3, while text that is exactly "999999" shows the qty_toast
     * message instead. notifyDataSetChanged at the end rebinds every row so the new text reaches
     * the fields.
     */
    public void addProductByCode(String code) {
        for (int i = 0; i < this.items.size(); i++) {
            AccountProfile item = this.items.get(i);
            if (item.getSuffix().equals(code)) {
                Log.d("getShortName", "" + item.getLabel());
                try {
                    Double qty = 0.00;
                    // The limit is a match on the exact text "999999". Any other text is parsed
                    // with its commas removed.
                    if (!this.quantities[i].equals("999999")) {
                        if (this.quantities[i].equals("")) {
                            qty = qty + 1;
                        } else {
                            qty = Double.parseDouble(String.valueOf(this.quantities[i]).contains(",") ?
                                    String.valueOf(this.quantities[i]).replace(",", "") : String.valueOf(this.quantities[i])) + 1;
                        }

                        try {
                            DecimalFormat decimalFormat = new DecimalFormat();
                            decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                            decimalFormat.setDecimalSeparatorAlwaysShown(false);
                            String numberAsString = String.valueOf(decimalFormat.format(qty));
                            boolean ifComma = numberAsString.contains(",");
                            if (ifComma) {
                                this.quantities[i] = String.valueOf(decimalFormat.format(qty)).replace(",", "");
                            } else {
                                this.quantities[i] = String.valueOf(decimalFormat.format(qty));

                            }
                        } catch (Exception e) {
                            Log.d("Exception", "" + e.getMessage());
                            this.quantities[i] = qty + "1";
                        }
                        CartPreferences cartPreferences = new CartPreferences(context);
                        JSONArray jsonArray = new JSONArray();
                        JSONObject cartItem = new JSONObject();
                        cartItem.put("product_qty", this.quantities[i]);
                        cartItem.put("product_ShortName", item.getLabel());
                        cartItem.put("product_code", item.getSuffix());
                        // The rate comes from the item's height with the currency symbol removed,
                        // not from the rate field.
                        cartItem.put("product_rate", this.numberFormat.removeSubstring( this.items.get(i).getHeight().toString(), this.currencySymbol));
                        cartItem.put("unit_of_measurement", item.getTitle());
                        // The amount is recomputed from the stored quantity text and the item's
                        // rate rather than from any row view, since this path can run with no
                        // holder. For example, "3" × 12.5 gives 37.5.
                        Float amount = Float.valueOf(this.quantities[i]) * this.items.get(i).getHeight();
                        if (!amount.equals("") && !this.items.get(i).getHeight().equals("") && !this.items.get(i).getHeight().equals(this.currencySymbol)) {
                            cartItem.put("product_amount", amount);
                        } else {
                            cartItem.put("product_amount", "0");
                        }
                        // Weight and volume use the parsed qty. The commission below reads the
                        // formatted text in quantities, which parses back to the same number.
                        cartItem.put("total_weight", Double.valueOf(this.items.get(i).getRating() * Double.valueOf(qty)));
                        cartItem.put("total_volume", Double.valueOf(this.items.get(i).getScale() * Double.valueOf(qty)));
                        String amount2 = String.valueOf(amount);
                        Log.d("aa_Amount", "" + amount2);
                        Double commAmount = 0.0;
                        Float commPer = this.items.get(i).getWeight2();
                        String codeType = this.items.get(i).getCode();
                        // The commission follows the same fixed or percent rule as the row paths.
                        // Because the amount here is always the computed product, there is no
                        // "Amount" check.
                        if (codeType != null && codeType.equalsIgnoreCase("fixed")) {
                            Log.d("aa_FixedCommValue", "" + Double.valueOf(commPer));
                            Log.d("aa_FixedCommQTY", "" + Double.valueOf(this.quantities[i]));
                            commAmount = Double.valueOf(commPer) * Double.valueOf(this.quantities[i]);
                        } else {
                            if (amount2 != null && amount2 != "" && commPer != null && codeType != null) {
                                commAmount = Double.parseDouble(amount2) * commPer / 100;
                            }
                        }
                        Log.d("Test_addPro_commAmt", "" + commAmount);
                        cartItem.put("product_comm", commAmount);
                        jsonArray.put(cartItem);
                        String finalJson = jsonArray.toString();
                        Log.d("cartItem_ProductCode", "" + finalJson);
                        cartPreferences.saveCartItem(finalJson, "purchase_cart_item");
                    } else {
                        Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Shows quantity × rate in the dialog's totalText after the currency symbol, so "4" and "2.5"
     * give the symbol followed by "10.00". Empty fields count as 0, and a quantity of "." is
     * skipped. This "0.00" pattern uses the default locale's symbols, unlike the row amount, which
     * forces US symbols.
     */
    private void updateTotal(ViewHolder holder) {
        Double qty = 0.00, rate = 0.00, total;
        if (!holder.qtyEdit.getText().toString().trim().equals("") && !holder.qtyEdit.getText().toString().trim().equals(".")) {
            qty = Double.valueOf(holder.qtyEdit.getText().toString());
            Log.d("productQty", "" + qty);
        }
        if (!holder.rateEdit.getText().toString().trim().equals("")) {
            rate = Double.valueOf(holder.rateEdit.getText().toString());
            Log.d(" Double rate ", "" + rate);
        }
        total = qty * rate;
        Log.d(" Double total", "" + total);
        DecimalFormat formatter = new DecimalFormat("0.00");
        String print = formatter.format(total);
        String cur = this.currencySymbol;
        String con = cur + print;
        Log.d("currencySymbol", "" + con);
        totalText.setText(con);
    }

    /**
     * Each clickable view carries its holder as its tag, which is how the shared onClick recovers
     * the row.
     */
    private void tagViews(ViewHolder holder) {
        holder.minusButton.setTag(holder);
        holder.plusButton.setTag(holder);
        holder.editButton.setTag(holder);
        holder.qtyEdit.setTag(holder);
        holder.productName.setTag(holder);
    }

    /**
     * Saves the row's current line from its fields. It is called when the unit changes for an item
     * already in the cart. Unlike the other save paths it does not call refreshItems. Commission
     * uses the same rule: weight2 times the quantity for "fixed", otherwise weight2 percent of the
     * amount.
     */
    private void addToCart(ViewHolder holder, int position) {
        try {
            CartPreferences cartPreferences = new CartPreferences(context);
            JSONArray jsonArray = new JSONArray();
            JSONObject cartItem = new JSONObject();
            cartItem.put("product_qty", holder.qtyEdit.getText().toString());
            cartItem.put("product_ShortName", this.items.get(position).getLabel());
            cartItem.put("product_code", this.items.get(position).getSuffix());
            cartItem.put("product_rate", this.numberFormat.removeSubstring(holder.rateEdit.getText().toString(), currencySymbol));
            cartItem.put("unit_of_measurement", this.items.get(position).getTitle());
            if (!holder.amountText.getText().toString().equals("") && !holder.rateEdit.getText().toString().equals("") &&
                    !holder.rateEdit.getText().toString().equals(currencySymbol)) {
                cartItem.put("product_amount", holder.amountText.getText().toString());
            } else {
                cartItem.put("product_amount", "0");
            }
            Double qty = Double.valueOf(holder.qtyEdit.getText().toString().replace("", ""));
            cartItem.put("total_weight", Double.valueOf(this.items.get(position).getRating() * Double.valueOf(qty)));
            cartItem.put("total_volume", Double.valueOf(this.items.get(position).getScale() * Double.valueOf(qty)));
            String amount = holder.amountText.getText().toString();
            Log.d("aa_Amount", "" + amount);
            Double commAmount = 0.0;
            Float commPer = this.items.get(position).getWeight2();
            String codeType = this.items.get(position).getCode();
            if (!amount.equals("Amount")) {
                if (codeType != null && codeType.equalsIgnoreCase("fixed")) {
                    Log.d("aa_FixedCommValue", "" + Double.valueOf(commPer));
                    Log.d("aa_FixedCommQTY", "" + Double.valueOf(holder.qtyEdit.getText().toString()));
                    commAmount = Double.valueOf(commPer) * Double.valueOf(holder.qtyEdit.getText().toString());
                } else {
                    if (amount != null && amount != "" && commPer != null && codeType != null) {
                        commAmount = Double.parseDouble(amount) * commPer / 100;
                    }
                }
                Log.d("Test_addPro_commAmt", "" + commAmount);
                cartItem.put("product_comm", commAmount);
            } else {
                cartItem.put("product_comm", commAmount);
            }
            jsonArray.put(cartItem);
            String finalJson = jsonArray.toString();
            Log.d("cartItem", "" + finalJson);
            cartPreferences.saveCartItem(finalJson, "purchase_cart_item");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching runs on the shared filter thread into a list of its own. Putting it in items, fillRates,
     * formatQuantities and notifyDataSetChanged are posted back to the UI thread, so the list
     * views are refreshed only after the whole filtered list is built.
     */
    public void filterItems(final String query) {
        // The Thread object is never started. It is only handed to FILTER_THREAD's execute as a
        // Runnable.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AccountProfile> found = new ArrayList<>();
                // An empty or null query restores every item from allItems.
                if (TextUtils.isEmpty(query)) {
                    found.addAll(allItems);
                } else {
                    // Matching is a case-insensitive substring test on the label, the suffix and
                    // the name. Height and weight are matched on their plain toString form, so a
                    // query of "12.5" matches a height of 12.5. Products made on the product form
                    // carry no weight.
                    for (AccountProfile item : allItems) {
                        // Items with both a label and a suffix are tested on all five fields at
                        // once. An item missing its suffix goes through the chain below on label,
                        // height, name and weight. An item with no label is never matched.
                        if (item.getLabel() != null && item.getSuffix() != null) {
                            if (item.getLabel().trim().toLowerCase().contains(query.toLowerCase()) || item.getSuffix().trim().toLowerCase().contains(query.toLowerCase())
                                    || item.getHeight().toString().contains(query.toLowerCase()) || item.getName().trim().toLowerCase().contains(query.toLowerCase())
                                    || item.getWeight() != null && item.getWeight().toString().contains(query.toLowerCase())) {

                                found.add(item);

                            }
                        } else {
                            if (item.getLabel() != null) {
                                if (item.getLabel().trim().toLowerCase().contains(query.toLowerCase()) || item.getSuffix() != null && item.getSuffix().trim().toLowerCase().contains(query.toLowerCase())) {
                                    found.add(item);
                                } else if (item.getHeight().toString().contains(query.toLowerCase())) {
                                    found.add(item);
                                } else if (item.getName().trim().toLowerCase().contains(query.toLowerCase())) {
                                    found.add(item);
                                } else if (item.getWeight() != null && item.getWeight().toString().contains(query.toLowerCase())) {
                                    found.add(item);
                                }
                            }
                        }

                    }
                }
                // items is cleared and refilled in place rather than replaced, so it remains the
                // same list object after the filter.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PurchaseAdapter.this.items.clear();
                        PurchaseAdapter.this.items.addAll(found);
                        // Positions now refer to the filtered rows, so both per-row arrays are
                        // rebuilt from the items themselves rather than kept.
                        fillRates();
                        formatQuantities();
                        // The empty view is shown only when allItems has entries and none of them
                        // matched.
                        if (allItems.size() > 0 && PurchaseAdapter.this.items.size() == 0) {
                            PurchaseOrderWithRateFragment catalogFragment = null;
                            catalogFragment.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            PurchaseOrderWithRateFragment catalogFragment = null;
                            catalogFragment.emptyView.setVisibility(View.GONE);
                        }
                        PurchaseAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        });

        AppUtils.FILTER_THREAD.execute(thread);
    }

    /**
     * One RateWatcher exists per holder, and bind points it at the holder's current row. Every
     * rate edit recomputes the row amount and, when the row has a quantity, rewrites its cart
     * line.
     */
    public class RateWatcher implements TextWatcher {

        private int position;
        private ViewHolder holder;

        public void bind(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        /**
         * Recomputes the amount as quantity × rate, with the currency symbol removed from the rate
         * and two decimals in US form, so "3" and "12.5" give "37.50". If either field is empty,
         * the quantity is ".", or the rate is only the symbol, the amount keeps its text and only
         * its hint is set. A parse failure such as "1,2" is logged and leaves the amount
         * unchanged.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                Double qty = 0.00, rate = 0.00, total;
                if (!holder.rateEdit.getText().toString().equals("") && !holder.qtyEdit.getText().toString().equals(".") &&
                        !holder.qtyEdit.getText().toString().equals("") && !holder.rateEdit.getText().toString().equals(currencySymbol)) {
                    qty = Double.parseDouble(holder.qtyEdit.getText().toString());
                    if (holder.rateEdit.getText().toString().equals("")) {
                        rate = 0.00;
                        holder.amountText.setText("0");
                    } else {
                        rate = Double.parseDouble(numberFormat.removeSubstring(holder.rateEdit.getText().toString(), currencySymbol));
                    }
                    total = qty * rate;
                    DecimalFormat formatter = new DecimalFormat("0.00");
                    formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    String print = formatter.format(total);
                    holder.amountText.setText(print);
                } else {
                    holder.amountText.setHint("Amount");
                }
            } catch (Exception e) {
                Log.d("Exception", "" + e.getMessage());
            }
        }

        /**
         * This runs after onTextChanged, so amountText already holds the new amount when it is
         * copied into the cart line.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                String qty = holder.qtyEdit.getText().toString();
                String currency = currencySymbol;
                // The raw text is kept in rates so that a rebind restores it.
                rates[position] = s.toString();
                // The currency symbol is drawn as a left compound drawable with 9 px of padding
                // per character, so a two-character symbol gets 18.
                holder.rateEdit.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable(currency), null, null, null);
                holder.rateEdit.setCompoundDrawablePadding(currency.length() * 9);
                // Any quantity other than "", "0" or "." saves the line with the new rate and
                // re-applies stored cart values. Without a quantity, the rate is only written onto
                // items with this label through setItemsRate.
                if (!qty.equals("") && !qty.equals("0") && !qty.equals(".")) {
                    CartPreferences cartPreferences = new CartPreferences(context);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject cartItem = new JSONObject();
                    cartItem.put("product_qty", String.valueOf(holder.qtyEdit.getText().toString()));
                    cartItem.put("product_ShortName", items.get(position).getLabel());
                    cartItem.put("product_code", items.get(position).getSuffix());
                    cartItem.put("product_rate", numberFormat.removeSubstring(holder.rateEdit.getText().toString(), currencySymbol));
                    cartItem.put("unit_of_measurement", items.get(position).getTitle());
                    if (!holder.amountText.getText().toString().equals("") && !holder.rateEdit.getText().toString().equals("") &&
                            !holder.rateEdit.getText().toString().equals(currencySymbol)) {
                        cartItem.put("product_amount", holder.amountText.getText().toString());
                    } else {
                        cartItem.put("product_amount", "0");
                    }
                    if (!holder.qtyEdit.getText().toString().equals("")) {
                        cartItem.put("total_weight", Double.valueOf(items.get(position).getRating() * Double.parseDouble(holder.qtyEdit.getText().toString())));
                        cartItem.put("total_volume", Double.valueOf(items.get(position).getScale() * Double.parseDouble(holder.qtyEdit.getText().toString())));
                        String amount = holder.amountText.getText().toString();
                        Log.d("aa_Amount", "" + amount);
                        Double commAmount = 0.0;
                        Float commPer = items.get(position).getWeight2();
                        String codeType = items.get(position).getCode();
                        if (!amount.equals("Amount")) {
                            if (codeType != null && codeType.equalsIgnoreCase("fixed")) {
                                Log.d("aa_FixedCommValue", "" + Double.valueOf(commPer));
                                Log.d("aa_FixedCommQTY", "" + Double.valueOf(qty));
                                commAmount = Double.valueOf(commPer) * Double.valueOf(qty);
                            } else {
                                if (amount != null && amount != "" && commPer != null && codeType != null) {
                                    commAmount = Double.parseDouble(amount) * commPer / 100;
                                }
                            }
                            Log.d("aa_commAmount", "" + commAmount);
                        }
                        cartItem.put("product_comm", commAmount);
                        jsonArray.put(cartItem);
                        String finalJson = jsonArray.toString();
                        Log.d("cartItem", "" + finalJson);
                        cartPreferences.saveCartItem(finalJson, "purchase_cart_item");
                        refreshItems();
                    }
                } else {
                    setItemsRate(holder.productName.getText().toString(), numberFormat.removeSubstring(holder.rateEdit.getText().toString(), currencySymbol));
                }
                // Only the purchase_with_rate screen gets its summary refreshed after a rate edit.
                if (screenType.equals("purchase_with_rate")) {
                    PurchaseOrderWithRateFragment.refreshSummary();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One QtyWatcher exists per holder and is rebound on each bind. Besides updating the amount,
     * each quantity edit saves or removes the cart line, recolours the row and refreshes the
     * summary.
     */
    public class QtyWatcher implements TextWatcher {

        private int position;
        private ViewHolder holder;

        public void bind(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Uses the same amount rule as RateWatcher.onTextChanged, so a change in either field
         * keeps the amount current.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                Double qty, rate, total;
                if (!holder.rateEdit.getText().toString().equals("") && !holder.qtyEdit.getText().toString().equals(".") &&
                        !holder.qtyEdit.getText().toString().equals("") && !holder.rateEdit.getText().toString().equals(currencySymbol)) {
                    qty = Double.parseDouble(holder.qtyEdit.getText().toString());
                    if (holder.rateEdit.getText().toString().equals("")) {
                        rate = 0.00;
                        holder.amountText.setText("0");
                    } else {
                        rate = Double.parseDouble(numberFormat.removeSubstring(holder.rateEdit.getText().toString(), currencySymbol));
                    }
                    total = qty * rate;
                    DecimalFormat formatter = new DecimalFormat("0.00");
                    formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    String print = formatter.format(total);
                    holder.amountText.setText(print);
                } else {
                    holder.amountText.setHint("Amount");
                }
            } catch (Exception e) {
                Log.d("NumberFormat", "" + e.getMessage());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Kept here so that a rebind or a filter pass shows the typed quantity.
                PurchaseAdapter.this.quantities[position] = s.toString();
                String qty = holder.qtyEdit.getText().toString();
                Double qtyDouble = 0.00;
                if (!qty.equals("") && !qty.equals(".")) {
                    qtyDouble = Double.parseDouble(qty);
                }
                // Nonzero quantities are saved with weight, volume and commission. "", "." and any
                // text that parses to 0, such as "0.0", take the removal branch.
                if (!qty.equals("") && qtyDouble != 0) {
                    CartPreferences cartPreferences = new CartPreferences(context);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject cartItem = new JSONObject();
                    cartItem.put("product_qty", qty);
                    cartItem.put("product_ShortName", items.get(position).getLabel());
                    cartItem.put("product_code", items.get(position).getSuffix());
                    cartItem.put("product_rate", numberFormat.removeSubstring(holder.rateEdit.getText().toString(), currencySymbol));
                    cartItem.put("unit_of_measurement", items.get(position).getTitle());
                    if (!holder.amountText.getText().toString().equals("") && !holder.rateEdit.getText().toString().equals("") &&
                            !holder.rateEdit.getText().toString().equals(currencySymbol)) {
                        cartItem.put("product_amount", holder.amountText.getText().toString());
                    } else {
                        cartItem.put("product_amount", "0");
                    }
                    String amount = holder.amountText.getText().toString();
                    Log.d("aa_Amount", "" + amount);
                    Double commAmount = 0.0;
                    Float commPer = items.get(position).getWeight2();
                    String codeType = items.get(position).getCode();
                    if (!amount.equals("Amount")) {
                        if (codeType != null && codeType.equalsIgnoreCase("fixed")) {
                            Log.d("aa_FixedCommValue", "" + Double.valueOf(commPer));
                            Log.d("aa_FixedCommQTY", "" + Double.valueOf(qty));
                            commAmount = Double.valueOf(commPer) * Double.valueOf(qty);
                        } else {
                            if (amount != null && amount != "" && commPer != null && codeType != null) {
                                commAmount = Double.parseDouble(amount) * commPer / 100;
                            }
                        }
                        Log.d("Test_aftertextChnaged", "" + commAmount);
                        cartItem.put("product_comm", commAmount);
                    } else {
                        cartItem.put("product_comm", commAmount);
                    }
                    if (!qty.equals("")) {
                        // Weight and volume scale with the quantity. For example, a scale of 0.25
                        // × "8" gives total_volume 2.0. The line is saved and stored cart values
                        // are re-applied only here.
                        cartItem.put("total_weight", Double.valueOf(items.get(this.position).getRating() * Double.parseDouble(qty)));
                        cartItem.put("total_volume", Double.valueOf(items.get(this.position).getScale() * Double.parseDouble(qty)));
                        jsonArray.put(cartItem);
                        String finalJson = jsonArray.toString();
                        cartPreferences.saveCartItem(finalJson, "purchase_cart_item");
                        refreshItems();
                    }
                } else {
                    // Removal is by label and only when the cart count is above zero. The item's
                    // offset is set to 0 after refreshItems, so it is the last value written and a
                    // later formatQuantities gives "0".
                    CartPreferences cartPreferences = new CartPreferences(context);
                    String name = items.get(position).getLabel();
                    int counter = cartPreferences.getPurchaseCartCount();
                    if (counter > 0) {
                        cartPreferences.removePurchaseItem(name, "purchase_cart_item");
                        refreshItems();
                        items.get(position).setOffset(0f);
                    }
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qtyEdit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                }
                // Zero, empty or "." text gives the white row and bordered field. Any nonzero
                // quantity gives the highlighted row and rounded field background.
                if (qty.equals("0") || qty.equals("") || qtyDouble == 0) {
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qtyEdit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                } else {
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.background_color));

                    holder.qtyEdit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));
                    holder.qtyEdit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));
                }
                if (screenType.equals("purchase_with_rate")) {
                    if (cartStore.getPurchaseCartCount() == 0) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        // With an empty cart the refresh is delayed by 1000 ms, and any pending
                        // timer is cancelled first. Only the last of a quick run of edits reaches
                        // refreshSummary. When the cart already has entries, the refresh happens
                        // immediately in the else branch.
                        timer = new Timer();
                        scheduleRefresh();
                        timer.schedule(timerTask, 1000);
                    } else {
                        PurchaseOrderWithRateFragment.refreshSummary();
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "" + e);
            }
        }

        /**
         * Only builds the task into the shared timerTask field, and the caller schedules it. Timer
         * runs its tasks on its own background thread, so the refresh is posted to the UI thread
         * through MainActivity.instance.
         */
        private void scheduleRefresh() {
            try {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PurchaseOrderWithRateFragment.refreshSummary();
                            }
                        });
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Looks up the row views once and attaches the two watchers for the holder's whole life.
     * Clicks on the category card and the product name layout go to the ItemClickListener,
     * separately from the adapter's own onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout mainQtyLayout, editLayout;
        TextView productName, amountText;
        LinearLayout parentLayout, productNameLayout;
        EditText qtyEdit, rateEdit;
        Button minusButton, plusButton, editButton;
        private RateWatcher rateWatcher;
        private QtyWatcher qtyWatcher;
        CardView categoryCard;
        ItemClickListener listener;

        public ViewHolder(View view, RateWatcher rateWatcher, QtyWatcher qtyWatcher, ItemClickListener listener) {
            super(view);

            this.mainQtyLayout = (RelativeLayout) view.findViewById(R.id.main_qty_layout);
            this.editLayout = (RelativeLayout) view.findViewById(R.id.edit_layout);
            LinearLayout qtyLayout = (LinearLayout) view.findViewById(R.id.purchase_qty_layout);
            this.parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
            TextView amtLabel, categoryName = (TextView) view.findViewById(R.id.category_name);
            this.productName = (TextView) view.findViewById(R.id.purchase_tv_name);
            amtLabel = (TextView) view.findViewById(R.id.amt);
            this.amountText = (TextView) view.findViewById(R.id.amount);
            this.rateEdit = (EditText) view.findViewById(R.id.purchase_rate);
            this.qtyEdit = (EditText) view.findViewById(R.id.qty);
            this.minusButton = (Button) view.findViewById(R.id.minus);
            this.plusButton = (Button) view.findViewById(R.id.plus);
            this.editButton = (Button) view.findViewById(R.id.edit);
            this.rateWatcher = rateWatcher;
            this.qtyWatcher = qtyWatcher;
            this.qtyEdit.addTextChangedListener(this.qtyWatcher);
            this.rateEdit.addTextChangedListener(this.rateWatcher);
            this.categoryCard = (CardView) view.findViewById(R.id.category_view);
            this.productNameLayout = (LinearLayout) view.findViewById(R.id.ll_product_name_view);
            categoryCard.setOnClickListener(this);
            productNameLayout.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter is
            // updating, and the listener receives that value as it is.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * The listener is set before the adapter, and showRateDialog calls setSelection after both. On
     * each selection, the item's title takes the chosen unit. If the cart then holds a line whose
     * product_ShortName equals the trimmed label, addToCart rewrites that line with the new unit.
     * An item not yet in the cart keeps the unit only on the item.
     */
    private void setupUnitSpinner(final ViewHolder holder, final ArrayList<String> list, final int position) {
        try {

            unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long
                        id) {
                    String selectedItemText = parent.getItemAtPosition(pos).toString();
                    PurchaseAdapter.this.items.get(position).setTitle(selectedItemText);
                    int count = cartStore.getPurchaseCartCount();
                    if (count > 0) {
                        JSONArray array = cartStore.getPurchaseCartItems();
                        Boolean valueExists = false;
                        // Entries that fail to read are skipped, and the scan stops at the first
                        // matching name.
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject object = array.getJSONObject(i);
                                String value = object.getString("product_ShortName");
                                if (value.equals(PurchaseAdapter.this.items.get(position).getLabel().trim())) {
                                    valueExists = true;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (valueExists) {
                            addToCart(holder, position);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String
                    >(context, android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            unitSpinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the rate onto the height of every item whose trimmed label equals shortName, so
     * "12.5" gives 12.5f and "" gives 0. A rate that fails to parse is logged and ends the loop
     * early.
     */
    private void setItemsRate(String shortName, String rate) {
        try {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).getLabel().trim().equals(shortName)) {
                    if (!rate.equals("")) {
                        this.items.get(i).setHeight(Float.parseFloat(rate));
                    } else {
                        this.items.get(i).setHeight(0f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to the field's quantity: "" becomes 1, "2" becomes 3, and "2,500" is read as 2500
     * and shown as "2501". Text that is exactly "999999" shows the qty_toast message and changes
     * nothing. setText runs QtyWatcher, which updates the amount and saves the line first. The
     * line is then saved again here and stored cart values are re-applied.
     */
    private void incrementQty(ViewHolder holder, int position) {
        try {
            Double qty = 0.00;
            if (!holder.qtyEdit.getText().toString().equals("999999")) {
                if (holder.qtyEdit.getText().toString().equals("")) {
                    qty = qty + 1;
                } else {
                    qty = Double.parseDouble(holder.qtyEdit.getText().toString().contains(",") ?
                            holder.qtyEdit.getText().toString().replace(",", "") : holder.qtyEdit.getText().toString()) + 1;
                }

                try {
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    String numberAsString = String.valueOf(decimalFormat.format(qty));
                    boolean ifComma = numberAsString.contains(",");
                    if (ifComma) {
                        holder.qtyEdit.setText(String.valueOf(decimalFormat.format(qty)).replace(",", ""));
                    } else {
                        holder.qtyEdit.setText(String.valueOf(decimalFormat.format(qty)));

                    }
                } catch (Exception e) {
                    // If formatting fails, the double text is shown instead, for example "3.0".
                    Log.d("Exception", "" + e.getMessage());
                    holder.qtyEdit.setText(String.valueOf(qty));
                }
                CartPreferences cartPreferences = new CartPreferences(context);
                JSONArray jsonArray = new JSONArray();
                JSONObject cartItem = new JSONObject();
                cartItem.put("product_qty", holder.qtyEdit.getText().toString());
                cartItem.put("product_ShortName", items.get(position).getLabel());
                cartItem.put("product_code", items.get(position).getSuffix());
                cartItem.put("product_rate", numberFormat.removeSubstring(holder.rateEdit.getText().toString(), currencySymbol));
                cartItem.put("unit_of_measurement", items.get(position).getTitle());
                if (!holder.amountText.getText().toString().equals("") && !holder.rateEdit.getText().toString().equals("") &&
                        !holder.rateEdit.getText().toString().equals(currencySymbol)) {
                    cartItem.put("product_amount", holder.amountText.getText().toString());
                } else {
                    cartItem.put("product_amount", "0");
                }
                // Weight and volume use the parsed qty, so a rating of 1.5 × 4.0 gives
                // total_weight 6.0. The commission below reads the field text back instead.
                cartItem.put("total_weight", Double.valueOf(items.get(position).getRating() * Double.valueOf(qty)));
                cartItem.put("total_volume", Double.valueOf(items.get(position).getScale() * Double.valueOf(qty)));
                String amount = holder.amountText.getText().toString();
                Log.d("aa_Amount", "" + amount);
                Double commAmount = 0.0;
                Float commPer = items.get(position).getWeight2();
                String codeType = items.get(position).getCode();
                if (!amount.equals("Amount")) {
                    if (codeType != null && codeType.equalsIgnoreCase("fixed")) {
                        Log.d("aa_FixedCommValue", "" + Double.valueOf(commPer));
                        Log.d("aa_FixedCommQTY", "" + Double.valueOf(holder.qtyEdit.getText().toString()));
                        commAmount = Double.valueOf(commPer) * Double.valueOf(holder.qtyEdit.getText().toString());
                    } else {
                        if (amount != null && amount != "" && commPer != null && codeType != null) {
                            commAmount = Double.parseDouble(amount) * commPer / 100;
                        }
                    }
                    Log.d("Test_addPro_commAmt", "" + commAmount);
                    cartItem.put("product_comm", commAmount);
                } else {
                    cartItem.put("product_comm", commAmount);
                }
                jsonArray.put(cartItem);
                String finalJson = jsonArray.toString();
                Log.d("cartItem", "" + finalJson);
                cartPreferences.saveCartItem(finalJson, "purchase_cart_item");
                refreshItems();
            } else {
                Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
