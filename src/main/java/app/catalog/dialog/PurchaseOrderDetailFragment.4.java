/*
 * Shows one purchase order and exports it as a shareable Excel sheet or PDF. loadOrderData reads
 * the order named in the fragment arguments into fields, including the static orderPrefix and
 * orderId. The export methods and buildVendorAddress later read those fields. exportExcel fills
 * rows from top to bottom: each helper takes the row index it starts at and returns the last row
 * it used, and that index is passed to the next helper. Both exports pick their layout from the
 * order's token and from printSettings flags, write a uniquely named file under the app folder,
 * and open a share chooser for it.
 */
package app.catalog.dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.catalog.print.model.PrintSettings;
import app.catalog.repository2.CatalogRepository;
import app.catalog.model3.BannerText;
import app.catalog.model3.MediaItem;
import app.data.DataGateway;
import app.catalog.database.LanguagePreferences;
import app.catalog.vendor.data.VendorRepository;
import app.data.cache.model.Listing;

import h.a.b.f.c.k;
import h.a.b.f.c.v;
import h.a.b.f.c.y;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Hosts the order detail screen: the floating action button and its copy, share and delete
 * layouts, and the export and navigation actions that act on the order loaded into purchaseOrder.
 */
public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {

    CatalogRepository orderRepository;
    private AppUtils formatter;
    private com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper folderConfig;
    private DataGateway dataGateway;

    /**
     * Holds the order loaded by loadOrderData; the navigation methods and both exports read their
     * values from it, so it must be loaded before any of them run.
     */
    private MediaItem purchaseOrder;

    /**
     * Static, so every instance shares it and it keeps the values of the last order loaded; file
     * names, copy navigation and buildVendorAddress all read these two.
     */
    public static String orderPrefix;
    public static Integer orderId;
    private String dateText, orderDate, customerName, amountText;
    private String template, brokerName, customerAddress, totalVolume, totalWeight, address;

    private LanguagePreferences languageHelper;
    /**
     * Stays empty unless the order has a delivery key; exportExcel checks for empty here to choose
     * its starting row.
     */
    private String deliveryDate = "";
    private BannerText deliveryAddress;
    private String note,totalQuantity,currencySymbol;

    /**
     * Null until assigned; both exports call its flag methods without a null check, so it must be
     * set before an export runs.
     */
    private PrintSettings printSettings = null;
    /**
     * Cleared by hideAllLayouts together with the action layouts.
     */
    Boolean copyRequested = false;

    NestedScrollView detailScrollView;
    FloatingActionButton fab;
    private LinearLayout fabCopyLayout, fabShareLayout, fabDeleteLayout, detailsLayout;
    private View rootView;
    private View rootView2;

    private TextView orderNumberView, orderDateView, vendorNameView, brokerNameView, deliveryDateView, noteView;
    private TextView totalQuantityView, totalVolumeView, totalWeightView, totalAmountView, vendorAddressView;



    /**
     * Builds the sheet one row at a time, then writes it to a new file and opens the share
     * chooser. On IOException it only logs, and still returns the file name it has built so far.
     */
    private String exportExcel() {
        File excelFile = null;
        String fileName = "";
        try {

            // Target is <external storage>/<app folder>/<purchase order folder>; this method does
            // not create the folder itself.
            File folder = Environment.getExternalStorageDirectory();
            String mainFolder = folderConfig.createAppFolder();
            File createFolder = new File(folder, mainFolder);
            String purchaseOrderFolderName = folderConfig.getPurchaseOrderFolder();
            File PurchaseOrder = new File(createFolder, purchaseOrderFolderName);


            String currentDate = new AppUtils(MainActivity.instance).currentDateTimeFormatted();

            // With prefix PO, id 12 and formatted date D, the first try is
            // "PurchaseOrderD#PO12.xls"; if that exists, the loop tries "PurchaseOrder
            // D#PO12(1).xls", then "(2)", and so on. Retries add a space after "PurchaseOrder".
            fileName = "PurchaseOrder" + currentDate + "#" + orderPrefix + orderId + ".xls";
            excelFile = new File(PurchaseOrder, fileName);



            excelFile.setReadable(true);
            excelFile.setExecutable(true);
            excelFile.setWritable(true);
            int count = 1;
            while (excelFile.exists()) {

                fileName = "PurchaseOrder" + " " + currentDate + "#" + orderPrefix + orderId + "(" + count + ")" + ".xls";
                excelFile = new File(PurchaseOrder, fileName);
                count++;
            }

            FileWriter xlsfilewriter = new FileWriter(excelFile);
            MediaScannerConnection.scanFile(MainActivity.instance,  new String[] { excelFile.toString() } , null,null);

            BufferedWriter bufferedWriter = new BufferedWriter(xlsfilewriter);

            Log.d("Check1","Check");

            FileOutputStream os =  new FileOutputStream(excelFile);
            Log.d("Check2","Check");

            // Every font and style below comes from this one object, and the same object is passed
            // to writeExcelFile at the end, so all of them belong to the output that is saved.
            y orderPreferences = new y();
            Log.d("Check3","Check");

            v workbook = orderPreferences.f("new Sheet");
            Log.d("Check4","Check");

            k titleFont = createImpactFont(orderPreferences);
            Log.d("Check5","Check");

            // Each helper builds one style on orderPreferences. titleFont is shared by the styles
            // that take a font.
            h.a.b.f.c.c_2 titleStyle = createColorStyle(orderPreferences,titleFont);
            Log.d("Check6","Check");

            h.a.b.f.c.c_2 valueStyle = createDefaultStyle(orderPreferences, titleFont);
            Log.d("Check7","Check");

            h.a.b.f.c.c_2 headerStyle = createHeaderStyle(orderPreferences,titleFont);
            Log.d("Check8","Check");

            h.a.b.f.c.c_2 boxedStyle = createBoxedStyle(orderPreferences);
            Log.d("Check9","Check");

            h.a.b.f.c.c_2 underlineStyle1 = createCellStyle(orderPreferences,titleFont);
            Log.d("Check12","Check");

            h.a.b.f.c.c_2 boldCenterStyle1 = createBoldCenterStyle(orderPreferences,titleFont);
            Log.d("Check11","Check");

            h.a.b.f.c.c_2 plainStyle = createLabelStyle(orderPreferences,titleFont);
            Log.d("Check10","Check");

            h.a.b.f.c.c_2 boldCenterStyle2 = createBorderedStyle(orderPreferences);
            Log.d("Check123","Check");

            h.a.b.f.c.c_2 boldRightStyle1 = createAlignedStyle(orderPreferences, (short) 3);
            Log.d("Check45","Check");

            // Row 0 holds the title at height 400, and the merge just below spreads it over
            // columns 0 to 8, the full width used by the item header rows.
            h.a.b.f.c.q rowA = workbook.a(0);
            rowA.a((short) 400);
            h.a.b.f.c.b_2 cellA1 = rowA.a(0);
            cellA1.a(getString(R.string.Purchase_order));
            cellA1.a(titleStyle);

            workbook.a(new h.a.b.h.d.b_2(0, 0, 0, 8));

            int merge0to2 = 0;
            int currentRow;

            // The label block starts at row 7 when there is no delivery date and at row 6 when
            // there is one. The firm name helpers receive this value and return the row the label
            // rows start from.
            if(deliveryDate==null || deliveryDate.equals(""))
                currentRow = 7;
            else
                currentRow = 6;

            // the firm name rows are filled only when firm details are enabled and a firm name is set
            if (printSettings.isFirmDetailsEnabled() && !dataGateway.getCurrentUom().getFirmName().equals(""))
                currentRow = writeFirmNameRows(workbook, valueStyle, boldCenterStyle2, 1, currentRow);
            else
                currentRow = writeEmptyFirmNameRows(workbook, 1, currentRow);

            Log.d("aa_setFirmName",""+currentRow);

            // labelRow is the index the item header helper builds on: the header goes two rows
            // below it.
            int labelRow = writeLabelRows(workbook, titleStyle, valueStyle, boldCenterStyle2, plainStyle, currentRow);

            Log.d("aa_setLable",""+currentRow);

            // A token that is non-null, not "0.0" and not empty selects the rate layout. exportPdf
            // and navigateToCopyOrder use the same test.
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {

                // If flags H and F are both off, the basic header is used; otherwise the alternate
                // header. Either header helper returns its row index, and writeItemRows continues
                // from there.
                if(!printSettings.getFlagH() && !printSettings.getFlagF())
                    currentRow = writeItemRows(workbook, boxedStyle, boldCenterStyle2, boldRightStyle1, writeBasicRateItemHeaderRow(workbook, underlineStyle1, boldCenterStyle2, boldCenterStyle1, headerStyle, labelRow));
                else
                    currentRow = writeItemRows(workbook, boxedStyle, boldCenterStyle2, boldRightStyle1, writeRateItemHeaderRow(workbook, underlineStyle1, boldCenterStyle2, boldCenterStyle1, headerStyle, labelRow));

                // The amount row index is kept, because writeCommentAndSignatureRows receives it
                // as well as the row after the quantity total.
                int amountRow = writeTotalAmountRow(workbook, boldCenterStyle2, boldRightStyle1, currentRow, valueStyle, underlineStyle1);
                currentRow = writeTotalQuantityRow(workbook, boldCenterStyle2, boldRightStyle1, amountRow, valueStyle);

                if (purchaseOrder.getHost().trim() != null || !purchaseOrder.getHost().trim().equals("") || printSettings.getFlagI() || dataGateway.getCurrentUom().getFooterNote() != null || !dataGateway.getCurrentUom().getFooterNote().equals("")) {
                    currentRow = writeCommentAndSignatureRows(workbook, boldCenterStyle2, underlineStyle1, amountRow, currentRow, orderPreferences);
                }

                addThankYouRow(workbook, titleStyle, currentRow);

            }else{

                // Without a rate there is no amount row. The quantity total starts one row after
                // the items, and 0 (merge0to2) is passed where the rate branch passes amountRow.
                if(!printSettings.getFlagH() && !printSettings.getFlagF())
                    currentRow = writeItemRows(workbook, boxedStyle, boldCenterStyle2, boldRightStyle1, writeBasicItemHeaderRow(workbook, underlineStyle1, boldCenterStyle2, boldCenterStyle1, headerStyle, labelRow));
                else
                    currentRow = writeItemRows(workbook, boxedStyle, boldCenterStyle2, boldRightStyle1, writeItemHeaderRow(workbook, underlineStyle1, boldCenterStyle2, boldCenterStyle1, headerStyle, labelRow));

                currentRow = writeTotalQuantityRow(workbook, boldCenterStyle2, boldRightStyle1, currentRow+1, valueStyle);
                if (purchaseOrder.getHost().trim() != null || !purchaseOrder.getHost().trim().equals("") || printSettings.getFlagI() || dataGateway.getCurrentUom().getFooterNote() != null || !dataGateway.getCurrentUom().getFooterNote().equals("")) {
                    currentRow = writeCommentAndSignatureRows(workbook, boldCenterStyle2, underlineStyle1, merge0to2, currentRow, orderPreferences);
                }

                addThankYouRow(workbook, titleStyle, currentRow);

            }

            // The signature image is drawn only when firm details are enabled and a signature path
            // is set. It is placed at fixed positions, independent of currentRow.
            if (printSettings.isFirmDetailsEnabled() && dataGateway.getCurrentUom().getSignaturePath() != null && !dataGateway.getCurrentUom().getSignaturePath().equals(""))
                drawSignatureImage(orderPreferences, workbook, dataGateway.getCurrentUom().getSignaturePath(), 3, 1, 6, 4);

            // Writes to os, the stream opened on excelFile above, so the file is complete before
            // it is shared.
            writeExcelFile(orderPreferences,os,fileName);

            // The file is shared through a FileProvider content URI rather than a raw path. The
            // authority must match the provider declared by the app, or getUriForFile throws.
            Uri fileURI = FileProvider.getUriForFile(MainActivity.instance, "com.example.app", excelFile);

            Intent intent = new Intent(Intent.ACTION_SEND);
            //set the type to excel file
            intent.setType(getString(R.string.application_excel));
            //add the attachment by specifying the uri
            intent.putExtra(Intent.EXTRA_STREAM, fileURI);
            startActivity(Intent.createChooser(intent,getString(R.string.shareExcelusing_excel)));

        } catch (IOException e) {
            Log.d("file is created",""+e);
            e.printStackTrace();
        }

        return fileName;

    }

    /**
     * Assembles the PDF in this order: title, header section, vendor table, item table, totals,
     * signature, thank-you line. It then closes the document, shows a toast and opens the share
     * chooser. Only a DocumentException shows a failure toast; IO failures are only printed. The
     * name built so far is returned either way.
     */
    private String exportPdf() {
        String pdfExportFileName = "";
        try {

            Document mDoc = new Document();
            File folder = Environment.getExternalStorageDirectory();

            String folderName = folderConfig.createAppFolder();
            File createFolder = new File(folder, folderName);
            // createPdfFolder creates the folder if needed and returns its name, which the path
            // below is built from.
            String pdfFolderName = createPdfFolder();
            File purchaseOrderFolder = new File(createFolder, pdfFolderName);

            String currentDate = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            // Naming follows the same rule as exportExcel with a .pdf extension: the plain name
            // first, then " (n)" variants with a space while a file of that name exists.
            pdfExportFileName = "PurchaseOrder" + currentDate + "#" + orderPrefix + orderId + ".pdf";

            File outputFile = createPermissiveFile(purchaseOrderFolder, pdfExportFileName);

            int counter = 1;
            while (outputFile.exists()) {
                pdfExportFileName = "PurchaseOrder" + " " + currentDate + "#" + orderPrefix + orderId + "(" + counter + ")" + ".pdf";
                outputFile = new File(purchaseOrderFolder, pdfExportFileName);
                counter++;
            }


            // The font file depends on the app language. The fonts below use Identity-H encoding
            // with embedding on, so the chosen font's glyphs (for example Bengali, Hindi or
            // Korean) are stored in the PDF.
            String fontPath = getFontPath();


            // get pdf fonts of size 13
            Font font13N = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font font13B = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,13, Font.BOLD, BaseColor.DARK_GRAY);
            // These Playfair fonts use a fixed asset path rather than fontPath, so they do not
            // change with the language.
            Font font13PFBB = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H ,true,13, Font.BOLD, BaseColor.DARK_GRAY);

            // get pdf fonts of size 14
            Font font14N = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font font14PFN = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H ,true,13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font font14B = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,14, Font.BOLD, BaseColor.DARK_GRAY);

            // get pdf font of size 12,10
            Font font12N = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font font10N = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,10, Font.NORMAL, BaseColor.DARK_GRAY);

            // A built-in Times Roman font; only the closing thank-you line uses it.
            Font font12BB = new Font(Font.FontFamily.TIMES_ROMAN, 13,Font.BOLD,BaseColor.BLACK);

            //create pdf writer instance and open stream to write from it
            PdfWriter.getInstance(mDoc, new FileOutputStream(outputFile));
            // The document has to be opened, after the writer is attached, before any element is
            // added. Elements are added in the order they appear on the page.
            mDoc.open();

            // create table in pdf doc
            PdfPTable TitlTable = new PdfPTable(1);
            TitlTable.setWidthPercentage(100f);
            TitlTable.addCell(createHeaderCell(getString(R.string.Purchase_order), 1, 1));
            mDoc.add(TitlTable);

            DataGateway DG = new DataGateway(getActivity());

            addHeaderSection(mDoc, DG, font14B, font14N, font13B, font13N,purchaseOrder);

            // create vendor detail table in pdf doc
            PdfPTable vendorDetailTable = new PdfPTable(3);
            PdfPTable vendorTable = buildVendorTable(font13B, font12N);
            vendorTable.setSpacingAfter(10);
            mDoc.add(vendorTable);

            // create item table in pdf doc
            PdfPTable itemTable = new PdfPTable(4);

            // Same token and flag rules as exportExcel, choosing between the basic and alternate
            // tables, each with a rate and a no-rate version.
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {

                if(!printSettings.getFlagH() && !printSettings.getFlagF())
                    itemTable = buildBasicRateItemTable(font13B, font10N);
                else
                    itemTable = buildRateItemTable(font13B, font10N);

            }else{

                if(!printSettings.getFlagH() && !printSettings.getFlagF())
                    itemTable = buildBasicItemTable(font13B, font10N);
                else
                    itemTable = buildFiveColumnTable(font13B, font10N);

            }

            itemTable.setSpacingAfter(2);
            mDoc.add(itemTable);

            addTotalsSection(mDoc,font13N,font13B,font13PFBB,font14N,font14PFN,font14B);
            addSignatureSection(mDoc, fontPath, DG, font13B, font13N);

            Paragraph thankYouPara;
            String thankYouText = getString(R.string.thank_you);
            thankYouPara = new Paragraph(thankYouText, font12BB);
            thankYouPara.setAlignment(Element.ALIGN_CENTER);
            mDoc.add(thankYouPara);

            // Closing the document finishes the file, so it must come before the file is shared
            // below.
            mDoc.close();

            String toastMsg = pdfExportFileName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();
            Log.d("document", "document");

            Intent share = new Intent(Intent.ACTION_SEND);
            Uri fileURI = FileProvider.getUriForFile(MainActivity.instance, "com.example.app", outputFile);
            share.setType(getString(R.string.application_pdf));
            share.putExtra(Intent.EXTRA_STREAM, fileURI);
            startActivity(Intent.createChooser(share,getString(R.string.sharePdfusing_pdf)));

        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pdfExportFileName;
    }


    /**
     * Builds <external storage>/<app folder>/<purchaseOrder string> and creates the last folder if
     * it is missing. mkdir returning false (for example because the folder exists) is not treated
     * as an error. It returns only the folder name, and the caller rebuilds the path.
     */
    private String createPdfFolder() {
        //create the parent path in device
        File folder = Environment.getExternalStorageDirectory();
        String mainFolder = folderConfig.createAppFolder();
        File createFolder = new File(folder, mainFolder);
        String folderName = getString(R.string.purchaseOrder);
        File PurchaseOrder = new File(createFolder, folderName);
        try {
            if (PurchaseOrder.mkdir()) {
                Log.d("Created", " " + createFolder);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderName;
    }

    /**
     * The dialog is built with the static prefix and id, so it acts on the order last loaded.
     */
    private void showOrderDialog() {

        //prepare the alert box
        createDeleteOrderDialog(orderPrefix,orderId).show();
    }


    private void setupScrollListener() {


        detailScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView v,
                                       final int scrollX,
                                       final int scrollY,
                                       final int oldScrollX,
                                       final int oldScrollY) {

                // Scrolling down hides the button. Scrolling up, or an event with no vertical
                // change, shows it again.
                if (scrollY > oldScrollY) {

                    fab.hide();
                } else {

                    fab.show();
                }
            }
        });
    }

    /**
     * Flips the button between shown and hidden based on its current visibility.
     */
    private void toggleFab() {

        if (fab.getVisibility() == View.VISIBLE) {

            fab.hide();
        } else {

            fab.show();
        }
    }


    /**
     * Reloads the order's address record into deliveryAddress, then joins its non-blank parts with
     * " , " in a fixed order: subhead, address, trailer, footer, banner. For example, subhead
     * "Block A", address "Main Rd", a blank trailer, footer "City" and an empty banner give "Block
     * A , Main Rd , City".
     */
    private String buildVendorAddress() {

        deliveryAddress = orderRepository.loadOrder(orderPrefix, orderId);
        String vendorAddress = "";

        if (deliveryAddress.getSubhead() != null && !deliveryAddress.getSubhead().trim().equals(""))
            vendorAddress = deliveryAddress.getSubhead().trim();

        // address comes from loadOrderData. The literal text "null" is skipped as well as a real
        // null.
        if (address != null && !address.equals("null")) {

            if (vendorAddress.trim().equals(""))
                vendorAddress = address.trim();
            else
                vendorAddress = vendorAddress + " , " + address.trim();

        }

        if (deliveryAddress.getTrailer() != null && !deliveryAddress.getTrailer().trim().equals("")) {

            if (vendorAddress.trim().equals(""))
                vendorAddress = deliveryAddress.getTrailer().trim();
            else
                vendorAddress = vendorAddress + " , " + deliveryAddress.getTrailer().trim();

        }

        if (deliveryAddress.getFooter() != null && !deliveryAddress.getFooter().trim().equals("")) {

            if (vendorAddress.trim().equals(""))
                vendorAddress = deliveryAddress.getFooter().trim();
            else
                vendorAddress = vendorAddress + " , " + deliveryAddress.getFooter().trim();

        }

        if (deliveryAddress.getBanner() != null && !deliveryAddress.getBanner().trim().equals("")) {

            if (vendorAddress.trim().equals(""))
                vendorAddress = deliveryAddress.getBanner().trim();
            else
                vendorAddress = vendorAddress + " , " + deliveryAddress.getBanner().trim();
        }

        return vendorAddress;
    }

    /**
     * Runs only when the arguments contain "order_id". The order is looked up by the
     * "purchase_order_id_series" string and that int. Every shown field is then copied from it,
     * the static prefix and id are set, and the view is populated. Any exception is printed and
     * the screen is left as it was.
     */
    private void loadOrderData() {
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                if (bundle.containsKey("order_id")) {

                    purchaseOrder = new MediaItem();

                    Log.d("orderId", "" +purchaseOrder);
                    // This lookup replaces the MediaItem created just above.
                    purchaseOrder = orderRepository.getOrderByIndex(bundle.getString("purchase_order_id_series"), bundle.getInt("order_id"));

                    Log.d("aa_po_order_id", "" + purchaseOrder);

                    orderPrefix = purchaseOrder.getExtra();
                    Log.d("orderId", "" + orderId);

                    orderId = purchaseOrder.getPosition();
                    Log.d("orderID", "" + orderId);
                    Log.d("FOD", "aa_orderSeries:" + orderPrefix);
                    Log.d("FOD", "aa_orderNo:" + orderId);

                    orderDate = purchaseOrder.getSlug();

                    // Only a non-empty key is reformatted. Otherwise deliveryDate keeps its empty
                    // default, which exportExcel reads as "no delivery date".
                    if(!purchaseOrder.getKey().equals(""))
                        deliveryDate = formatter.reformatDate(purchaseOrder.getKey());

                    Log.d("aa_orderDate", "" + orderDate);

                    template = purchaseOrder.getStamp();
                    customerName = purchaseOrder.getSource();
                    brokerName = purchaseOrder.getFilePath();
                    customerAddress = purchaseOrder.getUrl();
                    note = purchaseOrder.getHost();
                    currencySymbol = purchaseOrder.getSubtitle();
                    totalQuantity = purchaseOrder.getTag();
                    totalVolume = purchaseOrder.getHeading();
                    totalWeight = purchaseOrder.getRegion();
                    address = purchaseOrder.getRemark();
                    // The token becomes text here, so a null token becomes the string "null".
                    amountText = String.valueOf(purchaseOrder.getToken());
                    Log.d("aa_orderTotalAmount", "" + amountText);

                    VendorRepository repository = new VendorRepository(getActivity());
                    // The vendor is found by the order's sort value. If no vendor is found,
                    // dateText becomes empty instead of null.
                    Listing contactDetail = repository.findVendor(purchaseOrder.getSort());
                    if (contactDetail != null)
                        dateText = contactDetail.getPrice();
                    else
                        dateText = "";

                    // Runs only after every field above is set, so the view reads a complete
                    // order.
                    populateDetails();

                    updateReferenceText();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bengali and Hindi use FreeSans and Korean uses the Noto CJK font; every other language falls
     * back to Arial.
     */
    private String getFontPath() {

        String language = languageHelper.getLanguage();
        Log.d("selected", "" + language);
        if(language.equals("bn") || language.equals("hi"))
           return  "assets/FreeSans.ttf";
        else if(language.equals("ko"))
            return "assets/NotoSansCJKsc-Regular.otf";
        else
            return  "assets/arial.ttf";
    }

    /**
     * Hides the copy, share and delete layouts, the details layout and the second root view, and
     * clears copyRequested. navigateToCopyOrder calls it before leaving the screen.
     */
    public void hideAllLayouts() {
        fabCopyLayout.setVisibility(View.GONE);
        fabShareLayout.setVisibility(View.GONE);
        fabDeleteLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        rootView2.setVisibility(View.GONE);
        copyRequested = false;
    }


    /**
     * Writes the no-rate header two rows below currentRow, leaving one row empty. Columns: 0 "#",
     * 1–3 product name, 4–6 quantity, 7–8 unit. It returns the header's row index for
     * writeItemRows.
     */
    private int writeBasicItemHeaderRow(v workbook,
                        h.a.b.f.c.c_2 plainStyle,
                        h.a.b.f.c.c_2 valueStyle,
                        h.a.b.f.c.c_2 boldCenterStyle,
                        h.a.b.f.c.c_2 headerStyle, int currentRow) {

        h.a.b.f.c.q rowB = workbook.a(currentRow+2);
        rowB.a((short) 400);
        h.a.b.f.c.b_2 cellB1 = rowB.a(0);
        cellB1.a("#");
        cellB1.a(headerStyle);

        h.a.b.f.c.b_2 cellB2 = rowB.a(1);
        cellB2.a(getString(R.string.product_name_head));
        cellB2.a(plainStyle);

        h.a.b.f.c.b_2 cellB5 = rowB.a(4);
        cellB5.a(getString(R.string.qty_hint));
        cellB5.a(boldCenterStyle);

        h.a.b.f.c.b_2 cellB8 = rowB.a(7);
        cellB8.a(getString(R.string.unit));
        cellB8.a(plainStyle);

        // Cells that will be covered by merges get styles too, so every column from 0 to 8 in this
        // row carries a style.
        h.a.b.f.c.b_2 cellB6 = rowB.a(5);
        cellB6.a(boldCenterStyle);
        h.a.b.f.c.b_2 cellB3= rowB.a(2);
        cellB3.a(valueStyle);
        h.a.b.f.c.b_2 cellB4 = rowB.a(3);
        cellB4.a(valueStyle);
        h.a.b.f.c.b_2 cellB7= rowB.a(6);
        cellB7.a(valueStyle);
        h.a.b.f.c.b_2 cellB9 = rowB.a(8);
        cellB9.a(valueStyle);

        // The three spans match the header columns above. For currentRow 10 they are row 12,
        // columns 1–3, 4–6 and 7–8.
        mergeRegions(workbook, new h.a.b.h.d.b_2(currentRow+2, currentRow+2, 1, 3), new h.a.b.h.d.b_2(currentRow+2, currentRow+2, 4, 6), new h.a.b.h.d.b_2(currentRow+2, currentRow+2, 7, 8));

        return currentRow + 2;
    }




    /**
     * Passes the order's values in a Bundle to the "goods_inward" screen. The order id and series
     * go under the same keys that loadOrderData reads. The total amount is the token as text.
     */
    private void navigateToGoodsInward(Boolean isProductAvailable) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("order_date",purchaseOrder.getSlug());
            bundle.putString("vendor_name", purchaseOrder.getSource());
            bundle.putString("broker_name", purchaseOrder.getFilePath());
            bundle.putString("order_stock_status",purchaseOrder.getAuthor());
            bundle.putString("note", purchaseOrder.getHost());
            bundle.putInt("order_id", purchaseOrder.getPosition());
            bundle.putString("purchase_order_id_series", purchaseOrder.getExtra());
            bundle.putString("total_weight", purchaseOrder.getRegion());
            bundle.putString("total_qty", purchaseOrder.getTag());
            bundle.putString("currency_symbol", purchaseOrder.getSubtitle());
            bundle.putString("template", purchaseOrder.getStamp());
            bundle.putString("total_volume", purchaseOrder.getHeading());
            bundle.putString("total_amt", String.valueOf(purchaseOrder.getToken()));
            bundle.putString("isProductAvailable", "productData");

            formatter.openScreen("goods_inward", bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the order's values into a Bundle, with flag "update" and the given isNewOrder, and
     * opens the with-rate or without-rate order screen. Any exception is printed and no screen is
     * opened.
     */
    private void navigateToCopyOrder(Boolean isNewOrder) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("order_date", purchaseOrder.getSlug());
            bundle.putString("delivery_date", purchaseOrder.getKey());
            bundle.putString("vendor_name", purchaseOrder.getSource());
            bundle.putString("broker_name", purchaseOrder.getFilePath());
            bundle.putString("order_stock_status", purchaseOrder.getAuthor());
            bundle.putString("note", purchaseOrder.getHost());
            // Uses the static id and prefix, which loadOrderData set from this same order.
            bundle.putInt("order_id", orderId);
            bundle.putString("purchase_order_id_series", orderPrefix);
            bundle.putString("total_weight", purchaseOrder.getRegion());
            bundle.putString("total_qty", purchaseOrder.getTag());
            bundle.putString("currency_symbol", purchaseOrder.getSubtitle());
            bundle.putString("template", purchaseOrder.getStamp());
            bundle.putString("total_volume", purchaseOrder.getHeading());
            bundle.putString("total_amt", String.valueOf(purchaseOrder.getToken()));
            bundle.putString("flag", "update");
            bundle.putBoolean("isNewOrder", isNewOrder);

            // Both order screens have their static isInitialized flag reset before either one
            // opens.
            PurchaseOrderWithoutRateFragment.isInitialized = false;
            PurchaseOrderWithRateFragment.isInitialized = false;

            // The same token test as the exports: with token "0.0" the without-rate screen opens.
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
                hideAllLayouts();
                Analytics.getInstance().trackEvent("Purchase Order", "Copy From Detail" ,"Purchase Order (With Rate)", 1L);
                formatter.openScreen("Purchase Order (With Rate)", bundle);
            } else {

                hideAllLayouts();
                Analytics.getInstance().trackEvent("Purchase Order", "Copy From Detail" ,"Purchase Order (Without Rate)", 1L);
                formatter.openScreen("Purchase Order (Without Rate)", bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the rate header two rows below currentRow. Columns: 0 "#", 1–3 product name, 4
     * quantity, 5 price, 6 unit, 7–8 amount. Styles are also put on the covered cells 2, 3 and 8.
     * It returns the header's row index.
     */
    private int writeBasicRateItemHeaderRow(v workbook,
                  h.a.b.f.c.c_2 plainStyle,
                  h.a.b.f.c.c_2 valueStyle,
                  h.a.b.f.c.c_2 boldCenterStyle,
                  h.a.b.f.c.c_2 headerStyle, int currentRow) {

        h.a.b.f.c.q rowB = workbook.a(currentRow+2);
        rowB.a((short) 400);
        h.a.b.f.c.b_2 cellB1 = rowB.a(0);
        cellB1.a("#");
        cellB1.a(headerStyle);

        h.a.b.f.c.b_2 cellB2 = rowB.a(1);
        cellB2.a(getString(R.string.product_name_head));
        cellB2.a(plainStyle);

        h.a.b.f.c.b_2 cellB5 = rowB.a(4);
        cellB5.a(getString(R.string.qty_hint));
        cellB5.a(boldCenterStyle);

        h.a.b.f.c.b_2 cellB6 = rowB.a(5);
        cellB6.a(getString(R.string.price));
        cellB6.a(boldCenterStyle);

        h.a.b.f.c.b_2 cellB8 = rowB.a(6);
        cellB8.a(getString(R.string.unit));
        cellB8.a(plainStyle);

        h.a.b.f.c.b_2 cellB11 = rowB.a(7);
        cellB11.a(getString(R.string.amount));
        cellB11.a(boldCenterStyle);

        h.a.b.f.c.b_2 cellB3= rowB.a(2);
        cellB3.a(valueStyle);
        h.a.b.f.c.b_2 cellB4 = rowB.a(3);
        cellB4.a(valueStyle);
        h.a.b.f.c.b_2 cellB9= rowB.a(8);
        cellB9.a(valueStyle);

        // Only the product name and amount columns are merged. Quantity, price and unit each keep
        // a single column.
        workbook.a(new h.a.b.h.d.b_2(currentRow+2, currentRow+2, 1, 3));
        workbook.a(new h.a.b.h.d.b_2(currentRow+2, currentRow+2, 7, 8));

        return currentRow + 2;
    }
}
