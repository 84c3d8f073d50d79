package app.cart.order;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.storage.CartPreferences;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.data.DataGateway;
import app.order.shipping.ContactCard;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;
import b.h.l.d_2;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;

import h.a.b.f.c.v;
import h.a.b.h.d.b_2;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable,AdapterView.OnItemSelectedListener {

    RecyclerView recyclerView;
    LinearLayout additionalFieldsLayout;
    ImageButton actionButton2;
    TextView deliveryDateText;
    static TextView billingText;
    static TextView shippingText;
    public static LinearLayout printLayout;
    EditText searchInput;
    public CustomerSearchableSpinner customerSpinner;
    private ConfigRecord settings2 = null;
    CartPreferences orderStore;
    NestedScrollView scrollView;
    DateRangeHelper formatter2;
    private String action="";
    private String orderDate;
    private String orderPrefix;
    private Integer orderId;
    private Integer draftId;
    private Boolean isNewOrder=true;
    private String deliveryDateValue;
    private String customerName;
    private String billingAddress;
    private String comment;
    private DataGateway settings;
    private SheetSyncManager formatter;
    private String currencySymbol;
    public static Boolean orderSaved=false;
    private OrderSheetManager orderRepository;
    private String text;
    private View rootView2;
    private ArrayList<InvoiceItem> cartItems;
    private Product selectedCustomer;

    private  ProductInfo billingAddress3;
    private  ProductInfo shippingAddress2;

    //Bluetooth
    private BluetoothAdapter bluetoothAdapter;
    public OutputStream outputStream = null;
    public  InputStream inputStream = null;

    private String pdfPath="";
    private String excelPath="";



    /**
     * Saves a new order. It inserts the order header, writes its items (and stock movements when
     * enabled), then runs the requested follow-up action and resets the form. If any step throws,
     * the exception is only printed and the form is left as it was.
     */
    private void saveOrder(Intent shareIntent, String actionType) {

        try {
            MediaItem contactRequest = buildOrderRequest();

            // A value of -1 means the header insert failed. In that case nothing else runs and the
            // failure toast is shown.
            long id = orderRepository.countForOrder(contactRequest);

            if (id != -1) {

                // The id of the row just inserted is read back here, and every item row is keyed
                // to it. This assumes no other order was inserted in between.
                MediaItem savedOrder = orderRepository.getLastOrder();

                int savedId = savedOrder.getIndex();

                ArrayList<CatalogNode> productList = buildProductList(savedOrder.getContent(), savedId, false);

                ArrayList<ContactCard> stockEntries = buildStockEntries(savedOrder.getContent(), savedId);

                String result;

                // Stock item and movement lists are passed only when both stock tracking and stock
                // updates are on. In every other case those arguments are null.
                if (settings2.isStockEnabled()) {
                    if (settings2.isStockUpdateEnabled()) {
                        ArrayList<InvoiceItem> stockItemList = buildStockUpdates(false);

                        ArrayList<InvoiceHeader> stockHeaderList = buildStockMovements(false);

                        result = orderRepository.saveOrderItems(productList, selectedCustomer, orderPrefix, savedId, stockEntries,
                                stockItemList, stockHeaderList, null, null, null);
                    } else {
                        result = orderRepository.saveOrderItems(productList, selectedCustomer, orderPrefix, savedId, stockEntries,
                                null, null, null, null, null);
                    }
                } else {
                    result = orderRepository.saveOrderItems(productList, selectedCustomer, orderPrefix, savedId, stockEntries,
                            null, null, null, null, null);
                }

                // An empty string means success. Any other result rolls back the header row keyed
                // by savedId and stops, so the cart is kept for a retry.
                if (!result.equals("")) {
                    orderRepository.countByRowId(savedId);
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                    return;
                }


                // For "connect_print", streams are flushed only when the adapter exists and both
                // streams are open. Otherwise a toast explains why nothing was printed.
                if (actionType.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_SHORT).show();
                    } else if (outputStream != null && inputStream != null) {
                        flushStreamsIfReady();
                    } else {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.print_device), Toast.LENGTH_SHORT).show();
                    }
                }

                saveOrderAddress(contactRequest);


                // Once the order is saved, the draft it came from is removed. This happens only
                // for orders opened as drafts.
                if (OrderState.isDraftOrder) {

                    OrderSheetManager orderDB = new OrderSheetManager(getActivity());

                    orderDB.countForPage(draftId);

                    orderDB.countForIndex(draftId);
                }


                // Each export action writes its file before the cart is cleared below. Moving the
                // clear earlier would export an empty order.
                if (actionType.equals("save_share")) {

                    pdfPath = createPdf();

                }
                if (actionType.equals("share_text")) {

                    shareOrder();

                }
                if (actionType.equals("open_pdf")) {

                    pdfPath = createPdfFile();

                }
                if (actionType.equals("share_excel")) {

                    excelPath = shareExcelFile();

                }
                if (actionType.equals("saveOpen_excel")) {

                    excelPath = createExcelFile();

                }

                // Both the cart and the temporary cart are cleared so the next order starts empty.
                orderStore.clearCartItems();
                orderStore.clearTempCartItems();

                deliveryDateText.setText("");
                searchInput.setText("");
                // Delivery dates live in shared static state and would carry over into the next
                // order, so they are reset here.
                OrderState.deliveryDate = "";
                OrderState.deliveryDateRaw = "";
                customerSpinner.setSelection(0);
                clearOrderFields();

                // Track the order save event
                Analytics.getInstance().trackEvent("Sales Order", "Save", "Sales Cart Order Form", 1L);


                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.order_saved), Toast.LENGTH_SHORT).show();

                // This pops the back stack once. A plain "save" pops a second time. Every other
                // action instead opens the order list.
                getActivity().getSupportFragmentManager().e();

                if (actionType.equals("save")) {
                    getActivity().getSupportFragmentManager().e();
                } else {
                    formatter2.openScreen("Sales Order List", null);
                }

            } else {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the plain-text summary of the order for sharing, then routes it. Updates to non-draft
     * orders are checked against stock first, and everything else goes through
     * launchWithValidation.
     */
    private void shareOrderText(String actionType) {
        String content = "";

        String companyInfo =settings.getCurrentUom().getFirmName();


        // Order number and firm info are controlled by separate settings. An empty firm name
        // behaves as if firm info were hidden.
        if(settings2.isOrderNumberShown()){

            if(settings2.isFirmInfoShown()){

                if(!companyInfo.equals("")){

                    // appendFirmInfo receives the current content and its result is appended to
                    // it. Since content is still empty at this point, nothing is duplicated.
                    content+= appendFirmInfo(content);

                    content+="\n";

                    content+="#"+orderPrefix+orderId+"\n";



                }
                else {

                    content+="#"+orderPrefix+orderId+"\n";

                }

            }
            else {

                content+="#"+orderPrefix+orderId+"\n";

            }
        }
        else {
            if(settings2.isFirmInfoShown()){
                if(!companyInfo.equals("")) {


                    content+="\n";

                    content+= appendFirmInfo("");

                    content+="\n";

                }
            }
        }

        // The delivery date line is included only when a date has been picked. The order date and
        // customer lines are always present.
        if(!OrderState.deliveryDate.equals("")){

            content+= getActivity().getString(R.string.order_date_export_collon)+" "+formatter2.convertToDisplayDate(orderDate)+"\n"+getActivity().getString(R.string.delivery_date_collon)+" "+OrderState.deliveryDate+"\n" +getActivity().getString(R.string.customer_field)+" "+selectedCustomer.getName()+"\n";
        }
        else {

            content+= getActivity().getString(R.string.order_date_export_collon)+" "+formatter2.convertToDisplayDate(orderDate)+"\n" +getActivity().getString(R.string.customer_field)+" "+selectedCustomer.getName()+"\n";
        }

        content= formatAddress(content,selectedCustomer);

        JSONArray cartRecords = orderStore.getCartItems();

        if(cartRecords.length()>0){

            content+="\n"+getActivity().getString(R.string.order_products);

            for (int i = 0; i < cartRecords.length(); i++) {
                // Each cart row is parsed independently. A malformed row is logged and skipped, so
                // the rest of the list is still shared.
                JSONObject jsonObject = null;
                try {
                    jsonObject = cartRecords.getJSONObject(i);

                    String product_qty=jsonObject.getString("product_qty");
                    String product_shortName=jsonObject.getString("product_ShortName");

                    String unit_of_measurement="";

                    if(settings2.isUnitShown()){

                         unit_of_measurement=jsonObject.getString("unit_of_measurement");

                    }


                    // An empty rate means the item has no price, and only name, quantity and unit
                    // are written. For example, rate "12.5" prints as "@12.50".
                    if(jsonObject.getString("product_rate").equals("")) {

                        content +="\n"+ product_shortName + "-" + product_qty+unit_of_measurement;
                    }
                    else {

                        String rate= jsonObject.getString("product_rate");
                        String amount= jsonObject.getString("product_amount");


                        Double price=Double.parseDouble(rate);

                        String printPrice=new java.text.DecimalFormat("0.00").format(price);

                        if(settings2.isAmountShown()){

                            content +="\n"+ product_shortName + "-" + product_qty+unit_of_measurement+"@" + printPrice + "="+currencySymbol+" "+amount+"\n";

                        }
                        else {
                            content +="\n"+ product_shortName + "-" + product_qty+unit_of_measurement+"@" + printPrice + "\n";

                        }


                    }
                } catch (Exception e) {
                    Log.d("JSONException",""+e);
                }
            }

        }

        if(settings2.isTotalAmountShown()){

            String totalAmount=orderStore.getCartAmountTotal();

            // A total of "0" or an empty total is omitted, as are the weight and volume totals
            // below. A quantity total of "0" is still printed.
            if(totalAmount!=null && !totalAmount.equals("") && !totalAmount.equals("0")) {

                content += "\n"+getActivity().getString(R.string.total_amount);
                content += currencySymbol+" "+ formatter2.formatPrice(totalAmount);
            }

        }

        if(settings2.isTotalQtyShown()){

            String totalQty=orderStore.getCartQtyTotal();

            if(totalQty!=null && !totalQty.equals("")) {

                content += "\n"+getActivity().getString(R.string.total_qty);
                content += " "+totalQty;
            }

        }

    if(settings2.isTotalWeightShown()){

        String totalWeight=orderStore.getCartWeightTotal();

        if(totalWeight!=null && !totalWeight.equals("") && !totalWeight.equals("0")) {

            content += "\n"+getActivity().getString(R.string.total_weight);
            content += totalWeight+"Kg";
        }

    }
    else {
        Log.d("TotalWeight",""+settings2.isTotalWeightShown());
    }

        if(settings2.isTotalVolumeShown()){

            String totalVolume=orderStore.getCartVolumeTotal();

            if(totalVolume!=null && !totalVolume.equals("") && !totalVolume.equals("0")) {

                content += "\n"+getActivity().getString(R.string.total_volume);
                content += totalVolume+"Ltr";
            }

        }

        // The comment line is shown when either the stored comment or the search field has text.
        // Only the trimmed field text is printed.
        if(!comment.equals("") || !searchInput.getText().toString().trim().equals("")){

            content += "\n"+getActivity().getString(R.string.comment);
            content += " "+searchInput.getText().toString().trim();
        }


        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("text/plain");



        shareIntent.putExtra(Intent.EXTRA_TEXT, content);




        // Only an update to an existing, non-draft order goes through the stock check in
        // shareIfValid. New orders and drafts are handled by launchWithValidation.
        if (action.equals("update") && !isNewOrder) {

            if (OrderState.isDraftOrder) {


                launchWithValidation(shareIntent, actionType);


            } else {

                shareIfValid(shareIntent, actionType);


            }


        }
        else
        {

            launchWithValidation(shareIntent, actionType);

        }

    }

 /**
  * Builds a six-column PDF item table. Only five header labels follow the "#" cell, so the header
  * row is exactly six cells wide. The widths array must keep six entries, because iText rejects a
  * widths array whose length differs from the column count.
  */
 private PdfPTable createSixColumnTable(Font tableHeaderFont, Font tableRowFont, String currencySymbol) {
     PdfPTable pdfPTable = new PdfPTable(6);
     try {
         String[] columnHeaders = {
                 getString(R.string.product_name_head),
                 getString(R.string.code_barcode),
                 getString(R.string.qty_hint),
                 getString(R.string.price),
                 getString(R.string.amount)
         };
         pdfPTable.setWidthPercentage(100.0f);
         int[] columnWidths = new int[]{1, 5, 3, 1, 2, 2};
         pdfPTable.setWidths(columnWidths);
         BaseColor headerBackgroundColor = new CMYKColor(0, 13, 87, 3);
         // The "#" header cell is added before the loop. Adding it afterwards would shift every
         // label one column to the right.
         pdfPTable.addCell(createColoredCell("#", 1, 6.0f, 0, 0, headerBackgroundColor, Element.ALIGN_MIDDLE));
         // This array is indexed by the loop over columnHeaders, so it must have at least as many
         // entries as there are headers.
         int[] columnAlignments = new int[]{Element.ALIGN_LEFT, Element.ALIGN_RIGHT, Element.ALIGN_RIGHT, Element.ALIGN_RIGHT, Element.ALIGN_RIGHT};
         for (int i = 0; i < columnHeaders.length; i++) {
             pdfPTable.addCell(createColoredCell(columnHeaders[i], 1, 6.0f, 0, columnAlignments[i], headerBackgroundColor, Element.ALIGN_LEFT));
         }
         addOrderItems(pdfPTable, tableHeaderFont, tableRowFont, currencySymbol);
         // A blank row spanning all six columns closes the table. If the colspan differs from the
         // column count, the last row is left partly filled.
         pdfPTable.addCell(createColoredCell(" ", 6, 0, 0, 1, BaseColor.WHITE, Element.ALIGN_LEFT));
     } catch (DocumentException e) {

     }
     return pdfPTable;
 }

    /**
     * This is the seven-column variant, which adds a unit header. It follows the same rule: "#"
     * plus six labels makes seven cells, and the widths array must have seven entries.
     */
    private PdfPTable createSevenColumnTable(Font tableHeaderFont, Font tableRowFont, String currencySymbol) {
        PdfPTable pdfPTable = new PdfPTable(7);
        try {
            String[] columnHeaders = {
                    getString(R.string.product_name_head),
                    getString(R.string.code_barcode),
                    getString(R.string.qty_hint),
                    getString(R.string.price),
                    getString(R.string.unit),
                    getString(R.string.amount)
            };
            pdfPTable.setWidthPercentage(100.0f);
            int[] columnWidths = new int[]{1, 5, 3, 1, 2, 1, 2};
            pdfPTable.setWidths(columnWidths);
            BaseColor headerBackgroundColor = new CMYKColor(0, 13, 87, 3);
            pdfPTable.addCell(createColoredCell("#", 1, 6.0f, 0, 0, headerBackgroundColor, Element.ALIGN_MIDDLE));
            // This array has six entries, one for each header label. The "#" cell takes its
            // alignment from its own call instead.
            int[] columnAlignments = new int[]{
                    Element.ALIGN_LEFT,
                    Element.ALIGN_RIGHT,
                    Element.ALIGN_RIGHT,
                    Element.ALIGN_RIGHT,
                    Element.ALIGN_RIGHT,
                    Element.ALIGN_RIGHT};
            for (int i = 0; i < columnHeaders.length; i++) {
                pdfPTable.addCell(createColoredCell(columnHeaders[i], 1, 6.0f, 0, columnAlignments[i], headerBackgroundColor, Element.ALIGN_LEFT));
            }
            addOrderItems(pdfPTable, tableHeaderFont, tableRowFont, currencySymbol);
            // This closing row spans seven columns, matching the column count of this table.
            pdfPTable.addCell(createColoredCell(" ", 7, 0, 0, 1, BaseColor.WHITE, Element.ALIGN_LEFT));
        } catch (DocumentException e) {

        }
        return pdfPTable;
    }

    /**
     * Puts str in front of the current text. If text is null, the result ends in "null".
     */
    public void prependText(String str) {
        String oldString = text;
        text = str;
        text = text + oldString;
    }


    /**
     * Turns on Bluetooth if it is off and lists the devices already paired. Enabling is
     * asynchronous, so the list may be empty until the user agrees.
     */
    private void findBluetoothDevices(String actionType)
    {
        try{
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter==null){Toast.makeText(getActivity(),getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_SHORT).show();}
            else{
                if(!bluetoothAdapter.isEnabled()){
                    Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBT, 0);
                }
            }

            if(bluetoothAdapter!=null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> pairedDeviceArrayList = new ArrayList<BluetoothDevice>();

                // Only bonded devices are offered. An empty list is still passed on, so the picker
                // can show that nothing is paired.
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        pairedDeviceArrayList.add(pairedDevice);
                    }
                }

                showDeviceList(pairedDeviceArrayList, actionType);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    // Picks the billing and shipping addresses out of the customer's address list
    private void assignAddresses(Product customer) {

        billingAddress3 = new ProductInfo();
        shippingAddress2 = new ProductInfo();

        if (customer.getAddresses() != null && customer.getAddresses().size() > 0) {

            for (int i = 0; i < customer.getAddresses().size(); i++) {

                String addressTypeKey = customer.getAddresses().get(i).getAddressType();

                switch (addressTypeKey) {

                    case "billing":

                        billingAddress3 = customer.getAddresses().get(i);

                        break;

                    case "shipping":

                        shippingAddress2 = customer.getAddresses().get(i);

                        break;

                    case "billingShippingSame":

                        billingAddress3 = customer.getAddresses().get(i);

                        shippingAddress2 = customer.getAddresses().get(i);

                        break;
                }
            }

        }
    }



    /**
     * Returns a one-element list with commission and amount totals. Empty totals become "0" so
     * that later numeric parsing does not fail.
     */
    private ArrayList<ContactCard> buildSummaryList() {

        String commTotal = orderStore.getCartCommissionTotal().equals("") ? "0" : orderStore.getCartCommissionTotal();
        String amtTotal  = orderStore.getCartAmountTotal().equals("")     ? "0" : orderStore.getCartAmountTotal();

        ContactCard summary = new ContactCard();
        summary.setSubject(commTotal);
        summary.setUrl(amtTotal);

        ArrayList<ContactCard> summaryList = new ArrayList<>();
        summaryList.add(summary);

        return summaryList;
    }


    /**
     * Adds the three cells in the order given. The parameter order decides the cell order.
     */
    private void addTags(v pdfPTable, b_2 until, b_2 last, b_2 last2) {
        pdfPTable.a(until);
        pdfPTable.a(last);
        pdfPTable.a(last2);
    }

    /**
     * Updates an existing order only if stock allows it. Stock is checked only when stock tracking
     * is on, and a shortage blocks the update unless ordering without stock is allowed.
     */
    private void shareIfValid(Intent shareIntent, String indicator) {


        try {

            Boolean isAvailable= checkStockAvailability(false);

            if(settings2.isStockEnabled()) {

                if (isAvailable) {

                    updateExistingOrder(shareIntent, indicator);

                } else {

                    if (settings2.isOrderWithoutStockAllowed()) {

                        updateExistingOrder(shareIntent, indicator);

                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.order_valid_toast), Toast.LENGTH_LONG).show();

                    }

                }
            }
            else {

                updateExistingOrder(shareIntent, indicator);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }


    }

    /**
     * Updates an existing order, keyed by orderPrefix and orderId, and runs the same follow-up
     * actions as saving a new one. A non-empty result shows the failure toast and keeps the cart.
     */
    private void updateExistingOrder(Intent shareIntent, String actionType) {

        try {

            MediaItem orderRequest = createOrderModel();
            ArrayList<CatalogNode> productList = buildProductList(orderPrefix,orderId,true);
            d_2<ArrayList<ContactCard>, String> customerEntries = buildStockEntryPair(orderPrefix,orderId);
            String orderResult;
            if (settings2.isStockEnabled()) {
                if (settings2.isStockUpdateEnabled()) {
                    ArrayList<InvoiceItem> stockOrdersList = buildStockUpdates(true);
                    ArrayList<InvoiceHeader> stockUpdatesList = buildStockMovements(true);
                    orderResult = orderRepository.updateOrder(orderRequest,productList,customerEntries,stockOrdersList,stockUpdatesList, null, null, null);
                } else {
                    orderResult = orderRepository.updateOrder(orderRequest,productList,customerEntries, null, null, null, null, null);
                }
            } else {
                orderResult = orderRepository.updateOrder(orderRequest,productList,customerEntries, null, null, null, null, null);
            }
            if (orderResult.equals("")) {
                if (actionType.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_SHORT).show();
                    } else if (outputStream != null && inputStream != null) {
                        flushStreamsIfReady();
                    } else {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.print_device), Toast.LENGTH_SHORT).show();
                    }
                }

                if (actionType.equals("save_share")) {
                    pdfPath = createPdf();

                }
                if (actionType.equals("share_text")) {
                    shareOrder();

                }
                if (actionType.equals("open_pdf")) {
                    pdfPath = createPdfFile();

                }
                if (actionType.equals("share_excel")) {
                    excelPath = shareExcelFile();

                }
                if (actionType.equals("saveOpen_excel")) {
                    excelPath = createExcelFile();

                }

                orderStore.clearCartItems();
                orderStore.clearTempCartItems();

                deliveryDateText.setText("");
                searchInput.setText("");
                OrderState.deliveryDate = "";
                OrderState.deliveryDateRaw = "";
                customerSpinner.setSelection(0);
                clearOrderFields();


                // Track the order update event
                Analytics.getInstance().trackEvent("Sales Order", "Update", "Sales Cart Order Form", 1L);

                Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_SHORT).show();

                if (actionType.equals("save")) {
                    // The orderSaved flag is set only on a plain save of an update. It is static,
                    // so it stays set after this fragment is gone.
                    orderSaved = true;
                    getActivity().getSupportFragmentManager().e();
                } else {
                    // Non-save update actions go back to the order form, while saving a new order
                    // opens the order list.
                    formatter2.openScreen("Standard Order Form", null);
                }
            } else {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
