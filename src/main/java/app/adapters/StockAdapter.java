/*
 * Shows products in a RecyclerView as category header rows and stock rows, where a quantity can be
 * typed or stepped with plus and minus buttons. Three lists work together: treeMap holds the shown
 * rows, filteredItems holds one quantity entry per row at the same index, and the static
 * StockFragment.products collects the quantities entered, shared with the fragment. The discount
 * value of InvoiceItem carries the quantity throughout. Every text change in a quantity field goes
 * through StockTextWatcher, which updates filteredItems and may add or update an entry in
 * StockFragment.products. After filterAsync, FilterUiRunnable swaps in the matches and rebuilds
 * quantities on the UI thread before redrawing.
 */
package app.adapters;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import app.telvilin.StockFragment;
import app.facade.DataFacade;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * Temporary reference for building quantity entries; each use creates a new InvoiceItem, so
     * entries added to filteredItems are never shared.
     */
    private InvoiceItem scratchItem;
    private Context context;
    /**
     * treeMap is the list of rows shown, indexed by adapter position; allItems is a copy of the
     * constructor's list that this class fills only once.
     */
    ArrayList<InvoiceItem> treeMap, allItems;

    /**
     * The list passed in is copied, so later changes to it do not reach the adapter; setItems must
     * run here because getItemCount and binding read treeMap and filteredItems, both null before
     * it.
     */
    public StockAdapter(Context context, ArrayList<InvoiceItem> objects) {
        this.context = context;
        allItems = new ArrayList<InvoiceItem>();
        allItems.addAll(objects);
        setItems(objects);
    }

    @Override
    public int getItemCount() {
        return treeMap.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a header row and 1 a stock row; onCreateViewHolder picks the layout by this
        // same split.
        if(isHeaderPosition(position))
            return 0;
        else
            return 1;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // The session settings are fetched on every bind, not cached in the adapter.
        ConfigRecord mConfigDetails = new DataFacade(MainActivity.instance).getCurrentSession();

        if(viewHolder instanceof StockViewHolder){
            StockViewHolder holder = (StockViewHolder)viewHolder;
            // Keeps this holder from being reused for another position, so its watcher and typed
            // text stay with the row they were bound to.
            holder.setIsRecyclable(false);

            holder.productName.setText(treeMap.get(position).getProductName());
            bindTags(holder);
            setClickListeners(holder);
            // The watcher gets its position before the quantity is set below, because setText
            // fires afterTextChanged, which writes into filteredItems and StockFragment.products
            // for the bound position.
            holder.textWatcher.bind(position, holder);

            // The code line shows only with the flag on and a non-empty note; with the flag on and
            // an empty note its visibility is left as it is.
            if (mConfigDetails.getStockProductCodeFlag()) {
                if (treeMap.get(position).getNote() != null && !treeMap.get(position).getNote().equals("")) {
                    holder.productCode.setVisibility(View.VISIBLE);
                    holder.productCode.setText(treeMap.get(position).getNote());
                }
            }else{
                holder.productCode.setVisibility(View.GONE);
            }


            try {
                // The quantity comes from filteredItems at the same position; US symbols and
                // stripping the grouping comma give plain text, e.g. 1234.5 becomes "1,234.5" then
                // "1234.5", and 2.0 becomes "2". A filteredItems shorter than treeMap lands in the
                // catch.
                if (filteredItems != null && filteredItems.size() > 0) {
                    if(filteredItems.get(position).getDiscount() != null) {
                        DecimalFormat format = new DecimalFormat();
                        format.setDecimalSeparatorAlwaysShown(false);
                        format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        String readBQty = format.format(filteredItems.get(position).getDiscount()).replace(",", "");
                        holder.quantityInput.setText(readBQty);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Log.d("mQtyArray", e.getMessage());
                e.printStackTrace();
            }

        }
        else{
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)viewHolder;

            // A header shows its category name only when the category flag is on,
            // StockFragment.showAll is set and the name is non-empty; when either flag is off,
            // card and name are hidden.
            if(mConfigDetails.getStockCategoryNameFlag() && StockFragment.showAll) {
                if (treeMap.get(position).getCategoryName() != null && !treeMap.get(position).getCategoryName().equals("")) {
                    headerViewHolder.sectionCard.setVisibility(View.VISIBLE);
                    headerViewHolder.categoryName.setVisibility(View.VISIBLE);
                    headerViewHolder.categoryName.setText(treeMap.get(position).getCategoryName());
                }
            }else {
                headerViewHolder.sectionCard.setVisibility(View.GONE);
                headerViewHolder.categoryName.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int menuId = v.getId();
        // The holder comes from the button tag set in bindTags, so both buttons must be tagged
        // before they can be clicked.
        StockViewHolder holder = (StockViewHolder) v.getTag();
        holder.getPosition();

        if (menuId == R.id.minus_stock) {

            try {
                String quantityConvertedAlpha = holder.quantityInput.getText().toString();
                quantityConvertedAlpha = quantityConvertedAlpha.replace(",", "");
                // Empty, "." and "0" are skipped, so text "0" is left as is; other values step
                // down by one, e.g. "0.5" gives "-0.5". Unparsable text such as "-" throws and is
                // caught.
                if (quantityConvertedAlpha != null && !quantityConvertedAlpha.equals("") &&
                        !quantityConvertedAlpha.equals(".") && !quantityConvertedAlpha.equals("0")) {
                    Double qty = Double.parseDouble(quantityConvertedAlpha)-1;

                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalSeparatorAlwaysShown(false);
                    format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));

                    // setText triggers the row's watcher, which records the new quantity.
                    holder.quantityInput.setText(String.valueOf(format.format(qty)));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (menuId == R.id.plus_stocks) {

            try {
                String quantityConvertedAlpha = holder.quantityInput.getText().toString();
                quantityConvertedAlpha = quantityConvertedAlpha.replace(",", "");
                // Empty, "." and "0" all become "1"; other values step up by one. The formatter
                // keeps grouping, so "1,200" becomes "1,201", and the watcher strips the comma
                // again before parsing.
                if (quantityConvertedAlpha != null && !quantityConvertedAlpha.equals("") &&
                        !quantityConvertedAlpha.equals(".") && !quantityConvertedAlpha.equals("0")) {
                    Double qty = Double.parseDouble(quantityConvertedAlpha);
                    qty = qty + 1;

                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalSeparatorAlwaysShown(false);
                    format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));

                    holder.quantityInput.setText(String.valueOf(format.format(qty)));

                } else {
                    holder.quantityInput.setText("1");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than 1 gets a header layout, matching getItemViewType.
        if(viewType == 1){
            View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stock_layout, parent, false);
            return new StockViewHolder(itemView,new StockTextWatcher());
        }else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_category, parent, false);
            return new HeaderViewHolder(itemView);
        }
    }


    /**
     * Holds the views of one stock row; the original backgrounds are saved so the watcher can
     * restore them after a highlight.
     */
    public class StockViewHolder extends RecyclerView.ViewHolder{

        TextView productName, productCode;
        Button plusButton, minusButton;
        EditText quantityInput;
        private StockTextWatcher textWatcher;
        LinearLayout rowLayout;
        Drawable rowBackground, inputBackground;

        public StockViewHolder(View itemView,StockTextWatcher watcher) {
            super(itemView);
            productName = (TextView)itemView.findViewById(R.id.product_name_stock);
            productCode = (TextView)itemView.findViewById(R.id.product_code_stock);
            minusButton = (Button)itemView.findViewById(R.id.minus_stock);
            plusButton = (Button)itemView.findViewById(R.id.plus_stocks);
            LinearLayout buttonLayout = (LinearLayout)itemView
                    .findViewById(R.id.qty_layout_stock);
            quantityInput = (EditText)itemView.findViewById(R.id.stock_qty);
            // Each holder has its own watcher, attached once here and rebound to a position on
            // every bind.
            textWatcher = watcher;
            quantityInput.addTextChangedListener(textWatcher);
            rowLayout = (LinearLayout)itemView.findViewById(R.id.row_layout);
            rowBackground = rowLayout.getBackground();
            inputBackground = quantityInput.getBackground();
        }
    }

    /**
     * Called when the quantity field is cleared: an entry with the same product name gets quantity
     * 0, else a new entry with quantity 0 is appended. Matching here is by name only, unlike
     * isInStockList, which also compares the code.
     */
    private void addToStockList(int position){

        InvoiceItem record = new InvoiceItem();
        record.setProductId(treeMap.get(position).getProductId());
        record.setDiscount((double)0);
        record.setTotal(treeMap.get(position).getTotal());
        record.setProductName(treeMap.get(position).getProductName());
        record.setNote(treeMap.get(position).getNote());
        record.setUnit(treeMap.get(position).getUnit());

        Boolean isIterated = false;
        if(StockFragment.products.size() > 0){
            for(int i = 0; i < StockFragment.products.size(); i++){
                if(StockFragment.products.get(i).getProductName().equals(treeMap.get(position).getProductName())){
                    StockFragment.products.get(i).setDiscount((double)0);
                    isIterated = true;
                    break;
                }
            }
        }

        if(!isIterated){
            StockFragment.products.add(record);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        CardView sectionCard;
        TextView categoryName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            sectionCard = (CardView)itemView.findViewById(R.id.category_section);
            categoryName = (TextView)itemView.findViewById(R.id.product_category_name);
        }
    }

    /**
     * Tags both buttons with their holder so onClick can find the row's quantity field.
     */
    private void bindTags(StockViewHolder holder){
        holder.minusButton.setTag(holder);
        holder.plusButton.setTag(holder);
    }

    /**
     * Replaces the shown rows with a copy of the list and rebuilds filteredItems from scratch,
     * keeping both lists the same length; it does not notify the adapter, so callers must.
     */
    public void setItems(ArrayList<InvoiceItem> invoiceItems) {

        treeMap = new ArrayList<InvoiceItem>();
        treeMap.addAll(invoiceItems);

        filteredItems = new ArrayList<InvoiceItem>();
        fillFilteredItems();
    }

    /**
     * Appends one quantity entry per shown row to whatever filteredItems already holds, copying
     * each row's stored quantity, then redraws.
     */
    public void resetFilteredItems(){
        for (int k = 0; k < treeMap.size(); k++) {
            scratchItem = new InvoiceItem();
            scratchItem.setProductId(treeMap.get(k).getProductId());
            scratchItem.setDiscount(treeMap.get(k).getDiscount());
            filteredItems.add(scratchItem);
        }
        notifyDataSetChanged();
    }

    /**
     * The adapter itself handles both buttons, telling them apart by view id in onClick.
     */
    private void setClickListeners(StockViewHolder holder) {
        holder.plusButton.setOnClickListener(StockAdapter.this);
        holder.minusButton.setOnClickListener(StockAdapter.this);
    }

    /**
     * An entry counts only when both code and name match, a null code matching only a null code;
     * any exception is logged and the row reported as not listed.
     */
    private Boolean isInStockList(int position){

        Boolean isIterated = false;
        try {
            if(StockFragment.products.size() > 0){
                for(int i = 0; i < StockFragment.products.size(); i++){
                    if(TextUtils.equals(StockFragment.products.get(i).getNote(), treeMap.get(position).getNote()) &&
                            StockFragment.products.get(i).getProductName().equals(treeMap.get(position).getProductName())) {

                        isIterated = true;
                        break;

                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return isIterated;
    }

    /**
     * Rebuilds the quantity list for the shown items, taking the quantity
     * already entered in the stock list where the product code matches.
     *
     * @param charText current search text
     */
    void filterItems(String charText) {

        Log.d("isSearch", "::" + charText);

        // A fresh list is built so each row gets exactly one entry, keeping filteredItems
        // index-aligned with treeMap.
        filteredItems = new ArrayList<InvoiceItem>();

        if (treeMap.size() > 0) {
            for (int i = 0; i < treeMap.size(); i++) {

                Boolean isIterated = false;
                if(StockFragment.products.size() > 0){
                    for(int j = 0; j < StockFragment.products.size(); j++) {
                        // Matching is by product code only, so products sharing a code take the
                        // first listed quantity; a row without a code keeps its own quantity.
                        if (treeMap.get(i).getNote() != null && treeMap.get(i).getNote().equals(StockFragment.products.get(j).getNote())) {

                            // The entry takes the product id and quantity from the stock list, so
                            // a quantity typed before filtering survives the filter.
                            scratchItem = new InvoiceItem();
                            scratchItem.setProductId(StockFragment.products.get(j).getProductId());
                            scratchItem.setDiscount(StockFragment.products.get(j).getDiscount());
                            filteredItems.add(scratchItem);
                            isIterated = true;
                            break;

                        }
                    }
                }

                // Without a code match the row's own stored quantity is used.
                if(treeMap.size() > 0 && !isIterated){
                    scratchItem = new InvoiceItem();
                    scratchItem.setProductId(treeMap.get(i).getProductId());
                    scratchItem.setDiscount(treeMap.get(i).getDiscount());
                    filteredItems.add(scratchItem);
                    isIterated = true;
                }

                if (charText.equals("") && !isIterated) {
                    Log.d("IF_isContains", "" + isIterated);
                    if(treeMap.size() > 0) {
                        scratchItem = new InvoiceItem();
                        scratchItem.setProductId(treeMap.get(i).getProductId());
                        scratchItem.setDiscount(treeMap.get(i).getDiscount());
                        filteredItems.add(scratchItem);
                    }
                }

            }
        }
    }

    /**
     * Keeps quantity changes from one EditText in step with filteredItems and
     * StockFragment.products; position and holder are set by bind before the field's text is set.
     */
    private class StockTextWatcher implements TextWatcher{

        private int position;
        private StockViewHolder holder;

        public void bind(int position, StockViewHolder holder){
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
        public void afterTextChanged(Editable text) {

            try {
                String quantityConvertedAlpha = text.toString();

                // Grouping commas, e.g. from the plus button's "1,201", are removed before
                // parsing.
                if (quantityConvertedAlpha.contains(",")) {
                    quantityConvertedAlpha = quantityConvertedAlpha.replace(",", "");
                }

                updateQuantity(quantityConvertedAlpha);

                // An empty field or a lone minus sign is recorded by updateQuantity but does not
                // change the highlight.
                if (!quantityConvertedAlpha.equals("") && !quantityConvertedAlpha.equals("-")) {

                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalSeparatorAlwaysShown(false);
                    format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    String readBQty = format.format(treeMap.get(position).getDiscount());
                    if (readBQty.contains(",")) {
                        readBQty = readBQty.replace(",", "");
                    }
                    // The stored quantity is formatted and parsed back the same way as the typed
                    // text; the comparison below is numeric, so stored 2.0 and typed "2" restore
                    // the saved backgrounds while typed "3" highlights the row.
                    Double readBQtyVal = !readBQty.equals("") ? Double.parseDouble(readBQty) : 0;
                    // Highlight the row when the entered quantity differs from the stored one
                    if (readBQtyVal != Double.parseDouble(quantityConvertedAlpha)) {
                        holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.background_color));

                        holder.quantityInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));
                    } else {
                        holder.rowLayout.setBackgroundDrawable(holder.rowBackground);
                        holder.quantityInput.setBackgroundDrawable(holder.inputBackground);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * A number different from the stored quantity updates an entry already listed under the
         * same code and name, or appends a new one; a number equal to it only updates an entry
         * already listed, so going 5 to 7 to 5 leaves the entry at 5 rather than removing it.
         * Empty or "-" sets the row to 0 through addToStockList.
         */
        private void updateQuantity(String quantity){
            if (!quantity.equals("") && !quantity.equals("-")) {

                // The Double from getDiscount is unboxed here, so a null stored quantity throws.
                if (treeMap.get(position).getDiscount() != Double.parseDouble(quantity)) {
                    // filteredItems is written in every branch, so onBindViewHolder shows the
                    // typed value when the row is bound again.
                    filteredItems.get(position).setDiscount(Double.parseDouble(quantity));
                    if (StockFragment.products.size() > 0) {
                        if (isInStockList(position)) {
                            if (!quantity.equals("")) {
                                updateStockEntry(position,quantity);
                            }
                        } else {
                            if (!quantity.equals("")) {
                                addNewStockEntry(quantity);
                            }
                        }
                    } else {
                        if (!quantity.equals("")) {
                            addNewStockEntry(quantity);
                        }
                    }
                } else {
                    filteredItems.get(position).setDiscount(Double.parseDouble(quantity));
                    if (isInStockList(position)) {
                        updateStockEntry(position, quantity);
                    }
                }
            }else{
                filteredItems.get(position).setDiscount((double)0);
                addToStockList(position);
            }
        }

        /**
         * Builds the new entry from the row's name, code, total and unit; no product id is set.
         */
        private void addNewStockEntry(String stockValue) {
            InvoiceItem record = new InvoiceItem();
            record.setProductName(treeMap.get(position).getProductName());
            record.setNote(treeMap.get(position).getNote());
            record.setDiscount(Double.parseDouble(stockValue));
            record.setTotal(treeMap.get(position).getTotal());
            record.setUnit(treeMap.get(position).getUnit());

            Log.d("stockValue", "::::" + stockValue);
            StockFragment.products.add(record);
        }

        /**
         * The position parameter hides the watcher's field; only the first entry matching code and
         * name is changed.
         */
        private void updateStockEntry(int position, String value){
            for(int i = 0; i < StockFragment.products.size(); i++){
                if(TextUtils.equals(StockFragment.products.get(i).getNote(), treeMap.get(position).getNote()) &&
                        StockFragment.products.get(i).getProductName().equals(treeMap.get(position).getProductName())) {

                    StockFragment.products.get(i).setDiscount(Double.parseDouble(value));
                    break;

                }

            }
        }
    }

    /**
     * Header rows get an entry with quantity 0 and no product id, other rows copy their id and
     * stored quantity, so index k always matches row k.
     */
    private void fillFilteredItems(){
        for (int k = 0; k < treeMap.size(); k++) {

            // bQty is unboxed in the comparison below, so a non-header row with a null quantity
            // throws there.
            Double bQty = treeMap.get(k).getDiscount();

            if (treeMap.get(k).isHeader() != null && treeMap.get(k).isHeader()) {
                scratchItem = new InvoiceItem();
                scratchItem.setDiscount((double)0);
                filteredItems.add(scratchItem);
            } else {

                if (bQty == 0) {
                    scratchItem = new InvoiceItem();
                    scratchItem.setProductId(treeMap.get(k).getProductId());
                    scratchItem.setDiscount(bQty);
                    filteredItems.add(scratchItem);
                } else {
                    scratchItem = new InvoiceItem();
                    scratchItem.setProductId(treeMap.get(k).getProductId());
                    scratchItem.setDiscount(bQty);
                    filteredItems.add(scratchItem);
                }
            }
        }
    }

    /**
     * Filtering runs on the shared filter thread, one call after another; treeMap takes the matches on the UI thread
     * (FilterUiRunnable).
     */
    public void filterAsync(String query){
        AppUtils.FILTER_THREAD.execute(new FilterTask.ForStock(this, query));
    }




    /**
     * A null header flag counts as a stock row.
     */
    private boolean isHeaderPosition(int position) {
        return treeMap.get(position).isHeader() != null && treeMap.get(position).isHeader();
    }

    /**
     * Quantities per row, index-aligned with treeMap; null until setItems runs, which the
     * constructor does.
     */
    private ArrayList<InvoiceItem> filteredItems;
}
