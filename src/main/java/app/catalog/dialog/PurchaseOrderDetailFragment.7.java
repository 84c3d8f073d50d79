/*
 * Builds one purchase order's output in three forms: iText PDF sections made of nested tables,
 * rows filled by row and column index through the short-named types, and text lines written as raw
 * bytes to outputStream. Each PDF cell helper adds exactly one cell to the outer table it is
 * given, so three-column and two-column rows stay aligned whichever branch runs. The section
 * builders wrap their table in a Paragraph and add it to the Document. All of them read the shared
 * purchaseOrder, mSettings and formatter fields, so those must be set before any output is built.
 */
package app.catalog.dialog;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import app.catalog.model3.MediaItem;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;
import h.a.b.f.c.k;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {


    /**
     * Word lookup for printNumberInWords: index n holds the entry for n, so it needs at least ten
     * entries.
     */
    private String[] ones;

    /**
     * Adds exactly one cell to table: a one-column inner table holding the logo image when a logo
     * path is present, otherwise an empty borderless cell. Image.getInstance reads the path, so a
     * missing or unreadable file surfaces as an IOException to the caller.
     */
    private void addItemImageCell(PdfPTable table, DataGateway uomItem) throws BadElementException, IOException {


        PdfPTable innerTable1 = new PdfPTable(1);
        if (uomItem.getCurrentUom().getLogoPath() != null && !uomItem.getCurrentUom().getLogoPath().equals("")) {
            // The inner table is sized and centred only in the logo branch; the else branch never
            // builds it.
            innerTable1.setWidthPercentage(20);
            innerTable1.setHorizontalAlignment(Element.ALIGN_CENTER);

            Image imageLogo = Image.getInstance(uomItem.getCurrentUom().getLogoPath());
            // Each side is the image size times its DPI, halved; for example width 100 at 72 DPI
            // gives 3600.
            imageLogo.scaleAbsolute(new Float(imageLogo.getWidth() * imageLogo.getDpiX() / 2), new Float(imageLogo.getHeight() * imageLogo.getDpiY() / 2));
            PdfPCell imageLogoCell = createImageCell(imageLogo, 0, 3, 3, 3);
            innerTable1.addCell(imageLogoCell);
            table.addCell(innerTable1);


        } else {
            // Border is set on the default cell before addCell so the empty string cell is added
            // without a border.
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell("");
        }
    }

    private MediaItem purchaseOrder;
    private AppUtils formatter;
    public OutputStream outputStream;
    /**
     * Stays null until assigned; every header, signature and logo branch calls it, so it must be
     * set before PDF output.
     */
    private ConfigRecord mSettings = null;

    private String orderDate;
    /**
     * Empty means "no delivery date", and fillHeaderRows then writes an empty string in that row.
     */
    private String deliveryDate = "";
    /**
     * Holds the text "yes" once set; fillPartyRow compares against that exact string.
     */
    private String descriptionShown = "";
    /**
     * Set to "yes" by fillPartyRow after it writes an address, so later calls skip the address
     * branch and write an empty string.
     */
    private String detailsShown = "";

    private TextView titleView;
    private TextView subtitleView;
    private String headerText;
    private String subHeaderText;
    private String footerText;



    /**
     * Entries for 10 to 19, indexed by number - 10 (13 reads index 3).
     */
    private String[] stringsThree;

    /**
     * Entries for whole tens from 20 up, indexed by number / 10 - 2, so index 0 holds the 20s.
     */
    private String[] stringsFour;

    /**
     * Handles 0 to 99 in three separate, mutually exclusive range checks, passing each word to
     * prependPrintBuffer.
     */
    public void printNumberInWords(int number) {


        // Single digits read ones directly.
        if (number < 10)
        {

            prependPrintBuffer(ones[number]);


        }

        if (number > 9 && number < 20)
        {
            prependPrintBuffer(stringsThree[number - 10]);

        }


        // For two-digit numbers, remainder picks the units word and number / 10 picks the tens
        // word.
        if (number > 19)
        {
            int remainder = number % 10;
            // Exact tens pass only the tens word, e.g. 30 gives rem 3 and reads stringsFour[1].
            if (remainder == 0)
            {
                int rem = number / 10;
                prependPrintBuffer(stringsFour[rem - 2]);

            } else
            {
                // For 45: remainder 5 and rem 4, so the calls are ones[5], then " ", then
                // stringsFour[2]. The units word goes first, which is the reverse of reading
                // order.
                int rem = number / 10;

                prependPrintBuffer(ones[remainder]);
                prependPrintBuffer(" ");
                prependPrintBuffer(stringsFour[rem - 2]);
            }
        }
    }


    /**
     * Builds a six-column, full-width table with one header row, then hands it to addItemRows and
     * ends with a spacer cell. Widths 1,2,2,2,2,2 give the "#" column 1/11 of the width and each
     * other column 2/11.
     */
    private PdfPTable createItemsTable(Font headerFont, Font regularFont) {
        PdfPTable table = new PdfPTable(6);
        try {
            table.setWidthPercentage(100);
            // setWidths needs exactly six values here, one per column, or it throws
            // DocumentException.
            table.setWidths(new int[]{1, 2, 2, 2, 2, 2});


            String serialNo = "#";
            // All six header cells share the same CMYK fill, differing only in alignment code and
            // edge arguments; the first and last cells get the extra values that no middle cell
            // receives.
            PdfPCell serialNoCell = createStyledCell(serialNo, PdfPCell.ALIGN_CENTER, 6f,
                    0, new CMYKColor(0, 13, 87, 3), 0f, 1, 0f, 5);
            table.addCell(serialNoCell);

            String productNameHead = getString(R.string.product_name_head);
            PdfPCell productNameCell = createStyledCell(productNameHead, PdfPCell.ALIGN_CENTER, 6f,
                    0, new CMYKColor(0, 13, 87, 3), 0f, 1, 0f, 0);
            table.addCell(productNameCell);

            String quantity = getString(R.string.qty_hint);
            PdfPCell quantityCell = createStyledCell(quantity, PdfPCell.ALIGN_CENTER, 6f,
                    2, new CMYKColor(0, 13, 87, 3), 0f, 1, 0f, 0);
            table.addCell(quantityCell);

            String unitPrice = getString(R.string.unit_price_table_pdf);
            PdfPCell unitPriceCell = createStyledCell(unitPrice, PdfPCell.ALIGN_CENTER, 6f,
                    2, new CMYKColor(0, 13, 87, 3), 0f, 1, 0f, 0);
            table.addCell(unitPriceCell);

            String unitString = getString(R.string.unit);
            PdfPCell unitCell = createStyledCell(unitString, PdfPCell.ALIGN_CENTER, 6f,
                    2, new CMYKColor(0, 13, 87, 3), 0f, 1, 0f, 0);
            table.addCell(unitCell);

            String amount = getString(R.string.amount);
            PdfPCell amountCell = createStyledCell(amount, PdfPCell.ALIGN_CENTER, 6f,
                    2, new CMYKColor(0, 13, 87, 3), 0f, 1, 4f, 0);
            table.addCell(amountCell);


            // The item rows go in after the header row, so they start below it.
            addItemRows(table, headerFont, regularFont);
            PdfPCell spaceCell = createStyledCell(" ", 6, 0f, 1, BaseColor.WHITE, 0f, 1, 0f, 0);
            table.addCell(spaceCell);

        } catch (DocumentException d) {
        }
        return table;
    }

    /**
     * Fills row i of table: column 0 gets one party detail and column j gets the delivery date. It
     * returns i + 1 so the caller can continue on the next row.
     */
    private int fillPartyRow(v table, h.a.b.f.c.c_2 shippingInfoStyle, DataGateway uomItem, int i, int j) {

        h.a.b.f.c.q shipping_address = table.a(i);
        h.a.b.f.c.b_2 sc = shipping_address.a(0);
        Log.d("eeeeggfgfee", "" + uomItem.getCurrentUom().getPhone());
        // Order of choice: phone first, but only when mobile is neither "" nor "0" and phone is
        // non-empty; then email unless descriptionShown is "yes"; then the address once.
        if (!uomItem.getCurrentUom().getMobile().equals("") && !uomItem.getCurrentUom().getMobile().equals("0") && uomItem.getCurrentUom().getPhone() != null && !uomItem.getCurrentUom().getPhone().equals("")) {
            sc.a(String.valueOf(uomItem.getCurrentUom().getPhone()));
            table.a(new h.a.b.h.d.b_2(i, i, 0, 2));
        } else if (!descriptionShown.equals("yes") && uomItem.getCurrentUom().getEmail() != null && !uomItem.getCurrentUom().getEmail().equals("")) {
            sc.a(uomItem.getCurrentUom().getEmail());
            table.a(new h.a.b.h.d.b_2(i, i, 0, 2));
        } else if (!detailsShown.equals("yes")) {
            // At least one of the five address fields must be non-empty; if none is, column 0 is
            // left untouched and no b_2 is registered for it.
            if ((uomItem.getCurrentUom().getAddressLine1() != null && !uomItem.getCurrentUom().getAddressLine1().equals("")) ||
                    (uomItem.getCurrentUom().getAddressLine2() != null && !uomItem.getCurrentUom().getAddressLine2().equals("")) ||
                    (uomItem.getCurrentUom().getCity() != null && !uomItem.getCurrentUom().getCity().equals("")) ||
                    (uomItem.getCurrentUom().getState() != null && !uomItem.getCurrentUom().getState().equals("")) ||
                    (uomItem.getCurrentUom().getZipCode() != null && !uomItem.getCurrentUom().getZipCode().equals(""))) {

                // Fields are joined in fixed order with commas, and empty ones keep their slot,
                // e.g. "12 Main St,,Springfield,,".
                String address1 = uomItem.getCurrentUom().getAddressLine1() + "," +
                        uomItem.getCurrentUom().getAddressLine2() + "," +
                        uomItem.getCurrentUom().getCity() + "," +
                        uomItem.getCurrentUom().getState() + "," +
                        uomItem.getCurrentUom().getZipCode();
                sc.a(address1);
                // Marking the address as shown makes every later call on this fragment take the
                // final else and write "".
                detailsShown = "yes";
                table.a(new h.a.b.h.d.b_2(i, i, 0, 2));
            }
        } else {
            sc.a("");
        }




        h.a.b.f.c.b_2 sc2 = shipping_address.a(j);
        // The date text is written only when the order key is non-empty, but the b_2 for (i, i, j,
        // 8) is registered either way.
        if ((purchaseOrder.getKey() != null && !purchaseOrder.getKey().equals(""))) {

            sc2.a(getString(R.string.delivery_date_collon) +
                    " " + formatter.reformatDate(purchaseOrder.getKey()));
        }
        table.a(new h.a.b.h.d.b_2(i, i, j, 8));
        i++;
        return i;

    }

    /**
     * Formats a product name and quantity into lines for writeLine. Names longer than 20
     * characters are split at character 20, and the quantity is right-padded against a
     * 32-character width.
     */
    private void printWrappedLine(String name_line, String qty) {
        final int LINE_LENGTH = 20;
        final int PRODUCT_LENGTH = 32;
        Log.d("StrVlaue" + name_line, "strLength" + name_line.length());
        Log.d("Str2Vlaue" + qty, "strLength" + qty.length());
        if (name_line.length() > LINE_LENGTH) {
            int length = name_line.length();
            String string1 = name_line.substring(0, LINE_LENGTH);
            Log.d("string1", "" + string1);
            int free_space = 0;
            writeLine(string1);
            writeLineFeed();
            // Only one split is made, so everything after character 20 goes on the second line,
            // however long it is.
            String string2 = name_line.substring(LINE_LENGTH, name_line.length());
            Log.d("string2", "" + string2);
            writeLine(string2);
            // Example: a 25-character name leaves a 5-character second part, space = 27; with qty
            // "3", free_space = 26, so 26 spaces precede "3".
            int space = (PRODUCT_LENGTH - string2.length());
            if (space > qty.length()) {
                free_space = space - qty.length();
            } else if (qty.isEmpty()) {
                free_space = 0;
            }
            // A new char array is all '\0', so replacing '\0' with a space turns it into
            // free_space blanks.
            char[] blank = new char[free_space];
            writeLine(new String(blank).replace("\0", " ") + qty);
        } else {
            // Example: name length 10 and qty "12" give 32 - 10 - 2 = 20 spaces before the
            // quantity.
            writeLine(name_line);

            // Padding cannot be negative when name and quantity together exceed the line width
            int free_space = Math.max(0, PRODUCT_LENGTH - name_line.length() - qty.length());
            char[] blank = new char[free_space];
            writeLine(new String(blank).replace("\0", " ") + qty);
        }
    }

    /**
     * Writes the formatted address into column 0 of row i when any address field is set, and only
     * then advances i. With no address the cell gets "" and the same index is returned, so the
     * next writer reuses that row.
     */
    private int fillAddressRow(v table, h.a.b.f.c.c_2 shippingInfoStyle, DataGateway uomItem, int i) {

        h.a.b.f.c.q shipping_address = table.a(i);
        h.a.b.f.c.b_2 sc = shipping_address.a(0);
        Log.d("eeekkkddkkkkkk", "" + uomItem.getCurrentUom().getAddressLine1());
        if (   (uomItem.getCurrentUom().getAddressLine1() != null && !uomItem.getCurrentUom().getAddressLine1().equals("")) ||
                (uomItem.getCurrentUom().getAddressLine2() != null && !uomItem.getCurrentUom().getAddressLine2().equals("")) ||
                (uomItem.getCurrentUom().getCity() != null && !uomItem.getCurrentUom().getCity().equals("")) ||
                (uomItem.getCurrentUom().getState() != null && !uomItem.getCurrentUom().getState().equals("")) ||
                (uomItem.getCurrentUom().getZipCode() != null && !uomItem.getCurrentUom().getZipCode().equals(""))) {

            sc.a(formatAddress(uomItem));
            table.a(new h.a.b.h.d.b_2(i, i, 0, 2));
            i++;

        } else {
            sc.a("");
        }
        return i;

    }

    /**
     * Writes one line to outputStream as three parts: a style byte sequence, an alignment command,
     * then the text. A style outside 0–3 or an alignment outside 0–2 writes nothing for that part
     * and keeps the printer's current setting.
     */
    private void printStyledLine(String line, int style, int align) {

        final byte[] SMALL_FONT = new byte[]{0x1B, 0x21, 8};
        final byte[] LARGE_FONT = new byte[]{0x1B, 0x21, 32};

        final byte[] BOLD_FONT = new byte[]{0x1B, 0x21, 16};
        byte[] CUSTOM = new byte[]{0x1B, 0x14, 0};
        // Sets the low bit of the third byte, so style 0 sends 0x1B, 0x14, 1.
        CUSTOM[2] |= 1;

        try {
            switch (style) {
                case 0:
                    outputStream.write(CUSTOM);
                    break;
                case 1:
                    outputStream.write(SMALL_FONT);
                    break;
                case 2:
                    outputStream.write(LARGE_FONT);
                    break;
                case 3:
                    outputStream.write(BOLD_FONT);
                    break;
            }
            switch (align) {
                case 0:
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }
            // getBytes uses the platform default charset, so the bytes sent depend on the device.
            outputStream.write(line.getBytes());
            // The single byte 0x0A is sent after every line.
            outputStream.write(0x0A);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Writes three consecutive rows at column j: purchase id, order date and delivery date. It
     * returns the index of the third row, not the one after it. For i = 4 it fills rows 4, 5 and
     * 6, registers b_2 objects for (4,4,j,8), (5,5,j,8) and (6,6,j,8), and returns 6.
     */
    private int fillHeaderRows(v table, int i, int j) {
        h.a.b.f.c.b_2 order_details = table.a(i).a(j);
        // The id is getExtra followed directly by getPosition, with no separator.
        order_details.a(getString(R.string.purchase_id) + " #" + purchaseOrder.getExtra() + purchaseOrder.getPosition());
        i++;
        h.a.b.f.c.b_2 sc = table.a(i).a(j);
        // Reads the orderDate field, which must be set before this runs.
        sc.a(getString(R.string.date) + " " + formatter.reformatDate(orderDate));
        i++;
        sc = table.a(i).a(j);
        if (deliveryDate != null && !deliveryDate.equals("")) {

            sc.a(getString(R.string.delivery_date_collon) + " " + deliveryDate);
        } else {
            sc.a("");
        }
        addMergeRegions(table, new h.a.b.h.d.b_2(i - 2, i - 2, j, 8), new h.a.b.h.d.b_2(i - 1,
                i - 1, j, 8), new h.a.b.h.d.b_2(i, i, j, 8));
        return i;
    }

    /**
     * Same four calls with 7 as createDefaultStyle, plus the given alignment passed to a; each
     * call gets a fresh object from orderPreferences.C().
     */
    private h.a.b.f.c.c_2 createAlignedStyle(y orderPreferences, short alignment) {
        h.a.b.f.c.c_2 shippingHeaderStyle = orderPreferences.C();
        shippingHeaderStyle.b((short) 7);
        shippingHeaderStyle.c((short) 7);
        shippingHeaderStyle.d((short) 7);
        shippingHeaderStyle.e((short) 7);
        shippingHeaderStyle.a(alignment);
        return shippingHeaderStyle;
    }

    private h.a.b.f.c.c_2 createDefaultStyle(y orderPreferences) {
        h.a.b.f.c.c_2 defaultStyle = orderPreferences.C();
        defaultStyle.b((short) 7);
        defaultStyle.c((short) 7);
        defaultStyle.d((short) 7);
        defaultStyle.e((short) 7);
        return defaultStyle;
    }

    /**
     * Only the userHeaderStyle1 argument varies; the values 2 and 1 are fixed.
     */
    private h.a.b.f.c.c_2 createColorStyle(y orderPreferences, k userHeaderStyle1) {
        h.a.b.f.c.c_2 userHeaderStyle = orderPreferences.C();
        userHeaderStyle.a((short) 2);
        userHeaderStyle.f((short) 1);
        userHeaderStyle.a(userHeaderStyle1);
        return userHeaderStyle;
    }

    /**
     * Order matters: wb writes into fileOut, the stream is flushed and closed, and only then is
     * the toast shown. The stream is closed here, so the caller must not write to it afterwards.
     */
    private void writeExcelFile(y wb, FileOutputStream fileOut, String title) throws IOException {

        Log.d("writeToFile", "writeToFile");

        wb.a(fileOut);
        fileOut.flush();
        Log.d("Check", "Check");
        fileOut.close();
        String text = title + " " + getString(R.string.excelGenerated);
        // getActivity() must be non-null, so the fragment has to be attached when this runs.
        Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds a two-column row: a comment phrase or an empty cell on the left, and the signature
     * table or an empty cell on the right. If the host text is blank and signatures are off, the
     * table goes in with no cells.
     */
    private void addCommentSection(Document document, String generateTime, DataGateway uomItem, Font boldFont, Font regularFont) throws DocumentException, IOException {
        Paragraph invoiceInfoPara = new Paragraph();
        invoiceInfoPara.setSpacingAfter(5f);

        PdfPTable invoiceInfoTable = new PdfPTable(2);
        invoiceInfoTable.setWidthPercentage(100);
        invoiceInfoTable.setWidths(new int[]{2, 2});
        // This branch needs the host to be non-null and blank after trimming, and the signature
        // flag to be off.
        if ((purchaseOrder.getHost()!=null &&purchaseOrder.getHost().trim().equals("")) && !mSettings.isSignatureEnabled()) {
            invoiceInfoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            invoiceInfoPara.add(invoiceInfoTable);
            document.add(invoiceInfoPara);
        } else {
                // The literal text "null" after trimming is treated the same as blank, and an
                // empty cell is added.
                if (!(purchaseOrder.getHost().trim().equals("")) && !purchaseOrder.getHost().trim().equals("null")) {
                    Phrase invoiceInfoPhrase = new Phrase();
                    Chunk commentText = new Chunk(getString(R.string.comment), boldFont);
                    invoiceInfoPhrase.add(commentText);
                    Chunk time = new Chunk(" " + purchaseOrder.getHost().trim(), regularFont);
                    invoiceInfoPhrase.add(time);
                    invoiceInfoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    invoiceInfoTable.addCell(invoiceInfoPhrase);
                }
                else{
                    invoiceInfoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    invoiceInfoTable.addCell("");
                }


            if (mSettings.isSignatureEnabled()) {
                addSignatureTable(invoiceInfoTable, uomItem, boldFont);
                invoiceInfoPara.add(invoiceInfoTable);
                document.add(invoiceInfoPara);
            } else {
                // The empty cell fills the second column so the row is complete.
                invoiceInfoTable.addCell("");

                invoiceInfoPara.add(invoiceInfoTable);
                document.add(invoiceInfoPara);
            }
        }
    }

    /**
     * Builds a two-column row: the amount in words, or an empty cell, on the left, and the totals
     * table on the right.
     */
    private void addTotalsSection(Document document, Font scienceFont, Font injiFont, Font forteFont, Font javaneseFont, Font boldFont, Font regularFont) throws DocumentException {
        Paragraph termsPara = new Paragraph();

        PdfPTable termsTable = new PdfPTable(2);
        termsTable.setWidthPercentage(100);

        // "0", "0.0" and "" all count as no amount, so no words are shown for them.
        if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0")&& !purchaseOrder.getToken().equals("0.0")&& !purchaseOrder.getToken().equals("")) {
            Phrase amount_word = new Phrase();

            if (null != purchaseOrder.getToken()) {
                // Arguments bind by position, so injiFont, forteFont and scienceFont fill
                // formatAmountPhrase's scienceFont, boldFont and injiFont slots. A parse failure
                // returns the empty phrase passed in.
                amount_word = formatAmountPhrase(purchaseOrder.getToken(), amount_word, injiFont, forteFont, scienceFont);
            }

            termsTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            termsTable.addCell(amount_word);
        } else {
            termsTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            termsTable.addCell("");
        }
        PdfPTable totalsTable = new PdfPTable(2);
        totalsTable = createTotalsTable(injiFont, scienceFont, regularFont, boldFont, javaneseFont);
        termsTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        termsTable.addCell(totalsTable);

        termsPara.add(termsTable);
        document.add(termsPara);
    }

    /**
     * Builds a right-aligned table at 38% of the page width with two equal columns. The total
     * quantity row is always added; the total amount row is added only when getToken is set.
     */
    private PdfPTable createTotalsTable(Font labelFont, Font valueFont, Font regularFont, Font currencyFont, Font javaneseFont) {
        PdfPTable totalsTable = new PdfPTable(2);
        try {
            totalsTable.setWidthPercentage(38);
            totalsTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totalsTable.setWidths(new int[]{3, 3});

            totalsTable.addCell(createTextCell(getString(R.string.total_quantity), Element.ALIGN_LEFT, 0, 0, labelFont, 4));
            totalsTable.addCell(createTextCell(purchaseOrder.getTotalQuantity(), Element.ALIGN_RIGHT, 0, 0, valueFont, 4));

            // Unlike addTotalsSection, "0" passes this check, so an order with token "0" shows an
            // amount row but no amount in words.
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
                totalsTable.addCell(createTextCell(getString(R.string.total_amount), Element.ALIGN_LEFT, 0, 0, labelFont, 4));

                if (purchaseOrder.getToken() != null) {
                    // The phrase opens with the Rs string in currencyFont, and the formatted price
                    // is appended in valueFont.
                    Phrase totalPhrase = new Phrase(getString(R.string.Rs), currencyFont);
                    String totalAmount = formatter.formatPrice(purchaseOrder.getToken());
                    totalPhrase.add(new Chunk(totalAmount, valueFont));
                    totalsTable.addCell(createPhraseCell(totalPhrase, Element.ALIGN_RIGHT, 4f, 0));
                }
            }

            PdfPCell spaceCell = createStyledCell(" ", 2, 0f, 1, BaseColor.WHITE, 1f, 0f, 0f, 0f);
            totalsTable.addCell(spaceCell);

        } catch (DocumentException d) {
        }
        return totalsTable;
    }

    /**
     * Builds the three-column top row. With the header flag on, the order is details, image and
     * purchase info at widths 3,2,3. Otherwise it is logo, details and purchase info at widths
     * 2,3,3. Each helper adds exactly one cell, so the row is always three cells.
     */
    private void addHeaderSection(Document document, DataGateway uomItem, Font scienceFont, Font forteFont, Font boldFont, Font regularFont, MediaItem purchaseOrder) throws DocumentException, IOException {
        Paragraph companyInfoPara = new Paragraph();

        PdfPTable companyInfoTable = new PdfPTable(3);
        companyInfoTable.setWidthPercentage(100);
        // Integer division: the spacing is 4 before and 2 after.
        companyInfoTable.setSpacingBefore(8 / 2);
        companyInfoTable.setSpacingAfter(4 / 2);

        if (mSettings.isHeaderEnabled() && mSettings.isHeaderEnabled()!=null){
        companyInfoTable.setWidths(new float[]{3, 2, 3});}
        else
            companyInfoTable.setWidths(new float[]{2, 3, 3});

        if (mSettings.isHeaderEnabled() && mSettings.isHeaderEnabled()!=null){
            addItemDetailCells(companyInfoTable, uomItem, boldFont);}
        else{
            addLogoCell(companyInfoTable, uomItem);
        }
        if (mSettings.isHeaderEnabled() && mSettings.isHeaderEnabled()!=null){
            addItemImageCell(companyInfoTable, uomItem);}
        else{
            addItemDetailCells(companyInfoTable, uomItem, boldFont);
        }

        addPurchaseInfoCell(companyInfoTable, boldFont, regularFont, purchaseOrder);

        companyInfoPara.add(companyInfoTable);
        document.add(companyInfoPara);
    }

    /**
     * Adds one right-aligned cell holding a one-column table of id, date and optional delivery
     * date. The id here uses getSize; fillHeaderRows uses getPosition. With extra "PO" and size 17
     * the id reads "#PO17".
     */
    private void addPurchaseInfoCell(PdfPTable table, Font labelFont, Font valueFont, MediaItem purchase) {
        PdfPTable purchaseInfoTable = new PdfPTable(1);
        purchaseInfoTable.setWidthPercentage(50);
        purchaseInfoTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

        if (purchase.getExtra() != null && !purchase.getExtra().equals("")) {
            String purchaseNumber = "#"+purchase.getExtra()+purchase.getSize();
            addInfoRow(purchaseInfoTable, getString(R.string.purchase_id),purchaseNumber, labelFont, valueFont);
        } else {
            String purchaseNumber = "#"+purchase.getSize();
            addInfoRow(purchaseInfoTable, getString(R.string.purchase_id), purchaseNumber, labelFont, valueFont);
        }

        // This local orderDate comes from getSlug and shadows the orderDate field.
        String orderDate = formatter.reformatDate(purchase.getSlug());

        if (orderDate != null && !orderDate.equals("")) {
            addInfoRow(purchaseInfoTable, getString(R.string.date), orderDate, labelFont, valueFont);
        } else {
            addInfoRow(purchaseInfoTable, getString(R.string.date), orderDate, labelFont, valueFont);
        }
        // The delivery date row is added only when the key is non-empty, so the table has two or
        // three rows.
        if ((purchase.getKey() != null && !purchase.getKey().equals(""))) {
            String deliverydate = formatter.reformatDate(purchase.getKey());
            addInfoRow(purchaseInfoTable, getString(R.string.delivery_date_collon), deliverydate, labelFont, valueFont);
            Log.d("FOD","DeliveryDate"+purchase.getKey());


        }


        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(purchaseInfoTable);
    }

    /**
     * Adds exactly one cell to table: the logo in a left-aligned inner table when the header flag
     * is on and a logo path exists, otherwise an empty borderless cell.
     */
    private void addLogoCell(PdfPTable table, DataGateway uomItem) throws BadElementException, IOException {

        PdfPTable innerTable1 = new PdfPTable(1);
        innerTable1.setWidthPercentage(20);
        innerTable1.setHorizontalAlignment(Element.ALIGN_LEFT);
        if (mSettings.isHeaderEnabled()) {

            if (uomItem.getCurrentUom().getLogoPath() != null && !uomItem.getCurrentUom().getLogoPath().equals("")) {

                Image imageLogo = Image.getInstance(uomItem.getCurrentUom().getLogoPath());
                imageLogo.scaleAbsolute(new Float(imageLogo.getWidth() * imageLogo.getDpiX() / 2), new Float(imageLogo.getHeight() * imageLogo.getDpiY() / 2));
                PdfPCell imageLogoCell = createImageCell(imageLogo, 0, 3, 3, 3);
                innerTable1.addCell(imageLogoCell);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(innerTable1);

            } else {
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell("");


            }
        } else {
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell("");

        }
    }

    /**
     * Returns a borderless cell, centred horizontally, that holds the image with the given padding
     * on each side. The true argument passes fit mode to PdfPCell.
     */
    private PdfPCell createImageCell(Image image, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight){
        PdfPCell imageCell = new PdfPCell(image, true);
        imageCell.setBorder(Rectangle.NO_BORDER);
        imageCell.setPaddingBottom(paddingBottom);
        imageCell.setPaddingLeft(paddingLeft);
        imageCell.setPaddingTop(paddingTop);
        imageCell.setPaddingRight(paddingRight);
        imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return imageCell;
    }

    /**
     * The incoming phrase is replaced, not added to. The result is the label in scienceFont, then
     * "(currency) :" in boldFont, then a space and the amount words in injiFont.
     */
    private Phrase appendAmountInWords(Phrase amount_word, Font scienceFont, Font boldFont, Font injiFont, String currency_value, String amount) {
        amount_word = new Phrase();
        Chunk titleChunk = new Chunk(getString(R.string.amount_in_words), scienceFont);
        amount_word.add(titleChunk);

        Chunk pointChunk61 = new Chunk("(" + currency_value + ") :", boldFont);

        amount_word.add(pointChunk61);

        Chunk pointValue = new Chunk(" " + amount, injiFont);
        amount_word.add(pointValue);
        return amount_word;
    }

    /**
     * The value goes on a new line under the title inside one phrase cell.
     */
    private void addLabelCell(PdfPTable table, String title, String value, Font bold, Font regular, int alignment) {
        Phrase phrase = new Phrase();
        Chunk titleChunk = new Chunk(title, bold);
        Chunk valueChunk = new Chunk("\n" + value, regular);
        phrase.add(titleChunk);
        phrase.add(valueChunk);

        table.addCell(createPhraseCell(phrase, alignment, 0, 0));
    }

    /**
     * Builds a label, a space and the value in two fonts. The last createPhraseCell argument is 34
     * when the fragment's purchaseOrder has a delivery key and 80 otherwise. It reads the field,
     * not the MediaItem passed to addPurchaseInfoCell.
     */
    private void addInfoRow(PdfPTable table, String label, String value, Font labelFont, Font valueFont) {
        Phrase phrase = new Phrase();
        Chunk labelChunk = new Chunk(label, labelFont);
        Chunk spaceChunk = new Chunk(" "+value, valueFont);
        phrase.add(labelChunk);
        phrase.add(spaceChunk);
        if (purchaseOrder.getKey() != null && !purchaseOrder.getKey().equals("")) {
            table.addCell(createPhraseCell(phrase, 0, 0, 34));
        }
        else{
            table.addCell(createPhraseCell(phrase, 0, 0, 80));
        }
    }

    /**
     * Returns a borderless cell with the text in font, left, right and bottom padding, and the
     * given horizontal alignment; top padding is left at the iText default.
     */
    private PdfPCell createTextCell(String text, int alignment, int paddingLeft, int paddingRight, Font font,int paddingBottom) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingBottom(paddingBottom);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Always adds exactly one cell to table. With the header flag on and a non-empty name, that
     * cell is a left-aligned inner table at 50% width holding the name, then mobile, phone and
     * email when present, then the formatted address. Otherwise it is an inner table with one
     * empty cell.
     */
    private void addItemDetailCells(PdfPTable table, DataGateway uomItem, Font font) {
        PdfPTable innerTable = new PdfPTable(1);
        if (mSettings.isHeaderEnabled() && mSettings.isHeaderEnabled()!=null) {
            if (uomItem.getCurrentUom().getName() != null && !uomItem.getCurrentUom().getName().equals("")) {
                innerTable.setWidthPercentage(50);
                innerTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                innerTable.addCell(createTextCell(uomItem.getCurrentUom().getName().trim(), Element.ALIGN_LEFT, 0, 0, font,0));
                if (uomItem.getCurrentUom().getMobile() != null && !uomItem.getCurrentUom().getMobile().equals("")) {
                    innerTable.addCell(createSimpleTextCell(uomItem.getCurrentUom().getMobile().trim(), Element.ALIGN_LEFT));

                }
                if (!uomItem.getCurrentUom().getPhone().equals("")) {
                    innerTable.addCell(createSimpleTextCell(String.valueOf(uomItem.getCurrentUom().getPhone()), Element.ALIGN_LEFT));

                }
                if (uomItem.getCurrentUom().getEmail() != null && !uomItem.getCurrentUom().getEmail().equals("")) {
                    innerTable.addCell(createSimpleTextCell(uomItem.getCurrentUom().getEmail().trim(), Element.ALIGN_LEFT));

                }

                // The address line is added even when every address field is empty.
                innerTable.addCell(createSimpleTextCell(formatAddress(uomItem), Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(innerTable);
            } else {
                innerTable.addCell(createSimpleTextCell("", Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(innerTable);

            }
        } else {
            innerTable.addCell(createSimpleTextCell("", Element.ALIGN_LEFT));
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell(innerTable);


        }
    }

    /**
     * Turns an amount string into words with the currency from getSubtitle. With a decimal point,
     * the parts on each side are converted separately; without one, commas are stripped first, so
     * "1,200" becomes 1200. Any exception is caught and printed, and amount_word is returned
     * unchanged.
     */
    private Phrase formatAmountPhrase(String amount2,Phrase amount_word,Font scienceFont,Font boldFont,Font injiFont) {
        try {

            String currency_value = purchaseOrder.getSubtitle();
            String amount;
            if (amount2!= null && !amount2.equals("")) {

                if (amount2.contains(".")) {
                    String[] split = amount2.split("\\.");
                    Integer decimalValue = Integer.parseInt(split[0]);
                    // The fraction is parsed as a whole number, so "12.50" yields
                    // numberToWords(12) + " point " + numberToWords(50), while "12.0" yields the
                    // words for 12 alone.
                    Integer fractional_values = Integer.parseInt(split[1]);

                    if (fractional_values == 0) {
                        amount = numberToWords(decimalValue);
                        amount_word = appendAmountInWords(amount_word, scienceFont, boldFont, injiFont, currency_value, amount);
                    } else {
                        amount = numberToWords(Integer.parseInt(split[0])) + " point " + numberToWords(Integer.parseInt(split[1]));

                        amount_word = appendAmountInWords(amount_word, scienceFont, boldFont, injiFont, currency_value, amount);

                    }

                } else {
                    // Commas are removed only in this branch; the dot branch parses its parts as
                    // given.
                    amount = numberToWords(Integer.valueOf(amount2.replace(",", "")));


                    amount_word = appendAmountInWords(amount_word, scienceFont, boldFont, injiFont, currency_value, amount);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return amount_word;


    }


}
