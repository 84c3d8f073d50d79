/*
 * Builds one InvoiceHeader from the cursor's current row by column index, so the query must return
 * its columns in exactly this order.
 */
package app.mapping;

import android.database.Cursor;

import app.stock.manager.model.InvoiceHeader;

public class CursorMapper {
    public InvoiceHeader map(Cursor cursor) {
        InvoiceHeader header = new InvoiceHeader();
        header.setSequence(cursor.getInt(0));
        header.setType(cursor.getString(1));     // type
        header.setReference(cursor.getString(2)); // reference
        // Column 6, not 3, feeds invoiceNumber, which the stock movement list shows as a date.
        header.setInvoiceNumber(cursor.getString(6)); // invoiceNumber
        header.setRemarks(cursor.getString(3)); // remarks
        header.setStatus(cursor.getString(4));   // status
        header.setCustomerName(cursor.getString(5)); // customerName
        header.setPaymentMode(cursor.getString(7)); // paymentMode
        header.setWarehouse(cursor.getString(8));   // warehouse
        return header;
    }
}
