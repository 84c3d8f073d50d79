/*
 * Builds the parts of a purchase-order PDF with iText's table model: a company block, an order
 * header, a vendor table, an item table and an amount-in-words phrase. Every section reads its
 * show/hide flags from the shared ConfigRecord in pickerDay, so that field must be set before any
 * builder runs. Each section builds its own small PdfPTable from the cell factories lower down and
 * adds it as one cell to a caller's outer table. Vendor and item rows pull live data from the
 * selected spinner entry, the CatalogRepository and the SheetSyncManager.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.catalog.model3.SectionGroup;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.catalog.model3.BannerText;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Fragment that also listens for clicks, check changes and spinner selections; the PDF builders
 * below share its fields rather than taking the order data as parameters.
 */
public class SalesOrderFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Used only when the selected vendor has no name: it then becomes the name part of the vendor
     * table's joined detail line.
     */
    private String orderNumber;
    /**
     * Source of the currency symbol printed in the amount-in-words phrase.
     */
    private DataGateway orderDetails;
    /**
     * Its selected entry is cast to Listing, so the spinner's adapter must hold Listing objects
     * when the vendor table is built.
     */
    private VendorSearchableSpinner vendorSpinner;
    /**
     * Raw order date, turned into display form by appUtils.convertToDisplayDate before printing.
     */
    private String orderDate;
    private AppUtils appUtils;
    /**
     * Looks up the BannerText for the current order from orderPrefix and orderNumber2.
     */
    private CatalogRepository orderIdGenerator;
    /**
     * Gives each item's display code and its attribute list for the short-description lookup.
     */
    private SheetSyncManager itemRepository;
    /**
     * Optional prefix that goes before orderNumber2 in the printed purchase id and is also part of
     * the order lookup key.
     */
    private String orderPrefix;
    private Integer orderNumber2;
    private LinearLayout headerLayout;
    private EditText commentEdit;
    /**
     * Display settings read by every section; null until assigned, so calling a builder earlier
     * fails on the first flag check.
     */
    ConfigRecord pickerDay = null;
    ItemClickListener salesOrderFragment;

    /**
     * Static, so one device is shared by every instance of this fragment and outlives any single
     * one.
     */
    public static BluetoothDevice bluetoothDevice;

    /**
     * Adds the Order Header to the PDF document
     *
     * @param pdfTable the PDF table object
     * @param font     the label font
     * @param font2    the value font
     */
    private void addOrderHeader(PdfPTable pdfTable, Font font, Font font2) {
        // A one-column inner table, so each label/value pair added below sits on its own line.
        PdfPTable headerTable = new PdfPTable(1);

        // Half the page width, pushed to the right so it can sit beside the company block.
        headerTable.setWidthPercentage(50);
        headerTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The purchase id appears only when the settings ask for it; the date line below is always
        // added.
        if (pickerDay.isShowPurchaseId()) {
            // With prefix "PO-" and number 42 the cell reads "#PO-42"; with a null or empty prefix
            // it reads "#42".
            if (orderPrefix != null && !orderPrefix.equals("")) {
                addLabelValueCell(headerTable, getString(R.string.purchase_id), "#" + orderPrefix + orderNumber2, font, font2);
            } else {
                addLabelValueCell(headerTable, getString(R.string.purchase_id), "#" + orderNumber2, font, font2);
            }
        }

        // The converted date is printed as returned, whichever branch below runs.
        String date = appUtils.convertToDisplayDate(orderDate);

        if (date != null && !date.equals("")) {
            addLabelValueCell(headerTable, getString(R.string.date), date, font, font2);
        } else {
            addLabelValueCell(headerTable, getString(R.string.date), date, font, font2);
        }
        // Clears the outer table's default border so the wrapped header table is drawn without a
        // frame.
        pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        pdfTable.addCell(headerTable);
    }

    /**
     * Adds the company logo to the PDF document
     *
     * @param pdfTable the PDF table object
     * @param dataGateway the Database Context
     */
    private void addCompanyLogo(PdfPTable pdfTable, DataGateway dataGateway) throws BadElementException, IOException {
        // One-column wrapper that holds only the logo, limited to a fifth of the page and kept
        // left.
        PdfPTable logoTable = new PdfPTable(1);

        logoTable.setWidthPercentage(20);
        logoTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        // Logo only when company details are on and a logo path is stored; both other paths still
        // add one empty cell, so the outer table always gets exactly one cell here.
        if (pickerDay.isShowCompanyDetails()) {
            if (dataGateway.getCurrentUom().getLogoPath() != null && !dataGateway.getCurrentUom().getLogoPath().equals("")) {

                Image logo = Image.getInstance(dataGateway.getCurrentUom().getLogoPath());
                // Target size is half of pixel width times horizontal DPI, and likewise for height
                // with vertical DPI.
                logo.scaleAbsolute(new Float((logo.getWidth() * logo.getDpiX()) / 2).floatValue(), new Float((logo.getHeight() * logo.getDpiY()) / 2).floatValue());
                // No top padding and 3 points on the other sides; the image cell is built to fit
                // its image to the cell.
                logoTable.addCell(createImageCell(logo, 0, 3, 3, 3));

                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfTable.addCell(logoTable);
            } else {
                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Empty placeholder that keeps the outer table's cell count the same as when a
                // logo is present.
                pdfTable.addCell("");
            }
        } else {
            pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            pdfTable.addCell("");
        }

    }

    /**
     * @param image   - the image needs to be placed in the cell
     * @param pTop    - padding top
     * @param pBottom - padding bottom
     * @param pLeft   - padding left
     * @param pRight  - padding right
     * @return the borderless, centered image cell
     */
    private PdfPCell createImageCell(Image image, int pTop, int pBottom, int pLeft, int pRight) {
        // The true flag tells iText to scale the image to fit the cell width instead of keeping
        // its natural size.
        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(pBottom);
        cell.setPaddingLeft(pLeft);
        cell.setPaddingTop(pTop);
        cell.setPaddingRight(pRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Builds the "amount in words" phrase with the currency symbol and the amount text
     */
    private Phrase buildAmountInWordsPhrase(Phrase amountInWordPhrase, Font font, Font font2, Font font3, String symbol, String amountInText) {
        // A new Phrase is built on every call; the passed-in phrase is not filled or returned.
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(getString(R.string.amount_in_words), font));
        // The currency symbol goes in brackets between label and words, e.g. label, then "($) :",
        // then " one hundred".
        phrase.add(new Chunk("(" + symbol + ") :", font2));
        phrase.add(new Chunk(" " + amountInText, font3));
        return phrase;
    }

    /**
     * Adds the company name, address, phone and email to the pdf
     *
     * @param document    the receiving PDF table
     * @param dataGateway the source of the company details
     * @param font        the font for the company name
     */
    private void addCompanyAddress(PdfPTable document, DataGateway dataGateway, Font font) {
        // One-column table that gets the name line plus any optional contact lines; every path
        // adds it to the caller's table exactly once.
        PdfPTable addressTable = new PdfPTable(1);
        if (pickerDay.isShowCompanyDetails() && pickerDay.isShowCompanyDetails() != null) {
            // Company lines are written only when a company name exists; otherwise a single blank
            // cell stands in for the whole block.
            if (dataGateway.getCurrentUom().getCompanyName() != null && !dataGateway.getCurrentUom().getCompanyName().equals("")) {
                addressTable.setWidthPercentage(50);
                addressTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                // The name uses the caller's font with zero padding, while the lines after it use
                // the shared 12-point font from createAlignedCell.
                addressTable.addCell(createPaddedTextCell(dataGateway.getCurrentUom().getCompanyName().trim(), Element.ALIGN_LEFT, 0, 0, font, 0));
                if (dataGateway.getCurrentUom().getCompanyAddress() != null && !dataGateway.getCurrentUom().getCompanyAddress().equals("")) {
                    addressTable.addCell(createAlignedCell(dataGateway.getCurrentUom().getCompanyAddress().trim(), Element.ALIGN_LEFT));
                }
                if (!dataGateway.getCurrentUom().getPhone().equals("")) {
                    addressTable.addCell(createAlignedCell(String.valueOf(dataGateway.getCurrentUom().getPhone()), Element.ALIGN_LEFT));
                }
                if (dataGateway.getCurrentUom().getEmail() != null && !dataGateway.getCurrentUom().getEmail().equals("")) {
                    addressTable.addCell(createAlignedCell(dataGateway.getCurrentUom().getEmail().trim(), Element.ALIGN_LEFT));
                }
                // Always added after the optional lines, using the text that formatAddress builds
                // from the same gateway.
                addressTable.addCell(createAlignedCell(formatAddress(dataGateway), Element.ALIGN_LEFT));
                document.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                document.addCell(addressTable);
            } else {
                // Blank one-cell block that keeps the outer layout the same when no company name
                // is set.
                addressTable.addCell(createAlignedCell("", Element.ALIGN_LEFT));
                document.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                document.addCell(addressTable);
            }
        } else {
            addressTable.addCell(createAlignedCell("", Element.ALIGN_LEFT));
            document.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            document.addCell(addressTable);
        }
    }

    /**
     * formats the amount in words
     *
     * @param currency the amount text
     * @return the formatted amount in words
     */
    private Phrase buildAmountPhrase(String currency, Phrase amountInWordPhrase, Font font, Font font2, Font font3) {
        Phrase resultPhrase = null;
        String amountinText;
        // Read on every call, so a changed currency setting shows up in the next PDF.
        String symbol = orderDetails.getSettings().getCurrencySymbol();
        // With a decimal point the integer and fractional parts are spelled separately, e.g.
        // "125.50" gives words for 125, " point ", then words for 50; "125.00" gives words for 125
        // only.
        if (currency.contains(".")) {
            String[] curr = currency.split("\\.");
            int[] number = new int[2];
            number[0] = Integer.parseInt(curr[0]);
            number[1] = Integer.parseInt(curr[1]);
            // A zero fractional part, such as "00", drops the " point ..." suffix entirely.
            if (number[1] == 0) {
                amountinText = numberToWords(Integer.parseInt(curr[0]));
                resultPhrase = buildAmountInWordsPhrase(amountInWordPhrase, font, font2, font3, symbol, amountinText);
            } else {
                number[0] = Integer.parseInt(curr[0]);
                number[1] = Integer.parseInt(curr[1]);
                amountinText = numberToWords(number[0]) + " point " + numberToWords(number[1]);
                resultPhrase = buildAmountInWordsPhrase(amountInWordPhrase, font, font2, font3, symbol, amountinText);
            }
        } else {
            // Without a decimal point, grouping commas are stripped before parsing, so "1,250"
            // becomes 1250.
            currency = currency.replace(",", "");
            amountinText = numberToWords(Integer.parseInt(currency));
            resultPhrase = buildAmountInWordsPhrase(amountInWordPhrase, font, font2, font3, symbol, amountinText);
        }
        return resultPhrase;
    }

    /**
     * Creates a file in the given directory that is readable, writable and executable
     */
    private File createAccessibleFile(File directory, String fileName) {
        // Constructing the File creates nothing on disk; the three permission setters act on
        // whatever exists at that path when they run.
        File file = new File(directory, fileName);
        file.setReadable(true);
        file.setExecutable(true);
        file.setWritable(true);
        return file;
    }

    /**
     * @param text The label text
     * @param value the value of the lable
     * @param headFont the Font that needs to be used
     * @param contentFont the content font that needs to be used
     * @param align the alignment of the cell
     */
    private void addLabelValueCellAligned(PdfPTable pHeaderTable, String text, String value, Font headFont, Font contentFont, int align) {
        // The label and its value are split by a line break, so the value prints on a second line
        // inside the same cell.
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(text, headFont));
        phrase.add(new Chunk("\n" + value, contentFont));
        pHeaderTable.addCell(createPhraseCell(phrase, align, 0, 0));
    }

    /**
     * Creates a new cell to be added into a pdfPtable
     *
     * @param text The label text
     * @param value the value of the lable
     * @param pHeaderTable the relieving ptable
     * @param headFont the Font that needs to be used
     * @param contentFont the content font that needs to be used
     */
    private void addLabelValueCell(PdfPTable pHeaderTable, String text, String value, Font headFont, Font contentFont) {
        // The label and value share one line, split by a space; the cell is padded 80 points on
        // the left.
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(text, headFont));
        phrase.add(new Chunk(" " + value, contentFont));
        pHeaderTable.addCell(createPhraseCell(phrase, Element.ALIGN_LEFT, 0, 80));
    }

    /**
     * Creates a new cell to be added into a pdfPtable with padding
     *
     * @param headName The cell content
     * @param alignment The aligtyment of the content
     * @param pLeft the padding left
     * @param pRight the padding right
     * @param headFont the font needs to be applied
     * @param pBottom the padding Bottom
     */
    private PdfPCell createPaddedTextCell(String headName, int alignment, int pLeft, int pRight, Font headFont, int pBottom) {
        // Borderless text cell. Callers choose left, right and bottom padding; top padding is left
        // at iText's default.
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setPaddingLeft(pLeft);
        headerCell.setPaddingRight(pRight);
        headerCell.setPaddingBottom(pBottom);
        headerCell.setHorizontalAlignment(alignment);
        return headerCell;
    }

    /**
     * Adds three text cells to the table, a blank cell for each null or "null" value
     *
     * @param pTable the receiving PdfPTable
     * @param headName the first cell text
     * @param secondHead the second cell text
     * @param thirdHead the third cell text
     */
    private void addThreeCells(PdfPTable pTable, String headName, String secondHead, String thirdHead) {
        // Both null and the literal text "null" count as missing, since upstream values may arrive
        // as that string; either way the table still gets a cell in this column.
        if (headName != null && !headName.equals("null")) {
            pTable.addCell(createFontCell(headName, Element.ALIGN_LEFT, 0, 0));
        } else {
            // A missing first value gives a left-aligned blank cell; missing second and third
            // values give centred blanks.
            pTable.addCell(createFontCell(" ", Element.ALIGN_LEFT, 0, 0));
        }
        if (secondHead != null && !secondHead.equals("null")) {
            pTable.addCell(createFontCell(secondHead, Element.ALIGN_LEFT, 0, 0));
        } else {
            pTable.addCell(createFontCell(" ", Element.ALIGN_CENTER, 0, 0));
        }
        if (thirdHead != null && !thirdHead.equals("null")) {
            pTable.addCell(createFontCell(thirdHead, Element.ALIGN_LEFT, 0, 0));
        } else {
            pTable.addCell(createFontCell(" ", Element.ALIGN_CENTER, 0, 0));
        }
    }

    /**
     * Creates a new cell to be added into a pdfPtable
     *
     * @param headName The cell content
     * @param align The aligtyment of the content
     */
    private PdfPCell createFontCell(String headName, int align, float pBottom, float pRight) {
        // A fixed 14-point Times Roman font is built on every call; it ignores the app's
        // configured font path.
        Font headFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setPaddingBottom(pBottom);
        headerCell.setPaddingRight(pRight);
        headerCell.setHorizontalAlignment(align);
        return headerCell;
    }

    /**
     *
     * @param alignment the alignment
     * @param headName the header string
     * @return the creates pdf cell
     */
    private PdfPCell createAlignedCell(String headName, int alignment) {
        // Font loaded from getCurrentFontPath with Identity-H encoding and embedding, so glyphs
        // beyond a single-byte encoding can render.
        Font headFont = FontFactory.getFont(getCurrentFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setHorizontalAlignment(alignment);
        return headerCell;
    }

    /**
     * Creates a new cell to be added into a pdfPtable with paddings
     *
     * @param headName The cell content
     * @param colspan the number of columns spanned
     * @param paddingBottom the padding bottom
     * @param alignment The aligtyment of the content
     * @param headerBackgroundColor the background color
     * @param bWidthTop the top border width
     * @param bWidthBottom the bottom border width
     * @param pRight the padding right
     * @param pLeft the padding left
     */
    private PdfPCell createHeaderCell(String headName, int colspan, float paddingBottom, int alignment, BaseColor headerBackgroundColor, float bWidthTop, float bWidthBottom, float pRight, float pLeft) {
        // The header font is 13-point bold black, loaded from the same configured font file as the
        // body cells.
        Font headFont = FontFactory.getFont(getCurrentFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setColspan(colspan);
        headerCell.setHorizontalAlignment(alignment);
        headerCell.setPaddingBottom(paddingBottom);
        headerCell.setPaddingLeft(pLeft);
        headerCell.setPaddingRight(pRight);
        // Variable borders let top and bottom widths be set apart after NO_BORDER: a width of 1
        // draws that side and 0 leaves it off. Callers here pass 0 top and 1 bottom, so each
        // header cell gets an underline only.
        headerCell.setUseVariableBorders(true);
        headerCell.setBorderWidthTop(bWidthTop);
        headerCell.setBorderWidthBottom(bWidthBottom);
        // The border colour is fixed here, whatever background the caller passes in.
        headerCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        headerCell.setBackgroundColor(headerBackgroundColor);
        return headerCell;
    }


    /**
     * Creates a new cell to be added into a pdfPtable with paddings
     *
     * @param headName The cell content
     * @param colspan the number of columns spanned
     * @param alignment The aligtyment of the content
     */
    private PdfPCell createTotalCell(String headName, int colspan, int alignment) {
        // Total-row cell in 14-point bold with a 1-point rule above and below and 6 points of
        // bottom padding.
        Font headFont = FontFactory.getFont(getCurrentFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.BOLD, BaseColor.BLACK);
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setColspan(colspan);
        headerCell.setHorizontalAlignment(alignment);
        headerCell.setPaddingBottom(6);
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setUseVariableBorders(true);
        headerCell.setBorderWidthBottom(1);
        headerCell.setBorderWidthTop(1);
        headerCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return headerCell;
    }


    /**
     * @param phrase The input Phrase
     * @param alignment The alignment needs to be applied
     * @param pBottom the padding bottom
     * @param pLeft the padding left
     * @return the padded cell
     */
    private PdfPCell createPhraseCell(Phrase phrase, int alignment, float pBottom, int pLeft) {
        // Borderless wrapper for a prebuilt phrase; only the bottom and left padding are
        // configurable.
        PdfPCell removeCell = new PdfPCell(phrase);
        removeCell.setBorder(Rectangle.NO_BORDER);
        removeCell.setPaddingBottom(pBottom);
        removeCell.setPaddingLeft(pLeft);
        removeCell.setHorizontalAlignment(alignment);
        return removeCell;
    }


    @NonNull
    private PdfPTable buildVendorTable(Font headFont, Font contentFont) {
        // Three columns at widths 3:2:2, so the first column takes 3/7 of the full page width.
        // Every row below adds exactly three cells so rows stay in line.
        PdfPTable vendorTable = new PdfPTable(3);
        try {
            vendorTable.setWidthPercentage(100);
            vendorTable.setWidths(new int[]{3, 2, 2});
            // Header row: the vendor label followed by two blank header cells, all underlined and
            // filled with the same CMYK colour.
            vendorTable.addCell(createHeaderCell(getString(R.string.vendor_detail), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
            vendorTable.addCell(createHeaderCell(" ", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            vendorTable.addCell(createHeaderCell(" ", 1, 6, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));

            // Reads whatever entry the spinner has selected when the PDF is built.
            Listing vendorDetails = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            vendorTable.addCell(createPaddedTextCell(vendorDetails.getCode(), Element.ALIGN_LEFT, 0, 0, headFont, 0));
            BannerText footerstring = new BannerText();
            // The placeholder BannerText is replaced at once by the one loaded for the current
            // prefix and number.
            footerstring = orderIdGenerator.loadOrder(orderPrefix, orderNumber2);
            vendorTable.addCell(createPaddedTextCell("", Element.ALIGN_LEFT, 0, 0, headFont, 0));
            vendorTable.addCell(createPaddedTextCell("", Element.ALIGN_LEFT, 0, 0, headFont, 0));
            // Builds one comma-separated detail line from the non-empty parts, in this order:
            // subhead, vendor name (or orderNumber when the name is missing), trailer, footer,
            // banner.
            String footer = "";
            if (footerstring.getSubhead() != null && !footerstring.getSubhead().equals("")) {
                footer = footerstring.getSubhead().trim();
            }
            if (vendorDetails.getName() != null && !vendorDetails.getName().equals("")) {
                // The first non-empty part starts the line and later parts are joined with ", ",
                // e.g. subhead "A", name "B", footer "C" gives "A, B, C".
                if (footer.trim().equals("")) {
                    footer = vendorDetails.getName().trim();
                } else {
                    footer = footer + ", " + vendorDetails.getName().trim();
                }
            } else if (orderNumber != null && !orderNumber.equals("")) {
                if (footer.trim().equals("")) {
                    footer = orderNumber;
                } else {
                    footer = footer + ", " + orderNumber;
                }
            }
            if (footerstring.getTrailer() != null && !footerstring.getTrailer().equals("")) {
                if (footer.trim().equals("")) {
                    footer = footerstring.getTrailer().trim();
                } else {
                    footer = footer + ", " + footerstring.getTrailer().trim();
                }
            }
            if (footerstring.getFooter() != null && !footerstring.getFooter().equals("")) {
                if (footer.trim().equals("")) {
                    footer = footerstring.getFooter().trim();
                } else {
                    footer = footer + ", " + footerstring.getFooter().trim();
                }
            }
            if (footerstring.getBanner() != null && !footerstring.getBanner().equals("")) {
                if (footer.trim().equals("")) {
                    footer = footerstring.getBanner().trim();
                } else {
                    footer = footer + ", " + footerstring.getBanner().trim();
                }
            }
            // The joined line fills the first column; the two empty strings make centred blank
            // cells to complete the row.
            addThreeCells(vendorTable, footer, "", "");
            // Last row: the vendor's price as plain text, followed by two blanks.
            vendorTable.addCell(createPaddedTextCell(String.valueOf(vendorDetails.getPrice()), Element.ALIGN_LEFT, 0, 0, contentFont, 0));
            vendorTable.addCell(createPaddedTextCell("", Element.ALIGN_LEFT, 0, 0, contentFont, 0));
            vendorTable.addCell(createPaddedTextCell("", Element.ALIGN_LEFT, 0, 0, contentFont, 0));
        } catch (DocumentException e) {
        }
        return vendorTable;
    }

    /**
     * Adds one row per ordered product to the item table
     */
    private void addItemRows(PdfPTable itemTable, Font headFont, Font contentFont, Boolean pricePerUnitNeeded) {
        // The ordered products for this PDF, as returned by parseProductItems.
        ArrayList<SectionGroup> productGroups = parseProductItems();
        for (int i = 0; i < productGroups.size(); i++) {
            String itemSlNo = productGroups.get(i).getProductCode();
            String displayCode;
            // Display code for the product, shown under the product code in the code/barcode
            // column.
            displayCode = itemRepository.lookupProductCode(productGroups.get(i).getProductCode());

            String metaData = "";
            // The loop index is passed in but only reused as a loop counter inside the callee, so
            // this loop's i is unaffected.
            metaData = findShortDescription(itemSlNo, i, metaData);
            // The serial number is the 1-based position, with 5 points of left padding.
            itemTable.addCell(createPaddedTextCell(String.valueOf(i + 1), Element.ALIGN_LEFT, 5, 0, contentFont, 0));
            if (productGroups.get(i).getProductName() != null && !productGroups.get(i).getProductName().equals("null")) {
                // Product name on the first line and the bracketed short description, if any, on
                // the second.
                addLabelValueCellAligned(itemTable, productGroups.get(i).getProductName(), metaData, headFont, contentFont, Element.ALIGN_LEFT);
            } else {
                itemTable.addCell(createAlignedCell("  ", Element.ALIGN_CENTER));
            }
            // The code/barcode cell is added only when at least one of the two display flags is
            // set.
            if (pickerDay.isShowProductCode() && pickerDay.isShowBarcode()) {
                addLabelValueCellAligned(itemTable, itemSlNo, displayCode, contentFont, contentFont, Element.ALIGN_RIGHT);
            } else if (pickerDay.isShowProductCode()) {
                addLabelValueCellAligned(itemTable, itemSlNo, displayCode, contentFont, contentFont, Element.ALIGN_RIGHT);
            } else if (pickerDay.isShowBarcode()) {
                addLabelValueCellAligned(itemTable, itemSlNo, displayCode, contentFont, contentFont, Element.ALIGN_RIGHT);
            }
            if (productGroups.get(i).getQuantity() != null && !productGroups.get(i).getQuantity().equals("null")) {
                itemTable.addCell(createPaddedTextCell(productGroups.get(i).getQuantity(), Element.ALIGN_RIGHT, 0, 0, contentFont, 0));
            } else {
                itemTable.addCell(createPaddedTextCell("  ", Element.ALIGN_CENTER, 0, 0, contentFont, 0));
            }
            // Unit price is formatted through appUtils.formatPrice; null or the text "null" gives
            // a blank cell.
            if (productGroups.get(i).getUnitPrice() != null && !productGroups.get(i).getUnitPrice().equals("null")) {
                itemTable.addCell(createPaddedTextCell(appUtils.formatPrice(productGroups.get(i).getUnitPrice()), Element.ALIGN_RIGHT, 0, 0, contentFont, 0));
            } else {
                itemTable.addCell(createPaddedTextCell("  ", Element.ALIGN_CENTER, 0, 0, contentFont, 0));
            }
            // The unit column exists only in the seven-column layout, so its cell must be added
            // under the same flag that chose the column count.
            if (pricePerUnitNeeded) {
                if (productGroups.get(i).getUnit() != null && !productGroups.get(i).getUnit().equals("null")) {
                    itemTable.addCell(createPaddedTextCell(productGroups.get(i).getUnit(), Element.ALIGN_RIGHT, 0, 0, contentFont, 0));
                } else {
                    itemTable.addCell(createPaddedTextCell(" ", Element.ALIGN_RIGHT, 0, 0, contentFont, 0));
                }
            }
            // The line amount is printed only when a unit price is present; getAmount is turned to
            // text and then formatted like the price.
            if (productGroups.get(i).getUnitPrice() != null && !productGroups.get(i).getUnitPrice().equals("null")) {
                String temp = String.valueOf(productGroups.get(i).getAmount());
                itemTable.addCell(createPaddedTextCell(appUtils.formatPrice(temp), Element.ALIGN_RIGHT, 0, 3, contentFont, 0));
            } else {
                itemTable.addCell(createPaddedTextCell(" ", Element.ALIGN_RIGHT, 0, 3, contentFont, 0));
            }
        }
    }

    private PdfPTable buildItemTable(Font headFont, Font contentFont, Boolean pricePerUnitNeeded) {
        PdfPTable itemTable;
        // The column count must match both the widths array and the cells added per row: seven
        // with the unit column, six without.
        if (pricePerUnitNeeded) {
            itemTable = new PdfPTable(7);
        } else {
            itemTable = new PdfPTable(6);
        }
        try {
            itemTable.setWidthPercentage(100);
            if (pricePerUnitNeeded) {
                // Widths are relative: with the unit column they add up to 15, so the product name
                // gets 5/15, a third of the page.
                itemTable.setWidths(new int[]{1, 5, 3, 1, 2, 1, 2});
            } else {
                itemTable.setWidths(new int[]{1, 5, 3, 1, 2, 2});
            }


            // Header row in column order: serial, name, code/barcode, quantity, unit price,
            // optional unit, amount.
            itemTable.addCell(createHeaderCell("#", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
            itemTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            itemTable.addCell(createHeaderCell(getString(R.string.code) + "/" + getString(R.string.product_barcode), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            itemTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            itemTable.addCell(createHeaderCell(getString(R.string.unit_price_table_pdf), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            if (pricePerUnitNeeded) {
                itemTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            }
            itemTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 4, 0));

            addItemRows(itemTable, headFont, contentFont, pricePerUnitNeeded);
            if (pricePerUnitNeeded) {
                // One blank cell spanning every column with a bottom border closes the table with
                // a rule; its colspan has to equal the column count.
                itemTable.addCell(createHeaderCell(" ", 7, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 0, 1, 0, 0));
            } else {
                itemTable.addCell(createHeaderCell(" ", 6, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 0, 1, 0, 0));
            }
        } catch (DocumentException e) {
        }
        return itemTable;
    }

    /**
     * Returns the product's "Short Description" attribute in brackets, or the given default
     */
    @NonNull
    private String findShortDescription(String itemSlNo, int i, String metaData) {
        // Stays empty when short descriptions are turned off, so the caller's default comes back
        // unchanged.
        ArrayList<ProductAttribute> productMetaData = new ArrayList();
        if (pickerDay.isShowShortDescription()) {
            productMetaData = itemRepository.loadProductAttributes(itemSlNo);
            // Every attribute is checked, so if several are named "Short Description" the last one
            // decides the result.
            for (i = 0; i < productMetaData.size(); i++) {
                if (productMetaData.get(i).getAttributeName().equals("Short Description")) {
                    if (productMetaData.get(i).getAttributeValue() != null && !productMetaData.get(i).getAttributeValue().equals("")) {
                        // A value "Large" becomes "(Large)"; a matching attribute with an empty or
                        // null value resets the result to "".
                        metaData = "(" + productMetaData.get(i).getAttributeValue() + ")";
                    } else {
                        metaData = "";
                    }
                }
            }
        }
        return metaData;
    }
}
