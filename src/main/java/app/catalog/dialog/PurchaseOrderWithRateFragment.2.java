/*
 * Prints a purchase-order receipt to a Bluetooth printer in a narrow or a wide column layout,
 * exports the order to a spreadsheet file that is opened in a viewer, and clears the order form.
 * Both print methods read the same inputs: the company details from orderDetails, the vendor
 * selected in vendorSpinner, the line items from parseProductItems, the totals from orderSummary,
 * and the comment text. They write through the shared outputStream, so it must be open before
 * either method runs. Each print method ends by flushing, then closing the streams and the static
 * bluetoothSocket, so every print needs a fresh connection.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.catalog.model3.SectionGroup;
import app.cart.storage.CartPreferences;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data2.repository.VendorRepository;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private String currencySymbol;
    private String orderDate;
    private String orderNumber;
    private String deliveryDate;
    private String vendorName;
    private CartPreferences orderSummary;
    private DataGateway orderDetails;
    private VendorSearchableSpinner vendorSpinner;
    private AppUtils navigator;
    Date date;
    private CatalogRepository orderIdGenerator;
    private VendorRepository vendorRepository;
    private String orderPrefix;
    /**
     * Printed straight after orderPrefix in the order ID and embedded in the export file name.
     */
    private Integer orderNumber2;
    private CatalogDatabaseHelper prefs;
    private Spinner typeSpinner;
    private Spinner brokerSpinner;
    private EditText commentEdit;
    /**
     * Both print methods dereference this to check the comment setting, so it must be assigned
     * before printing.
     */
    ConfigRecord printSettings = null;
    /**
     * Every print helper writes to this stream. The print methods flush it and, when a socket is
     * held, close it.
     */
    public OutputStream outputStream;
    /**
     * Decides the export MIME type: it is set only when this text contains ".excel".
     */
    private String footerText;

    /**
     * Narrow layout: shorter separators, printStyledLine3 and printTwoColumnLine2, and a
     * 20-character cutoff for product names. Otherwise it follows the same sequence as
     * printOrderWide.
     */
    private void printOrderNarrow() {
        ArrayList<SectionGroup> productList = parseProductItems();
        // The whole company header, closing separator included, is skipped when there is no
        // current UOM record. Each field inside it prints only when it is non-null and non-empty.
        if (orderDetails.getCurrentUom() != null) {
            if (orderDetails.getCurrentUom().getCompanyName() != null && !orderDetails.getCurrentUom().getCompanyName().equals("")) {
                printStyledLine3(orderDetails.getCurrentUom().getCompanyName(), 2, 1);
            }
            String address = formatAddress(orderDetails);
            if (address != null && (!address.equals(""))) {
                printStyledLine3(address, 0, 1);
            }
            if (orderDetails.getCurrentUom().getAddressLine() != null && !orderDetails.getCurrentUom().getAddressLine().equals("")) {
                printStyledLine3(orderDetails.getCurrentUom().getAddressLine(), 0, 1);
            }
            if (orderDetails.getCurrentUom().getContactNumber() != null && !orderDetails.getCurrentUom().getContactNumber().equals("")) {
                printStyledLine3(orderDetails.getCurrentUom().getContactNumber(), 0, 1);
            }
            if (orderDetails.getCurrentUom().getValue() != null && !orderDetails.getCurrentUom().getValue().equals("")) {
                printStyledLine3(orderDetails.getCurrentUom().getLabel() + " : " + orderDetails.getCurrentUom().getValue(), 0, 1);
            }

            printStyledLine3("__________________________________________", 0, 1);
        }
        printStyledLine3(getActivity().getString(R.string.order_header), 2, 1);
        printStyledLine3("", 0, 0);
        // With orderPrefix "PO" and orderNumber2 15, the label reads as the id string followed by
        // ":#PO15".
        String order = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber2;
        if (!orderDate.equals("")) {
            printTwoColumnLine2(order, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDate));
        } else {
            printTwoColumnLine2(order, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDate));
        }
        // The vendor is the spinner item at the selected position, cast to Listing. The spinner
        // must therefore hold Listing items. Code and name always print; the getPrice value and
        // the address print only when non-empty.
        Listing vendorDetails = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        printStyledLine3(vendorDetails.getCode(), 0, 0);
        printStyledLine3(vendorDetails.getName(), 0, 0);
        if (!vendorDetails.getPrice().equals("")) {
            printStyledLine3(vendorDetails.getPrice(), 0, 0);
        }
        // formatAddress runs once for the test and again for the printed text. Both calls must
        // return the same string for the check to match the output.
        if (!formatAddress(vendorDetails).equals("")) {
            printStyledLine3(getActivity().getString(R.string.address_label) + formatAddress(vendorDetails), 0, 0);
        }
        feedLine();
        printTwoColumnLine2(getActivity().getString(R.string.product_name_head), getActivity().getString(R.string.amount));
        // A plain text line that heads the quantity, unit and price columns under the two-column
        // heading above it.
        writeText(getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price));
        feedLine();
        printStyledLine3("__________________________________________", 0, 1);
        if (productList.size() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                feedLine();
                //  Name
                String firstLine = productList.get(i).getPrefix().trim();
                String line2 = " = " + productList.get(i).getHeader();
                Log.d("firstHalfLine", "" + firstLine);

                // A name shorter than 20 characters goes in the left column, with 22 spaces on the
                // right (18 + 4 NUL chars turned into spaces). A 25-character name instead takes
                // the printLabelValue path with 2 spaces, plus an extra feed after the item.
                if (firstLine.length() < 20) {
                    printTwoColumnLine2(firstLine, new String(new char[18 + 4]).replace("\0", " "));
                    // The zone is appended only when it is non-null and not "0". For example,
                    // footer "2", unit "kg" and zone "5" give "2 kg 5" on the left and " = " plus
                    // the header on the right. When the zone is skipped, the left text keeps a
                    // trailing space.
                    if (productList.get(i).getZone() != null && !productList.get(i).getZone().equals("0")) {
                        printTwoColumnLine2(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " " + productList.get(i).getZone().trim(), line2);
                    } else {
                        printTwoColumnLine2(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " ", line2);
                    }

                    feedLine();
                } else {
                    printLabelValue(firstLine, new String(new char[2]).replace("\0", " "));
                    if (productList.get(i).getZone() != null && !productList.get(i).getZone().equals("0")) {
                        printTwoColumnLine2(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " " + productList.get(i).getZone().trim() + "", line2);
                    } else {
                        printTwoColumnLine2(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " ", line2);
                    }
                    feedLine();
                    feedLine();
                }
            }
        }
        printStyledLine3("__________________________________________", 0, 1);
        // Each total prints only when it is non-null, non-empty and not exactly "0". The check
        // compares text, so "0.00" still prints. Quantity prints as stored; amount, weight and
        // volume go through formatPrice.
        if (orderSummary.getPurchaseAmountTotal() != null && (!orderSummary.getPurchaseAmountTotal().equals(""))) {
            if (!orderSummary.getPurchaseAmountTotal().equals("0")) {
                String totalAmount = navigator.formatPrice(orderSummary.getPurchaseAmountTotal());
                printTwoColumnLine2(getActivity().getString(R.string.total_amount_no_space), totalAmount);

            }
        }
        if (orderSummary.getPurchaseQtyTotal() != null && (!orderSummary.getPurchaseQtyTotal().equals(""))) {
            if (!orderSummary.getPurchaseQtyTotal().equals("0")) {
                String totalQty = orderSummary.getPurchaseQtyTotal();
                printTwoColumnLine2(getActivity().getString(R.string.total_qty_no_space), totalQty);
            }
        }
        if (orderSummary.getPurchaseWeightTotal() != null && (!orderSummary.getPurchaseWeightTotal().equals(""))) {
            if (!orderSummary.getPurchaseWeightTotal().equals("0")) {
                String totalQty = navigator.formatPrice(orderSummary.getPurchaseWeightTotal());
                printTwoColumnLine2(getActivity().getString(R.string.total_weight_no_space), totalQty);

            }
        }
        if (orderSummary.getPurchaseVolumeTotal() != null && (!orderSummary.getPurchaseVolumeTotal().equals(""))) {
            if (!orderSummary.getPurchaseVolumeTotal().equals("0")) {
                String totalQty = navigator.formatPrice(orderSummary.getPurchaseVolumeTotal());
                printTwoColumnLine2(getActivity().getString(R.string.total_volume_no_space), totalQty);
            }
        }
        // The comment prints only when the comment setting is non-empty and the field is
        // non-empty. Trimming happens after the check, so a comment of only spaces prints an empty
        // value.
        if (printSettings.getCommentSetting() != null && !printSettings.getCommentSetting().equals("")) {
            if (!commentEdit.getText().toString().equals("")) {
                String product_id = commentEdit.getText().toString().trim();
                printTwoColumnLine2(getActivity().getString(R.string.comment), product_id);

            }
        }
        printStyledLine3("__________________________________________", 0, 1);
        printStyledLine3(getActivity().getString(R.string.thank), 2, 1);


        feedLine();
        feedLine();

        // If flush fails, the error is logged and closing still runs in finally. Closing happens
        // only while the static socket is non-null: output, then input, then the socket, which is
        // then nulled. An IOException from one close skips the later closes and leaves
        // bluetoothSocket set.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {

                try {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closed together with the output stream and the socket at the end of each print.
     */
    public InputStream inputStream;

    /**
     * Wide layout: longer separators, printStyledLine2 and writeTwoColumnLine, and a 36-character
     * cutoff for product names. It also adds one feed before the closing separator.
     */
    private void printOrderWide() {
        ArrayList<SectionGroup> productList = parseProductItems();
        // Prints the same conditional company header as the narrow layout, with the wide line
        // helper.
        if (orderDetails.getCurrentUom() != null) {
            if (orderDetails.getCurrentUom().getCompanyName() != null && !orderDetails.getCurrentUom().getCompanyName().equals("")) {
                printStyledLine2(orderDetails.getCurrentUom().getCompanyName(), 2, 1);
            }
            String address = formatAddress(orderDetails);
            if (address != null && (!address.equals(""))) {
                printStyledLine2(address, 0, 1);
            }
            if (orderDetails.getCurrentUom().getAddressLine() != null && !orderDetails.getCurrentUom().getAddressLine().equals("")) {
                printStyledLine2(orderDetails.getCurrentUom().getAddressLine(), 0, 1);
            }
            if (orderDetails.getCurrentUom().getContactNumber() != null && !orderDetails.getCurrentUom().getContactNumber().equals("")) {
                printStyledLine2(orderDetails.getCurrentUom().getContactNumber(), 0, 1);
            }
            if (orderDetails.getCurrentUom().getValue() != null && !orderDetails.getCurrentUom().getValue().equals("")) {
                printStyledLine2(orderDetails.getCurrentUom().getLabel() + " : " + orderDetails.getCurrentUom().getValue(), 0, 1);
            }

            printStyledLine2("________________________________________________________________", 0, 1);
        }
        printStyledLine2(getActivity().getString(R.string.order_header), 2, 1);
        printStyledLine2("", 0, 0);
        // Same order label as the narrow layout, for example the id string followed by ":#PO15".
        String order = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber2;
        if (!orderDate.equals("")) {
            writeTwoColumnLine(order, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDate));
        } else {
            writeTwoColumnLine(order, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDate));
        }
        // The selected spinner item must be a Listing. Its getPrice value and address print only
        // when non-empty.
        Listing vendorDetails = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        printStyledLine2(vendorDetails.getCode(), 0, 0);
        printStyledLine2(vendorDetails.getName(), 0, 0);
        if (!vendorDetails.getPrice().equals("")) {
            printStyledLine2(vendorDetails.getPrice(), 0, 0);
        }
        if (!formatAddress(vendorDetails).equals("")) {
            printStyledLine2(getActivity().getString(R.string.address_label) + formatAddress(vendorDetails), 0, 0);
        }
        feedLine();
        writeTwoColumnLine(getActivity().getString(R.string.product_name_head), getActivity().getString(R.string.amount));
        writeText(getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price));
        feedLine();
        printStyledLine2("________________________________________________________________", 0, 1);
        if (productList.size() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                feedLine();
                //  Name
                String firstLine = productList.get(i).getPrefix().trim();
                String line2 = " = " + productList.get(i).getHeader();
                Log.d("firstHalfLine", "" + firstLine);

                // A name shorter than 36 characters gets the two-column path with 28 spaces (24 +
                // 4) on the right. A 40-character name goes through printLabeledLine with 5
                // spaces, followed by two feeds.
                if (firstLine.length() < 36) {
                    writeTwoColumnLine(firstLine, new String(new char[24 + 4]).replace("\0", " "));
                    // Same zone rule as the narrow layout: the zone is appended only when it is
                    // non-null and not "0".
                    if (productList.get(i).getZone() != null && !productList.get(i).getZone().equals("0")) {
                        writeTwoColumnLine(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " " + productList.get(i).getZone().trim(), line2);
                    } else {
                        writeTwoColumnLine(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " ", line2);
                    }

                    feedLine();
                } else {
                    printLabeledLine(firstLine, new String(new char[5]).replace("\0", " "));
                    if (productList.get(i).getZone() != null && !productList.get(i).getZone().equals("0")) {
                        writeTwoColumnLine(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " " + productList.get(i).getZone().trim() + "", line2);
                    } else {
                        writeTwoColumnLine(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " ", line2);
                    }
                    feedLine();
                    feedLine();
                }
            }
        }
        printStyledLine2("________________________________________________________________", 0, 1);
        // Totals are filtered as in the narrow layout: null, empty and the exact text "0" are
        // skipped.
        if (orderSummary.getPurchaseAmountTotal() != null && (!orderSummary.getPurchaseAmountTotal().equals(""))) {
            if (!orderSummary.getPurchaseAmountTotal().equals("0")) {
                String totalAmount = navigator.formatPrice(orderSummary.getPurchaseAmountTotal());
                writeTwoColumnLine(getActivity().getString(R.string.total_amount_no_space), totalAmount);

            }
        }
        if (orderSummary.getPurchaseQtyTotal() != null && (!orderSummary.getPurchaseQtyTotal().equals(""))) {
            if (!orderSummary.getPurchaseQtyTotal().equals("0")) {
                String totalQty = orderSummary.getPurchaseQtyTotal();
                writeTwoColumnLine(getActivity().getString(R.string.total_qty_no_space), totalQty);
            }
        }
        if (orderSummary.getPurchaseWeightTotal() != null && (!orderSummary.getPurchaseWeightTotal().equals(""))) {
            if (!orderSummary.getPurchaseWeightTotal().equals("0")) {
                String totalQty = navigator.formatPrice(orderSummary.getPurchaseWeightTotal());
                writeTwoColumnLine(getActivity().getString(R.string.total_weight_no_space), totalQty);

            }
        }
        if (orderSummary.getPurchaseVolumeTotal() != null && (!orderSummary.getPurchaseVolumeTotal().equals(""))) {
            if (!orderSummary.getPurchaseVolumeTotal().equals("0")) {
                String totalQty = navigator.formatPrice(orderSummary.getPurchaseVolumeTotal());
                writeTwoColumnLine(getActivity().getString(R.string.total_volume_no_space), totalQty);
            }
        }
        // Same comment rule: a non-empty setting and a non-empty field, with the text trimmed
        // after the check.
        if (printSettings.getCommentSetting() != null && !printSettings.getCommentSetting().equals("")) {
            if (!commentEdit.getText().toString().equals("")) {
                String product_id = commentEdit.getText().toString().trim();
                writeTwoColumnLine(getActivity().getString(R.string.comment), product_id);

            }
        }
        feedLine();
        printStyledLine2("________________________________________________________________", 0, 1);
        printStyledLine2(getActivity().getString(R.string.thank), 2, 1);


        feedLine();
        feedLine();
        // Same cleanup as the narrow print: log a flush failure, then close output, input and
        // socket, and null the socket.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {

                try {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Static, so the connection is shared by every instance of this fragment. Each completed print
     * closes it and resets it to null.
     */
    public static BluetoothSocket bluetoothSocket;
    public static BluetoothDevice bluetoothDevice;
    public static TextView emptyView;
    ItemClickListener salesOrderFragment;


    /**
     * Empties the purchase cart and returns the broker and vendor spinners to their first entry
     * and the type spinner to index 1. It also clears the comment field and removes the stored
     * vendor, broker, order date, delivery date and comment keys.
     */
    private void resetForm() {
        orderSummary.clearPurchaseCartItems();
        brokerSpinner.setSelection(0);
        vendorSpinner.setSelection(0);
        typeSpinner.setSelection(1);
        commentEdit.setText("");
        orderSummary.removeKey("pur_order_form_vendor_name");
        orderSummary.removeKey("pur_order_form_broker_name");
        orderSummary.removeKey("pur_order_form_order_date");
        orderSummary.removeKey("pur_order_form_comment");
        orderSummary.removeKey("pur_order_form_delivery_date");
    }

    /**
     * Builds the path as external storage, then the app folder, then the purchase-order subfolder.
     * The file is named from a timestamp and the order number. Returns the name actually used, or
     * the name chosen before an IOException.
     */
    private String exportToExcel() {
        String fileName = "";
        try {
            File root = Environment.getExternalStorageDirectory();
            String s = prefs.createAppFolder();
            File appFolder = new File(root, s);
            File subFolder = new File(appFolder, prefs.getPurchaseOrderFolder());

            String timeStamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();

            // With order 15, the first candidate is "PurchaseOrder" + timestamp + "#15.xls".
            String excelName = "PurchaseOrder" + timeStamp + "#" + orderNumber2 + ".xls";

            fileName = excelName;
            File excel = new File(subFolder, excelName);
            excel.setReadable(true);
            excel.setExecutable(true);
            excel.setWritable(true);
            int i = 1;
            // On a name clash, a counter is added: first "PurchaseOrder " + timestamp +
            // "#15(1).xls", then "(2)", and so on, until an unused name is found.
            while (excel.exists()) {
                excelName = "PurchaseOrder " + timeStamp + "#" + orderNumber2 + "(" + i + ").xls";
                excel = new File(subFolder, excelName);
                fileName = excelName;
                i++;
            }
            FileWriter file = null;
            // Opening the writer creates the file on disk, so the media scan right after can find
            // it.
            file = new FileWriter(excel);

            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{excel.toString()},
                    null, null);

            BufferedWriter bufferedWriter = new BufferedWriter(file);
            Log.d("Check1", "Check");

            // The sheet content is written through a separate FileOutputStream on the same file.
            exportOrderSheet(excelName, new FileOutputStream(excel));

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.example.advance_product_catalog", excel);
            // The view intent is built from the FileProvider content URI, and the same URI is
            // added as the stream extra.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Without ".excel" in footerText, no MIME type is set, and the intent carries only the
            // URI given to its constructor.
            if (footerText.contains(".excel")) {
                intent.setDataAndType(uri, "application/excel");
            }
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // If no app can handle the intent, a toast is shown instead of a crash. The file
                // stays on disk either way.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),
                        getString(R.string.noApplicationFound) + " excel", Toast.LENGTH_LONG).show();
            }

        } catch (IOException e) {
            // IOExceptions from the whole export are only logged, and the method still returns
            // fileName.
            Log.d("file is created", "" + e);
            e.printStackTrace();
        }
        return fileName;
    }

}
