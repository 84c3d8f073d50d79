/*
 * Shows goods-inward rows, each with a name, a unit spinner and an editable quantity, and mirrors
 * quantity and unit edits into the static GoodsInwardFragment.selectedProducts list of InvoiceItem
 * entries. Per-row state lives in the parallel unitIndexes and quantities arrays, indexed by
 * position in items and rebuilt by filterList when items changes. Typed edits and plus/minus
 * clicks reach QuantityWatcher, whose handleText syncs an existing entry, appends a new one, or
 * updates or removes one. updateQuantity is the outside entry point and also writes a one-product
 * cart record. Entries are usually matched to rows by suffix, label and name.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.PartyOrderFragment;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import app.cart.storage.CartPreferences;
import app.catalog.csv.CollectionDbHandler;
import app.catalog.model3.CatalogNode;
import app.catalog.repository2.CatalogRepository;
import app.telvilin.GoodsInwardFragment;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter is itself the click listener for the plus and minus buttons of all rows. bindTags
 * stores each holder on its buttons so onClick can find the row that was clicked.
 */
public class GoodsInwardAdapter2 extends RecyclerView.Adapter<GoodsInwardAdapter2.GoodsViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * These are the rows shown now. FilterDoneTask refills this same list in place, so filterList
     * must resize both per-row arrays after it changes.
     */
    public ArrayList<AccountProfile> items;
    /**
     * Holds a copy of the list passed to the constructor; nothing in this class writes to it after
     * construction.
     */
    public ArrayList<AccountProfile> allItems;
    /**
     * Per-row index into unitNames for the spinner selection. Stock methods turn it back into a
     * unit name with unitNames.get and store that name on the entry.
     */
    public Integer[] unitIndexes;
    /**
     * Per-row quantity shown in the EditText. afterTextChanged stores typed values here, and
     * onBindViewHolder formats them back into the field.
     */
    private Double[] quantities;
    /**
     * Only the value "Update" changes behaviour: edits then shift an entry's discount by the
     * difference from the row's loaded total, instead of adding the quantity to the row amount.
     */
    private String mode = "";
    private String prefixOverride;
    private String suffixOverride;
    SheetSyncManager unitStore;
    /**
     * Unit names are loaded once in the constructor, ordered by sort_order or by name as the firm
     * settings say. Both the spinner positions and unitIndexes values point into this list.
     */
    ArrayList<String> unitNames = new ArrayList<>();
    private CatalogDatabaseHelper stockHelper;
    private AppUtils utils;
    private ConfigRecord settings = null;
    /**
     * idPrefix and idSuffix are scratch fields, recomputed before each use by
     * initPrefix/initIdSuffix or inline in the watcher. Their concatenation is stored as an
     * entry's unit.
     */
    private String idPrefix;
    private String idSuffix;
    /**
     * A source of "productData" routes edits through purchase-order stock logic. A stockAction of
     * "stock_added" selects the movement-based path in applyStockDelta.
     */
    private String source,stockAction;
    private String branchId;
    private Integer companyId;
    /**
     * Replaced by a fresh purchase-order query for branchId and companyId in each stock method,
     * and only read right after that reload.
     */
    ArrayList<CatalogNode> stockItems;
    CollectionDbHandler taxCalculator;
    private String[] rates;
    private String sortKey;


    /**
     * Settings must load before unitNames because they choose the sort key. unitNames must exist
     * before initUnitIndexes, which looks units up in it. Both arrays are sized from the passed
     * list, which equals items at this point.
     */
    public GoodsInwardAdapter2(Context context, ArrayList<AccountProfile> transactionList, String mode, String prefixOverride,
                               String suffixOverride, String source, String stockAction,String branchId,Integer companyId) {
        this.context = context;
        this.items = transactionList;
        this.mode = mode;
        this.prefixOverride = prefixOverride;
        this.suffixOverride = suffixOverride;
        this.allItems = new ArrayList<AccountProfile>();
        this.allItems.addAll(transactionList);
        this.quantities = new Double[transactionList.size()];
        this.unitStore = new SheetSyncManager(context);
        this.utils = new AppUtils(context);
        this.settings = new ConfigRecord();
        this.unitIndexes = new Integer[transactionList.size()];
        this.settings = this.utils.loadCurrentFirmSettings();
        if (settings.isSortByOrder()){
            sortKey = "sort_order";
        }else {
            sortKey = "name";
        }
        this.unitNames = this.unitStore.loadNames(sortKey);
        this.stockAction = stockAction;
        this.source = source;
        this.branchId = branchId;
        this.companyId = companyId;
        stockItems = new ArrayList<>();
        stockHelper = new CatalogDatabaseHelper(context);
        taxCalculator = new CollectionDbHandler(context);
        new CatalogRepository(context);
        initUnitIndexes();
        initQuantities();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        GoodsViewHolder holder = (GoodsViewHolder) v.getTag();
        holder.getPosition();
        // Minus leaves an empty, "." or exactly "0" field alone; otherwise it subtracts one, so
        // "2.5" becomes "1.5" and "1" becomes "0". The setText call fires QuantityWatcher, which
        // records the new value.
        if (id == R.id.minus_goods) {
            try {
                String newQtyText = holder.qtyInput.getText().toString().replace(",", "");
                if (!newQtyText.equals("") && !newQtyText.equals(".") && !newQtyText.equals("0")) {
                    Double newQty = Double.parseDouble(newQtyText) - 1;
                    // US symbols keep '.' as the decimal separator and ',' as the grouping
                    // separator whatever the device locale, which is why commas are stripped
                    // before parsing elsewhere. A value of 3.0 formats as "3".
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    holder.qtyInput.setText(String.valueOf(decimalFormat.format(newQty)));
                }
            } catch (NumberFormatException exc) {
                Log.d("minusGoodsExc", exc.getMessage());
                exc.printStackTrace();
            }
        } else if (id == R.id.plus_goods) {
            try {
                String newQtyText = holder.qtyInput.getText().toString().replace(",", "");
                // Commas are stripped as in the minus branch, so a grouped value such as "1,200"
                // parses as 1200.
                if (!newQtyText.equals("") && !newQtyText.equals(".") && !newQtyText.equals("0")) {
                    Double newQty = Double.parseDouble(newQtyText) + 1;
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    holder.qtyInput.setText(String.valueOf(decimalFormat.format(newQty)));
                } else {
                    holder.qtyInput.setText("1");
                }
            } catch (NumberFormatException exc) {
                Log.d("plusGoodsExc", exc.getMessage());
                exc.printStackTrace();
            }
        }
    }

    // Picks the unit for each row: the one already chosen for a selected product, else the item's own unit, else "Kg".
    private void initUnitIndexes() {
        String itemName, productName, itemUnitName;
        Boolean isUnitFound;
        if (this.items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                isUnitFound = false;
                itemName = items.get(i).getSuffix();
                productName = items.get(i).getLabel();
                itemUnitName = java.util.Objects.toString(items.get(i).getName(), ""); // as setBarcode stores it
                // A row matches an entry only when its suffix equals the entry's note, its label
                // equals the product name, and its name text equals the barcode. The entry's
                // productCode holds the unit name that applyChange or addStockEntry wrote.
                if (GoodsInwardFragment.selectedProducts != null && GoodsInwardFragment.selectedProducts.size() > 0) {
                    for (int j = 0; j < GoodsInwardFragment.selectedProducts.size(); j++) {
                        String note = GoodsInwardFragment.selectedProducts.get(j).getNote();
                        String productNameVal = GoodsInwardFragment.selectedProducts.get(j).getProductName();
                        String itemVal = GoodsInwardFragment.selectedProducts.get(j).getBarcode();
                        if (itemName.equals(note) && productName.equals(productNameVal) && itemUnitName.equals(itemVal)) {
                            isUnitFound = true;
                            String pvalue = GoodsInwardFragment.selectedProducts.get(j).getProductCode();
                            // An empty stored unit falls back to the row's own title, or to "Kg"
                            // when the title is null, the same as an unmatched row.
                            if (pvalue != null && !pvalue.equals("")) {
                                int unitIndex = findUnitIndex(pvalue);
                                this.unitIndexes[i] = unitIndex;
                            } else if (this.items.get(i).getTitle() == null) {
                                int unitIndex = findUnitIndex("Kg");
                                this.unitIndexes[i] = unitIndex;
                            } else {
                                int unitIndex = findUnitIndex(this.items.get(i).getTitle());
                                this.unitIndexes[i] = unitIndex;
                            }
                            break;
                        }

                    }
                    if (!isUnitFound) {
                        if (this.items.get(i).getTitle() == null) {
                            int unitIndex = findUnitIndex("Kg");
                            this.unitIndexes[i] = unitIndex;
                        } else {
                            int unitIndex = findUnitIndex(this.items.get(i).getTitle());
                            this.unitIndexes[i] = unitIndex;
                        }
                    }


                } else {
                    if (this.items.get(i).getTitle() == null) {
                        int unitIndex = findUnitIndex("Kg");
                        this.unitIndexes[i] = unitIndex;
                    } else {
                        int unitIndex = findUnitIndex(this.items.get(i).getTitle());
                        this.unitIndexes[i] = unitIndex;
                    }
                }


            }
        }
    }

    /**
     * Fills quantities using the same three-key match as initUnitIndexes. A matched entry's
     * description text, such as "3.5", wins over the row's loaded total. Unmatched rows, and
     * matched entries with an empty description, use getTotal.
     */
    private void initQuantities() {

        Double unitQuantityVal;
        String itemName, productName, itemUnitName;
        Boolean isUnitFound;
        if (this.items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                isUnitFound = false;
                unitQuantityVal = items.get(i).getTotal();
                itemName = items.get(i).getSuffix();
                productName = items.get(i).getLabel();
                itemUnitName = java.util.Objects.toString(items.get(i).getName(), ""); // as setBarcode stores it
                if (GoodsInwardFragment.selectedProducts != null && GoodsInwardFragment.selectedProducts.size() > 0) {
                    for (int j = 0; j < GoodsInwardFragment.selectedProducts.size(); j++) {
                        String note = GoodsInwardFragment.selectedProducts.get(j).getNote();
                        String productNameVal = GoodsInwardFragment.selectedProducts.get(j).getProductName();
                        String itemVal = GoodsInwardFragment.selectedProducts.get(j).getBarcode();
                        if (itemName.equals(note) && productName.equals(productNameVal) && itemUnitName.equals(itemVal)) {
                            isUnitFound = true;
                            String pvalue = GoodsInwardFragment.selectedProducts.get(j).getDescription();
                            if (pvalue != null && !pvalue.equals("")) {
                                this.quantities[i] = Double.valueOf(pvalue);
                            } else {
                                // The zero test only turns -0.0 into 0.0; any other total is
                                // copied unchanged.
                                if (unitQuantityVal == 0.0) {
                                    this.quantities[i] = 0.0;
                                } else {
                                    this.quantities[i] = unitQuantityVal;
                                }
                            }
                            break;
                        }

                    }
                    if (!isUnitFound) {
                        if (unitQuantityVal == 0.0) {
                            this.quantities[i] = 0.0;
                        } else {
                            this.quantities[i] = unitQuantityVal;
                        }
                    }


                } else {
                    if (unitQuantityVal == 0.0) {
                        this.quantities[i] = 0.0;
                    } else {
                        this.quantities[i] = unitQuantityVal;
                    }
                }


            }
        }
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_goods_inward, parent, false);
        // Each holder gets its own QuantityWatcher. It is attached once in the holder constructor
        // and rebound to the current position on each bind.
        return new GoodsViewHolder(view, new QuantityWatcher());
    }

    /**
     * Case-insensitive search in which the last match wins. An unknown unit falls back to the
     * index of "Kg". If "Kg" is missing too, or the unit asked for is "Kg" and is missing, the
     * result is 0. With unitNames [Box, kg, Pcs], "PCS" gives 2 and "Dozen" gives 1.
     */
    private int findUnitIndex(String itemUnit) {
        Boolean hasUnit = false;
        int index = 0;
        for (int i = 0; i < unitNames.size(); i++) {
            String element = unitNames.get(i);
            if (itemUnit.equalsIgnoreCase(element)) {
                hasUnit = true;
                index = i;
            }
        }
        if (!hasUnit && !itemUnit.equalsIgnoreCase("Kg")) {
            return indexOfUnit("Kg", this.unitNames);
        }
        return index;
    }

    /**
     * suffixOverride wins, then the firm setting, then "1". Unlike the watcher's inline copy, this
     * keeps an empty setting string as it is.
     */
    private void initIdSuffix() {
        if (suffixOverride == null) {
            if (settings.getIdSuffix() != null) {
                idSuffix = settings.getIdSuffix();
            } else {
                idSuffix = String.valueOf(1);
            }

        } else {
            idSuffix = suffixOverride;
        }
    }


    /**
     * Finds rows by suffix and writes the new quantity into quantities. It then saves a
     * single-product JSON array under "cart_item". If no row matches, no row receives the unit
     * index or the sync.
     */
    public void updateQuantity(String title, String value, int unitIndex) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            AccountProfile item = items.get(i);
            // Each row whose suffix equals title is updated and written to the cart. position ends
            // as the last such row, and only that row gets the unit index and entry sync below.
            if (item.getSuffix().equals(title)) {
                Log.d("aa_getShortName",""+item.getLabel());
                position = i;
                try {
                    Double.valueOf(0.0);
                    // 999999 is the quantity limit. The "" comparison below compares a Double with
                    // a String and is never equal.
                    if (this.quantities[position].equals(999999.0)) {
                        Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        // Double.valueOf throws on non-numeric text; the outer catch then skips
                        // this row's update.
                        if (Double.valueOf(value) == 0.0) {
                            this.quantities[position] = 0.0;
                        } else {
                            this.quantities[position] = Double.valueOf(value);
                        }

                        double qVal = 0;
                        if (this.quantities[position].equals("")) {
                            qVal = Double.valueOf(value);
                        } else {
                            // value is replaced by the stored Double's text, so "5" becomes "5.0".
                            // This is the text that syncAvailableItem receives later.
                            value = String.valueOf(this.quantities[position]);
                            if (value.contains(",")) {
                                value = value.replace(",", "");
                            } else {
                                value = String.valueOf(this.quantities[position]);
                            }
                            qVal = Double.valueOf(Double.parseDouble(value));

                        }

                        try {

                            // The round trip through DecimalFormat trims the quantity to the
                            // format's fraction digits. With the usual "#,##0.###" pattern,
                            // 2.34567 becomes 2.346, and 1234.5 formats as "1,234.5" before the
                            // commas are removed.
                            DecimalFormat decimal = new DecimalFormat();
                            decimal.setDecimalSeparatorAlwaysShown(false);
                            decimal.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                            String xyz = String.valueOf(decimal.format(qVal));
                            if (xyz.contains(",")) {
                                String xy = xyz.replace(",", "");
                                this.quantities[position] = Double.valueOf(xy);
                            } else {
                                this.quantities[position] = Double.valueOf(String.valueOf(decimal.format(qVal)));
                            }

                        } catch (Exception e) {
                            Log.d("aa_Exception", "" + e.getMessage());
                            // If the formatted text fails to parse, the unrounded quantity is
                            // kept.
                            this.quantities[position] = qVal;
                        }

                        // add item to cart
                        try {
                            // Any failure while building or saving the cart record is caught, so
                            // the quantity change above still stands.
                            CartPreferences cartPreferences = new CartPreferences(context);
                            JSONArray newSingleProduct = new JSONArray();
                            JSONObject productObject = new JSONObject();
                            productObject.put("product_qty", quantities[position]);
                            productObject.put("product_ShortName", item.getLabel());
                            productObject.put("product_code", item.getSuffix());
                            // The rate is the margin text with PartyOrderFragment.currencySymbol
                            // removed, so a margin of the symbol followed by "12.5" stores "12.5".
                            productObject.put("product_rate", utils.removeSubstring(item.getMargin().toString(),PartyOrderFragment.currencySymbol));
                            productObject.put("unit_of_measurement", item.getTitle());
                            // The amount is quantity times the row's rate.
                            Float productAmount = Float.valueOf(String.valueOf(quantities[position])) * (Float.valueOf(String.valueOf(utils.removeSubstring(item.getMargin().toString(),PartyOrderFragment.currencySymbol))));
                            // With quantity 3 and rate 12.5, the stored amount is 37.5.
                            if (!productAmount.equals("") && (!item.getMargin().equals("") && !item.getMargin().equals(PartyOrderFragment.currencySymbol))) {
                                productObject.put("product_amount", productAmount);
                            } else {
                                productObject.put("product_amount","0");
                            }

                            // Weight and volume multiply the per-unit rating and scale by the
                            // rounded quantity: 0.5 per unit times 4 gives 2.0.
                            Double totalWeight = Double.valueOf(item.getRating() * Double.valueOf(qVal));
                            Double totalVolume = Double.valueOf(item.getScale() * Double.valueOf(qVal));
                            productObject.put("total_weight", totalWeight);
                            productObject.put("total_volume", totalVolume);

                            String ttt = String.valueOf(productAmount);
                            Log.d("aa_Amount", "" + ttt);
                            Double commValue = Double.valueOf(0);
                            Float aaaa = item.getWeight2();

                            // Commission is either a fixed value per unit or a percentage of the amount
                            if (item.getCode() != null && item.getCode().equalsIgnoreCase("fixed")) {
                                Log.d("aa_FixedCommValue", "" + Double.valueOf(aaaa));
                                Log.d("aa_FixedCommQTY", "" + Double.valueOf(quantities[position]));
                                // For a fixed commission, 2.0 with quantity 5 gives 10.0.
                                commValue = Double.valueOf(aaaa) * Double.valueOf(quantities[position]);
                            }else if(ttt != null && ttt != "" && aaaa !=null && item.getCode()!=null){
                                // For a percentage, an amount of 37.5 with commission 10 gives
                                // 3.75. A null commission type leaves the value at 0.
                                commValue = (Double.parseDouble(ttt) * aaaa) / 100;
                            }

                            Log.d("aa_Test_addPro_commAmt", "" + commValue);

                            productObject.put("product_comm", commValue);
                            newSingleProduct.put(productObject);
                            String ddd = newSingleProduct.toString();
                            Log.d("aa_cartItem_ProductCode", "" + ddd);
                            cartPreferences.save(ddd, "cart_item");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (position >= 0) {
            this.unitIndexes[position] = unitIndex;
            syncAvailableItem(position, value);
        }
        // Rebinding every row runs the setText in onBindViewHolder, which feeds each quantity back
        // through that row's QuantityWatcher.
        notifyDataSetChanged();
    }

    /**
     * For each purchase-order item whose alias and label match the entry, unless stockAction is
     * "stock_added", stores the quantity text and sets the discount to the row amount plus that
     * quantity. For example, amount 20 and "5" give 25.
     */
    private void updateStockItem(InvoiceItem mEmp, String value, int position) {
        Double discount = 0.0;
        stockItems = stockHelper.getPurchaseOrderItems(branchId, companyId);
        for (int j = 0; j < stockItems.size(); j++) {
            CatalogNode newItem = stockItems.get(j);
            String note = mEmp.getNote();
            String prodname = mEmp.getProductName();

            if (note.equals(newItem.getAlias()) && prodname.equals(newItem.getLabel())) {
                if (!stockAction.equals("stock_added")) {
                    mEmp.setDescription(value);
                    discount = items.get(position).getAmount() + Double.valueOf(value);
                    mEmp.setDiscount(discount);
                }
            }
        }

    }

    private void bindTags(GoodsViewHolder holder) {
        holder.plusButton.setTag(holder);
        holder.minusButton.setTag(holder);
    }

    /**
     * Reloads the purchase-order items. For each item whose alias and label match the entry, it
     * passes the entry's current quantity, that item's stock movement and the item's quantity to
     * applyStockDelta. With no purchase-order items, the entry is left untouched.
     */
    private void addStockItems(InvoiceItem mEmp, String value, int position) {
        Double previousValue = 0.0;
        Double stockQuantity = 0.0;
        stockItems = stockHelper.getPurchaseOrderItems(branchId, companyId);
        if (stockItems.size() > 0) {
            for (int j = 0; j < stockItems.size(); j++) {
                CatalogNode newItem = stockItems.get(j);

                // The entry's description must be numeric. It is parsed on every pass, and a parse
                // failure ends the method; the exception is logged further up by applyChange.
                previousValue = Double.parseDouble(mEmp.getDescription());
                stockQuantity = taxCalculator.getPurchaseOrderMovement(branchId, companyId, stockItems.get(j).getLabel(), stockItems.get(j).getAlias());

                Double min = stockItems.get(j).getQuantity();
                String note = mEmp.getNote();
                String prodname = mEmp.getProductName();
                if (note.equals(newItem.getAlias()) && prodname.equals(newItem.getLabel())) {
                    applyStockDelta(mEmp, value, position, previousValue, stockQuantity, min);
                }
            }
        }

    }

    /**
     * Rebuilds both per-row arrays at the current size of items. It runs after FilterDoneTask
     * refills the list, so each row's unit and quantity come from its matching entry or from its
     * own data.
     */
    final void filterList(String query) {
        Log.d("isSearch", "::" + query);
        int i, j;
        Integer unitIndexVal;
        this.quantities = new Double[items.size()];
        this.unitIndexes = new Integer[items.size()];
        if(this.items.size()>0) {
            for (i = 0; i < items.size(); i++) {
                Boolean isFound = false;
                if (GoodsInwardFragment.selectedProducts.size() > 0&&GoodsInwardFragment.selectedProducts.size()!=0) {
                    for (j = 0; j < GoodsInwardFragment.selectedProducts.size(); j++) {
                        // Rows are matched here on note versus suffix alone, so the first entry
                        // with that suffix supplies both the unit name and the quantity.
                        if (GoodsInwardFragment.selectedProducts.get(j).getNote().equals(items.get(i).getSuffix())) {
                            if (items.get(i).getTitle() != null) {
                                // A matched row that has a title takes the entry's stored unit
                                // name.
                                unitIndexVal = findUnitIndex(GoodsInwardFragment.selectedProducts.get(j).getProductCode());
                               if(unitIndexes.length>0) {
                                   unitIndexes[i] = unitIndexVal;
                               }
                            } else {

                                if(unitIndexes.length>0) {

                                    // A row without a unit title gets the "Kg" index, as in
                                    // initUnitIndexes.
                                    unitIndexes[i] = findUnitIndex("Kg");
                                }
                            }
                            String da = GoodsInwardFragment.selectedProducts.get(j).getDescription();
                           if(quantities.length>0) {
                               quantities[i] = Double.valueOf(da);
                           }
                            isFound = true;
                            break;
                        }

                    }
                }
                // Unmatched rows fall back to their own title, or "Kg", and to their loaded total.
                if (this.items.size() > 0 && !isFound) {
                    if (items.get(i).getTitle() != null) {
                        unitIndexVal = findUnitIndex(items.get(i).getTitle());
                        if(unitIndexes.length>0) {

                            unitIndexes[i] = unitIndexVal;
                        }
                    } else {
                        if(unitIndexes.length>0) {

                            unitIndexes[i] = findUnitIndex("Kg");
                        }
                    }
                    String da = String.valueOf(items.get(i).getTotal());
                    if(quantities.length>0) {
                        quantities[i] = Double.valueOf(da);
                    }
                    isFound = true;
                }
                if (query.equals("") && !isFound) {
                    Log.d("IF_isContains", "" + isFound);
                    if (this.items.size() > 0) {
                        if (items.get(i).getTitle() != null) {
                            unitIndexVal = findUnitIndex(items.get(i).getTitle());
                            if(unitIndexes.length>0) {

                                unitIndexes[i] = unitIndexVal;
                            }
                        } else {
                            if(unitIndexes.length>0) {

                                unitIndexes[i] = findUnitIndex("Kg");
                            }
                        }
                        String da = String.valueOf(items.get(i).getTotal());
                        if(quantities.length>0) {
                            quantities[i] = Double.valueOf(da);
                        }
                    }
                }

            }
        }
    }

    /**
     * applyStockDelta passes the stock movement in as previousValue. With zero movement, the
     * discount becomes the amount minus what is left after taking the quantity from min: min 10,
     * value "4" and amount 50 give 50 − 6 = 44. Otherwise the quantity is added to the amount.
     */
    private void reduceStock(InvoiceItem mEmp, String value, int position, Double previousValue, Double min) {
        Double discount;
        Double finalValue;
        if (previousValue.equals(0.0)) {
            finalValue = min - Double.valueOf(value);
            discount = items.get(position).getAmount() - finalValue;
            mEmp.setDiscount(discount);
        } else {
            discount = items.get(position).getAmount() + Double.valueOf(value);
            mEmp.setDiscount(discount);
        }

    }

    /**
     * Only source "productData" goes through applyItemChange and its purchase-order lookups, with
     * errors logged there. Any other source writes the entry directly in the last branch.
     */
    private void applyChange(int position, String value, InvoiceItem mEmp, String productCode) {
        if (source.equals("productData")) {
            try {
                applyItemChange(position, value, mEmp, productCode);
            } catch (Exception e) {
                Log.d("checkConditionForUpdate", "" + e);
            }

        } else if (source.equals("productData")) {
            if (mode.equals("Update")) {
                updateStockItem(mEmp, value, position);
            }

        } else {
            // The entry's unit field takes the id prefix plus suffix, productCode takes the chosen
            // unit name, and batchNumber takes the current time.
            mEmp.setUnit(productCode);
            mEmp.setProductCode(unitNames.get(unitIndexes[position]));
            mEmp.setBatchNumber(utils.getCurrentDateTime());
            Double actualQuantity = items.get(position).getTotal();
            Double newQunatity = Double.parseDouble(value);
            // In Update mode the discount moves by the difference from the loaded total. Otherwise
            // the quantity is added to the row amount, so amount 20 and "5" give 25.
            if (mode.equals("Update")) {
                updateByQuantity(position, value, mEmp, actualQuantity, newQunatity);

            } else {
                mEmp.setDescription(value);
                Double discount = items.get(position).getAmount() + Double.parseDouble(value);
                mEmp.setDiscount(discount);
            }
        }

    }

    /**
     * prefixOverride wins, then the firm setting, else an empty prefix.
     */
    private void initPrefix() {
        if (prefixOverride == null) {
            if (settings.getIdPrefix() != null) {
                idPrefix = settings.getIdPrefix();
            } else {
                idPrefix = "";
            }
        } else {
            idPrefix = prefixOverride;
        }
    }


    /**
     * Case-insensitive lookup that returns the last matching index, or 0 when nothing matches, so
     * a missing unit selects the first name in the list.
     */
    public int indexOfUnit(String element, ArrayList<String> data) {
        int index = 0;
        for (int i = 0; i < data.size(); i++) {
            String ele = data.get(i);
            if (element.equalsIgnoreCase(ele)) {
                index = i;
            }
        }
        return index;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final GoodsViewHolder viewHolder, final int position) {

        viewHolder.nameView.setText(items.get(position).getLabel());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, unitNames);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        viewHolder.unitSpinner.setAdapter(adapter);
       if(unitIndexes.length>0) {
           viewHolder.unitSpinner.setSelection(unitIndexes[position]);
       }
        setUnitListener(position, viewHolder);
        // The watcher is rebound before the setText below, so the TextWatcher callback that
        // setText triggers updates this row rather than the row the holder showed before.
        viewHolder.watcher.bind(position, viewHolder);
        viewHolder.qtyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the EditText handle the touch as usual once focus is
                // re-enabled.
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Quantities are shown without grouping or a trailing decimal point: 1200.0 shows as
        // "1200" and 3.0 as "3". A null quantity leaves whatever text the recycled view already
        // had.
        if (quantities != null && quantities.length > 0) {
            try {
                if (quantities[position] != null) {
                    DecimalFormat decimal = new DecimalFormat();
                    decimal.setDecimalSeparatorAlwaysShown(false);
                    decimal.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    String val = decimal.format(quantities[position]).replace(",", "");
                    viewHolder.qtyInput.setText(val);
                }
            } catch (Exception e) {
                Log.d("matyArrayExc", e.getMessage());
                e.printStackTrace();
            }
        }
        // Tags and click listeners are set again on each bind, pointing the shared buttons at this
        // holder.
        bindTags(viewHolder);
        bindListeners(viewHolder);
    }

    private void bindListeners(GoodsViewHolder viewHolder) {
        viewHolder.plusButton.setOnClickListener(this);
        viewHolder.minusButton.setOnClickListener(this);
    }

    /**
     * The listener captures this bind's position. A new selection is stored in unitIndexes, and if
     * the row already has an entry, that entry is re-synced with the current text so its stored
     * unit name follows the spinner.
     */
    private void setUnitListener(final int position, GoodsViewHolder viewHolder) {
        viewHolder.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            Boolean isProdcutAvailable = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                unitIndexes[position] = pos;
                isProdcutAvailable = isInStockList(position);
                String mText = viewHolder.qtyInput.getText().toString();
                if (isProdcutAvailable) {
                    syncAvailableItem(position, mText);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * With "stock_added", stockValue is min minus the movement, so min 10 and movement 3 give 7.
     * If the entry's previous quantity equals min or 7, reduceStockTo works from the previous
     * quantity; otherwise reduceStock works from the movement. Other actions add the new quantity
     * to the row amount.
     */
    private void applyStockDelta(InvoiceItem mEmp, String value, int position, Double previousValue, Double stockQuantity, Double min) {
        Double discount;
        if (stockAction.equals("stock_added")) {
            Double stockValue = min - stockQuantity;

            if (min.equals(previousValue) || stockValue.equals(previousValue)) {
                reduceStockTo(mEmp, value, position, previousValue);

            } else {
                reduceStock(mEmp, value, position, stockQuantity, min);
                mEmp.setDescription(value);
            }

        } else {
            mEmp.setDescription(value);
            discount = Double.valueOf(Double.valueOf(value)) + items.get(position).getAmount();
            mEmp.setDiscount(discount);
        }
    }

    /**
     * The discount becomes the row amount minus the drop from the previous quantity: previous 7,
     * value "5" and amount 30 give 30 − 2 = 28. A rise makes the difference negative, which
     * increases the discount.
     */
    private void reduceStockTo(InvoiceItem mEmp, String value, int position, Double previousValue) {
        Double finalValue;
        Double discount;
        finalValue = previousValue - Double.valueOf(value);
        Log.d("finalValue", "" + finalValue);
        mEmp.setDescription(value);
        discount = items.get(position).getAmount() - finalValue;
        mEmp.setDiscount(discount);
        Log.d("StockfinalValue", "" + mEmp.getDiscount());
    }

    /**
     * Applies a quantity to the first entry that matches the row on note, product name and
     * barcode; nothing happens when none matches. The id prefix and suffix are refreshed first
     * because applyChange stores their concatenation on the entry. Failures are logged, not
     * thrown.
     */
    private void syncAvailableItem(int position, String value) {
        if (GoodsInwardFragment.selectedProducts.size() > 0) {
            for (int j = 0; j < GoodsInwardFragment.selectedProducts.size(); j++) {
                String note = GoodsInwardFragment.selectedProducts.get(j).getNote();
                String prodname = GoodsInwardFragment.selectedProducts.get(j).getProductName();
                String barcode = GoodsInwardFragment.selectedProducts.get(j).getBarcode();
                if (note.equals(items.get(position).getSuffix()) && prodname.equals(items.get(position).getLabel()) && barcode.equals(java.util.Objects.toString(items.get(position).getName(), ""))) {
                    InvoiceItem mEmp = GoodsInwardFragment.selectedProducts.get(j);
                    initPrefix();
                    initIdSuffix();
                    String productCode = idPrefix + idSuffix;
                    try {
                        applyChange(position, value, mEmp, productCode);
                    } catch (Exception e) {
                        Log.d("checkIsProductAvailable", "" + e);
                    }

                    break;
                }

            }

        }
    }

    /**
     * All three branches come to discount = amount + new − actual. With a loaded total of 10 and
     * amount 50, a new quantity of 7 gives 47, 10 gives 50 and 12 gives 52. The description always
     * takes the new text.
     */
    private void updateByQuantity(int position, String value, InvoiceItem mEmp, Double actualQuantity, Double newQunatity) {
        Double prevQuantity;
        Double discount;
        if (actualQuantity > newQunatity) {
            prevQuantity = actualQuantity - newQunatity;
            mEmp.setDescription(String.valueOf(value));
            discount = items.get(position).getAmount() - prevQuantity;
            mEmp.setDiscount(discount);
        } else if (actualQuantity.equals(newQunatity)) {
            prevQuantity = actualQuantity - newQunatity;
            mEmp.setDescription(String.valueOf(value));
            discount = items.get(position).getAmount() - prevQuantity;
            mEmp.setDiscount(discount);
        } else {
            prevQuantity = newQunatity - actualQuantity;
            mEmp.setDescription(String.valueOf(value));
            discount = prevQuantity + items.get(position).getAmount();
            mEmp.setDiscount(discount);
        }
    }

    /**
     * Both modes first stamp the entry with the id, the unit name and the time. Update then
     * adjusts against the loaded total, and other modes go through the purchase-order stock path.
     */
    private void applyItemChange(int position, String value, InvoiceItem mEmp, String productCode) {
        if (mode.equals("Update")) {
            mEmp.setUnit(productCode);
            mEmp.setProductCode(unitNames.get(unitIndexes[position]));
            mEmp.setBatchNumber(utils.getCurrentDateTime());
            applyStockUpdate(mEmp, value, position);
        } else {
            mEmp.setUnit(productCode);
            mEmp.setProductCode(unitNames.get(unitIndexes[position]));
            mEmp.setBatchNumber(utils.getCurrentDateTime());
            addStockItems(mEmp, value, position);
        }
    }

    /**
     * In Update mode, adjustStock runs once per purchase-order item with the same arguments, so
     * the result depends only on the list being non-empty. An empty list leaves the entry
     * unchanged.
     */
    private void applyStockUpdate(InvoiceItem mEmp, String value, int position) {
        Double actualQuantity;
        Double newQunatity;
        stockItems = stockHelper.getPurchaseOrderItems(branchId, companyId);
        if (stockItems.size() > 0) {
            for (int j = 0; j < stockItems.size(); j++) {
                if (mode.equals("Update")) {
                    actualQuantity = items.get(position).getTotal();
                    Log.d("", "" + actualQuantity);
                    newQunatity = Double.parseDouble(value);
                    adjustStock(mEmp, value, position, actualQuantity, newQunatity);
                } else {
                    mEmp.setDescription(String.valueOf(value));
                    mEmp.setDiscount(Double.valueOf(mEmp.getDiscount() + value));
                }

            }
        }
    }

    /**
     * Uses the same arithmetic as updateByQuantity, discount = amount + new − actual: total 10,
     * new 13 and amount 40 give 43.
     */
    private void adjustStock(InvoiceItem mEmp, String value, int position, Double actualQuantity, Double newQunatity) {
        Double discount;
        Double finalValue;
        if (actualQuantity < (newQunatity)) {
            discount = (items.get(position).getAmount() + (newQunatity - actualQuantity));
            mEmp.setDescription(String.valueOf(value));
            mEmp.setDiscount(discount);
        } else if (actualQuantity.equals(newQunatity)) {
            mEmp.setDescription(String.valueOf(value));
            mEmp.setDiscount(items.get(position).getAmount());
        } else if (actualQuantity > newQunatity) {
            Log.d("previousQunatity", "" + actualQuantity);
            Log.d("newqtyInET", "" + newQunatity);
            finalValue = actualQuantity - newQunatity;
            mEmp.setDescription(String.valueOf(value));
            discount = items.get(position).getAmount() - finalValue;
            mEmp.setDiscount(discount);
        }
    }

    /**
     * Uses the same three-key match as syncAvailableItem. Any exception, such as from a null note,
     * yields false.
     */
    private Boolean isInStockList(int position) {
        Boolean isProdcutAvailable = false;
        try {
            if (GoodsInwardFragment.selectedProducts.size() > 0) {
                for (int j = 0; j < GoodsInwardFragment.selectedProducts.size(); j++) {
                    String note = GoodsInwardFragment.selectedProducts.get(j).getNote();
                    String prodname = GoodsInwardFragment.selectedProducts.get(j).getProductName();
                    String barcode = GoodsInwardFragment.selectedProducts.get(j).getBarcode();
                    if (note.equals(items.get(position).getSuffix()) && prodname.equals(items.get(position).getLabel()) && barcode.equals(java.util.Objects.toString(items.get(position).getName(), ""))) {
                        isProdcutAvailable = true;
                        break;
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isProdcutAvailable;
    }

    /**
     * One instance exists per holder, and bind retargets it whenever the holder is reused for
     * another row.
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

        @Override
        public void afterTextChanged(Editable s) {

            try {
                // Empty or "." text leaves quantities unchanged. A lone "-" fails Double.valueOf,
                // and the catch below skips the rest of the method for that text.
                String getstockValue = s.toString();
                if (!getstockValue.equals("") && !getstockValue.equals(".")) {
                    // Grouping commas are removed before parsing.
                    quantities[position] = Double.valueOf(s.toString().replace(",", ""));
                }
                if (getstockValue.contains(",")) {
                    getstockValue = s.toString().replace(",", "");
                }

                double quantityCheck = 0;
                if (!getstockValue.equals("") && !getstockValue.equals(".")) {
                    quantityCheck = Double.parseDouble(getstockValue);
                }
                // handleText runs before the highlight update and receives the comma-free text.
                handleText(getstockValue, position);

                if (!getstockValue.equals("") && !getstockValue.equals("-")) {
                    DecimalFormat decimal = new DecimalFormat();
                    decimal.setDecimalSeparatorAlwaysShown(false);
                    decimal.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    String xyz = String.valueOf(decimal.format(items.get(position).getTotal()));
                    if (xyz.contains(",")) {
                        xyz = xyz.replace(",", "");
                    }
                    Double capacity = 0.0;
                    if (!xyz.equals("")) {
                        capacity = Double.valueOf(Double.parseDouble(xyz));
                    }

                    // Highlight rows that carry a non-zero quantity
                    if (!getstockValue.equals("0") && !getstockValue.equals("") && quantityCheck != 0) {

                        holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.background_color));
                        holder.qtyInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));
                    } else {
                        holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                        holder.qtyInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                    }
                } else {
                    holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qtyInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        /**
         * Routes a text change. Empty text goes to updateStockEntry. With source "productData", a
         * row that already has an entry is synced, a row without one gets a new entry, and exactly
         * "0" goes to updateStockEntry. Only the literal "0" counts as zero, so "0.0" or "00"
         * takes the non-zero path.
         */
        private void handleText(String s, int position) {
            if (!s.equals("") && !s.equals("-")) {
                if (source.equals("productData")) {
                    if (GoodsInwardFragment.selectedProducts.size() > 0) {
                        boolean stockAvailable = isInStockList(position);
                        if (stockAvailable) {
                            if (!s.equals("0")) {
                                if (!s.equals("")) {
                                    syncAvailableItem(position, s);
                                }

                            } else {
                                updateStockEntry(position, s);
                            }


                        } else {
                            if (!s.equals("0")) {
                                if (!s.equals("")) {
                                    addStockEntry(s);
                                }

                            } else {
                                updateStockEntry(position, s);
                            }

                        }
                    } else {
                        // With no entries at all, even "0" creates a new entry.
                        if (!s.equals("")) {
                            addStockEntry(s);
                        }
                    }
                } else {
                    // When several entries share the row's product name, the last one's
                    // description is used.
                    Double quantityF = items.get(position).getTotal();
                    for (InvoiceItem entry : GoodsInwardFragment.selectedProducts) {
                        if (entry.getProductName().equals(items.get(position).getLabel())) {
                            quantityF = Double.valueOf(entry.getDescription());
                        }
                    }

                    // For sources other than "productData", a value equal to the quantity the
                    // row's entry will save (the loaded total when it has none) is ignored unless
                    // it is "0".
                    if (quantityF != Double.parseDouble(s)) {

                        if (GoodsInwardFragment.selectedProducts.size() > 0) {
                            boolean stockAvailable = isInStockList(position);
                            if (stockAvailable) {
                                if (!s.equals("0")) {
                                    if (!s.equals("")) {
                                        syncAvailableItem(position, s);
                                    }

                                } else {
                                    updateStockEntry(position, s);
                                }


                            } else {
                                if (!s.equals("0")) {
                                    if (!s.equals("")) {
                                        addStockEntry(s);
                                    }

                                } else {
                                    updateStockEntry(position, s);
                                }

                            }
                        } else {
                            if (!s.equals("")) {
                                addStockEntry(s);
                            }
                        }

                    } else {

                        if (s.equals("0")) {
                            updateStockEntry(position, s);
                        }
                    }
                }

            } else {
                updateStockEntry(position, s);
            }
        }

        /**
         * Matches on product name only and handles the first matching entry. It refreshes the
         * entry's id, keys, unit name and time from the row. In Update mode with text "0" or "",
         * it keeps an entry whose taxable flag is true at quantity 0; every other case removes the
         * entry from the shared list.
         */
        private void updateStockEntry(int position, String s) {
            if (GoodsInwardFragment.selectedProducts.size() > 0) {
                for (int j = 0; j < GoodsInwardFragment.selectedProducts.size(); j++) {
                    String prodname = GoodsInwardFragment.selectedProducts.get(j).getProductName();
                    if (prodname.equals(items.get(position).getLabel())) {
                        String idValue;
                        InvoiceItem mEmp = GoodsInwardFragment.selectedProducts.get(j);
                        if (prefixOverride == null) {
                            if (settings.getIdPrefix() != null) {
                                idPrefix = settings.getIdPrefix();
                            } else {
                                idPrefix = "";
                            }
                        } else {
                            idPrefix = prefixOverride;
                        }

                        if (suffixOverride == null) {
                            if (settings.getIdSuffix() != null && !settings.getIdSuffix().equals("")) {
                                idSuffix = settings.getIdSuffix();
                            } else {
                                idSuffix = String.valueOf(1);
                            }

                        } else {
                            idSuffix = suffixOverride;
                        }
                        idValue = idPrefix + idSuffix;
                        Log.d("idValueInward", ":" + idValue);
                        mEmp.setUnit(idValue);
                        mEmp.setTotal(items.get(position).getDiscount());
                        mEmp.setProductName(items.get(position).getLabel());
                        mEmp.setNote(items.get(position).getSuffix());
                        mEmp.setBarcode(items.get(position).getName());
                        mEmp.setProductCode(unitNames.get(unitIndexes[position]));
                        mEmp.setBatchNumber(utils.getCurrentDateTime());
                        if (mode.equals("Update")) {
                           if (s.equals("0") || s.equals("")) {
                                Boolean isNewProduct = GoodsInwardFragment.selectedProducts.get(j).getTaxable();
                               if(isNewProduct.equals(true)) {
                                    Double actualQuantity = items.get(position).getTotal();
                                    if (s.equals("")) {
                                       s = String.valueOf(0);
                                    }
                                    Double newQunatity = Double.parseDouble(s);
                                    // A kept entry gets discount = amount − (total − 0), so total
                                    // 8 and amount 40 give 32.
                                    Double prevQuantity = actualQuantity - newQunatity;
                                   Double discount;
                                    mEmp.setDescription(String.valueOf(s));
                                    discount = items.get(position).getAmount() - prevQuantity;
                                    mEmp.setDiscount(discount);
                                } else {
                                   // addStockEntry sets taxable to false, so entries added while
                                   // editing are removed here.
                                   GoodsInwardFragment.selectedProducts.remove(j);
                                }

                            }else{
                                GoodsInwardFragment.selectedProducts.remove(j);
                            }
                        } else {
                            GoodsInwardFragment.selectedProducts.remove(j);
                        }

                        break;
                    }

                }

            }
        }

        /**
         * Appends a new entry for the watcher's bound row, read from the position field rather
         * than from a parameter. Taxable is false, the description is the typed text, and the
         * discount is that quantity plus the row amount: "4" with amount 20 gives 24.
         */
        private void addStockEntry(String value) {
            String idValue;
            InvoiceItem item = new InvoiceItem();
            if (prefixOverride == null) {
                if (settings.getIdPrefix() != null) {
                    idPrefix = settings.getIdPrefix();
                } else {
                    idPrefix = "";
                }
            } else {
                idPrefix = prefixOverride;
            }

            if (suffixOverride == null) {
                // Here an empty setting is treated like a missing one and becomes "1".
                if (settings.getIdSuffix() != null && !settings.getIdSuffix().equals("")) {
                    idSuffix = settings.getIdSuffix();
                } else {
                    idSuffix = String.valueOf(1);
                }

            } else {
                idSuffix = suffixOverride;
            }
            idValue = idPrefix + idSuffix;
            Log.d("idValueInward", ":" + idValue);

            item.setUnit(idValue);
            item.setProductName(items.get(position).getLabel());
            item.setNote(items.get(position).getSuffix());
            item.setBarcode(items.get(position).getName());
            item.setProductCode(unitNames.get(unitIndexes[position]));
            item.setTaxable(false);
            item.setDescription(value);
            item.setTotal(items.get(position).getDiscount());
            item.setBatchNumber(utils.getCurrentDateTime());
            Double discount = Double.parseDouble(value) + items.get(position).getAmount();
            item.setDiscount(discount);
            Log.d("stockValue", "::::" + value);
            GoodsInwardFragment.selectedProducts.add(item);

        }

    }

    /**
     * Filtering runs on a worker thread. FilterTask gathers the matches there, and FilterDoneTask puts
     * them in the shared items list on the UI thread.
     */
    public void startFilter(String query) {
        AppUtils.FILTER_THREAD.execute(new FilterTask.ForGoodsInward2(this, query));
    }


    /**
     * Holds one row's views. The watcher is added to qtyInput only once, here, so rebinding just
     * calls bind on it instead of adding more listeners.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        Spinner unitSpinner;
        Button plusButton;
        EditText qtyInput;
        private QuantityWatcher watcher;
        Button minusButton;
        LinearLayout rowLayout;


        public GoodsViewHolder(View itemView, final QuantityWatcher myCustomEditTextListener) {
            super(itemView);


            nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            unitSpinner = (Spinner) itemView.findViewById(R.id.goods_unit_spinner);
            plusButton = (Button) itemView.findViewById(R.id.plus_goods);
            minusButton = (Button) itemView.findViewById(R.id.minus_goods);
            qtyInput = (EditText) itemView.findViewById(R.id.qty_goods);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.parent_layout_inward);
            watcher = myCustomEditTextListener;
            qtyInput.addTextChangedListener(watcher);
        }


    }


}
