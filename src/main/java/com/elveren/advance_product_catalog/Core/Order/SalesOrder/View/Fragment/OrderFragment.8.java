/*
 * Builds, exports, shares, prints and deletes one sales order from a fragment. Send requests are
 * JSON bodies assembled by hand from catalog line items and handed to a fresh OrderSheetManager.
 * Spreadsheet sync parses a query response to count the rows already filled, then writes the next
 * block of rows. Workbook rows are filled with styled cells and merged regions. Methods share
 * state through fields rather than parameters: each upload or send replaces request1 and
 * orderRepository2, and the delete dialog uses whichever manager was created last. Most dialog
 * actions finish by hiding views, choosing the secondary set when orderType is "Dispatch" and the
 * detail set otherwise.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import sales.order.sheets.OrderSheetManager;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;
import app.model.failed.FailedEntry;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; the share dialog's sync option checks its
     * selected account name to choose between syncing and loading the order count.
     */
    public static GoogleAccountCredential credential;

    public static String orderPrefix;
    /**
     * addressLine and billingNote start empty because fillOrderRow appends to them after a newline
     * when a banner trailer is blank, rather than replacing them.
     */
    private String companyName, addressLine = "", billingNote = "", paymentMode, reference, deliveryNote, billingAddress, orderType;
    private MediaItem salesOrder;
    private View rootView, footerView;
    private RecyclerView itemsList;
    private LinearLayout rowLayout, discountLayout2;
    private StorageManager preferences;
    private AppUtils preferenceHelper;
    private TextView titleView, dateText2, totalView, commentOrderText, statusText, partyNameText, totalText, grandTotalLabel, labelView;
    String firstLabel;
    /**
     * Rows of the most recently parsed sheet response; parseSheetResponse counts them to find
     * where the next write must start.
     */
    private JSONArray rowsArray;
    private JSONArray columnsArray;
    /**
     * Set to true by parseSheetResponse as soon as one column has a non-empty label, and never set
     * back to false in this code, so a label row seen once keeps adding one to later row counts.
     */
    Boolean hasLabelColumn;
    /**
     * Number of occupied sheet rows found by parseSheetResponse (the data rows, plus one for a
     * label row), which becomes the counts argument of uploadSheetRows.
     */
    private int columnCount;
    private int endIndex;
    /**
     * Added to the last row of every write range built by uploadSheetRows.
     */
    private int rowOffset;
    private ArrayList<Attachment> adjustmentItems;
    private ArrayList<Attachment> additionalDetails;
    private ArrayList<MediaMetadata> attributeRows;
    private BannerText topBanner, bottomBanner;
    private ImageDialogHelper copyDialogHelper;
    private CatalogDatabaseHelper dbHelper;
    private j.m.b_2 request1;
    private OrderSheetManager orderRepository2;
    /**
     * Stays null until assigned; the share dialog reads the spreadsheet id and the print flag from
     * it.
     */
    private ConfigRecord configModel = null;
    /**
     * Hold the results of createPdfFile and createExcelFile, which the share dialog stores just
     * before calling sharePdf or shareExcel.
     */
    private String pdfContent = "", excelContent = "";
    /**
     * Target of writeToStream; it must already be open before anything is written to it.
     */
    private OutputStream os;
    private BluetoothAdapter bAdapter;
    private String text;
    private CatalogDatabaseHelper databaseHandler1;
    private CardView cardView;

    /**
     * Writes exported rows just below the rows already filled: counts is the number of occupied
     * rows, so writing starts at row counts + 1.
     */
    private void uploadSheetRows(int counts) {
        String values = buildExportText(counts);
        String range, jsonData;
        int startRow = counts + 1;
        // With an empty sheet the range is row 1 to rowOffset + 10. Otherwise the end row is
        // startRow * 4 + rowOffset; for example, counts 5 and rowOffset 0 give "Sheet1!A6:S24".
        if (counts == 0) {
            range = "Sheet1!A" + startRow + ":S" + (rowOffset + 10);
        } else {
            range = "Sheet1!A" + startRow + ":S" + ((startRow * 4) + rowOffset);
        }
        Log.d("writeRange", "" + range);
        // The text from buildExportText goes into the values array unchanged, so it must already
        // be JSON row arrays separated by commas.
        jsonData = "{\"range\":\"" + range + "\",\"majorDimension\":\"ROWS\",\"values\":[" + values + "]}";
        request1 = new j.m.b_2();
        orderRepository2 = new OrderSheetManager(MainActivity.instance, request1);
        orderRepository2.setListener(this);
        // The range is passed through setEndDate and the JSON body through setStartDate;
        // fetchOrdersByDate then starts the request with page count 2.
        orderRepository2.setEndDate(range);
        orderRepository2.setStartDate(jsonData);
        orderRepository2.setPageCount(2);
        orderRepository2.fetchOrdersByDate();
    }

    /**
     * Returns a fragment, not a whole object. The last item closes both the line_items array and
     * the object opened in buildRequestJson with "]}".
     */
    private String buildLineItemsJson(ArrayList<CatalogNode> items) {
        String productsJson;
        if (items.size() > 0) {
            productsJson = "\"line_items\":[";
            for (int i = 0; i < items.size(); i++) {
                try {
                    // The fields map as follows: scale is the quantity, ratio is the price, alias
                    // is the SKU, name is the unit of measure, price is the discount amount and
                    // note is the discount kind.
                    Double quantity = items.get(i).getScale();
                    Double price = items.get(i).getRatio();
                    String sku = items.get(i).getAlias();
                    String uom = items.get(i).getName();
                    Double discountValue = items.get(i).getPrice();
                    String discountKind = items.get(i).getNote();
                    String percent = "";
                    // Only the exact text "Percent" selects the "percentage" key. A null or any
                    // other kind selects "fixed"; for example, a note of "Percent" with an amount
                    // of 10 writes "percentage":10.0.
                    if (discountKind != null && discountKind.equals("Percent")) {
                        percent = "percentage";
                    } else {
                        percent = "fixed";
                    }

                    if (!percent.equals("")) {
                        // Whether this is the last item decides between closing with "]}" and
                        // adding a comma for the next item.
                        if (i == items.size() - 1) {
                            // JSONObject.quote escapes and quotes the SKU and the unit, while the
                            // Double values are written through string concatenation, so 2 appears
                            // as 2.0.
                            productsJson = productsJson + "{\"sku\":" + JSONObject.quote(sku) + ",\"quantity\":" +
                                    quantity +
                                    ",\"" + percent + "\":" + discountValue + ",\"price\":" + price +
                                    ",\"meta_data\":[{\"key\":\"UOM\",\"value\":" + JSONObject.quote(uom) + " }]} ]}";
                        } else {
                            productsJson = productsJson + "{\"sku\":" + JSONObject.quote(sku) + ",\"quantity\":" +
                                    quantity +
                                    ",\"" + percent + "\":" + discountValue + ",\"price\":" + price +
                                    ",\"meta_data\":[{\"key\":\"UOM\",\"value\":" + JSONObject.quote(uom) + " }]},";
                        }
                    } else {
                        if (i == items.size() - 1) {
                            productsJson = productsJson + "{\"sku\":\"\"" + sku + "\"" + ",\"price\":" +
                                    price + "" + ",\"quantity\":" + quantity +
                                    ",\"meta_data\":[{\"key\":\"UOM\",\"value\":\"" + uom + "\" }]}]}";
                        } else {
                            productsJson = productsJson + "{\"sku\":\"\"" + sku + "\"" + ",\"price\":" + price + "" + ",\"quantity\":" + quantity +
                                    ",\"meta_data\":[{\"key\":\"UOM\",\"value\":\"" + uom + "\" }]},";
                        }
                    }
                } catch (Exception js) {
                    Log.d("JSONException", "" + js);
                }
            }
        } else {
            // With no items the array is written empty.
            productsJson = "\"line_items\":[" + "]";
        }
        return productsJson;
    }


    /**
     * Makes a new cell style from the workbook through C(), sets a((short) 3) and the four values
     * b to e to 7, then applies the given style object. It differs from createBasicStyle only by
     * the a((short) 3) call.
     */
    private h.a.b.f.c.c_2 createCellStyle(y preferences, h.a.b.f.c.k style) {
        h.a.b.f.c.c_2 cellStyle = preferences.C();
        cellStyle.a((short) 3);
        cellStyle.b((short) 7);
        cellStyle.c((short) 7);
        cellStyle.d((short) 7);
        cellStyle.e((short) 7);

        cellStyle.a(style);
        return cellStyle;
    }


    /**
     * With no adapter, only a toast is shown. With a disabled adapter, it asks the system to
     * enable Bluetooth (request code 0), yet the bonded device list is built and shown right away
     * without waiting for that result.
     */
    private void showBluetoothDevices(String type) {
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bAdapter == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();
            } else if (!bAdapter.isEnabled()) {
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBTIntent, 0);
            }
            if (bAdapter != null) {
                Set<BluetoothDevice> devices = bAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> arrayList = new ArrayList<BluetoothDevice>();
                // Bonded devices are copied into a list so showBluetoothDeviceDialog gets an
                // indexable collection; an empty set still opens the dialog, with no entries.
                if (devices.size() > 0) {
                    for (BluetoothDevice device : devices) {
                        arrayList.add(device);
                    }
                }
                showBluetoothDeviceDialog(arrayList, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts txt in front of the current text; for example, text "B" and txt "A" give "AB".
     */
    public void prependPendingText(String txt) {
        String oldMsg = text;
        text = txt;
        text = text + oldMsg;
    }

    /**
     * Confirms and then deletes an order by key and id: local rows first through dbHelper, then
     * the matching remote records through orderRepository2.
     */
    private AlertDialog createDeleteOrderDialog(final String orderKey, final Integer orderId) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.delete_order))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the result of the local order delete decides the toast; the item
                        // rows and the remote deletions run whatever that result is.
                        int deleted = dbHelper.deleteOrder(orderKey, orderId);
                        dbHelper.deleteOrderItems(orderKey, orderId);
                        orderRepository2.deleteOrder(orderKey, orderId);
                        orderRepository2.deleteOrderLines(String.valueOf(orderId), orderKey);
                        orderRepository2.deleteOrderRecords(String.valueOf(orderId), orderKey);
                        orderRepository2.deleteOrderLines(String.valueOf(orderId), orderKey);
                        orderRepository2.deleteOrderEntry(orderId, orderKey);
                        // Exactly one deleted order row counts as success and pops the fragment
                        // back stack; zero or more shows the failure toast instead.
                        if (deleted == 1) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.order_deleted), Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().e();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        dialogInterface.dismiss();
                        if (orderType != null && orderType.equals("Dispatch")) {
                            hideSecondaryViews();
                        } else {
                            hideDetailViews();
                        }
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        if (orderType != null && orderType.equals("Dispatch")) {
                            hideSecondaryViews();
                        } else {
                            hideDetailViews();
                        }
                    }
                }).create();
        // Neither the back key nor a touch outside closes the dialog, so the user must choose one
        // of the two buttons, and both paths hide the views.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Writes one order row on the next row after counts and returns that new index, so callers can
     * continue writing below it. For example, counts 4 writes row 5 and returns 5.
     */
    private int fillOrderRow(v sheet, h.a.b.f.c.c_2 style, int counts) {
        String date = "";

        // A null or empty order date leaves the first cell as an empty string.
        if (salesOrder.getData() != null && !salesOrder.getData().equals("")) {
            date = salesOrder.getData();
        }
        counts = counts + 1;
        h.a.b.f.c.q orderRow = sheet.a(counts);
        h.a.b.f.c.b_2 dueDate = orderRow.a(0);
        dueDate.a(date);
        dueDate.a(style);

        applyColumnStyles(style, orderRow);
        h.a.b.f.c.b_2 partyName = orderRow.a(6);


        // A non-blank bottom-banner trailer is written to column 6 and replaces billingNote. A
        // blank trailer is not written to the cell; it is appended to billingNote after a newline
        // instead.
        if (bottomBanner != null) {
            if (bottomBanner.getTrailer() != null && !bottomBanner.getTrailer().trim().equals("")) {
                billingNote = bottomBanner.getTrailer();
                partyName.a(bottomBanner.getTrailer());
            } else {
                billingNote = billingNote + "\n" + bottomBanner.getTrailer();
            }
        }
        partyName.a(style);
        h.a.b.f.c.b_2 address = orderRow.a(3);
        // Same rule for the top banner, with column 3 and addressLine.
        if (topBanner != null) {
            if (topBanner.getTrailer() != null && !topBanner.getTrailer().trim().equals("")) {
                addressLine = topBanner.getTrailer();
                address.a(topBanner.getTrailer());
            } else {
                addressLine = addressLine + "\n" + topBanner.getTrailer();
            }
        }
        address.a(style);
        // The three regions pair this row index with the column groups 0–2, 3–5 and 6–8, which
        // start at the date, address and party-name cells written above.
        h.a.b.h.d.b_2 orderNumberRange = new h.a.b.h.d.b_2(counts, counts, 0, 2);
        h.a.b.h.d.b_2 billRange = new h.a.b.h.d.b_2(counts, counts, 3, 5);
        h.a.b.h.d.b_2 dueDateRange = new h.a.b.h.d.b_2(counts, counts, 6, 8);
        addMergeRegions(sheet, orderNumberRange, billRange, dueDateRange);

        return counts;
    }

    /**
     * Shows the Play services resolution dialog for the given status, using request code 1002 for
     * its result.
     */
    public void showPlayServicesError(int connectionStatusCode) {

        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(getActivity(),
                connectionStatusCode, 1002);
        dialog.show();
    }

    /**
     * Reads a wrapped query response to count the sheet rows already filled, then calls
     * uploadSheetRows with that count.
     */
    public void parseSheetResponse(String resp) {
        // A null or empty response, or the literal download-failure text, only shows a toast;
        // nothing is uploaded.
        if (resp != null && !resp.equals("") && !resp.equals("Unable to download the requested page.")) {
            JSONArray colomnSize = new JSONArray();
            try {
                Log.d("response", "" + resp);
                JSONObject jsonObject = new JSONObject();
                // Takes the text from the second "{" up to the last "}", leaving out that final
                // brace. For a response shaped like x({"v":1,"table":{...}}); this yields the
                // inner table object with its own closing brace kept.
                Integer startResponse = resp.indexOf("{", resp.indexOf("{") + 1);
                Log.d("startResponse", "" + startResponse);
                endIndex = resp.lastIndexOf("}");
                Log.d("end", "" + endIndex);
                String s = resp.substring(startResponse, endIndex);
                try {
                    jsonObject = new JSONObject(s);
                    Log.d("jsonObject", "" + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("JSONException12", "" + e);
                }
                // If the parse failed, jsonObject is still empty, so it has neither cols nor rows,
                // the count becomes 0, and the upload starts at row 1.
                if (jsonObject.has("cols")) {

                    colomnSize = jsonObject.getJSONArray("cols");
                    Log.d("colomnSize", "" + colomnSize);
                }
                // Find the first column that has a non-empty label
                for (int n = 0; n < colomnSize.length(); n++) {
                    JSONObject object = new JSONObject();
                    try {
                        object = colomnSize.getJSONObject(n);
                        Log.d("jsonObject2", "" + object);
                        firstLabel = object.getString("label");
                        if (!firstLabel.equals("")) {
                            hasLabelColumn = true;
                            break;
                        }
                        Log.d("label", "" + firstLabel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("rows")) {
                    rowsArray = jsonObject.getJSONArray("rows");
                    Log.d("cols", "" + rowsArray.length());
                    if (rowsArray.length() > 0) {

                        JSONObject jsonObject1 = new JSONObject();
                        if (s != null && s != "" && !s.equals("Unable to download the requested page.")) {
                            Integer startIndex = s.indexOf("{", resp.indexOf("{") + 1);
                            String lastTwoChars = s.substring(startIndex, s.lastIndexOf("}"));
                            Log.d("FOD", "aa_second_response " + lastTwoChars);
                            try {
                                jsonObject1 = new JSONObject(lastTwoChars);
                                Log.d("FOD", "aa_JsonObj " + jsonObject1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("FOD", "aa_JSON_Exc_12 " + e);
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.please_check_id), Toast.LENGTH_LONG).show();
                        }
                        // After the loop, columnsArray holds the cells of the last row only.
                        for (int i = 0; i < rowsArray.length(); i++) {
                            JSONObject row;
                            try {
                                row = rowsArray.getJSONObject(i);
                                Log.d("row", "" + row);

                                columnsArray = row.getJSONArray("c");
                                Log.d("FOD", "aa_columns_jsonArray " + columnsArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            columnCount = rowsArray.length();

                            // A label row is counted as one extra occupied row; for example, 3
                            // data rows with labels give 4, so uploadSheetRows writes from row 5.
                            if (hasLabelColumn) {
                                columnCount = rowsArray.length() + 1;
                            } else {
                                columnCount = rowsArray.length();
                            }

                        }
                    } else {
                        columnCount = 0;
                    }
                } else {
                    columnCount = 0;
                }

                // This runs even when the count is 0, so an empty or unreadable table still leads
                // to a write starting at row 1.
                uploadSheetRows(columnCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.please_check_id), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends one order through a new OrderSheetManager. The request body goes in through
     * setAccountName and the order id through setQuantity. It relies on databaseHandler1 already
     * being set, because buildRequestJson reads the active store from it.
     */
    public void sendOrderRequest(
            int orderId,
            String key,
            ArrayList<CatalogNode> items,
            String mode,
            String tag,
            Integer rowCount,
            ArrayList<FailedEntry> failureLines
    ) {

        String request = buildRequestJson(orderId, key, items, mode, tag);

        Log.d("initViewModelForOrders", "request" + request);

        request1 = new j.m.b_2();
        orderRepository2 = new OrderSheetManager(MainActivity.instance, request1);
        orderRepository2.setListener(this);

        orderRepository2.setAccountName(request);
        orderRepository2.setQuantity(orderId);
        orderRepository2.setOrderKey(key);

        orderRepository2.setFragmentTag(
                "fragment_order_detail"
        );

        // Mode, tab name and sheet title are passed empty; rowCount and failureLines are handed on
        // unchanged before exportOrders(1) starts the send.
        orderRepository2.setMode("");
        orderRepository2.setTabName("");
        orderRepository2.setSheetTitle("");
        orderRepository2.setRowCount(rowCount);
        orderRepository2.setProductList(failureLines);

        orderRepository2.exportOrders(1);
    }

    private void writeToStream(String content) {
        try {
            // Encodes with the platform default charset. An IOException is printed and swallowed,
            // so the caller cannot tell that the write failed.
            os.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the order only when every check passes: at least one store, an active store with a
     * non-empty URL, and the online flag set. Each failed check shows its own toast and sends
     * nothing.
     */
    private void sendOrderIfReady(
            int orderId,
            String key,
            ArrayList<CatalogNode> items,
            String mode,
            String tag,
            Integer rowCount,
            ArrayList<FailedEntry> failureLines
    ) {

        // Made here on every call, so sendOrderRequest and buildRequestJson read the stores as
        // they are at this moment.
        databaseHandler1 = new CatalogDatabaseHelper(MainActivity.instance);

        if (databaseHandler1.getAllStores().size() > 0) {

            String storeUrl = databaseHandler1.getActiveStore().getStoreUrl();

            if (storeUrl != null && !storeUrl.equals("")) {

                if (AppUtils.isOnline) {
                    sendOrderRequest(
                            orderId, key, items, mode, tag, rowCount, failureLines
                    );
                } else {
                    Toast.makeText(getActivity(), "Please connect to internet.", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(), R.string.store_config_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts UploadTask before building the dialog, then wires each option. Every option dismisses
     * the dialog; all except printing also hide the views.
     */
    public void showShareDialog() {
        preferenceHelper.new UploadTask().execute();
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioButton shareAsTextBtn = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_text);
        RadioButton sharePdfBtn = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_pdf);
        RadioButton shareExcelBtn = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_excel);
        RadioButton syncSpreadsheet = (AppCompatRadioButton) dialog.findViewById(R.id.upload_spreadsheet);
        RadioButton printOrderText = (AppCompatRadioButton) dialog.findViewById(R.id.PrintOrder);
        Button cancel = (Button) dialog.findViewById(R.id.close_share);

        shareAsTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAsText();
                dialog.dismiss();
                if (orderType != null && orderType.equals("Dispatch")) {
                    hideSecondaryViews();
                } else {
                    hideDetailViews();
                }
            }
        });

        sharePdfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfContent = createPdfFile();
                sharePdf();
                dialog.dismiss();
                if (orderType != null && orderType.equals("Dispatch")) {
                    hideSecondaryViews();
                } else {
                    hideDetailViews();
                }
            }
        });

        shareExcelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excelContent = createExcelFile();
                shareExcel();
                dialog.dismiss();
                if (orderType != null && orderType.equals("Dispatch")) {
                    hideSecondaryViews();
                } else {
                    hideDetailViews();
                }
            }
        });

        syncSpreadsheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Syncing needs a non-empty spreadsheet id, the online flag and at least one saved
                // order. With an account selected it syncs; without one it loads the order count.
                if (configModel.getSpreadsheetId() != null && !configModel.getSpreadsheetId().equals("")) {
                    if (AppUtils.isOnline) {
                        // With no saved orders the tap does nothing, and the dialog stays open.
                        if (dbHelper.getAllOrders(false).size() > 0) {
                            if (credential.getSelectedAccountName() != null) {
                                dialog.dismiss();
                                syncOrderData();
                            } else {
                                dialog.dismiss();
                                loadOrderCount();

                            }
                            dialog.dismiss();
                            if (orderType != null && orderType.equals("Dispatch")) {
                                hideSecondaryViews();
                            } else {
                                hideDetailViews();
                            }
                        }
                    }else{
                        Toast.makeText(MainActivity.instance, getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Without a spreadsheet id, the user is asked for one instead.
                    showSpreadsheetIdDialog();
                    dialog.dismiss();
                    if (orderType != null && orderType.equals("Dispatch")) {
                        hideSecondaryViews();
                    } else {
                        hideDetailViews();
                    }
                }
            }
        });

        printOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = new StorageManager(MainActivity.instance);
                // Printing needs an active printSubscription record with a value. With print
                // enabled in the config, it opens the Bluetooth device picker with type
                // "connect_print"; otherwise it opens the print settings dialog.
                if (preferences.findRecordByKey("printSubscription").getValue() != null && preferences.findRecordByKey("printSubscription").isActive()) {
                    if (configModel.isPrintEnabled()) {
                        showBluetoothDevices("connect_print");
                    } else {
                        copyDialogHelper.showPrintSettingsDialog(getActivity());
                    }
                } else {
                    copyDialogHelper.showSubscriptionDialog(getActivity().getString(R.string.no_print_subscirption), getActivity().getString(R.string.print_subscription), getActivity());
                }
                dialog.dismiss();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (orderType != null && orderType.equals("Dispatch")) {
                    hideSecondaryViews();
                } else {
                    hideDetailViews();
                }
            }
        });

        // The share dialog can only be closed through one of its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Shows a dialog only for errors the user can resolve. When services are available, or the
     * error cannot be resolved, nothing is shown.
     */
    public void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
        }
    }

    /**
     * Same as createCellStyle without the a((short) 3) call: the four values b to e are set to 7
     * and the given style is applied.
     */
    private h.a.b.f.c.c_2 createBasicStyle(y preferences, h.a.b.f.c.k style) {
        h.a.b.f.c.c_2 cellStyle = preferences.C();
        cellStyle.b((short) 7);
        cellStyle.c((short) 7);
        cellStyle.d((short) 7);
        cellStyle.e((short) 7);

        cellStyle.a(style);
        return cellStyle;
    }

    /**
     * Opens the request object and sets status to pending, adds the order fields from
     * buildOrderJson, then appends the line items, whose last entry closes the object.
     */
    private String buildRequestJson(
            int orderId,
            String key,
            ArrayList<CatalogNode> items,
            String mode,
            String tag
    ) {

        String request = "";
        boolean isStandard;

        if (databaseHandler1.getActiveStore().getStoreUrl().equalsIgnoreCase("http://shop.example")) {
            isStandard = mode.equals("StandardOrder");
        } else {
            isStandard = mode.equals("StandardOrder");
        }

        // The standard_order flag is added only when mode is exactly "StandardOrder".
        if (isStandard) {
            request = "{\"status\":\"pending\",\"standard_order\":\"1\",";
        } else {
            request = "{\"status\":\"pending\",";
        }

        request += buildOrderJson(orderId, key) +
                buildLineItemsJson(items);

        return request;
    }
}
