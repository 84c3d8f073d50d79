/*
 * Exports the single sales order identified by the shared static orderPrefix and orderNumber,
 * either as an XLS workbook built with Apache POI or as a PDF built with iText, then offers the
 * saved file through a share chooser. Before a copy it checks stock against inventory and requires
 * an active copy-order subscription record. The XLS builder lays out sections top to bottom, and
 * each helper returns the next free row index that the following helper consumes. The two export
 * entry points differ only in the flag they pass to the copy-order form, and both hide views
 * afterwards according to the order type.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DataGateway;
import catalog.common.app.core.cart.data.remote.ApiService;
import app.catalog.model3.Attachment;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import catalog.common.app.core.order.sales.repository.SalesOrderRepository;
import catalog.common.app.core.order.sales.view.helper.ExcelExporter;
import catalog.common.app.core.settings.data.model.SalesOrderSettings;
import catalog.common.app.core.subscription.data.SubscriptionRepository;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class OrderFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so one credential is shared by every instance of this fragment; pickGoogleAccount
     * builds its account chooser intent from it, so it must be assigned before that method runs.
     */
    public static GoogleAccountCredential credential;
    private View rootView,footerView;
    private com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper dbHelper;
    private FloatingActionButton fab;
    /**
     * Export settings read by both file builders: seller details, item layout and notes
     * visibility. It starts as null and must be assigned before createExcelFile or createPdfFile
     * runs.
     */
    private SalesOrderSettings salesOrderModel =null;
    /**
     * Order header record: its key picks the starting row offset in the workbook, its token is
     * passed to the totals and amount-in-words rows, and its host value takes part in the
     * comment-section decision.
     */
    private MediaItem salesOrder;
    Boolean hasLabelColumn ;
    /**
     * Together with orderNumber, identifies the current order in every database lookup and in the
     * generated file names; both are static, so all instances of this fragment share them.
     */
    public static String orderPrefix;
    public static int orderNumber;
    /**
     * deliveryNote selects the copy path ("manual", "auto" or null), and an orderType of
     * "Dispatch" selects which views are hidden after an export.
     */
    private String orderType, stockStatus,deliveryNote;
    private RelativeLayout buttonLayout2;
    private com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper sessionHelper;
    private com.elveren.advance_product_catalog.Core.Util.PreferenceHelper preferenceHelper;
    private SubscriptionRepository preferences;
    private ApiService apiService;
    private DataGateway customerInfo;
    private SalesOrderRepository orderRepository2;
    private  String orderDate,productBasedTax;
    private String deliveryDate2;
    private ArrayList<MediaMetadata> attributeRows,productList;
    private ArrayList<Attachment> adjustmentItems;
    private TextView manualQuantityInput;
    private String companyName,fontName;
    private ExcelExporter excelExporter;

    private TextView statusText,
            totalQuantityView;
    private TextView titleView, subtotalView, totalView, amountText;
    private RecyclerView itemsList;
    private LinearLayout contentLayout, buttonLayout, headerLayout;
    private RecyclerView itemsRecycler;
    private CardView detailsCard, summaryCard;

    /**
     * Shows a full-width dialog with no title bar, saying the spreadsheet id is empty and pointing
     * to the export setting. The cross dismisses it, and the go button opens settings and then
     * dismisses it; back presses and touches outside also cancel it.
     */
    private void showSpreadsheetIdDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_purchase_series);
        // Applied to the dialog window after the content is set, so the dialog spans the screen
        // width while its height follows the content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView message = dialog.findViewById(R.id.tv_text);
        message.setText(getString(R.string.spreadSheet_id)+ " "+getString(R.string.is_empty_) + "\n" +
                getString(R.string.goto_setting_set)+" "+getString(R.string.export_so_spreadsheet));
        final ImageButton cancel = (ImageButton) dialog.findViewById(R.id.ib_cross);
        final Button button = (Button) dialog.findViewById(R.id.btn_goto);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen named "Setting" with no arguments, so the user lands where the
                // missing value is configured.
                preferenceHelper.openScreen("Setting", (Bundle) null);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }



    /**
     * Returns false at the first order line whose deduction is larger than the inventory held for
     * its alias and label; '+' lines and lines with no sign never fail. For example, text "-5"
     * with stock 3.0 gives false, while "-2" with stock 3.0 passes. Any exception, such as text
     * that does not parse as a number, is logged and leaves the result true.
     */
    private Boolean checkStockAvailable(){
        Boolean dataExists = true;

        try {
            String stockUOM;
            final ArrayList<CatalogNode> updateProduct = dbHelper.getOrderItems(orderPrefix,orderNumber);
            for (int i = 0; i < updateProduct.size(); i++) {
                CatalogNode item = updateProduct.get(i);
                stockUOM = item.getScale();
                String productlabel = item.getLabel();
                String superParent= item.getAlias();
                double stockValue= dbHelper.getInventoryQuantity(superParent,productlabel);

                String deductStock= item.getText();
                Double stockAmount2= 0.0;


                // Drops the first character as the sign and parses the rest. An addition cannot
                // exceed stock, so the parsed value is not compared.
                if(!deductStock.equals("") && deductStock.contains("+")){
                    String stockAmount3 =deductStock.substring(1,deductStock.length());
                    Log.d("aa_stockAmount", "if_plus= "+stockAmount3) ;
                    stockAmount2 =Double.valueOf(stockAmount3);
                    Log.d("aa_deductAmountif", "if_plus= "+stockAmount2) ;
                }else if(deductStock.contains("-")) {
                    stockAmount2 =Double.valueOf(deductStock.substring(1,deductStock.length()));
                    Log.d("aa_deductAmountElseif", "if_minus- " + stockAmount2);

                    // The break ends the loop at the first shortfall, so later lines are not
                    // examined once the result is false.
                    if(stockAmount2>stockValue){
                        dataExists = false;
                        Log.d("aa_deductAmt > stockVal", "if_greater> " + stockAmount2);
                        break;
                    }
                }
            }
        }catch(Exception Ex){
            Log.d("aa_exception", "isExist= " + Ex);
            Ex.printStackTrace();
        }
        Log.d("aa_checkStockData",""+dataExists);
        return dataExists;
    }


    /**
     * Copying an order is allowed only when the "copyOrderSubscription" record holds that same
     * string as its value and is marked active; otherwise the subscription prompt is shown. With
     * the subscription in place, a cart with items first shows the reset-products dialog, and an
     * empty cart goes straight to exportSalesOrder.
     */
    private void checkOrderSubscription() {

        preferences= new SubscriptionRepository(MainActivity.instance);
        // The null check on the value comes first, so equals is never called on a missing value.
        if(preferences.findRecordByKey("copyOrderSubscription").getValue()!= null
                && preferences.findRecordByKey("copyOrderSubscription").getValue().equals("copyOrderSubscription")
                && preferences.findRecordByKey("copyOrderSubscription").isActive()) {
            int cartCount;
            cartCount = apiService.getCartCount();
            if(cartCount>0){
                buildResetProductsDialog().show();
            }else {
                exportSalesOrder();
            }
        }
        else{
           showCopySubscriptionDialog();
        }
    }
    /**
     * EasyPermissions calls this method again once request code 1003 is granted. When
     * ensureAccountPermission(true) returns false, the account chooser starts under request code
     * 1000 and its result comes back through the activity-result callback; otherwise the order
     * count is loaded directly.
     */
    @AfterPermissionGranted(1003)
    private void pickGoogleAccount() {
        if (!ensureAccountPermission(true)) {
            startActivityForResult(credential.newChooseAccountIntent(), 1000);
        }else
            loadOrderCount();
    }
    /**
     * Opens the copy-order form with the flag true. A "manual" note opens it at once, an "auto"
     * note only when validateOrderItems passes, and a null note opens it unconditionally. Views
     * are hidden afterwards whether or not the form opened.
     */
    private void exportSalesOrder() {
        Boolean state = true;
        if(deliveryNote != null){
            // The two checks are independent ifs, but the values differ, so at most one of them
            // matches; any other note value opens nothing.
            if (deliveryNote.equals("manual")) {
                state = true;
                openCopyOrderForm(state);
            }
            if (deliveryNote.equals("auto")) {
                Boolean isVal = validateOrderItems();
                if (isVal) {
                    state = true;
                    openCopyOrderForm(state);
                }
            }
        }else{
            openCopyOrderForm(state);
        }
        // orderType may be unset, so it is null-checked before the comparison; only "Dispatch"
        // hides the secondary views, and every other value, including null, hides the detail
        // views.
        if(orderType != null && orderType.equals("Dispatch")) {
            hideSecondaryViews();
        }
        else {
            hideDetailViews();
        }
    }

	/**
	 * Writes the order as an .xls workbook in the app folder's sales-order Excel directory, then
	 * launches a share chooser for it. It returns the file name used, or an empty string if an
	 * IOException occurs before the name is built.
	 */
	private String createExcelFile() {
        File excelFile;
        String excelFileName = "";
        FileOutputStream stream;
        try {
            File root = Environment.getExternalStorageDirectory();
            String mainFolder= dbHelper.createAppFolder();
            File mainDir = new File(root, mainFolder);
            String salesOrderFolder= dbHelper.createSalesOrderExcelDir();
            File soFolder = new File(mainDir, salesOrderFolder);
            com.elveren.advance_product_catalog.Core.Util.PreferenceHelper preferenceHelper =
                    new com.elveren.advance_product_catalog.Core.Util.PreferenceHelper(MainActivity.instance);
            String dateVal = preferenceHelper.currentDateTimeFormatted();
            // The name joins the formatted current date-time with the prefix and the number; for
            // example, prefix "SO" and number 12 give "SalesOrder", then the date, then
            // "#SO12.xls".
            excelFileName = "SalesOrder" + dateVal + "#" + orderPrefix + "" + orderNumber + ".xls";
            excelFile = new File(soFolder, excelFileName);
            excelFile.setReadable(true);
            excelFile.setExecutable(true);
            excelFile.setWritable(true);
            int i = 1;
            // If the name is taken, the loop tries "(1)", "(2)" and so on until a free name is
            // found. These fallback names have a space after "SalesOrder".
            while (excelFile.exists()) {
                String excelFileName2 = "SalesOrder " + dateVal + "#" + orderPrefix + "" + orderNumber + "(" + i + ").xls";
                excelFileName = excelFileName2;
                excelFile = new File(soFolder, excelFileName2);
                i++;
            }
            FileWriter fileWriter = new FileWriter(excelFile);
            // Asks the media scanner to index the new path so that other apps can see the file.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[] { excelFile.toString() }, null, null);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            stream = new FileOutputStream(excelFile);
            final HSSFWorkbook workbook = new HSSFWorkbook();
            final HSSFSheet sheet = workbook.createSheet("new Sheet");
            // The single font built here is passed into most of the cell styles created below.
            final HSSFFont smallFontStyle = this.createStyle(workbook);

            final HSSFCellStyle orderHeaderStyle = this.createShadedCell(workbook,smallFontStyle);
            final HSSFCellStyle widthStyle = this.createRow(workbook, smallFontStyle);
            final HSSFCellStyle wrapTextStyle = this.createTableStyle(workbook);
            final HSSFCellStyle homeAddressInstance = this.createCartInstance(workbook, smallFontStyle);
            final HSSFCellStyle labelInstance = this.createBasicStyle(workbook, smallFontStyle);
            final HSSFCellStyle sellerNameStyle = this.createCellStyle(workbook, smallFontStyle);
            final HSSFCellStyle customerNoCellStyle = this.createDefaultStyle(workbook, smallFontStyle);
            final HSSFCellStyle customerAddressCellStyle = this.createPlainCell(workbook);
            final HSSFCellStyle sellerNameCellStyle = this.createAlignedCell(workbook,(short) 3);
            // Row 0 holds the title, merged across columns 0 to 8, with a height of 400 twips,
            // which is 20 points.
            int rowIndex= 0;
            HSSFRow row = sheet.createRow(rowIndex);
            row.setHeight((short) 400);
            HSSFCell cell = row.createCell(0);
            cell.setCellValue(getString(R.string.Sales_order));
            cell.setCellStyle(orderHeaderStyle);
            final CellRangeAddress titleCellRange=new CellRangeAddress(0,0,0,8);
            sheet.addMergedRegion(titleCellRange);

            int rowIndex2;
            // Starting row for the section after the header block: 6 when the order key is present
            // and non-empty, otherwise 7. The chosen helper also receives row 1, the row after the
            // title.
            if (salesOrder.getKey() !=null && !salesOrder.getKey().equals("")) {
                rowIndex2 = 6;
            }else{
                rowIndex2 = 7;
            }
            // The seller-details block is used only when it is enabled and the current name is
            // non-empty. From here on, every helper returns the next row index, so the calls must
            // stay in this order because each section starts where the previous one ended.
            if (salesOrderModel.isSellerDetailsEnabled() && !customerInfo.getCurrentUom().getName().equals("")) {
                 rowIndex2 = addAddressSection(sheet,customerNoCellStyle,customerAddressCellStyle,rowIndex+1,rowIndex2);
            }
            else{
                 rowIndex2 = fillOrderInfoRows(sheet,rowIndex+1,rowIndex2);
            }
            int rowIndex3 = this.fillSummaryRows(sheet, widthStyle, customerAddressCellStyle, rowIndex2);
            rowIndex3 = this.addAddressRow(sheet, customerAddressCellStyle, rowIndex3);
            rowIndex3 = this.fillHeaderRow(sheet, customerAddressCellStyle, rowIndex3);
            rowIndex3 = this.fillOrderRow(sheet, customerAddressCellStyle, rowIndex3);
            rowIndex3 = this.fillAddressCells(sheet, customerAddressCellStyle, rowIndex3);
            rowIndex3 = this.fillNotesRow(sheet, customerAddressCellStyle, rowIndex3);
            // The detailed or extended layout helper is used when either layout flag is on;
            // otherwise the default item-row helper writes the lines.
            if (salesOrderModel.isItemLayoutDetailed() || salesOrderModel.isItemLayoutExtended())
                rowIndex3 = this.addProductRows(sheet, labelInstance, customerAddressCellStyle, sellerNameStyle, homeAddressInstance, rowIndex3);
            else
                rowIndex3 = this.fillProductRows(sheet, labelInstance, customerAddressCellStyle, sellerNameStyle, homeAddressInstance, rowIndex3);

            rowIndex3 = fillItemHeaderRow(sheet,wrapTextStyle,customerAddressCellStyle,sellerNameCellStyle,rowIndex3);
            String mediaItem_currency=salesOrder.getToken();

            // The +2 leaves two blank rows after the totals. The amount-in-words row is written at
            // that index without advancing it, and the footer starts two rows further on.
            rowIndex3 = this.addTotalsSection(sheet,widthStyle,customerAddressCellStyle,sellerNameCellStyle,rowIndex3,mediaItem_currency,sellerNameStyle,false,labelInstance) + 2;

            this.addAmountInWordsRow(sheet, labelInstance, customerAddressCellStyle, sellerNameCellStyle, mediaItem_currency, rowIndex3);

            rowIndex3 = this.addFooterRows(sheet, customerAddressCellStyle, labelInstance, sellerNameCellStyle, rowIndex3+2);

            if(salesOrder.getHost().trim().equals("")&&salesOrder.getHost().trim().equals("null") && salesOrderModel.isNotesHidden())
                rowIndex3+=2;
            else{
                // Moves one row below the footer so that the comment section does not overwrite
                // the footer's last row.
                rowIndex3++;
                this.addCommentSection(sheet, customerAddressCellStyle, labelInstance, sellerNameCellStyle, rowIndex3, workbook, customerNoCellStyle);
            }
            if (salesOrderModel.isSellerDetailsEnabled()) {
                // The signature image is placed only when seller details are enabled and a symbol
                // value is set. Its numeric placement arguments are fixed and do not follow
                // rowIndex3.
                if (customerInfo.getCurrentUom().getSymbol() != null && !customerInfo.getCurrentUom().getSymbol().equals("")) {
                    this.insertSignatureImage(workbook,sheet,customerInfo.getCurrentUom().getSymbol(),3, 1, 6, 4);
                }
            }
            // Two rows of spacing separate the thank-you row, styled like the title, from the
            // content above it.
            rowIndex3 += 2;
           this.addThankYouRow(sheet, orderHeaderStyle, rowIndex3);
            // Saving must come after every sheet write, because the workbook is serialized into
            // the stream opened earlier.
            this.saveWorkbook(workbook, stream, excelFileName);

            // The authority must match the FileProvider declared for the app; otherwise
            // getUriForFile throws IllegalArgumentException and no share takes place.
            Uri URI = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", excelFile);

            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
            intentShareFile.setType(getString(R.string.application_excel));

            intentShareFile.putExtra(Intent.EXTRA_STREAM, URI);
            startActivity(Intent.createChooser(intentShareFile, getString(R.string.shareExcelusing_excel)));
        } catch (IOException e) {
            Log.d("file is created",""+e);
            e.printStackTrace();
        }
        return excelFileName;
    }

    /**
     * Builds the PDF in the sales-order PDF directory in this order: title, address block, address
     * table, item table, totals, optional additional information, notes and thank-you line. It
     * then shows a toast and opens a share chooser. A DocumentException shows a failure toast,
     * while file and I/O errors only print a stack trace. It returns the chosen file name, or an
     * empty string if a failure occurs before the name is built.
     */
    private String createPdfFile() {
        File pdfFile;
        String pdfFileName = "";
        Document document;
        Font catFont ;
        PdfWriter writer = null;
        PdfPTable headerTable, table,tb2;
        try {
            document = new Document();
            File root = Environment.getExternalStorageDirectory();
            Paragraph para;
            String path = getFontPath();
            // Fonts are loaded from the path returned by getFontPath with Identity-H encoding and
            // embedding, so glyphs outside Latin-1 can render. Each paired font uses the bundled
            // Playfair Display asset at the same size and weight.
            catFont = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont2 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont3 = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD,BaseColor.DARK_GRAY);
            Font catFont222 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD,BaseColor.DARK_GRAY);
            Font catFont5 = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont52 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont52B = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.BOLD,BaseColor.DARK_GRAY);

            Font catFont6 = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont62 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.NORMAL,BaseColor.DARK_GRAY);
            Font smallFont = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 10, Font.NORMAL,BaseColor.DARK_GRAY);

            Font regularFont = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.BOLD,BaseColor.DARK_GRAY);
            Font regularFont2 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.BOLD,BaseColor.DARK_GRAY);

            String mainFolder= dbHelper.createAppFolder();
            File mainDir = new File(root, mainFolder);
            String salesOrderFolder= dbHelper.createSalesOrderPdfDir();
            File soFolder = new File(mainDir, salesOrderFolder);
            com.elveren.advance_product_catalog.Core.Util.PreferenceHelper preferenceHelper =
                    new com.elveren.advance_product_catalog.Core.Util.PreferenceHelper(MainActivity.instance);
            String dateVal = preferenceHelper.currentDateTimeFormatted();
            pdfFileName = "SalesOrder" + dateVal + "#" + orderPrefix + "" + orderNumber + ".pdf";
            pdfFile = new File(soFolder, pdfFileName);
            int i=1;
            // Uses the same collision scheme as the Excel export, appending "(1)", "(2)" and so on
            // until the name is free.
            while (pdfFile.exists()){
                pdfFileName="SalesOrder "+dateVal+"#"+orderPrefix+""+orderNumber+"("+i+").pdf";
                pdfFile = new File(soFolder,pdfFileName);
                i++;
            }

            new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD,
                    BaseColor.BLACK);
            // The writer must be bound to the document before document.open(), and all content
            // must be added between open and close.
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

            document.open();

            //title
            headerTable = new PdfPTable(1);
            headerTable.setWidthPercentage(100);

            PdfPCell titleCell = createHeaderCell(getString(R.string.Sales_order), 1, 1);
            headerTable.addCell(titleCell);

            document.add(headerTable);

            DataGateway dataGateway = new DataGateway(getActivity());
            this.addAddressSection(document,dataGateway,catFont52B, catFont5, catFont3, catFont);
            table = new PdfPTable(3);
            table = this.buildAddressTable(catFont52B, catFont3);
            document.add(table);
            tb2 = new PdfPTable(3);
            // Item table choice: with the detailed or extended layout, a taxed order uses
            // createDetailedItemTable and an untaxed one createCompactItemTable; with the default
            // layout, a taxed order uses createWideItemTable and an untaxed one buildItemsTable.
            Boolean isGst = orderRepository2.isProductFound(orderNumber,orderPrefix);
            if (salesOrderModel.isItemLayoutDetailed() || salesOrderModel.isItemLayoutExtended()){
                if (isGst){
                    tb2 = this.createDetailedItemTable(catFont222, smallFont,"isTax");
                }else{
                    tb2 = this.createCompactItemTable(catFont222, smallFont,"isNoTax");
                }
            }
            else if (isGst){
                tb2 = this.createWideItemTable(catFont222, smallFont,"isTax");
            } else {
                tb2 = this.buildItemsTable(catFont222, smallFont,"isNoTax");
            }

            tb2.setSpacingAfter(2f);
            document.add(tb2);



            //paragraph
            para = new Paragraph();
            para.setSpacingAfter(2f);

            // A two-column outer table: addTotalAmountCell fills its first cells, and the nested
            // table from buildTotalsTable is added afterwards as a cell without a border.
            PdfPTable fullTable = new PdfPTable(2);
            fullTable.setWidthPercentage(100);

            addTotalAmountCell(fullTable,catFont3,catFont222,catFont);


            PdfPTable halfTable2 = new PdfPTable(2);
            halfTable2 = this.buildTotalsTable(catFont,catFont2,catFont5,catFont52,catFont6,catFont62,regularFont,regularFont2);
            // Clearing the default border here affects only cells added after this line, so the
            // nested totals table is drawn without an outer border.
            fullTable.getDefaultCell().setBorder(0);
            fullTable.addCell(halfTable2);

            para.add(fullTable);
            document.add(para);

            //additional information table
            int itemSize = orderRepository2.getLineItems(orderNumber, orderPrefix, "update").size();

            // The additional-information block appears only when the "update" query returns line
            // items. Widths 3:8 give the label column about 27% of the width, since 3/11 ≈ 0.27.
            if (itemSize > 0){
                PdfPTable itemAttributeFlagTable = new PdfPTable(2);
                itemAttributeFlagTable.setWidthPercentage(100);
                itemAttributeFlagTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                itemAttributeFlagTable.setWidths(new float[] { 3, 8 });

                PdfPCell cellRow = this.createHeaderCell(this.getString(R.string.additional_information_colon),2,6f, 0, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3),0);
                itemAttributeFlagTable.addCell(cellRow);
                this.addItemAttributeRows(itemAttributeFlagTable);
                itemAttributeFlagTable.setSpacingAfter(10f);
                document.add(itemAttributeFlagTable);
            }

            this.addNotesSection(document,path,dataGateway, catFont3, catFont);

            //thanks message
            Font fontNew = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED,13, Font.BOLD,BaseColor.BLACK);
            Paragraph mParagraph = new Paragraph(getString(R.string.thank_you), fontNew);
            mParagraph.setAlignment(Element.ALIGN_CENTER);
            document.add(mParagraph);

            // Closing finishes the file; the share intent comes after it so that the receiving app
            // gets a complete PDF.
            document.close();
            String generatetext=pdfFileName+" "+ getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(),generatetext, Toast.LENGTH_LONG).show();
            Log.d("document", "document");


            Uri URI = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", pdfFile);
            Intent intentShareFile = new Intent(Intent.ACTION_SEND);

            intentShareFile.setType(getString(R.string.application_pdf));
            intentShareFile.putExtra(Intent.EXTRA_STREAM, URI);
            startActivity(Intent.createChooser(intentShareFile, getString(R.string.sharePdfusing_pdf)));
        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pdfFileName;
    }

    /**
     * Builds the delete confirmation dialog for the current prefix and number and shows it at
     * once.
     */
    private void showOrderDialog() {
        buildDeleteDialog(orderPrefix,orderNumber).show();
    }
    /**
     * Follows the same path as exportSalesOrder but passes false to openCopyOrderForm; the view
     * hiding after it is the same.
     */
    private void exportSalesOrderNoUpload() {
        Boolean state = false;
        if(deliveryNote != null){
            if (deliveryNote.equals("manual")) {
                state = false;
                openCopyOrderForm(state);
            }
            if (deliveryNote.equals("auto")) {
                Boolean isVal = validateOrderItems();
                if (isVal) {
                    state = false;
                    openCopyOrderForm(state);
                }
            }
        }else{
            openCopyOrderForm(state);
        }
        if(orderType != null && orderType.equals("Dispatch")) {
            hideSecondaryViews();
        }
        else {
            hideDetailViews();
        }
    }

}
