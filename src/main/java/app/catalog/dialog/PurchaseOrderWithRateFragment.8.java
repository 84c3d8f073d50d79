/*
 * Builds the printed and exported forms of a purchase order and saves it. The sheet builders write
 * labelled rows through the h.a.b types; each takes a starting row and returns a row index for the
 * next builder to use. The print helpers write byte prefixes and text to the Bluetooth
 * outputStream. handleOrderAction2 saves the order and then sends it to one output, chosen by an
 * action string. Shared state ties these together: printSettings flags decide which rows and
 * columns appear, and orderPrefix and orderNumber2 identify the order. printSettings must be
 * assigned, and for printing outputStream must be connected, before any of these methods run.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.broker.model.BrokerRecord;
import app.cart.storage.CartPreferences;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.order.shipping.AccountProfile;
import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;
import app.vendor.repository.VendorRepository;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {

    private AppUtils navigator;
    private app.data.DataGateway documentHelper;
    private String quantity;
    private String barcode_string;
    ItemClickListener salesOrderFragment;
    private RecyclerView itemsRecyclerView;
    private ArrayList<AccountProfile> orderItems;
    private CatalogRepository orderIdGenerator;
    private VendorRepository vendorRepository;
    private ArrayList<app.data.cache.model.Listing> vendorList = new ArrayList<>();
    private ArrayList<BrokerRecord> brokers = new ArrayList<>();
    /**
     * taxSpinner holds text, not a widget; prependOutput builds it up by adding new text in front
     * of the old value.
     */
    private String orderPrefix, deliveryDate2, taxSpinner;
    private VendorSearchableSpinner vendorSpinner;
    private Integer vendorId;
    /**
     * orderNumber2 is shown in the order id row, set as the saved record's size, and used with
     * orderPrefix to load the order's items and banner.
     */
    private Integer orderNumber2;
    /**
     * The print helpers write here; handleOrderAction2 prints only when both this and inputStream
     * are non-null.
     */
    public OutputStream outputStream;
    public InputStream inputStream;
    public static BluetoothDevice bluetoothDevice;
    private DataFacade companyProfile;
    Date createdDate;
    int index;
    /**
     * printSettings starts as null, and nearly every builder reads a flag from it, so it must be
     * assigned before any sheet, print or view method runs.
     */
    ConfigRecord printSettings = null;
    private CartPreferences orderSummary;
    View rootView2;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * These fields receive the return values of the PDF actions (headerText) and the Excel actions
     * (footerText) in handleOrderAction2.
     */
    private String headerText, footerText;
    private LinearLayout detailsLayout;
    private EditText commentEdit;

    /**
     * Writes the item table's header row two rows below rowNumber and returns that row's index, so
     * rowNumber 10 puts the headings on row 12 and returns 12. When getFlagJ() is set, column 7
     * holds the unit and column 8 the amount; otherwise the amount sits in column 7, with a blank
     * styled cell in column 8 and a b_2 spanning columns 7 to 8.
     */
    private int writeItemTableHeader(v newSheet, c_2 titleStyle, c_2 cellStyle,
                                     c_2 plainCell2, c_2 styleBoldAlt, int rowNumber) {

        int rowIndex=rowNumber;
        q row1 = newSheet.a(rowIndex + 2);
        row1.a((short)(20 * 20));
        b_2 cell1 = row1.a(0);
        cell1.a("#");
        cell1.a(styleBoldAlt);

        cell1 = row1.a(1);
        cell1.a(getString(R.string.product_name_head));
        cell1.a(titleStyle);

        cell1 = row1.a(4);
        cell1.a(getString(R.string.code)+"/"+getString(R.string.product_barcode));
        cell1.a(plainCell2);

        cell1 = row1.a(5);
        cell1.a(getString(R.string.qty_hint));
        cell1.a(plainCell2);

        cell1 = row1.a(6);
        cell1.a(getString(R.string.price));
        cell1.a(plainCell2);

        if (printSettings.getFlagJ()==true) {
            cell1 = row1.a(7);
            cell1.a(getString(R.string.unit));
            cell1.a(titleStyle);

            cell1 = row1.a(8);
            cell1.a(getString(R.string.amount));
            cell1.a(plainCell2);

        } else {

            cell1 = row1.a(7);
            cell1.a(getString(R.string.amount));
            cell1.a(plainCell2);

            cell1 = row1.a(8);
            cell1.a(plainCell2);
            newSheet.a(new h.a.b.h.d.b_2(rowIndex + 2, rowIndex + 2, 7, 8));

        }
        // Columns 2 and 3 get cells with cellStyle and no text. The b_2 registered next spans
        // columns 1 to 3 of this row, starting at the product-name heading.
        cell1 = row1.a(2);
        cell1.a(cellStyle);

        cell1 = row1.a(3);
        cell1.a(cellStyle);
        newSheet.a(new h.a.b.h.d.b_2(rowIndex + 2, rowIndex + 2, 1, 3));
        return rowIndex+2;
    }

    /**
     * Writes one line of text to outputStream. First comes one of four byte prefixes chosen by
     * size 0 to 3, then an alignment command chosen by alignment 0 to 2; values out of range write
     * no prefix or command. The text follows, then the 0x0A byte.
     */
    private void printStyledLine3(String msg, int size, int alignment) {
        byte[] printMagnify = {0x1B, 0x21, 0x08};
        byte[] printXMode = {0x1B, 0x21, 0x20};
        byte[] printMagnify2 = {0x1B, 0x21, 0x10};
        byte[] printMagnify3 = {0x1B, 0x21, 0x00};
        // This OR changes the last byte of printMagnify3 from 0x00 to 0x01, so size 0 sends {0x1B,
        // 0x21, 0x01}.
        printMagnify3[2] |= 0x1;
        try {
            switch (size) {
                case 0:
                    outputStream.write(printMagnify3);
                    break;
                case 1:
                    outputStream.write(printMagnify);
                    break;
                case 2:
                    outputStream.write(printXMode);
                    break;
                case 3:
                    outputStream.write(printMagnify2);
                    break;
            }
            switch (alignment) {
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }
            outputStream.write(msg.getBytes());
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the three b_2 objects on sheet1 in the order they are given.
     */
    private void addRegions(v sheet1, h.a.b.h.d.b_2 r0, h.a.b.h.d.b_2 r1, h.a.b.h.d.b_2 r2) {
        sheet1.a(r0);
        sheet1.a(r1);
        sheet1.a(r2);
    }

    /**
     * Fills one row and returns row + 1. Column 0 gets the current UOM name in bold, or an empty
     * cell if the name is null or empty. Column location gets the order id when getFlagV() is set:
     * with prefix "PO" and number 15 it reads "<order_id> #PO15", and with no prefix "<order_id>
     * #15". Two b_2 objects span columns 0 to 2 and location to 8.
     */
    private int addOrderNumberRow(v sheet, c_2 styleBold, DataGateway logHelper, int row, int location) {
        q row1 = sheet.a(row);
        b_2 cell = row1.a(0);

        if(logHelper.getCurrentUom().getName()!=null && !logHelper.getCurrentUom().getName().equals("")) {
            cell.a(logHelper.getCurrentUom().getName());
            cell.a(styleBold);
        }else {
            cell.a("");
        }

        cell = row1.a(location);
        if(printSettings.getFlagV()==true && orderPrefix != null && !orderPrefix.equals("")) {
            // String concatenation turns a null orderNumber2 into the text "null" rather than
            // throwing.
            cell.a(getString(R.string.order_id)+" #"+orderPrefix+orderNumber2);
        }else if(printSettings.getFlagV()==true) {
            cell.a(getString(R.string.order_id)+" #"+orderNumber2);
        }else {
            cell.a("");
        }

        sheet.a(new h.a.b.h.d.b_2(row, row, 0, 2));
        sheet.a(new h.a.b.h.d.b_2(row, row, location, 8));

        return row + 1;
    }

    /**
     * set Amount in words
     */
    private void setAmountInWords(b_2 amountInWords, String amount) {

        // Splits the amount at the dot and parses each side as an int. "125.00" gives only the
        // words for 125, and "125.50" gives the words for 125, " point ", then the words for 50.
        // Because the fraction is parsed as an int, "12.05" reads as 5. Any part after a second
        // dot is ignored.
        if (amount.contains(".")) {
            String fract[] = amount.split("\\.");
            int wholeValue = Integer.parseInt(fract[0]);
            int decimalValue = Integer.parseInt(fract[1]);
            if (decimalValue == 0) {
                amountInWords.a(numberToWords(wholeValue));
            } else {
                wholeValue = Integer.parseInt(fract[0]);
                decimalValue = Integer.parseInt(fract[1]);
                amountInWords.a(numberToWords(wholeValue) + " point " + numberToWords(decimalValue));

            }

        } else {
            // Commas are removed only in this branch, so "1,250" becomes 1250. In the dotted
            // branch the text reaches Integer.parseInt as it is, and any non-digit causes a
            // NumberFormatException that propagates to the caller.
            int wholeValue = Integer.valueOf(amount.replace(",", ""));
            amountInWords.a(numberToWords(wholeValue));

        }
    }


    /**
     * For Finding Printer Devices  which are paring With Mobile Device
     */
    private void findPrinterDevices(final String factor) {

        try {

            // This assigns the bluetoothAdapter field that handleOrderAction2 later checks, so
            // printing depends on this method having run first.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {

                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();

            } else if (!bluetoothAdapter.isEnabled()) {
                // Asks the user to turn Bluetooth on with request code 0 but does not wait for the
                // answer: the bonded-device listing below runs straight away.
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);

            }

            if (bluetoothAdapter != null) {

                // The bonded devices are copied into a list. showDeviceList receives that list and
                // factor even when the list is empty.
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> deviceListPaired = new ArrayList<>();

                if (pairedDevices.size() > 0) {

                    for (BluetoothDevice device : pairedDevices) {

                        deviceListPaired.add(device);


                    }
                }

                showDeviceList(deviceListPaired, factor);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Puts str in front of the current taxSpinner text: "B" with str "A" gives "AB". If taxSpinner
     * is still null, concatenation yields "Anull".
     */
    public void prependOutput(String str){
        String tempOutput = taxSpinner;
        taxSpinner = str;
        taxSpinner += tempOutput;
    }


    /**
     * Saves the current order first, and acts only if saveOrder returns an empty error string. It
     * then runs the output step named by messsage, clears the purchase cart, resets the form,
     * records an analytics event, shows a toast and calls e() on the activity's fragment manager.
     * If saving fails, only the failure toast is shown and the cart is left as it was.
     */
    private void handleOrderAction2(Intent intent, String messsage) {

        MediaItem bannerText = buildOrderRecord(false);
        bannerText.setSize(orderNumber2);
        ArrayList<CatalogNode> orderItemArrayList = loadOrderItems(orderPrefix, orderNumber2);
        Boolean includeDetails = true;
        String error;
        // Line-level and tax detail lists are built and saved only when flags S0 and U0 are both
        // set; otherwise saveOrder receives null for both.
        if (printSettings.getFlagS0() == true && printSettings.getFlagU0() == true) {
            ArrayList<InvoiceItem> billSalesItem = buildPurchaseItems(includeDetails);
            ArrayList<InvoiceHeader> billTaxTotal = buildStockLedgerEntries(includeDetails);
            error = orderIdGenerator.saveOrder(bannerText, orderItemArrayList, billSalesItem, billTaxTotal);
            Log.d("errorMessage", "" + error);
        } else {
            error = orderIdGenerator.saveOrder(bannerText, orderItemArrayList, null, null);
            Log.d("errorMessage", "" + error);
        }
        if (error.equals("")) {

            if (messsage.equals("connect_print")) {
                // Printing needs findPrinterDevices to have set bluetoothAdapter and a connection
                // to have set both streams. Each missing piece gives its own toast instead of
                // printing.
                if (bluetoothAdapter == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                }else if(outputStream!=null && inputStream!=null){//Printer devices found
                    printByPreferences();
                }else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                }
            }
            if (messsage.equals("save_share")) {
                headerText = sharePdf();
            }
            if (messsage.equals("share_text")) {
                shareOrder();
            }
            if (messsage.equals("open_pdf")) {
                headerText = openPdf();
            }
            if(messsage.equals("share_excel")) {
                footerText = shareExcel();
            }
            if(messsage.equals("saveOpen_excel")) {
                footerText = exportToExcel();
            }
            // Clearing the cart and resetting the form happen for every action string, including
            // one that matches none of the checks above.
            orderSummary.clearPurchaseCartItems();
            resetForm();
            Analytics.getInstance().trackEvent("Purchase Order",  "Update", "Purchase Order (Without Rate)", 1L);
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().e();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }





    /**
     * Moves four rows past row, writes the thank-you text in column 2 with a b_2 spanning columns
     * 2 to 6, and returns the row it wrote. For example, row 30 writes to row 34 and returns 34.
     */
    private int addThankYouRow(v sheet, c_2 styleBold, int row) {
        row += 4;
        b_2 cell = sheet.a(row).a(2);
        cell.a(getString(R.string.thank_you));
        cell.a(styleBold);
        sheet.a(new h.a.b.h.d.b_2(row, row, 2, 6));
        return row;
    }

    /**
     * Same flow as printStyledLine3. Sizes 1 to 3 use the same prefixes, but size 0 sends {0x1B,
     * 0x0D, 0x01} after the OR on the next lines.
     */
    private void printCompactLine(String msg, int size, int alignment) {
        byte[] printMagnify8 = {0x1B, 0x21, 0x08};
        byte[] printXMode = {0x1B, 0x21, 0x20};
        byte[] printMagnify4 = {0x1B, 0x21, 0x10};
        byte[] printMagnify6 = {0x1B, 0x0D, 0x00};
        printMagnify6[2] |= 0x1;
        try {
            switch (size) {
                case 0:
                    outputStream.write(printMagnify6);
                    break;
                case 1:
                    outputStream.write(printMagnify8);
                    break;
                case 2:
                    outputStream.write(printXMode);
                    break;
                case 3:
                    outputStream.write(printMagnify4);
                    break;
            }
            switch (alignment) {
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }
            outputStream.write(msg.getBytes());
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole order workbook, writes it through writeExcelFile to output1 and path, and
     * propagates IOException. Each section builder takes the row index returned by the previous
     * one. A section that is switched off passes the previous index straight through, so the
     * remaining sections move up.
     */
    private void exportOrderSheet(String path, FileOutputStream output1) throws IOException {
        final y pdfPreferences = new y();

        // Create a workbook and a sheet
        Log.d("Check3","Check");
        final v newSheet = pdfPreferences.f("new Sheet");

        Log.d("Check4","Check");
        final k printStyle = createImpactFontStyle(pdfPreferences);
        Log.d("Check5","Check");
        final c_2 titleStyle = createFontStyle(pdfPreferences, printStyle);
        Log.d("Check6","Check");
        final c_2 cellStyle = createCellStyle(pdfPreferences, printStyle);
        Log.d("Check7","Check");
        final c_2 styleBold = createHeaderStyle(pdfPreferences, printStyle);
        Log.d("Check8","Check");
        final c_2 styleBoldAlt = createBorderedStyle(pdfPreferences);
        Log.d("Check9","Check");
        final c_2 plainCell2 = createPlainCell(pdfPreferences, printStyle);
        Log.d("Check12","Check");
        final c_2 styleBoldAlt1 = styleHeaderCell(pdfPreferences, printStyle);
        Log.d("Check11","Check");
        final c_2 cellStyle1 = createNumberStyle(pdfPreferences, printStyle);
        Log.d("Check10","Check");
        final c_2 plainCell3 = createPlainStyle(pdfPreferences);
        Log.d("Check123","Check");
        final c_2 titleStyle2 = createSizedStyle(pdfPreferences, (short) 3);
        Log.d("Check45","Check");

        // Title row: Top center
        q row = newSheet.a(0);
        row.a((short)(20 * 20));

        b_2 cell = row.a(0);
        cell.a(""+getString(R.string.Purchase_order));
        cell.a(titleStyle);
        newSheet.a(new h.a.b.h.d.b_2(0, 0, 0, 8));

        int row1;
        // The starting row passed to the firm and order id builders is 6 when a delivery date is
        // set and 7 when it is not.
        if ((deliveryDate2 != null && !deliveryDate2.equals(""))) {
            row1 = 6;
        } else {
            row1 = 7;
        }
        int row_setFirmName;


        // getName() is dereferenced here without a null check, which is reached only when flag X0
        // is set. A non-empty name chooses addTotalsRows; otherwise addOrderIdRow is used.
        if(printSettings.getFlagX0() == true && !documentHelper.getCurrentUom().getName().equals("")) {
            row_setFirmName = addTotalsRows(newSheet, cellStyle, plainCell3, 1, row1);
        }else {
            row_setFirmName = addOrderIdRow(newSheet, 1, row1);
        }

        Log.d("aa_setFirmName",""+row_setFirmName);



        int rowNumber = addOrderInfoRows(newSheet, titleStyle, cellStyle, plainCell3, cellStyle1, row_setFirmName);

        //set value on item body
        if(orderSummary.getPurchaseAmountTotal()!=null && !orderSummary.getPurchaseAmountTotal().equals("0.0") && !orderSummary.getPurchaseAmountTotal().equals("")){

            int row0=0;
            // Flag H or F selects writeItemTableHeader, whose column layout depends on flag J;
            // otherwise writeTableHeader is used.
            if (printSettings.getFlagH() == true || printSettings.getFlagF() == true) {
                row0 = writeItemTableHeader(newSheet, plainCell2, plainCell3, styleBoldAlt1, styleBold, rowNumber);
            } else {
                row0 = writeTableHeader(newSheet, plainCell2, plainCell3, styleBoldAlt1, styleBold, rowNumber);
            }
            int row_addItemRows = addItemRows(newSheet, styleBoldAlt, plainCell3, titleStyle2, row0);

            int row_fillAmountRow = 0;
            if (printSettings.getFlagR() == true) {
                row_fillAmountRow = fillAmountRow(newSheet, plainCell3, titleStyle2, row_addItemRows, cellStyle, plainCell2);

            } else {
                row_fillAmountRow = row_addItemRows;
            }

            int row_addTotalRow = 0;
            if (printSettings.getFlagL() == true) {
                row_addTotalRow = addTotalRow(newSheet, plainCell3, titleStyle2, row_fillAmountRow, cellStyle);

            } else {
                row_addTotalRow = row_fillAmountRow;
            }

            int row_addCommentSection = 0;
            if (commentEdit.getText().toString().trim() != null || !commentEdit.getText().toString().trim().equals("")
                    || printSettings.getFlagI() == true
                    || documentHelper.getCurrentUom().getSymbol() != null || !documentHelper.getCurrentUom().getSymbol().equals("")) {

                // addCommentSection receives both the row after the amount row and the row after
                // the total row, so it can place its content relative to either.
                row_addCommentSection = addCommentSection(newSheet, plainCell3, plainCell2, row_fillAmountRow, row_addTotalRow, pdfPreferences);
            } else {

                row_addCommentSection = row_addTotalRow;
            }

            addThankYouRow(newSheet, titleStyle, row_addCommentSection);

        }

        // The signature image is added only when flag X0 is set and the current UOM format is
        // non-empty; the format value is passed with the fixed anchor numbers 3, 1, 6, 4.
        if(printSettings.getFlagX0() == true && documentHelper.getCurrentUom().getFormat() != null  && !documentHelper.getCurrentUom().getFormat().equals("")) {
            addSignatureImage(pdfPreferences, newSheet, documentHelper.getCurrentUom().getFormat(), 3, 1, 6, 4);
        }

        // Finally save the workbook in the output stream
        writeExcelFile(pdfPreferences, output1, path);


    }

    /**
     * Writes vendor and banner lines, one per row, starting at row + 1. Each line sits in column 0
     * under a b_2 spanning columns 0 to 2. The method returns the last row written, not the next
     * free one. For example, with row 8 and only a name and price present, the code goes on row 9,
     * the name on 10 and the price on 11, and 11 is returned.
     */
    private int addVendorRows(v sheet, c_2 datarow1, int row) {
        int line = row;
        VendorSearchableSpinner sss = vendorSpinner;
        // Reads the vendor currently selected in vendorSpinner and casts it to Listing, so a
        // spinner item of any other type throws ClassCastException.
        Listing listing = (Listing) sss.getItemAtPosition(sss.getSelectedItemPosition());

        BannerText templateInfoContent = new BannerText();
        BannerText bannertext = orderIdGenerator.loadOrder(orderPrefix,orderNumber2);
        q row1 = sheet.a(++line);
        b_2 cell1 = row1.a(0);
        cell1.a(listing.getCode());
        fillRowCells(datarow1, row1, cell1);
        sheet.a(new h.a.b.h.d.b_2(line, line, 0, 2));

        String bannerString="";
        // The subhead line is written only when it is non-null and not blank after trimming.
        if(bannertext.getSubhead()!=null && !bannertext.getSubhead().trim().equals("")) {
            row1 = sheet.a(++line);
            b_2 cell2 = row1.a(0);
            bannerString=bannertext.getSubhead().trim();
            cell2.a(bannerString);
            fillRowCells(datarow1, row1, cell2);
            sheet.a(new h.a.b.h.d.b_2(line, line, 0, 2));
        }

        if(listing.getName()!=null && !listing.getName().equals("")) {
            row1 = sheet.a(++line);
            b_2 cell2 = row1.a(0);
            cell2.a(listing.getName());
            fillRowCells(datarow1, row1, cell2);
            sheet.a(new h.a.b.h.d.b_2(line, line, 0, 2));
        }

        // The trailer, footer and banner lines are each gated on getSubhead() being non-null and
        // on their own trimmed text being non-empty.
        if(bannertext.getSubhead()!=null && !bannertext.getTrailer().trim().equals("")) {
            row1 = sheet.a(++line);
            b_2 cell2 = row1.a(0);
            bannerString=bannertext.getTrailer().trim();
            cell2.a(bannerString);
            fillRowCells(datarow1, row1, cell2);
            sheet.a(new h.a.b.h.d.b_2(line, line, 0, 2));
        }

        if(bannertext.getSubhead()!=null && !bannertext.getFooter().trim().equals("")) {
            row1 = sheet.a(++line);
            b_2 cell2 = row1.a(0);
            bannerString=bannertext.getFooter().trim();
            cell2.a(bannerString);
            fillRowCells(datarow1, row1, cell2);
            sheet.a(new h.a.b.h.d.b_2(line, line, 0, 2));
        }

        if(bannertext.getSubhead()!=null && !bannertext.getBanner().trim().equals("")){
            row1 = sheet.a(++line);
            b_2 cell2 = row1.a(0);
            if(bannerString.trim().equals("")) {
                cell2.a(bannertext.getBanner().trim());
            }else {
                cell2.a(bannertext.getBanner().trim());
            }
            fillRowCells(datarow1, row1, cell2);
            sheet.a(new h.a.b.h.d.b_2(line, line, 0, 2));
        }

        b_2 cell2;
        // A price row is always written. An empty price writes a single space. A null price takes
        // the else branch, where String.valueOf writes the text "null".
        if(listing.getPrice()!=null && listing.getPrice().equals("")){
            row1 = sheet.a(++line);
            cell2 = row1.a(0);
            String.valueOf(listing.getPrice());
            cell2.a(" ");
        }else {
            String temp = String.valueOf(listing.getPrice());
            row1 = sheet.a(++line);
            cell2 = row1.a(0);
            cell2.a(temp);
        }
        cell2.a(datarow1);
        fillRowCells(datarow1, row1, cell2);
        sheet.a(new h.a.b.h.d.b_2(line, line, 0, 2));
        return line;
    }

    /**
     * Prints a label and a value on one 32-character line, padding the gap with spaces. new
     * String(new char[n]).replace("\0", " ") produces n spaces. For example, "Total" (5) and
     * "120.00" (6) get 21 spaces, which makes 32.
     */
    private void printPaddedPair(String label, String value) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        int totalWidth = 32;
        String str1;

        // Labels longer than 20 characters print their first 20 characters, then feedLine, then
        // the rest. The padding is worked out from the remainder: a 25-character label leaves 5
        // characters, which with a 6-character value gives 21 spaces. No padding is added when the
        // value does not fit.
        if (label.length() > 20) {
            int firstLineLength = 20;
            int firstSpace = label.length();

            str1 = label.substring(0, firstLineLength);
            Log.d("string1", "" + str1);
            writeText(str1);
            feedLine();

            String str1Value = label.substring(firstLineLength);
            Log.d("string2", "" + str1Value);
            writeText(str1Value);
            //crating spaces
            int spacesNeededForSecondPair = totalWidth - str1Value.length();
            int spacesNeededForSecondPair2 = 0;
            if (spacesNeededForSecondPair > value.length()) {
                spacesNeededForSecondPair2 = spacesNeededForSecondPair - value.length();
            }
            writeText(new String(new char[spacesNeededForSecondPair2]).replace("\0", " ") + value);

        } else {
            str1 = label;
            writeText(str1);
            // When the label and value together exceed 32 characters this count is negative, and
            // new char[] throws NegativeArraySizeException.
            int spacesNeededForFirstPair = totalWidth - str1.length() - value.length();
            writeText(new String(new char[spacesNeededForFirstPair]).replace("\0", " ") + value);
        }
    }

    /**
     * When flag L is non-null and true, this shows orderSummary.getPurchaseQtyTotal() with commas
     * removed, so "1,250.00" becomes "1250.00". A null or empty total leaves the views as they
     * were. When flag L is false or null, all four views are hidden.
     */
    private void toggleAmountViews(TextView amt, TextView amtTtl, LinearLayout amtTtlLayout, View view) {
        if (printSettings.getFlagL() != null && printSettings.getFlagL() == true) {
            String totalAmt = orderSummary.getPurchaseQtyTotal();

            if (totalAmt != null && !totalAmt.equals("")) {
                if (totalAmt.contains(",")) {

                    totalAmt = totalAmt.replace(",", "");

                }

                amtTtlLayout.setVisibility(View.VISIBLE);
                amt.setVisibility(View.VISIBLE);
                amt.setText(totalAmt);
                amtTtl.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            amt.setVisibility(View.GONE);
            amtTtlLayout.setVisibility(View.GONE);
            amtTtl.setVisibility(View.GONE);
            view.setVisibility(View.GONE);

        }
        // This check runs after the one above and sets view's visibility again. view is hidden
        // only when flags L, lowerV, K and R are all false, and shown if any of them is set.
        if ((printSettings.getFlagL() == false) && (printSettings.getFlagLowerV() == false) && (printSettings.getFlagK() == false) && (printSettings.getFlagR() == false)) {

            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

}
