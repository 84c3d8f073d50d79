package app.catalog.dialog;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;

import app.cart.storage.CartPreferences;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.purchase.adapter.PurchaseProductAdapter;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private DataGateway cartItemStore;
    private CartPreferences cartStore;
    private AppUtils navigator;

    private CatalogDatabaseHelper catalogHelper;

    private TextView subtitleView;
    public static BluetoothDevice bluetoothDevice;
    private OutputStream outputStream = null;

    private SearchView searchView;
    private String orderDateText;
    Date orderDate;

    private String orderPrefix;
    private Integer orderNumber;
    private View rootView;

    private String operationType;
    private Listing selectedItem;
    private PurchaseProductAdapter orderModel;
    private ArrayList<InvoiceItem> productItems;
    private String contactUsed = "";
    private String deliveryDate = "";
    ConfigRecord printOptions = null;
    private String defaultLabel = "";
    private ArrayAdapter<String> spinnerAdapter;
    private String pendingText;
    private PdfPTable createItemsTable(final Font headingFont, final Font cellFont, Boolean rateFlag) {
        final PdfPTable table = rateFlag ? new PdfPTable(4) : new PdfPTable(3);
        try {
            table.setWidthPercentage(100);
            if (rateFlag) {
                table.setWidths(new int[]{1, 5, 3, 2});
            } else {
                table.setWidths(new int[]{1, 5, 3});
            }
            table.addCell(createColoredHeaderCell("#", 1, 6f, 0, new CMYKColor(0, 13, 87, 3), 0.0f, 1.0f, 0.0f, 5.0f));
            table.addCell(createColoredHeaderCell(getString(R.string.product_name_head), 1, 6f, 0, new CMYKColor(0, 13, 87, 3), 0.0f, 1.0f, 0.0f, 0.0f));
            table.addCell(createColoredHeaderCell(getString(R.string.qty_hint), 1, 6f, 2, new CMYKColor(0, 13, 87, 3), 0.0f, 1.0f, 0.0f, 0.0f));
            if (rateFlag) {
                table.addCell(createColoredHeaderCell(getString(R.string.unit), 1, 6f, 2, new CMYKColor(0, 13, 87, 3), 0.0f, 1.0f, 0.0f, 0.0f));
            }
            addItemRows(table, headingFont, cellFont, rateFlag);
            if (rateFlag) {
                table.addCell(createColoredHeaderCell(" ", 4, 0, 1, BaseColor.WHITE, 0.0f, 1.0f, 0.0f, 0.0f));
            } else {
                table.addCell(createColoredHeaderCell(" ", 3, 0, 1, BaseColor.WHITE, 0.0f, 1.0f, 0.0f, 0.0f));
            }
        } catch (final DocumentException ex) {

        }
        return table;
    }

    private void addLogoCell(final PdfPTable payTo, final DataGateway db) throws BadElementException, IOException {
        final PdfPTable inner = new PdfPTable(1);
        if (db.getCurrentUom().getLogoPath() != null && !db.getCurrentUom().getLogoPath().equals("")) {
            inner.setWidthPercentage(20);
            inner.setHorizontalAlignment(1);
            final Image image = Image.getInstance(db.getCurrentUom().getLogoPath());
            image.scaleAbsolute(new Float(image.getWidth() * image.getDpiX() / 2.0f), new Float(image.getHeight() * image.getDpiY() / 2.0f));
            inner.addCell(this.createImageCell(image, 0, 3, 3, 3));
            payTo.addCell(inner);
        } else {
            payTo.getDefaultCell().setBorder(0);
            payTo.addCell("");
        }
    }

    private void writePrinterLine(final String line, final int style, final int align) {
        final byte[] format = {27, 33, 8};
        final byte[] boldf = {27, 33, 32};
        final byte[] underf = {27, 33, 16};
        final byte[] norm = {27, 33, 0};

        norm[2] |= 0x1;

        try {
            switch (style) {
                case 0: {
                    this.outputStream.write(norm);
                    break;
                }
                case 1: {
                    this.outputStream.write(format);
                    break;
                }
                case 2: {
                    this.outputStream.write(boldf);
                    break;
                }
                case 3: {
                    this.outputStream.write(underf);
                    break;
                }
            }
            switch (align) {
                case 0: {
                    this.outputStream.write(PrinterCommands.alignLeft);
                    break;
                }
                case 1: {
                    this.outputStream.write(PrinterCommands.alignCenter);
                    break;
                }
                case 2: {
                    this.outputStream.write(PrinterCommands.alignRight);
                    break;
                }
            }
            this.outputStream.write(line.getBytes());
            this.outputStream.write(10);
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
    }

    private void saveOrderNumber(final MediaItem category) {
        if (category.getPosition() != 0) {
            final int orderNo = category.getPosition() + 1;
            final ArrayList<ConfigRecord> entries = new ArrayList<>();
            final ConfigRecord rec = new ConfigRecord();
            rec.setKey("purchase_order_number");
            rec.setValue(String.valueOf(orderNo));
            entries.add(rec);
            final RecordStore sp = new RecordStore(this.getActivity());
            final boolean flag = sp.containsKey("purchase_order_number");
            if (!flag) {
                sp.setEntries(entries);
                sp.saveEntries();
                Log.d("FS", "aa_so_seriefhghghs_add: " + sp.readRecord().getOrderSeries());
            } else {
                sp.setKey("purchase_order_number");
                sp.setLabel(String.valueOf(orderNo));
                sp.saveRecord();
                Log.d("FS", "aa_so_serkjhies_update: " + sp.readRecord().getOrderSeries());
            }
        }
    }

    private int fillHeaderBlock(final v out, final c_2 emphasize, final c_2 labelFont, final c_2 rowFont, final c_2 starStyle, final int cursorY) {
        int next;
        next = fillVendorBlock(out, labelFont, rowFont, cursorY);
        next = addVendorDetailRows(out, rowFont, next);
        return next;
    }

    private void styleCellBorders(final c_2 borderStyle, final q line, final b_2 anchor) {
        anchor.a(borderStyle);
        final b_2 mid = line.a(1);
        mid.a(borderStyle);
        final b_2 tail = line.a(2);
        tail.a(borderStyle);
    }

    private ArrayList<InvoiceHeader> buildStockChanges(final Boolean isRate) {
        final ArrayList<InvoiceHeader> result = new ArrayList<>();
        ArrayList<CatalogNode> stocks = new ArrayList<>();
        try {
            final JSONArray raw = this.cartStore.getPurchaseCartItems();
            for (int t = 0; t < raw.length(); ++t) {
                final InvoiceHeader delta = new InvoiceHeader();
                final JSONObject payload = raw.getJSONObject(t);
                final String sc = payload.getString("product_code");
                final String sn = payload.getString("product_ShortName");
                final String sq = payload.getString("product_qty");
                String cleaned = sq;
                if (cleaned.contains(",")) {
                    cleaned = cleaned.replace(",", "");
                }
                final Double newQty = Double.parseDouble(cleaned);
                if (isRate) {
                    stocks = this.catalogHelper.getPurchaseOrderItems(this.orderPrefix, this.orderNumber);
                }
                for (int k = 0; k < this.productItems.size(); ++k) {
                    final InvoiceItem existingLine = this.productItems.get(k);
                    if (existingLine.getNote().equals(sc) && existingLine.getProductName().equals(sn)) {
                        if (isRate) {
                            if (this.operationType.equals("stock_added")) {
                                int j = 0;
                                while (j < stocks.size()) {
                                    final Double oldQty = stocks.get(j).getScale();
                                    if (existingLine.getNote().equals(stocks.get(j).getAlias()) && existingLine.getProductName().equals(stocks.get(j).getLabel())) {
                                        if (newQty > oldQty) {
                                            final Double variance = newQty - oldQty;
                                            delta.setWarehouse(this.orderPrefix + this.orderNumber);
                                            delta.setType(existingLine.getNote());
                                            delta.setReference(existingLine.getProductName());
                                            delta.setInvoiceNumber(this.navigator.currentDateSlashed());
                                            delta.setStatus("Product Purchased");
                                            delta.setRemarks(String.valueOf(existingLine.getDiscount() + variance));
                                            delta.setCustomerName("+" + variance);
                                            delta.setPaymentMode("Stock In");
                                            result.add(delta);
                                        } else if (newQty.equals(oldQty)) {
                                            break;
                                        }
                                        else{
                                            final Double variance = oldQty- newQty;
                                            delta.setType(existingLine.getNote());
                                            delta.setReference(existingLine.getProductName());
                                            delta.setInvoiceNumber(this.navigator.currentDateSlashed());
                                            delta.setStatus("Product Purchased");
                                            delta.setRemarks(String.valueOf(existingLine.getDiscount() - variance));
                                            delta.setCustomerName("-" + variance);
                                            delta.setPaymentMode("Stock out");
                                            result.add(delta);
                                        }
                                        break;
                                    } else {
                                        if (!this.containsItem(stocks, existingLine.getNote(), existingLine.getProductName())) {
                                            final Double updatedQty = existingLine.getDiscount() + newQty;
                                            delta.setWarehouse(this.orderPrefix + this.orderNumber);
                                            delta.setType(existingLine.getNote());
                                            delta.setReference(existingLine.getProductName());
                                            delta.setInvoiceNumber(this.navigator.currentDateSlashed());
                                            delta.setStatus("Product Ordered");
                                            delta.setRemarks(String.valueOf(updatedQty));
                                            delta.setCustomerName("+" + newQty);
                                            delta.setPaymentMode("Stock In");
                                            result.add(delta);
                                            break;
                                        }
                                    }
                                    ++j;
                                }
                            }
                            else {
                                delta.setWarehouse(this.orderPrefix + this.orderNumber);
                                delta.setType(existingLine.getNote());
                                delta.setReference(existingLine.getProductName());
                                delta.setInvoiceNumber(this.navigator.currentDateSlashed());
                                delta.setStatus("Product Purchased");
                                delta.setRemarks(String.valueOf(existingLine.getDiscount() + newQty));
                                delta.setCustomerName("+" + newQty);
                                delta.setPaymentMode("Stock In");
                                result.add(delta);
                            }
                        } else {
                            delta.setWarehouse(this.orderPrefix + this.orderNumber);
                            delta.setType(existingLine.getNote());
                            delta.setReference(existingLine.getProductName());
                            delta.setInvoiceNumber(this.navigator.currentDateSlashed());
                            delta.setStatus("Product Purchased");
                            delta.setRemarks(String.valueOf(existingLine.getDiscount() + newQty));
                            delta.setCustomerName("+" + newQty);
                            delta.setPaymentMode("Stock In");
                            result.add(delta);
                        }
                    }
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private int fillVendorBlock(final v out, final c_2 headerStyle, final c_2 textStyle, final int cursorY) {
        int next = cursorY+2;

        final q row = out.a(next);
        row.a((short) 400);
        final b_2 labelCell = row.a(0);
        labelCell.a(getString(R.string.vendor_detail));
        labelCell.a(headerStyle);
        final b_2 valueCell1 = row.a(1);
        valueCell1.a(textStyle);
        final b_2 valueCell2 = row.a(2);
        valueCell2.a(textStyle);
        out.a(new h.a.b.h.d.b_2(next, next, 0, 2));
        return next;
    }

    private int fillDetailSection(final v out, final c_2 headerStyle, final c_2 rowStyle, final int cursorY, final int columnCount) {
        int next = cursorY;
        final DataGateway db = new DataGateway(this.getActivity());

        if (db.getCurrentUom().getHeading() != null && !db.getCurrentUom().getHeading().equals("")) {
            next = addOrderIdRow(out, headerStyle, db, next, columnCount);
        }
        next = fillContactRow(out, rowStyle, next, db, columnCount);
        next = fillDeliveryRow(out, rowStyle, db, next, columnCount);
        next = fillOrderRow(out, rowStyle, db, next, columnCount);
        if (!this.contactUsed.equals("yes") && !db.getCurrentUom().getCompanyName().equals("") && !db.getCurrentUom().getCompanyName().equals("0") && db.getCurrentUom().getContactName() != null && !db.getCurrentUom().getContactName().equals("") && db.getCurrentUom().getContactNumber() != null && !db.getCurrentUom().getContactNumber().equals("") && db.getCurrentUom().getAddressLine1() != null && !db.getCurrentUom().getAddressLine1().equals("")) {
          next = fillAddressRow(out, rowStyle, db, next);
        }
        return next;
    }

    private int fillContactRow(final v out, final c_2 bodyStyle, final int cursorY, final DataGateway db, final int columnCount) {
        int next = cursorY;
        final q row = out.a(next);
        final b_2 cell = row.a(0);
        Boolean flag = false;
        Log.d("eeeeee", "" + db.getCurrentUom().getCompanyName());
        if (!db.getCurrentUom().getCompanyName().equals("") && !db.getCurrentUom().getCompanyName().equals("0")) {
            cell.a(db.getCurrentUom().getCompanyName());
            flag = true;
            out.a(new h.a.b.h.d.b_2(next, next, 0, 2));
        } else if (db.getCurrentUom().getContactName() != null && !db.getCurrentUom().getContactName().equals("")) {
            cell.a(db.getCurrentUom().getContactName());
            flag = true;
            out.a(new h.a.b.h.d.b_2(next, next, 0, 2));
        }
        else if(!flag && db.getCurrentUom().getContactNumber()!=null &&!db.getCurrentUom().getContactNumber().equals("")){
            cell.a(db.getCurrentUom().getContactNumber());
            defaultLabel = "yes";
            out.a(new h.a.b.h.d.b_2(next, next, 0, 2));
        }
        else if ((db.getCurrentUom().getAddressLine1() != null && !db.getCurrentUom().getAddressLine1().equals("")) || (db.getCurrentUom().getAddressLine2() != null && !db.getCurrentUom().getAddressLine2().equals("")) || (db.getCurrentUom().getCity() != null && !db.getCurrentUom().getCity().equals("")) || (db.getCurrentUom().getState() != null && !db.getCurrentUom().getState().equals("")) || (db.getCurrentUom().getPinCode() != null && !db.getCurrentUom().getPinCode().equals(""))) {
            cell.a(db.getCurrentUom().getAddressLine1() + "," + db.getCurrentUom().getAddressLine2() + "," + db.getCurrentUom().getCity() + "," + db.getCurrentUom().getState() + "," + db.getCurrentUom().getPinCode());
            contactUsed = "yes";
            out.a(new h.a.b.h.d.b_2(next, next, 0, 2));
        } else {
            cell.a("");
        }
        final b_2 deliveryCell = row.a(columnCount);
        deliveryCell.a(this.getString(R.string.date) + " " + this.navigator.convertToDisplayDate(this.orderDateText));
        out.a(new h.a.b.h.d.b_2(next, next, columnCount, 8));
        ++next;
        return next;
    }

    private int fillDeliveryRow(final v out, final c_2 bodyStyle, final DataGateway db, final int cursorY, final int columnCount) {
        int next = cursorY;
        final q row = out.a(next);
        final b_2 cell = row.a(0);
        Log.d("eeeeggfgfee", "" + db.getCurrentUom().getContactName());
        if (!db.getCurrentUom().getCompanyName().equals("") && !db.getCurrentUom().getCompanyName().equals("0") && db.getCurrentUom().getContactName() != null && !db.getCurrentUom().getContactName().equals("")) {
            cell.a(String.valueOf(db.getCurrentUom().getContactName()));
            out.a(new h.a.b.h.d.b_2(next, next, 0, 2));
        } else {
            if (!this.defaultLabel.equals("yes") && db.getCurrentUom().getContactNumber() != null && !db.getCurrentUom().getContactNumber().equals("")) {
                cell.a(db.getCurrentUom().getContactNumber());
                out.a(new h.a.b.h.d.b_2(next, next, 0, 2));
            }
            else if (!this.contactUsed.equals("yes")) {

                if ((db.getCurrentUom().getAddressLine1() != null && !db.getCurrentUom().getAddressLine1().equals("")) || (db.getCurrentUom().getAddressLine2() != null && !db.getCurrentUom().getAddressLine2().equals("")) || (db.getCurrentUom().getCity() != null && !db.getCurrentUom().getCity().equals("")) || (db.getCurrentUom().getState() != null && !db.getCurrentUom().getState().equals("")) || (db.getCurrentUom().getPinCode() != null && !db.getCurrentUom().getPinCode().equals(""))) {
                    cell.a(db.getCurrentUom().getAddressLine1() + "," + db.getCurrentUom().getAddressLine2() + "," + db.getCurrentUom().getCity() + "," + db.getCurrentUom().getState() + "," + db.getCurrentUom().getPinCode());
                    this.contactUsed = "yes";
                    out.a(new h.a.b.h.d.b_2(next, next, 0, 2));
                }
            } else {
                cell.a("");
            }
        }
        final b_2 cell2 = row.a(columnCount);
        if (this.deliveryDate != null && !this.deliveryDate.equals("")) {
            cell2.a(this.getString(R.string.delivery_date_collon) + " " + this.navigator.reformatDate(this.deliveryDate));
        }
        out.a(new h.a.b.h.d.b_2(next, next, columnCount, 8));
        ++next;
        return next;
    }

    private int fillAddressRow(final v out, final c_2 bodyStyle, final DataGateway db, final int cursorY) {
        int next = cursorY;
        final q row = out.a(next);
        final b_2 cell = row.a(0);
        Log.d("eeekkkddkkkkkk", "" + db.getCurrentUom().getAddressLine1());
        if ((db.getCurrentUom().getAddressLine1() != null && !db.getCurrentUom().getAddressLine1().equals("")) || (db.getCurrentUom().getAddressLine2() != null && !db.getCurrentUom().getAddressLine2().equals("")) || (db.getCurrentUom().getCity() != null && !db.getCurrentUom().getCity().equals("")) || (db.getCurrentUom().getState() != null && !db.getCurrentUom().getState().equals("")) || (db.getCurrentUom().getPinCode() != null && !db.getCurrentUom().getPinCode().equals(""))) {
            cell.a(this.formatAddress(db));
            out.a(new h.a.b.h.d.b_2(next, next, 0, 2));
            ++next;
        } else {
            cell.a("");
        }
        return next;
    }

    private void updateLitreViews(final TextView rlitre, final TextView litre, final LinearLayout ltlayout, final View spilter) {
        if (this.printOptions.isLitreTotalShown()) {
            final String rprice = this.cartStore.getPurchaseVolumeTotal();
            if (rprice != null && !rprice.equals("") && !rprice.equals("0")) {
                rlitre.setVisibility(View.VISIBLE);
                rlitre.setText(rprice + "Ltr");
                litre.setVisibility(View.VISIBLE);
                ltlayout.setVisibility(View.VISIBLE);
                spilter.setVisibility(View.VISIBLE);
            }
        } else {
            rlitre.setVisibility(View.GONE);
            ltlayout.setVisibility(View.GONE);
            litre.setVisibility(View.GONE);
            spilter.setVisibility(View.GONE);
        }
        if (this.printOptions.isQtyTotalShown() || this.printOptions.isLitreTotalShown() || this.printOptions.isItemCountShown()) {
            spilter.setVisibility(View.VISIBLE);
        } else {
            spilter.setVisibility(View.GONE);
        }
    }
    private int fillOrderIdRow(final v out, final int cursorY, final int columnCount) {
        int next = cursorY;
        final q row = out.a(next);
        final b_2 idCell = row.a(columnCount);
        if (this.printOptions.isOrderIdShown()) {
            if (this.orderPrefix != null && !this.orderPrefix.equals("")) {
                idCell.a(this.getString(R.string.order_id) + " #" + this.orderPrefix + this.orderNumber);
            } else {
                idCell.a(this.getString(R.string.order_id) + " #" + this.orderNumber);
            }
        } else {
            idCell.a("");
        }
        ++next;
        final q row2 = out.a(next);
        final b_2 dateCell = row2.a(columnCount);
        dateCell.a(this.getString(R.string.date) + " " + this.navigator.convertToDisplayDate(this.orderDateText));
        ++next;
        final q row3 = out.a(next);
        final b_2 deliveryCell2 = row3.a(columnCount);
        if (this.deliveryDate != null && !this.deliveryDate.equals("")) {
            deliveryCell2.a(this.getString(R.string.delivery_date_collon) + " " + this.deliveryDate);
        } else {
            deliveryCell2.a("");
        }
        final h.a.b.h.d.b_2 range = new h.a.b.h.d.b_2(cursorY, cursorY, columnCount, 8);
        final h.a.b.h.d.b_2 range2 = new h.a.b.h.d.b_2(next - 1, next - 1, columnCount, 8);
        final h.a.b.h.d.b_2 range3 = new h.a.b.h.d.b_2(next, next, columnCount, 8);
        this.addRows(out, range, range2, range3);
        return next;
    }

    @Override
    public boolean b(final String text) {
        this.searchView.clearFocus();
        return false;
    }

    private void printPaddedLine(final String value, final String suffix) {
        int positionToIncrement = 0;
        Log.d("StrVlaue" + value, "strLength" + value.length());
        Log.d("Str2Vlaue" + suffix, "strLength" + suffix.length());
        final StringBuilder builder;
        int i;
        final String strFinal;
        if (value.length() > 20) {
            final String string1 = value.substring(0, 20);
            Log.d("string1", "" + string1);
            this.writeText(string1);
            this.feedPaper();
            final String string2 = value.substring(20);
            Log.d("string2", "" + string2);
            this.writeText(string2);
            final int lengthAvailable = 32 - string2.length();
            if (lengthAvailable > suffix.length()) {

                positionToIncrement = lengthAvailable - suffix.length();
            } else {

                suffix.isEmpty();
            }
            builder = new StringBuilder();
            i = 0;
            while (i != positionToIncrement) {
                builder.append("\u0000");

                ++i;
            }
            strFinal = builder.toString().replace("\u0000", " ") + suffix;
            strFinal.trim();
            try {
                this.outputStream.write(PrinterCommands.alignRight);
                this.outputStream.write(strFinal.getBytes());
            } catch (final IOException e) {
                e.printStackTrace();
            }
        } else {
            this.writeText(value);
            // Pads the line to 32 columns; no padding when the text is already wider
            int lengthAvailable = Math.max(0, 32 - value.length() - suffix.length());
            final StringBuilder sb = new StringBuilder();
            int i2 = 0;
            while (i2 != lengthAvailable) {
                sb.append("\u0000");
                ++i2;
            }
            final String strFinal2 = sb.toString().replace("\u0000", " ") + suffix;
            this.writeText(strFinal2);
        }
    }

    private c_2 newStyledCell(final y workbook, final short color) {
        final c_2 cell = workbook.C();
        cell.b((short) 7);
        cell.c((short) 7);
        cell.d((short) 7);
        cell.e((short) 7);
        cell.a(color);
        return cell;
    }

    private c_2 newBorderedCell(final y workbook) {
        final c_2 cell = workbook.C();
        cell.b((short) 7);
        cell.c((short) 7);
        cell.d((short) 7);
        cell.e((short) 7);
        return cell;
    }

    private c_2 newColoredCell(final y workbook, final k font) {
        final c_2 cell = workbook.C();
        cell.a((short) 2);
        cell.f((short) 1);
        cell.a(font);
        return cell;
    }

}
