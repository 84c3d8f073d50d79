package app.catalog.dialog;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveren.advance_product_catalog.R;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import app.catalog.model3.SectionGroup;
import app.cart.storage.CartPreferences;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.broker.model.BrokerRecord;
import app.facade.DataFacade;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.purchase.adapter.PurchaseAdapter;
import app.sheets.sync2.SheetSyncManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import app.catalog.adapter3.ProductListAdapter;
import app.catalog.model3.MediaItem;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.AddVendorFragment;
import android.widget.ArrayAdapter;
import app.storage.manager.StorageManager;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import app.stock.manager.model.InvoiceHeader;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import java.util.Set;
import app.store.records.RecordStore;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;
import java.io.FileInputStream;
import android.os.AsyncTask;
import android.view.WindowManager;
import app.catalog.adapter3.BluetoothListAdapter;
import app.catalog.database.LanguagePreferences;
import app.data.cache.model.Profile;
import java.util.UUID;
import org.json.JSONException;
import app.broker.data2.BrokerRepository;
import app.order.summary.OrderPreferences;
import com.elveren.advance_product_catalog.Core.Util.AnimationUtil;
import app.data.product.TaxClass;
import java.text.ParseException;
import android.view.animation.AnimationUtils;
import app.broker.ui2.NewBrokerFragment;
import app.data.catalog.ProductRepository;
import java.text.NumberFormat;
import app.catalog.attribute.model.ProductAttribute;
import com.itextpdf.text.Rectangle;

