/*
 * Builds a purchase order that has no rate column and sends it to one of two outputs: text lines
 * written to a printer stream, or a spreadsheet built row by row. The printer helpers all write to
 * the shared outputStream field, which must be assigned before any of them run; each IOException
 * is printed and skipped. The sheet path starts in writeOrderSheet, which creates every style once
 * and then passes a row index through the header, label, table, product, total, comment and footer
 * builders, each starting from the index the previous one returned. showPrintDialog is the entry
 * point from the screen and routes each chosen option to a handler tagged with an action string.
 * Flags in printOptions and firm data from cartItemStore decide which optional rows, columns and
 * images appear.
 */
package app.catalog.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import app.catalog.model3.BannerText;
import app.catalog.repository2.CatalogRepository;
import app.purchase.adapter.PurchaseProductAdapter;
import app.cart.storage.CartPreferences;
import app.data.cache.model.Listing;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import h.a.b.f.c.k;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * The fragment registers itself as the listener for clicks, search view callbacks, check changes
 * and spinner selections, so all of those callbacks land on this one object and share its fields.
 */
public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {


    int rowCount;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Static, so the date text set here is seen by every instance and outlives this fragment's
     * view; setOrderDate keeps it in step with orderDateText.
     */
    public static TextView orderDateView;
    private TextView titleView, totalView, orderDateText, subtitleView;

    /**
     * Whether deliveryDate is empty picks 6 or 7 for the sheet header; mode "update" together with
     * isNewOrder false switches the dialog to update labels.
     */
    private String deliveryDate = "", mode = "";

    private LinearLayout actionContainer;
    private View rootView2, rootView3;
    private Button printButton;
    private EditText commentField;
    private RelativeLayout containerLayout;

    private PurchaseProductAdapter orderModel;
    private CatalogRepository orderPrinter;
    private CatalogDatabaseHelper catalogHelper;
    /**
     * Null until assigned; writeOrderSheet reads its flags with no null check, so it must be set
     * before a sheet is built.
     */
    ConfigRecord printOptions = null;
    private AppUtils navigator;
    /**
     * orderPrefix and orderNumber together identify the order: both go to loadOrder and are joined
     * into the order id text.
     */
    private String orderPrefix;
    private Integer orderNumber;
    private Boolean isNewOrder = true;
    private VendorSearchableSpinner vendorSpinner;
    private RecyclerView itemList;
    private String pendingText;
    private DataGateway cartItemStore;
    private CartPreferences cartStore;
    Date orderDate;
    private String orderDateText2;
    /**
     * Shared sink for every printer helper and null until assigned; writes go out in call order,
     * so an alignment command applies to the text written after it.
     */
    private OutputStream outputStream = null;


    // Prints a left text and a right-aligned text; left text longer than 25 characters is split over two lines.
    private void printLeftRightWide(String left, String right) {
        // These two logs only record lengths and do not change the output.
        Log.d("StrVlaue" + left, "strLength" + left.length());
        Log.d("Str2Vlaue" + right, "strLength" + right.length());
        // Example for the long branch: a left text of 30 characters with right "12" gives a
        // pending tail of 5 characters, count = 60 - 5 = 55, so 53 spaces come before "12".
        if (left.length() > 25) {
            // pending is everything from index 25 on; hello is left with that text removed, and it
            // is written left-aligned before feedPaper.
            String pending = left.substring(25, left.length());
            String hello = left.replace(pending, "");
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(hello.getBytes());

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            feedPaper();
            writeText(pending);
            String space = "";
            int i;
            String tempRightString;
            int count = 60 - left.substring(25).length();
            // When right is as long as count or longer, no padding is added and right follows
            // pending directly.
            if (count > right.length()) {
                i = count - right.length();
            } else {
                if (right.isEmpty()) {
                    i = 0;
                } else {
                    i = 0;
                }

            }
            // A new char array of length i holds only '\0', so replacing each one yields exactly i
            // spaces.
            space = new String(new char[i]).replace("\0", " ");
            tempRightString = space + right;
            tempRightString.trim();
            writeText(tempRightString);

            feedPaper();

        } else {
            writeText(left);

            // The short branch pads to a 32-column line: a left text of 10 characters and a right
            // text of 5 give 17 spaces; Math.max keeps the array size at zero when the two texts
            // together are longer than 32.
            int count = 32 - left.length() - right.length();
            String space = new String(new char[Math.max(0, count)]).replace("\0", " ");
            String tempRightString = space + right;
            writeText(tempRightString);
        }
    }

    /**
     * The date goes one way: formatted by navigator into orderDateText, copied to the static
     * orderDateView, cached trimmed in orderDateText2 and saved in cartStore under
     * "pur_order_form_order_date".
     */
    private void setOrderDate(String strOrderDate) {
        orderDateText.setText(navigator.formatDate(strOrderDate));

        orderDateView.setText(orderDateText.getText().toString());
        orderDateText2 = orderDateText.getText().toString().trim();
        cartStore.saveValue(orderDateText.getText().toString(), "pur_order_form_order_date");
    }

    /**
     * Creates a new style from the workbook, sets the first setting to 2 and the next four to 7,
     * and attaches the given font; writeOrderSheet passes the result as the last table header
     * style.
     */
    private h.a.b.f.c.c_2 createCellStyle2(y y1, k k1) {
        h.a.b.f.c.c_2 v1 = y1.C();
        v1.a((short) 2);
        v1.b((short) 7);
        v1.c((short) 7);
        v1.d((short) 7);
        v1.e((short) 7);
        v1.a(k1);
        return v1;
    }


    /**
     * Only forwards to saveOrder with the same intent and action tag.
     */
    private void dispatchIntent(Intent o_intent, String action) {

        saveOrder(o_intent, action);
    }

    // Same as printLeftRightWide, for a 42 character line.
    private void printLeftRightNarrow(String left, String right) {
        Log.d("StrVlaue" + left, "strLength" + left.length());
        Log.d("Str2Vlaue" + right, "strLength" + right.length());
        // Example for this width: a left text of 30 characters with right "12" gives count = 42 -
        // 5 = 37, so 35 spaces come before "12".
        if (left.length() > 25) {
            String pending = left.substring(25, left.length());
            String hello = left.replace(pending, "");

            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(hello.getBytes());

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            feedPaper();
            writeText(pending);
            String space = "";
            int i;
            String tempRightString;
            int count = 42 - left.substring(25).length();
            if (count > right.length()) {
                i = count - right.length();
            } else {
                if (right.isEmpty()) {
                    i = 0;
                } else {
                    i = 0;
                }

            }
            space = new String(new char[i]).replace("\0", " ");
            tempRightString = space + right;
            tempRightString.trim();
            writeText(tempRightString);

            feedPaper();

        } else {
            writeText(left);

            // Example: a left text of 10 characters and a right text of 5 give 27 spaces, so right
            // ends at column 42.
            int count = 42 - left.length() - right.length();
            String space = new String(new char[Math.max(0, count)]).replace("\0", " ");
            String tempRightString = space + right;
            writeText(tempRightString);
        }
    }

    private void writeOrderSheet(String filePath, FileOutputStream output) throws IOException {
        // The workbook is built in memory and written once by saveWorkbook at the end; the
        // "CheckN" logs only trace progress.
        y xssfWorkbook = new y();
        Log.d("Check3", "Check");

        // This single sheet, named "new Sheet", is the v1 that every row builder below receives.
        v xssfDataFormat = xssfWorkbook.f("new Sheet");

        Log.d("Check4", "Check");

        // One font is shared by every style that takes a font; all styles are created up front
        // because the row builders only apply them.
        k xssfFont = createHeaderFont(xssfWorkbook);

        Log.d("Check5", "Check");


        h.a.b.f.c.c_2 xssfCellStyle = createTitleStyle(xssfWorkbook, xssfFont);

        Log.d("Check6", "Check");


        h.a.b.f.c.c_2 i_rightAbove = createBorderedStyle(xssfWorkbook, xssfFont);

        Log.d("Check7", "Check");


        h.a.b.f.c.c_2 i_rightAbove2 = createCellStyle2(xssfWorkbook, xssfFont);

        Log.d("Check8", "Check");


        h.a.b.f.c.c_2 i_alignRight = createDefaultStyle(xssfWorkbook);

        Log.d("Check9", "Check");


        h.a.b.f.c.c_2 i_rightAbove1 = createPrintTemplate(xssfWorkbook, xssfFont);

        Log.d("Check12", "Check");


        h.a.b.f.c.c_2 i_leftBottom = createOrderRecord(xssfWorkbook, xssfFont);

        Log.d("Check11", "Check");


        h.a.b.f.c.c_2 i_bottomline = createCellStyle(xssfWorkbook, xssfFont);

        Log.d("Check10", "Check");


        h.a.b.f.c.c_2 i_rightCore = createPlainStyle(xssfWorkbook);

        Log.d("Check123", "Check");


        h.a.b.f.c.c_2 i_bottomRightCore = createAlignedStyle(xssfWorkbook, (short) 3);

        Log.d("Check45", "Check");


        int i_rl = 0, index = 0;

        h.a.b.f.c.q i_row;


        h.a.b.f.c.b_2 i_cell = null;

        // Row 0 holds the title at height 400; the region (0, 0, 0, 8) spreads it over columns
        // 0–8, in the row, row, first column, last column order used throughout.
        i_row = xssfDataFormat.a(i_rl);
        i_row.a((short) 400);
        i_cell = i_row.a(index);
        i_cell.a(getString(R.string.Purchase_order));
        i_cell.a(xssfCellStyle);

        h.a.b.h.d.b_2 i_order = new h.a.b.h.d.b_2(0, 0, 0, 8);
        xssfDataFormat.a(i_order);


        // delivery is 6 when a delivery date is set and 7 otherwise, and is handed to whichever
        // header row builder runs.
        int delivery = 0;
        if (deliveryDate != null && !deliveryDate.equals("")) {
            delivery = 6;
        } else {
            delivery = 7;
        }
        int rl = 0;


        // The firm header row is used only when it is enabled and the firm name is non-empty;
        // otherwise the plain header is used. Both return the row index the labels start from.
        if (printOptions.isShowFirmHeader()) {
            if (!cartItemStore.getCurrentUom().getFirmName().equals("")) {
                rl = addFirmHeaderRow(xssfDataFormat, i_rightAbove, i_rightCore, 1, delivery);


            } else {
                rl = addPlainHeaderRow(xssfDataFormat, 1, delivery);

            }
        } else {
            rl = addPlainHeaderRow(xssfDataFormat, 1, delivery);

        }

        Log.d("aa_setFirmName", "" + rl);
        // addLabelRows returns its own index in labelRow while rl keeps the header's value, so the
        // log after it still prints the header index.
        int labelRow = addLabelRows(xssfDataFormat, xssfCellStyle, i_rightAbove, i_rightCore, i_bottomline, rl);
        Log.d("aa_setLable", "" + rl);

        // The rate and amount flags pick the table header builder; both start from labelRow and
        // return the header row index that writeProductRows continues from.
        if (printOptions.isShowRate() || printOptions.isShowAmount()) {
            rl = writeTableHeader(xssfDataFormat, i_rightAbove1, i_rightCore, i_leftBottom, i_rightAbove2, labelRow);
        } else {
            rl = addTableHeader(xssfDataFormat, i_rightAbove1, i_rightCore, i_leftBottom, i_rightAbove2, labelRow);
        }
        rl = writeProductRows(xssfDataFormat, i_alignRight, i_rightCore, i_bottomRightCore, rl);
        // One extra index after the products leaves a blank row before the totals.
        rl++;

        if (printOptions.isShowSummary()) {
            rl = writeTotalRow(xssfDataFormat, i_rightCore, i_bottomRightCore, rl, i_rightAbove);
        }
        // When the condition picks addCommentAndSignature, it runs before addFooter and its
        // returned row becomes the footer's starting row; otherwise rl is passed unchanged.
        addFooter(xssfDataFormat, xssfCellStyle,
                commentField.getText().toString().trim() != null || !commentField.getText().toString().trim().equals("")
                        || printOptions.isShowSignature() || cartItemStore.getCurrentUom().getSignaturePath() != null
                        || !cartItemStore.getCurrentUom().getSignaturePath().equals("")
                        ? addCommentAndSignature(xssfDataFormat, i_rightCore, i_rightAbove1, rl, xssfWorkbook) : rl);
        // The logo is anchored from column 3, row 1 to column 6, row 4, beside the header rows,
        // only when the firm header is on and the logo path is non-empty.
        if (printOptions.isShowFirmHeader()) {
            if (cartItemStore.getCurrentUom().getLogoPath() != null && !cartItemStore.getCurrentUom().getLogoPath().equals("")) {

                int col1 = 3;
                int row1 = 1, col2 = 6, row2 = 4;
                addImageToSheet(xssfWorkbook, xssfDataFormat, cartItemStore.getCurrentUom().getLogoPath(), col1, row1, col2, row2);
            }
        }


        // The file is written only here, after every row and image has been added.
        saveWorkbook(xssfWorkbook, output, filePath);

    }

    /**
     * Each block below adds one to tableIndex before writing, puts a single styled cell in column
     * 0 and spans it over columns 0–2, so the return value is the last row written. Example:
     * starting at 5 with no optional data, the vendor name goes to row 6 and the phone to row 7,
     * returning 7.
     */
    private int addItemRows(v v1, h.a.b.f.c.c_2 cellStyle, int tableIndex) {

        VendorSearchableSpinner vendorItem = vendorSpinner;


        // Reads the selected spinner entry and casts it to Listing, so a vendor must be selected
        // first.
        Listing vendorModelItem = (Listing) vendorItem.getItemAtPosition(vendorItem.getSelectedItemPosition());


        // The new BannerText is replaced at once by the order loaded for orderPrefix and
        // orderNumber; its address, city, state and country fill the rows after the vendor name.
        BannerText o_header = new BannerText();
        o_header = orderPrinter.loadOrder(orderPrefix, orderNumber);

        String temp = "";


        tableIndex = tableIndex + 1;
        h.a.b.f.c.q dataRow = v1.a(tableIndex);
        h.a.b.f.c.b_2 dataCell = dataRow.a(0);
        dataCell.a(vendorModelItem.getVendorName());
        applyCellStyle(cellStyle, dataRow, dataCell);
        v1.a(new h.a.b.h.d.b_2(tableIndex, tableIndex, 0, 2));
        if (o_header.getAddress() != null && !o_header.getAddress().trim().equals("")) {

            tableIndex = tableIndex + 1;
            dataRow = v1.a(tableIndex);
            dataCell = dataRow.a(0);
            temp = o_header.getAddress().trim();
            dataCell.a(temp);
            applyCellStyle(cellStyle, dataRow, dataCell);
            v1.a(new h.a.b.h.d.b_2(tableIndex, tableIndex, 0, 2));
        }

        if (vendorModelItem.getVendorAddress() != null && !vendorModelItem.getVendorAddress().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = v1.a(tableIndex);
            dataCell = dataRow.a(0);
            dataCell.a(vendorModelItem.getVendorAddress());
            applyCellStyle(cellStyle, dataRow, dataCell);
            v1.a(new h.a.b.h.d.b_2(tableIndex, tableIndex, 0, 2));
        }


        if (o_header.getAddress() != null && !o_header.getCity().trim().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = v1.a(tableIndex);
            dataCell = dataRow.a(0);
            temp = o_header.getCity().trim();
            dataCell.a(temp);
            applyCellStyle(cellStyle, dataRow, dataCell);
            v1.a(new h.a.b.h.d.b_2(tableIndex, tableIndex, 0, 2));

        }


        if (o_header.getAddress() != null && !o_header.getState().trim().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = v1.a(tableIndex);
            dataCell = dataRow.a(0);
            temp = o_header.getState().trim();
            dataCell.a(temp);
            applyCellStyle(cellStyle, dataRow, dataCell);
            v1.a(new h.a.b.h.d.b_2(tableIndex, tableIndex, 0, 2));

        }


        if (o_header.getAddress() != null && !o_header.getCountry().trim().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = v1.a(tableIndex);
            dataCell = dataRow.a(0);
            if (temp.trim().equals("")) {
                dataCell.a(o_header.getCountry().trim());
            } else {
                dataCell.a(o_header.getCountry().trim());
            }

            applyCellStyle(cellStyle, dataRow, dataCell);
            v1.a(new h.a.b.h.d.b_2(tableIndex, tableIndex, 0, 2));

        }

        // A phone row is always written: a non-null empty phone gives a single space, and any
        // other value goes through String.valueOf.
        if (vendorModelItem.getVendorPhone() != null && vendorModelItem.getVendorPhone().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = v1.a(tableIndex);
            dataCell = dataRow.a(0);
            dataCell.a(" ");
        } else {
            String p = String.valueOf(vendorModelItem.getVendorPhone());


            tableIndex = tableIndex + 1;
            dataRow = v1.a(tableIndex);
            dataCell = dataRow.a(0);
            dataCell.a(p);
        }

        // The phone cell gets cellStyle directly and again through applyCellStyle, like the rows
        // above it.
        dataCell.a(cellStyle);
        applyCellStyle(cellStyle, dataRow, dataCell);

        v1.a(new h.a.b.h.d.b_2(tableIndex, tableIndex, 0, 2));
        return tableIndex;
    }

    //Print Type Dialog
    public void showPrintDialog() {
        // navigator's ConnectTask is started before the dialog appears, so it runs while the user
        // picks an option.
        navigator.new ConnectTask().execute();
        // The dialog is built on MainActivity.instance rather than this fragment's context, so
        // that static must be set.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_print_save);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

// Print Save Dialog
        AppCompatRadioButton save_order = (AppCompatRadioButton) dialog.findViewById(R.id.save_order);
        // The plain save option is hidden; its listener below stays attached but cannot be tapped
        // while the button is gone.
        save_order.setVisibility(View.GONE);
        AppCompatRadioButton print_save_order = (AppCompatRadioButton) dialog.findViewById(R.id.print_save_order);
        AppCompatRadioButton save_continue = (AppCompatRadioButton) dialog.findViewById(R.id.save_continue_order);
        AppCompatRadioButton share_text = (AppCompatRadioButton) dialog.findViewById(R.id.save_share_text);
        AppCompatRadioButton share_pdf = (AppCompatRadioButton) dialog.findViewById(R.id.save_share_pdf);
        AppCompatRadioButton share_excel = (AppCompatRadioButton) dialog.findViewById(R.id.save_share_excel);
        AppCompatRadioButton open_excel = (AppCompatRadioButton) dialog.findViewById(R.id.save_open_excel);
        AppCompatRadioButton open_pdf = (AppCompatRadioButton) dialog.findViewById(R.id.save_open_pdf);


        // Update labels are used only when mode is "update" and isNewOrder is false; a new order
        // keeps the layout's text.
        if (mode.equals("update") && !isNewOrder) {
            save_order.setText(getActivity().getString(R.string.update_));
            print_save_order.setText(getActivity().getString(R.string.print_and_update));
            save_continue.setText(getActivity().getString(R.string.update_continue));
            share_text.setText(getActivity().getString(R.string.update_share_text));
            share_pdf.setText(getActivity().getString(R.string.update_share_pdf));
            share_excel.setText(getActivity().getString(R.string.update_share_excel));
            open_excel.setText(getActivity().getString(R.string.update_open_excel));
            open_pdf.setText(getActivity().getString(R.string.update_open_pdf));

        }

        ImageView btnclose = (ImageView) dialog.findViewById(R.id.btnClose_print);
        // Every option follows the same pattern: call one handler with a fixed action tag, then
        // dismiss the dialog.
        save_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndSave("save");
                dialog.dismiss();
            }
        });

        print_save_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findPrinterAndPrint("connect_print");
                dialog.dismiss();
            }
        });

        save_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printNote("save_continue");
                dialog.dismiss();
            }
        });

        share_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSelection("share_text");
                dialog.dismiss();
            }
        });

        share_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVendor("save_share");
                dialog.dismiss();
            }
        });


        open_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printText("open_pdf");
                dialog.dismiss();
            }
        });

        share_excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCatalog("share_excel");
                dialog.dismiss();
            }
        });

        open_excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printTitle("saveOpen_excel");
                dialog.dismiss();
            }
        });


        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back presses and outside taps are ignored, so the close icon or one of the options is
        // the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Styles arrive by position, so the names here differ from the caller's: writeOrderSheet's
     * i_rightAbove1, i_rightCore, i_leftBottom and i_rightAbove2 arrive as cellStyle,
     * i_alignRight, i_rightCore and i_bottomline.
     */
    private int addTableHeader(v v1, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 i_alignRight, h.a.b.f.c.c_2 i_rightCore, h.a.b.f.c.c_2 i_bottomline, int tableIndex) {
        // The header goes two rows below the previous index, leaving one empty row.
        int headerRowId = tableIndex + 2;
        h.a.b.f.c.q headerRow;
        h.a.b.f.c.b_2 headerCell = null;

        headerRow = v1.a(headerRowId);
        headerRow.a((short) 400);

        headerCell = headerRow.a(0);
        headerCell.a("#");
        headerCell.a(i_bottomline);

        headerCell = headerRow.a(1);
        headerCell.a(getString(R.string.product_name_head));
        headerCell.a(cellStyle);

        headerCell = headerRow.a(5);
        headerCell.a(getString(R.string.qty_hint));


        headerCell.a(i_rightCore);

        // With units, the product spans columns 1–4, quantity 5–6 and unit 7–8; without them,
        // quantity spans 5–8 and column 7 only gets a style.
        if (printOptions.isShowUnit()) {
            headerCell = headerRow.a(7);
            headerCell.a(getString(R.string.unit));
            headerCell.a(cellStyle);

            addMergedRegions(v1, new h.a.b.h.d.b_2(headerRowId, headerRowId, 1, 4), new h.a.b.h.d.b_2(headerRowId, headerRowId, 5, 6), new h.a.b.h.d.b_2(headerRowId, headerRowId, 7, 8));

        } else {
            headerRow.a(7).a(i_alignRight);
            v1.a(new h.a.b.h.d.b_2(headerRowId, headerRowId, 1, 4));
            v1.a(new h.a.b.h.d.b_2(headerRowId, headerRowId, 5, 8));
        }

        // Columns 2–4, 6 and 8 lie inside regions but hold no text; they are still created and
        // given i_alignRight.
        headerRow.a(2).a(i_alignRight);
        headerRow.a(3).a(i_alignRight);
        headerRow.a(4).a(i_alignRight);
        headerRow.a(6).a(i_alignRight);
        headerRow.a(8).a(i_alignRight);

        // writeProductRows continues from this header row index.
        return headerRowId;
    }

    private void writeText(String fifth) {
        try {
            // getBytes uses the platform default charset; an IOException is printed and dropped,
            // so a failed write does not stop later lines.
            outputStream.write(fifth.getBytes());

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the firm name in column 0 spanning 0–2 and the order id at last_index spanning to
     * column 8, then returns the next row. Example: prefix "PO" and number 12 give the order id
     * label followed by " #PO12"; an empty prefix gives " #12".
     */
    private int addOrderIdRow(v v1, h.a.b.f.c.c_2 cellStyle, DataGateway cartItemRepository, int orderIdRowIndex, int last_index) {
        h.a.b.f.c.b_2 orderIdCell = null;

        h.a.b.f.c.q orderIdRow = v1.a(orderIdRowIndex);
        orderIdCell = orderIdRow.a(0);
        // cellStyle is applied only when a firm name exists; the empty placeholder stays unstyled.
        if (cartItemRepository.getCurrentUom().getFirmName() != null && !cartItemRepository.getCurrentUom().getFirmName().equals("")) {
            orderIdCell.a(cartItemRepository.getCurrentUom().getFirmName());
            orderIdCell.a(cellStyle);
        } else {
            orderIdCell.a("");
        }

        orderIdCell = orderIdRow.a(last_index);
        String f = "";
        if (printOptions.isShowOrderId()) {
            if (orderPrefix != null && !orderPrefix.equals("")) {
                f = getString(R.string.order_id) + " #" + orderPrefix + orderNumber;
            } else {
                f = getString(R.string.order_id) + " #" + orderNumber;
            }
            orderIdCell.a(f);

        } else {
            orderIdCell.a("");
        }

        v1.a(new h.a.b.h.d.b_2(orderIdRowIndex, orderIdRowIndex, 0, 2));
        v1.a(new h.a.b.h.d.b_2(orderIdRowIndex, orderIdRowIndex, last_index, 8));
        orderIdRowIndex = orderIdRowIndex + 1;

        return orderIdRowIndex;
    }


    // Writes one line to the printer stream with the given print mode and alignment.
    private void writeEscLine(String text, int fontOption, int alignmentOption) {
        // Four fixed byte prefixes; fontOption 0–3 picks the one written before the text, and any
        // other value writes none.
        byte[] header = {0x1b, 0x21, 0x08};
        byte[] body = {0x1b, 0x21, 0x20};
        byte[] title = {0x1b, 0x21, 0x10};
        byte[] subtitle = {0x1b, 0x0d, 0x00};

        // Sets the low bit of subtitle's last byte before it can be written.
        subtitle[2] |= 1;

        try {
            switch (fontOption) {
                case 0:
                    outputStream.write(subtitle);
                    break;
                case 1:
                    outputStream.write(header);
                    break;
                case 2:
                    outputStream.write(body);
                    break;
                case 3:
                    outputStream.write(title);
                    break;
            }

            // alignmentOption 0, 1 and 2 write the left, center and right commands, and any other
            // value writes none; the text and a newline follow.
            switch (alignmentOption) {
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
            outputStream.write(text.getBytes());
            outputStream.write('\n');
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses row orderIdRowIndex + 2, leaving one blank row; the comment and signature share that
     * row.
     */
    private int addCommentAndSignature(v v1, h.a.b.f.c.c_2 cellHeader, h.a.b.f.c.c_2 cellStyle, int orderIdRowIndex, y xssfWorkbook) throws IOException {

        int i = orderIdRowIndex + 2;
        h.a.b.f.c.q dataRow = v1.a(i);

        h.a.b.f.c.b_2 dataCell = null;

        // The comment is skipped when it is empty or is the literal text "null".
        if (!commentField.getText().toString().trim().equals("") && !commentField.getText().toString().trim().equals("null")) {
            dataCell = dataRow.a(0);
            dataCell.a(cellStyle);
            dataCell.a(getString(R.string.comment));


            // The comment text goes in column 1 and spans 1–4; columns 2–4 are given the same
            // style so the whole span carries it.
            dataCell = dataRow.a(1);

            dataCell.a(cellHeader);
            dataCell.a(commentField.getText().toString());
            dataRow.a(3).a(cellHeader);
            dataRow.a(4).a(cellHeader);
            dataRow.a(2).a(cellHeader);

            v1.a(new h.a.b.h.d.b_2(i, i, 1, 4));

        }

        // The signature label goes in column 6; the image is anchored from column 7, row i to
        // column 9, row i + 1, only when a signature path is set.
        if (printOptions.isShowSignature()) {
            dataRow.a(6).a(getString(R.string.signature));


            if (cartItemStore.getCurrentUom().getSignaturePath() != null && !cartItemStore.getCurrentUom().getSignaturePath().equals("")) {

                int row = i;
                int col1 = 7, rows1 = row, col2 = 9, row2 = row + 1;

                addImageToSheet(xssfWorkbook, v1, cartItemStore.getCurrentUom().getSignaturePath(), col1, rows1, col2, row2);

            }
        }
        // Returns the row it used even when neither part was written; writeOrderSheet passes it on
        // as the footer's starting row.
        return i;
    }


    /**
     * Builds its style exactly as createPrintTemplate does, so i_rightAbove and i_rightAbove1 in
     * writeOrderSheet have the same settings.
     */
    private h.a.b.f.c.c_2 createBorderedStyle(y y1, k k1) {
        h.a.b.f.c.c_2 v1 = createPrintTemplate(y1, k1);
        return v1;
    }


}
