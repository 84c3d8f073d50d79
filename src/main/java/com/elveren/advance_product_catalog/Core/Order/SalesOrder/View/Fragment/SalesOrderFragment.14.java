/*
 * Builds the outputs of a sales order: a sheet written row by row in writeDocument, iText PDF
 * tables and cells, text lines sent to printStream, and a list of stock movement entries. The
 * sheet helpers share one convention: each takes the current row index and returns the index the
 * next helper should use, so their call order fixes the layout. The methods read shared fragment
 * state (configRecord, companyProfile, orderTotals, cartItems, the customer spinner, and flags
 * such as blankLineMode), which must be set before any export runs. fillPriceRow writes to
 * blankLineMode, and fillItemRows reads it afterwards, so one row can skip what another already
 * printed.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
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
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;

import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that listens for search-view events, clicks, spinner selections and check changes, and
 * holds the order state that the export and stock methods read.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l, SearchView.k,
        View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener

{

	/**
	 * Static, so the value is shared by every instance of this fragment and outlives any single
	 * one; buildItemName reads it to choose between appendAddresses and formatItemName.
	 */
	public static Boolean isEditMode = false;
	TextView totalText;
	/**
	 * Word table indexed by the units digit in printNumberInWords, so it needs entries for indexes
	 * 0 through 9.
	 */
	String[] printLines;
	/**
	 * Indexed by amount / 10 - 2 in printNumberInWords, so index 0 is used for amounts 20 to 29.
	 */
	String[] tensWords;
	/**
	 * Indexed by amount - 10 in printNumberInWords, for amounts 10 to 19.
	 */
	String[] teenWords;
	private BluetoothAdapter bluetoothAdapter;
	private ArrayList<InvoiceItem> cartItems;
	private MediaItem salesOrder;
	private sales.order.sheets.OrderSheetManager orderRepository;
	/**
	 * Compared with "update" in buildItemName. The empty default counts as not update mode.
	 */
	private String orderMode = "";
	CartPreferences orderTotals;
	/**
	 * Null until assigned; writeDocument dereferences it on its first checks, so it must be set
	 * before any export.
	 */
	ConfigRecord configRecord = null;
	/**
	 * Only the value "stock_deduct" selects the per-record comparison path in buildStockMovements.
	 */
	private String chargeKey;
	/**
	 * Destination for printTextLine. It must be open before any line is printed, because every
	 * write goes straight to it.
	 */
	public OutputStream printStream;
	EditText commentField;
	/**
	 * Both are compared with "yes" in fillPriceRow and fillItemRows, so they must be non-null.
	 * fillPriceRow sets blankLineMode to "yes" once it has printed the company address.
	 */
	private String paymentNoteFlag, blankLineMode;
	private String orderPrefix;
	/**
	 * Appended to orderPrefix to form the order number string on every stock entry; for example, a
	 * prefix "SO-" and number 12 give "SO-12".
	 */
	private Integer orderNumber;
	private Boolean isNewOrder = true;
	private CustomerSearchableSpinner customerSpinner;
	String deliveryDate = "";
	private CatalogDatabaseHelper settingsHelper;
	private DataGateway companyProfile;
	private ProductInfo shippingAddress;
	private ProductInfo billingAddress;
	public ImageView logoImage;
	private Button printButton, plusButton;
	RelativeLayout headerLayout;
	com.elveren.advance_product_catalog.Core.Util.AppUtils analytics;
	private Product selectedCustomer;
	private View headerView;
	private View footerView;

	/**
	 * Each helper returns the next row index, and that value feeds the following helper.
	 * Reordering these calls moves sections, and a helper that returns its own row instead of the
	 * next one will share that row with the next section.
	 */
	private void writeDocument(String fileName, FileOutputStream outputStream) throws IOException {
		y workbook = new y();
		v sheet = workbook.f("new Sheet");

		// One font is shared by all the styles of the sheet.
		k textFont = createTextStyle(workbook);
		c_2 headerTitleStyle = createStyleWithKind(workbook, textFont);
		c_2 titleStyle = createPdfTable(workbook, textFont);
		c_2 listTitleStyle = createColumnRow(workbook);
		c_2 tableHeaderStyle = createSalesTable(workbook, textFont);
		c_2 summaryStyle = createCellStyle(workbook, textFont);
		c_2 totalStyle = createOrderLine(workbook, textFont);
		c_2 footerStyle = createDefaultRow(workbook, textFont);
		c_2 thanksStyle = createDefaultStyle(workbook);
		c_2 cellStyle = createStyle(workbook, (short) 3);

		// Row 0 holds the title; the span passed below runs from column 0 to column 8, the same
		// width the customer row divides into three groups of three.
		q headerRow = sheet.a(0);
		headerRow.a((short) 400);
		h.a.b.f.c.b_2 headerTitleCell = headerRow.a(0);
		headerTitleCell.a(getString(com.elveren.advance_product_catalog.R.string.Sales_order));
		headerTitleCell.a(headerTitleStyle);
		sheet.a(new h.a.b.h.d.b_2(0, 0, 0, 8));

		// The column where the delivery date cell starts in fillPriceRow. When a date is present
		// it starts at column 6 to leave room for the longer text; otherwise it starts at column
		// 7, and either way it ends at column 8.
		int colMerge;
		if (deliveryDate != null && !deliveryDate.equals("")) {
			colMerge = 6;
		} else {
			colMerge = 7;
		}

		// Company rows go through fillItemRows only when company details are on and the GSTIN is
		// non-empty. A null GSTIN fails here, so the profile must supply at least an empty string.
		int rowIndex;
		if (configRecord.isCompanyDetailsEnabled() && !companyProfile.getCurrentUom().getGstin().equals("")) {
			rowIndex = fillItemRows(sheet, footerStyle, thanksStyle, 1, colMerge);
		} else {
			rowIndex = addOrderHeaderRows(sheet, 1, colMerge);
		}

		rowIndex = printItemSection(sheet, titleStyle, thanksStyle, rowIndex);
		rowIndex = fillCustomerRow(sheet, thanksStyle, rowIndex);
		rowIndex = fillAddressTable(sheet, thanksStyle, rowIndex);
		rowIndex = addContactRows(sheet, thanksStyle, rowIndex);
		rowIndex = addOrderDateRows(sheet, thanksStyle, rowIndex);
		rowIndex = addReferenceRows(sheet, thanksStyle, rowIndex);

		// A simpler table header is used only when both item tax and item discount are off. Either
		// option switches to addTableHeader, which receives the same styles and price display
		// mode.
		if (!configRecord.isItemTaxEnabled() && !configRecord.isItemDiscountEnabled()) {
			rowIndex = printTableHeader(sheet, summaryStyle, thanksStyle, totalStyle, tableHeaderStyle, rowIndex, configRecord.getPriceDisplayMode());
		} else {
			rowIndex = addTableHeader(sheet, summaryStyle, thanksStyle, totalStyle, tableHeaderStyle, rowIndex, configRecord.getPriceDisplayMode());
		}

		rowIndex = printItemRows(sheet, listTitleStyle, thanksStyle, cellStyle, rowIndex);
		String orderTotal = orderTotals.getOrderTotal();

		// Three rows are skipped after the totals. For example, if addTotalsSection returns 20,
		// the comment and signature rows start at 23.
		rowIndex = addTotalsSection(sheet, titleStyle, thanksStyle, cellStyle, rowIndex, orderTotal, totalStyle, false, summaryStyle) + 3;
		addCommentAndSignatureRows(sheet, summaryStyle, thanksStyle, cellStyle, orderTotal, rowIndex);

		// Continuing that example, rowIndex becomes 25 here; the notes row then goes to 26, or the
		// index jumps to 27 when notes are hidden.
		rowIndex = rowIndex + 2;

		String comment = commentField.getText().toString().trim();
		// The literal text "null" counts as empty, so a comment that was stored from a null value
		// is still treated as blank. Blank notes are skipped only when the hide option is on, and
		// the skip still advances the index by two so the rows below stay in the same place.
		if ((comment.equals("") || comment.equals("null")) && configRecord.isHideEmptyNotes()) {
			rowIndex += 2;
		} else {
			rowIndex++;
			addNotesRow(sheet, thanksStyle, summaryStyle, cellStyle, rowIndex, workbook, footerStyle);
		}

		// The logo is added only when company details are on and the stored path is non-null and
		// non-empty; otherwise the sheet has no image.
		if (configRecord.isCompanyDetailsEnabled()) {
			if (companyProfile.getCurrentUom().getLogoPath() != null && !companyProfile.getCurrentUom().getLogoPath().equals("")) {
				addSignatureImage(workbook, sheet, companyProfile.getCurrentUom().getLogoPath(), 3, 1, 6, 4);
			}
		}

		// Two more rows of gap: in the example, the thank-you row lands on 28 when notes are shown
		// and on 29 when they are hidden.
		rowIndex = rowIndex + 2;

		// Print Thank You Row
		addThankYouRow(sheet, headerTitleStyle, rowIndex);

		// Saving happens last, after every row and the optional image have been added to workbook.
		saveExcelFile(workbook, outputStream, fileName);
	}

	/**
	 * Writes the total quantity line: the label at column 6 in the header style, a styled blank
	 * cell at column 7, and the quantity at column 8, with columns 6 and 7 joined. It returns the
	 * same rowIndex, so the caller has to advance past this row itself.
	 */
	private int fillTotalsRow(v workbookSheet, c_2 labelStyle, c_2 cellStyle, int rowIndex, String pdfTotalValue, c_2 tableHeaderStyle) {
		q pdfRow = workbookSheet.a(rowIndex);
		h.a.b.f.c.b_2 pdfCell1 = pdfRow.a(6);
		pdfCell1.a(tableHeaderStyle);
		pdfCell1.a(getString(com.elveren.advance_product_catalog.R.string.total_qty));
		h.a.b.f.c.b_2 pdfCell2 = pdfRow.a(7);
		pdfCell2.a(labelStyle);
		h.a.b.f.c.b_2 pdfCell3 = pdfRow.a(8);
		pdfCell3.a(cellStyle);
		pdfCell3.a(orderTotals.getTotalQuantity());
		workbookSheet.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 6, 7));
		return rowIndex;
	}

	/**
	 * Writes three things in order: the font command picked by fontType, then the alignment
	 * command picked by alignType, then the text and one 0x0A byte. A fontType or alignType
	 * outside 0 to 3 or 0 to 2 writes no command, so the printer keeps the previous setting.
	 */
	private void printTextLine(String value, int fontType, int alignType) {
		byte[] typeNormal = {27, 33, 0x08};
		byte[] typeMedium = {27, 33, 32};
		byte[] typeBig = {27, 33, 0x10};
		byte[] typeBigBold = {27, 20, 0};
		// Sets the low bit of the third byte, changing it from 0 to 1 before the array is first
		// written.
		typeBigBold[2] |= 0x01;

		try {
			switch (fontType) {
				case 0:
					printStream.write(typeBigBold);
					break;
				case 1:
					printStream.write(typeNormal);
					break;
				case 2:
					printStream.write(typeMedium);
					break;
				case 3:
					printStream.write(typeBig);
					break;
			}

			switch (alignType) {
				case 0:
					printStream.write(PrinterCommands.alignLeft);
					break;
				case 1:
					printStream.write(PrinterCommands.alignCenter);
					break;
				case 2:
					printStream.write(PrinterCommands.alignRight);
					break;
			}

			// String.getBytes() uses the platform default charset, so characters outside it may
			// not print as typed.
			printStream.write(value.getBytes());
			printStream.write(0x0A);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the words for amount through appendText. Below 10 it uses printLines directly, from
	 * 10 to 19 it uses teenWords, and from 20 up it splits the value into tens and units. For 25
	 * it appends printLines[5], a space, then tensWords[0]; for 40 it appends only tensWords[2]. A
	 * negative amount fails on the printLines index. The largest supported value depends on the
	 * length of tensWords.
	 */
	public void printNumberInWords(int amount) {
		if (amount < 10) {
			appendText(printLines[amount]);
		}
		if ((amount > 9) && (amount < 20)) {
			appendText(teenWords[amount - 10]);
		}
		if (amount > 19) {
			// Multiples of ten take only the tens word, so no units word and no space are
			// appended.
			if (amount % 10 == 0) {
				appendText(tensWords[amount / 10 - 2]);
			} else {
				appendText(printLines[amount % 10]);
				appendText(" ");
				appendText(tensWords[amount / 10 - 2]);
			}
		}
	}


	/**
	 * Six columns with relative widths 1:2:2:2:2:2, so the "#" column gets 1/11 of the width and
	 * each of the others gets 2/11. All header cells share the same CMYK color, and the rows added
	 * by addItemRows go between the header and the trailing spacer cell.
	 */
	private PdfPTable createItemsTable(Font amountfont, Font boldfont, String b) {
		// Table initialize
		PdfPTable pdfTable = new PdfPTable(6);

		try {
			pdfTable.setWidthPercentage(100);
			pdfTable.setWidths(new int[]{1, 2, 2, 2, 2, 2});

			pdfTable.addCell(createBorderCell("#", 1, 6, 0f, 0, new CMYKColor(0, 13, 87, 3), Element.ALIGN_MIDDLE));
			pdfTable.addCell(createBorderCell(getString(com.elveren.advance_product_catalog.R.string.product_name_head), 1, 6, 0f, 0, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
			pdfTable.addCell(createBorderCell(getString(com.elveren.advance_product_catalog.R.string.qty_hint), 1, 6, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
			pdfTable.addCell(createBorderCell(getString(com.elveren.advance_product_catalog.R.string.price), 1, 6, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
			pdfTable.addCell(createBorderCell(getString(com.elveren.advance_product_catalog.R.string.unit), 1, 6, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
			pdfTable.addCell(createBorderCell(getString(com.elveren.advance_product_catalog.R.string.amount), 1, 6, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));

			// Table values
			addItemRows(pdfTable, amountfont, boldfont, b);

			pdfTable.addCell(createBorderCell(" ", 6, 0f, 0f, 1, BaseColor.WHITE, Element.ALIGN_LEFT));
		} catch (DocumentException pdfException) {

		}
		return pdfTable;
	}

	/**
	 * Adds either a one-column inner table holding the logo or a single empty borderless cell.
	 * Either way pdfTable gets exactly one cell, so its column count stays aligned.
	 */
	private void addCompanyLogo(PdfPTable pdfTable, DataGateway companyProfile) throws BadElementException, IOException {
		PdfPTable imTable = new PdfPTable(1);
		if (companyProfile.getCurrentUom().getLogoPath() != null && !companyProfile.getCurrentUom().getLogoPath().equals("")) {
			imTable.setWidthPercentage(20);
			imTable.setHorizontalAlignment(Element.ALIGN_CENTER);


			Image pdfImg = Image.getInstance(companyProfile.getCurrentUom().getLogoPath());
			Float width = pdfImg.getWidth();
			// Size is pixels times DPI, halved. For example, a 100 by 50 image at 72 DPI is scaled
			// to 3600 by 1800 before the cell is built.
			Float pdfWidth = width * pdfImg.getDpiX();
			Float widthPdf = pdfWidth/2;
			Float height = pdfImg.getHeight();
			Float pdfHeight = height * pdfImg.getDpiY();
			Float heightPdf = pdfHeight/2;

			pdfImg.scaleAbsolute(new Float(widthPdf), new Float(heightPdf));
			pdfImg.setAbsolutePosition(200, 200);

			PdfPCell cell = createImageCell(pdfImg, 0, 3, 3, 3);
			imTable.addCell(cell);
			pdfTable.addCell(imTable);
		} else {
			// Turns off the default border before adding the empty string, so the placeholder cell
			// draws nothing.
			pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			pdfTable.addCell("");
		}

	}

	/**
	 * Fills one row just below rowIndex and returns that row's index. Column 0 gets the value of
	 * the selected customer's getDiscount(), column 3 the billing address, and column 6 the
	 * shipping address, with spans 0–2, 3–5 and 6–8. The spinner must have a selected item,
	 * because the cast result is dereferenced right away.
	 */
	private int fillCustomerRow(v workbookSheet, c_2 pdfLabelStyle, int rowIndex) {
		q pdfRow;
		h.a.b.f.c.b_2 pdfCell1;

		// Also kept in the selectedCustomer field, so other methods see the customer that was used
		// for this export.
		selectedCustomer = ((Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()));

		showProductName(selectedCustomer);
		String customerName = "";
		if (selectedCustomer.getDiscount() != null && !selectedCustomer.getDiscount().equals("")) {
			customerName = selectedCustomer.getDiscount();
		}

		rowIndex = rowIndex + 1;
		pdfRow = workbookSheet.a(rowIndex);

		pdfCell1 = pdfRow.a(0);
		pdfCell1.a(customerName);
		pdfCell1.a(pdfLabelStyle);
		applyRowFont(pdfLabelStyle, pdfRow);


		pdfCell1 = pdfRow.a(6);

		if (shippingAddress != null && shippingAddress.getAddress() != null && !shippingAddress.getAddress().trim().equals("")) {
			customerName = shippingAddress.getAddress();

			pdfCell1.a(shippingAddress.getAddress());
		}
		// The style is applied even when no shipping address was written, so the cell is styled
		// but blank.
		pdfCell1.a(pdfLabelStyle);

		pdfCell1 = pdfRow.a(3);
		if (billingAddress != null && billingAddress.getAddress() != null && !billingAddress.getAddress().trim().equals("")) {
			customerName = billingAddress.getAddress();

			pdfCell1.a(billingAddress.getAddress());
		}

		pdfCell1.a(pdfLabelStyle);


		addMergedRegions(workbookSheet, new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2), new h.a.b.h.d.b_2(rowIndex, rowIndex, 3, 5),
				new h.a.b.h.d.b_2(rowIndex, rowIndex, 6, 8));

		return rowIndex;
	}

	/**
	 * Puts the currency in the bold font and the formatted amount in amountFont into one phrase,
	 * so both end up in the same cell.
	 */
	private void addAmountRow(PdfPTable pdfTable, Font amountFont, Font boldFont, String amount) {
		Phrase phrase = new Phrase(salesOrder.getCurrency(), boldFont);
		phrase.add(new Chunk(analytics.formatAmount(amount), amountFont));
		addPhraseCell(pdfTable, phrase, 0f, 1f);
	}

	/**
	 * Bold 14-point black text with the Identity-H encoding and embedding turned on. Every border
	 * is cleared first, and then variable borders draw only the top and bottom lines, 1 point
	 * wide, in the same CMYK color as the item table headers.
	 */
	private PdfPCell createHeaderCell(String headerText, int colspan, int alignment) {
		Font font = FontFactory.getFont(currentDateSlashedFont(), "Identity-H", true, 14, Font.BOLD, BaseColor.BLACK);
		PdfPCell cell = new PdfPCell(new Phrase(headerText, font));
		cell.setColspan(colspan);
		cell.setHorizontalAlignment(alignment);
		cell.setPaddingBottom(6f);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setUseVariableBorders(true);
		cell.setBorderWidthBottom(1f);
		cell.setBorderWidthTop(1f);
		cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
		return cell;
	}

	/**
	 * The borderless 14-point dark-gray counterpart of createHeaderCell. It uses the same font
	 * source and encoding.
	 */
	private PdfPCell createCell(String cellText, int horizontalAlignment) {
		Font font = FontFactory.getFont(currentDateSlashedFont(), "Identity-H", true, 14, Font.NORMAL, BaseColor.DARK_GRAY);

		PdfPCell cell = new PdfPCell(new Phrase(cellText, font));
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setHorizontalAlignment(horizontalAlignment);
		return cell;
	}

	/**
	 * Uses a fresh DataGateway built from the activity rather than the companyProfile field. The
	 * GSTIN row is added only when the GSTIN is non-null and non-empty; the customer, price and
	 * detail rows are always added, in that order.
	 */
	private int fillItemRows(v workbookSheet, c_2 pdfLabelStyle, c_2 cellStyle, int rowIndex, int colMerge) {
		DataGateway companyProfile = new DataGateway(getActivity());

		if (companyProfile.getCurrentUom().getGstin() != null && !companyProfile.getCurrentUom().getGstin().equals("")) {
			rowIndex = fillOrderItemsTable(workbookSheet, pdfLabelStyle, companyProfile, rowIndex, colMerge);
		}

		rowIndex = addCustomerRows(workbookSheet, cellStyle, rowIndex, companyProfile, colMerge);
		rowIndex = fillPriceRow(workbookSheet, cellStyle, companyProfile, rowIndex, colMerge);
		rowIndex = printCustomerDetails(workbookSheet, cellStyle, companyProfile, rowIndex, colMerge);

		// The address gets its own row only when the price row did not already print it.
		if (!blankLineMode.equals("yes") && !companyProfile.getCurrentUom().getTaxId().equals("") && !companyProfile.getCurrentUom().getTaxId().equals("0")
				&& companyProfile.getCurrentUom().getCode() != null && !companyProfile.getCurrentUom().getCode().equals("")
				&& companyProfile.getCurrentUom().getPhone() != null && !companyProfile.getCurrentUom().getPhone().equals("")
				&& companyProfile.getCurrentUom().getAddressLine1() != null && !companyProfile.getCurrentUom().getAddressLine1().equals("")) {
			rowIndex = fillAddressRow(workbookSheet, cellStyle, companyProfile, rowIndex);
		}
		return rowIndex;
	}

	private int fillAddressRow(v workbookSheet, c_2 pdfLabelStyle, DataGateway companyProfile, int rowIndex) {
		q pdfRow = workbookSheet.a(rowIndex);

		rowIndex = rowIndex + 1;

		h.a.b.f.c.b_2 pdfCell1 = pdfRow.a(0);
		Log.d("eeekkkddkkkkkk", "" + companyProfile.getCurrentUom().getAddressLine1());
		if ((companyProfile.getCurrentUom().getAddressLine1() != null && !companyProfile.getCurrentUom().getAddressLine1().equals(""))
				|| (companyProfile.getCurrentUom().getAddressLine2() != null && !companyProfile.getCurrentUom().getAddressLine2().equals(""))
				|| (companyProfile.getCurrentUom().getState() != null && !companyProfile.getCurrentUom().getState().equals(""))
				|| (companyProfile.getCurrentUom().getCity() != null && !companyProfile.getCurrentUom().getCity().equals(""))
				|| (companyProfile.getCurrentUom().getPostalCode() != null && !companyProfile.getCurrentUom().getPostalCode().equals(""))) {
			pdfCell1.a(companyProfile.getCurrentUom().getAddressLine1() + "," + companyProfile.getCurrentUom().getAddressLine2() + "," + companyProfile.getCurrentUom().getState() + "," + companyProfile.getCurrentUom().getCity() + "," + companyProfile.getCurrentUom().getPostalCode());
		} else {

			pdfCell1.a("");
		}
		return rowIndex;
	}

	/**
	 * Uses formatItemName only for an existing order in update mode that is not in edit mode. New
	 * orders, other modes and edit mode all use appendAddresses.
	 */
	private String buildItemName(String value, Product product) {
		if (orderMode.equals("update") && !isNewOrder) {
			if (isEditMode) {
				return appendAddresses(value, product);
			} else {
				return formatItemName(value);
			}
		} else {
			return appendAddresses(value, product);
		}
	}

	/**
	 * Column 0 shows the first available value, in priority order: the code when the tax id is
	 * neither "" nor "0"; otherwise the phone unless paymentNoteFlag is "yes"; otherwise the
	 * joined address unless blankLineMode is already "yes". The tax id must be non-null, since it
	 * is compared before any null check.
	 */
	private int fillPriceRow(v workbookSheet, c_2 cellStyle, DataGateway companyProfile, int rowIndex, int colMerge) {
		q pdfRow = workbookSheet.a(rowIndex);
		h.a.b.f.c.b_2 pdfCell1 = pdfRow.a(0);
		Log.d("eeeeggfgfee", "" + companyProfile.getCurrentUom().getCode());
		if (!companyProfile.getCurrentUom().getTaxId().equals("") && !companyProfile.getCurrentUom().getTaxId().equals("0") && companyProfile.getCurrentUom().getCode() != null
				&& !companyProfile.getCurrentUom().getCode().equals("")) {
			pdfCell1.a(companyProfile.getCurrentUom().getCode() + "");
			workbookSheet.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
		} else if (!paymentNoteFlag.equals("yes") && companyProfile.getCurrentUom().getPhone() != null && !companyProfile.getCurrentUom().getPhone().equals("")) {
			pdfCell1.a(companyProfile.getCurrentUom().getPhone());
			workbookSheet.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
		} else if (!blankLineMode.equals("yes")) {
			if ((companyProfile.getCurrentUom().getAddressLine1() != null && !companyProfile.getCurrentUom().getAddressLine1().equals(""))
					|| (companyProfile.getCurrentUom().getAddressLine2() != null && !companyProfile.getCurrentUom().getAddressLine2().equals(""))
					|| (companyProfile.getCurrentUom().getState() != null && !companyProfile.getCurrentUom().getState().equals(""))
					|| (companyProfile.getCurrentUom().getCity() != null && !companyProfile.getCurrentUom().getCity().equals(""))
					|| (companyProfile.getCurrentUom().getPostalCode() != null && !companyProfile.getCurrentUom().getPostalCode().equals(""))) {
				pdfCell1.a(companyProfile.getCurrentUom().getAddressLine1() + "," + companyProfile.getCurrentUom().getAddressLine2() + "," + companyProfile.getCurrentUom().getState() + "," + companyProfile.getCurrentUom().getCity() + "," + companyProfile.getCurrentUom().getPostalCode());
				// Records that the address has been printed, so fillItemRows does not add a
				// separate address row.
				blankLineMode = "yes";
				workbookSheet.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
			}
		} else {

			pdfCell1.a("");
		}

		// The delivery date cell starts at colMerge and always reaches column 8. That span is
		// registered even when there is no date, so the cell stays empty but joined.
		h.a.b.f.c.b_2 pdfCell2 = pdfRow.a(colMerge);
		if (deliveryDate != null && !deliveryDate.equals("")) {
			pdfCell2.a(getString(com.elveren.advance_product_catalog.R.string.delivery_date_collon) + " "
					+ analytics.convertToDisplayDate(deliveryDate));
		}
		workbookSheet.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, colMerge, 8));
		rowIndex = rowIndex + 1;
		return rowIndex;
	}

	/**
	 * Stores the next order number, so an order numbered 41 writes "42" under
	 * "sales_order_number". An order number of 0 stores nothing. The setting is inserted when the
	 * key is absent and updated in place when it exists.
	 */
	private void saveSalesOrderNumber(MediaItem viewedOrder) {
		if (viewedOrder.getOrderNumber() != 0) {
			int newOrderNumber = viewedOrder.getOrderNumber() + 1;
			ArrayList<ConfigRecord> updateRecords = new ArrayList<>();

			ConfigRecord orderConfig = new ConfigRecord();
			orderConfig.setKey("sales_order_number");
			orderConfig.setValue(String.valueOf(newOrderNumber));
			updateRecords.add(orderConfig);

			RecordStore store = new RecordStore(getActivity());
			if (!store.containsKey("sales_order_number")) {
				store.insertRecords(updateRecords);
				store.saveRecords();
				Log.d("FS", "aa_so_series_add: " + store.getSettings().getSalesOrderNumber());
			} else {
				store.setKey("sales_order_number");
				store.setValue(String.valueOf(newOrderNumber));
				store.updateRecord();
				Log.d("FS", "aa_so_series_update: " + store.getSettings().getSalesOrderNumber());
			}
		}
	}

	/**
	 * Builds stock entries for the current order. For each ordered product it matches cart items
	 * by both product code and short name, then decides between a deduction and a correction.
	 * Removed products are turned into "Stock In" entries. With trackStock false no stored records
	 * are loaded, so only the plain deduction path runs and removed products produce nothing.
	 */
	private ArrayList<InvoiceHeader> buildStockMovements(Boolean trackStock) {
		ArrayList<InvoiceHeader> stockEvents = new ArrayList<>();
		ArrayList<CatalogNode> inventoryRecords = new ArrayList<>();
		try {
			if (trackStock) {
				// Records already stored for this order, keyed by prefix and number. The
				// comparison path uses them to work out the change since the last save.
				inventoryRecords = orderRepository.getItemsByName(orderPrefix, orderNumber);
			}

			JSONArray selectedItems = orderTotals.getOrderedProducts();
			for (int a = 0; a < selectedItems.length(); a++) {
				InvoiceHeader orderEntry = new InvoiceHeader();
				JSONObject currentProduct = selectedItems.getJSONObject(a);

				String productCode = currentProduct.getString("product_code");
				String productName = currentProduct.getString("product_ShortName");
				String productQuantity = currentProduct.getString("product_qty");
				// Thousands separators are removed before parsing, so "1,200" becomes 1200.0; any
				// other non-numeric text throws and ends the method through the catch below.
				if (productQuantity.contains(",")) {
					productQuantity = productQuantity.replace(",", "");
				}

				Double orderedUnits = Double.parseDouble(productQuantity);

				for (int b = 0; b < cartItems.size(); b++) {
					InvoiceItem cartItem = cartItems.get(b);
					if (cartItem.getProductCode().equals(productCode) && cartItem.getShortName().equals(productName)) {

						if (trackStock) {
							// Compares the ordered quantity against the quantity stored for the
							// same item in inventoryRecords. When inventoryRecords is empty, this
							// loop does not run and no entry is made for the item.
							if (chargeKey.equals("stock_deduct")) {

								for (int c = 0; c < inventoryRecords.size(); c++) {
									Double availableUnits = inventoryRecords.get(c).getQuantity();

									if (cartItem.getProductCode().equals(inventoryRecords.get(c).getProductCode()) && cartItem.getShortName().equals(inventoryRecords.get(c).getShortName())) {
										// The order grew. For example, stored 5 and ordered 8
										// gives a shortfall of 3; the balance becomes stock minus
										// 3, and the change is recorded as "-3.0" because Double
										// text keeps the decimal.
										if (orderedUnits > availableUnits) {
											Double shortfall = orderedUnits - availableUnits;
											Double balance = cartItem.getStock() - shortfall;

											orderEntry.setOrderNumber(orderPrefix + orderNumber);
											orderEntry.setProductCode(cartItem.getProductCode());
											orderEntry.setShortName(cartItem.getShortName());
											orderEntry.setDate(analytics.currentDateSlashed());
											orderEntry.setDescription("Product Ordered");
											orderEntry.setStockBalance(String.valueOf(balance));
											orderEntry.setQuantityChange("-" + shortfall);
											orderEntry.setMovementType("Stock Out");
											stockEvents.add(orderEntry);
											break;
										}

										// Unchanged quantity: no entry is added, and the loop
										// stops for this item.
										if (orderedUnits.equals(availableUnits)) {
											break;
										}

										// The order shrank. For example, stored 8 and ordered 5
										// gives a surplus of 3; the balance becomes stock plus 3,
										// and the change is recorded as "+3.0".
										Double surplus = availableUnits - orderedUnits;
										Double balance = cartItem.getStock() + surplus;

										orderEntry.setOrderNumber(orderPrefix + orderNumber);
										orderEntry.setProductCode(cartItem.getProductCode());
										orderEntry.setShortName(cartItem.getShortName());
										orderEntry.setDate(analytics.currentDateSlashed());
										orderEntry.setDescription("Product Ordered");
										orderEntry.setStockBalance(String.valueOf(balance));
										orderEntry.setQuantityChange("+" + surplus);
										orderEntry.setMovementType("Stock In");
										stockEvents.add(orderEntry);
										break;
									}

									// Runs only when record c did not match. If no record matches
									// the item at all, the full ordered quantity is deducted on
									// the first pass and the loop stops.
									Boolean existsInInventory = containsEntry(inventoryRecords, cartItem.getProductCode(), cartItem.getShortName());
									if (!existsInInventory) {
										Double balance = cartItem.getStock() - orderedUnits;

										orderEntry.setOrderNumber(orderPrefix + orderNumber);
										orderEntry.setProductCode(cartItem.getProductCode());
										orderEntry.setShortName(cartItem.getShortName());
										orderEntry.setDate(analytics.currentDateSlashed());
										orderEntry.setDescription("Product Ordered");
										orderEntry.setStockBalance(String.valueOf(balance));
										orderEntry.setQuantityChange("-" + orderedUnits);
										orderEntry.setMovementType("Stock Out");
										stockEvents.add(orderEntry);
										break;
									}
								}
							} else {
								// Without "stock_deduct", the full ordered quantity is always
								// deducted and stored records are ignored.
								Double balance = cartItem.getStock() - orderedUnits;

								orderEntry.setOrderNumber(orderPrefix + orderNumber);
								orderEntry.setProductCode(cartItem.getProductCode());
								orderEntry.setShortName(cartItem.getShortName());
								orderEntry.setDate(analytics.currentDateSlashed());
								orderEntry.setDescription("Product Ordered");
								orderEntry.setStockBalance(String.valueOf(balance));
								orderEntry.setQuantityChange("-" + orderedUnits);
								orderEntry.setMovementType("Stock Out");
								stockEvents.add(orderEntry);
							}
						} else {
							Double balance = cartItem.getStock() - orderedUnits;

							orderEntry.setOrderNumber(orderPrefix + orderNumber);
							orderEntry.setProductCode(cartItem.getProductCode());
							orderEntry.setShortName(cartItem.getShortName());
							orderEntry.setDate(analytics.currentDateSlashed());
							orderEntry.setDescription("Product Ordered");
							orderEntry.setStockBalance(String.valueOf(balance));
							orderEntry.setQuantityChange("-" + orderedUnits);
							orderEntry.setMovementType("Stock Out");
							stockEvents.add(orderEntry);
						}
					}
				}
			}

			// Products taken off the order. Each one that matches both a cart item and a stored
			// record gives an entry whose balance is stock plus the removed quantity, and whose
			// change is the stored quantity minus the removed quantity.
			JSONArray extraItems = orderTotals.getRemovedProducts();
			if (extraItems.length() > 0) {
				for (int a = 0; a < extraItems.length(); a++) {
					InvoiceHeader orderEntry = new InvoiceHeader();
					JSONObject currentProduct = extraItems.getJSONObject(a);

					String productCode = currentProduct.getString("product_code");
					String productName = currentProduct.getString("product_ShortName");
					String productQuantity = currentProduct.getString("product_qty");
					if (productQuantity.contains(",")) {
						productQuantity = productQuantity.replace(",", "");
					}

					Double deductedStock = Double.parseDouble(productQuantity);

					for (int b = 0; b < cartItems.size(); b++) {
						InvoiceItem cartItem = cartItems.get(b);
						if (!cartItem.getProductCode().equals(productCode) || !cartItem.getShortName().equals(productName))
							continue;


						for (int c = 0; c < inventoryRecords.size(); c++) {
							Double stockBalance = inventoryRecords.get(c).getQuantity();

							if (!cartItem.getProductCode().equals(inventoryRecords.get(c).getProductCode()) || !cartItem.getShortName().equals(inventoryRecords.get(c).getShortName()))
								continue;

							Double increaseStock = stockBalance - deductedStock;
							Double stockRemaining = cartItem.getStock() + deductedStock;

							orderEntry.setOrderNumber(orderPrefix + orderNumber);
							orderEntry.setProductCode(cartItem.getProductCode());
							orderEntry.setShortName(cartItem.getShortName());
							orderEntry.setDate(analytics.currentDateSlashed());
							orderEntry.setDescription("Product Ordered");
							orderEntry.setStockBalance(String.valueOf(stockRemaining));
							orderEntry.setQuantityChange("+" + increaseStock);
							orderEntry.setMovementType("Stock In");
							stockEvents.add(orderEntry);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Log.d("stockMovementListSizeSS", "" + stockEvents.size());
		return stockEvents;
	}

}
