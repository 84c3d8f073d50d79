/*
 * Shows one row per product, with name, unit spinner, quantity field and plus/minus buttons, and
 * mirrors row edits into the shared DeliveryMemoFragment.selectedItems list of InvoiceItem
 * entries. The arrays quantities and unitIndexes are indexed by position in items: the constructor
 * seeds them from matching cart entries or the row's own values, and refreshForSearch rebuilds
 * them after RefreshUiTask swaps in a filtered list. The QuantityWatcher, the spinner listener and
 * saveCartItem add, update or remove cart entries, storing the quantity as text in description and
 * a derived stock figure in discount. Searching runs FilterTask on AppUtils.FILTER_THREAD.
 */
package app.adapters;

import android.content.Context;
import android.text.Editable;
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

import app.cart.storage.CartPreferences;
import app.catalog.csv.CollectionDbHandler;
import app.catalog.model3.CatalogNode;
import app.telvilin.DeliveryMemoFragment;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import app.stock.manager.model.InvoiceItem;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.PartyOrderFragment;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// Adapter for the item list rendered on the delivery memo screen. Handles quantity editing (typing or +/-), unit selection,
// cart updates and stock bookkeeping.
public class GoodsInwardAdapter extends RecyclerView.Adapter<GoodsInwardAdapter.GoodsViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Rows currently displayed; RefreshUiTask clears and refills this same list after a search, so
     * every position-indexed array must be rebuilt whenever it changes.
     */
    public ArrayList<AccountProfile> items;
    /**
     * Copy of the list passed to the constructor; FilterTask searches this, never items, so each
     * query starts from the full set instead of narrowing the previous result.
     */
    public ArrayList<AccountProfile> allItems;
    SheetSyncManager unitRepository;
    /**
     * Unit names loaded once in the constructor, ordered by sortKey; spinner entries and every
     * value in unitIndexes refer to positions in this list.
     */
    ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Per-row index into unitNames for the selected unit, copied into cart entries as their
     * productCode; sized to items here and replaced by refreshForSearch.
     */
    public Integer[] unitIndexes;
    /**
     * Per-row quantity shown in the field; a null entry leaves the field's text as it is on bind.
     * Updated on typing and by saveCartItem.
     */
    private Double[] quantities;
    private String[] itemRates;
    private AppUtils appUtil;
    /**
     * Starts as an empty ConfigRecord and is replaced in the constructor by the current firm
     * settings, which supply the sort choice and the code prefix and suffix fallbacks.
     */
    private ConfigRecord settings = null;
    CatalogDatabaseHelper dbHelper;
    /**
     * Refilled from dbHelper for storeKey and storeId each time a stock calculation runs.
     */
    ArrayList<CatalogNode> stockEntries;
    /**
     * Supplies the movement already recorded for a product in applyStockDelta.
     */
    CollectionDbHandler stockCalculator;
    /**
     * When null, the prefix comes from the firm settings, or is empty when those have none.
     */
    private String defaultPrefix;
    /**
     * When null, the suffix comes from the firm settings, or is "1" when those have none.
     */
    private String defaultSuffix;
    /**
     * Holds the constructor's cpymode argument; "Update" switches several quantity calculations to
     * work from the difference against the row's stored total.
     */
    private String mode = "";
    /**
     * Holds the constructor's mode argument, compared with "stock_deduct" and "stock_added" in the
     * stock calculations.
     */
    private String action;
    /**
     * The value "productData" sends quantity changes through the stock-record path in
     * applyCartItem and applies every typed value; any other value uses applyTypedQuantity.
     */
    private String source;
    /**
     * Together with storeId, selects the stock records read from dbHelper and stockCalculator.
     */
    private String storeKey;
    private Integer storeId;
    /**
     * Scratch values rebuilt from the default, settings or fallback values each time a cart
     * entry's unit string is composed; the unit is the prefix followed by the suffix.
     */
    private String codePrefix;
    private String codeSuffix;
    /**
     * Either "sort_order" or "name", passed to loadNames to order unitNames.
     */
    private String sortKey;

    /**
     * The cpymode argument is stored in mode and the mode argument in action. Order matters here:
     * settings must be loaded before sortKey is chosen, and unitNames before mapUnitIndexes,
     * because findUnitIndex searches unitNames; loadQuantities then fills quantities from cart
     * entries or row totals.
     */
    public GoodsInwardAdapter(Context context, ArrayList<AccountProfile> items, String cpymode, String defaultPrefix, String defaultSuffix, String source, String mode, String storeKey, Integer storeId) {
        this.context = context;
        this.items = items;
        this.mode = cpymode;
        this.defaultPrefix = defaultPrefix;
        this.defaultSuffix = defaultSuffix;
        this.action = mode;
        this.source = source;
        this.storeKey = storeKey;
        this.storeId = storeId;
        allItems = new ArrayList<>();
        // A separate list, so clearing and refilling items after a search leaves the full set
        // intact.
        allItems.addAll(items);
        quantities = new Double[items.size()];
        unitRepository = new SheetSyncManager(context);
        appUtil = new AppUtils(context);
        settings = new ConfigRecord();
        stockEntries = new ArrayList<>();
        stockCalculator = new CollectionDbHandler(context);
        dbHelper = new CatalogDatabaseHelper(context);
        unitIndexes = new Integer[items.size()];

        // Replaces the blank record created above; must run before the sort choice and before any
        // prefix or suffix fallback is read.
        settings = appUtil.loadCurrentFirmSettings();
        if (settings.isSortBySortOrder()) {
            sortKey = "sort_order";
        } else {
            sortKey = "name";
        }
        // Must precede mapUnitIndexes, which resolves each row's unit by name against this list.
        unitNames = unitRepository.loadNames(sortKey);
        mapUnitIndexes();
        loadQuantities();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own QuantityWatcher, attached once in the holder constructor and
        // re-pointed at a row by every bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_goods_inward, parent, false);
        return new GoodsViewHolder(view, new QuantityWatcher());
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, final int position) {
        holder.nameText.setText(items.get(position).getLabel());

        // A fresh spinner adapter is built on every bind over the shared unitNames list.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, unitNames);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        holder.unitSpinner.setAdapter(spinnerAdapter);

        // Guards against an empty cache; the cached index is applied before this bind's selection
        // listener is attached below.
        if (unitIndexes.length > 0) {
            holder.unitSpinner.setSelection(unitIndexes[position]);
        }

        bindUnitSpinner(position, holder);
        // The watcher must be re-pointed before the quantity text is set below, because setText
        // fires afterTextChanged and would otherwise update the cart for the row this holder
        // showed before.
        holder.watcher.bind(position, holder);

        // Only a cached value is written; a null leaves whatever text the recycled field already
        // holds. The US-symbol formatter drops a trailing .0 and keeps at most three decimals, and
        // grouping commas are stripped: 12.0 shows as "12", 1234.5 as "1234.5".
        if (quantities != null && quantities.length > 0 && quantities[position] != null) {
            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            String strDouble = df.format(quantities[position]);
            strDouble = strDouble.replace(",", "");
            holder.qtyInput.setText(strDouble);
        }
        // The buttons carry their holder as a tag so the shared onClick can reach this row's
        // field.
        tagButtons(holder);
        bindButtons(holder);
    }

    /**
     * Selecting a unit stores its index and, only when the row already has a cart entry, reapplies
     * the field's current text through updateCartEntry so the entry picks up the new unit name; a
     * row without an entry is not added here.
     */
    private void bindUnitSpinner(final int position, final GoodsViewHolder holder) {
        holder.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                unitIndexes[position] = pos;
                Boolean isAvailable = isInCart(position);
                String qtiStr = holder.qtyInput.getText().toString();
                if (isAvailable) {
                    updateCartEntry(position, qtiStr);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void tagButtons(GoodsViewHolder holder) {
        holder.plusButton.setTag(holder);
        holder.minusButton.setTag(holder);
    }

    private void bindButtons(GoodsViewHolder holder) {
        holder.plusButton.setOnClickListener(this);
        holder.minusButton.setOnClickListener(this);
    }

    /**
     * Per-holder text listener; bind swaps in the current row, so one watcher serves whichever row
     * its holder shows.
     */
    private class QuantityWatcher implements TextWatcher {
        private int position;
        private GoodsViewHolder holder;

        public void bind(int position, GoodsViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Caches the parsed quantity, hands the text to handleQuantityText for cart changes, then
         * restyles the row: highlighted for a non-zero value, plain for zero, empty or "-". Any
         * exception, such as from text that does not parse, is printed and the rest of the method
         * skipped.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                String qty = s.toString();
                // Empty text and a lone "." keep the previously cached value instead of failing to
                // parse.
                if (!qty.equals("")&&!qty.equals(".")) {
                    quantities[position] = Double.valueOf(qty);
                }

                // strip thousands separators from the entered value
                if (qty.contains(",")) {
                    qty = qty.replace(",", "");
                }
                // Defaults to zero so empty or "." text is styled as no quantity.
                Double quantity = 0.0;
                DecimalFormat df = new DecimalFormat();
                df.setDecimalSeparatorAlwaysShown(false);
                df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                if (!qty.equals("")&&!qty.equals(".")) {
                    quantity = Double.parseDouble(qty);
                }
                // Runs before the styling, so the cart already reflects the text if the colour
                // update fails.
                handleQuantityText(qty, position);
                // Empty text or a lone "-" falls to the plain style in the else branch.
                if(!qty.equals("")&&!qty.equals("-")){
                    String initialQty = df.format(items.get(position).getTotal());
                    if (initialQty.contains(",")) {
                        initialQty = initialQty.replace(",", "");
                    }
                    Double initialQuantity = 0.0;
                    if (!initialQty.equals("")) {
                        initialQuantity = Double.parseDouble(initialQty);
                    }
                    // highlight rows with a non-zero quantity
                    if (qty.equals("0") || qty.equals("") || quantity == 0) {
                        // A value such as "0.00" parses to zero and is styled plain as well.
                        holder.parentLayout.setBackgroundColor(GoodsInwardAdapter.this.context.getResources().getColor(R.color.c_white));
                        holder.qtyInput.setBackgroundDrawable(GoodsInwardAdapter.this.context.getResources().getDrawable(R.drawable.border_rounded_color));
                    } else {
                        holder.parentLayout.setBackgroundColor(GoodsInwardAdapter.this.context.getResources().getColor(R.color.background_color));
                        holder.qtyInput.setBackgroundDrawable(GoodsInwardAdapter.this.context.getResources().getDrawable(R.drawable.button_rounded_background));
                    }
                }else{  holder.parentLayout.setBackgroundColor(GoodsInwardAdapter.this.context.getResources().getColor(R.color.c_white));
                    holder.qtyInput.setBackgroundDrawable(GoodsInwardAdapter.this.context.getResources().getDrawable(R.drawable.border_rounded_color));}
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Chooses between adding, updating and removing the row's cart entry from the typed text.
         * Empty text or "-" goes to updateCartFromText, which removes the entry or, in "Update"
         * mode, zeroes it.
         */
        private void handleQuantityText(String qty, int position) {
            if (qty.equals("")||qty.equals("-")) {
                updateCartFromText(position, qty);
            } else {
                // For "productData" every value is applied. For other sources, a value equal to
                // the quantity the row's entry will save (the item's stored total when it has none)
                // is ignored, so re-binding the original quantity changes nothing.
                if (source.equals("productData")) {
                    // With a non-empty cart, an existing entry is updated for non-zero text and a
                    // missing one is added; "0" goes to updateCartFromText either way. With an
                    // empty cart any non-empty text, "0" included, adds a new entry.
                    if (DeliveryMemoFragment.selectedItems.size() > 0) {
                        Boolean isAvailable = isInCart(position);

                        if (isAvailable) {
                            if (!qty.equals("0")) {
                                if (!qty.equals("")) {
                                    updateCartEntry(position, qty);
                                }
                            } else {
                                updateCartFromText(position, qty);
                            }
                        } else {
                            if (!qty.equals("0")) {
                                if (!qty.equals("")) {
                                    addNewCartItem(qty, "");
                                }
                            } else {
                                updateCartFromText(position, qty);
                            }
                        }
                    } else {
                        if (!qty.equals("")) {
                            addNewCartItem(qty, "");
                        }
                    }
                } else {
                    // The comparison value starts as the row's stored total and is replaced by
                    // each matching cart entry's description, matched on name only, so the last
                    // match wins. Example: total 5 and an entry holding "7": typing 7 does
                    // nothing, typing 8 updates the entry.
                    Double savedQty = items.get(position).getTotal();
                    for (InvoiceItem entry : DeliveryMemoFragment.selectedItems) {
                        if (entry.getProductName().equals(items.get(position).getLabel())) {
                            savedQty = Double.valueOf(entry.getDescription());
                        }
                    }
                    // The boxed savedQty is unboxed here, so "5" and 5.0 compare equal.
                    if (savedQty != Double.parseDouble(qty)) {
                        if (DeliveryMemoFragment.selectedItems.size() > 0) {
                            Boolean isAvailable = isInCart(position);

                            if (isAvailable) {
                                if (!qty.equals("0")) {
                                    if (!qty.equals("")) {
                                        updateCartEntry(position, qty);
                                    }
                                } else {
                                    updateCartFromText(position, qty);
                                }
                            } else {
                                if (!qty.equals("0")) {
                                    if (!qty.equals("")) {
                                        addNewCartItem(qty, "");
                                    }
                                } else {
                                    updateCartFromText(position, qty);
                                }
                            }
                        } else {
                            if (!qty.equals("")) {
                                addNewCartItem(qty, "");
                            }
                        }
                    }
                }
            }
        }

        /**
         * Acts on the first cart entry whose product name equals the row's label, ignoring the
         * code. It refreshes the entry's unit string, name, code, unit name and timestamp, then
         * removes the entry unless mode is "Update", the text is "0" or empty and the entry's
         * taxable flag is true; in that case the entry stays with quantity "0".
         */
        private void updateCartFromText(int position, String qty) {
            if (DeliveryMemoFragment.selectedItems.size() > 0) {

                for (int i = 0; i < DeliveryMemoFragment.selectedItems.size(); i++) {
                    if (DeliveryMemoFragment.selectedItems.get(i).getProductName().equals(items.get(position).getLabel())) {

                        InvoiceItem invoiceItem = DeliveryMemoFragment.selectedItems.get(i);
                        if (defaultPrefix == null) {
                            if (settings.getCodePrefix() != null) {
                                codePrefix = settings.getCodePrefix();
                            } else {
                                codePrefix = "";
                            }
                        } else {
                            codePrefix = defaultPrefix;
                        }
                        if (defaultSuffix == null) {
                            if (settings.getCodeSuffix() != null) {
                                codeSuffix = settings.getCodeSuffix();
                            } else {
                                codeSuffix = String.valueOf(1);
                            }
                        } else {
                            codeSuffix = defaultSuffix;
                        }
                        String unit = codePrefix + codeSuffix;
                        Log.d("idValueInward", ":" + unit);
                        invoiceItem.setUnit(unit);
                        invoiceItem.setProductName(items.get(position).getLabel());
                        invoiceItem.setNote(items.get(position).getSuffix());
                        invoiceItem.setProductCode(unitNames.get(unitIndexes[position]));
                        invoiceItem.setBatchNumber(appUtil.getCurrentDateTime());
                        if (mode.equals("Update")) {
                            if (qty.equals("0") || qty.equals("")) {
                                // Example: row total 4 and amount 10 give description "0" and
                                // discount 10 + (4 - 0) = 14.
                                if (DeliveryMemoFragment.selectedItems.get(i).getTaxable().equals(true)) {
                                    Double previousQty = items.get(position).getTotal();
                                    if (qty.equals("")) {
                                        qty = String.valueOf(0);
                                    }
                                    Double qtyInET = Double.parseDouble(qty);
                                    Double finalValue = previousQty - qtyInET;

                                    invoiceItem.setDescription(String.valueOf(qty));
                                    invoiceItem.setDiscount(items.get(position).getAmount() + finalValue);
                                } else {
                                    DeliveryMemoFragment.selectedItems.remove(i);
                                }
                            } else {
                                DeliveryMemoFragment.selectedItems.remove(i);
                            }
                        } else {
                            DeliveryMemoFragment.selectedItems.remove(i);
                        }

                        // Stopping here also keeps the loop from continuing with indices shifted
                        // by remove(i).
                        break;
                    }
                }
            }
        }

        /**
         * Appends a new entry for the row the watcher is bound to without looking for an existing
         * one; handleQuantityText calls isInCart first whenever the cart is non-empty. The entry
         * is marked not taxable.
         */
        private void addNewCartItem(String qty, String taxable) {
            InvoiceItem invoiceItem = new InvoiceItem();
            if (defaultPrefix == null) {
                if (settings.getCodePrefix() != null) {
                    codePrefix = settings.getCodePrefix();
                } else {
                    codePrefix = "";
                }
            } else {
                codePrefix = defaultPrefix;
            }
            if (defaultSuffix == null) {
                if (settings.getCodeSuffix() != null) {
                    codeSuffix = settings.getCodeSuffix();
                } else {
                    codeSuffix = String.valueOf(1);
                }
            } else {
                codeSuffix = defaultSuffix;
            }
            // Example: no default prefix and none in settings gives "", no suffix anywhere gives
            // "1", so the unit is "1".
            String unit = codePrefix + codeSuffix;
            Log.d("idValueInward", ":" + unit);
            invoiceItem.setUnit(unit);
            invoiceItem.setProductName(items.get(position).getLabel());
            invoiceItem.setNote(items.get(position).getSuffix());
            invoiceItem.setProductCode(unitNames.get(unitIndexes[position]));
            // The entry's total takes the row's discount value, while its discount becomes the row
            // amount minus the typed quantity: amount 50 and "3" give 47.
            invoiceItem.setTotal(items.get(position).getDiscount());
            invoiceItem.setTaxable(false);
            invoiceItem.setDescription(qty);
            invoiceItem.setBatchNumber(appUtil.getCurrentDateTime());
            invoiceItem.setDiscount(items.get(position).getAmount() - Double.parseDouble(qty));
            Log.d("stockValue", "::::" + qty);

            DeliveryMemoFragment.selectedItems.add(invoiceItem);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shared handler for every row's plus and minus buttons; the holder comes from the button's
     * tag. New text is written through setText, so the row's QuantityWatcher performs any cart
     * change.
     */
    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        GoodsViewHolder holder = (GoodsViewHolder) v.getTag();
        holder.getPosition();
        switch (buttonId) {
            case R.id.minus_goods:
                String qtyStr = holder.qtyInput.getText().toString();
                qtyStr = qtyStr.replace(",", "");
                // Minus does nothing for empty, "." or "0" text and otherwise subtracts one with
                // no lower bound: "2.5" becomes "1.5", "0.5" becomes "-0.5".
                if (!qtyStr.equals("")&&!qtyStr.equals(".") && !qtyStr.equals("0")) {
                    double qty = Double.parseDouble(qtyStr);
                    qty = qty - 1;
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalSeparatorAlwaysShown(false);
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    holder.qtyInput.setText(String.valueOf(df.format(qty)));
                }
                break;
            case R.id.plus_goods:
                String qtyStrNew = holder.qtyInput.getText().toString();
                qtyStrNew = qtyStrNew.replace(",", "");
                // Plus turns empty, "." or "0" into "1" and otherwise adds one: "2.5" becomes
                // "3.5".
                if (!qtyStrNew.equals("")&&!qtyStrNew.equals(".") && !qtyStrNew.equals("0")) {
                    double qtyNew = Double.parseDouble(qtyStrNew);
                    qtyNew = qtyNew + 1;
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalSeparatorAlwaysShown(false);
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    holder.qtyInput.setText(String.valueOf(df.format(qtyNew)));
                }else{    holder.qtyInput.setText(String.valueOf("1"));}
                break;
            default:
                break;
        }
    }

    /**
     * Filtering runs on the shared filter thread. FilterTask posts RefreshUiTask back to the UI thread when
     * done.
     */
    public void filterItems(String query) {
        // Each call submits a new task that reads allItems on the filter thread; an empty query
        // returns every row.
        AppUtils.FILTER_THREAD.execute(new FilterTask(this, query));
    }

    // picks the spinner unit for each item, preferring the unit already in the cart.
    private void mapUnitIndexes() {
        // A row takes the unit of the first cart entry matching both its code and its name;
        // without a match, or when that entry has no unit name, it uses the row's title, or "Kg"
        // when the title is null. With no cart entries every row takes its title or "Kg".
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Boolean itemFound = false;
                String noteValue = items.get(i).getSuffix();
                String nameValue = items.get(i).getLabel();
                if (DeliveryMemoFragment.selectedItems != null && DeliveryMemoFragment.selectedItems.size() > 0) {

                    for (int x = 0; x < DeliveryMemoFragment.selectedItems.size(); x++) {
                        String noteVal = DeliveryMemoFragment.selectedItems.get(x).getNote();
                        String nameVal = DeliveryMemoFragment.selectedItems.get(x).getProductName();
                        if (noteValue.equals(noteVal) && nameValue.equals(nameVal)) {
                            itemFound = true;
                            String unit = DeliveryMemoFragment.selectedItems.get(x).getProductCode();
                            if (unit != null && !unit.equals("")) {
                                unitIndexes[i] = findUnitIndex(unit);
                            } else {
                                if (items.get(i).getTitle() == null) {
                                    unitIndexes[i] = findUnitIndex("Kg");
                                } else {
                                    unitIndexes[i] = findUnitIndex(items.get(i).getTitle());
                                }
                            }
                            break;
                        }
                    }
                    if (!itemFound) {
                        if (items.get(i).getTitle() == null) {
                            unitIndexes[i] = findUnitIndex("Kg");
                        } else {
                            unitIndexes[i] = findUnitIndex(items.get(i).getTitle());
                        }
                    }
                } else {
                    if (items.get(i).getTitle() == null) {
                        unitIndexes[i] = findUnitIndex("Kg");
                    } else {
                        unitIndexes[i] = findUnitIndex(items.get(i).getTitle());
                    }
                }
            }
        }
    }

    // If an item already exists in the cart, prefer its quantity.
    private void loadQuantities() {
        // Each cached quantity is the matching cart entry's description parsed as a number, e.g.
        // "3.5" gives 3.5; rows without an entry, or whose entry has an empty or null description,
        // use the row's stored total. Matching needs both code and name equal.
        for (int i = 0; i < items.size(); i++) {
            Boolean itemFound = false;
            Double qty = items.get(i).getTotal();
            String noteValue = items.get(i).getSuffix();
            String nameValue = items.get(i).getLabel();
            if (DeliveryMemoFragment.selectedItems != null && DeliveryMemoFragment.selectedItems.size() > 0) {
                for (int x = 0; x < DeliveryMemoFragment.selectedItems.size(); x++) {
                    String noteVal = DeliveryMemoFragment.selectedItems.get(x).getNote();
                    String nameVal = DeliveryMemoFragment.selectedItems.get(x).getProductName();
                    if (noteValue.equals(noteVal) && nameValue.equals(nameVal)) {
                        itemFound = true;
                        String amount = DeliveryMemoFragment.selectedItems.get(x).getDescription();
                        if (amount != null && !amount.equals("")) {
                            quantities[i] = Double.valueOf(amount);
                        } else {
                            if (qty == 0) {
                                quantities[i] = 0.0;
                            } else {
                                quantities[i] = qty;
                            }
                        }
                        break;
                    }
                }
                if (!itemFound) {
                    if (qty == 0) {
                        quantities[i] = 0.0;
                    } else {
                        quantities[i] = qty;
                    }
                }
            } else {
                if (qty == 0) {
                    quantities[i] = 0.0;
                } else {
                    quantities[i] = qty;
                }
            }
        }
    }

    /**
     * Returns the index of the last unit name equal to unit ignoring case. Without a match it
     * falls back to the index of "Kg", or 0 when no "Kg" exists either. Example with [Box, kg,
     * Pcs]: "PCS" gives 2, "Litre" gives 1; without a "kg" entry, "Litre" gives 0.
     */
    private int findUnitIndex(String unit) {
        Boolean itemFound = false;
        int index = 0;

        for (int i = 0; i < unitNames.size(); i++) {
            if (unit.equalsIgnoreCase(unitNames.get(i))) {

                itemFound = true;
                index = i;
            }
        }
        if (!itemFound) {
            if (!unit.equalsIgnoreCase("Kg")) {
                index = indexOfUnit("Kg", unitNames);
            }
        }

        return index;
    }

    /**
     * Same scan as findUnitIndex: the last case-insensitive match, or 0 when there is none, so a
     * miss and a match at index 0 return the same value.
     */
    public int indexOfUnit(String val, ArrayList<String> unitNames) {
        int result = 0;
        for (int i = 0; i < unitNames.size(); i++) {
            if (val.equalsIgnoreCase(unitNames.get(i))) {
                result = i;
            }
        }
        return result;
    }

    // rebuilds the quantity and unit caches for the currently shown items
    final void refreshForSearch(String searchConditionValue) {
        // Called by RefreshUiTask after items is refilled. Both caches are recreated at the new
        // size so positions line up with the filtered rows; values come only from cart entries and
        // row totals.
        Log.d("isSearch", "::" + searchConditionValue);
        quantities = new Double[items.size()];
        unitIndexes = new Integer[items.size()];

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Boolean isItemAava = false;
                // Unlike mapUnitIndexes, a cart entry matches here on code alone. A matched row
                // takes the entry's quantity, and its unit name when the row has a title; a row
                // with a null title gets "Kg" even if the entry names another unit.
                if (DeliveryMemoFragment.selectedItems.size() > 0) {

                    for (int x = 0; x < DeliveryMemoFragment.selectedItems.size(); x++) {
                        if (DeliveryMemoFragment.selectedItems.get(x).getNote().equals(items.get(i).getSuffix())) {
                            if (items.get(i).getTitle() != null) {
                                int unitIndex = findUnitIndex(DeliveryMemoFragment.selectedItems.get(x).getProductCode());
                                if (unitIndexes.length > 0) {
                                    unitIndexes[i] = unitIndex;
                                }
                            } else {
                                if (unitIndexes.length > 0) {
                                    unitIndexes[i] = findUnitIndex("Kg");
                                }
                            }
                            // The entry's description holds the quantity as text, e.g. "2.5".
                            String stock = DeliveryMemoFragment.selectedItems.get(x).getDescription();
                            if (quantities.length > 0) {
                                quantities[i] = Double.valueOf(stock);
                            }
                            isItemAava = true;
                            break;
                        }
                    }
                }
                // Rows without a cart entry fall back to their title (or "Kg") and their stored
                // total.
                if (items.size() > 0) {
                    if (!isItemAava) {
                        if (items.get(i).getTitle() != null) {
                            int unitIndex = findUnitIndex(items.get(i).getTitle());
                            if (unitIndexes.length > 0) {
                                unitIndexes[i] = unitIndex;
                            }
                        } else {
                            if (unitIndexes.length > 0) {
                                unitIndexes[i] = findUnitIndex("Kg");
                            }
                        }

                        Double qty = items.get(i).getTotal();
                        String stock = String.valueOf(qty);
                        if (quantities.length > 0) {
                            quantities[i] = Double.valueOf(stock);
                        }
                        isItemAava = true;
                    }
                }
                if (searchConditionValue.equals("")) {
                    if (!isItemAava) {
                        Log.d("IF_isContains", "" + isItemAava);
                        if (items.size() > 0) {

                            if (items.get(i).getTitle() != null) {
                                int unitIndex = findUnitIndex(items.get(i).getTitle());
                                if (unitIndexes.length > 0) {
                                    unitIndexes[i] = unitIndex;
                                }
                            } else {
                                if (unitIndexes.length > 0) {
                                    unitIndexes[i] = findUnitIndex("Kg");
                                }
                            }

                            Double qty = items.get(i).getTotal();
                            String stock = String.valueOf(qty);
                            if (quantities.length > 0) {
                                quantities[i] = Double.valueOf(stock);
                            }
                        }
                    }
                }
            }
        }
    }

    // use the given suffix, else the one from the firm settings, else "1".
    private void initCodeSuffix() {
        // Sets the shared codeSuffix field, which updateCartEntry reads straight after calling
        // this.
        if (defaultSuffix == null) {
            if (settings.getCodeSuffix() != null) {
                codeSuffix = settings.getCodeSuffix();
            } else {
                codeSuffix = String.valueOf(1);
            }
        } else {
            codeSuffix = defaultSuffix;
        }
    }

    private void initCodePrefix() {
        // Prefix counterpart of initCodeSuffix, with an empty string as the last fallback.
        if (defaultPrefix == null) {
            if (settings.getCodePrefix() != null) {
                codePrefix = settings.getCodePrefix();
            } else {
                codePrefix = "";
            }
        } else {
            codePrefix = defaultPrefix;
        }
    }

    private Boolean isInCart(int position) {
        // True only when some cart entry matches the row on both code and name; an empty cart
        // gives false, and an exception during the scan is printed and yields false.
        Boolean isAvailable = false;

        try {
            if (DeliveryMemoFragment.selectedItems.size() > 0) {
                for (int i = 0; i < DeliveryMemoFragment.selectedItems.size(); i++) {
                    if (DeliveryMemoFragment.selectedItems.get(i).getNote().equals(items.get(position).getSuffix())) {
                        if (DeliveryMemoFragment.selectedItems.get(i).getProductName().equals(items.get(position).getLabel())) {
                            isAvailable = true;
                            break;
                        }
                    }
                }
            } else {
                isAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    // saves the matching product with the given quantity to the purchase cart and selects its unit.
    public void saveCartItem(String alias, String quantity, int unitIndex) {
        // Every row whose code equals alias is processed, and position records the last one. For
        // each, unless its cached quantity is exactly 999999.0 (then only a toast appears), the
        // quantity is cached, rounded through the formatter and written as a one-item JSON array
        // to CartPreferences under "purchase_cart_item". Afterwards the last match's unit index is
        // set, its existing cart entry updated, and every row redrawn.
        String stockValue = quantity;
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            AccountProfile profile = items.get(i);
            if (profile.getSuffix().equals(alias)) {
                Log.d("aa_getShortName", "" + profile.getLabel());
                Double qty;
                try {
                    qty = Double.valueOf("0");
                    if (quantities[i].equals(999999.0)) {
                        Toast.makeText(GoodsInwardAdapter.this.context, context.getString(R.string.qty_toast), Toast.LENGTH_SHORT).show();
                    } else {

                        // Any value that parses to zero is cached as 0.0; a non-numeric quantity
                        // throws to the outer catch, which skips this row's storage.
                        if (Double.valueOf(stockValue) == 0) {
                            quantities[i] = 0.0;

                        } else {
                            quantities[i] = Double.valueOf(stockValue);
                        }

                        if (quantities[i].equals("")) {
                            qty = Double.valueOf(stockValue);
                        } else {
                            // stockValue is reset to the cached Double's text, so updateCartEntry
                            // later receives e.g. "5.0" for an input of "5".
                            if (String.valueOf(quantities[i]).contains(",")) {
                                stockValue = String.valueOf(quantities[i]).replace(",", "");
                            } else {
                                stockValue = String.valueOf(quantities[i]);
                            }
                            qty = Double.valueOf(Double.parseDouble(stockValue));
                        }
                        try {
                            DecimalFormat df = new DecimalFormat();
                            df.setDecimalSeparatorAlwaysShown(false);
                            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                            // The round trip through the formatter keeps at most three decimals:
                            // 2.34567 becomes 2.346, and 1234.5 formats as "1,234.5" before the
                            // comma is removed.
                            if (String.valueOf(df.format(qty)).contains(",")) {
                                quantities[i] = Double.valueOf(String.valueOf(df.format(qty)).replace(",", ""));
                            } else {
                                quantities[i] = Double.valueOf(String.valueOf(df.format(qty)));
                            }
                        } catch (Exception e) {
                            Log.d("aa_Exception", "" + e.getMessage());
                            quantities[i] = qty;
                        }

                        CartPreferences cartPreferences = new CartPreferences(context);
                        JSONArray cart; // Creating an array
                        cart = new JSONArray();
                        JSONObject cartItem; // Creating an object
                        cartItem = new JSONObject();

                        try {
                            cartItem.put("product_qty", quantities[i]);
                            cartItem.put("product_ShortName", profile.getLabel());
                            cartItem.put("product_code", profile.getSuffix());
                            // The rate is the margin's text with the currency symbol removed.
                            cartItem.put("product_rate", appUtil.removeSubstring(profile.getMargin().toString(), PartyOrderFragment.currencySymbol));
                            cartItem.put("unit_of_measurement", profile.getTitle());
                            // Line amount as quantity times rate in float arithmetic: quantity 3
                            // and rate 20 give 60.0.
                            Float Amt = Float.valueOf(String.valueOf(quantities[i])) * Float.valueOf(String.valueOf(appUtil.removeSubstring(profile.getMargin().toString(), PartyOrderFragment.currencySymbol)));
                            if (!Amt.equals("") && (!profile.getMargin().equals("") && !profile.getMargin().equals(PartyOrderFragment.currencySymbol))) {
                                cartItem.put("product_amount", Amt);
                            } else {
                                cartItem.put("product_amount", "0");
                            }
                            // Weight and volume use qty, the value before the formatter's
                            // rounding: rating 0.5 and qty 4 give 2.0.
                            cartItem.put("total_weight", profile.getRating() * qty);
                             cartItem.put("total_volume", profile.getScale() * qty);
                            String amount = String.valueOf(Amt);
                            Log.d("aa_Amount", "" + amount);
                            Double amt = 0.0;
                            Float Value = profile.getWeight2();
                            String type = profile.getCode();
                            // Commission: for a "fixed" type in any case it is weight2 times the
                            // quantity, e.g. 2.5 × 4 = 10; otherwise it is that percentage of the
                            // line amount, e.g. 5 on "60.0" gives 3.0, and it stays 0 when weight2
                            // or the type is null.
                            if (type != null && type.equalsIgnoreCase("fixed")) {
                                Log.d("aa_FixedCommValue", "" + Double.valueOf(Value));
                                Log.d("aa_FixedCommQTY", "" + quantities[i]);
                                amt = Double.valueOf(Value) * quantities[i];
                            } else {
                                if (amount != null && amount != "" && Value != null && type != null) {
                                    amt = (Double.parseDouble(amount) * Value) / 100;
                                }
                            }
                            Log.d("aa_Test_addPro_commAmt", "" + amt);
                            cartItem.put("product_comm", amt);
                            cart.put(cartItem);
                            String cartJson = cart.toString();
                            Log.d("aa_cartItem_ProductCode", "" + cartJson);
                            cartPreferences.saveCartItem(cartJson, "purchase_cart_item");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                position = i;
            }
        }

        // Applied only when some row matched; updateCartEntry changes an existing cart entry and
        // adds none, so a product not yet in the cart gets only its cached quantity and unit.
        if (position >= 0) {
            unitIndexes[position] = unitIndex;
            updateCartEntry(position, stockValue);
        }
        // Redraws every row, which rebinds the fields from quantities and unitIndexes.
        GoodsInwardAdapter.this.notifyDataSetChanged();
    }

    private void updateCartEntry(int position, String stockValue) {
        // Acts on the first cart entry matching the row on code and name, with codePrefix and
        // codeSuffix filled just before they are joined into the unit string; a missing entry
        // means nothing happens, and any exception from the update is logged rather than thrown.
        if (DeliveryMemoFragment.selectedItems.size() > 0) {
            for (int i = 0; i < DeliveryMemoFragment.selectedItems.size(); i++) {
                if (DeliveryMemoFragment.selectedItems.get(i).getNote().equals(items.get(position).getSuffix())) {
                    if (DeliveryMemoFragment.selectedItems.get(i).getProductName().equals(items.get(position).getLabel())) {
                        InvoiceItem invoiceItem = DeliveryMemoFragment.selectedItems.get(i);
                        initCodePrefix();
                        initCodeSuffix();
                        String unit = codePrefix + codeSuffix;
                        try {
                            applyQuantityChange(position, stockValue, invoiceItem, unit);
                        } catch (Exception ex) {
                            Log.d("checkIsProductAvailable", "" + ex);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void applyQuantityChange(int position, String stockValue, InvoiceItem invoiceItem, String unit) {
        // The "productData" source goes through the stock-record path; other sources get their
        // unit string, unit name and timestamp set here before applyTypedQuantity recomputes
        // quantity and discount.
        if (source.equals("productData")) {
            try {
                applyCartItem(position, stockValue, invoiceItem, unit);
            } catch (Exception ex) {
                Log.d("checkConditionUpdate", "" + ex);
            }
        } else {
            if (source.equals("productData")) {
                if (mode.equals("Update")) {
                    updateStockQty(invoiceItem, stockValue, position);
                }
            } else {
                invoiceItem.setUnit(unit);
                invoiceItem.setProductCode(unitNames.get(unitIndexes[position]));
                invoiceItem.setBatchNumber(appUtil.getCurrentDateTime());
                applyTypedQuantity(position, stockValue, invoiceItem);
            }
        }
    }

    private void applyCartItem(int position, String stockValue, InvoiceItem invoiceItem, String unit) {
        // In "Update" mode the quantity is adjusted before the unit fields are set; otherwise the
        // fields come first and applyStockDelta works against the store's stock records.
        if (mode.equals("Update")) {
            updateStockAdd(invoiceItem, stockValue, position);
            invoiceItem.setUnit(unit);
            invoiceItem.setProductCode(unitNames.get(unitIndexes[position]));
            invoiceItem.setBatchNumber(appUtil.getCurrentDateTime());
        } else {
            invoiceItem.setUnit(unit);
            invoiceItem.setProductCode(unitNames.get(unitIndexes[position]));
            invoiceItem.setBatchNumber(appUtil.getCurrentDateTime());
            applyStockDelta(invoiceItem, stockValue, position);
        }
    }

    private void applyStockDelta(InvoiceItem invoiceItem, String stockValue, int position) {
        // Reloads the store's stock records on every call. Only records whose alias and label
        // equal the entry's code and name are acted on; newQty is the entry's description before
        // this change, used the movement already recorded for the record, and totalStock the
        // record's scale. Any parse or lookup failure is logged by applyQuantityChange.
        stockEntries = dbHelper.getOrderItemsBySeries(storeKey, storeId);
        if (stockEntries.size() > 0) {
            for (int i = 0; i < stockEntries.size(); i++) {
                CatalogNode node = stockEntries.get(i);
                Double newQty = Double.parseDouble(invoiceItem.getDescription());
                Double used = stockCalculator.getPurchaseOrderMovement(storeKey, storeId, node.getLabel(), node.getAlias());
                Double totalStock = node.getScale();
                if (invoiceItem.getNote().equals(node.getAlias()) && invoiceItem.getProductName().equals(node.getLabel())) {
                    applyStockDeduction(invoiceItem, stockValue, position, newQty, used, totalStock);
                }
            }
        }
    }

    private void applyStockDeduction(InvoiceItem invoiceItem, String stockValue, int position, Double newQty, Double used, Double totalStock) {
        // For "stock_deduct", available stock is totalStock minus used; when the entry's current
        // quantity equals either figure the discount is rebased on totalStock, otherwise
        // adjustStockByDelta decides. Example: total 10, used 4 and an entry holding 6 match
        // available 6, so new value "5" with amount 20 gives 25.
        if (action.equals("stock_deduct")) {
            Double avaStock = totalStock - used;
            if (totalStock.equals(newQty) || avaStock.equals(newQty)) {
                adjustStockToQuantity(invoiceItem, stockValue, position, totalStock);
            } else {
                adjustStockByDelta(invoiceItem, stockValue, position, used, totalStock);
                invoiceItem.setDescription(stockValue);
            }
        } else {
            // Any other action stores the value and the row amount minus it: amount 20 and "3"
            // give 17.
            invoiceItem.setDescription(stockValue);
            invoiceItem.setDiscount(items.get(position).getAmount() - Double.valueOf(stockValue));
        }
    }

    private void adjustStockFromValue(InvoiceItem invoiceItem, String stockValue, int position) {
        // All three branches give amount + previous - new: previous 5, new 8 and amount 20 give
        // 17; new 2 gives 23; equal gives 20. A NaN value matches no branch and leaves the entry
        // unchanged.
        Double previousQty = items.get(position).getTotal();
        Log.d("", "" + previousQty);
        Double qtyInET = Double.parseDouble(stockValue);

        if (previousQty < qtyInET) {
            Double diff = qtyInET - previousQty;
            Double finalValue = items.get(position).getAmount() - diff;
            invoiceItem.setDescription(stockValue);
            invoiceItem.setDiscount(finalValue);
        } else if (previousQty.equals(qtyInET)) {
            invoiceItem.setDescription(stockValue);
            invoiceItem.setDiscount(items.get(position).getAmount());
        } else if (previousQty>qtyInET) {
            Log.d("previousQunatity", "" + previousQty);
            Log.d("newqtyInET", "" + qtyInET);
            Double diff = previousQty - qtyInET;
            Double finalValue = items.get(position).getAmount() + diff;
            invoiceItem.setDescription(stockValue);
            invoiceItem.setDiscount(finalValue);
        }

    }

    private void updateStockAdd(InvoiceItem invoiceItem, String stockValue, int position) {
        // The adjustment runs once per stock record of the store with the same inputs each time,
        // so the record count only decides whether it runs at all; a store with no records leaves
        // the entry untouched.
        stockEntries = dbHelper.getOrderItemsBySeries(storeKey, storeId);
        if (stockEntries.size() > 0) {
            for (int i = 0; i < stockEntries.size(); i++) {
                if (mode.equals("Update")) {
                    adjustStockFromValue(invoiceItem, stockValue, position);
                } else {
                    invoiceItem.setDescription(String.valueOf(stockValue));
                    invoiceItem.setDiscount(Double.valueOf(items.get(position).getAmount() + stockValue));
                }
            }
        }
    }

    private void updateStockQty(InvoiceItem invoiceItem, String stockValue, int position) {
        // For each stock record matching the entry's code and name, and unless action is
        // "stock_added", stores the value and the row amount minus it.
        stockEntries = dbHelper.getOrderItemsBySeries(storeKey, storeId);
        for (int i = 0; i < stockEntries.size(); i++) {
            CatalogNode node = stockEntries.get(i);
            if (invoiceItem.getNote().equals(node.getAlias()) && invoiceItem.getProductName().equals(node.getLabel())) {
                if (!action.equals("stock_added")) {
                    invoiceItem.setDescription(stockValue);
                    invoiceItem.setDiscount(items.get(position).getAmount() - Double.valueOf(stockValue));
                }
            }
        }
    }

    private void adjustStockByDelta(InvoiceItem invoiceItem, String stockValue, int position, Double used, Double totalStock) {
        // Sets only the discount; the caller stores the quantity. With nothing used yet it is
        // amount + totalStock - value, otherwise amount - value: total 10, value "3" and amount 20
        // give 27 when used is 0 and 17 otherwise.
        if (used.equals(0.0)) {
            Double finalValue = totalStock - Double.valueOf(stockValue);
            Double amtForProduct = items.get(position).getAmount() + finalValue;
            invoiceItem.setDiscount(amtForProduct);
        } else {
            Double amtForProduct = items.get(position).getAmount() - Double.valueOf(stockValue);
            invoiceItem.setDiscount(amtForProduct);
        }
    }

    private void adjustStockToQuantity(InvoiceItem invoiceItem, String stockValue, int position, Double totalStock) {
        // Example: total 10, value "4" and amount 20 give description "4" and discount 26.
        Double finalValue = totalStock - Double.valueOf(stockValue);
        Log.d("finalValue", "" + finalValue);
        Double amtForProduct = items.get(position).getAmount() + finalValue;
        invoiceItem.setDescription(stockValue);
        invoiceItem.setDiscount(amtForProduct);
    }

    private void applyTypedQuantity(int position, String stockValue, InvoiceItem invoiceItem) {
        // In "Update" mode every branch gives amount + previous - typed, e.g. previous 5, typed 3
        // and amount 20 give 22; in other modes it is amount - typed, giving 17.
        Double previousQty = items.get(position).getTotal();
        Double qtyInET = Double.parseDouble(stockValue);
        if (mode.equals("Update")) {
            if (previousQty > qtyInET) {
                Double finalValue = previousQty - qtyInET;
                Double amtForProduct = items.get(position).getAmount() + finalValue;
                invoiceItem.setDescription(String.valueOf(stockValue));
                invoiceItem.setDiscount(amtForProduct);
            } else if (previousQty.equals(qtyInET)) {
                Double finalValue = previousQty - qtyInET;
                Double amtForProduct = items.get(position).getAmount() - finalValue;
                invoiceItem.setDescription(String.valueOf(stockValue));
                invoiceItem.setDiscount(amtForProduct);
            } else {
                Double finalValue = qtyInET - previousQty;
                Double amtForProduct = items.get(position).getAmount() - finalValue;
                invoiceItem.setDescription(String.valueOf(stockValue));
                invoiceItem.setDiscount(amtForProduct);
            }
        } else {
            invoiceItem.setDescription(stockValue);
            invoiceItem.setDiscount(items.get(position).getAmount() - Double.parseDouble(stockValue));
        }

    }

    /**
     * Holds one row's views and its QuantityWatcher, which is attached once here so later setText
     * calls on a recycled row go through it.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        Spinner unitSpinner;
        Button plusButton;
        Button minusButton;
        EditText qtyInput;
        LinearLayout parentLayout;
        private QuantityWatcher watcher;

        public GoodsViewHolder(View view, QuantityWatcher watcher) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_goods_name);
            unitSpinner = (Spinner) view.findViewById(R.id.goods_unit_spinner);
            plusButton = (Button) view.findViewById(R.id.plus_goods);
            minusButton = (Button) view.findViewById(R.id.minus_goods);
            qtyInput = (EditText) view.findViewById(R.id.qty_goods);
            parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout_inward);
            this.watcher = watcher;
            qtyInput.addTextChangedListener(this.watcher);
        }
    }

}
