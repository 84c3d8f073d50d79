/*
 * Shows one sales order in a detail screen and offers actions on it. The setup order is fixed:
 * initRepositories creates the helpers and reads settings, bindViews looks up views in rootView,
 * assignAddresses picks billing and shipping entries from salesOrder, and populateViews then fills
 * text, visibility and the item list from those picks and from string fields such as weight,
 * volume, notes and paymentTerms. The fields salesOrder, rootView and those strings must already
 * be set before populateViews runs. A floating action menu is opened and closed by toggleFabMenu,
 * and a snackbar lets the user open a saved PDF through a content URI.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.content.ActivityNotFoundException;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.catalog.adapter3.OrderItemAdapter;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import java.io.File;
import java.util.ArrayList;
import sales.order.sheets.OrderSheetManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import app.catalog.model3.Attachment;
import app.catalog.model3.MediaMetadata;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import android.media.MediaScannerConnection;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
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
import java.io.FileNotFoundException;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import org.apache.poi.hssf.usermodel.HSSFCell;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import java.io.FileInputStream;
import java.io.InputStream;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;

public class SalesOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * These word and label arrays are not read by any of the methods in this class.
     */
    /**
     * Place names used by numberToWords, read at indexes 0 to 3, one for each digit group above
     * the lowest.
     */
    private String[] numberWords;
    /**
     * Filled in onCreateView from the resource arrays STRINGS_ONE to STRINGS_FOUR, in that order.
     */
    /**
     * Indexed directly by a digit from 0 to 9; convertNumberToWords uses it for values under 10
     * and for the units digit of values from 21 up.
     */
    private String[] onesWords;
    /**
     * Indexed by value minus 10, so it covers 10 to 19 at indices 0 to 9.
     */
    private String[] stringsThree;
    /**
     * Indexed by tens digit minus 2, so tens digits 2 to 9 map to indices 0 to 7; a value of 100
     * or more asks for index 8 or beyond.
     */
    private String[] amountLabels;
    /**
     * Holds whether the floating action menu is expanded. Only toggleFabMenu flips it, and the
     * next toggle reads it to choose between the open and close animations.
     */
    /**
     * Set to true by the shadow view's click just before toggleFabMenu is called.
     */
    private Boolean fabMenuOpen = false;
    private SheetSyncManager attributeRepository;
    /**
     * Static, so one value is shared by every instance of this fragment and can be read without an
     * instance.
     */
    /**
     * Static, so it is shared by every instance; it is passed with cartItems to every totals and
     * tax query below.
     */
    /**
     * Static, so every instance shares it; addAdditionalInfo passes it as the first key when
     * fetching line items.
     */
    public static int priceListIdValue;
    private ArrayList<ProductAttribute> attributes = new ArrayList<>();
    /**
     * Used only by the call button, to look up the customer's contact ids and then the phone
     * number of the first contact.
     */
    private CustomerSyncManager contactRepository;
    /**
     * Formats dates and amounts, holds the preferences that control the order reference, and runs
     * LoadTask each time the share dialog opens.
     */
    /**
     * Every money string written by this class passes through formatAmount before the currency
     * symbol is put in front of it.
     */
    /**
     * Turns raw amount strings into display text for every money cell and for the tax-total line.
     */
    private AppUtils formatter;
    /**
     * Supplies the order's items, its totals rows and its extra line items. Items are looked up by
     * quoteId; totals and line items also need orderCode.
     */
    private OrderSheetManager orderRepository;
    /**
     * Share toggles. Each isShare... flag decides whether its section goes into the text built by
     * buildShareText.
     */
    /**
     * Its SKU and attribute flags decide whether an extra SKU/attribute cell is added for each
     * item row.
     */
    private ConfigRecord settings;
    /**
     * Asked to recompute and store the order totals when the subtotal or the total quantity comes
     * back empty.
     */
    private CatalogDatabaseHelper orderDataHelper;
    private DataGateway companyProfile;
    /**
     * These start as empty strings, so string concatenation shows nothing rather than the text
     * "null". documentName is the file name the PDF snackbar shows and opens.
     */
    /**
     * Holds the name returned by createExcelFile when the Excel option is chosen.
     */
    /**
     * Name of the last exported file. The snackbar's View action joins it onto the export folder,
     * so it must hold the bare name that createExcelFile produces.
     */
    private String fileName = "";
    /**
     * Set to "yes" when addPriceRow has already shown the email, which makes addContactDetails
     * skip its email branch.
     */
    private String customerNameCache = "";
	/**
	 * When this is "yes", addCompanyAddressRow writes an empty cell instead of joining the
	 * company's individual address fields.
	 */
    /**
     * Set to "yes" when a contact row has already shown the joined address; addContactDetails and
     * addDetailRows then do not show it again.
     */
    private String addressUsed = "";
    /**
     * Holds the name returned by createPdf when the PDF option is chosen.
     */
    private String documentName = "";
    private LanguagePreferences localeManager;
    /**
     * Replaced with a fresh empty list each time initRepositories runs.
     */
    /**
     * Read only when paymentTerms is "1"; in that case a non-empty list makes buildShareText add
     * lines through appendTaxLines.
     */
    /**
     * Tax lines fetched by order series in readArguments. The export queries tax lines again by
     * orderCode instead.
     */
	/**
	 * Key/value charges. appendTaxLines uses the entries whose key contains "TAX" and prints only
	 * the part of the key after its first colon.
	 */
    private ArrayList<DisplayStyle> extraCharges;

    private LinearLayout container, deleteLayout, editLayout, shareLayout, commentLayout,
            volumeLayout, detailLayout, footerLayout, customerCityLayout;
    private RecyclerView itemList;
    private RelativeLayout detailLayout2, detailRelativeLayout;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView detailScrollView;
    private TextView customerNameText, orderIdText, dateView, amountText, grandTotalText, commentText, noteText,
            totalText, saveButton, footerView, customerText, discountText, customerCityText, amountText2,
            balanceText, billingAddressText;
    private View rootView, fabShadowView;
    private ImageButton callButton;
    private FloatingActionButton fab, fabEdit, fabShare, fabDelete;
    /**
     * Put before quoteId in the share reference, and used as a key when loading totals and extra
     * line items.
     */
    /**
     * loadOrderData stores the order's subtotal string in paymentTerms. shippingAddress and
     * billingAddress are also rewritten by the address row helpers during export.
     */
	/**
	 * Filled in by addAddressFirstRow and addAddressSecondRow as they write address lines, so
	 * their values depend on which of those helpers have run.
	 */
    /**
     * amountInWords is the buffer numberToWords resets and fills; appendTaxLines tests taxTotal
     * before it adds a tax line.
     */
    private String orderCode, orderDate, contactNumber, paymentTerms, volume,
            notes, currencyCode, customerPhone, customerName, customerEmail, customerName2, taxTotal, billingAddress, weight, shippingAddress;
    /**
     * billingAddress2 holds the billing entry and sellerInfo holds the shipping entry that
     * assignAddresses picks. Both formatAddresses and populateViews read them.
     */
    /**
     * When their text is non-blank, addAddressRows copies it into billingAddress and
     * shippingAddress; blank text leaves those fields as they were.
     */
    private BannerText sellerInfo, billingAddress2;
    /**
     * Key of the displayed quote. It is also put after orderCode to form the "#" reference in the
     * shared text.
     */
    /**
     * Null until readArguments runs. loadOrderData unboxes it, and addTotalsSection passes it to
     * the repository, so both need the arguments to have been present.
     */
    private Integer quoteId;
    private CardView billingCard, shippingCard, commentCard, productListCard, amountsCard;
    private Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
    /**
     * Loaded order record. The shared header, currency, subtotal, grand total, quantity, weight,
     * volume and comment all come from it.
     */
    /**
     * getKey() is read as the delivery date, getKind() as the status text and getHost() as the
     * order comment.
     */
    /**
     * Source for nearly every value printed: order number parts, delivery date (getKey), status
     * (getKind), comment (getHost), currency text (getSubtitle) and grand total (getToken).
     */
    private MediaItem salesOrder;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why any data comes through fields and not constructor arguments.
     */
    public SalesOrderDetailFragment() {
    }

    /**
     * Needs an attached activity, because every helper is built from getActivity(). It must run
     * before populateViews, which uses contactRepository, formatter and settings.
     */
    private void initRepositories() {
        contactRepository = new CustomerSyncManager(getActivity());
        formatter = new AppUtils(getActivity());
        orderRepository = new OrderSheetManager(getActivity());
        settings = new ConfigRecord();
        // This replaces the ConfigRecord created on the line above. settings ends up as whatever
        // formatter.loadCurrentFirmSettings() returns, and populateViews reads isShowQuantity from it.
        settings = formatter.loadCurrentFirmSettings();
        orderDataHelper = new CatalogDatabaseHelper(getActivity());
        companyProfile = new DataGateway(getActivity());
        attributeRepository = new SheetSyncManager(getActivity());
        localeManager = new LanguagePreferences(getActivity());
        extraCharges = new ArrayList<>();
    }

    /**
     * Needs rootView to be inflated already. Several fields are bound to ids that differ from
     * their names: amountText2 and footerView show customer names, balanceText shows the phone,
     * billingAddressText and saveButton show the two addresses, and discountText and customerText
     * show weight and volume.
     */
    private void bindViews() {
        amountsCard = (CardView) rootView.findViewById(R.id.cv_order_amounts);
        // The animations are loaded with the static MainActivity.instance as the context, not this
        // fragment's activity.
        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        rotateForwardAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        rotateBackwardAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);
        callButton = (ImageButton) rootView.findViewById(R.id.btn_Call2);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab_quote);
        fabEdit = (FloatingActionButton) rootView.findViewById(R.id.fab_2_edit);
        fabShare = (FloatingActionButton) rootView.findViewById(R.id.fab_share);
        fabDelete = (FloatingActionButton) rootView.findViewById(R.id.fab_2_delete);
        fabShadowView = rootView.findViewById(R.id.shadowView);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_2_delete);
        editLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_2_edit);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_share);
        customerCityText = (TextView) rootView.findViewById(R.id.sales_customer_city);
        customerCityLayout = (LinearLayout) rootView.findViewById(R.id.ll_sales_customer_city);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.sale_order_comment);
        detailRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.qty_layout);
        customerNameText = (TextView) rootView.findViewById(R.id.customer_name_text);
        orderIdText = (TextView) rootView.findViewById(R.id.order_id_text);
        dateView = (TextView) rootView.findViewById(R.id.order_date_text);
        itemList = (RecyclerView) rootView.findViewById(R.id.order_item_view);
        amountText = (TextView) rootView.findViewById(R.id.order_item_qty);
        grandTotalText = (TextView) rootView.findViewById(R.id.order_item_rate);
        noteText = (TextView) rootView.findViewById(R.id.note);
        totalText = (TextView) rootView.findViewById(R.id.total);
        volumeLayout = (LinearLayout) rootView.findViewById(R.id.total_wt);
        discountText = (TextView) rootView.findViewById(R.id.wt_text);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.total_volume);
        customerText = (TextView) rootView.findViewById(R.id.volume_text);
        commentText = (TextView) rootView.findViewById(R.id.comment_order);
        amountText2 = (TextView) rootView.findViewById(R.id.billingAddressText);
        footerView = (TextView) rootView.findViewById(R.id.shippingAddressText);
        balanceText = (TextView) rootView.findViewById(R.id.phone_number_text);
        billingAddressText = (TextView) rootView.findViewById(R.id.billing_address);
        saveButton = (TextView) rootView.findViewById(R.id.shipping_address);
        container = (LinearLayout) rootView.findViewById(R.id.ll_phoneNumberlayout);
        billingCard = (CardView) rootView.findViewById(R.id.cv_order_bill_adress_details);
        shippingCard = (CardView) rootView.findViewById(R.id.cv_order_ship_adress_details);
        commentCard = (CardView) rootView.findViewById(R.id.cv_order_comment);
        productListCard = (CardView) rootView.findViewById(R.id.cv_sales_order_product_list);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.cl_sales_order_detail_view);
        detailLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_sales_order_detail_view);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.ll_sales_order_detail_view);
        detailScrollView = (NestedScrollView) rootView.findViewById(R.id.nv_sales_order_detail);


    }

    /**
     * Shows an indefinite black snackbar that stays until dismissed. Its View action rebuilds the
     * PDF path as external storage, then the app folder, then the sales-order PDF folder, then
     * documentName.
     */
    private void showPdfSavedSnackbar() {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, documentName + " is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File sdCard = Environment.getExternalStorageDirectory();
                        String createAppFolder = orderDataHelper.createAppFolder();
                        File appFolder = new File(sdCard, createAppFolder);
                        String createPdfFolder = orderDataHelper.createSalesOrderPdfDir();
                        File pdfFolder = new File(appFolder, createPdfFolder);
                        File pdfFileName = new File(pdfFolder, documentName);
                        // The file path is turned into a content URI through FileProvider with the
                        // app's package name as the authority. Other apps then get a content URI
                        // and not a raw file path.
                        Uri path = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", pdfFileName);
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW, path);
                        pdfIntent.putExtra(Intent.EXTRA_STREAM, path);
                        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // A MIME type is set only when the name contains ".pdf". setDataAndType
                        // sets the data again to the same path and adds the type, so a viewer app
                        // can match the intent.
                        if (documentName.toString().contains(".pdf")) {
                            // PDF file
                            pdfIntent.setDataAndType(path, "application/pdf");
                        }
                        // Without this read grant, the receiving viewer could not open the content
                        // URI.
                        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(pdfIntent);
                        } catch (ActivityNotFoundException e) {
                            // If no installed app can handle the intent, a toast is shown instead
                            // of the app crashing.
                            Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " Pdf", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // Black snackbar background
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.BLACK);
        snackbar.show();
    }

    /**
     * Picks the billing and shipping addresses from the order's address list.
     */
    private void assignAddresses() {
        // Both fields start as new BannerText objects, so they are never null after this method.
        // If an order has no addresses, both keep these empty defaults.
        billingAddress2 = new BannerText();
        sellerInfo = new BannerText();
        // Entries are scanned in list order, so a later match replaces an earlier one. For
        // example, [billing A, billingShippingSame B] leaves both billing and shipping set to B.
        // Types other than the three cases are ignored.
        if (salesOrder.getAddresses() != null && salesOrder.getAddresses().size() > 0)
            for (int i = 0; i < salesOrder.getAddresses().size(); i++) {
                switch (((BannerText) salesOrder.getAddresses().get(i)).getType()) {
                    case "billing":
                        billingAddress2 = (BannerText) salesOrder.getAddresses().get(i);
                        break;

                    case "shipping":

                        sellerInfo = (BannerText) salesOrder.getAddresses().get(i);
                        break;

                    case "billingShippingSame":
                        billingAddress2 = (BannerText) salesOrder.getAddresses().get(i);
                        sellerInfo = (BannerText) salesOrder.getAddresses().get(i);
                        break;

                }
            }
    }

    /**
     * Builds formatted billing and shipping address strings from BannerText objects.
     *
     * @return Pair of (billingAddressText, shippingAddressText)
     */
    private Pair<String, String> formatAddresses() {
        // Each address joins its non-blank lines with newlines, and both start empty when the
        // source object is null.
        String billingResult = "";
        String shippingResult = "";

        // --- Format billing address ---
        if (billingAddress2 != null) {
            String addr = "";
            // A line that is only spaces is skipped, but kept lines are added untrimmed. For
            // example, line1 "12 Main", line2 "  " and line3 "Town" give "12 Main\nTown".
            if (billingAddress2.getAddressLine1() != null && !billingAddress2.getAddressLine1().trim().equals(""))
                addr = billingAddress2.getAddressLine1();
            if (billingAddress2.getAddressLine2() != null && !billingAddress2.getAddressLine2().trim().equals(""))
                addr = addr.trim().equals("") ? billingAddress2.getAddressLine2() : addr + "\n" + billingAddress2.getAddressLine2();
            if (billingAddress2.getAddressLine3() != null && !billingAddress2.getAddressLine3().trim().equals(""))
                addr = addr.trim().equals("") ? billingAddress2.getAddressLine3() : addr + "\n" + billingAddress2.getAddressLine3();
            if (billingAddress2.getAddressLine4() != null && !billingAddress2.getAddressLine4().trim().equals(""))
                addr = addr.trim().equals("") ? billingAddress2.getAddressLine4() : addr + "\n" + billingAddress2.getAddressLine4();
            if (billingAddress2.getAddressLine5() != null && !billingAddress2.getAddressLine5().trim().equals(""))
                addr = addr.trim().equals("") ? billingAddress2.getAddressLine5() : addr + "\n" + billingAddress2.getAddressLine5();
            billingResult = addr;
        }

        // --- Format shipping address ---
        if (sellerInfo != null) {
            String addr = "";
            if (sellerInfo.getAddressLine1() != null && !sellerInfo.getAddressLine1().trim().equals(""))
                addr = sellerInfo.getAddressLine1();
            if (sellerInfo.getAddressLine2() != null && !sellerInfo.getAddressLine2().trim().equals(""))
                addr = addr.trim().equals("") ? sellerInfo.getAddressLine2() : addr + "\n" + sellerInfo.getAddressLine2();
            if (sellerInfo.getAddressLine3() != null && !sellerInfo.getAddressLine3().trim().equals(""))
                addr = addr.trim().equals("") ? sellerInfo.getAddressLine3() : addr + "\n" + sellerInfo.getAddressLine3();
            if (sellerInfo.getAddressLine4() != null && !sellerInfo.getAddressLine4().trim().equals(""))
                addr = addr.trim().equals("") ? sellerInfo.getAddressLine4() : addr + "\n" + sellerInfo.getAddressLine4();
            if (sellerInfo.getAddressLine5() != null && !sellerInfo.getAddressLine5().trim().equals(""))
                addr = addr.trim().equals("") ? sellerInfo.getAddressLine5() : addr + "\n" + sellerInfo.getAddressLine5();
            shippingResult = addr;
        }

        // The pair holds billing first and shipping second.
        return new Pair<>(billingResult, shippingResult);
    }

    /**
     * Populates the views of the sales order detail page: customer city and phone,
     * billing and shipping addresses, weight, volume, amounts, date, comment and items list.
     */
    private void populateViews() {
        // Customer city
        if (salesOrder.getCategory() != null && !salesOrder.getCategory().equals("")) {
            // The city row shows only for a non-null, non-empty city and is hidden otherwise.
            customerCityText.setText(salesOrder.getCategory());
            customerCityLayout.setVisibility(View.VISIBLE);
        } else customerCityLayout.setVisibility(View.GONE);

        // Sets the contact type on the shared repository before the lookup that follows.
        contactRepository.setImportType("party");
        ArrayList<Integer> data = contactRepository.findFilteredIds(salesOrder.getName());
        if (data != null && data.size() > 0) {
            // Only the first matching contact id is used when several are found for the customer
            // code.
            int contactId = data.get(0);
            contactNumber = contactRepository.getCustomer(contactId).getContactNo();
        } else {
            contactNumber = "";
        }

        // The phone row is hidden for a null, empty or "0" number.
        if (contactNumber == null || contactNumber.equals("0") || contactNumber.equals("")) {
            container.setVisibility(View.GONE);
        } else container.setVisibility(View.VISIBLE);
        // The text is set only for a non-empty number, so a number of "0" is hidden but still
        // written to the view.
        if (contactNumber != null && !contactNumber.equals("")) {
            balanceText.setText(contactNumber);
        }

        /**
         * Billing Addresses
         */
        billingAddress = "";
        shippingAddress = "";
        if (billingAddress2 != null) {
            if (billingAddress2.getAddressLine1() != null && !billingAddress2.getAddressLine1().trim().equals("")) {
                billingAddress = billingAddress2.getAddressLine1();
            }
            if (billingAddress2.getAddressLine2() != null && !billingAddress2.getAddressLine2().trim().equals("")) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingAddress2.getAddressLine2();
                } else {
                    billingAddress = billingAddress + " , " + billingAddress2.getAddressLine2();
                }
            }
            if (billingAddress2.getAddressLine3() != null && !billingAddress2.getAddressLine3().trim().equals("")) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingAddress2.getAddressLine3();
                } else {
                    billingAddress = billingAddress + " , " + billingAddress2.getAddressLine3();
                }
            }
            if (billingAddress2.getAddressLine4() != null && !billingAddress2.getAddressLine4().trim().equals("")) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingAddress2.getAddressLine4();
                } else {
                    billingAddress = billingAddress + " , " + billingAddress2.getAddressLine4();
                }
            }
            if (billingAddress2.getAddressLine5() != null && !billingAddress2.getAddressLine5().trim().equals("")) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingAddress2.getAddressLine5();
                } else {
                    billingAddress = billingAddress + " , " + billingAddress2.getAddressLine5();
                }
            }
            // The billing card shows the order's customer name above the address.
            amountText2.setText(salesOrder.getCustomerName());
            // The billing card is hidden when every address line is blank, even though the
            // BannerText object exists.
            if (billingAddress.trim().equals("")) {
                billingCard.setVisibility(View.GONE);
            } else {
                billingCard.setVisibility(View.VISIBLE);
                billingAddressText.setText(billingAddress);
            }
        } else billingCard.setVisibility(View.GONE);


        /**
         * Shipping Addresses
         */
        if (sellerInfo != null) {
            if (sellerInfo.getAddressLine1() != null && !sellerInfo.getAddressLine1().trim().equals("")) {
                shippingAddress = sellerInfo.getAddressLine1();
            }
            if (sellerInfo.getAddressLine2() != null && !sellerInfo.getAddressLine2().trim().equals("")) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = sellerInfo.getAddressLine2();
                } else {
                    shippingAddress = shippingAddress + " , " + sellerInfo.getAddressLine2();
                }
            }
            if (sellerInfo.getAddressLine3() != null && !sellerInfo.getAddressLine3().trim().equals("")) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = sellerInfo.getAddressLine3();
                } else {
                    shippingAddress = shippingAddress + " , " + sellerInfo.getAddressLine3();
                }
            }
            if (sellerInfo.getAddressLine4() != null && !sellerInfo.getAddressLine4().trim().equals("")) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = sellerInfo.getAddressLine4();
                } else {
                    shippingAddress = shippingAddress + " , " + sellerInfo.getAddressLine4();
                }
            }
            if (sellerInfo.getAddressLine5() != null && !sellerInfo.getAddressLine5().trim().equals("")) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = sellerInfo.getAddressLine5();
                } else {
                    shippingAddress = shippingAddress + " , " + sellerInfo.getAddressLine5();
                }
            }
            // The shipping card also shows the customer name. The shipping address text goes into
            // saveButton.
            footerView.setText(salesOrder.getCustomerName());
            if (shippingAddress.trim().equals("")) {
                shippingCard.setVisibility(View.GONE);
            } else {
                shippingCard.setVisibility(View.VISIBLE);
                saveButton.setText(shippingAddress);
            }
        } else shippingCard.setVisibility(View.GONE);


        // The weight row is hidden only for null or "0". Any other string is shown with a " kg"
        // suffix.
        if (weight == null || weight.equals("0")) {
            volumeLayout.setVisibility(View.GONE);
        } else {
            volumeLayout.setVisibility(View.VISIBLE);
            discountText.setText(weight + "  kg");
            amountsCard.setVisibility(View.VISIBLE);
        }

        /**
         * Volume Text
         */
        if (volume == null || volume.equals("0") || volume.equals("")) {
            detailLayout.setVisibility(View.GONE);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            customerText.setText(volume + " Ltr");
            amountsCard.setVisibility(View.VISIBLE);
        }
        /**
         * hide the amounts card when both volume and weight are empty
         */
        if (volume.equalsIgnoreCase("") && weight.equalsIgnoreCase("")) {
            amountsCard.setVisibility(View.GONE);
        } else amountsCard.setVisibility(View.VISIBLE);


        // paymentTerms holds the amount, shown with currencyCode and formatted by formatter. When
        // it is "0", the rate view shows the quantity label plus customerName instead, and the
        // total views are made invisible.
        if (paymentTerms != null) {
            if (!paymentTerms.equals("0")) {
                totalText.setVisibility(View.VISIBLE);
                grandTotalText.setText(currencyCode + " " + formatter.formatAmount(paymentTerms));
            } else {
                detailRelativeLayout.setVisibility(View.INVISIBLE);
                totalText.setVisibility(View.INVISIBLE);
                grandTotalText.setText(getActivity().getString(R.string.qty) + " " + customerName);
            }
        } else {
            totalText.setText("");
            grandTotalText.setText("");
        }
        // The quantity row shows only when the amount is not "0" and settings allow quantities. It
        // uses INVISIBLE rather than GONE, so it still takes up layout space.
        if (!paymentTerms.equals("0")) {
            if (settings.isShowQuantity()) {
                detailRelativeLayout.setVisibility(View.VISIBLE);
                amountText.setText(customerName);
            } else {
                detailRelativeLayout.setVisibility(View.INVISIBLE);
            }

        } else detailRelativeLayout.setVisibility(View.INVISIBLE);
        // The heading name comes from customerName2, not from customerName.
        customerNameText.setText(customerName2);

        if (orderDate != null && !orderDate.equalsIgnoreCase("")) {
            // Falls back to the raw orderDate string when formatting returns null or empty. The
            // date view is left unchanged when orderDate itself is empty.
            String setDate = formatter.reformatDate(orderDate);
            if (setDate != null && !setDate.equals("")) {
                dateView.setText(setDate);
            } else dateView.setText(orderDate);
        }
        // notes (the quote's comment, getHost) decides whether the comment section is visible and is the text shown.
        if (!notes.equals("")) {
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(notes);
            noteText.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            commentCard.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            commentCard.setVisibility(View.GONE);
        }
        // For example, a quoteId of 42 is shown as "#42".
        orderIdText.setText("#" + quoteId);
        ArrayList<CatalogNode> itemData = new ArrayList<>();
        if (itemData.size() > 0) {
            // Vertical scrolling is turned off in the layout manager, so the list lays out all its
            // rows and scrolls with the outer NestedScrollView.
            RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            itemList.setLayoutManager(layoutManager1);
            itemList.setHasFixedSize(true);
            // The adapter receives the same currencyCode and paymentTerms that the amount views
            // use.
            OrderItemAdapter quoteItemAdapter = new OrderItemAdapter(getActivity(), itemData, currencyCode, paymentTerms, null);
            itemList.setAdapter(quoteItemAdapter);
        }
    }

    /**
     * Each call flips the menu. Opening rotates the main button forward, shows the three action
     * rows and the shadow, and plays the open animation on each action button. Closing reverses
     * all of this.
     */
    private void toggleFabMenu() {
        if (fabMenuOpen) {
            fab.startAnimation(rotateBackwardAnim);
            deleteLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            fabShadowView.setVisibility(View.GONE);
            fabEdit.startAnimation(fabCloseAnim);
            fabShare.startAnimation(fabCloseAnim);
            fabDelete.startAnimation(fabCloseAnim);
            fabMenuOpen = false;
        } else {
            fab.startAnimation(rotateForwardAnim);
            deleteLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            fabShadowView.setVisibility(View.VISIBLE);
            fabEdit.startAnimation(fabOpenAnim);
            fabShare.startAnimation(fabOpenAnim);
            fabDelete.startAnimation(fabOpenAnim);
            fabMenuOpen = true;

        }
    }

    /**
     * Registers this fragment as the single click listener for the action rows, the main button,
     * the call button and several containers. All of these clicks reach one onClick method, which
     * must tell them apart by view.
     */
    private void setClickListeners() {
        editLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        fab.setOnClickListener(this);
        detailScrollView.setOnClickListener(this);
        footerLayout.setOnClickListener(this);
        detailLayout2.setOnClickListener(this);
        productListCard.setOnClickListener(this);
        itemList.setOnClickListener(this);
        coordinatorLayout.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    /*
     * Displays one saved quote, found by quoteId, and lets the user call its customer, share it, edit
     * it or delete it. onCreateView inflates the layout and sets up the action bar, then loads four
     * string arrays and calls bindViews, initRepositories and readArguments in that order. onClick
     * sends each tap to one action: taps on the detail area toggle the floating buttons, the call
     * button dials the customer's first contact, and the floating menu opens the share dialog or
     * starts edit or delete. The share dialog either calls buildShareText or hands off to PDF or Excel
     * export. buildShareText reads shared fields (salesOrder, settings, orderCode, quoteId, the
     * address strings, paymentTerms, extraCharges) and passes the finished text to shareText, so
     * those fields must already be set when the user shares.
     */
    // Shows the details of a quote and shares it as text, PDF or Excel.
    /**
     * billingAddress and shippingAddress are trimmed without a null check, and paymentTerms is
     * compared without one when totals are shared. All three must be non-null before sharing.
     * contactNumber is overwritten by the call button, so a later share prints the number from the
     * last call attempt.
     */
    private String orderStatus, itemListType, itemListMode;

    private TextView deliveryText;

    /**
     * setupItemList
     *
     * Method used to show the order's items in the list
     */
    private void setupItemList() {

        ArrayList<CatalogNode> cartList = new ArrayList<>();
        // The empty list made above is replaced at once. When the repository returns no items, the
        // code sets no layout manager and no adapter, and the list shows nothing.
        cartList = orderRepository.getOrderItems(quoteId);

        if (cartList.size() > 0) {

            // The list sits inside a scrolling layout, so it does not scroll by itself
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            itemList.setLayoutManager(layoutManager);
            // Tells the RecyclerView that adapter changes don't change its own size, so it can
            // skip a full layout pass on updates.
            itemList.setHasFixedSize(true);

            // The adapter gets the currency and the amount (its display mode), as populateViews
            // passes them; its last argument is null.
            OrderItemAdapter adapter = new OrderItemAdapter(getActivity(), cartList, currencyCode, paymentTerms, null);
            itemList.setAdapter(adapter);
        }
    }

    /**
     * buildShareText
     *
     * Method used to build a share text
     */
    private void buildShareText(){

        // The text is built by plain concatenation. When firm details are off, it starts directly
        // with the order reference or the date line.
        String shareText = "";

        if (settings.isShareFirmDetails()) {

            // The firm profile is read again for every check. Name, GST, contact, email and
            // address each end with a newline. City, state and pin code are joined with ", ", and
            // country ends the address line with a blank line. For example, "CityA", "StateB", no
            // pin and "CountryC" give "CityA, StateB, CountryC" and two newlines.
            final DataGateway gateway = new DataGateway(getActivity());
            if (gateway.getFirmProfile().getFirmName() != null && !gateway.getFirmProfile().getFirmName().equals("")) {

                String firmName = gateway.getFirmProfile().getFirmName();
                shareText = getActivity().getString(R.string.firm_name_share_text) + " " + firmName + "\n";
            }

            if (gateway.getFirmProfile().getGstNumber() != null && !gateway.getFirmProfile().getGstNumber().equals("")) {

                String gst = gateway.getFirmProfile().getGstNumber();
                shareText = shareText + getActivity().getString(R.string.firm_gst) + " " + gst + "\n";
            }

            if (gateway.getFirmProfile().getContactNumber() != null && !gateway.getFirmProfile().getContactNumber().equals("")) {

                String contactNo = gateway.getFirmProfile().getContactNumber();
                shareText = shareText + getActivity().getString(R.string.contact_no) + " " + contactNo + "\n";
            }

            if (gateway.getFirmProfile().getEmail() != null && !gateway.getFirmProfile().getEmail().equals("")) {

                String firmEmail = gateway.getFirmProfile().getEmail();
                shareText = shareText + getActivity().getString(R.string.firm_email) + " " + firmEmail + "\n";
            }

            if (gateway.getFirmProfile().getAddress() != null && !gateway.getFirmProfile().getAddress().equals("")) {

                String firmAddress = gateway.getFirmProfile().getAddress();
                shareText = shareText + getActivity().getString(R.string.firm_address) + " " + firmAddress + "\n";
            }

            if (gateway.getFirmProfile().getCity() != null && !gateway.getFirmProfile().getCity().equals("")) {

                String cityName = gateway.getFirmProfile().getCity();
                // Only a non-empty country closes the address line. Without one, the order
                // reference follows straight after the trailing ", ".
                shareText = shareText + cityName + ", ";
            }

            if (gateway.getFirmProfile().getState() != null && !gateway.getFirmProfile().getState().equals("")) {

                String stateName = gateway.getFirmProfile().getState();
                shareText = shareText + stateName + ", ";
            }

            if (gateway.getFirmProfile().getPinCode() != null && !gateway.getFirmProfile().getPinCode().equals("")) {

                String pinCode = gateway.getFirmProfile().getPinCode();
                shareText = shareText + pinCode + ", ";
            }

            if (gateway.getFirmProfile().getCountry() != null && !gateway.getFirmProfile().getCountry().equals("")) {

                String country = gateway.getFirmProfile().getCountry();
                shareText = shareText + country + "\n\n";
            }
        }

        orderNumber = salesOrder.getOrderNumber();

        // The reference is orderCode followed directly by quoteId. For example, "SO" and 42 give
        // "#SO42". It is added only when the show-order-number preference is on.
        if (formatter.loadCurrentFirmSettings().isOrderNumberShown()) {

            if (salesOrder.getOrderNumber() != null && !salesOrder.getOrderNumber().equals("")) {
                shareText = shareText + "#" + orderCode + quoteId;

            } else {
                shareText = shareText + "#" + orderCode + quoteId;

            }
        }

        Log.d("", "" + salesOrder.getSubtitle());

        String createdDate = orderDate;
        // Starts with a newline so the date sits on its own line after the reference. The stored
        // date goes through formatter.reformatDate first.
        shareText =  shareText + "\n" +getActivity().getString(R.string.order_date_export_collon)+" "+formatter.reformatDate(createdDate);

        // Added only when a delivery date is present. This line ends with its own newline, so the
        // customer line that follows sits after a blank line.
        if (salesOrder.getKey()  != null && !salesOrder.getKey().equals("")) {
            String deliveryDate = salesOrder.getKey();
            shareText = shareText + "\n" + getActivity().getString(R.string.delivery_date_collon)+" "+formatter.reformatDate(deliveryDate)+"\n";
        }

        String customerName = salesOrder.getCustomerName();
        shareText = shareText + "\n" + getActivity().getString(R.string.customer_field) + " " + customerName + "\n";

        if (contactNumber != null && !contactNumber.equals("")) {

            String contact = String.valueOf(contactNumber);
            shareText = shareText + getActivity().getString(R.string.contact_no) + " " + contact + "\n";
        }

        // A blank or whitespace-only billing address is left out. Shipping below follows the same
        // rule.
        if (!billingAddress.trim().equals("")) {
            shareText = shareText + getActivity().getString(R.string.billing_address_order_detail) + " " + billingAddress + "\n";
        }

        if (!shippingAddress.trim().equals("")) {
            shareText = shareText + getActivity().getString(R.string.shipping_address_order_detail) + " " + shippingAddress + "\n";
        }

        ArrayList<CatalogNode> cartList = new ArrayList<>();
        // Items are read again from the repository rather than taken from the list on screen, so
        // the text matches what is stored.
        cartList = orderRepository.getOrderItems(quoteId);

        if (cartList.size() > 0) {

            shareText = shareText + "\n"+getString(R.string.order_products) + "\n";
            shareText = shareText + "\n";

            for (int i = 0; i < cartList.size(); i++) {

                String productName = cartList.get(i).getLabel();
                Double productQuantity = cartList.get(i).getScale();
                Double productPrice = cartList.get(i).getRatio();
                String productWeight = cartList.get(i).getKeyword();
                String productFullWeight = "";
                if(settings.isShareUnit())
                {
                    productFullWeight = cartList.get(i).getName();
                }


                // A default DecimalFormat groups thousands and keeps up to three fraction digits,
                // and the commas are removed below. For example, 1234.5 becomes "1,234.5" and then
                // "1234.5".
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                decimalFormat.setDecimalSeparatorAlwaysShown(false);

                // When a row has no stored total, it is computed as quantity times price. For
                // example, 2 times 12.5 formats as "25".
                if(productWeight == null) {
                    productWeight = decimalFormat.format(productQuantity * productPrice);
                }

                String quantity = decimalFormat.format(productQuantity);
                String price = decimalFormat.format(productPrice);

                if (quantity.contains(",")) {
                    quantity = quantity.replace(",", "");
                }
                if (price.contains(",")) {
                    price = price.replace(",", "");
                }

                // A price that formats to exactly "0" gives only name, quantity and unit.
                // Otherwise the line reads name-quantity unit@currency price=currency rowTotal.
                // When price sharing is off, the raw price follows "@" with no currency and no row
                // total.
                if(!price.equals("0")) {

                    if(settings.isSharePrice()) {

                        String currencyCode = salesOrder.getSubtitle();

                        // An empty currency code falls back to the R.string.Rs symbol, on both the
                        // unit price and the row total.
                        if (currencyCode != null && !currencyCode.equals("")) {

                            shareText = shareText + productName + "-" + (quantity) + " "+productFullWeight+"@" + (currencyCode) + " " + formatter.formatAmount(price) + "=" + (currencyCode) + " " + formatter.formatAmount(productWeight) + "\n";
                        }else {
                            shareText = shareText + productName + "-" + (quantity) + " "+productFullWeight+"@" +getActivity().getString(R.string.Rs)+ " " + formatter.formatAmount(price) + "=" + getActivity().getString(R.string.Rs) + " " + formatter.formatAmount(productWeight) + "\n";
                        }
                    }else{
                        // With unit sharing off, productFullWeight is empty, so the quantity is
                        // followed by a space and then "@".
                        shareText = shareText + productName + "-" + (quantity) + " "+productFullWeight+"@"+ price+ "\n";
                    }

                }else{
                    shareText = shareText + productName + "-" + (quantity) + " "+productFullWeight+"\n";
                }

            }
        }

        // This is the stored subtotal. When it is missing, the database totals are recomputed, but
        // this local value is read only once.
        String subTotal = salesOrder.getToken();

        if(subTotal == null || subTotal.equals("")) {
            orderDataHelper.updateOrderTotals(orderCode, quoteId);
        }

        if(settings.isShareTotals()) {

            shareText = shareText + "\n";

            // A stored subtotal of "0" leaves the whole totals section out, though its leading
            // newline has already been added.
            if(!subTotal.equals("0")) {

                Double total = 0.0;
                String discountAmount = "", shippingHandlingLabelName = "", shippingHandlingAmount = "";
                // Totals rows are matched by substring of their title. A title containing
                // "Discount" gives the discount amount. A title containing "SHIPPING AND HANDLING"
                // gives a label (through stripPrefix) and an amount. If several rows match, the
                // last one wins.
                ArrayList<MediaMetadata> metadataList = orderRepository.getReceiptRows(orderCode, quoteId.intValue());

                if (metadataList.size() > 0) {

                    for (int k = 0; k < metadataList.size(); k++) {

                        if (metadataList.get(k).getTitle().contains("Discount")) {

                            discountAmount = metadataList.get(k).getAmount();

                        } else if (metadataList.get(k).getTitle().contains("SHIPPING AND HANDLING")) {

                            shippingHandlingLabelName = stripPrefix(metadataList.get(k).getTitle());
                            shippingHandlingAmount = metadataList.get(k).getAmount();

                        } else if (metadataList.get(k).getTitle().contains("TAX")) {

                            for (int l = 0; l < metadataList.size(); l++) {
                            }
                        }
                    }
                }

                // With a currency on the order, the totals are listed item by item. Without one, a
                // single total line with the Rs symbol is written instead.
                if (salesOrder.getSubtitle() != null && !salesOrder.getSubtitle().equals("")) {
                    if (!total.equals("0")) {

                        if (subTotal != null && !subTotal.equals("0")) {
                            // The subtotal is skipped when it is "0". Discount is skipped when
                            // empty or "0", and shipping when empty.
                            shareText = shareText + getActivity().getString(R.string.sub_total_share) + salesOrder.getSubtitle() + " " + formatter.formatAmount(subTotal) + "\n";
                        }

                        if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.discount_share) + ": " + salesOrder.getSubtitle() + " " + formatter.formatAmount(discountAmount) + "\n";
                        }

                        if (shippingHandlingAmount != null && !shippingHandlingAmount.equals("")) {
                            shareText = shareText + shippingHandlingLabelName + ":" + salesOrder.getSubtitle() + " " + formatter.formatAmount(shippingHandlingAmount) + "\n";
                        }

                        // When paymentTerms is "1", tax lines come from appendTaxLines using
                        // extraCharges. Otherwise they come from appendTaxLines(shareText, metadataList) using the
                        // totals rows. Both return the extended text.
                        if (paymentTerms.equals("1")) {
                            if (extraCharges.size() > 0) {

                                shareText = appendTaxLines(shareText);
                            }

                        } else {
                            if (metadataList.size() > 0) {

                                shareText = appendTaxLines(shareText, metadataList);
                            }

                        }

                        if (metadataList.size() > 0) {

                            for (int k = 0; k < metadataList.size(); k++) {

                                // Rows that are not tax, shipping or discount count as custom
                                // charges. They print their getValue, not their getAmount, as
                                // title:currency amount.
                                if (!metadataList.get(k).getTitle().contains("TAX") && !metadataList.get(k).getTitle().contains("SHIPPING AND HANDLING") && !metadataList.get(k).getTitle().contains("Discount")) {
                                    String customName = metadataList.get(k).getTitle();
                                    String customAmount = metadataList.get(k).getValue();
                                    shareText = shareText + customName + ":" + salesOrder.getSubtitle() + " " + formatter.formatAmount(customAmount) + "\n";
                                }
                            }
                        }
                        // The grand total is printed as stored, without formatter.formatAmount,
                        // unlike the other amounts.
                        shareText = shareText + getActivity().getString(R.string.grand_amount_share) + salesOrder.getSubtitle() + " " + salesOrder.getToken() + "\n";

                    } else {

                        if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {

                            shareText = shareText + getActivity().getString(R.string.discount_share) + ": " + salesOrder.getSubtitle() + " " + formatter.formatAmount(discountAmount) + "\n";
                        }

                        if (shippingHandlingAmount != null && !shippingHandlingAmount.equals("")) {
                            shareText = shareText + shippingHandlingLabelName + ":" + salesOrder.getSubtitle() + " " + formatter.formatAmount(shippingHandlingAmount) + "\n";
                        }

                        if (salesOrder.getToken() != null && !salesOrder.getToken().equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.grand_amount_share) + salesOrder.getSubtitle() + " " + formatter.formatAmount(salesOrder.getGrandTotal()) + "\n";
                        }
                        else{
                            shareText = shareText + getActivity().getString(R.string.total_amount) + " " + salesOrder.getSubtitle() + " " + formatter.formatAmount(subTotal) + "\n";
                        }
                    }

                } else {
                    // Used when the order has no currency: one line with the Rs symbol and the
                    // formatted subtotal.
                    shareText = shareText + getActivity().getString(R.string.total_amount) + " " + getActivity().getString(R.string.Rs) + " " + formatter.formatAmount(subTotal) + "\n";
                }
            }
        }

        String quantity = salesOrder.getTag();

        if(quantity != null && !quantity.equals("")){
            // Commas are stripped so a stored "1,200" prints as "1200". An empty quantity triggers
            // a totals recompute instead.
            if(quantity.contains(",")){
                quantity = quantity.replace(",","");
            }

        }else{
            orderDataHelper.updateOrderTotals(orderCode,quoteId);
        }

        if(settings.isShareTotalQuantity()) {
            // The quantity line has no leading newline, so it depends on the text before it ending
            // with one.
            shareText = shareText + getActivity().getString(R.string.total_qty) + " " + quantity ;
        }

        // The weight from getRegion must be non-null, because contains runs before the null check below. A
        // weight of "" or "0" is left out, and any other weight is printed with "Kg".
        String totalWeight = salesOrder.getRegion();

        if(totalWeight.contains(",")){
            totalWeight = totalWeight.replace(",","");
        }


        if(settings.isShareTotalWeight()) {

            if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {

                shareText = shareText + "\n" + getActivity().getString(R.string.total_weight) + " " + totalWeight + "Kg";
            }
        }

        // Same rule as weight: the value must be non-null, and a shared non-zero volume is printed
        // with "Ltr".
        String totalVolume = salesOrder.getHeading();

        if(totalVolume.contains(",")){
            totalVolume = totalVolume.replace(",","");
        }

        if(settings.isShareTotalVolume()) {


            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {

                shareText = shareText + "\n" + getActivity().getString(R.string.total_volume) + " " + totalVolume + "Ltr";
            }
        }


        // Extra line items are loaded in "update" mode. Any whose trimmed label contains "Image"
        // is skipped. Each of the others is written as label:value on its own line.
        ArrayList<Attachment> extraList = orderRepository.getLineItems(quoteId,orderCode,"update");

        if(extraList.size() > 0){

            for (int f = 0; f < extraList.size(); f++) {

                if(!extraList.get(f).getLabel().trim().contains("Image")) {

                    shareText = shareText + "\n" + extraList.get(f).getLabel() + ":" + extraList.get(f).getValue()+"\n";

                }

            }
        }


        String notes = salesOrder.getHost();

        // A comment that is blank or the literal text "null" is treated as absent, and only a
        // newline is added. getHost must not return null, since trim is called directly.
        if ((!notes.trim().equals("") && !notes.trim().equals("null"))) {
            shareText = shareText + "\n" + getActivity().getString(R.string.order_comment) + notes.trim() + "\n\n";
        } else {
            shareText = shareText + "\n";
        }

        // The finished text is handed to shareText, which shows or shares it.
        shareText(shareText);
    }

    /**
     * showShareDialog
     *
     * Method used to show dialog to share quotes
     * as text or pdf or excel
     */
    private void showShareDialog() {

        // LoadTask is started every time the dialog opens. It runs separately from the dialog, not
        // before it.
        formatter.new InternetCheckTask().execute();

        // The dialog is built on the static MainActivity.instance, not on this fragment's
        // activity, so that instance must be live.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_quote);
        // The dialog fills the screen width and is only as tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AppCompatRadioButton shareAsText = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_text);
        AppCompatRadioButton shareAsPdf = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_pdf);
        AppCompatRadioButton shareAsExcel = (AppCompatRadioButton)dialog. findViewById(R.id.share_as_excel);

        Button closeButton = (Button) dialog.findViewById(R.id.close_share);

        shareAsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is built before the dialog closes, and the floating menu is toggled
                // afterwards.
                buildShareText();
                dialog.dismiss();

                if (orderDate != null && orderDate.equals("OrderDate")) {

                    toggleFabMenu();

                } else {

                    toggleFabMenu();
                }

            }
        });

        shareAsPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name returned by createPdf is stored in documentName before the snackbar
                // is shown.
                documentName = createPdf();
                showPdfSavedSnackbar();

                dialog.dismiss();

                if (orderDate != null && orderDate.equals("OrderDate")) {

                    toggleFabMenu();

                } else {

                    toggleFabMenu();
                }

            }
        });

        shareAsExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name returned by createExcelFile is stored in fileName before the snackbar
                // is shown.
                fileName = createExcelFile();
                showSavedSnackbar();

                dialog.dismiss();

                if (orderDate != null && orderDate.equals("Dispatch")) {

                    toggleFabMenu();

                } else {

                    toggleFabMenu();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (orderDate != null && orderDate.equals("Dispatch")) {

                    toggleFabMenu();

                } else {

                    toggleFabMenu();
                }
            }
        });

        // Back presses and outside taps are ignored, so the dialog closes only through an option
        // or the close button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * onClick
     *
     * @param v
     * <p>
     * Method used for onClick event
     */

    @Override
    public void onClick(View v) {

        // All the detail-area views share one case, so a tap anywhere on the detail toggles the
        // floating buttons.
        switch (v.getId()) {

            case R.id.cl_sales_order_detail_view:
            case R.id.rl_sales_order_detail_view:
            case R.id.ll_sales_order_detail_view:
            case R.id.cv_sales_order_product_list:
            case R.id.order_item_view:

                toggleFabVisibility();

                break;

            case R.id.btn_Call2:

                // Only the first contact id of the customer is used. Its phone number also
                // overwrites the contactNumber field that sharing prints.
                ArrayList<Integer> contactIdListForCustomer = contactRepository.findFilteredIds(salesOrder.getName());

                if (contactIdListForCustomer != null && contactIdListForCustomer.size() > 0) {
                    contactNumber = contactRepository.getCustomer(contactIdListForCustomer.get(0).intValue()).getContactNo();
                    // An empty number does nothing, and "0" shows a not-available toast.
                    if (contactNumber.length() > 0) {
                        if (contactNumber.equals("0")) {

                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.contact_no_not_available), Toast.LENGTH_LONG).show();
                            break;
                        } else {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + contactNumber));
                                // The intent is built first. If CALL_PHONE is not granted, the
                                // code shows a toast and returns from onClick without calling.
                                if (ContextCompat.checkSelfPermission(MainActivity.instance,
                                        android.Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    MainActivity.instance.startActivity(callIntent);
                                }
                            } catch (Exception e) {
                                // Any exception thrown while starting the call shows the
                                // failed-calling toast.
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                break;

            case R.id.fab_quote:

                toggleFabMenu();

                break;

            case R.id.ll_fab_share:

                // Opens the share dialog, logs the same event as the edit case, then toggles the
                // floating menu.
                showShareDialog();
                Analytics.getInstance().trackEvent("Quote", "Edit", "quote_detail", (long) 1);
                toggleFabMenu();

                break;

            case R.id.ll_fab_2_edit:

                Analytics.getInstance().trackEvent("Quote", "Edit", "quote_detail", (long) 1);
                editOrder();

                break;

            case R.id.ll_fab_2_delete:

                Analytics.getInstance().trackEvent("Quote", "Delete", "quote_detail", (long) 1);
                // Logs the delete event before showing the confirmation dialog.
                showDeleteDialog();

                break;

            default:

                break;

        }
    }

    /**
     * onCreateView
     *
     * @param inflater           Which holds reference to layout
     * @param container          Which container to inflate layout
     * @param savedInstanceState created bundle object
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_quote_detail, container, false);

        // The action bar is taken from the static MainActivity.instance, so that activity must
        // exist when the view is created.
        ActionBar mainActionBar = MainActivity.instance.getSupportActionBar();

        mainActionBar.setDisplayHomeAsUpEnabled(false);

        mainActionBar.setDisplayShowHomeEnabled(true);
        mainActionBar.setDisplayShowTitleEnabled(true);

        mainActionBar.setTitle(getString(R.string.quote_detail));

        // The four string arrays are loaded before the view setup below, in the order of their
        // fields.
        onesWords = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        numberWords = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        stringsThree = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        amountLabels = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);

        // The setup calls run in this order after the layout is inflated, so bindViews has
        // rootView to work on.
        bindViews();
        initRepositories();
        readArguments();

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Logs the quote_detail screen on every resume, including a return from the background.
        Analytics.getInstance().trackScreen("quote_detail");
    }

    /*
     * Shows one sales order from OrderSheetManager and exports it as a spreadsheet file that is then
     * offered to other apps. readArguments reads the quote id and order series from the fragment
     * arguments and hands off to loadOrderData, which copies the order's values into fields and then
     * wires the views and listeners. createExcelFile writes the workbook from top to bottom. It passes
     * a running row index through chained row helpers, so each section starts where the previous one
     * ended. The export reads salesOrder, orderCode and the static orderNumber, which loadOrderData
     * fills, and its address helpers rewrite the shared shippingAddress and billingAddress fields.
     */
    private String salesRegion;
    /**
     * orderCode is part of every export file name and is the key for the totals queries in
     * addTotalsSection. notes is filled from getTaxDisplayMode.
     */
    private String orderReferenceId;

    /**
     * Shows an indefinite snackbar whose View action opens the saved file. The action rebuilds the
     * path the same way createExcelFile does: external storage, then the app folder, then the
     * sales order export folder, then fileName. Both places must therefore keep using the same
     * folder helpers.
     */
    private void showSavedSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, fileName +" is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File   filePath= null;
                        Uri path = null;
                        File sdCard = Environment.getExternalStorageDirectory();
                        String productFolder = orderDataHelper.createAppFolder();
                        File appFolder = new File(sdCard, productFolder);

                        String exportFolder = orderDataHelper.createSalesOrderExcelDir();
                        File exportDir = new File(appFolder, exportFolder);
                        filePath = new File(exportDir,fileName);

                        // FileProvider needs this authority string to match a provider declared in
                        // the app manifest. The content URI it returns is what the other app
                        // receives instead of a raw file path.
                        path = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", filePath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // Data and MIME type are set only for names containing ".xls". For any
                        // other name, the intent carries only EXTRA_STREAM.
                        if(fileName.toString().contains(".xls")) {
                            intent.setDataAndType(path, "application/vnd.ms-excel");
                        }

                        intent.putExtra(Intent.EXTRA_STREAM,path);

                        // NEW_TASK lets the viewer start in its own task. READ_URI_PERMISSION
                        // gives the receiving app read access to the content URI.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.noApplicationFound) +""+" "+"ExcelSheet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();
    }
    /**
     * Hides the floating button while the content scrolls down and shows it again on upward or
     * zero movement.
     */
    private void setScrollListener() {
        this.detailScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY > oldScrollY means the content moved down. For example, 300 after 120
                // hides the button.
                if (scrollY > oldScrollY) {
                    SalesOrderDetailFragment.this.fab.hide();
                } else {
                    SalesOrderDetailFragment.this.fab.show();
                }
            }
        });
    }

    /**
     * A visible button is hidden and an invisible or gone one is shown.
     */
    private void toggleFabVisibility() {
        if (this.fab.getVisibility() == View.VISIBLE) {
            this.fab.hide();
        } else {
            this.fab.show();
        }
    }

    /**
     * Does nothing when there are no arguments, so loadOrderData and the listeners are never set
     * up in that case. Bundle.getInt yields 0 when "quote_id" is absent, so a missing id becomes
     * quote 0 rather than null.
     */
    private void readArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            this.quoteId = Integer.valueOf(bundle.getInt("quote_id"));
            this.salesOrder = new MediaItem();
            // loadOrderData replaces this series-based lookup with getOrderById(quoteId), so later
            // code works from that second result.
            this.salesOrder = this.orderRepository.getOrderAt(bundle.getString("order_id_series"), bundle.getInt("quote_id"));
            this.orderRepository.getReceiptRows(bundle.getString("order_id_series"), bundle.getInt("quote_id"));
            // Kept in extraCharges. addTotalsSection fetches its own tax lines by orderCode rather
            // than by this series.
            this.extraCharges = this.orderRepository.findItemsByKey(bundle.getString("order_id_series"), bundle.getInt("quote_id"));
            loadOrderData();
        }
    }

    /**
     * Reads the order by quote id, copies the values the screen and the export need into fields,
     * attaches the address list, then sets up views and listeners. quoteId must already be set
     * because intValue would throw on null; readArguments assigns it before calling here.
     */
    private void loadOrderData() {
        this.salesOrder = billingAddressKey = this.orderRepository.getOrderById(this.quoteId.intValue());
        ArrayList<BannerText> addressList = this.orderRepository.getRowsById(this.quoteId.intValue());

        this.customerEmail = this.salesOrder.getCustomerEmail();

        this.taxTotal = this.salesOrder.getTaxTotal();

        this.customerName = this.salesOrder.getTag();
        this.salesRegion = this.salesOrder.getSalesRegion();

        // The subtotal string lands in paymentTerms. createExcelFile reads the subtotal from
        // salesOrder again rather than from this field.
        this.paymentTerms = this.salesOrder.getToken();
        this.salesOrder.getOrderDate();
        // The quote row's date, total weight and total volume (read by orderRepository.getOrderById).
        this.orderDate = this.salesOrder.getSlug(); this.weight = this.salesOrder.getRegion(); this.volume = this.salesOrder.getHeading();

        this.customerPhone = this.salesOrder.getCustomerPhone();
        this.customerName2 = this.salesOrder.getSource();
        this.currencyCode = this.salesOrder.getSubtitle();
        this.orderReferenceId = this.salesOrder.getReferenceId();

        // Written to the static field, so a later load in another instance changes the number used
        // in this instance's export names.
        orderNumber = this.salesOrder.getOrderNumber();
        // The list from getAddressList is attached to the order object, so code reading salesOrder
        // sees the addresses.
        this.salesOrder.setAddressList(addressList);
        this.orderCode = this.salesOrder.getOrderCode();
        this.notes = this.salesOrder.getHost();
        this.salesOrder.getConvertedDate();
        this.salesOrder.getOrderDate();
        this.salesOrder.getBillingAddress();
        this.salesOrder.getShippingAddress();
        this.salesOrder.getAltCustomerName();
        this.salesOrder.getAltSecondaryName();
        this.salesOrder.getAltSalesRegion();
        this.salesOrder.getAltCustomerEmail();
        this.salesOrder.getAltCustomerPhone();
        this.salesOrder.getAltOrderCode();

        // The view and listener setup runs only after every field above is assigned.
        // setScrollListener dereferences detailScrollView, so it must already be non-null here.
        assignAddresses();
        populateViews();
        setupItemList();
        setClickListeners();
        setupClickListeners();
        setScrollListener();
    }

    // Picks a font that can render the selected language's script.
    private String selectFontPath() {
        // getLanguageCode must not return null, because equals is called on its result.
        String language = this.localeManager.getLanguageCode();
        Log.d("selected",""+language);
        // For example, "hi" returns the FreeSans path, "ko" returns the Noto CJK path, and "en" or
        // any unlisted code falls through to Arial. The comparison is exact, so "HI" also gets
        // Arial.
        if (language.equals("bn") || language.equals("hi") || language.equals("guj")) {
            return "assets/FreeSans.ttf";
        }
        if (language.equals("ko")) {
            return "assets/NotoSansCJKsc-Regular.otf";
        }
        return "assets/arial.ttf";
    }

    /**
     * Only the shadow view gets a listener here. Each click forces fabMenuOpen to true before
     * calling toggleFabMenu, so that method always sees the menu as open, whatever the earlier
     * state.
     */
    private void setupClickListeners() {
        this.fabShadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrderDetailFragment.this.fabMenuOpen = true;
                SalesOrderDetailFragment.this.toggleFabMenu();
            }
        });
    }



    /**
     * Returns the file name it used, or an empty string if an IOException occurs before the name
     * is formed. A failure after that point still returns the name, even though the file may be
     * incomplete. Only IOException is caught, so other exceptions from the helpers reach the
     * caller.
     */
    private String createExcelFile() {
        int rowCount;
        String fileName = "";
        try {
            int i;
            int i2;
            File sdCard = Environment.getExternalStorageDirectory();
            String productFolder = this.orderDataHelper.createAppFolder();
            File appFolder = new File(sdCard, productFolder);

            String exportFolder = this.orderDataHelper.createSalesOrderExcelDir();
            File exportDir = new File(appFolder, exportFolder);
            AppUtils AppUtils = new AppUtils(MainActivity.instance);

            String dateTime = AppUtils.currentDateTimeFormatted();
            // Example: with orderCode "SO" and orderNumber 12, the first attempt is
            // QuoteOrder<dateTime>#SO12.xls, where dateTime comes from currentDateTimeFormatted.
            fileName = "QuoteOrder" + dateTime + "#" + this.orderCode + orderNumber + ".xls";
            File file = new File(exportDir, fileName);
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);
            int copyNumber = 1;
            // On a clash, names gain a counter: QuoteOrder <dateTime>#SO12(1).xls, then (2), and
            // so on until a free name is found. These retry names also carry a space after
            // QuoteOrder.
            while (file.exists()) {
                fileName = "QuoteOrder " + dateTime + "#"+this.orderCode + orderNumber +"(" + copyNumber + ").xls";
                file = new File(exportDir, fileName);
                copyNumber++;
            }
            // FileWriter creates or truncates the file immediately, so it already exists on disk
            // when the media scan below runs. The workbook itself is later handed to writeExcelFile
            // together with fileOutputStream.
            FileWriter fileWriter = new FileWriter(file);
            MediaScannerConnection.scanFile(MainActivity.instance, new String[] { file.toString() }, null, null);
            new BufferedWriter(fileWriter);

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet     sheet    = workbook.createSheet("new Sheet");
            //create Style
            HSSFFont font = createTextFormat(workbook);
            // font, made just above with createTextFormat, is passed to most of these style helpers, so it
            // must be created before them. Each style value is built once and reused by the row
            // helpers below.
            HSSFCellStyle titleStyle = newHeaderCellStyle(workbook, font);
            HSSFCellStyle rowTextStyle = createBodyCellStyle(workbook, font);
            HSSFCellStyle centeredStyle = createStyle(workbook);
            HSSFCellStyle centeredTextStyle = createHeaderCellStyle(workbook, font);
            HSSFCellStyle headerTextStyle = createBodyCellStyle(workbook, font);
            HSSFCellStyle rightTextStyle = createBorderedStyle(workbook, font);
            HSSFCellStyle leftStyle = createSpacerCellStyle(workbook, font);
            HSSFCellStyle borderStyle = newDefaultCellStyle(workbook);
            HSSFCellStyle rightBorderStyle = newDefaultCellStyle(workbook, HSSFCellStyle.ALIGN_RIGHT);


            // Row index 0 receives the Sales_order title string. Every later section is placed
            // using the row indexes the helpers return.
            HSSFRow    row1      = sheet.createRow(0);
            row1.setHeight((short) 400);

            HSSFCell  cell1      = row1.createCell(0);
            cell1.setCellValue(getString(R.string.Sales_order));

            cell1.setCellStyle(titleStyle);
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 8));
            // i4 is 7 when the order has no header note (null or empty) and 6 otherwise. It is
            // handed to whichever company header helper runs next.
            int headerColumn = (salesOrder.getHeaderNote() == null || salesOrder.getHeaderNote().equals("")) ? 7 : 6;
            // The plain header runs when the logo setting is off or the company name is empty; the
            // logo variant runs only with the setting on and a name present. Both branches set i
            // to 6, which is later passed to insertSignatureImage for the logo.
            if (!this.settings.isCompanyLogoEnabled() ||  companyProfile.getProfile().getCompanyName().equals("")) {
                int headerRow = addOrderInfoRows(sheet,  1, headerColumn);
                i = 6;
                rowCount = headerRow;
            } else {
                i2 = addDetailRows(sheet, leftStyle, borderStyle, 1, headerColumn);
                i = 6;
                rowCount = i2;
            }
            // The nested calls run from the innermost outward: addCustomerDetails starts at rowCount,
            // followed by addAddressRows, addAddressSecondRow, addShippingRow2, addBillingRow and
            // addBlankRow. Each receives the row index the previous one returned. For example,
            // if addAddressSecondRow returns 8, the shipping row goes on 9 and the billing row on
            // 10.
            int contactRow = addBlankRow(sheet, borderStyle,
                    addBillingRow(sheet, borderStyle,
                            addShippingRow2(sheet, borderStyle,
                                    addAddressSecondRow(sheet, borderStyle,
                                            addAddressRows(sheet, borderStyle,
                                                    addCustomerDetails(sheet, rowTextStyle, borderStyle, rowCount))))));
            // The layout with extra columns is chosen when either the discount column or the tax
            // column setting is on.
            int productRow = (this.settings.isDiscountColumnEnabled() || this.settings.isTaxColumnEnabled()) ? addItemHeaderRow(sheet, headerTextStyle, borderStyle, rightTextStyle, centeredTextStyle, contactRow) :  addProductTableHeader(sheet, headerTextStyle, borderStyle, rightTextStyle, centeredTextStyle, contactRow);
            int summaryRow = writeItemRows(sheet, centeredStyle, borderStyle, rightBorderStyle, productRow);
            String subTotal = this.salesOrder.getSubTotal();

            // The subtotal comes straight from salesOrder. Two rows are added after the index the
            // totals return; the amount-in-words row goes at that index, and the terms section
            // starts two rows further down.
            int totalsRow = addTotalsSection(sheet, rowTextStyle, borderStyle, rightBorderStyle, summaryRow, subTotal, rightTextStyle, Boolean.valueOf(false), headerTextStyle) + 2;
            addAmountInWords(sheet, headerTextStyle, borderStyle, rightBorderStyle, subTotal, totalsRow);


            // When this condition holds, the notes section is not written and two rows are left
            // after the terms. Otherwise the notes begin on the row after the terms, and rowCount
            // marks that start.
            i2 = addAdditionalInfo(sheet, borderStyle, headerTextStyle, rightBorderStyle, totalsRow + 2);
            if (this.salesOrder.getCustomerName().trim().equals("") && this.salesOrder.getCustomerName().trim().equals("null") && this.settings.isNotesEnabled()) {
                rowCount = i2 + 2;
            } else {
                rowCount = i2 + 1;
                addCommentRow(sheet, borderStyle, headerTextStyle, rightBorderStyle, rowCount, workbook, leftStyle);
            }
            // The logo image is added only when the logo setting is on and the profile has a
            // non-null, non-empty logo path.
            if (this.settings.isCompanyLogoEnabled() && this.companyProfile.getProfile().getLogoPath() != null && !this.companyProfile.getProfile().getLogoPath().equals("")) {
                insertSignatureImage(workbook, sheet, this.companyProfile.getProfile().getLogoPath(), 3, 1, i, 4);
            }
            // The thank-you row lands two rows after rowCount, which is one or two rows past the
            // end of the terms section.
            addThankYouRow(sheet, titleStyle, rowCount + 2);
            // writeExcelFile runs before the share intent is built. The SEND intent uses the same
            // FileProvider authority as the snackbar's View action.
            writeExcelFile(workbook, fileOutputStream, fileName);
            Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(getString(R.string.application_excel));
            intent.putExtra("android.intent.extra.STREAM", uri);
            startActivity(Intent.createChooser(intent, getString(R.string.shareExcelusing_excel)));
        } catch (IOException e2) {
            Log.d("file is created", "" + e2);
            e2.printStackTrace();
        }
        return fileName;
    }



    /**
     * Writes the row after rowIndex and returns its index. Column 0 gets the customer company, or an
     * empty string when it is null or empty. Column 6 gets the second address line of sellerInfo,
     * and column 3 gets the second line of billingAddress2.
     */
    private int addShippingRow2(HSSFSheet sheet, HSSFCellStyle paddedLeftCellStyle, int rowIndex) {
        String customerCompany = "";
        if (!(this.salesOrder.getCustomerCompany() == null || this.salesOrder.getCustomerCompany().equals(""))) {
            customerCompany = this.salesOrder.getCustomerCompany();
        }
        int nextRow = rowIndex + 1;
        HSSFRow row = sheet.createRow(nextRow);

        HSSFCell cell4 = row.createCell(0);
        cell4.setCellValue(customerCompany);
        cell4.setCellStyle(paddedLeftCellStyle);

        applyRowStyle(paddedLeftCellStyle, row);

        HSSFCell cell2 = row.createCell(6);

        // When the second line is null or blank, column 6 gets no text and shippingAddress is
        // extended with a newline and that value. Otherwise shippingAddress is replaced by the
        // line. addBillingRow runs right after this in the export chain and applies the same rule
        // to the first line, so shippingAddress ends up holding what that later call leaves.
        if (this.sellerInfo != null) {
            if (this.sellerInfo.getAddressLine2() == null || this.sellerInfo.getAddressLine2().trim().equals("")) {
                this.shippingAddress += "\n" + this.sellerInfo.getAddressLine2();
            } else {
                this.shippingAddress = this.sellerInfo.getAddressLine2();
                cell2.setCellValue(this.sellerInfo.getAddressLine2());
            }
        }
        cell2.setCellStyle(paddedLeftCellStyle);

        HSSFCell cell3 = row.createCell(3);
        // The same rule applies to billingAddress2 and the billingAddress field, writing into
        // column 3. Nothing is written or changed when billingAddress2 is null.
        if (this.billingAddress2 != null) {
            if (this.billingAddress2.getAddressLine2() == null || this.billingAddress2.getAddressLine2().trim().equals("")) {
                this.billingAddress += "\n" + this.billingAddress2.getAddressLine2();
            } else {
                this.billingAddress = this.billingAddress2.getAddressLine2();
                cell3.setCellValue(this.billingAddress2.getAddressLine2());
            }
        }
        cell3.setCellStyle(paddedLeftCellStyle);

        // Each region is built from nextRow twice and one of the column pairs 0–2, 3–5 or 6–8, and all
        // three are passed to mergeCells for this row.
        mergeCells(sheet, new CellRangeAddress(nextRow, nextRow, 0, 2), new CellRangeAddress(nextRow, nextRow, 3, 5), new CellRangeAddress(nextRow, nextRow, 6, 8));
        return nextRow;
    }

    /**
     * createExcelFile uses the returned value for the product rows and as the paddedLeftCellStyle
     * argument of addTotalsSection. It takes the shared font from createTextFormat.
     */
    private HSSFCellStyle createBorderedStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle style = workbook.createCellStyle();
        style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);

        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);

        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);

        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);

        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        style.setFont(font);
        return style;
    }

    /**
     * Same layout as addShippingRow2, but column 0 gets only the style and no text, and the first
     * address lines of sellerInfo and billingAddress2 are used. Returns rowIndex + 1, the row it wrote.
     */
    private int addBillingRow(HSSFSheet sheet, HSSFCellStyle paddedLeftCellStyle, int rowIndex) {
        int nextRow = rowIndex + 1;
        HSSFRow row = sheet.createRow(nextRow);
        HSSFCell cell4 = row.createCell(0);

        cell4.setCellStyle(paddedLeftCellStyle);
        applyRowStyle(paddedLeftCellStyle, row);

        HSSFCell cell2 = row.createCell(6);
        if (this.sellerInfo != null) {
            // A null or blank first line leaves column 6 without text and appends to
            // shippingAddress. A non-blank line replaces shippingAddress and is written to the
            // cell.
            if (this.sellerInfo.getAddressLine1() == null || this.sellerInfo.getAddressLine1().trim().equals("")) {
                this.shippingAddress += "\n" + this.sellerInfo.getAddressLine1();
            } else {
                this.shippingAddress = this.sellerInfo.getAddressLine1();
                cell2.setCellValue(this.sellerInfo.getAddressLine1());
            }
        }
        cell2.setCellStyle(paddedLeftCellStyle);

        HSSFCell cell3 = row.createCell(3);
        if (this.billingAddress2 != null) {
            if (this.billingAddress2.getAddressLine1() == null || this.billingAddress2.getAddressLine1().trim().equals("")) {
                this.billingAddress += "\n" + this.billingAddress2.getAddressLine1();
            } else {
                this.billingAddress = this.billingAddress2.getAddressLine1();
                cell3.setCellValue(this.billingAddress2.getAddressLine1());
            }
        }
        cell3.setCellStyle(paddedLeftCellStyle);

        mergeCells(sheet, new CellRangeAddress(nextRow, nextRow, 0, 2), new CellRangeAddress(nextRow, nextRow, 3, 5), new CellRangeAddress(nextRow, nextRow, 6, 8));
        return nextRow;
    }


    /**
     * Despite the name, the row after rowIndex gets the customer email in columns 0, 3 and 6. The other
     * six cells (1, 2, 4, 5, 7 and 8) are only passed paddedLeftCellStyle. Returns rowIndex + 1.
     */
    private int addBlankRow(HSSFSheet sheet, HSSFCellStyle paddedLeftCellStyle, int rowIndex) {
        int nextRow = rowIndex + 1;
        HSSFRow row = sheet.createRow(nextRow);
        HSSFCell cell2 = row.createCell(0);
        cell2.setCellValue(this.salesOrder.getCustomerEmail());
        cell2.setCellStyle(paddedLeftCellStyle);
        HSSFCell cell3 = row.createCell(3);
        cell3.setCellValue(this.salesOrder.getCustomerEmail());
        cell3.setCellStyle(paddedLeftCellStyle);

        HSSFCell cell4 = row.createCell(6);
        cell4.setCellValue(this.salesOrder.getCustomerEmail());
        cell4.setCellStyle(paddedLeftCellStyle);
        row.createCell(1).setCellStyle(paddedLeftCellStyle);
        row.createCell(2).setCellStyle(paddedLeftCellStyle);
        row.createCell(4).setCellStyle(paddedLeftCellStyle);
        row.createCell(5).setCellStyle(paddedLeftCellStyle);
        row.createCell(7).setCellStyle(paddedLeftCellStyle);
        row.createCell(8).setCellStyle(paddedLeftCellStyle);
        mergeCells(sheet, new CellRangeAddress(nextRow, nextRow, 0, 2), new CellRangeAddress(nextRow, nextRow, 3, 5), new CellRangeAddress(nextRow, nextRow, 6, 8));
        return nextRow;
    }

    /**
     * Writes the totals block starting two rows below rowIndex and returns the last row index used.
     * subTotal must not be null, since equals is called on it before any null check.
     * Total and tax lines are fetched again by orderCode and quoteId, so the export reflects the
     * repository at the time it runs.
     */
    private int addTotalsSection(HSSFSheet sheet, HSSFCellStyle rowStyle, HSSFCellStyle tableDetail, HSSFCellStyle boldCellStyle, int rowIndex, String subTotal, HSSFCellStyle paddedLeftCellStyle, Boolean bool, HSSFCellStyle addressCellStyle) {


        String mKey="";


        int row = rowIndex + 2;
        Log.d("totalCounter",""+row);
        // This row is requested before any totals are written; the result is not kept.
        sheet.createRow(row);



        // A subtotal of exactly "0" skips the whole block, and rowIndex + 2 is returned.
        if (!subTotal.equals("0")) {
            Double shipping = 0.0;
            Integer mKeyCount = 0;
            Integer tax = 0;
            String shippingTitle = "", shippingAmount = "", discountAmount = "";
            ArrayList<MediaMetadata> totalLines = orderRepository.getReceiptRows(orderCode,quoteId);
            ArrayList<DisplayStyle> taxLines = orderRepository.findItemsByKey(orderCode,quoteId);

            // Scans for the discount and shipping amounts. Titles containing "TAX" are skipped
            // first, so a title with both "TAX" and "Discount" counts as tax. If several lines
            // match, the last one wins: two Discount lines of 5 and then 10 leave discountAmount
            // as "10".
            if (totalLines.size() > 0) {
                int i3 = 0;
                while (i3 < totalLines.size()) {
                    if (!totalLines.get(i3).getTitle().contains("TAX")) {
                        if (totalLines.get(i3).getTitle().contains("Discount")) {
                            discountAmount = totalLines.get(i3).getAmount();
                            i3++;
                        } else if (totalLines.get(i3).getTitle().contains("SHIPPING AND HANDLING")) {
                            shippingTitle = stripPrefix(totalLines.get(i3).getTitle());
                            shippingAmount = totalLines.get(i3).getAmount();
                            i3++;
                        } else {
                            i3++;
                        }
                    } else {

                        i3++;
                    }
                }
            }
            // Without a currency code, only writeGrandTotalRow runs and its return value
            // is ignored, so rowIndex + 2 is returned.
            if (!(this.salesOrder.getCurrencyCode() == null || this.salesOrder.getCurrencyCode().equals(""))) {


                // An order date that is null or "0" routes to writeTotalRow instead of the
                // itemised totals.
                if (!(this.salesOrder.getOrderDate() == null || this.salesOrder.getOrderDate().equals("0"))) {


                    // No discount line was found, so this branch writes no discount row. The else
                    // branch below is otherwise the same, but it adds a discount row when the
                    // amount is not "0".
                    if (discountAmount.equals("")) {


                        if (!(subTotal == null || subTotal.equals("0"))) {

                            // The return value of writeSubTotalRow is not assigned, so the next row
                            // helper starts from the same row.
                            writeSubTotalRow(sheet, tableDetail, rowStyle, boldCellStyle, row, subTotal);
                        }

                        if (!(shippingAmount == null || shippingAmount.equals(""))) {
                            row = writeDiscountRow(sheet, tableDetail, rowStyle, boldCellStyle, row, discountAmount, shippingTitle, shippingAmount, Double.valueOf(0.0));

                        }
                        // Tax display mode "1" lists the TAX lines of taxLines and then a tax
                        // summary row. Any other mode takes the TAX-titled entries from totalLines
                        // and adds no summary. getTaxDisplayMode must not return null here.
                        if (this.salesOrder.getTaxDisplayMode().equals("1")) {

                            if (taxLines.size() > 0) {


                                for (int k3 = 0; k3 < taxLines.size(); k3++) {
                                    if (taxLines.get(k3).getTitle().contains("TAX")) {
                                        mKey = taxLines.get(k3).getTitle();
                                        // The label is the text after the first colon: "TAX:GST
                                        // 5%" gives "GST 5%". Without a colon, indexOf returns -1,
                                        // so substring(0) keeps the whole title. The amount is
                                        // prefixed with the currency code and a space, for example
                                        // "USD 4.50".
                                        int keyIndex = mKey.indexOf(":");
                                        String newKey = mKey.substring(keyIndex + 1, mKey.length());
                                        Log.d("finalKey", "::" + newKey);
                                        row = writeSummaryRow(sheet, tableDetail, rowStyle, boldCellStyle, row, shippingAmount, shippingTitle, discountAmount, newKey, this.salesOrder.getCurrencyCode() + " " + taxLines.get(k3).getAmount());
                                    }

                                }
                                row = writeTaxRow(sheet, rowStyle, tableDetail, boldCellStyle, Integer.valueOf(row));

                            }

                        } else {
                            if (totalLines.size() > 0) {

                                for (int k3 = 0; k3 < totalLines.size(); k3++) {
                                    if (totalLines.get(k3).getTitle().contains("TAX")) {
                                        mKey = totalLines.get(k3).getTitle();
                                        int keyIndex = mKey.indexOf(":");
                                        String newKey = mKey.substring(keyIndex + 1, mKey.length());
                                        Log.d("finalKey", "::" + newKey);
                                        row = writeSummaryRow(sheet, tableDetail, rowStyle, boldCellStyle, row, shippingAmount, shippingTitle, discountAmount, newKey, this.salesOrder.getCurrencyCode() + " " + totalLines.get(k3).getAmount());
                                    }

                                }

                            }

                        }

                        // Lines that are not tax, shipping or discount become extra charge rows
                        // showing their display value. bool becomes true once at least one such
                        // row is written and is passed on to the grand total row.
                        if (totalLines.size() > 0) {


                            for (int k3 = 0; k3 < totalLines.size(); k3++) {

                                if (!totalLines.get(k3).getTitle().contains("TAX") && !totalLines.get(k3).getTitle().contains("SHIPPING AND HANDLING") && !totalLines.get(k3).getTitle().contains("Discount")) {
                                    row = writeAmountRow(sheet, tableDetail, rowStyle, boldCellStyle, row, shippingAmount, shippingTitle, discountAmount, Double.valueOf(0.0), totalLines.get(k3).getTitle(), totalLines.get(k3).getDisplayValue());
                                    bool = true;
                                }
                            }
                        }
                    }


                    else
                    {


                        if (!(subTotal == null || subTotal.equals("0"))) {

                            writeSubTotalRow(sheet, tableDetail, rowStyle, boldCellStyle, row, subTotal);
                        }
                        // The discount row is skipped for null, empty or "0" amounts.
                        if (!(discountAmount == null || discountAmount.equals("") || discountAmount.equals("0"))) {

                            row = addDiscountRow(sheet, tableDetail, boldCellStyle, row, discountAmount, rowStyle);
                        }
                        if (!(shippingAmount == null || shippingAmount.equals("")))
                        {
                            row = writeDiscountRow(sheet, tableDetail, rowStyle, boldCellStyle, row, discountAmount, shippingTitle, shippingAmount, Double.valueOf(0.0));

                        }
                        if (this.salesOrder.getTaxDisplayMode().equals("1"))
                        {
                            if (taxLines.size() > 0) {
                                for (int k3 = 0; k3 < taxLines.size(); k3++)
                                {
                                    if (taxLines.get(k3).getTitle().contains("TAX")) {
                                        mKey = taxLines.get(k3).getTitle();
                                        int keyIndex = mKey.indexOf(":");
                                        String newKey = mKey.substring(keyIndex + 1, mKey.length());
                                        Log.d("finalKey", "::" + newKey);
                                        row = writeSummaryRow(sheet, tableDetail, rowStyle, boldCellStyle, row, shippingAmount, shippingTitle, discountAmount, newKey, this.salesOrder.getCurrencyCode() + " " + taxLines.get(k3).getAmount());
                                    }

                                }
                                row = writeTaxRow(sheet, rowStyle, tableDetail, boldCellStyle, Integer.valueOf(row));

                            }

                        }
                        else
                        {
                            if (totalLines.size() > 0) {

                                for (int k3 = 0; k3 < totalLines.size(); k3++) {
                                    if (totalLines.get(k3).getTitle().contains("TAX")) {
                                        mKey = totalLines.get(k3).getTitle();
                                        int keyIndex = mKey.indexOf(":");
                                        String newKey = mKey.substring(keyIndex + 1, mKey.length());
                                        Log.d("finalKey", "::" + newKey);
                                        row = writeSummaryRow(sheet, tableDetail, rowStyle, boldCellStyle, row, shippingAmount, shippingTitle, discountAmount, newKey, this.salesOrder.getCurrencyCode() + " " + totalLines.get(k3).getAmount());
                                    }

                                }

                            }

                        }

                        if (totalLines.size() > 0)
                        {

                            for (int k3 = 0; k3 < totalLines.size(); k3++) {

                                if (!totalLines.get(k3).getTitle().contains("TAX") && !totalLines.get(k3).getTitle().contains("SHIPPING AND HANDLING") && !totalLines.get(k3).getTitle().contains("Discount")) {

                                    row = writeAmountRow(sheet, tableDetail, rowStyle, boldCellStyle, row, shippingAmount, shippingTitle, discountAmount, Double.valueOf(0.0), totalLines.get(k3).getTitle(), totalLines.get(k3).getDisplayValue());

                                    bool = true;
                                }
                            }
                        }
                    }

                    // Both branches make the same call. shipping is passed as 0.0, and bool tells
                    // the grand total row whether any extra charge row was written.
                    if ((mKeyCount == 0))
                    {

                        row = addGrandTotalRow(sheet, rowStyle, tableDetail, boldCellStyle, row, discountAmount, shipping, bool);
                    }
                    else
                    {
                        row = addGrandTotalRow(sheet, rowStyle, tableDetail, boldCellStyle, row, discountAmount, shipping, bool);

                    }
                }


                else
                    {
                    // When the date check fails, the row index returned by writeTotalRow
                    // becomes the result.
                    row = writeTotalRow(sheet, tableDetail, boldCellStyle, row, subTotal, rowStyle);
                }
            }
            else {
                writeGrandTotalRow(sheet, tableDetail, boldCellStyle, row, subTotal, rowStyle);
            }

            Log.d("totalCounter", "" + row);

        }
        return row;
    }

    /*
     * Builds a printable sales-order PDF with iText and handles the order's edit and delete actions
     * for the order already held in the fields. createPdf walks a fixed sequence: a title, the order
     * and address tables, one of four item-table layouts chosen by the barcode/QR settings and a
     * per-order tax flag, then totals, optional additional information, a footer and a thank-you line.
     * It then writes the file under external storage and opens a share chooser. The row helpers near
     * the end write into a sheet row by row through its createRow(...) calls, each returning the row
     * index the next helper continues from. They also share the shippingAddress and billingAddress
     * fields, which they build up as they go.
     */
    /**
     * Every path below reads these fields directly, so salesOrder, settings, orderRepository,
     * formatter, extraCharges, orderCode and quoteId must be populated before createPdf, editOrder or
     * the delete dialog run.
     */
	private BannerText billingAddressInfo;
	private BannerText shippingAddressInfo;
	private String reference;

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
				String fontPath = selectFontPath();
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

				File directory = new File(new File(path,orderDataHelper.createAppFolder()), orderDataHelper.createSalesOrderPdfDir());
				AppUtils formatter = new AppUtils(MainActivity.instance);
				String date = formatter.currentDateTimeFormatted();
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
				parentTable.addCell(createHeaderCell(getString(R.string.Sales_order), 1, 1));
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
		bundle.putString("note", salesOrder.getHost());
		bundle.putString("total_weight", salesOrder.getRegion());
		bundle.putString("total_amt", salesOrder.getToken());
		bundle.putString("total_qty", salesOrder.getTag());
		bundle.putString("currency_symbol", salesOrder.getCurrencySymbol());
		bundle.putString("total_volume", salesOrder.getHeading());
		bundle.putString("customer_id", salesOrder.getCustomerId());
		bundle.putString("order_delivery_date", formatter.reformatToDisplay(salesOrder.getKey()));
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
						getActivity().getSupportFragmentManager().popBackStack();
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
	private int addProductTableHeader(HSSFSheet table, HSSFCellStyle nameStyle, HSSFCellStyle cStyle, HSSFCellStyle cFontStyle,
			HSSFCellStyle cNumberStyle, int rowIndex) {
		rowIndex++;
		rowIndex++;
		HSSFRow row = table.createRow(rowIndex);
		row.setHeight((short) 400);

		HSSFCell numberCell = row.createCell(0);
		numberCell.setCellValue("#");
		numberCell.setCellStyle(cNumberStyle);

		HSSFCell descriptionCell = row.createCell(1);
		descriptionCell.setCellValue(getString(R.string.product_name_head));
		descriptionCell.setCellStyle(nameStyle);

		// Column 4 gets the quantity label, column 5 the price label, column 6 the unit label and
		// column 7 the amount label.
		HSSFCell qtyCell = row.createCell(4);
		qtyCell.setCellValue(getString(R.string.qty_hint));
		qtyCell.setCellStyle(cFontStyle);

		HSSFCell priceCell = row.createCell(5);
		priceCell.setCellValue(getString(R.string.price));
		priceCell.setCellStyle(cFontStyle);

		HSSFCell unitCell = row.createCell(6);
		unitCell.setCellValue(getString(R.string.unit));
		unitCell.setCellStyle(cFontStyle);

		HSSFCell amountCell = row.createCell(7);
		amountCell.setCellValue(getString(R.string.amount));
		amountCell.setCellStyle(cFontStyle);


		// Columns 2, 3 and 8 get a style but no text. The column ranges 1–3 and 7–8 of this row
		// are passed to table.addMergedRegion just below.
		row.createCell(2).setCellStyle(cStyle);
		row.createCell(3).setCellStyle(cStyle);
		row.createCell(8).setCellStyle(cStyle);
		table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex,
				1 , 3 ));
		table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex,
				7 , 8 ));

		return rowIndex;
	}

	/**
	 * Writes into the given row without advancing, and returns the same index, so the caller must
	 * move past this row itself.
	 */
	private int addThankYouRow(HSSFSheet table, HSSFCellStyle style, int rowIndex){
		HSSFRow row = table.createRow(rowIndex);
		HSSFCell addSpacerCell = row.createCell(2);
		addSpacerCell.setCellValue(getString(R.string.thank_you));
		addSpacerCell.setCellStyle(style);
		table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex,
				2, 6 ));

		return rowIndex;
	}

	/**
	 * Matches createBodyCellStyle except for the extra setAlignment(ALIGN_CENTER) call. Both set
	 * hair borders on all four sides and then the font.
	 */
	private HSSFCellStyle createHeaderCellStyle(HSSFWorkbook workbook, HSSFFont font) {
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
		style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
		style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
		style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
		style.setFont(font);
		return style;
	}

	private HSSFCellStyle createBodyCellStyle(HSSFWorkbook workbook, HSSFFont font) {
		HSSFCellStyle style = workbook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
		style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
		style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
		style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
		style.setFont(font);
		return style;
	}

	/**
	 * Only the single setAlignment(ALIGN_LEFT) call is applied here; the font is unused.
	 */
	private HSSFCellStyle createSpacerCellStyle(HSSFWorkbook workbook, HSSFFont font) {
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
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
			Double ttl = orderRepository.computeAmount(orderCode, quoteId);

			if (ttl != 0) {
				subTotalFinal = subTotalFinal +
						getActivity().getString(R.string.tax_total) + " :" + salesOrder.getCurrencySymbol()+" "+
						formatter.formatAmount(String.valueOf(ttl))+"\n";
			}
		}
		return subTotalFinal;
	}

	// Writes the customer name and the first line of both addresses into the next row.
	private int addAddressFirstRow(HSSFSheet table, HSSFCellStyle style, int rowIndex) {
		String customerName = salesOrder.getCustomerName() != null && !salesOrder.getCustomerName().equals("")
				? salesOrder.getCustomerName() : "";
		// Writes to the row after rowIndex and returns that row. The name goes in column 0,
		// billing in column 3 and shipping in column 6, with ranges 0–2, 3–5 and 6–8 passed to
		// mergeCells.
		int nextRow = rowIndex + 1;
		HSSFRow row = table.createRow(nextRow);
		HSSFCell nameCell = row.createCell(0);
		nameCell.setCellValue(customerName);
		nameCell.setCellStyle(style);
		applyRowStyle(style, row);
		HSSFCell shippingCell = row.createCell(6);
		// A null or whitespace-only first line leaves the cell styled but empty, and leaves
		// shippingAddress unchanged. The billing check below works the same way.
		if (shippingAddressInfo != null && shippingAddressInfo.getLine1() != null
				&& !shippingAddressInfo.getLine1().trim().equals("")) {
			shippingAddress = shippingAddressInfo.getLine1();
			shippingCell.setCellValue(shippingAddressInfo.getLine1());
		}
		shippingCell.setCellStyle(style);
		HSSFCell billingCell = row.createCell(3);
		if (billingAddressInfo != null && billingAddressInfo.getLine1() != null
				&& !billingAddressInfo.getLine1().trim().equals("")) {
			billingAddress = billingAddressInfo.getLine1();
			billingCell.setCellValue(billingAddressInfo.getLine1());
		}
		billingCell.setCellStyle(style);
		mergeCells(table, new CellRangeAddress(nextRow, nextRow, 0, 2),
				new CellRangeAddress(nextRow, nextRow, 3, 5), new CellRangeAddress(nextRow, nextRow, 6, 8));
		return nextRow;
	}

	private int addProductSection(HSSFSheet table, HSSFCellStyle headerStyle, HSSFCellStyle bodyStyle, int rowIndex) {
		// addCustomerDetails returns the row it stopped at, which becomes the start row for
		// addAddressFirstRow. Whatever that second call returns goes back to the caller.
		return addAddressFirstRow(table, bodyStyle, addCustomerDetails(table, headerStyle, bodyStyle, rowIndex));
	}

	// Writes the company address and, if set, the order status; returns the next free row.
	private int addCompanyAddressRow(HSSFSheet table, HSSFCellStyle style, DataGateway dataHelper, int rowIndex,
			int statusColumn) {
		HSSFRow row = table.createRow(rowIndex);
		HSSFCell addressCell = row.createCell(0);
		Log.d("eeekkkkkkkkk", "" + dataHelper.getCompanyProfile().getRemark());
		String addressAdded;
		// The full address is used only when the address id is neither empty nor "0" and both the
		// type and the full address are set. Otherwise the individual fields are used.
		if (dataHelper.getCompanyProfile().getPhone().equals("")
				|| dataHelper.getCompanyProfile().getPhone().equals("0")
				|| dataHelper.getCompanyProfile().getMobile() == null
				|| dataHelper.getCompanyProfile().getMobile().equals("")
				|| dataHelper.getCompanyProfile().getRemark() == null
				|| dataHelper.getCompanyProfile().getRemark().equals("")) {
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
					addressCell.setCellValue(dataHelper.getCompanyProfile().getAddressLine1() + ","
							+ dataHelper.getCompanyProfile().getAddressLine2() + ","
							+ dataHelper.getCompanyProfile().getCity() + ","
							+ dataHelper.getCompanyProfile().getState() + ","
							+ dataHelper.getCompanyProfile().getPostalCode());
					table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
					addressAdded = "yes";
				} else {
					addressAdded = "";
				}
			} else {
				addressCell.setCellValue("");
				addressAdded = "";
			}
		} else {
			addressCell.setCellValue(dataHelper.getCompanyProfile().getRemark());
			table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
			addressAdded = "yes";
		}
		Log.d("eeegjkhj", "" + dataHelper.getCompanyProfile().getAddressLine2());
		// Any non-empty status is written into statusColumn with a range up to column 8. The
		// displayed text comes from getStatusText rather than getOrderStatus.
		if (salesOrder.getOrderStatus() != null && !salesOrder.getOrderStatus().equals("")) {
			row.createCell(statusColumn).setCellValue(getString(R.string.status) + " " + salesOrder.getStatusText());
			table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, statusColumn, 8));
		}
		// Advances only if an address or a status was written. For example, rowIndex 4 with
		// neither returns 4, so the next helper reuses that row.
		return addressAdded.equals("yes")
				|| salesOrder.getOrderStatus() != null && !salesOrder.getOrderStatus().equals("")
				? rowIndex + 1 : rowIndex;
	}

	// Writes the second line of both addresses into the next row.
	private int addAddressSecondRow(HSSFSheet table, HSSFCellStyle style, int rowIndex) {
		// Uses the same columns and ranges as addAddressFirstRow, one row further down. Column 0
		// gets only the style.
		int nextRow = rowIndex + 1;
		HSSFRow row = table.createRow(nextRow);
		row.createCell(0).setCellStyle(style);
		applyRowStyle(style, row);
		HSSFCell shippingCell = row.createCell(6);
		if (shippingAddressInfo != null) {
			// A non-blank second line replaces the stored shippingAddress rather than appending to
			// the first line; billing below follows the same pattern.
			if (shippingAddressInfo.getLine2() != null && !shippingAddressInfo.getLine2().trim().equals("")) {
				shippingAddress = shippingAddressInfo.getLine2();
				shippingCell.setCellValue(shippingAddressInfo.getLine2());
			} else {
				shippingAddress = shippingAddress + "\n" + shippingAddressInfo.getLine2();
			}
		}
		shippingCell.setCellStyle(style);
		HSSFCell billingCell = row.createCell(3);
		if (billingAddressInfo != null) {
			if (billingAddressInfo.getLine2() != null && !billingAddressInfo.getLine2().trim().equals("")) {
				billingAddress = billingAddressInfo.getLine2();
				billingCell.setCellValue(billingAddressInfo.getLine2());
			} else {
				billingAddress = billingAddress + "\n" + billingAddressInfo.getLine2();
			}
		}
		billingCell.setCellStyle(style);
		mergeCells(table, new CellRangeAddress(nextRow, nextRow, 0, 2),
				new CellRangeAddress(nextRow, nextRow, 3, 5), new CellRangeAddress(nextRow, nextRow, 6, 8));
		return nextRow;
	}

    /*
     * Lays out a sales order for output in two ways. iText PdfPTable builders make the column headers,
     * currency phrases and logo cell. A second set of writers fills an HSSFSheet row by row: each takes
     * a row index, writes positions 5 to 8 or the item positions 0 to 8, and returns an index the
     * caller passes to the next writer, so the calls chain in order. Order data comes from
     * orderRepository, keyed by orderCode and the static orderNumber; settings chooses
     * the item layout, and salesOrder supplies the currency symbol and total. convertNumberToWords
     * builds amountInWords from the front.
     */

    /**
     * Static, so one value is shared by every instance of this fragment. buildShareText and
     * loadOrderData set it from the loaded order. createExcelFile and createPdf put it in the file
     * name; addOrderInfoRows and writeOrderNoteRow append it to orderCode in the order label; with
     * orderCode it keys the repository lookups (computeAmount in writeTaxRow, getLineItems in
     * addItemRows).
     */
    public static int orderNumber = 0;
    /**
     * Never assigned or read in this class; getOrderItems is keyed by quoteId instead.
     */
    private Integer orderHelper;
    /**
     * Grows from the front through appendText. It must be set before the first conversion, because
     * Java string concatenation turns a null into the text "null".
     */
    private String amountInWords;

    /**
     * Starts from newDefaultCellStyle(workbook, ALIGN_CENTER), sets hair borders on all four sides
     * of it again, and returns that same style.
     */
    private HSSFCellStyle createStyle(HSSFWorkbook workbook) {
        HSSFCellStyle style = newDefaultCellStyle(workbook, HSSFCellStyle.ALIGN_CENTER);

        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        return style;
    }

    /**
     * Makes one phrase with the currency symbol in the bold font and the order's total amount in
     * the regular font, then passes it to addBorderedPhraseCell with 1.0F for both numbers.
     */
    private void addSummaryRow(PdfPTable table, Font regularFont, Font boldFont) {
        Phrase totalPhrase = new Phrase(salesOrder.getCurrencySymbol(), boldFont);
        totalPhrase.add(new Chunk(salesOrder.getTotalAmount(), regularFont));
        addBorderedPhraseCell(table, totalPhrase, 1.0F, 1.0F);
    }

    /**
     * The label argument is the amount itself, passed through formatAmount, not a caption; the
     * phrase then goes to addBorderedPhraseCell with 0.0F and 1.0F.
     */
    private void addNamedSummaryRow(PdfPTable table, Font regularFont, Font boldFont, String label) {
        Phrase phrase = new Phrase(salesOrder.getCurrencySymbol(), boldFont);
        phrase.add(new Chunk(formatter.formatAmount(label), regularFont));
        addBorderedPhraseCell(table, phrase, 0.0F, 1.0F);
    }

    /**
     * Writes the heading row at rowIndex itself, not at rowIndex + 1 as most writers do, and
     * returns rowIndex + 1 so the next writer starts below it.
     */
    private int writeOrderNoteRow(
            HSSFSheet pdfTable,

            HSSFCellStyle style,
            DataGateway dataGateway,
            int rowIndex,
            int columnIndex
    ) {
        HSSFRow row = pdfTable.createRow(rowIndex);

        HSSFCell shopNameCell = row.createCell(0);
        // The null test has to run before equals, or a missing shop name would throw. When there
        // is no name, position 0 gets an empty string and no style.
        if (dataGateway.getCurrentUom().getShopName() == null || dataGateway.getCurrentUom().getShopName().equals("")) {
            shopNameCell.setCellValue("");
        } else {
            shopNameCell.setCellValue(dataGateway.getCurrentUom().getShopName());
            shopNameCell.setCellStyle(style);
        }
        HSSFCell orderNoteCell = row.createCell(columnIndex);

        // orderCode and orderNumber are joined with no separator; for example, code "SO" and
        // number 12 give the text after "#" as "SO12".
        orderNoteCell.setCellValue(getString(R.string.order_id) + " #" +orderCode+ orderNumber);

        // Registers a CellRangeAddress over (rowIndex, rowIndex, 0, 2) for the shop name and another over
        // (rowIndex, rowIndex, columnIndex, 8) for the order label.
        pdfTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
        pdfTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, columnIndex, 8));
        return rowIndex + 1;
    }
    /**
     * Makes the phrase label, then currency symbol in bold, then value, in that order, inside a
     * borderless cell. The cell is already added to the table when it is returned, so the caller
     * only adjusts it in place.
     */
    private PdfPCell addLabeledCell(PdfPTable table, String label, String value, Font regularFont, Font boldFont) {
        Phrase phrase = new Phrase(label, regularFont);
        phrase.add(new Chunk(salesOrder.getCurrencySymbol(), boldFont));
        phrase.add(new Chunk(value, regularFont));

        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(PdfPCell.NO_BORDER);
        table.addCell(cell);
        return cell;
    }

    /**
     * Writes at rowIndex + 1 and returns that index, so callers pass the last row already used.
     * The caption is label3; the value is the currency symbol, a space and formatAmount(newValue).
     */
    private Integer writeAmountRow(
            HSSFSheet pdfTable,
            HSSFCellStyle priceStyle,
            HSSFCellStyle labelStyle,
            HSSFCellStyle discountStyle,
            int rowIndex,
            String label2,
            String label,
            String text,
            Double discount,
            String label3,
            String newValue
    ) {
        int nextRow = rowIndex + 1;
        HSSFRow row = pdfTable.createRow(nextRow);

        // Registers the CellRangeAddress over positions 5 to 7 first; positions 6 and 7 then get only
        // priceStyle, so they match the caption without holding text.
        pdfTable.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 5, 7));

        HSSFCell labelCell = row.createCell(5);
        labelCell.setCellStyle(labelStyle);
        labelCell.setCellValue(label3);

        HSSFCell subtotalCell6 = row.createCell(6);
        subtotalCell6.setCellStyle(priceStyle);

        HSSFCell subtotalCell7 = row.createCell(7);
        subtotalCell7.setCellStyle(priceStyle);

        HSSFCell valueCell = row.createCell(8);
        valueCell.setCellStyle(discountStyle);
        valueCell.setCellValue(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(newValue));

        return nextRow;
    }

    /**
     * Builds a seven-column header of #, name, tax, quantity, price, unit and amount. The
     * addItemRows content follows, then a blank white spacer whose span of 7 fills exactly one
     * row.
     */
    private PdfPTable createItemTableHeader(
            Font regularFont,
            Font boldFont,
            String shareText
    ) {
        PdfPTable table = new PdfPTable(7);
        try {
            table.setWidthPercentage(100);
            // The relative widths add up to 14, so at 100 percent the # column gets 1/14, about 7
            // percent, and the tax column 3/14, about 21 percent.
            table.setWidths(new int[]{1, 2, 3, 2, 2, 2, 2});

            // Only the # cell passes 5 as the last argument to createHeaderCell; every other
            // header passes 0.
            table.addCell(createHeaderCell(
                    "#",
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    5
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.product_name_head),
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.tax),
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.qty_hint),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.price),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.unit),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.amount),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            addItemRows(table, regularFont, boldFont, shareText);

            table.addCell(createHeaderCell(
                    " ",
                    7,
                    0,
                    0,
                    1,
                    BaseColor.WHITE,
                    0
            ));

        } catch (DocumentException ignored) {
        }

        return table;
    }

    /**
     * Gets a font from workbook.createFont(), sets its height to 10 points, its name to IMPACT and
     * its colour index to 8, and returns it.
     */
    private HSSFFont createTextFormat(HSSFWorkbook workbook) {
        HSSFFont font = workbook.createFont();

        font.setFontHeightInPoints((short) 10);
        font.setFontName("IMPACT");
        font.setColor((short) 8);
        return font;
    }

    /**
     * Same order as createItemTableHeader, but the tax column is replaced by code/barcode. The
     * widths add up to 15, so the name column takes 5/15, a third of the width.
     */
    private PdfPTable createBarcodeItemTable(
            Font regularFont,
            Font boldFont,
            String shareTxt
    ) {
        PdfPTable table = new PdfPTable(7);
        try {
            table.setWidthPercentage(100);
            table.setWidths(new int[]{1, 5, 3,1,2,1,2});

            table.addCell(createHeaderCell(
                    "#",
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    5
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.product_name_head),
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));



            table.addCell(createHeaderCell(
                    getString(R.string.code_barcode),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.qty_hint),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.price),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.unit),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createHeaderCell(
                    getString(R.string.amount),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            addItemRows(table, regularFont, boldFont, shareTxt);

            table.addCell(createHeaderCell(
                    " ",
                    7, 0, 0, 1, BaseColor.WHITE, 0
            ));

        } catch (DocumentException ignored) {

        }
        return table;

    }
    /**
     * With no logo path, it adds a borderless empty cell so the outer table still gets one cell.
     * Otherwise the image goes in a one-column nested table, centred at 20 percent width. Errors
     * from Image.getInstance reach the caller.
     */
    private void addLogoCell2(
            PdfPTable table,
            DataGateway dataGateway
    ) throws BadElementException, IOException {
        PdfPTable nestedTable = new PdfPTable(1);
        if (dataGateway.getCurrentUom().getLogoPath() == null || dataGateway.getCurrentUom().getLogoPath().equals("")) {
            table.getDefaultCell().setBorder(0);
            String s = "";
            table.addCell(s);

        } else {
            nestedTable.setWidthPercentage(20);
            nestedTable.setHorizontalAlignment(Element.ALIGN_CENTER);
            Image img = Image.getInstance(dataGateway.getCurrentUom().getLogoPath());
            // The size is pixels times DPI divided by 2; for example, 100 pixels at 72 DPI gives
            // 3600.
            Float newW = img.getWidth() * img.getDpiX() / 2;
            Float newH = img.getHeight() * img.getDpiY() / 2;
            img.scaleAbsolute(newW, newH);
            img.setAbsolutePosition(200f, 200f);
            nestedTable.addCell(createImageCell(img, 0, 3, 3, 3));
            table.addCell(nestedTable);
        }

    }
    /**
     * Asks the repository for the order's total tax. A total of exactly 0 writes nothing, but
     * orderRow + 1 is still returned, so the next writer skips one row.
     */
    private int writeTaxRow(
            HSSFSheet pdfTable,

            HSSFCellStyle priceStyle,
            HSSFCellStyle labelStyle,
            HSSFCellStyle discountStyle, Integer orderRow
    ) {
        Double nd_totalTaxAmount = orderRepository.computeAmount(orderCode, orderNumber);
        int nextRow = orderRow + 1;

        if (nd_totalTaxAmount != 0) {
            HSSFRow row = pdfTable.createRow(nextRow);
            pdfTable.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 5, 7));

            // The tax amount goes into the caption itself, e.g. tax 18.0 becomes tax_total + " ("
            // + symbol + " " + formatAmount("18.0") + ")", and the value position 8 is set to an
            // empty string.
            String label = getActivity().getString(R.string.tax_total) + " (" + salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(String.valueOf(nd_totalTaxAmount)) + ")";

            HSSFCell labelCell = row.createCell(5);
            labelCell.setCellStyle(priceStyle);
            labelCell.setCellValue(label);

            HSSFCell cell6 = row.createCell(6);
            cell6.setCellStyle(labelStyle);

            HSSFCell cell7 = row.createCell(7); // column index 7
            cell7.setCellStyle(labelStyle);

            HSSFCell valueCell = row.createCell(8);
            valueCell.setCellStyle(discountStyle);
            valueCell.setCellValue("");
        }
        return nextRow;
    }
    /**
     * The eight-column variant carries both tax and code/barcode. The widths add up to 18, and the
     * spacer spans 8 so that it still fills exactly one row.
     */
    private PdfPTable createTaxItemTable(
            Font regularFont,
            Font boldFont,
            String shareText
    ) {
        PdfPTable tableaaa = new PdfPTable(8);
        try {
            tableaaa.setWidthPercentage(100);
            tableaaa.setWidths(new int[]{1, 5, 3, 3, 1, 2, 1, 2});

            tableaaa.addCell(createHeaderCell("#", 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 5));
            tableaaa.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createHeaderCell(getString(R.string.tax), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createHeaderCell(getString(R.string.code_barcode), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createHeaderCell(getString(R.string.price), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createHeaderCell(getString(R.string.unit), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createHeaderCell(getString(R.string.amount), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));

            addItemRows(tableaaa, regularFont, boldFont, shareText);

            tableaaa.addCell(createHeaderCell(" ", 8, 0, 0, 1, BaseColor.WHITE, 0));
        } catch (DocumentException ignored) {
        }
        return tableaaa;
    }
    /**
     * Writes at rowIndex + 1. The caption goes in position 6 and the value in position 8; the CellRangeAddress
     * over positions 6 to 7 is registered after the cells are filled.
     */
    private int writeTotalRow(
            HSSFSheet pdfTable,
            HSSFCellStyle priceStyle,
            HSSFCellStyle discountStyle,
            int rowIndex,
            String newValue,
            HSSFCellStyle labelStyle
    ) {
        int nextRow = rowIndex + 1;
        HSSFRow row = pdfTable.createRow(nextRow);


        HSSFCell cellLabel6 = row.createCell(6);
        cellLabel6.setCellStyle(labelStyle);
        cellLabel6.setCellValue(getString(R.string.total_amount));

        HSSFCell cell7 = row.createCell(7);
        cell7.setCellStyle(priceStyle);


        HSSFCell valueCell = row.createCell(8);
        valueCell.setCellStyle(discountStyle);
        valueCell.setCellValue(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(newValue));

        pdfTable.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 6, 7));
        return nextRow;
    }

    /**
     * Builds a 14-point bold embedded font on every call, using selectFontPath with IDENTITY_H.
     * setBorder(0) clears all sides, and the top and bottom widths then turn just those two sides
     * back on, in the shared CMYK colour.
     */
    private PdfPCell createHeaderCell(String text, int colspan, int alignment) {
        Font boldFont = FontFactory.getFont(selectFontPath(), BaseFont.IDENTITY_H, true, 14f, Font.BOLD, BaseColor.BLACK);

        PdfPCell cell = new PdfPCell(new Phrase(text, boldFont));
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        cell.setPaddingBottom(6f);
        cell.setBorder(0);
        cell.setUseVariableBorders(true);


        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthTop(1f);

        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));

        return cell;
    }
    /**
     * Has the same layout as writeAmountRow, but totalAmount is written as given, with no currency
     * symbol and no formatting, so the caller must pass text ready to print.
     */
    private Integer writeSummaryRow(
            HSSFSheet pdfTable,

            HSSFCellStyle priceStyle,
            HSSFCellStyle labelStyle,
            HSSFCellStyle discountStyle,
            int rowIndex,
            String label2,
            String caption,
            String text,
            String label,
            String totalAmount

    ) {
        int nextRow = rowIndex + 1;
        HSSFRow row = pdfTable.createRow(nextRow);

        pdfTable.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 5, 7));

        HSSFCell labelCell = row.createCell(5);
        labelCell.setCellStyle(labelStyle);
        labelCell.setCellValue(label);

        HSSFCell cell6 = row.createCell(6);
        cell6.setCellStyle(priceStyle);

        HSSFCell cell7 = row.createCell(7);
        cell7.setCellStyle(priceStyle);

        HSSFCell valueCell = row.createCell(8);
        valueCell.setCellStyle(discountStyle);
        valueCell.setCellValue(totalAmount);

        return nextRow;
    }
    /**
     * Sends the text as text/plain with ACTION_SEND. It is started from MainActivity.instance with
     * request code 1, so that instance must exist, and the result goes back to the activity, not
     * to this fragment.
     */
    public void shareText(String shareText) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        MainActivity.instance.startActivityForResult(sendIntent, 1);
    }
    // Puts the given text in front of amountInWords.
    public void appendText(String strAmount) {
        String text = amountInWords;
        amountInWords = strAmount;
        amountInWords = amountInWords + text;
    }
    /**
     * Covers 0 to 99 through the three word arrays; a negative value fails on the onesWords index.
     * Because appendText prepends, the tens word is appended last so it ends up first.
     */
    public void convertNumberToWords(int numberValue) {
        if (numberValue < 10) {
            appendText(onesWords[numberValue]);
        }
        if (numberValue > 9 && numberValue < 20) {
            appendText(stringsThree[numberValue - 10]);
        }
        if (numberValue > 19) {
            int reminder = numberValue % 10;
            if (reminder == 0) {
                int index = numberValue / 10;
                appendText(amountLabels[index - 2]);
            } else {
                int index = numberValue / 10;
                appendText(onesWords[reminder]);
                appendText(" ");
                appendText(amountLabels[index - 2]);
            }
        }
    }
    /**
     * Writes at rowIndex + 1 with the CellRangeAddress over positions 5 to 7. The value is the currency symbol,
     * a space and formatAmount(amount); position 6 finally takes labelStyle and the label.
     */
    private int writeDiscountRow(
            HSSFSheet pdfTable,
            HSSFCellStyle priceStyle,
            HSSFCellStyle labelStyle,
            HSSFCellStyle discountStyle,
            int rowIndex,
            String label2,
            String label,
            String amount,
            Double discountAmount
    ) {
        int nextRow = rowIndex + 1;
        HSSFRow row = pdfTable.createRow(nextRow);

        pdfTable.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 5, 7));
        HSSFCell cell5 = row.createCell(5);
        cell5.setCellStyle(labelStyle);
        cell5.setCellValue(label);

        HSSFCell cell6 = row.createCell(6);
        cell6.setCellStyle(priceStyle);
        
        HSSFCell cell7 = row.createCell(7);
        cell7.setCellStyle(priceStyle);
        
        HSSFCell cell8 = row.createCell(8);

        cell8.setCellStyle(discountStyle);
        HSSFCell cell9 = row.createCell(6);
        cell9.setCellStyle(labelStyle);
        cell9.setCellValue(label);
        HSSFCell cell10 = row.createCell(7);
        cell10.setCellStyle(priceStyle);

        HSSFCell valueCell = row.createCell(8);
        valueCell.setCellStyle(discountStyle);
        valueCell.setCellValue(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(amount));
        return nextRow;
    }
    /**
     * Unlike writeTotalRow, it writes into rowIndex itself and returns it unchanged, so the caller
     * must pass an unused index and advance it afterwards.
     */
    private int writeGrandTotalRow(
            HSSFSheet pdfTable,
            HSSFCellStyle priceStyle,
            HSSFCellStyle discountStyle,
            int rowIndex,
            String newValue,
            HSSFCellStyle labelStyle
    ) {
        int currentRow = rowIndex;
        HSSFRow row = pdfTable.createRow(currentRow);

        HSSFCell cellLabel6 = row.createCell(6);
        cellLabel6.setCellValue(getString(R.string.total_amount));
        cellLabel6.setCellStyle(labelStyle);

        HSSFCell cell7 = row.createCell(7);
        cell7.setCellStyle(priceStyle);

        HSSFCell valueCell = row.createCell(8);
        valueCell.setCellStyle(discountStyle);
        valueCell.setCellValue(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(newValue));

        pdfTable.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 6, 7));

        return currentRow;
    }

    /**
     * row is the last index already used. It is raised before each product, so n products fill row
     * + 1 to row + n, and that last index is returned; an empty order returns row unchanged.
     */
    private int writeItemRows(HSSFSheet pdfTable, HSSFCellStyle priceStyle, HSSFCellStyle labelStyle, HSSFCellStyle discountStyle, int row) {
        ArrayList<String> labelList = new ArrayList<>();
        ArrayList<CatalogNode> orderProducts = orderRepository.getOrderItems(quoteId);
        for (int index = 0; index < orderProducts.size(); index++) {
            Log.d("setOrdervvvvvvProduct", row + "");
            row++;
            HSSFRow itemRow = pdfTable.createRow(row);

            String variant = getShortDescription(orderProducts, index, "");

            // The barcode is looked up by product code for every item. Only the code/barcode
            // layout prints it.
            String itemUnit = attributeRepository.getBarcode(orderProducts.get(index).getCode());

            // If either code or barcode display is on, the wider layout is used; otherwise the
            // plain one, which has no code position.
            if (settings.isCodeEnabled() || settings.isBarcodeEnabled()) {
                writeProductRowWithUnit(pdfTable, priceStyle, labelStyle, discountStyle, row, orderProducts, index, itemRow, variant, itemUnit);
            } else {
                writeProductRow(pdfTable, priceStyle, labelStyle, discountStyle, row, orderProducts, index, itemRow, variant);
            }
        }

        return row;
    }
    /**
     * Writes at row itself and returns nothing, so the caller must advance the index on its own
     * before the next writer.
     */
    private void writeSubTotalRow(
            HSSFSheet pdfTable,
            HSSFCellStyle priceStyle,
            HSSFCellStyle labelStyle,
            HSSFCellStyle discountStyle,
            int row,
            String newValue
    ) {
        int currentRow = row;

        HSSFRow subTotalRow = pdfTable.createRow(currentRow);
        HSSFCell labelCell = subTotalRow.createCell(5);
        labelCell.setCellStyle(labelStyle);
        labelCell.setCellValue(getString(R.string.sub_total_share));

        HSSFCell priceCell6 = subTotalRow.createCell(6);
        priceCell6.setCellStyle(priceStyle);

        HSSFCell priceCell7 = subTotalRow.createCell(7);
        priceCell7.setCellStyle(priceStyle);

        HSSFCell valueCell = subTotalRow.createCell(8);
        valueCell.setCellStyle(discountStyle);
        valueCell.setCellValue(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(newValue));

        pdfTable.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 5, 7));
    }
    /**
     * Gives one style to positions 1, 2, 4, 5, 7 and 8; positions 0, 3 and 6 keep whatever they
     * had.
     */
    private void applyRowStyle(HSSFCellStyle style, HSSFRow row) {
        row.createCell(1).setCellStyle(style); // Set style for cell 1
        row.createCell(2).setCellStyle(style); // Set style for cell 2
        row.createCell(4).setCellStyle(style); // Set style for cell 4
        row.createCell(5).setCellStyle(style); // Set style for cell 5
        row.createCell(7).setCellStyle(style);
        row.createCell(8).setCellStyle(style); // Set style for cell 8
    }
    /**
     * The first style parameter styles the running number, whatever its name. The second styles
     * the name cell and positions 2, 3 and 8, and the third styles the numeric cells.
     * writeItemRows passes priceStyle, labelStyle and discountStyle in that order.
     */
    private void writeProductRow(HSSFSheet pdfTable, HSSFCellStyle descriptionCellStyle, HSSFCellStyle firsCellStyle, HSSFCellStyle discCellStyle, int row, ArrayList<CatalogNode> orderProducts, int index, HSSFRow productRow, String variant) {
        HSSFCell itemNameCell = productRow.createCell(0);
        // Numbering is 1-based, so list index 0 prints as "1".
        itemNameCell.setCellValue(String.valueOf(index + 1));
        itemNameCell.setCellStyle(descriptionCellStyle);

        HSSFCell OrderItemCell = productRow.createCell(1);
        String name = orderProducts.get(index).getLabel();
        if (variant == null || variant.equals("")) {
            OrderItemCell.setCellValue(orderProducts.get(index).getLabel());
        } else {
            // The variant goes on its own line under the product name; an empty or null variant
            // prints the name alone.
            OrderItemCell.setCellValue(name + "\n" + variant);
        }
        OrderItemCell.setCellStyle(firsCellStyle);

        HSSFCell orderUomUnitCell = productRow.createCell(4);
        double orderUomQty = orderProducts.get(index).getQuantity().doubleValue();
        orderUomUnitCell.setCellValue(orderUomQty);
        orderUomUnitCell.setCellStyle(discCellStyle);

        HSSFCell baseUomAmountQtyCell = productRow.createCell(5);
        baseUomAmountQtyCell.setCellValue(formatter.formatAmount(String.valueOf(orderProducts.get(index).getRatio())));
        baseUomAmountQtyCell.setCellStyle(discCellStyle);

        HSSFCell orderProductPricec6 = productRow.createCell(6);
        orderProductPricec6.setCellValue(orderProducts.get(index).getUnit());
        orderProductPricec6.setCellStyle(discCellStyle);


        HSSFCell orderProductTaxc7 = productRow.createCell(7);
        String taxAmount = orderProducts.get(index).getAmount();
        orderProductTaxc7.setCellValue(formatter.formatAmount(taxAmount));
        orderProductTaxc7.setCellStyle(discCellStyle);

        productRow.createCell(2).setCellStyle(firsCellStyle);
        productRow.createCell(3).setCellStyle(firsCellStyle);

        productRow.createCell(8).setCellStyle(firsCellStyle);

        // The CellRangeAddress over positions 1 to 3 widens the name, and the one over 7 to 8 lets the
        // formatted amount fill the last two positions.
        pdfTable.addMergedRegion(new CellRangeAddress(row, row, 1, 3));
        pdfTable.addMergedRegion(new CellRangeAddress(row, row, 7, 8));
    }

    private void writeProductRowWithUnit(
            HSSFSheet pdfTable,
            HSSFCellStyle firstCellStyle,
            HSSFCellStyle descriptionCellStyle,
            HSSFCellStyle discountCellStyle,
            int row,
            ArrayList<CatalogNode> orderProducts,
            int index,
            HSSFRow productRow, String variantName, String itemUnit
    ) {
        HSSFCell itemNumberCell = productRow.createCell(0);
        itemNumberCell.setCellValue(String.valueOf(index + 1));
        itemNumberCell.setCellStyle(firstCellStyle);

        HSSFCell productNameCell = productRow.createCell(1);
        String variantText = orderProducts.get(index).getLabel();
        String combinedText = variantText + "\n" + variantName;
        if (variantName == null || variantName.equals("")) {
            productNameCell.setCellValue(orderProducts.get(index).getLabel());
        } else {
            productNameCell.setCellValue(combinedText);
        }
        productNameCell.setCellStyle(descriptionCellStyle);

        // Position 4 combines code and barcode. With both present, code "A12" and barcode "890"
        // print as "A12", a line break, then "/890". With only one present, that one is printed;
        // with neither, an empty string.
        HSSFCell purchaseUnitCell = productRow.createCell(4);
        String unit = orderProducts.get(index).getCode();
        if (itemUnit == null || itemUnit.equals("") || orderProducts.get(index).getCode() == null || orderProducts.get(index).getCode().equals("")) {
            if (itemUnit.equals("")) {
                if (orderProducts.get(index).getCode().equals("")) {
                    purchaseUnitCell.setCellValue("");
                } else {
                    purchaseUnitCell.setCellValue(orderProducts.get(index).getCode());
                }
            } else {
                purchaseUnitCell.setCellValue(itemUnit);
            }
        } else {
            purchaseUnitCell.setCellValue(unit + "\n" + "/" + itemUnit);
        }
        purchaseUnitCell.setCellStyle(discountCellStyle);

        HSSFCell productPriceCell = productRow.createCell(5);
        // Position 5 holds the quantity as a double, position 6 the formatted price, position 7
        // the unit and position 8 the formatted amount.
        double productPrice = orderProducts.get(index).getQuantity().doubleValue();
        productPriceCell.setCellValue(productPrice);
        productPriceCell.setCellStyle(discountCellStyle);

        HSSFCell priceCell = productRow.createCell(6);
        priceCell.setCellValue(formatter.formatAmount(String.valueOf(orderProducts.get(index).getRatio())));
        priceCell.setCellStyle(discountCellStyle);

        HSSFCell taxCell = productRow.createCell(7);
        taxCell.setCellValue(orderProducts.get(index).getUnit());
        taxCell.setCellStyle(discountCellStyle);

        HSSFCell quantityCell = productRow.createCell(8);
        String quantity = orderProducts.get(index).getAmount();
        quantityCell.setCellValue(formatter.formatAmount(quantity));
        quantityCell.setCellStyle(discountCellStyle);

        productRow.createCell(2).setCellStyle(descriptionCellStyle);
        productRow.createCell(3).setCellStyle(descriptionCellStyle);
        // Only positions 1 to 3 are joined here, so the amount stands alone in position 8.
        pdfTable.addMergedRegion(new CellRangeAddress(row, row, 1, 3));
    }

    /*
     * Builds the printable layout of one sales order in two forms. The first is a grid addressed by
     * row index and nine column indices (0 to 8), written through the single-letter types. The second
     * is a PDF made with iText tables, cells and a footer holding the order comment and a signature.
     * Each grid helper takes a starting row index and returns an index the caller passes to the next
     * helper, so the helpers must run in the order addDetailRows uses. addPriceRow and
     * addContactDetails share two "yes" flags so that a phone, email or address shown once is not
     * shown again. orderCode, orderNumber, orderDate, salesOrder, settings and formatter must be set
     * before any builder runs.
     */

    /**
     * Writes the header at rowIndex + 2, leaving rowIndex + 1 untouched, and returns that same
     * index, so the next row written is the one after it. Index 1 takes the product-name label
     * with headerStyleNegative, and indices 4 to 8 take the code/barcode, qty, price, unit and
     * amount labels with textCellStyle.
     */
    private int addItemHeaderRow(HSSFSheet table, HSSFCellStyle headerStyleNegative, HSSFCellStyle boldTextCellStyle, HSSFCellStyle textCellStyle,  HSSFCellStyle headerStyle, int rowIndex) {
        HSSFRow row = table.createRow(rowIndex + 2);

        row.setHeight((short) 400);

        HSSFCell productSNoCell = row.createCell(0);
        productSNoCell.setCellValue("#");
        productSNoCell.setCellStyle(headerStyle);

        HSSFCell productNameCell = row.createCell(1);
        productNameCell.setCellValue(getString(R.string.product_name_head));
        productNameCell.setCellStyle(headerStyleNegative);

        HSSFCell barCodeCell = row.createCell(4);
        barCodeCell.setCellValue(getString(R.string.code) + "/" + getString(R.string.product_barcode));
        barCodeCell.setCellStyle(textCellStyle);

        HSSFCell qtyCell = row.createCell(5);
        qtyCell.setCellValue(getString(R.string.qty_hint));
        qtyCell.setCellStyle(textCellStyle);

        HSSFCell rateCell = row.createCell(6);
        rateCell.setCellValue(getString(R.string.price));
        rateCell.setCellStyle(textCellStyle);

        HSSFCell unitCell = row.createCell(7);
        unitCell.setCellValue(getString(R.string.unit));
        unitCell.setCellStyle(textCellStyle);

        HSSFCell amountCell = row.createCell(8);
        amountCell.setCellValue(getString(R.string.amount));
        amountCell.setCellStyle(textCellStyle);

        // Indices 2 and 3 receive no text, only the bold style, so they match the region 1 to 3
        // registered just below.
        row.createCell(2).setCellStyle(boldTextCellStyle);
        row.createCell(3).setCellStyle(boldTextCellStyle);

        // The region spans indices 1 to 3 on the header row, matching the space left for the
        // product name.
        table.addMergedRegion(new CellRangeAddress(rowIndex + 2, rowIndex + 2, 1, 3));

        return rowIndex + 2;
    }

    /**
     * Fills the single row at rowIndex + 1 with three blocks: customer name at index 0, billing
     * text at 3 and seller text at 6. It returns that row's index.
     */
    private int addAddressRows(HSSFSheet table, HSSFCellStyle textStyle, int rowIndex) {
        String customerNameText = "";

        // A null or empty customer name (customerName2; customerName holds the quantity) writes "" instead, so
        // index 0 always receives a value.
        if (customerName2 != null && !customerName2.equals(""))
            customerNameText = customerName2;

        HSSFRow tempRow = table.createRow(rowIndex + 1);
        HSSFCell tempCell = tempRow.createCell(0);
        tempCell.setCellValue(customerNameText);
        tempCell.setCellStyle(textStyle);

        applyRowStyle(textStyle, tempRow);


        // Index 6 gets the style even when the seller text is blank. In that case it gets no text,
        // and shippingAddress keeps its earlier value.
        tempCell = tempRow.createCell(6);
        if (sellerInfo != null && sellerInfo.getText() != null && !sellerInfo.getText().trim().equals("")) {
            shippingAddress = sellerInfo.getText();
            tempCell.setCellValue(sellerInfo.getText());
        }
        tempCell.setCellStyle(textStyle);

        tempCell = tempRow.createCell(3);
        if (billingAddress2 != null && billingAddress2.getText() != null && !billingAddress2.getText().trim().equals("")) {
            billingAddress = billingAddress2.getText();
            tempCell.setCellValue(billingAddress2.getText());
        }
        tempCell.setCellStyle(textStyle);

        // Three regions of three indices each (0–2, 3–5, 6–8) make the three blocks fill the nine
        // columns evenly.
        mergeCells(table, new CellRangeAddress(rowIndex + 1, rowIndex + 1, 0, 2), new CellRangeAddress(rowIndex + 1, rowIndex + 1, 3, 5), new CellRangeAddress(rowIndex + 1, rowIndex + 1, 6, 8));

        return rowIndex + 1;
    }

    /**
     * Writes order id, date and either delivery date or status on rows rowIndex to rowIndex + 2,
     * each from columnIndex through 8. For example, with orderCode "SO" and orderNumber 15, the id
     * reads "#SO15", because the two values are concatenated with no separator.
     */
    private int addOrderInfoRows(HSSFSheet table, int rowIndex, int columnIndex) {
        table.createRow(rowIndex).createCell(columnIndex).setCellValue(getString(R.string.order_id) + " #" + orderCode + orderNumber);
        table.createRow(rowIndex+1).createCell(columnIndex).setCellValue(getString(R.string.date) + " " + formatter.reformatDate(orderDate));

        HSSFCell dueDateCell = table.createRow(rowIndex+2).createCell(columnIndex);
        // When a delivery date exists, it takes the third row and the status moves to rowIndex +
        // 3, a row whose region is fixed to indices 6 to 8 rather than to columnIndex.
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            dueDateCell.setCellValue(getString(R.string.delivery_date_collon) + " " + formatter.reformatDate(salesOrder.getKey()));
            table.createRow(rowIndex+3).createCell(columnIndex).setCellValue(getString(R.string.status) + " " + salesOrder.getKind());
            table.addMergedRegion(new CellRangeAddress(rowIndex+3, rowIndex+3, 6, 8));
        } else dueDateCell.setCellValue(getString(R.string.status) + " " + salesOrder.getKind());

        // Spans each of the three rows from columnIndex through index 8, so callers must pass a
        // columnIndex of 8 or less.
        mergeCells(table, new CellRangeAddress(rowIndex, rowIndex, columnIndex, 8), new CellRangeAddress(rowIndex + 1, rowIndex + 1, columnIndex, 8), new CellRangeAddress(rowIndex + 2, rowIndex + 2, columnIndex, 8));

        return rowIndex+2;
    }

    /**
     * Builds the block of contact rows. The optional note row comes first, then the mobile/phone
     * row, then the contact-detail row, then the info row, and an address row last. Each step
     * starts from the index returned by the step before it.
     */
    private int addDetailRows(HSSFSheet table, HSSFCellStyle titleStyle, HSSFCellStyle textStyle, int rowIndex, int columnIndex) {
        DataGateway dg = new DataGateway(getActivity());
        // When the note is null or empty, no row is written and rowIndex passes through unchanged.
        rowIndex = dg.getCurrentUom().getNote() == null || dg.getCurrentUom().getNote().equals("") ? rowIndex : writeOrderNoteRow(table, titleStyle, dg, rowIndex, columnIndex);
        rowIndex = addPriceRow(table, textStyle, rowIndex, dg, columnIndex);
        rowIndex = addContactDetails(table, textStyle, dg, rowIndex, columnIndex);
        rowIndex = addCompanyAddressRow(table, textStyle, dg, rowIndex, columnIndex);
        // The address gets its own row only when the earlier rows did not show it
        if(!addressUsed.equals("yes")) {
            // This is the case where addPriceRow showed the mobile and addContactDetails showed
            // the phone, so neither showed the address. getMobileNumber() is dereferenced without
            // a null check, so it must not return null here.
            if (!dg.getCurrentUom().getMobileNumber().equals("") && !dg.getCurrentUom().getMobileNumber().equals("0")) {
                if (dg.getCurrentUom().getPhoneNumber() != null && !dg.getCurrentUom().getPhoneNumber().equals("")
                        && dg.getCurrentUom().getEmail() != null && !dg.getCurrentUom().getEmail().equals("")
                        && dg.getCurrentUom().getAddressLine1() != null && !dg.getCurrentUom().getAddressLine1().equals("")) {
                    rowIndex = addAddressLine(table, textStyle, dg, rowIndex);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Writes the text from buildAddress at index 0 of rowIndex, spanning 0 to 2, and advances by
     * one row only when some address part is non-empty.
     */
    private int addAddressLine(HSSFSheet table, HSSFCellStyle titleStyle, DataGateway dg, int rowIndex) {
        HSSFCell tempCell;
        tempCell = table.createRow(rowIndex).createCell(0);
        Log.d("eeekkkddkkkkkk", dg.getCurrentUom().getAddressLine1()+"");
        if ((dg.getCurrentUom().getAddressLine1()!=null && !dg.getCurrentUom().getAddressLine1().equals("")) ||
                (dg.getCurrentUom().getAddressLine2()!=null && !dg.getCurrentUom().getAddressLine2().equals("")) ||
                (dg.getCurrentUom().getCity()!=null && !dg.getCurrentUom().getCity().equals("")) ||
                (dg.getCurrentUom().getState()!=null && !dg.getCurrentUom().getState().equals(""))||
                (dg.getCurrentUom().getPostalCode()!=null && !dg.getCurrentUom().getPostalCode().equals(""))) {
            tempCell.setCellValue(buildAddress(dg));
            table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
            rowIndex = rowIndex + 1;
        }else
        {
            // No advance here, so the next row written reuses this same index.
            tempCell.setCellValue("");

        }
        return rowIndex;

    }

    /**
     * Shows the second contact detail on the left of rowIndex, choosing one the price row did not
     * show. The right side, from columnIndex to 8, shows the delivery date or else the status. It
     * always returns rowIndex + 1.
     */
    private int addContactDetails(HSSFSheet table, HSSFCellStyle titleStyle, DataGateway dg, int rowIndex, int columnIndex) {
        HSSFCell tempCell;
        HSSFRow tempRow = table.createRow(rowIndex);

        tempCell = tempRow.createCell(0);
        Log.d("eeeeggfgfee", dg.getCurrentUom().getPhoneNumber()+"");
        // The phone appears here only when the mobile is valid, because otherwise addPriceRow
        // already showed the phone. For example, with mobile "0", phone "555" and an email set,
        // addPriceRow shows the phone and this method falls through to the email.
        if (!dg.getCurrentUom().getMobileNumber().equals("") && !dg.getCurrentUom().getMobileNumber().equals("0")
                && dg.getCurrentUom().getPhoneNumber() != null && !dg.getCurrentUom().getPhoneNumber().equals("")) {
            tempCell.setCellValue("" + dg.getCurrentUom().getPhoneNumber());
            table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
        } else if (!customerNameCache.equals("yes") && dg.getCurrentUom().getEmail() != null && !dg.getCurrentUom().getEmail().equals("")) {
            tempCell.setCellValue(dg.getCurrentUom().getEmail());
            table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
        } else if (!addressUsed.equals("yes")) {
            // When the address is not yet used and every part is empty, no branch writes index 0,
            // so that cell gets no value at all.
            if ((dg.getCurrentUom().getAddressLine1() != null && !dg.getCurrentUom().getAddressLine1().equals("")) ||
                    (dg.getCurrentUom().getAddressLine2() != null && !dg.getCurrentUom().getAddressLine2().equals("")) ||
                    (dg.getCurrentUom().getCity() != null && !dg.getCurrentUom().getCity().equals("")) ||
                    (dg.getCurrentUom().getState() != null && !dg.getCurrentUom().getState().equals("")) ||
                    (dg.getCurrentUom().getPostalCode() != null && !dg.getCurrentUom().getPostalCode().equals(""))) {
                // Parts are joined with commas as they are, so an empty part leaves two commas
                // together, as in "12 Main St,,Springfield,ST,12345".
                tempCell.setCellValue(dg.getCurrentUom().getAddressLine1() + "," + dg.getCurrentUom().getAddressLine2() + "," + dg.getCurrentUom().getCity() + "," + dg.getCurrentUom().getState() + "," + dg.getCurrentUom().getPostalCode());
                addressUsed = "yes";
                table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
            }
        } else {
            tempCell.setCellValue("");

        }


        tempCell = tempRow.createCell(columnIndex);
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals(""))
            tempCell.setCellValue(getString(R.string.delivery_date_collon) + " " + formatter.reformatDate(salesOrder.getKey()));
        else tempCell.setCellValue(getString(R.string.status) + " " + salesOrder.getKind());

        table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, columnIndex, 8));
        return rowIndex + 1;
    }

    /**
     * Shows the first available contact detail at index 0 of rowIndex, in order: mobile (unless ""
     * or "0"), phone, email, joined address. The order date goes on the right from columnIndex
     * through 8.
     */
    private int addPriceRow(HSSFSheet table, HSSFCellStyle titleStyle, int rowIndex, DataGateway dg, int columnIndex) {
        HSSFCell tempCell;
        HSSFRow tempRow = table.createRow(rowIndex);
        tempCell = tempRow.createCell(0);
        Log.d("eeeeee", dg.getCurrentUom().getMobileNumber()+"");

        Boolean flag=false;
        // A mobile of "0" counts as absent, the same test addContactDetails and addDetailRows
        // apply.
        if(!dg.getCurrentUom().getMobileNumber().equals("") && !dg.getCurrentUom().getMobileNumber().equals("0")) {
            tempCell.setCellValue(dg.getCurrentUom().getMobileNumber());
            flag = Boolean.valueOf(true);
            table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
        } else if (dg.getCurrentUom().getPhoneNumber() != null && !dg.getCurrentUom().getPhoneNumber().equals("")) {
            tempCell.setCellValue(dg.getCurrentUom().getPhoneNumber());
            flag = Boolean.valueOf(true);
            table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
        } else if (!flag && dg.getCurrentUom().getEmail() != null && !dg.getCurrentUom().getEmail().equals("")) {
            tempCell.setCellValue(dg.getCurrentUom().getEmail());
            // This flag tells addContactDetails not to repeat the email on the next row.
            customerNameCache = "yes";
            table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
        } else if ((dg.getCurrentUom().getAddressLine1() != null && !dg.getCurrentUom().getAddressLine1().equals("")) ||
                (dg.getCurrentUom().getAddressLine2() != null && !dg.getCurrentUom().getAddressLine2().equals("")) ||
                (dg.getCurrentUom().getCity() != null && !dg.getCurrentUom().getCity().equals("")) ||
                (dg.getCurrentUom().getState() != null && !dg.getCurrentUom().getState().equals("")) ||
                (dg.getCurrentUom().getPostalCode() != null && !dg.getCurrentUom().getPostalCode().equals(""))) {
            // This flag is what stops addContactDetails and addDetailRows from adding the address
            // a second time.
            tempCell.setCellValue(dg.getCurrentUom().getAddressLine1() + "," + dg.getCurrentUom().getAddressLine2() + "," + dg.getCurrentUom().getCity() + "," + dg.getCurrentUom().getState() + "," + dg.getCurrentUom().getPostalCode());
            addressUsed = "yes";
            table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
        } else {
            tempCell.setCellValue("");

        }


        // reformatDate receives orderDate as stored, so orderDate must be set before the row is
        // built.
        tempCell = tempRow.createCell(columnIndex);
        tempCell.setCellValue(getString(R.string.date) + " " + formatter.reformatDate(orderDate));
        table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, columnIndex, 8));
        return rowIndex + 1;
    }

    /**
     * Sets hair borders through four separate setters and returns the style given by
     * workbook.createCellStyle().
     */
    private HSSFCellStyle newDefaultCellStyle(HSSFWorkbook workbook) {
        HSSFCellStyle style = workbook.createCellStyle();

        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);

        return style;
    }

    /**
     * Applies the same four hair borders as the one-argument overload, then the given alignment.
     */
    private HSSFCellStyle newDefaultCellStyle(HSSFWorkbook workbook, short alignment) {
        HSSFCellStyle style = workbook.createCellStyle();

        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        style.setAlignment(alignment);

        return style;
    }

    /**
     * Centres horizontally and vertically, then sets the given font, and returns the style from
     * workbook.createCellStyle().
     */
    private HSSFCellStyle newHeaderCellStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle cellStyle = workbook.createCellStyle();

        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

        cellStyle.setFont(font);

        return cellStyle;
    }

    /**
     * Adds a two-column, full-width footer: the order comment on the left and the signature block
     * or an empty cell on the right.
     */
    private void addFooterSection(Document doc, String phoneNumber, DataGateway dg, Font titleFont, Font otherFont) throws DocumentException, IOException {
        Paragraph footerText = new Paragraph();
        footerText.setSpacingAfter(5);

        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(new int[]{2, 2});

        // The else branch runs only when getHost() trims to "" and signatures are disabled; the
        // empty table is then added without any cells.
        if (salesOrder.getHost() == null || !salesOrder.getHost().trim().equals("") || settings.isSignatureEnabled()) {
            // The literal text "null" is treated the same as a missing comment, and an empty cell
            // keeps the two-column row aligned.
            if (salesOrder.getHost() != null && !salesOrder.getHost().trim().equals("") && !salesOrder.getHost().trim().equals("null")) {
                Phrase phrase = new Phrase();
                Chunk header = new Chunk(getString(R.string.comment), titleFont);
                Chunk value = new Chunk(" " + salesOrder.getHost().trim(), otherFont);
                phrase.add(header);
                phrase.add(value);
                table.getDefaultCell().setBorder(0);
                table.addCell(phrase);
            } else {
                table.getDefaultCell().setBorder(0);
                table.addCell("");
            }

            // Exactly one cell is added here in either branch, so the row always gets its second
            // column.
            if (settings.isSignatureEnabled()) {
                addSignatureTable(table, dg, titleFont);
            } else {
                table.addCell("");
            }
            footerText.add(table);

            doc.add(footerText);

        } else {
            table.getDefaultCell().setBorder(0);
            footerText.add(table);
            doc.add(footerText);
        }

    }

    /**
     * Builds a nested table 40% wide and right-aligned, with a label and then the signature image
     * or a blank cell. It adds that table as a single cell of the outer table and returns the
     * outer table.
     */
    private PdfPTable addSignatureTable(PdfPTable table, DataGateway dsgateway, Font titleFont) throws DocumentException, IOException {
        PdfPTable signatureTable = new PdfPTable(2);
        signatureTable.setWidthPercentage(40);
        signatureTable.setWidths(new int[]{2, 5});
        signatureTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

        PdfPCell signatureTitle = createTextCell(getString(R.string.signature), Element.ALIGN_LEFT, 2, 0, titleFont);
        signatureTable.addCell(signatureTitle);

        // A null or empty signature path gives a blank cell, so Image.getInstance is never called
        // with an empty path.
        if (dsgateway.getCurrentUom().getSignaturePath() == null || dsgateway.getCurrentUom().getSignaturePath().equals("")) {
            PdfPCell blank = createTextCell("", Element.ALIGN_LEFT, 2, 0, titleFont);
            signatureTable.addCell(blank);
            signatureTable.getDefaultCell().setBorder(0);
        } else {
            Image sign = Image.getInstance(dsgateway.getCurrentUom().getSignaturePath());
            // Each side is the pixel size times the image's DPI, then halved. For example, a width
            // of 100 with dpiX 2 gives 200, then 100.
            float widthsize = sign.getWidth() * sign.getDpiX();
            widthsize = widthsize / 2;
            float heightsize = sign.getHeight() * sign.getDpiY();
            heightsize = heightsize / 2;

            sign.scaleAbsolute(new Float(widthsize), new Float(heightsize));
            PdfPCell signatureCell = createImageCell(sign, 3, 0, 2, 0);
            signatureTable.addCell(signatureCell);
        }
        table.getDefaultCell().setBorder(0);

        table.getDefaultCell().setBorder(0);

        table.getDefaultCell().setBorder(0);

        table.getDefaultCell().setBorder(0);

        table.addCell(signatureTable);
        return table;
    }

    /**
     * Because of the true flag, iText fits the image to the cell width. The cell has no border and
     * is centred, with the four paddings as given.
     */
    private PdfPCell createImageCell(Image image, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);

        return cell;
    }

    /**
     * Despite their names, the two weight arguments are used as left and right padding. Calls in
     * this class pass 2 and 0.
     */
    private PdfPCell createTextCell(String contactNumber, int alignment, int leftBorderWeight, int rightBorderWeight, Font titleFont) {

        Phrase footer = new Phrase(contactNumber, titleFont);
        PdfPCell footerCell = new PdfPCell(footer);
        footerCell.setBorder(Rectangle.NO_BORDER);
        footerCell.setPaddingLeft(leftBorderWeight);
        footerCell.setPaddingRight(rightBorderWeight);
        footerCell.setHorizontalAlignment(alignment);
        return footerCell;
    }

    /**
     * Each kept entry always adds exactly two cells, its label and then its value, so the number
     * of cells per entry never changes.
     */
    private void addItemRows(PdfPTable itemsTable) {
        // Both orderNumber and orderCode must already be set, since they pick which line items are
        // loaded.
        ArrayList<Attachment> productList = orderRepository.getLineItems(orderNumber, orderCode, "update");

        if (productList.size() > 0)
            for (int i = 0; i < productList.size(); i++) {
                // image entries are not listed as text rows
                boolean isimage = productList.get(i).getLabel().trim().contains("Image");
                if (!isimage) {

                    String myQuantity = productList.get(i).getLabel();
                    String price = productList.get(i).getValue();

                    // A null value or the text "null" becomes a centred blank of two spaces, so
                    // the cell is still added.
                    if (myQuantity != null && !myQuantity.equals("null")) itemsTable.addCell(createCell(myQuantity, Element.ALIGN_LEFT));
                    else itemsTable.addCell(createCell("  ", Element.ALIGN_CENTER));

                    if (price != null && !price.equals("null")) itemsTable.addCell(createCell(price, Element.ALIGN_LEFT));
                    else itemsTable.addCell(createCell("  ", Element.ALIGN_CENTER));

                }
            }
    }


    private PdfPCell createCell(String value, int alignment) {
        // Loads the font from selectFontPath() with Identity-H encoding and embedding, so
        // non-Latin text renders in the PDF. A new Font is fetched for every cell.
        Font font = FontFactory.getFont(selectFontPath(), BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Builds a bold 13pt black cell with only a 1pt bottom border in a fixed CMYK colour, filled
     * with alphaColor and spanning colspan columns.
     */
    private PdfPCell createHeaderCell(String value, int colspan, float paddingBottom, float paddingRight, int alignment, BaseColor alphaColor, int paddingLeft) {
        Font font = FontFactory.getFont(selectFontPath(), BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setBorder(0);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingLeft(paddingLeft);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);

        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(alphaColor);
        return cell;
    }

    /*
     * Renders sections of a sales-order PDF with iText. It builds a right-aligned two-column totals
     * table, a six-column line-item table with a header row, a three-column customer, billing and
     * shipping table, and an amount-in-words row. Every builder reads shared fragment state: the order
     * record in billingAddressKey, the cart key cartItems, the static price-list id and the
     * orderRepository queries for totals, taxes and items, so those fields must be set before any
     * builder runs. Small helpers create the cells and share a no-border style, right alignment for
     * money and one CMYK rule colour. A DocumentException from setWidths is caught, and the table is
     * returned anyway.
     */
    // Builds the PDF tables for order totals, line items and customer and billing addresses.
    /**
     * cartItems keys the totals and tax queries; pickerYear, when non-empty, becomes the first
     * line of the customer contact block.
     */
    private String cartItems, pickerYear;
    private TextView headerView;
    private TextView summaryView;
    /**
     * Order record that supplies the subtotal, grand total, currency symbol, tax type, customer
     * name, contact details and address list used throughout.
     */
    private MediaItem billingAddressKey;


    /**
     * Chooses one of three layouts: a single total row when there is no currency symbol, a tax
     * layout when the TAX rows sum to a non-zero value, and a no-tax layout otherwise. If the
     * subtotal is the string "0", only the configured empty table comes back. Example: totals
     * titled "TAX:GST" 5.0, "TAX:CESS" 1.0, a shipping row of 10 and "Discount" 2 give a tax sum
     * of 6.0, so the tax layout is used.
     */
    private PdfPTable buildTotalsTable(Font fontText, Font fontEntity2, Font fontEntity1, Font fontHeader, Font fontValue, Font fontValue2, Font keyhead, Font keyheadvalue) {
        PdfPTable totalTable = new PdfPTable(2);
        try {
            // Occupies 43% of the page width at the right edge, with columns in a 5:4 ratio, so
            // labels get 5/9 of the width and amounts get 4/9.
            totalTable.setWidthPercentage(43);
            totalTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totalTable.setWidths(new int[]{5, 4});

            ArrayList<MediaMetadata> list = orderRepository.getReceiptRows(cartItems, priceListIdValue);
            ArrayList<DisplayStyle> taxList = orderRepository.findItemsByKey(cartItems, priceListIdValue);
            String subTotalAmount = billingAddressKey.getSubTotal();
            // This is a string comparison, so a subtotal such as "0.00" is not treated as zero and
            // still produces rows.
            if (!subTotalAmount.equals("0")) {
                Double sumOfTaxAmount = 0.0;
                String discountName;
                String amount;
                String shippingName;
                if (list.size() > 0) {
                    discountName = "";
                    shippingName = "";
                    amount = "";
                    // Rows are classified by substring in a fixed order: a title containing both
                    // "TAX" and "Discount" counts only as tax. discountName holds the discount
                    // amount, not a title.
                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).getTitle().contains("TAX")) {
                            // A non-numeric TAX amount makes Double.valueOf throw
                            // NumberFormatException, which the DocumentException catch does not
                            // handle.
                            sumOfTaxAmount = sumOfTaxAmount + Double.valueOf(list.get(i).getAmount());
                        } else if (list.get(i).getTitle().contains("SHIPPING AND HANDLING")) {
                            // If several shipping rows exist, the last one sets both the label and
                            // the amount.
                            shippingName = stripPrefix(list.get(i).getTitle());
                            amount = list.get(i).getAmount();
                        } else if (list.get(i).getTitle().contains("Discount")) {
                            discountName = list.get(i).getAmount();
                        }
                    }
                } else {
                    amount = "";
                    discountName = "";
                    shippingName = "";
                }


                // With no currency symbol the breakdown is skipped entirely and only a total label
                // plus the subtotal row are added.
                if (billingAddressKey.getCurrencySymbol() == null || billingAddressKey.getCurrencySymbol().equals("")) {
                    totalTable.addCell(createLabelCell(getString(R.string.total_amount), 0, 1));
                    addNamedSummaryRow(totalTable, fontText, fontEntity2, subTotalAmount);
                } else if (!sumOfTaxAmount.equals(0.0)) { //for tax

                    // In the tax layout the subtotal comes first, then discount, then shipping,
                    // then the tax rows, any other totals and finally the grand total.
                    if (subTotalAmount != null && !subTotalAmount.equals("0")) {
                        totalTable.addCell(createTextCell(getString(R.string.sub_total_share), 0, 0));
                        addAmountCell(totalTable, subTotalAmount, fontValue, fontValue2);
                    }
                    if (discountName != null && !discountName.equals("") && !discountName.equals("0")) {
                        totalTable.addCell(createTextCell(getString(R.string.discount_share), 0, 0));
                        addAmountCell(totalTable, discountName, fontValue, fontValue2);
                    }
                    // Here a shipping amount of "0" still gets a row; the no-tax branch below also
                    // skips "0".
                    if (amount != null && !amount.equals("")) {
                        totalTable.addCell(createTextCell(shippingName, 0, 0));
                        addAmountCell(totalTable, amount, fontValue, fontValue2);
                    }
                    // Tax type "1" takes the per-tax rows from findItemsByKey and adds a tax-total
                    // line. Any other type takes the tax rows from the order totals list instead.
                    if (billingAddressKey.getTaxType().equals("1")) {
                        if (taxList.size() > 0) {
                            for (int i = 0; i < taxList.size(); i++) {
                                if (taxList.get(i).getTitle().contains("TAX")) {
                                    String key = taxList.get(i).getTitle();
                                    // Keeps the text after the first colon, for example "TAX:GST
                                    // 5%" becomes "GST 5%". With no colon, indexOf returns -1, so
                                    // the whole title is kept.
                                    String finalKey = key.substring(taxList.get(i).getTitle().indexOf(":") + 1, key.length());
                                    Log.d("finalKey", "::" + finalKey);
                                    totalTable.addCell(createTextCell(finalKey, 0, 0));
                                    addAmountCell(totalTable, taxList.get(i).getAmount(), fontValue, fontValue2);
                                }
                            }
                            // Sums tax for the same cart and price list; the tax-total line is
                            // added only when that sum is non-zero.
                            Double taxamount = orderRepository.computeAmount(cartItems, Integer.valueOf(priceListIdValue));
                            if (taxamount != 0) {
                                // Shows the label followed by the formatted total in parentheses,
                                // for example "Tax total (12.50)" when the total is 12.5 and
                                // formatAmount renders it that way.
                                addLabeledCell(totalTable, getActivity().getString(R.string.tax_total) + " (", formatter.formatAmount(String.valueOf(taxamount)) + ")", keyhead, keyheadvalue);
                                totalTable.addCell(createPhraseCell(new Phrase(""), 0, 0));
                            }
                        }


                    } else {
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getTitle().contains("TAX")) {
                                    String key = list.get(i).getTitle();
                                    String finalKey = key.substring(list.get(i).getTitle().indexOf(":") + 1, key.length());
                                    Log.d("finalKey", "::" + finalKey);
                                    totalTable.addCell(createTextCell(finalKey, 0, 0));
                                    addAmountCell(totalTable, list.get(i).getAmount(), fontValue, fontValue2);
                                }
                            }
                        }

                    }

                    // Any totals row that is not tax, shipping or discount is printed here, using
                    // getValue rather than getAmount for its amount.
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).getTitle().contains("TAX") && !list.get(i).getTitle().contains("SHIPPING AND HANDLING") && !list.get(i).getTitle().contains("Discount")) {
                                String key = list.get(i).getTitle();
                                String Finalvalue = list.get(i).getValue();
                                totalTable.addCell(createTextCell(key, 0, 0));
                                addAmountCell(totalTable, Finalvalue, fontValue, fontValue2);
                            }
                        }
                    }
                    // Border widths 1 and 1 draw rules above and below the grand-total label,
                    // which sets it apart from the plain rows.
                    totalTable.addCell(createLabelCell(getString(R.string.grand_amount_share), 1, 1));
                    addSummaryRow(totalTable, fontText, fontEntity2);
                } else { //for without tax
                    if (discountName != null && !discountName.equals("") && !discountName.equals("0")) {
                        totalTable.addCell(createTextCell(getString(R.string.discount_share), 0, 0));
                        addAmountCell(totalTable, discountName, fontValue, fontValue2);
                    }
                    if (amount != null && !amount.equals("") && !amount.equals("0")) {
                        totalTable.addCell(createTextCell(shippingName, 0, 0));
                        addAmountCell(totalTable, amount, fontValue, fontValue2);
                    }

                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).getTitle().contains("TAX") && !list.get(i).getTitle().contains("SHIPPING AND HANDLING") && !list.get(i).getTitle().contains("Discount")) {
                                String key = list.get(i).getTitle();
                                String Finalvalue = list.get(i).getValue();
                                totalTable.addCell(createTextCell(key, 0, 0));
                                addAmountCell(totalTable, Finalvalue, fontValue, fontValue2);
                            }
                        }
                    }

                    // The grand total is shown only when it is non-null, non-empty and not "0";
                    // otherwise the row falls back to the subtotal under the plain total label.
                    if (billingAddressKey.getGrandTotal() != null && !billingAddressKey.getGrandTotal().equals("0") && !billingAddressKey.getGrandTotal().equals("")) {
                        totalTable.addCell(createLabelCell(getString(R.string.grand_amount_share), 1, 1));
                        addSummaryRow(totalTable, fontText, fontEntity2);
                    } else {
                        totalTable.addCell(createLabelCell(getString(R.string.total_amount), 0, 1));
                        addNamedSummaryRow(totalTable, fontText, fontEntity2, subTotalAmount);
                    }


                }
            }
        } catch (DocumentException e) {
        }
        // The table is returned even if setWidths failed, in which case it keeps its default
        // widths.
        return totalTable;
    }

    /**
     * Variable borders let only the given top and bottom widths draw, in the same colour used for
     * the totals labels; the content is right-aligned with 6 points of bottom padding.
     */
    private void addBorderedPhraseCell(PdfPTable table, Phrase content, float topWidth, float bottomWidth) {
        PdfPCell cell = new PdfPCell(content);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setPaddingBottom(6);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topWidth);
        cell.setBorderWidthBottom(bottomWidth);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        table.addCell(cell);
    }

    /**
     * Uses a 14-point bold dark-gray font from selectFontPath with Identity-H encoding, embedded
     * so non-Latin text renders. Border widths (0, 1) give an underline only, and (1, 1) rule the
     * label above and below.
     */
    private PdfPCell createLabelCell(String text, float topWidth, float bottomWidth) {
        Font f = FontFactory.getFont(selectFontPath(), "Identity-H", true, 14, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text, f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(6);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topWidth);
        cell.setBorderWidthBottom(bottomWidth);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    /**
     * The padding argument sets the left padding here, unlike createTextCell, where it sets the
     * bottom padding.
     */
    private PdfPCell createPhraseCell(Phrase phrase, int alignment, int padding) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(padding);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * The currency symbol goes first in symbolFont, then the formatted amount in amountFont, so
     * they can be styled separately. The cell is added to the table and also returned, and callers
     * do not use the return value.
     */
    private PdfPCell addAmountCell(PdfPTable table, String amount, Font amountFont, Font symbolFont) {
        Phrase phrase = new Phrase(billingAddressKey.getCurrencySymbol(), symbolFont);
        phrase.add(new Chunk(formatter.formatAmount(amount), amountFont));
        PdfPCell cell = new PdfPCell(phrase);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell);
        return cell;
    }

    /**
     * Uses a 13-point bold font, one size smaller than the label cells; alignment 0 is left.
     */
    private PdfPCell createTextCell(String value, int alignment, int padding) {
        Font boldFont = FontFactory.getFont(selectFontPath(), "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(value, boldFont));
        cell.setPaddingBottom(padding);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Picks which amount to spell out. If the grand total is "0" or empty, the subtotal is used.
     * If tax is non-"0", the grand total is used but only when it contains a dot. Otherwise the
     * grand total is used only when the discount or shipping amount is non-zero. In every other
     * case the phrase stays empty and an empty cell is added.
     */
    private void addAmountInWordsRow(PdfPTable table, Font fontText, Font wordsHeaderFont, Font wordsValueFont) {
        ArrayList<MediaMetadata> list = orderRepository.getReceiptRows(cartItems, priceListIdValue);
        Phrase subtotalPhrase = new Phrase();

        String finalAmount = billingAddressKey.getSubTotal();
        String drandTotalPrice = billingAddressKey.getGrandTotal();
        String taxAmount = billingAddressKey.getTaxAmount();
        Log.d("order.getCurrenc", "" + billingAddressKey.getCurrencySymbol());

        String discountAmount = billingAddressKey.getDiscountAmount();
        String shippingAmount = billingAddressKey.getShippingAmount();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).getTitle().contains("TAX")) {
                    taxAmount = taxAmount + Double.valueOf(list.get(i).getAmount());
                } else if (list.get(i).getTitle().contains("SHIPPING AND HANDLING")) {
                    stripPrefix(list.get(i).getTitle());
                    shippingAmount = list.get(i).getAmount();
                } else if (list.get(i).getTitle().contains("Discount")) {
                    discountAmount = list.get(i).getAmount();
                }
            }
        }

        if (drandTotalPrice.equals("0") || drandTotalPrice.equals("")) {

            // Commas are removed because Integer.parseInt rejects them, for example "1,250.50"
            // becomes "1250.50".
            if (finalAmount.contains(",")) {
                finalAmount = finalAmount.replace(",", "");
                subtotalPhrase = buildWordsPhrase(finalAmount, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
            }


            subtotalPhrase = buildWordsPhrase(finalAmount, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
        } else if (!taxAmount.equals("0")) {
            if (drandTotalPrice.contains(".")) {

                subtotalPhrase = buildWordsPhrase(drandTotalPrice, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
            }
        } else {
            if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {
                subtotalPhrase = buildWordsPhrase(drandTotalPrice, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
            } else if (shippingAmount != null && !shippingAmount.equals("") && !shippingAmount.equals("0")) {
                subtotalPhrase = buildWordsPhrase(drandTotalPrice, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
            }

        }
        // table.addCell(Phrase) copies the table's default cell, so clearing its border keeps the
        // words row unbordered.
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(subtotalPhrase);
    }

    /**
     * Splits on a literal dot; the escape is needed because split takes a regex. "1250.00" has a
     * zero fraction and yields only numberToWords(1250). "1250.50" yields numberToWords(1250) + "
     * point " + numberToWords(50). Non-digit text or values beyond the int range make parseInt
     * throw, and nothing here catches it.
     */
    private Phrase buildWordsPhrase(String amount, Phrase accumulator, Font fontText, Font wordsHeaderFont, Font wordsValueFont) {
        String symbol = billingAddressKey.getCurrencySymbol();
        Phrase result;
        amount = amount.replace(",", "").replaceAll("(?<=\\.\\d)$", "0"); // grouped, "1,253.7"
        if (amount.contains(".")) {
            String[] parts = amount.split("\\.");
            int wholePart = Integer.parseInt(parts[0]);
            if (Integer.parseInt(parts[1]) == 0) {
                result = buildWordsChunks(accumulator, fontText, wordsHeaderFont, wordsValueFont, symbol, numberToWords(wholePart));
            } else {
                result = buildWordsChunks(accumulator, fontText, wordsHeaderFont, wordsValueFont, symbol, numberToWords(Integer.parseInt(parts[0])) + " point " + numberToWords(Integer.parseInt(parts[1])));
            }
        } else {
            result = buildWordsChunks(accumulator, fontText, wordsHeaderFont, wordsValueFont, symbol, numberToWords(Integer.parseInt(amount)));
        }
        return result;
    }

    /**
     * Builds a new phrase: the amount-in-words label, then "(symbol) :" in the header font, then a
     * space and the words in the value font.
     */
    private Phrase buildWordsChunks(Phrase target, Font fontText, Font wordsHeaderFont, Font wordsValueFont, String symbol, String words) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(getString(R.string.amount_in_words), fontText));
        phrase.add(new Chunk("(" + symbol + ") :", wordsHeaderFont));
        phrase.add(new Chunk(" " + words, wordsValueFont));
        return phrase;
    }

    /**
     * Six columns in a 1:2:2:2:2:2 ratio, so the "#" column gets 1/11 of the width. A header row
     * comes first, then one row per item, then a blank white spacer cell.
     */
    private PdfPTable buildItemsTable(Font fontText, Font fontEntity, String isTax) {
        PdfPTable table = new PdfPTable(6);
        try {
            table.setWidthPercentage(100f);
            table.setWidths(new int[]{1, 2, 2, 2, 2, 2});

            table.addCell(createHeaderCell("#", 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 5));
            table.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createHeaderCell(getString(R.string.price), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createHeaderCell(getString(R.string.unit), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createHeaderCell(getString(R.string.amount), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));

            // isTax must equal the literal "isTax" for a per-item tax cell to be added.
            addItemRows(table, fontText, fontEntity, isTax);

            table.addCell(createHeaderCell(" ", 6, 0, 0, 1, BaseColor.WHITE, 0));

        } catch (DocumentException e) {
        }
        return table;
    }

    private void addItemRows(PdfPTable table, Font fontText, Font fontEntity, String isTax) {

        ArrayList<CatalogNode> vectorList = new ArrayList<>();
        vectorList = orderRepository.getOrderItems(quoteId);
        for (int i = 0; i < vectorList.size(); i++) {
            // The short description becomes the second line under the product name.
            String attributeName = getShortDescription(vectorList, i, "");
            table.addCell(createTextCell(String.valueOf(i + 1), Element.ALIGN_LEFT, 5, 0, fontEntity));
            // Both a real null and the text "null" count as missing, and missing values get a
            // blank placeholder cell.
            if (vectorList.get(i).getProductName() != null && !vectorList.get(i).getProductName().equals("null")) {
                addTwoLineCell(table, vectorList.get(i).getProductName(), attributeName, fontText, fontEntity, Element.ALIGN_LEFT);
            } else {
                table.addCell(createCell("  ", Element.ALIGN_CENTER));
            }

            //this for tax details
            if (isTax.equals("isTax")) {
                ArrayList<DisplayStyle> taxList;
                taxList = orderRepository.getTaxRowsByKey(cartItems, priceListIdValue, vectorList.get(i).getSku());
                if (taxList != null && taxList.size() != 0) {
                    String description = "";
                    for (int k = 0; k < taxList.size(); k++) {
                        String tax_des = taxList.get(k).getTitle();
                        // Each tax line reads "@description(rate%) : amount". For example, title
                        // "TAX:GST", rate "5" and amount "12.5" give "@GST(5%) : 12.5", and
                        // further taxes are joined with newlines in the same cell.
                        String tax_description = tax_des.substring(tax_des.indexOf(":") + 1, tax_des.length());
                        String tax_value = taxList.get(k).getRate();
                        if (description.equals("")) {
                            description = "@" + tax_description + "(" + tax_value + "%) : " + taxList.get(k).getAmount();

                        } else {
                            description = description + "\n" + "@" + tax_description + "(" + tax_value + "%) : " + taxList.get(k).getAmount();
                        }
                    }
                    table.addCell(createTextCell(description, 0, 0, 0, fontEntity));

                } else {
                    table.addCell(createCell("  ", Element.ALIGN_CENTER));
                }
            }


            // With both flags set, the SKU sits above its attribute value; with one flag the other
            // line is empty; with neither flag no cell is added.
            if (settings.isSkuShown() && settings.isAttributeShown()) {
                addTwoLineCell(table, vectorList.get(i).getSku(), attributeRepository.getDescriptionOf(vectorList.get(i).getSku()), fontEntity, fontEntity, Element.ALIGN_RIGHT);

            } else if (settings.isSkuShown()) {
                addTwoLineCell(table, vectorList.get(i).getSku(), "", fontEntity, fontEntity, Element.ALIGN_RIGHT);
            } else if (settings.isAttributeShown()) {
                addTwoLineCell(table, "", attributeRepository.getDescriptionOf(vectorList.get(i).getSku()), fontEntity, fontEntity, Element.ALIGN_RIGHT);
            }
            if (vectorList.get(i).getQuantity() != null && !vectorList.get(i).getQuantity().equals("null")) {
                // Without a forced decimal separator, 2.0 prints as "2" and 2.5 as "2.5"; the
                // default pattern also groups thousands for the current locale.
                DecimalFormat df = new DecimalFormat();
                df.setDecimalSeparatorAlwaysShown(false);
                table.addCell(createTextCell(df.format(vectorList.get(i).getQuantity()), Element.ALIGN_RIGHT, 0, 0, fontEntity));
            } else {
                table.addCell(createTextCell("  ", Element.ALIGN_CENTER, 0, 0, fontEntity));
            }
            if (vectorList.get(i).getUnitRate() != null && !vectorList.get(i).getUnitRate().equals("null")) {
                // The Double is converted to a String first because formatAmount takes text.
                Double unitPrice = vectorList.get(i).getUnitRate();
                Log.d("unitRate", "" + vectorList.get(i).getUnitRate());
                table.addCell(createTextCell(formatter.formatAmount(String.valueOf(unitPrice)), Element.ALIGN_RIGHT, 0, 0, fontEntity));
            } else {
                table.addCell(createTextCell("  ", Element.ALIGN_CENTER, 0, 0, fontEntity));
            }
            if (vectorList.get(i).getUnit() != null && !vectorList.get(i).getUnit().equals("null")) {
                table.addCell(createTextCell(vectorList.get(i).getUnit(), Element.ALIGN_RIGHT, 0, 0, fontEntity));
            } else {
                table.addCell(createTextCell(" ", Element.ALIGN_RIGHT, 0, 0, fontEntity));
            }
            if (vectorList.get(i).getRowTotal() != null && !vectorList.get(i).getRowTotal().equals("null")) {
                String subTotal = vectorList.get(i).getRowTotal();
                table.addCell(createTextCell(formatter.formatAmount(subTotal), Element.ALIGN_RIGHT, 0, 3, fontEntity));
            } else {
                table.addCell(createTextCell("  ", Element.ALIGN_CENTER, 0, 0, fontEntity));
            }

        }
    }


    /**
     * The second line is prefixed with a newline so it sits under the first line in the same cell.
     * An empty second line still adds a blank line, which keeps cell heights consistent.
     */
    private void addTwoLineCell(PdfPTable table, String line1, String line2, Font fontText, Font fontEntity, int alignment) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(line1, fontText));
        phrase.add(new Chunk("\n" + line2, fontEntity));
        table.addCell(createPhraseCell(phrase, alignment, 0));
    }

    /**
     * Three equal columns: a header row, then the customer name in all three, then the contact
     * block and the formatted billing and shipping addresses.
     */
    private PdfPTable buildAddressTable(Font fontText, Font fontEntity) {

        PdfPTable addressTable = new PdfPTable(3);
        String billingAdd = "";
        try {
            addressTable.setWidthPercentage(100f);
            addressTable.setWidths(new int[]{2, 2, 2});

            addressTable.addCell(createHeaderCell(getString(R.string.customerDetails_table_pdf), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(createHeaderCell(getString(R.string.billingDetails_table_pdf), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(createHeaderCell(getString(R.string.shippingDetails_table_pdf), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(createTextCell(billingAddressKey.getCustomerName(), 0, 0, 0, fontEntity));
            addressTable.addCell(createTextCell(billingAddressKey.getCustomerName(), 0, 0, 0, fontEntity));
            addressTable.addCell(createTextCell(billingAddressKey.getCustomerName(), 0, 0, 0, fontEntity));


            // The contact block stacks pickerYear, the contact number and the email, one per line,
            // skipping empty values. With no pickerYear and no number, an email alone ends up
            // after a leading newline.
            if (pickerYear != null && !pickerYear.equals("")) {
                billingAdd = String.valueOf(pickerYear);
                if (billingAddressKey.getContactNumber() != null && !billingAddressKey.getContactNumber().equals("")) {
                    billingAdd = billingAdd + "\n" + billingAddressKey.getContactNumber();
                }
                if (billingAddressKey.getEmailAddress() != null && !billingAddressKey.getEmailAddress().equals("")) {
                    billingAdd = billingAdd + "\n" + billingAddressKey.getEmailAddress();

                }
            } else {
                if (billingAddressKey.getContactNumber() != null && !billingAddressKey.getContactNumber().equals("")) {
                    billingAdd = "" + billingAddressKey.getContactNumber();
                }
                if (billingAddressKey.getEmailAddress() != null && !billingAddressKey.getEmailAddress().equals("")) {

                    billingAdd = billingAdd + "\n" + billingAddressKey.getEmailAddress();

                }
            }
            // formatAddresses is called twice, once for each side; first holds the billing text
            // and second the shipping text.
            String billAddress = formatAddresses().first;
            String shipAddress = formatAddresses().second;


            // Both branches add the same cells, so an empty address list gives the same layout as
            // a filled one.
            if (billingAddressKey.getAddressList().size() > 0) {

                addAddressCells(addressTable, billingAdd, billAddress, shipAddress);
                addressTable.addCell(createHeaderCell(" ", 3, 0, 0, 1, BaseColor.WHITE, 0));
            } else {
                addAddressCells(addressTable, billingAdd, billAddress, shipAddress);
                addressTable.addCell(createHeaderCell(" ", 3, 0, 0, 1, BaseColor.WHITE, 0));
            }

        } catch (DocumentException e) {
            // The stack trace is printed and the table is still returned, possibly without its
            // column widths.
            e.printStackTrace();
        }
        return addressTable;

    }

    /**
     * A null value or the text "null" becomes a single-space cell so that each row still fills all
     * three columns.
     */
    private void addAddressCells(PdfPTable table, String customer, String billing, String shipping) {
        if (customer != null && !customer.equals("null")) {
            table.addCell(createCell(customer, 0));
        } else {
            table.addCell(createCell(" ", 0));
        }
        if (billing != null && !billing.equals("null")) {
            table.addCell(createCell(billing, 0));
        } else {
            table.addCell(createCell(" ", Element.ALIGN_CENTER));
        }
        if (shipping != null && !shipping.equals("null")) {
            table.addCell(createCell(shipping, 0));
        } else {
            table.addCell(createCell(" ", Element.ALIGN_CENTER));
        }
    }

    /*
     * Builds the header and the row-by-row layout of a sales-order document from the current
     * salesOrder, the settings record and the company profile. The PDF header comes from
     * addOrderTable, which fills one three-column iText table with an address cell, a logo cell and an
     * order-info cell. The grid rows are written through createRow(row) and createCell(column), nine columns
     * wide (0 to 8). Each row helper takes the current row index and returns the index the next helper
     * starts from, so callers must thread that value through in order. numberToWords and
     * setAmountInWords share the amountInWords field, and getShortDescription overwrites the
     * attributes field.
     */


    /**
     * Writes exactly three cells so the row of the three-column table is complete, then adds it to
     * the document wrapped in a paragraph.
     */
    private void addOrderTable(Document document, DataGateway DataGateway, Font colorFont, Font font, Font fontTitle,  Font fontData) throws DocumentException, IOException {



        PdfPTable t = null;
        Paragraph p = new Paragraph();
        t = new PdfPTable(3);
        t.setWidthPercentage(100);
        t.setSpacingBefore(4f);
        t.setSpacingAfter(2f);
        // The middle column is narrower (3:2:3) when company details lead the row, and the first
        // column is narrower (2:3:3) when the logo leads.
        if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null)
        { t.setWidths(new float[]{3, 2, 3});}
        else
        { t.setWidths(new float[]{2, 3, 3});}
        // The left-to-right order flips on the same setting: address then logo when details are
        // enabled, logo then address otherwise. With details disabled, addLogoCell and
        // addAddressCell both take their blank-cell branches, so only the order info has content.
        if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null)
        {
            addAddressCell(t, DataGateway, colorFont, fontTitle);
        }
        else
        {
            addLogoCell(t, DataGateway); }

        if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null)
        {
            addLogoCell2(t, DataGateway);
        }
        else
        {
            addAddressCell(t, DataGateway, colorFont, fontTitle);
        }


        // The order info always goes in the third column, whichever way the first two were filled.
        addOrderInfo(t, fontTitle, fontData);
        p.add(t);
        document.add(p);


    }



    /**
     * Stacks label/value rows in a one-column table at half width, aligned right, and adds that
     * table to mainTable as a single cell.
     */
    private void addOrderInfo(PdfPTable mainTable, Font fontTitle, Font fontData) {

        PdfPTable toAddress = new PdfPTable(1);
        toAddress.setWidthPercentage(50);
        toAddress.setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The purchase id is getContent() and getOrderNumber() joined by +, with "#" in front.
        addInfoRow(toAddress, getString(R.string.purchase_id), "#" + String.valueOf(salesOrder.getContent() + salesOrder.getOrderNumber()), fontTitle, fontData);



        String mDate = formatter.reformatDate(orderDate);
        if (mDate != null && !mDate.equals("")) {
            addInfoRow(toAddress, getString(R.string.date), mDate, fontTitle, fontData);
        } else {
            addInfoRow(toAddress, getString(R.string.date), mDate, fontTitle, fontData);
        }

        // The delivery-date row appears only when the order has a non-empty key, and its value is
        // reformatted like the order date.
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {

            String mPaymentDate = formatter.reformatDate(salesOrder.getKey());
            addInfoRow(toAddress, getString(R.string.delivery_date_collon), mPaymentDate, fontTitle, fontData);
            Log.d("FOD", "DeliveryDate" + salesOrder.getKey());
        }

        // The status row is skipped when getKind() is null or empty, so the info table can hold
        // two to four rows.
        if (salesOrder.getKind() != null && !salesOrder.getKind().equals("")) {
            addInfoRow(toAddress, getString(R.string.status), salesOrder.getKind(), fontTitle, fontData);
        }

        mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        mainTable.addCell(toAddress);
    }

    /**
     * Puts the title and the value, preceded by one space, in one phrase with two fonts. The cell
     * size passed on is 34 for every row when the order has a delivery date and 80 when it has
     * none.
     */
    private void addInfoRow(PdfPTable addressTable, String title, String info, Font font, Font infoFont) {
        Phrase t = new Phrase();
        t.add(new Chunk(title, font));
        t.add(new Chunk(" " + info, infoFont));
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals(""))
            addressTable.addCell(createPhraseCell(t, Rectangle.NO_BORDER, 34));
        else
            addressTable.addCell(createPhraseCell(t, Rectangle.NO_BORDER, 80));

    }

    /**
     * Always adds exactly one cell to mainTable so the row stays aligned: the logo image only when
     * a logo path exists and company details are enabled, and an empty-string cell in every other
     * case.
     */
    private void addLogoCell(PdfPTable mainTable, DataGateway DataGateway) throws BadElementException, IOException {

        PdfPTable imageTable = new PdfPTable(1);

        if (DataGateway.getCurrentUom().getLogoPath() != null && !DataGateway.getCurrentUom().getLogoPath().equals("")) {

            if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null) {
                imageTable.setWidthPercentage(20);
                imageTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                Image img = Image.getInstance(DataGateway.getCurrentUom().getLogoPath());
                // Scales the image to its pixel width times horizontal DPI over 2 by its pixel
                // height times vertical DPI over 2.
                img.scaleAbsolute((new Float(img.getWidth() * img.getDpiX() / 2)), (new Float(img.getHeight() * img.getDpiY() / 2)));
                PdfPCell imageCell = createImageCell(img, Rectangle.NO_BORDER, 3, 3, 3);
                imageTable.addCell(imageCell);
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.addCell(imageTable);

            } else {
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.addCell("");
            }


        } else {
            mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            mainTable.addCell("");
        }

    }

    /**
     * Adds exactly one nested one-column cell to addressTable. It carries company lines only when
     * company details are enabled and a company name exists, and otherwise holds a single blank
     * cell so the column is still filled.
     */
    private void addAddressCell(PdfPTable addressTable, DataGateway DataGateway, Font colorFont, Font font) {
        PdfPTable addresstable = new PdfPTable(1);
        if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null) {

            if (DataGateway.getCurrentUom().getCompanyName() != null && !DataGateway.getCurrentUom().getCompanyName().equals("")) {
                addresstable.setWidthPercentage(50);
                addresstable.setHorizontalAlignment(Element.ALIGN_LEFT);
                // The company name is the only line printed in the title font; owner, phone and
                // website below it are optional.
                addresstable.addCell(createTextCell(DataGateway.getCurrentUom().getCompanyName().trim(), Rectangle.NO_BORDER, Rectangle.NO_BORDER, Rectangle.NO_BORDER, font));

                if (DataGateway.getCurrentUom().getOwnerName() != null && !DataGateway.getCurrentUom().getOwnerName().equals("")) {
                    addresstable.addCell(createCell(DataGateway.getCurrentUom().getOwnerName().trim(), Rectangle.NO_BORDER));
                }

                // Phone is compared only with "", so any non-empty value is printed.
                if (!DataGateway.getCurrentUom().getPhone().equals("")) {
                    addresstable.addCell(createCell(String.valueOf(DataGateway.getCurrentUom().getPhone()), Rectangle.NO_BORDER));
                }

                if (DataGateway.getCurrentUom().getWebsite() != null && !DataGateway.getCurrentUom().getWebsite().equals("")) {
                    addresstable.addCell(createCell(DataGateway.getCurrentUom().getWebsite().trim(), Rectangle.NO_BORDER));
                }

                // The last line is the comma-joined address from buildAddress, added even when it
                // comes back empty.
                String address = buildAddress(DataGateway);

                addresstable.addCell(createCell(address, Rectangle.NO_BORDER));
                addressTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                addressTable.addCell(addresstable);
            } else {
                addresstable.addCell(createCell("", Rectangle.NO_BORDER));
                addressTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                addressTable.addCell(addresstable);
            }
        } else {
            addresstable.addCell(createCell("", Rectangle.NO_BORDER));
            addressTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            addressTable.addCell(addresstable);
        }


    }



    /**
     * Passes the stream to workbook.write, then flushes and closes it; the toast runs after
     * that and needs the fragment to be attached, because it uses getActivity().
     */
    private void writeExcelFile(HSSFWorkbook workbook, FileOutputStream fileOutputStream, String fileName) throws IOException {
        workbook.write(fileOutputStream);

        // Flush and close the OutputStream.
        fileOutputStream.flush();
        fileOutputStream.close();

        String message = fileName + " " + getString(R.string.excelGenerated);
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();

    }

    /**
     * Reads the whole signature file into bytes and registers them with workbook, which
     * returns an index. It then builds an anchor from the four bounds in the order startCol,
     * startRow, endCol, finalRow and places that index at the anchor through the sheet's drawing.
     */
    private void insertSignatureImage(HSSFWorkbook workbook, HSSFSheet table, String sign,
                                      int startCol, int startRow, int endCol, int finalRow) throws IOException {

        // read image from file
        InputStream is = new FileInputStream(sign);
        byte[] bytes = IOUtils.toByteArray(is);

        // add a new picture to workbook
        int pictureIdx = workbook.addPicture(bytes, HSSFWorkbook.PICTURE_TYPE_PNG);

        // close the input stream
        is.close();

        CreationHelper creationHelper = workbook.getCreationHelper();
        Drawing drawing = table.createDrawingPatriarch();
        ClientAnchor anchor = creationHelper.createClientAnchor();


        anchor.setCol1(startCol);
        anchor.setRow1(startRow);
        anchor.setCol2(endCol);
        anchor.setRow2(finalRow);
        drawing.createPicture(anchor, pictureIdx);

    }

    /**
     * Writes on rowNumber itself and returns it unchanged, so the caller decides how far to
     * advance. Columns 0 to 4 hold the comment and columns 6 onward hold the signature, so both
     * can share one row.
     */
    private int addCommentRow(HSSFSheet table, HSSFCellStyle tableCellStyle, HSSFCellStyle tableHeaderCellStyle, HSSFCellStyle cellHeaderBlankStyle, int rowNumber, HSSFWorkbook workbook, HSSFCellStyle cellHeaderBlankStyle2) throws IOException {
        HSSFRow productTotalRow = table.createRow(rowNumber);

        // The comment is written only when host text is present and is not the literal string
        // "null"; otherwise columns 0 to 4 of this row stay untouched.
        if (!salesOrder.getHost().trim().equals("") && !salesOrder.getHost().trim().equals("null")) {


            HSSFCell hostLabel = productTotalRow.createCell(0);
            hostLabel.setCellStyle(tableHeaderCellStyle);
            hostLabel.setCellValue(getString(R.string.comment));

            // Spans this row only, indexes 1 to 4, so the comment text in column 1 covers the
            // blank styled cells 2 to 4 beside it.
            CellRangeAddress commentRange = new CellRangeAddress(rowNumber, rowNumber, 1, 4);

            HSSFCell totalRight = productTotalRow.createCell(1);
            totalRight.setCellStyle(tableCellStyle);
            totalRight.setCellValue(salesOrder.getHost());
            HSSFCell totalAmtBlank2 = productTotalRow.createCell(2);
            totalAmtBlank2.setCellStyle(tableCellStyle);
            HSSFCell totalAmtBlank3 = productTotalRow.createCell(3);
            totalAmtBlank3.setCellStyle(tableCellStyle);
            HSSFCell totalAmtBlank4 = productTotalRow.createCell(4);
            totalAmtBlank4.setCellStyle(tableCellStyle);
            HSSFCell totalAmtBlank5 = productTotalRow.createCell(2);
            totalAmtBlank5.setCellStyle(tableCellStyle);


            table.addMergedRegion(commentRange);


        }


        // The signature label in column 6 depends only on the setting, while the image also needs
        // a non-empty signature path. The image bounds run from column 7 to 9 and from rowNumber
        // to rowNumber + 1, so it reaches one row below the label.
        if (settings.isSignatureEnabled()) {
            HSSFCell totalAmtBlank6 = productTotalRow.createCell(6);
            totalAmtBlank6.setCellStyle(cellHeaderBlankStyle2);
            totalAmtBlank6.setCellValue(getString(R.string.signature));

            if (companyProfile.getCurrentUom().getSignaturePath() != null && !companyProfile.getCurrentUom().getSignaturePath().equals("")) {
                insertSignatureImage(workbook, table, companyProfile.getCurrentUom().getSignaturePath(), 7, rowNumber, 9, rowNumber + 1);
            }
        }
        return rowNumber;
    }

    /**
     * Writes a header on rowNumber followed by one row per non-image line item, and returns the
     * next free index. Example: rowNumber 10 with items A and an image item: header at 10, A at
     * 11, then 12 is returned. With no items nothing is written and rowNumber comes back
     * unchanged.
     */
    private int addAdditionalInfo(HSSFSheet table, HSSFCellStyle tableCellStyle, HSSFCellStyle tableHeaderCellStyle, HSSFCellStyle cellHeaderBlankStyle, int rowNumber) {
        ArrayList<Attachment> additionalInfo = orderRepository.getLineItems((priceListIdValue), orderCode, "update");
        if (additionalInfo.size() > 0) {
            PdfRowHolder: {
            }
            HSSFRow productTotalRow = table.createRow(rowNumber);

            String additionInfo = getActivity().getString(R.string.additional_information);
            HSSFCell addtionalInfoLabel = productTotalRow.createCell(0);
            addtionalInfoLabel.setCellValue(additionInfo);
            addtionalInfoLabel.setCellStyle(tableHeaderCellStyle);
            HSSFCell totalAmtBlank = productTotalRow.createCell(3);
            totalAmtBlank.setCellStyle(tableCellStyle);
            applyRowStyle(tableCellStyle, cellHeaderBlankStyle, productTotalRow);
            // The header spans columns 0 to 8 of its row.
            CellRangeAddress additionalInfoLabel = new CellRangeAddress(rowNumber, rowNumber, 0, 8);
            table.addMergedRegion(additionalInfoLabel);
            for (int itr = 0; itr < additionalInfo.size(); itr++) {
                // Items whose path contains "Image" are skipped and do not advance the row; the
                // label is passed through formatPrice before it is written.
                if (!additionalInfo.get(itr).getPath().trim().contains("Image")) {
                    addAttributeRow(table, tableCellStyle, tableHeaderCellStyle, cellHeaderBlankStyle, rowNumber, additionalInfo.get(itr).getPath(), formatter.formatPrice(additionalInfo.get(itr).getLabel())

                    );

                    // addAttributeRow writes at rowNumber + 1, so the index is moved here to the
                    // row just written; the return value of that call is not used.
                    rowNumber = rowNumber + 1;
                }

            }
            // This extra step moves the returned index past the last attribute row.
            rowNumber = rowNumber + 1;
        }
        return rowNumber;
    }

    /**
     * Writes one name/value row at rowNumber + 1: the name in column 0 spanning 0 to 2, the value
     * in column 3 spanning 3 to 8. Returns the index of that row.
     */
    private Integer addAttributeRow(HSSFSheet table, HSSFCellStyle itemTextCellStyle, HSSFCellStyle totalTextCellStyle, HSSFCellStyle totalValCellStyle, int rowNumber, String attr, String attrVal) {

        HSSFRow productTotalRow1 = table.createRow(rowNumber + 1);

        CellRangeAddress totalBalance1 = new CellRangeAddress(rowNumber + 1, rowNumber + 1, 0, 2);
        table.addMergedRegion(totalBalance1);

        CellRangeAddress totalValue = new CellRangeAddress(rowNumber + 1, rowNumber + 1, 3, 8);
        table.addMergedRegion(totalValue);


        HSSFCell addr = productTotalRow1.createCell(0);
        addr.setCellStyle(itemTextCellStyle);
        addr.setCellValue(attr);


        HSSFCell addrVal = productTotalRow1.createCell(3);
        addrVal.setCellValue(attrVal);
        addrVal.setCellStyle(itemTextCellStyle);


        applyRowStyle(itemTextCellStyle, totalValCellStyle, productTotalRow1);
        return rowNumber + 1;
    }

    /**
     * Styles every column except 0 and 3, which the callers fill and style themselves: columns 4
     * and 5 take the first style, and columns 1, 2, 6, 7 and 8 take the second.
     */
    private void applyRowStyle(HSSFCellStyle itemTextCellStyle, HSSFCellStyle totalValCellStyle, HSSFRow productTotalRow1) {
        HSSFCell dataval11 = productTotalRow1.createCell(1);
        dataval11.setCellStyle(totalValCellStyle);
        HSSFCell dataval10 = productTotalRow1.createCell(2);
        dataval10.setCellStyle(totalValCellStyle);
        HSSFCell dataval12 = productTotalRow1.createCell(4);
        dataval12.setCellStyle(itemTextCellStyle);
        HSSFCell dataval13 = productTotalRow1.createCell(5);
        dataval13.setCellStyle(itemTextCellStyle);
        HSSFCell dataval14 = productTotalRow1.createCell(6);
        dataval14.setCellStyle(totalValCellStyle);
        HSSFCell dataval15 = productTotalRow1.createCell(8);
        dataval15.setCellStyle(totalValCellStyle);
        HSSFCell dataval16 = productTotalRow1.createCell(7);
        dataval16.setCellStyle(totalValCellStyle);
    }

    // Builds the words group by group from the lowest digits; numberWords holds the place names.
    public String numberToWords(int number) {
        // Reset here, so each call starts with an empty buffer; a caller that joins two results
        // must hold the first returned string before the second call, as setAmountInWords does.
        amountInWords = "";
        int place = 1;
        // Digit groups are 2, 1, 2, 2 and 2 digits wide for places 1 to 5. Example 12345: place 1
        // takes 45 and appends the and-word because the number is over 100, place 2 takes 3 with
        // numberWords[0], and place 3 takes 12 with numberWords[1]. An input of 0 skips the loop
        // and returns "".
        while (number != 0) {
            if (place == 1) {
                int part = number % 100;
                convertNumberToWords(part);
                if (number > 100 && part != 0) {
                    appendText(getString(R.string.and_));
                }
                number /= 100;
            } else if (place == 2) {
                int part = number % 10;
                // A zero group adds no place name, so 100045 prints the 45 and 1 groups with no
                // word for the empty thousands digit.
                if (part != 0) {
                    appendText(" ");
                    appendText(numberWords[0]);
                    appendText(" ");
                    convertNumberToWords(part);
                }
                number /= 10;
            } else if (place == 3) {
                int part = number % 100;
                if (part != 0) {
                    appendText(" ");
                    appendText(numberWords[1]);
                    appendText(" ");
                    convertNumberToWords(part);
                }
                number /= 100;
            } else if (place == 4) {
                int part = number % 100;
                if (part != 0) {
                    appendText(" ");
                    appendText(numberWords[2]);
                    appendText(" ");
                    convertNumberToWords(part);
                }
                number /= 100;
            } else if (place == 5) {
                int part = number % 100;
                if (part != 0) {
                    appendText(" ");
                    appendText(numberWords[3]);
                    appendText(" ");
                    convertNumberToWords(part);
                }
                number /= 100;
            }
            place++;
        }


        return amountInWords;
    }


    /**
     * Fills one row at rowNumber and returns that same index without advancing. The label is in
     * column 0 and the words in column 2, and columns 2 to 8 are spanned together.
     */
    private int addAmountInWords(HSSFSheet table, HSSFCellStyle itemTextCellStyle, HSSFCellStyle valCellStyle, HSSFCellStyle tableHeaderCellStyle, String totalamt, int rowNumber) {
        int amountInWordNumber = rowNumber;

        HSSFRow productCommentRow = table.createRow(amountInWordNumber);

        HSSFCell amountinwordLabel = productCommentRow.createCell(0);
        amountinwordLabel.setCellValue(getString(R.string.amount_in_words) + "(" + getString(R.string.Rs) + ") : ");
        amountinwordLabel.setCellStyle(itemTextCellStyle);
        HSSFCell amountinwordLabel1 = productCommentRow.createCell(1);
        amountinwordLabel1.setCellStyle(tableHeaderCellStyle);
        HSSFCell amountinwordLabel2 = productCommentRow.createCell(2);
        amountinwordLabel2.setCellStyle(valCellStyle);

        applyAmountInWordsStyle(valCellStyle, productCommentRow);

        String currencyCode = salesOrder.getPrefix();
        Log.d("order.getCurrenc", "" + salesOrder.getSubtitle());
        // A prefix of "0" or "" means the words come from totalamt with commas stripped, for
        // example "1,250.50" becomes "1250.50". Any other prefix value is itself spelled out.
        if (currencyCode.equals("0") || currencyCode.equals("")) {
            if (totalamt.contains(",")) {
                totalamt = totalamt.replace(",", "");
            }
            setAmountInWords(amountinwordLabel2, totalamt);
        } else {
            setAmountInWords(amountinwordLabel2, currencyCode);
        }


        CellRangeAddress totalRight = new CellRangeAddress(amountInWordNumber, amountInWordNumber, 2, 8);
        table.addMergedRegion(totalRight);


        return amountInWordNumber;
    }

    /**
     * Splits on the first dot. "12.00" gives only the words for 12, while "12.50" gives the words
     * for 12, then " point ", then the words for 50. Text that is not an integer on either side
     * throws NumberFormatException.
     */
    private void setAmountInWords(HSSFCell amountCell, String amount) {
        amount = amount.replace(",", "").replaceAll("(?<=\\.\\d)$", "0"); // grouped, "1,253.7"
        if (amount.contains(".")) {
            String[] totalLength = amount.split("\\.");
            int wholePart = Integer.parseInt(totalLength[0]);
            if (Integer.parseInt(totalLength[1]) == 0) {
                amountCell.setCellValue(numberToWords(wholePart));
            } else {
                int fractionPart = Integer.parseInt(totalLength[1]);
                // The left call returns its string before the right call clears amountInWords, so
                // both halves are kept.
                amountCell.setCellValue(numberToWords(wholePart) + " point " + numberToWords(fractionPart));
            }
        } else {
            amountCell.setCellValue(numberToWords(Integer.valueOf(amount)));
        }
    }

    /**
     * Styles every column except 0 and 2, which addAmountInWords styles separately.
     */
    private void applyAmountInWordsStyle(HSSFCellStyle cellStyle, HSSFRow amountRow) {
        amountRow.createCell(1).setCellStyle(cellStyle);
        amountRow.createCell(3).setCellStyle(cellStyle);
        amountRow.createCell(4).setCellStyle(cellStyle);
        amountRow.createCell(5).setCellStyle(cellStyle);
        amountRow.createCell(6).setCellStyle(cellStyle);
        amountRow.createCell(7).setCellStyle(cellStyle);
        amountRow.createCell(8).setCellStyle(cellStyle);
    }



    /**
     * Writes on rowNumber + 1 and returns that index. The label sits in column 5 spanning 5 to 7,
     * and column 8 gets the order's currency text and token joined by a space.
     */
    private int addGrandTotalRow(HSSFSheet table, HSSFCellStyle itemTextCellStyle, HSSFCellStyle valCellStyle, HSSFCellStyle valCellStyle2, int rowNumber, String grandTotal, Double taxTotal, Boolean discountInPercent) {
        HSSFRow grandTotalRow = table.createRow(rowNumber + 1);
        CellRangeAddress totalRight = new CellRangeAddress(rowNumber + 1, rowNumber + 1, 5, 7);
        table.addMergedRegion(totalRight);
        HSSFCell grandTotalLabel = grandTotalRow.createCell(5);
        grandTotalLabel.setCellStyle(itemTextCellStyle);
        grandTotalLabel.setCellValue(getString(R.string.grand_amount_share));

        HSSFCell symbolBlankCell = grandTotalRow.createCell(6);
        symbolBlankCell.setCellStyle(valCellStyle);
        HSSFCell symbolBlankCell1 = grandTotalRow.createCell(7);
        symbolBlankCell1.setCellStyle(valCellStyle);
        HSSFCell grandTotalRight = grandTotalRow.createCell(8);
        grandTotalRight.setCellStyle(valCellStyle2);

        // applying grand total
        grandTotalRight.setCellValue(salesOrder.getSubtitle() + " " + salesOrder.getToken());


        return rowNumber + 1;
    }

    /**
     * Same layout as the grand total row, one row below rowNumber, but the value is the discount
     * passed through formatPrice and prefixed with the currency text. Returns the new row index.
     */
    private int addDiscountRow(HSSFSheet table, HSSFCellStyle valCellStyle, HSSFCellStyle valCellStyle2, int rowNumber, String discount, HSSFCellStyle itemTextCellStyle) {
        int discountRowIndex = rowNumber + 1;
        HSSFRow discountRow = table.createRow(discountRowIndex);
        HSSFCell discountRowLabel = discountRow.createCell(5);
        discountRowLabel.setCellStyle(itemTextCellStyle);
        discountRowLabel.setCellValue(getString(R.string.discount_share));

        HSSFCell symbolBlankCell = discountRow.createCell(6);
        symbolBlankCell.setCellStyle(valCellStyle);
        HSSFCell symbolBlankCell2 = discountRow.createCell(7);
        symbolBlankCell2.setCellStyle(valCellStyle);
        HSSFCell discountRowRight = discountRow.createCell(8);
        discountRowRight.setCellStyle(valCellStyle2);

        // applying discount
        discountRowRight.setCellValue(salesOrder.getSubtitle() + " " + formatter.formatPrice(discount));


        CellRangeAddress totalRight = new CellRangeAddress(discountRowIndex, discountRowIndex, 5, 7);
        table.addMergedRegion(totalRight);

        return discountRowIndex;
    }

    /**
     * When short descriptions are enabled, loads the attributes of product j by alias into the
     * shared attributes field. Every "Short Description" match replaces prod_name, so the last one
     * wins: a non-empty value is wrapped in parentheses and a blank one gives "". With no match,
     * or with the setting off, prod_name is returned as given.
     */
    private String getShortDescription(ArrayList<CatalogNode> products, int j, String prod_name) {
        if (settings.isShortDescriptionEnabled()) {
            attributes = attributeRepository.getAttributesFor(products.get(j).getAlias());
            for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getAttributeName().equals("Short Description")) {
                if (attributes.get(i).getAttributeValue() != null && !attributes.get(i).getAttributeValue().equals(""))
                prod_name = "(" + attributes.get(i).getAttributeValue() + ")";
                else
                    prod_name = "";
                }
            }
        }
        return prod_name;
    }

    /**
     * Hands the three ranges to table.addMergedRegion in the order given.
     */
    private void mergeCells(HSSFSheet table, CellRangeAddress customerDetails, CellRangeAddress billingDetails, CellRangeAddress shippingDetails) {
        table.addMergedRegion(customerDetails);
        table.addMergedRegion(billingDetails);
        table.addMergedRegion(shippingDetails);
    }

    /**
     * Leaves two rows after rowNumber and writes the three section headings on the new row,
     * setting its height value to 400. The headings sit in columns 0, 3 and 6, each spanning three
     * columns, with the cells between them styled blank. Returns the heading row index.
     */
    private int addCustomerDetails(HSSFSheet table, HSSFCellStyle cellStyle, HSSFCellStyle cellHeaderStyle, int rowNumber) {

        rowNumber = rowNumber + 2;
        HSSFRow tableHead = table.createRow(rowNumber);
        tableHead.setHeight((short) 400);
        HSSFCell customerLabel = tableHead.createCell(0);
        customerLabel.setCellValue(getString(R.string.customerDetails_table_pdf));
        customerLabel.setCellStyle(cellStyle);

        HSSFCell blankCell = tableHead.createCell(1);
        blankCell.setCellStyle(cellHeaderStyle);
        blankCell = tableHead.createCell(2);
        blankCell.setCellStyle(cellHeaderStyle);

        HSSFCell billingLabel = tableHead.createCell(3);
        billingLabel.setCellValue(getString(R.string.billingDetails_table_pdf));
        billingLabel.setCellStyle(cellStyle);

        blankCell = tableHead.createCell(4);
        blankCell.setCellStyle(cellHeaderStyle);
        blankCell = tableHead.createCell(5);
        blankCell.setCellStyle(cellHeaderStyle);

        HSSFCell shippinglabel = tableHead.createCell(6);
        shippinglabel.setCellValue(getString(R.string.shippingDetails_table_pdf));
        shippinglabel.setCellStyle(cellStyle);

        blankCell = tableHead.createCell(7);
        blankCell.setCellStyle(cellHeaderStyle);

        blankCell = tableHead.createCell(8);
        blankCell.setCellStyle(cellHeaderStyle);


        CellRangeAddress customerDetails = new CellRangeAddress(rowNumber, rowNumber, 0, 2);
        CellRangeAddress billingDetails = new CellRangeAddress(rowNumber, rowNumber, 3, 5);
        CellRangeAddress shippingDetails = new CellRangeAddress(rowNumber, rowNumber, 6, 8);

        mergeCells(table, customerDetails, billingDetails, shippingDetails);

        return rowNumber;
    }

    // Joins the non-empty address parts with ", ".
    private String buildAddress(DataGateway DataGateway) {
        String street = DataGateway.getCurrentUom().getStreet().trim();
        String street1 = DataGateway.getCurrentUom().getStreetLine2().trim();
        String state = DataGateway.getCurrentUom().getState().trim();
        String country = DataGateway.getCurrentUom().getCountry().trim();
        String email = DataGateway.getCurrentUom().getEmail().trim();
        if (street == null || street.equals("")) {
            street = "";
        }

        if (street1 != null && !street1.equals("")) {
            if (!street.trim().equals("")) {

                street1 = street + ", " + street1;
            }

        } else {
            street1 = street;
        }

        if (state != null && !state.equals("")) {
            if (!street1.trim().equals("")) {
                state = street1 + ", " + state;
            }
        } else {
            state = street1;
        }

        if (country != null && !country.equals("")) {
            if (!state.trim().equals("")) {
                country = state + ", " + country;
            }
        } else {
            country = state;
        }

        if (email != null && !email.equals("")) {
            if (!country.trim().equals("")) {
                email = country + ", " + email;
            }
        } else {
            email = country;
        }
        return email;
    }


    /**
     * Appends one line per entry whose description contains "TAX", using the text after the first
     * colon as the label (the whole description if it has no colon). These lines are added only
     * while taxTotal is set and is not "0". A total line then takes the first entry's region,
     * whether or not that entry is a tax entry. An empty list returns detailPDF unchanged.
     */
    private String appendTaxLines(String detailPDF, ArrayList<MediaMetadata> taxList) {
        if (taxList.size() > 0) {
            for (int i = 0; i < taxList.size(); i++) {
                if (taxList.get(i).getDescription().contains("TAX")) {
                    String vatKey = taxList.get(i).getDescription();
                    String finalKey = vatKey.substring(taxList.get(i).getDescription().indexOf(":") + 1, vatKey.length());
                    Log.d("finalKey", "::" + finalKey);
                    if (taxTotal != null && !taxTotal.equals("0")) {
                        taxTotal = taxTotal + Double.valueOf(taxList.get(i).getRegion());
                        detailPDF += finalKey + " :" + salesOrder.getSubtitle() + " " + formatter.formatPrice(taxList.get(i).getRegion()) + "\n";
                    }
                }
            }
            // Reads index 0 after the loop; the size check above guarantees it exists.
            String balanceAmt = taxList.get(0).getRegion();
            if (!balanceAmt.equals("")) {
                detailPDF += getActivity().getString(R.string.tax_total) + " :" + salesOrder.getSubtitle() + " " + formatter.formatPrice(String.valueOf(balanceAmt)) + "\n";
            }

        }
        return detailPDF;
    }
}
