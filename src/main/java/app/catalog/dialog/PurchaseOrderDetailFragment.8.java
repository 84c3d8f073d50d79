/*
 * Renders a purchase order's line items into an iText PDF table, spells whole numbers in words by
 * digit groups, and drives printing to a Bluetooth printer. A device picked in the list dialog is
 * stored in a static field. A background task then opens a socket to it and keeps the socket's
 * streams in fields, and printTwoColumnLine writes aligned text through the output stream. Table
 * building reads the items through folderConfig using the static orderPrefix and orderId, while
 * printSettings decides what the code column shows. State passes through fields rather than
 * parameters, so the connect task must finish before any printing writes, and printSettings must
 * be set before a table is built.
 */
package app.catalog.dialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import app.catalog.adapter3.BluetoothListAdapter;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

// Builds the printed item table and its cells, spells amounts in words, and handles
// the Bluetooth printer picker, the delete-order dialog and the socket connect task.
public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Key of the order whose items addItemRows loads, used together with orderPrefix. Both are
     * static, so all instances share them, and they must be set before the table is built.
     */
    public static Integer orderId;
    public static String orderPrefix;

    private View rootView2;

    /**
     * Used only after a delete, to call countItems for the removed order.
     */
    CatalogRepository orderRepository;

    /**
     * Looked up by product code to get barcode text for the code column.
     */
    private SheetSyncManager attributeRepository;
    /**
     * Data helper that loads the order's items and carries out the purchase order removal.
     */
    private CatalogDatabaseHelper folderConfig;
    /**
     * The total amount of this order decides whether price and amount cells are added for each
     * item row.
     */
    private MediaItem purchaseOrder;
    private TextView titleView;
    private TextView dateView;
    private TextView brokerAddressText;
    private LinearLayout detailLayout;
    private String gstnNumberTxt;
    private String paymentModeTxt;

    /**
     * Scratch text that numberToWords resets at the start of every call and grows from the front.
     */
    private String printBuffer;
    private String[] ones;
    /**
     * Labels numberToWords places after digit groups. Index 0 follows the single digit of part 2,
     * and indexes 1 to 3 follow the two-digit groups of parts 3 to 5.
     */
    private String[] stringsTwo;

    /**
     * Starts null and is read without a check in addItemRows, so it must be assigned before the
     * table is built.
     */
    private ConfigRecord printSettings = null;

    /**
     * Used only to format unit prices and line amounts through formatAmount.
     */
    private DateRangeHelper formatter;

    /**
     * Output stream of the connected socket, assigned by BluetoothConnectTask. printTwoColumnLine
     * writes to it directly, so it stays null until a connection succeeds.
     */
    public OutputStream printStream;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Static so that the connect task reads the same device and socket the picker dialog set,
     * whichever instance runs it.
     */
    public static BluetoothSocket bluetoothSocket;
    public InputStream bluetoothInput;
    public static BluetoothDevice bluetoothDevice;


    /**
     * Spells an int by taking digit groups from the right. Part 1 takes the last two digits, part
     * 2 one digit, and parts 3 to 5 two digits each; each nonzero group is prepended with its
     * label from stringsTwo. Trace 123456: part 1 takes 56 and, since 123456 > 100, prepends the
     * "and" string, leaving 1234. Part 2 takes 4 (label 0), leaving 123. Part 3 takes 23 (label
     * 1), leaving 1. Part 4 takes 1 (label 2), leaving 0, which ends the loop. Zero skips the loop
     * and returns an empty buffer.
     */
    public String numberToWords(int number) {
        printBuffer = "";

        int part = 1, n;
        // Each pass handles one group and advances part, so the case chosen decides how many
        // digits are removed from number.
        while (number != 0) {

            switch (part) {
                case 1:
                    n = number % 100;
                    printNumberInWords(n);
                    // The joiner is added only when higher digits remain and the last two digits
                    // are nonzero, so 100 gets none and 105 gets one.
                    if (number > 100 && n != 0) {
                        prependPrintBuffer(getString(R.string.and_));
                    }
                    number /= 100;

                    break;

                case 2:
                    // Only one digit is taken here, so the group just above the last two digits is
                    // a single digit, e.g. the 3 in 345.
                    n = number % 10;
                    if (n != 0) {
                        // Prepending the space, the label and the space in this order places the
                        // label between this group's words and the text already built.
                        prependPrintBuffer(" ");
                        prependPrintBuffer(stringsTwo[0]);
                        prependPrintBuffer(" ");
                        printNumberInWords(n);

                    }
                    number /= 10;

                    break;

                case 3:
                    // Zero groups add nothing. For 100005, parts 2 and 3 see 0, so only the top
                    // group (1, label 2) and the trailing 5 produce words.
                    n = number % 100;
                    if (n != 0) {
                        prependPrintBuffer(" ");
                        prependPrintBuffer(stringsTwo[1]);
                        prependPrintBuffer(" ");
                        printNumberInWords(n);

                    }
                    number /= 100;

                    break;

                case 4:
                    n = number % 100;
                    if (n != 0) {
                        prependPrintBuffer(" ");
                        prependPrintBuffer(stringsTwo[2]);
                        prependPrintBuffer(" ");
                        printNumberInWords(n);

                    }
                    number /= 100;

                    break;

                case 5:
                    n = number % 100;
                    if (n != 0) {
                        prependPrintBuffer(" ");
                        prependPrintBuffer(stringsTwo[3]);
                        prependPrintBuffer(" ");
                        printNumberInWords(n);

                    }
                    number /= 100;

                    break;
            }
            part++;
        }
        return printBuffer;
    }


    // File entry under the directory, marked readable, executable and writable
    private File createPermissiveFile(File directory, String name) {
        File output = new File(directory, name);
        // new File only builds a path, so these setters act on whatever already exists there.
        // Their boolean results are ignored, and a file that does not exist is left unchanged.
        output.setReadable(true);
        output.setExecutable(true);
        output.setWritable(true);
        return output;
    }

    /**
     * Creates a seven-column table with a header row, one row per order item and a blank
     * full-width closing row; the fonts are passed through to addItemRows.
     */
    private PdfPTable buildItemTable(Font mFontTitle, Font mFontNormal) {
        PdfPTable table = new PdfPTable(7);
        try {
            table.setWidthPercentage(100f);
            // Relative widths sum to 15, so the product name column gets 5/15, a third of the
            // width. The array must keep seven entries to match the constructor, or iText throws
            // DocumentException and every step after this one is skipped.
            table.setWidths(new int[]{1, 5, 3, 1, 2, 1, 2});

            // Header cells share a bottom rule of width 1 and have no top rule. The first cell
            // gets 5 points of left padding and the last one 4 points of right padding, keeping
            // text off the table's edges.
            table.addCell(createStyledCell("#", 1, 6f, Paragraph.ALIGN_LEFT,
                    new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));

            table.addCell(createStyledCell(getString(R.string.product_name_head), 1, 6f,
                    Paragraph.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));


            table.addCell(createStyledCell(getString(R.string.code) + "/"
                            + getString(R.string.product_barcode), 1, 6f,
                    Paragraph.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));

            table.addCell(createStyledCell(getString(R.string.qty_hint), 1, 6f,
                    Paragraph.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));


            table.addCell(createStyledCell(getString(R.string.unit_price_table_pdf), 1, 6f,
                    Paragraph.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));

            table.addCell(createStyledCell(getString(R.string.unit), 1, 6f,
                    Paragraph.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            table.addCell(createStyledCell(getString(R.string.amount), 1, 6f,
                    Paragraph.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 4, 0));

            addItemRows(table, mFontTitle, mFontNormal);

            // Spans all seven columns with a white background and the bottom rule, drawing a
            // closing line under the item rows.
            table.addCell(createStyledCell(" ", 7, 0f,
                    Paragraph.ALIGN_CENTER, BaseColor.WHITE, 0, 1, 0, 0));
        } catch (DocumentException e) {
            // fail silently
        }
        return table;
    }

    private void addItemRows(PdfPTable table, Font mFontTitle, Font mFontNormal) {
        // iText places each added cell in the next free column, so the number and order of addCell
        // calls for each item decide how its row lines up under the seven headers.
        ArrayList<CatalogNode> folderDatas = folderConfig.getOrderItems(orderPrefix,
                orderId);

        for (int i = 0; i < folderDatas.size(); i++) {
            // Passed as the second text of the product name cell.
            String shortDescr1 = getShortDescription(folderDatas, i, "");

            // Row numbers are 1-based, so the first item shows 1.
            table.addCell(createTextCell(String.valueOf(i + 1), Paragraph.ALIGN_LEFT,
                    5, 0, mFontNormal, 0));
            // A product name stored as the literal text "null" is treated like a missing one and
            // gets a blank cell.
            if (folderDatas.get(i).getProductName() != null && !folderDatas.get(i).getProductName().equals("null")) {
                addLabelCell(table, folderDatas.get(i).getProductName(), shortDescr1,
                        mFontTitle, mFontNormal, Paragraph.ALIGN_LEFT);

            } else {
                table.addCell(createTextCell("  ", Paragraph.ALIGN_CENTER));
            }

            // printSettings picks what goes into the code column: code and barcode together,
            // either one alone, or no cell at all when both are off. Barcodes are looked up by
            // product code.
            if (printSettings.isProductCodeShown() && printSettings.isBarcodeShown()) {
                addLabelCell(table, folderDatas.get(i).getProductCode(),
                        attributeRepository.getBarcode(folderDatas.get(i).getProductCode()),
                        mFontNormal, mFontNormal, Paragraph.ALIGN_RIGHT);
            } else if (printSettings.isProductCodeShown()) {
                addLabelCell(table, folderDatas.get(i).getProductCode(), "", mFontNormal, mFontNormal, Paragraph.ALIGN_RIGHT);
            } else if (printSettings.isBarcodeShown()) {
                addLabelCell(table, "", attributeRepository.getBarcode(folderDatas.get(i).getProductCode()),
                        mFontNormal, mFontNormal, Paragraph.ALIGN_RIGHT);
            }

            // When the order's total is non-null, not empty and not "0.0", the rows are priced.
            // Otherwise only quantity and unit are printed, and the price and amount cells are not
            // added.
            if (purchaseOrder.getTotalAmount() != null && !purchaseOrder.getTotalAmount().equals("0.0") && !purchaseOrder.getTotalAmount().equals("")) {
                if (folderDatas.get(i).getQuantity() != null && !folderDatas.get(i).getQuantity().equals("null")) {
                    DecimalFormat df = new DecimalFormat();

                    // Whole quantities print without a decimal separator, e.g. 3.0 prints as "3"
                    // and 2.5 as "2.5".
                    df.setDecimalSeparatorAlwaysShown(false);

                    table.addCell(createTextCell(df.format(folderDatas.get(i).getQuantity()), Paragraph.ALIGN_RIGHT,
                            0, 0, mFontNormal, 0));
                } else {
                    table.addCell(createTextCell("  ", Paragraph.ALIGN_CENTER,
                            0, 0, mFontNormal, 0));
                }
            } else {
                if (folderDatas.get(i).getQuantity() != null && !folderDatas.get(i).getQuantity().equals("null")) {
                    DecimalFormat df = new DecimalFormat();

                    df.setDecimalSeparatorAlwaysShown(false);

                    // Same quantity cell as in the priced case, but it passes 20 instead of 0 as
                    // the fourth argument.
                    table.addCell(createTextCell(df.format(folderDatas.get(i).getQuantity()), Paragraph.ALIGN_RIGHT,
                            0, 20, mFontNormal, 0));
                } else {
                    table.addCell(createTextCell("  ", Paragraph.ALIGN_CENTER,
                            0, 0, mFontNormal, 0));
                }
            }
            if (purchaseOrder.getTotalAmount() != null && !purchaseOrder.getTotalAmount().equals("0.0") && !purchaseOrder.getTotalAmount().equals("")) {
                if (folderDatas.get(i).getPrice() != null && !folderDatas.get(i).getPrice().equals("null")) {
                    // The unit price becomes text through String.valueOf before formatAmount, e.g.
                    // 12.5 becomes "12.5".
                    Double originalPrise = folderDatas.get(i).getPrice();
                    table.addCell(createTextCell(formatter.formatAmount(String.valueOf(originalPrise)),
                            Paragraph.ALIGN_RIGHT, 0, 0, mFontNormal, 0));
                } else {
                    table.addCell(createTextCell("  ", Paragraph.ALIGN_CENTER,
                            0, 0, mFontNormal, 0));
                }
            }
            // The unit column is added for every item, holding a single space when the unit is
            // missing or the text "null".
            if (folderDatas.get(i).getUnit() != null && !folderDatas.get(i).getUnit().equals("null")) {
                table.addCell(createTextCell(folderDatas.get(i).getUnit(), Paragraph.ALIGN_RIGHT,
                        0, 0, mFontNormal, 0));
            } else {
                table.addCell(createTextCell(" ", Paragraph.ALIGN_RIGHT,
                        0, 0, mFontNormal, 0));
            }
            if (purchaseOrder.getTotalAmount() != null && !purchaseOrder.getTotalAmount().equals("0.0") && !purchaseOrder.getTotalAmount().equals("")) {
                // The amount cell is guarded by the price check, not by the amount. It prints the
                // item's stored amount rather than computing price times quantity.
                if (folderDatas.get(i).getPrice() != null && !folderDatas.get(i).getPrice().equals("null")) {
                    String value = String.valueOf(folderDatas.get(i).getAmount());
                    table.addCell(createTextCell(formatter.formatAmount(value),
                            Paragraph.ALIGN_RIGHT, 0, 3, mFontNormal, 0));
                } else {
                    table.addCell(createTextCell(" ", Paragraph.ALIGN_RIGHT,
                            0, 3, mFontNormal, 0));
                }
            }


        }
    }

    private PdfPCell createTextCell(String content, int alignment) {
        // Body text is 12-point dark gray in the language font, embedded with IDENTITY_H encoding
        // so Unicode glyphs can be drawn. The cell has no border.
        Font font = FontFactory.getFont(getFontPathForLanguage(), BaseFont.IDENTITY_H,
                true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(content, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private PdfPCell createStyledCell(String content, int colspan, float bottomPadding,
                                      int alignment, BaseColor backgroundColor,
                                      float borderWidthTop, float borderWidthBottom,
                                      float paddingRight, float paddingLeft) {
        // Bold 13-point header text. The last two parameters are right padding and then left
        // padding, in that order. The border color is fixed, whatever background is passed in.
        Font font = FontFactory.getFont(getFontPathForLanguage(), BaseFont.IDENTITY_H,
                true, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(content, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(colspan);

        cell.setHorizontalAlignment(alignment);
        cell.setPaddingBottom(bottomPadding);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setUseVariableBorders(true);
        // With variable borders on, setting a side's width above zero enables that side despite
        // NO_BORDER, and zero keeps it off, so only the requested rules are drawn.
        cell.setBorderWidthTop(borderWidthTop);
        cell.setBorderWidthBottom(borderWidthBottom);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));

        cell.setBackgroundColor(backgroundColor);
        return cell;
    }

    private PdfPCell createSummaryCell(String content, int alignment,
                                       float bottomPadding, float leftPadding) {
        // Uses the built-in Times Roman font at 14 points instead of the language font path the
        // other cell builders use.
        com.itextpdf.text.Font cellfont = new com.itextpdf.text.Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL, BaseColor.DARK_GRAY);
        com.itextpdf.text.pdf.PdfPCell cell = new com.itextpdf.text.pdf.PdfPCell(new com.itextpdf.text.Phrase(content, cellfont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(bottomPadding);
        cell.setPaddingRight(leftPadding);
        cell.setHorizontalAlignment(alignment);

        return cell;
    }

    private com.itextpdf.text.pdf.PdfPCell createHeaderCell(String content, int colspan,
                                                            int horizontalAlignment) {
        // Bold 14-point text spanning colspan columns, with 1-point rules above and below in the
        // same color as the item header.
        Font font = FontFactory.getFont(getFontPathForLanguage(), BaseFont.IDENTITY_H,
                true, 14, Font.BOLD, BaseColor.BLACK);
        com.itextpdf.text.pdf.PdfPCell cell = new com.itextpdf.text.pdf.PdfPCell(new Phrase(content, font));
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(horizontalAlignment);
        cell.setPaddingBottom(6f);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthTop(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));

        return cell;
    }

    private com.itextpdf.text.pdf.PdfPCell createPhraseCell(com.itextpdf.text.Phrase phrase,
                                                            int horizontalAlignment, float bottomPadding, int leftPadding) {
        // Keeps the caller-built phrase as it is, with its own fonts and chunks; only the border,
        // bottom and left padding and alignment are set here.
        com.itextpdf.text.pdf.PdfPCell cell = new com.itextpdf.text.pdf.PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(bottomPadding);
        cell.setPaddingLeft(leftPadding);
        cell.setHorizontalAlignment(horizontalAlignment);

        return cell;
    }

    //Create Delete Dialog
    private androidx.appcompat.app.AlertDialog createDeleteOrderDialog(final String orderPrefix,
                                                                       final Integer orderId) {
        // Builds a confirmation dialog for deleting one order; the caller must show it. On confirm
        // it removes and deletes the order by prefix and id, and recounts items through
        // orderRepository, before reporting.
        androidx.appcompat.app.AlertDialog myQuittingDialogBox =
                new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                        .setMessage(getActivity().getResources().getString(R.string.delete_order))
                        .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                        .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        int salesOrderDeleted = folderConfig.removePurchaseOrder(orderPrefix, orderId);
                                        folderConfig.deletePurchaseOrder(orderPrefix, orderId);
                                        orderRepository.countItems(orderPrefix, orderId);
                                        // Success means removePurchaseOrder returned exactly 1.
                                        // Any other count shows the failure toast, though
                                        // deletePurchaseOrder and countItems have already run
                                        // either way.
                                        if (salesOrderDeleted == 1) {
                                            hideAllLayouts();
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.order_deleted), Toast.LENGTH_LONG).show();
                                            // After a success, calls e() on the activity's
                                            // fragment manager.
                                            getActivity().getSupportFragmentManager().e();
                                        } else {
                                            hideAllLayouts();
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hideAllLayouts();
                                dialog.dismiss();
                            }
                        })
                        .create();
        // Neither the back button nor a touch outside closes the dialog, so the user must pick
        // delete or cancel, and both paths call hideAllLayouts.
        myQuittingDialogBox.setCancelable(false);
        myQuittingDialogBox.setCanceledOnTouchOutside(false);

        return myQuittingDialogBox;
    }

    //Show BluetoothDevice List
    private void showBluetoothDevicesDialog(final ArrayList<BluetoothDevice> devices, final String catalogName) {
        // Builds a device picker with MainActivity.instance as its context. Tapping a row connects
        // and prints; the close icon is the only other way out, since the dialog cannot be
        // cancelled. With an empty list no adapter is set and the list stays blank.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);

        // set adapter
        if (devices.size() > 0) {
            ItemClickListener listener = new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Only taps on the row view with id ll_blueTooth act. The chosen device goes
                    // into the static field that the connect task reads.
                    if (v.getId() == R.id.ll_blueTooth) {
                        bluetoothDevice = devices.get(position);
                        try {
                            // get() waits for doInBackground to finish, so printStream is set, or
                            // the attempt has failed, before printIfBluetoothReady runs. The
                            // returned flag is not checked.
                            Boolean bluetoothOnN = new BluetoothConnectTask().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        printIfBluetoothReady();
                        dialog.dismiss();
                    }
                }
            };

            recyclerView.setAdapter(new BluetoothListAdapter(getActivity(), devices, listener));
        }

        // widgets
        final ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens a socket to the static bluetoothDevice on a background thread and stores its input and
     * output streams in the fragment's fields. It returns true only when the connect and both
     * stream lookups complete without an exception.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean connectionEstablished = false;
            try {
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // This socket is replaced on the next line by one obtained through reflection with
                // argument 1, and only that second socket is connected.
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(bluetoothDevice, 1);
                // Discovery is cancelled before connecting because an active scan slows down
                // connection attempts.
                bluetoothAdapter.cancelDiscovery();
                Log.d("mmSocket", bluetoothSocket + "");
                // Both branches connect and store the same streams. The flag is set to true before
                // connect, and an exception thrown there resets it to false in the catch.
                if (bluetoothSocket.isConnected()) {
                    connectionEstablished = true;
                    bluetoothSocket.connect();
                    bluetoothInput = bluetoothSocket.getInputStream();
                    OutputStream bluetoothOutput = bluetoothSocket.getOutputStream();
                    printStream = bluetoothOutput;

                } else {
                    connectionEstablished = true;

                    bluetoothSocket.connect();
                    bluetoothInput = bluetoothSocket.getInputStream();
                    OutputStream bluetoothOutput = bluetoothSocket.getOutputStream();
                    printStream = bluetoothOutput;
                    Log.d("OutputStream", printStream + "");
                    Log.d("InputStream", bluetoothInput + "");

                }
            } catch (Exception e) {
                // Any failure, including a null device or adapter, ends up here and returns false
                // instead of propagating.
                connectionEstablished = false;
                e.printStackTrace();
                Log.d("ExceptionVAlue", e.getMessage() + "");
            }


            return connectionEstablished;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread after doInBackground and only logs the result; callers get
            // the flag through get().
            super.onPostExecute(aBoolean);
            Log.d("result", aBoolean + "");
        }
    }

    private void printTwoColumnLine(String strValue, String str2Vlaue) {
        // Prints a label and a value on a 32-character line, with the value pushed right by
        // spaces; printStream must come from a successful connection. A label over 25 characters
        // is split, its first part and its rest each on its own line, followed by the value on a
        // third line.
        Log.d("StrVlaue" + strValue, "strLength" + strValue.length());
        Log.d("Str2Vlaue" + str2Vlaue, "strLength" + str2Vlaue.length());
        String printText;
        if (strValue.length() > 25) {
            // For a 30-character label the tail is characters 25 to 29, and removing it leaves the
            // first 25 characters to print first.
            printText = strValue.substring(25, strValue.length());
            String extraText = strValue.replace(printText, "");
            String space = "";
            int length1 = strValue.length();
            try {
                printStream.write(PrinterCommands.alignLeft);
                printStream.write(extraText.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            writeLineFeed();
            writeLine(printText);
            // substring(0, length1) is the whole label, so this is 32 minus its full length and
            // goes negative past 32. For a 30-character label and the value "10.00", 2 is not
            // above 5, so no spaces are added.
            int length = 32 - strValue.substring(0, length1).length();


            if (length > str2Vlaue.length()) {
                length = length - str2Vlaue.length();
            } else {
                length = 0;
            }

            // new String(new char[n]) holds n NUL characters, and replacing them yields n spaces;
            // both branches use this to build padding.
            space = new String(new char[length]).replace("\0", " ") + str2Vlaue;
            space.trim();
            writeLine(space);
            writeLineFeed();

        } else {

            writeLine(strValue);
            int length1 = 32 - strValue.length();
            String space = "";
            // For the label "Total" (5) and the value "100.00" (6), 32 - 5 - 6 gives 21 spaces
            // before the value. Math.max keeps the count at zero when the two together exceed 32.
            space = new String(new char[Math.max(0, length1 - str2Vlaue.length())]).replace("\0", " ") + str2Vlaue;
            writeLine(space);

        }


    }

    private String formatAddress(DataGateway dataGateway) {
        String address1 = "";
        String address2 = "";
        String address3 = "";
        String address4 = "";
        String address5 = "";
        String address6 = dataGateway.getAddress().getAddressLine1().trim();
        String address7 = dataGateway.getAddress().getAddressLine2().trim();
        String address8 = dataGateway.getAddress().getCity().trim();
        String address9 = dataGateway.getAddress().getState().trim();
        String address10 = dataGateway.getAddress().getPostalCode().trim();

        if (address6 != null && !address6.equals("")) {
            address1 = address6;
        }
        // Each step appends to the previous result, or starts from the new part when that result
        // is blank; an empty part just carries the previous result forward.
        if (address7 != null && !address7.equals("")) {
            if (!address1.trim().equals("")) {
                address2 = address1 + ", " + address7;
            } else {
                address2 = address7;
            }
        } else {
            address2 = address1;
        }
        if (address8 != null && !address8.equals("")) {
            if (!address2.trim().equals("")) {
                address3 = address2 + ", " + address8;
            } else {
                address3 = address8;
            }
        } else {
            address3 = address2;
        }

        if (address9 != null && !address9.equals("")) {
            if (!address3.trim().equals("")) {
                address4 = address3 + ", " + address9;
            } else {
                address4 = address9;
            }
        } else {
            address4 = address3;
        }
        if (address10 != null && !address10.equals("")) {
            if (!address4.trim().equals("")) {
                address5 = address4 + ", " + address10;
            } else {
                address5 = address10;
            }
        } else {
            address5 = address4;
        }
        return address5;
    }
}
