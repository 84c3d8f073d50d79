/*
 * Builds a customer's sales-order receipt as text lines and sends it to a Bluetooth printer at one
 * of three line widths. Each builder runs the same sequence: optional company header, order id and
 * date, customer block, column headings, one block per product, non-zero totals, an optional
 * comment, and a thank-you footer. The line helpers write to printStream. After the footer each
 * builder flushes printStream, then closes both streams and the shared static bluetoothSocket. The
 * three builders differ only in which line helpers they call and in their name-length thresholds
 * and padding.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implements two SearchView listener interfaces plus click, spinner-selection and checked-change
 * listeners; the receipt builders read the order, customer and comment state held in the fields
 * below.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l,SearchView.k,
        View.OnClickListener ,AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Supplies the four order totals as strings; a total that is null, empty or exactly "0" leaves
     * its receipt row out.
     */
    CartPreferences AppState;
    /**
     * Formats the order date and the amount, weight and volume totals; the quantity total is
     * printed unformatted.
     */
    AppUtils formatter;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private View headerView, footerView;
    private Button printButton;
    String orderDate;
    String[] entries;
    private String address,currencyCode;
    /**
     * Compared with "update" and combined with isNewOrder to choose whether currencyCode or
     * address is printed under the address label; the default "" always selects address.
     */
    private String orderMode = "";
    private Boolean isNewOrder = true;
    /**
     * Appended right after orderPrefix in the id row, so prefix "SO" and number 15 give "#SO15"; a
     * null number prints as "null".
     */
    private Integer orderNumber;
    private String orderPrefix;
    private String commType, stockDeductMode;
    /**
     * Overwritten from the spinner's current selection each time a receipt is built.
     */
    private Product selectedCustomer;
    /**
     * When getCompanyInfo() returns null, the whole header and its separator are skipped, and the
     * receipt starts at the order heading.
     */
    private DataGateway companyProfile;

    /**
     * Static, so one connection is shared by all instances; each builder closes it and sets it to
     * null after printing.
     */
    public static BluetoothSocket bluetoothSocket;
    private CustomerSearchableSpinner customerSpinner;
    LinearLayout bottomLayout;
    EditText commentField;
    public ImageView logoImage;
    //in order to communicate the bluetooth device and this android application
    public OutputStream printStream;
    /**
     * Not read by the receipt builders; they only close it together with the socket.
     */
    public InputStream inputStream;

    private ProductInfo billingAddress;

    // Receipt laid out for a 24-character line
    private void printReceiptSmall() {

        // Every builder starts from this parsed product list; each SectionGroup becomes one
        // receipt block, in list order.
        ArrayList<SectionGroup> processed = parseProductsFromJson();

        // Each header field prints only when it is non-null and non-empty; the extra value prints
        // with its label as "label : value".
        if (companyProfile.getCompanyInfo() != null) {
            if (companyProfile.getCompanyInfo().getName()!= null && !companyProfile.getCompanyInfo().getName().equals("") ) {
                printFormattedLine(companyProfile.getCompanyInfo().getName(), 2, 1);
            }
            String formattedAddress = formatFullAddress(companyProfile);
            if (formattedAddress != null && !formattedAddress.equals("")) {
                printFormattedLine(formattedAddress, 0, 1);
            }
            if (companyProfile.getCompanyInfo().getPhone()!= null && !companyProfile.getCompanyInfo().getPhone().equals("") ) {
                printFormattedLine(companyProfile.getCompanyInfo().getPhone(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getEmail()!= null && !companyProfile.getCompanyInfo().getEmail().equals("") ) {
                printFormattedLine(companyProfile.getCompanyInfo().getEmail(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getExtraValue() != null && !companyProfile.getCompanyInfo().getExtraValue().equals("") ) {
                printFormattedLine(companyProfile.getCompanyInfo().getExtraLabel()+" : "+companyProfile.getCompanyInfo().getExtraValue(), 0, 1);
            }
            printFormattedLine("________________________", 0, 1);
        }

        printFormattedLine(this.getActivity().getString(R.string.order_header), 2, 1);
        printFormattedLine("", 0, 0);
        // The id row reads the id label, then ":#", then orderPrefix and orderNumber.
        String leftCol1 = this.getActivity().getString(R.string.id)+":#"+orderPrefix+orderNumber;

        // Both branches print the same id-and-date row, so the row appears whether or not
        // orderDate is empty; orderDate must be non-null because equals is called on it.
        if (!orderDate.equals("")) {
            addPaddedLine(leftCol1,this.getActivity().getString(R.string.date)+formatter.formatDate(orderDate));

        } else {
            addPaddedLine(leftCol1,this.getActivity().getString(R.string.date)+formatter.formatDate(orderDate));
        }

        // Reads the item at the spinner's selected position and casts it to Product; name and
        // phone always print, and getEmail() must be non-null because equals is called on it.
        selectedCustomer = (Product)customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printFormattedLine(selectedCustomer.getName(), 0, 0);
        printFormattedLine(selectedCustomer.getPhone(), 0, 0);
        if (!selectedCustomer.getEmail().equals("")) {
            printFormattedLine(selectedCustomer.getEmail(), 0, 0);
        }
        // An existing order in update mode prints the text held in currencyCode under the address
        // label; every other case prints address, and an empty value drops both the label and the
        // line.
        if (orderMode.equals("update") && !isNewOrder) {
            if(currencyCode != null && !currencyCode.equals("") ) {
                printFormattedLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printFormattedLine(currencyCode, 0, 0);
            }
        }else{
            if(address != null && !address.equals("")) {
                printFormattedLine( getActivity().getString(R.string.address)+":", 0, 0);
                printFormattedLine(address, 0, 0);
            }
        }

        printNewLine();
        addPaddedLine(this.getActivity().getString(R.string.product_name_head),this.getActivity().getString(R.string.amount));

        printText(this.getActivity().getString(R.string.qty_hint)+" "+this.getString(R.string.unit)+" "+this.getString(R.string.price));

        printNewLine();
        printFormattedLine("________________________", 0, 1);

        // Each product block is a blank line, a name row, a quantity-unit-price row with " =
        // amount" on the right, and a closing blank line.
        if (processed.size() > 0) {
            for (int i = 0; i < processed.size(); i++) {
                printNewLine();
                String firstLine = processed.get(i).getProductName().trim();
                String res = " = "+processed.get(i).getAmount();
                Log.d("firstHalfLine",""+firstLine);
                // A trimmed name under 20 characters gets a five-space right column; longer names
                // get two spaces, so a 19-character name pairs with "     " and a 20-character
                // name with "  ".
                if(firstLine.length() < 20){
                    // new char[5] holds five '\0' characters, and replace turns them into five
                    // spaces; the same idiom builds the 2-, 28- and 5-space columns below.
                    addPaddedLine(firstLine,new String(new char[5]).replace("\0", " "));

                    // The trimmed price is appended only when it is non-null and not exactly "0";
                    // a price of "0.00" passes this test and prints.
                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        addPaddedLine(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        addPaddedLine(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }
                    printNewLine();
                }else{
                    addPaddedLine(firstLine,new String(new char[2]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        addPaddedLine(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        addPaddedLine(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }
                    printNewLine();
                }
            }
        }

        printFormattedLine("________________________", 0, 1);

        // The totals rows print in the order amount, quantity, weight, volume, and each is skipped
        // independently.
        if (AppState.getTotalAmount() != null && !AppState.getTotalAmount().equals("") && !AppState.getTotalAmount().equals("0")) {

            String centerString = formatter.formatNumber(
                    AppState.getTotalAmount());
            addPaddedLine(this.getActivity().getString(R.string.total_amount_no_space),centerString);
        }

        if (AppState.getTotalQty() != null && !AppState.getTotalQty().equals("") && !AppState.getTotalQty().equals("0")) {
            String centerString = AppState.getTotalQty();
            addPaddedLine(this.getActivity().getString(R.string.total_qty_no_space),centerString);
        }

        if (AppState.getTotalWeight() != null && !AppState.getTotalWeight().equals("") && !AppState.getTotalWeight().equals("0")) {

            String centerString = formatter.formatNumber(
                    AppState.getTotalWeight());
            addPaddedLine(this.getActivity().getString(R.string.total_weight_no_space),centerString);
        }
        if (AppState.getTotalVolume() != null && !AppState.getTotalVolume().equals("") && !AppState.getTotalVolume().equals("0")) {

            String centerString = formatter.formatNumber(
                    AppState.getTotalVolume());
            addPaddedLine(this.getActivity().getString(R.string.total_volume_no_space),centerString);
        }
        // A comment of only spaces passes this check, then prints as an empty value once trimmed.
        if (!commentField.getText().toString().equals("")) {

            String centerString = commentField.getText().toString().trim();
            addPaddedLine(this.getActivity().getString(R.string.comment),centerString);
        }

        printFormattedLine("________________________", 0, 1);
        printFormattedLine(this.getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();

        // A flush failure is only logged; the finally block still closes the connection.
        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The close steps are skipped when no socket is held. If a close throws, the remaining
            // closes are skipped and bluetoothSocket stays non-null.
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    // Receipt laid out for a 42-character line
    private void printReceiptMedium() {

        ArrayList<SectionGroup> processed = parseProductsFromJson();

        // Same header rules as the 24-character layout, with printBoldLine in place of
        // printFormattedLine and a 42-underscore separator.
        if (companyProfile.getCompanyInfo() != null) {
            if (companyProfile.getCompanyInfo().getName()!= null && !companyProfile.getCompanyInfo().getName().equals("") ) {
                printBoldLine(companyProfile.getCompanyInfo().getName(), 2, 1);
            }
            String formattedAddress = formatFullAddress(companyProfile);
            if (formattedAddress != null && !formattedAddress.equals("")) {
                printBoldLine(formattedAddress, 0, 1);
            }
            if (companyProfile.getCompanyInfo().getPhone()!= null && !companyProfile.getCompanyInfo().getPhone().equals("") ) {
                printBoldLine(companyProfile.getCompanyInfo().getPhone(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getEmail()!= null && !companyProfile.getCompanyInfo().getEmail().equals("") ) {
                printBoldLine(companyProfile.getCompanyInfo().getEmail(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getExtraValue() != null && !companyProfile.getCompanyInfo().getExtraValue().equals("") ) {
                printBoldLine(companyProfile.getCompanyInfo().getExtraLabel()+" : "+companyProfile.getCompanyInfo().getExtraValue(), 0, 1);
            }
            printBoldLine("__________________________________________", 0, 1);
        }

        printBoldLine(this.getActivity().getString(R.string.order_header), 2, 1);
        printBoldLine("", 0, 0);
        String leftCol1 = this.getActivity().getString(R.string.id)+":#"+orderPrefix+orderNumber;

        // Same id row as the small layout, with printWrapped42 pairing the id on the left and the
        // date on the right.
        if (!orderDate.equals("")) {
            printWrapped42(leftCol1, this.getActivity().getString(R.string.date)+formatter.formatDate(orderDate));

        } else {
            printWrapped42(leftCol1, this.getActivity().getString(R.string.date)+formatter.formatDate(orderDate));
        }

        selectedCustomer = (Product)customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printBoldLine(selectedCustomer.getName(), 0, 0);
        printBoldLine(selectedCustomer.getPhone(), 0, 0);
        if (!selectedCustomer.getEmail().equals("")) {
            printBoldLine(selectedCustomer.getEmail(), 0, 0);
        }
        if (orderMode.equals("update") && !isNewOrder) {
            if(currencyCode != null && !currencyCode.equals("") ) {

                printBoldLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printBoldLine(currencyCode, 0, 0);
            }
        }else{
            if(address != null && !address.equals("")) {
                printBoldLine( getActivity().getString(R.string.address)+":", 0, 0);

                printBoldLine(address, 0, 0);
            }
        }

        printNewLine();
        printWrapped42(this.getActivity().getString(R.string.product_name_head),this.getActivity().getString(R.string.amount));
        printText(this.getActivity().getString(R.string.qty_hint)+" "+this.getString(R.string.unit)+" "+this.getString(R.string.price));
        printNewLine();
        printBoldLine("__________________________________________", 0, 1);

        if (processed.size() > 0) {
            for (int i = 0; i < processed.size(); i++) {
                printNewLine();
                String firstLine = processed.get(i).getProductName().trim();
                String res = " = "+processed.get(i).getAmount();
                Log.d("firstHalfLine",""+firstLine);

                // The 42-character layout raises the name threshold to 36; a shorter name is
                // paired with 28 spaces through printWrapped42.
                if(firstLine.length() < 36){
                    printWrapped42(firstLine,new String(new char[28]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        printWrapped42(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        printWrapped42(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }

                    printNewLine();
                }else{
                    // Names of 36 characters or more go through printPaddedLine with five spaces;
                    // the quantity row still uses printWrapped42.
                    printPaddedLine(firstLine,new String(new char[5]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        printWrapped42(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        printWrapped42(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }
                    printNewLine();
                }
            }
        }

        printBoldLine("__________________________________________", 0, 1);

        if (AppState.getTotalAmount() != null && !AppState.getTotalAmount().equals("") && !AppState.getTotalAmount().equals("0")) {

            String centerString = formatter.formatNumber(
                    AppState.getTotalAmount());
            printWrapped42(this.getActivity().getString(R.string.total_amount_no_space),centerString);
        }

        if (AppState.getTotalQty() != null && !AppState.getTotalQty().equals("") && !AppState.getTotalQty().equals("0")) {

            String centerString = AppState.getTotalQty();
            printWrapped42(this.getActivity().getString(R.string.total_qty_no_space),centerString);
        }

        if (AppState.getTotalWeight() != null && !AppState.getTotalWeight().equals("") && !AppState.getTotalWeight().equals("0")) {

            String centerString = formatter.formatNumber(
                    AppState.getTotalWeight());
            printWrapped42(this.getActivity().getString(R.string.total_weight_no_space),centerString);
        }
        if (AppState.getTotalVolume() != null && !AppState.getTotalVolume().equals("") && !AppState.getTotalVolume().equals("0")) {

            String centerString = formatter.formatNumber(
                    AppState.getTotalVolume());
            printWrapped42(this.getActivity().getString(R.string.total_volume_no_space),centerString);
        }
        if (!commentField.getText().toString().equals("")) {

            String centerString = commentField.getText().toString().trim();
            printWrapped42(this.getActivity().getString(R.string.comment),centerString);
        }
        // Unlike the small layout, an extra blank line comes before the closing separator.
        printNewLine();
        printBoldLine("__________________________________________", 0, 1);
        printBoldLine(this.getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();

        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Receipt laid out for a 64-character line
    private void printReceiptLarge() {

        ArrayList<SectionGroup> processed = parseProductsFromJson();

        // Same header rules again, through printStyledText with a 64-underscore separator.
        if (companyProfile.getCompanyInfo() != null) {
            if (companyProfile.getCompanyInfo().getName()!= null && !companyProfile.getCompanyInfo().getName().equals("") ) {
                printStyledText(companyProfile.getCompanyInfo().getName(), 2, 1);
            }
            String formattedAddress = formatFullAddress(companyProfile);
            if (formattedAddress != null && !formattedAddress.equals("")) {
                printStyledText(formattedAddress, 0, 1);
            }
            if (companyProfile.getCompanyInfo().getPhone()!= null && !companyProfile.getCompanyInfo().getPhone().equals("") ) {
                printStyledText(companyProfile.getCompanyInfo().getPhone(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getEmail()!= null && !companyProfile.getCompanyInfo().getEmail().equals("") ) {
                printStyledText(companyProfile.getCompanyInfo().getEmail(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getExtraValue() != null && !companyProfile.getCompanyInfo().getExtraValue().equals("") ) {
                printStyledText(companyProfile.getCompanyInfo().getExtraLabel()+" : "+companyProfile.getCompanyInfo().getExtraValue(), 0, 1);
            }
            printStyledText("________________________________________________________________", 0, 1);
        }
        printStyledText(this.getActivity().getString(R.string.order_header), 2, 1);
        printStyledText("", 0, 0);
        String leftCol1 = this.getActivity().getString(R.string.id)+":#"+orderPrefix+orderNumber;
        if (!orderDate.equals("")) {
            printItemRow(leftCol1, this.getActivity().getString(R.string.date)+formatter.formatDate(orderDate));

        } else {
            printItemRow(leftCol1, this.getActivity().getString(R.string.date)+formatter.formatDate(orderDate));
        }

        selectedCustomer = (Product)customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printStyledText(selectedCustomer.getName(), 0, 0);
        printStyledText(selectedCustomer.getPhone(), 0, 0);
        if (!selectedCustomer.getEmail().equals("")) {
            printStyledText(selectedCustomer.getEmail(), 0, 0);
        }
        if (orderMode.equals("update") && !isNewOrder) {
            if(currencyCode != null && !currencyCode.equals("") ) {

                printStyledText(getActivity().getString(R.string.address) + ":", 0, 0);
                printStyledText(currencyCode, 0, 0);
            }
        }else{
            if(address != null && !address.equals("")) {
                printStyledText( getActivity().getString(R.string.address)+":", 0, 0);

                printStyledText(address, 0, 0);
            }
        }

        printNewLine();
        printItemRow(this.getActivity().getString(R.string.product_name_head),this.getActivity().getString(R.string.amount));
        printText(this.getActivity().getString(R.string.qty_hint)+" "+this.getString(R.string.unit)+" "+this.getString(R.string.price));
        printNewLine();
        printStyledText("________________________________________________________________", 0, 1);

        if (processed.size() > 0) {
            for (int i = 0; i < processed.size(); i++) {
                printNewLine();
                String firstLine = processed.get(i).getProductName().trim();
                String res = " = "+processed.get(i).getAmount();
                Log.d("firstHalfLine",""+firstLine);
                // Uses the same 36-character threshold and 28-space column as the 42-character
                // layout, with printItemRow as the two-column helper.
                if(firstLine.length() < 36){
                    printItemRow(firstLine,new String(new char[28]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        printItemRow(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        printItemRow(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }

                    printNewLine();
                }else{
                    // Long names reuse printPaddedLine with five spaces, as in the 42-character
                    // layout.
                    printPaddedLine(firstLine,new String(new char[5]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        printItemRow(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        printItemRow(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }

                    printNewLine();
                }
            }
        }

        printStyledText("________________________________________________________________", 0, 1);

        if (AppState.getTotalAmount() != null && !AppState.getTotalAmount().equals("") && !AppState.getTotalAmount().equals("0")) {

            String centerString = formatter.formatNumber(
                    AppState.getTotalAmount());
            printItemRow(this.getActivity().getString(R.string.total_amount_no_space),centerString);
        }

        if (AppState.getTotalQty() != null && !AppState.getTotalQty().equals("") && !AppState.getTotalQty().equals("0")) {

            String centerString = AppState.getTotalQty();
            printItemRow(this.getActivity().getString(R.string.total_qty_no_space),centerString);
        }

        if (AppState.getTotalWeight() != null && !AppState.getTotalWeight().equals("") && !AppState.getTotalWeight().equals("0")) {

            String centerString = formatter.formatNumber(
                    AppState.getTotalWeight());
            printItemRow(this.getActivity().getString(R.string.total_weight_no_space),centerString);
        }
        if (AppState.getTotalVolume() != null && !AppState.getTotalVolume().equals("") && !AppState.getTotalVolume().equals("0")) {

            String centerString = formatter.formatNumber(
                    AppState.getTotalVolume());
            printItemRow(this.getActivity().getString(R.string.total_volume_no_space),centerString);
        }
        // The comment row goes through addPaddedLine, the helper the 24-character layout uses,
        // rather than printItemRow.
        if (!commentField.getText().toString().equals("")) {
            String centerString = commentField.getText().toString().trim();
            addPaddedLine(this.getActivity().getString(R.string.comment),centerString);
        }
        printStyledText("________________________________________________________________", 0, 1);
        printStyledText(this.getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();

        // Ends with the same flush-then-close sequence as the other two layouts.
        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
