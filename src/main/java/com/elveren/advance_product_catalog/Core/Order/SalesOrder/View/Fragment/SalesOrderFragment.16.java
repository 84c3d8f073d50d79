/*
 * Generates the printable PDF for one sales order with iText and assembles a ledger record for it.
 * The layout is built from several parts: a three-cell header with the company block, logo and
 * purchase details, then a customer, billing and shipping table, then one row per ordered item,
 * then a right-aligned totals block and an amount in words. Nearly every builder reads the shared
 * configRecord flags to decide which rows and columns to add, so configRecord, formatter,
 * companyProfile, itemService, orderRepository and orderTotals must all be set before any builder
 * runs. The order prefix, order number and dates come from fields on this fragment, not from
 * parameters.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import app.cart.storage.CartPreferences;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import app.order.shipping.ContactCard;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;
import sales.order.sheets.OrderSheetManager;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Fragment that holds the order state gathered from its views (customer spinner, dates, order
 * number) and the services the PDF builders query; it registers itself as the listener for search,
 * clicks, spinner selection and checkbox changes.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l, SearchView.k,
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    AppUtils formatter;
    /**
     * An empty string means no delivery date. This value decides whether a delivery row is printed
     * and also the left padding of every label/value row in the purchase block.
     */
    String deliveryDate = "";
    String orderDate;
    /**
     * Overwritten each time buildAddressTable reads the spinner's current selection.
     */
    private Product selectedCustomer;
    RelativeLayout headerLayout;
    private View headerView;
    LinearLayout bottomLayout;
    private CustomerSearchableSpinner customerSpinner;

    /**
     * Reset to new empty instances by assignAddresses on every call, so they only reflect the
     * customer last passed to it.
     */
    private ProductInfo billingAddress;
    private ProductInfo shippingAddress;
    private MediaItem salesOrder;
    private String currencyCode;

    private SheetSyncManager itemService;
    private OrderSheetManager orderRepository;

    private DataGateway companyProfile;
    CartPreferences orderTotals;
    /**
     * Starts as null and is dereferenced by almost every PDF builder, so it must be assigned
     * before a PDF is generated.
     */
    ConfigRecord configRecord = null;
    private Button printButton;
    /**
     * Concatenated with orderNumber to form the printed purchase id, and used with it as the key
     * for orderRepository lookups.
     */
    private String orderPrefix;
    private Integer orderNumber;

    public ImageView logoImage;
    public OutputStream printStream;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Writes the header as one three-column table. When the company-details flag is set, the cells
     * are address, logo, purchase details, with relative widths 3:2:3 (37.5%, 25%, 37.5% of the
     * page). Otherwise the cells are logo placeholder, address, purchase details, with widths
     * 2:3:3. mediumFont becomes the company-name font in addCompanyAddress and the label font in
     * addPurchaseDetails. regularFont is used for the purchase-detail values.
     */
    private void buildPdfContent(Document document, DataGateway companyProfile,
                                 Font accentFont, Font normalFont, Font mediumFont,
                                 Font regularFont) throws DocumentException, IOException {

        Paragraph docParagraph = new Paragraph();
        PdfPTable headerTable = new PdfPTable(3);
        headerTable.setWidthPercentage(100);
        headerTable.setSpacingBefore(4f);
        headerTable.setSpacingAfter(2f);

        // The column widths must be chosen with the same flag test as the cell order below, so
        // that the wider columns line up with the address and detail blocks.
        if(configRecord.isShowCompanyDetails() && configRecord.isShowCompanyDetails() !=null){
            headerTable.setWidths(new float[]{3.0f, 2.0f, 3.0f});
        }else {
            headerTable.setWidths(new float[]{2.0f, 3.0f, 3.0f});
        }
        // Each branch below adds exactly one cell, so together with addPurchaseDetails the
        // three-column row is complete and gets rendered.
        if(configRecord.isShowCompanyDetails() && configRecord.isShowCompanyDetails() !=null){
            addCompanyAddress(headerTable, companyProfile, accentFont, mediumFont);
        }else {
            addLogoCell(headerTable, companyProfile);
        }
        if(configRecord.isShowCompanyDetails() && configRecord.isShowCompanyDetails() !=null){
            addCompanyLogo(headerTable, companyProfile);
        }else {
            addCompanyAddress(headerTable, companyProfile, accentFont, mediumFont);
        }
        addPurchaseDetails(headerTable, mediumFont, regularFont);
        // The table is wrapped in a Paragraph and then added to the document. Nothing is added
        // until this final step.
        docParagraph.add(headerTable);
        document.add(docParagraph);
    }

    /**
     * Builds a one-column nested table, 50% of its cell's width and right-aligned, and adds it to
     * the header as a single cell. It holds an optional purchase-id row, a date row that is always
     * present and a delivery-date row only when deliveryDate is non-empty.
     */
    private void addPurchaseDetails(PdfPTable table, Font accentFont, Font headerFont) {

        PdfPTable nested = new PdfPTable(1);
        nested.setWidthPercentage(50);
        nested.setHorizontalAlignment(Element.ALIGN_RIGHT);

        if(configRecord.isShowPurchaseId()){
            addLabelValueRow(nested,
                    getString(R.string.purchase_id),
                    "#"+String.valueOf(orderPrefix+orderNumber),
                    accentFont, headerFont);
        }

        String orderDateStr = formatter.convertToDisplayDate(orderDate);
        // Both branches add the same date row. An empty formatted date therefore prints the label
        // with no value after it.
        if(orderDateStr!=null && !orderDateStr.equals("")){
            addLabelValueRow(nested,
                    getString(R.string.date),
                    orderDateStr,
                    accentFont, headerFont);
        }else {
            addLabelValueRow(nested, getString(R.string.date),
                    orderDateStr,
                    accentFont, headerFont);
        }
        if(deliveryDate != null && !deliveryDate.equals("")){
            addLabelValueRow(nested,
                    getString(R.string.delivery_date_collon),
                    formatter.convertToDisplayDate(deliveryDate),
                    accentFont, headerFont);
        }
        // When a nested PdfPTable is added, iText wraps it using the table's default cell, so the
        // border is cleared first to keep the block frameless.
        table.getDefaultCell().setBorder(0);
        table.addCell(nested);
    }

    /**
     * Puts the label and value into one phrase, with the value separated by a leading space and
     * set in its own font. The cell's left padding depends on the shared deliveryDate field, not
     * on this row. Every row uses 34 when a delivery date exists and 80 otherwise, which shifts
     * the whole block as one unit.
     */
    private void addLabelValueRow(PdfPTable table, String label, String value,
                                  Font accentFont, Font headerFont) {

        Phrase phrase = new Phrase();
        phrase.add(new Chunk(label, accentFont));
        phrase.add(new Chunk(" " + value, headerFont));
        if(deliveryDate != null && !deliveryDate.equals("")){
            table.addCell(createPhraseCell(phrase, 0, 34));
        }else{
            table.addCell(createPhraseCell(phrase, 0, 80));
        }
    }

    /**
     * Adds exactly one cell to the given table. That cell is a logo table at 20% width when the
     * company-details flag is set and a logo path is present; otherwise it is an empty-string cell
     * that keeps the column count intact. Image loading errors propagate to the caller as
     * IOException or BadElementException.
     */
    private void addLogoCell(PdfPTable companyAddresstable, DataGateway companyProfile) throws BadElementException, IOException {
        PdfPTable logoTable = new PdfPTable(1);
        if(configRecord.isShowCompanyDetails()){
            if(companyProfile.getCompanyInfo().getLogoPath()!=null && !companyProfile.getCompanyInfo().getLogoPath().equals("")){
                logoTable.setWidthPercentage(20);
                logoTable.setHorizontalAlignment(Element.ALIGN_LEFT);

                Image image = Image.getInstance(companyProfile.getCompanyInfo().getLogoPath());

                // The image is scaled to its width times its horizontal DPI divided by 2, and the
                // same for height. For example, a width of 40 at 72 DPI gives 40 × 72 / 2 = 1440.
                float scaleSize =(float)2;
                image.scaleAbsolute(new Float(image.getWidth()*image.getDpiX()/scaleSize), new Float(image.getHeight()*image.getDpiY()/scaleSize));


                logoTable.addCell(createImageCell(image, 0, 3, 3, 3));
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.addCell(logoTable);
            }else {
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.addCell("");
            }
        }else {
            companyAddresstable.getDefaultCell().setBorder(0);
            companyAddresstable.addCell("");
        }
    }

    /**
     * Adds exactly one nested one-column table to the header. When the flag is set and a company
     * name exists, it stacks the trimmed name in accentFont, then the tax number, contact number
     * and email when present, and always the formatted full address last. Otherwise it adds a
     * single blank cell, so the header row still gets its cell.
     */
    private void addCompanyAddress(PdfPTable table,
                                   DataGateway companyProfile,
                                   Font regularFont,
                                   Font accentFont) {

        PdfPTable addressTable = new PdfPTable(1);

        if(configRecord.isShowCompanyDetails() && configRecord.isShowCompanyDetails() !=null){
            // The company name acts as the gate for the whole block: without it, no tax number,
            // contact or address is printed either.
            if(companyProfile.getCompanyInfo().getCompanyName()!=null && !companyProfile.getCompanyInfo().getCompanyName().equals("")){
                addressTable.setWidthPercentage(50);
                addressTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                PdfPCell companyNameCell = createTextCell(companyProfile.getCompanyInfo().getCompanyName().trim(), 0, 0, 0, accentFont);
                addressTable.addCell(companyNameCell);
                if(companyProfile.getCompanyInfo().getTaxNumber()!=null && !companyProfile.getCompanyInfo().getTaxNumber().equals("")){
                    addressTable.addCell(createCell(companyProfile.getCompanyInfo().getTaxNumber().trim(), 0));
                }
                if(!companyProfile.getCompanyInfo().getContactNumber().equals("")){
                    addressTable.addCell(createCell(String.valueOf(companyProfile.getCompanyInfo().getContactNumber()), 0));
                }
                if(companyProfile.getCompanyInfo().getEmail()!=null && !companyProfile.getCompanyInfo().getEmail().equals("")){
                    addressTable.addCell(createCell(companyProfile.getCompanyInfo().getEmail().trim(), 0));
                }
                addressTable.addCell(createCell(formatFullAddress(companyProfile), 0));
                table.getDefaultCell().setBorder(0);
                table.addCell(addressTable);
            }else {
                addressTable.addCell(createCell("", 0));
                table.getDefaultCell().setBorder(0);
                table.addCell(addressTable);
            }
        }else {
            addressTable.addCell(createCell("", 0));
            table.getDefaultCell().setBorder(0);
            table.addCell(addressTable);
        }
    }

    /**
     * Looks up the attributes for the product's model through itemService and scans all of them
     * for the one named "Short Description". A non-empty value is wrapped in parentheses, so
     * "Cotton" becomes "(Cotton)". A later match overrides an earlier one. If the flag is off or
     * no attribute matches, the value passed in is returned unchanged, and callers pass "".
     */
    private String getShortDescription(ArrayList<SectionGroup> productList, int i, String shortDescription) {
        ArrayList<ProductAttribute> speclist = new ArrayList<>();
        if(configRecord.isShowShortDescription()){
            speclist = itemService.getProductAttributes(productList.get(i).getModel());
            for(int j=0; j<speclist.size(); j++) {
                if (speclist.get(j).getName().equals("Short Description")) {
                    if (speclist.get(j).getValue() != null && !speclist.get(j).getValue().equals("")) {
                        shortDescription = "(" + speclist.get(j).getValue() + ")";
                    } else {
                        shortDescription = "";
                    }
                }
            }

        }
        return shortDescription;
    }

    /**
     * Emits one table row per parsed product: the 1-based serial number, the name with its short
     * description, an optional model/detail cell, quantity, formatted unit rate, an optional
     * additional value and the formatted amount. The number of cells per row changes with the
     * show-model, show-product-detail and show-additional-column flags. The items table's column
     * count must follow the same flags, or cells will spill into the next row.
     */
    private void addItemRows(PdfPTable itemsTable, Font headerFont, Font regularFont, String shortDescription) {
        ArrayList<SectionGroup> productList = parseProductsFromJson();
        for (int i = 0; i < productList.size(); i++) {
            shortDescription = getShortDescription(productList, i, "");
            int rowNumber = i + 1;
            PdfPCell serialCell = createTextCell(String.valueOf(rowNumber), 0, 5, 0, regularFont);
            itemsTable.addCell(serialCell);

            // Fields may hold the literal text "null", so that text is treated the same as a
            // missing value and gets a blank, centered placeholder cell.
            if (productList.get(i).getName() != null && !productList.get(i).getName().equals("null")) {
                addItemCell(itemsTable, productList.get(i).getName(), shortDescription, headerFont, regularFont, 0);
            } else {
                PdfPCell emptyCell = createCell("  ", 1);
                itemsTable.addCell(emptyCell);
            }

            // A single cell carries the model on the first line and the product detail on the
            // second. When neither flag is set, no cell is added, which is why the column count
            // depends on these flags.
            if(configRecord.isShowModel() && configRecord.isShowProductDetail() ){
                addItemCell(itemsTable, productList.get(i).getModel(), itemService.getProductDetail(productList.get(i).getModel()), regularFont, regularFont, 2);
            }else if(configRecord.isShowModel()){
                addItemCell(itemsTable, productList.get(i).getModel(), "", regularFont, regularFont, 2);
            }else if(configRecord.isShowProductDetail()){
                addItemCell(itemsTable, "", itemService.getProductDetail(productList.get(i).getModel()), regularFont, regularFont, 2);
            }

            if (productList.get(i).getQuantity() != null && !productList.get(i).getQuantity().equals("null")) {
                itemsTable.addCell(createTextCell(productList.get(i).getQuantity(), 2,0,0, regularFont));
            } else {
                PdfPCell emptyAmountCell = createTextCell("  ", 1,0,0, regularFont);
                itemsTable.addCell(emptyAmountCell);
            }

            if (productList.get(i).getUnitRate() != null && !productList.get(i).getUnitRate().equals("null")) {
                // The rate is parsed and then turned back into text before formatting. For
                // example, "12" becomes 12.0, which is passed to formatPrice as "12.0".
                // Non-numeric text throws NumberFormatException and stops the PDF build.
                double unitRate = Double.valueOf(productList.get(i).getUnitRate());
                Log.d("unitRate", productList.get(i).getUnitRate() + "");
                itemsTable.addCell(createTextCell(formatter.formatPrice(String.valueOf(unitRate)), 2,0,0, regularFont));
            } else {
                PdfPCell emptyAmountCell = createTextCell("  ", 1,0,0, regularFont);
                itemsTable.addCell(emptyAmountCell);
            }

            if(configRecord.isShowAdditionalColumn()){
                if (productList.get(i).getAdditionalValue() != null && !productList.get(i).getAdditionalValue().equals("null")) {
                    PdfPCell qtyAmountCell = createTextCell(productList.get(i).getAdditionalValue(), 2,0,0, regularFont);
                    itemsTable.addCell(qtyAmountCell);
                } else {
                    PdfPCell emptyAmountCell = createTextCell(" ", 2,0,0, regularFont);
                    itemsTable.addCell(emptyAmountCell);
                }
            }

            if (productList.get(i).getAmount() != null && !productList.get(i).getAmount().equals("null")) {
                String priceString = productList.get(i).getAmount();
                PdfPCell qtyAmountCell = createTextCell(formatter.formatPrice(priceString), 2,0,3, regularFont);
                itemsTable.addCell(qtyAmountCell);
            } else {
                PdfPCell emptyAmountCell = createTextCell("  ", 1,0,0, regularFont);
                itemsTable.addCell(emptyAmountCell);
            }


        }
    }

    /**
     * The second line is prefixed with a newline so it wraps under the first line inside the same
     * cell, with each line in its own font.
     */
    private void addItemCell(PdfPTable itemsTable, String line1, String line2,
                             Font headerFont, Font regularFont, int align) {

        Phrase itemPhrase = new Phrase();
        itemPhrase.add(new Chunk(line1, headerFont));
        itemPhrase.add(new Chunk("\n" + line2, regularFont));
        itemsTable.addCell(createPhraseCell(itemPhrase, align,0));
    }

    /**
     * Builds a two-column table at 43% of the page width, right-aligned, with relative widths 5:4.
     * The label column therefore gets about 23.9% of the page and the value column about 19.1%.
     * The total-quantity row and the total-amount row are each added only when their flag is set.
     * A DocumentException from setWidths is caught, and the table is returned in any case.
     */
    private PdfPTable buildTotalsTable(Font sectionFont,
                                       Font detailFont,
                                       Font labelFont,
                                       Font valueFont,
                                       Font highlightFont,
                                       Font tableHeaderFont,
                                       Font bodyFont,
                                       Font balanceFont) {

        // The total amount is read from orderTotals before the table is built. It is used only in
        // the total-amount row.
        String amountString = orderTotals.getTotalAmount();

        PdfPTable totalsTable = new PdfPTable(2);
        try{
            totalsTable.setWidthPercentage(43);
            totalsTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totalsTable.setWidths(new int[]{5, 4});

            if(configRecord.isShowTotalQuantity()){
                totalsTable.addCell(createTextCell(getString(R.string.total_quantity), 0, 0));
                totalsTable.addCell(createTextCell(orderTotals.getTotalQuantity(), 2, 0));
            }

            if(configRecord.isShowTotalAmount()){
                totalsTable.addCell(createBorderedCell(getString(R.string.total_amount), 0.0f, 1.0f));
                addTitlePhrase(totalsTable, sectionFont, detailFont, amountString);
            }
        }catch (com.itextpdf.text.DocumentException e){

        }

        return totalsTable;
    }

    /**
     * Converts a decimal amount string to words. The text is split at the decimal point and each
     * part is parsed as an int. A zero fractional part prints only the whole number, so "120.00"
     * becomes the words for 120. Otherwise the result is "<whole> point <fraction>", so "120.50"
     * becomes the words for 120, then "point", then the words for 50. Text with grouping commas,
     * or values beyond int range, throws NumberFormatException.
     */
    private Phrase buildAmountInWords(String amountString, Phrase amountInWords,
                                      Font labelFont, Font parenFont,
                                      Font valueFont) {

        String currencyName = companyProfile.getSettings().getCurrencyName();
        if (amountString.contains(".")) {
            // The backslash escape is required because split takes a regex, where an unescaped dot
            // matches any character.
            String[] parts = amountString.split("\\.");
            int wholeNumber = Integer.parseInt(parts[0]);
            int decimalNumber = Integer.parseInt(parts[1]);
            if(decimalNumber ==0){
                String words = numberToWords(wholeNumber);
                return buildAmountPhrase(amountInWords, labelFont, parenFont, valueFont, currencyName, words);
            }else {
                String words = numberToWords(Integer.parseInt(parts[0])) + " point " + numberToWords(Integer.parseInt(parts[1]));
                return buildAmountPhrase(amountInWords, labelFont, parenFont, valueFont, currencyName, words);
            }
        } else {
            int wholeNumber = Integer.parseInt(amountString);
            String words = numberToWords(wholeNumber);
            return buildAmountPhrase(amountInWords, labelFont, parenFont, valueFont, currencyName, words);
        }
    }

    /**
     * Always builds a new phrase of three chunks: the localized label, the currency name in
     * parentheses followed by a colon, and the words preceded by a space. For example, with
     * currency "USD" the middle chunk reads "(USD) :".
     */
    private Phrase buildAmountPhrase(Phrase amountInWords,
                                     Font labelFont,
                                     Font parenFont,
                                     Font valueFont,
                                     String currencyName,
                                     String words) {

        Phrase phrase = new Phrase();
        phrase.add(new Chunk(getString(R.string.amount_in_words), labelFont));
        phrase.add(new Chunk("("+currencyName+") :", parenFont));
        phrase.add(new Chunk(" " + words, valueFont));
        return phrase;
    }

    /**
     * Creates a borderless cell in which align is the iText horizontal alignment (0 left, 1
     * center, 2 right) and the padding is applied only on the left.
     */
    private PdfPCell createPhraseCell(Phrase text, int align, int paddingLeftPx) {
        PdfPCell cell = new PdfPCell(text);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(paddingLeftPx);
        cell.setHorizontalAlignment(align);
        return cell;
    }

    /**
     * Builds a three-column table with equal widths. It has a header row, a row repeating the
     * customer name in each column, and then a row of contact, billing and shipping text followed
     * by a full-width blank spacer. The contact text joins the company name, phone and email with
     * newlines. For example, no company, phone "555" and email "a@b" gives "555\na@b". The
     * customer is read from the spinner, and assignAddresses must run before the bill and ship
     * strings are built.
     */
    private PdfPTable buildAddressTable(Font regularFont, Font accentFont) {

        PdfPTable addressTable = new PdfPTable(3);
        try {

            addressTable.setWidthPercentage(100);
            addressTable.setWidths(new int[]{2,2,2});
            PdfPCell customerDetailsHeader = createHeaderCell(getString(R.string.customerDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            PdfPCell billingDetailsHeader = createHeaderCell(getString(R.string.billingDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            PdfPCell shippingDetailsHeader = createHeaderCell(getString(R.string.shippingDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            addressTable.addCell(customerDetailsHeader);
            addressTable.addCell(billingDetailsHeader);
            addressTable.addCell(shippingDetailsHeader);

            // The spinner's selected item is cast to Product, so the selection must be valid and
            // must hold a Product instance.
            selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

            PdfPCell nameCell = createTextCell(selectedCustomer.getName(), 0, 0, 0, accentFont);
            PdfPCell billingNameCell = createTextCell(selectedCustomer.getName(), 0, 0, 0, accentFont);
            PdfPCell shippingNameCell = createTextCell(selectedCustomer.getName(), 0, 0, 0, accentFont);
            addressTable.addCell(nameCell);
            addressTable.addCell(billingNameCell);
            addressTable.addCell(shippingNameCell);

            String shippingDetails = "";
            if(selectedCustomer.getCompanyName()!=null && !selectedCustomer.getCompanyName().equals("")){
                shippingDetails = String.valueOf(selectedCustomer.getCompanyName());
                if(selectedCustomer.getPhoneNumber()!=null && !selectedCustomer.getPhoneNumber().equals("")){
                    shippingDetails = shippingDetails+"\n"+selectedCustomer.getPhoneNumber();
                }
                if(selectedCustomer.getEmail()!=null && !selectedCustomer.getEmail().equals("")){
                    shippingDetails = shippingDetails+"\n"+selectedCustomer.getEmail();
                }
            }else {
                if(selectedCustomer.getPhoneNumber()!=null && !selectedCustomer.getPhoneNumber().equals("")){
                    shippingDetails = ""+selectedCustomer.getPhoneNumber();
                }
                if(selectedCustomer.getEmail()!=null && !selectedCustomer.getEmail().equals("")){
                    shippingDetails = shippingDetails+"\n"+selectedCustomer.getEmail();
                }
            }

            assignAddresses(selectedCustomer);

            String billDetails = "";
            salesOrder = new MediaItem();
            billDetails = (String) buildAddressPair().first;
            String shipDetails = (String) buildAddressPair().second;

            // orderNumber is unboxed here, so it must be non-null. The repository rows found for
            // this prefix and number are attached to a freshly created salesOrder.
            if(orderRepository.getRowsByKey(orderPrefix, orderNumber.intValue()) != null){
                salesOrder.setPages(orderRepository.getRowsByKey(orderPrefix, orderNumber.intValue()));
            }

            // Whether or not rows were found, the same address row and a three-column blank spacer
            // are appended, so the table always ends in the same way.
            if(salesOrder.getPages().size()>0){
                addAddressRow(addressTable, shippingDetails, billDetails, shipDetails);
                addressTable.addCell(createHeaderCell(" ", 3, 0f,0f, 1, BaseColor.WHITE,0));
            }else {
                addAddressRow(addressTable, shippingDetails, billDetails, shipDetails);
                addressTable.addCell(createHeaderCell(" ", 3, 0f,0f, 1, BaseColor.WHITE,0));
            }
        } catch (com.itextpdf.text.DocumentException e) {
            e.printStackTrace();
        }
        return addressTable;
    }

    /**
     * Scans the customer's addresses and picks out the billing and shipping entries. If two
     * entries have the same type, the later one wins. "billingShippingSame" fills both fields.
     * Other types are ignored. Switching on a String throws NullPointerException when a type is
     * null, so every address needs a type. With no addresses, both fields stay as empty instances.
     */
    private void assignAddresses(Product selectedCustomer) {
        billingAddress = new ProductInfo();
        shippingAddress = new ProductInfo();
        if(selectedCustomer.getAddresses() != null && selectedCustomer.getAddresses().size() > 0){
            for (int i=0; i<selectedCustomer.getAddresses().size(); i++){
                switch (selectedCustomer.getAddresses().get(i).getAddressType()){
                    case "shipping":
                        shippingAddress = selectedCustomer.getAddresses().get(i);
                        break;
                    case "billing":
                        billingAddress = selectedCustomer.getAddresses().get(i);
                        break;
                    case "billingShippingSame":
                        billingAddress = selectedCustomer.getAddresses().get(i);
                        shippingAddress = selectedCustomer.getAddresses().get(i);
                        break;
                }
            }
        }
    }

    /**
     * Builds a cell with a 13pt bold black font loaded from getFontPath, with Identity-H encoding
     * and the font embedded. Calling setUseVariableBorders before setBorderWidthBottom lets the
     * 1pt bottom width switch that side back on after NO_BORDER, so only an accent-colored
     * underline shows. The background is taken from bg, which is white for the spacer row.
     */
    private PdfPCell createHeaderCell(String text, int colspan,
                                      float padBottom, float padRight,
                                      int align, BaseColor bg, int paddingLeft) {

        Font headerFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(text, headerFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(align);
        cell.setPaddingBottom(padBottom);
        cell.setPaddingRight(padRight);
        cell.setPaddingLeft(paddingLeft);

        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(bg);
        return cell;
    }

    /**
     * Works like the header cell but right-aligned. The top and bottom rule widths are chosen by
     * the caller, and a width of 0 leaves that side off. For example, topW 0 with bottomW 1 draws
     * only an underline.
     */
    private void addBorderedCell(PdfPTable table, Phrase phrase,
                                 float topW, float bottomW) {

        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setPaddingBottom(6f);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topW);
        cell.setBorderWidthBottom(bottomW);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        table.addCell(cell);
    }


    /**
     * Overload used by the totals rows. It always uses a 13pt bold dark-gray font, sets only the
     * bottom padding and draws no border.
     */
    private PdfPCell createTextCell(String text, int align, int paddingBottomPx) {
        Font headerFaceFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);

        PdfPCell cell = new PdfPCell(new Phrase(text, headerFaceFont));
        cell.setPaddingBottom(paddingBottomPx);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(align);
        return cell;
    }

    /**
     * Always adds exactly three cells, for contact, billing and shipping in that order, so it
     * fills one full row of the address table. Null values and the literal text "null" become a
     * single-space placeholder. The first placeholder is left-aligned and the other two are
     * centered.
     */
    private void addAddressRow(PdfPTable table,
                               String shippingDetails,
                               String billDetails,
                               String shipDetails) {

        if(shippingDetails!=null && !shippingDetails.equals("null")){
            PdfPCell cell = createCell(shippingDetails, 0);
            table.addCell(cell);
        }else {
            PdfPCell cell = createCell(" ", 0);
            table.addCell(cell);
        }
        if(billDetails!=null && !billDetails.equals("null")){
            PdfPCell cell = createCell(billDetails, 0);
            table.addCell(cell);
        }else {
            PdfPCell cell = createCell(" ", 1);
            table.addCell(cell);
        }
        if(shipDetails!=null && !shipDetails.equals("null")){
            PdfPCell cell = createCell(shipDetails, 0);
            table.addCell(cell);
        }else {
            PdfPCell cell = createCell(" ", 1);
            table.addCell(cell);
        }
    }


    private void saveSalesOrder(MediaItem salesOrder) {
        saveSalesOrderNumber(salesOrder);
    }

    /**
     * Builds a list that holds exactly one automatic ledger entry for the order. An empty balance
     * or total is stored as "0". The date is reformatted to the default format, the customer name
     * comes from the selected spinner item's toString, and the currency name comes from the
     * company settings.
     */
    private ArrayList<ContactCard> buildLedgerEntries(String orderSheetId, Integer orderId) {
        String balance = orderTotals.getBalance().equals("") ? "0" : orderTotals.getBalance();
        String totalAmount = orderTotals.getTotalAmount().equals("") ? "0" : orderTotals.getTotalAmount();

        ArrayList<ContactCard> ledgers = new ArrayList<>();
        ContactCard newLedger = new ContactCard();
        newLedger.setBalance(balance);
        newLedger.setOrderSheetId(orderSheetId);
        newLedger.setOrderId(orderId);
        newLedger.setDate(formatter.reformatToDefault(orderDate));
        newLedger.setCustomerName(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString());
        newLedger.setTotalAmount(totalAmount);
        newLedger.setEntryType("Auto");
        newLedger.setCurrency(companyProfile.getSettings().getCurrencyName());

        ledgers.add(newLedger);
        return ledgers;
    }

    /**
     * Reports whether any entry matches both the item name and the barcode, stopping at the first
     * match. An empty list returns false. Each entry's name and barcode must be non-null, because
     * equals is called on them.
     */
    private Boolean containsEntry(ArrayList<CatalogNode> list, String itemName, String barcode) {
        Boolean isAlreadyAdded = false;
        for (int i = 0; i < list.size(); i++) {
            CatalogNode data = list.get(i);
            if (data.getItemName().equals(itemName) && data.getBarcode().equals(barcode)) {
                isAlreadyAdded = true;
                break;
            }
        }
        return isAlreadyAdded;
    }

}
