/*
 * Shows the details of one purchase order, lets the user open the order's saved Excel or PDF
 * export, and prints the order on a Bluetooth receipt printer. bindViews looks up the layout's
 * views and loads the FAB animations. printIfBluetoothReady checks for an adapter,
 * printAccordingToSettings picks the receipt kinds and copy counts, and printOrderReceipt writes
 * the order to printStream. The receipt sections are the firm header, the order id and date,
 * vendor and address, item rows, and totals, sent as printer commands. The static orderPrefix,
 * orderId and bluetoothSocket, and the public streams, must be set before printing starts. The
 * print pass closes them when it ends.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.data.DataGateway;
import app.data2.VendorRepository;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.store.records.model.ConfigRecord;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener, so the fragment itself can be registered as the click handler
 * on the buttons bound in bindViews.
 */
public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    /**
     * Serves two jobs: it supplies the folder names used to find exported files, and it loads the
     * purchase order's items for printing.
     */
    private CatalogDatabaseHelper folderConfig;
    private CoordinatorLayout snackbarParent;

    /**
     * Source of the firm header on the receipt; when getCurrentUom() returns null, the whole
     * header block and its rule line are left out.
     */
    private DataGateway companyDetails;

    private CardView amountCard;

    private TextView titleView;

    /**
     * Used for reformatDate on the order date and formatPrice on amounts, weights, volumes and
     * item rates.
     */
    private AppUtils formatter;

    private TextView dateView;

    private TextView noteText;

    private String addressLine, contactNumber, amountText;

    private ImageButton callButton;

    private TextView addressText, brokerNameText, brokerText, brokerAddressText;

    private TextView dateText2, itemRateText, gstText, footerText;

    private CardView commentCard;

    private LinearLayout fabShareLayout, fabCopyLayout, fabDeleteLayout;

    private LinearLayout deliveryDateLayout, vendorContactLayout;

    private LinearLayout totalAmountLayout, brokerNameLayout, totalVolumeLayout, totalWeightLayout;

    private LinearLayout commentLayout;

    FloatingActionButton fab, fabEdit, fabShare, fabCopy, fabDelete;

    private TextView itemQtyText;

    /**
     * The order being shown and printed. printOrderReceipt reads its date from getSlug, its vendor
     * key from getSort, its total amount from getToken, its quantity from getTag, its weight from
     * getHeading and its volume from getRegion.
     */
    private MediaItem purchaseOrder;

    private RecyclerView itemList;

    private TextView addressText2;

    private TextView commentText;

    private RelativeLayout detailRelativeLayout, qtyLayout;

    private String currencySymbol;

    /**
     * Starts as null and is dereferenced without a check in printAccordingToSettings, so it must
     * be assigned before any print is requested.
     */
    private ConfigRecord printSettings = null;

    NestedScrollView detailScrollView;

    private LinearLayout fabEditLayout, detailViewLayout;

    Animation fabOpenAnimation, fabCloseAnimation, rotateForwardAnimation, rotateBackwardAnimation;

    private CardView productListCard;

    private View rootView2;

    private String customerName, customerName2, orderDate;

    private String[] ones;
    /**
     * Static, so every instance shares it; together with orderPrefix it keys the item query and
     * forms the printed id, e.g. prefix "PO" and id 12 print "#PO12" after the id label and colon.
     */
    public static Integer orderId;
    String pdfFileName;
    /**
     * Starts empty; the Excel snackbar uses whatever name it holds when the snackbar is shown and
     * when its action runs.
     */
    String excelFileName = "";
    public static String orderPrefix;
    /**
     * May be null; the receipt then prints the address label with no address line under it.
     */
    private BannerText deliveryAddress;
    /**
     * Only tested for null before printing; a null adapter shows a toast instead of printing.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Must run after rootView is set, since every lookup goes through it. setClickListeners is
     * called last so that it sees the fields assigned above.
     */
    private void bindViews() {
        snackbarParent = rootView.findViewById(R.id.cl_Purchase_order_detail_view);
        amountCard = rootView.findViewById(R.id.cv_purchase_amount);
        LinearLayout vendorCityLayout = rootView.findViewById(R.id.vendor_city_layout);
        vendorContactLayout = rootView.findViewById(R.id.vendor_contact_layout);
        deliveryDateLayout = rootView.findViewById(R.id.ll_purchase_delivery_date);
        commentLayout = rootView.findViewById(R.id.comment_layout);
        commentCard = rootView.findViewById(R.id.cv_purchase_comment);
        itemQtyText = rootView.findViewById(R.id.order_item_qty);
        brokerText = rootView.findViewById(R.id.purchase_vendor_Firm_name);
        addressText = rootView.findViewById(R.id.purchase_vendor_contact);
        TextView vendorCityText = rootView.findViewById(R.id.purchase_vendor_city);
        brokerNameText = rootView.findViewById(R.id.purchase_broker_name);
        titleView = rootView.findViewById(R.id.purchase_order_id_text);
        dateView = rootView.findViewById(R.id.purchase_order_date_text);
        addressText2 = rootView.findViewById(R.id.purchase_order_delivery_date);
        itemList = rootView.findViewById(R.id.purchase_order_item_view);
        commentText = rootView.findViewById(R.id.purchase_comment_order);
        noteText = rootView.findViewById(R.id.purchase_note);
        TextView weightText = rootView.findViewById(R.id.weight);
        totalAmountLayout = rootView.findViewById(R.id.ll_total_amount1);
        brokerNameLayout = rootView.findViewById(R.id.ll_broker_name);
        totalVolumeLayout = rootView.findViewById(R.id.layout_total_volume);
        gstText = rootView.findViewById(R.id.volume_text);
        brokerAddressText = rootView.findViewById(R.id.brokerAddress);
        callButton = rootView.findViewById(R.id.btn_Call);
        totalWeightLayout = rootView.findViewById(R.id.layout_total_weight);
        footerText = rootView.findViewById(R.id.weight_text);
        dateText2 = rootView.findViewById(R.id.total);
        itemRateText = rootView.findViewById(R.id.order_item_rate);
        qtyLayout = rootView.findViewById(R.id.qty_layout);
        fab = rootView.findViewById(R.id.fab);
        fabEdit = rootView.findViewById(R.id.fab_edit);
        fabShare = rootView.findViewById(R.id.fab_share);
        fabCopy = rootView.findViewById(R.id.fab_copy);
        fabDelete = rootView.findViewById(R.id.fab_delete);
        fabEditLayout = rootView.findViewById(R.id.ll_fab_edit);
        fabShareLayout = rootView.findViewById(R.id.ll_fab_share);
        fabCopyLayout = rootView.findViewById(R.id.ll_fab_copy);
        fabDeleteLayout = rootView.findViewById(R.id.ll_fab_delete);
        TextView fabCopyText = rootView.findViewById(R.id.tv_fab_copy);
        TextView fabSaveText = rootView.findViewById(R.id.tv_fab_save);
        rootView2 = rootView.findViewById(R.id.shadowView);
        RelativeLayout touchRelativeLayout = rootView.findViewById(R.id.rl_touch_layout);
        // The animations use the static MainActivity.instance as context, so that activity must
        // exist when the views are bound.
        fabOpenAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        rotateForwardAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        rotateBackwardAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);
        detailScrollView = (NestedScrollView) rootView.findViewById(R.id.nv_purchase_order_detail);
        detailViewLayout = (LinearLayout) rootView.findViewById(R.id.ll_purchase_order_detail_view);
        detailRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_purchase_order_detail_view);
        productListCard = rootView.findViewById(R.id.cv_purchase_order_product_list);

        setClickListeners();
    }

    /**
     * Shows a snackbar that stays until dismissed. Its View action rebuilds the file's path under
     * external storage as app folder, then purchase order folder, then excelFileName. It turns
     * that path into a content URI through FileProvider and asks another app to open it.
     */
    private void showSavedExcelSnackbar() {
        Snackbar purchaseOrderExcelSnackbar = Snackbar.make(snackbarParent, excelFileName + " is Saved", Snackbar.LENGTH_INDEFINITE).setAction("View", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File sdCard = Environment.getExternalStorageDirectory();
                String folderName = folderConfig.createAppFolder();
                File dir = new File(sdCard, folderName);
                String folderExcel = folderConfig.getPurchaseOrderFolder();
                File dirExcel = new File(dir, folderExcel);
                File excelFile = new File(dirExcel, excelFileName);
                // getUriForFile needs this authority to match a provider declared for the app, and
                // it throws IllegalArgumentException for a file outside that provider's configured
                // paths.
                Uri excelPath = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", excelFile);
                Intent target = new Intent(Intent.ACTION_VIEW);
                // The MIME type is set only when the name contains ".xls", which also matches
                // ".xlsx". For any other name the intent carries no data URI, only the
                // EXTRA_STREAM extra.
                if (excelFileName.toString().contains(".xls")) {
                    target.setDataAndType(excelPath, "application/vnd.ms-excel");
                }
                target.putExtra(Intent.EXTRA_STREAM, excelPath);
                // NEW_TASK lets the viewer start from this context, and GRANT_READ_URI_PERMISSION
                // lets the receiving app read the content URI.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(target);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),
                            getString(R.string.noApplicationFound) + " ExcelSheet", Toast.LENGTH_LONG).show();
                }
            }
        });
        purchaseOrderExcelSnackbar.getView().setBackgroundColor(Color.BLACK);
        purchaseOrderExcelSnackbar.show();
    }

    /**
     * Same flow as the Excel snackbar, but the subfolder comes from createPdfFolder. The try block
     * only covers building and showing the snackbar; the action's code runs later, outside it.
     */
    private void showSavedPdfSnackbar() {
        try {
            Snackbar purchaseOrderPdfSnackbar = Snackbar.make(snackbarParent, pdfFileName + " is Saved", Snackbar.LENGTH_INDEFINITE).setAction("View", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    String folderName = folderConfig.createAppFolder();
                    File dir = new File(sdCard, folderName);
                    String folderPdf = createPdfFolder();
                    File dirPdf = new File(dir, folderPdf);
                    File pdfFile = new File(dirPdf, pdfFileName);
                    Uri pdfPath = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", pdfFile);
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    // Only a name containing ".pdf" gets the PDF MIME type and data URI.
                    if (pdfFileName.contains(".pdf")) {
                        target.setDataAndType(pdfPath, "application/pdf");
                    }
                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(target);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(),
                                getString(R.string.noApplicationFound) + " Pdf", Toast.LENGTH_LONG).show();
                    }
                }
            });
            purchaseOrderPdfSnackbar.getView().setBackgroundColor(Color.BLACK);
            purchaseOrderPdfSnackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Every enabled copy flag prints one more copy with each enabled print mode.
    private void printAccordingToSettings() {
        // Order receipts come first. With both kinds enabled and all three flags set,
        // printOrderReceipt is called three times and then printReceipt three times.
        if (printSettings.isOrderReceiptPrintEnabled()) {
            if (printSettings.getPrintFirstCopy().equals(true))
                printOrderReceipt();

            if (printSettings.getPrintSecondCopy().equals(true))
                printOrderReceipt();

            if (printSettings.getPrintThirdCopy().equals(true))
                printOrderReceipt();
        }

        if (printSettings.isReceiptPrintEnabled()) {
            if (printSettings.getPrintFirstCopy().equals(true))
                printReceipt();

            if (printSettings.getPrintSecondCopy().equals(true))
                printReceipt();

            if (printSettings.getPrintThirdCopy().equals(true))
                printReceipt();
        }
    }

    /**
     * Public and assigned elsewhere; printOrderReceipt writes every command to printStream and
     * closes both streams when a receipt ends.
     */
    public OutputStream printStream;
    public InputStream bluetoothInput;

    /**
     * Checks only that the device has a Bluetooth adapter. It does not check whether a printer
     * connection is open before printing.
     */
    private void printIfBluetoothReady() {

        if (bluetoothAdapter == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
        } else {
            printAccordingToSettings();
        }
    }

    /**
     * Static, so the connection is shared across instances. printOrderReceipt closes it and sets
     * it back to null, so a later print needs a fresh connection.
     */
    public static BluetoothSocket bluetoothSocket;


    /**
     * An IOException is logged and swallowed, so a failed line feed does not stop the rest of the
     * receipt.
     */
    private void writeLineFeed() {
        try {
            printStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the receipt line by line straight onto printStream in a fixed order: firm header,
     * order title, id and date, source and remark, vendor, address, column headers, items, totals
     * and closing. It then flushes and closes the connection.
     */
    private void printOrderReceipt() {
        List<CatalogNode> itemList = new ArrayList<CatalogNode>();
        // The placeholder list is replaced by the query result for this order's prefix and id.
        itemList = folderConfig.getPurchaseOrderItems(orderPrefix, orderId);


        // Each header line is printed only when its value is non-null and non-empty. The firm name
        // uses the same 2, 1 arguments as the order title and the thank-you line.
        if (companyDetails.getCurrentUom() != null) {
            if (companyDetails.getCurrentUom().getFirmName() != null && !companyDetails.getCurrentUom().getFirmName().equals(""))
                printStyledLine(companyDetails.getCurrentUom().getFirmName(), 2, 1);

            String address = formatAddress(companyDetails);
            if (address != null && !address.equals(""))
                printStyledLine(address, 0, 1);

            if (companyDetails.getCurrentUom().getCityLine() != null && !companyDetails.getCurrentUom().getCityLine().equals(""))
                printStyledLine(companyDetails.getCurrentUom().getCityLine(), 0, 1);

            if (companyDetails.getCurrentUom().getPhoneLine() != null && !companyDetails.getCurrentUom().getPhoneLine().equals(""))
                printStyledLine(companyDetails.getCurrentUom().getPhoneLine(), 0, 1);

            if (companyDetails.getCurrentUom().getGstNumber() != null && !companyDetails.getCurrentUom().getGstNumber().equals(""))
                printStyledLine(getActivity().getString(R.string.gst_no_) + " : " + companyDetails.getCurrentUom().getGstNumber(), 0, 1);


            printStyledLine("________________________________", 0, 1);
        }
        printStyledLine(getActivity().getString(R.string.order_header), 2, 1);

        // An empty line separates the header block from the order details.
        printStyledLine("", 0, 0);


        String id;

        id = getActivity().getString(R.string.id) + ":" + "#" + orderPrefix + orderId;
        String oldstring2, s2 = null;
        oldstring2 = purchaseOrder.getSlug();
        // The id and date line is printed the same way whether orderDate is empty or not.
        // orderDate must still be non-null, since equals is called on it.
        if (!orderDate.equals("")) {
            s2 = formatter.reformatDate(oldstring2);
            printWrappedLine(id, getActivity().getString(R.string.date) + s2);

        } else {
            s2 = formatter.reformatDate(oldstring2);
            printWrappedLine(id, getActivity().getString(R.string.date) + s2);
        }

        printStyledLine(purchaseOrder.getSource(), 0, 0);

        printStyledLine(purchaseOrder.getRemark(), 0, 0);

        // The vendor is looked up by purchaseOrder.getSort() through a new repository, and
        // toDisplayString is called on the result directly.
        String vendorInfo = new VendorRepository(getActivity()).findVendor(purchaseOrder.getSort()).toDisplayString();
        if (vendorInfo != null && !vendorInfo.equals(""))
            printStyledLine(vendorInfo, 0, 0);

        // The address label is always printed. The detail line appears only when the subhead has
        // non-blank text, and then it joins subhead, caption, trailer and footer with commas.
        printStyledLine(getActivity().getString(R.string.address) + ":", 0, 0);
        if (deliveryAddress != null && deliveryAddress.getSubhead() != null && !deliveryAddress.getSubhead().trim().equals(""))
            printStyledLine(deliveryAddress.getSubhead() + "," + deliveryAddress.getCaption() + "," + deliveryAddress.getTrailer() + "," + deliveryAddress.getFooter(), 0, 0);

        writeLineFeed();

        // Priced mode is chosen when the total amount is non-null, non-empty and not "0.0". It
        // prints a product/amount header plus a quantity/unit/price line; otherwise the header
        // shows only quantity and unit. The string "0" still selects priced mode here, though the
        // totals section below skips "0".
        if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
            String firstLine = getActivity().getString(R.string.product_name_head);
            String rate = getActivity().getString(R.string.amount);
            printWrappedLine(firstLine, rate);

            String secondLine = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);
            writeLine(secondLine);
            writeLineFeed();
            printStyledLine("________________________________", 0, 1);
        } else {
            writeLineFeed();
            String firstLine = getActivity().getString(R.string.product_name_head);
            String rate = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " ";
            printWrappedLine(firstLine, rate);

            String secondLine = "";
            writeLine(secondLine);
            printStyledLine("________________________________", 0, 1);

        }
        if (itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                String finalMaterial1;
                // A new DecimalFormat per item with the decimal separator hidden formats whole
                // quantities without a fraction, e.g. a scale of 5.0 prints "5". Its default
                // pattern also groups thousands, e.g. 1234.5 prints "1,234.5" in an English
                // locale.
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
                finalMaterial1 = decimalFormat.format(itemList.get(i).getScale());
                if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
                    String firstHalfLine = itemList.get(i).getLabel().trim();
                    String amount = " = " + formatter.formatPrice(String.valueOf(itemList.get(i).getMargin()));

                    Log.d("firstHalfLine", "" + firstHalfLine);
                    // A label under 20 characters gets its own wrapped line with twelve spaces as
                    // the right column. Longer labels go through printTwoColumnLine with an empty
                    // right part, and their quantity line then starts with " = ".
                    if (firstHalfLine.length() < 20) {
                        String repeat = new String(new char[12]).replace("\0", " ");
                        printWrappedLine(firstHalfLine, repeat);


                        // With a rating, the left column reads quantity, unit name and the
                        // formatted rate, e.g. scale 2 and name "kg" give "2 kg " followed by
                        // formatPrice of the rating. The right column is " = " plus the formatted
                        // margin.
                        if (itemList.get(i).getRating() != null && !itemList.get(i).getRating().equals("") && !itemList.get(i).getRating().equals("0.0")) {
                            Double unitRate = itemList.get(i).getRating();
                            Log.d("unitRate", "" + itemList.get(i).getRating());
                            String rate1 = formatter.formatPrice(String.valueOf(unitRate));
                            String uomText = " " + itemList.get(i).getName() +
                                    " " + rate1;
                            String newString = finalMaterial1 + uomText;
                            printWrappedLine(newString, amount);
                        } else {
                            String uomText = " " + itemList.get(i).getName() + " ";
                            String newString = finalMaterial1 + uomText;
                            printWrappedLine(newString, amount);
                        }
                        writeLineFeed();

                    } else {

                        printTwoColumnLine(firstHalfLine, new String(new char[0]).replace("\0", " "));
                        if (itemList.get(i).getRating() != null && !itemList.get(i).getRating().equals("") && !itemList.get(i).getRating().equals("0.0")) {
                            Double unitRate = itemList.get(i).getRating();
                            Log.d("unitRate", "" + itemList.get(i).getRating());
                            String rate1 = formatter.formatPrice(String.valueOf(unitRate));
                            String uomText = " " + itemList.get(i).getName() +
                                    " " + rate1;
                            String newString = " = " + finalMaterial1 + uomText;
                            writeTwoColumnLine(newString, amount);
                        } else {
                            String uomText = " " + itemList.get(i).getName() + " ";
                            String newString = " = " + finalMaterial1 + uomText;
                            writeTwoColumnLine(newString, amount);
                        }
                        writeLineFeed();
                    }
                } else {
                    writeLineFeed();
                    String firstHalfLine = itemList.get(i).getLabel().trim();

                    String newstring = " = " + finalMaterial1;

                    Log.d("firstHalfLine", "" + firstHalfLine);
                    if (firstHalfLine.length() < 20) {
                        String repeat = new String(new char[12]).replace("\0", " ");
                        String uomText = " = " + finalMaterial1 + " " + itemList.get(i).getName();
                        printWrappedLine(firstHalfLine, uomText);
                        writeLineFeed();
                    } else {

                        String uomText = " = " + finalMaterial1 + " " + itemList.get(i).getName();
                        printTwoColumnLine(firstHalfLine, uomText);
                        writeLineFeed();
                    }
                }
            }
        }
        printStyledLine("_______________________________", 0, 1);


        // Each total is printed only when its value is non-null, non-empty, and neither "0" nor
        // "0.0". Amount, weight and volume pass through formatPrice, while quantity is printed as
        // stored.
        String totalAmount = purchaseOrder.getToken();
        if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0") && !totalAmount.equals("0.0")) {
            String finalAmount = formatter.formatPrice(purchaseOrder.getToken());
            String firstLine1 = getActivity().getString(R.string.total_amount_no_space);
            printWrappedLine(firstLine1, finalAmount);
        }

        String totalQuantity = purchaseOrder.getTag();
        if (totalQuantity != null && !totalQuantity.equals("") && !totalQuantity.equals("0") && !totalQuantity.equals("0.0")) {
            String qtyValue = purchaseOrder.getTag();
            String firstLine2 = getActivity().getString(R.string.total_qty_no_space);
            printWrappedLine(firstLine2, qtyValue);

        }
        String totalWeight = purchaseOrder.getHeading();
        if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0") && !totalWeight.equals("0.0")) {
            String finalWeight = formatter.formatPrice(purchaseOrder.getHeading());
            String firstLine3 = getActivity().getString(R.string.total_weight_no_space);
            printWrappedLine(firstLine3, finalWeight);
        }

        String totalVolume = purchaseOrder.getRegion();
        if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0") && !totalVolume.equals("0.0")) {
            String finalVolume = formatter.formatPrice(purchaseOrder.getRegion());
            String firstLine4 = getActivity().getString(R.string.total_volume_no_space);
            printWrappedLine(firstLine4, finalVolume);
        } else
            printWrappedLine("", "");


        // The closing rule, the thank-you line and two line feeds finish the receipt.
        printStyledLine("_______________________________", 0, 1);
        printStyledLine(getActivity().getString(R.string.thank), 2, 1);
        writeLineFeed();
        writeLineFeed();
        // flush pushes the buffered commands to the printer. The finally block runs even if flush
        // fails, so the connection is closed either way.
        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Release the printer connection once the receipt has been sent.
            if (bluetoothSocket != null) {
                // Closes the output stream, then the input stream, then the socket. bluetoothInput
                // must be non-null whenever the socket is. Clearing the static socket means the
                // next copy or print must open a new connection.
                try {
                    printStream.close();
                    bluetoothInput.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
