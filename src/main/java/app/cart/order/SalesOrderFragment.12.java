package app.cart.order;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import h.a.b.f.c.c_2;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import h.a.b.h.c.e_2;
import h.a.b.h.c.g_2;
import h.a.b.h.d.b_2;
import h.a.b.i.j_2;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {


    static TextView deliveryDateLayout;
    public static LinearLayout addressLayout2;
    private String orderDate;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private DataGateway settings;
    int rowCount;
    private View rootView;
    private String orderPrefix;
    private Integer orderId;
    EditText searchInput;
    AppUtils formatter2;
    private String customerName;
    private ConfigRecord settings2 = null;
    // "yes" once the contact name or the address has been written in an earlier row
    private String billingNote = "";
    private String addressPrinted = "";
    public OutputStream outputStream = null;
    public InputStream inputStream = null;

    /**
     * Fills the order id, date and delivery date cells in three consecutive rows at column
     * currentRow and merges each up to column 8. Returns the third row, not the row after it.
     */
    private int addOrderHeader(v postedTable, int startingRow, int currentRow) {
        h.a.b.f.c.b_2 currentOrderIDCell = postedTable.a(startingRow).a(currentRow);
        if (settings2.showOrderId()) {
            currentOrderIDCell.a(getString(R.string.order_id) + " #" + orderPrefix + orderId);
        } else {
            currentOrderIDCell.a("");
        }
        int row2 = startingRow + 1;
        h.a.b.f.c.b_2 currentOrderDateCell = postedTable.a(row2).a(currentRow);
        currentOrderDateCell.a(getString(R.string.date) + " " + formatter2.convertToDisplayDate(orderDate));

        int row3 = startingRow + 2;
        h.a.b.f.c.b_2 currentOrderDelDateCell = postedTable.a(row3).a(currentRow);

        if (OrderState.deliveryDate != null && !OrderState.deliveryDate.equals("")) {
            currentOrderDelDateCell.a(getString(R.string.delivery_date_collon) + " " + OrderState.deliveryDate);
            int row4 = startingRow + 3;
            // Merges columns 6 to 8 of the row below the header block only when a delivery date
            // exists.
            postedTable.a(new b_2(row4, row4, 6, 8));
        }
        addTags(postedTable,
                new b_2(startingRow, startingRow, currentRow, 8),
                new b_2(row2, row2, currentRow, 8),
                new b_2(row3, row3, currentRow, 8));
        return row3;
    }

    private int addCustomerHeaders(v postedTable, c_2 textCellStyleLeft, c_2 textcellstyleleft3, int startingRow) {
        // Three header sections, each spanning three columns
        final int Column1 = 0;
        final int Column2 = 3;
        final int Column3 = 6;

        // The header row sits two rows below startingRow, leaving the rows between untouched.
        final int Row5 = startingRow + 2;

        q r3 = postedTable.a(Row5);
        // Sets the row height; the value is in the library's own units.
        r3.a((short) 400);


            h.a.b.f.c.b_2 customerCell = r3.a(Column1);
            customerCell.a(getString(R.string.customerDetails_table_pdf));
            customerCell.a(textCellStyleLeft);
            // Neighbouring cells get the second style so the merged span has a uniform look.
            r3.a(Column1 + 1).a(textcellstyleleft3);
            r3.a(Column1 + 2).a(textcellstyleleft3);


            h.a.b.f.c.b_2 billingCell = r3.a(Column2);
            billingCell.a(getString(R.string.billingDetails_table_pdf));
            billingCell.a(textCellStyleLeft);
            r3.a(Column2 + 1).a(textcellstyleleft3);
            r3.a(Column2 + 2).a(textcellstyleleft3);

            h.a.b.f.c.b_2 shippingCell = r3.a(Column3);
            shippingCell.a(getString(R.string.shippingDetails_table_pdf));
            shippingCell.a(textCellStyleLeft);
            r3.a(Column3 + 1).a(textcellstyleleft3);
            r3.a(Column3 + 2).a(textcellstyleleft3);

       addTags(postedTable,
                new b_2(Row5, Row5, Column1, Column2 - 1),
                new b_2(Row5, Row5, Column2, Column3 - 1),
                new b_2(Row5, Row5, Column3, Column3 + 2));
        return Row5;
    }

    /**
     * Writes the left-hand customer block and the right-hand order details row by row and returns
     * the next free row. The billingNote and addressPrinted flags are set during this call and
     * read later in it, so the call order of the row helpers matters.
     */
    private int addCustomerSection(v table, c_2 customerCellStyle, c_2 textCellStyleleft, int row, int currentRow) {
        DataGateway settings = new DataGateway(getActivity());
        int row3 = row;

        // The invoice row is optional; when it is skipped the date row starts at the given row.
        if (settings.getCurrentUom().getInvoiceDetails() != null && !settings.getCurrentUom().getInvoiceDetails().equals(""))
            row3 = addInvoiceRow(table, customerCellStyle, settings, row, currentRow);
        int Row5 = addDateRow(table, textCellStyleleft, row3, settings, currentRow);
        int row6 = addDeliveryRow(table, textCellStyleleft, settings, Row5, currentRow);
        int row7 = fillItemRow(table, textCellStyleleft, settings, row6, currentRow);
        // The address gets its own trailing row only when business id, name, contact and address
        // line 1 are all present, because addDateRow and addDeliveryRow then used their left cells
        // for id and name.
        if (!addressPrinted.equals("yes") && !settings.getCurrentUom().getBusinessId().equals("") && !settings.getCurrentUom().getBusinessId().equals("0") && settings.getCurrentUom().getBusinessName() != null && !settings.getCurrentUom().getBusinessName().equals("")
                && settings.getCurrentUom().getContactName() != null && !settings.getCurrentUom().getContactName().equals("") && settings.getCurrentUom().getAddressLine1() != null && !settings.getCurrentUom().getAddressLine1().equals(""))
            return addAddressRow(table, textCellStyleleft, settings, row7);
        return row7;
    }

    private int addAddressRow(v table, c_2 textCellStyleleft4, DataGateway settings, int row) {
        q r4 = table.a(row);
        int Row6 = row + 1;
        h.a.b.f.c.b_2 addr = r4.a(0);
        Log.d("eeekkkddkkkkkk", "" + settings.getCurrentUom().getAddressLine1());

        if (settings.getCurrentUom().getAddressLine1() != null && !settings.getCurrentUom().getAddressLine1().equals("") || settings.getCurrentUom().getAddressLine2() != null && !settings.getCurrentUom().getAddressLine2().equals("")
                || settings.getCurrentUom().getAddressLine3() != null && !settings.getCurrentUom().getAddressLine3().equals("") || settings.getCurrentUom().getAddressLine4() != null && !settings.getCurrentUom().getAddressLine4().equals("") || settings.getCurrentUom().getAddressLine5() != null && !settings.getCurrentUom().getAddressLine5().equals("")) {
            // Joins all five address lines with commas, so empty or null lines still leave their
            // separators; a null line prints as "null".
            addr.a(settings.getCurrentUom().getAddressLine1() + "," + settings.getCurrentUom().getAddressLine2() + "," + settings.getCurrentUom().getAddressLine3() + "," + settings.getCurrentUom().getAddressLine4() + "," + settings.getCurrentUom().getAddressLine5());
        } else {
            addr.a("");
        }
        return Row6;

    }

    private int addDeliveryRow(v table, c_2 textCellStyleleft, DataGateway settings, int row, int currentRow) {
        q r3 = table.a(row);
        h.a.b.f.c.b_2 nameCell = r3.a(0);
        Log.d("eeeeggfgfee", "" + settings.getCurrentUom().getBusinessName());

        // Shows the business name only when a real business id exists, since in that case
        // addDateRow used the row above for the id. Otherwise the next unused field moves up one
        // row.
        if (!settings.getCurrentUom().getBusinessId().equals("") && !settings.getCurrentUom().getBusinessId().equals("0") && settings.getCurrentUom().getBusinessName() != null && !settings.getCurrentUom().getBusinessName().equals("")) {
            nameCell.a(String.valueOf(settings.getCurrentUom().getBusinessName()));
            table.a(new b_2(row, row, 0, 2));
        } else if (!billingNote.equals("yes") && settings.getCurrentUom().getContactName() != null && !settings.getCurrentUom().getContactName().equals("")) {
            nameCell.a(settings.getCurrentUom().getContactName());
            table.a(new b_2(row, row, 0, 2));
        } else if (!addressPrinted.equals("yes")) {
            if (settings.getCurrentUom().getAddressLine1() != null && !settings.getCurrentUom().getAddressLine1().equals("") || settings.getCurrentUom().getAddressLine2() != null && !settings.getCurrentUom().getAddressLine2().equals("")
                    || settings.getCurrentUom().getAddressLine3() != null && !settings.getCurrentUom().getAddressLine3().equals("") || settings.getCurrentUom().getAddressLine4() != null && !settings.getCurrentUom().getAddressLine4().equals("") || settings.getCurrentUom().getAddressLine5() != null && !settings.getCurrentUom().getAddressLine5().equals("")) {
                nameCell.a(settings.getCurrentUom().getAddressLine1() + "," + settings.getCurrentUom().getAddressLine2() + "," + settings.getCurrentUom().getAddressLine3() + "," + settings.getCurrentUom().getAddressLine4() + "," + settings.getCurrentUom().getAddressLine5());
                addressPrinted = "yes";
                table.a(new b_2(row, row, 0, 2));
            }
        } else {
            nameCell.a("");
        }

        h.a.b.f.c.b_2 currentOrderDateCell = r3.a(currentRow);
        String deliveryDate = OrderState.deliveryDate;
        if (deliveryDate != null && !deliveryDate.equals("")) {
            currentOrderDateCell.a(getString(R.string.delivery_date_collon) + " " + OrderState.deliveryDate);
        }
        // The right cell from currentRow to column 8 is merged even when no delivery date is
        // written, keeping the row layout the same.
        table.a(new b_2(row, row, currentRow, 8));
        return row + 1;
    }

    private int addDateRow(v table, c_2 textCellStyleleft1, int row, DataGateway settings, int currentRow) {
        q r2 = table.a(row);
        Boolean flag = false;
        h.a.b.f.c.b_2 currentOrderDelDateCell = r2.a(0);

        Log.d("eeeeee", "" + settings.getCurrentUom().getBusinessId());


        // The first row's left cell takes the first non-empty of business id, business name,
        // contact name, address; a business id of "0" counts as absent.
        if (!settings.getCurrentUom().getBusinessId().equals("") && !settings.getCurrentUom().getBusinessId().equals("0")) {
            currentOrderDelDateCell.a(settings.getCurrentUom().getBusinessId());
            flag = true;
            table.a(new b_2(row, row, 0, 2));
        } else if (settings.getCurrentUom().getBusinessName() != null && !settings.getCurrentUom().getBusinessName().equals("")) {
            currentOrderDelDateCell.a(settings.getCurrentUom().getBusinessName());
            flag = true;
            table.a(new b_2(row, row, 0, 2));
        } else if (flag == false && (settings.getCurrentUom().getContactName() != null && !settings.getCurrentUom().getContactName().equals(""))) {
            currentOrderDelDateCell.a(settings.getCurrentUom().getContactName());
            // Marks that the contact name has been written, so addDeliveryRow skips it in the next
            // row instead of repeating it.
            billingNote = "yes";
            table.a(new b_2(row, row, 0, 2));
        } else if (settings.getCurrentUom().getAddressLine1() != null && !settings.getCurrentUom().getAddressLine1().equals("") || settings.getCurrentUom().getAddressLine2() != null && !settings.getCurrentUom().getAddressLine2().equals("")
                || settings.getCurrentUom().getAddressLine3() != null && !settings.getCurrentUom().getAddressLine3().equals("") || settings.getCurrentUom().getAddressLine4() != null && !settings.getCurrentUom().getAddressLine4().equals("") || settings.getCurrentUom().getAddressLine5() != null && !settings.getCurrentUom().getAddressLine5().equals("")) {
            currentOrderDelDateCell.a(settings.getCurrentUom().getAddressLine1() + "," + settings.getCurrentUom().getAddressLine2() + "," + settings.getCurrentUom().getAddressLine3() + "," + settings.getCurrentUom().getAddressLine4() + "," + settings.getCurrentUom().getAddressLine5());
            // Recording that the address went out here stops addDeliveryRow and addCustomerSection
            // from printing it a second time.
            addressPrinted = "yes";
            table.a(new b_2(row, row, 0, 2));
        } else
            currentOrderDelDateCell.a("");

        h.a.b.f.c.b_2 currentOrderDateCell = r2.a(currentRow);
        currentOrderDateCell.a(getString(R.string.date) + " " + formatter2.convertToDisplayDate(orderDate));
        table.a(new b_2(row, row, currentRow, 8));
        return ++row;
    }

    private int addCommentAndSignature(v postedTable, c_2 textCellStyleLeft2, c_2 textcellstyleleft3, c_2 textcellstyleleft4, int startingRow, y workbook, c_2 footerCellStyle3) throws IOException {
        q finalRow = postedTable.a(startingRow);
        // A comment equal to "null" after trimming is treated as empty, as is whitespace only.
        if (!searchInput.getText().toString().trim().equals("") && !searchInput.getText().toString().trim().equals("null")) {
            h.a.b.f.c.b_2 codeCellAsterisk = finalRow.a(0);
            codeCellAsterisk.a(textcellstyleleft3);
            codeCellAsterisk.a(getString(R.string.comment));

            h.a.b.f.c.b_2 notes = finalRow.a(1);
            notes.a(textCellStyleLeft2);
            notes.a(searchInput.getText().toString());
            finalRow.a(2).a(textCellStyleLeft2);
            finalRow.a(3).a(textCellStyleLeft2);
            finalRow.a(4).a(textCellStyleLeft2);
            finalRow.a(2).a(textCellStyleLeft2);
            // Merges the comment text across columns 1 to 4; column 0 holds the label.
            postedTable.a(new b_2(startingRow, startingRow, 1, 4));

        }

        if (settings2.showSignature()) {
            h.a.b.f.c.b_2 currentPODCell = finalRow.a(6);
            currentPODCell.a(footerCellStyle3);
            currentPODCell.a(getString(R.string.signature));

            if (!(settings.getCurrentUom().getSignaturePath() == null) && !settings.getCurrentUom().getSignaturePath().equals("")) {
                // Anchors the signature image from column 7 at startingRow to column 9 at the next
                // row, beside the label in column 6.
                addSignatureImage(workbook, postedTable, settings.getCurrentUom().getSignaturePath(), 7, startingRow, 9, startingRow + 1);
            }
        }
        return startingRow;
    }

    // Places the image file as a picture anchored between the given columns and rows
    private void addSignatureImage(y workbook, v postedTable, String signaturePath, int columnFrom, int startingRow, int columnTo, int row2) throws IOException {
        // Any missing file makes this throw IOException, which propagates out of
        // addCommentAndSignature.
        FileInputStream inputStream = new FileInputStream(signaturePath);
        // The stream is closed only after a successful read; if reading throws, it is left open.
        int pdfImageId = workbook.a(j_2.a(inputStream), 6);
        inputStream.close();

        g_2 imageSettings = workbook.F();
        h.a.b.h.c.j_2 simpleGraphic = postedTable.a();
        e_2 settings = imageSettings.a();
        settings.c(columnFrom);
        settings.b(startingRow);
        settings.d(columnTo);
        settings.a(row2);
        simpleGraphic.a(settings, pdfImageId);
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Opens an RFCOMM connection to bluetoothDevice in the background and publishes the socket in
     * OrderState.bluetoothSocket and its streams in the fragment fields. bluetoothDevice and
     * bluetoothAdapter must be set before execute(), or the null dereference is caught and the
     * result is false.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {


        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Boolean doInBackground(Void... params) {
            Boolean success = false;
            try {
                // Serial Port Profile UUID, the standard RFCOMM service class identifier for
                // serial devices.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");//Standard SerialPortService ID
                OrderState.bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                // Replaces the socket created just above with one opened reflectively on RFCOMM
                // channel 1, so the service-record socket is discarded unconnected. Any failure in
                // the lookup or invoke is caught below and reported as false.
                OrderState.bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(bluetoothDevice, 1);
                // Discovery is cancelled before connect() because an ongoing scan slows or
                // disrupts RFCOMM connection setup on Android.
                bluetoothAdapter.cancelDiscovery();
                Log.d("mmSocket", "" + OrderState.bluetoothSocket);
                // Both branches set success to true before connect(), so the true result only
                // stands if connect() and both stream getters return without throwing.
                if (OrderState.bluetoothSocket.isConnected()) {
                    success = true;
                    // connect() blocks until the link is up or fails; this runs off the main
                    // thread inside doInBackground for that reason.
                    OrderState.bluetoothSocket.connect();
                    // The streams are stored on the enclosing fragment, not the task, so later
                    // sends read them from there; they stay null if the connection throws.
                    inputStream = OrderState.bluetoothSocket.getInputStream();
                    outputStream = OrderState.bluetoothSocket.getOutputStream();

                } else {
                    success = true;
                    OrderState.bluetoothSocket.connect();
                    inputStream = OrderState.bluetoothSocket.getInputStream();
                    outputStream = OrderState.bluetoothSocket.getOutputStream();
                    Log.d("OutputStream", "" + outputStream);
                    Log.d("InputStream", "" + inputStream);


                }


            } catch (Exception e) {
                // Any exception, including a reflective failure or a refused connection, ends as
                // false; OrderState.bluetoothSocket may still hold the unconnected socket.
                success = false;
                e.printStackTrace();
                Log.d("ExceptionVAlue", "" + e.getMessage());
            }
            return success;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
        }

    }
}
