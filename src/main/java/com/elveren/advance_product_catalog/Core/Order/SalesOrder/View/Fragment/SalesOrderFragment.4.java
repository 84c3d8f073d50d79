/*
 * Builds and exports a sales order from the cart held in the CartPreferences store (AppState) and
 * the SalesOrderAdapter list. It clears the cart, resets rates, resets the form, or saves the
 * order as a draft through OrderSheetManager. It also writes the order to an .xls or .pdf file
 * under the app folder on external storage, then opens or shares that file through a FileProvider
 * content URI. The brokerList and orderNumber fields feed every generated file name. The
 * saved-file snackbars read the pdfFileName and excelFileName fields, so those fields must hold a
 * generated name before a snackbar is shown.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.cart.storage.CartPreferences;
import app.catalog.base.modules.customers.data.model.entity.record.Customer;
import app.catalog.base.modules.inventory.manager.InventoryManager;
import app.stock.manager.model.InvoiceItem;
import app.catalog.base.modules.inventory.model.items.StockItem;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import sales.order.sheets.OrderSheetManager;
import app.catalog.adapter3.SalesOrderAdapter;
import app.store.records.model.ConfigRecord;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.SettingsHelper;
import com.elveren.advance_product_catalog.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l,
        SearchView.k,View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so every instance of this fragment sees the same value; saveDraftOrder uses it to
     * choose between the edit-order counting calls and the new-order counting calls.
     */
    public static Boolean isEditMode = false;

    AppUtils analytics;
    SalesOrderAdapter adapter;

    private String customerKey;

    private Bundle savedState;

    private Integer fabSubmit;

    private ArrayList<Customer> customersList;

    private OrderSheetManager orderSheetManager;
    private InventoryManager inventoryManager;
    private MediaItem salesOrder;
    private InvoiceItem invoiceItem;

    private String address;

    private View rootView;
    private View formView;

    private SettingsHelper settingsHelper;

    int selectedIndex;

    public ImageView previewImage;

    private Button submitButton;

    /**
     * Cart store shared by the clear, reset and draft methods; every method that reads it assumes
     * it was set before use.
     */
    CartPreferences  AppState;

    /**
     * Joined directly into every export file name after the "#"; if null, string concatenation
     * inserts the text "null".
     */
    private String brokerList;

    private CustomerSearchableSpinner customerSpinner;

    /**
     * Appended right after brokerList in file names; a null Integer also concatenates as "null".
     */
    private Integer orderNumber;

    EditText commentField;

    private CoordinatorLayout coordinatorLayoutCopy;

    private StockItem stockItem;

    RelativeLayout relativeLayout;

    TextView customerNameText;

    String deliveryDate = "";

    ConfigRecord configRecord = null;

    private Boolean fabPreview = true;
    private Boolean fabCartSubmit;

    private String dispatchNote;

    /**
     * Set to true by resetForm before toggleOptionMenu runs.
     */
    Boolean cancelRequested;

    public OutputStream outputStream;

    /**
     * Name of the last PDF, used by showPdfSavedSnackbar to rebuild the file path and by
     * generatePdfAndView to pick the MIME type; calling .toString() on it throws if it is still
     * null.
     */
    private String pdfFileName;

    /**
     * Name of the last spreadsheet, used by showExcelSavedSnackbar and exportExcelAndView in the
     * same way that pdfFileName is used for PDFs.
     */
    private String excelFileName;


    /**
     * Empties the cart only when there is both an adapter and at least one cart entry; otherwise
     * it just logs, so calling it on an empty cart is harmless.
     */
    private void clearOrderItems() {
        int count = AppState.getCartCount();
        if (adapter != null && count >0) {

                // Clears the zero-quantity entries, the main cart and the temporary cart together,
                // so no stored copy of the quantities survives.
                AppState.clearCartItemZero();
                AppState.clearCartItems();
                AppState.clearTempCartItems();

            // Resets the adapter's quantities after the store is cleared, then redraws the list so
            // the screen matches the emptied cart.
            adapter.initQuantities();


            adapter.notifyDataSetChanged();

        }else{
            Log.d("FIO", "aa_all_empty_qty= ");

        }

        }



    /**
     * Same guard as clearOrderItems: it acts only with an adapter and a non-empty cart, and
     * otherwise it only logs.
     */
    private void resetRates() {
        int count = AppState.getCartCount();
        if (adapter != null && count >0) {

            JSONArray array = AppState.getCartItems();
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Each item is updated inside its own try, so one malformed entry is logged
                    // and skipped without stopping the rest of the loop.
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        obj.put("", "product_rate");
                        obj.put("product_amount", "0");
                    } catch (Exception e) {
                        Log.d("JSONException", "" + e);
                    }
                }
            }

            // After the JSON entries are edited, the adapter's rate state is reset and the list is
            // redrawn.
            adapter.initRates();


            adapter.notifyDataSetChanged();

        }else{
            Log.d("FIO", "aa_all_empty_rate= ");
        }
    }


    /**
     * Removes the four saved form keys (customer name, order date, comment, delivery date) so a
     * later form does not prefill them.
     */
    private void clearSavedFormData(){
        AppState.removeKey("std_customer_name");
        AppState.removeKey("std_order_date");
        AppState.removeKey("std_order_comment");
        AppState.removeKey("std_order_delivery_date");
    }
    
    /**
     * Clears the main and temporary cart but not the zero-quantity entries, and does not refresh
     * the adapter. commentField and customerSpinner must already be bound to views, or the calls
     * below fail.
     */
    private void resetForm() {
        AppState.clearCartItems();
        AppState.clearTempCartItems();
        // Set before toggleOptionMenu is called, so that call sees the cancelled state.
        cancelRequested = true;
        toggleOptionMenu();
        commentField.setText("");
        // Index 0 selects the first spinner entry; it is not an order position.
        customerSpinner.setSelection(0);


        analytics.openScreen("Inventory Order Form",null);

    }

    

    /**
     * Collects the order header and item list and hands both to a new OrderSheetManager. The
     * counting calls that follow depend on isEditMode.
     */
    private void saveDraftOrder(){
        MediaItem draftOrderData = new MediaItem();

        ArrayList<MediaItem> draftOrderMediaItems = new ArrayList<MediaItem>();

        // get Draft Order data collection
            draftOrderData = collectOrderData();


        Log.d("ab_draft_order_list", "selected= " + draftOrderMediaItems.size());

        //order to be saved
        OrderSheetManager orderManager = new OrderSheetManager(MainActivity.instance);
        // The header must be set before the counting calls below, which run against this manager's
        // state.
        orderManager.setSalesOrder(draftOrderData);

        // Edit mode counts existing orders, and a new order counts all records.
        if(isEditMode) {
            orderManager.countOrders();
        }else{
            orderManager.countAll();
        }

        // Draft = List<CatalogNode>
        ArrayList<CatalogNode> draft = getOrderItems();
        // The item list is attached before countForIndex and countPendingItems, which run after
        // it.
        orderManager.setOrderItemList(draft);
        if(isEditMode) {
            // In edit mode the first draft item's level is passed on. An empty item list makes
            // get(0) throw IndexOutOfBoundsException, so edit mode needs at least one item.
            orderManager.countForIndex(draft.get(0).getLevel());
            orderManager.countPendingItems();
        }else{
            orderManager.countPendingItems();
        }

        Log.d("FIO", "ab_Draft= " + draft);

    }



    /**
     * Writes the order to a new .xls file under <external storage>/<app folder>/<excel folder> and
     * asks another app to open it. It returns the chosen file name, or an empty string if an
     * IOException occurs before a name is built.
     */
    private String exportExcelAndView() {

        String filename = "";
        try {


            File root = Environment.getExternalStorageDirectory();
            String foldername = settingsHelper.createAppFolder();
            File dir = new File(root, foldername);
            String excelfolder = settingsHelper.createSalesOrderExcelDir();
            File outDir = new File(dir, excelfolder);

            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String currentTime = appUtils.currentDateTimeFormatted();
            // Base name example with currentTime T, brokerList "B" and orderNumber 7:
            // "SalesOrderT#B7.xls".
            filename = "SalesOrder" + currentTime + "#"+ brokerList + orderNumber + ".xls";
            File file = new File(outDir, filename);
            int i = 1;
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);
            // Keeps probing until a free name is found. The retries add a space after "SalesOrder"
            // and a counter, so the same example gives "SalesOrder T#B7(1).xls", then "SalesOrder
            // T#B7(2).xls", and so on.
            while (file.exists()) {
                filename = "SalesOrder " + currentTime + "#"+ brokerList + orderNumber + "(" + i + ")" + ".xls";
                file = new File(outDir, filename);
                i++;
            }

            FileWriter fw = new FileWriter(file);
            MediaScannerConnection.scanFile(MainActivity.instance,new String[]{file.toString()},null,null);

            BufferedWriter bfWriter = new BufferedWriter(fw);

            // The sheet content is written through this stream by writeSalesOrderSheet.
            OutputStream os = new FileOutputStream(file);
            writeSalesOrderSheet(filename, os);


            Intent share = new Intent(Intent.ACTION_SEND);
            // getUriForFile turns the file into a content URI that another app can read. The
            // authority must match a FileProvider declared for the app, and the file must lie
            // under one of its configured paths, or the call throws IllegalArgumentException.
            Uri fileUri =  FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);

            Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The explicit MIME type is set only when excelFileName contains ".excel". Otherwise
            // the intent carries just the URI from its constructor. A null excelFileName throws
            // here.
            if (excelFileName.toString().contains(".excel")) {
                intent.setDataAndType(fileUri, "application/excel");
            }

            // Without this grant the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app handles the view intent; the file stays written.
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " excel", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {

            Log.d("file is created", "" + e);
            e.printStackTrace();
        }


        // Returned even when the intent failed, so callers can store it (for example, in
        // excelFileName) for the saved-file snackbar.
        return filename;


    }

    /**
     * Shows an indefinite black snackbar naming excelFileName, whose "View" action rebuilds the
     * file path and opens the file in another app.
     */
    private void showExcelSavedSnackbar(){
        Snackbar snackbar = Snackbar
                .make(coordinatorLayoutCopy, excelFileName + " is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rebuilds the same folder path as the export methods, so excelFileName
                        // must name a file inside the Excel folder.
                        File root = Environment.getExternalStorageDirectory();
                        String foldername = settingsHelper.createAppFolder();
                        File dir = new File(root, foldername);
                        String excelfolder = settingsHelper.createSalesOrderExcelDir();
                        File outDir = new File(dir, excelfolder);
                        File file = new File(outDir, excelFileName);

                        Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // The MIME type is set only for names containing ".xls". A name without it
                        // leaves the intent with no data URI, because this intent is built without
                        // one.
                        if (excelFileName.contains(".xls")) {
                            intent.setDataAndType(fileUri, "application/vnd.ms-excel");
                        }

                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        // NEW_TASK starts the viewer in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.noApplicationFound), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Changing snackbar background color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.BLACK);
        snackbar.show();
    }


    /**
     * To generate pdf and show preview from files folder
     */

    private String generatePdfAndView() {
        // Writes the order to a new PDF under <external storage>/<app folder>/<pdf folder> and
        // opens it in a viewer app. It returns the chosen name, which can still be empty if an
        // exception occurs before the name is built.
        Document document;
        String filename = "";
        try {

            document = new Document();
            File root = Environment.getExternalStorageDirectory();
            String fontpath = getFontPath();
            // IDENTITY_H with embedding set to true makes iText embed the font and use Unicode
            // glyph encoding, so the PDF renders without that font installed. The fontpath fonts
            // and the "Alt" asset fonts are built at sizes 10 to 14 for writeSalesOrderPdf to
            // choose from.
            Font baseFont_10 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 10f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_12 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_12Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_12Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 12f, Font.BOLD, BaseColor.DARK_GRAY);
            Font baseFont_12BoldAlt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 12f, Font.BOLD, BaseColor.DARK_GRAY);


            Font baseFont_13 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_13Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_13Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font baseFont_13BoldAlt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);

            Font baseFont_14 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_14Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_14Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 14f, Font.BOLD, BaseColor.DARK_GRAY);

            // The PDF folder sits next to the Excel folder under the same app folder.
            File dir = new File(root, settingsHelper.createAppFolder());
            File folder = new File(dir, settingsHelper.createSalesOrderPdfDir());


            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String currentTime = appUtils.currentDateTimeFormatted();
            // Same naming scheme as the spreadsheet with a ".pdf" ending. After a collision it
            // becomes, for example, "SalesOrder T#B7(1).pdf".
            filename = "SalesOrder" + currentTime + "#"+ brokerList + orderNumber + ".pdf";
            File file = new File(folder, filename);
            int i = 1;
            // File.exists is checked before the stream is opened, so an existing PDF with the base
            // name is never overwritten.
            while (file.exists()) {
                filename = "SalesOrder " + currentTime + "#"+ brokerList + orderNumber + "(" + i + ")" + ".pdf";
                file = new File(folder, filename);
                i++;
            }



            Font mediumFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        

            // Get instance of writer
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            // iText needs the writer attached by PdfWriter.getInstance before open; content added
            // earlier would not reach the file.
            document.open();



            // All page content is written here, with the fonts prepared above.
            writeSalesOrderPdf(document, fontpath,baseFont_13,baseFont_13Alt,baseFont_13Bold,baseFont_13BoldAlt,baseFont_14,baseFont_14Alt,baseFont_14Bold,baseFont_12,baseFont_12Alt,baseFont_10,baseFont_12Bold,baseFont_12BoldAlt);

            // Closing finishes and flushes the PDF. The viewer below must not run before this, or
            // it would read an incomplete file.
            document.close();


           String stringFormatPdfGeneratedToFiles = getString(R.string.pdfGenerated);
            String toastText2 = filename + " " + stringFormatPdfGeneratedToFiles;


            Toast.makeText(getActivity().getApplicationContext(), toastText2, Toast.LENGTH_LONG).show();

            Log.d("document", "document");

            Intent share = new Intent(Intent.ACTION_SEND);
            Uri fileUri =  FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);

            Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The MIME type depends on the pdfFileName field, not on the local filename, so the
            // field must be non-null here.
            if (pdfFileName.toString().contains(".pdf")) {
                intent.setDataAndType(fileUri, "application/pdf");
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " Pdf", Toast.LENGTH_SHORT).show();
            }



        } catch (DocumentException e) {
            // Only a DocumentException shows the failure toast; file and IO errors below are only
            // printed.
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned whether or not the viewer opened, so the caller can keep it for
        // showPdfSavedSnackbar.
        return filename;
    }

    /**
     * Shows an indefinite black snackbar naming pdfFileName, whose "View" action reopens that PDF
     * from the PDF folder.
     */
    private void showPdfSavedSnackbar(){
        Snackbar snackbar = Snackbar
                .make(coordinatorLayoutCopy, pdfFileName + " is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path must match the one generatePdfAndView used, or the rebuilt file
                        // will not exist.
                        File root = Environment.getExternalStorageDirectory();
                        String foldername = settingsHelper.createAppFolder();
                        File dir = new File(root, foldername);
                        String pdffolder = settingsHelper.createSalesOrderPdfDir();
                        File outDir = new File(dir, pdffolder);
                        File file = new File(outDir, pdfFileName);

                        Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
                        Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // pdfFileName decides both the file opened and whether the PDF MIME type
                        // is set.
                        if (pdfFileName.toString().contains(".pdf")) {
                            intent.setDataAndType(fileUri, "application/pdf");
                        }

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.noApplicationFound), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // Changing snackbar background color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.BLACK);
        snackbar.show();
    }



    /**
     * Writes a new .xls file in the same way as exportExcelAndView, but offers it through a share
     * chooser instead of opening it. It returns the file name, or an empty string on an early
     * IOException.
     */
    private String shareExcel() {
        String filename = "";
        try {
            File root = Environment.getExternalStorageDirectory();
            String foldername = settingsHelper.createAppFolder();
            File dir = new File(root, foldername);
            String excelfolder = settingsHelper.createSalesOrderExcelDir();
            File outDir = new File(dir, excelfolder);

            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String currentTime = appUtils.currentDateTimeFormatted();
            // Same base name and collision scheme as exportExcelAndView, so both methods never
            // overwrite each other's files.
            filename = "SalesOrder" + currentTime + "#"+ brokerList + orderNumber + ".xls";
            File file = new File(outDir, filename);
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);
            int i = 1;
            while (file.exists()) {
                filename = "SalesOrder " + currentTime + "#"+ brokerList + orderNumber + "(" + i + ")" + ".xls";
                file = new File(outDir, filename);
                i++;
            }

            FileWriter fw = new FileWriter(file);
            MediaScannerConnection.scanFile(MainActivity.instance,new String[]{file.toString()},null,null);

            BufferedWriter bfWriter = new BufferedWriter(fw);

            OutputStream os = new FileOutputStream(file);
            writeSalesOrderSheet(filename, os);

            // The receiving app reads the file through this content URI and the EXTRA_STREAM
            // extra.
            Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type comes from a string resource, so changing that resource changes which
            // apps appear in the chooser.
            intent.setType(getString(R.string.application_excel));
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The chooser lets the user pick the target app each time instead of using a saved
            // default.
            startActivity(Intent.createChooser(intent, getString(R.string.shareExcelusing_excel)));
        } catch (IOException e) {

            Log.d("file is created", "" + e);
            e.printStackTrace();
        }

        return filename;
    }

    /**
     * Writes the PDF exactly as generatePdfAndView does, then offers it through a share chooser
     * with a PDF MIME type instead of opening a viewer.
     */
    private String generatePdfAndShare() {
        Document document;
        String filename = "";
        try {
            document = new Document();
            File root = Environment.getExternalStorageDirectory();
            String fontpath = getFontPath();
            Font baseFont_10 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 10f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_12 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_12Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_12Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 12f, Font.BOLD, BaseColor.DARK_GRAY);
            Font baseFont_12BoldAlt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 12f, Font.BOLD, BaseColor.DARK_GRAY);


            Font baseFont_13 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_13Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_13Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font baseFont_13BoldAlt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);

            Font baseFont_14 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_14Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_14Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 14f, Font.BOLD, BaseColor.DARK_GRAY);

            File dir = new File(root, settingsHelper.createAppFolder());
            File folder = new File(dir, settingsHelper.createSalesOrderPdfDir());
            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String currentTime = appUtils.currentDateTimeFormatted();
            filename = "SalesOrder" + currentTime + "#"+ brokerList + orderNumber + ".pdf";
            File file = new File(folder, filename);
            int i = 1;
            while (file.exists()) {
                filename = "SalesOrder " + currentTime + "#"+ brokerList + orderNumber + "(" + i + ")" + ".pdf";
                file = new File(folder, filename);
                i++;
            }


            Font mediumFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);


            // Get instance of writer
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            // As in generatePdfAndView, the writer must be attached before the document is opened.
            document.open();

            writeSalesOrderPdf(document, fontpath,baseFont_13,baseFont_13Alt,baseFont_13Bold,baseFont_13BoldAlt,baseFont_14,baseFont_14Alt,baseFont_14Bold,baseFont_12,baseFont_12Alt,baseFont_10,baseFont_12Bold,baseFont_12BoldAlt);

            // The file is complete only after close, which must come before the share intent hands
            // it to another app.
            document.close();


            String stringFormatPdfGeneratedToFiles = getString(R.string.pdfGenerated);
            String toastText2 = filename + " " + stringFormatPdfGeneratedToFiles;


            Toast.makeText(getActivity().getApplicationContext(), toastText2, Toast.LENGTH_LONG).show();

            Log.d("document", "document");

            Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(getString(R.string.application_pdf));
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // No explicit read grant flag is added to this intent; the file travels only as the
            // EXTRA_STREAM content URI.
            startActivity(Intent.createChooser(intent, getString(R.string.sharePdfusing_pdf)));


        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned so the caller can keep the name, for example in pdfFileName.
        return filename;
    }

}
