/*
 * Drives a purchase-order screen that checks the cart and vendor, then saves the order and
 * produces output through print, share or export actions. `showPrintSaveDialog` maps each choice
 * to a handler with a string tag, and `handleOrderAction` does the core work: it stores the order,
 * validates its lines and acts on the tag. Several fields are shared across these paths and must
 * be set before any of them run: `orderSummary` holds cart and form values, `pickerDay` holds
 * feature flags, and `vendorSpinner`, `orderPrefix` and `orderNumber2` identify the order. The
 * remaining helpers build style objects, write table rows, write the output file and lay out
 * fixed-width text lines of 64 columns.
 */
package app.catalog.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.purchase.adapter.PurchaseAdapter;
import app.broker.model.BrokerRecord;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;
import app.catalog.model3.MediaItem;
import app.cart.storage.CartPreferences;
import app.catalog.repository2.CatalogRepository;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.catalog.vendor.VendorRepository;
import app.data.cache.model.Listing;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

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

/**
 * Acts as a click, checked-change and item-selected listener, so all of these UI callbacks land on
 * this one instance and share its fields.
 */
public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,AdapterView.OnItemSelectedListener {

    ItemClickListener salesOrderFragment;
    private PurchaseAdapter presenter;
    private RecyclerView itemsRecyclerView;
    private CartSyncManager dialogHelper;

    private ArrayList<InvoiceItem> invoiceItems;

    private ArrayList<AccountProfile> orderItems;
    int index;
    private CatalogDatabaseHelper prefs;

    private String deliveryDate2;
    /**
     * Starts as null, so it must be assigned before `handleOrderAction`, `updateTotalsVisibility`
     * or `writeTableHeader` run, because each calls its flag methods directly.
     */
    ConfigRecord pickerDay=null;
    private ArrayList<Listing> vendorList = new ArrayList();
    private ArrayList<BrokerRecord> brokers = new ArrayList();
    private Spinner typeSpinner;
    private Integer vendorId;
    private VendorSearchableSpinner vendorSpinner;
    private String orderDate;
    private DataFacade companyProfile;
    private String currencySymbol;
    /**
     * `handleOrderAction` calls `intValue()` on this when validating, so a null value throws
     * there.
     */
    private Integer orderNumber2;
    /**
     * Provides the purchase cart count and total volume, and persists form values under keys such
     * as "pur_order_form_order_date".
     */
    private CartPreferences orderSummary;
    private String orderPrefix;
    public ArrayList<Integer> selectedIds;
    private String orderNumber;
    /**
     * Compared through `mode.equals("update")`, so it must be non-null before
     * `showSaveConfirmation` or `showPrintSaveDialog` runs.
     */
    private String mode;
    private VendorRepository vendorRepository;
    private CatalogRepository orderIdGenerator;
    private Menu optionsMenu;
    private Bundle savedState;
    View rootView;

    /**
     * A null adapter means the device has no Bluetooth, and the "connect_print" path then only
     * shows a toast.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The print path needs both streams to be non-null; if either is missing, it asks the user to
     * pick a device.
     */
    public OutputStream outputStream;
    public InputStream inputStream;

    /**
     * Every branch of `validateOrder` sets this to true just before `toggleFabMenu`, whether or
     * not validation passes.
     */
    Boolean isSaveRequested;
    /**
     * These are static, so every instance of the fragment writes to the same views; `setOrderDate`
     * and `setDeliveryDate` update them.
     */
    public static TextView orderDateText,billingInfo;
    private static LinearLayout deliveryDateLayout;

    private TextView totalView;
    private LinearLayout detailsLayout;

    public static BluetoothDevice bluetoothDevice;
    private DateRangeHelper addOrderAttribute;
    private SheetSyncManager itemRepository;

    /**
     * Combined with mode "update", a false value here switches the labels and the confirmation
     * message to the update wording.
     */
    private Boolean isNewOrder = true;

    /**
     * Receives the results of `sharePdf` and `openPdf`, while `footerText` receives those of
     * `shareExcel` and `exportToExcel`.
     */
    private String headerText;
    private String footerText;

    public void validateOrder() {


        // The checks run in order: first the cart must be non-empty, then a real vendor must be
        // chosen. Only when both pass is `onPrintClicked` called.
        if (orderSummary.getPurchaseCartCount() > 0 ){

            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            // A vendor whose code equals the "please select vendor" placeholder string counts as
            // no selection, the same as a null code.
            if (vendor.getCode() != null && !vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                onPrintClicked();
                isSaveRequested = true;
                toggleFabMenu();
            }else{
                isSaveRequested = true;
                toggleFabMenu();
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor_name), Toast.LENGTH_LONG).show();
            }

        } else {
            isSaveRequested = true;
            toggleFabMenu();
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Takes a new object from `orderPreferences.C()` and applies `a((short) 2)`, the value 7
     * through setters b to e, and the given font. It differs from `createPlainStyle` by the first
     * and last of these.
     */
    private c_2 createHeaderStyle(y orderPreferences, k printStyle) {
        c_2 cellStyle = orderPreferences.C();
        cellStyle.a((short) 2);
        cellStyle.b((short) 7);
        cellStyle.c((short) 7);
        cellStyle.d((short) 7);
        cellStyle.e((short) 7);
        cellStyle.a(printStyle);
        return cellStyle;
    }


    /**
     * Reads the converted date back from the view, so `orderDate`, the static view and the stored
     * value all hold exactly the displayed text. Only `orderDate` is trimmed.
     */
    private void setOrderDate(String strDate, TextView orderDateText3) {
        String date = addOrderAttribute.convertToDisplayDate(strDate);
        orderDateText3.setText(date);
        orderDateText.setText(orderDateText3.getText().toString());
        orderDate = orderDateText3.getText().toString().trim();
        orderSummary.saveValue(orderDateText3.getText().toString(), "pur_order_form_order_date");
    }

    private void handleOrderAction(Intent printerService, String actionTag) {

        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        // `buildOrder(true)` is stored first. A return of -1 from `insertMediaItem` is treated as
        // failure, and nothing else runs beyond the failure toast.
        MediaItem orderData = buildOrder(true);
        if (prefs.insertMediaItem(orderData) != -1) {

            // Loads the lines saved under the current prefix and number, which is why
            // `orderPrefix` and `orderNumber2` must match the order just inserted.
            ArrayList orderLines = loadOrderItems(orderPrefix, orderNumber2);
            Log.d("orderItemList", "" + orderLines);
            String validationError = "";
            // Purchase items and stock ledger entries are built only when inventory and stock
            // update are both enabled. Otherwise nulls are passed, so the validation runs without
            // stock data.
            if(pickerDay.isInventoryEnabled() && pickerDay.isStockUpdateEnabled()){
                ArrayList<InvoiceItem> invoiceLines = buildPurchaseItems(false);
                ArrayList<InvoiceHeader> ledgerEntries = buildStockLedgerEntries(false);
                validationError = orderIdGenerator.validateOrderLines(orderLines, invoiceLines, ledgerEntries, vendor, orderPrefix, orderNumber2.intValue());
                Log.d("errorMessage", "" + validationError);
            }else{
                validationError = orderIdGenerator.validateOrderLines(orderLines, null, null, vendor, orderPrefix, orderNumber2.intValue());
                Log.d("errorMessage1", "" + validationError);
            }



            // An empty error string means success; any other text, even whitespace, goes to the
            // failure toast without running the tag actions.
            if (validationError.equals("")) {

                // The tag checks are separate if statements, but because each tag string is
                // distinct, at most one output action runs per call.
                if (actionTag.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                    } else {
                        if (outputStream != null && inputStream != null) {
                            printByPreferences();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                if (actionTag.equals("save_share")) {
                    headerText = sharePdf();
                }

                if (actionTag.equals("share_text")) {
                    shareOrder();
                }

                if (actionTag.equals("open_pdf")) {
                    headerText = openPdf();
                }
                if (actionTag.equals("share_excel")) {
                    footerText = shareExcel();
                }
                if (actionTag.equals("saveOpen_excel")) {
                    footerText = exportToExcel();
                }

                // Only "save" navigates to the order list; every other tag, including the output
                // actions above, reopens the with-rate form for another order.
                if (actionTag.equals("save")) {
                    addOrderAttribute.openScreen("Purchase Order List", null);
                } else {
                    addOrderAttribute.openScreen("Purchase Order (With Rate)", null);
                }

                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_LONG).show();
                // The form is cleared first, and then `onOrderSaved` receives the `orderData`
                // object that was built before the reset.
                resetForm();
                onOrderSaved(orderData);

            } else {

                Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * When volume totals are enabled, the volume row is shown only if the stored total is
     * non-empty and not "0". A total of "0", for example, leaves the visibility unchanged.
     */
    private void updateTotalsVisibility(TextView totalView, TextView totalTextView, LinearLayout totalLayout, View totalViewDiv) {
        if(pickerDay.isTotalVolumeEnabled() != null && pickerDay.isTotalVolumeEnabled()){
            String totalVolume = orderSummary.getPurchaseVolumeTotal();
            totalTextView.setText(getActivity().getString(R.string.total_volume_no_space)+" (Ltr)");
            if (totalVolume!=null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                totalView.setVisibility(View.VISIBLE);
                totalView.setText(totalVolume);
                totalTextView.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.VISIBLE);
                totalViewDiv.setVisibility(View.VISIBLE);
            }

        }else{
            totalView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            totalTextView.setVisibility(View.GONE);
            totalViewDiv.setVisibility(View.GONE);
        }
        // This runs after the volume block and always decides the divider's final visibility,
        // overriding whatever the block above set for `totalViewDiv`.
        if(pickerDay.isTotalQuantityEnabled() || pickerDay.isTotalVolumeEnabled() || pickerDay.isTotalWeightEnabled() || pickerDay.isTotalItemsEnabled()){
            totalViewDiv.setVisibility(View.VISIBLE);
        }else{
            totalViewDiv.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to `createPlainCell`; the `printStyle` argument is passed through unchanged.
     */
    private c_2 createCellStyle(y orderPreferences, k printStyle) {
        return createPlainCell(orderPreferences, printStyle);
    }

    /**
     * Builds a font object from `orderPreferences.D()` with the typeface name "IMPACT" and two
     * numeric settings.
     */
    private k createImpactFontStyle(y orderPreferences) {
        k cellStyle1 = orderPreferences.D();
        cellStyle1.b((short) 10);
        cellStyle1.a("IMPACT");
        cellStyle1.a((short) 8);
        return cellStyle1;
    }

    // Writes the column header row two rows below rowIndex and returns the new row index.
    private int writeTableHeader(v pdfTable, c_2 headerStyle, c_2 plainCellStyle, c_2 plainCellStyle1, c_2 plainCellStyle2, int rowIndex) {
        // Advancing by two leaves one empty row between the previous content and the header; for
        // example, rowIndex 5 puts the header on row 7.
        rowIndex += 2;
        q sheetRow = pdfTable.a(rowIndex);
        sheetRow.a((short) 400);
        b_2 cell = sheetRow.a(0);
        cell.a("#");
        cell.a(plainCellStyle2);
        b_2 cell1 = sheetRow.a(1);
        cell1.a(getString(R.string.product_name_head));
        cell1.a(headerStyle);
        b_2 cell3 = sheetRow.a(4);
        cell3.a(getString(R.string.qty_hint));
        cell3.a(plainCellStyle1);
        b_2 cell4 = sheetRow.a(5);
        cell4.a(getString(R.string.price));
        cell4.a(plainCellStyle1);
        // With units enabled, the Unit column sits at 6 and Amount at 7, with a range spanning
        // columns 7 to 8. Without units, Amount moves to 6 and the range spans 6 to 8.
        if (pickerDay.isUnitEnabled()) {
            b_2 cell5 = sheetRow.a(6);
            cell5.a(getString(R.string.unit));
            cell5.a(headerStyle);
            b_2 cell6 = sheetRow.a(7);
            cell6.a(getString(R.string.amount));
            cell6.a(plainCellStyle1);
            pdfTable.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 7, 8));
        } else {
            b_2 cell5 = sheetRow.a(6);
            cell5.a(getString(R.string.amount));
            cell5.a(plainCellStyle1);
            sheetRow.a(7).a(plainCellStyle);
            pdfTable.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 6, 8));
        }
        // These calls give a style to columns 2, 3 and 8 so every column from 0 to 8 is styled;
        // the product-name range then spans columns 1 to 3.
        sheetRow.a(2).a(plainCellStyle);
        sheetRow.a(3).a(plainCellStyle);
        sheetRow.a(8).a(plainCellStyle);
        pdfTable.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 1, 3));
        return rowIndex;
    }

    /**
     * Runs the same cart and vendor checks as `validateOrder`, but the vendor toast uses the
     * `please_select_vendor` text rather than `please_select_vendor_name`.
     */
    private void showSaveConfirmation(String str) {

        String strmsg = getActivity().getString(R.string.Confirmation_msg);
        if (mode.equals("update") && !isNewOrder) {
            strmsg = getActivity().getString(R.string.Confirmation_order_update);
        }

        if (orderSummary.getPurchaseCartCount()>0){

            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (vendor.getCode() != null && !vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
                        setTitle(getActivity().getString(R.string.Confirmation)).
                        setMessage(strmsg).
                        setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The order is saved only on Yes. Because the dialog cannot be
                                // cancelled or dismissed by an outside touch, Yes and No are the
                                // only ways to close it.
                                saveOrder(str);

                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

            }else{
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
            }

        }else{

            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Follows the same pattern as `setOrderDate`, but also copies the trimmed date into the static
     * `billingInfo` view and reveals `deliveryDateLayout`.
     */
    private void setDeliveryDate(String strDate, TextView deliveryDateText) {
        String date = addOrderAttribute.convertToDisplayDate(strDate);
        deliveryDateText.setText(date);
        deliveryDate2 = deliveryDateText.getText().toString().trim();
        orderSummary.saveValue(deliveryDateText.getText().toString(), "pur_order_form_delivery_date");
        billingInfo.setText(deliveryDate2);
        deliveryDateLayout.setVisibility(View.VISIBLE);

    }

    public void showPrintSaveDialog() {

        // Starts `addOrderAttribute`'s background task before the dialog is built, so it runs
        // regardless of which option the user picks.
        addOrderAttribute.new BackgroundTask().execute(new Void[0]);

        // The dialog is created on `MainActivity.instance` instead of this fragment's activity, so
        // that static instance must be set when this runs.
        final Dialog printDialog = new Dialog(MainActivity.instance);
        printDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        printDialog.setContentView(R.layout.dialog_for_print_save);
        printDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AppCompatRadioButton saveOrderBtn = printDialog.findViewById(R.id.save_order);
        // The plain save button is hidden, which means the "save" tag can't be chosen from this
        // dialog.
        saveOrderBtn.setVisibility(View.GONE);
        AppCompatRadioButton printSaveOrderBtn = printDialog.findViewById(R.id.print_save_order);
        AppCompatRadioButton saveAndContinueBtn = printDialog.findViewById(R.id.save_continue_order);
        AppCompatRadioButton shareAsText = printDialog.findViewById(R.id.save_share_text);
        AppCompatRadioButton shareAsPdf = printDialog.findViewById(R.id.save_share_pdf);
        AppCompatRadioButton shareAsExcel = printDialog.findViewById(R.id.save_share_excel);
        AppCompatRadioButton excelAsExcel = printDialog.findViewById(R.id.save_open_excel);
        AppCompatRadioButton shareAsPdfAndOpen = printDialog.findViewById(R.id.save_open_pdf);

        // Relabels the options only when editing an existing order, that is, mode "update" with
        // `isNewOrder` false; new orders keep the layout's default text.
        if (mode.equals("update") && !isNewOrder) {
            saveOrderBtn.setText(getActivity().getString(R.string.update_));
            printSaveOrderBtn.setText(getActivity().getString(R.string.print_and_update));
            saveAndContinueBtn.setText(getActivity().getString(R.string.update_continue));
            shareAsText.setText(getActivity().getString(R.string.update_share_text));
            shareAsPdf.setText(getActivity().getString(R.string.update_share_pdf));
            shareAsExcel.setText(getActivity().getString(R.string.update_share_excel));
            excelAsExcel.setText(getActivity().getString(R.string.update_open_excel));
            shareAsPdfAndOpen.setText(getActivity().getString(R.string.update_open_pdf));
        }



        ImageView closeButton = (ImageView) printDialog.findViewById(R.id.btnClose_print);

        saveOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmation("save");
                printDialog.dismiss();
            }
        });

        // Each option hands its tag to a different method and then dismisses the dialog. The tags
        // must match the strings compared in `handleOrderAction`, such as "connect_print",
        // "save_share" and "saveOpen_excel".
        printSaveOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPrinterDevices("connect_print");
                printDialog.dismiss();
            }
        });

        // "save_continue" matches none of the output branches in `handleOrderAction`. If it
        // reaches that method, it only saves and reopens the form screen.
        saveAndContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printHeader("save_continue");
                printDialog.dismiss();
            }
        });

        shareAsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDetail("share_text");
                printDialog.dismiss();
            }
        });

        shareAsPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printFooter("save_share");
                printDialog.dismiss();
            }
        });

        shareAsPdfAndOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printItem("open_pdf");
                printDialog.dismiss();
            }
        });

        shareAsExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForType("share_excel");
                printDialog.dismiss();
            }
        });

        excelAsExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printSummary("saveOpen_excel");
                printDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDialog.dismiss();
            }
        });

        printDialog.setCancelable(false);
        printDialog.setCanceledOnTouchOutside(false);
        printDialog.show();
    }

    /**
     * Passes the intent and tag to `handleOrderAction` unchanged.
     */
    private void handleOrderIntent(Intent intent,String strTag) {
        handleOrderAction(intent,strTag);
    }

    // Writes two values on a 64-column line; a first value longer than 36 characters wraps onto a second line.
    private void writeTwoColumnLine(String str1,String str2) {
        String output = "";
        Log.d("StrVlaue"+str1,"strLength"+str1.length());
        Log.d("Str2Vlaue"+str2,"strLength"+str2.length());
        // For a first value of 40 characters, the first 36 go on one line. The remaining 4 start
        // the next line, leaving 60 columns of that line to fill.
        if (str1.length() > 36) {
            String string1 = str1.substring(0, 36);
            Log.d("string1", "" + string1);
            writeText(string1);
            feedLine();
            String string2 = str1.substring(36);
            Log.d("string2", "" + string2);
            writeText(string2);
            int j = 0;
            // Right-aligns `str2` in the space left after the wrapped piece. With 4 characters
            // wrapped and `str2` "12.50", i is 60 and j is 55, so 55 spaces come before it. If
            // `str2` is at least i characters long, j stays 0 and no padding is added.
            int i = (64 - string2.length());
            if (i > str2.length()) {
                  j = i - str2.length();
            } else if (!str2.isEmpty()) {
            }
            output = new String(new char[j]).replace("\0", " ") + str2;
            output.trim();
            writeText(output);
        } else {
            writeText(str1);
            // Pads so that `str2` ends at column 64; for "Rice" and "100.00", that gives 64 - 4 -
            // 6 = 54 spaces. The two values together must not exceed 64 characters, because a
            // negative count makes the char array constructor throw `NegativeArraySizeException`.
            int tempCount = 64 - str1.length() - str2.length();
            output = new String(new char[tempCount]).replace("\0", " ") + str2;
            writeText(output);
        }
    }

    /**
     * Applies the value 7 through setters b to e, as `createPlainStyle` does, plus `a(size)`.
     */
    private c_2 createSizedStyle(y orderPreferences, short size) {
        c_2 tempStyle = orderPreferences.C();
        tempStyle.b((short) 7);
        tempStyle.c((short) 7);
        tempStyle.d((short) 7);
        tempStyle.e((short) 7);
        tempStyle.a(size);
        return tempStyle;
    }

    private c_2 createPlainStyle(y orderPreferences) {
        c_2 tempStyle = orderPreferences.C();
        tempStyle.b((short) 7);
        tempStyle.c((short) 7);
        tempStyle.d((short) 7);
        tempStyle.e((short) 7);
        return tempStyle;
    }

    /**
     * Unlike the other style builders, this one calls `f((short) 1)` and none of setters b to e.
     */
    private c_2 createFontStyle(y orderPreferences, k printStyle) {
        c_2 tempStyle = orderPreferences.C();
        tempStyle.a((short) 2);
        tempStyle.f((short) 1);
        tempStyle.a(printStyle);
        return tempStyle;
    }

    /**
     * Produces the same result as `createSizedStyle` with size 2, and then calls b to e with the
     * same value 7 again.
     */
    private c_2 createBorderedStyle(y orderPreferences) {
        c_2 tempStyle = createSizedStyle(orderPreferences, (short) 2);
        tempStyle.b((short) 7);
        tempStyle.c((short) 7);
        tempStyle.d((short) 7);
        tempStyle.e((short) 7);
        return tempStyle;
    }

    /**
     * Closes the stream it is given, so callers must not use it afterwards. If the write or flush
     * throws, the close and the toast are skipped and the `IOException` reaches the caller.
     */
    private void writeExcelFile(y orderPreferences, FileOutputStream outputStream, String outputTag) throws IOException {
        Log.d("writeToFile", "writeToFile");
        orderPreferences.a(outputStream);
        outputStream.flush();
        Log.d("Check", "Check");
        outputStream.close();
        // The toast text starts with `outputTag`, which tells the user which export produced the
        // file.
        String outputMessage = outputTag+" "+(getString(R.string.excelGenerated));
        Toast.makeText(getActivity().getApplicationContext(), outputMessage, Toast.LENGTH_LONG).show();

    }

    /**
     * Only `a((short) 3)` is applied to the new object; the `printStyle` argument does not affect
     * the result.
     */
    private c_2 createNumberStyle(y orderPreferences, k printStyle) {
        c_2 numberStyle = orderPreferences.C();
        numberStyle.a((short) 3);
        return numberStyle;
    }



}
