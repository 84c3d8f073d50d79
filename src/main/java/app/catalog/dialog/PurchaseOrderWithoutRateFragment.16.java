/*
 * Builds a purchase order without rate columns from the purchase cart. Cart lines from
 * CartPreferences are laid out as an iText PDF table whose columns follow the ConfigRecord print
 * options, and an order record (MediaItem) is assembled from the form fields, the vendor and
 * broker spinners and the cart totals. A Bluetooth device can be picked from a dialog, connected
 * over RFCOMM on a background task, and sent text lines through the socket's output stream.
 * printOptions, cartStore, dbHelper and the form views are shared fields that the builders
 * dereference directly, so they must be set before any table, summary or order is built.
 */
package app.catalog.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.adapter3.BluetoothListAdapter;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.purchase.adapter.PurchaseProductAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Static, so every instance of this fragment shares one connection; ConnectTask replaces it on
     * each attempt and derives the stream fields from it.
     */
    public static BluetoothSocket bluetoothSocket;
    public static BluetoothDevice bluetoothDevice;
    private TextView subtitleView;
    int rowCount;
    int columnCount;
    private StorageManager dbHelper;
    private RelativeLayout containerLayout;
    private AppUtils navigator;
    private DataGateway cartItemStore;
    private PurchaseProductAdapter orderModel;
    private EditText commentField;
    private Button printButton;
    private Button previewButton;
    private String pendingText;
    private LinearLayout summaryLayout;
    /**
     * Copied unchanged into the order's stamp; starts empty.
     */
    private String displayMode = "";
    private View rootView2;
    private CartPreferences cartStore;
    private String orderPrefix;
    private String orderDateText2;
    Date orderDate;
    /**
     * orderNumber, orderPrefix and orderYear go into the order's position, extra and sort fields.
     */
    private Integer orderNumber;
    /**
     * An empty value means no delivery date: buildSalesOrder then stores "" instead of
     * reformatting it.
     */
    private String deliveryDate = "";
    private Integer orderYear;
    private Spinner brokerSpinner;
    private Integer brokerId;
    private Listing selectedItem;
    private TextView titleView;
    private VendorSearchableSpinner vendorSpinner;
    private SheetSyncManager documentWriter;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Starts null; addItemRows, getShortDescription, bindSummaryRow and buildSalesOrder all read
     * it, so it must be loaded before any of them runs.
     */
    ConfigRecord printOptions = null;
    /**
     * Null until ConnectTask connects; printPairLine and the write helpers send bytes through it.
     */
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    @Override
    public boolean a(String query) {
        if (this.orderModel != null) {
            this.orderModel.filterItems(query);
        }
        return false;
    }

    /**
     * Appends one row per cart item after the header cells: a running number, the name with its
     * short description, a code cell when code or barcode printing is on, the quantity, and the
     * unit when includeUnit is true. includeUnit must be the same value used to size the table in
     * buildItemTable.
     */
    private void addItemRows(PdfPTable table, Font font, Font font1, Boolean includeUnit) {
        ArrayList<SectionGroup> partList = getCartItems();
        for (int index = 0; index < partList.size(); index++) {
            String code = partList.get(index).getProductCode();
            String productName = dbHelper.getProductName(partList.get(index).getProductCode());
            String shortDesc = getShortDescription(code, index, "");
            // Row numbers are 1-based, so index 0 prints "1".
            int self = index + 1;
            table.addCell(createTextCell(String.valueOf(self), 0, 5, 0, font1, 0));
            // The literal text "null" is treated like a missing name and prints a blank cell.
            if (partList.get(index).getProductName() == null || partList.get(index).getProductName().equals("null")) {
                table.addCell(createSmallCell("  ", 1));
            } else {
                addTitledCell(table, partList.get(index).getProductName(), shortDesc, font, font1, 0);
            }
            // All three branches add the same cell, so the code column is filled whenever either
            // option is on.
            if (this.printOptions.isProductCodeEnabled() && this.printOptions.isBarcodeEnabled()) {
                addTitledCell(table, code, productName, font1, font1, 2);
            } else if (this.printOptions.isProductCodeEnabled()) {
                addTitledCell(table, code, productName, font1, font1, 2);
            } else if (this.printOptions.isBarcodeEnabled()) {
                addTitledCell(table, code, productName, font1, font1, 2);
            }
            // The quantity is printed as stored text, with no number formatting; missing or "null"
            // gives a blank cell.
            if (partList.get(index).getQuantity() != null && !partList.get(index).getQuantity().equals("null")) {
                table.addCell(createTextCell(partList.get(index).getQuantity(), 2, 0, 0, font1, 0));
            } else {
                table.addCell(createTextCell("  ", 1, 0, 0, font1, 0));
            }
            if (includeUnit) {
                if (partList.get(index).getUnit() == null || partList.get(index).getUnit().equals("null")) {
                    table.addCell(createTextCell(" ", 2, 0, 0, font1, 0));
                } else {
                    table.addCell(createTextCell(partList.get(index).getUnit(), 2, 0, 0, font1, 0));
                }
            }
        }
    }

    /**
     * Scans the product's attributes for one named "Short Description" and returns its value in
     * parentheses, e.g. "500 g" becomes "(500 g)"; a null or empty value gives "". If several
     * attributes match, the last one wins. When the option is off or nothing matches, the
     * shortDesc argument comes back unchanged.
     */
    private String getShortDescription(String code, int index, String shortDesc) {
        new ArrayList<>();
        if (printOptions.isShortDescriptionEnabled()) {
            ArrayList productAttributeShortName = dbHelper.getProductAttributes(code);
            for (int j = 0; j < productAttributeShortName.size(); j++) {
                if (((ProductAttribute) productAttributeShortName.get(j)).getAttributeName().equals("Short Description")) {
                    if (((ProductAttribute) productAttributeShortName.get(j)).getAttributeValue() == null || ((ProductAttribute) productAttributeShortName.get(j)).getAttributeValue().equals("")) {
                        shortDesc = "";
                    } else {
                        shortDesc = "(" + ((ProductAttribute) productAttributeShortName.get(j)).getAttributeValue() + ")";
                    }
                }
            }
        }
        return shortDesc;
    }

    /**
     * Builds a 5-column table with a unit column or a 4-column one without it, using relative
     * widths 1:5:3:2:2 or 1:5:3:2. With the unit column the widths sum to 13, so the name column
     * gets 5/13 of the page width, about 38%. The header row is added first, then the item rows,
     * then one closing white cell. A DocumentException from setWidths is swallowed, and the table
     * is returned as built so far.
     */
    private PdfPTable buildItemTable(Font font, Font font1, Boolean includeUnit) {
        PdfPTable t = includeUnit ? new PdfPTable(5) : new PdfPTable(4);
        try {
            int[] widths;
            t.setWidthPercentage(100f);
            if (includeUnit) {
                widths = new int[]{1, 5, 3, 2, 2};
                t.setWidths(widths);
            } else {
                widths = new int[]{1, 5, 3, 2};
                t.setWidths(widths);
            }
            // Every header cell uses the same CMYK fill; only the "#" cell passes a nonzero last
            // argument.
            t.addCell(createColoredHeaderCell("#", 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 5f));
            t.addCell(createColoredHeaderCell(getString(R.string.product_name_head), 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            t.addCell(createColoredHeaderCell(getString(R.string.code) + "/" + getString(R.string.product_barcode), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            t.addCell(createColoredHeaderCell(getString(R.string.qty_hint), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            if (includeUnit) {
                t.addCell(createColoredHeaderCell(getString(R.string.unit), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            }
            addItemRows(t, font, font1, includeUnit);
            // The closing cell receives the column count, 5 or 4, so it follows the same
            // includeUnit choice as the header.
            if (includeUnit) {
                t.addCell(createColoredHeaderCell(" ", 5, 0, 1, BaseColor.WHITE, 0f, 1f, 0f, 0f));
            } else {
                t.addCell(createColoredHeaderCell(" ", 4, 0, 1, BaseColor.WHITE, 0f, 1f, 0f, 0f));
            }
        } catch (DocumentException e) {
        }
        return t;
    }

    /**
     * Delegates to saveOrderNumber with the assembled order.
     */
    private void persistItem(MediaItem item) {
        saveOrderNumber(item);
    }

    /**
     * Returns true when any node has both the given alias and the given label; the scan keeps
     * going after a match, and an empty list gives false.
     */
    private Boolean containsItem(ArrayList<CatalogNode> items, String alias, String label) {
        int i = 0;
        Boolean b = false;
        for (; i < items.size(); i++) {
            CatalogNode item = items.get(i);
            if (item.getAlias().equals(alias)) {
                if (item.getLabel().equals(label)) {
                    b = true;
                }
            }
        }
        return b;
    }

    /**
     * Fills a MediaItem from the form. Comment text goes to host, reformatted order and delivery
     * dates to slug and key, vendor price, name and code to url, remark and source, the current
     * profile id to subtitle, and the cart weight, volume and quantity totals to region, heading
     * and tag. Draft and final orders differ only in hash: a draft gets "", a final order gets the
     * current date in slashed form.
     */
    private MediaItem buildSalesOrder(Boolean isDraft) {
        VendorSearchableSpinner vendorPicker = this.vendorSpinner;
        // The vendor spinner's items are cast to Listing, so its adapter must hold Listing
        // entries.
        Listing selectedVendor = (Listing) vendorPicker.getItemAtPosition(vendorPicker.getSelectedItemPosition());
        MediaItem salesOrder = new MediaItem();
        salesOrder.setHost(this.commentField.getText().toString().trim());
        if (isDraft) {
            salesOrder.setSlug(this.navigator.reformatToDefault(this.orderDateText2.trim()));
            if (this.deliveryDate.equals("")) {
                salesOrder.setKey("");
            } else {
                salesOrder.setKey(this.navigator.reformatToDefault(this.deliveryDate));
            }
        } else {
            salesOrder.setSlug(this.navigator.reformatToDefault(this.orderDateText2.trim()));
            if (this.deliveryDate.equals("")) {
                salesOrder.setKey("");
            } else {
                salesOrder.setKey(this.navigator.reformatToDefault(this.deliveryDate));
            }
        }
        salesOrder.setUrl(selectedVendor.getPrice());
        salesOrder.setRemark(selectedVendor.getName());
        salesOrder.setSubtitle(this.cartItemStore.getCurrentProfile().getId());
        salesOrder.setRegion(this.cartStore.getPurchaseWeightTotal());
        salesOrder.setHeading(this.cartStore.getPurchaseVolumeTotal());
        salesOrder.setTag(this.cartStore.getPurchaseQtyTotal());
        salesOrder.setStamp(this.displayMode);
        salesOrder.setExtra(this.orderPrefix);
        salesOrder.setPosition(this.orderNumber);
        salesOrder.setReason("");
        // Both stock branches give "stock_added" whenever stock update is enabled, draft or not;
        // otherwise the order gets "stock_not_added".
        if (isDraft && this.printOptions.isStockUpdateEnabled()) {
            salesOrder.setAuthor("stock_added");
        } else if (this.printOptions.isStockUpdateEnabled()) {
            salesOrder.setAuthor("stock_added");
        } else {
            salesOrder.setAuthor("stock_not_added");
        }
        if (isDraft) {
            salesOrder.setHash("");
        } else {
            salesOrder.setHash(this.navigator.currentDateSlashed());
        }
        salesOrder.setSource(selectedVendor.getCode());
        salesOrder.setSort(this.orderYear);
        // The selected broker's text becomes the file path unless it is the "please select broker"
        // prompt, in which case the path is "".
        if (this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()) == null || !this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.please_select_broker_name))) {
            salesOrder.setFilePath(this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()).toString());
        } else {
            salesOrder.setFilePath("");
        }
        salesOrder.setWeight(this.brokerId);
        return salesOrder;
    }

    /**
     * Converts the purchase cart's JSON array into one CatalogNode per entry and tags each with
     * orderText and level. Quantity, weight and volume are parsed with Double.parseDouble, e.g.
     * product_qty "2.5" gives scale 2.5. A missing key or an unparsable number ends the loop
     * through the catch, so the items parsed before it are still returned. A null or empty array
     * returns an empty list.
     */
    private ArrayList<CatalogNode> parseOrderItems(String orderText, Integer level, Boolean isDefined) {
        ArrayList<CatalogNode> items = new ArrayList();
        JSONArray jSONArray = this.cartStore.getPurchaseCartItems();
        if (jSONArray != null && jSONArray.length() > 0) {
            int i = 0;
            try {
                for (; i < jSONArray.length(); i++) {
                    CatalogNode item = new CatalogNode();
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String labelText = jSONObject.getString("product_ShortName");
                    String codeText = jSONObject.getString("product_code");
                    String definedText = jSONObject.getString("defined");
                    Double quantity = Double.parseDouble(jSONObject.getString("product_qty"));
                    Double weight = Double.parseDouble(jSONObject.getString("total_weight"));
                    Double volume = Double.parseDouble(jSONObject.getString("total_volume"));
                    // Field mapping: volume goes to height, weight to width, quantity to scale,
                    // product code to alias, short name to label, and the "defined" flag to hint.
                    item.setHeight(volume);
                    item.setName(jSONObject.getString("unit_of_measurement"));
                    item.setLabel(labelText);
                    item.setScale(quantity);
                    item.setWidth(weight);
                    item.setAlias(codeText);
                    item.setExtra(orderText);
                    item.setLevel(level);
                    item.setHint(definedText);
                    items.add(item);
                }
            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }
        return items;
    }

    /**
     * Shows the total-quantity row when that option is on and the total is non-empty, with commas
     * stripped, e.g. "1,250" shows as "1250". When the option is on but the total is empty, no
     * visibility is changed.
     */
    private void bindSummaryRow(TextView labelView, TextView valueView, LinearLayout divider1, View divider2) {
        if (this.printOptions.isTotalQtyEnabled()) {
            String qtyTotal = this.cartStore.getPurchaseQtyTotal();
            if (qtyTotal == null || qtyTotal.equals("")) {
            } else {
                if (qtyTotal.contains(",")) {
                    qtyTotal = qtyTotal.replace(",", "");
                }
                divider1.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(qtyTotal);
                valueView.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
            }
        } else {
            labelView.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            valueView.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
        // Runs last, so this decides divider2 in every case: it is visible if any of the quantity,
        // weight, volume or item-count totals is enabled, overriding what the block above set.
        if (this.printOptions.isTotalQtyEnabled() || this.printOptions.isTotalWeightEnabled() || this.printOptions.isTotalVolumeEnabled() || this.printOptions.isTotalItemsEnabled()) {
            divider2.setVisibility(View.VISIBLE);
        } else {
            divider2.setVisibility(View.GONE);
        }
    }

    private void bindSearchRow(TextView labelView, TextView valueView, RelativeLayout divider1, View divider2) {
        // The emptiness check uses the untrimmed text, so a comment of only spaces still shows the
        // row, with an empty label.
        if (!this.commentField.getText().toString().equals("")) {
            String searchText = this.commentField.getText().toString().trim();
            divider2.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(searchText);
            valueView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            valueView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> view) {
    }


    /**
     * Connects the static bluetoothDevice on a background thread, storing the socket and both
     * streams in the enclosing fragment. Returns true once connect and the stream lookups finish,
     * and false on any exception.
     */
    public class ConnectTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean status = false;
            try {
                // Standard serial port profile UUID
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                // Reflectively calls createRfcommSocket(int) with 1; this socket replaces the one
                // created on the line above.
                bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(bluetoothDevice, new Object[]{1});

                // Discovery is stopped before connecting, since an active scan slows or disrupts
                // RFCOMM connection attempts.
                bluetoothAdapter.cancelDiscovery();

                Log.d("mmSocket", "" + bluetoothSocket);
                // Both branches connect and open the streams; they differ only in when status is
                // set and in logging.
                if (bluetoothSocket.isConnected()) {
                    status = true;
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();

                    Log.d("aa_mmSocket", "connected" + "= " + bluetoothSocket.isConnected());
                } else {
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();
                    status = true;
                }
                Log.d("aa_OutputStream", "" + outputStream);
                Log.d("aa_InputStream", "" + inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                status = false;
                Log.d("aa_ExceptionValue", "" + e.getMessage());
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
        }

    }


    /**
     * Read by ConnectTask to cancel discovery before connecting.
     */
    private BluetoothAdapter bluetoothAdapter = null;

    /**
     * Shows a dialog listing the given devices that can't be cancelled by back or outside taps;
     * only the close icon or a device choice dismisses it. Choosing a row stores that device in
     * the static field, runs ConnectTask and waits on get(), so the click handler blocks until the
     * attempt ends, then calls confirmAndSave with tETag. An empty list gets no adapter, so only
     * the close icon does anything.
     */
    private void showDeviceDialog(ArrayList<BluetoothDevice> bluetoothDeviceList, String tETag) {
        // MainActivity.instance supplies the dialog's context, so it must be set before this is
        // called.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        if (bluetoothDeviceList.size() > 0) {
            ItemClickListener itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.ll_blueTooth) {
                        bluetoothDevice = bluetoothDeviceList.get(position);
                        Boolean result = null;

                        try {
                            result = new ConnectTask().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        // Runs whatever the connection result was; result is never read.
                        confirmAndSave(tETag);
                        dialog.dismiss();
                    }
                }
            };

            BluetoothListAdapter adapter = new BluetoothListAdapter(getActivity(), bluetoothDeviceList, itemClickListener);
            recyclerView.setAdapter(adapter);
        }
        ImageView closeDialog = (ImageView) dialog.findViewById(R.id.btn_close);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Prints two values on one 24-character line; a first value longer than 16 characters wraps
    private void printPairLine(String strPrint1, String strPrint2) {

        int leftField = 16;
        int length1 = strPrint1.length();
        Log.d("StrVlaue" + strPrint1, "strLength" + strPrint1.length());

        int length2 = strPrint2.length();
        Log.d("Str2Vlaue" + strPrint2, "strLength" + strPrint2.length());
        int formatLength = 24;
        // A first value longer than 16 characters is split: its first 16 characters are printed
        // left-aligned and the paper is fed, then the remainder is printed, padded so the second
        // value ends at column 24 on that line. Example: a 20-character first value with second
        // value "5" leaves a 4-character remainder, so spaceCount = 24 - 4 = 20, which is more
        // than 1 and becomes 19 spaces before "5".
        if (length1 > leftField) {
            int lengthValue = strPrint1.length();

            String resetValue = strPrint1.substring(16, lengthValue);

            // The first-line part is taken by removing the remainder text from the full value with
            // replace.
            String firstStr = strPrint1.replace(resetValue, "");

            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(firstStr.getBytes());

            } catch (IOException e) {

                e.printStackTrace();
            }

            feedPaper();

            writeText(resetValue);

            int secStrLenth = strPrint1.substring(16).length();
            int spaceCount = formatLength - secStrLenth;
            // If the second value doesn't fit beside the remainder, no padding is added and it
            // follows directly.
            if (spaceCount > length2) {
                spaceCount = spaceCount - length2;
            } else {
                if (strPrint2.isEmpty()) {
                }
                spaceCount = 0;
            }
            // A new char array holds only '\0', so replacing '\0' with ' ' yields exactly
            // spaceCount spaces.
            char[] paddedName = new char[spaceCount];
            String padSpace = new String(paddedName);
            String sndStrValue = padSpace.replace("\0", " ");
            String trailling = sndStrValue + strPrint2;
            trailling.trim();
            writeText(trailling);

            feedPaper();
        } else {
            writeText(strPrint1);

            int secStrLenth = strPrint1.length();
            // Pads so the second value ends at column 24, e.g. "Rice" (4) and "10" (2) give 24 - 4
            // - 2 = 18 spaces. Math.max stops a negative count when the two values together exceed
            // 24.
            int spaceCount = Math.max(0, formatLength - secStrLenth - length2);


            char[] paddedName = new char[spaceCount];
            String padSpace = new String(paddedName);
            String sndStrValue = padSpace.replace("\0", " ");
            String trailling = sndStrValue + strPrint2;
            writeText(trailling);
        }

    }




    /**
     * Joins the five address lines from getCurrentUom with ", ", skipping empty ones. Each step
     * carries the running string forward when the current line is empty, and starts fresh without
     * a comma when the running string is blank. Example: "A", "", "C", "", "" gives "A, C".
     */
    private String formatAddress(DataGateway cartDb) {
        String address1 = cartDb.getCurrentUom().getLine1().trim();
        String address2 = cartDb.getCurrentUom().getLine2().trim();
        String address3 = cartDb.getCurrentUom().getLine3().trim();
        String address4 = cartDb.getCurrentUom().getLine4().trim();
        String address5 = cartDb.getCurrentUom().getLine5().trim();




        if (address1 == null || address1.equals("")) {
            address1 = "";
        }

        if (address2 == null || address2.equals("")) {
            address2 = address1;
        } else {
            // A blank running string means the current line begins the address with no leading
            // comma, e.g. "" then "B" gives "B".
            if (address1.trim().equals("")) {
                address2 = address2;
            } else {
                address2 = address1 + ", " + address2;
            }
        }
        if (address3 == null || address3.equals("")) {
            address3 = address2;
        } else {
            if (address2.trim().equals("")) {
                address3 = address3;
            } else {
                address3 = address2 + ", " + address3;
            }
        }

        if (address4 == null || address4.equals("")) {
            address4 = address3;
        } else {
            if (address3.trim().equals("")) {
                address4 = address4;
            } else {
                address4 = address3 + ", " + address4;
            }
        }

        if (address5 == null || address5.equals("")) {
            address5 = address4;
        } else {
            if (address4.trim().equals("")) {
                address5 = address5;
            } else {
                address5 = address4 + ", " + address5;
            }
        }
        return address5;
    }

}
