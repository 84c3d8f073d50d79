/*
 * Builds the body of an order export spreadsheet with Apache POI's HSSF (.xls) model, one helper
 * per block: column headings, item rows, the party and address row, the additional information
 * block, and the totals and tax rows. Most row writers take the current row index and return the
 * last index they used, so one counter can be passed through the helpers in turn and each block
 * lands below the one before. Order data comes from OrderSheetManager queries keyed by the static
 * orderPrefix and orderNumber, and product attributes come from SheetSyncManager. Amounts go
 * through AppUtils.formatPrice and are stored as text. saveWorkbook writes the finished workbook
 * to a stream and confirms it with a toast.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import app.cart.storage.CartPreferences;
import app.catalog.adapter3.OrderTotalAdapter;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class OrderFragment extends Fragment
        implements View.OnClickListener
{
    public static GoogleAccountCredential credential;
    /**
     * Static, so every instance shares it; together with orderNumber it selects the order that
     * every OrderSheetManager query in this class reads, so both must be set before any
     * sheet-building method runs.
     */
    public static String orderPrefix;
    public static int orderNumber;
    private String customerName;
    /**
     * Supplies the display settings that addTotalsSection branches on. Its getSubtitle text is put
     * in front of tax amounts and the tax total. A getPrefix of null or "0" selects the short
     * totals layout. A getStatus of "1" makes tax lines come from the separate tax rows.
     */
    private MediaItem orderHelper;
    private SheetSyncManager orderRepository;
    private View rootView;
    private View footerView;
    private TextView titleView;
    private TextView dateText;
    private TextView amountText;
    private CatalogDatabaseHelper sessionHelper;
    private CartPreferences apiService;
    private TextView totalView;
    private OrderSheetManager orderRepository2;
    private OrderTotalAdapter excelExporter;
    /**
     * Its subhead fills the middle address block (columns 3-5), and addAddressRow copies it into
     * addressLine.
     */
    private BannerText billingAddress3;
    private AppUtils preferenceHelper;
    /**
     * Its subhead fills the right address block (columns 6-8), and addAddressRow copies it into
     * billingNote.
     */
    private BannerText shippingAddress2;
    private String companyName;
    private String orderDate;
    /**
     * Starts as null and must be assigned before getShortDescription runs, since getFlagG is
     * called on it without a check; that flag decides whether short descriptions are looked up at
     * all.
     */
    private ConfigRecord salesOrderModel = null;
    /**
     * Stays empty unless addAddressRow finds a non-blank billingAddress3 subhead. It then keeps
     * that text, and a later blank subhead leaves the old value in place.
     */
    private String addressLine = "";
    /**
     * Works like addressLine but for shippingAddress2's subhead, and is also set only in
     * addAddressRow.
     */
    private String billingNote = "";
    /**
     * Replaced wholesale by every getShortDescription call that runs the lookup, so it holds only
     * the attributes of the last SKU queried.
     */
    private ArrayList<ProductAttribute> attributeList = new ArrayList<>();

    // Writes the "additional information" block: a title row followed by one row per non-image entry.
    private int addProductRows(HSSFSheet table,HSSFCellStyle headerLeft_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,HSSFCellStyle headerRight_titlecellStyle,int counter) {

        // The "update" argument is passed to the query along with the order keys. An empty result
        // skips the whole block and returns counter unchanged, so no title row appears.
        ArrayList<Attachment> mediaList = orderRepository2.getLineItems(orderNumber,orderPrefix,"update");
        if(mediaList.size()>0) {
            // The title goes on row counter itself, not counter+1, so it reuses the row index the
            // caller passed in.
            HSSFRow row0 = table.createRow(counter);

            HSSFCell cell1   = row0.createCell(0);
            cell1.setCellValue(getActivity().getString(R.string.additional_information));
            cell1.setCellStyle(headerLeft_titlecellStyle);
            // Column 3 gets an empty styled cell and applyRowStyles styles 1, 2 and 4-8, so every
            // column under the 0-8 merge has a styled cell.
            HSSFCell cell2   = row0.createCell(3);
            cell2.setCellStyle(headerLeft_valuecellStyle);
            applyRowStyles(headerLeft_valuecellStyle, headerRight_titlecellStyle, row0);
            CellRangeAddress item = new CellRangeAddress(counter, counter, 0, 8);
            table.addMergedRegion(item);
            for (int i = 0; i < mediaList.size(); ++i) {
                // Entries whose title contains "Image" (case-sensitive) are skipped and use no
                // row. addDescriptionRow writes at counter+1 and its return value is ignored; the
                // counter++ below keeps pace instead. Trace: with the title on row 10, two kept
                // entries land on rows 11 and 12, and counter is 12 after the loop.
                if(!mediaList.get(i).getTitle().trim().contains("Image")) {
                    addDescriptionRow(table,headerLeft_valuecellStyle, headerLeft_titlecellStyle,headerRight_titlecellStyle,counter,mediaList.get(i).getTitle(),preferenceHelper.formatPrice(mediaList.get(i).getValue()));
                    counter++;
                }
            }
            // One more step after the loop, so in the trace above the method returns 13, the row
            // after the last entry.
            counter++;
        }

        return counter;
    }

    /**
     * Writes one description and value pair on the row after counter. The description is merged
     * over columns 0-2 and the value over 3-8, and the other columns are styled through
     * applyRowStyles. Returns the index of the row it wrote; counter 11 writes row 12 and returns
     * 12.
     */
    private Integer addDescriptionRow(HSSFSheet table,HSSFCellStyle headerLeft_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,HSSFCellStyle headerRight_titlecellStyle,int counter,String desc,String price) {
        HSSFRow addressRow = table.createRow(++counter);
        CellRangeAddress item = new CellRangeAddress(counter, counter, 0, 2);
        table.addMergedRegion(item);
        CellRangeAddress item1 = new CellRangeAddress(counter, counter, 3, 8);
        table.addMergedRegion(item1);

        HSSFCell addressqty = addressRow.createCell(0);
        addressqty.setCellStyle(headerLeft_valuecellStyle);
        addressqty.setCellValue(desc);
        HSSFCell addressAmount = addressRow.createCell(3);
        addressAmount.setCellValue(price);
        addressAmount.setCellStyle(headerLeft_valuecellStyle);
        applyRowStyles(headerLeft_valuecellStyle, headerRight_titlecellStyle, addressRow);

        return counter;
    }

    /**
     * Styles the filler cells of a row without setting any values. Columns 1, 2, 6, 7 and 8 take
     * the second style argument, and 4 and 5 take the first. Columns 0 and 3 are left to the
     * caller. Both callers here pass headerRight_titlecellStyle as the second argument, whatever
     * the parameter name says.
     */
    private void applyRowStyles(HSSFCellStyle headerLeft_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle, HSSFRow addressRow) {
        HSSFCell addressLabel = addressRow.createCell(1);
        addressLabel.setCellStyle(headerLeft_titlecellStyle);
        addressLabel = addressRow.createCell(2);
        addressLabel.setCellStyle(headerLeft_titlecellStyle);
        HSSFCell addressDetail3 = addressRow.createCell(4);
        addressDetail3.setCellStyle(headerLeft_valuecellStyle);
        HSSFCell addressDetail = addressRow.createCell(5);
        addressDetail.setCellStyle(headerLeft_valuecellStyle);

        addressDetail = addressRow.createCell(6);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);
        HSSFCell addressDetail1 = addressRow.createCell(8);
        addressDetail1.setCellStyle(headerLeft_titlecellStyle);
        addressDetail = addressRow.createCell(7);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);
    }

    /**
     * Writes the party row on the line after counter as three merged blocks: customer name in 0-2,
     * billingAddress3 subhead in 3-5 and shippingAddress2 subhead in 6-8. A null or empty
     * customerName gives an empty cell. An address that is null, or has a null or blank subhead,
     * leaves its block without a value but still styled. Returns the index of the row written.
     */
    private int addAddressRow(HSSFSheet table,HSSFCellStyle headerLeft_titlecellStyle, int counter) {
        String orderAddress = "";
        if(customerName!=null && !customerName.equals(""))
            orderAddress = customerName;
        HSSFRow addressRow = table.createRow(++counter);
        HSSFCell addressCell = addressRow.createCell(0);
        addressCell.setCellValue(orderAddress);
        addressCell.setCellStyle(headerLeft_titlecellStyle);
        applyColumnStyles(headerLeft_titlecellStyle, addressRow);

        // Column 6 is taken after applyColumnStyles has run, and its style is set again below
        // whether or not a value is written.
        addressCell = addressRow.createCell(6);

        // trim() is used only for the blank test; the untrimmed subhead is what gets stored and
        // written.
        if(shippingAddress2!=null &&
                shippingAddress2.getSubhead()!=null &&
                !shippingAddress2.getSubhead().trim().equals("")) {
            billingNote = shippingAddress2.getSubhead();
            addressCell.setCellValue(shippingAddress2.getSubhead());
        }
        addressCell.setCellStyle(headerLeft_titlecellStyle);
        addressCell = addressRow.createCell(3);

        if(billingAddress3!=null &&
                billingAddress3.getSubhead()!=null &&
                !billingAddress3.getSubhead().trim().equals("")) {
            addressLine = billingAddress3.getSubhead();
            addressCell.setCellValue(billingAddress3.getSubhead());
        }
        addressCell.setCellStyle(headerLeft_titlecellStyle);
        CellRangeAddress item = new CellRangeAddress(counter, counter, 0, 2);
        CellRangeAddress item1 = new CellRangeAddress(counter, counter, 3, 5);
        CellRangeAddress item2 = new CellRangeAddress(counter, counter, 6, 8);
        addMergeRegions(table, item, item1, item2);
        return counter;
    }

    /**
     * Returns temp unchanged unless getFlagG() is true. In that case it loads the SKU's attributes
     * into attributeList, and for each attribute named exactly "Short Description" it replaces
     * temp with the value in parentheses, or with "" when the value is null or empty. If several
     * attributes match, the last one wins; if none match, temp comes back as passed. For example,
     * the value "Red cotton" gives "(Red cotton)".
     */
    private String getShortDescription(ArrayList<CatalogNode> salesOrders, int i, String temp) {
        if(salesOrderModel.getFlagG()) {
            attributeList = orderRepository.getProductAttributes(salesOrders.get(i).getSku());
            for (int p = 0; p < attributeList.size(); p++) {
                if (attributeList.get(p).getName().equals("Short Description")) {
                    if(attributeList.get(p).getValue()!=null && !attributeList.get(p).getValue().equals(""))
                        temp = "(" + attributeList.get(p).getValue() + ")";
                    else
                        temp = "";
                }
            }
        }
        return temp;
    }

    /**
     * Fills an item row whose columns line up with addHeaderRow: 0 holds the line number i+1, 1
     * the name (merged over 1-3), 4 the code, 5 the quantity, 6 the unit price, 7 the unit and 8
     * the row total. counter must be subrow's index, because the 1-3 merge is placed by that index
     * and not taken from subrow.
     */
    private void fillItemRow(HSSFSheet table,HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,
                             HSSFCellStyle headerRight_titlecellStyle, int counter, ArrayList<CatalogNode> salesOrders,
                             int i, HSSFRow subrow, String temp, String itemGroupCode) {
        HSSFCell subcell0 = subrow.createCell(0);
        subcell0.setCellValue(String.valueOf(i+1));
        subcell0.setCellStyle(headerRight_valuecellStyle);
        HSSFCell subcell1 = subrow.createCell(1);
        // A non-empty temp, such as the result of getShortDescription, goes on a second line under
        // the product name in the same cell.
        if(temp!=null && !temp.equals("")) {
            String productName = salesOrders.get(i).getName() + "\n" + temp;
            subcell1.setCellValue(productName);
        }
        else
            subcell1.setCellValue(salesOrders.get(i).getName());
        subcell1.setCellStyle(headerLeft_titlecellStyle);
        HSSFCell subcell2 = subrow.createCell(4);
        String skuTax = salesOrders.get(i).getSku();
        // The code cell combines the SKU and itemGroupCode. SKU "A12" with code "G7" gives
        // "A12\n/G7"; only the SKU gives "A12"; only the code gives "G7"; neither gives an empty
        // string. The later branches call equals on itemGroupCode and getSku() directly, so both
        // must be non-null whenever the first test fails.
        if(itemGroupCode!=null && !itemGroupCode.equals("") &&
                salesOrders.get(i).getSku()!=null && !salesOrders.get(i).getSku().equals("")) {
            skuTax = skuTax + "\n/" + itemGroupCode;
            subcell2.setCellValue(skuTax);
        }
        else if(itemGroupCode.equals("") && !salesOrders.get(i).getSku().equals("")){
            subcell2.setCellValue(salesOrders.get(i).getSku());
        }else if(!itemGroupCode.equals("")){
            subcell2.setCellValue(itemGroupCode);
        }
        else{
            subcell2.setCellValue("");
        }
        subcell2.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell3 = subrow.createCell(5);

        // Quantity goes in as getQty returns it. Price and row total pass through formatPrice and
        // are stored as text.
        subcell3.setCellValue(salesOrders.get(i).getQty());

        subcell3.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell4 = subrow.createCell(6);
        String tempPrice = preferenceHelper.formatPrice(String.valueOf(salesOrders.get(i).getPrice()));
        subcell4.setCellValue(tempPrice);
        subcell4.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell5 = subrow.createCell(7);
        subcell5.setCellValue(salesOrders.get(i).getUnit());
        subcell5.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell6 = subrow.createCell(8);
        String itemTotal = salesOrders.get(i).getRowTotal();
        subcell6.setCellValue(preferenceHelper.formatPrice(itemTotal));
        subcell6.setCellStyle(headerRight_titlecellStyle);

        // Columns 2 and 3 get empty styled cells so every column of the merged 1-3 name region has
        // a style.
        HSSFCell addressDetail = subrow.createCell(2);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);

        addressDetail = subrow.createCell(3);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);

        CellRangeAddress item5 = new CellRangeAddress(counter, counter, 1, 3);
        table.addMergedRegion(item5);
    }

    /**
     * Writes the same item row without a code column. Quantity moves to 4, price to 5, unit to 6,
     * and the row total to 7, merged across 7-8, with column 8 left as a styled blank. Compared
     * with fillItemRow, each value from quantity on sits one column further left. As in
     * fillItemRow, counter must equal subrow's index for the 1-3 and 7-8 merges to land on it.
     */
    private void fillSimpleItemRow(HSSFSheet table,HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,
                                   HSSFCellStyle headerRight_titlecellStyle, int counter, ArrayList<CatalogNode> salesOrders,
                                   int i, HSSFRow subrow, String temp) {
        HSSFCell subcell0 = subrow.createCell(0);
        subcell0.setCellValue(String.valueOf(i+1));
        subcell0.setCellStyle(headerRight_valuecellStyle);
        HSSFCell subcell1 = subrow.createCell(1);
        if(temp!=null && !temp.equals("")) {
            String productName = salesOrders.get(i).getName();
            productName = productName + "\n" + temp;
            subcell1.setCellValue(productName);
        }
        else
            subcell1.setCellValue(salesOrders.get(i).getName());
        subcell1.setCellStyle(headerLeft_titlecellStyle);

        HSSFCell subcell3 = subrow.createCell(4);

        subcell3.setCellValue(salesOrders.get(i).getQty());

        subcell3.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell4 = subrow.createCell(5);
        String tempPrice = preferenceHelper.formatPrice(String.valueOf(salesOrders.get(i).getPrice()));
        subcell4.setCellValue(tempPrice);
        subcell4.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell5 = subrow.createCell(6);
        subcell5.setCellValue(salesOrders.get(i).getUnit());
        subcell5.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell6 = subrow.createCell(7);
        String itemTotal = salesOrders.get(i).getRowTotal();
        subcell6.setCellValue(preferenceHelper.formatPrice(itemTotal));
        subcell6.setCellStyle(headerRight_titlecellStyle);

        HSSFCell addressDetail = subrow.createCell(2);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);

        addressDetail = subrow.createCell(3);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);
        addressDetail = subrow.createCell(8);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);

        CellRangeAddress item5 = new CellRangeAddress(counter, counter, 1, 3);
        table.addMergedRegion(item5);
        item5 = new CellRangeAddress(counter, counter, 7, 8);
        table.addMergedRegion(item5);
    }

    /**
     * Starts two rows below counter, which leaves one empty row between the previous block and the
     * headings, and returns the heading row's index; counter 5 puts the headings on row 7. Row
     * height is given in twentieths of a point, so 400 means 20 pt.
     */
    private int addHeaderRow(HSSFSheet table,HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,
                             HSSFCellStyle headerRight_titlecellStyle,HSSFCellStyle headerLeft_valuecellStyle, int counter) {
        counter = counter + 2;
        HSSFRow row01 = table.createRow(counter);
        row01.setHeight((short) 400);
        HSSFCell invoice = row01.createCell(0);
        invoice.setCellValue("#");
        invoice.setCellStyle(headerLeft_valuecellStyle);

        HSSFCell invoiceValue = row01.createCell(1);
        invoiceValue.setCellValue(getString(R.string.product_name_head));
        invoiceValue.setCellStyle(headerRight_valuecellStyle);
        HSSFCell invoiceValue2 = row01.createCell(4);
        // Column 4's heading joins two resource strings with a slash, in the same column where
        // fillItemRow writes the SKU and code pair.
        String tempString = getString(R.string.code) + "/" + getString(R.string.product_barcode);
        invoiceValue2.setCellValue(tempString);
        invoiceValue2.setCellStyle(headerRight_titlecellStyle);
        HSSFCell invoiceValue3 = row01.createCell(5);
        invoiceValue3.setCellValue(getString(R.string.qty_hint));
        invoiceValue3.setCellStyle(headerRight_titlecellStyle);

        HSSFCell invoiceValue4 = row01.createCell(6);
        invoiceValue4.setCellValue(getString(R.string.price));
        invoiceValue4.setCellStyle(headerRight_titlecellStyle);

        HSSFCell invoiceValue5 = row01.createCell(7);
        invoiceValue5.setCellValue(getString(R.string.unit));
        invoiceValue5.setCellStyle(headerRight_titlecellStyle);

        HSSFCell invoiceValue6 = row01.createCell(8);
        invoiceValue6.setCellValue(getString(R.string.amount));
        invoiceValue6.setCellStyle(headerRight_titlecellStyle);

        HSSFCell addressDetail = row01.createCell(2);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);
        HSSFCell addressDetail3 = row01.createCell(3);
        addressDetail3.setCellStyle(headerLeft_titlecellStyle);
        // The 1-3 merge matches the name merge in the item rows, so product names sit under this
        // heading.
        CellRangeAddress item3 = new CellRangeAddress(counter, counter, 1, 3);
        table.addMergedRegion(item3);
        return counter;
    }


    /**
     * The stream is flushed and closed only after write returns. An IOException from write reaches
     * the caller before close and before the toast. The toast calls getActivity(), so the fragment
     * must still be attached when this runs.
     */
    private void saveWorkbook(HSSFWorkbook workbook, FileOutputStream fileOut, String fName) throws IOException {
        workbook.write(fileOut);
        fileOut.flush();
        fileOut.close();
        String nameString = fName +
                " "+
                getString(R.string.excelGenerated);
        Toast.makeText(getActivity().getApplicationContext(), nameString, Toast.LENGTH_LONG).show();

    }


    /**
     * Adds the three ranges as merged regions in the order given; addAddressRow uses it for its
     * three side-by-side blocks.
     */
    private void addMergeRegions(HSSFSheet table, CellRangeAddress cellRange, CellRangeAddress cellRange1, CellRangeAddress cellRange2) {
        table.addMergedRegion(cellRange);
        table.addMergedRegion(cellRange1);
        table.addMergedRegion(cellRange2);
    }


    // Writes the sub total, discount, shipping, tax, other charge and grand total rows below the items.
    private int addTotalsSection(HSSFSheet table,HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,
                                 HSSFCellStyle headerRight_titlecellStyle, int counter, String grandTotal,
                                 HSSFCellStyle headerLeft_valuecellStyle, Boolean itemFound, HSSFCellStyle valuecellStyle) {

        // Totals start two rows below counter. The row created here is the base index, and when
        // grandTotal is "0" it is the only row written and counter+2 is returned. grandTotal is
        // compared with equals before any null test, so it must be non-null.
        int totalCounter = counter + 2;
        Log.d("totalCounter",""+totalCounter);
        table.createRow(totalCounter);

        if(!grandTotal.equals("0")) {
            Double dGrantotal = 0.0;
            Integer totalRowCount=0;
            String shipping = "",shippingAmount="",discount="";

            // Receipt rows hold the discount, shipping, tax and other charge lines. Tax rows are a
            // second source of tax lines, used only when getStatus() is "1".
            ArrayList<MediaMetadata> mediaList = orderRepository2.getReceiptRows(orderPrefix,orderNumber);
            ArrayList<DisplayStyle> taxList = orderRepository2.getTaxRows(orderPrefix,orderNumber);

            // Only non-TAX titles are checked here, by case-sensitive substring; if several match,
            // the last amount wins. shipping takes its label from getChargeLabel and
            // shippingAmount takes the amount, and both stay "" when nothing matches.
            if(mediaList.size()>0) {
                for (int i = 0; i < mediaList.size(); ++i) {
                    if(!mediaList.get(i).getTitle().contains("TAX")) {
                        if (mediaList.get(i).getTitle().contains("Discount")) {
                            discount = mediaList.get(i).getAmount();
                        } else if (mediaList.get(i).getTitle().contains("SHIPPING AND HANDLING")) {
                            shipping = getChargeLabel(mediaList.get(i).getTitle());
                            shippingAmount = mediaList.get(i).getAmount();
                        }
                    }
                }
            }

            // Three layouts. A null or empty subtitle leads to fillTotalRow, and a prefix of null
            // or "0" leads to fillTotalRow2. Otherwise the itemised layout below runs, split on
            // whether a discount line was found.
            if(orderHelper.getSubtitle()!=null && !orderHelper.getSubtitle().equals("") ) {
                if (orderHelper.getPrefix() != null && !orderHelper.getPrefix().equals("0")) {
                    // With no discount line, addSubTotalRow gets totalCounter but its return value
                    // is ignored, so totalCounter does not move and the next helper writes from
                    // the following row.
                    if(discount.equals("")) {
                        if (grandTotal != null && !grandTotal.equals("0")) {
                            addSubTotalRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, grandTotal);
                        }
                        if (shippingAmount != null && !shippingAmount.equals("")) {
                            totalCounter = addShippingRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, discount, shipping, shippingAmount, dGrantotal);
                        }
                        // With status "1", tax lines come from getTaxRows and a tax total row
                        // follows them when that list is non-empty. Otherwise they come from the
                        // TAX receipt rows and no tax total row is added.
                        if (orderHelper.getStatus().equals("1")) {
                            if (taxList.size() > 0) {
                                for (int i = 0; i < taxList.size(); ++i) {
                                    if(taxList.get(i).getTitle().contains("TAX")){
                                        String finalKey = taxList.get(i).getTitle();
                                        // The label is the text after the first colon, so "TAX:GST
                                        // 5%" gives "GST 5%". With no colon, indexOf returns -1,
                                        // the start becomes 0 and the whole title is kept. The
                                        // amount cell is the subtitle, a space and the raw amount,
                                        // which is not passed through formatPrice.
                                        String finalKey2 = finalKey.substring(taxList.get(i).getTitle().indexOf(":")+1, finalKey.length());
                                        Log.d("finalKey","::"+finalKey2);
                                        totalCounter = addTaxRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, finalKey2, orderHelper.getSubtitle() + " " + taxList.get(i).getAmount());
                                    }
                                }
                                totalCounter = addTaxTotalRow(table, headerRight_valuecellStyle, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter);
                            }
                        } else {
                            if (mediaList.size() > 0) {
                                for (int i = 0; i < mediaList.size(); ++i) {
                                    if (mediaList.get(i).getTitle().contains("TAX")) {
                                        String finalKey = mediaList.get(i).getTitle();
                                        String finalKey2 = finalKey.substring(mediaList.get(i).getTitle().indexOf(":")+1, finalKey.length());
                                        Log.d("finalKey","::"+finalKey2);
                                        totalCounter = addTaxRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, finalKey2, orderHelper.getSubtitle() + " " + mediaList.get(i).getAmount());
                                    }
                                }
                            }
                        }
                        // Each receipt line that is not tax, shipping or discount gets its own row
                        // through fillTotalRow3, in receipt order. Setting itemFound changes only
                        // this method's copy of the parameter; the value reaches addGrandAmountRow
                        // below, not the caller.
                        if (mediaList.size() > 0) {
                            for (int i = 0; i < mediaList.size(); ++i) {
                                if (!mediaList.get(i).getTitle().contains("TAX") && !mediaList.get(i).getTitle().contains("SHIPPING AND HANDLING") && !mediaList.get(i).getTitle().contains("Discount")) {
                                    totalCounter = fillTotalRow3(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, dGrantotal, mediaList.get(i).getTitle(), mediaList.get(i).getValue());
                                    itemFound = true;
                                }
                            }

                        }
                    } else {
                        if (grandTotal != null && !grandTotal.equals("0")) {
                            addSubTotalRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, grandTotal);
                        }
                        // The discount row is skipped when the amount is exactly "0". Reaching
                        // this branch already means discount was non-empty.
                        if (discount != null && !discount.equals("") && !discount.equals("0")) {
                            totalCounter = addDiscountRow(table, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter, discount, headerRight_valuecellStyle);
                        }
                        // From here the steps match the no-discount branch: shipping, then tax
                        // lines from the source chosen by getStatus(), then other charges.
                        if (shippingAmount != null && !shippingAmount.equals("")) {
                            totalCounter = addShippingRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, discount, shipping, shippingAmount, dGrantotal);
                        }
                        if (orderHelper.getStatus().equals("1")) {
                            if (taxList.size() > 0) {
                                for (int i = 0; i < taxList.size(); ++i) {
                                    if(taxList.get(i).getTitle().contains("TAX")){
                                        String finalKey = taxList.get(i).getTitle();
                                        String finalKey2 = finalKey.substring(taxList.get(i).getTitle().indexOf(":")+1, finalKey.length());
                                        Log.d("finalKey","::"+finalKey2);
                                        totalCounter = addTaxRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, finalKey2, orderHelper.getSubtitle() + " " + taxList.get(i).getAmount());
                                    }
                                }
                                totalCounter = addTaxTotalRow(table, headerRight_valuecellStyle, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter);
                            }
                        } else {
                            if (mediaList.size() > 0) {
                                for (int i = 0; i < mediaList.size(); ++i) {
                                    if (mediaList.get(i).getTitle().contains("TAX")) {
                                        String finalKey = mediaList.get(i).getTitle();
                                        String finalKey2 = finalKey.substring(mediaList.get(i).getTitle().indexOf(":")+1, finalKey.length());
                                        Log.d("finalKey","::"+finalKey2);
                                        totalCounter = addTaxRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, finalKey2, orderHelper.getSubtitle() + " " + mediaList.get(i).getAmount());
                                    }
                                }
                            }
                        }
                        if (mediaList.size() > 0) {
                            for (int i = 0; i < mediaList.size(); ++i) {
                                if (!mediaList.get(i).getTitle().contains("TAX") && !mediaList.get(i).getTitle().contains("SHIPPING AND HANDLING") && !mediaList.get(i).getTitle().contains("Discount")) {
                                    totalCounter = fillTotalRow3(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, dGrantotal, mediaList.get(i).getTitle(), mediaList.get(i).getValue());
                                    itemFound = true;
                                }
                            }

                        }
                    }
                    // totalRowCount is still 0 here and both arms make the same call, so in the
                    // itemised layout the grand amount row always follows the other rows.
                    // dGrantotal is passed as 0.0 on every path.
                    if(totalRowCount==0)
                        totalCounter = addGrandAmountRow(table, headerRight_valuecellStyle, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter,discount, dGrantotal, itemFound);
                    else
                        totalCounter = addGrandAmountRow(table, headerRight_valuecellStyle, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter,discount, dGrantotal, itemFound);
                }else{
                    // In the short layout, the index that fillTotalRow2 returns becomes the
                    // result.
                    totalCounter = fillTotalRow2(table, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter, grandTotal, headerRight_valuecellStyle);
                }
            }else{
                // fillTotalRow's return value is not kept, so this path returns counter+2 however
                // many rows it wrote.
                fillTotalRow(table, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter, grandTotal, headerRight_valuecellStyle);
            }

            Log.d("totalCounter",""+totalCounter);
        }

      return totalCounter;
    }

    /**
     * Gets the order's tax sum from computeAmount and writes one line. The label, merged over 5-7,
     * is the tax_total string followed by the subtitle and the formatted sum in parentheses, and
     * column 8 is a styled blank. counter moves forward even when the sum is exactly 0 and no row
     * is created, so a zero total leaves one empty row index; counter 20 returns 21 in both cases.
     */
    private int addTaxTotalRow(HSSFSheet table, HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle, HSSFCellStyle headerRight_titlecellStyle, Integer counter) {
        Double dTotal = orderRepository2.computeAmount(orderPrefix,orderNumber);
        HSSFRow row7;
        counter++;
        if(dTotal!=0) {
            row7 = table.createRow(counter);
            CellRangeAddress item10 = new CellRangeAddress(counter, counter, 5, 7);
            table.addMergedRegion(item10);
            String totalText = getActivity().getString(R.string.tax_total) + " (" + orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(String.valueOf(dTotal)) + ")";
            HSSFCell totalqty = row7.createCell(5);
            totalqty.setCellStyle(headerRight_valuecellStyle);
            totalqty.setCellValue((totalText));
            totalqty = row7.createCell(6);
            totalqty.setCellStyle(headerLeft_titlecellStyle);
            totalqty = row7.createCell(7);
            totalqty.setCellStyle(headerLeft_titlecellStyle);
            totalqty = row7.createCell(8);
            totalqty.setCellStyle(headerRight_titlecellStyle);
            totalqty.setCellValue("");
        }
        return counter;
    }

    /**
     * Writes one tax line on the row after counter. The label is merged over columns 5-7, with 6
     * and 7 styled to fill the merge, and the amount text goes in column 8. Returns the new row
     * index, so counter 21 writes row 22 and returns 22.
     */
    private Integer addTaxRow(HSSFSheet table, HSSFCellStyle headerLeft_titlecellStyle, HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerRight_titlecellStyle, int counter, String shippingAmount, String shipping, String discount, String taxLabel, String taxAmount) {
        HSSFRow taxRow = table.createRow(++counter);
        CellRangeAddress item = new CellRangeAddress(counter, counter, 5, 7);
        table.addMergedRegion(item);
        HSSFCell taxCell = taxRow.createCell(5);
        taxCell.setCellStyle(headerRight_valuecellStyle);
        taxCell.setCellValue(taxLabel);
        taxCell = taxRow.createCell(6);
        taxCell.setCellStyle(headerLeft_titlecellStyle);
        taxCell = taxRow.createCell(7);
        taxCell.setCellStyle(headerLeft_titlecellStyle);
        taxCell = taxRow.createCell(8);
        taxCell.setCellStyle(headerRight_titlecellStyle);
        taxCell.setCellValue(taxAmount);
        return counter;
    }
}
