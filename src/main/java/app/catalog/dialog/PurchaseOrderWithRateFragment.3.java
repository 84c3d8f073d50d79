/*
 * Builds and hands off a purchase order as a PDF or spreadsheet file and keeps the order form's
 * dates, comment and print switches in step with stored state. openPdf and sharePdf share one
 * path: they pick a free file name under the app's purchase-order folder and write the page with
 * addPurchaseOrderPage. openPdf then opens the file in a viewer, while sharePdf offers it through
 * a chooser. shareExcel follows the same naming scheme for a .xls written by exportOrderSheet. The
 * date helpers fill index, count and counter2 with year, zero-based month and day, and orderDate
 * holds the text shown in orderDateView.
 */
package app.catalog.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.data.cache.model.Listing;
import app.broker.model.BrokerRecord;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener{
    /**
     * Current session settings from companyProfile, read by syncSwitchStates; stays null until
     * that method runs.
     */
    ConfigRecord printSettings = null;
    FloatingActionButton addFab,fabShare, fabPrint, fabCopy, fabSave, addFab2,commentFab;
    private ArrayList<BrokerRecord> brokers = new ArrayList<BrokerRecord>();
    private ArrayList<InvoiceItem> invoiceItems;
    private ArrayList<AccountProfile> orderItems;
    private TextView amountView ;
    private EditText commentEdit;
    private DataGateway orderDetails;
    private CartPreferences orderSummary ;
    public RelativeLayout emailLayout;
    ItemClickListener salesOrderFragment ;
    private RecyclerView itemsRecyclerView ;
    private ArrayList<Listing> vendorList = new ArrayList<>();
    View rootView2;
    private String orderPrefix ;
    /**
     * index, count and counter2 hold the order date's year, zero-based Calendar month and day of
     * month, set by setCurrentDate or loadFromArguments.
     */
    int index;
    int count;
    int counter2;
    /**
     * Together with orderPrefix, forms the order number part of every generated file name, after
     * the "#" sign.
     */
    private Integer orderNumber2 ;
    private String orderDate;
    /**
     * Static, so every instance of this fragment shares these views, and the last one to bind them
     * wins.
     */
    private static LinearLayout deliveryDateLayout ;
    private Bundle savedState;
    private Animation fabOpenAnim;
    private Animation fabCloseAnim;
    private Animation fabOpenAnim2;
    private Animation fabCloseAnim2;
    private DataFacade companyProfile;
    private AppUtils navigator ;
    public static TextView emptyView ;
    private String vendorName2 ;
    private String deliveryDate2 ;
    private String headerText;
    private String mode ;
    Date createdDate;
    SimpleDateFormat dateFormat ;
    private LinearLayout orderDateLayout, saveOnlyFabLayout, commentLayout2, copyLayout, commentFabLayout, printLayout;
    /**
     * isNewOrder starts true, while createPo has no initial value and is null until assigned.
     */
    private Boolean isNewOrder = true, createPo;
    private LinearLayout headerLayout, actionLayout,detailsLayout ;
    private ImageButton closeButton ;
    public RelativeLayout productListLayout;
    SwitchCompat optionSwitch1,optionSwitch2,optionSwitch3,optionSwitch4,optionSwitch5,
            optionSwitch6,optionSwitch7,optionSwitch8;
    CoordinatorLayout mainView ;
    private RelativeLayout contentLayout ;
    /**
     * Tracks whether the floating action menu is open; toggleFabMenu reads it to choose the close
     * or open branch and then flips it.
     */
    Boolean isSaveRequested;
    private LinearLayout deliveryLayout ;
    private CatalogDatabaseHelper prefs ;
    /**
     * Asset path of a fixed font, used only for footerBoldFont and productBaseGeorgia; the other
     * fonts come from getLanguageFontPath.
     */
    private static final String fontName = "assets/PlayfairDisplay-Regular.ttf";
    /**
     * Static views written by setCurrentDate, restoreSavedForm and loadFromArguments, shared by
     * all instances of this fragment.
     */
    public static TextView orderDateView ;
    public static TextView deliveryDateView ;
    private TextView emptyText ;

    /**
     * Writes the purchase order to a new PDF and asks the system to open it, returning the chosen
     * file name. On FileNotFoundException or DocumentException the error is logged and the name
     * built so far is still returned, which may be empty if the failure came before naming.
     */
    private String openPdf() {
        String pdfName = "";
        try {
            final Document doc = new Document();

            File sdCard = Environment.getExternalStorageDirectory();
            String appFolder=prefs.createAppFolder();
            File folder=new File(sdCard,appFolder);
            String purchaseOrderFolder= createPurchaseOrderFolder();
            File subFolder=new File(folder,purchaseOrderFolder);
            String timeStamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            // The first attempt has no space after "PurchaseOrder", while retry names do. For
            // example, with timestamp T, prefix "PO" and number 5, the first try is
            // "PurchaseOrderT#PO5.pdf".
            pdfName = "PurchaseOrder"  + timeStamp + "#" +orderPrefix+ orderNumber2+ ".pdf" ;

            File file = createReadableFile(subFolder, pdfName);

            // Counts up from 1 until the name is free. If "PurchaseOrderT#PO5.pdf" exists, the
            // next tries are "PurchaseOrder T#PO5(1).pdf", then "(2)", and so on.
            int i = 1;
            while(file.exists()) {
                pdfName = "PurchaseOrder " + timeStamp + "#" +orderPrefix + orderNumber2+ "(" + i + ")" + ".pdf";
                file = new File(subFolder, pdfName);
                i++;
            }

            final String languageSupportedFontName = getLanguageFontPath();
            // Identity-H encoding with embedding on lets iText write any Unicode glyph the chosen
            // font holds, so non-Latin text from the language font renders in the PDF.
            final Font detailsFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font detailsBoldFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            final Font footerBoldFont = FontFactory.getFont(fontName, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            final Font headerFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font productBaseGeorgia = FontFactory.getFont(fontName, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font headerBoldFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.DARK_GRAY);
            final Font detailsFont2 = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font footerFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 10, Font.NORMAL, BaseColor.DARK_GRAY);
            // The only font built from iText's standard Times Roman family rather than loaded from
            // a font file.
            final Font BoldFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD, BaseColor.BLACK);

            // The writer must be attached before doc.open(), or iText has no output for the
            // content.
            PdfWriter.getInstance(doc, new FileOutputStream(file));
            doc.open();

            // An IOException from building the page is only logged. The document is still closed
            // and the success toast still shown, so the file may be incomplete.
            try {
                addPurchaseOrderPage(doc, languageSupportedFontName, detailsFont, detailsBoldFont, footerBoldFont, headerFont, productBaseGeorgia, headerBoldFont, detailsFont2, footerFont, BoldFont);
            } catch (IOException e) {
                e.printStackTrace();
            }
            doc.close();
            final String message = pdfName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            Log.d("document", "document");
            Intent intent2 = new Intent(Intent.ACTION_SEND);

            // Passes the file through FileProvider under this authority so other apps get a
            // content URI instead of a raw file path; the authority must match the provider
            // declared for the app.
            Uri path = FileProvider.getUriForFile(
                    MainActivity.instance,
                    "com.elveren.advance_product_catalog", file);
            Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW, path);
            pdfOpenIntent.putExtra(Intent.EXTRA_STREAM, path);
            pdfOpenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The MIME type is set only when headerText contains ".pdf"; otherwise the intent
            // carries just the URI from its constructor. Note that setDataAndType replaces the
            // data set there with the same path.
            if (headerText.contains(".pdf")) {
                pdfOpenIntent.setDataAndType(path, "application/pdf");
            }
            // Grants the receiving viewer temporary read access to the content URI; without this
            // flag it could not read the file.
            pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfOpenIntent);
            }
            catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),getString(R.string.noApplicationFound) +" Pdf",Toast.LENGTH_LONG).show();
            }
        }  catch (FileNotFoundException e) {
            e.printStackTrace();
        }  catch (DocumentException e) {
            e.printStackTrace();

            Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
        }
        return pdfName;
    }

    /**
     * Writes the order as a .xls through exportOrderSheet and offers it through a share chooser,
     * returning the file name. Unlike the PDF paths, the folder name comes from
     * prefs.getPurchaseOrderFolder and the name holds only orderNumber2, without orderPrefix.
     */
    private String shareExcel() {

        String pdfName ="";
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            String appFolder=prefs.createAppFolder();
            File folder=new File(sdCard,appFolder);
            String purchaseOrderFolder= prefs.getPurchaseOrderFolder();
            File subFolder=new File(folder,purchaseOrderFolder);
            String timeStamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            // With timestamp T and number 5, the first name is "PurchaseOrderT#5.xls" and the
            // retries are "PurchaseOrder T#5(1).xls", "(2)" and so on.
            pdfName = "PurchaseOrder"  + timeStamp + "#" +orderNumber2 + ".xls" ;

            File file = new File(subFolder, pdfName);
            // These permission calls act on the first candidate file only; a File made inside the
            // rename loop does not get them.
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);

            int i = 1;
            while(file.exists()) {
                pdfName = "PurchaseOrder " + timeStamp + "#" +orderNumber2 + "(" + i + ")"+ ".xls";
                file = new File(subFolder, pdfName);
                i++;
            }

            // Creating the FileWriter creates or truncates the file on disk, so it exists before
            // the media scan and before exportOrderSheet opens its own stream on the same file.
            FileWriter fileWriter = new FileWriter(file);
            // Asks the media scanner to index the new file so it shows up to other apps; no
            // callback is given, so the result is not checked.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[] {file.toString()},null, null);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            Log.d("Check1","Check");

            // The spreadsheet content is written through this separate FileOutputStream, not
            // through fileWriter or bufferedWriter.
            exportOrderSheet(pdfName, new FileOutputStream(file));

            Uri path = FileProvider.getUriForFile(
                    MainActivity.instance,
                    "com.elveren.advance_product_catalog", file);
            Intent shareExcelIntent = new Intent(Intent.ACTION_SEND);
            shareExcelIntent.setType(getString(R.string.application_excel));
            shareExcelIntent.putExtra(Intent.EXTRA_STREAM, path);

            // The chooser lets the user pick the target app each time instead of using a default.
            startActivity(Intent.createChooser(shareExcelIntent, getString(R.string.shareExcelusing_excel)));


        }catch(IOException e){
            Log.d("file is created",""+e);
            e.printStackTrace();

        }
        return pdfName;
    }

    /**
     * Same generation path as openPdf, but ends by offering the PDF through a share chooser
     * instead of opening it in a viewer.
     */
    private String sharePdf() {
        String pdfName = "";
        try {
            final Document doc = new Document();

            File sdCard = Environment.getExternalStorageDirectory();
            String appFolder=prefs.createAppFolder();
            File folder=new File(sdCard,appFolder);
            String purchaseOrderFolder= createPurchaseOrderFolder();
            File subFolder=new File(folder,purchaseOrderFolder);
            String timeStamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            pdfName = "PurchaseOrder"  + timeStamp + "#" +orderPrefix+ orderNumber2+ ".pdf" ;

            File file = createReadableFile(subFolder, pdfName);


            // Same retry naming as openPdf: first "PurchaseOrderT#PO5.pdf", then "PurchaseOrder
            // T#PO5(1).pdf" and upward until no file exists.
            int i = 1;
            while(file.exists()) {
                pdfName = "PurchaseOrder " + timeStamp + "#" +orderPrefix + orderNumber2+ "(" + i + ")" + ".pdf";
                file = new File(subFolder, pdfName);
                i++;
            }

            final String languageSupportedFontName = getLanguageFontPath();
            final Font detailsFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font detailsBoldFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            final Font footerBoldFont = FontFactory.getFont(fontName, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            final Font headerFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font productBaseGeorgia = FontFactory.getFont(fontName, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font headerBoldFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.DARK_GRAY);
            final Font detailsFont2 = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font footerFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 10, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font BoldFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD, BaseColor.BLACK);

            // As in openPdf, the writer is bound to the document before it is opened.
            PdfWriter.getInstance(doc, new FileOutputStream(file));

            doc.open();

            // A page-building IOException is logged and the flow continues to close, toast and
            // share.
            try {
                addPurchaseOrderPage(doc, languageSupportedFontName, detailsFont, detailsBoldFont, footerBoldFont, headerFont, productBaseGeorgia, headerBoldFont, detailsFont2, footerFont, BoldFont);

            } catch (IOException e) {
                e.printStackTrace();
            }
            doc.close();
            String message = pdfName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
            Log.d("document", "document");


            Intent sharePDfIntent = new Intent(Intent.ACTION_SEND);
            Uri path = FileProvider.getUriForFile(
                    MainActivity.instance,
                    "com.elveren.advance_product_catalog", file);
            // The MIME type comes from a string resource; the receiving app gets the file only
            // through EXTRA_STREAM.
            sharePDfIntent.setType(getString(R.string.application_pdf));
            sharePDfIntent.putExtra(Intent.EXTRA_STREAM, path);

            startActivity(Intent.createChooser(sharePDfIntent, getString(R.string.sharePdfusing_pdf)));
        }  catch (FileNotFoundException e) {
            e.printStackTrace();
        }  catch (DocumentException e) {
            e.printStackTrace();

            Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
        }
        return pdfName;
    }

    /**
     * Points every listed view at this fragment, so its single onClick handler gets all these taps
     * and must tell them apart by view. Each field must already be bound, or the call fails on
     * null.
     */
    private void bindClickListeners(){

        this.closeButton.setOnClickListener(this);
        this.addFab.setOnClickListener(this);
        this.printLayout.setOnClickListener(this);
        this.orderDateLayout.setOnClickListener(this);
        this.saveOnlyFabLayout.setOnClickListener(this);
        this.commentLayout2.setOnClickListener(this);
        this.copyLayout.setOnClickListener(this);
        this.commentFabLayout.setOnClickListener(this);
        this.mainView.setOnClickListener(this);
        this.headerLayout.setOnClickListener(this);
        this.actionLayout.setOnClickListener(this);
        this.productListLayout.setOnClickListener(this);
        this.emailLayout.setOnClickListener(this);


    }
    /**
     * Sets the order date to today. It stores year, zero-based month and day in index, count and
     * counter2, and shows the date formatted with DateFormats.dateFormatPattern. Any exception is
     * only logged, leaving the earlier values in place.
     */
    private void setCurrentDate(){
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // Setting the hour to 11 does not change the year, month or day fields read next.
            cal.set(Calendar.HOUR_OF_DAY,11);

            index = cal.get(Calendar.YEAR);
            // Calendar months start at zero, so March is stored as 2 while counter2 holds the day
            // as shown.
            count = cal.get(Calendar.MONTH);

            counter2 = cal.get(Calendar.DATE);
            Date date1 = new Date();
            dateFormat = new SimpleDateFormat(DateFormats.dateFormatPattern);
            // This result is discarded; the next line formats the same date again into orderDate.
            dateFormat.format(date1);

            orderDate = dateFormat.format(date1);
            orderDateView.setText(orderDate);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Restores a half-filled form from stored preferences. An empty string for a key means nothing
     * was saved, so that field keeps its current value.
     */
    private void restoreSavedForm(){
        if(!orderSummary.getPrefString("pur_order_form_vendor_name").equals("")){
            Listing vendor = new Listing();
            // Only the stored name is placed in the Listing's code before it is passed to
            // savePurchaseOrderNumber.
            vendor.setCode(orderSummary.getPrefString("pur_order_form_vendor_name"));
            savePurchaseOrderNumber(vendor);

        }
        if(!orderSummary.getPrefString("pur_order_form_comment").equals("")){
            commentEdit.setText(orderSummary.getPrefString("pur_order_form_comment"));


        }
        if(!orderSummary.getPrefString("pur_order_form_order_date").equals("")){
            // A saved order date replaces the one shown by setCurrentDate or loadFromArguments
            // when this runs after them.
            orderDate = orderSummary.getPrefString("pur_order_form_order_date");
            orderDateView.setText(orderDate);

        }
        if(!orderSummary.getPrefString("pur_order_form_delivery_date").equals("")){
            deliveryDate2 = orderSummary.getPrefString("pur_order_form_delivery_date");
            deliveryDateView.setText(deliveryDate2);
            // A stored delivery date makes the delivery row visible; without one the row's
            // visibility is left as it was.
            deliveryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the comment box visible and sets its pressed and activated states, which can change
     * how it is drawn.
     */
    private void showCommentField(){
        commentEdit.setVisibility(View.VISIBLE);
        commentEdit.setPressed(true);
        commentEdit.setActivated(true);

    }

    /**
     * Switches from the empty content area to the item view. It shows header, details and the add
     * button, and hides the empty text and amount.
     */
    private void showItemsView(){
        contentLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        amountView.setVisibility(View.GONE);
        addFab.setVisibility(View.VISIBLE);

    }

    /**
     * Opens or closes the floating action menu based on isSaveRequested, so each call reverses the
     * last one. addFab uses the second animation pair, while the smaller buttons use the first.
     */
    private void toggleFabMenu(){

        // Closing branch: hides every menu row and rootView2, plays the close animations, then
        // marks the menu as closed.
        if (isSaveRequested) {
            addFab.startAnimation(fabCloseAnim2);
            orderDateLayout.setVisibility(View.GONE);
            saveOnlyFabLayout.setVisibility(View.GONE);
            commentLayout2.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
            commentFabLayout.setVisibility(View.GONE);
            rootView2.setVisibility(View.GONE);
            printLayout.setVisibility(View.GONE);
            addFab2.startAnimation(fabCloseAnim);
            fabShare.startAnimation(fabCloseAnim);
            fabPrint.startAnimation(fabCloseAnim);
            fabSave.startAnimation(fabCloseAnim);
            fabCopy.startAnimation(fabCloseAnim);
            commentFab.startAnimation(fabCloseAnim);
            isSaveRequested = false;
        }

        else {
            // Opening branch: the mirror of the close branch with the same views. Any view added
            // to one branch must also be added to the other, or it stays stuck open or shut.
            addFab.startAnimation(fabOpenAnim2);
            orderDateLayout.setVisibility(View.VISIBLE);
            saveOnlyFabLayout.setVisibility(View.VISIBLE);
            commentLayout2.setVisibility(View.VISIBLE);
            copyLayout.setVisibility(View.VISIBLE);
            printLayout.setVisibility(View.VISIBLE);
            commentFabLayout.setVisibility(View.VISIBLE);
            rootView2.setVisibility(View.VISIBLE);
            addFab2.startAnimation(fabOpenAnim);
            fabShare.startAnimation(fabOpenAnim);
            fabPrint.startAnimation(fabOpenAnim);
            fabSave.startAnimation(fabOpenAnim);
            fabCopy.startAnimation(fabOpenAnim);
            commentFab.startAnimation(fabOpenAnim);
            isSaveRequested = true;
        }

    }

    /**
     * Sets the order and delivery dates from vendorName2 and the saved bundle, then fills index,
     * count and counter2 from the order date. savedState must be non-null before this runs.
     */
    private void loadFromArguments(){
        String setVendorDate = navigator.reformatDate(vendorName2);
        // A null or empty reformat result keeps the existing orderDate.
        if(setVendorDate != null && !setVendorDate.equals("")) orderDate = setVendorDate;
        // Load from bundle
        deliveryDate2 = savedState.getString("delivery_date");
        if(deliveryDate2 != null && !deliveryDate2.equals("")) {
            // Only a non-empty stored delivery date is reformatted and shown, which also reveals
            // deliveryDateLayout.
            deliveryDate2 = navigator.reformatDate(deliveryDate2);
            deliveryDateView.setText(deliveryDate2);
            deliveryDateLayout.setVisibility(View.VISIBLE);
        }

        // pre-set calendar fields to the order date
        try {
            // Parses the raw reformatted value even when it was empty or null. A parse failure
            // goes to the catch, leaving index, count and counter2 unchanged.
            Date date = navigator.parseDateTime(setVendorDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            cal.set(Calendar.HOUR_OF_DAY,11);

            index = cal.get(Calendar.YEAR);
            count = cal.get(Calendar.MONTH);

            // As in setCurrentDate, count is the zero-based month and counter2 the day of month.
            counter2 = cal.get(Calendar.DATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies flags from the current session onto the eight switches. The mapping is not in switch
     * order: switch 1 gets L, 2 gets K, 3 gets J, 4 gets N, 5 gets D, 6 gets Q, 7 gets R and 8
     * gets S.
     */
    private void syncSwitchStates(){
        // The result is kept in printSettings, so other code reads the same session object the
        // switches were set from.
        printSettings = companyProfile.getCurrentSession();
        try{
            // setChecked may call any change listener bound to the switch, since this class is
            // itself a CompoundButton listener.
            if(printSettings.getFlagL()) optionSwitch1.setChecked(true);
            else optionSwitch1.setChecked(false);
            if(printSettings.getFlagK())  optionSwitch2.setChecked(true);
            else optionSwitch2.setChecked(false);
            if(printSettings.getFlagN())  optionSwitch4.setChecked(true);
            else optionSwitch4.setChecked(false);
            if(printSettings.getFlagD())  optionSwitch5.setChecked(true);
            else optionSwitch5.setChecked(false);
            if(printSettings.getFlagJ())  optionSwitch3.setChecked(true);
            else optionSwitch3.setChecked(false);
            if(printSettings.getFlagQ())  optionSwitch6.setChecked(true);
            else optionSwitch6.setChecked(false);
            if(printSettings.getFlagR())  optionSwitch7.setChecked(true);
            else optionSwitch7.setChecked(false);
            if(printSettings.getFlagS())  optionSwitch8.setChecked(true);
            else optionSwitch8.setChecked(false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
