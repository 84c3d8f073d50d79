/*
 * Shows purchase products in a RecyclerView and lets the user set a quantity and unit for each
 * row, writing each change into the purchase cart. Two arrays run parallel to filteredItems:
 * quantities holds each row's quantity text and unitIndices holds each row's spinner index into
 * units. They must be rebuilt whenever filteredItems changes, because binding reads them by
 * position. The plus and minus buttons change the EditText, and every text change passes through
 * QtyTextWatcher, which saves or removes the cart entry. filterItems searches off the UI thread,
 * then swaps filteredItems and rebuilds both arrays on the UI thread.
 */
package app.purchase.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.order.PurchaseCartFragment;
import app.cart.storage.CartPreferences;
import app.catalog.dialog.PurchaseOrderWithoutRateFragment;
import app.data.DataGateway;
import app.order.shipping.AccountProfile;
import app.prefs.PrefsManager;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RecyclerView adapter for purchase product list.
 * Displays products by display mode with filtering, quantity editing and
 * unit-of-measurement selection that writes items into the purchase cart.
 */
public class PurchaseProductAdapter extends RecyclerView.Adapter<PurchaseProductAdapter.ProductViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<AccountProfile> items;
    /**
     * The list the RecyclerView shows; getItemCount and every position lookup read it. filterItems
     * clears and refills this same list object, so anyone holding the reference sees the new
     * contents.
     */
    public ArrayList<AccountProfile> filteredItems;
    /**
     * Selects the name layout in onBindViewHolder: only_primary, only_secondary,
     * primary_secondary, secondary_alias or primary_alias. Any other value leaves the row's texts
     * and section visibility as they were.
     */
    private String displayMode;
    private CartSyncManager cartUtil;
    private AppUtils preferenceUtil;
    private CatalogDatabaseHelper databaseUtil;
    /**
     * Passed to removeSubstring for product_rate and compared with the product margin when
     * updateQtyByCode builds a cart entry.
     */
    private String defaultRate;
    private ItemClickListener orderFragment;
    /**
     * Unit names from the database, ordered by sortKey. Every row's spinner shows this one list,
     * and unitIndices points into it.
     */
    private ArrayList<String> units = new ArrayList<>();
    private ConfigRecord settings = null;
    /**
     * Either "sort_order" or "name", chosen from the firm settings and passed to getUnitNames.
     */
    private String sortKey;
    /**
     * Quantity text for each row, in filteredItems order. The value "0" is shown as a hint rather
     * than as text. The watcher overwrites a row's entry on every edit.
     */
    private String[] quantities;
    private String[] amounts;
    /**
     * Spinner index into units for each row. The unit spinner's listener updates it, and
     * updateQuantity reads it when saving a cart entry.
     */
    private Integer[] unitIndices;

    /**
     * Copies items into filteredItems, loads the firm settings, picks the unit sort key, loads the
     * unit names, and then fills the quantity and unit arrays before storing the display mode.
     */
    public PurchaseProductAdapter(Context context,
                                  ArrayList<AccountProfile> items,
                                  String displayMode,
                                  ItemClickListener orderFragment) {
        this.context = context;
        this.orderFragment = orderFragment;
        this.items = items;
        this.filteredItems = new ArrayList<>();
        this.filteredItems.addAll(this.items);
        cartUtil = new CartSyncManager(context);
        new PrefsManager(context);
        preferenceUtil = new AppUtils(context);
        databaseUtil = new CatalogDatabaseHelper(context);
        new DataGateway(context);
        // These arrays are sized from items, which here has the same size as filteredItems.
        // filteredItems was just copied from it, and formatQuantities and initUnitIndices index
        // that list.
        quantities = new String[items.size()];
        unitIndices = new Integer[items.size()];
        settings = new ConfigRecord();
        new SheetSyncManager(context);
        // Replaces the empty ConfigRecord with the stored firm settings. isSortByOrder is read
        // just below, and syncItems later reads isStandardItemsEnabled.
        settings = preferenceUtil.loadCurrentFirmSettings();

        if (settings.isSortByOrder()) {
            sortKey = "sort_order";
        } else {
            sortKey = "name";
        }
        amounts = new String[filteredItems.size()];
        // Units must be loaded before initUnitIndices runs, because findUnitIndex searches this
        // list.
        units = databaseUtil.getUnitNames(sortKey);
        formatQuantities();
        initUnitIndices();
        setDisplayMode(displayMode);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * Shared by the plus and minus buttons of every row. The holder comes from the view's tag, set
     * by tagViews during binding, and ids other than the two buttons do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        ProductViewHolder holder = (ProductViewHolder) v.getTag();
        int position = holder.getPosition();
        switch (id) {
            case R.id.minus_purchase:
                decrementQty(holder, position);
                // After each step, PurchaseCartFragment.refreshPurchaseSummary is called. The
                // setText inside the step has already fired the watcher, so the cart entry is
                // written by this point.
                PurchaseCartFragment.refreshPurchaseSummary();
                break;
            case R.id.plus_purchase:
                incrementQty(holder, position);
                PurchaseCartFragment.refreshPurchaseSummary();
                break;
        }
    }

    /**
     * For each row, picks the spinner index that matches the product's title, read as its unit
     * name. A null title falls back to "Kg".
     */
    private void initUnitIndices() {
        for (int i = 0; i < unitIndices.length; i++) {
            if ((filteredItems.get(i).getTitle()) == null) {
                int index = findUnitIndex("Kg");
                unitIndices[i] = index;
            } else {
                int index = findUnitIndex(filteredItems.get(i).getTitle());
                unitIndices[i] = index;
            }
        }
    }

    /**
     * Scans every unit case-insensitively and keeps the last match. If nothing matches and the
     * name isn't Kg, it falls back to Kg's index, otherwise 0. With units [Box, Kg, Pcs], "pcs"
     * gives 2 and "Dozen" gives 1. If Kg is absent, both "Kg" and "Dozen" give 0.
     */
    private int findUnitIndex(String unit) {
        Boolean found = false;
        int position = 0;
        for (int i = 0; i < units.size(); i++) {
            if (unit.equalsIgnoreCase(units.get(i))) {
                position = i;
                found = true;
            }
        }
        if (!found && !unit.equalsIgnoreCase("Kg")) {
            position = indexOfIgnoreCase("Kg", units);
        }
        return position;
    }

    /**
     * Runs on the filter thread before each search. Both branches pass items to CartSyncManager,
     * then replace items with a new ArrayList holding the same product objects. If the call
     * throws, the stack trace is printed and items keeps its old list.
     */
    private void syncItems() {
        try {
            ArrayList<AccountProfile> standardItems;

            if (settings.isStandardItemsEnabled()) {
                standardItems = items;
                // With standard items enabled, the products are standardized with two empty filter
                // strings. Otherwise the stored cart rates are applied to them.
                cartUtil.standardizeItemsWithFilter(standardItems, "", "");
            } else {
                standardItems = items;
                cartUtil.applyStoredCartRates(standardItems);
            }
            ArrayList<AccountProfile> fresh = new ArrayList<AccountProfile>(standardItems);
            this.items = fresh;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the index of the last case-insensitive match, or 0 when there is none. A caller
     * therefore can't tell "not found" from a match at index 0.
     */
    public int indexOfIgnoreCase(String toFind, ArrayList<String> list) {
        int j=0;
        for (int i = 0; i < list.size(); i++)
            if (toFind.equalsIgnoreCase(list.get(i))) {
                j = i;
            }
        return j;
    }


    /**
     * Only stores the mode. Rows pick it up the next time they are bound, since nothing is
     * notified here.
     */
    public void setDisplayMode(String mode) {
        displayMode = mode;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Each holder gets its own QtyTextWatcher, attached once in the holder constructor.
        // Binding later points it at the row's position.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_purchase_product, viewGroup, false);
        QtyTextWatcher watcher = new QtyTextWatcher();
        return new ProductViewHolder(convertView, watcher, orderFragment);
    }

    /**
     * Turns each product offset into display text. Zero becomes "0"; any other value goes through
     * a DecimalFormat with US symbols and no forced decimal point, and grouping commas are then
     * stripped. For example, 1234.5 becomes "1,234.5" and then "1234.5", and 2.0 becomes "2".
     */
    public void formatQuantities() {
        for (int i = 0; i < quantities.length; i++) {
            if (filteredItems.get(i).getOffset() == 0) {
                quantities[i] = "0";
            } else {
                DecimalFormat formatter = new DecimalFormat();
                formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                formatter.setDecimalSeparatorAlwaysShown(false);
                String qty = String.valueOf(formatter.format(filteredItems.get(i).getOffset()));
                if (qty.contains(",")) {
                    qty = qty.replace(",", "");
                }
                quantities[i] = qty;
            }
        }
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        try {
            // Non-recyclable holders are not put back into the shared pool, so each holder and its
            // watcher stay with the row they were bound to.
            holder.setIsRecyclable(false);

            // The first two modes show one name in the main section. The other three fill the
            // primary and secondary texts in the sub section. For example, in secondary_alias a
            // row with summary "Red Apple" and an empty footer shows "Red Apple" and hides the
            // second line.
            switch (displayMode) {
                case "only_primary":
                    holder.nameView.setText(filteredItems.get(position).getLabel());
                    setSectionVisibility(holder, View.VISIBLE, View.GONE );
                    break;
                case "only_secondary":
                    // The summary is used when it is neither null nor empty; otherwise the label
                    // is shown.
                    if ((filteredItems.get(position).getSummary() != null) && !(filteredItems.get(position).getSummary().equals("")))
                        holder.nameView.setText(filteredItems.get(position).getSummary());
                    else
                        holder.nameView.setText(filteredItems.get(position).getLabel());
                    setSectionVisibility(holder, View.VISIBLE, View.GONE);
                    break;
                case "primary_secondary":
                    if ((filteredItems.get(position).getSummary() != null) && !(filteredItems.get(position).getSummary().equals(""))) {
                        holder.primaryView.setText(filteredItems.get(position).getLabel());
                        holder.primaryView.setVisibility(View.VISIBLE);
                        holder.secondaryView.setText(filteredItems.get(position).getSummary());
                        holder.secondaryView.setVisibility(View.VISIBLE);
                    } else {
                        holder.primaryView.setText(filteredItems.get(position).getLabel());
                        holder.primaryView.setVisibility(View.VISIBLE);
                        holder.secondaryView.setVisibility(View.GONE);
                    }
                    setSectionVisibility(holder, View.GONE, View.VISIBLE);
                    break;
                case "secondary_alias":
                    if ((filteredItems.get(position).getSummary() != null) && !(filteredItems.get(position).getSummary().equals(""))) {
                        holder.primaryView.setText(filteredItems.get(position).getSummary());
                        holder.primaryView.setVisibility(View.VISIBLE);
                    } else{
                        holder.primaryView.setText(filteredItems.get(position).getLabel());
                        holder.primaryView.setVisibility(View.VISIBLE);
                    }
                    if( (filteredItems.get(position).getFooter() != null) && !(filteredItems.get(position).getFooter().equals("")) ) {
                        holder.secondaryView.setText(filteredItems.get(position).getFooter());
                        holder.secondaryView.setVisibility(View.VISIBLE);
                    }else{
                        holder.secondaryView.setVisibility(View.GONE);
                    }
                    setSectionVisibility(holder, View.GONE, View.VISIBLE);
                    break;
                case "primary_alias":
                    holder.primaryView.setText(filteredItems.get(position).getLabel());
                    holder.primaryView.setVisibility(View.VISIBLE);
                    if( (filteredItems.get(position).getFooter() != null) &&! (filteredItems.get(position).getFooter().equals("")) ) {
                        holder.secondaryView.setText(filteredItems.get(position).getFooter());
                        holder.secondaryView.setVisibility(View.VISIBLE);
                    }else {
                        holder.secondaryView.setVisibility(View.GONE);
                    }
                    setSectionVisibility(holder, View.GONE, View.VISIBLE);
                    break;
            }

            tagViews(holder);
            bindClickListeners(holder);

            // The watcher is bound before any text is set. setText below fires afterTextChanged,
            // which then writes this row's quantity and saves its cart entry against the right
            // position.
            holder.watcher.bind(position, holder);

            if (quantities != null && quantities.length > 0) {
                // A zero quantity goes into the hint, which fires no watcher and leaves the field
                // empty. Any other quantity is set as text and so re-saved by the watcher.
                if (quantities[position].equals("0")) {
                    holder.qtyField.setHint(quantities[position]);
                } else {
                    holder.qtyField.setText(quantities[position]);
                }
            } else {
                holder.qtyField.setHint("0");
            }

            // A new ArrayAdapter over the shared units list is built on each bind. The row's
            // stored index is selected before the listener is attached, and every selection the
            // listener later reports reruns updateQuantity for this row.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, units);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            holder.unitSpinner.setAdapter(adapter);
            holder.unitSpinner.setSelection(unitIndices[position]);
            setupUnitListener(position, holder);
        } catch (Exception e) {
            android.util.Log.d("PurchaseProdAdapter", "Exception0: " + e);
            e.printStackTrace();
        }

    }



    /**
     * An empty field is left alone. Otherwise commas are stripped, the text is parsed, and only
     * values of at least 1 are lowered by one, so 0.5 stays as it is. For example, "1,001" becomes
     * 1000, which is formatted as "1,000" and written as "1000". Text that doesn't parse throws
     * into the outer catch and nothing changes.
     */
    private void decrementQty(ProductViewHolder holder, int position) {
        try {

            if ((holder.qtyField.getText().toString()).equals("")) {

            } else {
                String verifyQty;
                if ((holder.qtyField.getText().toString()).contains(",")) {
                    verifyQty = holder.qtyField.getText().toString().replace(",", "");
                } else {
                    verifyQty = holder.qtyField.getText().toString();
                }

                android.util.Log.d("verifyQty", "" + verifyQty);

                Double quantity = Double.parseDouble(verifyQty);

                if ( (quantity > 0) && (quantity >= 1) ) {
                    Double qty = quantity - 1;
                    try {
                        DecimalFormat formatter = new DecimalFormat();
                        formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        formatter.setDecimalSeparatorAlwaysShown(false);
                        if(String.valueOf(formatter.format(qty)).contains(",")){
                            holder.qtyField.setText(String.valueOf(formatter.format(qty)).replace(",","") );
                        }else {
                            holder.qtyField.setText(String.valueOf(formatter.format(qty)));
                        }
                    } catch (Exception ex) {
                        android.util.Log.d("Exception", "" + ex);
                        holder.qtyField.setText(String.valueOf(qty));
                    }

                    // When the result reaches zero, the cart entry is removed by the product
                    // label, but only while the purchase cart count is above zero.
                    if (qty == 0) {

                        CartPreferences db = new CartPreferences(context);
                        String productCode = filteredItems.get(position).getLabel();

                        if (db.getPurchaseCartCount() > 0) {
                            db.removePurchaseItem(productCode, "purchase_cart_item");
                        }
                    }

                }
            }


        } catch (Exception e) {
            android.util.Log.d("Exception", "" + e);
            e.printStackTrace();
        }


    }

    /**
     * Reallocates both arrays at the size of the current filteredItems, with the same formatting
     * as formatQuantities and the same unit lookup as initUnitIndices. filterItems calls it after
     * the list swap, so positions line up again before redraw.
     */
    private void rebuildQuantities() {
        quantities = new String[filteredItems.size()];
        unitIndices = new Integer[filteredItems.size()];
        for (int i = 0; i < quantities.length; i++) {
            if (filteredItems.get(i).getOffset() == 0) {
                quantities[i] = "0";
                if ((filteredItems.get(i).getTitle()) == null) {
                    int index = findUnitIndex("Kg");
                    unitIndices[i] = index;
                } else {
                    int index = findUnitIndex(filteredItems.get(i).getTitle());
                    unitIndices[i] = index;
                }
            } else {
                DecimalFormat formatter = new DecimalFormat();
                formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                formatter.setDecimalSeparatorAlwaysShown(false);
                String qty = String.valueOf(formatter.format(filteredItems.get(i).getOffset()));
                if (qty.contains(",")) {
                    qty = qty.replace(",", "");
                }
                if ((filteredItems.get(i).getTitle()) == null) {
                    int index = findUnitIndex("Kg");
                    unitIndices[i] = index;
                } else {
                    int index = findUnitIndex(filteredItems.get(i).getTitle());
                    unitIndices[i] = index;
                }

                quantities[i] = qty;
            }
        }
    }




    /**
     * The adapter is the one listener for both buttons, and onClick tells them apart by view id.
     */
    private void bindClickListeners(ProductViewHolder holder) {
        holder.minusButton.setOnClickListener(this);
        holder.plusButton.setOnClickListener(this);
    }

    /**
     * Exactly "999999" in the field shows the qty_toast message instead of stepping. An empty
     * field counts as 0 and becomes "1". Any other text has its commas stripped, is parsed and
     * raised by one, so "2.5" becomes "3.5". The new text fires the watcher, which saves the
     * entry.
     */
    private void incrementQty(ProductViewHolder holder, int position) {
        try {


            Double qty = 0.0;

            if (!(holder.qtyField.getText().toString()).equals("999999")) {

                String incrementQty;
                if ((holder.qtyField.getText().toString()).equals("")) {
                    qty = qty + 1;
                } else {

                    if ((holder.qtyField.getText().toString()).contains(",")) {
                        incrementQty = holder.qtyField.getText().toString().replace(",", "");
                    } else {
                        incrementQty = holder.qtyField.getText().toString();
                    }


                    Double quantity = Double.parseDouble(incrementQty);

                    qty = quantity + 1;
                }

                try {
                    DecimalFormat formatter = new DecimalFormat();
                    formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    formatter.setDecimalSeparatorAlwaysShown(false);
                    if(String.valueOf(formatter.format(qty)).contains(",")){
                        holder.qtyField.setText(String.valueOf(formatter.format(qty)).replace(",","") );
                    }else {
                        holder.qtyField.setText(String.valueOf(formatter.format(qty)));
                    }
                } catch (Exception ex) {
                    holder.qtyField.setText(String.valueOf(qty));
                }
            } else {
                Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks for products whose suffix equals the code and raises the stored quantity text of each
     * one by one, without touching an EditText. It then saves a cart entry that carries rate,
     * amount, weight, volume and commission. notifyDataSetChanged runs after the loop, even if
     * nothing matched, so the rebind shows the new quantities.
     */
    public void updateQtyByCode(String ProdCode) {
        for (int i = 0; i < filteredItems.size(); i++) {
            AccountProfile product = filteredItems.get(i);
            if (product.getSuffix().equals(ProdCode)) {
                Log.d("aa_getShortName", "" + product.getLabel());
                try {
                    Double qty = 0.0;
                    if (!(quantities[i]).equals("999999")) {

                        String incrementQty;
                        if ((quantities[i]).equals("")) {
                            qty = qty + 1;
                        } else {

                            if ((String.valueOf(quantities[i])).contains(",")) {
                                incrementQty = String.valueOf(quantities[i]).replace(",", "");
                            } else {
                                incrementQty = String.valueOf(quantities[i]);
                            }


                            Double quantity = Double.parseDouble(incrementQty);

                            qty = quantity + 1;
                        }

                        try {
                            DecimalFormat formatter = new DecimalFormat();
                            formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                            formatter.setDecimalSeparatorAlwaysShown(false);
                            if(String.valueOf(formatter.format(qty)).contains(",")){
                                quantities[i] = String.valueOf(formatter.format(qty)).replace(",","");
                            }else {
                                quantities[i] = String.valueOf(formatter.format(qty));
                            }
                        } catch (Exception ex) {
                            Log.d("aa_Exception", "" + ex.getMessage());
                            quantities[i] = qty+"" + 1;
                        }

                        CartPreferences db = new CartPreferences(context);
                        JSONArray cartItem = new JSONArray();
                        JSONObject item = new JSONObject();
                        item.put("product_qty", quantities[i]);
                        item.put("product_ShortName", product.getLabel());
                        item.put("product_code", product.getSuffix());
                        // The rate is the margin's text passed through removeSubstring together
                        // with defaultRate.
                        item.put("product_rate",
                                preferenceUtil.removeSubstring(product.getMargin().toString(), defaultRate));

                        item.put("unit_of_measurement", product.getTitle());

                        // The amount is the quantity times the product's rate, the one stored as
                        // product_rate. For example, "3" times 40 gives 120.0.
                        Float amount = Float.valueOf(quantities[i]) * product.getMargin();
                        // product_amount is written as "0" when the margin equals defaultRate;
                        // otherwise the computed float is written.
                        if (amount.equals("")) {
                            item.put("product_amount", "0");
                        } else if (product.getMargin().equals("")) {
                            item.put("product_amount", "0");
                        } else if (product.getMargin().equals(defaultRate)) {
                            item.put("product_amount", "0");
                        } else {
                            item.put("product_amount", amount);
                        }

                        // Weight and volume use the raised quantity times the product's rating and
                        // scale. For example, 3 units at a rating of 0.5 give a total_weight of
                        // 1.5.
                        double tw = qty * product.getRating();
                        double tv = qty * product.getScale();

                        item.put("total_weight", tw);
                        item.put("total_volume", tv);
                        String amountStr, commType;
                        Float commRate;
                        amountStr = String.valueOf(amount);
                        Log.d("aa_Amount", ""+amountStr);
                        commRate = product.getWeight2();
                        commType = product.getCode(); // commission type, e.g. "fixed"
                        Double commAmount = 0.0;

                        // With a commission type of "fixed" in any case, the commission rate is
                        // taken per unit, so a rate of 2 on quantity "3" gives 6.0.
                        if ((commType != null) && commType.equalsIgnoreCase("fixed")) {
                            Log.d("aa_FixedCommValue", "" + Double.valueOf(commRate.floatValue()));
                            Log.d("aa_FixedCommQTY", "" + Double.valueOf(quantities[i]));
                            commAmount = Double.valueOf(commRate.floatValue()) * Double.valueOf(quantities[i]);
                        } else if (amountStr != null && !(amountStr == "") && commRate != null && commType != null) {
                            commAmount = (Double.parseDouble(amountStr) * commRate.floatValue()) / 100;
                        }
                        Log.d("aa_Test_addPro_commAmt", "" + commAmount);
                        item.put("product_comm", commAmount);

                        cartItem.put(item);
                        String cartItemStr = cartItem.toString();
                        Log.d("aa_cartItem_ProductCode", "" + cartItemStr);
                        // The one-element JSON array is handed to saveCartItem under the
                        // purchase_cart_item key.
                        db.saveCartItem(cartItemStr, "purchase_cart_item");
                    } else {
                        Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        notifyDataSetChanged();
    }



    /*
     * setting visibility of view holder sections
     * */
    private void setSectionVisibility(ProductViewHolder holder, int primarySection, int secondarySection) {
        holder.mainLayout.setVisibility(primarySection);
        holder.subLayout.setVisibility(secondarySection);
    }

    // set view holder in tags
    private void tagViews(ProductViewHolder holder) {
        // onClick reads this tag back to find the holder, so it must be set on both buttons before
        // they can be clicked.
        holder.plusButton.setTag(holder);
        holder.minusButton.setTag(holder);
    }


    public void filterItems(final String query) {
        // Filtering runs on a background thread, and the list is refreshed on the UI thread
        // afterwards, where filteredItems takes the matches.
        Thread runnable = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The search runs on items as syncItems leaves them, and items itself is
                    // replaced here, off the UI thread.
                    syncItems();
                    final ArrayList<AccountProfile> found = new ArrayList<>();
                    // A null or empty query keeps every item.
                    if (TextUtils.isEmpty(query)) {
                        found.addAll(items);
                    } else {
                        for (AccountProfile item : items) {
                            // Items whose label is null, empty or the text "null" never match.
                            if (item.getLabel()!= null && !item.getLabel().equals("null") && !item.getLabel().equals("")) {
                                // With a valid suffix, the query is tried against the label, the
                                // suffix, the margin, the name and the weight, in that order
                                // (products made on the product form carry no weight).
                                // Without one, only the label is checked.
                                if (item.getSuffix() != null && !item.getSuffix().equals("null") && !item.getSuffix().equals("")) {

                                    // The query is lowercased, and the label, suffix and name are
                                    // trimmed and lowercased. Margin and weight are matched
                                    // against their toString text, so the query "12.5" matches a
                                    // margin of 12.5f.
                                    if (item.getLabel().trim().toLowerCase().contains(query.toLowerCase()) || item.getSuffix().trim().toLowerCase().contains(query.toLowerCase())) {
                                        found.add(item);
                                    } else if (item.getMargin().toString().contains(query.toLowerCase())) {
                                        found.add(item);
                                    } else if (item.getName().trim().toLowerCase().contains(query.toLowerCase())) {
                                        found.add(item);
                                    } else if (item.getWeight() != null && item.getWeight().toString().contains(query.toLowerCase())) {
                                        found.add(item);
                                    }
                                } else {
                                    if (item.getLabel().trim().toLowerCase().contains(query.toLowerCase())) {
                                        found.add(item);
                                    }
                                }
                            }
                        }
                    }

                    // Results are posted through the static MainActivity.instance, which must be
                    // set when this runs.
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filteredItems.clear();
                            filteredItems.addAll(found);
                            // Quantities are rebuilt on the UI thread to match the filtered list,
                            // before the views are redrawn.
                            rebuildQuantities();
                            notifyDataSetChanged();
                            PurchaseOrderWithoutRateFragment fragment = (PurchaseOrderWithoutRateFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Purchase Order (Without Rate)");
                            // A form left before the filter ended has no empty-state view to set.
                            if (fragment == null || !fragment.isAdded()) {
                                return;
                            }
                            // The empty message is shown only when there are products but none
                            // matched. An empty product list hides it.
                            if (items.size() > 0 && filteredItems.size() == 0) {
                                fragment.emptyMessage.setVisibility(View.VISIBLE);
                            } else {
                                fragment.emptyMessage.setVisibility(View.GONE);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AppUtils.FILTER_THREAD.execute(runnable);
    }

    /**
     * Holds one row's views. Its own onClick covers only the name area and passes
     * getAdapterPosition to the ItemClickListener; the plus and minus buttons go to the adapter's
     * onClick.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout parentLayout;
        LinearLayout mainLayout, subLayout, nameLayout;
        private Button plusButton, minusButton;
        private EditText qtyField;
        private TextView nameView, primaryView, secondaryView;
        private QtyTextWatcher watcher;
        Spinner unitSpinner;
        ItemClickListener callback;

        public ProductViewHolder(View itemView, QtyTextWatcher watcher, ItemClickListener callback) {
            super(itemView);

            plusButton = (Button) itemView.findViewById(R.id.plus_purchase);
            minusButton = (Button) itemView.findViewById(R.id.minus_purchase);
            qtyField = (EditText) itemView.findViewById(R.id.qty_purchase);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_purchase);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
            subLayout = (LinearLayout) itemView.findViewById(R.id.sub_layout);
            primaryView = (TextView) itemView.findViewById(R.id.tv_primary);
            secondaryView = (TextView) itemView.findViewById(R.id.tv_secondary);
            this.watcher = watcher;
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_layout);
            unitSpinner = (Spinner) itemView.findViewById(R.id.spinner_purchase_unit);
            // The watcher is attached once, here. Its position starts at 0 until bind sets it, and
            // the adapter sets no text on the field before that bind.
            qtyField.addTextChangedListener((TextWatcher) watcher);
            nameLayout = (LinearLayout) itemView.findViewById(R.id.ll_product_name_view);
            nameLayout.setOnClickListener(this);
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            callback.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * One per holder. bind sets the row it writes to, and only afterTextChanged acts.
     */
    private class QtyTextWatcher implements TextWatcher {
        private int position;
        private ProductViewHolder holder;

        @Override
        public void afterTextChanged(Editable s) {
            updateQuantity(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void bind(int position, ProductViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        /**
         * Stores the raw text in quantities first, then parses it, with empty text or "." counted
         * as 0, and writes the number to the product's offset. A non-zero value builds and saves a
         * cart entry with rate and amount "0". Zero removes the entry and clears the highlight.
         * Text that doesn't parse throws after quantities has already been updated, and the
         * exception is logged.
         */
        private void updateQuantity(Editable s) {
            try {
                quantities[position] = s.toString();
                Double qty = 0.0;
                String currentVal;
                currentVal = holder.qtyField.getText().toString();

                if (!currentVal.equals("") && !currentVal.equals(".")) {
                    qty = Double.parseDouble(currentVal);
                } else {
                    qty = 0.0;
                }
                // The product keeps the quantity as its offset and (below) the unit as its title, as
                // the form's attachProductQuantities puts the cart's on it; rebuildQuantities reads
                // both after a search.
                filteredItems.get(position).setOffset(qty.floatValue());

                // Text such as "0.0" parses to zero and takes the removal path.
                if (!currentVal.equals("") && (qty != 0.0)) {

                    CartPreferences db = new CartPreferences(context);
                    JSONArray cartItem = new JSONArray();
                    JSONObject item = new JSONObject();
                    item.put("product_qty", currentVal);
                    android.util.Log.d("productdefined",""+ filteredItems.get(position).getSummary());

                    // The null, empty and "null"-text checks all read the filtered row at this
                    // position.
                    if ((filteredItems.get(position).getSummary() != null) && !(filteredItems.get(position).getSummary().equals("")) && !(filteredItems.get(position).getSummary().equals("null"))) {
                        item.put("defined", filteredItems.get(position).getSummary());
                    } else {
                        item.put("defined", "");
                    }

                    item.put("product_code", filteredItems.get(position).getSuffix());
                    item.put("product_ShortName", filteredItems.get(position).getLabel());

                    if (!currentVal.equals("")) {

                        // Weight and volume are the product's rating and scale times the typed
                        // quantity. For example, a rating of 0.25 and the text "4" give 1.0.
                        Double tw = filteredItems.get(position).getRating() * Double.parseDouble(currentVal);
                        Double tv = filteredItems.get(position).getScale() * Double.parseDouble(currentVal);

                        item.put("total_weight", tw);
                        item.put("product_amount", "0");
                        item.put("product_rate", "0");
                        item.put("total_volume", tv);
                        // The unit comes from the spinner's current index and is copied onto the
                        // product title. rebuildQuantities uses that title to restore the
                        // selection after a search.
                        item.put("unit_of_measurement", units.get(unitIndices[position]));
                        filteredItems.get(position).setTitle(units.get(unitIndices[position]));

                        cartItem.put(item);
                        String cartItemStr = cartItem.toString();
                        android.util.Log.d("cartItem", "" + cartItemStr);
                        db.saveCartItem(cartItemStr, "purchase_cart_item");
                    }
                } else {
                    CartPreferences db = new CartPreferences(context);
                    // The removal is keyed by the product label, and only runs while the purchase
                    // cart count is above zero.
                    String productCode = filteredItems.get(position).getLabel();

                    if (db.getPurchaseCartCount() > 0) {
                        db.removePurchaseItem(productCode, "purchase_cart_item");
                    }

                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qtyField.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                }
                // A row is highlighted only for a non-zero quantity. "0", empty text or a value
                // that parses to zero, such as "0.0", give the white background.
                if (!currentVal.equals("0") && !currentVal.equals("") && qty != 0.0) {

                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.background_color));
                    holder.qtyField.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));

                } else {
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qtyField.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                }

            } catch (Exception e) {
                android.util.Log.d("Exception", "" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * A unit choice stores the new index, rebinds the watcher to this row and reruns
     * updateQuantity on the field's current text. A non-zero quantity is saved again with the new
     * unit; an empty or zero one takes the removal path.
     */
    private void setupUnitListener(final int position, final ProductViewHolder holder) {
        holder.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int unit, long id) {
                unitIndices[position] = unit;
                holder.watcher.bind(position, holder);
                holder.watcher.updateQuantity(holder.qtyField.getEditableText());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
