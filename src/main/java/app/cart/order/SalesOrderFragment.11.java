package app.cart.order;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.adapter3.BluetoothListAdapter;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import h.a.b.f.c.k;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {
    public static LinearLayout addressLayout2;
    public CustomerSearchableSpinner customerSpinner;
    RecyclerView recyclerView;
    EditText searchInput;
    Spinner statusSpinner;
    NestedScrollView scrollView;
    LinearLayout additionalFieldsLayout;
    ImageButton actionButton2;
    CartPreferences orderStore;
    AppUtils formatter2;
    private String customerName;
    private DataGateway settings;
    private ConfigRecord settings2 = null;
    private SheetSyncManager formatter;
    private BluetoothDevice bluetoothDevice;
    private View rootView2;
    private ProductInfo billingAddress3;
    private Product selectedCustomer;
    private Integer orderId;
    int rowCount;
    private ProductInfo shippingAddress2;
    private String stringsOne;
    private String comment;
    private String billingNotes = "";
    private String billAddressText = "";

    private void showDeviceList(ArrayList<BluetoothDevice> devices, final String txtItem) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView2 = dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView2.setLayoutManager(linearLayoutManager);
        // With no devices no adapter is set, and the dialog shows only its close button.
        if (devices.size() > 0) {
            ItemClickListener onItemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.ll_blueTooth) {
                        bluetoothDevice = devices.get(position);
                        try {
                            // get() blocks until the connect task finishes. Failures are only
                            // logged, so the save confirmation is shown whether or not the
                            // connection succeeded.
                            Boolean isConnect = new ConnectDeviceTask().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        showSaveConfirmation(txtItem);
                        dialog.dismiss();
                    }
                }
            };
            recyclerView2.setAdapter(new BluetoothListAdapter(getActivity(), devices, onItemClickListener));
        }
        ((ImageView) dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog can only be closed by the close button or by picking a device.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    // Prints the left text and the right-aligned right text on a 32-column receipt line
    private void printLeftRight(String leftText, String rightText) {
        Log.d("StrVlaue" + leftText, "strLength" + leftText.length());
        Log.d("Str2Vlaue" + rightText, "strLength" + rightText.length());

        // Left text longer than 20 characters is split. The first 20 go on their own line and the
        // rest is padded against the right text. With 25 characters and a 6-character right text,
        // the second line is 5 + 21 spaces + 6 = 32.
        if (leftText.length() > 20) {

            int maxStringLengthLeftText = leftText.length();
            String string1 = leftText.substring(0, 20);

            Log.d("string1", "" + string1);
            writeOutput(string1);
            writeLine();
            String string2 = leftText.substring(20, maxStringLengthLeftText);
            Log.d("string2", "" + string2);
            writeOutput(string2);
            int oneBillLength = 32;

            int stringOneLength = string2.length();
            int stringTwoLength = rightText.length();
            // Math.max keeps the padding at zero when both texts together exceed 32 columns. No
            // padding is added then, and the line runs past the receipt width.
            int totalLength = Math.max(0, oneBillLength - stringOneLength - stringTwoLength);

            // new char[n] is filled with '\0', so replacing it yields n spaces of padding. For
            // left "Tea" (3) and right "12.00" (5) this gives 24 spaces, making the line exactly
            // 32 columns.
            String string = new String(new char[totalLength]).replace("\0", " ");

            writeOutput(string + rightText);

        } else {
            writeOutput(leftText);

            int oneBillLength = 32;

            int stringOneLength = leftText.length();
            int stringTwoLength = rightText.length();
            // Same padding rule as the wrapped branch, but applied to the whole left text. For a
            // 10-character left text and an 8-character right text, 14 spaces are inserted.
            int totalLength = Math.max(0, oneBillLength - stringOneLength - stringTwoLength);

            String string = new String(new char[totalLength]).replace("\0", " ");
            writeOutput(string + rightText);
        }


    }

    private String formatAddress(DataGateway settings) {
        String addressLine1 = settings.getCurrentUom().getAddressLine1().trim();
        String addressLine2 = settings.getCurrentUom().getAddressLine2().trim();
        String city = settings.getCurrentUom().getCity().trim();
        String state = settings.getCurrentUom().getState().trim();
        String country = settings.getCurrentUom().getCountry().trim();

        // Each part is joined onto the text accumulated so far with ", ". An empty part just
        // carries the accumulated text forward, so no doubled or leading separators appear. For
        // line1 "12 Main", line2 "", city "Pune", state "", country "IN" the result is "12 Main,
        // Pune, IN". If every part is empty, the result is "".
        if (addressLine1 == null || addressLine1.equals("")) addressLine1 = "";
        if (addressLine2 == null || addressLine2.equals("")) {
            addressLine2 = addressLine1;
        } else if (!addressLine1.trim().equals("")) {
            addressLine2 = addressLine1 + ", " + addressLine2;
        }
        if (city == null || city.equals("")) {
            city = addressLine2;
        } else if (!addressLine2.trim().equals("")) {
            city = addressLine2 + ", " + city;
        }
        if (state == null || state.equals("")) {
            state = city;
        } else if (!city.trim().equals("")) {
            state = city + ", " + state;
        }
        if (country == null || country.equals("")) {
            country = state;
        } else if (!state.trim().equals("")) {
            country = state + ", " + country;
        }

        return country;
    }

    private void exportExcel(String excelSheetName, FileOutputStream sheet) throws IOException {

        y workbook = new y();
        v exportSheet = workbook.f("new Sheet");

        k fontStyle2 = createHeaderStyle2(workbook);

        h.a.b.f.c.c_2 cellStyle5 = newFontStyle(workbook, fontStyle2);

        h.a.b.f.c.c_2 style11 = newStyle(workbook, fontStyle2);

        h.a.b.f.c.c_2 amountInWordsStyle = createHeaderStyle(workbook);

        h.a.b.f.c.c_2 border11 = createBorderStyle(workbook, fontStyle2);

        h.a.b.f.c.c_2 borderStyle21 = createStyledRow(workbook, fontStyle2);

        h.a.b.f.c.c_2 amountStyle = createHighlightedStyle(workbook, fontStyle2);

        h.a.b.f.c.c_2 cellStyle = newCellStyle(workbook, fontStyle2);

        h.a.b.f.c.c_2 boldTopBorderCellStyle1 = newPlainStyle(workbook);

        h.a.b.f.c.c_2 norightBorderCellStyle = newAlignedStyle(workbook, (short) 3);

        h.a.b.f.c.q row1 = exportSheet.a(0);
        row1.a((short) 400);

        h.a.b.f.c.b_2 cellA1 = row1.a(0);
        cellA1.a(getString(R.string.Sales_order));
        cellA1.a(cellStyle5);
        // The title spans columns 0–8, the same nine columns every table row below uses.
        exportSheet.a(new h.a.b.h.d.b_2(0, 0, 0, 8)); // mergeCells

        // The header block is one row shorter when an order number is present. This count is
        // passed to the header builders below.
        String orderNumber = OrderState.orderNumber;
        int headerRowCount;
        if (orderNumber != null && !orderNumber.equals("")) {
            headerRowCount = 6;
        } else {
            headerRowCount = 7;
        }

        int headerEndRow;
        if (settings2.isShowCompanyDetails() && !settings.getCurrentUom().getHeaderText().equals("")) {
            headerEndRow = addHeaderRows(exportSheet, cellStyle, boldTopBorderCellStyle1, 1, headerRowCount);
        } else {
            headerEndRow = addPlainHeaderRows(exportSheet, 1, headerRowCount);
        }

        // Each builder returns the last row it wrote, and that row is the start for the next
        // builder. The rows therefore come out in this order: order info, address, customer,
        // contact, extra, order details. Reordering the nesting reorders the sheet.
        int detailsEndRow = addOrderDetailsRow(exportSheet, boldTopBorderCellStyle1,
                addExtraDetailsRow(exportSheet, boldTopBorderCellStyle1,
                        addContactDetailsRow(exportSheet, boldTopBorderCellStyle1,
                                addCustomerDetailsRow(exportSheet, boldTopBorderCellStyle1,
                                        addAddressRow(exportSheet, boldTopBorderCellStyle1,
                                                addOrderInfoRow(exportSheet, style11, boldTopBorderCellStyle1, headerEndRow))))));

        int tableHeaderRow;
        if (!settings2.isShowProductCode() && !settings2.isShowBarcode()) {
            tableHeaderRow = addTableHeaderRow(exportSheet, borderStyle21, boldTopBorderCellStyle1, amountStyle, border11, detailsEndRow, settings2.isShowUnit());
        } else {
            tableHeaderRow = addTableHeaderRowWithCode(exportSheet, borderStyle21, boldTopBorderCellStyle1, amountStyle, border11, detailsEndRow, settings2.isShowUnit());
        }

        int lastProductRow = addProductRows(exportSheet, amountInWordsStyle, boldTopBorderCellStyle1, norightBorderCellStyle, tableHeaderRow);
        String totalAmount = orderStore.getTotalAmount();
        // The +3 leaves rows between the totals and the amount-in-words row.
        int totalRow = addTotalRows(exportSheet, style11, boldTopBorderCellStyle1, norightBorderCellStyle, lastProductRow, totalAmount, amountStyle, false, borderStyle21) + 3;
        addAmountInWordsRow(exportSheet, borderStyle21, boldTopBorderCellStyle1, norightBorderCellStyle, totalAmount, totalRow);

        // Row offsets for remarks, signature and footer are all counted from the amount-in-words
        // row.
        int rowCount1 = totalRow + 2;

        if (searchInput.getText().toString().trim().equals("") && searchInput.getText().toString().trim().equals("null") && settings2.isNoteEnabled()) {
            rowCount1 = rowCount1 + 2;
        } else {
            rowCount1 = rowCount1 + 1;
            addRemarksRow(exportSheet, boldTopBorderCellStyle1, borderStyle21, norightBorderCellStyle, rowCount1, workbook, cellStyle);
        }

        // The signature is placed at fixed cell coordinates, independent of how many rows the
        // order produced.
        if (settings2.isShowCompanyDetails() && settings.getCurrentUom().getSignatureImage() != null && !settings.getCurrentUom().getSignatureImage().equals(""))
            addSignatureImage(workbook, exportSheet, settings.getCurrentUom().getSignatureImage(), 3, 1, 6, 4);

        rowCount1 = rowCount1 + 2;

        addFooterRow(exportSheet, cellStyle5, rowCount1);

        saveWorkbook(workbook, sheet, excelSheetName);

    }

    private int addAmountInWordsRow(v exportSheet, h.a.b.f.c.c_2 headingStyle, h.a.b.f.c.c_2 boldTopBorderCellStyle1, h.a.b.f.c.c_2 columnHeaderStyle, String totalB, int rowCount) {
        h.a.b.f.c.q row5a = exportSheet.a(rowCount);

        h.a.b.f.c.b_2 cellA5g = row5a.a(0);
        String currencySymbol = settings.getSettings().getCurrencySymbol();
        cellA5g.a(getString(R.string.amount_in_words) + "(" + currencySymbol + ") : ");
        cellA5g.a(headingStyle);


        row5a.a(1).a(columnHeaderStyle);

        h.a.b.f.c.b_2 cellC5g = row5a.a(2);
        cellC5g.a(boldTopBorderCellStyle1);


        applyRowStyle(boldTopBorderCellStyle1, row5a);
        String amount = totalB;

        // Thousands separators are removed before parsing, so "1,250.50" becomes "1250.50".
        if (totalB.contains(",")) {
            amount = totalB.replace(",", "");
        }

        setAmountInWords(cellC5g, amount);

        exportSheet.a(new h.a.b.h.d.b_2(rowCount, rowCount, 2, 8)); // mergeCells

        return rowCount;
    }

    /**
     * Columns 0 and 2 are left out here; the caller styles them separately.
     */
    private void applyRowStyle(h.a.b.f.c.c_2 style, h.a.b.f.c.q row) {
        h.a.b.f.c.b_2 rowB5h = row.a(1);
        rowB5h.a(style);

        h.a.b.f.c.b_2 rowD5h = row.a(3);
        rowD5h.a(style);

        h.a.b.f.c.b_2 rowE5h = row.a(4);
        rowE5h.a(style);

        h.a.b.f.c.b_2 rowF5h = row.a(5);
        rowF5h.a(style);

        h.a.b.f.c.b_2 rowG5h = row.a(6);
        rowG5h.a(style);

        h.a.b.f.c.b_2 rowH5h = row.a(7);
        rowH5h.a(style);


        h.a.b.f.c.b_2 rowI5h = row.a(8);
        rowI5h.a(style);
    }

    private void setAmountInWords(h.a.b.f.c.b_2 cellC11, String amount) {

        if (amount.contains(".")) {
            // Split the string by dot (.)
            String[] amountArray = amount.split("\\.");
            // The fraction is worded as a whole number, so "1250.50" reads as the words for 1250,
            // then "point", then the words for 50. "1250.05" words the fraction as 5. A zero
            // fraction such as "12.00" drops the point part. Integer.parseInt throws
            // NumberFormatException for non-digits or values above 2147483647.
            if (Integer.parseInt(amountArray[1]) == 0) {
                cellC11.a(numberToWords(Integer.parseInt(amountArray[0])));
            } else {
                cellC11.a(numberToWords(Integer.parseInt(amountArray[0])) + " point " + numberToWords(Integer.parseInt(amountArray[1])));
            }

        } else {
            // With no dot, the whole text must be an integer; otherwise Integer.valueOf throws.
            cellC11.a(numberToWords(Integer.valueOf(amount)));
        }
    }

    private void saveWorkbook(y excelSheetWorkBook, FileOutputStream sheet, String excelSheetName) throws IOException {
        // The stream is flushed and closed here, so the caller must not write to it afterwards.
        excelSheetWorkBook.a(sheet);
        sheet.flush();
        sheet.close();
        excelSheetName = excelSheetName + " " + getString(R.string.excelGenerated);
        Toast.makeText(getActivity().getApplicationContext(), excelSheetName, Toast.LENGTH_LONG).show();
    }



    private int addTableHeaderRowWithCode(v exportSheet, h.a.b.f.c.c_2 boldTopBorderCellStyle, h.a.b.f.c.c_2 plainStyle1, h.a.b.f.c.c_2 amountStyle, h.a.b.f.c.c_2 tableHeaderStyle, int rowCount, Boolean showUnit) {
        // Adding two leaves one blank row between the details block and the table header.
        rowCount = rowCount + 1 + 1;
        h.a.b.f.c.q orderNoRow = exportSheet.a(rowCount);
        orderNoRow.a((short) 400);

        h.a.b.f.c.b_2 cellA5b = orderNoRow.a(0);
        cellA5b.a("#");
        cellA5b.a(tableHeaderStyle);

        h.a.b.f.c.b_2 rowB5b = orderNoRow.a(1);
        rowB5b.a(getString(R.string.product_name_head));
        rowB5b.a(boldTopBorderCellStyle);

        h.a.b.f.c.b_2 cellE5b = orderNoRow.a(4);
        cellE5b.a(getString(R.string.code) + "/" + (getString(R.string.product_barcode)));
        cellE5b.a(amountStyle);


        h.a.b.f.c.b_2 cellF5b = orderNoRow.a(5);
        cellF5b.a(getString(R.string.qty_hint));
        cellF5b.a(amountStyle);


        h.a.b.f.c.b_2 cellG5b = orderNoRow.a(6);
        cellG5b.a(getString(R.string.price));
        cellG5b.a(amountStyle);


        if (showUnit) {
            h.a.b.f.c.b_2 cellH5b = orderNoRow.a(7);
            cellH5b.a(getString(R.string.unit));
            cellH5b.a(amountStyle);
            h.a.b.f.c.b_2 cellI5b = orderNoRow.a(8);
            cellI5b.a(getString(R.string.amount));
            cellI5b.a(amountStyle);
        } else {
            h.a.b.f.c.b_2 cellH5b = orderNoRow.a(7);
            cellH5b.a(getString(R.string.amount));
            cellH5b.a(amountStyle);

            h.a.b.f.c.b_2 cellH5c = orderNoRow.a(8);
            cellH5c.a(plainStyle1);

            // Without a unit column, "amount" spans columns 7–8 so the header still fills all nine
            // columns.
            exportSheet.a(new h.a.b.h.d.b_2(rowCount, rowCount, 7, 8)); // mergeCells
        }

        h.a.b.f.c.b_2 rowC5b = orderNoRow.a(2);
        rowC5b.a(plainStyle1);

        h.a.b.f.c.b_2 cellD5b = orderNoRow.a(3);
        cellD5b.a(plainStyle1);

        // The product name header spans columns 1–3, matching the merged name cells of each
        // product row.
        exportSheet.a(new h.a.b.h.d.b_2(rowCount, rowCount, 1, 3)); // mergeCells
        return rowCount;
    }

    /**
     * plainStyle1 carries a row index, not a style. It is incremented before each row, so the
     * first product lands directly under the header row. The last written row is returned. With an
     * empty list the header row is returned unchanged.
     */
    private int addProductRows(v exportSheet, h.a.b.f.c.c_2 cellStyle5, h.a.b.f.c.c_2 plainBorderCellStyle1, h.a.b.f.c.c_2 amountInWordsStyle, int plainStyle1) {
        ArrayList<SectionGroup> productArrayList = getProductList();

        for (int position = 0; position < productArrayList.size(); position++) {
            Log.d("setOrdervvvvvvProduct", "" + plainStyle1);
            plainStyle1++;

            h.a.b.f.c.q rowA5 = exportSheet.a(plainStyle1);

            String unit1 = getItemDescription(productArrayList, position, "");

            String uom1 = formatter.formatValue(productArrayList.get(position).getModel());
            if (!settings2.isShowProductCode() && !settings2.isShowBarcode()) {
                // This choice must match the header variant picked in exportExcel, which checks
                // the same two flags, or columns would misalign.
                addProductRow(exportSheet, cellStyle5, plainBorderCellStyle1, amountInWordsStyle, plainStyle1, productArrayList, position, rowA5, unit1);
            } else {
                addProductRowWithCode(exportSheet, cellStyle5, plainBorderCellStyle1, amountInWordsStyle, plainStyle1, productArrayList, position, rowA5, unit1, uom1);
            }


        }// end for
        return plainStyle1;
    }

    // Writes one product row of the table without the code/barcode column
    private void addProductRow(v exportSheet, h.a.b.f.c.c_2 cellStyle5, h.a.b.f.c.c_2 plainBorderCellStyle1, h.a.b.f.c.c_2 amountInWordsStyle, int plainStyle1, ArrayList<SectionGroup> rowModelArray, int position, h.a.b.f.c.q rowA5, String unit1) {
        h.a.b.f.c.b_2 cellA5 = rowA5.a(0);
        cellA5.a(String.valueOf(position + 1));
        cellA5.a(cellStyle5);


        h.a.b.f.c.b_2 cellB5 = rowA5.a(1);
        String unit = rowModelArray.get(position).getPrefix();

        if (unit1 != null && !unit1.equals("")) {
            cellB5.a(unit + "\n" + unit1);
        } else {
            cellB5.a(rowModelArray.get(position).getPrefix());
        }
        cellB5.a(plainBorderCellStyle1);


        h.a.b.f.c.b_2 cellE5 = rowA5.a(4);
        cellE5.a(rowModelArray.get(position).getFooter());
        cellE5.a(amountInWordsStyle);


        h.a.b.f.c.b_2 cellF5 = rowA5.a(5);
        cellF5.a(formatter2.formatPrice(String.valueOf(rowModelArray.get(position).getZone())));
        cellF5.a(amountInWordsStyle);


        if (settings2.isShowUnit()) {
            h.a.b.f.c.b_2 cellG5 = rowA5.a(6);
            cellG5.a(rowModelArray.get(position).getUnit());
            cellG5.a(amountInWordsStyle);


            h.a.b.f.c.b_2 cellH5 = rowA5.a(7);
            String quantity = rowModelArray.get(position).getHeader();
            cellH5.a(formatter2.formatPrice(quantity));
            cellH5.a(amountInWordsStyle);

            // With units shown, the price cell at column 7 is merged across 7–8.
            exportSheet.a(new h.a.b.h.d.b_2(plainStyle1, plainStyle1, 7, 8)); // mergeCells
        } else {
            h.a.b.f.c.b_2 cellG5 = rowA5.a(6);
            String quantity = rowModelArray.get(position).getHeader();
            cellG5.a(formatter2.formatPrice(quantity));
            cellG5.a(amountInWordsStyle);

            rowA5.a(7).a(plainBorderCellStyle1);

            // Without units, the price spans columns 6–8, so column 7 only gets a border style.
            exportSheet.a(new h.a.b.h.d.b_2(plainStyle1, plainStyle1, 6, 8)); // mergeCells
        }


        rowA5.a(2).a(plainBorderCellStyle1);
        rowA5.a(3).a(plainBorderCellStyle1);
        rowA5.a(8).a(plainBorderCellStyle1);

        exportSheet.a(new h.a.b.h.d.b_2(plainStyle1, plainStyle1, 1, 3)); // mergeCells


    }

    // Writes one product row of the table including the code/barcode column
    private void addProductRowWithCode(v exportSheet, h.a.b.f.c.c_2 cellStyle5, h.a.b.f.c.c_2 plainBorderCellStyle1, h.a.b.f.c.c_2 amountInWordsStyle, int plainStyle1, ArrayList<SectionGroup> rowModelArray, int position, h.a.b.f.c.q rowA5, String unit1, String uom1) {
        h.a.b.f.c.b_2 cellA5 = rowA5.a(0);
        cellA5.a(String.valueOf(position + 1));
        cellA5.a(cellStyle5);


        h.a.b.f.c.b_2 cellB = rowA5.a(1);
        // The joined text is built even when unit1 is empty, but it is only written when unit1 has
        // content.
        String unit = rowModelArray.get(position).getPrefix() + "\n" + unit1;

        if (unit1 != null && !unit1.equals("")) {
            cellB.a(unit);
        } else {
            cellB.a(rowModelArray.get(position).getPrefix());
        }
        cellB.a(plainBorderCellStyle1);


        h.a.b.f.c.b_2 cellE = rowA5.a(4);
        String code = rowModelArray.get(position).getModel();

        // The code and the formatted value are stacked in one cell when both exist. Otherwise
        // whichever one is non-empty is written, or an empty string.
        if (uom1 != null && !uom1.equals("") && rowModelArray.get(position).getModel() != null && !rowModelArray.get(position).getModel().equals("")) {
            cellE.a(code + "\n" + "/" + uom1);
        } else if (uom1.equals("") && !rowModelArray.get(position).getModel().equals("")) {
            cellE.a(rowModelArray.get(position).getModel());
        } else if (!uom1.equals(""))
            cellE.a(uom1);
        else
            cellE.a("");

        cellE.a(amountInWordsStyle);


        h.a.b.f.c.b_2 cellF = rowA5.a(5);
        cellF.a(rowModelArray.get(position).getFooter());
        cellF.a(amountInWordsStyle);


        h.a.b.f.c.b_2 cellG = rowA5.a(6);
        cellG.a(formatter2.formatPrice(String.valueOf(rowModelArray.get(position).getZone())));
        cellG.a(amountInWordsStyle);

        if (settings2.isShowUnit()) {
            h.a.b.f.c.b_2 cellH = rowA5.a(7);
            cellH.a(rowModelArray.get(position).getUnit());
            cellH.a(amountInWordsStyle);


            h.a.b.f.c.b_2 cellI = rowA5.a(8);
            String quantity = rowModelArray.get(position).getHeader();

            cellI.a(formatter2.formatPrice(quantity));
            cellI.a(amountInWordsStyle);
        } else {
            h.a.b.f.c.b_2 cellH = rowA5.a(7);
            String quantity = rowModelArray.get(position).getHeader();

            cellH.a(formatter2.formatPrice(quantity));
            cellH.a(amountInWordsStyle);

            h.a.b.f.c.b_2 cellG7 = rowA5.a(8);
            cellG7.a(plainBorderCellStyle1);

            // In the code layout without units, the price at column 7 spans 7–8.
            exportSheet.a(new h.a.b.h.d.b_2(plainStyle1, plainStyle1, 7, 8)); // mergeCells
        }


        rowA5.a(2).a(plainBorderCellStyle1);
        rowA5.a(3).a(plainBorderCellStyle1);

        exportSheet.a(new h.a.b.h.d.b_2(plainStyle1, plainStyle1, 1, 3)); // mergeCells


    }

    private int addTotalRows(v exportSheet, h.a.b.f.c.c_2 cellStyle1, h.a.b.f.c.c_2 borderCellStyle1, h.a.b.f.c.c_2 boldTopBorderCellStyle1, int rowCount, String totalB, h.a.b.f.c.c_2 plainStyle1, Boolean taxEnabled, h.a.b.f.c.c_2 totalAmountStyle) {
        // Adding two leaves one blank row after the last product before the summary.
        rowCount = rowCount + 1 + 1;
        Log.d("totalCounter", "" + rowCount);
        exportSheet.a(rowCount);

        if (settings2.isShowSummary()) {
            addSummaryRow(exportSheet, borderCellStyle1, boldTopBorderCellStyle1, rowCount, totalB, cellStyle1);
        }

        // The summary row does not advance the count. The returned row is the total-amount row
        // when it is shown, else the same row the summary used.
        return settings2.isShowTotalAmount() ? addTotalAmountRow(exportSheet, borderCellStyle1, boldTopBorderCellStyle1, rowCount, totalB, cellStyle1) : rowCount;
    }

    private int addTotalAmountRow(v exportSheet, h.a.b.f.c.c_2 cellStyle1, h.a.b.f.c.c_2 borderCellStyle1, int rowCount, String totalB, h.a.b.f.c.c_2 cellStyle5) {
        rowCount = rowCount + 1;
        h.a.b.f.c.q rowC11 = exportSheet.a(rowCount);


        h.a.b.f.c.b_2 cellG11 = rowC11.a(6);
        cellG11.a(getString(R.string.total_amount));

        cellG11.a(cellStyle5);


        rowC11.a(7).a(cellStyle1);
        h.a.b.f.c.b_2 cellI11 = rowC11.a(8);
        cellI11.a(borderCellStyle1);

        cellI11.a(settings.getSettings().getCurrencySymbol() + " " + formatter2.formatPrice(totalB));

        // The label spans columns 6–7, and the currency-prefixed total sits alone in column 8.
        exportSheet.a(new h.a.b.h.d.b_2(rowCount, rowCount, 6, 7)); // mergeCells
        return rowCount;
    }


    // Row with the selected customer and both addresses of the order
    private int addAddressRow(v exportSheet, h.a.b.f.c.c_2 borderCellStyle2, int rowCount) {

        CustomerSearchableSpinner spinner = customerSpinner;
        // The customer is read from the current spinner selection each time and stored in
        // selectedCustomer. assignAddresses runs before the address fields below are read.
        selectedCustomer = (Product) spinner.getItemAtPosition(spinner.getSelectedItemPosition());

        assignAddresses(selectedCustomer);

        // The first column shows an empty string when the customer's discount value is null or
        // empty.
        String billed_to = selectedCustomer.getDiscount() != null && !selectedCustomer.getDiscount().equals("") ? selectedCustomer.getDiscount() : "";

        rowCount = rowCount + 1;

        h.a.b.f.c.q row11 = exportSheet.a(rowCount);


        h.a.b.f.c.b_2 a11 = row11.a(0);
        a11.a(billed_to);
        a11.a(borderCellStyle2);
        applyCellStyle(borderCellStyle2, row11);

        h.a.b.f.c.b_2 g11 = row11.a(6);
        // billAddressText and billingNotes are only overwritten when the address is non-blank.
        // Otherwise they keep whatever value they held before.
        if (shippingAddress2 != null && shippingAddress2.getAddress() != null && !shippingAddress2.getAddress().trim().equals("")) {
            billAddressText = shippingAddress2.getAddress();

            g11.a(shippingAddress2.getAddress());

        }
        g11.a(borderCellStyle2);

        h.a.b.f.c.b_2 d11 = row11.a(3);
        if (billingAddress3 != null && billingAddress3.getAddress() != null && !billingAddress3.getAddress().trim().equals("")) {
            billingNotes = billingAddress3.getAddress();
            d11.a(billingAddress3.getAddress());
        }
        d11.a(borderCellStyle2);


        // Three merged blocks, columns 0–2, 3–5 and 6–8, hold the name and the two addresses side
        // by side.
        addTags(exportSheet, new h.a.b.h.d.b_2(rowCount, rowCount, 0, 2), new h.a.b.h.d.b_2(rowCount, rowCount, 3, 5), new h.a.b.h.d.b_2(rowCount, rowCount, 6, 8));

        return rowCount;
    }

    // Bordered cell style with the given alignment
    private h.a.b.f.c.c_2 newAlignedStyle(y excelSheetWorkBook, short alignment) {
        // The same value 7 is set through all four setters, with alignment applied last.
        h.a.b.f.c.c_2 styleHeading = excelSheetWorkBook.C();
        styleHeading.b((short) 7);
        styleHeading.c((short) 7);
        styleHeading.d((short) 7);
        styleHeading.e((short) 7);
        styleHeading.a(alignment);
        return styleHeading;
    }


    // Bordered cell style
    private h.a.b.f.c.c_2 newPlainStyle(y excelSheetWorkBook) {
        h.a.b.f.c.c_2 styleData = excelSheetWorkBook.C();
        styleData.b((short) 7);
        styleData.c((short) 7);
        styleData.d((short) 7);
        styleData.e((short) 7);


        return styleData;
    }

    // Aligned cell style using the given font
    private h.a.b.f.c.c_2 newFontStyle(y excelSheetWorkBook, k font) {
        // The font is applied after the two short settings. The same font object is shared with
        // the other styles built in exportExcel.
        h.a.b.f.c.c_2 style11 = excelSheetWorkBook.C();
        style11.a((short) 2);
        style11.f((short) 1);
        style11.a(font);

        return style11;
    }

}
