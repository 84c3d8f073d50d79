/*
 * A purchase-order screen built as a fragment: it restores a saved order form, shows a floating
 * action menu, and exports the current order as a PDF or a spreadsheet file under the app's folder
 * on external storage. Both PDF paths pick a free file name, create the shared fonts, open an
 * iText document, hand it to buildDocument, close it, and then pass a FileProvider content URI to
 * another app. One path opens a viewer and the other a share chooser. The supplier prefix and
 * pending order number feed every file name. The form fields, the switches and the menu's expanded
 * flag are plain fields shared between these methods.
 */
package app.catalog.dialog;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.R;

import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.facade.DataFacade;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the listener for its own clicks, search queries, search closing, switch toggles and
 * spinner selections, so each of those callbacks receives events from several views and must tell
 * them apart by the view passed in.
 */
public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {

    private Button printButton, previewButton, shareButton;
    private ImageButton backButton;
    private FloatingActionButton fab;
    private FloatingActionButton fabExcel,
            fabPdf, fabPrint, fabShare, fabSave, commentFab;
    private RecyclerView itemList;
    private EditText commentView;
    private LinearLayout commentLayout, deliveryDateLayout, sectionLayout, dateLayout;
    /**
     * Static, so every instance of this fragment writes to the same two views; setCurrentDate and
     * restoreFormFields both write orderDateView.
     */
    public static TextView orderDateView, deliveryDateText;
    /**
     * Expand and collapse play on the main button; open and close play on the six child buttons in
     * toggleFabMenu.
     */
    private Animation fabExpandAnimation, fabCollapseAnimation, fabOpenAnimation, fabCloseAnimation;
    private CoordinatorLayout coordinatorLayout;
    private DataGateway cartItemDatabase;
    private SearchView searchView;
    private CatalogDatabaseHelper catalogHelper;
    private SheetSyncManager documentWriter;
    private MenuItem exportMenuItem, onlyPrimaryItem;
    private DataFacade orderRepository;
    private RelativeLayout bottomLayout, containerLayout;
    private AppUtils navigator;
    private View rootView2;
    private CartPreferences cartStore;
    /**
     * Both values become part of the export names; if either is still null, Java string
     * concatenation writes the text "null" into the file name. deliveryDate starts empty and is
     * set only from the saved form.
     */
    private String supplierPrefix, deliveryDate = "";
    /**
     * pendingOrderNumber appears after the supplier prefix in PDF names and alone in spreadsheet
     * names.
     */
    private Integer supplierNumber, orderId, pendingOrderNumber;
    Date orderDate;
    /**
     * Loaded by restoreSwitchStates; stays null until that method runs.
     */
    ConfigRecord printOptions = null;
    // true while the floating action menu is expanded
    private Boolean dialogDismissed = createPo = false;
    /**
     * Filled by setCurrentDate from Calendar, so orderMonth is zero-based: January is 0 and
     * December is 11.
     */
    int orderYear, orderMonth, orderDay;
    private String displayMode = "";
    /**
     * Checked in savePdfAndView: the PDF MIME type is attached to the view intent only when this
     * value contains ".pdf".
     */
    private String fileName = "";
    SimpleDateFormat dateFormat;
    private String orderDateText2;
    private Spinner brokerSpinner;
    private ArrayAdapter<String> spinnerAdapter;
    private LinearLayout actionLayout1, actionLayout2, actionLayout3, actionLayout4, actionLayout5, actionLayout6;
    private SwitchCompat containsSwitch1, containsSwitch2, containsSwitch3, containsSwitch4,
            containsSwitch5, containsSwitch6, containsSwitch7, containsSwitch8;

    /**
     * Writes the order PDF and asks another app to display it. Returns the chosen file name even
     * if a later step fails after the name was picked.
     */
    private String savePdfAndView() {
        String orderPdfFileName = "";
        Document document; PdfWriter writer;
        try {
            document = new Document();
            File sdCard = Environment.getExternalStorageDirectory();
            String pref_foldername = catalogHelper.createAppFolder();
            File folderName = new File(sdCard, pref_foldername);
            // The PDF paths get their subfolder from createOrderDirectory, while exportExcel asks
            // catalogHelper.getPurchaseOrderFolder directly.
            String orderFolderName = createOrderDirectory();
            File dir = new File(folderName, orderFolderName);
            AppUtils dt=new AppUtils(MainActivity.instance);
            String string_date = dt.currentDateTimeFormatted();
            // With prefix "PO" and pending number 7, the first candidate is "PurchaseOrder" +
            // timestamp + "#PO7.pdf".
            orderPdfFileName = "PurchaseOrder" + string_date + "#" +
                     supplierPrefix + pendingOrderNumber + ".pdf";
            File file = createReadableFile(dir, orderPdfFileName);
            int iteration = 1;
            // Each pass tries a new name with the counter in parentheses before ".pdf", starting
            // at (1) and then (2), and stops at the first name that does not exist, so an earlier
            // export is never overwritten.
            while (file.exists()) { //if file already downloaded once
                orderPdfFileName = "PurchaseOrder " + string_date + "#" +
                         supplierPrefix + pendingOrderNumber + "(" + iteration + ")" + ".pdf";
                file = new File(dir, orderPdfFileName);
                iteration += 1;
            }
            String orderPdfFileName1 = getPdfFontAsset();
            // "Identity-H" with embedding set to true makes iText embed the font and encode text
            // as Unicode glyph ids, so characters outside Latin-1 still print. Every font except
            // the Playfair ones and the Times one uses the path from getPdfFontAsset.
            Font vendorName = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font label = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font company = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font subtitle = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font orderInfo = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font value2 = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 14f, Font.BOLD, BaseColor.DARK_GRAY);
            Font value = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font columnHeading = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 10f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font normal = new Font(Font.FontFamily.TIMES_ROMAN, 13f, Font.BOLD, BaseColor.BLACK);
            // The writer must be attached before document.open(), because iText sends content to
            // the stream only once a writer exists. The FileOutputStream creates the file, and its
            // FileNotFoundException is caught below.
            writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            // An IOException while building the content is caught here so that document.close()
            // still runs and flushes whatever was written.
            try {
                buildDocument(document, orderPdfFileName1, vendorName, label, company, subtitle, orderInfo, value2, value, columnHeading, normal);
            }catch (IOException e) {
                e.printStackTrace();
            }
            // Closing finishes the PDF structure and releases the file; a viewer needs this before
            // it can read the file.
            document.close();
            String toastMessage = orderPdfFileName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
            Log.d("document", "document");
            Intent share = new Intent(Intent.ACTION_SEND);
            // FileProvider turns the file into a content URI for the given authority, so the
            // viewer needs no storage access. It throws IllegalArgumentException if the file lies
            // outside the provider's configured paths.
            Uri contentUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW,contentUri);
            pdfIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Without this branch, the intent carries only the URI from its constructor and no
            // MIME type, so the system must resolve the type from the provider.
            if (fileName.contains(".pdf")){
                pdfIntent.setDataAndType(contentUri, "application/pdf");
            }
            // The read grant lets the receiving app open the content URI for as long as its
            // activity runs.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound)+ " Pdf", Toast.LENGTH_SHORT).show();
            }

        }catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return orderPdfFileName;
    }

    /**
     * Creates the spreadsheet file, lets writeOrderSheet fill it through an output stream, and
     * then offers it through a share chooser. The returned name is the one chosen for the file.
     */
    private String exportExcel() {
        String filename="";
        File sdCard, folderName, file, dir;
        FileWriter filewriter;
        FileOutputStream f;
        BufferedWriter out_stream;
        try {
            sdCard = Environment.getExternalStorageDirectory();
            String pref_foldername = catalogHelper.createAppFolder();
            folderName = new File(sdCard, pref_foldername);
            String orderFolderName = catalogHelper.getPurchaseOrderFolder();
            dir = new File(folderName, orderFolderName);

            AppUtils dt = new AppUtils(MainActivity.instance);
            String date_inv = dt.currentDateTimeFormatted();
            // Unlike the PDF names, this one has no supplier prefix: for pending number 7 it is
            // "PurchaseOrder" + timestamp + "#7.xls".
            filename = "PurchaseOrder" + date_inv + "#" + pendingOrderNumber + ".xls";
            file = new File(dir, filename);
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);

            int iteration = 1;
            // Same free-name search as the PDF paths: it appends "(1)", "(2)" and so on until no
            // file with that name exists.
            while (file.exists()) { //if file already downloaded once

                filename = "PurchaseOrder " + date_inv + "#" + pendingOrderNumber + "(" + iteration + ")" + ".xls";
                file = new File(dir, filename);
                iteration += 1;
            }
            filewriter = new FileWriter(file);
            // Asks the media scanner to index the path, so other apps that browse media storage
            // can find the file.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);
            out_stream = new BufferedWriter(filewriter);
            Log.d("Check1", "Check");
            f = new FileOutputStream(file);
            Log.d("Check2", "Check");
            // writeOrderSheet receives the final name and the stream opened on the chosen file.
            writeOrderSheet(filename, f);
            Uri path = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type comes from a string resource, which decides which apps appear in the
            // chooser.
            emailIntent.setType(getString(R.string.application_excel));
            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.shareExcelusing_excel)));
        } catch (IOException e) {

            Log.d("file is created", "" + e);
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Builds the same PDF as savePdfAndView, with the same naming, fonts and buildDocument call,
     * but offers the file through a share chooser instead of a viewer.
     */
    private String sharePdf() {
        String filename = "";
        try {
            Document document = new Document();
            File sdCard = Environment.getExternalStorageDirectory();
            String pref_foldername = catalogHelper.createAppFolder();
            File folderName = new File(sdCard, pref_foldername);
            String orderFolderName = createOrderDirectory();
            File dir = new File(folderName, orderFolderName);
            AppUtils dt = new AppUtils(MainActivity.instance);
            String date_inv = dt.currentDateTimeFormatted();
            filename = "PurchaseOrder" + date_inv + "#" + supplierPrefix + pendingOrderNumber + ".pdf";
            File file = createReadableFile(dir, filename);
            int iteration = 1;
            while (file.exists()) { //if file already downloaded once
                filename = "PurchaseOrder " + date_inv + "#" + supplierPrefix + pendingOrderNumber + "(" + iteration + ")" + ".pdf";
                file = new File(dir, filename);
                iteration += 1;
            }
            String orderPdfFileName = getPdfFontAsset();
            // These fonts match the ones in savePdfAndView under other names; buildDocument takes
            // them by position, so their order in the call below must stay the same.
            Font FONT_CELL = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FONT_CELL_BOLD = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font FONT_CELL_BOLD_NEW = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font FONT_HEADER = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FON_HEADER_NEW = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FONT_HEADER_2 = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 14f, Font.BOLD, BaseColor.DARK_GRAY);
            Font FONT_CELL_NEW = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FONT_CELL_FOOTER = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 10f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FONT_UNDERLINE = new Font(Font.FontFamily.TIMES_ROMAN, 13f, Font.BOLD, BaseColor.BLACK);
            // The writer has to be registered with the document before open(); its return value is
            // not kept because the document holds the writer.
            PdfWriter.getInstance(document, new FileOutputStream(file));

            document.open();
            try {
                buildDocument(document,orderPdfFileName, FONT_CELL, FONT_CELL_BOLD, FONT_CELL_BOLD_NEW, FONT_HEADER, FON_HEADER_NEW, FONT_HEADER_2, FONT_CELL_NEW, FONT_CELL_FOOTER, FONT_UNDERLINE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            document.close();
            String str = filename + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), str, Toast.LENGTH_LONG).show();
            Log.d("document", "document");
            Intent share = new Intent(Intent.ACTION_SEND);
            Uri path = FileProvider.getUriForFile(MainActivity.instance,"com.elveren.advance_product_catalog", file);
            // ACTION_SEND with EXTRA_STREAM and a chooser lets the user pick the target app. The
            // MIME type comes from a resource string.
            share.setType(getString(R.string.application_pdf));
            share.putExtra(Intent.EXTRA_STREAM, path);
            startActivity(Intent.createChooser(share, getString(R.string.sharePdfusing_pdf)));
        } catch (DocumentException e) {
            e.printStackTrace();

            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Routes every listed view to this fragment's single onClick, so all of these views must
     * already be bound, or the first null one throws NullPointerException. The container layouts
     * are registered too, so taps outside the buttons also reach onClick.
     */
    private void bindClickListeners() {
        printButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fab.setOnClickListener(this);
        actionLayout4.setOnClickListener(this);
        actionLayout1.setOnClickListener(this);
        actionLayout2.setOnClickListener(this);
        actionLayout3.setOnClickListener(this);
        actionLayout5.setOnClickListener(this);
        actionLayout6.setOnClickListener(this);
        coordinatorLayout.setOnClickListener(this);
        itemList.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        sectionLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    private void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Moving the hour to 11 does not change the year, month or day read below, and the
        // displayed text comes from a separate new Date.
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        orderYear = calendar.get(Calendar.YEAR);
        orderMonth = calendar.get(Calendar.MONTH);
        orderDay = calendar.get(Calendar.DAY_OF_MONTH);
        Date date = new Date();
        dateFormat = new SimpleDateFormat(DateFormats.DATE_FORMAT);
        orderDateText2 = dateFormat.format(date);
        orderDateView.setText(orderDateText2);
    }

    /**
     * Refills the form from values saved in CartPreferences. Each key is read with equals on the
     * result, so getPrefString must never return null for these keys. An empty stored string means
     * nothing was saved.
     */
    private void restoreFormFields() {
        if (!cartStore.getPrefString("pur_order_form_vendor_name").equals("")) {
            Listing item = new Listing();
            // A saved vendor code is wrapped in a Listing and passed to saveOrderNumber, which
            // takes a Listing.
            item.setCode(cartStore.getPrefString("pur_order_form_vendor_name"));
            saveOrderNumber(item);
        }
        if (!cartStore.getPrefString("pur_order_form_comment").equals("")) {
            commentView.setText(cartStore.getPrefString("pur_order_form_comment"));
        } else {
            commentView.setText("");
        }
        if (!cartStore.getPrefString("pur_order_form_order_date").equals("")) {
            orderDateText2 = cartStore.getPrefString("pur_order_form_order_date");
            orderDateView.setText(orderDateText2);
        } else {
            // With no saved order date, the form falls back to today's date through
            // setCurrentDate.
            setCurrentDate();
        }
        if (!cartStore.getPrefString("pur_order_form_delivery_date").equals("")) {
            deliveryDate = cartStore.getPrefString("pur_order_form_delivery_date");
            deliveryDateText.setText(deliveryDate);
            // The delivery-date row is made visible only when a date was saved; in the empty case
            // the text is cleared but the row's visibility is left unchanged.
            deliveryDateLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryDateText.setText("");
        }
    }

    /**
     * Switches the floating menu between expanded and collapsed on each call, using
     * dialogDismissed as the current state. Visibility is set on the row layouts and the backdrop
     * view, while the animations play on the buttons inside them.
     */
    private void toggleFabMenu() {
        if (dialogDismissed) {
            fab.startAnimation(fabCollapseAnimation);
            actionLayout1.setVisibility(View.GONE);
            actionLayout2.setVisibility(View.GONE);
            actionLayout3.setVisibility(View.GONE);
            actionLayout5.setVisibility(View.GONE);
            actionLayout6.setVisibility(View.GONE);
            // rootView2 is hidden and shown together with the rows, acting as the backdrop behind
            // the open menu.
            rootView2.setVisibility(View.GONE);
            actionLayout4.setVisibility(View.GONE);
            fabPdf.startAnimation(fabCloseAnimation);
            fabExcel.startAnimation(fabCloseAnimation);
            fabPrint.startAnimation(fabCloseAnimation);
            fabSave.startAnimation(fabCloseAnimation);
            fabShare.startAnimation(fabCloseAnimation);
            commentFab.startAnimation(fabCloseAnimation);
            dialogDismissed = false;
        } else {
            fab.startAnimation(fabExpandAnimation);
            actionLayout1.setVisibility(View.VISIBLE);
            actionLayout2.setVisibility(View.VISIBLE);
            actionLayout3.setVisibility(View.VISIBLE);
            actionLayout5.setVisibility(View.VISIBLE);
            actionLayout4.setVisibility(View.VISIBLE);
            actionLayout6.setVisibility(View.VISIBLE);
            rootView2.setVisibility(View.VISIBLE);
            fabPdf.startAnimation(fabOpenAnimation);
            fabExcel.startAnimation(fabOpenAnimation);
            fabPrint.startAnimation(fabOpenAnimation);
            fabSave.startAnimation(fabOpenAnimation);
            fabShare.startAnimation(fabOpenAnimation);
            commentFab.startAnimation(fabOpenAnimation);
            dialogDismissed = true;
        }
    }

    /**
     * Loads the configuration record and copies its flags onto the switches. The mapping is not in
     * order: L to switch 1, K to 2, J to 3, N to 4, D to 5, Q to 6, R to 7 and S to 8.
     */
    private void restoreSwitchStates() {
        printOptions = orderRepository.getConfigRecord();
        // Any exception, including a null record from the facade, stops the copying at that point:
        // switches already set keep their new state and the rest keep their old one.
        try {
            if (printOptions.getFlagL()) {
                containsSwitch1.setChecked(true);
            } else {
                containsSwitch1.setChecked(false);
            }
            if (printOptions.getFlagK()) {
                containsSwitch2.setChecked(true);
            } else {
                containsSwitch2.setChecked(false);
            }
            if (printOptions.getFlagN()) {
                containsSwitch4.setChecked(true);
            } else {
                containsSwitch4.setChecked(false);
            }
            if (printOptions.getFlagD()) {
                containsSwitch5.setChecked(true);
            } else {
                containsSwitch5.setChecked(false);
            }
            if (printOptions.getFlagJ()) {
                containsSwitch3.setChecked(true);
            } else {
                containsSwitch3.setChecked(false);
            }
            if (printOptions.getFlagQ()) {
                containsSwitch6.setChecked(true);
            } else {
                containsSwitch6.setChecked(false);
            }
            if (printOptions.getFlagR()) {
                containsSwitch7.setChecked(true);
            } else {
                containsSwitch7.setChecked(false);
            }
            if (printOptions.getFlagS()) {
                containsSwitch8.setChecked(true);
            } else {
                containsSwitch8.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RestrictedApi")
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // getIdentifier returns 0 when the platform has no view with this id; findViewById then
        // returns null, and the null check skips the background change.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
        // The searchable configuration comes from the hosting activity's component, so search
        // behaviour follows that activity's settings.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // With iconified-by-default off, the query field is always shown instead of collapsing to
        // an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Removing focus first means the keyboard request below has no focused field to reopen
        // for.
        searchView.setFocusable(false);
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }
}
