/*
 * Prints a saved sales order as text on a Bluetooth receipt printer, in a narrow layout and a wide
 * layout, and sets up the action bar for the order detail screen. Both print methods read the
 * order lines from the database helper using the static order prefix and number. They take the
 * header fields from salesOrder and billingAddress3 and the opening contact block from
 * customerInfo, then pass each line to the shared line-printing helpers. The narrow layout adds a
 * totals block with sub-total, discount, shipping, tax and other totals; the wide layout prints
 * only a rule in that place. Each print ends by flushing the output stream and, when the static
 * socket is set, closing both streams and the socket and setting it to null, so a new connection
 * and new streams are needed before the next print.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.catalog.adapter3.OrderTotalAdapter;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import sales.order.sheets.OrderSheetManager;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Fragment that also listens for clicks. Both print methods expect dbHelper, customerInfo,
 * salesOrder, orderDate, preferenceHelper, orderRepository2 and the two streams to be set before
 * they run, because each is dereferenced without a null check.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares one order key. The receipt id is the id label, then ":#",
     * then prefix and number joined directly; for example, prefix "SO" and number 12 give
     * "...:#SO12".
     */
    public static String orderPrefix;
    public static int orderNumber;
    /**
     * Static and shared. Each print closes it and sets it back to null, and the streams are closed
     * only while it is non-null, so a print with no socket flushes the stream but leaves it open.
     */
    public static BluetoothSocket bluetoothSocket;

    /**
     * Billing address printed under the Address label. It is used only when its street is non-null
     * and not blank after trimming; city, state and postal code are then appended without any
     * checks of their own.
     */
    private BannerText billingAddress3;
    /**
     * Overwritten by each print with the joined billing address. It keeps its earlier value when
     * the street check fails.
     */
    private String fullAddress = "";

    /**
     * Order header that feeds the receipt. getSlug is the creation date, getSource and
     * getReference are printed as plain lines, and getPrefix both gates the totals block and
     * supplies the grand amount. getToken is the sub-total or total, and getTag, getRegion and
     * getHeading give quantity, weight and volume.
     */
    private MediaItem salesOrder;
    /**
     * Must be non-null when printing because equals is called on it. Both branches of that check
     * print the same id and date line.
     */
    private String orderDate;
    /**
     * Supplies the order's item lines, looked up by the static prefix and number.
     */
    private CatalogDatabaseHelper dbHelper;
    private String customerName;
    private String statusText;
    private String remarkText;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Optional line printed under the customer name. It is skipped when null or empty.
     */
    private String deliveryNote;
    private LinearLayout contentLayout, detailLayout, headerLayout, llFabDelete, buttonLayout, discountLayout, attachmentLayout, fabUploadLayout, actionRow;
    private TextView titleView, labelView, dateText2, totalView, totalText, grandTotalLabel;
    private View footerView, rootView;
    private CardView summaryCard;
    /**
     * Supplies the order totals list and the additional label/value details that follow the
     * quantity, weight and volume lines.
     */
    private OrderSheetManager orderRepository2;
    /**
     * getCurrentUom() on this object holds the contact block printed first. When it returns null,
     * the whole block and the rule under it are left out.
     */
    private DataGateway customerInfo;
    /**
     * Formats the creation date and every price, weight and volume before printing.
     */
    private AppUtils preferenceHelper;
    private RecyclerView itemsList, itemsRecycler;
    private OrderTotalAdapter excelExporter;
    private ArrayList<Attachment> additionalDetails;
    private CartPreferences apiService;
    private CatalogDatabaseHelper sessionHelper;

    // Prints the order as a narrow receipt on the Bluetooth printer, then closes the printer connection.
    private void printOrderReceipt() {
        String totalQty, grand_amount, total_discount_amount, weight, volume;
        String shipping_handling, shipping_handling_value;
        // Starts empty so the two totals loops print nothing unless the totals block replaces it
        // with loaded entries.
        ArrayList<MediaMetadata> getOrderTotals = new ArrayList<>();
        String sub_total, sub_total1;
        // Loaded before anything prints. An empty list still prints the column headings and both
        // rules, with no item rows between them.
        ArrayList<CatalogNode> list = dbHelper.getOrderItems(orderPrefix, orderNumber);
        // getCurrentUom() is called again for each field. Each of name, address, phone, email and
        // GST line prints only when non-null and non-empty.
        if (customerInfo.getCurrentUom() != null) {
            if (customerInfo.getCurrentUom().getName() != null && !customerInfo.getCurrentUom().getName().equals("")) {
                printEmphasizedLine(customerInfo.getCurrentUom().getName(), 2, 1);
            }
            String customerFullAddress = joinAddressParts(customerInfo);
            if (customerFullAddress != null && !customerFullAddress.equals("")) {
                printEmphasizedLine(customerFullAddress, 0, 1);
            }
            if (customerInfo.getCurrentUom().getPhone() != null && !customerInfo.getCurrentUom().getPhone().equals("")) {
                printEmphasizedLine(customerInfo.getCurrentUom().getPhone(), 0, 1);
            }
            if (customerInfo.getCurrentUom().getEmail() != null && !customerInfo.getCurrentUom().getEmail().equals("")) {
                printEmphasizedLine(customerInfo.getCurrentUom().getEmail(), 0, 1);
            }
            if (customerInfo.getCurrentUom().getGstNo() != null && !customerInfo.getCurrentUom().getGstNo().equals("")) {
                String gstLine = getActivity().getString(R.string.gst_no_) + " : " + customerInfo.getCurrentUom().getGstNo();
                printEmphasizedLine(gstLine, 0, 1);
            }
            printEmphasizedLine("________________________________", 0, 1);
        }
        printEmphasizedLine(getActivity().getString(R.string.order_header), 2, 1);
        printEmphasizedLine("", 0, 0);
        // For example, prefix "SO" and number 12 give the id label followed by ":#SO12", printed
        // on the left with the date label and reformatted slug date on the right.
        String idText = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        String createdAtValue = salesOrder.getSlug();
        String toUse = "";
        // Either branch formats the creation date from getSlug, so an empty orderDate only picks
        // the branch and never changes the output.
        if (!orderDate.equals("")) {
            toUse = getActivity().getString(R.string.date) + preferenceHelper.reformatDate(createdAtValue);
            printPaddedLine(idText, toUse);
        } else {
            toUse = getActivity().getString(R.string.date) + preferenceHelper.reformatDate(createdAtValue);
            printPaddedLine(idText, toUse);
        }
        String docDateValue = salesOrder.getSource();
        printEmphasizedLine(docDateValue, 0, 0);
        String customerNameValue = salesOrder.getReference();
        String customerText = customerNameValue;
        printEmphasizedLine(customerText, 0, 0);
        if (deliveryNote != null && !deliveryNote.equals("")) {
            String noteLine = deliveryNote;
            printEmphasizedLine(noteLine, 0, 0);
        }
        printEmphasizedLine(getActivity().getString(R.string.address) + ":", 0, 0);
        if (billingAddress3 != null && billingAddress3.getStreet() != null && !billingAddress3.getStreet().trim().equals("")) {
            fullAddress = billingAddress3.getStreet() + " , " + billingAddress3.getCity() + " ," + billingAddress3.getState() + " , " + billingAddress3.getPostalCode();
            printEmphasizedLine(fullAddress, 0, 0);
        }
        printBlankLine();
        // A padded heading pair for name and amount, then a plain line written straight to the
        // stream that names quantity, unit and price in the order the item rows use.
        String col1 = getActivity().getString(R.string.product_name_head), col2 = getActivity().getString(R.string.amount);
        printPaddedLine(col1, col2);
        String line2 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);
        writeToStream(line2);
        printBlankLine();
        printEmphasizedLine("________________________________", 0, 1);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // A new formatter is built for each line. Under the default locale pattern, whole
                // quantities drop the decimal part, so 3.0 prints as 3 and 2.5 stays 2.5.
                DecimalFormat formatter = new DecimalFormat();
                formatter.setDecimalSeparatorAlwaysShown(false);
                String productQty = formatter.format(list.get(i).getQuantity());
                String productQtyValue = productQty + " ";
                printBlankLine();
                // When a unit rate is present, the second row carries quantity, unit and the
                // formatted rate. Otherwise it carries only quantity and unit. In both cases the
                // right side is " = " followed by the formatted line amount.
                if (list.get(i).getUnitRate() != null && !list.get(i).getUnitRate().equals("") && !list.get(i).getUnitRate().equals("0") && !list.get(i).getUnitRate().equals("0.0")) {
                    Double rateValue = list.get(i).getUnitRate();
                    Log.d("unitRate", "" + list.get(i).getUnitRate());
                    String ratePrice = preferenceHelper.formatPrice(String.valueOf(rateValue));
                    String firstHalfLine = list.get(i).getProductName().trim();
                    String midHalf = " = " + preferenceHelper.formatPrice(list.get(i).getAmount());
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    // Names under 20 characters get their own padded row with twelve spaces as the
                    // right column; "Rice" (4 characters) takes this path. A 25-character name
                    // goes to the two-column and short-line helpers instead and gets one extra
                    // blank line.
                    if (firstHalfLine.length() < 20) {
                        printPaddedLine(firstHalfLine, new String(new char[12]).replace("\0", " "));
                        printPaddedLine(productQtyValue + "" + list.get(i).getUnit() + "" + " " + ratePrice, midHalf);
                        printBlankLine();
                    } else {
                        // new char[0] yields an empty string, so the long name has no right column
                        // here.
                        printTwoColumnLine(firstHalfLine, new String(new char[0]).replace("\0", " "));
                        printShortLine(productQtyValue + "" + list.get(i).getUnit() + "" + " " + ratePrice, midHalf);
                        printBlankLine();
                        printBlankLine();
                    }

                } else {
                    String firstHalfLine = list.get(i).getProductName().trim();
                    String midHalf = " = " + preferenceHelper.formatPrice(list.get(i).getAmount());
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    if (firstHalfLine.length() < 20) {
                        printPaddedLine(firstHalfLine, new String(new char[12]).replace("\0", " "));
                        printPaddedLine(productQtyValue + "" + list.get(i).getUnit() + "" + " ", midHalf);
                        printBlankLine();
                    } else {
                        printTwoColumnLine(firstHalfLine, new String(new char[0]).replace("\0", " "));
                        printShortLine(productQtyValue + "" + list.get(i).getUnit() + "" + " ", midHalf);
                        printBlankLine();
                        printBlankLine();
                    }
                }
            }
        }

        printEmphasizedLine("_______________________________", 0, 1);
        // The totals block runs only when getPrefix holds a grand amount that is not empty or "0".
        // Otherwise the else branch prints a single total from getToken.
        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {
            // Loaded once here and walked by both loops below. Outside this block the list stays
            // empty.
            getOrderTotals = orderRepository2.getOrderTotals(orderPrefix, orderNumber);
            if (salesOrder.getToken() != null && !salesOrder.getToken().equals("") && !salesOrder.getToken().equals("0")) {
                sub_total = salesOrder.getToken();
                sub_total1 = preferenceHelper.formatPrice(sub_total);
                String subTotal = getActivity().getString(R.string.sub_total);
                printPaddedLine(subTotal, sub_total1);
            }
            // Discount prints only when both its name and its amount from getGenre are set and
            // non-zero. The name is shown in brackets after the discount label.
            if (salesOrder.getDiscountName() != null && !salesOrder.getDiscountName().equals("") && !salesOrder.getDiscountName().equals("0")
                    && salesOrder.getGenre() != null && !salesOrder.getGenre().equals("") && !salesOrder.getGenre().equals("0")) {
                total_discount_amount = salesOrder.getGenre();
                total_discount_amount = preferenceHelper.formatPrice(total_discount_amount);
                String discountLabel = getActivity().getString(R.string.hint_discount) + "(" + salesOrder.getDiscountName() +
                        ")";
                printPaddedLine(discountLabel, total_discount_amount);
            }

            // Shipping uses getThumbnail as its own label and getCover as its amount. Both must be
            // set and non-zero, or the line is skipped.
            if (salesOrder.getThumbnail() != null && !salesOrder.getThumbnail().equals("") &&
                    !salesOrder.getThumbnail().equals("0") && !salesOrder.getThumbnail().equals("0.0")) {
                shipping_handling = salesOrder.getThumbnail();
                if (salesOrder.getCover() != null && !salesOrder.getCover().equals("") &&
                        !salesOrder.getCover().equals("0") && !salesOrder.getCover().equals("0.0")) {
                    shipping_handling_value = salesOrder.getCover();
                    shipping_handling_value = preferenceHelper.formatPrice(shipping_handling_value);
                    printPaddedLine(shipping_handling, shipping_handling_value);
                }
            }
            Double totalGstamount = 0.0;
            if (getOrderTotals.size() != 0) {
                for (int i = 0; i < getOrderTotals.size(); i++) {
                    String finalKey = getOrderTotals.get(i).getTitle();
                    // The label is the text after the first colon. With no colon, indexOf gives
                    // -1, so the whole title is kept; for example, "TAX:CGST" prints as "CGST".
                    // Only titles containing TAX are printed in this pass.
                    finalKey = finalKey.substring(getOrderTotals.get(i).getTitle().indexOf(":") + 1, finalKey.length());
                    Log.d("finalKey", "::" + finalKey);
                    if (getOrderTotals.get(i).getTitle().contains("TAX")) {
                        // The value of each tax entry must parse as a number, or Double.valueOf
                        // throws NumberFormatException and the rest of the receipt is not printed.
                        totalGstamount = totalGstamount + Double.valueOf(getOrderTotals.get(i).getValue());
                        printPaddedLine(finalKey, preferenceHelper.formatPrice(getOrderTotals.get(i).getValue()));
                    }
                }
            }
            Double gstAmount = 0.0;
            if (getOrderTotals.size() != 0) {
                for (int i = 0; i < getOrderTotals.size(); i++) {
                    if (getOrderTotals.get(i).getTitle().contains("TAX")) {
                        gstAmount = gstAmount + Double.valueOf(getOrderTotals.get(i).getValue());
                    }
                    // Second pass: every entry whose title contains none of TAX, SHIPPING AND
                    // HANDLING or Discount prints under its full title. Tax values are parsed
                    // again here, so the same numeric rule applies.
                    if (!getOrderTotals.get(i).getTitle().contains("TAX") && !getOrderTotals.get(i).getTitle().contains("SHIPPING AND HANDLING") && !getOrderTotals.get(i).getTitle().contains("Discount")) {
                        printPaddedLine(getOrderTotals.get(i).getTitle(), preferenceHelper.formatPrice(getOrderTotals.get(i).getValue()));
                    }
                }
            }
            // Repeats the outer check, so inside this block the grand amount always prints last,
            // after all other totals.
            if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {
                grand_amount = salesOrder.getPrefix();
                grand_amount = preferenceHelper.formatPrice(grand_amount);
                String grandAmountLabel = getActivity().getString(R.string.grand_amount);
                printPaddedLine(grandAmountLabel, grand_amount);
            }

            printEmphasizedLine("_______________________________", 0, 1);
        } else {
            // The total is formatted first and checked afterwards, so the empty, "0" and "0.0"
            // tests see the output of formatPrice, not the raw getToken value.
            String totalAmount = salesOrder.getToken();
            totalAmount = preferenceHelper.formatPrice(totalAmount);
            if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0") && !totalAmount.equals
                    ("0.0")) {
                String totalAmountLabel = getActivity().getString(R.string.total_amount_no_space);
                printPaddedLine(totalAmountLabel, totalAmount);
            }
        }


        // Quantity prints exactly as stored, while weight and volume go through formatPrice first.
        // Each line is skipped when empty, "0" or "0.0".
        totalQty = salesOrder.getTag();
        if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0") && !totalQty.equals("0.0")) {
            String totalQtyLabel = getActivity().getString(R.string.total_qty_no_space);
            printPaddedLine(totalQtyLabel, totalQty);
        }
        weight = salesOrder.getRegion();
        weight = preferenceHelper.formatPrice(weight);
        if (weight != null && !weight.equals("") && !weight.equals("0") && !weight.equals("0.0")) {
            String weightstr = getActivity().getString(R.string.total_weight_no_space);
            printPaddedLine(weightstr, weight);
        }
        volume = salesOrder.getHeading();
        volume = preferenceHelper.formatPrice(volume);
        if (volume != null && !volume.equals("") && !volume.equals("0") && !volume.equals("0.0")) {
            String volumestr = getActivity().getString(R.string.total_volume_no_space);
            printPaddedLine(volumestr, volume);
        }

        // Additional details print only for orders with a grand amount. orderNumber is boxed with
        // Integer.valueOf and passed with the prefix and the mode string "update".
        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {

            ArrayList<Attachment> getAttachment = orderRepository2.getAdditionalDetails(Integer.valueOf(orderNumber),
                    orderPrefix, "update");
            if (getAttachment.size() > 0) {

                for (int i = 0; i < getAttachment.size(); i++) {
                    // Entries whose trimmed label contains "Image" are skipped. Labels must be
                    // non-null because trim runs before the later null check; a null value only
                    // skips that row.
                    if (!getAttachment.get(i).getLabel().trim().contains("Image")) {
                        String label = getAttachment.get(i).getLabel();
                        String value = getAttachment.get(i).getValue();
                        if (label != null && value != null) {
                            printPaddedLine(label, value);
                        }
                    }
                }
            }
        }

        printEmphasizedLine("_______________________________", 0, 1);

        printEmphasizedLine(getActivity().getString(R.string.thank), 2, 1);
        printBlankLine();
        printBlankLine();
        // flush runs even when the socket is null, so outputStream must be set. The close steps
        // sit in finally, so the connection is closed even after a failed flush, and the static
        // socket is then null for the next print.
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


    // Prints the order as a wide receipt on the Bluetooth printer, then closes the printer connection.
    private void printWideOrderReceipt() {
        String totalQty, weight, volume;
        // Follows the narrow receipt step by step but uses the wide line helpers and longer rules.
        // The item rows and the totals section differ, as noted below.
        ArrayList<CatalogNode> list = dbHelper.getOrderItems(orderPrefix, orderNumber);
        if (customerInfo.getCurrentUom() != null) {
            if (customerInfo.getCurrentUom().getName() != null && !customerInfo.getCurrentUom().getName().equals("")) {
                printWideLine(customerInfo.getCurrentUom().getName(), 2, 1);
            }
            String customerFullAddress = joinAddressParts(customerInfo);
            if (customerFullAddress != null && !customerFullAddress.equals("")) {
                printWideLine(customerFullAddress, 0, 1);
            }
            if (customerInfo.getCurrentUom().getPhone() != null && !customerInfo.getCurrentUom().getPhone().equals("")) {
                printWideLine(customerInfo.getCurrentUom().getPhone(), 0, 1);
            }
            if (customerInfo.getCurrentUom().getEmail() != null && !customerInfo.getCurrentUom().getEmail().equals("")) {
                printWideLine(customerInfo.getCurrentUom().getEmail(), 0, 1);
            }
            if (customerInfo.getCurrentUom().getGstNo() != null && !customerInfo.getCurrentUom().getGstNo().equals("")) {
                String gstLine = getActivity().getString(R.string.gst_no_) + " : " + customerInfo.getCurrentUom().getGstNo();
                printWideLine(gstLine, 0, 1);
            }
            printWideLine("________________________________________________________________", 0, 1);
        }
        printWideLine(getActivity().getString(R.string.order_header), 2, 1);
        printWideLine("", 0, 0);
        String idText = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        String createdAtValue = salesOrder.getSlug();
        String toUse = "";
        // As in the narrow receipt, both branches print the same id and date line, and orderDate
        // must be non-null.
        if (!orderDate.equals("")) {
            toUse = getActivity().getString(R.string.date) + preferenceHelper.reformatDate(createdAtValue);
            printWidePaddedLine(idText, toUse);
        } else {
            toUse = getActivity().getString(R.string.date) + preferenceHelper.reformatDate(createdAtValue);
            printWidePaddedLine(idText, toUse);
        }
        String docDateValue = salesOrder.getSource();
        printWideLine(docDateValue, 0, 0);
        String customerNameValue = salesOrder.getReference();
        String customerText = customerNameValue;
        printWideLine(customerText, 0, 0);
        if (deliveryNote != null && !deliveryNote.equals("")) {
            String noteLine = deliveryNote;
            printWideLine(noteLine, 0, 0);
        }
        printWideLine(getActivity().getString(R.string.address) + ":", 0, 0);
        if (billingAddress3 != null && billingAddress3.getStreet() != null && !billingAddress3.getStreet().trim().equals("")) {
            fullAddress = billingAddress3.getStreet() + " , " + billingAddress3.getCity() + " ," + billingAddress3.getState() + " , " + billingAddress3.getPostalCode();
            printWideLine(fullAddress, 0, 0);
        }
        printBlankLine();
        String col1 = getActivity().getString(R.string.product_name_head), col2 = getActivity().getString(R.string.amount);
        printWidePaddedLine(col1, col2);
        String line2 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);
        writeToStream(line2);
        printBlankLine();
        // Wide rule under the column headings. The same rule closes the item list and the receipt.
        printWideLine("________________________________________________________________", 0, 1);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DecimalFormat formatter = new DecimalFormat();
                formatter.setDecimalSeparatorAlwaysShown(false);
                String productQty = formatter.format(list.get(i).getQuantity());
                String productQtyValue = productQty + " ";
                printBlankLine();
                if (list.get(i).getUnitRate() != null && !list.get(i).getUnitRate().equals("") && !list.get(i).getUnitRate().equals("0") && !list.get(i).getUnitRate().equals("0.0")) {
                    Double rateValue = list.get(i).getUnitRate();
                    Log.d("unitRate", "" + list.get(i).getUnitRate());
                    String ratePrice = preferenceHelper.formatPrice(String.valueOf(rateValue));
                    String firstHalfLine = list.get(i).getProductName().trim();
                    String midHalf = " = " + preferenceHelper.formatPrice(list.get(i).getAmount());
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    // Names under 20 characters get twelve spaces as the right column. Longer
                    // names also go through printWidePaddedLine, but with an empty right column
                    // and an extra blank line, instead of the two-column and short-line helpers
                    // the narrow layout uses.
                    if (firstHalfLine.length() < 20) {
                        printWidePaddedLine(firstHalfLine, new String(new char[12]).replace("\0", " "));
                        printWidePaddedLine(productQtyValue + "" + list.get(i).getUnit() + "" + " " + ratePrice, midHalf);
                        printBlankLine();
                    } else {
                        printWidePaddedLine(firstHalfLine, new String(new char[0]).replace("\0", " "));
                        printWidePaddedLine(productQtyValue + "" + list.get(i).getUnit() + "" + " " + ratePrice, midHalf);
                        printBlankLine();
                        printBlankLine();
                    }

                } else {
                    String firstHalfLine = list.get(i).getProductName().trim();
                    String midHalf = " = " + preferenceHelper.formatPrice(list.get(i).getAmount());
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    if (firstHalfLine.length() < 20) {
                        printWidePaddedLine(firstHalfLine, new String(new char[12]).replace("\0", " "));
                        printWidePaddedLine(productQtyValue + "" + list.get(i).getUnit() + "" + " ", midHalf);
                        printBlankLine();
                    } else {
                        printWidePaddedLine(firstHalfLine, new String(new char[0]).replace("\0", " "));
                        printWidePaddedLine(productQtyValue + "" + list.get(i).getUnit() + "" + " ", midHalf);
                        printBlankLine();
                        printBlankLine();
                    }
                }
            }
        }

        printWideLine("________________________________________________________________", 0, 1);
        // When a grand amount is set, only a second rule prints here, so sub-total, discount,
        // shipping, taxes and the grand amount appear only on the narrow receipt. Without it, the
        // getToken total prints as in the narrow layout.
        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {
            printWideLine("________________________________________________________________", 0, 1);
        } else {
            String totalAmount = salesOrder.getToken();
            totalAmount = preferenceHelper.formatPrice(totalAmount);
            if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0") && !totalAmount.equals
                    ("0.0")) {
                String totalAmountLabel = getActivity().getString(R.string.total_amount_no_space);
                printWidePaddedLine(totalAmountLabel, totalAmount);
            }
        }

        // Quantity is printed raw; weight and volume are formatted before the empty and zero
        // checks, the same as in the narrow layout.
        totalQty = salesOrder.getTag();
        if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0") && !totalQty.equals("0.0")) {
            String totalQtyLabel = getActivity().getString(R.string.total_qty_no_space);
            printWidePaddedLine(totalQtyLabel, totalQty);
        }
        weight = salesOrder.getRegion();
        weight = preferenceHelper.formatPrice(weight);
        if (weight != null && !weight.equals("") && !weight.equals("0") && !weight.equals("0.0")) {
            String weightstr = getActivity().getString(R.string.total_weight_no_space);
            printWidePaddedLine(weightstr, weight);
        }
        volume = salesOrder.getHeading();
        volume = preferenceHelper.formatPrice(volume);
        if (volume != null && !volume.equals("") && !volume.equals("0") && !volume.equals("0.0")) {
            String volumestr = getActivity().getString(R.string.total_volume_no_space);
            printWidePaddedLine(volumestr, volume);
        }

        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {

            // Same additional-detail lookup as the narrow receipt. It is gated by getPrefix, and
            // labels containing "Image" are skipped.
            ArrayList<Attachment> getAttachment = orderRepository2.getAdditionalDetails(Integer.valueOf(orderNumber),
                    orderPrefix, "update");
            if (getAttachment.size() > 0) {

                for (int i = 0; i < getAttachment.size(); i++) {
                    if (!getAttachment.get(i).getLabel().trim().contains("Image")) {
                        String label = getAttachment.get(i).getLabel();
                        String value = getAttachment.get(i).getValue();
                        if (label != null && value != null) {
                            printWidePaddedLine(label, value);
                        }
                    }
                }
            }
        }

        printWideLine("________________________________________________________________", 0, 1);

        printWideLine(getActivity().getString(R.string.thank), 2, 1);

        printBlankLine();
        printBlankLine();

        // Same closing sequence as the narrow receipt: flush, then close both streams and the
        // socket only if the socket is set, and clear the static field.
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
     * Reaches the activity through the static MainActivity.instance, so that instance and its
     * support action bar must both be non-null or this throws NullPointerException.
     */
    private void configureToolbar() {
        ActionBar actionBar;
        actionBar = MainActivity.instance.getSupportActionBar();
        // Passes false to e and true to d and g, then passes the order_detail string to a.
        actionBar.e(false);
        actionBar.d(true);
        actionBar.g(true);
        actionBar.a(getString(R.string.order_detail));
    }

}