public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {

    class DeliveryDateClickListener implements View.OnClickListener {
        final PurchaseOrderWithRateFragment fragment;
        final TextView dateView;
        final ImageView indicatorView;

        DeliveryDateClickListener(PurchaseOrderWithRateFragment fragment, TextView dateView, ImageView indicatorView) {
            this.fragment = fragment;
            this.dateView = dateView;
            this.indicatorView = indicatorView;
        }

        public void onClick(View v) {
            // The delivery and order pickers share the same selectedYear, selectedMonth and
            // selectedDay. Each picker opens on whichever date was set last by either one.
            new DatePickerDialog(fragment.getContext(), new DeliveryDateSetListener(this),
                    fragment.index, fragment.count, fragment.counter2).show();
        }

        class DeliveryDateSetListener implements DatePickerDialog.OnDateSetListener {
            final DeliveryDateClickListener clickListener;

            DeliveryDateSetListener(DeliveryDateClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Both branches build day/month/year, the order setDeliveryDate reads. month is
                // 0-based, so it is shifted by one. For example, 9 July 2023 gives "9/7/2023".
                if (clickListener.fragment.printSettings.getDateFormat().equals("dd/mm/yyyy")) {
                    String search_date =
                            dayOfMonth + "/" + (month + 1) + "/" + year;
                    clickListener.fragment.setDeliveryDate(search_date, clickListener.dateView);
                } else {
                    String search_date = dayOfMonth + "/" + (month + 1) + "/" + year;
                    clickListener.fragment.setDeliveryDate(search_date, clickListener.dateView);
                }
                clickListener.indicatorView.setVisibility(View.VISIBLE);
                clickListener.fragment.index = year;
                clickListener.fragment.count = month;
                clickListener.fragment.counter2 = dayOfMonth;
            }
        }
    }

    class OrderDateClickListener implements View.OnClickListener {
        final PurchaseOrderWithRateFragment fragment;
        final TextView dateView;

        OrderDateClickListener(PurchaseOrderWithRateFragment fragment, TextView dateView) {
            this.fragment = fragment;
            this.dateView = dateView;
        }

        public void onClick(View v) {
            new DatePickerDialog(fragment.getContext(), new OrderDateSetListener(this),
                    fragment.index, fragment.count, fragment.counter2).show();
        }

        class OrderDateSetListener implements DatePickerDialog.OnDateSetListener {
            final OrderDateClickListener clickListener;

            OrderDateSetListener(OrderDateClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Both branches build day/month/year, the order setOrderDate reads (this one
                // compares against the string resource datetime_1 instead of a literal).
                if (clickListener.fragment.printSettings.getDateFormat().equals(clickListener.fragment.getActivity().getString(R.string.datetime_1))) {
                    String search_date =
                            dayOfMonth + "/" + (month + 1) + "/" + year;
                    clickListener.fragment.setOrderDate(search_date, clickListener.dateView);
                } else {
                    String search_date = dayOfMonth + "/" + (month + 1) + "/" + year;
                    clickListener.fragment.setOrderDate(search_date, clickListener.dateView);
                }
                // The order date has no indicator to show. It only updates the shared selected
                // date, which the delivery picker will also open on.
                clickListener.fragment.index = year;
                clickListener.fragment.count = month;
                clickListener.fragment.counter2 = dayOfMonth;
            }
        }
    }

    /*
     * Prints a purchase-order receipt to a Bluetooth printer in a narrow or a wide column layout,
     * exports the order to a spreadsheet file that is opened in a viewer, and clears the order form.
     * Both print methods read the same inputs: the company details from orderDetails, the vendor
     * selected in vendorSpinner, the line items from parseProductItems, the totals from orderSummary,
     * and the comment text. They write through the shared outputStream, so it must be open before
     * either method runs. Each print method ends by flushing, then closing the streams and the static
     * bluetoothSocket, so every print needs a fresh connection.
     */
    /**
     * An empty deliveryDate2 means no delivery date is set, and it is checked with equals("")
     * throughout, so it must be non-null before shareOrder or showDateDialog runs. orderDate holds
     * the text read from orderDateView.
     */
    private String currencySymbol;
    /**
     * deliveryDate2 must not be null when shareOrder runs, because equals is called on it; an
     * empty value leaves the delivery-date line out.
     */
    /**
     * Order date in the pattern chosen in General Settings, printed as it is.
     */
    private String orderDate;
    /**
     * Used only when the selected vendor has no name: it then becomes the name part of the vendor
     * table's joined detail line.
     */
    private String orderNumber;
    /**
     * deliveryDate also holds a one-shot message that showPendingToast displays and then sets back
     * to null.
     */
    private String deliveryDate;
    /**
     * Vendor name from the arguments; stays null until a bundle with "flag" is read, and is then
     * used as the code of the vendor passed to the spinner.
     */
    private String vendorName = null;
    /**
     * Holds the purchase cart as a JSON array, plus the quantity, amount, weight and volume totals
     * that shareOrder and fillAmountRow read as strings.
     */
    /**
     * Provides the purchase cart count and total volume, and persists form values under keys such
     * as "pur_order_form_order_date".
     */
    /**
     * Source of the purchase totals (`getPurchaseAmountTotal`, `getPurchaseQtyTotal`,
     * `getPurchaseWeightTotal`). They are compared as strings: "", "0" and "0.0" each count as "no
     * value" somewhere below.
     */
    private CartPreferences orderSummary;
    /**
     * Read only by `addCommentSection`, for the signature image path. The other builders create
     * their own `DataGateway` from the activity.
     */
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
     * Formats the dates and prices shown in the sheet and PDF (`reformatDate`, `formatPrice`).
     */
    /**
     * Used only to turn the raw "order_date" argument into the display form shown in orderDateView
     * and printed in the header.
     */
    private AppUtils navigator;
    Date date;
    /**
     * Looks up the BannerText for the current order from orderPrefix and orderNumber2.
     */
    private CatalogRepository orderIdGenerator;
    // Vendor handling
    private VendorRepository vendorRepository;
    // Order metadata
    /**
     * Joined with orderNumber2 as "#" + orderPrefix + orderNumber2 in the shared text, for example
     * prefix "PO" and number 15 give "#PO15".
     */
    /**
     * The order id is printed as `orderPrefix` followed by `orderNumber2`. The prefix is left out
     * when it is null or empty.
     */
    /**
     * orderPrefix and orderNumber2 are joined after ":#" to form the printed order ID; prefix "SO"
     * and number 15 give ":#SO15".
     */
    /**
     * Series prefix printed directly before orderId2 with no separator, so prefix "PO-" and id 7
     * print as "#PO-7".
     */
    /**
     * Optional prefix that goes before orderNumber2 in the printed purchase id and is also part of
     * the order lookup key.
     */
    private String orderPrefix;
    /**
     * Printed straight after orderPrefix in the order ID and embedded in the export file name.
     */
    /**
     * Together with orderPrefix, forms the order number part of every generated file name, after
     * the "#" sign.
     */
    /**
     * May be null, in which case the order label falls back to number 1; applyOrderAmounts
     * receives it through intValue, so that path needs it set.
     */
    /**
     * Boxed, so it stays null until initOrderId assigns it; it is joined to orderPrefix for
     * display, e.g. prefix "PO" and number 42 give "#PO42".
     */
    /**
     * `handleOrderAction` calls `intValue()` on this when validating, so a null value throws
     * there.
     */
    /**
     * orderNumber2 is shown in the order id row, set as the saved record's size, and used with
     * orderPrefix to load the order's items and banner.
     */
    /**
     * Passed together with orderPrefix to loadProducts when buildPurchaseItems runs in its alt
     * mode.
     */
    /**
     * Paired with orderPrefix to look up the saved items of an order being edited, and joined with
     * it to form the ledger warehouse string: prefix "A" and number 7 give "A7".
     */
    private Integer orderNumber2;
    private CatalogDatabaseHelper prefs;
    private Spinner typeSpinner;
    private Spinner brokerSpinner;
    private EditText commentEdit;
    /**
     * Both print methods dereference this to check the comment setting, so it must be assigned
     * before printing.
     */
    /**
     * Current session settings from companyProfile, read by syncSwitchStates; stays null until
     * that method runs.
     */
    /**
     * Starts null, yet refreshOrderList calls getFlagD and getFlagLowerS on it, so it must be
     * loaded before the list is refreshed.
     */
    /**
     * Filled from companyProfile.getConfig() inside initOrderId and is null before that call.
     */
    /**
     * Starts as null and must be assigned before onPrintClicked, shareOrder or appendFirmDetails,
     * all of which read its toggles without a null check.
     */
    /**
     * printSettings starts as null, and nearly every builder reads a flag from it, so it must be
     * assigned before any sheet, print or view method runs.
     */
    /**
     * Starts as null, but buildOrder and updateAmountVisibility read it without a null check, so
     * it must be loaded before either is called.
     */
    /**
     * Starts as null and must be set before printByPreferences runs, because that method reads its
     * flags without a null check.
     */
    /**
     * This stays null until it is assigned, and shareOrder calls its flags directly.
     */
    /**
     * Print options consulted on every header build (firm details shown, purchase id shown); it
     * starts null, so it must be assigned before buildOrderText runs.
     */
    /**
     * initHelpers replaces this with the current session returned by profileService.
     */
    ConfigRecord printSettings = null;
    /**
     * Every print helper writes to this stream. The print methods flush it and, when a socket is
     * held, close it.
     */
    /**
     * The stream that printLabeledLine and writeText write raw bytes to; it must be open before
     * printing starts.
     */
    /**
     * The print path needs both streams to be non-null; if either is missing, it asks the user to
     * pick a device.
     */
    /**
     * The print helpers write here; handleOrderAction2 prints only when both this and inputStream
     * are non-null.
     */
    /**
     * Target of every printer write in this class. It must be open before printStyledLine2 or
     * printLabelValue is called.
     */
    /**
     * Printer byte stream used by `printStyledLine` and `printTwoColumnLine2`. It must be open
     * before either is called.
     */
    /**
     * Both streams start as null, and every print path checks that both are non-null before
     * writing anything.
     */
    public OutputStream outputStream;
    /**
     * Decides the export MIME type: it is set only when this text contains ".excel".
     */
    private String footerText;

    /**
     * Narrow layout: shorter separators, printStyledLine3 and printTwoColumnLine2, and a
     * 20-character cutoff for product names. Otherwise it follows the same sequence as
     * printOrderWide.
     */
    private void printOrderNarrow() {
        ArrayList<SectionGroup> productList = parseProductItems();
        // The whole company header, closing separator included, is skipped when there is no
        // current UOM record. Each field inside it prints only when it is non-null and non-empty.
        if (orderDetails.getCurrentUom() != null) {
            if (orderDetails.getCurrentUom().getCompanyName() != null && !orderDetails.getCurrentUom().getCompanyName().equals("")) {
                printStyledLine3(orderDetails.getCurrentUom().getCompanyName(), 2, 1);
            }
            String address = formatCompanyAddress(orderDetails);
            if (address != null && (!address.equals(""))) {
                printStyledLine3(address, 0, 1);
            }
            if (orderDetails.getCurrentUom().getEmail() != null && !orderDetails.getCurrentUom().getEmail().equals("")) {
                printStyledLine3(orderDetails.getCurrentUom().getEmail(), 0, 1);
            }
            if (orderDetails.getCurrentUom().getContactNumber() != null && !orderDetails.getCurrentUom().getContactNumber().equals("")) {
                printStyledLine3(orderDetails.getCurrentUom().getContactNumber(), 0, 1);
            }
            if (orderDetails.getCurrentUom().getRegistrationNo() != null && !orderDetails.getCurrentUom().getRegistrationNo().equals("")) {
                printStyledLine3(orderDetails.getCurrentUom().getRegistrationLabel() + " : " + orderDetails.getCurrentUom().getRegistrationNo(), 0, 1);
            }

            printStyledLine3("__________________________________________", 0, 1);
        }
        printStyledLine3(getActivity().getString(R.string.order_header), 2, 1);
        printStyledLine3("", 0, 0);
        // With orderPrefix "PO" and orderNumber2 15, the label reads as the id string followed by
        // ":#PO15".
        String order = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber2;
        if (!orderDate.equals("")) {
            printTwoColumnLine2(order, getActivity().getString(R.string.date_label) + orderDate);
        } else {
            printTwoColumnLine2(order, getActivity().getString(R.string.date_label) + orderDate);
        }
        // The vendor is the spinner item at the selected position, cast to Listing. The spinner
        // must therefore hold Listing items. Code and name always print; the getPrice value and
        // the address print only when non-empty.
        Listing vendorDetails = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        printStyledLine3(vendorDetails.getCode(), 0, 0);
        printStyledLine3(vendorDetails.getName(), 0, 0);
        if (!vendorDetails.getPrice().equals("")) {
            printStyledLine3(vendorDetails.getPrice(), 0, 0);
        }
        // formatAddress runs once for the test and again for the printed text. Both calls must
        // return the same string for the check to match the output.
        if (!formatAddress(vendorDetails).equals("")) {
            printStyledLine3(getActivity().getString(R.string.address_label) + formatAddress(vendorDetails), 0, 0);
        }
        feedLine();
        printTwoColumnLine2(getActivity().getString(R.string.product_name_head), getActivity().getString(R.string.amount));
        // A plain text line that heads the quantity, unit and price columns under the two-column
        // heading above it.
        writeText(getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price));
        feedLine();
        printStyledLine3("__________________________________________", 0, 1);
        if (productList.size() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                feedLine();
                //  Name
                String firstLine = productList.get(i).getPrefix().trim();
                String line2 = " = " + productList.get(i).getHeader();
                Log.d("firstHalfLine", "" + firstLine);

                // A name shorter than 20 characters goes in the left column, with 22 spaces on the
                // right (18 + 4 NUL chars turned into spaces). A 25-character name instead takes
                // the printLabelValue path with 2 spaces, plus an extra feed after the item.
                if (firstLine.length() < 20) {
                    printTwoColumnLine2(firstLine, new String(new char[18 + 4]).replace("\0", " "));
                    // The zone is appended only when it is non-null and not "0". For example,
                    // footer "2", unit "kg" and zone "5" give "2 kg 5" on the left and " = " plus
                    // the header on the right. When the zone is skipped, the left text keeps a
                    // trailing space.
                    if (productList.get(i).getZone() != null && !productList.get(i).getZone().equals("0")) {
                        printTwoColumnLine2(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " " + productList.get(i).getZone().trim(), line2);
                    } else {
                        printTwoColumnLine2(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " ", line2);
                    }

                    feedLine();
                } else {
                    printLabelValue(firstLine, new String(new char[2]).replace("\0", " "));
                    if (productList.get(i).getZone() != null && !productList.get(i).getZone().equals("0")) {
                        printTwoColumnLine2(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " " + productList.get(i).getZone().trim() + "", line2);
                    } else {
                        printTwoColumnLine2(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " ", line2);
                    }
                    feedLine();
                    feedLine();
                }
            }
        }
        printStyledLine3("__________________________________________", 0, 1);
        // Each total prints only when it is non-null, non-empty and not exactly "0". The check
        // compares text, so "0.00" still prints. Quantity prints as stored; amount, weight and
        // volume go through formatPrice.
        if (orderSummary.getPurchaseAmountTotal() != null && (!orderSummary.getPurchaseAmountTotal().equals(""))) {
            if (!orderSummary.getPurchaseAmountTotal().equals("0")) {
                String totalAmount = navigator.formatPrice(orderSummary.getPurchaseAmountTotal());
                printTwoColumnLine2(getActivity().getString(R.string.total_amount_no_space), totalAmount);

            }
        }
        if (orderSummary.getPurchaseQtyTotal() != null && (!orderSummary.getPurchaseQtyTotal().equals(""))) {
            if (!orderSummary.getPurchaseQtyTotal().equals("0")) {
                String totalQty = orderSummary.getPurchaseQtyTotal();
                printTwoColumnLine2(getActivity().getString(R.string.total_qty_no_space), totalQty);
            }
        }
        if (orderSummary.getPurchaseWeightTotal() != null && (!orderSummary.getPurchaseWeightTotal().equals(""))) {
            if (!orderSummary.getPurchaseWeightTotal().equals("0")) {
                String totalQty = navigator.formatPrice(orderSummary.getPurchaseWeightTotal());
                printTwoColumnLine2(getActivity().getString(R.string.total_weight_no_space), totalQty);

            }
        }
        if (orderSummary.getPurchaseVolumeTotal() != null && (!orderSummary.getPurchaseVolumeTotal().equals(""))) {
            if (!orderSummary.getPurchaseVolumeTotal().equals("0")) {
                String totalQty = navigator.formatPrice(orderSummary.getPurchaseVolumeTotal());
                printTwoColumnLine2(getActivity().getString(R.string.total_volume_no_space), totalQty);
            }
        }
        // The comment prints only when the print-comment setting is on and the field is
        // non-empty. Trimming happens after the check, so a comment of only spaces prints an empty
        // value.
        if (printSettings.isPrintComment()) {
            if (!commentEdit.getText().toString().equals("")) {
                String product_id = commentEdit.getText().toString().trim();
                printTwoColumnLine2(getActivity().getString(R.string.comment), product_id);

            }
        }
        printStyledLine3("__________________________________________", 0, 1);
        printStyledLine3(getActivity().getString(R.string.thank), 2, 1);


        feedLine();
        feedLine();

        // If flush fails, the error is logged and closing still runs in finally. Closing happens
        // only while the static socket is non-null: output, then input, then the socket, which is
        // then nulled. An IOException from one close skips the later closes and leaves
        // bluetoothSocket set.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {

                try {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closed together with the output stream and the socket at the end of each print.
     */
    public InputStream inputStream;

    /**
     * Wide layout: longer separators, printStyledLine2 and writeTwoColumnLine, and a 36-character
     * cutoff for product names. It also adds one feed before the closing separator.
     */
    private void printOrderWide() {
        ArrayList<SectionGroup> productList = parseProductItems();
        // Prints the same conditional company header as the narrow layout, with the wide line
        // helper.
        if (orderDetails.getCurrentUom() != null) {
            if (orderDetails.getCurrentUom().getCompanyName() != null && !orderDetails.getCurrentUom().getCompanyName().equals("")) {
                printStyledLine2(orderDetails.getCurrentUom().getCompanyName(), 2, 1);
            }
            String address = formatCompanyAddress(orderDetails);
            if (address != null && (!address.equals(""))) {
                printStyledLine2(address, 0, 1);
            }
            if (orderDetails.getCurrentUom().getEmail() != null && !orderDetails.getCurrentUom().getEmail().equals("")) {
                printStyledLine2(orderDetails.getCurrentUom().getEmail(), 0, 1);
            }
            if (orderDetails.getCurrentUom().getContactNumber() != null && !orderDetails.getCurrentUom().getContactNumber().equals("")) {
                printStyledLine2(orderDetails.getCurrentUom().getContactNumber(), 0, 1);
            }
            if (orderDetails.getCurrentUom().getRegistrationNo() != null && !orderDetails.getCurrentUom().getRegistrationNo().equals("")) {
                printStyledLine2(orderDetails.getCurrentUom().getRegistrationLabel() + " : " + orderDetails.getCurrentUom().getRegistrationNo(), 0, 1);
            }

            printStyledLine2("________________________________________________________________", 0, 1);
        }
        printStyledLine2(getActivity().getString(R.string.order_header), 2, 1);
        printStyledLine2("", 0, 0);
        // Same order label as the narrow layout, for example the id string followed by ":#PO15".
        String order = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber2;
        if (!orderDate.equals("")) {
            writeTwoColumnLine(order, getActivity().getString(R.string.date_label) + orderDate);
        } else {
            writeTwoColumnLine(order, getActivity().getString(R.string.date_label) + orderDate);
        }
        // The selected spinner item must be a Listing. Its getPrice value and address print only
        // when non-empty.
        Listing vendorDetails = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        printStyledLine2(vendorDetails.getCode(), 0, 0);
        printStyledLine2(vendorDetails.getName(), 0, 0);
        if (!vendorDetails.getPrice().equals("")) {
            printStyledLine2(vendorDetails.getPrice(), 0, 0);
        }
        if (!formatAddress(vendorDetails).equals("")) {
            printStyledLine2(getActivity().getString(R.string.address_label) + formatAddress(vendorDetails), 0, 0);
        }
        feedLine();
        writeTwoColumnLine(getActivity().getString(R.string.product_name_head), getActivity().getString(R.string.amount));
        writeText(getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price));
        feedLine();
        printStyledLine2("________________________________________________________________", 0, 1);
        if (productList.size() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                feedLine();
                //  Name
                String firstLine = productList.get(i).getPrefix().trim();
                String line2 = " = " + productList.get(i).getHeader();
                Log.d("firstHalfLine", "" + firstLine);

                // A name shorter than 36 characters gets the two-column path with 28 spaces (24 +
                // 4) on the right. A 40-character name goes through printLabeledLine with 5
                // spaces, followed by two feeds.
                if (firstLine.length() < 36) {
                    writeTwoColumnLine(firstLine, new String(new char[24 + 4]).replace("\0", " "));
                    // Same zone rule as the narrow layout: the zone is appended only when it is
                    // non-null and not "0".
                    if (productList.get(i).getZone() != null && !productList.get(i).getZone().equals("0")) {
                        writeTwoColumnLine(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " " + productList.get(i).getZone().trim(), line2);
                    } else {
                        writeTwoColumnLine(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " ", line2);
                    }

                    feedLine();
                } else {
                    printLabeledLine(firstLine, new String(new char[5]).replace("\0", " "));
                    if (productList.get(i).getZone() != null && !productList.get(i).getZone().equals("0")) {
                        writeTwoColumnLine(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " " + productList.get(i).getZone().trim() + "", line2);
                    } else {
                        writeTwoColumnLine(productList.get(i).getFooter() + " " + productList.get(i).getUnit() + " ", line2);
                    }
                    feedLine();
                    feedLine();
                }
            }
        }
        printStyledLine2("________________________________________________________________", 0, 1);
        // Totals are filtered as in the narrow layout: null, empty and the exact text "0" are
        // skipped.
        if (orderSummary.getPurchaseAmountTotal() != null && (!orderSummary.getPurchaseAmountTotal().equals(""))) {
            if (!orderSummary.getPurchaseAmountTotal().equals("0")) {
                String totalAmount = navigator.formatPrice(orderSummary.getPurchaseAmountTotal());
                writeTwoColumnLine(getActivity().getString(R.string.total_amount_no_space), totalAmount);

            }
        }
        if (orderSummary.getPurchaseQtyTotal() != null && (!orderSummary.getPurchaseQtyTotal().equals(""))) {
            if (!orderSummary.getPurchaseQtyTotal().equals("0")) {
                String totalQty = orderSummary.getPurchaseQtyTotal();
                writeTwoColumnLine(getActivity().getString(R.string.total_qty_no_space), totalQty);
            }
        }
        if (orderSummary.getPurchaseWeightTotal() != null && (!orderSummary.getPurchaseWeightTotal().equals(""))) {
            if (!orderSummary.getPurchaseWeightTotal().equals("0")) {
                String totalQty = navigator.formatPrice(orderSummary.getPurchaseWeightTotal());
                writeTwoColumnLine(getActivity().getString(R.string.total_weight_no_space), totalQty);

            }
        }
        if (orderSummary.getPurchaseVolumeTotal() != null && (!orderSummary.getPurchaseVolumeTotal().equals(""))) {
            if (!orderSummary.getPurchaseVolumeTotal().equals("0")) {
                String totalQty = navigator.formatPrice(orderSummary.getPurchaseVolumeTotal());
                writeTwoColumnLine(getActivity().getString(R.string.total_volume_no_space), totalQty);
            }
        }
        // Same comment rule: print-comment on and a non-empty field, with the text trimmed
        // after the check.
        if (printSettings.isPrintComment()) {
            if (!commentEdit.getText().toString().equals("")) {
                String product_id = commentEdit.getText().toString().trim();
                writeTwoColumnLine(getActivity().getString(R.string.comment), product_id);

            }
        }
        feedLine();
        printStyledLine2("________________________________________________________________", 0, 1);
        printStyledLine2(getActivity().getString(R.string.thank), 2, 1);


        feedLine();
        feedLine();
        // Same cleanup as the narrow print: log a flush failure, then close output, input and
        // socket, and null the socket.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {

                try {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Static, so the connection is shared by every instance of this fragment. Each completed print
     * closes it and resets it to null.
     */
    /**
     * Replaced by every PrintTask run; the streams below come from whichever socket connected
     * last.
     */
    /**
     * Static and shared; the receipt builders close it and reset it to null after each print.
     */
    public static BluetoothSocket bluetoothSocket;
    /**
     * Static, so a device set here outlives any single fragment instance; none of the methods
     * shown read it.
     */
    // Bluetooth connection
    /**
     * Static, so the selected printer device is shared across fragment instances.
     */
    /**
     * Public and static, so every instance sees the same device and outside code can assign it.
     */
    /**
     * Static, so every instance of this fragment shares one device reference.
     */
    /**
     * Static, so one selected device is shared by every instance; showDeviceList sets it and
     * PrintTask reads it.
     */
    /**
     * Static, so one device is shared by every instance of this fragment and outlives any single
     * one.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * Static and public; shown in place of the list when the "select category" placeholder is
     * picked.
     */
    /**
     * Public and static, so other classes can reach these views without holding a reference to the
     * fragment.
     */
    public static TextView emptyView;
    ItemClickListener salesOrderFragment;


    /**
     * Empties the purchase cart and returns the broker and vendor spinners to their first entry
     * and the type spinner to index 1. It also clears the comment field and removes the stored
     * vendor, broker, order date, delivery date and comment keys.
     */
    private void resetForm() {
        orderSummary.clearPurchaseCartItems();
        brokerSpinner.setSelection(0);
        vendorSpinner.setSelection(0);
        typeSpinner.setSelection(1);
        commentEdit.setText("");
        orderSummary.removeKey("pur_order_form_vendor_name");
        orderSummary.removeKey("pur_order_form_broker_name");
        orderSummary.removeKey("pur_order_form_order_date");
        orderSummary.removeKey("pur_order_form_comment");
        orderSummary.removeKey("pur_order_form_delivery_date");
    }

    /**
     * Builds the path as external storage, then the app folder, then the purchase-order subfolder.
     * The file is named from a timestamp and the order number. Returns the name actually used, or
     * the name chosen before an IOException.
     */
    private String exportToExcel() {
        String fileName = "";
        try {
            File root = Environment.getExternalStorageDirectory();
            String appFolderName = prefs.createAppFolder();
            File appFolder = new File(root, appFolderName);
            File subFolder = new File(appFolder, prefs.getPurchaseOrderFolder());

            String timeStamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();

            // With order 15, the first candidate is "PurchaseOrder" + timestamp + "#15.xls".
            String excelName = "PurchaseOrder" + timeStamp + "#" + orderNumber2 + ".xls";

            fileName = excelName;
            File excel = new File(subFolder, excelName);
            excel.setReadable(true);
            excel.setExecutable(true);
            excel.setWritable(true);
            int i = 1;
            // On a name clash, a counter is added: first "PurchaseOrder " + timestamp +
            // "#15(1).xls", then "(2)", and so on, until an unused name is found.
            while (excel.exists()) {
                excelName = "PurchaseOrder " + timeStamp + "#" + orderNumber2 + "(" + i + ").xls";
                excel = new File(subFolder, excelName);
                fileName = excelName;
                i++;
            }
            FileWriter file = null;
            // Opening the writer creates the file on disk, so the media scan right after can find
            // it.
            file = new FileWriter(excel);

            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{excel.toString()},
                    null, null);

            BufferedWriter bufferedWriter = new BufferedWriter(file);
            Log.d("Check1", "Check");

            // The sheet content is written through a separate FileOutputStream on the same file.
            exportOrderSheet(excelName, new FileOutputStream(excel));

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.example.advance_product_catalog", excel);
            // The view intent is built from the FileProvider content URI, and the same URI is
            // added as the stream extra.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Without ".excel" in footerText, no MIME type is set, and the intent carries only the
            // URI given to its constructor.
            if (footerText.contains(".excel")) {
                intent.setDataAndType(uri, "application/excel");
            }
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // If no app can handle the intent, a toast is shown instead of a crash. The file
                // stays on disk either way.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),
                        getString(R.string.noApplicationFound) + " excel", Toast.LENGTH_LONG).show();
            }

        } catch (IOException e) {
            // IOExceptions from the whole export are only logged, and the method still returns
            // fileName.
            Log.d("file is created", "" + e);
            e.printStackTrace();
        }
        return fileName;
    }

    /*
     * Builds and hands off a purchase order as a PDF or spreadsheet file and keeps the order form's
     * dates, comment and print switches in step with stored state. openPdf and sharePdf share one
     * path: they pick a free file name under the app's purchase-order folder and write the page with
     * addPurchaseOrderPage. openPdf then opens the file in a viewer, while sharePdf offers it through
     * a chooser. shareExcel follows the same naming scheme for a .xls written by exportOrderSheet. The
     * date helpers fill index, count and counter2 with year, zero-based month and day, and orderDate
     * holds the text shown in orderDateView.
     */
    FloatingActionButton addFab;
    FloatingActionButton fabShare;
    FloatingActionButton fabPrint;
    FloatingActionButton fabCopy;
    FloatingActionButton fabSave;
    FloatingActionButton addFab2;
    FloatingActionButton commentFab;
    private ArrayList<BrokerRecord> brokers = new ArrayList<>();
    /**
     * Baseline lines that buildPurchaseItems matches cart entries against by note and product
     * name. It must be non-null before that call.
     */
    /**
     * Matched against cart rows by note equal to the product code and product name equal to the
     * short name; getTotal supplies the stock figure that ledger entries adjust.
     */
    private ArrayList<InvoiceItem> invoiceItems;
    /**
     * The full product list, shown when the "all category" entry is picked.
     */
    private ArrayList<AccountProfile> orderItems;
    private TextView amountView;
    public RelativeLayout emailLayout;
    private RecyclerView itemsRecyclerView;
    /**
     * Replaced by the repository result every time loadVendors runs, so it always mirrors the last
     * load.
     */
    private ArrayList<Listing> vendorList = new ArrayList<>();
    View rootView2;
    /**
     * index, count and counter2 hold the order date's year, zero-based Calendar month and day of
     * month, set by setCurrentDate or loadFromArguments.
     */
    int index;
    int count;
    int counter2;
    /**
     * Static, so every instance of this fragment shares these views, and the last one to bind them
     * wins.
     */
    private static LinearLayout deliveryDateLayout;
    private Bundle savedState;
    private Animation fabOpenAnim;
    private Animation fabCloseAnim;
    private Animation fabOpenAnim2;
    private Animation fabCloseAnim2;
    private DataFacade companyProfile;
    /**
     * When mode is "update", a reset restores the saved comment and reopens the screen with the
     * same arguments; any other value clears the form.
     */
    private String vendorName2 ;
    /**
     * addCustomerRow calls equals on it, so it must be non-null. When it is non-empty, the
     * customer row index is always advanced.
     */
    /**
     * Delivery date as the form shows it; `addIdentifierRow` and `addOrderIdRow` print it as it is.
     */
    /**
     * An empty string means no delivery date, and buildOrder then stores an empty key; equals is
     * called on it, so it must not be null.
     */
    /**
     * Delivery date text; buildOrderText calls equals("") on it in every branch, so it must be
     * non-null before the header is built, and an empty value drops the delivery line.
     */
    private String deliveryDate2 = "";
    /**
     * Receives the results of `sharePdf` and `openPdf`, while `footerText` receives those of
     * `shareExcel` and `exportToExcel`.
     */
    /**
     * These fields receive the return values of the PDF actions (headerText) and the Excel actions
     * (footerText) in handleOrderAction2.
     */
    private String headerText;
    /**
     * Compared with mode.equals("update"), so it must be non-null before updateOrderIdLabel or
     * refreshOrderList runs.
     */
    // Order mode state
    /**
     * Compared with "update" to pick the share path and to decide whether to call refreshList on a
     * category change.
     */
    /**
     * Compared through `mode.equals("update")`, so it must be non-null before
     * `showSaveConfirmation` or `showPrintSaveDialog` runs.
     */
    /**
     * Value of the "flag" argument; buildOrderText compares it with "update" whenever the last
     * order has a position, so it must be non-null by then.
     */
    private String mode = "";
    Date createdDate;
    SimpleDateFormat dateFormat ;
    private LinearLayout orderDateLayout;
    private LinearLayout saveOnlyFabLayout;
    private LinearLayout commentLayout2;
    private LinearLayout copyLayout;
    private LinearLayout commentFabLayout;
    private LinearLayout printLayout;
    /**
     * isNewOrder starts true, while createPo has no initial value and is null until assigned.
     */
    /**
     * Defaults to true; in update mode updateOrderIdLabel uses it to decide whether orderNumber2
     * is printed without the fallback to 1.
     */
    /**
     * Boxed Boolean unboxed by refreshOrderList in update mode, so it must hold a value before
     * that runs.
     */
    /**
     * createPo has no initializer, so it must be assigned before refreshList runs; unboxing a null
     * Boolean there throws NullPointerException.
     */
    /**
     * True until an existing order is loaded; when false, onVendorSelected locks the vendor
     * spinner and, in "update" mode, shareOrder hands its intent to handleOrderAction2 instead of
     * handleOrderAction.
     */
    /**
     * Combined with mode "update", a false value here switches the labels and the confirmation
     * message to the update wording.
     */
    /**
     * New-order state starts as true and the purchase-order flag as false until other code changes
     * them.
     */
    /**
     * Starts true and becomes false only when the bundle says so; false turns on the Update
     * labels, loadFromArguments and locking of the vendor spinner.
     */
    private Boolean isNewOrder = true;
    private Boolean createPo = false;
    private LinearLayout headerLayout, actionLayout,detailsLayout ;
    private ImageButton closeButton;
    public RelativeLayout productListLayout;
    SwitchCompat quantitySwitch;
    SwitchCompat totalVolumeSwitch;
    SwitchCompat unitOfMeasurementSwitch;
    SwitchCompat orderIdSwitch;
    SwitchCompat sortOrderSwitch;
    SwitchCompat rowAmountSwitch;
    SwitchCompat totalAmountSwitch;
    SwitchCompat totalWeightSwitch;
    CoordinatorLayout mainView ;
    private RelativeLayout contentLayout;
    /**
     * Tracks whether the floating action menu is open; toggleFabMenu reads it to choose the close
     * or open branch and then flips it.
     */
    /**
     * Set to true by the comment and preview FAB actions just before toggleFabMenu is called.
     */
    /**
     * Set to true by both preview close controls and by a tap on the root view, each time just
     * before toggleFabMenu runs.
     */
    /**
     * Every branch of `validateOrder` sets this to true just before `toggleFabMenu`, whether or
     * not validation passes.
     */
    /**
     * Both buttons of the reset dialog set this to true just before toggleFabMenu runs.
     */
    Boolean isSaveRequested;
    private LinearLayout deliveryLayout;
    /**
     * Asset path of a fixed font, used only for footerBoldFont and productBaseGeorgia; the other
     * fonts come from getLanguageFontPath.
     */
    private static final String fontName = "assets/PlayfairDisplay-Regular.ttf";
    /**
     * Static views written by setCurrentDate, restoreSavedForm and loadFromArguments, shared by
     * all instances of this fragment.
     */
    /**
     * Static view that receives the formatted order date, so it must already be bound to a view
     * when readArguments runs the "flag" path.
     */
    public static TextView orderDateView;
    public static TextView deliveryDateView ;
    private TextView emptyText ;

    /**
     * Writes the purchase order to a new PDF and asks the system to open it, returning the chosen
     * file name. On FileNotFoundException or DocumentException the error is logged and the name
     * built so far is still returned, which may be empty if the failure came before naming.
     */
    private String openPdf() {
        String pdfName = "";
        try {
            final Document doc = new Document();

            File sdCard = Environment.getExternalStorageDirectory();
            String appFolder=prefs.createAppFolder();
            File folder=new File(sdCard,appFolder);
            String purchaseOrderFolder= createPurchaseOrderFolder();
            File subFolder=new File(folder,purchaseOrderFolder);
            String timeStamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            // The first attempt has no space after "PurchaseOrder", while retry names do. For
            // example, with timestamp T, prefix "PO" and number 5, the first try is
            // "PurchaseOrderT#PO5.pdf".
            pdfName = "PurchaseOrder"  + timeStamp + "#" +orderPrefix+ orderNumber2+ ".pdf" ;

            File file = createAccessibleFile(subFolder, pdfName);

            // Counts up from 1 until the name is free. If "PurchaseOrderT#PO5.pdf" exists, the
            // next tries are "PurchaseOrder T#PO5(1).pdf", then "(2)", and so on.
            int i = 1;
            while(file.exists()) {
                pdfName = "PurchaseOrder " + timeStamp + "#" +orderPrefix + orderNumber2+ "(" + i + ")" + ".pdf";
                file = new File(subFolder, pdfName);
                i++;
            }

            final String languageSupportedFontName = getLanguageFontPath();
            // Identity-H encoding with embedding on lets iText write any Unicode glyph the chosen
            // font holds, so non-Latin text from the language font renders in the PDF.
            final Font detailsFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font detailsBoldFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            final Font footerBoldFont = FontFactory.getFont(fontName, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            final Font headerFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font productBaseGeorgia = FontFactory.getFont(fontName, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font headerBoldFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.DARK_GRAY);
            final Font detailsFont2 = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font footerFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 10, Font.NORMAL, BaseColor.DARK_GRAY);
            // The only font built from iText's standard Times Roman family rather than loaded from
            // a font file.
            final Font BoldFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD, BaseColor.BLACK);

            // The writer must be attached before doc.open(), or iText has no output for the
            // content.
            PdfWriter.getInstance(doc, new FileOutputStream(file));
            doc.open();

            // An IOException from building the page is only logged. The document is still closed
            // and the success toast still shown, so the file may be incomplete.
            try {
                addPurchaseOrderPage(doc, languageSupportedFontName, detailsFont, detailsBoldFont, footerBoldFont, headerFont, productBaseGeorgia, headerBoldFont, detailsFont2, footerFont, BoldFont);
            } catch (IOException e) {
                e.printStackTrace();
            }
            doc.close();
            final String message = pdfName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            Log.d("document", "document");
            Intent intent2 = new Intent(Intent.ACTION_SEND);

            // Passes the file through FileProvider under this authority so other apps get a
            // content URI instead of a raw file path; the authority must match the provider
            // declared for the app.
            Uri path = FileProvider.getUriForFile(
                    MainActivity.instance,
                    "com.elveren.advance_product_catalog", file);
            Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW, path);
            pdfOpenIntent.putExtra(Intent.EXTRA_STREAM, path);
            pdfOpenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The MIME type is set only when headerText contains ".pdf"; otherwise the intent
            // carries just the URI from its constructor. Note that setDataAndType replaces the
            // data set there with the same path.
            if (headerText.contains(".pdf")) {
                pdfOpenIntent.setDataAndType(path, "application/pdf");
            }
            // Grants the receiving viewer temporary read access to the content URI; without this
            // flag it could not read the file.
            pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfOpenIntent);
            }
            catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),getString(R.string.noApplicationFound) +" Pdf",Toast.LENGTH_LONG).show();
            }
        }  catch (FileNotFoundException e) {
            e.printStackTrace();
        }  catch (DocumentException e) {
            e.printStackTrace();

            Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
        }
        return pdfName;
    }

    /**
     * Writes the order as a .xls through exportOrderSheet and offers it through a share chooser,
     * returning the file name. Unlike the PDF paths, the folder name comes from
     * prefs.getPurchaseOrderFolder and the name holds only orderNumber2, without orderPrefix.
     */
    private String shareExcel() {

        String pdfName ="";
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            String appFolder=prefs.createAppFolder();
            File folder=new File(sdCard,appFolder);
            String purchaseOrderFolder= prefs.getPurchaseOrderFolder();
            File subFolder=new File(folder,purchaseOrderFolder);
            String timeStamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            // With timestamp T and number 5, the first name is "PurchaseOrderT#5.xls" and the
            // retries are "PurchaseOrder T#5(1).xls", "(2)" and so on.
            pdfName = "PurchaseOrder"  + timeStamp + "#" +orderNumber2 + ".xls" ;

            File file = new File(subFolder, pdfName);
            // These permission calls act on the first candidate file only; a File made inside the
            // rename loop does not get them.
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);

            int i = 1;
            while(file.exists()) {
                pdfName = "PurchaseOrder " + timeStamp + "#" +orderNumber2 + "(" + i + ")"+ ".xls";
                file = new File(subFolder, pdfName);
                i++;
            }

            // Creating the FileWriter creates or truncates the file on disk, so it exists before
            // the media scan and before exportOrderSheet opens its own stream on the same file.
            FileWriter fileWriter = new FileWriter(file);
            // Asks the media scanner to index the new file so it shows up to other apps; no
            // callback is given, so the result is not checked.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[] {file.toString()},null, null);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            Log.d("Check1","Check");

            // The spreadsheet content is written through this separate FileOutputStream, not
            // through fileWriter or bufferedWriter.
            exportOrderSheet(pdfName, new FileOutputStream(file));

            Uri path = FileProvider.getUriForFile(
                    MainActivity.instance,
                    "com.elveren.advance_product_catalog", file);
            Intent shareExcelIntent = new Intent(Intent.ACTION_SEND);
            shareExcelIntent.setType(getString(R.string.application_excel));
            shareExcelIntent.putExtra(Intent.EXTRA_STREAM, path);

            // The chooser lets the user pick the target app each time instead of using a default.
            startActivity(Intent.createChooser(shareExcelIntent, getString(R.string.shareExcelusing_excel)));


        }catch(IOException e){
            Log.d("file is created",""+e);
            e.printStackTrace();

        }
        return pdfName;
    }

    /**
     * Same generation path as openPdf, but ends by offering the PDF through a share chooser
     * instead of opening it in a viewer.
     */
    private String sharePdf() {
        String pdfName = "";
        try {
            final Document doc = new Document();

            File sdCard = Environment.getExternalStorageDirectory();
            String appFolder=prefs.createAppFolder();
            File folder=new File(sdCard,appFolder);
            String purchaseOrderFolder= createPurchaseOrderFolder();
            File subFolder=new File(folder,purchaseOrderFolder);
            String timeStamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            pdfName = "PurchaseOrder"  + timeStamp + "#" +orderPrefix+ orderNumber2+ ".pdf" ;

            File file = createAccessibleFile(subFolder, pdfName);


            // Same retry naming as openPdf: first "PurchaseOrderT#PO5.pdf", then "PurchaseOrder
            // T#PO5(1).pdf" and upward until no file exists.
            int i = 1;
            while(file.exists()) {
                pdfName = "PurchaseOrder " + timeStamp + "#" +orderPrefix + orderNumber2+ "(" + i + ")" + ".pdf";
                file = new File(subFolder, pdfName);
                i++;
            }

            final String languageSupportedFontName = getLanguageFontPath();
            final Font detailsFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font detailsBoldFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            final Font footerBoldFont = FontFactory.getFont(fontName, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            final Font headerFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font productBaseGeorgia = FontFactory.getFont(fontName, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font headerBoldFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.DARK_GRAY);
            final Font detailsFont2 = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font footerFont = FontFactory.getFont(languageSupportedFontName, BaseFont.IDENTITY_H, true, 10, Font.NORMAL, BaseColor.DARK_GRAY);
            final Font BoldFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD, BaseColor.BLACK);

            // As in openPdf, the writer is bound to the document before it is opened.
            PdfWriter.getInstance(doc, new FileOutputStream(file));

            doc.open();

            // A page-building IOException is logged and the flow continues to close, toast and
            // share.
            try {
                addPurchaseOrderPage(doc, languageSupportedFontName, detailsFont, detailsBoldFont, footerBoldFont, headerFont, productBaseGeorgia, headerBoldFont, detailsFont2, footerFont, BoldFont);

            } catch (IOException e) {
                e.printStackTrace();
            }
            doc.close();
            String message = pdfName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
            Log.d("document", "document");


            Intent sharePDfIntent = new Intent(Intent.ACTION_SEND);
            Uri path = FileProvider.getUriForFile(
                    MainActivity.instance,
                    "com.elveren.advance_product_catalog", file);
            // The MIME type comes from a string resource; the receiving app gets the file only
            // through EXTRA_STREAM.
            sharePDfIntent.setType(getString(R.string.application_pdf));
            sharePDfIntent.putExtra(Intent.EXTRA_STREAM, path);

            startActivity(Intent.createChooser(sharePDfIntent, getString(R.string.sharePdfusing_pdf)));
        }  catch (FileNotFoundException e) {
            e.printStackTrace();
        }  catch (DocumentException e) {
            e.printStackTrace();

            Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
        }
        return pdfName;
    }

    /**
     * Points every listed view at this fragment, so its single onClick handler gets all these taps
     * and must tell them apart by view. Each field must already be bound, or the call fails on
     * null.
     */
    private void bindClickListeners(){

        this.closeButton.setOnClickListener(this);
        this.addFab.setOnClickListener(this);
        this.printLayout.setOnClickListener(this);
        this.orderDateLayout.setOnClickListener(this);
        this.saveOnlyFabLayout.setOnClickListener(this);
        this.commentLayout2.setOnClickListener(this);
        this.copyLayout.setOnClickListener(this);
        this.commentFabLayout.setOnClickListener(this);
        this.mainView.setOnClickListener(this);
        this.headerLayout.setOnClickListener(this);
        this.actionLayout.setOnClickListener(this);
        this.productListLayout.setOnClickListener(this);
        this.emailLayout.setOnClickListener(this);


    }
    /**
     * Sets the order date to today. It stores year, zero-based month and day in index, count and
     * counter2, and shows the date in the pattern chosen in General Settings. Any exception is
     * only logged, leaving the earlier values in place.
     */
    private void setCurrentDate(){
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // Setting the hour to 11 does not change the year, month or day fields read next.
            cal.set(Calendar.HOUR_OF_DAY,11);

            index = cal.get(Calendar.YEAR);
            // Calendar months start at zero, so March is stored as 2 while counter2 holds the day
            // as shown.
            count = cal.get(Calendar.MONTH);

            counter2 = cal.get(Calendar.DATE);
            Date date1 = new Date();
            dateFormat = new SimpleDateFormat(DateFormats.datePattern);
            // This result is discarded; the next line formats the same date again into orderDate.
            dateFormat.format(date1);

            orderDate = dateFormat.format(date1);
            orderDateView.setText(orderDate);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Restores a half-filled form from stored preferences. An empty string for a key means nothing
     * was saved, so that field keeps its current value.
     */
    private void restoreSavedForm(){
        if(!orderSummary.getPrefString("pur_order_form_vendor_name").equals("")){
            Listing vendor = new Listing();
            // Only the stored name is placed in the Listing's code before it is passed to
            // savePurchaseOrderNumber.
            vendor.setCode(orderSummary.getPrefString("pur_order_form_vendor_name"));
            onVendorSelected(vendor);

        }
        if(!orderSummary.getPrefString("pur_order_form_comment").equals("")){
            commentEdit.setText(orderSummary.getPrefString("pur_order_form_comment"));


        }
        if(!orderSummary.getPrefString("pur_order_form_order_date").equals("")){
            // A saved order date replaces the one shown by setCurrentDate or loadFromArguments
            // when this runs after them.
            orderDate = orderSummary.getPrefString("pur_order_form_order_date");
            orderDateView.setText(orderDate);

        }
        if(!orderSummary.getPrefString("pur_order_form_delivery_date").equals("")){
            deliveryDate2 = orderSummary.getPrefString("pur_order_form_delivery_date");
            deliveryDateView.setText(deliveryDate2);
            // A stored delivery date makes the delivery row visible; without one the row's
            // visibility is left as it was.
            deliveryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the comment box visible and sets its pressed and activated states, which can change
     * how it is drawn.
     */
    private void showCommentField(){
        commentEdit.setVisibility(View.VISIBLE);
        commentEdit.setPressed(true);
        commentEdit.setActivated(true);

    }

    /**
     * Switches from the empty content area to the item view. It shows header, details and the add
     * button, and hides the empty text and amount.
     */
    private void showItemsView(){
        contentLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        amountView.setVisibility(View.GONE);
        addFab.setVisibility(View.VISIBLE);

    }

    /**
     * Opens or closes the floating action menu based on isSaveRequested, so each call reverses the
     * last one. addFab uses the second animation pair, while the smaller buttons use the first.
     */
    private void toggleFabMenu(){

        // Closing branch: hides every menu row and rootView2, plays the close animations, then
        // marks the menu as closed.
        if (isSaveRequested) {
            addFab.startAnimation(fabCloseAnim2);
            orderDateLayout.setVisibility(View.GONE);
            saveOnlyFabLayout.setVisibility(View.GONE);
            commentLayout2.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
            commentFabLayout.setVisibility(View.GONE);
            rootView2.setVisibility(View.GONE);
            printLayout.setVisibility(View.GONE);
            addFab2.startAnimation(fabCloseAnim);
            fabShare.startAnimation(fabCloseAnim);
            fabPrint.startAnimation(fabCloseAnim);
            fabSave.startAnimation(fabCloseAnim);
            fabCopy.startAnimation(fabCloseAnim);
            commentFab.startAnimation(fabCloseAnim);
            isSaveRequested = false;
        }

        else {
            // Opening branch: the mirror of the close branch with the same views. Any view added
            // to one branch must also be added to the other, or it stays stuck open or shut.
            addFab.startAnimation(fabOpenAnim2);
            orderDateLayout.setVisibility(View.VISIBLE);
            saveOnlyFabLayout.setVisibility(View.VISIBLE);
            commentLayout2.setVisibility(View.VISIBLE);
            copyLayout.setVisibility(View.VISIBLE);
            printLayout.setVisibility(View.VISIBLE);
            commentFabLayout.setVisibility(View.VISIBLE);
            rootView2.setVisibility(View.VISIBLE);
            addFab2.startAnimation(fabOpenAnim);
            fabShare.startAnimation(fabOpenAnim);
            fabPrint.startAnimation(fabOpenAnim);
            fabSave.startAnimation(fabOpenAnim);
            fabCopy.startAnimation(fabOpenAnim);
            commentFab.startAnimation(fabOpenAnim);
            isSaveRequested = true;
        }

    }

    /**
     * Sets the order and delivery dates from vendorName2 and the saved bundle, then fills index,
     * count and counter2 from the order date. savedState must be non-null before this runs.
     */
    private void loadFromArguments(){
        String setVendorDate = navigator.reformatDate(vendorName2);
        // A null or empty reformat result keeps the existing orderDate.
        if(setVendorDate != null && !setVendorDate.equals("")) orderDate = navigator.reformatToDisplay(vendorName2);
        // Load from bundle
        deliveryDate2 = savedState.getString("delivery_date");
        if(deliveryDate2 != null && !deliveryDate2.equals("")) {
            // Only a non-empty stored delivery date is reformatted and shown, which also reveals
            // deliveryDateLayout.
            deliveryDate2 = navigator.reformatToDisplay(deliveryDate2);
            deliveryDateView.setText(deliveryDate2);
            deliveryDateLayout.setVisibility(View.VISIBLE);
        }

        // pre-set calendar fields to the order date
        try {
            // Parses the raw reformatted value even when it was empty or null. A parse failure
            // goes to the catch, leaving index, count and counter2 unchanged.
            Date date = navigator.parseDateTime(setVendorDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            cal.set(Calendar.HOUR_OF_DAY,11);

            index = cal.get(Calendar.YEAR);
            count = cal.get(Calendar.MONTH);

            // As in setCurrentDate, count is the zero-based month and counter2 the day of month.
            counter2 = cal.get(Calendar.DATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies flags from the current session onto the eight print-option switches.
     */
    private void syncSwitchStates(){
        // The result is kept in printSettings, so other code reads the same session object the
        // switches were set from.
        printSettings = companyProfile.getCurrentSession();
        displaySettings = printSettings;
        try{
            // setChecked may call any change listener bound to the switch, since this class is
            // itself a CompoundButton listener.
            if(printSettings.getPurchaseTotalQtyShown()) quantitySwitch.setChecked(true);
            else quantitySwitch.setChecked(false);
            if(printSettings.getPurchaseVolumeShown())  totalVolumeSwitch.setChecked(true);
            else totalVolumeSwitch.setChecked(false);
            if(printSettings.getOrderIdEnabled())  orderIdSwitch.setChecked(true);
            else orderIdSwitch.setChecked(false);
            if(printSettings.getFlagD())  sortOrderSwitch.setChecked(true);
            else sortOrderSwitch.setChecked(false);
            if(printSettings.getPurchaseUnitOfMeasurementShown())  unitOfMeasurementSwitch.setChecked(true);
            else unitOfMeasurementSwitch.setChecked(false);
            if(printSettings.getPurchaseRowAmount())  rowAmountSwitch.setChecked(true);
            else rowAmountSwitch.setChecked(false);
            if(printSettings.isPurchaseTotalAmountVisible())  totalAmountSwitch.setChecked(true);
            else totalAmountSwitch.setChecked(false);
            if(printSettings.getPurchaseTotalWeightShown())  totalWeightSwitch.setChecked(true);
            else totalWeightSwitch.setChecked(false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /*
     * Runs a purchase-order screen that lists products in a RecyclerView, filters them from a search
     * field in the action bar, picks them by barcode scan, and saves, prints or previews the order
     * once a vendor is chosen. onCreateView inflates the layout, loads four string arrays and then
     * runs the setup helpers in a fixed order. refreshOrderList loads order and invoice items through
     * SheetSyncManager and either restores an existing order into the cart (update mode) or shows a
     * fresh list. Click, switch and scan callbacks all route through this class, and each switch
     * change is written out as an on/off flag. The static fields keep their values across fragment
     * instances and are shared by all of them.
     */
    /**
     * Static flag read by refreshOrderList: when true it is reset to false and initOrderId runs,
     * so the following refresh goes back to readArguments.
     */
    /**
     * Static Boolean that starts as false and is shared across instances.
     */
    /**
     * Static, so shared by every instance of this fragment; set to true when the bundle has
     * "createPo" or "flag", and never reset to false here.
     */
    public static Boolean hasArguments = false;
    /**
     * Passed together with selectedIds to addDefinedProductsToCart when a purchase order is
     * created from a selection.
     */
    /**
     * Series names from "seriesList", filled only when the bundle carries "createPo", paired by
     * index with selectedIds.
     */
    /**
     * Created empty in initHelpers and public, so callers can read or fill it directly.
     */
    public ArrayList<String> selectedNames;
    public ArrayList<Integer> selectedIds;
    /**
     * Lookup arrays for speakNumber: onesWords is indexed 0–9, stringsThree 0–9 for the numbers
     * 10–19, and columnNames from index 0 for the multiples of ten starting at 20.
     */
    String[] onesWords;
    /**
     * Four group labels that numberToWords inserts, by index 0 to 3, after the second to fifth
     * digit groups.
     */
    String[] stringsTwo;
    String[] stringsThree;
    String[] columnNames;
    /**
     * Static view shared by every instance; refreshOrderList makes it visible, so it must be
     * assigned before a refresh, or the call fails inside the try and the rest of the refresh is
     * skipped.
     */
    /**
     * Static content view, shown or hidden by the category listener along with detailsLayout and
     * the list.
     */
    private static View contentView;
    /**
     * Adapter behind the product list; search text goes to its filter and scanned codes to
     * addProductByCode, but only the search callbacks check it for null.
     */
    private PurchaseAdapter presenter;
    private TextView titleView, headerView;
    private TextView totalView;
    /**
     * Static, so every instance of this fragment shares one reference to this layout.
     */
    private static LinearLayout amountLayout;
    private LinearLayout contentLinearLayout;
    /**
     * Supplies the product lists for a category, with or without the product filter flag from
     * printSettings.
     */
    /**
     * Gives each item's display code and its attribute list for the short-description lookup.
     */
    private SheetSyncManager itemRepository;
    private CartSyncManager dialogHelper;
    private RelativeLayout relativeLayout;
    private String orderDate1;
    private String scanResult;
    private Spinner spinner;
    private String comment;
    /**
     * Set to "yes" by `addContactRow` when it writes the firm's e-mail. `addIdentifierRow` calls
     * `equals` on it, so it must be non-null before that call.
     */
    private String contactPrinted = "";
    /**
     * Only the exact value "yes" is checked. It makes addCustomerRow write an empty cell instead
     * of the joined address lines.
     */
    /**
     * Set to "yes" once a row has written the joined address. `addIdentifierRow` and
     * `addTotalsRows` then skip writing it again, and both call `equals` on it, so it needs a
     * non-null starting value.
     */
    private String addressFlag = "";
    private ImageDialogHelper alertDialogHelper;
    /**
     * Captured in onCreateOptionsMenu; setupSearchBar and its cancel button show and hide items on
     * it, so the menu must exist before search opens.
     */
    private Menu optionsMenu;

    /**
     * Swaps the toolbar to the custom search layout, hiding the search, scanner and setting items
     * while it is open; the cancel button restores those items and clears the filter.
     */
    private void setupSearchBar() {
        optionsMenu.findItem(R.id.search).setVisible(false);
        optionsMenu.findItem(R.id.scanner).setVisible(false);
        optionsMenu.findItem(R.id.setting).setVisible(false);

        // Customize the header
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setCustomView(R.layout.search_layout);

        final EditText editText = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout linearLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView imageCancel = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        imageCancel.setVisibility(View.VISIBLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int windowWidth = displaymetrics.widthPixels;
        Log.d("windowWidth", windowWidth + "");
        // Gives the search row three quarters of the screen width using integer math, for example
        // 333 * 1080 / 444 = 810 px; the text field below is 75 px narrower, 735 px in that case.
        int newWidth = 333 * windowWidth / 444;
        ViewGroup.MarginLayoutParams params = new Toolbar.LayoutParams(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(new LinearLayout.LayoutParams(newWidth - 75, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setLayoutParams(params);
        Log.d("Width", params.width + "");
        editText.requestFocus();
        editText.setHint(MainActivity.instance.getString(R.string.search_product));

        InputMethodManager mgr = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open, so if
        // the keyboard is already showing this call can hide it.
        mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        editText.setCursorVisible(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("beforeTextChanged", "" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "" + s.toString());
                if (presenter != null) {
                    presenter.filterItems(s.toString());
                }
            }
        });
        imageCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores the toolbar state that setupSearchBar changed, in the reverse order.
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                imageCancel.setVisibility(View.GONE);

                optionsMenu.findItem(R.id.search).setVisible(true);
                optionsMenu.findItem(R.id.scanner).setVisible(true);
                optionsMenu.findItem(R.id.setting).setVisible(true);

                actionBar.getCustomView().setVisibility(View.GONE);
                editText.setText("");

                // Resets the adapter to the full, unfiltered product list.
                if (presenter != null) {
                    presenter.filterItems("");
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard; returning false leaves the event
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager in = (InputMethodManager) MainActivity.instance.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Writes "#" + prefix + number into totalView, e.g. prefix "PO-" and number 12 give "#PO-12",
     * and a null number gives "#PO-1". In update mode with isNewOrder false, orderNumber2 is used
     * without that null fallback.
     */
    private void updateOrderIdLabel() {
        if (this.mode.equals("update")) {
            if (!this.isNewOrder) {
                this.totalView.setText("#" + this.orderPrefix + this.orderNumber2);
            } else if (this.orderNumber2 != null) {
                this.totalView.setText("#" + this.orderPrefix + this.orderNumber2);
            } else {
                this.totalView.setText("#" + this.orderPrefix + "1");
            }
        } else if (this.orderNumber2 != null) {
            this.totalView.setText("#" + this.orderPrefix + this.orderNumber2);
        } else {
            this.totalView.setText("#" + this.orderPrefix + "1");
        }
    }

    /**
     * Reloads the order items and chooses between restoring a saved order and showing a fresh
     * list; an empty result shows the product form instead.
     */
    private void refreshOrderList() {
        try {
            // The static hasArguments decides the source of the order id: readArguments when
            // false, otherwise the flag is cleared and initOrderId runs.
            if (!hasArguments) {
                readArguments();
            } else {
                hasArguments = false;
                initOrderId();
            }
            Pair pair = new Pair<>(this.orderItems, this.invoiceItems);
            // The first element of the returned Pair becomes orderItems and the second
            // invoiceItems; both casts are unchecked, and the last argument comes from
            // printSettings.getFlagD.
            pair = itemRepository.prepareImport(
                    "from other pages", "", "Purchase Order (Without Rate)", null, null, printSettings.getFlagD().booleanValue());
            this.orderItems = (ArrayList) pair.first;
            this.invoiceItems = (ArrayList) pair.second;
            // Any non-empty list shows the header, details and content views and hides the title
            // and empty text; a size of 0 falls through to showFormFields("product").
            if (orderItems.size() > 0) {
                contentView.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                showItemsView();
                ArrayList productList = (ArrayList) pair.first;
                // An existing order in update mode (createPo false) is pushed into the cart, its
                // comment is restored, the summary is recalculated and the adapter is bound.
                // Otherwise a fresh vertical layout manager is installed and the list is shown
                // with the second argument true.
                if (mode.equals("update") && !this.createPo) {
                    // getFlagLowerS chooses which cart helper receives the products; the
                    // applyOrderAmounts branch needs orderNumber2 to be non-null.
                    if (printSettings.getFlagLowerS()) {
                        dialogHelper.syncOrderToCart(productList, orderPrefix, orderNumber2, isNewOrder, false);
                    } else {
                        dialogHelper.applyOrderAmounts(productList, orderPrefix, orderNumber2.intValue(), isNewOrder, false);
                    }
                    commentEdit.setText(comment);
                    // The comment field is opened only when it is hidden, the restored text is
                    // non-empty and rootView2 is also hidden.
                    if (commentEdit.getVisibility() == View.GONE && !commentEdit.getText().toString().equals("") && rootView2.getVisibility() == View.GONE) {
                        showCommentField();
                    }
                    refreshSummary();
                    itemsRecyclerView.setHasFixedSize(true);
                    showProducts(productList, false);
                    itemsRecyclerView.setAdapter(presenter);
                    amountLayout.setVisibility(View.VISIBLE);
                } else {
                    currencySymbol = orderDetails.getSettings().getCurrencySymbol();
                    Log.d("currencySymbol", "" + currencySymbol);
                    Log.d("orderDate1", "" + orderDate1);
                    // An anonymous manager that always allows vertical scrolling; auto-measure
                    // then lets the list size itself to its content.
                    RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(getContext()) {
                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        }
                    };
                    verticalLayoutManager.setAutoMeasureEnabled(true);
                    itemsRecyclerView.setHasFixedSize(true);
                    itemsRecyclerView.setLayoutManager(verticalLayoutManager);
                    showProducts(productList, true);
                    itemsRecyclerView.setAdapter(presenter);
                }
            } else {
                showFormFields("product");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the action bar set up before the string arrays and helpers
        // are prepared, and the setup helpers run last, once rootView and those arrays exist.
        rootView = inflater.inflate(R.layout.fragment_purchase_with_rate_form, container, false);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.purchase_with_rate);
        MainActivity.instance.getSupportActionBar().setTitle(R.string.purchase_with_rate);

        // The DateRangeHelper built here is bound to the activity but not stored in a field.
        new DateRangeHelper(getActivity()).bindActivity(getActivity());
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        onesWords = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        stringsTwo = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        stringsThree = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        columnNames = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        alertDialogHelper = new ImageDialogHelper();
        bindViews();
        initHelpers();
        restoreSavedForm();
        bindCloseButton();
        attachScrollListener();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered view by id; several ids share one action, e.g. both the
        // reset button and the reset FAB open the reset dialog.
        switch (v.getId()) {
            case R.id.img_edit:
            case R.id.date_layout:
                showDateDialog();
                break;
            case R.id.cl_purchase_with_rate_main_view:
            case R.id.llheader:
            case R.id.rl_product_list_view:
            case R.id.rl_touch_layout:
                toggleFabVisibility();
                break;
            case R.id.purchase_reset:
            case R.id.ll_fab_reset:
                buildResetDialog().show();
                break;
            case R.id.fab_1:
                toggleFabMenu();
                break;
            case R.id.ll_fab_save:
                checkVendorSelected();
                break;
            case R.id.ll_fab_comment:
                if (commentEdit.getVisibility() == View.GONE) {
                    showCommentField();
                } else {
                    commentEdit.setVisibility(View.GONE);
                }
                // Comment and preview both mark a save as requested and then call toggleFabMenu.
                isSaveRequested = true;
                toggleFabMenu();
                break;
            case R.id.ll_fab_print_save:
                // The selected spinner item is cast to Listing; a null code, or a code equal to
                // the placeholder text, means no vendor has been chosen, and a toast is shown
                // instead of continuing.
                Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                if (vendor.getCode() == null || vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
                } else {
                    validateOrder();
                }
                break;
            case R.id.ll_fab_save_only:
                Listing vendor1 = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                if (vendor1.getCode() == null || vendor1.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
                } else {
                    // Save-only goes to the confirmation dialog with "save", while print-and-save
                    // goes through validateOrder.
                    showSaveConfirmation("save");
                }
                break;
            case R.id.purchase_save:
                checkVendorSelected();
                break;
            case R.id.ll_fab_preview:
                showPreviewDialog();
                isSaveRequested = true;
                toggleFabMenu();
                break;
            case R.id.purchase_preview:
                showPreviewDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the barcode scanner,
        // and in that case the method does nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A separate SheetSyncManager is created for each result, apart from itemRepository.
        SheetSyncManager dbVendor = new SheetSyncManager(getActivity());
        if (result != null) {
            // Null contents means the scan was cancelled; only the scanResult text records it.
            if (result.getContents() == null) {
                scanResult = "Cancelled from fragment";
            } else {
                scanResult = " " + result.getContents();
                String productCode = dbVendor.getProductCodeFor(result.getContents());
                Log.d("productCode", "" + productCode);
                // An empty code means the barcode matched no product, and a toast is shown;
                // otherwise the product is selected in the adapter.
                if (!productCode.equals("")) {
                    presenter.addProductByCode(productCode);

                    showPendingToast();
                } else {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch turns its state into a flag through navigator.booleanToFlag and writes it
        // out; the two branches of each case differ only in true or false.
        switch (buttonView.getId()) {
            case R.id.switch_sort_order_for_purchase: {
                if (isChecked) {
                    // Changing the sort order clears the quote cart and reopens the "Purchase
                    // Order (With Rate)" screen with the same arguments, so the list is rebuilt in
                    // the new order.
                    dialogHelper.clearQuoteCart();
                    prefs.updateAppConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(true));
                    navigator.openScreen("Purchase Order (With Rate)", getArguments());
                } else {
                    dialogHelper.clearQuoteCart();
                    prefs.updateAppConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(false));
                    navigator.openScreen("Purchase Order (With Rate)", getArguments());
                }
                break;
            }
            case R.id.Switch_order_id: {
                // These switches store the key with setUsername and the flag with setPassword,
                // then write both with saveLogin; the order matters because saveLogin uses what
                // was set before it.
                DataFacade dataFacade = new DataFacade(getActivity());
                dataFacade.setUsername("is_order_id");
                if (isChecked) {
                    dataFacade.setPassword(navigator.booleanToFlag(true));
                } else {
                    dataFacade.setPassword(navigator.booleanToFlag(false));
                }
                dataFacade.saveLogin();
                break;
            }
            case R.id.Switch_purchase_quantity: {
                if (isChecked) {
                    // The quantity, volume and unit switches instead write through
                    // prefs.updateAppConfig under fixed keys.
                    prefs.updateAppConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(true));

                } else {
                    prefs.updateAppConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(false));
                }

                break;
            }
            case R.id.Switch_purchase_row_amount: {
                DataFacade dataFacade = new DataFacade(getActivity());
                dataFacade.setUsername("isPurchaseRowAmount");
                if (isChecked) {
                    dataFacade.setPassword(navigator.booleanToFlag(true));
                } else {
                    dataFacade.setPassword(navigator.booleanToFlag(false));
                }

                dataFacade.saveLogin();
                break;
            }
            case R.id.Switch_purchase_total_amount: {
                DataFacade dataFacade = new DataFacade(getActivity());
                dataFacade.setUsername("isPurchaseTotalAmount");
                if (isChecked) {
                    dataFacade.setPassword(navigator.booleanToFlag(true));
                } else {
                    dataFacade.setPassword(navigator.booleanToFlag(false));
                }
                dataFacade.saveLogin();
                break;
            }
            case R.id.Switch_purchase_total_weight: {
                DataFacade dataFacade = new DataFacade(getActivity());
                dataFacade.setUsername("isPurchaseTotalWeight");
                if (isChecked) {
                    dataFacade.setPassword(navigator.booleanToFlag(true));
                } else {
                    dataFacade.setPassword(navigator.booleanToFlag(false));
                }
                dataFacade.saveLogin();
                break;
            }
            case R.id.Switch_purchase_total_volume: {
                if (isChecked) {
                    prefs.updateAppConfig("is_purchase_volume_visible", navigator.booleanToFlag(true));
                } else {
                    prefs.updateAppConfig("is_purchase_volume_visible", navigator.booleanToFlag(false));

                }
                break;
            }
            case R.id.Switch_purchase_unit_of_measurement: {
                if (isChecked) {
                    prefs.updateAppConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(true));

                } else {
                    prefs.updateAppConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(false));
                }

                break;
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the three items again each time the menu is built, and keeps the menu so
        // setupSearchBar can hide them later.
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.scanner).setVisible(true);
        menu.findItem(R.id.setting).setVisible(true);

        optionsMenu = menu;

        // Toolbar item views exist only after the menu is laid out
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.search);
                // The lookups can return null, for example when save_print is not in the current
                // menu, so each listener is attached only if its view was found.
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed, so the view's
                            // default long-click handling still runs.
                            return false;
                        }
                    });
                }

                View scannerView = MainActivity.instance.findViewById(R.id.scanner);
                if (scannerView != null) {
                    scannerView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

                View saveView = MainActivity.instance.findViewById(R.id.save_print);
                if (saveView != null) {
                    saveView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

            }
        });

    }

    /*
     * Runs the purchase-order-with-rate screen: the vendor picked in a searchable spinner is saved to
     * cart preferences, the order's products are loaded into the cart according to the entry mode, and
     * a next order number is worked out from the configuration or the last stored order. A preview
     * dialog shows the order text, the product rows and the totals, and the add button hides and shows
     * as the product list scrolls. The fields mode, isNewOrder, createPo, orderPrefix and orderNumber2
     * are shared between refreshList and initOrderId, so they must be set before either runs. When the
     * fragment is destroyed, the static Bluetooth connection and its streams are released.
     */
    /**
     * Acts as its own listener for clicks, checked-state changes and spinner item selection, so one
     * instance handles the events of every view it registers with.
     */
    private LinearLayout commentLayout;

    private ArrayList<InvoiceItem> stockItems;

    /** Mode constant when editing an existing order */
    private static final String MODE_UPDATE = "update";

    // Close Bluetooth streams and socket when the fragment is destroyed
    @Override
    public void onDestroy() {
        // The base class is called first, then each resource is closed in its own try, so a
        // failing close on one stream does not skip the others. The finally block repeats the same
        // steps, but by then the socket fields are already null, so only the stream closes run a
        // second time.
        super.onDestroy();
        try {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bluetoothDevice = null;
                bluetoothSocket = null;
            }

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bluetoothDevice = null;
                bluetoothSocket = null;
            }
        }
    }

    // Handle vendor selection from searchable spinner
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The position argument is ignored; the spinner's current selection is read instead, and
        // items that are not a Listing are skipped. The two placeholder entries are matched by
        // their display text: "add new vendor" starts addNewVendor, "please select" changes
        // nothing, and any other code is stored under the key pur_order_form_vendor_name.
        if (vendorSpinner != null) {
            if (vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) instanceof Listing) {
                Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                if (vendor.getCode().equals(getActivity().getString(R.string.add_new_vendor))) {
                    addNewVendor();
                } else if (!vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                    orderSummary.saveValue(vendor.getCode(), "pur_order_form_vendor_name");
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so every menu item counts as handled here, including ids that match
        // no case.
        switch (item.getItemId()) {
            case R.id.setting:
                showSettingsDialog();
                break;
            case R.id.search:
                setupSearchBar();

                break;
            case R.id.scanner:
                startBarcodeScan();
                break;
        }
        return true;
    }


    /**
     * Tracks screen visit.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logScreenView("Purchase Order (With Rate)");
    }

    /**
     * Adds the order's products to the cart depending on the entry mode and,
     * for a new order, prepares the order id and the form defaults.
     */
    private void refreshList() {

        // With createPo set, products are added only for a new order. Otherwise both update
        // branches and the plain branch make the same addGroupedProductsToCart call, so every
        // non-createPo path adds grouped products with the current isNewOrder. orderPrefix and
        // orderNumber2 are passed before initOrderId runs further down, so they carry the values
        // of an earlier initOrderId call, or null on the first run.
        if (createPo) {
            if (isNewOrder) {
                dialogHelper.addDefinedProductsToCart(orderItems, selectedNames, selectedIds, isNewOrder);
            }
        } else {
            if (mode.equals(MODE_UPDATE)) {
                if (isNewOrder) {
                    dialogHelper.addGroupedProductsToCart(orderItems, orderPrefix, orderNumber2, isNewOrder);
                } else if (!isNewOrder) {
                    dialogHelper.addGroupedProductsToCart(orderItems, orderPrefix, orderNumber2, isNewOrder);
                }
            } else {
                dialogHelper.addGroupedProductsToCart(orderItems, orderPrefix, orderNumber2, isNewOrder);
            }
        }
        // Restores the saved comment; for a new order initOrderId may then set the order label and
        // write the comment again.
        commentEdit.setText(comment);
        if (isNewOrder) {
            initOrderId();
            setCurrentDate();
        }
    }
    /**
     * Selects the vendor returned from the Add Vendor screen, or opens that screen.
     */
    private void addNewVendor() {
        try {
            // AddVendorFragment.savedVendorName passes the result back from the add screen: a real
            // name selects that vendor, "back" reselects the placeholder, and an empty value opens
            // the add screen. A null name fails the first test and then throws on the equals call;
            // the catch below absorbs this, so nothing is selected and no screen opens.
            if (AddVendorFragment.savedVendorName != null && !AddVendorFragment.savedVendorName.equals("") && !AddVendorFragment.savedVendorName.equals("back")) {
                Listing vendor = new Listing();
                vendor.setCode(AddVendorFragment.savedVendorName);
                vendorSpinner.selectVendor(vendor);
                // Reset to empty so that the next pick of the add-new entry opens the screen again
                // instead of reselecting the old name.
                AddVendorFragment.savedVendorName = "";
            } else if (AddVendorFragment.savedVendorName.equals("back")) {
                Listing vendor = new Listing();
                vendor.setCode(getActivity().getString(R.string.please_select_vendor));
                vendorSpinner.selectVendor(vendor);
                AddVendorFragment.savedVendorName = "";
            } else {
                // The fromView tag lets the add screen know which form called it; the quote cart
                // is cleared before navigating away.
                Bundle args = new Bundle();
                args.putString("fromView", "fromPurRateOrderForm");
                dialogHelper.clearQuoteCart();
                AddVendorFragment.savedVendorName = "";
                navigator.openScreen("Add New Vendor", args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a preview dialog with the order text, products and totals.
     */
    private void showPreviewDialog() {
        String orderText = buildOrderText();
        final ArrayList<SectionGroup> productItemList = parseProductItems();
        final FragmentActivity activityContext = getActivity();
        final Dialog dialog = new Dialog(activityContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preview_layout);
        // Set after setContentView so the dialog spans the full width and sizes its height to its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textMessage = (TextView) dialog.findViewById(R.id.preview_text_data);
        LinearLayout productLayout = (LinearLayout) dialog.findViewById(R.id.product_listview);
        TextView productHeader = (TextView) dialog.findViewById(R.id.product_header);

        TextView totalAmount = (TextView) dialog.findViewById(R.id.total_amount_value);
        TextView totalQty = (TextView) dialog.findViewById(R.id.total_qty_value);
        TextView totalWeight = (TextView) dialog.findViewById(R.id.total_weight_value);
        TextView orderComment = (TextView) dialog.findViewById(R.id.order_comment_value);
        TextView deliveryDate = (TextView) dialog.findViewById(R.id.text3);
        TextView amountLabel = (TextView) dialog.findViewById(R.id.text);
        TextView qtyLabel = (TextView) dialog.findViewById(R.id.text1);
        TextView weightLabel = (TextView) dialog.findViewById(R.id.text2);
        LinearLayout discountLayout = (LinearLayout) dialog.findViewById(R.id.discount_layout);
        LinearLayout shippingLayout = (LinearLayout) dialog.findViewById(R.id.shipping_layout);
        LinearLayout additionalChargeLayout = (LinearLayout) dialog.findViewById(R.id.tax_layout);
        LinearLayout taxLayout = (LinearLayout) dialog.findViewById(R.id.tax_grandTotal_amount);
        // The discount, shipping, additional charge and tax sections are always hidden in this
        // preview.
        discountLayout.setVisibility(View.GONE);
        shippingLayout.setVisibility(View.GONE);
        additionalChargeLayout.setVisibility(View.GONE);
        taxLayout.setVisibility(View.GONE);
        View line3Divider = (View) dialog.findViewById(R.id.horz_line3);
        View line6Divider = (View)dialog.findViewById(R.id.line1_divider);
        TextView totalVolume = (TextView) dialog.findViewById(R.id.total_volume_value);
        TextView volumeLabel = (TextView) dialog.findViewById(R.id.text4);

        LinearLayout totalVolumeLayout = (LinearLayout) dialog.findViewById(R.id.total_volume);
        LinearLayout totalAmountLayout = (LinearLayout) dialog.findViewById(R.id.amount_layout);
        LinearLayout totalQtyLayout = (LinearLayout) dialog.findViewById(R.id.Qty_layout);
        LinearLayout totalWeightLayout = (LinearLayout) dialog.findViewById(R.id.total_weight);
        RelativeLayout paymentLayout = (RelativeLayout) dialog.findViewById(R.id.order_Comment_layout);
        Button closeButton = (Button) dialog.findViewById(R.id.btn_close);
        ImageView closeStdButton = (ImageView) dialog.findViewById(R.id.btnClose_std);

        // Both close controls do the same three things, and the dialog can't be cancelled by back
        // or an outside tap, so these two controls are the only way out.
        closeStdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isSaveRequested = true;
                toggleFabMenu();
            }
        });
        // With no products, the header, divider and container are hidden. Otherwise each adapter
        // row is built and added straight into the LinearLayout, so all rows exist at once; three
        // products give three child views.
        if (productItemList.size() == 0) {
            productHeader.setVisibility(View.GONE);
            line6Divider.setVisibility(View.GONE);
            productLayout.setVisibility(View.GONE);
        } else {
            productHeader.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.VISIBLE);
            line6Divider.setVisibility(View.VISIBLE);
            ProductListAdapter productListAdapter = new ProductListAdapter(getActivity(), R.layout.dialog_adapter_product, productItemList, false, currencySymbol);
            for (int i = 0; i < productListAdapter.getCount(); i++) {
                productLayout.addView(productListAdapter.getView(i, null, productLayout));
            }
        }
        textMessage.setText(orderText);
        // All four total helpers receive line6Divider, so each of them can affect that divider's
        // visibility.
        updateRemarksVisibility(orderComment, deliveryDate, paymentLayout, line3Divider);
        updateAmountVisibility(totalAmount, amountLabel, totalAmountLayout, line6Divider);
        toggleAmountViews(totalQty, qtyLabel, totalQtyLayout, line6Divider);
        updateWeightViews(totalWeight, weightLabel, totalWeightLayout, line6Divider);
        updateTotalsVisibility(totalVolume, volumeLabel, totalVolumeLayout, line6Divider);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isSaveRequested = true;
                toggleFabMenu();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Load the vendors and build the list of vendor names, placeholder entries first
    private void loadVendors() {
        // The two placeholder labels always come first, at positions 0 and 1, followed by vendor
        // codes in repository order; two vendors give four labels. The local index hides the field
        // of the same name.
        ArrayList<Object> vendorLabels = new ArrayList<>();
        vendorList = vendorRepository.getAllVendors();
        int index = 0;
        vendorLabels.add(index, getActivity().getString(R.string.please_select_vendor));
        vendorLabels.add(++index, getActivity().getString(R.string.add_new_vendor));
        if (vendorList.size() > 0) {
            for (int i = 0; i < vendorList.size(); i++) {
                vendorLabels.add(vendorList.get(i).getCode());
            }
        }
    }

    /**
     * Clicking the root view marks a save request and toggles the FAB menu.
     */
    private void bindCloseButton() {
        // A tap anywhere on the root view counts as a save request and toggles the add-button
        // menu, the same as the preview close controls.
        rootView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSaveRequested = true;
                toggleFabMenu();
            }
        });
    }

    // Do not allow saving when vendor is missing
    private void checkVendorSelected() {
        // The cast assumes the selected item is a Listing. A null code or the "please select"
        // placeholder shows a toast; any other vendor goes on to the print/save dialog.
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if (vendor.getCode() == null || vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
        } else {
            showPrintSaveDialog();
        }

    }

    // Resolve order series template and next order number, and warn if duplicate
    private void initOrderId() {
        // The prefix is the trimmed configured value, or empty when none is set. A configured
        // number is parsed with Integer.valueOf, which throws NumberFormatException on non-numeric
        // text, and in that case the order label is not updated here. Otherwise the current
        // order's position plus one is used, then its size plus one, and then 1; a position of 41
        // gives 42.
        printSettings = companyProfile.getConfig();
        displaySettings = printSettings;
        if (printSettings.getPurchaseOrderSeries() != null && !printSettings.getPurchaseOrderSeries().equals("")) {
            orderPrefix = printSettings.getPurchaseOrderSeries().trim();
        } else {
            orderPrefix = "";
        }

        if (printSettings.getPurchaseOrderNumber() != null && !printSettings.getPurchaseOrderNumber().equals("")) {
            orderNumber2 = Integer.valueOf(printSettings.getPurchaseOrderNumber());
        } else {
            MediaItem package2 = orderIdGenerator.getCurrentOrder();

            if (package2.getPosition() != null && !package2.getPosition().equals("")) {
                orderNumber2 = package2.getPosition() + 1;
                totalView.setText("#" + orderPrefix + orderNumber2);
                commentEdit.setText(comment);
            } else {

                if (package2.getSize() != null && !package2.getSize().equals("")) {
                    orderNumber2 = package2.getSize() + 1;
                } else {
                    orderNumber2 = 1;
                }
                totalView.setText("#" + orderPrefix + orderNumber2);
            }
        }
        Log.d("FSO", "aa_nxt_orderIdSeries " + orderPrefix);
        Log.d("FSO", "aa_nxt_orderIdNoo " + orderNumber2);
        // When checkOrderStatus returns true for this prefix and number, and mode is not exactly
        // "Update", a dialog that can't be cancelled reports the id as already existing.
        if (orderIdGenerator.checkOrderStatus(orderPrefix, orderNumber2)) {
            if (!mode.equals("Update")) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_purchase_series);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView text = (TextView) dialog.findViewById(R.id.tv_text);
                text.setText(getString(R.string.order_id_no) + " #" + orderPrefix + orderNumber2 + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_change) + " " + getString(R.string.purchase_order_number_series));

                ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.ib_cross);
                Button buttonGoto = (Button) dialog.findViewById(R.id.btn_goto);

                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pops the back stack through the static MainActivity.instance, leaving
                        // this screen, and then dismisses the dialog.
                        MainActivity.instance.getSupportFragmentManager().popBackStack();
                        dialog.dismiss();
                    }
                });
                buttonGoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the Setting screen so the number series can be changed there.
                        navigator.openScreen("Setting", null);
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    // Reads the length of the stored cart items; the result is not used
    private void validateRemarks() {
        orderSummary.getTempCartItems().length();
    }

    // Create the purchase order folder inside the app folder on external storage
    private String createPurchaseOrderFolder() {
        // mkdir creates only the last folder, so it returns false when the app folder does not yet
        // exist. The method returns the folder's name, not its path, whether or not it was
        // created.
        File createDirectory = Environment.getExternalStorageDirectory();
        String appFolderName = prefs.createAppFolder();
        File appFolderPath = new File(createDirectory, appFolderName);
        String fileNamePO = getString(R.string.purchaseOrder);
        File directory = new File(appFolderPath, fileNamePO);
        try {
            if (directory.mkdir()) {
                Log.d("Created", " " + appFolderPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNamePO;
    }

    // Show a pending message once, then clear it
    private void showPendingToast() {
        // The activity check avoids a toast while the fragment is detached, and clearing the
        // message afterwards means it is shown only once.
        if (getActivity() != null) {
            if (deliveryDate != null) {
                Toast.makeText(getActivity(), deliveryDate, Toast.LENGTH_LONG).show();
                deliveryDate = null;
            }
        }
    }
    private void attachScrollListener() {
        itemsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int
                    dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) hides the button and scrolling up shows it, while dy ==
                // 0 does nothing. The visibility checks stop hide or show from being called again
                // while the button is already in that state.
                if (dy > 0 && addFab.getVisibility() == View.VISIBLE) {
                    addFab.hide();
                } else if (dy < 0 && addFab.getVisibility() != View.VISIBLE) {
                    addFab.show();
                }
            }
        });
    }
    private void toggleFabVisibility() {
        // Flips the add button between shown and hidden on each call, based on its current
        // visibility.
        if (addFab.getVisibility() == View.VISIBLE) {
            addFab.hide();
        } else {
            addFab.show();
        }
    }

    /*
     * Backs a purchase-order form with rates, in which vendor, broker and category spinners decide
     * which products PurchaseAdapter lists in the RecyclerView, while CartPreferences (orderSummary)
     * keeps the chosen items and their totals. That cart and the toggles in printSettings feed two
     * outputs: shareOrder builds a plain-text order and passes an ACTION_SEND intent on, and
     * printLabeledLine with writeText stream 64-column lines to outputStream. fillAmountRow and the
     * two style helpers fill a row of a v table with the amount in words and the total. onPrintClicked
     * checks a stored print subscription and the printer setup before printing. printSettings,
     * orderSummary, formatter, prefs and the views must all be assigned before any of these paths run.
     */
    /**
     * Shows a form to create a purchase order with rates.
     */
    private LinearLayout summaryLayout;
    private DateRangeHelper formatter;
    private StorageManager subscriptionHelper;

    /**
     * A fresh StorageManager is built on each click. Printing goes ahead only when the
     * "printSubscription" record has a non-null value and is active, and printSettings reports
     * that a printer is set up.
     */
    public void onPrintClicked() {
        this.subscriptionHelper = new StorageManager(MainActivity.instance);
        // A record with a null value counts the same as an inactive one, so either case shows the
        // subscription dialog rather than printing.
        if (this.subscriptionHelper.findRecordByKey("printSubscription").getValue() == null || !this.subscriptionHelper.findRecordByKey("printSubscription").isActive()) {
            this.alertDialogHelper.showSubscriptionDialog(getActivity().getString(R.string.no_print_subscirption),
                    getActivity().getString(R.string.print_subscription), getActivity());
        } else if (printSettings.isPrinterSetUp()) {
            // The "connect_print" tag is passed on to findPrinterDevices to mark this request as
            // connect-then-print.
            findPrinterDevices("connect_print");
        } else {
            // The subscription is valid but no printer is configured, so the user is sent to the
            // print settings dialog.
            alertDialogHelper.showPrintSettingsDialog(getActivity());

        }
    }

    /**
     * Appends the firm's name, registration, contact, e-mail and address lines to the given text.
     */
    private String appendFirmDetails(String text) {
        // When firm details are turned off the text comes back unchanged, so callers can always
        // append the result.
        if (this.printSettings.isFirmDetailsEnabled()) {
            DataGateway gateway = new DataGateway(getActivity());
            // Each field is added only when it is neither null nor empty, so missing fields leave
            // no blank label behind.
            if (gateway.getCurrentUom().getFirmName() != null && !gateway.getCurrentUom().getFirmName().equals("")) {
                String firmName = gateway.getCurrentUom().getFirmName();
                text = text + getActivity().getString(R.string.firm_name_share_text) + " "
                        + firmName + "\n";
            }
            if (gateway.getCurrentUom().getRegistrationNo() != null && !gateway.getCurrentUom().getRegistrationNo().equals("")) {
                String registrationNo = gateway.getCurrentUom().getRegistrationNo();
                // The label comes from the profile itself, not from a string resource, so the
                // registration type prints as stored.
                text = text + gateway.getCurrentUom().getRegistrationLabel() + " : " + registrationNo + "\n";
            }
            if (gateway.getCurrentUom().getContactNo() != null && !gateway.getCurrentUom().getContactNo().equals("")) {
                String contactNo = gateway.getCurrentUom().getContactNo();
                text = text + getActivity().getString(R.string.contact_no) + " " + contactNo + "\n";
            }
            if (gateway.getCurrentUom().getEmail() != null && !gateway.getCurrentUom().getEmail().equals("")) {
                String email = gateway.getCurrentUom().getEmail();
                text = text + getActivity().getString(R.string.firm_email) + " " + email + "\n";
            }
            if (gateway.getCurrentUom().getAddress() != null && !gateway.getCurrentUom().getAddress().equals("")) {
                String address = gateway.getCurrentUom().getAddress();
                // Address, locality, city and state are each followed by ", " so they join into
                // one line; for example address "12 Main St", city "Pune" and pincode "411001"
                // give "12 Main St, Pune, 411001" with a newline at the end.
                text = text + getActivity().getString(R.string.firm_address) + " " + address + ", ";
            }
            if (gateway.getCurrentUom().getLocality() != null && !gateway.getCurrentUom().getLocality().equals("")) {
                text = text + gateway.getCurrentUom().getLocality() + ", ";
            }
            if (gateway.getCurrentUom().getCity() != null && !gateway.getCurrentUom().getCity().equals("")) {
                text = text + gateway.getCurrentUom().getCity() + ", ";
            }
            if (gateway.getCurrentUom().getState() != null && !gateway.getCurrentUom().getState().equals("")) {
                text = text + gateway.getCurrentUom().getState() + ", ";
            }
            if (gateway.getCurrentUom().getPincode() != null && !gateway.getCurrentUom().getPincode().equals("")) {
                text = text + gateway.getCurrentUom().getPincode() + "\n";
            }
        }
        return text;
    }

    /**
     * Builds a plain-text summary of the purchase order and hands it to a share intent.
     */
    private void shareOrder(String from) {
        Log.d("aa_ordefgfhhd_series","aa_ghhhgderId_No"+orderPrefix+orderNumber2);
        try {
            VendorSearchableSpinner vendorSpinner2 = this.vendorSpinner;
            // Reads the vendor currently shown in the searchable spinner; its code is printed on
            // the vendor line and its address is formatted below.
            Listing user = (Listing) vendorSpinner2.getItemAtPosition(vendorSpinner2.getSelectedItemPosition());
            Log.d("date", orderDate + "");
            // The firm name is used here only to decide whether firm details are included; name is
            // overwritten with the header text just below.
            String name = this.orderDetails.getCurrentUom().getFirmName();
            MediaItem orderId = this.prefs.getLastPurchaseOrder();
            String firmDetails;
            // Firm details are prepended only when the setting is on and a firm name exists;
            // otherwise the header starts straight with the order number or a newline.
            if (this.printSettings.isFirmDetailsEnabled() && !name.equals("")) {
                firmDetails = appendFirmDetails("");
            } else {
                firmDetails = "";
            }
            // Both branches build the same header, "#" + orderPrefix + orderNumber2 when order
            // numbers are enabled and a bare newline when they are not.
            if (orderId.getSize() != null) {
                Integer newOId = Integer.valueOf(orderId.getSize() + 1);
                if (this.printSettings.isOrderNumberEnabled()) {
                    name = firmDetails
                            + "#" + orderPrefix + orderNumber2 + "\n";
                } else {
                    name = firmDetails
                            + "\n";
                }


            } else {
                if (this.printSettings.isOrderNumberEnabled()) {
                    name = firmDetails
                            + "#" + orderPrefix + orderNumber2 + "\n";
                } else {
                    name = firmDetails
                            + "\n";

                }
            }

            // With a delivery date the header carries order date, delivery date and vendor on
            // separate lines; without one, only order date and vendor.
            if (!this.deliveryDate2.equals("")) {
                name += getActivity().getString(R.string.order_date_export_collon) + " " +
                        this.orderDate
                        + "\n" + getActivity().getString(R.string.delivery_date_collon) + " "
                        + this.deliveryDate2
                        + " \n" + getActivity().getString(R.string.vendor_lable)
                        + user.getCode();

            } else {
                name += getActivity().getString(R.string.order_date_export_collon) + " " +
                        this.orderDate
                        + "\n"
                        + getActivity().getString(R.string.vendor_lable)
                        + user.getCode();

            }

            // The address line is added only when formatAddress gives a non-empty string for the
            // chosen vendor.
            if (!formatAddress(user).equals("")) {

                name += "\n"
                        + getActivity().getString(R.string.address_label)
                        + formatAddress(user);
            }

            // The broker line is added only when the selected entry is not the "please select
            // broker" prompt.
            if (this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()) == null ||
                    !this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {

                name += "\n"
                        + getActivity().getString(R.string.broker_lable)
                        + this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()).toString();
            }
            // The item list starts after a blank line and the "products selected" header.
            String shareText = name + "\n" + "\n" + getActivity().getString(R.string.product_selected_header);
            JSONArray output = this.orderSummary.getPurchaseCartItems();
            String unit;

            // Each cart entry becomes one line of name, quantity and optional unit, then the rate
            // and amount when a rate is present.
            for (int i = 0; i < output.length(); i++) {
                try {
                    JSONObject productObj = output.getJSONObject(i);
                    String itemCount = productObj.getString("product_qty");
                    String productName = productObj.getString("product_ShortName");
                    if (this.printSettings.isUnitEnabled()) {
                        unit = productObj.getString("unit_of_measurement");
                    } else {
                        unit = "";
                    }
                    // An empty product_rate means the item has no price, so only name, quantity
                    // and unit are written.
                    if (!productObj.getString("product_rate").equals("")) {
                        String rate = productObj.getString("product_rate");
                        String amount = productObj.getString("product_amount");
                        double values = Double.parseDouble(rate);
                        DecimalFormat df_two_dec = new DecimalFormat("0.00");
                        String formattedRate = df_two_dec.format(values);
                        // When item amounts are turned off the line stops after the two-decimal
                        // rate.
                        if (printSettings.isItemAmountEnabled()) {
                            shareText = shareText + "\n" + productName
                                    + "-" + itemCount
                                    + unit + "@"
                                    + formattedRate + "=" +
                                    currencySymbol
                                    + " " + amount
                                    + "\n";
                        } else {
                            shareText = shareText + "\n" + productName
                                    + "-" + itemCount
                                    + unit + "@"
                                    + formattedRate + "" + "\n";
                        }
                    } else {
                        shareText = shareText + "\n" + productName
                                + "-" + itemCount
                                + unit;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String totalQty;
            // Totals and the comment are written only when the cart has at least one item.
            if (output.length() > 0) {
                if (this.printSettings.isTotalQtyEnabled()) {
                    totalQty = this.orderSummary.getPurchaseQtyTotal();
                    if (totalQty != null && !totalQty.equals("")) {
                        shareText = shareText + "\n\n" + getActivity().getString(R.string.total_qty)
                                + " " + totalQty;

                    }
                }
                if (this.printSettings.isTotalAmountEnabled()) {
                    String totalAmount = this.orderSummary.getPurchaseAmountTotal();
                    // A total amount of "0" is left out, as are empty values; the amount is
                    // formatted through formatter.formatPrice.
                    if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                        shareText = shareText + "\n" + getActivity().getString(R.string.total_amount)
                                + " " + this.currencySymbol + " " + this.formatter.formatPrice(totalAmount);

                    }
                }
                if (this.printSettings.isTotalWeightEnabled()) {
                    // totalQty is reused here to hold the weight total, which is printed with a
                    // "Kg" suffix.
                    totalQty = this.orderSummary.getPurchaseWeightTotal();
                    if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0")) {
                        shareText = shareText + "\n" + getActivity().getString(R.string.total_weight)
                                + " " + totalQty + "Kg";

                    }
                } else {
                    Log.d("TotalWeight", "" + this.printSettings.isTotalWeightEnabled());

                }
                if (this.printSettings.isTotalVolumeEnabled()) {
                    // unit is reused here to hold the volume total, which is printed with an "Ltr"
                    // suffix and skipped when it is "0" or empty.
                    unit = this.orderSummary.getPurchaseVolumeTotal();
                    if (unit != null && !unit.equals("") && !unit.equals("0")) {
                        shareText = shareText + "\n" + getActivity().getString(R.string.total_volume)
                                + " " + unit + "Ltr";
                    }
                }

                // The comment is trimmed only after the emptiness check, so a comment of spaces
                // alone still adds a comment line with nothing after the label.
                if (!this.commentEdit.getText().toString().equals("")) {
                    String strValue3 = this.commentEdit.getText().toString().trim();
                    shareText = shareText + "\n\n" + getActivity().getString(R.string.comment)
                            + " " + strValue3;
                }
            }
            // The finished text goes in as EXTRA_TEXT of a text/plain ACTION_SEND intent; which
            // handler receives it depends on the mode.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.TEXT", shareText);
            // Only an existing order opened in "update" mode takes the handleOrderAction2 path;
            // new orders and every other mode go to handleOrderAction.
            if (this.mode.equals("update") && !isNewOrder) {
                handleOrderAction2(sharingIntent, from);
                return;
            }
            handleOrderAction(sharingIntent, from);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Prints a label and a right-aligned value on a 64-column line; labels longer than
     * 36 characters are wrapped onto the next line.
     */
    private void printLabeledLine(String label, String value) {
        // posValue stays 0 when the value does not fit the space left, so the value then follows
        // the wrapped label with no padding.
        int posValue = 0;

        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        String strLength = "";
        // For example, a 40-character label writes its first 36 characters left aligned, feeds a
        // line, then writes the last 4; space2length is 60, so a 6-character value gets 54 spaces
        // and the line fills all 64 columns.
        if (label.length() > 36) {
            strLength = label.substring(0, 36);
            Log.d("string1", "" + strLength);
            try {
                this.outputStream.write(PrinterCommands.alignLeft);
                this.outputStream.write(strLength.getBytes());

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The line feed has to come before the rest of the label is written so the overflow
            // starts on its own printed line.
            feedLine();
            strLength = label.substring(36);
            Log.d("string2", "" + strLength);
            writeText(strLength);
            int space2length = 64 - strLength.length();
            if (space2length > value.length()) {
                posValue = space2length - value.length();
            } else if (value.isEmpty()) {
                posValue = 0;
            }
            // A char array of posValue NUL characters turned into spaces gives exactly posValue
            // spaces of padding.
            String space2 = new String(new char[posValue]).replace("\0", " ");
            String paddedValue = space2 + value;
            paddedValue.trim();
            writeText(paddedValue);
        } else {
            writeText(label);
            // Short labels share one line with the value; for example a 20-character label and a
            // 6-character value get 38 spaces between them, which right-aligns the value at column
            // 64.
            int space1length = 64 - label.length() - value.length();
            String space1 = new String(new char[space1length]).replace("\0", " ");

            String paddedValue = space1 + value;
            writeText(paddedValue);
        }
    }

    /**
     * Encodes with String.getBytes, which uses the platform default charset, and writes the bytes
     * to outputStream.
     */
    private void writeText(String text) {
        try {
            // An IOException is logged and swallowed, so one failed write does not stop the rest
            // of the print job.
            this.outputStream.write(text.getBytes());


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the printer's line-feed command bytes. An IOException is logged and swallowed, so
     * callers go on writing the rows that follow even after the stream has failed.
     */
    private void feedLine() {
        try {
            outputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the row two below the given index with the amount in words and the total amount.
     */
    private int fillAmountRow(HSSFSheet sheet, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, int i, HSSFCellStyle cellStyle3, HSSFCellStyle cellStyle4) {
        // The target index is two past i, which leaves one index free between the row before and
        // this one; for example i = 10 writes to 12 and returns 12 so the caller can continue from
        // there.
        int i2 = i + 2;
        HSSFRow pdfRow = sheet.createRow(i2);
        HSSFCell cell = pdfRow.createCell(0);
        cell.setCellValue(getString(R.string.amount_in_words) + "(" + getString(R.string.Rs) + ") : ");
        cell.setCellStyle(cellStyle4);
        pdfRow.createCell(1).setCellStyle(cellStyle2);
        HSSFCell cell2 = pdfRow.createCell(2);
        // The amount in words comes from the same purchase amount total that is printed further
        // along this row.
        setAmountInWords(cell2, this.orderSummary.getPurchaseAmountTotal());
        cell2.setCellStyle(cellStyle);
        pdfRow.createCell(3).setCellStyle(cellStyle2);
        pdfRow.createCell(4).setCellStyle(cellStyle2);
        HSSFCell cell3 = pdfRow.createCell(6);
        cell3.setCellStyle(cellStyle3);
        cell3.setCellValue(getString(R.string.total_amount));
        pdfRow.createCell(7).setCellStyle(cellStyle);
        HSSFCell cell4 = pdfRow.createCell(8);
        cell4.setCellStyle(cellStyle2);
        // The formatted total is written only when the cart total is not null; otherwise that slot
        // keeps only its style.
        if (this.orderSummary.getPurchaseAmountTotal() != null) {
            cell4.setCellValue(getString(R.string.Rs) + this.formatter.formatPrice(this.orderSummary.getPurchaseAmountTotal()));
        }
        // Three spans on this same index are passed to addRegions, covering positions 6–7,
        // 0–1 and 2–4, which line up with the total label, the words label and the words value set
        // above.
        addRegions(sheet, new CellRangeAddress(i2, i2, 6, 7),
                new CellRangeAddress(i2, i2, 0, 1),
                new CellRangeAddress(i2, i2, 2, 4));

        return i2;


    }


    /**
     * Builds its style from workbook.createCellStyle(), sets the same four hair borders and the
     * font as createPlainCell, and differs from it only by the extra right alignment.
     */
    private HSSFCellStyle styleHeaderCell(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle newCellStyle = workbook.createCellStyle();
        newCellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        newCellStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        newCellStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        newCellStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        newCellStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        newCellStyle.setFont(font);
        return newCellStyle;
    }

    /**
     * Same setup as styleHeaderCell but without the right alignment.
     */
    private HSSFCellStyle createPlainCell(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle newCellStyle = workbook.createCellStyle();
        newCellStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        newCellStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        newCellStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        newCellStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        newCellStyle.setFont(font);

        return newCellStyle;
    }

    /**
     * Fills the category spinner and reloads the product list when a category is picked.
     */
    private void setupCategorySpinner(ArrayList<String> categories) {
        try {

            // The listener is attached before the adapter is set, so the first selection the
            // spinner reports after loading is also handled.
            this.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                    String item = adapterView.getItemAtPosition(i).toString();
                    ArrayList loadProductsByCategory;

                    // Picking "all category" shows the whole orderItems list; in "update" mode
                    // refreshList runs first.
                    if (item.equals(PurchaseOrderWithRateFragment.this.getActivity().getString(R.string.all_category))) {
                        contentView.setVisibility(View.VISIBLE);
                        PurchaseOrderWithRateFragment.this.detailsLayout.setVisibility(View.VISIBLE);
                        itemsRecyclerView.setVisibility(View.VISIBLE);
                        PurchaseOrderWithRateFragment.emptyView.setVisibility(View.GONE);

                        Boolean clearExistingData = true;
                        if (PurchaseOrderWithRateFragment.this.mode.equals("update")) {
                            PurchaseOrderWithRateFragment.this.refreshList();
                        }
                        // With items already in the cart, fillProductUnits runs over the list
                        // before it is shown, so cart state is carried onto the listed products.
                        if (PurchaseOrderWithRateFragment.this.orderSummary.getPurchaseCartItems().length() == 0) {
                            PurchaseOrderWithRateFragment.this.showProducts(PurchaseOrderWithRateFragment.this.orderItems, true);
                        } else {
                            PurchaseOrderWithRateFragment.this.fillProductUnits(PurchaseOrderWithRateFragment.this.orderItems);
                            PurchaseOrderWithRateFragment.this.showProducts(PurchaseOrderWithRateFragment.this.orderItems, true);
                        }
                    } else if (item.equals(PurchaseOrderWithRateFragment.this.getActivity().getString(R.string.select_category))) {
                        if (PurchaseOrderWithRateFragment.this.orderItems.size() > 0) {
                            contentView.setVisibility(View.GONE);
                            PurchaseOrderWithRateFragment.this.detailsLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            itemsRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other entry is treated as a category name and its products are
                        // loaded from itemRepository.
                        contentView.setVisibility(View.VISIBLE);
                        detailsLayout.setVisibility(View.VISIBLE);
                        itemsRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        if (PurchaseOrderWithRateFragment.this.mode.equals("update")) {
                            PurchaseOrderWithRateFragment.this.refreshList();
                        }
                        // With an empty cart, a category that has no products leaves the current
                        // list on screen instead of showing an empty one.
                        if (PurchaseOrderWithRateFragment.this.orderSummary.getPurchaseCartCount() == 0) {
                            // The product filter flag from printSettings is passed on to
                            // loadProductsByCategory as its boolean argument.
                            if (printSettings.getProductFilterFlag().equals(true)) {
                                loadProductsByCategory = itemRepository.fetchProductsWithRate(item, true);
                                if (loadProductsByCategory.size() > 0) {
                                    PurchaseOrderWithRateFragment.this.showProducts(loadProductsByCategory, true);
                                }
                            } else {
                                loadProductsByCategory = itemRepository.fetchProductsWithRate(item, false);
                                if (loadProductsByCategory.size() > 0) {
                                    PurchaseOrderWithRateFragment.this.showProducts(loadProductsByCategory, true);
                                }
                            }
                        } else if (printSettings.getProductFilterFlag().equals(true)) {
                            loadProductsByCategory = itemRepository.fetchProductsWithRate(item, true);
                            PurchaseOrderWithRateFragment.this.fillProductUnits(loadProductsByCategory);
                            PurchaseOrderWithRateFragment.this.showProducts(loadProductsByCategory, true);
                        } else {
                            loadProductsByCategory = itemRepository.fetchProductsWithRate(item, false);
                            PurchaseOrderWithRateFragment.this.fillProductUnits(loadProductsByCategory);
                            PurchaseOrderWithRateFragment.this.showProducts(loadProductsByCategory, true);
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // The adapter uses custom spinner_item and spinner_dropdown_item layouts for the
            // closed and open views.
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, categories);
            arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            this.typeSpinner.setAdapter(arrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new layout manager and a new PurchaseAdapter are built on every call, so the list is fully
     * replaced rather than updated.
     */
    private void showProducts(ArrayList<AccountProfile> arrayList, Boolean editable) {
        try {
            // canScrollVertically always returns true, so the list scrolls even with auto-measure
            // turned on.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            linearLayoutManager.setAutoMeasureEnabled(true);
            this.itemsRecyclerView.setHasFixedSize(true);
            this.itemsRecyclerView.setLayoutManager(linearLayoutManager);
            // The "purchase_with_rate" tag and salesOrderFragment, the item click listener, are
            // handed to the adapter along with the currency symbol.
            this.presenter = new PurchaseAdapter(getContext(), arrayList, editable, this.currencySymbol,
                    "purchase_with_rate", itemClickListener);
            this.itemsRecyclerView.setAdapter(this.presenter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Selects the vendor in the spinner, then reads the selection back to decide whether the
     * spinner stays editable.
     */
    private void onVendorSelected(Listing user) {
        this.vendorSpinner.selectVendor(user);
        VendorSearchableSpinner vendorSpinner2 = this.vendorSpinner;
        Listing selectedVendor = (Listing) vendorSpinner2.getItemAtPosition(vendorSpinner2.getSelectedItemPosition());
        // A real vendor on an existing order locks the spinner so the order's vendor cannot
        // change; a null code or the "please select vendor" prompt keeps it enabled.
        if (selectedVendor.getCode() != null && !selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
            if (!this.isNewOrder) {
                this.vendorSpinner.setEnabled(false);
            }
        } else {
            this.vendorSpinner.setEnabled(true);
        }
    }

    /*
     * Drives a purchase-order screen that checks the cart and vendor, then saves the order and
     * produces output through print, share or export actions. `showPrintSaveDialog` maps each choice
     * to a handler with a string tag, and `handleOrderAction` does the core work: it stores the order,
     * validates its lines and acts on the tag. Several fields are shared across these paths and must
     * be set before any of them run: `orderSummary` holds cart and form values, `displaySettings` holds
     * feature flags, and `vendorSpinner`, `orderPrefix` and `orderNumber2` identify the order. The
     * remaining helpers build style objects, write table rows, write the output file and lay out
     * fixed-width text lines of 64 columns.
     */
    /**
     * Acts as a click, checked-change and item-selected listener, so all of these UI callbacks land on
     * this one instance and share its fields.
     */
    /**
     * Starts as null, so it must be assigned before `handleOrderAction`, `updateTotalsVisibility`
     * or `writeTableHeader` run, because each calls its flag methods directly.
     */
    /**
     * Stays null until assigned. addItemRows, fillItemRow and fillItemRowWithDescription read its
     * product code, barcode and unit of measurement flags, so it must be set before any row is filled.
     */
    /**
     * Switches that choose which optional parts appear: order id (N), signature (I), weight (S),
     * quantity total (L), amount total (R), the header layout (M) and the item table variant (H,
     * F, J).
     */
    /**
     * Display settings read by every section; null until assigned, so calling a builder earlier
     * fails on the first flag check.
     */
    ConfigRecord displaySettings = null;
    private Integer vendorId;

    /**
     * A null adapter means the device has no Bluetooth, and the "connect_print" path then only
     * shows a toast.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * These are static, so every instance of the fragment writes to the same views; `setOrderDate`
     * and `setDeliveryDate` update them.
     */
    public static TextView orderDateText,billingInfo;
    private DateRangeHelper dateHelper;

    public void validateOrder() {


        // The checks run in order: first the cart must be non-empty, then a real vendor must be
        // chosen. Only when both pass is `onPrintClicked` called.
        if (orderSummary.getPurchaseCartCount() > 0 ){

            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            // A vendor whose code equals the "please select vendor" placeholder string counts as
            // no selection, the same as a null code.
            if (vendor.getCode() != null && !vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                onPrintClicked();
                isSaveRequested = true;
                toggleFabMenu();
            }else{
                isSaveRequested = true;
                toggleFabMenu();
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor_name), Toast.LENGTH_LONG).show();
            }

        } else {
            isSaveRequested = true;
            toggleFabMenu();
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Takes a new style from `workbook.createCellStyle()` and applies center alignment, hair
     * borders on all four sides, and the given font. It differs from `createPlainStyle` by the first
     * and last of these.
     */
    private HSSFCellStyle createHeaderStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setFont(font);
        return cellStyle;
    }


    /**
     * Reads the converted date back from the view, so `orderDate`, the static view and the stored
     * value all hold exactly the displayed text. Only `orderDate` is trimmed.
     */
    private void setOrderDate(String strDate, TextView orderDateText3) {
        String date = dateHelper.convertToDisplayDate(strDate);
        orderDateText3.setText(date);
        orderDateText.setText(orderDateText3.getText().toString());
        orderDate = orderDateText3.getText().toString().trim();
        orderSummary.saveValue(orderDateText3.getText().toString(), "pur_order_form_order_date");
    }

    private void handleOrderAction(Intent printerService, String actionTag) {

        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        // `buildOrder(true)` is stored first. A return of -1 from `insertPurchaseOrder` is treated as
        // failure, and nothing else runs beyond the failure toast.
        MediaItem orderData = buildOrder(true);
        if (prefs.insertPurchaseOrder(orderData) != -1) {

            // Loads the lines saved under the current prefix and number, which is why
            // `orderPrefix` and `orderNumber2` must match the order just inserted.
            ArrayList orderLines = loadOrderItems(orderPrefix, orderNumber2);
            Log.d("orderItemList", "" + orderLines);
            String validationError = "";
            // Purchase items and stock ledger entries are built only when manage inventory and add
            // stock on purchase order are both enabled. Otherwise nulls are passed, so the
            // validation runs without stock data.
            if(displaySettings.isManageInventory() && displaySettings.isAddStockOnPurchaseOrder()){
                ArrayList<InvoiceItem> invoiceLines = buildPurchaseItems(false);
                ArrayList<InvoiceHeader> ledgerEntries = buildStockLedgerEntries(false);
                validationError = orderIdGenerator.buildReport(orderLines, invoiceLines, ledgerEntries, vendor, orderPrefix, orderNumber2.intValue());
                Log.d("errorMessage", "" + validationError);
            }else{
                validationError = orderIdGenerator.buildReport(orderLines, null, null, vendor, orderPrefix, orderNumber2.intValue());
                Log.d("errorMessage1", "" + validationError);
            }



            // An empty error string means success; any other text, even whitespace, goes to the
            // failure toast without running the tag actions.
            if (validationError.equals("")) {

                // The tag checks are separate if statements, but because each tag string is
                // distinct, at most one output action runs per call.
                if (actionTag.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                    } else {
                        if (outputStream != null && inputStream != null) {
                            printByPreferences();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                if (actionTag.equals("save_share")) {
                    headerText = sharePdf();
                }

                if (actionTag.equals("share_text")) {
                    shareOrder();
                }

                if (actionTag.equals("open_pdf")) {
                    headerText = openPdf();
                }
                if (actionTag.equals("share_excel")) {
                    footerText = shareExcel();
                }
                if (actionTag.equals("saveOpen_excel")) {
                    footerText = exportToExcel();
                }

                // Only "save" navigates to the order list; every other tag, including the output
                // actions above, reopens the with-rate form for another order.
                if (actionTag.equals("save")) {
                    dateHelper.openScreen("Purchase Order List", null);
                } else {
                    dateHelper.openScreen("Purchase Order (With Rate)", null);
                }

                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_LONG).show();
                // The form is cleared first, and then `savePurchaseOrderNumber` receives the `orderData`
                // object that was built before the reset.
                resetForm();
                savePurchaseOrderNumber(orderData);

            } else {

                Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * When volume totals are enabled, the volume row is shown only if the stored total is
     * non-empty and not "0". A total of "0", for example, leaves the visibility unchanged.
     */
    private void updateTotalsVisibility(TextView totalView, TextView totalTextView, LinearLayout totalLayout, View totalViewDiv) {
        if(displaySettings.isTotalVolumeEnabled() != null && displaySettings.isTotalVolumeEnabled()){
            String totalVolume = orderSummary.getPurchaseVolumeTotal();
            totalTextView.setText(getActivity().getString(R.string.total_volume_no_space)+" (Ltr)");
            if (totalVolume!=null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                totalView.setVisibility(View.VISIBLE);
                totalView.setText(totalVolume);
                totalTextView.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.VISIBLE);
                totalViewDiv.setVisibility(View.VISIBLE);
            }

        }else{
            totalView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            totalTextView.setVisibility(View.GONE);
            totalViewDiv.setVisibility(View.GONE);
        }
        // This runs after the volume block and always decides the divider's final visibility,
        // overriding whatever the block above set for `totalViewDiv`.
        if(displaySettings.isTotalQuantityEnabled() || displaySettings.isTotalVolumeEnabled() || displaySettings.isTotalWeightEnabled() || displaySettings.isTotalItemsEnabled()){
            totalViewDiv.setVisibility(View.VISIBLE);
        }else{
            totalViewDiv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a font from `workbook.createFont()` with the typeface name "IMPACT", a size of 10
     * points and color index 8.
     */
    private HSSFFont createImpactFontStyle(HSSFWorkbook workbook) {
        HSSFFont font = workbook.createFont();
        font.setFontHeightInPoints((short) 10);
        font.setFontName("IMPACT");
        font.setColor((short) 8);
        return font;
    }

    // Writes the column header row two rows below rowIndex and returns the new row index.
    private int writeTableHeader(HSSFSheet sheet, HSSFCellStyle headerStyle, HSSFCellStyle plainCellStyle, HSSFCellStyle plainCellStyle1, HSSFCellStyle plainCellStyle2, int rowIndex) {
        // Advancing by two leaves one empty row between the previous content and the header; for
        // example, rowIndex 5 puts the header on row 7.
        rowIndex += 2;
        HSSFRow sheetRow = sheet.createRow(rowIndex);
        sheetRow.setHeight((short) 400);
        HSSFCell cell = sheetRow.createCell(0);
        cell.setCellValue("#");
        cell.setCellStyle(plainCellStyle2);
        HSSFCell cell1 = sheetRow.createCell(1);
        cell1.setCellValue(getString(R.string.product_name_head));
        cell1.setCellStyle(headerStyle);
        HSSFCell cell3 = sheetRow.createCell(4);
        cell3.setCellValue(getString(R.string.qty_hint));
        cell3.setCellStyle(plainCellStyle1);
        HSSFCell cell4 = sheetRow.createCell(5);
        cell4.setCellValue(getString(R.string.price));
        cell4.setCellStyle(plainCellStyle1);
        // With units enabled, the Unit column sits at 6 and Amount at 7, with a range spanning
        // columns 7 to 8. Without units, Amount moves to 6 and the range spans 6 to 8.
        if (displaySettings.isUnitEnabled()) {
            HSSFCell cell5 = sheetRow.createCell(6);
            cell5.setCellValue(getString(R.string.unit));
            cell5.setCellStyle(headerStyle);
            HSSFCell cell6 = sheetRow.createCell(7);
            cell6.setCellValue(getString(R.string.amount));
            cell6.setCellStyle(plainCellStyle1);
            sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 7, 8));
        } else {
            HSSFCell cell5 = sheetRow.createCell(6);
            cell5.setCellValue(getString(R.string.amount));
            cell5.setCellStyle(plainCellStyle1);
            sheetRow.createCell(7).setCellStyle(plainCellStyle);
            sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 6, 8));
        }
        // These calls give a style to columns 2, 3 and 8 so every column from 0 to 8 is styled;
        // the product-name range then spans columns 1 to 3.
        sheetRow.createCell(2).setCellStyle(plainCellStyle);
        sheetRow.createCell(3).setCellStyle(plainCellStyle);
        sheetRow.createCell(8).setCellStyle(plainCellStyle);
        sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 1, 3));
        return rowIndex;
    }

    /**
     * Runs the same cart and vendor checks as `validateOrder`, but the vendor toast uses the
     * `please_select_vendor` text rather than `please_select_vendor_name`.
     */
    private void showSaveConfirmation(String type) {

        String strmsg = getActivity().getString(R.string.Confirmation_msg);
        if (mode.equals("update") && !isNewOrder) {
            strmsg = getActivity().getString(R.string.Confirmation_order_update);
        }

        if (orderSummary.getPurchaseCartCount()>0){

            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (vendor.getCode() != null && !vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
                        setTitle(getActivity().getString(R.string.Confirmation)).
                        setMessage(strmsg).
                        setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The order is saved only on Yes. Because the dialog cannot be
                                // cancelled or dismissed by an outside touch, Yes and No are the
                                // only ways to close it.
                                shareOrder(type);

                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

            }else{
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
            }

        }else{

            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Follows the same pattern as `setOrderDate`, but also copies the trimmed date into the static
     * `billingInfo` view and reveals `deliveryDateLayout`.
     */
    private void setDeliveryDate(String strDate, TextView deliveryDateText) {
        String date = dateHelper.convertToDisplayDate(strDate);
        deliveryDateText.setText(date);
        deliveryDate2 = deliveryDateText.getText().toString().trim();
        orderSummary.saveValue(deliveryDateText.getText().toString(), "pur_order_form_delivery_date");
        billingInfo.setText(deliveryDate2);
        deliveryDateLayout.setVisibility(View.VISIBLE);

    }

    public void showPrintSaveDialog() {

        // Starts `dateHelper`'s background task before the dialog is built, so it runs
        // regardless of which option the user picks.
        dateHelper.new BackgroundTask().execute(new Void[0]);

        // The dialog is created on `MainActivity.instance` instead of this fragment's activity, so
        // that static instance must be set when this runs.
        final Dialog printDialog = new Dialog(MainActivity.instance);
        printDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        printDialog.setContentView(R.layout.dialog_for_print_save);
        printDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AppCompatRadioButton saveOrderBtn = printDialog.findViewById(R.id.save_order);
        // The plain save button is hidden, which means the "save" tag can't be chosen from this
        // dialog.
        saveOrderBtn.setVisibility(View.GONE);
        AppCompatRadioButton printSaveOrderBtn = printDialog.findViewById(R.id.print_save_order);
        AppCompatRadioButton saveAndContinueBtn = printDialog.findViewById(R.id.save_continue_order);
        AppCompatRadioButton shareAsText = printDialog.findViewById(R.id.save_share_text);
        AppCompatRadioButton shareAsPdf = printDialog.findViewById(R.id.save_share_pdf);
        AppCompatRadioButton shareAsExcel = printDialog.findViewById(R.id.save_share_excel);
        AppCompatRadioButton excelAsExcel = printDialog.findViewById(R.id.save_open_excel);
        AppCompatRadioButton shareAsPdfAndOpen = printDialog.findViewById(R.id.save_open_pdf);

        // Relabels the options only when editing an existing order, that is, mode "update" with
        // `isNewOrder` false; new orders keep the layout's default text.
        if (mode.equals("update") && !isNewOrder) {
            saveOrderBtn.setText(getActivity().getString(R.string.update_));
            printSaveOrderBtn.setText(getActivity().getString(R.string.print_and_update));
            saveAndContinueBtn.setText(getActivity().getString(R.string.update_continue));
            shareAsText.setText(getActivity().getString(R.string.update_share_text));
            shareAsPdf.setText(getActivity().getString(R.string.update_share_pdf));
            shareAsExcel.setText(getActivity().getString(R.string.update_share_excel));
            excelAsExcel.setText(getActivity().getString(R.string.update_open_excel));
            shareAsPdfAndOpen.setText(getActivity().getString(R.string.update_open_pdf));
        }



        ImageView closeButton = (ImageView) printDialog.findViewById(R.id.btnClose_print);

        saveOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmation("save");
                printDialog.dismiss();
            }
        });

        // Each option hands its tag to a different method and then dismisses the dialog. The tags
        // must match the strings compared in `handleOrderAction`, such as "connect_print",
        // "save_share" and "saveOpen_excel".
        printSaveOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrintClicked();
                printDialog.dismiss();
            }
        });

        // "save_continue" matches none of the output branches in `handleOrderAction`. If it
        // reaches that method, it only saves and reopens the form screen.
        saveAndContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmation("save_continue");
                printDialog.dismiss();
            }
        });

        shareAsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmation("share_text");
                printDialog.dismiss();
            }
        });

        shareAsPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmation("save_share");
                printDialog.dismiss();
            }
        });

        shareAsPdfAndOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmation("open_pdf");
                printDialog.dismiss();
            }
        });

        shareAsExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmation("share_excel");
                printDialog.dismiss();
            }
        });

        excelAsExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmation("saveOpen_excel");
                printDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDialog.dismiss();
            }
        });

        printDialog.setCancelable(false);
        printDialog.setCanceledOnTouchOutside(false);
        printDialog.show();
    }

    // Writes two values on a 64-column line; a first value longer than 36 characters wraps onto a second line.
    private void writeTwoColumnLine(String label,String value) {
        String output = "";
        Log.d("StrVlaue"+label,"strLength"+label.length());
        Log.d("Str2Vlaue"+value,"strLength"+value.length());
        // For a first value of 40 characters, the first 36 go on one line. The remaining 4 start
        // the next line, leaving 60 columns of that line to fill.
        if (label.length() > 36) {
            String string1 = label.substring(0, 36);
            Log.d("string1", "" + string1);
            writeText(string1);
            feedLine();
            String string2 = label.substring(36);
            Log.d("string2", "" + string2);
            writeText(string2);
            int j = 0;
            // Right-aligns `value` in the space left after the wrapped piece. With 4 characters
            // wrapped and `value` "12.50", i is 60 and j is 55, so 55 spaces come before it. If
            // `value` is at least i characters long, j stays 0 and no padding is added.
            int i = (64 - string2.length());
            if (i > value.length()) {
                  j = i - value.length();
            } else if (!value.isEmpty()) {
            }
            output = new String(new char[j]).replace("\0", " ") + value;
            output.trim();
            writeText(output);
        } else {
            writeText(label);
            // Pads so that `value` ends at column 64; for "Rice" and "100.00", that gives 64 - 4 -
            // 6 = 54 spaces. The two values together must not exceed 64 characters, because a
            // negative count makes the char array constructor throw `NegativeArraySizeException`.
            int tempCount = 64 - label.length() - value.length();
            output = new String(new char[tempCount]).replace("\0", " ") + value;
            writeText(output);
        }
    }

    /**
     * Applies hair borders on all four sides, as `createPlainStyle` does, plus `setAlignment(alignment)`.
     */
    private HSSFCellStyle createSizedStyle(HSSFWorkbook workbook, short alignment) {
        HSSFCellStyle tempStyle = workbook.createCellStyle();
        tempStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setAlignment(alignment);
        return tempStyle;
    }

    private HSSFCellStyle createPlainStyle(HSSFWorkbook workbook) {
        HSSFCellStyle tempStyle = workbook.createCellStyle();
        tempStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        return tempStyle;
    }

    /**
     * Unlike the other style builders, this one sets a vertical alignment and no borders.
     */
    private HSSFCellStyle createFontStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle tempStyle = workbook.createCellStyle();
        tempStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        tempStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        tempStyle.setFont(font);
        return tempStyle;
    }

    /**
     * Produces the same result as `createSizedStyle` with center alignment, and then sets the
     * same hair borders again.
     */
    private HSSFCellStyle createBorderedStyle(HSSFWorkbook workbook) {
        HSSFCellStyle tempStyle = createSizedStyle(workbook, HSSFCellStyle.ALIGN_CENTER);
        tempStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        tempStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        return tempStyle;
    }

    /**
     * Closes the stream it is given, so callers must not use it afterwards. If the write or flush
     * throws, the close and the toast are skipped and the `IOException` reaches the caller.
     */
    private void writeExcelFile(HSSFWorkbook workbook, FileOutputStream outputStream, String outputTag) throws IOException {
        Log.d("writeToFile", "writeToFile");
        workbook.write(outputStream);
        outputStream.flush();
        Log.d("Check", "Check");
        outputStream.close();
        // The toast text starts with `outputTag`, which tells the user which export produced the
        // file.
        String outputMessage = outputTag+" "+(getString(R.string.excelGenerated));
        Toast.makeText(getActivity().getApplicationContext(), outputMessage, Toast.LENGTH_LONG).show();

    }

    /**
     * Only right alignment is applied to the new style; the `font` argument does not affect
     * the result.
     */
    private HSSFCellStyle createNumberStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle numberStyle = workbook.createCellStyle();
        numberStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        return numberStyle;
    }

    /*
     * Builds the printed and exported forms of a purchase order and saves it. The sheet builders write
     * labelled rows through the HSSF types; each takes a starting row and returns a row index for the
     * next builder to use. The print helpers write byte prefixes and text to the Bluetooth
     * outputStream. handleOrderAction2 saves the order and then sends it to one output, chosen by an
     * action string. Shared state ties these together: printSettings flags decide which rows and
     * columns appear, and orderPrefix and orderNumber2 identify the order. printSettings must be
     * assigned, and for printing outputStream must be connected, before any of these methods run.
     */
    private app.data.DataGateway documentHelper;
    private String quantity;
    private String barcode_string;

    /**
     * Writes the item table's header row two rows below rowNumber and returns that row's index, so
     * rowNumber 10 puts the headings on row 12 and returns 12. When getPurchaseUnitOfMeasurementShown() is set, column 7
     * holds the unit and column 8 the amount; otherwise the amount sits in column 7, with a blank
     * styled cell in column 8 and a CellRangeAddress spanning columns 7 to 8.
     */
    private int writeItemTableHeader(HSSFSheet newSheet, HSSFCellStyle titleStyle, HSSFCellStyle cellStyle,
                                     HSSFCellStyle plainCell2, HSSFCellStyle styleBoldAlt, int rowNumber) {

        int rowIndex=rowNumber;
        HSSFRow row1 = newSheet.createRow(rowIndex + 2);
        row1.setHeight((short)(20 * 20));
        HSSFCell cell1 = row1.createCell(0);
        cell1.setCellValue("#");
        cell1.setCellStyle(styleBoldAlt);

        cell1 = row1.createCell(1);
        cell1.setCellValue(getString(R.string.product_name_head));
        cell1.setCellStyle(titleStyle);

        cell1 = row1.createCell(4);
        cell1.setCellValue(getString(R.string.code)+"/"+getString(R.string.product_barcode));
        cell1.setCellStyle(plainCell2);

        cell1 = row1.createCell(5);
        cell1.setCellValue(getString(R.string.qty_hint));
        cell1.setCellStyle(plainCell2);

        cell1 = row1.createCell(6);
        cell1.setCellValue(getString(R.string.price));
        cell1.setCellStyle(plainCell2);

        if (printSettings.getPurchaseUnitOfMeasurementShown()==true) {
            cell1 = row1.createCell(7);
            cell1.setCellValue(getString(R.string.unit));
            cell1.setCellStyle(titleStyle);

            cell1 = row1.createCell(8);
            cell1.setCellValue(getString(R.string.amount));
            cell1.setCellStyle(plainCell2);

        } else {

            cell1 = row1.createCell(7);
            cell1.setCellValue(getString(R.string.amount));
            cell1.setCellStyle(plainCell2);

            cell1 = row1.createCell(8);
            cell1.setCellStyle(plainCell2);
            newSheet.addMergedRegion(new CellRangeAddress(rowIndex + 2, rowIndex + 2, 7, 8));

        }
        // Columns 2 and 3 get cells with cellStyle and no text. The CellRangeAddress registered next spans
        // columns 1 to 3 of this row, starting at the product-name heading.
        cell1 = row1.createCell(2);
        cell1.setCellStyle(cellStyle);

        cell1 = row1.createCell(3);
        cell1.setCellStyle(cellStyle);
        newSheet.addMergedRegion(new CellRangeAddress(rowIndex + 2, rowIndex + 2, 1, 3));
        return rowIndex+2;
    }

    /**
     * Writes one line of text to outputStream. First comes one of four byte prefixes chosen by
     * size 0 to 3, then an alignment command chosen by alignment 0 to 2; values out of range write
     * no prefix or command. The text follows, then the 0x0A byte.
     */
    private void printStyledLine3(String msg, int size, int alignment) {
        byte[] printMagnify = {0x1B, 0x21, 0x08};
        byte[] printXMode = {0x1B, 0x21, 0x20};
        byte[] printMagnify2 = {0x1B, 0x21, 0x10};
        byte[] printMagnify3 = {0x1B, 0x21, 0x00};
        // This OR changes the last byte of printMagnify3 from 0x00 to 0x01, so size 0 sends {0x1B,
        // 0x21, 0x01}.
        printMagnify3[2] |= 0x1;
        try {
            switch (size) {
                case 0:
                    outputStream.write(printMagnify3);
                    break;
                case 1:
                    outputStream.write(printMagnify);
                    break;
                case 2:
                    outputStream.write(printXMode);
                    break;
                case 3:
                    outputStream.write(printMagnify2);
                    break;
            }
            switch (alignment) {
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }
            outputStream.write(msg.getBytes());
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the three CellRangeAddress objects on sheet1 in the order they are given.
     */
    private void addRegions(HSSFSheet sheet1, CellRangeAddress r0, CellRangeAddress r1, CellRangeAddress r2) {
        sheet1.addMergedRegion(r0);
        sheet1.addMergedRegion(r1);
        sheet1.addMergedRegion(r2);
    }

    /**
     * Fills one row and returns row + 1. Column 0 gets the current UOM name in bold, or an empty
     * cell if the name is null or empty. Column location gets the order id when getOrderIdShown() is set:
     * with prefix "PO" and number 15 it reads "<order_id> #PO15", and with no prefix "<order_id>
     * #15". Two CellRangeAddress objects span columns 0 to 2 and location to 8.
     */
    private int addOrderNumberRow(HSSFSheet sheet, HSSFCellStyle styleBold, DataGateway gateway, int row, int location) {
        HSSFRow row1 = sheet.createRow(row);
        HSSFCell cell = row1.createCell(0);

        if(gateway.getCurrentUom().getName()!=null && !gateway.getCurrentUom().getName().equals("")) {
            cell.setCellValue(gateway.getCurrentUom().getName());
            cell.setCellStyle(styleBold);
        }else {
            cell.setCellValue("");
        }

        cell = row1.createCell(location);
        if(printSettings.getOrderIdShown()==true && orderPrefix != null && !orderPrefix.equals("")) {
            // String concatenation turns a null orderNumber2 into the text "null" rather than
            // throwing.
            cell.setCellValue(getString(R.string.order_id)+" #"+orderPrefix+orderNumber2);
        }else if(printSettings.getOrderIdShown()==true) {
            cell.setCellValue(getString(R.string.order_id)+" #"+orderNumber2);
        }else {
            cell.setCellValue("");
        }

        sheet.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        sheet.addMergedRegion(new CellRangeAddress(row, row, location, 8));

        return row + 1;
    }

    /**
     * set Amount in words
     */
    private void setAmountInWords(HSSFCell amountInWords, String amount) {

        // Splits the amount at the dot and parses each side as an int. "125.00" gives only the
        // words for 125, and "125.50" gives the words for 125, " point ", then the words for 50.
        // Because the fraction is parsed as an int, "12.05" reads as 5. Any part after a second
        // dot is ignored. The total comes grouped, with one digit for tens of paise ("1,011.4").
        amount = amount.replace(",", "").replaceAll("(?<=\\.\\d)$", "0");
        if (amount.contains(".")) {
            String fract[] = amount.split("\\.");
            int wholeValue = Integer.parseInt(fract[0]);
            int decimalValue = Integer.parseInt(fract[1]);
            if (decimalValue == 0) {
                amountInWords.setCellValue(numberToWords(wholeValue));
            } else {
                wholeValue = Integer.parseInt(fract[0]);
                decimalValue = Integer.parseInt(fract[1]);
                amountInWords.setCellValue(numberToWords(wholeValue) + " point " + numberToWords(decimalValue));

            }

        } else {
            int wholeValue = Integer.valueOf(amount.replace(",", ""));
            amountInWords.setCellValue(numberToWords(wholeValue));

        }
    }


    /**
     * For Finding Printer Devices  which are paring With Mobile Device
     */
    private void findPrinterDevices(final String factor) {

        try {

            // This assigns the bluetoothAdapter field that handleOrderAction2 later checks, so
            // printing depends on this method having run first.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {

                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();

            } else if (!bluetoothAdapter.isEnabled()) {
                // Asks the user to turn Bluetooth on with request code 0 but does not wait for the
                // answer: the bonded-device listing below runs straight away.
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);

            }

            if (bluetoothAdapter != null) {

                // The bonded devices are copied into a list. showDeviceList receives that list and
                // factor even when the list is empty.
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> deviceListPaired = new ArrayList<>();

                if (pairedDevices.size() > 0) {

                    for (BluetoothDevice device : pairedDevices) {

                        deviceListPaired.add(device);


                    }
                }

                showDeviceList(deviceListPaired, factor);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Puts text in front of the current numberWords text: "B" with text "A" gives "AB". If numberWords
     * is still null, concatenation yields "Anull".
     */
    public void prependOutput(String text){
        String tempOutput = numberWords;
        numberWords = text;
        numberWords += tempOutput;
    }


    /**
     * Saves the current order first, and acts only if buildOrderMessage returns an empty error string. It
     * then runs the output step named by messsage, clears the purchase cart, resets the form,
     * records an analytics event, shows a toast and calls popBackStack() on the activity's fragment manager.
     * If saving fails, only the failure toast is shown and the cart is left as it was.
     */
    private void handleOrderAction2(Intent intent, String messsage) {

        MediaItem bannerText = buildOrder(false);
        bannerText.setSize(orderNumber2);
        ArrayList<CatalogNode> orderItemArrayList = loadOrderItems(orderPrefix, orderNumber2);
        Boolean includeDetails = true;
        String error;
        // Line-level and tax detail lists are built and saved only when manage inventory and add
        // stock on purchase order are both set; otherwise buildOrderMessage receives null for both.
        if (printSettings.isManageInventory() == true && printSettings.isAddStockOnPurchaseOrder() == true) {
            ArrayList<InvoiceItem> billSalesItem = buildPurchaseItems(includeDetails);
            ArrayList<InvoiceHeader> billTaxTotal = buildStockLedgerEntries(includeDetails);
            error = orderIdGenerator.buildOrderMessage(bannerText, orderItemArrayList, billSalesItem, billTaxTotal);
            Log.d("errorMessage", "" + error);
        } else {
            error = orderIdGenerator.buildOrderMessage(bannerText, orderItemArrayList, null, null);
            Log.d("errorMessage", "" + error);
        }
        if (error.equals("")) {

            if (messsage.equals("connect_print")) {
                // Printing needs findPrinterDevices to have set bluetoothAdapter and a connection
                // to have set both streams. Each missing piece gives its own toast instead of
                // printing.
                if (bluetoothAdapter == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                }else if(outputStream!=null && inputStream!=null){//Printer devices found
                    printByPreferences();
                }else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                }
            }
            if (messsage.equals("save_share")) {
                headerText = sharePdf();
            }
            if (messsage.equals("share_text")) {
                shareOrder();
            }
            if (messsage.equals("open_pdf")) {
                headerText = openPdf();
            }
            if(messsage.equals("share_excel")) {
                footerText = shareExcel();
            }
            if(messsage.equals("saveOpen_excel")) {
                footerText = exportToExcel();
            }
            // Clearing the cart and resetting the form happen for every action string, including
            // one that matches none of the checks above.
            orderSummary.clearPurchaseCartItems();
            resetForm();
            Analytics.getInstance().trackEvent("Purchase Order",  "Update", "Purchase Order (Without Rate)", 1L);
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }





    /**
     * Moves four rows past row, writes the thank-you text in column 2 with a CellRangeAddress spanning columns
     * 2 to 6, and returns the row it wrote. For example, row 30 writes to row 34 and returns 34.
     */
    private int addThankYouRow(HSSFSheet sheet, HSSFCellStyle styleBold, int row) {
        row += 4;
        HSSFCell cell = sheet.createRow(row).createCell(2);
        cell.setCellValue(getString(R.string.thank_you));
        cell.setCellStyle(styleBold);
        sheet.addMergedRegion(new CellRangeAddress(row, row, 2, 6));
        return row;
    }

    /**
     * Same flow as printStyledLine3. Sizes 1 to 3 use the same prefixes, and size 0 sends {0x1B,
     * 0x21, 0x01} after the OR on the next lines.
     */
    private void printCompactLine(String msg, int size, int alignment) {
        byte[] printMagnify8 = {0x1B, 0x21, 0x08};
        byte[] printXMode = {0x1B, 0x21, 0x20};
        byte[] printMagnify4 = {0x1B, 0x21, 0x10};
        byte[] printMagnify6 = {0x1B, 0x21, 0x00};
        printMagnify6[2] |= 0x1;
        try {
            switch (size) {
                case 0:
                    outputStream.write(printMagnify6);
                    break;
                case 1:
                    outputStream.write(printMagnify8);
                    break;
                case 2:
                    outputStream.write(printXMode);
                    break;
                case 3:
                    outputStream.write(printMagnify4);
                    break;
            }
            switch (alignment) {
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }
            outputStream.write(msg.getBytes());
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole order workbook, writes it through writeExcelFile to output1 and path, and
     * propagates IOException. Each section builder takes the row index returned by the previous
     * one. A section that is switched off passes the previous index straight through, so the
     * remaining sections move up.
     */
    private void exportOrderSheet(String path, FileOutputStream output1) throws IOException {
        final HSSFWorkbook workbook = new HSSFWorkbook();

        // Create a workbook and a sheet
        Log.d("Check3","Check");
        final HSSFSheet newSheet = workbook.createSheet("new Sheet");

        Log.d("Check4","Check");
        final HSSFFont font = createImpactFontStyle(workbook);
        Log.d("Check5","Check");
        final HSSFCellStyle titleStyle = createFontStyle(workbook, font);
        Log.d("Check6","Check");
        final HSSFCellStyle cellStyle = createPlainCell(workbook, font);
        Log.d("Check7","Check");
        final HSSFCellStyle styleBold = createHeaderStyle(workbook, font);
        Log.d("Check8","Check");
        final HSSFCellStyle styleBoldAlt = createBorderedStyle(workbook);
        Log.d("Check9","Check");
        final HSSFCellStyle plainCell2 = createPlainCell(workbook, font);
        Log.d("Check12","Check");
        final HSSFCellStyle styleBoldAlt1 = styleHeaderCell(workbook, font);
        Log.d("Check11","Check");
        final HSSFCellStyle cellStyle1 = createNumberStyle(workbook, font);
        Log.d("Check10","Check");
        final HSSFCellStyle plainCell3 = createPlainStyle(workbook);
        Log.d("Check123","Check");
        final HSSFCellStyle titleStyle2 = createSizedStyle(workbook, HSSFCellStyle.ALIGN_RIGHT);
        Log.d("Check45","Check");

        // Title row: Top center
        HSSFRow row = newSheet.createRow(0);
        row.setHeight((short)(20 * 20));

        HSSFCell cell = row.createCell(0);
        cell.setCellValue(""+getString(R.string.Purchase_order));
        cell.setCellStyle(titleStyle);
        newSheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 8));

        int row1;
        // The starting row passed to the firm and order id builders is 6 when a delivery date is
        // set and 7 when it is not.
        if ((deliveryDate2 != null && !deliveryDate2.equals(""))) {
            row1 = 6;
        } else {
            row1 = 7;
        }
        int row_setFirmName;


        // getName() is dereferenced here without a null check, which is reached only when getShowFirmName()
        // is set. A non-empty name chooses addTotalsRows; otherwise addOrderIdRow is used.
        if(printSettings.getShowFirmName() == true && !documentHelper.getCurrentUom().getName().equals("")) {
            row_setFirmName = addTotalsRows(newSheet, cellStyle, plainCell3, 1, row1);
        }else {
            row_setFirmName = addOrderIdRow(newSheet, 1, row1);
        }

        Log.d("aa_setFirmName",""+row_setFirmName);



        int rowNumber = addItemSection(newSheet, titleStyle, cellStyle, plainCell3, cellStyle1, row_setFirmName);

        //set value on item body
        if(orderSummary.getPurchaseAmountTotal()!=null && !orderSummary.getPurchaseAmountTotal().equals("0.0") && !orderSummary.getPurchaseAmountTotal().equals("")){

            int row0=0;
            // The product code or barcode flag selects writeItemTableHeader, whose column layout depends on
            // the unit of measurement flag;
            // otherwise writeTableHeader is used.
            if (printSettings.getShowProductCode() == true || printSettings.getShowBarcode() == true) {
                row0 = writeItemTableHeader(newSheet, plainCell2, plainCell3, styleBoldAlt1, styleBold, rowNumber);
            } else {
                row0 = writeTableHeader(newSheet, plainCell2, plainCell3, styleBoldAlt1, styleBold, rowNumber);
            }
            int row_addItemRows = addItemRows(newSheet, styleBoldAlt, plainCell3, titleStyle2, row0);

            int row_fillAmountRow = 0;
            if (printSettings.isPurchaseTotalAmountVisible() == true) {
                row_fillAmountRow = fillAmountRow(newSheet, plainCell3, titleStyle2, row_addItemRows, cellStyle, plainCell2);

            } else {
                row_fillAmountRow = row_addItemRows;
            }

            int row_addTotalRow = 0;
            if (printSettings.getPurchaseTotalQtyShown() == true) {
                row_addTotalRow = addTotalRow(newSheet, plainCell3, titleStyle2, row_fillAmountRow, cellStyle);

            } else {
                row_addTotalRow = row_fillAmountRow;
            }

            int row_addCommentSection = 0;
            if (commentEdit.getText().toString().trim() != null || !commentEdit.getText().toString().trim().equals("")
                    || printSettings.getShowFirmSignature() == true
                    || documentHelper.getCurrentUom().getSymbol() != null || !documentHelper.getCurrentUom().getSymbol().equals("")) {

                // addCommentSection receives both the row after the amount row and the row after
                // the total row, so it can place its content relative to either.
                row_addCommentSection = addCommentSection(newSheet, plainCell3, plainCell2, row_fillAmountRow, row_addTotalRow, workbook);
            } else {

                row_addCommentSection = row_addTotalRow;
            }

            addThankYouRow(newSheet, titleStyle, row_addCommentSection);

        }

        // The signature image is added only when getShowFirmName() is set and the current UOM format is
        // non-empty; the format value is passed with the fixed anchor numbers 3, 1, 6, 4.
        if(printSettings.getShowFirmName() == true && documentHelper.getCurrentUom().getFormat() != null  && !documentHelper.getCurrentUom().getFormat().equals("")) {
            addSignatureImage(workbook, newSheet, documentHelper.getCurrentUom().getFormat(), 3, 1, 6, 4);
        }

        // Finally save the workbook in the output stream
        writeExcelFile(workbook, output1, path);


    }

    /**
     * Writes vendor and banner lines, one per row, starting at row + 1. Each line sits in column 0
     * under a CellRangeAddress spanning columns 0 to 2. The method returns the last row written, not the next
     * free one. For example, with row 8 and only a name and price present, the code goes on row 9,
     * the name on 10 and the price on 11, and 11 is returned.
     */
    private int addVendorRows(HSSFSheet sheet, HSSFCellStyle datarow1, int row) {
        int line = row;
        VendorSearchableSpinner sss = vendorSpinner;
        // Reads the vendor currently selected in vendorSpinner and casts it to Listing, so a
        // spinner item of any other type throws ClassCastException.
        Listing listing = (Listing) sss.getItemAtPosition(sss.getSelectedItemPosition());

        BannerText templateInfoContent = new BannerText();
        BannerText bannertext = orderIdGenerator.loadOrder(orderPrefix,orderNumber2);
        HSSFRow row1 = sheet.createRow(++line);
        HSSFCell cell1 = row1.createCell(0);
        cell1.setCellValue(listing.getCode());
        fillRowCells(datarow1, row1, cell1);
        sheet.addMergedRegion(new CellRangeAddress(line, line, 0, 2));

        String bannerString="";
        // The subhead line is written only when it is non-null and not blank after trimming.
        if(bannertext.getSubhead()!=null && !bannertext.getSubhead().trim().equals("")) {
            row1 = sheet.createRow(++line);
            HSSFCell cell2 = row1.createCell(0);
            bannerString=bannertext.getSubhead().trim();
            cell2.setCellValue(bannerString);
            fillRowCells(datarow1, row1, cell2);
            sheet.addMergedRegion(new CellRangeAddress(line, line, 0, 2));
        }

        if(listing.getName()!=null && !listing.getName().equals("")) {
            row1 = sheet.createRow(++line);
            HSSFCell cell2 = row1.createCell(0);
            cell2.setCellValue(listing.getName());
            fillRowCells(datarow1, row1, cell2);
            sheet.addMergedRegion(new CellRangeAddress(line, line, 0, 2));
        }

        // The trailer, footer and banner lines are each gated on getSubhead() being non-null and
        // on their own trimmed text being non-empty.
        if(bannertext.getSubhead()!=null && !bannertext.getTrailer().trim().equals("")) {
            row1 = sheet.createRow(++line);
            HSSFCell cell2 = row1.createCell(0);
            bannerString=bannertext.getTrailer().trim();
            cell2.setCellValue(bannerString);
            fillRowCells(datarow1, row1, cell2);
            sheet.addMergedRegion(new CellRangeAddress(line, line, 0, 2));
        }

        if(bannertext.getSubhead()!=null && !bannertext.getFooter().trim().equals("")) {
            row1 = sheet.createRow(++line);
            HSSFCell cell2 = row1.createCell(0);
            bannerString=bannertext.getFooter().trim();
            cell2.setCellValue(bannerString);
            fillRowCells(datarow1, row1, cell2);
            sheet.addMergedRegion(new CellRangeAddress(line, line, 0, 2));
        }

        if(bannertext.getSubhead()!=null && !bannertext.getBanner().trim().equals("")){
            row1 = sheet.createRow(++line);
            HSSFCell cell2 = row1.createCell(0);
            if(bannerString.trim().equals("")) {
                cell2.setCellValue(bannertext.getBanner().trim());
            }else {
                cell2.setCellValue(bannertext.getBanner().trim());
            }
            fillRowCells(datarow1, row1, cell2);
            sheet.addMergedRegion(new CellRangeAddress(line, line, 0, 2));
        }

        HSSFCell cell2;
        // A price row is always written. An empty price writes a single space. A null price takes
        // the else branch, where String.valueOf writes the text "null".
        if(listing.getPrice()!=null && listing.getPrice().equals("")){
            row1 = sheet.createRow(++line);
            cell2 = row1.createCell(0);
            String.valueOf(listing.getPrice());
            cell2.setCellValue(" ");
        }else {
            String temp = String.valueOf(listing.getPrice());
            row1 = sheet.createRow(++line);
            cell2 = row1.createCell(0);
            cell2.setCellValue(temp);
        }
        cell2.setCellStyle(datarow1);
        fillRowCells(datarow1, row1, cell2);
        sheet.addMergedRegion(new CellRangeAddress(line, line, 0, 2));
        return line;
    }

    /**
     * Prints a label and a value on one 32-character line, padding the gap with spaces. new
     * String(new char[n]).replace("\0", " ") produces n spaces. For example, "Total" (5) and
     * "120.00" (6) get 21 spaces, which makes 32.
     */
    private void printPaddedPair(String label, String value) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        int totalWidth = 32;
        String firstLine;

        // Labels longer than 20 characters print their first 20 characters, then feedLine, then
        // the rest. The padding is worked out from the remainder: a 25-character label leaves 5
        // characters, which with a 6-character value gives 21 spaces. No padding is added when the
        // value does not fit.
        if (label.length() > 20) {
            int firstLineLength = 20;
            int firstSpace = label.length();

            firstLine = label.substring(0, firstLineLength);
            Log.d("string1", "" + firstLine);
            writeText(firstLine);
            feedLine();

            String str1Value = label.substring(firstLineLength);
            Log.d("string2", "" + str1Value);
            writeText(str1Value);
            //crating spaces
            int spacesNeededForSecondPair = totalWidth - str1Value.length();
            int spacesNeededForSecondPair2 = 0;
            if (spacesNeededForSecondPair > value.length()) {
                spacesNeededForSecondPair2 = spacesNeededForSecondPair - value.length();
            }
            writeText(new String(new char[spacesNeededForSecondPair2]).replace("\0", " ") + value);

        } else {
            firstLine = label;
            writeText(firstLine);
            // When the label and value together exceed 32 characters this count is negative, and
            // new char[] throws NegativeArraySizeException.
            int spacesNeededForFirstPair = totalWidth - firstLine.length() - value.length();
            writeText(new String(new char[spacesNeededForFirstPair]).replace("\0", " ") + value);
        }
    }

    /**
     * When getPurchaseTotalQtyShown() is non-null and true, this shows orderSummary.getPurchaseQtyTotal() with commas
     * removed, so "1,250.00" becomes "1250.00". A null or empty total leaves the views as they
     * were. When getPurchaseTotalQtyShown() is false or null, all four views are hidden.
     */
    private void toggleAmountViews(TextView amt, TextView amtTtl, LinearLayout amtTtlLayout, View view) {
        if (printSettings.getPurchaseTotalQtyShown() != null && printSettings.getPurchaseTotalQtyShown() == true) {
            String totalAmt = orderSummary.getPurchaseQtyTotal();

            if (totalAmt != null && !totalAmt.equals("")) {
                if (totalAmt.contains(",")) {

                    totalAmt = totalAmt.replace(",", "");

                }

                amtTtlLayout.setVisibility(View.VISIBLE);
                amt.setVisibility(View.VISIBLE);
                amt.setText(totalAmt);
                amtTtl.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            amt.setVisibility(View.GONE);
            amtTtlLayout.setVisibility(View.GONE);
            amtTtl.setVisibility(View.GONE);
            view.setVisibility(View.GONE);

        }
        // This check runs after the one above and sets view's visibility again. view is hidden
        // only when getPurchaseTotalQtyShown(), getPurchaseTotalWeightShown(), getPurchaseVolumeShown() and isPurchaseTotalAmountVisible() are all false, and shown if any of them is set.
        if ((printSettings.getPurchaseTotalQtyShown() == false) && (printSettings.getPurchaseTotalWeightShown() == false) && (printSettings.getPurchaseVolumeShown() == false) && (printSettings.isPurchaseTotalAmountVisible() == false)) {

            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

    /*
     * Builds purchase-order output in three forms: styled lines written as printer byte commands to
     * outputStream, rows filled into the object of type v through its a methods, and iText PdfPTable
     * layouts with a logo, an item grid and a signature block. It also turns numbers into words and
     * works out new stock quantities from the purchase cart. fabSubmit supplies the cart JSON and the
     * quantity and amount totals, and invoiceItems is the baseline that cart quantities are merged
     * into. The row methods pass a running row index along: addCustomerRow, addItemRows and
     * addTotalRow each return the index the next step should use. outputStream, displaySettings,
     * addressFlag, deliveryDate2, invoiceItems and the word arrays must be set before the methods that
     * read them run.
     */


    /**
     * Static, so one view reference is shared by every instance of this fragment.
     */
    private static View rootView;
    /**
     * Only the value "stock_added" changes ledger building; when editing, it is the saved order's
     * "order_stock_status" and must be non-null because equals is called on it directly.
     */
    private String orderNote;
    /**
     * Read for the purchase cart items as JSON and for the purchase quantity and amount totals
     * used in the PDF rows.
     */
    private app.cart.storage.CartPreferences fabSubmit;
    private app.catalog.database.LanguagePreferences languagePreferences;


    /**
     * Writes one line as three parts: a size/style command picked by size, then an alignment
     * command picked by alignment, then the text followed by a newline. A size outside 0–3 or an
     * alignment outside 0–2 writes no command of that kind.
     */
    private void printStyledLine2(String line, int size, int alignment) {
        // ESC ! n: select the print mode
        byte[] textStyleNormal = {0x1B, 0x21, 0x08};
        byte[] textSizeDoubleWidth = {0x1B, 0x21, 0x20};
        byte[] textSizeDoubleHeight = {0x1B, 0x21, 0x10};
        byte[] textSizeNormal = {0x1B, 0x21, 0x00};

        // command points to the same array as textSizeNormal. Setting bit 0 here changes the bytes
        // written for size 0 to 0x1B 0x21 0x01, on every call, because the array is rebuilt each
        // time.
        byte[] command = textSizeNormal;
        command[2] |= 0x01;

        try {
            switch (size) {
                case 0:
                    outputStream.write(textSizeNormal);
                    break;
                case 1:
                    outputStream.write(textStyleNormal);
                    break;
                case 2:
                    outputStream.write(textSizeDoubleWidth);
                    break;
                case 3:
                    outputStream.write(textSizeDoubleHeight);
                    break;
            }

            switch (alignment) {
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }

            // getBytes() with no argument encodes the text with the platform default charset.
            outputStream.write(line.getBytes());

            outputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the total-quantity row just below row i and returns that new index. The label goes in
     * column 6, column 7 gets only a style, and column 8 gets fabSubmit's purchase quantity total.
     */
    private int addTotalRow(HSSFSheet sheet, HSSFCellStyle centerAlignLeftAlign, HSSFCellStyle rightAlignStyle, int i, HSSFCellStyle rightAlignStyle1) {
        int lastRow = i + 1;
        HSSFRow row = sheet.createRow(lastRow);
        HSSFCell cell = row.createCell(6);
        cell.setCellStyle(rightAlignStyle1);
        cell.setCellValue(getString(R.string.total_quantity));
        HSSFCell cell1 = row.createCell(7);
        cell1.setCellStyle(centerAlignLeftAlign);
        cell1 = row.createCell(8);
        cell1.setCellStyle(rightAlignStyle);
        cell1.setCellValue(fabSubmit.getPurchaseQtyTotal());
        // The CellRangeAddress is built with lastRow twice and the column indexes 6 and 7, covering the label
        // and the styled cell next to it.
        sheet.addMergedRegion(new CellRangeAddress(lastRow, lastRow, 6, 7));
        return lastRow;
    }

    /**
     * Prints a label and a right-aligned value on a 32-character line. Labels longer than 25
     * characters are split across two lines.
     */
    private void printLabelValue(String label, String value) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        // Long-label path: it writes the text before position 25, feeds a line, writes the rest,
        // and then pads the value.
        if (label.length() > 25) {
            String remLabel = label.substring(25, label.length());
            // label1 is the first 25 characters.
            String label1 = label.substring(0, 25);
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(label1.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            feedLine();
            writeText(remLabel);
            label.length();
            // dif uses the full label length. For example, a 28-character label with value "10"
            // gives dif 4 and space 2, so "  10" is written. If the value is as long as dif or
            // longer, no padding is added.
            int dif = 32 - label.length();
            int space = 0;
            if (dif > value.length()) {
                space = dif - value.length();
            } else if (value.isEmpty()) {
            }
            // A char array of length space holds NUL characters, and replacing them gives that
            // many spaces.
            String space1 = new String(new char[space]).replace("\0", " ");
            value = space1 + value;
            value.trim();
            writeText(value);
            feedLine();
        } else {
            writeText(label);

            // Short-label path: the label, then spaces so that label plus value fill 32
            // characters. For example, "Total" (5) and "120.00" (6) get 21 spaces. Math.max keeps
            // the count at zero when the two together exceed 32.
            int dif = Math.max(0, 32 - label.length() - value.length());
            String space = new String(new char[dif]).replace("\0", " ");
            writeText(space + value);
        }
    }

    /**
     * Fills one row per parsed product, starting at i + 1, and returns the index of the last row
     * used. With no products it returns i unchanged.
     */
    private int addItemRows(HSSFSheet sheet, HSSFCellStyle centerAlignStyle, HSSFCellStyle leftAlignStyle, HSSFCellStyle rightAlignStyle, int i) {
        ArrayList<HSSFRow> pdfRows = new ArrayList<>();
        ArrayList<SectionGroup> parseProduct = parseProductItems();
        for (int a = 0; a < parseProduct.size(); a++) {
            HSSFRow row;
            Log.d("setOrdervvvvvvProduct", "" + i);
            // The pre-increment takes the next index before the row is fetched. The index advances
            // even when the guards below leave the row unfilled.
            row = sheet.createRow(++i);
            String productNotex = findShortDescription(parseProduct.get(a).getModel(), a, "");
            String productNote2 = itemRepository.getDescriptionOf(parseProduct.get(a).getModel());

            // When the product code or barcode flag is set, the layout with the model and note column is used,
            // which pushes the later cells one column to the right.
            if (displaySettings.getShowProductCode() || displaySettings.getShowBarcode()) {
                // Rows are filled only when the purchase amount total is non-null, not "0.0" and
                // not empty. Otherwise every fetched row stays blank.
                if (fabSubmit.getPurchaseAmountTotal() != null && !fabSubmit.getPurchaseAmountTotal().equals("0.0") && !fabSubmit.getPurchaseAmountTotal().equals("")) {
                    fillItemRowWithDescription(sheet, centerAlignStyle, leftAlignStyle, rightAlignStyle, i, parseProduct, a, row, productNotex, productNote2);
                }
            } else {
                if (fabSubmit.getPurchaseAmountTotal() != null && !fabSubmit.getPurchaseAmountTotal().equals("0.0") && !fabSubmit.getPurchaseAmountTotal().equals("")) {
                    fillItemRow(sheet, centerAlignStyle, leftAlignStyle, rightAlignStyle, i, parseProduct, a, row, productNotex);
                }
            }

        }

        return i;
    }

    /**
     * Writes the firm's third line into column 0 of row i. The e-mail is used when the firm has a
     * contact number, GST number and e-mail. Otherwise the address parts are joined with commas. Returns
     * the next free row index.
     */
    private int addCustomerRow(HSSFSheet sheet, HSSFCellStyle alignCenterStyle, app.data.DataGateway gateway, int i, int lastRow) {
        HSSFCell customerDetails = sheet.createRow(i).createCell(0);
        Log.d("eeekkkkkkkkk", "" + gateway.getCurrentUom().getName());
        String nameSet = "";
        // A contact number of "" or "0", or a missing GST number or e-mail, leaves the line to the address.
        if (gateway.getCurrentUom().getContactNo().equals("") || gateway.getCurrentUom().getContactNo().equals("0") || gateway.getCurrentUom().getGstNo() == null || gateway.getCurrentUom().getGstNo().equals("") || gateway.getCurrentUom().getEmail() == null || gateway.getCurrentUom().getEmail().equals("")) {

            // The joined address is written only when at least one of the five parts is non-empty.
            // If none is, nothing is written and nameSet stays empty.
            if (!addressFlag.equals("yes")) {
                if ((gateway.getCurrentUom().getAddress() != null && !gateway.getCurrentUom().getAddress().equals("")) || (gateway.getCurrentUom().getCity() != null && !gateway.getCurrentUom().getCity().equals("")) || (gateway.getCurrentUom().getState() != null && !gateway.getCurrentUom().getState().equals("")) || (gateway.getCurrentUom().getCountry() != null && !gateway.getCurrentUom().getCountry().equals("")) || (gateway.getCurrentUom().getZipCode() != null && !gateway.getCurrentUom().getZipCode().equals(""))) {
                    customerDetails.setCellValue(gateway.getCurrentUom().getAddress() + "," + gateway.getCurrentUom().getCity() + "," + gateway.getCurrentUom().getState() + "," + gateway.getCurrentUom().getCountry() + "," + gateway.getCurrentUom().getZipCode());
                    sheet.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
                    nameSet = "yes";

                }
            } else {
                customerDetails.setCellValue("");
            }
        } else {
            customerDetails.setCellValue(gateway.getCurrentUom().getEmail());
            sheet.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
            nameSet = "yes";
        }

        Log.d("eeegjkhj", "" + gateway.getCurrentUom().getAddressLine2());
        // The index advances only if something was written or a delivery date exists. Otherwise
        // the caller reuses row i.
        if (nameSet.equals("yes") || !deliveryDate2.equals("")) {
            return i + 1;
        }
        return i;
    }

    /**
     * Fills one item row without the model column. Column 0 holds the serial number a + 1, column
     * 1 the prefix plus an optional description line, column 4 the footer, and column 5 the
     * formatted zone value.
     */
    private void fillItemRow(HSSFSheet sheet, HSSFCellStyle centerAlignStyle, HSSFCellStyle leftAlignStyle2, HSSFCellStyle rightAlignStyle, int i, ArrayList<SectionGroup> parseProduct, int a, HSSFRow row, String description) {
        HSSFCell serialNoCell = row.createCell(0);
        serialNoCell.setCellValue(String.valueOf(a + 1));
        serialNoCell.setCellStyle(centerAlignStyle);
        HSSFCell descriptionCell = row.createCell(1);
        String catName = parseProduct.get(a).getPrefix();
        String CatDesc = "";
        if (description != null && !description.equals("")) {
            CatDesc = catName + "\n" + description;
            descriptionCell.setCellValue(CatDesc);
        } else {
            descriptionCell.setCellValue(parseProduct.get(a).getPrefix());
        }
        descriptionCell.setCellStyle(leftAlignStyle2);
        HSSFCell unitCell = row.createCell(4);
        unitCell.setCellValue(parseProduct.get(a).getFooter());
        unitCell.setCellStyle(rightAlignStyle);
        HSSFCell rateX = row.createCell(5);
        rateX.setCellValue(navigator.formatPrice(String.valueOf(parseProduct.get(a).getZone())));
        rateX.setCellStyle(rightAlignStyle);
        // With the unit of measurement flag, column 6 holds the unit and the formatted header goes in column 7, covering
        // 7–8. Without it, the header moves to column 6, covering 6–8, and column 7 gets only a
        // style.
        if (displaySettings.getPurchaseUnitOfMeasurementShown()) {
            HSSFCell uomCell = row.createCell(6);
            uomCell.setCellValue(parseProduct.get(a).getUnit());
            uomCell.setCellStyle(leftAlignStyle2);
            HSSFCell QtyHeader = row.createCell(7);
            // A header stored as the literal text "null" is treated like a missing one and leaves
            // an empty cell.
            if (parseProduct.get(a).getHeader() != null && !parseProduct.get(a).getHeader().equals("null")) {
                String header_value = String.valueOf(parseProduct.get(a).getHeader());
                QtyHeader.setCellValue(navigator.formatPrice(header_value));

                QtyHeader.setCellStyle(rightAlignStyle);
            } else {
                QtyHeader.setCellValue("");
                QtyHeader.setCellStyle(rightAlignStyle);
            }
            sheet.addMergedRegion(new CellRangeAddress(i, i, 7, 8));
        } else {
            HSSFCell QtyHeader = row.createCell(6);
            if (parseProduct.get(a).getHeader() != null && !parseProduct.get(a).getHeader().equals("null")) {
                String header_value = String.valueOf(parseProduct.get(a).getHeader());
                QtyHeader.setCellValue(navigator.formatPrice(header_value));

                QtyHeader.setCellStyle(rightAlignStyle);
            } else {
                QtyHeader.setCellValue("");
                QtyHeader.setCellStyle(rightAlignStyle);

            }
            sheet.addMergedRegion(new CellRangeAddress(i, i, 6, 8));
            HSSFCell uomCell = row.createCell(7);
            uomCell.setCellStyle(leftAlignStyle2);
        }


        // Columns 2, 3 and 8 get only the left style, so the cells covered by the CellRangeAddress regions are
        // styled like their neighbours.
        HSSFCell p = row.createCell(2);
        p.setCellStyle(leftAlignStyle2);

        HSSFCell r = row.createCell(3);
        r.setCellStyle(leftAlignStyle2);

        HSSFCell g = row.createCell(8);
        g.setCellStyle(leftAlignStyle2);
        // Columns 1–3 are passed as one region so the description spans them.
        sheet.addMergedRegion(new CellRangeAddress(i, i, 1, 3));


    }


    /**
     * Adds a two-column nested table to pdfPTable, 40% wide, right aligned and split 2:5. It holds
     * the signature label and either the signature image or an empty cell. Returns the same
     * pdfPTable it was given.
     */
    private PdfPTable addSignatureCell(PdfPTable pdfPTable, app.data.DataGateway gateway, Font senderFont) throws DocumentException, IOException {
        PdfPTable uom1 = new PdfPTable(2);
        PdfPCell footerCreatedOn = createPaddedTextCell(getString(R.string.signature), 0, 2, 0, senderFont, 0);
        uom1.setWidthPercentage(40f);
        uom1.setWidths(new int[]{2, 5});
        uom1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        uom1.addCell(footerCreatedOn);

        // The image is scaled to its width and height times its DPI, halved on each axis.
        if (gateway.getCurrentUom().getSignaturePath() != null && !gateway.getCurrentUom().getSignaturePath().equals("")) {
            Image img = Image.getInstance(gateway.getCurrentUom().getSignaturePath());
            img.scaleAbsolute(new Float((img.getWidth() * img.getDpiX()) / 2.0f), new Float((img.getHeight() * img.getDpiY()) / 2.0f)
            );
            PdfPCell footer = createImageCell(img, 3, 0, 2, 0);
            uom1.addCell(footer);
        } else {
            PdfPCell footerCreatedOn2 = createPaddedTextCell("", 0, 2, 0, senderFont, 0);
            uom1.addCell(footerCreatedOn2);
            uom1.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
        }
        // Only the default cell border of the outer table is changed. The nested table added below
        // uses its own cell settings.
        pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);


        pdfPTable.addCell(uom1);
        return pdfPTable;
    }

    /**
     * Adds either a centred nested table, 20% wide, holding the scaled logo, or an empty
     * borderless cell. Either way the outer table receives exactly one cell.
     */
    private void addLogoCell(PdfPTable pdfPTable, app.data.DataGateway gateway) throws BadElementException, IOException {
        PdfPTable uom1 = new PdfPTable(1);
        if (gateway.getCurrentUom().getLogoPath() != null && !gateway.getCurrentUom().getLogoPath().equals("")) {
            uom1.setWidthPercentage(20f);
            uom1.setHorizontalAlignment(Element.ALIGN_CENTER);
            Image img = Image.getInstance(gateway.getCurrentUom().getLogoPath());
            img.scaleAbsolute(new Float((img.getWidth() * img.getDpiX()) / 2.0f), new Float((img.getHeight() * img.getDpiY()) / 2.0f)
            );
            PdfPCell logoImage = createImageCell(img, 0, 3, 3, 3);
            uom1.addCell(logoImage);

            pdfPTable.addCell(uom1);
        } else {
            pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
            pdfPTable.addCell("");
        }

    }

    /**
     * Builds the item grid: a header row, the item rows from addItemRows, and a closing blank
     * cell. The Unit column appears only when allowUnit is set.
     */
    private PdfPTable createItemsTable(Font productFont, Font headerNumber, Boolean allowUnit) {
        PdfPTable pdfPTable = allowUnit ? new PdfPTable(6) : new PdfPTable(5);
        try {
            pdfPTable.setWidthPercentage(100f);
            if (allowUnit) {
                // The widths array length must equal the column count or setWidths throws. The #
                // column gets half the width of the others, for example 1/11 of the table with six
                // columns.
                pdfPTable.setWidths(new int[]{1, 2, 2, 2, 2, 2});
            } else {
                pdfPTable.setWidths(new int[]{1, 2, 2, 2, 2});
            }
            final CMYKColor cmykColor = new CMYKColor(0, 13, 87, 3);
            pdfPTable.addCell(createHeaderCell("#", 1, 6, 0, cmykColor, 0f, 1f, 0f, 5f));
            pdfPTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, 0, cmykColor, 0f, 1f, 0f, 0f));
            pdfPTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, 2, cmykColor, 0f, 1f, 0f, 0f));
            pdfPTable.addCell(createHeaderCell(getString(R.string.unit_price_table_pdf), 1, 6, 2, cmykColor, 0f, 1f, 0f, 0f));
            if (allowUnit) {
                pdfPTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6, 2, cmykColor, 0f, 1f, 0f, 0f));
            }
            pdfPTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6, 2, cmykColor, 0f, 1f, 4f, 0f));

            addItemRows(pdfPTable, productFont, headerNumber, allowUnit);
            // The second argument is the column count, 6 or 5, so the closing blank cell follows
            // allowUnit.
            if (allowUnit) {
                pdfPTable.addCell(createHeaderCell(" ", 6, 0, 1, BaseColor.WHITE, 0f, 1f, 0f, 0f));
            } else {
                pdfPTable.addCell(createHeaderCell(" ", 5, 0, 1, BaseColor.WHITE, 0f, 1f, 0f, 0f));

            }

        } catch (DocumentException e) {
        }

        return pdfPTable;
    }

    /**
     * Fills an item row that also has a model column. Column 4 holds the model and note, 5 the
     * footer, 6 the formatted zone value, and 7–8 the unit and header. Columns 1–3 are passed as
     * one region for the description.
     */
    private void fillItemRowWithDescription(HSSFSheet sheet, HSSFCellStyle centerAlignStyle, HSSFCellStyle leftAlignStyle2, HSSFCellStyle rightAlignStyle, int i, ArrayList<SectionGroup> parseProduct, int a, HSSFRow row, String description, String productNote2) {
        HSSFCell serialNoCell = row.createCell(0);
        serialNoCell.setCellValue(String.valueOf(a + 1));
        serialNoCell.setCellStyle(centerAlignStyle);
        HSSFCell descriptionCell = row.createCell(1);
        String catName = parseProduct.get(a).getPrefix();
        String CatDesc = "";
        if (description != null && !description.equals("")) {
            CatDesc = catName + "\n" + description;
            descriptionCell.setCellValue(CatDesc);
        } else {
            descriptionCell.setCellValue(parseProduct.get(a).getPrefix());
        }
        descriptionCell.setCellStyle(leftAlignStyle2);
        HSSFCell unitCell = row.createCell(4);
        String modelno = parseProduct.get(a).getModel();
        String productDescription = "";
        // With both model and note present, the cell holds model + "\n/" + note, for example
        // "A12\n/Red". Otherwise it holds whichever one is non-empty, or "".
        if (productNote2 != null && !productNote2.equals("") && parseProduct.get(a).getModel() != null && !parseProduct.get(a).getModel().equals("")) {
            productDescription = modelno + "\n" + "/" + productNote2;
            unitCell.setCellValue(productDescription);
        } else {
            if (productNote2.equals("") && !parseProduct.get(a).getModel().equals("")) {
                unitCell.setCellValue(parseProduct.get(a).getModel());
            } else if (!productNote2.equals("")) {
                unitCell.setCellValue(productNote2);
            } else {
                unitCell.setCellValue("");
            }

        }

        unitCell.setCellStyle(rightAlignStyle);
        HSSFCell unitCell2 = row.createCell(5);
        unitCell2.setCellValue(parseProduct.get(a).getFooter());
        unitCell2.setCellStyle(rightAlignStyle);
        HSSFCell unitCell3 = row.createCell(6);
        unitCell3.setCellValue(navigator.formatPrice(String.valueOf(parseProduct.get(a).getZone())));
        unitCell3.setCellStyle(rightAlignStyle);

        // With the unit of measurement flag, column 7 holds the unit and column 8 the header. Without it, the header
        // sits in column 7 covering 7–8, and column 8 gets only a style. Here the header is
        // formatted without the "null" check that fillItemRow uses.
        if (displaySettings.getPurchaseUnitOfMeasurementShown()) {
            HSSFCell uomCell = row.createCell(7);
            uomCell.setCellValue(parseProduct.get(a).getUnit());
            uomCell.setCellStyle(leftAlignStyle2);
            HSSFCell QtyHeader = row.createCell(8);
            String header_value = String.valueOf(parseProduct.get(a).getHeader());
            QtyHeader.setCellValue(navigator.formatPrice(header_value));
            QtyHeader.setCellStyle(rightAlignStyle);
        } else {
            HSSFCell QtyHeader = row.createCell(7);
            String header_value = String.valueOf(parseProduct.get(a).getHeader());
            QtyHeader.setCellValue(navigator.formatPrice(header_value));
            QtyHeader.setCellStyle(rightAlignStyle);
            sheet.addMergedRegion(new CellRangeAddress(i, i, 7, 8));
            HSSFCell unitPriceCell = row.createCell(8);
            unitPriceCell.setCellStyle(leftAlignStyle2);
        }


        HSSFCell p = row.createCell(2);
        p.setCellStyle(leftAlignStyle2);

        HSSFCell r = row.createCell(3);
        r.setCellStyle(leftAlignStyle2);
        sheet.addMergedRegion(new CellRangeAddress(i, i, 1, 3));

    }


    /**
     * Adds the words for a number to the front of the output through prependOutput. The number
     * must be non-negative, and number / 10 - 2 must be a valid index into columnNames.
     */
    public void speakNumber(int number) {
        if (number < 10) {
            prependOutput(onesWords[number]);
        }
        if (number > 9 && number < 20) {
            prependOutput(stringsThree[number - 10]);
        }
        // Because each piece is prepended, 45 adds onesWords[5], then " ", then columnNames[2],
        // which ends up as columnNames[2] + " " + onesWords[5].
        if (number > 19) {
            int digit = number % 10;
            if (digit == 0) {
                int i = number / 10;
                prependOutput(columnNames[i - 2]);
            } else {
                int i = number / 10;
                prependOutput(onesWords[digit]);
                prependOutput(" ");
                prependOutput(columnNames[i - 2]);
            }
        }
    }


    /**
     * Stores position + 1 under the key "purchase_order_number", for example position 7 stores
     * "8". Position 0 stores nothing.
     */
    private void savePurchaseOrderNumber(MediaItem uom) {
        if (uom.getPosition() != 0) {
            int position = uom.getPosition() + 1;
            ArrayList<ConfigRecord> entries = new ArrayList<>();
            ConfigRecord record = new ConfigRecord();

            record.setTextA("purchase_order_number");
            record.setTextB(String.valueOf(position));
            entries.add(record);
            RecordStore local = new RecordStore(getActivity());
            // The first save writes a new entry list. Later saves update the existing key's label
            // in place.
            if (!local.containsKey("purchase_order_number")) {

                local.setEntries(entries);
                local.saveEntries();
                Log.d("FS", "getPurchaseOrhghderNumber: " + local.readRecord().getPurchaseOrderNumber());
            } else {
                local.setKey("purchase_order_number");
                local.setLabel(String.valueOf(position));
                local.saveRecord();
                Log.d("FS", "getPurchaseOrderNumberjj: " + local.readRecord().getPurchaseOrderNumber());
            }

        }
    }


    /**
     * Turns each purchase cart entry into an InvoiceItem whose discount field holds the new
     * quantity. It starts from the matching baseline item's discount. When alt is set and
     * orderNote is "stock_added", only the change against the saved product quantity is applied.
     */
    private ArrayList<InvoiceItem> buildPurchaseItems(Boolean alt) {
        ArrayList<InvoiceItem> invoiceItems2 = new ArrayList<>();
        ArrayList<CatalogNode> products = new ArrayList<>();
        try {
            if (alt) {
                products = orderIdGenerator.loadProducts(orderPrefix, orderNumber2);
            }
            JSONArray cartData = fabSubmit.getPurchaseCartItems();
            for (int i = 0; i < cartData.length(); i++) {
                InvoiceItem entry = new InvoiceItem();
                JSONObject cartItem = cartData.getJSONObject(i);
                String productCode = (cartItem.getString("product_code"));
                String productName = (cartItem.getString("product_ShortName"));
                String addQtyPre = (cartItem.getString("product_qty"));
                // Thousands separators are removed before parsing, so "1,250" becomes 1250.0.
                if (addQtyPre.contains(",")) {
                    addQtyPre = addQtyPre.replace(",", "");
                }
                Double addQty = Double.parseDouble(addQtyPre);
                // A baseline item matches when its note equals product_code and its product name
                // equals product_ShortName.
                for (int j = 0; j < invoiceItems.size(); j++) {
                    InvoiceItem invoiceItem = invoiceItems.get(j);
                    if (invoiceItem.getNote().equals(productCode) && invoiceItem.getProductName().equals(productName)) {
                        double PreQty = invoiceItem.getDiscount();
                        entry.setLocation(invoiceItem.getNote());
                        entry.doNothing(invoiceItem.getProductName());
                        if (alt) {
                            // Edit path: the baseline is adjusted by the difference from the
                            // quantity saved for this order. With PreQty 10 and saved 4, a cart
                            // quantity of 6 gives 12. With saved 6 and cart quantity 4, it gives
                            // 8. An unchanged quantity adds no entry.
                            if (orderNote.equals("stock_added")) {
                                for (int k = 0; k < products.size(); k++) {
                                    Double oldQuantity;
                                    CatalogNode product = products.get(k);
                                    oldQuantity = product.getScale();
                                    if (invoiceItem.getNote().equals(product.getAlias()) && invoiceItem.getProductName().equals(product.getLabel())) {
                                        if (addQty.equals(oldQuantity)) {
                                            Log.d("oldQuantity", "" + oldQuantity);
                                            break;

                                        } else if (addQty > oldQuantity) {
                                            Double diffQty = (addQty - oldQuantity);

                                            entry.setNote(invoiceItem.getNote());
                                            entry.setProductName(invoiceItem.getProductName());
                                            entry.setDiscount(PreQty + diffQty);
                                            entry.setTotal(invoiceItem.getTotal());
                                            invoiceItems2.add(entry);
                                            break;
                                        } else if (oldQuantity > addQty) {
                                            Double diffQty = (oldQuantity - addQty);
                                            entry.setNote(invoiceItem.getNote());
                                            entry.setProductName(invoiceItem.getProductName());
                                            entry.setDiscount(PreQty - diffQty);
                                            entry.setTotal(invoiceItem.getTotal());
                                            invoiceItems2.add(entry);
                                            break;
                                        }

                                    } else {
                                        // A baseline item that does not appear among the saved
                                        // products gets the full cart quantity added.
                                        if (!containsProduct(products, invoiceItem.getNote(), invoiceItem.getProductName())) {
                                            entry.setNote(invoiceItem.getNote());
                                            entry.setProductName(invoiceItem.getProductName());
                                            entry.setDiscount(addQty + PreQty);
                                            entry.setTotal(invoiceItem.getTotal());
                                            invoiceItems2.add(entry);
                                        }
                                    }
                                }

                            } else {
                                // Without stock_added, or when alt is false, the cart quantity is
                                // simply added to the baseline.
                                entry.setNote(invoiceItem.getNote());
                                entry.setProductName(invoiceItem.getProductName());
                                entry.setDiscount(PreQty + addQty);
                                entry.setTotal(invoiceItem.getTotal());
                                invoiceItems2.add(entry);
                            }
                        } else {
                            entry.setNote(invoiceItem.getNote());
                            entry.setProductName(invoiceItem.getProductName());
                            entry.setDiscount(PreQty + addQty);
                            entry.setTotal(invoiceItem.getTotal());
                            invoiceItems2.add(entry);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invoiceItems2;
    }

    /*
     * Builds a purchase order in three forms: an Excel sheet through Apache POI's HSSF classes, a PDF
     * through iText tables, and raw byte lines written to `outputStream` for a receipt printer. Every
     * builder reads the same fragment state: the `displaySettings` flags, the totals in `orderSummary`, the
     * text in `commentEdit`, and the order number and dates. The sheet builders take a row index and
     * return the row they stopped at, so callers chain them. `contactPrinted` and `addressFlag` carry
     * state from one row builder to the next, so the contact and address rows must be called in the
     * order shown.
     */
    /**
     * Rows and tables are created from the fields below, so they must be filled before any builder
     * runs. `displaySettings` in particular starts as null, and its flags are read without a null check.
     */

    /**
     * Writes the comment and signature row below the totals and returns its index. `summaryRow` is
     * `row + 3` when a purchase amount exists and `columnIndex0 + 2` otherwise. For example, with
     * row 10 and columnIndex0 5, the comment lands on row 13, or on row 7 when the amount is
     * empty.
     */
    private int addCommentSection(HSSFSheet sheet, HSSFCellStyle labelStyle, HSSFCellStyle valueStyle, int row, int columnIndex0, HSSFWorkbook workbook) throws IOException {
        int baseRow = row;
        // Only null, "" and "0.0" count as no amount here. A total of "0" still takes the `baseRow
        // + 3` branch.
        int summaryRow = orderSummary.getPurchaseAmountTotal() != null && !orderSummary.getPurchaseAmountTotal().equals("0.0") && !orderSummary.getPurchaseAmountTotal().equals("") ? baseRow + 3 : columnIndex0 + 2;
        HSSFRow row2 = sheet.createRow(summaryRow);
        // A comment that is blank or the literal text "null" is skipped, but the signature part
        // below can still use the same row.
        if (!commentEdit.getText().toString().trim().equals("") && !commentEdit.getText().toString().trim().equals("null")) {
            HSSFCell cell = row2.createCell(0);
            cell.setCellStyle(valueStyle);
            cell.setCellValue(getString(R.string.comment));
            HSSFCell commentCell = row2.createCell(1);
            commentCell.setCellStyle(labelStyle);
            commentCell.setCellValue(commentEdit.getText().toString().trim());
            // Cells 2 to 4 are created empty only so that they carry `labelStyle` across the
            // merged span; the comment text itself sits in cell 1.
            HSSFCell cell3 = row2.createCell(3);
            cell3.setCellStyle(labelStyle);
            HSSFCell cell4 = row2.createCell(4);
            cell4.setCellStyle(labelStyle);
            HSSFCell cell2 = row2.createCell(2);
            cell2.setCellStyle(labelStyle);
            // Columns 1 to 4 are merged so a long comment spreads over them, next to the label in
            // column 0.
            sheet.addMergedRegion(new CellRangeAddress(summaryRow, summaryRow, 1, 4));
        }
        // `getShowFirmSignature()` is unboxed here, so `displaySettings` and this flag must be non-null. When the
        // flag is set, the signature label goes in column 6 even if there is no comment.
        if (displaySettings.getShowFirmSignature()) {
            HSSFCell signatureCell = row2.createCell(6);
            signatureCell.setCellValue(getString(R.string.signature));
            if (orderDetails.getCurrentUom().getCategory() != null && !orderDetails.getCurrentUom().getCategory().equals("")) {
                // The category string is used as a file path. The picture spans columns 7 to 9 and
                // two rows, starting at the comment row.
                addSignatureImage(workbook, sheet, orderDetails.getCurrentUom().getCategory(), 7, summaryRow, 9, summaryRow + 1);
            }
        }
        return summaryRow;
    }

    // Places the image file as a PNG picture anchored between the given cells.
    private void addSignatureImage(HSSFWorkbook workbook, HSSFSheet sheet, String imagePath, int firstColumn, int firstRow, int lastColumn, int lastRow) throws IOException {
        // The whole file is read into memory before the stream is closed. An unreadable path makes
        // `FileInputStream` throw `IOException`, which ends the whole comment section.
        InputStream inputStream = new FileInputStream(imagePath);
        // `addPicture` returns the workbook-wide index that `createPicture` needs further down.
        int pictureIndex = workbook.addPicture(IOUtils.toByteArray(inputStream), HSSFWorkbook.PICTURE_TYPE_PNG);
        inputStream.close();
        CreationHelper creationHelper = workbook.getCreationHelper();
        // Pictures are drawn through the sheet's drawing patriarch; the anchor only says which
        // cells they cover.
        Drawing drawing = sheet.createDrawingPatriarch();
        ClientAnchor anchor = creationHelper.createClientAnchor();
        // The picture is stretched between the top-left cell (`firstColumn`, `firstRow`) and the
        // corner cell (`lastColumn`, `lastRow`), so the cell sizes set its size on the sheet.
        anchor.setCol1(firstColumn);
        anchor.setRow1(firstRow);
        anchor.setCol2(lastColumn);
        anchor.setRow2(lastRow);
        drawing.createPicture(anchor, pictureIndex);
    }


    /**
     * Writes the vendor detail heading two rows below `startRow`, then hands that row index to
     * `addVendorRows` and returns its result.
     */
    private int addItemSection(HSSFSheet sheet, HSSFCellStyle cellStyle1, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, HSSFCellStyle cellStyle4, int startRow) {
        // Assigning the result back to `startRow` means `addVendorRows` starts from the vendor row,
        // not from the original start.
        int vendorRow = addVendorDetails(sheet, cellStyle2, cellStyle3, startRow);
        startRow = vendorRow;
        return addVendorRows(sheet, cellStyle3, startRow);
    }


    /**
     * Gives columns 0 to 2 of a row the same style, so borders and fill show across a span the
     * caller merges. The caller supplies cell 0; this method creates cells 1 and 2.
     */
    private void fillRowCells(HSSFCellStyle cellStyle1, HSSFRow row, HSSFCell paidValueCell) {
        paidValueCell.setCellStyle(cellStyle1);
        HSSFCell textCell1 = row.createCell(1);
        textCell1.setCellStyle(cellStyle1);
        HSSFCell textCell2 = row.createCell(2);
        textCell2.setCellStyle(cellStyle1);
    }

    /**
     * Puts the vendor detail label in a row of its own and returns that row's index, not the next
     * free one.
     */
    private int addVendorDetails(HSSFSheet sheet, HSSFCellStyle cellStyle1, HSSFCellStyle cellStyle2, int startRow) {
        // The `+ 2` leaves one empty row between the previous section and this heading. For
        // example, a startRow of 8 writes the heading on row 10.
        int row = startRow + 2;
        HSSFRow detailRow = sheet.createRow(row);
        // POI row heights are in twentieths of a point, so 400 gives a 20-point row.
        detailRow.setHeight((short) 400);
        HSSFCell vendorDetails = detailRow.createCell(0);
        vendorDetails.setCellValue(getString(R.string.vendor_detail));
        vendorDetails.setCellStyle(cellStyle1);
        // The variable is reused to create cell 1. Cells 1 and 2 get `cellStyle2` only so the
        // merged area below shows that style, while the label itself keeps `cellStyle1`.
        vendorDetails = detailRow.createCell(1);
        vendorDetails.setCellStyle(cellStyle2);
        HSSFCell vendorDetailsSummary = detailRow.createCell(2);
        vendorDetailsSummary.setCellStyle(cellStyle2);
        // The label spans columns 0 to 2.
        sheet.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        return row;
    }

    /**
     * Fills column 0 with the first non-empty contact value and puts the order date in the
     * right-hand merged block. It returns the next row index. The e-mail and address branches set
     * `contactPrinted` and `addressFlag`, so this must run before `addIdentifierRow`.
     */
    private int addContactRow(HSSFSheet sheet, HSSFCellStyle cellStyle2, int startRow, DataGateway dataGateway, int column) {
        HSSFRow contactRow = sheet.createRow(startRow);
        HSSFCell textCell = contactRow.createCell(0);
        Log.d("eeeeee", dataGateway.getCurrentUom().getActive() + "");
        Boolean contactPrintedFlag = false;
        // The firm's contact number first; a value of "0" is treated the same as empty and falls
        // through to the GST number.
        if (!dataGateway.getCurrentUom().getContactNo().equals("") && !dataGateway.getCurrentUom().getContactNo().equals("0")) {
            textCell.setCellValue(dataGateway.getCurrentUom().getContactNo());
            Boolean printed = true;
            contactPrintedFlag = printed;
            sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
        } else if (dataGateway.getCurrentUom().getGstNo() != null && !dataGateway.getCurrentUom().getGstNo().equals("")) {
            textCell.setCellValue(dataGateway.getCurrentUom().getGstNo());
            Boolean printed = true;
            contactPrintedFlag = printed;
            sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
        } else if (!contactPrintedFlag) {
            // `contactPrintedFlag` is a local that only the two branches above set to true, so
            // when this branch is reached it is always false. The e-mail is tried first, then the
            // address parts.
            if (dataGateway.getCurrentUom().getEmail() != null && !dataGateway.getCurrentUom().getEmail().equals("")) {
                textCell.setCellValue(dataGateway.getCurrentUom().getEmail());
                // This tells `addIdentifierRow` not to write the e-mail a second time.
                contactPrinted = "yes";
                sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
            } else if (dataGateway.getCurrentUom().getAddress() != null && !dataGateway.getCurrentUom().getAddress().equals("") ||
                    dataGateway.getCurrentUom().getCity() != null && !dataGateway.getCurrentUom().getCity().equals("") ||
                    dataGateway.getCurrentUom().getState() != null && !dataGateway.getCurrentUom().getState().equals("") ||
                    dataGateway.getCurrentUom().getCountry() != null && !dataGateway.getCurrentUom().getCountry().equals("") ||
                    dataGateway.getCurrentUom().getZipCode() != null && !dataGateway.getCurrentUom().getZipCode().equals("")) {
                // Any one non-empty part is enough to write the address. All five parts are joined
                // with commas, whether each part is empty or not.
                textCell.setCellValue(dataGateway.getCurrentUom().getAddress() + "," + dataGateway.getCurrentUom().getCity() + "," + dataGateway.getCurrentUom().getState() + "," + dataGateway.getCurrentUom().getCountry() + "," + dataGateway.getCurrentUom().getZipCode());
                addressFlag = "yes";
                sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
            } else {
                textCell.setCellValue("");
            }
        }
        // The date goes in the caller's column whatever the left cell holds. It is then merged up
        // to column 8.
        HSSFCell cell = contactRow.createCell(column);
        cell.setCellValue(getString(R.string.date) + " " + orderDate);

        sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, column, 8));
        // Returns the row after this one, so the next builder writes directly below.
        return startRow + 1;
    }



    /**
     * Shows or hides the weight total and its row border. getPurchaseTotalWeightShown() gates the weight views, and a
     * separate check of four flags decides the border at the end.
     */
    private void updateWeightViews(TextView totalWeightText, TextView totalWeightLabel, LinearLayout separator, View rowBorder) {
        // A null weight flag is treated the same as false, so the four views are hidden.
        if (displaySettings.getPurchaseTotalWeightShown() == null || !displaySettings.getPurchaseTotalWeightShown()) {
            totalWeightText.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            totalWeightLabel.setVisibility(View.GONE);
            rowBorder.setVisibility(View.GONE);
        } else {
            String weightAmount = orderSummary.getPurchaseWeightTotal();
            // The label is set even when the weight turns out to be empty. In that case the views
            // keep whatever visibility they had before.
            totalWeightLabel.setText(getActivity().getString(R.string.total_weight_no_space) + " (Kg)");
            // An empty or "0" weight does not switch the views on, so a zero total is never shown.
            if (weightAmount != null && !weightAmount.equals("") && !weightAmount.equals("0")) {
                totalWeightText.setVisibility(View.VISIBLE);
                totalWeightText.setText(weightAmount);
                totalWeightLabel.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                rowBorder.setVisibility(View.VISIBLE);
            }
        }
        // This overrides the border visibility set above. For example, with the weight flag false and the
        // total quantity flag true, the weight views stay hidden but `rowBorder` is shown again.
        if (displaySettings.getPurchaseTotalQtyShown() || displaySettings.getPurchaseTotalWeightShown() || displaySettings.getPurchaseVolumeShown() || displaySettings.isPurchaseTotalAmountVisible()) {
            rowBorder.setVisibility(View.VISIBLE);
        } else {
            rowBorder.setVisibility(View.GONE);
        }
    }

    // Prints the first value and right-aligns the second one within a 42-character line.
    private void printTwoColumnLine2(String firstVal, String secondVal) {
        // Both arguments are dereferenced here for logging, so null values throw before anything
        // is printed.
        Log.d("StrVlaue"+firstVal,"strLength"+firstVal.length());
        Log.d("Str2Vlaue"+secondVal,"strLength"+secondVal.length());
        // A first value longer than 25 characters is split. The first 25 characters are written,
        // then a feed, and then the rest and the right-aligned second value are written.
        if (firstVal.length()>25){
            // `head` is the first 25 characters of `firstVal`, the head to print first.
            String addressValue=firstVal.substring(25,firstVal.length());
            String head=firstVal.substring(0,25);

            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(head.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            feedLine();
            writeText(addressValue);
            // The padding is still worked out from the full length of `firstVal`. For example, a
            // 30-character first value gives i = 12, and a 6-character second value then gets 6
            // leading spaces.
            int strLength = firstVal.length();
            int i = 42 - strLength;

            int strLengthTwo = secondVal.length();
            int padding;
            // When the second value does not fit into what is left, it is written with no padding.
            if (i > strLengthTwo) {
                padding = i - strLengthTwo;
            } else {
                padding = 0;
            }
            // A char array starts filled with '\0', so replacing '\0' with a space turns it into
            // `padding` spaces.
            String space = new String(new char[padding]).replace("\0", " ");
            String value = space + secondVal;
            value.trim();
            writeText(value);
            feedLine();

        }else {
            // Short case: both values are meant to share one 42-character line.
            writeText(firstVal);
            int strLength = firstVal.length();
            int strLengthTwo = secondVal.length();

            // For example, "Sugar" (5 characters) and "120.00" (6 characters) give 42 − 5 − 6 = 31
            // spaces before the amount.
            int i = 42 - strLength - strLengthTwo;

            // The `new char[i]` call needs i ≥ 0, so the two values together must be at most 42
            // characters.
            String space = new String(new char[i]).replace("\0", " ");
            String value = space + secondVal;
            writeText(value);
        }

    }

    /**
     * Writes the second contact line, choosing the GST number, the e-mail or the address according to what
     * `addContactRow` has already written. It also puts the reformatted delivery date on the right
     * and returns the next row index.
     */
    private int addIdentifierRow(HSSFSheet sheet, HSSFCellStyle cellTextStyle1, DataGateway vendorDataGateway, int startRow, int columnIndex) {
        HSSFRow row = sheet.createRow(startRow);
        HSSFCell paidValueCell = row.createCell(0);
        Log.d("eeeeggfgfee",vendorDataGateway.getCurrentUom().getCode() + "");
        // The GST number is shown here only when a non-empty, non-"0" contact number exists. In that case
        // `addContactRow` wrote the contact number, so the GST number becomes the second line.
        if (!vendorDataGateway.getCurrentUom().getContactNo().equals("") &&
                !vendorDataGateway.getCurrentUom().getContactNo().equals("0") &&
                vendorDataGateway.getCurrentUom().getGstNo() != null &&
                !vendorDataGateway.getCurrentUom().getGstNo().equals("")) {
            paidValueCell.setCellValue(String.valueOf(vendorDataGateway.getCurrentUom().getGstNo()));
            sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
        } else if (!contactPrinted.equals("yes") && vendorDataGateway.getCurrentUom().getEmail() != null &&
                !vendorDataGateway.getCurrentUom().getEmail().equals("")) {
            // The e-mail is written only if `addContactRow` did not already write it.
            paidValueCell.setCellValue(vendorDataGateway.getCurrentUom().getEmail());
            sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
        } else if (!addressFlag.equals("yes")) {
            // If none of the five address parts has text, the cell is created but never given a
            // value.
            if (vendorDataGateway.getCurrentUom().getAddress() != null && !vendorDataGateway.getCurrentUom().getAddress().equals("") ||
                    vendorDataGateway.getCurrentUom().getCity() != null && !vendorDataGateway.getCurrentUom().getCity().equals("") ||
                    vendorDataGateway.getCurrentUom().getState() != null && !vendorDataGateway.getCurrentUom().getState().equals("") ||
                    vendorDataGateway.getCurrentUom().getCountry() != null && !vendorDataGateway.getCurrentUom().getCountry().equals("") ||
                    vendorDataGateway.getCurrentUom().getZipCode() != null && !vendorDataGateway.getCurrentUom().getZipCode().equals("")) {
                paidValueCell.setCellValue(vendorDataGateway.getCurrentUom().getAddress() + "," + vendorDataGateway.getCurrentUom().getCity() + "," + vendorDataGateway.getCurrentUom().getState() + "," + vendorDataGateway.getCurrentUom().getCountry() + "," + vendorDataGateway.getCurrentUom().getZipCode());
                // Marks the address as written, so `addTotalsRows` does not add another address
                // row.
                addressFlag = "yes";
                sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
            }
        } else {
            // Reached only when the address was already written earlier, so the left cell stays
            // blank.
            paidValueCell.setCellValue("");
        }
        HSSFCell cell = row.createCell(columnIndex);

        String deliveryDate = deliveryDate2;
        if(deliveryDate != null && !deliveryDate.equals("")) {
            cell.setCellValue(getString(R.string.delivery_date_collon) + " " + deliveryDate2);
        }
        // The right-hand block is merged even when it has no delivery date, so the layout stays
        // the same.
        sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, columnIndex, 8));
        return startRow + 1;
    }

    /**
     * Writes one printer line: `fontMode` picks one of four font mode sequences and `alignment` picks left,
     * centre or right alignment, then the text and a newline follow. Values of `fontMode` or `alignment` outside
     * those ranges send nothing for that setting, so the printer keeps its previous mode or
     * alignment.
     */
    private void printStyledLine(String text, int fontMode, int alignment) {
        // ESC/POS font mode commands
        byte[] temp1 = {0x1b, 0x21, 0x08};
        byte[] temp2 = {0x1b, 0x21, 0x20};
        byte[] temp3 = {0x1b, 0x21, 0x10};
        byte[] temp4 = {0x1b, 0x21, 0x00};
        // The last byte of `temp4` is changed from 0 to 1 here, before the array can be written.
        temp4[2] |= 1;
        try {
            if (fontMode == 0) {
                outputStream.write(temp4);
            } else if (fontMode == 1) {
                outputStream.write(temp1);
            } else if (fontMode == 2) {
                outputStream.write(temp2);
            } else if (fontMode == 3) {
                outputStream.write(temp3);
            }
            if (alignment == 0) {
                outputStream.write(PrinterCommands.alignLeft);
            } else if (alignment == 1) {
                outputStream.write(PrinterCommands.alignCenter);
            } else if (alignment == 2) {
                outputStream.write(PrinterCommands.alignRight);
            }
            // `getBytes()` uses the platform default charset.
            outputStream.write(text.getBytes());
            outputStream.write('\n');
        } catch (IOException e) {
            // A write failure is logged and swallowed, so the rest of this line is dropped and the
            // caller gets no signal.
            e.printStackTrace();
        }
    }



    /**
     * Writes the formatted address on its own row when any address part has text. It returns the
     * next row only in that case.
     */
    private int addAddressRow(HSSFSheet sheet, HSSFCellStyle unpaidLabelStyle, DataGateway dataGateway, int rowIndex0) {
        HSSFRow row = sheet.createRow(rowIndex0);
        HSSFCell addressCell = row.createCell(0);
        Log.d("eeekkkddkkkkkk", dataGateway.getCurrentUom().getPremium() + "");
        // The same five-part check used in the contact rows decides whether there is any address
        // to print.
        if (dataGateway.getCurrentUom().getAddress() != null && !dataGateway.getCurrentUom().getAddress().equals("") ||
                dataGateway.getCurrentUom().getCity() != null && !dataGateway.getCurrentUom().getCity().equals("") ||
                dataGateway.getCurrentUom().getState() != null && !dataGateway.getCurrentUom().getState().equals("") ||
                dataGateway.getCurrentUom().getCountry() != null && !dataGateway.getCurrentUom().getCountry().equals("") ||
                dataGateway.getCurrentUom().getZipCode() != null && !dataGateway.getCurrentUom().getZipCode().equals("")) {
            addressCell.setCellValue(formatCompanyAddress(dataGateway));
            sheet.addMergedRegion(new CellRangeAddress(rowIndex0, rowIndex0, 0, 2));
            // The index moves past the address row only when a row was actually filled.
            rowIndex0++;
        } else {
            addressCell.setCellValue("");
        }
        // When no address exists, the same index comes back, so the next builder reuses this row
        // number.
        return rowIndex0;
    }

    /**
     * Writes three right-hand rows (order id, order date, delivery date), each merged from
     * `column` to column 8. It returns `startRow + 2`, the last row it wrote, not the next free
     * one.
     */
    private int addOrderIdRow(HSSFSheet sheet, int startRow, int column) {
        HSSFRow row = sheet.createRow(startRow);
        HSSFCell cell = row.createCell(column);
        // With getOrderIdEnabled() off, the order id cell is blank but still created, so the date rows keep
        // their positions.
        if (displaySettings.getOrderIdEnabled()) {
            String orderNumberVal = orderPrefix;
            if (orderNumberVal != null && !orderPrefix.equals("")) {
                // For example, a prefix "PO-" and number 42 give "#PO-42" after the order id
                // label. A null or empty prefix gives just "#42".
                cell.setCellValue(getString(R.string.order_id) + " #" + orderPrefix + orderNumber2);
            } else {
                cell.setCellValue(getString(R.string.order_id) + " #" + orderNumber2);
            }
        } else {
            cell.setCellValue("");
        }
        // second row.
        HSSFRow row2 = sheet.createRow(startRow + 1);
        // The order date is always written, as the form holds it.
        HSSFCell cell2 = row2.createCell(column);
        cell2.setCellValue(getString(R.string.date) + " " + orderDate);

        HSSFRow row3 = sheet.createRow(startRow + 2);
        HSSFCell cell3 = row3.createCell(column);

        // The delivery date is printed as stored, without reformatting.
        String deliveryDate = deliveryDate2;
        if(deliveryDate != null && !deliveryDate.equals("")) {
            cell3.setCellValue(getString(R.string.delivery_date_collon) + " " + deliveryDate2);
        }else{
            cell3.setCellValue("");
        }
        // Each of the three rows is merged separately, so the three values stay on separate lines.
        addRegions(sheet, new CellRangeAddress(startRow, startRow, column, 8), new CellRangeAddress(startRow + 1, startRow + 1, column, 8),
                new CellRangeAddress(startRow + 2, startRow + 2, column, 8));
        return startRow + 2;
    }

    /**
     * Writes the shipping, contact, identifier and customer rows in that order, and then an
     * address row if none was written yet. It returns the last index reported. The order of calls
     * matters because `contactPrinted` and `addressFlag` pass from each row to the next.
     */
    private int addTotalsRows(HSSFSheet sheet, HSSFCellStyle detailValueStyle, HSSFCellStyle paidLabelStyle, int rowIndex, int columnIndex) {
        // A new `DataGateway` is built from the activity here, rather than using the
        // `orderDetails` field.
        DataGateway dataGateway = new DataGateway(getActivity());
        int row = rowIndex;
        // The firm's name row is added only when the firm has a name; otherwise the contact row
        // starts at `rowIndex`.
        if (dataGateway.getCurrentUom().getName() != null && !dataGateway.getCurrentUom().getName().equals("")) {
            row = addOrderNumberRow(sheet, detailValueStyle, dataGateway, rowIndex, columnIndex);
        }
        row = addContactRow(sheet, paidLabelStyle, row, dataGateway, columnIndex);
        row = addIdentifierRow(sheet, paidLabelStyle, dataGateway, row, columnIndex);
        int address = addCustomerRow(sheet, paidLabelStyle, dataGateway, row, columnIndex);
        // The address row is added only if it has not been written yet and the contact number
        // (non-"0"), GST number, e-mail and address all have text.
        if (!addressFlag.equals("yes")) {
            if (!dataGateway.getCurrentUom().getContactNo().equals("")) {
                if (!dataGateway.getCurrentUom().getContactNo().equals("0")) {
                    if (dataGateway.getCurrentUom().getGstNo() != null && !dataGateway.getCurrentUom().getGstNo().equals("")) {
                        if (dataGateway.getCurrentUom().getEmail() != null && !dataGateway.getCurrentUom().getEmail().equals("")) {
                            if (dataGateway.getCurrentUom().getAddress() != null && !dataGateway.getCurrentUom().getAddress().equals("")) {
                                // Continues from the row index that `addCustomerRow` returned.
                                address = addAddressRow(sheet, paidLabelStyle, dataGateway, address);
                            }
                        }
                    }
                }
            }
        }
        return address;
    }

    /**
     * Adds a two-column row with the comment on the left and the signature on the right. It adds
     * an empty table when there is neither a comment nor a signature. The `str` parameter is not
     * read here.
     */
    private void addCommentTable(Document document, String str, DataGateway dataGateway, Font labelFont, Font valueFont) throws DocumentException, IOException {
        Paragraph paragraph = new Paragraph();
        paragraph.setSpacingAfter(5.0f);
        PdfPTable pdfPTable = new PdfPTable(2);
        pdfPTable.setWidthPercentage(100.0f);
        // Two equal weights give each column half of the page width.
        pdfPTable.setWidths(new int[]{2, 2});
        if (commentEdit.getText().toString() != null && commentEdit.getText().toString().trim().equals("") && !displaySettings.getShowFirmSignature()) {
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            paragraph.add(pdfPTable);
            document.add(paragraph);
        } else {
            // A comment that is the literal text "null" is treated as blank, the same as in the
            // sheet version.
            if (commentEdit.getText().toString().trim().equals("") || commentEdit.getText().toString().trim().equals("null")) {
                pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfPTable.addCell("");
            } else {
                Phrase phrase = new Phrase();
                phrase.add(new Chunk(getString(R.string.comment), labelFont));
                phrase.add(new Chunk(" " + commentEdit.getText().toString().trim(), valueFont));
                pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfPTable.addCell(phrase);
            }
            // Each branch adds a second cell, so every path that reaches this point fills both
            // columns of the row.
            if (displaySettings.getShowFirmSignature()) {
                addSignatureCell(pdfPTable, dataGateway, labelFont);
            } else {
                pdfPTable.addCell("");
            }
            // The table is wrapped in a paragraph so that `setSpacingAfter(5)` puts space below
            // it.
            paragraph.add(pdfPTable);
            document.add(paragraph);
        }
    }

    /**
     * Lays out the whole PDF from top to bottom: title box, header table, vendor table, item
     * table, totals, comment and signature, and a closing thank-you line. Each part is added to
     * `document` in turn, so the order of the calls below is the order on the page.
     */
    private void addPurchaseOrderPage(Document document, String str, Font normalFont20, Font bigBoldFont, Font boldFont18, Font italicFont24, Font italicFont16, Font normalFont12, Font normalFont23, Font boldFont21, Font italicFont22) throws DocumentException, IOException {
        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100.0f);
        // A one-column table at full width makes the title a full-width box.
        pdfPTable.addCell(createTotalCell(getString(R.string.Purchase_order), 1, 1));
        document.add(pdfPTable);
        DataGateway dataGateway = new DataGateway(getActivity());
        DataGateway dataGateway2 = dataGateway;
        // `dataGateway` and `dataGateway2` refer to the same object, so the header and the comment
        // section read the same data.
        addItemsTable(document, dataGateway, normalFont12, italicFont24, bigBoldFont, normalFont20);
        PdfPTable pdfPTableVendor = new PdfPTable(3);
        pdfPTableVendor = buildVendorTable(bigBoldFont, normalFont23);
        pdfPTableVendor.setSpacingAfter(10.0f);
        document.add(pdfPTableVendor);
        PdfPTable pdfPTable2 = new PdfPTable(4);
        PdfPTable itemTable;
        // The product code or barcode flag selects `buildItemTable`; otherwise `createItemsTable` is
        // used. Both receive the unit of measurement flag.
        if (displaySettings.getShowProductCode() || displaySettings.getShowBarcode()) {
            itemTable = buildItemTable(bigBoldFont, boldFont21, displaySettings.getPurchaseUnitOfMeasurementShown());
        } else {
            itemTable = createItemsTable(bigBoldFont, boldFont21, displaySettings.getPurchaseUnitOfMeasurementShown());
        }
        itemTable.setSpacingAfter(2.0f);
        document.add(itemTable);
        // The totals come after the items and before the comment, matching the sheet layout.
        addSummarySection(document, normalFont20, bigBoldFont, boldFont18, italicFont24, italicFont16, normalFont12);
        addCommentTable(document, str, dataGateway2, bigBoldFont, normalFont20);
        Paragraph paragraph2 = new Paragraph(getString(R.string.thank_you), italicFont22);
        // The value 1 matches iText's centre alignment constant, so the thank-you line is centred.
        paragraph2.setAlignment(Element.ALIGN_CENTER);
        document.add(paragraph2);
    }

    /**
     * Builds a two-column row with the amount phrase on the left and the totals table on the
     * right. The row reaches the document only when the total quantity or total amount flag is set; otherwise an empty
     * paragraph is added.
     */
    private void addSummarySection(Document document, Font normalFont20, Font bigBoldFont, Font boldFont18, Font italicFont24, Font italicFont16, Font normalFont12) throws DocumentException {
        Paragraph paragraph = new Paragraph();
        PdfPTable pdfPTable = new PdfPTable(2);
        pdfPTable.setWidthPercentage(100.0f);
        // A missing amount ("", "0", "0.0" or null) puts an empty cell on the left, so the totals
        // table still fills the right column.
        if (orderSummary.getPurchaseAmountTotal() == null || orderSummary.getPurchaseAmountTotal().equals("0") || orderSummary.getPurchaseAmountTotal().equals("0.0") || orderSummary.getPurchaseAmountTotal().equals("")) {
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            pdfPTable.addCell("");
        } else {
            Phrase phrase = new Phrase();
            if (orderSummary.getPurchaseAmountTotal() != null) {
                phrase = buildAmountPhrase(orderSummary.getPurchaseAmountTotal(), phrase, bigBoldFont, boldFont18, normalFont20);
            }
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            pdfPTable.addCell(phrase);
        }
        // `pdfPTable` is added to the paragraph only inside this branch. Without the total quantity or total amount flag, the
        // amount cell built above is not printed.
        if (displaySettings.getPurchaseTotalQtyShown() || displaySettings.isPurchaseTotalAmountVisible()) {
            PdfPTable pdfPTable2 = new PdfPTable(2);
            PdfPTable pdfPTable3 = createTotalsTable(bigBoldFont, normalFont20, normalFont12, italicFont16, italicFont24);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            pdfPTable.addCell(pdfPTable3);
            paragraph.add(pdfPTable);
        }
        // Added in every case, so with neither flag set an empty paragraph still takes its place
        // in the flow.
        document.add(paragraph);
    }

    /**
     * Builds the small totals table for the right-hand side, with the quantity row if getPurchaseTotalQtyShown()
     * is set and the amount row if isPurchaseTotalAmountVisible() is set and the amount has text, then a final cell from
     * `createHeaderCell`. Any `DocumentException` is swallowed, and the table is returned with
     * whatever was added.
     */
    private PdfPTable createTotalsTable(Font labelFont, Font valueFontBig, Font labelFontMedium, Font valueFont, Font amountFont) {
        PdfPTable pdfPTable2 = new PdfPTable(2);
        try {
            // The value 2 matches iText's right alignment constant, so the table takes 38% of the
            // width and sits against the right margin.
            pdfPTable2.setWidthPercentage(38.0f);
            pdfPTable2.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable2.setWidths(new int[]{3, 3});
            // The quantity string is shown as stored; no formatting is applied to it.
            if (displaySettings.getPurchaseTotalQtyShown()) {
                pdfPTable2.addCell(createPaddedTextCell(getString(R.string.total_quantity), 0, 0, 0, labelFont, 4));
                pdfPTable2.addCell(createPaddedTextCell(orderSummary.getPurchaseQtyTotal(), 2, 0, 0, valueFontBig, 4));
            }
            // Unlike `addSummarySection`, a total of "0" is not excluded here; only null, "" and
            // "0.0" hide the amount row.
            if (displaySettings.isPurchaseTotalAmountVisible() && orderSummary.getPurchaseAmountTotal() != null && !orderSummary.getPurchaseAmountTotal().equals("0.0") && !orderSummary.getPurchaseAmountTotal().equals("")) {
                pdfPTable2.addCell(createPaddedTextCell(getString(R.string.total_amount), 0, 0, 0, labelFont, 4));
                if (orderSummary.getPurchaseAmountTotal() != null) {
                    // The currency string from `R.string.Rs` goes in `valueFont`, followed by the
                    // price formatted by `formatPrice` in `valueFontBig`.
                    Phrase phrase = new Phrase(getString(R.string.Rs), valueFont);
                    String orderSummaryTotal = navigator.formatPrice(orderSummary.getPurchaseAmountTotal());
                    phrase.add(new Chunk(orderSummaryTotal, valueFontBig));
                    pdfPTable2.addCell(createPhraseCell(phrase, 2, 4.0f, 0));
                }
            }
            // This cell is added whatever the flags are, so the table is never empty.
            pdfPTable2.addCell(createHeaderCell(" ", 2, 0.0f, 1, BaseColor.WHITE, 1.0f, 0.0f, 0.0f, 0.0f));
        } catch (DocumentException ignored) {
        }
        return pdfPTable2;
    }

    /**
     * Builds the three-column header at the top of the page: company address, logo and order
     * header, with getGuestMode() deciding which of the first two comes first. The order header always
     * goes in the third column.
     */
    private void addItemsTable(Document document, DataGateway dataGateway, Font normalFont12, Font italicFont24, Font bigBoldFont, Font normalFont20) throws DocumentException, IOException {
        Paragraph paragraph = new Paragraph();
        PdfPTable pdfPTable = new PdfPTable(3);
        pdfPTable.setWidthPercentage(100.0f);
        pdfPTable.setSpacingBefore(4.0f);
        pdfPTable.setSpacingAfter(2.0f);
        // In both layouts the address column gets weight 3 and the logo column weight 2, so the
        // address always has the wider column. `getGuestMode()` is unboxed before its null check runs,
        // so the flag must be non-null.
        if (displaySettings.getGuestMode() && displaySettings.getGuestMode() != null) {
            pdfPTable.setWidths(new float[]{3.0f, 2.0f, 3.0f});
        } else {
            pdfPTable.setWidths(new float[]{2.0f, 3.0f, 3.0f});
        }
        // getGuestMode() set: the company address goes first (column 0). Otherwise the logo from
        // `addCompanyLogo` goes first.
        if (displaySettings.getGuestMode() && displaySettings.getGuestMode() != null) {
            addCompanyAddress(pdfPTable, dataGateway, bigBoldFont);
        } else {
            addCompanyLogo(pdfPTable, dataGateway);
        }
        // The second column takes whichever of logo or address was not placed first; getGuestMode() set
        // uses `addLogoCell` here.
        if (displaySettings.getGuestMode() && displaySettings.getGuestMode() != null) {
            addLogoCell(pdfPTable, dataGateway);
        } else {
            addCompanyAddress(pdfPTable, dataGateway, bigBoldFont);
        }
        // The order header fills the third column, completing the row.
        addOrderHeader(pdfPTable, bigBoldFont, normalFont20);
        paragraph.add(pdfPTable);
        document.add(paragraph);
    }

    /*
     * Builds a purchase order from the purchase cart held in CartPreferences and prepares it for
     * saving and for printing on a paired Bluetooth printer. loadOrderItems turns cart rows into
     * CatalogNode line items, and buildOrder assembles the MediaItem order header from those totals,
     * the vendor and broker spinners and the comment box. buildStockLedgerEntries compares cart
     * quantities with invoiceItems and with the saved order items to produce InvoiceHeader stock
     * movements. The remaining helpers fill in the receipt: address strings, amount in words,
     * two-column printed lines and the visibility of the amount and remarks rows. The fields
     * orderPrefix, orderNumber2, orderNote, printSettings and invoiceItems are shared by these
     * builders and must be loaded before they run.
     */
    /**
     * Stays null until a selected spinner name matches a broker, and keeps its old value when a
     * header entry is picked.
     */
    private Integer brokerId;
    /**
     * Accumulator that numberToWords clears on entry and returns, so every call overwrites the
     * previous result.
     */
    private String numberWords;
    private LanguagePreferences languageSettings;

    // Builds the words for the number group by group: the last two digits, the hundreds digit,
    // then three further two-digit groups.
    public String numberToWords(int number) {
        int thirdGroup;
        int fifthGroup;
        // remaining holds the digits not yet consumed and group is the 1-based number of the group being
        // read; an input of zero skips the loop and returns an empty string.
        int remaining = number;
        this.numberWords = "";
        int group = 1;

        // Traced for 123456: group 1 takes 56 and adds the and_ string because 1234 remains; group
        // 2 takes digit 4 with stringsTwo[0]; group 3 takes 23 with stringsTwo[1]; group 4 takes 1
        // with stringsTwo[2]; then remaining is 0 and the loop ends.
        while (remaining != 0) {
            if (group != 1) {
                if (group != 2) {
                    if (group != 3) {
                        if (group != 4) {
                            if (group == 5) {
                                // Fifth group: two more digits with label stringsTwo[3], so the
                                // five groups together read 2+1+2+2+2 = 9 digits.
                                fifthGroup = remaining % 100;
                                if (fifthGroup != 0) {
                                    prependOutput(" ");
                                    prependOutput(stringsTwo[3]);
                                    prependOutput(" ");
                                    speakNumber(fifthGroup);
                                }
                                remaining /= 100;
                            }
                        } else {

                            // Fourth group: two digits with label stringsTwo[2], skipped entirely
                            // when both digits are zero.
                            int fourthGroup = remaining % 100;
                            if (fourthGroup != 0) {
                                prependOutput(" ");
                                prependOutput(stringsTwo[2]);
                                prependOutput(" ");
                                speakNumber(fourthGroup);
                            }
                            remaining /= 100;
                        }
                    } else {
                        // Third group: two digits with label stringsTwo[1]; a zero pair adds no
                        // words but still consumes its digits.
                        thirdGroup = remaining % 100;
                        if (thirdGroup != 0) {
                            prependOutput(" ");
                            prependOutput(stringsTwo[1]);
                            prependOutput(" ");
                            speakNumber(thirdGroup);
                        }
                        remaining /= 100;
                    }
                } else {
                    // The second group is a single digit, unlike the others, and is labelled with
                    // stringsTwo[0].
                    int secondGroup = remaining % 10;
                    if (secondGroup != 0) {
                        prependOutput(" ");
                        prependOutput(stringsTwo[0]);
                        prependOutput(" ");
                        speakNumber(secondGroup);
                    }
                    remaining /= 10;
                }
            } else {
                // The first group is the last two digits, spoken with no label; the and_ string is
                // added only when higher digits remain and this pair is non-zero, so 100 gives no
                // "and" but 105 does.
                int firstGroup = remaining % 100;
                speakNumber(firstGroup);
                if (remaining > 100 && firstGroup != 0) {
                    prependOutput(getString(R.string.and_));
                }
                remaining /= 100;
            }
            group++;
        }
        return this.numberWords;
    }


    /**
     * Produces stock movements for each cart row that matches an invoice item. New orders, and
     * edits of orders not marked stock_added, add the full cart quantity. Edits of stock_added
     * orders add or remove only the difference from the quantity saved earlier. In each entry the
     * warehouse is the order key, the type is the product code, the reference is the name, the
     * invoice number is today's date, the remarks are the new stock total and the customer name is
     * the signed change.
     */
    private ArrayList<InvoiceHeader> buildStockLedgerEntries(Boolean isEditable) {
        ArrayList<InvoiceHeader> ledger = new ArrayList<>();

        ArrayList<CatalogNode> stockItems = new ArrayList<>();
        try {
            JSONArray cartItems = orderSummary.getPurchaseCartItems();
            for (int i = 0; i < cartItems.length(); i++) {
                InvoiceHeader entry = new InvoiceHeader();
                JSONObject item = cartItems.getJSONObject(i);
                String productCode = item.getString("product_code");
                String productShortName = item.getString("product_ShortName");
                String quantityStr = item.getString("product_qty");

                // Thousands separators are removed so that "1,250" parses as 1250.0; any other
                // non-numeric text throws NumberFormatException, which the JSONException handler
                // does not catch.
                if (quantityStr.contains(",")) {
                    quantityStr = quantityStr.replace(",", "");
                }

                Double qty = Double.parseDouble(quantityStr);
                // When editing, the saved items of this order are reloaded for every cart row and
                // serve as the baseline quantities.
                if (isEditable) {
                    stockItems = prefs.getPurchaseOrderItems(orderPrefix, orderNumber2);
                }

                for (int j = 0; j < invoiceItems.size(); j++) {
                    InvoiceItem invoiceItem = invoiceItems.get(j);
                    // A match needs both the product code and the short name to agree; the same
                    // code under a different name is treated as a different product.
                    if (invoiceItem.getNote().equals(productCode)) {
                        if (invoiceItem.getProductName().equals(productShortName)) {
                            if (isEditable) {
                                // Only orders that already moved stock need a difference;
                                // otherwise the whole cart quantity is recorded as stock in.
                                if (orderNote.equals("stock_added")) {
                                    for (int k = 0; k < stockItems.size(); k++) {
                                        Double originalQty = stockItems.get(k).getScale();
                                        if (invoiceItem.getNote().equals(stockItems.get(k).getAlias()) && invoiceItem.getProductName().equals(stockItems.get(k).getLabel())) {
                                            // Example: saved 5.0 and cart 8.0 give a diff of 3.0,
                                            // remarks equal to total plus 3.0, and customer name
                                            // "+3.0", because the Double is concatenated with its
                                            // decimal.
                                            if (qty > originalQty) {
                                                Double diff = qty - originalQty;
                                                entry.setWarehouse(orderPrefix + orderNumber2);
                                                entry.setType(invoiceItem.getNote());
                                                entry.setReference(invoiceItem.getProductName());
                                                entry.setInvoiceNumber(navigator.getCurrentDateTime());
                                                entry.setStatus("Product Purchased");
                                                entry.setRemarks(String.valueOf((invoiceItem.getTotal() + diff)));
                                                entry.setCustomerName("+" + diff);
                                                entry.setPaymentMode("Stock In");
                                                ledger.add(entry);
                                            } else {
                                                // An unchanged quantity creates no entry and stops
                                                // scanning the saved items for this row.
                                                if (qty.equals(originalQty)) {
                                                    break;
                                                } else {
                                                    // Example: saved 5.0 and cart 3.0 give a diff of
                                                    // 2.0, customer name "-2.0" and remarks equal to
                                                    // total minus 2.0, recorded as stock out.
                                                    Double diff = originalQty - qty;
                                                    entry.setWarehouse(orderPrefix + orderNumber2);
                                                    entry.setType(invoiceItem.getNote());
                                                    entry.setReference(invoiceItem.getProductName());
                                                    entry.setInvoiceNumber(navigator.getCurrentDateTime());
                                                    entry.setStatus("Product Purchased");
                                                    entry.setRemarks(String.valueOf((invoiceItem.getTotal() - diff)));
                                                    entry.setCustomerName("-" + diff);
                                                    entry.setPaymentMode("Stock out");
                                                    ledger.add(entry);
                                                    break;
                                                }
                                            }
                                        } else if (!containsProduct(stockItems, invoiceItem.getNote(), invoiceItem.getProductName())) {
                                            Double total = invoiceItem.getTotal() + qty;
                                            entry.setWarehouse(orderPrefix + orderNumber2);
                                            entry.setType(invoiceItem.getNote());
                                            entry.setReference(invoiceItem.getProductName());
                                            entry.setInvoiceNumber(navigator.getCurrentDateTime());
                                            entry.setStatus("Product Ordered");
                                            entry.setRemarks(String.valueOf(total));
                                            entry.setCustomerName("+" + qty);
                                            entry.setPaymentMode("Stock In");
                                            ledger.add(entry);
                                            break;
                                        }
                                    }
                                } else {
                                    Double total = invoiceItem.getTotal() + qty;
                                    entry.setWarehouse(orderPrefix + orderNumber2);
                                    entry.setType(invoiceItem.getNote());
                                    entry.setReference(invoiceItem.getProductName());
                                    entry.setInvoiceNumber(navigator.getCurrentDateTime());
                                    entry.setStatus("Product Purchased");
                                    entry.setRemarks(String.valueOf(total));
                                    entry.setCustomerName("+" + qty);
                                    entry.setPaymentMode("Stock In");
                                    ledger.add(entry);
                                }
                            } else {
                                Double total = invoiceItem.getTotal() + qty;
                                entry.setWarehouse(orderPrefix + orderNumber2);
                                entry.setType(invoiceItem.getNote());
                                entry.setReference(invoiceItem.getProductName());
                                entry.setInvoiceNumber(navigator.getCurrentDateTime());
                                entry.setStatus("Product Purchased");
                                entry.setRemarks(String.valueOf(total));
                                entry.setCustomerName("+" + qty);
                                entry.setPaymentMode("Stock In");
                                ledger.add(entry);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ledger;
    }

    /**
     * Returns true when any saved item has both an alias equal to the code and a label equal to
     * the name; it scans the whole list without stopping early.
     */
    private Boolean containsProduct(ArrayList<CatalogNode> stockItems, String productCode, String productName) {
        Boolean flga = false;
        for (int j1 = 0; j1 < stockItems.size(); j1++) {
            CatalogNode stockItem = stockItems.get(j1);
            if (stockItem.getAlias().equals(productCode)) {
                if (stockItem.getLabel().equals(productName)) {
                    flga = true;
                }
            }
        }
        return flga;
    }

    /**
     * Converts every cart row into a CatalogNode tagged with the given order prefix and number;
     * the parameters shadow the fields of the same names. A null or empty cart returns an empty
     * list. On any parse failure the exception is logged and only the rows read before it are
     * returned.
     */
    private ArrayList<CatalogNode> loadOrderItems(String orderPrefix, Integer orderNumber) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        Log.d("getOrderItemList", "" + list);
        JSONArray cartItems = orderSummary.getPurchaseCartItems();
        if (cartItems == null || cartItems.length() <= 0) {
            return list;
        }
        try {
            Double price = Double.valueOf(0.0D);
            for (int i = 0; i < cartItems.length(); i++) {
                CatalogNode stockItem = new CatalogNode();
                JSONObject item = cartItems.getJSONObject(i);
                String shortName = item.getString("product_ShortName");
                String code = item.getString("product_code");
                String amount = item.getString("product_amount");
                Double qty = Double.parseDouble(item.getString("product_qty"));
                Double weight = Double.parseDouble(item.getString("total_weight"));
                Double rate;

                // A blank rate is stored as 0.0 rather than being parsed, since parseDouble
                // rejects an empty string.
                if (item.getString("product_rate").equals("")) {
                    rate = 0.0D;
                } else {
                    rate = Double.parseDouble(item.getString("product_rate"));
                    Log.d("rate", "" + rate);
                }
                Double volume = Double.parseDouble(item.getString("total_volume"));
                String unit = item.getString("unit_of_measurement");
                stockItem.setHeight(volume);
                stockItem.setName(unit);
                stockItem.setSummary(amount);
                stockItem.setLabel(shortName);
                stockItem.setScale(qty);
                stockItem.setWidth(weight);
                stockItem.setAlias(code);
                stockItem.setRating(rate);
                stockItem.setExtra(orderPrefix);
                stockItem.setLevel(orderNumber);
                // The same "only_primary" marker is written into the order header's stamp by
                // buildOrder.
                stockItem.setHint("only_primary");
                list.add(stockItem);
            }
        } catch (Exception e) {
            Log.d("JSONException", "" + e);
        }
        return list;
    }

    /**
     * Builds the order header from the cart totals, the selected vendor Listing, the comment text,
     * the dates reformatted by navigator, the order key and the broker selection. The vendor
     * spinner must have a selection, or getPrice is called on null.
     */
    private MediaItem buildOrder(boolean isEditable) {
        MediaItem s = new MediaItem();
        Listing supplier = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        String total = orderSummary.getPurchaseAmountTotal();
        Log.d("amount", "" + total);
        if (!total.equals("") || !total.equals("0")) {
            s.setToken(total);
        }
        s.setHost(commentEdit.getText().toString().trim());
        // Both branches format the order and delivery dates the same way; isEditable matters only
        // for the author and hash further down.
        if (isEditable) {
            s.setSlug(navigator.reformatToDefault(orderDate));
            if (deliveryDate2.equals("")) {
                s.setKey("");
            } else {
                s.setKey(navigator.reformatToDefault(deliveryDate2));
            }
        } else {
            s.setSlug(navigator.reformatToDefault(orderDate));
            if (deliveryDate2.equals("")) {
                s.setKey("");
            } else {
                s.setKey(navigator.reformatToDefault(deliveryDate2));
            }
        }
        s.setUrl(supplier.getPrice());
        s.setRemark(supplier.getName());
        s.setSubtitle(prefs.getActiveCurrencies().getCode());
        s.setRegion(orderSummary.getPurchaseWeightTotal());
        s.setHeading(orderSummary.getPurchaseVolumeTotal());
        s.setTag(orderSummary.getPurchaseQtyTotal());
        s.setExtra(orderPrefix);
        s.setPosition(orderNumber2);
        s.setStamp("only_primary");
        // The first two branches both set "stock_added", so the result depends only on whether the
        // save adds stock (manage inventory and add stock on purchase order);
        // buildStockLedgerEntries later reads this marker back as orderNote.
        if (isEditable && printSettings.isManageInventory() && printSettings.isAddStockOnPurchaseOrder()) {
            s.setAuthor("stock_added");
        } else if (printSettings.isManageInventory() && printSettings.isAddStockOnPurchaseOrder()) {
            s.setAuthor("stock_added");
        } else {
            s.setAuthor("stock_not_added");
        }
        // A new order gets today's slashed date as its hash, while an edited order gets an empty
        // one.
        if (isEditable) {
            s.setHash("");
        } else {
            s.setHash(navigator.getCurrentDateTime());
        }
        s.setSource(supplier.getCode());
        s.setSort(supplier.getRowId());

        // The placeholder prompt text means no broker was chosen and is stored as an empty file
        // path; any other selection is stored as its toString text.
        if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) == null || !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.please_select_broker_name))) {
            s.setFilePath(brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString());
        } else {
            s.setFilePath("");
        }
        s.setWeight(brokerId);

        return s;
    }

    /**
     * Joins the profile's first name, the listing name, email, phone and address with commas,
     * skipping null or blank parts and names that read "null". For example, a first name F,
     * listing name N and phone P give "F,N,P". A profile with a null or empty brand yields an
     * empty string. With no profile, only the trimmed listing name is returned.
     */
    private String formatAddress(Listing listing) {
        String address;
        Profile profile = listing.getProfile();
        String str = "";
        if (profile != null) {
            if (listing.getProfile() == null || listing.getBrand() == null || listing.getBrand().equals(str)) {
                return str;
            }
            if (profile.getFirstName() != null && !profile.getFirstName().equals("null") && !profile.getFirstName().trim().equals("")) {
                address = profile.getFirstName().trim();
            } else {
                address = str;
            }
            if (listing.getName() != null && !listing.getName().equals("null") && !listing.getName().trim().equals("")) {
                if (address.trim().equals(str)) {
                    address = listing.getName().trim();
                } else {
                    address = address + "," + listing.getName().trim();
                }
            }
            if (profile.getEmail() != null && !profile.getEmail().trim().equals("")) {
                if (address.trim().equals(str)) {
                    address = profile.getEmail().trim();
                } else {
                    address = address + "," + profile.getEmail().trim();
                }
            }
            if (profile.getPhone() != null && !profile.getPhone().trim().equals("")) {
                if (address.trim().equals(str)) {
                    address = profile.getPhone().trim();
                } else {
                    address = address + "," + profile.getPhone().trim();
                }
            }
            if (profile.getAddress() != null && !profile.getAddress().trim().equals("")) {
                if (address.trim().equals(str)) {
                    address = profile.getAddress().trim();
                } else {
                    address = address + "," + profile.getAddress().trim();
                }
            }
            return address;
        } else if (listing.getName() == null || listing.getName().equals("null") || listing.getName().trim().equals("")) {
            return str;
        } else {
            // str is still empty here, so this branch always returns the trimmed listing name with
            // no leading comma.
            if (str.trim().equals("")) {
                str = listing.getName().trim();
            } else {
                str = "," + listing.getName().trim();
            }
            return str;
        }


    }

    /**
     * Shows the amount row only when isPurchaseTotalAmountVisible() is true and the cart total is neither empty nor "0",
     * prefixing the currency symbol to navigator's formatted price.
     */
    private void updateAmountVisibility(TextView totalLabel, TextView totalValue, LinearLayout rootContainer, View divider) {
        if (printSettings.isPurchaseTotalAmountVisible() == null || !printSettings.isPurchaseTotalAmountVisible()) {
            totalLabel.setVisibility(View.GONE);
            rootContainer.setVisibility(View.GONE);
            totalValue.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            String amount = orderSummary.getPurchaseAmountTotal();
            if (amount == null || amount.equals("") || amount.equals("0")) {
                totalLabel.setVisibility(View.GONE);
                rootContainer.setVisibility(View.GONE);
                totalValue.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                totalLabel.setVisibility(View.VISIBLE);
                totalLabel.setText(currencySymbol+" "+navigator.formatPrice(amount));
                rootContainer.setVisibility(View.VISIBLE);
                totalValue.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }
        // Runs last and overrides the divider set above: it is visible whenever any of the total quantity,
        // weight, volume or total amount flags is true, even if the amount row was hidden.
        if (printSettings.getPurchaseTotalQtyShown() || printSettings.getPurchaseTotalWeightShown() || printSettings.getPurchaseVolumeShown() || printSettings.isPurchaseTotalAmountVisible()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Text goes into remarksLabel while remarksText only has its visibility changed; the divider
     * follows the remarks, so an empty comment hides it too.
     */
    private void updateRemarksVisibility(TextView remarksLabel, TextView remarksText, RelativeLayout remarksContainer, View divider) {
        if (!commentEdit.getText().toString().equals("")) {
            String remarks = commentEdit.getText().toString().trim();


            divider.setVisibility(View.VISIBLE);
            remarksContainer.setVisibility(View.VISIBLE);
            remarksLabel.setVisibility(View.VISIBLE);

            remarksLabel.setText(remarks);
            remarksText.setVisibility(View.VISIBLE);

        } else {
            remarksLabel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            remarksContainer.setVisibility(View.GONE);
            remarksText.setVisibility(View.GONE);
        }
    }


    /**
     * Opens a non-cancellable dialog listing the paired devices, which can be closed only with the
     * close button or by choosing a device. Rows are attached only when the list is non-empty.
     * Choosing a row stores the device, starts PrintTask in the background and dismisses the
     * dialog; showSaveConfirmation is called on the UI thread once the task has ended, whatever
     * the connection result.
     */
    private void showDeviceList(ArrayList<BluetoothDevice> pairedDevices, String documentType) {


        final Dialog cartAlertDialog = new Dialog(MainActivity.instance);
        cartAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cartAlertDialog.setContentView(R.layout.dialog_bluetooth_list);
        cartAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView bluetoothRecycler = (RecyclerView) cartAlertDialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        bluetoothRecycler.setLayoutManager(linearLayoutManager);
        if (pairedDevices.size() > 0) {
            ItemClickListener itemClickListener1 = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.ll_blueTooth) {
                        bluetoothDevice = pairedDevices.get(position);
                        // The task's onPostExecute runs once doInBackground has returned, so the
                        // streams are set, or left as they were, before showSaveConfirmation runs.
                        new PrintTask() {
                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                showSaveConfirmation(documentType);
                            }
                        }.execute();
                        cartAlertDialog.dismiss();
                    }
                }
            };
            BluetoothListAdapter bluetoothListAdapter = new BluetoothListAdapter(getActivity(), pairedDevices, itemClickListener1);
            bluetoothRecycler.setAdapter(bluetoothListAdapter);
        }


        ImageView cartBack = (ImageView) cartAlertDialog.findViewById(R.id.btn_close);

        cartBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cartAlertDialog.dismiss();

            }
        });


        cartAlertDialog.setCancelable(false);
        cartAlertDialog.setCanceledOnTouchOutside(false);
        cartAlertDialog.show();
    }


    // Prints a label and a right-aligned value on a 32-column line; labels over 20 characters wrap.
    private void printTwoColumnLine(String label, String value) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());

        // Example: a 25-character label prints its first 20 characters, a line feed, then the
        // other 5; the value gets 32 - 5 = 27 columns, so "50" is preceded by 25 spaces. A value
        // that does not fit gets no padding.
        if (label.length() > 20) {
            int noOfSpacesToAdd = 0;
            int length = 20;
            String string1 = label.substring(0, length);
            Log.d("string1", "" + string1);
            writeText(string1);
            feedLine();
            String string2 = label.substring(length);
            Log.d("string2", "" + string2);
            writeText(string2);

            int availableSpaceInSecondString = (32 - string2.length());
            if (availableSpaceInSecondString > value.length()) {
                noOfSpacesToAdd = availableSpaceInSecondString - value.length();
            } else {
                value.isEmpty();
            }
            // The new char array is filled with '\0', and replacing those characters with spaces
            // produces the padding string.
            char[] sp = new char[noOfSpacesToAdd];
            String csp = new String(sp);
            String result = csp.replace("\0", " ") + value;
            result.trim();
            writeText(result);

        } else {
            writeText(label);
            // Example: "Total" (5) and "120.00" (6) leave 32 - 5 - 6 = 21 spaces; Math.max keeps
            // the array size at zero when the two strings together exceed 32 columns.
            int availableSpaceInSecondString = (32 - label.length() - value.length());

            char[] sBuffer = new char[Math.max(0, availableSpaceInSecondString)];
            String fin = new String(sBuffer);
            writeText(fin.replace("\0", " ") + value);
        }
    }

    /**
     * Builds the company address by chaining each non-blank part onto the result so far with ", ".
     * A blank part carries the previous result forward. For example, lines "A", "", "C", a blank
     * suburb and postcode "P" give "A, C, P". The parts are the firm's address, second line, city,
     * state and zip code; a null part counts as blank.
     */
    private String formatCompanyAddress(DataGateway gateway) {
        String extra = "";
        String add1 = gateway.getCurrentUom().getAddress1();
        String add2 = gateway.getCurrentUom().getAddress2();
        String add3 = gateway.getCurrentUom().getCity();
        String suburb = gateway.getCurrentUom().getState();
        String post = gateway.getCurrentUom().getPostcode();
        if (add1 == null || add1.equals("")) {
            add1 = extra;
        }
        if (add2 == null || add2.equals("")) {
            add2 = add1;
        } else if (!add1.trim().equals("")) {
            add2 = add1 + ", " + add2;
        }
        if (add3 == null || add3.equals("")) {
            add3 = add2;
        } else if (!add2.trim().equals("")) {
            add3 = add2 + ", " + add3;
        }
        if (suburb == null || suburb.equals("")) {
            suburb = add3;
        } else if (!add3.trim().equals("")) {
            suburb = add3 + ", " + suburb;
        }
        if (post == null || post.equals("")) {
            post = suburb;
        } else if (!suburb.trim().equals("")) {
            post = suburb + ", " + post;
        }
        return post;
    }

    /**
     * Clearing a spinner selection changes nothing, so vendorId and brokerId keep their last
     * values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Opens an RFCOMM connection to the static bluetoothDevice in the background and stores its
     * input and output streams in the fragment's fields. The result is true when connect succeeded
     * and false on any exception.
     */
    public class PrintTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean success = false;
            try {

                try {
                    // Serial Port Profile UUID
                    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                    bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                    // The socket from the service-record call is overwritten by one obtained
                    // reflectively from createRfcommSocket on channel 1, so the reflective socket
                    // is the one that connects.
                    bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(bluetoothDevice, 1);
                    // Discovery is cancelled before connecting because an active scan slows or
                    // disrupts Bluetooth connections.
                    bluetoothAdapter.cancelDiscovery();
                    Log.d("mmSocket", "" + bluetoothSocket);
                    // Both branches connect and fetch the streams; success is set before connect,
                    // and the catch resets it to false if connect throws.
                    if (bluetoothSocket.isConnected()) {
                        success = true;
                        bluetoothSocket.connect();
                        inputStream = bluetoothSocket.getInputStream();
                        outputStream = bluetoothSocket.getOutputStream();
                        Log.d("aa_mmSocket", "connected= " + bluetoothSocket.isConnected());
                    } else {
                        success = true;
                        bluetoothSocket.connect();
                        inputStream = bluetoothSocket.getInputStream();
                        outputStream = bluetoothSocket.getOutputStream();
                    }
                    Log.d("aa_OutputStream", "" + outputStream);
                    Log.d("aa_InputStream", "" + inputStream);

                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                    Log.d("aa_ExceptionValue", "" + e.getMessage());
                }
                return success;
            } finally {
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
        }
    }

    /*
     * Builds sales order receipts and sends them as text to a Bluetooth receipt printer, from a
     * fragment that also holds the order form's views, spinners, repositories and printer streams.
     * printByPreferences is the entry point: when both printer streams are open, it reads the style
     * flags in printSettings and calls a print method once for each enabled style. The wide and narrow
     * receipt builders read the company header from orderDetails, the customer from the vendor
     * spinner's current selection, line items from parseProductItems and totals from orderSummary,
     * writing each row through shared formatting helpers. Both builders finish by flushing, then
     * closing the streams and the static socket when one is set.
     */
    /**
     * Acts as its own click, switch and spinner-selection listener; the fields below hold view
     * references, order state, lookup helpers and the printer streams that the print methods share.
     */
    /**
     * These views and the Bluetooth handles are static, so their values are shared by every
     * instance of the fragment rather than belonging to one view hierarchy.
     */
    /**
     * These static views are read by refreshSummary and keep whatever the last instance assigned
     * to them.
     */
    /**
     * These views are static, so every instance shares them and the latest bindViews call
     * overwrites them.
     */
    private static TextView amountText;
    private static TextView qtyValue;
    private static View sharedView;
    /**
     * Label for the save button, relabelled alongside titleView and printAndUpdateText when
     * isNewOrder is false.
     */
    TextView saveFabLabel;
    /**
     * Label whose text switches to the print-and-update string when an existing order is opened
     * for editing.
     */
    TextView printAndUpdateText;
    private ArrayList<AccountProfile> productLists;
    /**
     * Vendor currently chosen in the spinner, refreshed by buildOrderText; a null or placeholder
     * code sends header building down the no-vendor path.
     */
    private Listing selectedVendor;
    CoordinatorLayout coordinatorLayout;
    String[] menuLabels;
    int pickerYear;
    String[] menuValues;
    int pickerMonth;
    String[] optionLabels;
    String[] optionValues;
    Date startDate;
    private CartPreferences cartPreferences;
    private BrokerRepository brokerStore;
    private ArrayAdapter<String> vendorAdapter;
    private SheetSyncManager sheetSyncManager;
    /**
     * When mode is "update" and this is non-empty, setupBrokerSpinner preselects this broker.
     */
    private String brokerName = null;
    private String brokerName2 = "";
    Date endDate = null;
    /**
     * Assigned once in the constructor; no code here replaces it.
     */
    ItemClickListener itemClickListener;

    /**
     * Builds the row click listener when the fragment is constructed; only a click whose view id
     * is the product name view reacts, by opening the product picker, and clicks on any other view
     * in a row are ignored.
     */
    public PurchaseOrderWithRateFragment() {
        isSaveRequested = false;
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.ll_product_name_view) {
                    toggleFabVisibility();
                }
            }
        };
    }

    // Prints in every layout enabled in the print settings, for the configured printer type
    private void printByPreferences() {

        // Every receipt call runs inside this try, so an exception thrown while building any
        // receipt, such as one from a null printSettings or an empty vendor spinner, is logged
        // here and the remaining styles in this pass are skipped.
        try {

            // Nothing is printed unless both streams are open; with no printer connection this
            // method silently does nothing.
            if(outputStream != null && inputStream != null) {

                // The default and alternate printer flags are tested independently, so if both are
                // set, both blocks run one after the other. On the default printer, the default
                // style goes to printWideIfConnected, wide to printWideReceipt and narrow to
                // printNarrowIfConnected.
                if(printSettings.isDefaultPrinter()) {

                    // Each style flag is a Boolean compared with equals(true), and each enabled
                    // flag sends a separate receipt, so three enabled flags produce three prints.
                    if(printSettings.getPrintStyleDefault().equals(true)){

                        printWideIfConnected();
                    }
                    if(printSettings.getPrintStyleWide().equals(true)){

                        printWideReceipt();
                    }
                    if(printSettings.getPrintStyleNarrow().equals(true)){

                        printNarrowIfConnected();
                    }
                }

                // On the alternate printer every enabled style leads to the same
                // printAltIfConnected call, so with all three flags set the same layout is sent
                // three times.
                if(printSettings.isAlternatePrinter()) {

                    if(printSettings.getPrintStyleDefault().equals(true)){

                        printAltIfConnected();
                    }
                    if(printSettings.getPrintStyleWide().equals(true)){

                        printAltIfConnected();
                    }
                    if(printSettings.getPrintStyleNarrow().equals(true)){
                        printAltIfConnected();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Runs printNarrowReceipt only when both printer streams are non-null; otherwise it does
     * nothing.
     */
    private void printNarrowIfConnected() {


        if(outputStream != null && inputStream != null) {
            printNarrowReceipt();
        }

    }

    /**
     * On the default-style path it calls printOrderNarrow, not one of the receipt builders below,
     * and only when both streams are non-null.
     */
    private void printWideIfConnected() {


        if(outputStream != null && inputStream != null) {

            printOrderNarrow();
        }

    }

    /**
     * Calls printOrderWide when both streams are non-null; the alternate-printer branch uses it
     * for every style.
     */
    private void printAltIfConnected() {


        if(outputStream != null && inputStream != null) {
            printOrderWide();
        }

    }

    /**
     * Writes the wide receipt from top to bottom: optional company header, order title, ID and
     * date, the selected customer, column headers, one block per line item, the non-zero totals
     * and a thank-you line, then flushes and closes the connection. Rows go through
     * printStyledLine, printPaddedPair, printLabelValue and writeText.
     */
    private void printWideReceipt() {

        //print order

        ArrayList<SectionGroup> sectionGroups = parseProductItems();


        // The company block prints only when orderDetails has a current profile, and each of its
        // lines is skipped when null or empty, so a sparse profile gives a short header.
        if(orderDetails.getCurrentUom() != null) {

            if(orderDetails.getCurrentUom().getCompanyName() != null && !orderDetails.getCurrentUom().getCompanyName().equals("")) {

                printStyledLine(orderDetails.getCurrentUom().getCompanyName(), 2, 1);
            }


            String addressText = formatCompanyAddress(orderDetails);

            if(addressText != null && !addressText.equals("")) {

                printStyledLine(addressText, 0, 1);
            }

            if(orderDetails.getCurrentUom().getContactNumber() != null && !orderDetails.getCurrentUom().getContactNumber().equals("")) {

                printStyledLine(orderDetails.getCurrentUom().getContactNumber(), 0, 1);
            }

            if(orderDetails.getCurrentUom().getEmail() != null && !orderDetails.getCurrentUom().getEmail().equals("")) {

                printStyledLine(orderDetails.getCurrentUom().getEmail(), 0, 1);
            }
            if(orderDetails.getCurrentUom().getRegistrationNo() != null && !orderDetails.getCurrentUom().getRegistrationNo().equals("")) {

                // Printed as "label : value"; only the value is tested to decide whether the line
                // appears.
                printStyledLine(orderDetails.getCurrentUom().getRegistrationLabel() + " : " + orderDetails.getCurrentUom().getRegistrationNo(), 0, 1);
            }

            String seperator = "________________________________";
            printStyledLine(seperator, 0, 1);
        }

        // The order title uses the same (2, 1) arguments as the company name and the closing
        // thank-you line, and a blank line follows it.
        String companyName = getActivity().getString(R.string.order_header);

        printStyledLine(companyName, 2, 1);
        printStyledLine("", 0, 0);

        // The date is the date label followed by orderDate as the form holds it; both branches
        // below print the same ID and date pair.
        String id = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber2;
        String date = getActivity().getString(R.string.date_label) + orderDate;

        if(!orderDate.equals("")) {

            printPaddedPair(id, date);
        } else {

            printPaddedPair(id, date);
        }

        // The customer block comes from whatever Listing the vendor spinner has selected at print
        // time, not from a stored field. Code and name always print; price and address print only
        // when non-empty.
        Listing spinnerObject = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());

        printStyledLine(spinnerObject.getCode(), 0, 0);
        printStyledLine(spinnerObject.getName(), 0, 0);

        if((!spinnerObject.getPrice().equals(""))){

            printStyledLine(spinnerObject.getPrice(), 0, 0);
        }

        // formatAddress is called twice, once for the test and once to build the line, so it
        // has to return the same text both times.
        if(!formatAddress(spinnerObject).equals("")) {

            String customerAddress = getActivity().getString(R.string.address_label) + formatAddress(spinnerObject);
            printStyledLine(customerAddress, 0, 0);
        }
        feedLine();


        // Column headers: product name against amount, then a row naming quantity, unit and price,
        // matching the two-row layout each item uses below.
        String firstHalf = getActivity().getString(R.string.product_name_head);
        String secondHalf = getActivity().getString(R.string.amount);
        printPaddedPair(firstHalf, secondHalf);

        String secondLine = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);

        // writeText sends the row as it is, and the explicit feedLine ends it.
        writeText(secondLine);
        feedLine();

        String sLine2 = "________________________________";

        printStyledLine(sLine2, 0, 1);


        // An empty item list skips the loop and goes straight to the separator and totals.
        if (sectionGroups.size() > 0) {

            for (int i = 0; i < sectionGroups.size(); i++) {

                feedLine();
                String line1 = sectionGroups.get(i).getProductName();

                // Trimmed before the length test, so leading and trailing spaces do not push a
                // name into the long-name layout.
                line1 = line1.trim();

                String line2Amount = " = " + sectionGroups.get(i).getAmount();

                // Logs each trimmed name under the "firstHalfLine" tag; this has no effect on the
                // printed output.
                Log.d("firstHalfLine", "" + line1);

                // Names shorter than 20 characters after trimming share a row with 12 blank
                // characters on the right. Longer names go on a row of their own through
                // printLabelValue. "Basmati Rice" (12 characters) takes the first path, and a
                // 25-character name takes the second.
                if(line1.length() < 20) {

                    // blank padding for the right column
                    char[] charEm = new char[12];
                    // new char[12] is filled with '\0', and replace turns each of those characters
                    // into a space, giving exactly 12 spaces.
                    String emptyRow = new String(charEm).replace('\0', ' ');
                    printPaddedPair(line1, emptyRow);


                    // The price is shown only when it is non-null and not exactly "0"; otherwise
                    // the left column ends with the unit and a trailing space. For qty 2, unit kg
                    // and price 50, the left side reads "2 kg 50" and the right side is " = "
                    // followed by the item amount.
                    if ((sectionGroups.get(i).getPrice() != null) && !sectionGroups.get(i).getPrice().equals("0")) {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " " + sectionGroups.get(i).getPrice().trim();

                        printPaddedPair(line2, line2Amount);
                    } else {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " ";

                        printPaddedPair(line2, line2Amount);
                    }


                    // Together with the feed at the top of the loop, a short-name item ends with
                    // one feed and a long-name item with two.
                    feedLine();
                } else {

                    // The empty value means the long name's row carries no right column.
                    printLabelValue(line1, "");

                    if ((sectionGroups.get(i).getPrice() != null) && !sectionGroups.get(i).getPrice().equals("0")) {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " " + sectionGroups.get(i).getPrice().trim();

                        printPaddedPair(line2, line2Amount);
                    } else {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " ";

                        printPaddedPair(line2, line2Amount);
                    }

                    feedLine();
                    feedLine();

                }

            }
        }
        String sLine3 = "_______________________________";
        printStyledLine(sLine3, 0, 1);

        // Each total prints only when it is non-null, non-empty and not the literal "0", so a
        // value such as "0.00" passes the test and is printed. Amount, weight and volume go
        // through navigator.formatPrice; quantity is printed as stored.
        if ((orderSummary.getPurchaseAmountTotal() != null) && !orderSummary.getPurchaseAmountTotal().equals("") && !orderSummary.getPurchaseAmountTotal().equals("0")) {

            String amount1 = getActivity().getString(R.string.total_amount_no_space);
            String amount = orderSummary.getPurchaseAmountTotal();
            String amountA = navigator.formatPrice(amount);
            printPaddedPair(amount1, amountA);
        }

        if ((orderSummary.getPurchaseQtyTotal() != null) && !orderSummary.getPurchaseQtyTotal().equals("") && !orderSummary.getPurchaseQtyTotal().equals("0")) {

            String qty1 = getActivity().getString(R.string.total_qty_no_space);
            String qty = orderSummary.getPurchaseQtyTotal();
            String qtyA = qty;
            printPaddedPair(qty1, qtyA);
        }

        if ((orderSummary.getPurchaseWeightTotal() != null) && !orderSummary.getPurchaseWeightTotal().equals("") && !orderSummary.getPurchaseWeightTotal().equals("0")) {

            String weight1 = getActivity().getString(R.string.total_weight_no_space);
            String weight = orderSummary.getPurchaseWeightTotal();
            String weightA = navigator.formatPrice(weight);
            printPaddedPair(weight1, weightA);
        }

        if ((orderSummary.getPurchaseVolumeTotal() != null) && !orderSummary.getPurchaseVolumeTotal().equals("") && !orderSummary.getPurchaseVolumeTotal().equals("0")) {

            String volume1 = getActivity().getString(R.string.total_volume_no_space);
            String volume = orderSummary.getPurchaseVolumeTotal();
            String volumeA = navigator.formatPrice(volume);
            printPaddedPair(volume1, volumeA);
        }

        String sLine4 = "_______________________________";
        printStyledLine(sLine4, 0, 1);

        String line = getActivity().getString(R.string.thank);
        printStyledLine(line, 2, 1);

        feedLine();
        feedLine();
        // Flush pushes out everything written so far. On an IOException the method returns early,
        // but the finally block below still runs.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {

            // When a static socket is set, both streams and the socket are closed and
            // bluetoothSocket is reset to null; an IOException while closing is only logged.
            if (bluetoothSocket != null) {
                try {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Follows the same sequence as printWideReceipt for narrower paper. Rows go through
     * printCompactLine and printTwoColumnLine, separators are shorter, the name-length threshold
     * is 8, and a comment row is added before the closing separator.
     */
    private void printNarrowReceipt() {

        //print order

        ArrayList<SectionGroup> sectionGroups = parseProductItems();

        if(orderDetails.getCurrentUom() != null) {

            if(orderDetails.getCurrentUom().getCompanyName() != null && !orderDetails.getCurrentUom().getCompanyName().equals("")) {

                printCompactLine(orderDetails.getCurrentUom().getCompanyName(), 2, 1);
            }


            String addressText = formatCompanyAddress(orderDetails);

            if(addressText != null && !addressText.equals("")) {

                printCompactLine(addressText, 0, 1);
            }

            if(orderDetails.getCurrentUom().getContactNumber() != null && !orderDetails.getCurrentUom().getContactNumber().equals("")) {

                printCompactLine(orderDetails.getCurrentUom().getContactNumber(), 0, 1);
            }

            if(orderDetails.getCurrentUom().getEmail() != null && !orderDetails.getCurrentUom().getEmail().equals("")) {

                printCompactLine(orderDetails.getCurrentUom().getEmail(), 0, 1);
            }
            if(orderDetails.getCurrentUom().getRegistrationNo() != null && !orderDetails.getCurrentUom().getRegistrationNo().equals("")) {

                printCompactLine(orderDetails.getCurrentUom().getRegistrationLabel() + " : " + orderDetails.getCurrentUom().getRegistrationNo(), 0, 1);
            }

            // A shorter rule than the wide layout's, in line with the narrower print width.
            String seperator = "________________";
            printCompactLine(seperator, 0, 1);
        }

        String companyName = getActivity().getString(R.string.order_header);

        printCompactLine(companyName, 2, 1);
        printCompactLine("", 0, 0);

        // Same ID and date as the wide receipt; both branches below print the identical pair.
        String id = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber2;
        String date = getActivity().getString(R.string.date_label) + orderDate;

        if(!orderDate.equals("")) {

            printTwoColumnLine(id,  date);
        } else {

            printTwoColumnLine(id, date);
        }

        // Same customer block rules as the wide layout: code and name always print, price and
        // address only when non-empty.
        Listing spinnerObject = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());

        printCompactLine(spinnerObject.getCode(), 0, 0);
        printCompactLine(spinnerObject.getName(), 0, 0);

        if((!spinnerObject.getPrice().equals(""))){

            printCompactLine(spinnerObject.getPrice(), 0, 0);
        }

        if(!formatAddress(spinnerObject).equals("")) {

            printCompactLine(getActivity().getString(R.string.address_label) + formatAddress(spinnerObject), 0, 0);
        }
        feedLine();


        String firstHalf = getActivity().getString(R.string.product_name_head);
        String secondHalf = getActivity().getString(R.string.amount);
        // The header pair goes through printTwoColumnLine2 and gets its own feed, which the wide
        // layout does not have.
        printTwoColumnLine2(firstHalf, secondHalf);
        feedLine();

        String secondLine = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);

        writeText(secondLine);
        feedLine();

        String sLine2 = "________________";
        printCompactLine(sLine2, 0, 1);


        if (sectionGroups.size() > 0) {

            for (int i = 0; i < sectionGroups.size(); i++) {

                feedLine();
                String line1 = sectionGroups.get(i).getProductName();

                line1 = line1.trim();

                String line2Amount = " = " + sectionGroups.get(i).getAmount();

                Log.d("firstHalfLine", "" + line1);

                // Names under 8 characters get 6 spaces of right padding and longer names get 2,
                // and both print as a two-column row rather than through printLabelValue. "Tea" (3
                // characters) takes the first path and "Green Tea" (9) the second; long names also
                // get a second trailing feed.
                if(line1.length() < 8) {

                    // blank padding for the right column
                    char[] charEm = new char[6];
                    String emptyRow = new String(charEm).replace('\0', ' ');
                    printTwoColumnLine(line1, emptyRow);

                    if ((sectionGroups.get(i).getPrice() != null) && !sectionGroups.get(i).getPrice().equals("0")) {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " " + sectionGroups.get(i).getPrice().trim();

                        printTwoColumnLine(line2, line2Amount);
                    } else {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " ";

                        printTwoColumnLine(line2, line2Amount);
                    }

                    feedLine();
                } else {

                    // The same '\0'-to-space conversion as above, here giving 2 spaces.
                    char[] charEm = new char[2];
                    String emptyRow = new String(charEm).replace('\0', ' ');
                    printTwoColumnLine(line1, emptyRow);


                    if ((sectionGroups.get(i).getPrice() != null) && !sectionGroups.get(i).getPrice().equals("0")) {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " " + sectionGroups.get(i).getPrice().trim();

                        printTwoColumnLine(line2, line2Amount);
                    } else {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " ";

                        printTwoColumnLine(line2, line2Amount);
                    }


                    feedLine();
                    feedLine();

                }

            }
        }
        String sLine3 = "________________";
        printCompactLine(sLine3, 0, 1);

        // Totals follow the same rules as the wide receipt: skipped when null, empty or "0", with
        // amount, weight and volume passed through formatPrice.
        if ((orderSummary.getPurchaseAmountTotal() != null) && !orderSummary.getPurchaseAmountTotal().equals("") && !orderSummary.getPurchaseAmountTotal().equals("0")) {

            String line1 = getActivity().getString(R.string.total_amount_no_space);
            String amount = orderSummary.getPurchaseAmountTotal();
            String amountA = navigator.formatPrice(amount);
            printTwoColumnLine(line1, amountA);
        }

        if ((orderSummary.getPurchaseQtyTotal() != null) && !orderSummary.getPurchaseQtyTotal().equals("") && !orderSummary.getPurchaseQtyTotal().equals("0")) {

            String line2 = getActivity().getString(R.string.total_qty_no_space);
            String qty = orderSummary.getPurchaseQtyTotal();
            String qtyA = qty;
            printTwoColumnLine(line2, qtyA);
        }

        if ((orderSummary.getPurchaseWeightTotal() != null) && !orderSummary.getPurchaseWeightTotal().equals("") && !orderSummary.getPurchaseWeightTotal().equals("0")) {

            String line3 = getActivity().getString(R.string.total_weight_no_space);
            String weight = orderSummary.getPurchaseWeightTotal();
            String weightA = navigator.formatPrice(weight);
            printTwoColumnLine(line3, weightA);
        }

        if ((orderSummary.getPurchaseVolumeTotal() != null) && !orderSummary.getPurchaseVolumeTotal().equals("") && !orderSummary.getPurchaseVolumeTotal().equals("0")) {

            String line4 = getActivity().getString(R.string.total_volume_no_space);
            String volume = orderSummary.getPurchaseVolumeTotal();
            String volumeA = navigator.formatPrice(volume);
            printTwoColumnLine(line4, volumeA);
        }

        // The typed comment prints only when the print settings turn comment printing on and the
        // comment box is not empty. The row's label is the app's own comment string, and the
        // comment text is trimmed.
        if(printSettings.isPrintComment() && !commentEdit.getText().toString().equals("")) {

            String line5 = commentEdit.getText().toString().trim();
            String title5 = getActivity().getString(R.string.comment);
            printTwoColumnLine(title5, line5);
        }

        String sLine4 = "________________";
        printCompactLine(sLine4, 0, 1);

        String line = getActivity().getString(R.string.thank);
        printCompactLine(line, 2, 1);

        feedLine();
        feedLine();
        try {
            // Same ending as the wide receipt: flush, return early on failure, and always reach
            // the finally block.
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {

            // Closes both streams and the static socket, then clears bluetoothSocket, only when a
            // socket is set.
            if (bluetoothSocket != null) {
                try {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * Runs a purchase-order screen whose cart is stored in CartPreferences. A static refresh updates
     * the total amount and quantity banner, and a share routine turns the cart into a plain-text order
     * report for the system share sheet. Dialogs let the user pick order and delivery dates, reset the
     * cart, or choose which parts of the report appear. The report layout is driven by printSettings,
     * which the settings dialog reloads from companyProfile when it closes. Several views are held in
     * static fields so refreshSummary can reach them without an instance, so a live fragment must have
     * assigned them first.
     */
    int counter;
    int position;
    /**
     * The date dialog's Done button fills these by parsing orderDate and deliveryDate2 with
     * dateFormat, then compares them to reject a delivery date earlier than the order date.
     */
    Date parsedDeliveryDate;
    public ArrayList<Integer> selectedPositions;
    private Bundle bundle;


    /**
     * Reads the cart from storage on every call rather than from instance fields, so it can run
     * from anywhere through MainActivity.instance. The currency code comes from the TaxClass
     * returned by DataGateway.getSettings(). Any exception is printed and the banner is left as it
     * was.
     */
    public static void refreshSummary() {
        try {
            CartPreferences orderSummary = new CartPreferences(MainActivity.instance);
            AppUtils navigator = new AppUtils(MainActivity.instance);
            JSONArray invoiceItems = orderSummary.getPurchaseCartItems();
            TaxClass uomRecord = new DataGateway(MainActivity.instance).getSettings();
            if(invoiceItems.length() > 0) {
                String totalAmount = orderSummary.getPurchaseAmountTotal();
                Log.d("aa_amount",""+totalAmount);
                // An amount of "" or "0" counts as nothing to show even when the cart has items,
                // so a total of "0" hides the banner.
                if(!totalAmount.equals("") && !totalAmount.equals("0")){
                    amountText.setText(uomRecord.getCode() + " " + navigator.formatPrice(totalAmount));

                    String totalQty = orderSummary.getPurchaseQtyTotal();
                    // Removes thousands separators, so "1,250" is shown as "1250".
                    if(totalQty.contains(",")){
                        totalQty = totalQty.replace(",","");
                    }
                    qtyValue.setText(totalQty.trim());
                    contentView.setVisibility(View.VISIBLE);
                    AnimationUtil.showBanner(MainActivity.instance);
                    amountLayout.setVisibility(View.VISIBLE);
                }else {
                    // No amount to show: hide the summary banner
                    AnimationUtil.hideBanner(MainActivity.instance);
                    amountLayout.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                }

            }else {
                AnimationUtil.hideBanner(MainActivity.instance);
                amountLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Builds the text from top to bottom: firm details, order id, dates and vendor, address,
     * broker, product lines, then totals and comment, and finally sends it with ACTION_SEND. An
     * exception outside the per-item loop abandons the whole share, and nothing is sent.
     */
    private void shareOrder() {
        String orderReport, productName, unitName, quantity, totalAmount;
        JSONObject productItem;
        try
        {
            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            orderDate = orderDateView.getText().toString();
            Log.d("date",""+orderDate);
            orderReport = "";
            // The firm block is added only when the flag is enabled and the firm's name is
            // non-empty.
            String firmName = orderDetails.getCurrentUom().getFirmName();
            MediaItem firstImg = orderIdGenerator.getCurrentOrder();
            if(printSettings.isFirmDetailsEnabled() && !firmName.equals("")){
                orderReport = appendFirmDetails(orderReport);
            }
            // The size of the selected media item is used as the order number after orderPrefix,
            // so prefix "PO" with size 42 gives "#PO42". When the size is null, the id becomes
            // "#1".
            if (firstImg.getSize() != null) {
                Integer orderNumber = firstImg.getSize();
                if(printSettings.isOrderIdEnabled()){
                    orderReport +=  "\n" + this.getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderNumber + "\n";
                }else {
                    orderReport +=  "\n";
                }
            } else {
                if(printSettings.isOrderIdEnabled()){
                    orderReport +=  "\n" + this.getActivity().getString(R.string.purchase_id) + "#1" +"\n";
                }else {
                    orderReport +=  "\n";
                }
            }
            // When a delivery date is set, a delivery line is placed between the order date and
            // the vendor code.
            if(!deliveryDate2.equals("")){
                orderReport += this.getActivity().getString(R.string.order_date_export_collon) +" "+ orderDate + "\n" + this.getActivity().getString(R.string.delivery_date_collon) + " "+deliveryDate2+" "+"\n" + this.getActivity().getString(R.string.vendor_lable) + vendor.getCode();
            }else {
                orderReport += this.getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" +this.getActivity().getString(R.string.vendor_lable)+ vendor.getCode();
            }
            // formatAddress is called twice: once to test for an empty result and once to append
            // it.
            if(!formatAddress(vendor).equals("")) {
                orderReport += "\n" + this.getActivity().getString(R.string.address_label) + formatAddress(vendor);
            }
            // The broker is added only when the selected item is not null and is not the
            // placeholder prompt string.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(this.getActivity().getString(R.string.please_select_broker_name))) {
                orderReport += "\n" + this.getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
            orderReport += "\n\n"+this.getActivity().getString(R.string.product_selected_header);
            JSONArray invoiceItems = orderSummary.getPurchaseCartItems();
            for (int index = 0; index < invoiceItems.length(); index++) {
                // A product that cannot be read is skipped, the rest is still shared
                try {
                    productItem = invoiceItems.getJSONObject(index);
                    quantity = productItem.getString("product_qty");
                    productName = productItem.getString("product_ShortName");
                    if(printSettings.isUnitOfMeasurementEnabled()) {
                        unitName = productItem.getString("unit_of_measurement");
                    }else{
                        unitName = "";
                    }
                    if (productItem.getString("product_rate").equals("")) {
                        orderReport += "\n"+ productName+"-"+quantity + unitName;
                    } else {
                        String rate = productItem.getString("product_rate");
                        String amount = productItem.getString("product_amount");
                        // A rate that is not numeric throws here; the inner catch then drops only
                        // this product from the report.
                        Double amount1 = Double.parseDouble(rate);
                        DecimalFormat df = new DecimalFormat("0.00");
                        String rate1 = df.format(amount1);
                        if(printSettings.isRowAmountEnabled()){
                            orderReport += "\n" + productName + "-" + quantity + unitName + "@" + rate1 + "=" + currencySymbol + " " + amount + "\n";
                        }else {
                            orderReport += "\n" + productName + "-" + quantity + unitName + "@" + rate1 + "\n";
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
            // Totals and the comment are added only when the cart has at least one item. An empty
            // cart shares only the header, dates, vendor and broker.
            if(invoiceItems.length()>0) {
                if(printSettings.isTotalQtyEnabled()) {
                    String countTotal = orderSummary.getPurchaseQtyTotal();
                    if (countTotal != null && !countTotal.equals("")) {
                        orderReport += "\n\n"+this.getActivity().getString(R.string.total_qty);
                        orderReport += " "+countTotal;
                    }
                }
                if(printSettings.isTotalAmountEnabled()) {
                    totalAmount = orderSummary.getPurchaseAmountTotal();
                    // As in refreshSummary, a zero or empty total is left out of the report.
                    if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                        orderReport += "\n"+this.getActivity().getString(R.string.total_amount);
                        orderReport += " "+currencySymbol+" " + navigator.formatPrice(totalAmount);
                    }
                }
                if(printSettings.isTotalWeightEnabled()) {
                    String totalWeight = orderSummary.getPurchaseWeightTotal();
                    if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                        // Weight and volume totals get fixed "Kg" and "Ltr" suffixes.
                        orderReport += "\n"+this.getActivity().getString(R.string.total_weight) + " " + totalWeight + "Kg";
                    }
                }else {
                    Log.d("TotalWeight",""+printSettings.isTotalWeightEnabled());
                }
                if(printSettings.isTotalVolumeEnabled()) {
                    String totalVolume = orderSummary.getPurchaseVolumeTotal();
                    if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                        orderReport += "\n"+this.getActivity().getString(R.string.total_volume) +" "+ totalVolume + "Ltr";
                    }
                }
                if(!commentEdit.getText().toString().equals("")){
                    String comment = commentEdit.getText().toString().trim();
                    orderReport +=  "\n\n"+this.getActivity().getString(R.string.comment) +" "+ comment;
                }
            }
            // The chooser is started through MainActivity.instance with request code 0, so any
            // result goes to that activity and not to this fragment.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT,orderReport);
            MainActivity.instance.startActivityForResult(sendIntent, 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The back key and outside touches cannot close this dialog; only the cross or Done closes it.
     * The calendar icons hand the dialog's text views, and for delivery also the delete icon, to
     * OrderDateClickListener and DeliveryDateClickListener.
     */
    private void showDateDialog() {

        final Dialog selectDateDialog = new Dialog(this.getActivity());
        selectDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDateDialog.setContentView(R.layout.dialog_select_date);
        selectDateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        selectDateDialog.setCanceledOnTouchOutside(false);
        selectDateDialog.setCancelable(false);
        ImageView imgCalender = (ImageView) selectDateDialog.findViewById(R.id.img_calender);

        ImageView imgCalender2 = (ImageView) selectDateDialog.findViewById(R.id.delivery_img_calender);
        ImageView imgDelete = (ImageView) selectDateDialog.findViewById(R.id.ib_delete_delivery_date);
        ImageView imgClose = (ImageView) selectDateDialog.findViewById(R.id.cross_dialog);
        Button btnDone = (Button) selectDateDialog.findViewById(R.id.ok);
        final TextView orderDate = (TextView) selectDateDialog.findViewById(R.id.date_value);

        final TextView deliveryDate = (TextView) selectDateDialog.findViewById(R.id.delivery_date_value);
        // The local TextView named orderDate hides the field here, so this.orderDate is needed to
        // read the stored string.
        orderDate.setText(this.orderDate);
        imgCalender.setOnClickListener( new OrderDateClickListener(this,orderDate));

        // The delete icon is shown only when a delivery date already exists.
        if(!deliveryDate2.equals("")) {
            deliveryDate.setText(deliveryDate2);
            imgDelete.setVisibility(View.VISIBLE);

        }else {
            imgDelete.setVisibility(View.GONE);
        }
        imgCalender2.setOnClickListener(new DeliveryDateClickListener(this,deliveryDate,imgDelete));
        // Clearing resets the field and both the dialog and screen text, and hides the delivery
        // row on the main screen.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryDate2 = "";
                deliveryDate.setText(deliveryDate2);
                deliveryDateView.setText(deliveryDate2);
                deliveryDateLayout.setVisibility(View.GONE);
                imgDelete.setVisibility(View.GONE);
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateDialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Parses the fragment's orderDate and deliveryDate2 fields, not the text of
                    // the dialog's views.
                    createdDate = dateFormat.parse(PurchaseOrderWithRateFragment.this.orderDate);
                    if(!deliveryDate2.equals("")) {
                        parsedDeliveryDate = dateFormat.parse(deliveryDate2);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A delivery date before the order date is cleared
                if(!deliveryDate2.equals("") && !deliveryDate2.equals("")){
                    // With an order on the 10th and a delivery on the 8th, the delivery date is
                    // cleared and a toast is shown. Equal times are accepted.
                    if(createdDate.getTime() > parsedDeliveryDate.getTime()){
                        deliveryDate2 = "";
                        deliveryDateView.setText(deliveryDate2);
                        deliveryLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.delivery_date_msg, Toast.LENGTH_LONG).show();
                    }else{
                        selectDateDialog.dismiss();
                    }
                }
                // The dialog closes after Done in every case, including after a delivery date was
                // rejected.
                selectDateDialog.dismiss();

            }
        });
        selectDateDialog.show();
    }



    /**
     * Returns a confirmation that cannot be cancelled by back or outside touch, and the caller
     * must show it. Both buttons set isSaveRequested and call toggleFabMenu; only Yes resets the
     * order.
     */
    private AlertDialog buildResetDialog() {
        String title = MainActivity.instance.getString(R.string.reset_products);
        AlertDialog assignItemAlert = new AlertDialog.Builder(MainActivity.instance).setMessage(title)
                .setPositiveButton(MainActivity.instance.getString(R.string.yes),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isSaveRequested = true;
                        toggleFabMenu();
                        if (!mode.equals("update")) {
                            commentEdit.setText("");
                            resetForm();
                            // Passing null arguments reopens the screen empty. The update branch
                            // passes getArguments() so the same order is loaded again.
                            navigator.openScreen("Purchase Order (With Rate)",null);

                        }

                        else {
                            commentEdit.setText(comment);
                            navigator.openScreen("Purchase Order (With Rate)",getArguments());
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(this.getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isSaveRequested = true;
                        toggleFabMenu();
                    }
                }).create();

        assignItemAlert.setCancelable(false);
        assignItemAlert.setCanceledOnTouchOutside(false);
        return assignItemAlert;
    }

    /**
     * Binds the eight switches to this dialog's views, syncs their states, then calls
     * loadProducts. printSettings is replaced from companyProfile.getCurrentSession() only on
     * Done, so shareOrder uses the new flags only after that. The header view stays hidden while
     * the dialog is open and is shown again on Done.
     */
    private void showSettingsDialog(){
        final Dialog selectOrientationDialog = new Dialog(getActivity());
        selectOrientationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectOrientationDialog.setContentView(R.layout.dialog_purchase_order_setting);
        selectOrientationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button btnDone = (Button)selectOrientationDialog.findViewById(R.id.btn_done);
        orderIdSwitch = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_order_id);
        sortOrderSwitch = (SwitchCompat) selectOrientationDialog.findViewById(R.id.switch_sort_order_for_purchase);
        quantitySwitch = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_quantity);
        unitOfMeasurementSwitch = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_unit_of_measurement);
        totalVolumeSwitch = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_total_volume);
        rowAmountSwitch = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_row_amount);
        totalWeightSwitch = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_total_weight);
        totalAmountSwitch = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_total_amount);

        headerView = (TextView)selectOrientationDialog.findViewById(R.id.secondary_choose);
        headerView.setVisibility(View.GONE);
        // Runs only after all eight switch fields point at this dialog's views.
        syncSwitchStates();

        loadProducts();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printSettings = companyProfile.getCurrentSession();
                displaySettings = printSettings;
                headerView.setVisibility(View.VISIBLE);
                selectOrientationDialog.dismiss();

            }
        });
        selectOrientationDialog.setCancelable(false);
        selectOrientationDialog.setCanceledOnTouchOutside(false);
        selectOrientationDialog.show();
    }

    /*
     * Sets up a purchase order screen from the fragment's argument bundle and composes the plain-text
     * header for that order. readArguments takes one of three paths: a bundle with "createPo" carries
     * lists of selected order names and ids, a bundle with "flag" carries an existing or new order's
     * fields, which are pushed into the views and the vendor spinner, and anything else falls back to
     * initOrderId. buildOrderText then reads the state readArguments left behind (orderDate,
     * orderPrefix, orderId2, mode, isNewOrder), along with deliveryDate2, printSettings and the vendor
     * and broker spinners. All of these must be populated before the header is built. Building the
     * header can also overwrite orderId2 with the last order's position plus one.
     */
    private String rawOrderDate;
    /**
     * Number printed after orderPrefix as "#" + orderPrefix + orderId2; read from "order_id" and
     * possibly replaced during header building.
     */
    private Integer orderId2;
    private String vendorCity;
    private String orderStockStatus;
    private Boolean orderPo;
    private Menu menu;


    /**
     * Reads the fragment arguments: either a new purchase order built from selected orders,
     * or an existing order whose details are shown for editing.
     */
    private void readArguments() {
        // Any exception is caught and only printed, so a failure midway leaves the fields read so
        // far set and skips every later step, including the view updates.
        try {
            if (getArguments() != null) {
                savedState = getArguments();
                // "createPo" is checked first, so a bundle holding both "createPo" and "flag"
                // takes this branch and reads no dates or vendor details.
                if (savedState.containsKey("createPo")) {
                    isNewOrder = savedState.getBoolean("isNewOrder");
                    mode = savedState.getString("flag");
                    selectedNames = savedState.getStringArrayList("seriesList");
                    selectedIds = savedState.getIntegerArrayList("idList");
                    Log.d("selectOrderId" + selectedIds, "" + selectedNames);
                    orderPo = savedState.getBoolean("createPo");
                    createPo = orderPo;
                    hasArguments = true;
                } else if (savedState.containsKey("flag")) {
                    hasArguments = true;
                    isNewOrder = savedState.getBoolean("isNewOrder");
                    mode = savedState.getString("flag");
                    rawOrderDate = savedState.getString("order_date");
                    vendorName2 = rawOrderDate;
                    Log.d("aa_date", "" + rawOrderDate);
                    // navigator must already be assigned; the reformatted date is both shown in
                    // orderDateView and kept in orderDate for the printed header.
                    orderDate = navigator.reformatToDisplay(rawOrderDate);
                    orderDateView.setText(orderDate);
                    Log.d("aa_orderDate", "" + orderDate);
                    vendorName = savedState.getString("vendor_name");
                    vendorId = savedState.getInt("vendor_id");
                    vendorCity = savedState.getString("vendor_city");
                    Long.valueOf(savedState.getLong("vendor_contact"));
                    brokerName = savedState.getString("broker_name");
                    orderNote = savedState.getString("order_stock_status");
                    Log.d("aa_purchaseOrderId", "" + orderPrefix);
                    orderPrefix = savedState.getString("purchase_order_id_series");
                    Log.d("aa_poIdSeries", "" + orderPrefix);
                    // Bundle.getInt yields 0 when "order_id" is absent, so a bundle without it
                    // leaves orderId2 at 0 rather than null.
                    orderId2 = savedState.getInt("order_id");
                    orderNumber2 = orderId2;
                    comment = savedState.getString("note");
                    currencySymbol = savedState.getString("currency_symbol");

                    // A Listing carrying only the vendor code and row id is enough for the spinner
                    // to choose its matching entry.
                    Listing vendor = new Listing();
                    vendor.setCode(vendorName);
                    vendor.setRowId(vendorId);
                    vendorSpinner.selectVendor(vendor);
                    // Reads back what the spinner actually selected, because the requested vendor
                    // may not be among its items; a null code or the placeholder keeps the spinner
                    // enabled so the user can pick one.
                    Listing selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                    if (selectedVendor.getCode() == null || selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                        vendorSpinner.setEnabled(true);
                    } else {
                        // The vendor is locked only for an existing order; for a new order the
                        // spinner's enabled state is left as it was.
                        if (isNewOrder == false) {
                            vendorSpinner.setEnabled(false);
                        }
                    }
                    // An existing order is relabelled for updating and its remaining fields are
                    // loaded; a new order instead gets the current date.
                    if (isNewOrder == false) {
                        titleView.setText(getActivity().getString(R.string.Update));
                        saveFabLabel.setText(getActivity().getString(R.string.update_more));
                        printAndUpdateText.setText(getActivity().getString(R.string.print_and_update));
                        loadFromArguments();
                    } else {
                        setCurrentDate();
                    }
                } else {
                    // A bundle with neither key is treated the same as no bundle at all.
                    initOrderId();
                }
            } else {
                initOrderId();
                Log.d("aa_orderDate", "" + orderDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the purchase order header text: optional firm details and order id, order and
     * delivery dates, and the vendor, address and broker lines when a vendor is selected.
     */
    private String buildOrderText() {
        // The last saved order; its position, when present, is the basis for numbering the order
        // being built.
        MediaItem dashboardItem = orderIdGenerator.getCurrentOrder();
        // Name of the current record from the data gateway; a non-empty name is required before
        // firm details are printed, even when the print setting asks for them.
        String marketName = orderDetails.getCurrentUom().getName();
        Log.d("purchaseOrderIdSeries", "purchaseOrderIdSeries" + orderPrefix + orderId2);
        // If the selected spinner item is not a Listing, an empty Listing with a null code is
        // used, which routes the build into the no-vendor branch.
        if (vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) instanceof Listing) {
            selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        } else {
            selectedVendor = new Listing();
        }

        String order = "";
        //When vendor is selected.
        if (selectedVendor.getCode() != null && selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor)) == false) {
            Log.d("aa_orderId", "" + dashboardItem.getPosition());
            if (dashboardItem.getPosition() != null) {
                // A new order, or any mode other than "update", is numbered one past the last
                // order: a last position of 41 gives orderId2 42. An existing order in update mode
                // keeps the id it was opened with.
                if (mode.equals("update") == false || isNewOrder == true) {
                    orderId2 = dashboardItem.getPosition() + 1;
                }
                // Three settings pick the layout. Firm details print only if enabled and
                // marketName is non-empty, and the "#prefix id" line prints only if purchase ids
                // are shown; the order date line always follows.
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            // appendFirmDetails receives the text built so far, which is still
                            // empty here, and its result is followed by a newline.
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // The delivery line is written only for a non-empty deliveryDate2;
                            // every branch repeats this check.
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            // The vendor line ends without a newline because the address and
                            // broker lines below each start with one.
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            order = order + appendFirmDetails(order) + "\n";
                            // Without the purchase id line, an extra blank line separates the firm
                            // details from the order date.
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    } else {
                        order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    }

                }
            } else {
                // No last-order position exists, so orderId2 keeps whatever value readArguments or
                // earlier code gave it.
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            // In this layout the blank line comes before the firm details, and
                            // nothing separates them from the order date line.
                            order = order + "\n" + appendFirmDetails(order);
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            // Unlike the matching layout in the numbered branch, no leading blank
                            // line precedes the order date here.
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    } else {
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    }

                }
            }

            // The address line is added only when formatAddress returns a non-empty string; it is
            // called twice, once to test and once to append.
            if (formatAddress(selectedVendor).equals("") == false) {
                order = order + "\n" + getActivity().getString(R.string.address_label) + formatAddress(selectedVendor);
            }
            // If the broker placeholder is selected, the header ends at the vendor or address
            // line; any other selection adds a broker line using the item's toString.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                return order;
            } else {
                order = order + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
                return order;
            }
        } else {
            //when vendor is not selected.
            if (dashboardItem.getPosition() != null) {
                if (mode.equals("update") == false || isNewOrder == true) {
                    // The numbering rule matches the vendor branch: a new order or non-update mode
                    // continues from the last position plus one.
                    orderId2 = dashboardItem.getPosition() + 1;
                }
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            // Only in this no-firm-name layout does a blank line precede the order
                            // date when purchase ids are hidden.
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    } else {
                        order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    }

                }
            } else {
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            // In this combination the purchase id line is preceded by a blank
                            // line, unlike the other layouts that print it.
                            order = order + "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        // Assigning instead of appending gives the same result, because order is
                        // still empty at this point.
                        order = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    } else {
                        // The header starts with a blank line, then the order date line.
                        order = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    }

                }
            }

            // A broker line can still be added when no vendor is chosen; it follows the last date
            // line after a newline.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                return order;
            } else {
                order = order + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
                return order;
            }


        }
    }

    /*
     * Backs a purchase order form: it binds the form's views, fills the broker and category spinners,
     * and reads the purchase cart that CartPreferences stores as a JSON array. The comment text and
     * the chosen broker name go back into the same preferences, so a half-filled form can be restored
     * later. bindViews must run before initHelpers, because initHelpers calls into typeSpinner and
     * brokerSpinner, and mode must be set before initHelpers reads it. Broker selection coordinates
     * with NewBrokerFragment through its static selectedBrokerName, which this class reads and then
     * resets to an empty string.
     */
    /**
     * Registers itself as the item-selected listener of the vendor spinner and as the checked-change
     * listener of the eight option switches, so those events arrive in this instance's callbacks.
     */
    private String selectedMode;
    View shadowView;
    private AppUtils appHelper;
    private CartSyncManager cartManager;
    private CatalogDatabaseHelper catalogHelper;
    private SheetSyncManager itemService;
    private PurchaseAdapter adapter;
    private DataGateway noteService;
    private DataFacade profileService;
    private BrokerRepository brokerService;
    private CatalogRepository orderNumberService;
    private VendorRepository vendorService;
    private CartPreferences cartManagerImpl;
    /**
     * Starts empty and is replaced by the repository list in loadBrokerSpinner; the broker
     * listener maps a selected name to an id through it.
     */
    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    private ArrayAdapter<String> brokersArrayAdapter;
    /**
     * When false, an update-mode order whose broker is found in the spinner gets a locked broker
     * spinner.
     */
    private Boolean isUpdateOrder = true;

    /**
     * Maps the stored language code to a bundled font: "bn" or "hi" give FreeSans, "ko" gives the
     * CJK Noto font, and any other code (for example "ta") gives arial; getLanguage must not
     * return null.
     */
    private String getLanguageFontPath() {
        String selected = languageSettings.getLanguage();
        Log.d("selected", "" + selected);
        String fontPath;
        if (selected.equals("bn") || selected.equals("hi")) {
            fontPath = "assets/FreeSans.ttf";
        } else if (selected.equals("ko")) {
            fontPath = "assets/NotoSansCJKsc-Regular.otf";
        } else {
            fontPath = "assets/arial.ttf";
        }
        return fontPath;
    }

    /**
     * Turns each purchase-cart JSON entry into a SectionGroup whose prefix is the short name,
     * footer the quantity, zone the rate and header the amount. A rate of "12.5" becomes "12.50"
     * and an amount of "25" becomes "25.00". The try sits inside the loop, so one entry with a
     * missing key or an unparsable number is logged and skipped while the rest are still
     * converted.
     */
    private ArrayList<SectionGroup> parseProductItems() {
        ArrayList<SectionGroup> items = new ArrayList<>();
        JSONArray array = cartManagerImpl.getPurchaseCartItems();
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject cartItem = array.getJSONObject(i);
                    SectionGroup invoiceItem = new SectionGroup();
                    String productName = cartItem.getString("product_ShortName");
                    String productQty = cartItem.getString("product_qty");
                    invoiceItem.setPrefix(productName);
                    invoiceItem.setFooter(productQty);
                    // An empty rate sets zone and header to the plain string "0", not "0.00", and
                    // product_amount is never read in that case.
                    if (cartItem.getString("product_rate").equals("")) {
                        invoiceItem.setZone("0");
                        invoiceItem.setHeader("0");
                    } else {
                        String productPrice = cartItem.getString("product_rate");
                        Log.d("productPrice", "" + productPrice);
                        Double value3 = Double.parseDouble(productPrice);
                        // DecimalFormat "0.00" always gives two decimals, for example 7 gives
                        // "7.00"; extra digits are rounded with the default half-even mode.
                        NumberFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        invoiceItem.setZone(formatter.format(value3));

                        Double amount = Double.parseDouble(cartItem.getString("product_amount"));
                        NumberFormat formatter1 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        invoiceItem.setHeader(formatter1.format(amount));
                    }
                    String product_unit = cartItem.getString("unit_of_measurement");
                    invoiceItem.setUnit(product_unit);
                    invoiceItem.setModel(cartItem.getString("product_code"));
                    items.add(invoiceItem);
                } catch (Exception ex) {
                    Log.d("JSONException", "" + ex);
                }
            }
        }
        return items;
    }

    /**
     * Uses the same mapping as getLanguageFontPath, so a new language has to be added to both
     * methods or the two will return different fonts.
     */
    private String getCurrentFontPath() {
        String selected = languageSettings.getLanguage();
        Log.d("selected", "" + selected);
        String fontPath;
        if (selected.equals("bn") || selected.equals("hi")) {
            fontPath = "assets/FreeSans.ttf";
        } else if (selected.equals("ko")) {
            fontPath = "assets/NotoSansCJKsc-Regular.otf";
        } else {
            fontPath = "assets/arial.ttf";
        }
        return fontPath;
    }

    /**
     * Looks up every form view in rootView, so rootView must already be inflated. The FAB
     * animations load through the static MainActivity.instance, which must be non-null at this
     * point.
     */
    private void bindViews() {
        typeSpinner = (Spinner) rootView.findViewById(R.id.purchase_spinner);
        brokerSpinner = (Spinner) rootView.findViewById(R.id.spinner_broker);
        vendorSpinner = (VendorSearchableSpinner) rootView.findViewById(R.id.spinner_vendor);
        // Vendor selections go to this fragment's own onItemSelected.
        vendorSpinner.setOnItemSelectedListener(this);
        amountView = (TextView) rootView.findViewById(R.id.import_note_purchase);
        emptyText = (TextView) rootView.findViewById(R.id.note_text_purchase);
        totalView = (TextView) rootView.findViewById(R.id.purchase_id_value);
        amountText = (TextView) rootView.findViewById(R.id.purchase_amount_text_value);
        qtyValue = (TextView) rootView.findViewById(R.id.qty_text_value);
        TextView billHeaderTextView = (TextView) rootView.findViewById(R.id.purchase_name);
        TextView itemDetailTextView = (TextView) rootView.findViewById(R.id.purchase_rate);
        TextView itemQtyTextView = (TextView) rootView.findViewById(R.id.purchase_qty);
        itemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.purchase_rate_recycler_view);
        commentEdit = (EditText) rootView.findViewById(R.id.purchase_rate_comment);
        amountLayout = (LinearLayout) rootView.findViewById(R.id.llHeader_date_value);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.llheader_name_rate);
        contentView = (View) rootView.findViewById(R.id.horz_line_divider);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.import_note_layout_purchase);
        emptyView = (TextView) rootView.findViewById(R.id.no_product_available);
        orderDateView = (TextView) rootView.findViewById(R.id.tv_od);
        orderDateText = orderDateView;
        deliveryDateView = (TextView) rootView.findViewById(R.id.tv_dd);
        billingInfo = deliveryDateView;
        closeButton = (ImageButton) rootView.findViewById(R.id.img_edit);
        addFab = (FloatingActionButton) rootView.findViewById(R.id.fab_1);
         addFab2 = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_submit);
         fabShare = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_submit_only);
         fabPrint = (FloatingActionButton) rootView.findViewById(R.id.fab_print_save);
         fabCopy = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_Reset);
         fabSave = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_preview);
         commentFab = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_comment);
         printLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_reset);
         orderDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_save);
         saveOnlyFabLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_save_only);
         commentLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_fab_print_save);
         copyLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_preview);
         commentFabLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_comment);
        saveFabLabel = (TextView) rootView.findViewById(R.id.tv_fab_save);
        titleView = (TextView) rootView.findViewById(R.id.tv_fab_save_only);
        printAndUpdateText=(TextView) rootView.findViewById(R.id.tv_fab_print_save);
         shadowView = (View) rootView.findViewById(R.id.shadowView);
         rootView2 = shadowView;
        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        fabOpenAnim2 = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        fabCloseAnim2 = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);
        // deliveryDateLayout and deliveryLayout both look up ll_delivery_date_view, so the two
        // fields point to the same view.
        deliveryDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_delivery_date_view);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.llheader);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.date_layout);
        mainView = (CoordinatorLayout) rootView.findViewById(R.id.cl_purchase_with_rate_main_view);
        productListLayout = (RelativeLayout) rootView.findViewById(R.id.rl_product_list_view);
        emailLayout = (RelativeLayout) rootView.findViewById(R.id.rl_touch_layout);
        deliveryLayout=(LinearLayout) rootView.findViewById(R.id.ll_delivery_date_view);
        // Each edit to the comment box is written to preferences, so the comment survives leaving
        // and reopening the form.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Relies on cartManagerImpl, which initHelpers creates; a text change before
                // initHelpers has run would find it null.
                cartManagerImpl.saveValue(editable.toString(), "pur_order_form_comment");
            }
        });

    }

    /**
     * Creates the repositories and preference helpers first, then runs the setup chain in this
     * order, because the spinner loaders read brokerService, catalogHelper and cartManagerImpl
     * created above. It ends by selecting the second category entry.
     */
    private void initHelpers() {
        selectedNames = new ArrayList<String>();
        selectedIds = new ArrayList<Integer>();
        catalogHelper = new CatalogDatabaseHelper(getActivity());
        prefs = catalogHelper;
        appHelper = navigator = appUtils = new AppUtils(getActivity());
        orderNumberService = new CatalogRepository(getActivity());
        orderIdGenerator = orderNumberService;
        vendorService = new VendorRepository(getActivity());
        vendorRepository = vendorService;
        brokerService = new BrokerRepository(getActivity());
        itemService = itemRepository = new SheetSyncManager(getActivity());
        new ProductRepository(getActivity());
        cartManager = new CartSyncManager(getActivity());
        dialogHelper = cartManager;
        profileService = new DataFacade(getActivity());
        companyProfile = profileService;
        noteService = new DataGateway(getActivity());
        orderDetails = documentHelper = noteService;
        printSettings = new ConfigRecord();
        printSettings = profileService.getCurrentSession();
        displaySettings = printSettings;
        cartManagerImpl = new CartPreferences(getActivity());
        orderSummary = fabSubmit = cartManagerImpl;
        languageSettings = new LanguagePreferences(getActivity());
        dateHelper = formatter = new DateRangeHelper(getActivity());
        // These calls need the helpers above to exist; loadCategorySpinner also needs orderItems
        // and mode to be set.
        validateRemarks();
        setCurrentDate();
        refreshOrderList();
        bindClickListeners();
        loadVendors();
        loadBrokerSpinner();
        loadCategorySpinner();
        updateOrderIdLabel();
        // Index 1 is the "all category" entry when loadCategorySpinner inserted its two header
        // entries, which happens only when orderItems is non-empty.
        typeSpinner.setSelection(1);
    }


    /**
     * Wires the broker listener, attaches an adapter over the given names, and then restores a
     * selection. Restoring uses brokerName in update mode, otherwise the saved preference,
     * otherwise the default first entry.
     */
    private void setupBrokerSpinner(ArrayList<String> brokers) {
        brokerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A linear scan by name; the first broker with that name wins, so with duplicate
                // names the later ids are never picked.
                String item = adapterView.getItemAtPosition(position).toString();
                for (int i = 0; i < brokerList.size(); i++) {
                    if (brokerList.get(i).getName().equals(item)) {
                        brokerId = brokerList.get(i).getId();
                        break;
                    }
                }
                // The "add new broker" entry is chosen again after returning from
                // NewBrokerFragment. A real name left in selectedBrokerName moves the selection to
                // that name, and "back" returns it to the placeholder at 0. Any other value opens
                // the add-broker screen. Each path resets selectedBrokerName to an empty string,
                // so the next time this entry is picked the screen opens again.
                if (item.equals(getActivity().getString(R.string.add_new_broker))) {
                    if (NewBrokerFragment.selectedBrokerName != null && !NewBrokerFragment.selectedBrokerName.equals("") && !NewBrokerFragment.selectedBrokerName.equals("back")) {
                        int spinnerPosition1 = brokersArrayAdapter.getPosition(NewBrokerFragment.selectedBrokerName);
                        brokerSpinner.setSelection(spinnerPosition1);
                        NewBrokerFragment.selectedBrokerName = "";
                    } else if (NewBrokerFragment.selectedBrokerName.equals("back")) {
                        brokerSpinner.setSelection(0);
                        NewBrokerFragment.selectedBrokerName = "";
                    } else {
                        Bundle brokerBundle = new Bundle();
                        brokerBundle.putString("fromView", "fromPurOrderForm");
                        // The quote cart is cleared before navigating to the add-broker screen.
                        cartManager.clearQuoteCart();
                        NewBrokerFragment.selectedBrokerName = "";
                        appHelper.openScreen("Add New Broker", brokerBundle);
                    }
                }
                else if (!item.equals(getActivity().getString(R.string.please_select_broker_name))) {
                    cartManagerImpl.saveValue(item, "pur_order_form_broker_name");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The listener is attached before the adapter; a Spinner reports its initial selection
        // through onItemSelected, and position 0 is the placeholder, so nothing is saved at that
        // point.
        brokersArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, brokers);
        brokersArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        brokerSpinner.setAdapter(brokersArrayAdapter);

        //Set data for displaying on broker name

        if (mode.equals("update") && brokerName != null && !brokerName.equals("")) {
            final int spinnerPosition = brokersArrayAdapter.getPosition(brokerName);
            brokerSpinner.setSelection(spinnerPosition);

            if(isUpdateOrder || spinnerPosition==-1){
                brokerSpinner.setEnabled(true);
            }
            else {
                brokerSpinner.setEnabled(false);
            }

        } else if (!cartManagerImpl.getPrefString("pur_order_form_broker_name").equals("")) {
            final int spinnerPosition = brokersArrayAdapter.getPosition(cartManagerImpl.getPrefString("pur_order_form_broker_name"));
            brokerSpinner.setSelection(spinnerPosition);
            brokerSpinner.setEnabled(true);
        } else {
            brokerSpinner.setEnabled(true);
        }

    }

    /**
     * Only registers this fragment as the listener for the eight switches; the switch fields must
     * be assigned before this is called, since bindViews does not set them.
     */
    private void loadProducts() {
        orderIdSwitch.setOnCheckedChangeListener(this);
        sortOrderSwitch.setOnCheckedChangeListener(this);
        quantitySwitch.setOnCheckedChangeListener(this);
        unitOfMeasurementSwitch.setOnCheckedChangeListener(this);
        totalVolumeSwitch.setOnCheckedChangeListener(this);
        rowAmountSwitch.setOnCheckedChangeListener(this);
        totalWeightSwitch.setOnCheckedChangeListener(this);
        totalAmountSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Logs an analytics event and then starts a ZXing scan tied to this fragment, so the scan
     * result comes back to the fragment rather than the activity.
     */
    private void startBarcodeScan() {
        Analytics.getInstance().trackEvent("Purchase Order", "Barcode Scan", "Purchase Order (With Rate)", 1L);
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Builds the spinner list with two fixed headers and then broker names in repository order.
     * For two brokers "A" and "B" it becomes [select-broker placeholder, add-new-broker, "A",
     * "B"], so real brokers always start at index 2.
     */
    private void loadBrokerSpinner() {
        ArrayList<String> brokersSpinnerList = new ArrayList<String>();
        brokerList = brokerService.getBrokers();
        brokersSpinnerList.add(0, getActivity().getString(R.string.please_select_broker_name));
        brokersSpinnerList.add(1, getActivity().getString(R.string.add_new_broker));
        if (brokerList.size() > 0) {
            for (int i = 0; i < brokerList.size(); i++) {
                String name = brokerList.get(i).getName();
                brokersSpinnerList.add(name);
            }
        }
        setupBrokerSpinner(brokersSpinnerList);
    }

    /**
     * Fetches category names and, only when orderItems is non-empty, prepends "select category"
     * and "all category" and shows and enables the spinner. With no order items, the bare names go
     * to setupCategorySpinner. Any exception, including orderItems being null, is printed, and the
     * category spinner is not set up.
     */
    private void loadCategorySpinner() {
        try {
            ArrayList<String> categorySpinnerList = new ArrayList<String>();

            categorySpinnerList = catalogHelper.getCategoryNames();

            if (orderItems.size() > 0) {
                categorySpinnerList.add(0, getActivity().getString(R.string.select_category));
                categorySpinnerList.add(1, getActivity().getString(R.string.all_category));

                typeSpinner.setVisibility(View.VISIBLE);
                typeSpinner.setEnabled(true);
                // In update mode the "all category" entry at index 1 is selected.
                if (mode.equals("update")) {
                    typeSpinner.setSelection(1);
                }

            }

            setupCategorySpinner(categorySpinnerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the FAB and every form section visible, then picks the note text. Only the exact,
     * case-sensitive type "product" gets the product note; every other value gets the party-name
     * note.
     */
    private void showFormFields(String type) {
        addFab.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        amountView.setVisibility(View.VISIBLE);
        if (type.equals("product")) {

            emptyText.setText(getResources().getString(R.string.note));
        } else {
            emptyText.setText(getResources().getString(R.string.note_party_name));
        }
    }

    /**
     * Copies cart data onto the given products in place and returns the same list. For each
     * product it rereads the cart array and, for every entry whose short name equals the product
     * label, sets the quantity from product_qty and title from the unit. When a name appears twice in
     * the cart, the last entry wins. A JSONException stops the remaining products, but updates
     * already made stay.
     */
    private ArrayList<AccountProfile> fillProductUnits(ArrayList<AccountProfile> productList) {
        try {
            for (int i = 0; i < productList.size(); i++) {
                AccountProfile obj = productList.get(i);
                String productName = obj.getLabel();
                JSONArray arr = cartManagerImpl.getPurchaseCartItems();
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject json = arr.getJSONObject(j);
                    String itemName = json.getString("product_ShortName");
                    if (itemName.equals(productName)) {
                        obj.setOffset(Float.parseFloat(json.getString("product_qty")));
                        obj.setTitle(json.getString("unit_of_measurement"));
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return productList;
    }

    /*
     * Builds the parts of a purchase-order PDF with iText's table model: a company block, an order
     * header, a vendor table, an item table and an amount-in-words phrase. Every section reads its
     * show/hide flags from the shared ConfigRecord in displaySettings, so that field must be set before any
     * builder runs. Each section builds its own small PdfPTable from the cell factories lower down and
     * adds it as one cell to a caller's outer table. Vendor and item rows pull live data from the
     * selected spinner entry, the CatalogRepository and the SheetSyncManager.
     */
    /**
     * Fragment that also listens for clicks, check changes and spinner selections; the PDF builders
     * below share its fields rather than taking the order data as parameters.
     */
    private AppUtils appUtils;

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
        if (displaySettings.isShowPurchaseId()) {
            // With prefix "PO-" and number 42 the cell reads "#PO-42"; with a null or empty prefix
            // it reads "#42".
            if (orderPrefix != null && !orderPrefix.equals("")) {
                addLabelValueCell(headerTable, getString(R.string.purchase_id), "#" + orderPrefix + orderNumber2, font, font2);
            } else {
                addLabelValueCell(headerTable, getString(R.string.purchase_id), "#" + orderNumber2, font, font2);
            }
        }

        // The date is printed as the form holds it, whichever branch below runs.
        String date = orderDate;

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
        if (displaySettings.isShowCompanyDetails()) {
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
     * Adds the company name, GST number, phone, email and address to the pdf
     *
     * @param document    the receiving PDF table
     * @param dataGateway the source of the company details
     * @param font        the font for the company name
     */
    private void addCompanyAddress(PdfPTable document, DataGateway dataGateway, Font font) {
        // One-column table that gets the name line plus any optional contact lines; every path
        // adds it to the caller's table exactly once.
        PdfPTable addressTable = new PdfPTable(1);
        if (displaySettings.isShowCompanyDetails() && displaySettings.isShowCompanyDetails() != null) {
            // Company lines are written only when a company name exists; otherwise a single blank
            // cell stands in for the whole block.
            if (dataGateway.getCurrentUom().getCompanyName() != null && !dataGateway.getCurrentUom().getCompanyName().equals("")) {
                addressTable.setWidthPercentage(50);
                addressTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                // The name uses the caller's font with zero padding, while the lines after it use
                // the shared 12-point font from createAlignedCell.
                addressTable.addCell(createPaddedTextCell(dataGateway.getCurrentUom().getCompanyName().trim(), Element.ALIGN_LEFT, 0, 0, font, 0));
                if (dataGateway.getCurrentUom().getGstNo() != null && !dataGateway.getCurrentUom().getGstNo().equals("")) {
                    addressTable.addCell(createAlignedCell(dataGateway.getCurrentUom().getGstNo().trim(), Element.ALIGN_LEFT));
                }
                if (!dataGateway.getCurrentUom().getPhone().equals("")) {
                    addressTable.addCell(createAlignedCell(String.valueOf(dataGateway.getCurrentUom().getPhone()), Element.ALIGN_LEFT));
                }
                if (dataGateway.getCurrentUom().getEmail() != null && !dataGateway.getCurrentUom().getEmail().equals("")) {
                    addressTable.addCell(createAlignedCell(dataGateway.getCurrentUom().getEmail().trim(), Element.ALIGN_LEFT));
                }
                // Always added after the optional lines, using the text that formatCompanyAddress builds
                // from the same gateway.
                addressTable.addCell(createAlignedCell(formatCompanyAddress(dataGateway), Element.ALIGN_LEFT));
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
        // only. The total comes grouped, with one digit for tens of paise ("1,011.4").
        currency = currency.replace(",", "").replaceAll("(?<=\\.\\d)$", "0");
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
            if (displaySettings.isShowProductCode() && displaySettings.isShowBarcode()) {
                addLabelValueCellAligned(itemTable, itemSlNo, displayCode, contentFont, contentFont, Element.ALIGN_RIGHT);
            } else if (displaySettings.isShowProductCode()) {
                addLabelValueCellAligned(itemTable, itemSlNo, displayCode, contentFont, contentFont, Element.ALIGN_RIGHT);
            } else if (displaySettings.isShowBarcode()) {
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
        if (displaySettings.isShowShortDescription()) {
            productMetaData = itemRepository.getAttributesFor(itemSlNo);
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
