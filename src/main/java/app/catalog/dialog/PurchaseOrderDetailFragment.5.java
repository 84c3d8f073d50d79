/*
 * Builds a purchase order document in three ways: row-by-row cell writes onto the object passed as
 * sheet, iText PDF tables for the vendor and item sections, and plain-text lines sent to a paired
 * Bluetooth printer. Each sheet helper takes a starting line number and returns the line it wrote,
 * so calls can be chained to lay down the item header, items, total quantity, amount in words, and
 * the comment and signature line in order. Order values come from the purchaseOrder field. The
 * vendor address also uses a record loaded by the static orderPrefix and orderId. purchaseOrder,
 * formatter, companyDetails and printSettings must be assigned before these helpers run, and text
 * output needs printStream to be open.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import app.data.DataGateway;
import app.catalog.repository2.CatalogRepository;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import h.a.b.i.j_2;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {


    /**
     * Static, so every instance shares it; together with orderId it is the key buildVendorTable
     * passes to loadOrder.
     */
    public static String orderPrefix;
    public static Integer orderId;
    /**
     * Source of every order value written here: token, host, extra, position, tag, source and
     * remark.
     */
    private MediaItem purchaseOrder;
    private TextView addressText, addOrderAttribute, footerText;
    /**
     * Target of writeLine. It must be opened before any text is written, because only IOException
     * is caught there.
     */
    public OutputStream printStream;
    private View footerView;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * printBuffer is grown from the front by prependPrintBuffer; addressLine is the address
     * fallback in buildVendorTable when the order has no remark.
     */
    private String printBuffer, customerName2, contactNumber, addressLine, amountText, dateText;
    /**
     * Every price written to the sheet or printer passes through formatPrice on this object.
     */
    private AppUtils formatter;
    private DataGateway companyDetails;
    /**
     * Starts as null and is dereferenced without a check in writeCommentAndPrintSignatureLine, so
     * it must be assigned before that runs.
     */
    private ConfigRecord printSettings = null;
    CatalogRepository orderRepository;


    /**
     * Writes the comment and signature line and returns its line number. If the order has a token,
     * the line goes three below lineNo; otherwise it goes two below rowheight.
     */
    private int writeCommentAndPrintSignatureLine(v sheet, c_2 cs1, c_2 cs2,
                                                  int lineNo, int rowheight, y ps) throws IOException {
        int newlineno;

        // Token values null, "0.0" and "" all count as absent. Example: lineNo 20 with token "5"
        // gives 23; with token "0.0" and rowheight 18 it gives 20.
        if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals(""))
            newlineno = lineNo + 3;
        else
            newlineno = rowheight + 2;

        q row = sheet.a(newlineno);

        // Host values that are blank after trimming, or the literal text null, skip the comment
        // cells entirely.
        if (!purchaseOrder.getHost().trim().equals("") && !purchaseOrder.getHost().trim().equals("null")) {
            b_2 cell = row.a(0);
            cell.a(cs2);
            cell.a(getString(R.string.comment));

            cell = row.a(1);
            cell.a(cs1);
            cell.a(purchaseOrder.getHost());

            // Positions 2 to 4 get cs1 as well, so the whole span 1..4 passed just below carries
            // the same style as the host text.
            row.a(3).a(cs1);
            row.a(4).a(cs1);
            row.a(2).a(cs1);

            // Same line number for both bounds, positions 1 and 4, so the host text covers
            // positions 1 through 4 on this one line.
            sheet.a(new h.a.b.h.d.b_2(newlineno, newlineno, 1, 4));
        }


        // The signature label and image are written only when getFlagI is true, independent of
        // whether the comment was written.
        if (printSettings.getFlagI()) {
            b_2 cell = row.a(6);  //signature row
            cell.a(getString(R.string.signature));

            //if signature path is not empty
            if (companyDetails.getCurrentUom().getSignaturePath() != null && !companyDetails.getCurrentUom().getSignaturePath().equals(""))
                drawSignatureImage(ps, sheet, companyDetails.getCurrentUom().getSignaturePath(), 7, newlineno, 9, newlineno + 1);

        }

        // Returned so the next row can be placed relative to this one.
        return newlineno;
    }

    /**
     * Gets a new object from ps.C() and applies the same four calls with 7 as createCellStyle,
     * plus a((short) 2) and the given font.
     */
    private c_2 createTitleStyle(y ps, k fTitle) {
        c_2 cs;
        cs = ps.C();
        cs.a((short) 2);

        cs.b((short) 7);
        cs.c((short) 7);
        cs.d((short) 7);
        cs.e((short) 7);

        cs.a(fTitle);

        return cs;
    }

    /**
     * Same as createTitleStyle except a((short) 3); each call makes a new object from ps.C().
     */
    private c_2 createHeaderStyle(y ps, k fHead) {
        c_2 cs;
        cs = ps.C();
        cs.a((short) 3);

        cs.b((short) 7);
        cs.c((short) 7);
        cs.d((short) 7);
        cs.e((short) 7);

        cs.a(fHead);

        return cs;
    }

    /**
     * Base style: the four calls with 7 and the font, with no a((short)) call.
     */
    private c_2 createCellStyle(y ps, k f8) {
        c_2 cs;
        cs = ps.C();
        cs.b((short) 7);
        cs.c((short) 7);
        cs.d((short) 7);
        cs.e((short) 7);
        cs.a(f8);

        return cs;
    }

    /**
     * Writes the item header two lines below rowheight, leaving one line empty, and returns that
     * line number.
     */
    private int writeItemHeaderRow(v sheet, c_2 cs1, c_2 cs3, c_2 cs2, c_2 style, int rowheight) {


        int newlineno = rowheight + 2;

        q row = sheet.a(newlineno);

        row.a((short) 400);
        b_2 cell = row.a(0);
        cell.a("#");
        cell.a(style);

        cell = row.a(1);
        cell.a(getString(R.string.product_name_head));
        cell.a(cs1);

        cell = row.a(4);
        cell.a(getString(R.string.code) + "/" + getString(R.string.product_barcode));
        cell.a(cs2);

        cell = row.a(6);
        cell.a(getString(R.string.qty_hint));
        cell.a(cs2);

        cell = row.a(7);
        cell.a(getString(R.string.unit));
        cell.a(cs1);

        // Filler positions get cs3 so each span passed to addMergeRegions has styled cells at both
        // ends.
        row.a(2).a(cs3);
        row.a(3).a(cs3);
        row.a(5).a(cs3);
        row.a(8).a(cs3);

        // Spans 1..3 for the name, 4..5 for the code, and 7..8 for the unit; position 6 (quantity)
        // stays single.
        addMergeRegions(sheet, new h.a.b.h.d.b_2(newlineno, newlineno, 1, 3),
                new h.a.b.h.d.b_2(newlineno, newlineno, 4, 5),
                new h.a.b.h.d.b_2(newlineno, newlineno, 7, 8));

        return newlineno;
    }

    /**
     * Writes the alias and the purchase id on lineNo and returns lineNo + 1. centerPosition is
     * where the id starts; its span runs to position 8.
     */
    private int writeOrderIdRow(v sheet, c_2 cs1, DataGateway companyDetails, int lineNo, int centerPosition) {


        q row = sheet.a(lineNo);
        b_2 cell = row.a(0);

        // A null or empty alias still writes an empty string at position 0, but no cs1 style is
        // applied in that case.
        if (companyDetails.getCurrentUom().getAlias() != null && !companyDetails.getCurrentUom().getAlias().equals("")) {
            cell.a(companyDetails.getCurrentUom().getAlias());
            cell.a(cs1);
        } else
            cell.a("");

        cell = row.a(centerPosition);
        // Extra and position are concatenated with no separator. Example: extra "PO" and position
        // 15 give "<purchase_id text> #PO15".
        cell.a(getString(R.string.purchase_id) + " #" + purchaseOrder.getExtra() + purchaseOrder.getPosition());
        sheet.a(new h.a.b.h.d.b_2(lineNo, lineNo, 0, 2));
        sheet.a(new h.a.b.h.d.b_2(lineNo, lineNo, centerPosition, 8));

        return lineNo + 1;
    }

    /**
     * Places the amount-in-words line two below lineNo, with the words at positions 2..4 and the
     * total at position 8, and returns that line.
     */
    private int writeAmountInWordsRow(v sheet, c_2 cs1, c_2 cs3, int lineNo, c_2 cs2, c_2 style) {


        int newlineno = lineNo + 2;

        q row = sheet.a(newlineno);

        b_2 cell = row.a(0);
        cell.a(getString(R.string.amount_in_words) + "(" + getString(R.string.Rs) + ") : ");
        cell.a(style);

        // Position 1 is styled only, because the label span below covers 0..1.
        row.a(1).a(cs3);

        cell = row.a(2);
        addAmountInWords(cell, amountText);
        cell.a(cs1);

        row.a(3).a(cs3);
        row.a(4).a(cs3);

        cell = row.a(6);
        cell.a(cs2);
        cell.a(getString(R.string.total_amount));

        row.a(7).a(cs1);

        cell = row.a(8);
        cell.a(cs3);

        // When amountText is null, position 8 keeps its style but gets no text.
        if (amountText != null) cell.a(getString(R.string.Rs) + formatter.formatPrice(amountText));

        // Spans 6..7 for the total label, 0..1 for the words label, and 2..4 for the words;
        // position 5 is never written.
        addMergeRegions(sheet, new h.a.b.h.d.b_2(newlineno, newlineno, 6, 7),
                new h.a.b.h.d.b_2(newlineno, newlineno, 0, 1),
                new h.a.b.h.d.b_2(newlineno, newlineno, 2, 4));
        return newlineno;
    }


    /**
     * Writes on the line directly after lineNo and returns that line number.
     */
    private int writeTotalQuantityRow(v sheet, c_2 cs1, c_2 cs3, int lineNo, c_2 cs2) {


        // Only positions 6 to 8 are written; the total quantity value comes from getTag as stored.
        int newlineno = lineNo + 1;
        q row = sheet.a(newlineno);

        //total quantity
        b_2 cell = row.a(6);
        cell.a(cs2);
        cell.a(getString(R.string.total_quantity));

        row.a(7).a(cs1);

        cell = row.a(8);
        cell.a(cs3);
        cell.a(purchaseOrder.getTag());

        sheet.a(new h.a.b.h.d.b_2(newlineno, newlineno, 6, 7));

        return newlineno;
    }

    /**
     * Fills one item line. rowno must be the index of row, because the two spans use rowno while
     * the cells go through row. x is the zero-based index into it.
     */
    private void writeItemRow(v sheet, c_2 cs1, c_2 cs3, c_2 cs2,
                              int rowno, ArrayList<CatalogNode> it, int x, q row, String s) {


        b_2 cell = row.a(0);
        // Shown one-based. Example: x = 0 writes "1".
        cell.a(String.valueOf(x + 1));
        cell.a(cs1);


        cell = row.a(1);
        String item = it.get(x).getLabel();

        // A non-empty s goes on its own line under the label inside the same cell.
        if (s != null && !s.equals(""))
            cell.a(item + "\n" + s);
        else
            cell.a(it.get(x).getLabel());

        cell.a(cs3);


        cell = row.a(4);

        // Written as a number, not text, unlike the rating and margin, which go through
        // formatPrice as strings.
        cell.a(it.get(x).getScale().doubleValue());
        cell.a(cs2);


        //item's rating
        cell = row.a(5);
        cell.a(formatter.formatPrice(String.valueOf(it.get(x).getRating())));
        cell.a(cs2);


        cell = row.a(6);
        cell.a(it.get(x).getName());
        cell.a(cs3);


        //left price
        cell = row.a(7);
        // Both a null margin and the literal text null give an empty position 7.
        if (it.get(x).getMargin() != null && !it.get(x).getMargin().equals("null")) {
            String mrp = String.valueOf(it.get(x).getMargin());
            cell.a(formatter.formatPrice(mrp));
        } else
            cell.a("");
        cell.a(cs2);


        // Styled fillers for the spanned positions, so 2..3 and 8 match the cells they are joined
        // with.
        row.a(2).a(cs3);
        row.a(3).a(cs3);
        row.a(8).a(cs3);

        // Only the name (1..3) and margin (7..8) are spanned; positions 4, 5 and 6 stay single.
        sheet.a(new h.a.b.h.d.b_2(rowno, rowno, 1, 3));  //merge item name
        sheet.a(new h.a.b.h.d.b_2(rowno, rowno, 7, 8));  //merge price

    }

    /**
     * Variant of writeItemRow with a unit column at 4, which moves scale, rating, name and margin
     * one position to the right and leaves position 8 unspanned.
     */
    private void writeItemRowWithUnit(v sheet, c_2 cs1, c_2 cs3, c_2 cs2,
                                      int rowno, ArrayList<CatalogNode> it, int x, q row, String s, String txtUnit) {
        b_2 cell = row.a(0);
        cell.a(String.valueOf(x + 1));
        cell.a(cs1);


        cell = row.a(1);
        String item = it.get(x).getLabel();

        if (s != null && !s.equals(""))
            cell.a(item + "\n" + s);
        else
            cell.a(it.get(x).getLabel());

        cell.a(cs3);

        //item's unit
        cell = row.a(4);
        String itemAlias = it.get(x).getAlias();
        // Branch order: with both alias and txtUnit present the cell is alias, newline, "/" and
        // unit, e.g. "kg\n/5". Otherwise it is the alias alone when the unit is empty, the unit
        // alone when the unit is non-empty, and an empty string when both are absent.
        if (txtUnit != null && !txtUnit.equals("") && (it.get(x).getAlias() != null && !it.get(x).getAlias().equals(""))) {
            cell.a(itemAlias + "\n/" + txtUnit);
        } else if (txtUnit.equals("") && !it.get(x).getAlias().equals("")) {
            cell.a(it.get(x).getAlias());
        } else if (!txtUnit.equals("")) {
            cell.a(txtUnit);
        } else {
            cell.a("");
        }
        cell.a(cs2);

        cell = row.a(5);

        // Scale is written as a number, as in writeItemRow.
        cell.a(it.get(x).getScale().doubleValue());
        cell.a(cs2);


        //item's rating
        cell = row.a(6);
        cell.a(formatter.formatPrice(String.valueOf(it.get(x).getRating())));
        cell.a(cs2);


        cell = row.a(7);
        cell.a(it.get(x).getName());
        cell.a(cs3);


        //item's left price
        cell = row.a(8);
        // Unlike writeItemRow, there is no null or "null" check before formatting the margin.
        String mrp = String.valueOf(it.get(x).getMargin());
        cell.a(formatter.formatPrice(mrp));
        cell.a(cs2);
        row.a(2).a(cs3);
        row.a(3).a(cs3);

        sheet.a(new h.a.b.h.d.b_2(rowno, rowno, 1, 3));  //merge item name

    }

    /**
     * Builds the three-column vendor block: a header line, the source name, the joined address,
     * and the date, each padded with blanks to three cells.
     */
    private PdfPTable buildVendorTable(Font f14, Font f10) {
        BannerText currentSaleOrder = new BannerText();
        // Reads the static orderPrefix and orderId, so both must be set before this runs; the
        // BannerText created on the line above is replaced.
        currentSaleOrder = orderRepository.loadOrder(orderPrefix, orderId);

        // iText fills cells left to right and starts a new row after every third cell, which is
        // why each value is followed by two blank cells.
        PdfPTable billInfoTable = new PdfPTable(3);
        try {
            billInfoTable.setWidthPercentage(100);
            // Relative widths, so the first column gets 3/7 of the page width.
            billInfoTable.setWidths(new int[]{3, 2, 2});

            billInfoTable.addCell(createStyledCell(getString(R.string.vendor_detail), 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
            billInfoTable.addCell(createStyledCell(" ", 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            billInfoTable.addCell(createStyledCell(" ", 1, 6, 1, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));

            // Source name first; the two empty cells after it complete the row.
            billInfoTable.addCell(createTextCell(purchaseOrder.getSource(), 0, 0, 0, f14, 0));

            billInfoTable.addCell(createTextCell("", 0, 0, 0, f14, 0));
            billInfoTable.addCell(createTextCell("", 0, 0, 0, f14, 0));

            // The address is built piece by piece: subhead, then the remark or else addressLine,
            // then trailer, footer and banner. Each non-empty piece is trimmed and joined with ",
            // ". Example: subhead "A", no remark, addressLine "B", trailer "C" and the rest empty
            // give "A, B, C".
            String sourceAddress = "";

            if (currentSaleOrder.getSubhead() != null && !currentSaleOrder.getSubhead().equals("")) {
                sourceAddress = currentSaleOrder.getSubhead().trim();
            }

            // The remark takes the place of addressLine; the two are never both added.
            if (purchaseOrder.getRemark() != null && !purchaseOrder.getRemark().equals("")) {
                String orderNote = purchaseOrder.getRemark().trim();

                if (sourceAddress.trim().equals("")) {
                    sourceAddress = orderNote;
                } else
                    sourceAddress = sourceAddress + ", " + orderNote;

            } else {
                if (addressLine != null && !addressLine.equals("")) {
                    if (sourceAddress.trim().equals("")) {
                        sourceAddress = addressLine;
                    } else
                        sourceAddress = sourceAddress + ", " + addressLine;
                }
            }


            // The same pattern repeats for trailer, footer and banner, so empty parts never leave
            // a stray comma.
            if (currentSaleOrder.getTrailer() != null && !currentSaleOrder.getTrailer().equals("")) {
                String zipCode = currentSaleOrder.getTrailer().trim();

                if (sourceAddress.trim().equals("")) {
                    sourceAddress = zipCode;
                } else
                    sourceAddress = sourceAddress + ", " + zipCode;
            }

            if (currentSaleOrder.getFooter() != null && !currentSaleOrder.getFooter().equals("")) {
                String country = currentSaleOrder.getFooter().trim();

                if (sourceAddress.trim().equals("")) {
                    sourceAddress = country;
                } else
                    sourceAddress = sourceAddress + ", " + country;
            }

            if (currentSaleOrder.getBanner() != null && !currentSaleOrder.getBanner().equals("")) {
                String city = currentSaleOrder.getBanner().trim();

                if (sourceAddress.trim().equals("")) {
                    sourceAddress = city;
                } else
                    sourceAddress = sourceAddress + ", " + city;
            }

            // Only the first cell gets the address; the two empty strings pass through as they
            // are, because "" is not the literal null.
            addPartyCells(billInfoTable, sourceAddress, "", "");

            billInfoTable.addCell(createTextCell(String.valueOf(dateText), 0, 0, 0, f10, 0));
            billInfoTable.addCell(createTextCell("", 0, 0, 0, f10, 0));
            billInfoTable.addCell(createTextCell("", 0, 0, 0, f10, 0));

        } catch (DocumentException ex) {
        }
        // If setWidths or a cell call throws DocumentException, the exception is dropped and the
        // partly filled table is still returned.
        return billInfoTable;
    }

    /**
     * Adds exactly three cells, so one full row of the three-column vendor table. null or the
     * literal text null becomes a single space.
     */
    private void addPartyCells(PdfPTable billInfoTable, String sourceAddress, String siteAddress, String zipCodeRemark) {
        try {

            // The first placeholder uses 0 as its second argument, the other two use 1; present
            // values always use 0.
            if (sourceAddress != null && !sourceAddress.equals("null"))
                billInfoTable.addCell(createSummaryCell(sourceAddress, 0, 0, 0));
            else
                billInfoTable.addCell(createSummaryCell(" ", 0, 0, 0));

            if (siteAddress != null && !siteAddress.equals("null"))
                billInfoTable.addCell(createSummaryCell(siteAddress, 0, 0, 0));
            else
                billInfoTable.addCell(createSummaryCell(" ", 1, 0, 0));

            if (zipCodeRemark != null && !zipCodeRemark.equals("null"))
                billInfoTable.addCell(createSummaryCell(zipCodeRemark, 0, 0, 0));
            else
                billInfoTable.addCell(createSummaryCell(" ", 1, 0, 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Five-column item table: the header cells, the rows from addItemRows, then one closing cell
     * whose first argument equals the column count.
     */
    private PdfPTable buildFiveColumnTable(Font f10, Font f14) {
        PdfPTable itemInfoTable = new PdfPTable(5);
        try {
            itemInfoTable.setWidthPercentage(100);
            // Relative widths. The name column gets 5/10, so half the width.
            itemInfoTable.setWidths(new int[]{1, 5, 2, 1, 1});

            itemInfoTable.addCell(createStyledCell("#", 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
            itemInfoTable.addCell(createStyledCell(getString(R.string.product_name_head), 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            itemInfoTable.addCell(createStyledCell(getString(R.string.code) + "/" + getString(R.string.product_barcode), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            itemInfoTable.addCell(createStyledCell(getString(R.string.qty_hint), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0, 1, 20, 0));
            itemInfoTable.addCell(createStyledCell(getString(R.string.unit), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0, 1, 4, 0));

            // Called after the header cells, so item rows follow in the fill order. Note that this
            // method takes f10 before f14.
            addItemRows(itemInfoTable, f10, f14);

            // The first argument, 5, matches the column count here, as 4 does in
            // buildFourColumnTable.
            itemInfoTable.addCell(createStyledCell(" ", 5, 0, 1, BaseColor.WHITE, 0, 1, 0, 0));

        } catch (DocumentException e) {
        }
        return itemInfoTable;
    }

    /**
     * Same as buildFiveColumnTable without the code/barcode column.
     */
    private PdfPTable buildFourColumnTable(Font f10, Font f14) {
        PdfPTable itemInfoTable = new PdfPTable(4);
        try {
            itemInfoTable.setWidthPercentage(100);
            // Four widths must match the four columns, or setWidths throws DocumentException,
            // which is dropped below.
            itemInfoTable.setWidths(new int[]{1, 2, 2, 2});
            itemInfoTable.addCell(createStyledCell("#", 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
            itemInfoTable.addCell(createStyledCell(getString(R.string.product_name_head), 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            itemInfoTable.addCell(createStyledCell(getString(R.string.qty_hint), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0, 1, 20, 0));
            itemInfoTable.addCell(createStyledCell(getString(R.string.unit), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0, 1, 4, 0));

            addItemRows(itemInfoTable, f10, f14);

            itemInfoTable.addCell(createStyledCell(" ", 4, 0, 1, BaseColor.WHITE, 0, 1, 0, 0));

        } catch (DocumentException e) {
        }
        return itemInfoTable;
    }

    /**
     * Encodes with the platform default charset. A failed write is only logged, so later writes
     * still go ahead.
     */
    private void writeLine(String s) {
        try {
            printStream.write(s.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Delegates to createCellStyle with no extra calls.
     */
    private c_2 createDefaultStyle(y ps, k f8) {

        return createCellStyle(ps, f8);
    }

    /**
     * Gets a new object from ps.D() and applies the three calls, including the text IMPACT, before
     * returning it.
     */
    private k createImpactFont(y ps) {
        k f10 = ps.D();

        f10.b((short) 10);
        f10.a("IMPACT");
        f10.a((short) 8);
        return f10;
    }

    /**
     * Shows a message when there is no adapter. Otherwise it requests enabling if needed, then
     * passes the paired devices and the text to showBluetoothDevicesDialog.
     */
    private void connectAndPrint(final String string) {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on hardware without Bluetooth.
            if (bluetoothAdapter == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();
            } else {
                // The enable request is started with request code 0, but the code below does not
                // wait for its result.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 0);
                }
            }

            // The device list is built and the dialog opened right after any enable request, even
            // when the list is empty.
            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                final ArrayList<BluetoothDevice> devices = new ArrayList<>();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        devices.add(pairedDevice);
                    }
                }
                // The text is handed on unchanged; printing itself happens in the dialog path.
                showBluetoothDevicesDialog(devices, string);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts s in front of the current buffer. Example: buffer "B" and s "A" give "AB".
     */
    public void prependPrintBuffer(final String s) {
        String temp = printBuffer;
        printBuffer = s;
        printBuffer += temp;
    }

    // Writes the label and the value on one 32-character line; a label longer
    // than 16 characters is split over two lines.
    private void writeTwoColumnLine(String label, String value) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        // The 16-character cut keeps the first line within the label half of the line.
        if (label.length() > 16) {
            int padding = 0;
            String firstPart = label.substring(0, 16);
            Log.d("string1", "" + firstPart);
            writeLine(firstPart);
            writeNewLine();
            String secondPart = label.substring(16, label.length());
            Log.d("string2", "" + secondPart);
            writeLine(secondPart);
            // The value is right-aligned in a 20-character field after the label remainder; when
            // the value does not fit, padding stays 0. Example: a 20-character label leaves 4, so
            // 16 remain; a 6-character value gets 10 spaces.
            int remaining = 20 - secondPart.length();
            if (remaining > value.length()) {
                padding = remaining - value.length();
            } else {
                value.isEmpty();
            }
            // A new char array is filled with '\0', so replacing '\0' with a space gives exactly
            // padding spaces.
            writeLine(new String(new char[padding]).replace("\0", " ") + value);
        } else {
            writeLine(label);
            // Example: label "Total" (5) and value "120.00" (6) give 21 spaces, so 5 + 21 + 6 =
            // 32.
            int padding = 32 - label.length() - value.length();
            writeLine(new String(new char[padding]).replace("\0", " ") + value);
        }
    }

    private void drawSignatureImage(y ps, v sheet, String path, int cl, int rc, int ce, int re) throws IOException {
        // A missing file throws FileNotFoundException, which passes up to
        // writeCommentAndPrintSignatureLine through its throws IOException.
        InputStream in;
        in = new FileInputStream(path);

        // The index returned by ps.a is kept for writer.a below; the stream is read fully here
        // before it is closed.
        int idx = ps.a(j_2.a(in), 6);
        in.close();

        h.a.b.h.c.g_2 im = ps.F();

        h.a.b.h.c.j_2 writer = sheet.a();
        h.a.b.h.c.e_2 p = im.a();

        // cl and rc go in first, then ce and re, matching the order of the arguments: 7,
        // newlineno, 9 and newlineno + 1 from the caller.
        p.c(cl);
        p.b(rc);

        p.d(ce);
        p.a(re);

        // Uses the object from sheet.a() with the four bounds and the index from ps.a.
        writer.a(p, idx);
    }
}
