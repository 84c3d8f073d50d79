package app.cart.order;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import app.catalog.model3.MediaItem;
import sales.order.sheets.OrderSheetManager;
import app.cart.storage.CartPreferences;
import app.store.records.model.ConfigRecord;
import app.sheets.sync2.SheetSyncManager;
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
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;
import h.a.b.f.c.k;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

// Builds sales order documents, sheet rows and printer output.
public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {
    public static LinearLayout printLayout;

    public OutputStream outputStream = null;
    CartPreferences cartPreferences;
    CatalogDatabaseHelper catalogDatabaseHelper;
    RecyclerView recyclerView;
    EditText searchInput;
    LinearLayout additionalFieldsLayout;
    public CustomerSearchableSpinner customerSpinner;
    AppUtils appUtils;
    ImageButton actionButton, actionButton2;
    private SheetSyncManager sheetSyncManager;
    private OrderSheetManager orderRepository;
    private String orderPrefix, savedValue;
    private Integer orderId;
    Button printButton;
    private String action = "";
    private Boolean isNewOrder = true;
    private CustomerSyncManager addressRepository;
    private String billingNotes = "";
    private String billAddressText = "";
    private Product selectedCustomer;
    private MediaItem addressBook;
    private ProductInfo shippingAddress2;
    private ProductInfo billingAddress3;
    private String stockMode;
    private String stringsTwo;
    private View rootView2;
    private String billingAddress;
    private ConfigRecord configRecord = null;

    /**
     * Returns a three-column table: a header row, then the customer name repeated once per column,
     * then one detail cell per column and a blank spacer row. A DocumentException is only printed,
     * so the caller may receive a table with fewer cells than that.
     */
    private PdfPTable buildOrderTable(Font fontBold, Font font) {
        PdfPTable table = new PdfPTable(3);
        try {

            table.setWidthPercentage(100);
            int[] columnWidths = {2, 2, 2};
            table.setWidths(columnWidths);
            //add order master table header
            PdfPCell cell = createColoredCell(getString(R.string.customerDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(cell);
            cell = createColoredCell(getString(R.string.billingDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(cell);
            cell = createColoredCell(getString(R.string.shippingDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(cell);
            // Assumes the spinner holds Product items and has a selection. The result is kept in
            // the field because addNotesRow reads it later.
            selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            table.addCell(createCell(selectedCustomer.getName(), Element.ALIGN_LEFT, 0, 0, font));
            table.addCell(createCell(selectedCustomer.getName(), Element.ALIGN_LEFT, 0, 0, font));
            table.addCell(createCell(selectedCustomer.getName(), Element.ALIGN_LEFT, 0, 0, font));


            // When a discount is present it starts the text and code and color follow on new
            // lines. Without one, code starts the text and color follows on a new line, so an
            // empty code leaves a leading newline before the color.
            String customer = "";
            if (selectedCustomer.getDiscount() != null && !selectedCustomer.getDiscount().equals("")) {
                customer = String.valueOf(selectedCustomer.getDiscount());
                if (selectedCustomer.getCode() != null && !selectedCustomer.getCode().equals("")) {
                    customer = customer + "\n" + selectedCustomer.getCode();
                }
                if (selectedCustomer.getColor() != null && !selectedCustomer.getColor().equals("")) {
                    customer = customer + "\n" + selectedCustomer.getColor();
                }
            } else {
                if (selectedCustomer.getCode() != null && !selectedCustomer.getCode().equals("")) {
                    customer = customer + selectedCustomer.getCode();
                }
                if (selectedCustomer.getColor() != null && !selectedCustomer.getColor().equals("")) {
                    customer = customer + "\n" + selectedCustomer.getColor();
                }
            }

            // The address fields must be assigned before buildAddressLines runs, because it reads
            // them.
            assignAddresses(selectedCustomer);
            addressBook = new MediaItem();
            // buildAddressLines is called twice, so its work runs twice. The first value goes to
            // the billing column and the second to the shipping column.
            String thirdString = buildAddressLines().first;
            String fourthString = buildAddressLines().second;
            if (orderRepository.getOrder(orderPrefix, orderId) != null) {
                addressBook.setPages(orderRepository.getOrder(orderPrefix, orderId));
            }
            // Both branches add the same cells, so the order lookup does not change the table
            // layout. It only fills addressBook, and addFieldRow later reads its source.
            if (addressBook.getPages().size() > 0) {
                addAddressCells(table, customer, thirdString, fourthString);

                table.addCell(createColoredCell(" ", 3, 0f, 0f, 1, BaseColor.WHITE, 0));
            } else {
                addAddressCells(table, customer, thirdString, fourthString);
                table.addCell(createColoredCell(" ", 3, 0f, 0f, 1, BaseColor.WHITE, 0));
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return table;

    }


    /**
     * Writes the notes row one below the given row and returns that row index. The row is split
     * into three merged bands, columns 0 to 2, 3 to 5 and 6 to 8, holding the customer color,
     * billing notes and shipping notes.
     */
    private int addNotesRow(v table, h.a.b.f.c.c_2 style2, int row) {
        String billingNotes2 = "";
        if (selectedCustomer.getColor() != null && !selectedCustomer.getColor().equals("")) {
            billingNotes2 = selectedCustomer.getColor();
        }
        int notesRow = row + 1;
        // Each cell is styled even when it gets no text, so borders are drawn across the whole
        // band.
        h.a.b.f.c.q rowTwo = table.a(notesRow);
        h.a.b.f.c.b_2 cellTwo = rowTwo.a(0);
        cellTwo.a(billingNotes2);
        cellTwo.a(style2);
        applyCellStyle(style2, rowTwo);
        h.a.b.f.c.b_2 cellThree = rowTwo.a(6);
        if (shippingAddress2 != null) {
            if (shippingAddress2.getNotes() != null && !shippingAddress2.getNotes().trim().equals("") ) {
                billAddressText = shippingAddress2.getNotes();
                cellThree.a(shippingAddress2.getNotes());
            } else {
                // When the shipping notes are blank, billAddressText is appended with a newline
                // and that notes value, which may be the text "null", instead of being replaced.
                billAddressText = billAddressText + '\n' + shippingAddress2.getNotes();
            }
        }
        cellThree.a(style2);
        cellThree = rowTwo.a(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getNotes() != null && !billingAddress3.getNotes().trim().equals("") ) {
                billingNotes = billingAddress3.getNotes();
                cellThree.a(billingAddress3.getNotes());
            } else {
                billingNotes = billingNotes + '\n' + billingAddress3.getNotes();
            }
        }
        cellThree.a(style2);
        addTags(table, new h.a.b.h.d.b_2(notesRow, notesRow, 0, 2),
                new h.a.b.h.d.b_2(notesRow, notesRow, 3, 5),
                new h.a.b.h.d.b_2(notesRow, notesRow, 6, 8));
        return notesRow;
    }


    /**
     * Shows the liquid total only when the feature is on and the total is not empty or "0". When
     * the feature is on but the total is empty or zero, the views keep their current visibility.
     */
    private void updateLiquidVisibility(TextView tvSalesOrdertLabelLtr, TextView tvLiquidtLabel, LinearLayout tvTotalLiquid, View view2) {
        if (configRecord.isLiquidEnabled()) {
            String totalQty = "";
            totalQty = cartPreferences.getTotalLiquid();
            if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0")) {
                tvSalesOrdertLabelLtr.setVisibility(View.VISIBLE);
                tvSalesOrdertLabelLtr.setText(totalQty + " Ltr");
                tvLiquidtLabel.setVisibility(View.VISIBLE);
                tvTotalLiquid.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
            }
        } else {
            tvSalesOrdertLabelLtr.setVisibility(View.GONE);
            tvTotalLiquid.setVisibility(View.GONE);
            tvLiquidtLabel.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        // The divider is decided again from all four totals, which overrides whatever the liquid
        // branch set for view2.
        if (configRecord.isTotalQuantityEnabled() || configRecord.isLiquidEnabled() || configRecord.isWeightEnabled() || configRecord.isTotalAmountEnabled()) {
            view2.setVisibility(View.VISIBLE);
        } else {
            view2.setVisibility(View.GONE);
        }
    }


    /**
     * Each present firm field is appended to the share text. Name, tax number, contact and email
     * each end with a newline. Address, area, city and state end with ", ", and the pin code
     * closes the line. For example, with only city "X" and pin "1", the added text is "X, 1\n".
     */
    private String appendFirmInfo(String shareText) {
        if (configRecord.isFirmInfoEnabled()) {
            // A new DataGateway is created on every call, and getCurrentUom() is called again for
            // every check and read.
            DataGateway db = new DataGateway(getActivity());
            if (db.getCurrentUom().getFirmName() != null && !db.getCurrentUom().getFirmName().equals("")) {
                String firmName = db.getCurrentUom().getFirmName();
                shareText = shareText + getActivity().getString(R.string.firm_name_share_text) + " " + firmName + "\n";
            }
            if (db.getCurrentUom().getGstNumber() != null && !db.getCurrentUom().getGstNumber().equals("")) {
                String firmGst = db.getCurrentUom().getGstNumber();
                shareText = shareText + db.getCurrentUom().getGstLabel() + " " + firmGst + "\n";
            }
            if (db.getCurrentUom().getContactNumber() != null && !db.getCurrentUom().getContactNumber().equals("")) {
                String firmContact = db.getCurrentUom().getContactNumber();
                shareText = shareText + getActivity().getString(R.string.contact_no) + " " + firmContact + "\n";
            }
            if (db.getCurrentUom().getEmail() != null && !db.getCurrentUom().getEmail().equals("")) {
                String firmEmail = db.getCurrentUom().getEmail();
                shareText = shareText + getActivity().getString(R.string.firm_email) + " " + firmEmail + "\n";
            }
            if (db.getCurrentUom().getAddress() != null && !db.getCurrentUom().getAddress().equals("")) {
                String firmAddress = db.getCurrentUom().getAddress();
                shareText = shareText + getActivity().getString(R.string.firm_address) + " " + firmAddress + ", ";
            }
            if (db.getCurrentUom().getArea() != null && !db.getCurrentUom().getArea().equals("")) {
                String firmArea = db.getCurrentUom().getArea();
                shareText = shareText + firmArea + ", ";
            }
            if (db.getCurrentUom().getCity() != null && !db.getCurrentUom().getCity().equals("")) {
                String firmCity = db.getCurrentUom().getCity();
                shareText = shareText + firmCity + ", ";
            }
            if (db.getCurrentUom().getState() != null && !db.getCurrentUom().getState().equals("")) {
                String firmState = db.getCurrentUom().getState();
                shareText = shareText + firmState + ", ";
            }
            if (db.getCurrentUom().getPinCode() != null && !db.getCurrentUom().getPinCode().equals("")) {
                String firmPin = db.getCurrentUom().getPinCode();
                shareText = shareText + firmPin + "\n";
            }

        }
        return shareText;
    }


    /**
     * The addresses are read in list order, so a later entry of the same type replaces an earlier
     * one. A "billingShippingSame" entry sets both addresses. Any type that is missing stays an
     * empty ProductInfo.
     */
    private void loadAddresses(String customerName) {
        // Loads the customer's addresses and picks out the billing and shipping ones.
        try {
            ProductInfo address;
            ProductInfo billingAddress = new ProductInfo();
            ProductInfo shippingAddress = new ProductInfo();
            // These fields are cleared before the lookup, so an empty customer name or an empty
            // result leaves them blank and applyAddresses is not called.
            stringsTwo = "";
            this.billingAddress = "";
            ArrayList<ProductInfo> addressList = new ArrayList<ProductInfo>();
            if (customerName != null && !customerName.equals("")) {
                addressList = addressRepository.getAddresses(customerName);
            }
            if (addressList != null && addressList.size() > 0) {
                for (int i = 0; i < addressList.size(); i++) {
                    address = addressList.get(i);
                    switch (address.getType()) {
                        case "billingShippingSame":
                            billingAddress = addressList.get(i);
                            shippingAddress = addressList.get(i);
                            break;

                        case "shipping":
                            shippingAddress = addressList.get(i);
                            break;

                        case "billing":
                            billingAddress = addressList.get(i);
                            break;
                    }
                }
                applyAddresses(billingAddress, shippingAddress);


            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The dialog opens only when the cart has items and a real customer is chosen, meaning the
     * spinner text is not the hint entry. Otherwise a toast explains what is missing. The share
     * runs only after "yes".
     */
    private void confirmSave2(final String shareText) {
        String msg = getActivity().getString(R.string.Confirmation_msg);
        // The update wording is used only when the action is "update" and the order is not new.
        if (action.equals("update") && !isNewOrder) {
            msg = getActivity().getString(R.string.Confirmation_order_update);
        }
        if (cartPreferences.getItemCount() > 0) {
            Product selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.Confirmation))
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareOrderText(shareText);
                                dialog.dismiss();

                            }

                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                myQuittingDialogBox.setCancelable(false);
                myQuittingDialogBox.setCanceledOnTouchOutside(false);
                myQuittingDialogBox.show();

            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes a style command, then an alignment command, then the text and a line feed to
     * outputStream. A style or align value outside the listed cases sends no command, so the
     * printer keeps its previous setting. Write errors are printed and the rest of the line is
     * dropped.
     */
    private void printLine(String text, int style, int align) {

        byte[] normal = {0x1B, 0x21, 0x08};  // 0- normal size text
        byte[] normals = {0x1B, 0x21, 0x20};
        byte[] smalls = {0x1B, 0x21, 0x10};
        byte[] boldm = {0x1B, 0x14, 0x00};
        // Turns the last byte of the bold command from 0 to 1 before it is sent.
        boldm[2] |= 1;
        try {
            switch (style) {
                case 0:
                    outputStream.write(boldm);
                    break;
                case 1:
                    outputStream.write(normal);
                    break;
                case 2:
                    outputStream.write(normals);
                    break;
                case 3:
                    outputStream.write(smalls);
                    break;
            }
            switch (align) {
                case 0:
                    //left align
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    //center align
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    //right align
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }
            // getBytes() uses the platform default charset, so what the printer receives depends
            // on the device encoding.
            outputStream.write(text.getBytes());
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a new style from prefs with the same value, 7, set on its four b to e properties and
     * with the given font. createHighlightedStyle makes the same style and also sets a to 3.
     */
    private h.a.b.f.c.c_2 createStyledRow(y prefs, k fontStyle) {
        h.a.b.f.c.c_2 style = prefs.C();
        style.b((short) 7);
        style.c((short) 7);
        style.d((short) 7);
        style.e((short) 7);
        style.a(fontStyle);
        return style;
    }

    /**
     * The header cell has only top and bottom rules, each 1pt wide. They share the same CMYK color
     * used for the order table headers.
     */
    private PdfPCell createHeaderCell(String text, int col, int order) {
        Font font1 = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14f, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(text, font1));
        cell.setColspan(col);
        cell.setHorizontalAlignment(order);
        cell.setPaddingBottom(6);
        cell.setBorder(0);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthTop(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }


    /**
     * The strings "null" and null are both treated as missing and replaced with a blank cell, so
     * each call always adds exactly three cells and fills one table row. For blanks the first
     * column passes 0 and the other two pass 1 to createAddressCell.
     */
    private void addAddressCells(PdfPTable bTable, String customer, String thirdString, String fourthString) {
        if (customer != null && !customer.equals("null")) {
            bTable.addCell(createAddressCell(customer, 0));
        } else {
            bTable.addCell(createAddressCell(" ", 0));
        }
        if (thirdString != null && !thirdString.equals("null"))
            bTable.addCell(createAddressCell(thirdString, 0));
        else bTable.addCell(createAddressCell(" ", 1));
        if (fourthString != null && !fourthString.equals("null"))
            bTable.addCell(createAddressCell(fourthString, 0));
        else bTable.addCell(createAddressCell(" ", 1));
    }

    /**
     * Unlike the other row helpers, this one writes into the given row and returns it unchanged.
     * The text cell is merged across columns 2 to 6.
     */
    private int addThankYouRow(v table, h.a.b.f.c.c_2 style, int row) {
        h.a.b.f.c.q row2 = table.a(row);
        h.a.b.f.c.b_2 cell2 = row2.a(2);
        cell2.a(getString(R.string.thank_you));
        cell2.a(style);
        table.a(new h.a.b.h.d.b_2(row, row, 2, 6));
        return row;
    }

    /**
     * Follows the same three-band layout as addNotesRow but uses the address fields. A blank
     * address appends to the text fields instead of replacing them.
     */
    private int addShippingRow(v table1, h.a.b.f.c.c_2 style1, int row) {
        int shippingRow = row + 1;
        h.a.b.f.c.q row2 = table1.a(shippingRow);
        h.a.b.f.c.b_2 cell22 = row2.a(0);
        cell22.a(style1);
        applyCellStyle(style1, row2);
        h.a.b.f.c.b_2 cell2 = row2.a(6);
        if (shippingAddress2 != null) {
            if (shippingAddress2.getAddress() != null && !shippingAddress2.getAddress().trim().equals("")) {
                billAddressText = shippingAddress2.getAddress();
                cell2.a(shippingAddress2.getAddress());
            } else {
                billAddressText = billAddressText + '\n' + shippingAddress2.getAddress();
            }
        }
        cell2.a(style1);
        cell2 = row2.a(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getAddress() != null && !billingAddress3.getAddress().trim().equals("")) {
                billingNotes = billingAddress3.getAddress();
                cell2.a(billingAddress3.getAddress());
            } else {
                billingNotes = billingNotes + '\n' + billingAddress3.getAddress();
            }
        }
        cell2.a(style1);
        addTags(table1, new h.a.b.h.d.b_2(shippingRow, shippingRow, 0, 2),
                new h.a.b.h.d.b_2(shippingRow, shippingRow, 3, 5),
                new h.a.b.h.d.b_2(shippingRow, shippingRow, 6, 8));
        return shippingRow;
    }


    private void updateWeightVisibility(TextView tvSalesOrdertLabelKg, TextView tvWeightLabel, LinearLayout tvTotalWeight, View view2) {
        if (configRecord.isWeightEnabled()) {
            String totalQty = "";
            totalQty = cartPreferences.getTotalWeight();
            if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0")) {
                tvSalesOrdertLabelKg.setVisibility(View.VISIBLE);
                tvSalesOrdertLabelKg.setText(totalQty + " Kg");
                tvWeightLabel.setVisibility(View.VISIBLE);
                tvTotalWeight.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
            }
        } else {
            tvSalesOrdertLabelKg.setVisibility(View.GONE);
            tvTotalWeight.setVisibility(View.GONE);
            tvWeightLabel.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        if (configRecord.isTotalQuantityEnabled() || configRecord.isWeightEnabled() || configRecord.isLiquidEnabled() || configRecord.isTotalAmountEnabled()) {
            view2.setVisibility(View.VISIBLE);
        } else {
            view2.setVisibility(View.GONE);
        }
    }

    private h.a.b.f.c.c_2 createHighlightedStyle(y prefs, k fontStyle) {
        h.a.b.f.c.c_2 style = prefs.C();
        style.a((short) 3);
        style.b((short) 7);
        style.c((short) 7);
        style.d((short) 7);
        style.e((short) 7);
        style.a(fontStyle);
        return style;
    }

    /**
     * The PDF parts are added in a fixed order: heading, invoice section, order table, items
     * table, amount-in-words and summary, footer, then the thank-you line.
     */
    private void writeOrderDocument(Document document, String pdfPath,
                                    Font fontHeading, Font fontBoldSmall, Font fontLabel, Font fontBoldLarge,
                                    Font fontNormalSmall, Font fontItalic, Font fontNormalDefault, Font fontBoldDefault,
                                    Font fontNormalBold, Font fontLabelBold, Font fontBold, Font fontAmountSmall)
            throws DocumentException, IOException {
        PdfPTable headingTable = new PdfPTable(1);
        headingTable.setWidthPercentage(100);
        PdfPCell headingCell = createHeaderCell(getString(R.string.Sales_order), 1, 1);
        headingTable.addCell(headingCell);
        document.add(headingTable);

        DataGateway db = new DataGateway(getActivity());
        addInvoiceSection(document, db, fontNormalDefault, fontNormalSmall, fontLabel, fontHeading);

        // Order table
        PdfPTable orderTable = new PdfPTable(3);
        // The table created just above is discarded and replaced by the one buildOrderTable
        // returns.
        orderTable = buildOrderTable(fontNormalDefault, fontLabel);
        document.add(orderTable);
        // Items table
        orderTable = new PdfPTable(3);
        // Every table builder receives "isNoTax", whatever the tax settings are. The tax flags
        // only choose which builder is used.
        if (configRecord.isDetailedItemTable()) {
            if (!configRecord.isTaxEnabled() && !configRecord.isSecondTaxEnabled()) {
                orderTable = buildItemTable(fontBoldLarge, fontLabelBold, "isNoTax");
            } else {
                orderTable = createSevenColumnTable(fontBoldLarge, fontLabelBold, "isNoTax");
            }
        } else {
            if (!configRecord.isTaxEnabled() && !configRecord.isSecondTaxEnabled()) {
                orderTable = createItemTable(fontBoldLarge, fontLabelBold, "isNoTax");
            } else {
                orderTable = createSixColumnTable(fontBoldLarge, fontLabelBold, "isNoTax");
            }
        }
        orderTable.setSpacingAfter(2);

        document.add(orderTable);
        Paragraph paraBottom = new Paragraph();
        paraBottom.setSpacingAfter(2);

        PdfPTable bottomTable = new PdfPTable(2);
        bottomTable.setWidthPercentage(100);
        addAmountInWords(bottomTable, fontLabel, fontBoldLarge, fontHeading);
        PdfPTable summaryTable = new PdfPTable(2);

        summaryTable = buildSummaryTable(fontHeading, fontBoldSmall, fontNormalSmall, fontItalic, fontBoldDefault, fontNormalBold, fontBold, fontAmountSmall);

        bottomTable.getDefaultCell().setBorder(0);
        bottomTable.addCell(summaryTable);
        paraBottom.add(bottomTable);
        document.add(paraBottom);

        addFooter(document, pdfPath, db, fontLabel, fontHeading);
        // pdfPath is passed to FontFactory as the font location here, unlike createHeaderCell,
        // which uses getFontAssetPath().
        Font newfont = FontFactory.getFont(pdfPath, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13f, Font.BOLD, BaseColor.BLACK);
        Paragraph paraFootet = new Paragraph(getString(R.string.thank_you), newfont);
        paraFootet.setAlignment(Element.ALIGN_CENTER);
        document.add(paraFootet);

    }

    /**
     * The label comes from addressBook, so buildOrderTable must run first. Otherwise addressBook
     * may be null.
     */
    private void addFieldRow(PdfPTable table, Font font, Font fontLabel, String rawValue) {
        // Adds a label followed by a formatted price value.
        Phrase phrase = new Phrase(addressBook.getSource(), fontLabel);
        Chunk chunk = new Chunk(appUtils.formatPrice(rawValue), font);
        phrase.add(chunk);
        addBorderedCell(table, phrase, 0, 1f);
    }

    private void addLogoCell2(PdfPTable headerTable, DataGateway db) throws BadElementException, IOException {
        PdfPTable logoTable = new PdfPTable(1);
        if (db.getCurrentUom().getLogoPath() != null && !db.getCurrentUom().getLogoPath().equals("")) {
            logoTable.setWidthPercentage(20);
            logoTable.setHorizontalAlignment(Element.ALIGN_CENTER);
            Image logo = Image.getInstance(db.getCurrentUom().getLogoPath());
            // Scales the image to its pixel size times its DPI, halved. For example, 100 px at 72
            // DPI gives 3600 units. A missing DPI value of 0 would give a width of 0.
            logo.scaleAbsolute(new Float(logo.getWidth() * logo.getDpiX() / 2).floatValue(), new Float(logo.getHeight() * logo.getDpiY() / 2).floatValue());
            logo.setAbsolutePosition(200, 200);
            PdfPCell logoCell = createImageCell(logo, 0, 3, 3, 3);
            logoTable.addCell(logoCell);
            headerTable.addCell(logoTable);

        } else {
            // When there is no logo, an empty borderless cell still fills the slot, so the header
            // table keeps its column count.
            headerTable.getDefaultCell().setBorder(0);
            headerTable.addCell("");
        }
    }

    /**
     * The font is set to "IMPACT", with 10 passed to b and 8 passed to a.
     */
    private k createHeaderStyle2(y orderPrefs) {
        k fontStyle = orderPrefs.D();
        fontStyle.b((short) 10);
        fontStyle.a("IMPACT");
        fontStyle.a((short) 8);
        return fontStyle;
    }
}
