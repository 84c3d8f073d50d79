/*
 * Formats a purchase order as plain text for a Bluetooth receipt printer in three widths, clears
 * the order form, and saves the order as an .xls file that it then opens in an outside app. The
 * three writeOrderText methods run the same sequence: firm header, order id and date, the selected
 * vendor, a column heading, one row per cart item, the non-zero totals, an optional comment and a
 * closing line. They all write through the shared outputStream and then flush it. When a socket is
 * open they close both streams and the static socket, so every print job needs a fresh connection.
 * The export step builds a unique file name, has writeOrderSheet fill the file and hands it out
 * through a FileProvider URI.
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
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.catalog.model3.SectionGroup;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data.product.SettingEntry;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/*
 * This file is one excerpt of a larger class. It holds the printing and
 * file-export code for a purchase order form, such as the text layouts
 * and the Excel save-and-share step. Members used here but declared in
 * other parts of the class:
 *   private void feedPaper()
 *   private ArrayList<SectionGroup> getCartItems()
 *   private void printItemLine(String text, String value)
 *   private void printStyledLineWide(String text, int style, int align)
 *   private void printStyledLine(String text, int style, int align)
 *   private String formatAddress(Listing listing)
 *   private String formatFirmAddress(DataGateway gateway)
 *   private void printStyledLineAlt(String text, int style, int align)
 *   private void printLeftRightNarrow(String left, String right)
 *   private void writeOrderSheet(String fileName, FileOutputStream stream) throws IOException
 *   private void printRow24(String left, String right)
 *   private void printRow42(String left, String right)
 */
