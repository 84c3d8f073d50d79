/*
 * Builds a printable sales-order PDF with iText and handles the order's edit and delete actions
 * for the order already held in the fields. createPdf walks a fixed sequence: a title, the order
 * and address tables, one of four item-table layouts chosen by the barcode/QR settings and a
 * per-order tax flag, then totals, optional additional information, a footer and a thank-you line.
 * It then writes the file under external storage and opens a share chooser. The row helpers near
 * the end write into a table object row by row through its a(...) calls, each returning the row
 * index the next helper continues from. They also share the shippingAddress and billingAddress
 * fields, which they build up as they go.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import app.data.DataGateway;
import app.catalog.model3.BannerText;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import sales.order.sheets.OrderSheetManager;
import app.store.records.model.ConfigRecord;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every path below reads these fields directly, so salesOrder, settings, orderRepository,
 * formatter, extraCharges, orderCode and quoteId must be populated before createPdf, editOrder or
 * the delete dialog run.
 */
public class SalesOrderDetailFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private TextView dateView;
	private ConfigRecord settings;
	private AppUtils formatter;
	private BannerText billingAddressInfo;
	private TextView billingAddressText;
	private MediaItem salesOrder;
	private BannerText shippingAddressInfo;
	private TextView discountText;
	private RecyclerView itemList;
	private String customerName2, orderCode, reference;
	private TextView customerCityText;
	/**
	 * Filled in by addAddressFirstRow and addAddressSecondRow as they write address lines, so
	 * their values depend on which of those helpers have run.
	 */
	private String shippingAddress,billingAddress;
	private OrderSheetManager orderRepository;
	private Integer quoteId;
	/**
	 * Static, so one value is shared by every instance of this fragment. It appears in each PDF
	 * file name and, together with orderCode, keys the repository lookups.
	 */
	public static int orderNumber;
	private String taxTotal;
	/**
	 * Key/value charges. appendTaxLines uses the entries whose key contains "TAX" and prints only
	 * the part of the key after its first colon.
	 */
	private ArrayList<DisplayStyle> extraCharges;
	private LinearLayout container;
	/**
	 * When this is "yes", addCompanyAddressRow writes an empty cell instead of joining the
	 * company's individual address fields.
	 */
	private String addressUsed = "";
	private CatalogDatabaseHelper orderDataHelper;

	// Writes the order as a PDF, offers it for sharing and returns the file name used.
	private String createPdf() {
		// Returned on every path. If an exception occurs before the name is built, the caller gets
		// an empty string; if it occurs later, the caller gets the name chosen so far.
		String pdfName = "";

			try {

				Document document = new Document();

				// The target is <external storage>/<root folder>/<pdf folder>. Nothing here
				// creates that directory, so if it is missing the FileOutputStream throws
				// FileNotFoundException, which is caught below.
				File path = Environment.getExternalStorageDirectory();
				String fontPath = SelectFontPath();
				// IDENTITY_H with EMBEDDED makes iText embed the TrueType glyphs, so text in the
				// chosen font renders in any reader. Every size and weight variant is built once
				// here and handed to the table builders.
				Font normalFont13 = FontFactory.getFont(fontPath,
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.NORMAL,
						BaseColor.DARK_GRAY);
				Font playfairFont13 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.NORMAL,
						BaseColor.DARK_GRAY);
				Font boldFont13 = FontFactory.getFont(fontPath,
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD,
						BaseColor.DARK_GRAY);
				Font catFont13 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD,
						BaseColor.DARK_GRAY);
				Font normalFont14 = FontFactory.getFont(fontPath,
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.NORMAL,
						BaseColor.DARK_GRAY);
				Font playfairFont14 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.NORMAL,
						BaseColor.DARK_GRAY);
				Font boldFont14 = FontFactory.getFont(fontPath,
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.BOLD,
						BaseColor.DARK_GRAY);
				Font normalFont12 = FontFactory.getFont(fontPath,
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.NORMAL,
						BaseColor.DARK_GRAY);
				Font playfairFont12 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.NORMAL,
						BaseColor.DARK_GRAY);

				Font title = FontFactory.getFont(fontPath,
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 10, Font.NORMAL,
						BaseColor.DARK_GRAY);

				Font subFont = FontFactory.getFont(fontPath,BaseFont.IDENTITY_H,BaseFont.EMBEDDED,12, Font.BOLD,BaseColor.DARK_GRAY);
				Font backFont =  FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
						BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.BOLD,
						BaseColor.DARK_GRAY);

				File directory = new File(new File(path,orderDataHelper.getRootFolderName()), orderDataHelper.getPdfFolderName());
				AppUtils formatter = new AppUtils(MainActivity.instance);
				String date = formatter.getTimeStamp();
				// For example, orderCode "SO" and orderNumber 12 give "SalesOrder<date>#SO12.pdf".
				pdfName = "SalesOrder" + date + "#"+orderCode
						+ orderNumber + ".pdf";
				File file = new File(directory, pdfName);
				int i = 1;

				// Pick a free file name by appending a counter
				while (file.exists()) {
					// Retry names put a space after "SalesOrder" and add a counter starting at 1,
					// e.g. "SalesOrder <date>#SO12(1).pdf", then (2) and so on, until a name is
					// free.
					pdfName = "SalesOrder " + date + "#" + orderCode
							+ orderNumber + "(" + i + ").pdf";
					file = new File(directory, pdfName);
					i++;
				}

				com.itextpdf.text.Font header = new com.itextpdf.text.Font(
						com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 14, com.itextpdf.text.Font.BOLD,
						BaseColor.BLACK);

				// The writer has to be attached before open(), so that everything added to the
				// document afterwards streams into this file.
				PdfWriter.getInstance(document, new FileOutputStream(file));

				document.open();

				PdfPTable parentTable = new PdfPTable(1);
				parentTable.setWidthPercentage(100);
				parentTable.addCell(createTitleCell(getString(R.string.Sales_order), 1, 1));
				document.add(parentTable);
				DataGateway dataHelper = new DataGateway(getActivity());
				addOrderTable(document, dataHelper, boldFont14, normalFont14,
						boldFont13, normalFont13);


				PdfPTable table2 = new PdfPTable(3);

				document.add(buildAddressTable(boldFont14, boldFont13));


				PdfPTable orderTable = new PdfPTable(3);
				// The Boolean returned here only chooses between the "isTax" and "isNoTax"
				// variants of whichever item table is built below.
				Boolean taxtotal = orderRepository.isProductFound(orderNumber, orderCode);

				PdfPTable productTable;
				// There are four layouts. With barcode or QR codes on, the choice is
				// createTaxItemTable or createBarcodeItemTable; otherwise it is
				// createItemTableHeader or buildItemsTable. Within each pair, the tax flag
				// decides.
				if (settings.isBarcodeEnabled() || settings.isQrCodeEnabled()) {
					if (taxtotal)
						productTable = createTaxItemTable(catFont13, title, "isTax");
					else
						productTable = createBarcodeItemTable(catFont13, title, "isNoTax");

				} else {
					if (taxtotal)
						productTable = createItemTableHeader(catFont13, title, "isTax");
					else
						productTable = buildItemsTable(catFont13, title, "isNoTax");

				}
				productTable.setSpacingAfter(2);
				document.add(productTable);


				com.itextpdf.text.Paragraph total = new com.itextpdf.text.Paragraph();
				total.setSpacingAfter(2);
				PdfPTable amountwordtable = new PdfPTable(2);
				amountwordtable.setWidthPercentage(100);
				 // addAmountInWordsRow fills the left side of the two-column table. The totals
				 // table is then nested as the next cell.
				 addAmountInWordsRow(amountwordtable, boldFont13, catFont13, normalFont13);
				 PdfPTable amtTable = new PdfPTable(2);
				 PdfPTable amount = buildTotalsTable(normalFont13, playfairFont13, normalFont14, playfairFont14, normalFont12, playfairFont12, subFont, backFont);
				 // The default border must be cleared before addCell, because the nested totals
				 // cell takes the default cell settings when it is added.
				 amountwordtable.getDefaultCell().setBorder(0);
				 amountwordtable.addCell((amount));
				 total.add(amountwordtable);
				 document.add(total);



				// The additional-information block is added only when getLineItems with the
				// "update" flag returns at least one entry. Its columns split the width 3:8.
				int infoCount = orderRepository.getLineItems(orderNumber, orderCode,"update").size();
				if(infoCount >0 ) {
					PdfPTable customerTable = new PdfPTable(2);
					customerTable.setWidthPercentage(100);
					customerTable.setHorizontalAlignment(Element.ALIGN_LEFT);
					float[] infowidth = new float[]{3f, 8f};
					customerTable.setWidths(infowidth);
					// The heading cell spans both columns, so addItemRows starts on a fresh row
					// beneath it.
					customerTable.addCell(createHeaderCell(getString(R.string.additional_information_colon),
							2,6,0,0, new CMYKColor(0,13,87,3),0));
					addItemRows(customerTable);
					customerTable.setSpacingAfter(10);
					document.add(customerTable);
				}



				addFooterSection(document, fontPath, dataHelper, boldFont13, normalFont13);
				com.itextpdf.text.Paragraph thanks = new com.itextpdf.text.Paragraph(
						getString(R.string.thank_you),
						FontFactory.getFont(fontPath,
								BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13,
								Font.BOLD, BaseColor.BLACK));
				thanks.setAlignment(Element.ALIGN_CENTER);
				document.add(thanks);
				// Closing finishes and flushes the file, which has to happen before the share
				// intent is sent so the receiving app gets a complete PDF.
				document.close();
				String value = pdfName
						+ " "
						+ getString(R.string.pdfGenerated);
				Toast.makeText(
						getActivity().getApplicationContext(),
						value,
						Toast.LENGTH_LONG
				).show();
				Log.d("document", "document");

				// The authority string must match the FileProvider declared for the app, and the
				// file must lie under a path that provider exposes; otherwise getUriForFile
				// throws.
				Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
				Intent intentShareFile = new Intent(Intent.ACTION_SEND);
				intentShareFile.setType(getString(R.string.application_pdf));
				intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(intentShareFile,
						getString(R.string.sharePdfusing_pdf)));

			}catch (DocumentException e) {
				e.printStackTrace();

				Toast.makeText(getActivity(), getActivity().
						getString(R.string.failed_msg), Toast.LENGTH_LONG)
						.show();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return pdfName;
	}

	private void displayMessage(String string) {
		appendText(string);
	}

	/**
	 * Sends the order's current values to the form with flag "update" and isNewOrder false.
	 * quoteId is unboxed by putInt, so it must not be null here.
	 */
	private void editOrder() {
		Bundle bundle = new Bundle();
		bundle.putInt("quote_id", quoteId);
		bundle.putString("flag", "update");
		bundle.putString("order_date", salesOrder.getOrderDate());
		bundle.putString("order_party_name", customerName2);
		bundle.putString("note", salesOrder.getNote());
		bundle.putString("total_weight", salesOrder.getTotalWeight());
		bundle.putString("total_amt", salesOrder.getTotalAmount());
		bundle.putString("total_qty", salesOrder.getTotalQty());
		bundle.putString("currency_symbol", salesOrder.getCurrencySymbol());
		bundle.putString("total_volume", salesOrder.getTotalVolume());
		bundle.putString("customer_id", salesOrder.getCustomerId());
		bundle.putBoolean("isNewOrder", false);
		formatter.loadFragment("Standard Order Form", bundle);


	}

	private void showDeleteDialog() {
		final AlertDialog dialog = buildDeleteDialog();
		dialog.show();

	}

	/**
	 * Returns the text after the first colon. With no colon, indexOf is -1, so the whole string
	 * comes back: "TAX:VAT" gives "VAT", and "VAT" also gives "VAT".
	 */
	private String stripPrefix(String s)
	{
		return s.substring(s.indexOf(":") + 1, s.length());
	}

	/**
	 * The dialog cannot be dismissed by the back key or an outside touch, so it closes only
	 * through Delete or Cancel.
	 */
	private AlertDialog buildDeleteDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
				.setMessage(getActivity().getResources().getString(R.string.delete_order))
				.setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
				.setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// All three repository calls act on the same quoteId, in this order,
						// before the toast is shown and the dialog closes.
						orderRepository.cancelOrder(quoteId);
						orderRepository.removeOrder(quoteId);
						orderRepository.clearOrder(quoteId);
						Toast.makeText(getActivity(), getActivity().
								getString(R.string.quote_delete),
								Toast.LENGTH_SHORT).show();
						getActivity().getSupportFragmentManager().e();
						dialog.dismiss();
					}
				}).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								dialog.dismiss();
							}
						});
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Advances rowIndex twice, so one row is skipped before the header. For example, a call with 5
	 * writes the header on row 7 and returns 7.
	 */
	private int addProductTableHeader(v table, h.a.b.f.c.c_2 c, h.a.b.f.c.c_2 cStyle, h.a.b.f.c.c_2 cFontStyle,
			h.a.b.f.c.c_2 cNumberStyle, int rowIndex) {
		rowIndex++;
		rowIndex++;
		q row = table.a(rowIndex);
		row.a((short) 400);

		h.a.b.f.c.b_2 productCell = row.a(0);
		productCell.a("#");
		productCell.a(cNumberStyle);

		h.a.b.f.c.b_2 descriptionCell = row.a(1);
		descriptionCell.a(getString(R.string.product_name_head));
		descriptionCell.a(c);

		// Column 4 gets the quantity label, column 5 the price label, column 6 the unit label and
		// column 7 the amount label, whatever the local variable names say.
		h.a.b.f.c.b_2 qtyCell = row.a(4);
		qtyCell.a(getString(R.string.qty_hint));
		qtyCell.a(cFontStyle);

		h.a.b.f.c.b_2 unitCell = row.a(5);
		unitCell.a(getString(R.string.price));
		unitCell.a(cFontStyle);

		h.a.b.f.c.b_2 costCell = row.a(6);
		costCell.a(getString(R.string.unit));
		costCell.a(cFontStyle);

		h.a.b.f.c.b_2 totalPriceCell = row.a(7);
		totalPriceCell.a(getString(R.string.amount));
		totalPriceCell.a(cFontStyle);


		// Columns 2, 3 and 8 get a style but no text. The column ranges 1–3 and 7–8 of this row
		// are passed to table.a just below.
		row.a(2).a(cStyle);
		row.a(3).a(cStyle);
		row.a(8).a(cStyle);
		table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex,
				1 , 3 ));
		table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex,
				7 , 8 ));

		return rowIndex;
	}

	/**
	 * Writes into the given row without advancing, and returns the same index, so the caller must
	 * move past this row itself.
	 */
	private int addThankYouRow(v table, h.a.b.f.c.c_2 c, int rowIndex){
		q row = table.a(rowIndex);
		h.a.b.f.c.b_2 addSpacerCell = row.a(2);
		addSpacerCell.a(getString(R.string.thank_you));
		addSpacerCell.a(c);
		table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex,
				2, 6 ));

		return rowIndex;
	}

	/**
	 * Matches createBodyCellStyle except for the extra a((short) 2) call. Both apply 7 through b
	 * to e and then printStyle.
	 */
	private h.a.b.f.c.c_2 createHeaderCellStyle(y prefs, h.a.b.f.c.k printStyle) {
		h.a.b.f.c.c_2 style = prefs.C();
		style.a((short) 2);
		style.b((short)7);
		style.c((short)7);
		style.d((short)7);
		style.e((short)7);
		style.a(printStyle);
		return style;
	}

	private h.a.b.f.c.c_2 createBodyCellStyle(y prefs, h.a.b.f.c.k printStyle) {
		h.a.b.f.c.c_2 style = prefs.C();
		style.b((short)7);
		style.c((short)7);
		style.d((short)7);
		style.e((short)7);
		style.a(printStyle);
		return style;
	}

	/**
	 * Only the single a((short) 1) call is applied here.
	 */
	private h.a.b.f.c.c_2 createSpacerCellStyle(y prefs, h.a.b.f.c.k printStyle) {
		h.a.b.f.c.c_2 style = prefs.C();
		style.a((short) 1);
		return style;
	}

	/**
	 * For example, a key "TAX:GST" with value "18" and currency "$" appends "GST :$ " plus the
	 * formatted 18 and a newline. When there are no extra charges, the input string comes back
	 * unchanged.
	 */
	private String appendTaxLines(String subTotalFinal) {

		if (extraCharges.size() > 0) {
			for (int i = 0; i < extraCharges.size(); i++) {
				// The match is case-sensitive: a key containing only "tax" in lower case is
				// ignored.
				if (extraCharges.get(i).getKey().contains("TAX")
						) {
					String finalKey = extraCharges.get(i).getKey();
					finalKey = extraCharges.get(i).getKey().substring(extraCharges.get(i)
							.getKey().indexOf(":") + 1, finalKey.length());
					Log.d("finalKey", "::" + finalKey);

					// Per-charge lines are written only while taxTotal is non-null and not "0".
					if (taxTotal!=null && !taxTotal.equals("0")) {
						taxTotal = taxTotal+(Double.valueOf(extraCharges.get(i).getValue()));
						subTotalFinal = subTotalFinal + finalKey + " :" + salesOrder.getCurrencySymbol() + " "
								+formatter.formatAmount(extraCharges.get(i).getValue()) + "\n";
					}
				}
			}

			// The tax-total line uses the repository's figure for this order code and quote, not a
			// sum of the lines above. It is added only when that figure is non-zero.
			Double ttl = orderRepository.getTaxTotal(orderCode, quoteId);

			if (ttl != 0) {
				subTotalFinal = subTotalFinal +
						getActivity().getString(R.string.tax_total) + " :" + salesOrder.getCurrencySymbol()+" "+
						formatter.formatAmount(String.valueOf(ttl))+"\n";
			}
		}
		return subTotalFinal;
	}

	// Writes the customer name and the first line of both addresses into the next row.
	private int addAddressFirstRow(v table, h.a.b.f.c.c_2 style, int rowIndex) {
		String customerName = salesOrder.getCustomerName() != null && !salesOrder.getCustomerName().equals("")
				? salesOrder.getCustomerName() : "";
		// Writes to the row after rowIndex and returns that row. The name goes in column 0,
		// billing in column 3 and shipping in column 6, with ranges 0–2, 3–5 and 6–8 passed to
		// addMergedRegions.
		int nextRow = rowIndex + 1;
		q row = table.a(nextRow);
		h.a.b.f.c.b_2 nameCell = row.a(0);
		nameCell.a(customerName);
		nameCell.a(style);
		applyRowStyle(style, row);
		h.a.b.f.c.b_2 shippingCell = row.a(6);
		// A null or whitespace-only first line leaves the cell styled but empty, and leaves
		// shippingAddress unchanged. The billing check below works the same way.
		if (shippingAddressInfo != null && shippingAddressInfo.getLine1() != null
				&& !shippingAddressInfo.getLine1().trim().equals("")) {
			shippingAddress = shippingAddressInfo.getLine1();
			shippingCell.a(shippingAddressInfo.getLine1());
		}
		shippingCell.a(style);
		h.a.b.f.c.b_2 billingCell = row.a(3);
		if (billingAddressInfo != null && billingAddressInfo.getLine1() != null
				&& !billingAddressInfo.getLine1().trim().equals("")) {
			billingAddress = billingAddressInfo.getLine1();
			billingCell.a(billingAddressInfo.getLine1());
		}
		billingCell.a(style);
		addMergedRegions(table, new h.a.b.h.d.b_2(nextRow, nextRow, 0, 2),
				new h.a.b.h.d.b_2(nextRow, nextRow, 3, 5), new h.a.b.h.d.b_2(nextRow, nextRow, 6, 8));
		return nextRow;
	}

	private int addProductSection(v table, h.a.b.f.c.c_2 headerStyle, h.a.b.f.c.c_2 bodyStyle, int rowIndex) {
		// addProductRows returns the row it stopped at, which becomes the start row for
		// addSummaryRows. Whatever that second call returns goes back to the caller.
		return addSummaryRows(table, bodyStyle, addProductRows(table, headerStyle, bodyStyle, rowIndex));
	}

	// Writes the company address and, if set, the order status; returns the next free row.
	private int addCompanyAddressRow(v table, h.a.b.f.c.c_2 style, DataGateway dataHelper, int rowIndex,
			int statusColumn) {
		q row = table.a(rowIndex);
		h.a.b.f.c.b_2 addressCell = row.a(0);
		Log.d("eeekkkkkkkkk", "" + dataHelper.getCompanyProfile().getFullAddress());
		String addressAdded;
		// The full address is used only when the address id is neither empty nor "0" and both the
		// type and the full address are set. Otherwise the individual fields are used.
		if (dataHelper.getCompanyProfile().getAddressId().equals("")
				|| dataHelper.getCompanyProfile().getAddressId().equals("0")
				|| dataHelper.getCompanyProfile().getAddressType() == null
				|| dataHelper.getCompanyProfile().getAddressType().equals("")
				|| dataHelper.getCompanyProfile().getFullAddress() == null
				|| dataHelper.getCompanyProfile().getFullAddress().equals("")) {
			if (!addressUsed.equals("yes")) {
				// Because && binds tighter than ||, each pair reads "not null and not empty", and
				// any one such field is enough. For example, "A", "", "B", "C", "1" joins to
				// "A,,B,C,1".
				if (dataHelper.getCompanyProfile().getAddressLine1() != null
						&& !dataHelper.getCompanyProfile().getAddressLine1().equals("")
						|| dataHelper.getCompanyProfile().getAddressLine2() != null
						&& !dataHelper.getCompanyProfile().getAddressLine2().equals("")
						|| dataHelper.getCompanyProfile().getCity() != null
						&& !dataHelper.getCompanyProfile().getCity().equals("")
						|| dataHelper.getCompanyProfile().getState() != null
						&& !dataHelper.getCompanyProfile().getState().equals("")
						|| dataHelper.getCompanyProfile().getPostalCode() != null
						&& !dataHelper.getCompanyProfile().getPostalCode().equals("")) {
					addressCell.a(dataHelper.getCompanyProfile().getAddressLine1() + ","
							+ dataHelper.getCompanyProfile().getAddressLine2() + ","
							+ dataHelper.getCompanyProfile().getCity() + ","
							+ dataHelper.getCompanyProfile().getState() + ","
							+ dataHelper.getCompanyProfile().getPostalCode());
					table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
					addressAdded = "yes";
				} else {
					addressAdded = "";
				}
			} else {
				addressCell.a("");
				addressAdded = "";
			}
		} else {
			addressCell.a(dataHelper.getCompanyProfile().getFullAddress());
			table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
			addressAdded = "yes";
		}
		Log.d("eeegjkhj", "" + dataHelper.getCompanyProfile().getAddressLine2());
		// Any non-empty status is written into statusColumn with a range up to column 8. The
		// displayed text comes from getStatusText rather than getOrderStatus.
		if (salesOrder.getOrderStatus() != null && !salesOrder.getOrderStatus().equals("")) {
			row.a(statusColumn).a(getString(R.string.status) + " " + salesOrder.getStatusText());
			table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, statusColumn, 8));
		}
		// Advances only if an address or a status was written. For example, rowIndex 4 with
		// neither returns 4, so the next helper reuses that row.
		return addressAdded.equals("yes")
				|| salesOrder.getOrderStatus() != null && !salesOrder.getOrderStatus().equals("")
				? rowIndex + 1 : rowIndex;
	}

	// Writes the second line of both addresses into the next row.
	private int addAddressSecondRow(v table, h.a.b.f.c.c_2 style, int rowIndex) {
		// Uses the same columns and ranges as addAddressFirstRow, one row further down. Column 0
		// gets only the style.
		int nextRow = rowIndex + 1;
		q row = table.a(nextRow);
		row.a(0).a(style);
		applyRowStyle(style, row);
		h.a.b.f.c.b_2 shippingCell = row.a(6);
		if (shippingAddressInfo != null) {
			// A non-blank second line replaces the stored shippingAddress rather than appending to
			// the first line; billing below follows the same pattern.
			if (shippingAddressInfo.getLine2() != null && !shippingAddressInfo.getLine2().trim().equals("")) {
				shippingAddress = shippingAddressInfo.getLine2();
				shippingCell.a(shippingAddressInfo.getLine2());
			} else {
				shippingAddress = shippingAddress + "\n" + shippingAddressInfo.getLine2();
			}
		}
		shippingCell.a(style);
		h.a.b.f.c.b_2 billingCell = row.a(3);
		if (billingAddressInfo != null) {
			if (billingAddressInfo.getLine2() != null && !billingAddressInfo.getLine2().trim().equals("")) {
				billingAddress = billingAddressInfo.getLine2();
				billingCell.a(billingAddressInfo.getLine2());
			} else {
				billingAddress = billingAddress + "\n" + billingAddressInfo.getLine2();
			}
		}
		billingCell.a(style);
		addMergedRegions(table, new h.a.b.h.d.b_2(nextRow, nextRow, 0, 2),
				new h.a.b.h.d.b_2(nextRow, nextRow, 3, 5), new h.a.b.h.d.b_2(nextRow, nextRow, 6, 8));
		return nextRow;
	}

}
