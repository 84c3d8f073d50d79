/*
 * Builds the rows of an order document in a table object and prints order lines to a Bluetooth
 * receipt printer. Each row helper takes a current row index, fills cells at fixed positions 0 to
 * 8, registers index ranges on the table, and returns the index the next helper should use, so
 * callers must chain them in order and pass each result on. The address helpers read the current
 * customer record through a new DataGateway and share two string flags, phoneAdded and
 * infoMessage, which stop the same phone number or joined address from being written twice.
 * Choosing a printer goes through a dialog that stores the chosen device in a static field and
 * runs BluetoothConnectTask, which fills the stream fields that the receipt writers use.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.adapter3.BluetoothListAdapter;
import app.catalog.model3.Attachment;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * Fragment that is also its own click listener; the document helpers below rely on orderHelper,
 * preferenceHelper, customerInfo, salesOrderModel and orderDate being set before they run.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    private CatalogDatabaseHelper cartFabHelper;
    private AppUtils preferenceHelper;

    /**
     * Source of the order values written into the document: getSubtitle prefixes every money cell,
     * getPrefix is the grand amount, getKey the delivery date, getKind the status and getHost the
     * comment.
     */
    private MediaItem orderHelper;
    private ArrayList<MediaMetadata> productList;
    /**
     * Read only for the signature path in addCommentSection; the address helpers open their own
     * DataGateway instead of using this one.
     */
    private DataGateway customerInfo;
    private ArrayList<Attachment> adjustmentItems;
    private CartPreferences apiService;

    /**
     * Reformatted through preferenceHelper.reformatDate and written beside the contact cell in
     * addContactInfoRow.
     */
    private String orderDate;
    private String stockMode;
    private String companyName;

    /**
     * Starts null; addCommentSection calls getFlagI on it, so it must be assigned before that
     * method runs.
     */
    private ConfigRecord salesOrderModel = null;

    /**
     * Set to "yes" by addContactInfoRow when it writes getTextI0 in the contact cell;
     * addDeliveryOrStatusRow then skips that value. Any other content means the phone has not been
     * written yet.
     */
    private String phoneAdded = "";
    /**
     * Set to "yes" once the comma-joined address has been written; addDeliveryOrStatusRow and
     * addAddressSection check it so the address is not written a second time.
     */
    private String infoMessage = "";

    private View rootView;
    private LinearLayout contentLayout;
    private CardView summaryCard;
    private TextView statusText;
    private TextView amountText;
    private LinearLayout actionsLayout;
    private RecyclerView itemsList;
    private TextView titleView;

    private View footerView;

    public static GoogleAccountCredential credential;
    /**
     * Holds the socket's output stream after BluetoothConnectTask connects; printTwoColumnLine
     * writes the left-aligned label part directly to it.
     */
    private OutputStream outputStream;
    private InputStream inputStream;

    /**
     * Static, so the connection is shared by every instance of this fragment; BluetoothConnectTask
     * replaces it with a new socket on every run.
     */
    public static BluetoothSocket bluetoothSocket;
    /**
     * Set by the device dialog just before BluetoothConnectTask runs; the task reads it to create
     * the socket.
     */
    public static BluetoothDevice bluetoothDevice;

    /**
     * Writes one summary row at i + 1: str4 as the label at position 5, positions 6 and 7 styled
     * but empty, and the amount at 8, then registers range 5 to 7 on that row. Returns i + 1, so
     * with i = 10 the row written and the value returned are both 11.
     */
    private Integer addItemRow(v pdfTable, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle2, h.a.b.f.c.c_2 cellStyle3, int i, String str, String str2, String str3, Double d, String str4, String str5) {
        h.a.b.f.c.q row2 = pdfTable.a(i + 1);
        pdfTable.a(new h.a.b.h.d.b_2(i + 1, i + 1, 5, 7));
        int i3 = i + 1;
        h.a.b.f.c.b_2 cell = row2.a(5);
        cell.a(cellStyle2);
        cell.a(str4);
        row2.a(6).a(cellStyle);
        row2.a(7).a(cellStyle);
        h.a.b.f.c.b_2 cell4 = row2.a(8);
        cell4.a(cellStyle3);
        // The amount text is the getSubtitle value, a space, then str5 passed through formatPrice.
        cell4.a(orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(str5));
        return i3;
    }

    /**
     * Writes the customer, billing and shipping headings at positions 0, 3 and 6 of row i + 2,
     * leaving one index gap after i; each heading is followed by two cells styled with cellStyle2.
     * With i = 4 the headings go on row 6, which is also returned.
     */
    private int addPartyDetailsTable(v pdfTable, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle2, int i) {
        int i3 = i + 2;
        h.a.b.f.c.q row5 = pdfTable.a(i3);
        row5.a((short) 400);
        h.a.b.f.c.b_2 cell4 = row5.a(0);
        cell4.a(getString(R.string.customerDetails_table_pdf));
        cell4.a(cellStyle);
        row5.a(1).a(cellStyle2);
        row5.a(2).a(cellStyle2);
        h.a.b.f.c.b_2 cell5 = row5.a(3);
        cell5.a(getString(R.string.billingDetails_table_pdf));
        cell5.a(cellStyle);
        row5.a(4).a(cellStyle2);
        row5.a(5).a(cellStyle2);
        h.a.b.f.c.b_2 cell6 = row5.a(6);
        cell6.a(getString(R.string.shippingDetails_table_pdf));
        cell6.a(cellStyle);
        row5.a(7).a(cellStyle2);
        row5.a(8).a(cellStyle2);
        // Three ranges of three positions each, 0 to 2, 3 to 5 and 6 to 8, one per heading, all on
        // row i3.
        h.a.b.h.d.b_2 cellRange2 = new h.a.b.h.d.b_2(i3, i3, 0, 2);
        h.a.b.h.d.b_2 cellRange3 = new h.a.b.h.d.b_2(i3, i3, 3, 5);
        h.a.b.h.d.b_2 cellRange4 = new h.a.b.h.d.b_2(i3, i3, 6, 8);
        addMergeRegions(pdfTable, cellRange2, cellRange3, cellRange4);
        return i3;
    }


    /**
     * Chains the address rows and returns the next free index; i2 is the position where the
     * right-hand date and status text start on each row.
     */
    private int addAddressSection(v pdfTable, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle2, int i, int i2) {
        // Every getCurrentUom call below goes through this new gateway, not through the
        // customerInfo field.
        DataGateway customerDB = new DataGateway(getActivity());
        // When getFlagLowerR0 is null or empty the contact row starts at i; otherwise
        // fillOrderIdRow writes first and its returned index is used. The delivery or status row
        // and fillItemRow then follow, each taking the index the previous step returned.
        int i3 = addContactInfoRow(pdfTable, cellStyle2, customerDB.getCurrentUom().getFlagLowerR0() == null || customerDB.getCurrentUom().getFlagLowerR0().equals("") ? i : fillOrderIdRow(pdfTable, cellStyle, customerDB, i, i2), customerDB, i2);
        int i4 = addDeliveryOrStatusRow(pdfTable, cellStyle2, customerDB, i3, i2);
        int i5 = fillItemRow(pdfTable, cellStyle2, customerDB, i4, i2);
        // A last address line is added only when the joined address has not yet been written,
        // getFlagA0 is neither empty nor "0", and getFlagN0, getTextI0 and getFlagU0 are all
        // non-empty, that is, when the earlier rows used their slots for flagA0, flagN0 and the
        // phone. getFlagA0 is compared without a null check, so it must be non-null.
        if (!this.infoMessage.equals("yes") && !customerDB.getCurrentUom().getFlagA0().equals("") && !customerDB.getCurrentUom().getFlagA0().equals("0") && customerDB.getCurrentUom().getFlagN0() != null && !customerDB.getCurrentUom().getFlagN0().equals("") && customerDB.getCurrentUom().getTextI0() != null && !customerDB.getCurrentUom().getTextI0().equals("") && customerDB.getCurrentUom().getFlagU0() != null && !customerDB.getCurrentUom().getFlagU0().equals("")) {
            return addAddressLine(pdfTable, cellStyle2, customerDB, i5);
        }
        return i5;
    }

    /**
     * Writes the joined address at position 0 of row i when any of the five address parts is
     * non-empty, registers range 0 to 2 and returns i + 1; if all five are null or empty the cell
     * gets an empty string and i is returned unchanged, so the next row reuses that index.
     */
    private int addAddressLine(v pdfTable, h.a.b.f.c.c_2 cellStyle, DataGateway customerDB, int i) {
        h.a.b.f.c.b_2 addressCell = pdfTable.a(i).a(0);
        Log.d("eeekkkddkkkkkk", "" + customerDB.getCurrentUom().getFlagU0());
        if ((customerDB.getCurrentUom().getFlagU0() != null && !customerDB.getCurrentUom().getFlagU0().equals("")) || ((customerDB.getCurrentUom().getFlagR0() != null && !customerDB.getCurrentUom().getFlagR0().equals("")) || ((customerDB.getCurrentUom().getFlagC0() != null && !customerDB.getCurrentUom().getFlagC0().equals("")) || ((customerDB.getCurrentUom().getTextJ0() != null && !customerDB.getCurrentUom().getTextJ0().equals("")) || (customerDB.getCurrentUom().getFlagLowerY0() != null && !customerDB.getCurrentUom().getFlagLowerY0().equals("")))))) {
            addressCell.a(joinAddressParts(customerDB));
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
            i++;
        } else {
            addressCell.a("");
        }
        return i;
    }

    /**
     * Fills row i with the next contact value not yet shown on the left, and either the delivery
     * date or the order status from position i2; always returns i + 1.
     */
    private int addDeliveryOrStatusRow(v pdfTable, h.a.b.f.c.c_2 cellStyle, DataGateway customerDB, int i, int i2) {
        h.a.b.f.c.q billingAddress = pdfTable.a(i);
        h.a.b.f.c.b_2 billingCell = billingAddress.a(0);
        Log.d("eeeeggfgfee", "" + customerDB.getCurrentUom().getFlagN0());
        // Priority order: getFlagN0 when getFlagA0 is set (in that case addContactInfoRow already
        // wrote flagA0), then the phone unless phoneAdded says it was written, then the joined
        // address unless infoMessage says it was written.
        if (!customerDB.getCurrentUom().getFlagA0().equals("") && !customerDB.getCurrentUom().getFlagA0().equals("0") && customerDB.getCurrentUom().getFlagN0() != null && !customerDB.getCurrentUom().getFlagN0().equals("")) {
            billingCell.a(String.valueOf(customerDB.getCurrentUom().getFlagN0()));
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
        } else if (!this.phoneAdded.equals("yes") && customerDB.getCurrentUom().getTextI0() != null && !customerDB.getCurrentUom().getTextI0().equals("")) {
            billingCell.a(customerDB.getCurrentUom().getTextI0());
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
        } else if (!this.infoMessage.equals("yes")) {
            if ((customerDB.getCurrentUom().getFlagU0() != null && !customerDB.getCurrentUom().getFlagU0().equals("")) || ((customerDB.getCurrentUom().getFlagR0() != null && !customerDB.getCurrentUom().getFlagR0().equals("")) || ((customerDB.getCurrentUom().getFlagC0() != null && !customerDB.getCurrentUom().getFlagC0().equals("")) || ((customerDB.getCurrentUom().getTextJ0() != null && !customerDB.getCurrentUom().getTextJ0().equals("")) || (customerDB.getCurrentUom().getFlagLowerY0() != null && !customerDB.getCurrentUom().getFlagLowerY0().equals("")))))) {
                // Parts are joined with commas without skipping empties, so an empty part leaves
                // two adjacent commas and a null part appears as the text null.
                billingCell.a(customerDB.getCurrentUom().getFlagU0() + "," + customerDB.getCurrentUom().getFlagR0() + "," + customerDB.getCurrentUom().getFlagC0() + "," + customerDB.getCurrentUom().getTextJ0() + "," + customerDB.getCurrentUom().getFlagLowerY0());
                // Marks the joined address as written so addAddressSection does not add it again.
                this.infoMessage = "yes";
                pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
            }
        } else {
            billingCell.a("");
        }
        int i3 = i + 1;
        h.a.b.f.c.b_2 paymentCell = billingAddress.a(i2);
        // The delivery date wins whenever getKey is non-empty; otherwise the status from getKind
        // is shown.
        if (this.orderHelper.getKey() != null && !this.orderHelper.getKey().equals("")) {
            paymentCell.a(getString(R.string.delivery_date_collon) + " " + this.preferenceHelper.reformatDate(this.orderHelper.getKey()));
        } else {
            paymentCell.a(getString(R.string.status) + " " + this.orderHelper.getKind());
        }
        // Range from i2 to 8 on row i, so the right-hand text covers the remaining positions of
        // the row.
        pdfTable.a(new h.a.b.h.d.b_2(i, i, i2, 8));
        return i3;
    }

    /**
     * Writes row i: on the left the first available of getFlagA0, getFlagN0, the phone from
     * getTextI0, or the comma-joined address; from i2 onward the reformatted order date. Returns i
     * + 1.
     */
    private int addContactInfoRow(v pdfTable, h.a.b.f.c.c_2 cellStyle, int i, DataGateway customerDB, int i2) {
        int i3 = i + 1;
        h.a.b.f.c.q currentRow = pdfTable.a(i);
        h.a.b.f.c.b_2 contactCell = currentRow.a(0);
        Log.d("eeeeee", "" + customerDB.getCurrentUom().getFlagA0());
        // Only the first two branches set this; the phone branch is reached only when neither of
        // them ran.
        Boolean flagA0 = false;
        // getFlagA0 is compared without a null check, so the record must supply a non-null value;
        // "0" counts as empty.
        if (!customerDB.getCurrentUom().getFlagA0().equals("") && !customerDB.getCurrentUom().getFlagA0().equals("0")) {
            contactCell.a(customerDB.getCurrentUom().getFlagA0());
            flagA0 = true;
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
        } else if (customerDB.getCurrentUom().getFlagN0() != null && !customerDB.getCurrentUom().getFlagN0().equals("")) {
            contactCell.a(customerDB.getCurrentUom().getFlagN0());
            flagA0 = true;
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
        } else if (!flagA0 && customerDB.getCurrentUom().getTextI0() != null && !customerDB.getCurrentUom().getTextI0().equals("")) {
            contactCell.a(customerDB.getCurrentUom().getTextI0());
            // Records that the phone went into this row so addDeliveryOrStatusRow does not repeat
            // it.
            this.phoneAdded = "yes";
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
        } else if ((customerDB.getCurrentUom().getFlagU0() == null || customerDB.getCurrentUom().getFlagU0().equals("")) && ((customerDB.getCurrentUom().getFlagR0() == null || customerDB.getCurrentUom().getFlagR0().equals("")) && ((customerDB.getCurrentUom().getFlagC0() == null || customerDB.getCurrentUom().getFlagC0().equals("")) && ((customerDB.getCurrentUom().getTextJ0() == null || customerDB.getCurrentUom().getTextJ0().equals("")) && (customerDB.getCurrentUom().getFlagLowerY0() == null || customerDB.getCurrentUom().getFlagLowerY0().equals("")))))) {
            // All five address parts are null or empty: the cell is blank and no range is
            // registered.
            contactCell.a("");
        } else {
            contactCell.a(customerDB.getCurrentUom().getFlagU0() + "," + customerDB.getCurrentUom().getFlagR0() + "," + customerDB.getCurrentUom().getFlagC0() + "," + customerDB.getCurrentUom().getTextJ0() + "," + customerDB.getCurrentUom().getFlagLowerY0());
            // From here on the other address helpers treat the joined address as already written.
            this.infoMessage = "yes";
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
        }
        // With i2 = 6, for example, the date is written at 6 and its range covers 6 to 8.
        currentRow.a(i2).a(getString(R.string.date) + " " + this.preferenceHelper.reformatDate(this.orderDate));
        pdfTable.a(new h.a.b.h.d.b_2(i, i, i2, 8));
        return i3;
    }

    /**
     * Gets a new style from preferences.C(), passes 7 to b, c, d and e, then applies the given
     * alignment; it differs from createPlainCell only in that last call.
     */
    private h.a.b.f.c.c_2 createAlignedCell(y preferences, short alignment) {
        h.a.b.f.c.c_2 cellStyle = preferences.C();
        cellStyle.b((short) 7);
        cellStyle.c((short) 7);
        cellStyle.d((short) 7);
        cellStyle.e((short) 7);
        cellStyle.a(alignment);
        return cellStyle;
    }

    /**
     * Same four settings of 7 as createAlignedCell, with no alignment call.
     */
    private h.a.b.f.c.c_2 createPlainCell(y prefs) {
        h.a.b.f.c.c_2 plainCell = prefs.C();
        plainCell.b((short) 7);
        plainCell.c((short) 7);
        plainCell.d((short) 7);
        plainCell.e((short) 7);
        return plainCell;
    }

    /**
     * New style with 2 passed to a and 1 to f and printStyle attached; it does not apply the four
     * settings of 7 that the other two factories apply.
     */
    private h.a.b.f.c.c_2 createShadedCell(y prefs, h.a.b.f.c.k printStyle) {
        h.a.b.f.c.c_2 shadedCell = prefs.C();
        shadedCell.a((short) 2);
        shadedCell.f((short) 1);
        shadedCell.a(printStyle);
        return shadedCell;
    }

    /**
     * Writes the grand amount row at i + 1 with the same layout as the other summary rows: label
     * at 5, empty styled cells at 6 and 7, value at 8, range 5 to 7. Returns i + 1.
     */
    private int addGrandAmountRow(v pdfTable, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle2, h.a.b.f.c.c_2 cellStyle3, int i, String str, Double d, Boolean bool) {
        int i2 = i + 1;
        h.a.b.f.c.q row = pdfTable.a(i2);
        pdfTable.a(new h.a.b.h.d.b_2(i2, i2, 5, 7));
        h.a.b.f.c.b_2 cell = row.a(5);
        cell.a(cellStyle);
        cell.a(getString(R.string.grand_amount_share));
        row.a(6).a(cellStyle2);
        row.a(7).a(cellStyle2);
        h.a.b.f.c.b_2 cell4 = row.a(8);
        cell4.a(cellStyle3);
        // getPrefix is written as stored, without formatPrice, unlike the other amount cells.
        cell4.a(orderHelper.getSubtitle() + " " + orderHelper.getPrefix());
        return i2;
    }

    /**
     * Same layout at i + 1, but cellStyle3, the last parameter, styles the label and cellStyle2
     * styles the amount, so the argument order differs from addItemRow. The discount amount str
     * goes through formatPrice.
     */
    private int addDiscountRow(v pdfTable, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle2, int i, String str, h.a.b.f.c.c_2 cellStyle3) {
        int i2 = i + 1;
        h.a.b.f.c.q row = pdfTable.a(i2);
        h.a.b.f.c.b_2 cell = row.a(5);
        cell.a(cellStyle3);
        cell.a(getString(R.string.discount_share));
        row.a(6).a(cellStyle);
        row.a(7).a(cellStyle);
        h.a.b.f.c.b_2 cell4 = row.a(8);
        cell4.a(cellStyle2);
        cell4.a(orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(str));
        pdfTable.a(new h.a.b.h.d.b_2(i2, i2, 5, 7));
        return i2;
    }

    /**
     * Writes the row at i + 1 with str2 as the label at 5 and str3, formatted, as the amount at 8;
     * registers range 5 to 7 and returns i + 1.
     */
    private int addTaxShareRow(v pdfTable, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle2, h.a.b.f.c.c_2 cellStyle3, int i, String str, String str2, String str3, Double d) {
        int i2 = i + 1;
        h.a.b.f.c.q row = pdfTable.a(i2);
        pdfTable.a(new h.a.b.h.d.b_2(i2, i2, 5, 7));
        h.a.b.f.c.b_2 cell = row.a(5);
        cell.a(cellStyle2);
        cell.a(str2);
        row.a(6).a(cellStyle);
        row.a(7).a(cellStyle);
        row.a(8).a(cellStyle3);
        // The second pass restyles position 6 with cellStyle2 and also writes str2 into it, then
        // restyles 7; position 8 ends with the formatted str3.
        h.a.b.f.c.b_2 cell2 = row.a(6);
        cell2.a(cellStyle2);
        cell2.a(str2);
        row.a(7).a(cellStyle);
        h.a.b.f.c.b_2 cell3 = row.a(8);
        cell3.a(cellStyle3);
        cell3.a(orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(str3));
        return i2;
    }

    /**
     * Unlike the other summary helpers it writes row i itself rather than i + 1 and returns
     * nothing, so a following helper given the same i writes at i + 1, directly below.
     */
    private void addSubTotalRow(v pdfTable, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle2, h.a.b.f.c.c_2 cellStyle3, int i, String str) {
        h.a.b.f.c.q row = pdfTable.a(i);
        h.a.b.f.c.b_2 cell = row.a(5);
        cell.a(cellStyle2);
        cell.a(getString(R.string.sub_total_share));
        row.a(6).a(cellStyle);
        row.a(7).a(cellStyle);
        h.a.b.f.c.b_2 cell4 = row.a(8);
        cell4.a(cellStyle3);
        cell4.a(orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(str));
        pdfTable.a(new h.a.b.h.d.b_2(i, i, 5, 7));
    }

    /**
     * Writes the comment and, when enabled, the signature on row i, and returns i unchanged,
     * leaving the next index to the caller.
     */
    private int addCommentSection(v pdfTable, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle2, h.a.b.f.c.c_2 cellStyle3, int i, y orderPreferences, h.a.b.f.c.c_2 cellStyle5) throws IOException {
        h.a.b.f.c.q row = pdfTable.a(i);
        // The comment is written only when getHost, trimmed, is neither empty nor the literal text
        // null; getHost must not return null.
        if (!orderHelper.getHost().trim().equals("") && !orderHelper.getHost().trim().equals("null")) {
            h.a.b.f.c.b_2 cell = row.a(0);
            cell.a(cellStyle2);
            cell.a(getString(R.string.comment));
            h.a.b.f.c.b_2 cell2 = row.a(1);
            cell2.a(cellStyle);
            cell2.a(orderHelper.getHost());
            row.a(2).a(cellStyle);
            row.a(3).a(cellStyle);
            row.a(4).a(cellStyle);
            row.a(2).a(cellStyle);
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 1, 4));
        }
        // getFlagI decides whether the signature label at position 6 appears, even when no
        // signature file is set.
        if (salesOrderModel.getFlagI()) {
            h.a.b.f.c.b_2 signatureCell = row.a(6);
            signatureCell.a(cellStyle5);
            signatureCell.a(getString(R.string.signature));
            // A null or empty path leaves only the label, with no image.
            if (customerInfo.getCurrentUom().getSignaturePath() != null && !customerInfo.getCurrentUom().getSignaturePath().equals("")) {
                // The signature image spans columns 7 to 9 of this row
                insertSignatureImage(orderPreferences, pdfTable, customerInfo.getCurrentUom().getSignaturePath(), 7, i, 9, i + 1);
            }
        }
        return i;
    }

    /**
     * Reads the image at path and anchors it on the table from (column1, row1) to (column2, row2).
     * An IOException from opening or reading the file propagates to the caller.
     */
    private void insertSignatureImage(y preferences, v table, String path, int column1, int row1, int column2, int row2) throws IOException {
        InputStream imageStream = new FileInputStream(path);
        // The stream goes to h.a.b.i.j_2.a and that result, with 6, to preferences.a; the int
        // returned is the id used when anchoring below.
        int imageId = preferences.a(h.a.b.i.j_2.a(imageStream), 6);
        imageStream.close();
        h.a.b.h.c.g_2 imageSettings = preferences.F();
        h.a.b.h.c.j_2 imageWriter = table.a();
        h.a.b.h.c.e_2 imageParams = imageSettings.a();
        // Setter order matters: c takes column1, b row1, d column2, a row2. With the caller's
        // values 7, i, 9 and i + 1 the anchor runs from row i to i + 1.
        imageParams.c(column1);
        imageParams.b(row1);
        imageParams.d(column2);
        imageParams.a(row2);
        imageWriter.a(imageParams, imageId);
    }

    /**
     * Applies style to positions 1 and 3 to 8; positions 0 and 2 are left to the caller.
     */
    private void applyCellStyleToColumns(h.a.b.f.c.c_2 style, h.a.b.f.c.q row) {
        row.a(1).a(style);
        row.a(3).a(style);
        row.a(4).a(style);
        row.a(5).a(style);
        row.a(6).a(style);
        row.a(7).a(style);
        row.a(8).a(style);
    }

    /**
     * Writes the amount in words on rowIndex with the label at 0 and the words at 2, spanning to
     * 8, and returns rowIndex unchanged. Position 1 ends with cellStyle2, because
     * applyCellStyleToColumns restyles it after cellStyle3 is set.
     */
    private int addAmountInWordsRow(v pdfTable, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle2, h.a.b.f.c.c_2 cellStyle3, String amount, int rowIndex) {
        h.a.b.f.c.q row = pdfTable.a(rowIndex);
        h.a.b.f.c.b_2 cell = row.a(0);
        cell.a(getString(R.string.amount_in_words) + "(" + getString(R.string.Rs) + ") : ");
        cell.a(cellStyle);
        row.a(1).a(cellStyle3);
        h.a.b.f.c.b_2 cell2 = row.a(2);
        cell2.a(cellStyle2);
        applyCellStyleToColumns(cellStyle2, row);
        String prefix = orderHelper.getPrefix();
        Log.d("order.getCurrenc", "" + orderHelper.getSubtitle());
        // A non-"0" getPrefix, the same value shown as the grand amount, is spelled out; only a
        // value of "0" falls back to the amount parameter. getPrefix must be non-null.
        if (!prefix.equals("0")) {
            appendAmountInWords(cell2, prefix);
        } else {
            // Commas are removed first, so 1,250.50 is spelled from 1250.50.
            appendAmountInWords(cell2, amount.contains(",") ? amount.replace(",", "") : amount);
        }
        pdfTable.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 2, 8));
        return rowIndex;
    }

    /**
     * Splits on dots and uses the first two pieces; both must be plain integers in int range, or
     * Integer.parseInt throws NumberFormatException.
     */
    private void appendAmountInWords(h.a.b.f.c.b_2 cell, String amountInWords) {
        if (amountInWords.contains(".")) {
            String[] splitAmount = amountInWords.split("\\.");
            // The fraction is read as a whole number: 1250.00 gives only the words for 1250, while
            // 1250.50 gives the words for 1250, then point, then the words for 50, so .5 and .50
            // produce different text.
            if (Integer.parseInt(splitAmount[1]) == 0) {
                cell.a(numberToWords(Integer.parseInt(splitAmount[0])));
            } else {
                cell.a(numberToWords(Integer.parseInt(splitAmount[0])) + " point " + numberToWords(Integer.parseInt(splitAmount[1])));
            }
        } else {
            // No dot: the whole string is parsed, so 1250 becomes the words for 1250.
            cell.a(numberToWords(Integer.valueOf(amountInWords).intValue()));
        }
    }

    /**
     * Shows the given devices in a dialog built on MainActivity.instance; the title parameter is
     * not placed in the dialog.
     */
    private void showBluetoothDeviceDialog(final ArrayList<BluetoothDevice> bluetoothDeviceList, String title) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView cartList = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        cartList.setLayoutManager(layoutManager);
        // An empty list gets no adapter, so the dialog shows only the close image.
        if (bluetoothDeviceList.size() > 0) {
            BluetoothListAdapter addressAdapter = new BluetoothListAdapter(getActivity(), bluetoothDeviceList, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.ll_blueTooth) {
                        bluetoothDevice = (BluetoothDevice) bluetoothDeviceList.get(position);
                        try {
                            // get() waits for doInBackground to finish, so the connection attempt
                            // is over, whether it succeeded or failed, before onBluetoothConnected
                            // runs.
                            Boolean aBoolean = (Boolean) new BluetoothConnectTask().execute(new Void[0]).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // Runs after any outcome of the task, including an interruption caught
                        // above.
                        OrderFragment.this.onBluetoothConnected();
                        dialog.dismiss();
                    }
                }
            });
            cartList.setAdapter(addressAdapter);
        }
        ((ImageView) dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back presses and outside taps cannot close it, so it closes only through the dismiss
        // calls in the two listeners.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Prints a label and a right-aligned value on a 32-character receipt line;
    // labels longer than 25 characters are wrapped onto the next line.
    private void printTwoColumnLine(String Str1, String Str2) {
        Log.d("StrVlaue" + Str1, "strLength" + Str1.length());
        Log.d("Str2Vlaue" + Str2, "strLength" + Str2.length());
        // Long label: the first part is written left-aligned, then a line feed, then the tail,
        // then padding plus Str2 and a final line feed.
        if (Str1.length() > 25) {
            String str3 = Str1.substring(25, Str1.length());
            // firstPart is the label with every occurrence of the tail removed, which is the first
            // 25 characters when the tail does not also appear earlier in the label.
            String firstPart = Str1.replace(str3, "");
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(firstPart.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            writeLineFeed();
            writeToStream(str3);
            // Free space is measured against the full label length, so a 30-character label leaves
            // 2, and Str2 gets padding only if it is shorter than that.
            int strLngth1 = Str1.substring(0, Str1.length()).length();
            int paddingSize = 0;
            int freeSpace = 32 - strLngth1;
            int strLngth2 = Str2.length();
            // When Str2 does not fit in the free space, paddingSize stays 0 and Str2 is written
            // with no padding.
            if (freeSpace > strLngth2) {
                paddingSize = freeSpace - strLngth2;
            } else if (Str2.isEmpty()) {
            }
            // new char[n] holds n NUL characters, and replacing them gives n spaces.
            String padding = new String(new char[paddingSize])
                    .replace("\0", " ");
            String line = padding + Str2;
            line.trim();
            writeToStream(line);
            writeLineFeed();

        } else {
            writeToStream(Str1);
            // Short label: the padding makes label, padding and value total 32, so a 10-character
            // label and an 8-character value get 14 spaces. Past 32 it is clamped to 0 and the
            // text runs over. This branch writes no line feed itself.
            int paddingSize = 32 - Str1.length() - Str2.length();
            if (paddingSize < 0) {
                paddingSize = 0;
            }
            String padding = new String(new char[paddingSize])
                    .replace("\0", " ");
            String line = padding + Str2;
            writeToStream(line);
        }
    }

    /**
     * Creates an RFCOMM socket to the static bluetoothDevice for a fixed service UUID, connects it
     * when needed, and stores its streams in the enclosing fragment's fields; the result is true
     * once the streams are taken and false if anything throws.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean errorMsg = false;
            try {
                UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                // A new socket is created on every run and replaces the one held in the static
                // field.
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);

                // If the socket already reports connected, the streams are taken without calling
                // connect().
                if (bluetoothSocket.isConnected()) {
                    errorMsg = true;

                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();
                } else {
                    errorMsg = true;
                    // connect() blocks until it succeeds or throws, which is why it runs in
                    // doInBackground; a failure goes to the catch, where the result is set back to
                    // false.
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();

                    Log.d("OutputStream", "" + String.valueOf(outputStream));
                    Log.d("InputStream", "" + String.valueOf(inputStream));
                }
            } catch (Exception e) {
                // Any Exception, including one from a null bluetoothDevice, becomes a false result
                // instead of leaving the task.
                errorMsg = false;
                e.printStackTrace();
                Log.d("ExceptionVAlue", "" + e.getMessage());
            }
            return errorMsg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only logs the result; showBluetoothDeviceDialog receives it through get().
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
        }
    }
}
