package app.importexport;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.Group;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.OptionItem;
import app.model.failed.FailedEntry;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.ui.failed.FailedEntryAdapter;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProductImportFragment extends Fragment {
    private ArrayList<FailedEntry> errors;
    private OrderSheetManager orderImporter;
    ArrayList<CatalogNode> orderItems;
    MediaItem currentOrder;
    BannerText address;
    Integer orderId;
    Group group;
    OptionItem charge;
    Attachment attributeRecord;
    MediaMetadata chargeLine;
    MediaMetadata priceRecord;
    int lastRowIndex;
    String currentKey;
    String lastKey;
    LinearLayout errorContainer, contentLayout;
    Integer maxRows;
    Boolean isNewOrder = true;
    String orderPrefix = "";
    ArrayList<BannerText> addresses;
    ArrayList<MediaMetadata> payments;
    ArrayList<OptionItem> charges;
    ArrayList<Attachment> discounts;
    ArrayList<Group> counters;
    ArrayList<DisplayStyle> inventoryRecords;
    public static ProgressDialog progressDialog;

    // Checks each order row read from a spreadsheet file for missing cells, then saves the valid orders
    // and shows the failed entries.
    public void importRows(ArrayList<String[]> orderArrayListParameter, String fileType) {

        ArrayList<MediaItem> orderArrayList = new ArrayList<MediaItem>();
        // Fixed column positions in the 35-cell row. Moving a column in the sheet layout means
        // changing these indexes and the literal indexes used for the defaults below.
        int ORDER_ID_KEY = 0;
        int orderNoKey = 1;
        int orderDateKey = 2;
        int customerNameKey = 5;
        int customerCodeKey = 6;
        int productCodeKey = 14;
        int productNameKey = 9;
        int qtyKey = 10;
        int unitKey = 12;
        int cityKey = 15;
        // An exception thrown while reading rows ends the loop early. Orders already built by
        // buildOrders are still handled after the catch, together with the errors collected so
        // far.
        try {

            Log.d("orderArrayList", "" + orderArrayList);

            if (orderArrayListParameter.size() > 0) {
                // Row 0 is the header. It only resets the per-import state; every later row is a
                // data row.
                for (int i = 0; i < orderArrayListParameter.size(); i++) {
                    String[] dataLength;
                    if (fileType.equals("fromMobile")) {
                        // Row 0 is handled in the else branch below, so this branch sees only data
                        // rows.
                        if (i != 0) {
                            lastRowIndex = orderArrayListParameter.size() - 1;
                            dataLength = orderArrayListParameter.get(i);

                            // A file with just a header and one data row has no next row to
                            // compare with. The key is read from column 1 instead, and the next
                            // key is fixed to "1".
                            if (orderArrayListParameter != null && orderArrayListParameter.size() == 2) {

                                currentKey = orderArrayListParameter.get(i)[1];
                                lastKey = "1";

                            } else {

                                // The current and next order ids are read only while a next row
                                // exists. On the last row both keys keep the values from the
                                // previous row. For example, with 4 rows in the list lastRowIndex
                                // is 3, so rows 1 and 2 compare with rows 2 and 3, and row 3
                                // reuses row 2's keys.
                                if (i <= lastRowIndex - 1) {

                                    currentKey = orderArrayListParameter.get(i)[ORDER_ID_KEY];
                                    lastKey = orderArrayListParameter.get(i + 1)[ORDER_ID_KEY];
                                }
                            }

                            Log.d("idPrev", "" + currentKey);
                            Log.d("idNext", "" + lastKey);

                            Log.d("Datalength", "" + dataLength.length);

                            // Only rows with exactly 35 cells are checked and built. Shorter or
                            // longer rows are reported under "Required Column" and are skipped.
                            if (dataLength.length == 35) {

                                if (dataLength[ORDER_ID_KEY].equals("")) {

                                    // Row numbers in messages are 1-based and count the header.
                                    // The first data row (i = 1) is reported as row 2.
                                    String error = getActivity().getString(R.string.orderId) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);

                                    // Each empty required cell adds its own entry, so one row can
                                    // add several errors. Any error here stops the whole file from
                                    // being saved further down.
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Id");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                dataLength[orderDateKey].equals("");

                                if (dataLength[orderNoKey].equals("")) {
                                    String error = getActivity().getString(R.string.Enter_orderNo) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Order No");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[customerNameKey].equals("")) {
                                    String error = getActivity().getString(R.string.customer_name) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Customer Name");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[customerCodeKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_customer_code) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Customer Code");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[productNameKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_name) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Name");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[qtyKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_qty) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Quantity");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[cityKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_city) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("City");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[unitKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_unit) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Unit");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[productCodeKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Code");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                // default values for empty optional cells
                                if (dataLength[orderNoKey].equals("")) {
                                    dataLength[orderNoKey] = "";
                                }

                                if (dataLength[4].equals("")) {
                                    dataLength[4] = "";
                                }

                                if (dataLength[7].equals("")) {
                                    dataLength[7] = "";
                                }

                                if (dataLength[8].equals("")) {
                                    dataLength[8] = "";
                                }

                                // Empty numeric cells get a zero so later parsing of the row sees
                                // a number: "0" for column 13, and "0.0" for columns 20, 22, 23,
                                // 25, 27 and 28.
                                if (dataLength[13].equals("")) {
                                    dataLength[13] = String.valueOf(0);
                                }

                                if (dataLength[cityKey].equals("")) {
                                    dataLength[cityKey] = "";
                                }

                                if (dataLength[17].equals("")) {
                                    dataLength[17] = "";
                                }

                                if (dataLength[18].equals("")) {
                                    dataLength[18] = "";
                                }

                                if (dataLength[19].equals("")) {
                                    dataLength[19] = "";
                                }

                                if (dataLength[11].equals("")) {
                                    dataLength[11] = "";
                                }

                                if (dataLength[20].equals("")) {
                                    dataLength[20] = String.valueOf(0.0);
                                }

                                if (dataLength[21].equals("")) {
                                    dataLength[21] = "";
                                }

                                if (dataLength[22].equals("")) {
                                    dataLength[22] = String.valueOf(0.0);
                                }

                                if (dataLength[23].equals("")) {
                                    dataLength[23] = String.valueOf(0.0);
                                }

                                if (dataLength[24].equals("")) {
                                    dataLength[24] = "";
                                }

                                if (dataLength[25].equals("")) {
                                    dataLength[25] = String.valueOf(0.0);
                                }

                                if (dataLength[26].equals("")) {
                                    dataLength[26] = "";
                                }

                                if (dataLength[27].equals("")) {
                                    dataLength[27] = String.valueOf(0.0);
                                }

                                if (dataLength[28].equals("")) {
                                    dataLength[28] = String.valueOf(0.0);
                                }

                                if (fileType.equals("fromDrive") || fileType.equals("fromMobile") ) {
                                    // buildOrders groups rows into orders in orderArrayList. It
                                    // runs even when this row added errors; those errors then stop
                                    // the save step for the whole file.
                                    buildOrders(orderArrayList, i, dataLength);
                                }

                            } else {
                                // Uses MainActivity.instance instead of getActivity(), so this
                                // message does not depend on the fragment being attached.
                                String error = MainActivity.instance.getString(R.string.on_row_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);

                                FailedEntry failedEntry = new FailedEntry();
                                failedEntry.setProductName("Required Column");
                                failedEntry.setFailedEntry(error);
                                errors.add(failedEntry);

                            }


                        } else if (i == 0) {
                            // Header row: fresh holders for the order being built, so nothing from
                            // an earlier import carries over into this file.
                            currentOrder = new MediaItem();
                            address = new BannerText();
                            group = new Group();
                            charge = new OptionItem();
                            attributeRecord = new Attachment();
                            chargeLine = new MediaMetadata();
                            priceRecord = new MediaMetadata();
                            orderItems = new ArrayList<CatalogNode>();
                            addresses = new ArrayList<BannerText>();
                            charges = new ArrayList<OptionItem>();
                            payments = new ArrayList<MediaMetadata>();
                            inventoryRecords = new ArrayList<DisplayStyle>();
                            counters = new ArrayList<Group>();
                            discounts = new ArrayList<Attachment>();
                        }
                    } else if (fileType.equals("fromDrive")) {
                        if (i != 0) {
                            lastRowIndex = orderArrayListParameter.size() - 1;
                            dataLength = orderArrayListParameter.get(i);

                            // Drive files always use the look-ahead key comparison, even when the
                            // file has only one data row.
                            if (i <= lastRowIndex - 1) {

                                currentKey = orderArrayListParameter.get(i)[ORDER_ID_KEY];
                                lastKey = orderArrayListParameter.get(i + 1)[ORDER_ID_KEY];
                            }

                            Log.d("idPrev", "" + currentKey);
                            Log.d("idNext", "" + lastKey);

                            Log.d("Datalength", "" + dataLength.length);

                            if (dataLength.length == 35) {

                                if (dataLength[ORDER_ID_KEY].equals("")) {

                                    String error = getActivity().getString(R.string.orderId) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Id");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }


                                // The Drive path reports an empty order number with a different
                                // message and label than the mobile path.
                                if (dataLength[orderNoKey].equals("")) {
                                    String error = getActivity().getString(R.string.order_id_no) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("No");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[customerNameKey].equals("")) {
                                    String error = getActivity().getString(R.string.customer_name) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Customer Name");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[customerCodeKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_customer_code) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Customer Code");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[productNameKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_name) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);

                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Name");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[qtyKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_qty) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Quantity");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[cityKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_city) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("City");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[unitKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_unit) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Unit");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                if (dataLength[productCodeKey].equals("")) {
                                    String error = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Product Code");
                                    failedEntry.setFailedEntry(error);
                                    errors.add(failedEntry);
                                }

                                // default values for empty optional cells
                                if (dataLength[orderNoKey].equals("")) {
                                    dataLength[orderNoKey] = "";
                                }

                                if (dataLength[4].equals("")) {
                                    dataLength[4] = "";
                                }

                                if (dataLength[7].equals("")) {
                                    dataLength[7] = "";
                                }

                                if (dataLength[8].equals("")) {
                                    dataLength[8] = "";
                                }

                                if (dataLength[13].equals("")) {
                                    dataLength[13] = String.valueOf(0);
                                }

                                // Unlike the mobile path, which handles the city column (15) here,
                                // the Drive path defaults column 16.
                                if (dataLength[16].equals("")) {
                                    dataLength[16] = "";
                                }

                                if (dataLength[17].equals("")) {
                                    dataLength[17] = "";
                                }

                                if (dataLength[18].equals("")) {
                                    dataLength[18] = "";
                                }

                                if (dataLength[19].equals("")) {
                                    dataLength[19] = "";
                                }

                                if (dataLength[11].equals("")) {
                                    dataLength[11] = "";
                                }

                                if (dataLength[20].equals("")) {
                                    dataLength[20] = String.valueOf(0.0);
                                }

                                if (dataLength[21].equals("")) {
                                    dataLength[21] = "";
                                }

                                if (dataLength[22].equals("")) {
                                    dataLength[22] = String.valueOf(0.0);
                                }

                                if (dataLength[23].equals("")) {
                                    dataLength[23] = String.valueOf(0.0);
                                }

                                if (dataLength[24].equals("")) {
                                    dataLength[24] = "";
                                }

                                if (dataLength[25].equals("")) {
                                    dataLength[25] = String.valueOf(0.0);
                                }

                                if (dataLength[26].equals("")) {
                                    dataLength[26] = "";
                                }

                                if (dataLength[27].equals("")) {
                                    dataLength[27] = String.valueOf(0.0);
                                }

                                if (dataLength[28].equals("")) {
                                    dataLength[28] = String.valueOf(0.0);
                                }

                                if (fileType.equals("fromDrive") || fileType.equals("fromMobile")) {
                                    buildOrders(orderArrayList, i, dataLength);
                                }

                            } else {
                                String error = MainActivity.instance.getString(R.string.on_row_valid) + " " + MainActivity.instance.getString(R.string.in_row) + " " + (i + 1);

                                FailedEntry failedEntry = new FailedEntry();
                                failedEntry.setProductName("Required Column");
                                failedEntry.setFailedEntry(error);
                                errors.add(failedEntry);

                            }


                        } else if (i == 0) {
                            currentOrder = new MediaItem();
                            address = new BannerText();
                            group = new Group();
                            charge = new OptionItem();
                            attributeRecord = new Attachment();
                            chargeLine = new MediaMetadata();
                            priceRecord = new MediaMetadata();
                            orderItems = new ArrayList<CatalogNode>();
                            addresses = new ArrayList<BannerText>();
                            charges = new ArrayList<OptionItem>();
                            payments = new ArrayList<MediaMetadata>();
                            inventoryRecords = new ArrayList<DisplayStyle>();
                            counters = new ArrayList<Group>();
                            discounts = new ArrayList<Attachment>();
                        }
                    }


                }
            } else {
                // An empty list: tells the user and leaves the screen by popping the back stack.
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                MainActivity.instance.getSupportFragmentManager().e();
            }

        } catch (Exception exceptionMessage) {
            Log.d("ErrorMesage", "" + exceptionMessage.getMessage());
            exceptionMessage.printStackTrace();
        }

        ArrayList<Integer> addedOrderId = new ArrayList<Integer>();
        // Saving happens only if at least one order was built and no row was rejected. Otherwise
        // control goes to the else branch, which only shows the errors.
        if (orderArrayList.size() > 0 && errors.size() == 0) {
            for (int i = 0; i < orderArrayList.size(); i++) {
                maxRows = orderArrayList.get(i).getIndex();
                orderPrefix = orderArrayList.get(i).getContent();
                 currentOrder = orderArrayList.get(i);
                Log.d("order", "" + currentOrder);
                Log.d("orderId", "" + orderId);

                // A true result means the order prefix and number already exist. That order is
                // reported, not saved. Orders that do not exist yet are saved.
                isNewOrder = orderImporter.isValidKey(orderPrefix, maxRows);
                Boolean isValidOrder = false;


                // An order is marked active ("1") when at least one of its sections has items;
                // otherwise it is marked "0".
                for (int j = 0; j < currentOrder.getSections().size(); j++) {
                    if (currentOrder.getSections().get(j).getItems().size() > 0)
                    {
                        isValidOrder = true;
                        break;
                    }
                }

                if (isValidOrder) {
                    currentOrder.setStatus("1");
                } else {
                    currentOrder.setStatus("0");
                }
                if (!isNewOrder) {
                    Log.d("AddedOrderIdNo", "" + maxRows);
                    addedOrderId.add(maxRows);
                    // buildProductPayload gets the shared errors list, so it can add failures that
                    // the summary below counts.
                    orderImporter.buildProductPayload(currentOrder, errors);
                } else {
                    FailedEntry entry = new FailedEntry();
                    entry.setProductName("Order No");
                    entry.setFailedEntry(MainActivity.instance.getString(R.string.order_id_no) + " #"+orderPrefix + maxRows  + " " + MainActivity.instance.getString(R.string.is_already_exist));
                    errors.add(entry);
                }
            }

            // Hidden only on the save path; the error-only branch below leaves the dialog as it
            // is.
            progressDialog.hide();

            // Compares the number of errors with the number of orders. When they are equal,
            // everything is treated as failed; fewer (but not zero) is a partial success. Errors
            // added by buildProductPayload also count toward this total.
            if (orderArrayList.size() == errors.size()) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter arrayAdapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < arrayAdapter.getCount(); i++) {
                    // Each failed entry is inflated by the adapter and added straight to
                    // errorContainer, not shown in a list view.
                    errorContainer.addView(arrayAdapter.getView(i, null, errorContainer));
                }
            } else if (errors.size() < orderArrayList.size() && errors.size() != 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.order_created), Toast.LENGTH_SHORT).show();
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter arrayAdapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < arrayAdapter.getCount(); i++) {
                    errorContainer.addView(arrayAdapter.getView(i, null, errorContainer));
                }
            } else if (errors.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.order_created), Toast.LENGTH_SHORT).show();
                // A full success pops back to the previous screen and shows no error list.
                MainActivity.instance.getSupportFragmentManager().e();
            }

            ArrayList<MediaItem> orders = orderImporter.getUnsyncedOrders();
            if(orders!=null && orders.size()>0)
            {
                // Sorts the unsynced orders by index from high to low, so the first element holds
                // the largest index.
                Collections.sort(orders, Collections.reverseOrder(new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return o1.getIndex().compareTo(o2.getIndex());
                    }
                }));
                // The next order number is the highest existing index plus one. For example,
                // indexes 3, 7 and 5 give a maxId of 7, so "8" is stored.
                Integer maxId = orders.get(0).getIndex();

                ArrayList<ConfigRecord> records = new ArrayList<>();
                ConfigRecord record = new ConfigRecord();
                record.setTextA("sales_order_number");
                record.setTextB(String.valueOf(maxId+1));
                records.add(record);
                RecordStore store = new RecordStore(getActivity());
                // On the first import a new "sales_order_number" record is created; after that the
                // existing record is updated in place.
                if (!store.containsKey("sales_order_number"))
                {
                    store.setEntries(records);
                    store.saveEntries();
                }
                else
                {
                    store.setKey("sales_order_number");
                    store.setLabel(String.valueOf(maxId+1));
                    store.saveRecord();
                }
            }
        } else {
            Log.d("failedEntriesList", "" + errors);
            if (errors.size() > 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                // Shows every collected error, both row-check and build failures, when nothing was
                // saved.
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter arrayAdapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                for (int i = 0; i < arrayAdapter.getCount(); i++) {
                    errorContainer.addView(arrayAdapter.getView(i, null, errorContainer));
                }

            } else {

                Log.d("importOrderDataTodb", "");
                contentLayout.setVisibility(View.GONE);
                // No orders and no errors: this is treated as an empty file, and the screen
                // returns to the previous fragment.
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                MainActivity.instance.getSupportFragmentManager().e();
            }
        }


    }

}