public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener,
        SearchView.l, SearchView.k,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so one printer connection is shared by every instance of the fragment; each
     * writeOrderText method closes it and sets it to null once it finishes.
     */
    public static BluetoothSocket bluetoothSocket;
    public static BluetoothDevice bluetoothDevice;
    private AppUtils navigator;
    private LinearLayout headerLayout,footerLayout;
    private TextView titleView, subtitleView;
    Date orderDate;
    private View rootView2;
    private Spinner brokerSpinner, categorySpinner;

    private VendorSearchableSpinner vendorSpinner;
    private EditText commentField;
    private SettingEntry coordinates;
    private CartPreferences cartStore;
    private CatalogDatabaseHelper catalogHelper;

    /**
     * Joined after orderPrefix in the printed order id and used in the export file name, so it
     * must be set before either runs; a null here prints as the text "null".
     */
    private Integer orderNumber;
    private String orderPrefix;
    /**
     * Starts as null and must be assigned before any writeOrderText method reads the comment
     * option, or that check throws.
     */
    ConfigRecord printOptions = null;

    private String defaultLabel = "";
    private String contactUsed = "";

    /**
     * The printer streams every print helper writes to; each writeOrderText method flushes them
     * and closes them when a socket is open.
     */
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private DataGateway cartItemStore;
    private SheetSyncManager documentWriter;
    /**
     * Must not be null when a layout prints, since each layout calls equals on it; an empty value
     * still reaches convertToDisplayDate.
     */
    private String orderDateText2;
    private ArrayAdapter<String> spinnerAdapter;
    private String pendingText;
    /**
     * Stays empty unless other code sets it; the export step only sets a MIME type on its view
     * intent when this contains ".excel".
     */
    private String excelPath = "";


    /**
     * Narrowest layout: every line goes through printStyledLineAlt or printRow24, and the
     * 24-underscore rules match that width. Unlike the other two layouts, it uses the comment
     * option directly as a boolean condition.
     */
    private void writeOrderTextNarrow() {
        String line;
        ArrayList<SectionGroup> listOfItemsInCart = getCartItems();
        // firm header

        if (cartItemStore.getCurrentUom() != null) {
            // Each firm field prints only when it is neither null nor empty, so a firm with only a
            // name prints a single header line. The header block is skipped completely when
            // getCurrentUom returns null.
            if (cartItemStore.getCurrentUom().getFirmName() != null && !cartItemStore.getCurrentUom().getFirmName().equals(""))
                printStyledLineAlt(cartItemStore.getCurrentUom().getFirmName(), 2, 1);

            // formatFirmAddress builds one string from the gateway, so the address takes one
            // styled line and may wrap on the printer.
            String address = formatFirmAddress(cartItemStore);
            if (address != null && !address.equals(""))
                printStyledLineAlt(address, 0, 1);

            if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals(""))
                printStyledLineAlt(cartItemStore.getCurrentUom().getPhone(), 0, 1);
            if (cartItemStore.getCurrentUom().getEmail() != null && !cartItemStore.getCurrentUom().getEmail().equals(""))
                printStyledLineAlt(cartItemStore.getCurrentUom().getEmail(), 0, 1);
            if (cartItemStore.getCurrentUom().getTaxValue() != null && !cartItemStore.getCurrentUom().getTaxValue().equals(""))
                printStyledLineAlt(cartItemStore.getCurrentUom().getTaxLabel() + " : " + cartItemStore.getCurrentUom().getTaxValue(), 0, 1);


            // This rule sits inside the null check, so it is printed only when a firm header was
            // printed.
            printStyledLineAlt("________________________", 0, 1);
        }

        // The order heading uses style 2, the same as the firm name and the closing line; other
        // text uses 0.
        printStyledLineAlt(getActivity().getString(R.string.order_header), 2, 1);

        printStyledLineAlt("", 0, 0);

        // The id is the id label, then ":#", the prefix and the number, for example prefix "PO"
        // with number 15 ends in ":#PO15". Both date branches print the same row, so the date part
        // is the date label followed directly by convertToDisplayDate, with no separator added.
        String order = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!orderDateText2.equals("")) {
            line = order;
            printRow24(line, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDateText2));
        } else {
            line = order;
            printRow24(line, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDateText2));
        }

        // The selected spinner item is cast to Listing, so every spinner entry must be a Listing;
        // an empty spinner makes vendor null and the next line throws.
        int vendorposition = vendorSpinner.getSelectedItemPosition();
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorposition);
        printStyledLineAlt(vendor.getCode(), 0, 0);
        printStyledLineAlt(vendor.getName(), 0, 0);
        // getPrice and formatAddress are compared with equals without a null check, so both must
        // return non-null values. formatAddress is called twice: once for the test and once for
        // the text.
        if (!vendor.getPrice().equals(""))
            printStyledLineAlt(vendor.getPrice(), 0, 0);
        if (!formatAddress(vendor).equals(""))
            printStyledLineAlt(getActivity().getString(R.string.firm_address) + " " + formatAddress(vendor), 0, 0);


        // The feeds inserted between blocks give blank space between header, column heading and
        // item rows.
        feedPaper();

        line = getActivity().getString(R.string.product_name_head);
        String line1 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit);

        printRow24(line, line1);
        feedPaper();

        printStyledLineAlt("________________________", 0, 1);
        // With an empty cart the loop is skipped, and the two rules are printed one after the
        // other with nothing between them.
        if (listOfItemsInCart.size() > 0) {

            for (int i = 0; i < listOfItemsInCart.size(); i++) {
                feedPaper();

                // The item name is the trimmed prefix, and the right column is " = " followed by
                // zone and unit. For example, prefix "  Sugar ", zone "10" and unit "kg" give
                // "Sugar" and " = 10 kg".
                String innerFirstHalfLine = listOfItemsInCart.get(i).getPrefix().trim();
                String firstLine = innerFirstHalfLine;
                // getZone and getUnit are joined with string concatenation, so a null value prints
                // as "null" and does not throw.
                String innerFirstHalfLine2 = " = " + listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                String innerSecondHalfLine = innerFirstHalfLine2;
                Log.d("firstHalfLine", "" + innerFirstHalfLine);
                // The 20-character test uses the trimmed name. In this layout both branches print
                // the same printRow24 row followed by a paper feed.
                if (firstLine.length() < 20) {
                    new String(new char[12]).replace("\0", " ");
                    String innerThirdHalfLine = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printRow24(firstLine, innerSecondHalfLine);
                    feedPaper();
                } else {
                    String innerThirdHalfLine2 = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printRow24(firstLine, innerSecondHalfLine);
                    feedPaper();
                }

            }
        }

        printStyledLineAlt("________________________", 0, 1);

        // Each total is skipped when it is null, empty or exactly "0". The comparison is on
        // strings, so a value such as "0.0" still prints. Quantity is printed as stored, while
        // weight and volume pass through formatPrice first.
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("") && !cartStore.getPurchaseQtyTotal().equals("0")) {
            line = cartStore.getPurchaseQtyTotal();
            printRow24(getActivity().getString(R.string.total_qty_no_space), line);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseWeightTotal());
            printRow24(getActivity().getString(R.string.total_weight_no_space), line);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseVolumeTotal());
            printRow24(getActivity().getString(R.string.total_volume_no_space), line);
        }
        // The comment row needs the comment option to be true and a non-empty comment field. The
        // test is on the untrimmed text, but the text printed is trimmed.
        if (printOptions.getCommentEnabled() && !commentField.getText().toString().equals("")) {
            line = commentField.getText().toString().trim();
            printRow24(getActivity().getString(R.string.comment), line);
        }
        feedPaper();

        printStyledLineAlt("________________________", 0, 1);

        printStyledLineAlt(getActivity().getString(R.string.thank), 2, 1);


        //feed paper
        feedPaper();
        feedPaper();

        // The flush pushes buffered receipt bytes to the printer before cleanup. A failed flush is
        // only logged, and cleanup still runs in finally.
        try {
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // release the printer connection
            if (bluetoothSocket != null) {
                // Output stream, input stream and socket are closed in that order in one try. If
                // an earlier close throws, the later ones are skipped and bluetoothSocket keeps
                // its old value.
                try {

                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    // Clearing the static field means the next print must open a new socket. The
                    // null check above means no stream is closed when no socket was set.
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Medium layout: same sequence as the narrow one, but with printStyledLine, printRow42 and
     * 42-underscore rules. Item names of 20 characters or more switch to printLeftRightNarrow.
     */
    private void writeOrderTextMedium() {
        String line;
        ArrayList<SectionGroup> listOfItemsInCart = getCartItems();
        // firm header

        if (cartItemStore.getCurrentUom() != null) {
            if (cartItemStore.getCurrentUom().getFirmName() != null && !cartItemStore.getCurrentUom().getFirmName().equals(""))
                printStyledLine(cartItemStore.getCurrentUom().getFirmName(), 2, 1);

            String address = formatFirmAddress(cartItemStore);
            if (address != null && !address.equals(""))
                printStyledLine(address, 0, 1);

            if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals(""))
                printStyledLine(cartItemStore.getCurrentUom().getPhone(), 0, 1);
            if (cartItemStore.getCurrentUom().getEmail() != null && !cartItemStore.getCurrentUom().getEmail().equals(""))
                printStyledLine(cartItemStore.getCurrentUom().getEmail(), 0, 1);
            if (cartItemStore.getCurrentUom().getTaxValue() != null && !cartItemStore.getCurrentUom().getTaxValue().equals(""))
                printStyledLine(cartItemStore.getCurrentUom().getTaxLabel() + " : " + cartItemStore.getCurrentUom().getTaxValue(), 0, 1);


            // The rule length matches the 42 in printRow42, so the separator fills a medium row.
            printStyledLine("__________________________________________", 0, 1);
        }

        printStyledLine(getActivity().getString(R.string.order_header), 2, 1);

        printStyledLine("", 0, 0);

        // Same id format as the narrow layout, and both date branches print the same printRow42
        // row.
        String ord = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!orderDateText2.equals("")) {
            line = ord;
            printRow42(line, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDateText2));
        } else {
            line = ord;
            printRow42(line, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDateText2));
        }

        // As in the narrow layout, the selected item must be a Listing and its price and formatted
        // address must be non-null.
        int venPosition = vendorSpinner.getSelectedItemPosition();
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(venPosition);
        printStyledLine(vendor.getCode(), 0, 0);
        printStyledLine(vendor.getName(), 0, 0);
        if (!vendor.getPrice().equals(""))
            printStyledLine(vendor.getPrice(), 0, 0);
        if (!formatAddress(vendor).equals(""))
            printStyledLine(getActivity().getString(R.string.firm_address) + " " + formatAddress(vendor), 0, 0);


        feedPaper();

        line = getActivity().getString(R.string.product_name_head);
        String line1 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit);

        printRow42(line, line1);
        feedPaper();

        printStyledLine("__________________________________________", 0, 1);
        if (listOfItemsInCart.size() > 0) {

            for (int i = 0; i < listOfItemsInCart.size(); i++) {

                feedPaper();

                String innerFirstHalfLine = listOfItemsInCart.get(i).getPrefix().trim();
                String firstLine = innerFirstHalfLine;
                String innerFirstHalfLine2 = " = " + listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                String innerSecondHalfLine = innerFirstHalfLine2;
                Log.d("firstHalfLine", "" + innerFirstHalfLine);
                // Names under 20 characters share one printRow42 row with the quantity, followed
                // by a paper feed.
                if (firstLine.length() < 20) {
                    new String(new char[22]).replace("\0", " ");
                    String innerThirdHalfLine = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printRow42(firstLine, innerSecondHalfLine);

                    feedPaper();
                } else {
                    // long product names use the narrow left/right layout
                    String innerThirdHalfLine2 = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    // A name of 20 or more characters, for example "Basmati Rice 25kg Bag" at 21,
                    // is handed with its quantity to printLeftRightNarrow, and no paper feed
                    // follows it in this branch.
                    printLeftRightNarrow(firstLine, innerSecondHalfLine);
                }

            }
        }

        printStyledLine("__________________________________________", 0, 1);

        // Totals follow the same rule as the narrow layout: skipped when null, empty or the
        // literal "0", and only weight and volume go through formatPrice.
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("") && !cartStore.getPurchaseQtyTotal().equals("0")) {
            line = cartStore.getPurchaseQtyTotal();
            printRow42(getActivity().getString(R.string.total_qty_no_space), line);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseWeightTotal());
            printRow42(getActivity().getString(R.string.total_weight_no_space), line);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseVolumeTotal());
            printRow42(getActivity().getString(R.string.total_volume_no_space), line);
        }
        // Here the option value is checked for null and compared with the empty string before the
        // comment field is tested. The printed comment is trimmed.
        if (printOptions.getCommentEnabled() != null && !printOptions.getCommentEnabled().equals("") && !commentField.getText().toString().equals("")) {
            line = commentField.getText().toString().trim();
            printRow42(getActivity().getString(R.string.comment), line);
        }
        feedPaper();

        printStyledLine("__________________________________________", 0, 1);

        printStyledLine(getActivity().getString(R.string.thank), 2, 1);


        //feed paper
        feedPaper();
        feedPaper();

        // Same flush-then-release sequence as the narrow layout; the static socket is cleared only
        // when every close succeeds.
        try {
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // release the printer connection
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
     * Widest layout: printStyledLineWide for single lines and printItemLine for two-column rows,
     * including the id/date row, headings, items and totals. Both item-length branches print the
     * same row with a feed.
     */
    private void writeOrderTextWide() {
        String line;
        ArrayList<SectionGroup> listOfItemsInCart = getCartItems();
        // firm header

        if (cartItemStore.getCurrentUom() != null) {
            if (cartItemStore.getCurrentUom().getFirmName() != null && !cartItemStore.getCurrentUom().getFirmName().equals(""))
                printStyledLineWide(cartItemStore.getCurrentUom().getFirmName(), 2, 1);

            String address = formatFirmAddress(cartItemStore);
            if (address != null && !address.equals(""))
                printStyledLineWide(address, 0, 1);

            if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals(""))
                printStyledLineWide(cartItemStore.getCurrentUom().getPhone(), 0, 1);
            if (cartItemStore.getCurrentUom().getEmail() != null && !cartItemStore.getCurrentUom().getEmail().equals(""))
                printStyledLineWide(cartItemStore.getCurrentUom().getEmail(), 0, 1);
            if (cartItemStore.getCurrentUom().getTaxValue() != null && !cartItemStore.getCurrentUom().getTaxValue().equals(""))
                printStyledLineWide(cartItemStore.getCurrentUom().getTaxLabel() + " : " + cartItemStore.getCurrentUom().getTaxValue(), 0, 1);


            // The longest rule, used with printStyledLineWide to span the wide paper width.
            printStyledLineWide("________________________________________________________________", 0, 1);
        }

        printStyledLineWide(getActivity().getString(R.string.order_header), 2, 1);

        printStyledLineWide("", 0, 0);

        // Same id and date text as the other layouts, but printed through printItemLine.
        String ord = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!orderDateText2.equals("")) {
            line = ord;
            printItemLine(line, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDateText2));
        } else {
            line = ord;
            printItemLine(line, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDateText2));
        }

        int venPosition = vendorSpinner.getSelectedItemPosition();
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(venPosition);
        printStyledLineWide(vendor.getCode(), 0, 0);
        printStyledLineWide(vendor.getName(), 0, 0);
        if (!vendor.getPrice().equals(""))
            printStyledLineWide(vendor.getPrice(), 0, 0);
        if (!formatAddress(vendor).equals(""))
            printStyledLineWide(getActivity().getString(R.string.firm_address) + " " + formatAddress(vendor), 0, 0);


        feedPaper();

        line = getActivity().getString(R.string.product_name_head);
        String line1 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit);
        // The column heading pairs the product-name label with the quantity hint and unit label,
        // joined by one space.
        printItemLine(line, line1);

        feedPaper();

        printStyledLineWide("________________________________________________________________", 0, 1);
        if (listOfItemsInCart.size() > 0) {

            for (int i = 0; i < listOfItemsInCart.size(); i++) {

                feedPaper();

                String innerFirstHalfLine = listOfItemsInCart.get(i).getPrefix().trim();
                String firstLine = innerFirstHalfLine;
                String innerFirstHalfLine2 = " = " + listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                String innerSecondHalfLine = innerFirstHalfLine2;
                Log.d("firstHalfLine", "" + innerFirstHalfLine);
                // The 20-character split has no effect here, because both branches call
                // printItemLine and then feedPaper.
                if (firstLine.length() < 20) {
                    new String(new char[12]).replace("\0", " ");
                    String innerThirdHalfLine = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printItemLine(firstLine, innerSecondHalfLine);
                    feedPaper();
                } else {
                    String innerThirdHalfLine2 = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printItemLine(firstLine, innerSecondHalfLine);
                    feedPaper();
                }

            }
        }

        printStyledLineWide("________________________________________________________________", 0, 1);

        // Same total rules as the other layouts, printed through printItemLine.
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("") && !cartStore.getPurchaseQtyTotal().equals("0")) {
            line = cartStore.getPurchaseQtyTotal();
            printItemLine(getActivity().getString(R.string.total_qty_no_space), line);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseWeightTotal());
            printItemLine(getActivity().getString(R.string.total_weight_no_space), line);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseVolumeTotal());
            printItemLine(getActivity().getString(R.string.total_volume_no_space), line);
        }
        // The comment row uses the same option and empty-field checks as the medium layout.
        if (printOptions.getCommentEnabled() != null && !printOptions.getCommentEnabled().equals("") && !commentField.getText().toString().equals("")) {
            line = commentField.getText().toString().trim();
            printItemLine(getActivity().getString(R.string.comment), line);
        }
        feedPaper();

        printStyledLineWide("________________________________________________________________", 0, 1);

        printStyledLineWide(getActivity().getString(R.string.thank), 2, 1);


        //feed paper
        feedPaper();
        feedPaper();

        // Same cleanup sequence: flush, then close the streams and socket only when a socket is
        // set.
        try {
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // release the printer connection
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
     * Clears the purchase cart, resets the form controls and removes the stored purchase-form keys
     * in that order.
     */
    private void clearForm() {
        cartStore.clearPurchaseCartItems();

        brokerSpinner.setSelection(0);
        vendorSpinner.setSelection(0);
        // Unlike broker and vendor, which reset to position 0, the category spinner resets to
        // position 1, so it needs at least two entries.
        categorySpinner.setSelection(1);
        commentField.setText("");

        // Removes the stored pur_order_form_ values for vendor, broker, order date, comment and
        // delivery date.
        cartStore.removeKey("pur_order_form_vendor_name");
        cartStore.removeKey("pur_order_form_broker_name");
        cartStore.removeKey("pur_order_form_order_date");
        cartStore.removeKey("pur_order_form_comment");
        cartStore.removeKey("pur_order_form_delivery_date");
    }


    /**
     * Returns only the file name, not its path. If an IOException occurs, the return value is
     * whatever name had been set so far, or "" when the failure happens before the name is built.
     */
    private String saveAndShareOrderExcel() {
        File excelFile = null;
        String fileToRead = "";
        try {
            // File to store data
            final File extDir = Environment.getExternalStorageDirectory();
            String appFolder = catalogHelper.createAppFolder();
            final File appDir = new File(extDir, appFolder);
            String folder = catalogHelper.getPurchaseOrderFolder();
            File docsFolder1 = new File(appDir, folder);
            AppUtils navigator = new AppUtils(MainActivity.instance);
            String dateTime = navigator.currentDateTimeFormatted();

            // The base name is "PurchaseOrder", the formatted date-time, "#" and the order number,
            // with ".xls" added below. For example, date-time D and order 7 give
            // "PurchaseOrderD#7.xls".
            String filepath = "PurchaseOrder" + dateTime + "#" + orderNumber;
            String excel = filepath;
            String ext = ".xls";
            excel = excel + ext;
            excelFile = new File(docsFolder1, excel);
            fileToRead = excel;

            excelFile.setReadable(true);
            excelFile.setExecutable(true);
            excelFile.setWritable(true);
            // pick a numbered name while the file already exists
            int i = 1;
            // While the name is taken, the counter is added in brackets, and the retry names place
            // a space after "PurchaseOrder". With the example above, the next tries are
            // "PurchaseOrder D#7(1).xls", then "(2)" and so on, and i only increases.
            while (excelFile.exists() == true) {
                excel = "PurchaseOrder".concat(" " + dateTime + "#" + orderNumber)
                        + "(" + i + ")" + ext;
                excelFile = new File(docsFolder1, excel);
                fileToRead = excel;

                i++;
            }
            FileWriter excelWriter = new FileWriter(excelFile);
            // The media scan is requested right after the FileWriter creates the file and before
            // the sheet is written.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{excelFile.toString()}, null, null);
            BufferedWriter bufferedWriter = new BufferedWriter(excelWriter);
            Log.d("Check1", "Check");
            // A second stream on the same file; writeOrderSheet receives this stream and the
            // chosen name and writes the sheet content through it.
            FileOutputStream fos = new FileOutputStream(excelFile);
            Log.d("Check2", "Check");
            // An IOException from writeOrderSheet skips the viewing step and goes to the outer
            // catch, which only logs it.
            writeOrderSheet(excel, fos);
            Intent share = new Intent(Intent.ACTION_SEND);
            // The file is exposed as a content URI through FileProvider, and the read-permission
            // flag added below lets the receiving app open it.
            Uri photoURI = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", excelFile);
            Intent newintent = new Intent(Intent.ACTION_VIEW, photoURI);
            newintent.putExtra(Intent.EXTRA_STREAM, photoURI);
            newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // A MIME type is set only when the excelPath field contains ".excel"; otherwise the
            // view intent carries only the URI.
            if (excelPath.contains(".excel"))
                newintent.setDataAndType(photoURI, "application/excel");
            // set flag to give temporary permission to external app to use your FileProvider
            newintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no installed app handles the view intent, the user sees a toast instead of a
            // crash, and the saved file remains.
            try {
                startActivity(newintent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " excel", Toast.LENGTH_LONG).show();
            }

        } catch (IOException e) {
            // The IOException is written to the debug log and the stack trace, and is not reported
            // to the user.
            Log.d("file is created", "" + e);
            e.printStackTrace();
        }
        // Callers get the final, possibly numbered, file name that the loop above chose.
        return fileToRead;
    }


}
