/*
 * Shows one purchase order, identified by the static orderPrefix and orderId, as a detail screen,
 * and lets the user share it as plain text or through PDF, Excel or print actions. initHelpers
 * must run first, because populateDetails, sharePurchaseAsText and the share dialog all read
 * printSettings, formatter and orderRepository, which it creates. populateDetails fills header
 * text views from fields set beforehand and loads the order's product rows into a RecyclerView.
 * The ConfigRecord flags in printSettings decide, in the same way on screen and in the shared
 * text, which totals, units and vendor details appear. The floating action menu is toggled open or
 * closed, with the copyRequested flag holding its current state.
 */
package app.catalog.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;

import app.catalog.csv.CollectionDbHandler;
import app.catalog.database.LanguagePreferences;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.repository2.CatalogRepository;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.purchase.adapter.PurchaseOrderDetailAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import android.content.ActivityNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.google.android.material.snackbar.Snackbar;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import android.media.MediaScannerConnection;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import app.catalog.print.model.PrintSettings;
import app.data.cache.model.Listing;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import com.itextpdf.text.pdf.CMYKColor;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.util.IOUtils;
import java.io.FileInputStream;
import java.util.Set;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import android.os.AsyncTask;
import android.widget.ImageView;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import app.catalog.adapter3.BluetoothListAdapter;
import java.util.UUID;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.util.CellRangeAddress;

public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance and stays set after the fragment is
     * destroyed; sharePurchaseAsText overwrites it with purchaseOrder.getPosition().
     */
    /**
     * Static, so every instance shares it; together with orderPrefix it keys the item query and
     * forms the printed id, e.g. prefix "PO" and id 12 print "#PO12" after the id label and colon.
     */
    /**
     * Static, so the order key is shared by every instance of this fragment and outlives it. Each
     * product, movement and item lookup below passes orderPrefix and orderId together.
     */
    /**
     * Static, so every instance shares one selected order; it is the key, with orderPrefix, for
     * getPurchaseOrderItems and loadOrder.
     */
    /**
     * Key of the order whose items addItemRows loads, used together with orderPrefix. Both are
     * static, so all instances share them, and they must be set before the table is built.
     */
    public static Integer orderId;
    /**
     * Joined to orderId to make the visible order number, e.g. prefix "PO" and id 12 give "#PO12".
     * Every repository lookup in this class is keyed by it.
     */
    /**
     * Static, so every instance shares it and it keeps the values of the last order loaded; file
     * names, copy navigation and buildVendorAddress all read these two.
     */
    /**
     * Static, so every instance shares it; together with orderId it is the key buildVendorTable
     * passes to loadOrder.
     */
    public static String orderPrefix;
    /**
     * Static Bluetooth handles, so a connection opened once stays reachable from other instances
     * of this fragment.
     */
    /**
     * Static, so the connection is shared across instances. printOrderReceipt closes it and sets
     * it back to null, so a later print needs a fresh connection.
     */
    /**
     * Static and shared across instances. printReceipt closes it and sets it back to null, so each
     * print needs a newly opened socket with printStream and bluetoothInput taken from it again.
     */
    /**
     * Static so that the connect task reads the same device and socket the picker dialog set,
     * whichever instance runs it.
     */
    public static BluetoothSocket bluetoothSocket;
    public static BluetoothDevice bluetoothDevice;
    private String orderDate;
    private String customerName;
    private String brokerName;
    private String customerAddress;
    /**
     * Starts as the empty string, which both populateDetails and sharePurchaseAsText treat as "no
     * delivery date" and skip.
     */
    /**
     * Stays empty unless the order has a delivery key; exportExcel checks for empty here to choose
     * its starting row.
     */
    /**
     * Empty means "no delivery date", and fillHeaderRows then writes an empty string in that row.
     */
    private String deliveryDate = "";
    /**
     * Used for reformatDate on the order date and formatPrice on amounts, weights, volumes and
     * item rates.
     */
    /**
     * Every price written to the sheet or printer passes through formatPrice on this object.
     */
    /**
     * Used only to format unit prices and line amounts through formatAmount.
     */
    private AppUtils formatter;
    /**
     * Serves two jobs: it supplies the folder names used to find exported files, and it loads the
     * purchase order's items for printing.
     */
    /**
     * Data helper that loads the order's items and carries out the purchase order removal.
     */
    private CatalogDatabaseHelper folderConfig;
    /**
     * Source of the firm header on the receipt; when getCurrentUom() returns null, the whole
     * header block and its rule line are left out.
     */
    private DataGateway companyDetails;
    /**
     * The order being shown and printed. printOrderReceipt reads its date from getSlug, its vendor
     * key from getSort, its total amount from getToken, its quantity from getTag, its weight from
     * getRegion and its volume from getHeading.
     */
    /**
     * Holds the order loaded by loadOrderData; the navigation methods and both exports read their
     * values from it, so it must be loaded before any of them run.
     */
    /**
     * Source of every order value written here: token, host, extra, position, tag, source and
     * remark.
     */
    /**
     * The total amount of this order decides whether price and amount cells are added for each
     * item row.
     */
    private MediaItem purchaseOrder;
    private String template;
    /**
     * Display and share flags; it stays null until initHelpers replaces it with
     * formatter.loadCurrentFirmSettings(), and
     * every flag check in this class dereferences it.
     */
    /**
     * Starts as null and is dereferenced without a check in printAccordingToSettings, so it must
     * be assigned before any print is requested.
     */
    /**
     * Null until assigned; both exports call its flag methods without a null check, so it must be
     * set before an export runs.
     */
    /**
     * Starts as null and is dereferenced without a check in writeCommentAndPrintSignatureLine, so
     * it must be assigned before that runs.
     */
    /**
     * Starts null, so it must be assigned before addItemRows or getShortDescription run, because
     * both dereference it.
     */
    /**
     * Starts null and is read without a check in addItemRows, so it must be assigned before the
     * table is built.
     */
    private ConfigRecord printSettings = null;
    private LinearLayout totalAmountLayout;
    private LinearLayout brokerNameLayout;
    private LinearLayout totalVolumeLayout;
    private LinearLayout deliveryDateLayout;
    private LinearLayout totalWeightLayout;
    private LinearLayout commentLayout;
    private LinearLayout vendorContactLayout;
    private LinearLayout detailViewLayout;
    private String totalVolume;
    private String totalWeight;
    private LanguagePreferences languageHelper;
    private CoordinatorLayout snackbarParent;
    String pdfFileName;
    private LinearLayout fabDeleteLayout;
    /**
     * Only tested for null before printing; a null adapter shows a toast instead of printing.
     */
    private BluetoothAdapter bluetoothAdapter;
    private StorageManager cartPreferences;
    private LinearLayout detailsLayout;
    private LinearLayout fabShareLayout;
    private LinearLayout fabCopyLayout;
    /**
     * Looked up by product code to get barcode text for the code column.
     */
    private SheetSyncManager attributeRepository;
    private String dateText;
    private MenuItem dispatchMenuItem;
    private MenuItem dispatchPoMenuItem;
    private ImageDialogHelper dialogHelper;
    private CartPreferences tempProductStore;
    private String customerName2;
    private String currencySymbol;
    private String contactNumber;
    private String amountText;
    private View rootView;
    private View rootView2;
    private TextView titleView;
    private TextView addressText;
    private TextView brokerText;
    private TextView brokerNameText;
    private TextView itemQtyText;
    private TextView gstText;
    private TextView weightText;
    private TextView dateText2;
    private TextView itemRateText;
    private TextView brokerAddressText;
    private TextView amountLabel;
    private TextView dateView;
    private TextView commentText;
    private TextView amountValueText;
    private RecyclerView itemList;
    private RelativeLayout qtyLayout;
    private RelativeLayout detailRelativeLayout;
    private CardView amountCard;
    private CardView productListCard;
    private CardView commentCard;
    /**
     * May be null; the receipt then prints the address label with no address line under it.
     */
    private BannerText deliveryAddress;
    /**
     * One of four string arrays read from resources in onCreateView, after initHelpers and before
     * bindViews and loadOrderData run.
     */
    /**
     * Word lookup for printNumberInWords: index n holds the entry for n, so it needs at least ten
     * entries.
     */
    private String[] ones;
    /**
     * Labels numberToWords places after digit groups. Index 0 follows the single digit of part 2,
     * and indexes 1 to 3 follow the two-digit groups of parts 3 to 5.
     */
    private String[] stringsTwo;
    /**
     * Entries for 10 to 19, indexed by number - 10 (13 reads index 3).
     */
    private String[] stringsThree;
    /**
     * Entries for whole tens from 20 up, indexed by number / 10 - 2, so index 0 holds the 20s.
     */
    private String[] stringsFour;
    /**
     * printBuffer is grown from the front by prependPrintBuffer; addressLine is the address
     * fallback in buildVendorTable when the order has no remark.
     */
    /**
     * Scratch text that numberToWords resets at the start of every call and grows from the front.
     */
    private String printBuffer;
    private CollectionDbHandler stockService;
    /**
     * Starts empty; the Excel snackbar uses whatever name it holds when the snackbar is shown and
     * when its action runs.
     */
    String excelFileName = "";
    private ImageButton callButton;
    /**
     * Used only after a delete, to call deleteOrderAddresses for the removed order.
     */
    CatalogRepository orderRepository;
    // for animation
    FloatingActionButton fabEdit;
    FloatingActionButton fabCopy;
    FloatingActionButton fabShare;
    FloatingActionButton fabDelete;
    Animation fabOpenAnimation;
    Animation fabCloseAnimation;
    Animation rotateForwardAnimation;
    Animation rotateBackwardAnimation;
    private String printSecond = "", printThird = "";
    /**
     * Open/closed state of the floating action menu: false means closed. toggleFloatingMenu flips
     * it after each animation.
     */
    /**
     * Starts false. The footer's click listener sets it to true just before toggling the floating
     * menu.
     */
    /**
     * Cleared by hideAllLayouts together with the action layouts.
     */
    Boolean copyRequested = false;
    public OutputStream outStream;
    public InputStream inStream;
    ArrayList<ProductAttribute> productAttributes = new ArrayList<>();
    /**
     * Row click handler given to PurchaseOrderDetailAdapter; only a click on the view with id
     * rl_order_product_names_view reacts, and other ids are ignored.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            switch (v.getId()) {
                case R.id.rl_order_product_names_view:
                    toggleFab();
                    break;
            }
        }
    };
    FloatingActionButton fab;

    /**
     * Sets up the activity's action bar through MainActivity.instance.getSupportActionBar() and
     * passes the order_detail string to setTitle(). The title is handed over twice, once through
     * the local reference and once through a fresh getSupportActionBar() call.
     */
    private void setupToolbar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.order_detail));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.order_detail));
    }

    NestedScrollView detailScrollView;

    /**
     * Routes every tappable container, the main fab and the call button to this fragment's
     * onClick, so the views must already be inflated and bound when this runs.
     */
    private void setClickListeners() {
        detailsLayout.setOnClickListener(this);
        fabShareLayout.setOnClickListener(this);
        fabDeleteLayout.setOnClickListener(this);
        fabCopyLayout.setOnClickListener(this);
        fab.setOnClickListener(this);
        detailScrollView.setOnClickListener(this);
        detailViewLayout.setOnClickListener(this);
        detailRelativeLayout.setOnClickListener(this);
        productListCard.setOnClickListener(this);
        snackbarParent.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    /**
     * Open and close are mirror images: the main fab rotates, the four action rows and rootView2
     * change between GONE and VISIBLE, and each small fab plays the matching open or close
     * animation. Example: starting closed (false), one call shows everything and sets the flag to
     * true, and the next call hides it all again.
     */
    private void toggleFloatingMenu() {
        if (copyRequested) {
            fab.startAnimation(rotateBackwardAnimation);
            detailsLayout.setVisibility(View.GONE);
            fabCopyLayout.setVisibility(View.GONE);
            fabDeleteLayout.setVisibility(View.GONE);
            fabShareLayout.setVisibility(View.GONE);
            rootView2.setVisibility(View.GONE);
            fabEdit.startAnimation(fabCloseAnimation);
            fabCopy.startAnimation(fabCloseAnimation);
            fabShare.startAnimation(fabCloseAnimation);
            fabDelete.startAnimation(fabCloseAnimation);
            copyRequested = false;
        } else {
            fab.startAnimation(rotateForwardAnimation);
            detailsLayout.setVisibility(View.VISIBLE);
            fabCopyLayout.setVisibility(View.VISIBLE);
            fabDeleteLayout.setVisibility(View.VISIBLE);
            fabShareLayout.setVisibility(View.VISIBLE);
            rootView2.setVisibility(View.VISIBLE);
            fabEdit.startAnimation(fabOpenAnimation);
            fabCopy.startAnimation(fabOpenAnimation);
            fabShare.startAnimation(fabOpenAnimation);
            fabDelete.startAnimation(fabOpenAnimation);
            copyRequested = true;
        }
    }

    /**
     * Builds the order as plain text and hands it to Android's ACTION_SEND chooser. The text is
     * made in sections, in this order: optional firm block, order id, formatted date, delivery
     * date, getSource() line, vendor address, one line per product, then totals and the comment.
     */
    private void sharePurchaseAsText() {
        String vendorInfo = "";
        // The firm block appears only when printSettings.getGuestMode() is true. Each firm field is added as
        // "label value\n" and only when it is non-null and non-empty, so blank fields leave no
        // empty labels.
        if (printSettings.getGuestMode()) {
            DataGateway firmDetailsService = new DataGateway(getActivity());
            if (firmDetailsService.getCurrentUom().getCompanyName() != null && !firmDetailsService.getCurrentUom().getCompanyName().equals("")) {
                String firmName = firmDetailsService.getCurrentUom().getCompanyName();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_name_share_text) + " " + firmName + "\n";
            }
            if (firmDetailsService.getCurrentUom().getGstNumber() != null && !firmDetailsService.getCurrentUom().getGstNumber().equals("")) {
                String gst = firmDetailsService.getCurrentUom().getGstNumber();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_gst) + " " + gst + "\n";
            }
            if (firmDetailsService.getCurrentUom().getContactNo() != null && !firmDetailsService.getCurrentUom().getContactNo().equals("")) {
                String phone = firmDetailsService.getCurrentUom().getContactNo();
                vendorInfo = vendorInfo + getActivity().getString(R.string.contact_no) + " " + phone + "\n";
            }
            if (firmDetailsService.getCurrentUom().getEmail() != null && !firmDetailsService.getCurrentUom().getEmail().equals("")) {
                String email = firmDetailsService.getCurrentUom().getEmail();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_email) + " " + email + "\n";
            }
            if (firmDetailsService.getCurrentUom().getAddress() != null && !firmDetailsService.getCurrentUom().getAddress().equals("")) {
                String address = firmDetailsService.getCurrentUom().getAddress();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_address) + " " + address + "\n";
            }
            if (firmDetailsService.getCurrentUom().getCountry() != null && !firmDetailsService.getCurrentUom().getCountry().equals("")) {
                String country = firmDetailsService.getCurrentUom().getCountry();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_country) + " " + country + "\n";
            }
            if (firmDetailsService.getCurrentUom().getState() != null && !firmDetailsService.getCurrentUom().getState().equals("")) {
                String state = firmDetailsService.getCurrentUom().getState();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_state) + " " + state + "\n";
            }
            if (firmDetailsService.getCurrentUom().getCity() != null && !firmDetailsService.getCurrentUom().getCity().equals("")) {
                String city = firmDetailsService.getCurrentUom().getCity();
                vendorInfo = vendorInfo + getActivity().getString(R.string.city_) + " " + city + "\n";
            }
            if (firmDetailsService.getCurrentUom().getPincode() != null && !firmDetailsService.getCurrentUom().getPincode().equals("")) {
                String zip = firmDetailsService.getCurrentUom().getPincode();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_zip) + " " + zip + "\n";
            }
        }

        if (printSettings.getOrderIdShown()) {
            vendorInfo += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
        }
        // The stored order date goes through formatter.reformatDate before it is added, the same
        // call populateDetails uses for the on-screen date.
        vendorInfo += formatter.reformatDate(purchaseOrder.getSlug()) + "\n";

        if (deliveryDate != null && !deliveryDate.equals("")) {
            vendorInfo += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
        }
        vendorInfo += purchaseOrder.getSource() + "\n";
        // The address is fetched again here and stored in deliveryAddress before
        // buildVendorAddress runs. When the repository returns null, the address section is left
        // out.
        deliveryAddress = orderRepository.loadOrder(orderPrefix, orderId);
        if (deliveryAddress != null) {
            vendorInfo += "\n" + buildVendorAddress();
        }

        // Product rows are looked up by orderPrefix and purchaseOrder.getPosition(), not by the static
        // orderId, which is only set from getPosition() after this loop.
        ArrayList<CatalogNode> productOrders = new ArrayList<>();
        productOrders = orderRepository.loadProducts(orderPrefix, purchaseOrder.getPosition());
        int i = 0;
        for (i = 0; i < productOrders.size(); i++) {
            // Each row has its own try/catch, so a row that throws is logged and skipped while the
            // rest of the list is still added.
            try {
                CatalogNode mediaItem = productOrders.get(i);
                String secondJsonObject = String.valueOf(mediaItem.getScale());
                Log.d("price", "" + mediaItem.getRating());
                Log.d("amount", "" + mediaItem.getAmount());
                String itemName = mediaItem.getLabel();
                String unit = "";
                // A unit is added only when getPurchaseUnitOfMeasurementShown() is non-null and true. A blank getName() on the item
                // then falls back to "Kg". When the flag is off, unit stays empty and each line
                // ends in a single space, e.g. "Rice-5 ".
                if (printSettings.getPurchaseUnitOfMeasurementShown() != null && printSettings.getPurchaseUnitOfMeasurementShown().booleanValue()) {
                    if (mediaItem.getName() == null || mediaItem.getName().equals("")) {
                        unit = "Kg";
                    } else {
                        unit = mediaItem.getName();
                    }
                }
                // purchaseOrder.getStamp() chooses the item label. Example with name "Rice", getHint()
                // "Basmati", quantity 5 and unit "Kg": "only_secondary" and "secondary_alias" give
                // "Rice" replaced by "Basmati-5 Kg"; "primary_secondary" gives "Rice(Basmati)-5
                // Kg". A blank getHint() and every other mode fall back to "Rice-5 Kg".
                switch (purchaseOrder.getStamp()) {
                    case "only_primary":
                        vendorInfo += "\n" + itemName + "-" + secondJsonObject + " " + unit;
                        break;
                    case "only_secondary":
                        String secondaryName = mediaItem.getHint();
                        if (secondaryName != null && !secondaryName.equals("")) {
                            vendorInfo += "\n" + secondaryName + "-" + secondJsonObject + " " + unit;
                        } else {
                            vendorInfo += "\n" + itemName + "-" + secondJsonObject + " " + unit;
                        }
                        break;
                    case "primary_secondary":
                        String secondary = mediaItem.getHint();
                        if (secondary != null && !secondary.equals("")) {
                            vendorInfo += "\n" + itemName + "(" + secondary + ")" + "-" + secondJsonObject + " " + unit;
                        } else {
                            vendorInfo += "\n" + itemName + "-" + secondJsonObject + " " + unit;
                        }
                        break;
                    case "secondary_alias":
                        String secondaryAlias = mediaItem.getHint();
                        if (secondaryAlias != null && !secondaryAlias.equals("")) {
                            vendorInfo += "\n" + secondaryAlias + "-" + secondJsonObject + " " + unit;
                        } else {
                            vendorInfo += "\n" + itemName + "-" + secondJsonObject + " " + unit;
                        }
                        break;
                    case "primary_alias":
                        vendorInfo += "\n" + itemName + "-" + secondJsonObject + " " + unit;
                        break;
                    default:
                        vendorInfo += "\n" + itemName + "-" + secondJsonObject + " " + unit;
                        break;
                }

            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }
        // Writes back into the shared static, so later reads anywhere see this order's getPosition() value.
        orderId = purchaseOrder.getPosition();
        String amountTotal = String.valueOf(purchaseOrder.getToken());
        Log.d("getAmountTotal", "" + amountTotal);
        if (amountTotal == null || amountTotal.equals("")) {
            purchaseOrder.getToken();
            Log.d("list", "" + folderConfig.getPurchaseOrderItems(orderPrefix, orderId));

        }

        // The total quantity line is added only when getPurchaseTotalQtyShown() is true and getTag() is non-empty. When it
        // is false, only getTextP0() is logged and nothing is added.
        if (printSettings.getPurchaseTotalQtyShown()) {
            String orderQuantity = purchaseOrder.getTag();
            if (orderQuantity != null && !orderQuantity.equals("")) {
                vendorInfo += "\n" + getActivity().getString(R.string.total_qty);
                vendorInfo += " " + orderQuantity;
            }

        } else {
            Log.d("TotalWeight", "" + printSettings.getTextP0());
        }
        // The volume is skipped when it is empty, "0" or "0.0". The unit is joined with no space,
        // so "12.5" prints as "12.5Ltr".
        if (printSettings.getPurchaseVolumeShown()) {
            String totalVolume = purchaseOrder.getHeading();
            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0") && !totalVolume.equals("0.0")) {
                vendorInfo += "\n" + getActivity().getString(R.string.total_volume);
                vendorInfo += " " + totalVolume + "Ltr";
            }
        }

        // The comment is trimmed before it is added, so leading or trailing whitespace from input
        // never reaches the shared text.
        if (!purchaseOrder.getHost().equals("")) {
            String comment = purchaseOrder.getHost();
            comment = comment.trim();
            vendorInfo += "\n" + getActivity().getString(R.string.comment);
            vendorInfo += " " + comment;
        }
        // The chooser is started from MainActivity.instance with request code 0, not from this
        // fragment, so any result goes to the activity.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, vendorInfo);
        MainActivity.instance.startActivityForResult(shareIntent, 0);


    }

    /**
     * Modal notice showing the check_quantity string. Cancel and outside touches are both
     * disabled, so the cross and goto buttons are the only ways out. Both do the same two things:
     * call popBackStack() on the activity's support fragment manager, then dismiss.
     */
    private void showQuantityDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_edit_text_quantity);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textView = dialog.findViewById(R.id.tv_text);
        textView.setText(getString(R.string.check_quantity));
        ImageButton cross = dialog.findViewById(R.id.ib_cross);
        Button gotoButton = dialog.findViewById(R.id.btn_goto);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseOrderDetailFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseOrderDetailFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Starts formatter's BluetoothConnectTask every time the dialog opens, before the user picks
     * anything, then shows four share choices and a close button. Every choice except print also
     * calls hideAllLayouts after dismissing.
     */
    private void showShareOptionsDialog() {
        new BluetoothConnectTask().execute();
        Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_purchase);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RadioButton sellShareAsText = (AppCompatRadioButton) dialog.findViewById(R.id.purchase_share_as_text);
        RadioButton sellShareAsPdf = (AppCompatRadioButton) dialog.findViewById(R.id.purchase_share_as_pdf);
        RadioButton sellShareAsExcel = (AppCompatRadioButton) dialog.findViewById(R.id.purchase_share_as_excel);
        RadioButton sellShareAsPrint = (AppCompatRadioButton) dialog.findViewById(R.id.purchase_share_print);
        Button closeButton = dialog.findViewById(R.id.purchase_close_share);
        sellShareAsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePurchaseAsText();
                dialog.dismiss();
                hideAllLayouts();
            }
        });
        sellShareAsPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result of exportPdf is stored in the pdfFileName field before
                // showSavedPdfSnackbar runs.
                pdfFileName = exportPdf();
                showSavedPdfSnackbar();
                dialog.dismiss();
                hideAllLayouts();
            }
        });
        sellShareAsExcel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the PDF branch: excelFileName is assigned first, then
                // showSavedExcelSnackbar runs.
                excelFileName = exportExcel();
                showSavedExcelSnackbar();
                dialog.dismiss();
                hideAllLayouts();

            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                hideAllLayouts();
            }
        });
        // Printing needs two gates. First, the StorageManager entry "printSubscription" must have
        // a non-null getValue() and isActive() equal to true. Second, printSettings.getOptionI0() must be true to reach
        // connectAndPrint("connect_print"). Otherwise dialogHelper shows a one-argument prompt or
        // the no-subscription message. The share dialog is dismissed in every case.
        sellShareAsPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartPreferences = new StorageManager(MainActivity.instance);
                if (cartPreferences.findRecordByKey("printSubscription").getValue() != null && cartPreferences.findRecordByKey("printSubscription").isActive() == true) {
                    if (printSettings.getOptionI0()) {
                        connectAndPrint("connect_print");
                    } else {
                        dialogHelper.showPrintSettingsDialog(getActivity());
                    }
                } else {
                    dialogHelper.showSubscriptionDialog(getActivity().getString(R.string.no_print_subscirption), getActivity().getString(R.string.print_subscription), getActivity());
                }

                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Copies the order fields into the views and turns each optional row on or off. A row is shown
     * only when its value is non-empty and, for totals, not "0" or "0.0", and only when its
     * printSettings flag is on. Ends by binding the product list.
     */
    private void populateDetails() {
        brokerText.setText(customerName);
        String fullInvoiceNo1 = "";

        fullInvoiceNo1 = "#" + orderPrefix + orderId;
        titleView.setText(fullInvoiceNo1);

        // brokerName and customerAddress must be non-null here; an empty string hides the whole
        // row and clears the text.
        if (brokerName.equals("")) {
            brokerNameLayout.setVisibility(View.GONE);
            brokerNameText.setText("");
        } else {
            brokerNameLayout.setVisibility(View.VISIBLE);
            brokerNameText.setText(brokerName);
        }
        if (customerAddress.equals("")) {
            vendorContactLayout.setVisibility(View.GONE);
            addressText.setText("");
        } else {
            vendorContactLayout.setVisibility(View.VISIBLE);
            addressText.setText(customerAddress);
        }
        // Shows the stored orderDate in display form, or the raw orderDate when that comes back
        // null or empty.
        String dateFormate = formatter.reformatToDisplay(orderDate);
        if (dateFormate != null && !dateFormate.equals("")) {
            gstText.setText(dateFormate);
        } else{
            gstText.setText(orderDate);
        }

        if (deliveryDate != null && !deliveryDate.equals("")) {
            deliveryDateLayout.setVisibility(View.VISIBLE);
            dateText2.setText(formatter.reformatToDisplay(purchaseOrder.getKey()));
        } else {
            deliveryDateLayout.setVisibility(View.GONE);
        }

        if (printSettings.getPurchaseTotalQtyShown()) {
            totalAmountLayout.setVisibility(View.VISIBLE);
            itemQtyText.setText(contactNumber);
        } else {
            totalAmountLayout.setVisibility(View.GONE);
        }
        // customerName2 is the text placed in commentText. An empty value hides the label, the
        // layout and the card together.
        if (!customerName2.equals("")) {
            dateView.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(customerName2);
            commentLayout.setVisibility(View.VISIBLE);
            commentCard.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            commentCard.setVisibility(View.GONE);
        }
        // Volume shows only when getPurchaseVolumeShown() is true and the value is real, e.g. "2.5" shows "2.5 Ltr"
        // and "0.0" hides the row. Weight follows the same rule with getPurchaseTotalWeightVisible() and " Kg".
        if (printSettings.getPurchaseVolumeShown() && totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0.0") && !totalVolume.equals("0")) {
            totalVolumeLayout.setVisibility(View.VISIBLE);
            String volume = totalVolume + " Ltr";
            itemRateText.setText(volume);
        } else {
            totalVolumeLayout.setVisibility(View.GONE);
        }
        if (printSettings.getPurchaseTotalWeightVisible() && totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0.0") && !totalWeight.equals("0")) {
            totalWeightLayout.setVisibility(View.VISIBLE);
            String weight = totalWeight + " Kg";
            weightText.setText(weight);
        } else {
            totalWeightLayout.setVisibility(View.GONE);
        }

        // A zero or empty amount swaps the money display for a quantity line, e.g. amountText "0"
        // and contactNumber "7" show the qty string followed by " 7". Any other amount shows
        // currencySymbol, a space and formatter.formatPrice(amountText).
        if (amountText != null) {
            if (amountText.equals("0") || amountText.equals("0.0") || amountText.equals("")) {
                qtyLayout.setVisibility(View.INVISIBLE);
                amountLabel.setVisibility(View.INVISIBLE);
                String qty = getResources().getString(R.string.qty) + " " + contactNumber;
                amountValueText.setText(qty);
            } else {
                amountLabel.setVisibility(View.VISIBLE);
                String amount = currencySymbol + " " + formatter.formatPrice(amountText);
                amountValueText.setText(amount);
            }
        } else {
            amountLabel.setText("");
            amountValueText.setText("");
        }
        // qtyLayout is visible only when the amount is non-zero and getPurchaseTotalQtyShown() is true. Otherwise it is
        // INVISIBLE, not GONE, so it still takes up its space in the layout.
        if (amountText.equals("0") || amountText.equals("0.0") || amountText.equals("")) {
            qtyLayout.setVisibility(View.INVISIBLE);
        } else {
            if (printSettings.getPurchaseTotalQtyShown()) {
                qtyLayout.setVisibility(View.VISIBLE);
                itemQtyText.setText(contactNumber);
            } else {
                qtyLayout.setVisibility(View.INVISIBLE);
            }
        }
        // amountCard is hidden only when all three of its rows are off together: no comment text,
        // no volume shown and no weight shown, using the same zero and empty tests as above.
        if (customerName2.equals("")
                && (totalVolume == null || !printSettings.getPurchaseVolumeShown() || totalVolume.equals("") || totalVolume.equals("0.0") || totalVolume.equals("0"))
                && (!printSettings.getPurchaseTotalWeightVisible() || totalWeight.equals("") || totalWeight.equals("0.0") || totalWeight.equals("0"))) {
            amountCard.setVisibility(View.GONE);
        } else {
            amountCard.setVisibility(View.VISIBLE);
        }
        ArrayList<CatalogNode> productOrders = new ArrayList<>();
        productOrders = orderRepository.loadProducts(orderPrefix, orderId);
        // The adapter is set only when the order has rows. With an empty list, itemList keeps
        // whatever adapter it had before.
        if (productOrders.size() > 0) {
            // Vertical scrolling is turned off so the list lays out at full height inside the
            // NestedScrollView, and the outer view does all the scrolling.
            LinearLayoutManager orderDetailsLayoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            itemList.setLayoutManager(orderDetailsLayoutManager);
            itemList.setHasFixedSize(true);
            PurchaseOrderDetailAdapter adapterTemp = new PurchaseOrderDetailAdapter(getActivity(), productOrders, currencySymbol, template, amountText, itemClickListener);
            itemList.setAdapter(adapterTemp);
        }
    }


    /**
     * Passes the copy-order subscription message and its title string to dialogHelper's
     * three-argument prompt.
     */
    private void showCopyOrderSubscriptionDialog() {
        dialogHelper.showSubscriptionDialog(getActivity().getString(R.string.copy_order_subscirption), getActivity().getString(R.string.copy_subscription), getActivity());
    }

    /**
     * Chooses the text for brokerAddressText by priority: the built vendor address when the
     * repository has one for this order, otherwise descriptionShown, otherwise the view is hidden.
     * Any exception is printed and the view is left as it was.
     */
    private void updateReferenceText() {
        try {
            Log.d("aa_po_IdSeries", "" + orderPrefix);
            new BannerText();

            if (orderRepository.loadOrder(orderPrefix, orderId) != null) {
                String deliveryDetails = buildVendorAddress();
                brokerAddressText.setText(deliveryDetails);
            } else if (descriptionShown != null && !descriptionShown.equals("null")) {
                brokerAddressText.setText(descriptionShown);
            } else {
                brokerAddressText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a font asset from languageHelper.getLanguage(): "bn" or "hi" give FreeSans, "ko" gives the
     * Noto CJK font, and any other code, e.g. "en", falls back to arial.ttf.
     */
    private String getFontPathForLanguage() {
        String fontPath = "";
        String selected = languageHelper.getLanguage();
        Log.d("selected", "" + selected);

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
     * Must run before any other method here that reads these objects. printSettings comes from
     * formatter.loadCurrentFirmSettings(), so all the display and share flags depend on what
     * AppUtils returns. AppUtils is built twice: once only to call onStateChangeStart(getActivity()),
     * and once kept as formatter.
     */
    private void initHelpers() {
        folderConfig = new CatalogDatabaseHelper(getActivity());
        new AppUtils(getActivity()).onStateChangeStart(getActivity());
        formatter = new AppUtils(getActivity());
        companyDetails = dataGateway = new DataGateway(getActivity());
        printSettings = new ConfigRecord();
        printSettings = mSettings = formatter.loadCurrentFirmSettings();
        languageHelper = new LanguagePreferences(getActivity());
        orderRepository = new CatalogRepository(getContext());
        attributeRepository = new SheetSyncManager(getActivity());
        tempProductStore = new CartPreferences(getActivity());
        dialogHelper = new ImageDialogHelper();
        stockService = new CollectionDbHandler(getActivity());
    }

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
    /**
     * Implements View.OnClickListener, so the fragment itself can be registered as the click handler
     * on the buttons bound in bindViews.
     */

    private TextView noteText;

    private String addressLine;

    private TextView footerText;

    private TextView addressText2;

    private LinearLayout fabEditLayout;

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
        noteText = amountValueText = rootView.findViewById(R.id.purchase_note);
        weightText = rootView.findViewById(R.id.weight);
        totalAmountLayout = rootView.findViewById(R.id.ll_total_amount1);
        brokerNameLayout = rootView.findViewById(R.id.ll_broker_name);
        totalVolumeLayout = rootView.findViewById(R.id.layout_total_volume);
        gstText = rootView.findViewById(R.id.volume_text);
        brokerAddressText = rootView.findViewById(R.id.brokerAddress);
        callButton = rootView.findViewById(R.id.btn_Call);
        totalWeightLayout = rootView.findViewById(R.id.layout_total_weight);
        footerText = amountLabel = rootView.findViewById(R.id.weight_text);
        dateText2 = rootView.findViewById(R.id.total);
        itemRateText = rootView.findViewById(R.id.order_item_rate);
        qtyLayout = rootView.findViewById(R.id.qty_layout);
        fab = rootView.findViewById(R.id.fab);
        fabEdit = rootView.findViewById(R.id.fab_edit);
        fabShare = rootView.findViewById(R.id.fab_share);
        fabCopy = rootView.findViewById(R.id.fab_copy);
        fabDelete = rootView.findViewById(R.id.fab_delete);
        fabEditLayout = detailsLayout = rootView.findViewById(R.id.ll_fab_edit);
        fabShareLayout = rootView.findViewById(R.id.ll_fab_share);
        fabCopyLayout = rootView.findViewById(R.id.ll_fab_copy);
        fabDeleteLayout = rootView.findViewById(R.id.ll_fab_delete);
        TextView fabCopyText = rootView.findViewById(R.id.tv_fab_copy);
        TextView fabSaveText = rootView.findViewById(R.id.tv_fab_save);
        rootView2 = footerView = rootView.findViewById(R.id.shadowView);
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

        if (printSettings.isWideReceiptPrintEnabled()) {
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
    /**
     * Receives the receipt bytes. printReceipt flushes it after all lines are written and closes
     * it only when bluetoothSocket is non-null.
     */
    /**
     * Target of writeLine. It must be opened before any text is written, because only IOException
     * is caught there.
     */
    /**
     * Receives all printer bytes; it must be open before printLeftRight or printStyledLine2 is
     * called.
     */
    /**
     * Output stream of the connected socket, assigned by BluetoothConnectTask. printTwoColumnLine
     * writes to it directly, so it stays null until a connection succeeds.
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
            printWrappedLine(id, getActivity().getString(R.string.date_label) + s2);

        } else {
            s2 = formatter.reformatDate(oldstring2);
            printWrappedLine(id, getActivity().getString(R.string.date_label) + s2);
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
        String totalWeight = purchaseOrder.getRegion();
        if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0") && !totalWeight.equals("0.0")) {
            String finalWeight = formatter.formatPrice(purchaseOrder.getRegion());
            String firstLine3 = getActivity().getString(R.string.total_weight_no_space);
            printWrappedLine(firstLine3, finalWeight);
        }

        String totalVolume = purchaseOrder.getHeading();
        if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0") && !totalVolume.equals("0.0")) {
            String finalVolume = formatter.formatPrice(purchaseOrder.getHeading());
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

    /*
     * Shows one purchase order, keyed by the static orderPrefix and orderId pair, and acts on it from
     * a floating action menu, the toolbar menu and a call button. onCreateView builds the screen,
     * loads the order and wires the listeners. onClick then routes taps to delete, share, edit, copy,
     * call and menu toggling. onOptionsItemSelected opens goods inward or a quantity dialog, depending
     * on how much of each product has already moved. Edit and copy first offer to clear the temporary
     * cart in CartPreferences, and printReceipt writes the order to the shared static Bluetooth
     * socket's stream, then closes that connection.
     */
    private LinearLayout detailLinearLayout;

    private TextView createdBy;
    private TextView createdDate;
    private View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_order_detail, container, false);
        // Without this flag the host never calls onCreateOptionsMenu, so the overflow and dispatch
        // items set up there would not appear.
        setHasOptionsMenu(true);
        setupToolbar();
        initHelpers();
        ones = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        stringsTwo = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        stringsThree = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        stringsFour = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        bindViews();
        loadOrderData();
        bindPrintButton();
        setupScrollListener();
        return rootView;
    }

    private void bindPrintButton() {
        // The footer does not print directly: it marks copyRequested and then opens or closes the
        // floating menu.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyRequested = true;
                toggleFloatingMenu();
            }
        });
    }

    // True when the quantity of some ordered product has already been received in full.
    private Boolean hasFullyReceivedItem() {
        // hasShortage turns true as soon as one product's recorded movement is at least its
        // ordered quantity. For example, ordered 10 with movement 10 or 12 gives true, while
        // ordered 10 with movement 4 moves on to the next product. An empty product list returns
        // false.
        Boolean hasShortage = false;

        ArrayList<CatalogNode> catalogNodes = orderRepository.loadProducts(orderPrefix, orderId);

        for (int k = 0; k < catalogNodes.size(); k++) {
            Double outQuantity = stockService.getPurchaseOrderMovement(orderPrefix, orderId, catalogNodes.get(k).getLabel(), catalogNodes.get(k).getProductCode());

            // The equals test and the less-than test together mean quantity <= movement. The loop
            // breaks at the first such product, so later products are not queried.
            if (catalogNodes.get(k).getScale().equals(outQuantity) || catalogNodes.get(k).getScale() < outQuantity)
            {
                hasShortage = true;
                break;
            }
        }
        return hasShortage;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        orderRepository.loadProducts(orderPrefix, orderId);
        int id = item.getItemId();

        // Every path reaches return true, so the fragment reports each selection as handled,
        // including ids other than the two tested here.
        if (id != R.id.menu_overflow_order) {
            if (id == R.id.order_dispatch) {
                // When some product has already been received in full, showQuantityDialog runs.
                // Otherwise navigateToGoodsInward is called with true.
                if (hasFullyReceivedItem()) {
                    showQuantityDialog();
                } else {
                    navigateToGoodsInward(true);
                }
            }

        } else if (id == R.id.menu_overflow_order) {
            // Only logs; the overflow item triggers nothing else in this method.
            Log.d("","menu_purcahse");
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The overflow and dispatch items are shown, the PO dispatch item is hidden, and dispatch
        // is relabelled with the create goods inward string. findItem results are used without
        // null checks, so the inflated menu must contain all three ids.
        MenuItem item = menu.findItem(R.id.menu_overflow_order);
        item.setVisible(true);
        dispatchMenuItem = menu.findItem(R.id.order_dispatch);
        dispatchMenuItem.setVisible(true);

        dispatchPoMenuItem = menu.findItem(R.id.order_dispatch_po);
        dispatchPoMenuItem.setVisible(false);
        dispatchMenuItem.setTitle(R.string.create_goods_inward);
        // The Handler is bound to this thread's looper and runs the lookup after the current menu
        // pass, when the overflow item's view may exist in MainActivity's hierarchy. The null
        // check covers the case where it still doesn't.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                View v = MainActivity.instance.findViewById(R.id.menu_overflow_order);
                if (v != null) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false leaves the long press unconsumed, so default
                            // long-click handling still applies.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen is tracked as another screen view.
        Analytics.getInstance().trackScreen("Purchase Order Details");
    }

    @Override
    public void onClick(View vi) {

        // Ids fall into groups. Delete and share open dialogs, the fab toggles the floating menu,
        // edit and copy start the order-copy flow, and taps on the layout containers or the
        // product list card call toggleFab. btn_Call dials the order's number.
        switch (vi.getId()) {
            case R.id.ll_fab_delete:
                showOrderDialog();
                break;
            case R.id.ll_fab_share:
                showShareOptionsDialog();
                break;
            case R.id.fab:
                toggleFloatingMenu();
                break;
            case R.id.ll_fab_edit:
                // Existing temporary products must be confirmed away first. With none, edit goes
                // straight to navigateToCopyOrder(false).
                if (tempProductStore.getTempProductCount() > 0) {
                    buildEditResetDialog().show();
                } else {
                    navigateToCopyOrder(false);
                }
                break;
            case R.id.ll_fab_copy:
                // A new StorageManager is created on every copy tap and stored in the field.
                cartPreferences = new StorageManager(MainActivity.instance);

                // Copy is allowed only when the setting fetched under copyOrderSubscription
                // carries that same key and is enabled. A null key, a different key or a disabled
                // setting shows the subscription dialog instead.
                if ((cartPreferences.getSetting("copyOrderSubscription").getKey() != null) && (cartPreferences.getSetting("copyOrderSubscription").getKey().equals("copyOrderSubscription")) && (cartPreferences.getSetting("copyOrderSubscription").isEnabled() == true)) {
                    if (tempProductStore.getTempProductCount() > 0) {
                        buildCopyResetDialog().show();
                    } else {
                        navigateToCopyOrder(true);
                    }
                } else {
                    showCopyOrderSubscriptionDialog();
                }
                break;

            case R.id.rl_purchase_order_detail_view:
                toggleFab();
                break;
            case R.id.cl_Purchase_order_detail_view:
                toggleFab();
                break;
            case R.id.ll_purchase_order_detail_view:
                toggleFab();
                break;

            case R.id.btn_Call:
                // The order's getUrl value is used as the phone number. An empty value does
                // nothing, "0" shows the not-available toast, and any other value is dialled.
                String contact = purchaseOrder.getUrl();
                if (contact.length() > 0)
                    if (!contact.equals("0")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + contact));
                            // Without CALL_PHONE granted, the call is not placed: a toast explains
                            // and the method returns without requesting the permission.
                            int perm = ContextCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.CALL_PHONE);
                            if (perm != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                MainActivity.instance.startActivity(intent);

                            }
                        } catch (Exception e) {
                            // Any exception while building or starting the call intent ends here
                            // with a failure toast rather than escaping the click handler.
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.contact_no_not_available), Toast.LENGTH_LONG).show();
                    }

                break;

            case R.id.cv_purchase_order_product_list:
                toggleFab();
                break;

            default:
                break;
        }
    }

    /**
     * Confirm dialog for the copy path. OK clears the temporary product list, selected options and
     * cart details before navigateToCopyOrder(true), so the copy starts with those stores empty.
     * Cancel only dismisses.
     */
    private AlertDialog.Builder buildCopyResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getResources().getString(R.string.reset_temp_products));
        builder.setPositiveButton(getActivity().getResources().getString(R.string.ok_heading), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempProductStore.clearProductList();
                tempProductStore.clearSelectedOptions();
                tempProductStore.clearCartDetails();
                navigateToCopyOrder(true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        // Not cancelable, so back or an outside tap cannot close it and the user must choose OK or
        // Cancel. The caller calls show() on the returned builder.
        builder.setCancelable(false);
        return builder;
    }

    /**
     * Same dialog as buildCopyResetDialog, except that OK continues with
     * navigateToCopyOrder(false), the edit path.
     */
    private AlertDialog.Builder buildEditResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getResources().getString(R.string.reset_temp_products));
        builder.setPositiveButton(getActivity().getResources().getString(R.string.ok_heading), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempProductStore.clearProductList();
                tempProductStore.clearSelectedOptions();
                tempProductStore.clearCartDetails();
                navigateToCopyOrder(false);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        builder.setCancelable(false);
        return builder;
    }

    // Prints the order on the connected Bluetooth printer, then closes the connection.
    private void printReceipt() {

        // Items come from folderConfig for the same prefix and id, and the raw list is cast to
        // CatalogNode at each use. The initial empty list is replaced at once.
        ArrayList gcn = new ArrayList();
        gcn = folderConfig.getPurchaseOrderItems(orderPrefix, orderId);

        // The company header prints only when an organization is present. Each field prints only
        // when non-null and non-empty: the name with arguments 2,1 and the rest with 0,1. The
        // block closes with a rule line.
        if (companyDetails.getOrganization() != null) {
            if (companyDetails.getOrganization().getName() != null && !companyDetails.getOrganization().getName().equals("")) {
                printStyledLine2(companyDetails.getOrganization().getName(), 2, 1);
            }
            String orgDetails = formatAddress(companyDetails);

            if (orgDetails != null && !orgDetails.equals("")) {
                printStyledLine2(orgDetails, 0, 1);
            }
            if (companyDetails.getOrganization().getPhone() != null && !companyDetails.getOrganization().getPhone().equals("")) {
                printStyledLine2(companyDetails.getOrganization().getPhone(), 0, 1);
            }
            if (companyDetails.getOrganization().getEmail() != null && !companyDetails.getOrganization().getEmail().equals("")) {
                printStyledLine2(companyDetails.getOrganization().getEmail(), 0, 1);
            }
            if (companyDetails.getOrganization().getGstNumber() != null && !companyDetails.getOrganization().getGstNumber().equals("")) {
                // The GST line goes through printStyledLine rather than printStyledLine2, written
                // as label, spaced colon, then the number.
                printStyledLine(getActivity().getString(R.string.gst_no_) + " " + ":" + " " + companyDetails.getOrganization().getGstNumber(), 0, 1);
            }
            printStyledLine2("________________________________________________________________", 0, 1);
        }


        // The order header uses the same 2,1 arguments as the company name and the closing
        // thank-you line. The empty call with 0,0 after it emits a spacer line.
        printStyledLine2(getActivity().getString(R.string.order_header), 2, 1);

        printStyledLine2("", 0, 0);

        // Entry id is the label, a colon, a hash, then prefix and id concatenated. For example,
        // prefix "PO" and id 15 give "#PO15" after the label.
        String entryNo = getActivity().getString(R.string.id) + ":" + "#" + (orderPrefix + orderId);

        // This local shadows the orderDate field. The field is what gets tested below, while the
        // printed date always comes from purchaseOrder.getOrderDate() through
        // formatter.reformatDate.
        String orderDate;

        orderDate = purchaseOrder.getOrderDate();

        if (!this.orderDate.equals("")) {
            printLeftRight(entryNo, getActivity().getString(R.string.date_label) + formatter.reformatDate(orderDate));
        } else {
            printLeftRight(entryNo, getActivity().getString(R.string.date_label) + formatter.reformatDate(orderDate));
        }

        printStyledLine2(purchaseOrder.getSource(), 0, 0);

        printStyledLine2(purchaseOrder.getRemark(), 0, 0);

        // The vendor is looked up by the order's vendor id as an int. This local brokerName also
        // shadows the field, and the vendor's number line is skipped when it is null or empty.
        VendorRepository vendorRepository = new VendorRepository(getActivity());
        String brokerName = vendorRepository.getById(purchaseOrder.getSort()).toDisplayString();

        if (brokerName != null && !brokerName.equals("")) {
            printStyledLine2(brokerName, 0, 0);
        }

        // The address label always prints. The address line follows only when a street with
        // non-blank text exists, as street, city, state and pin code joined by commas without
        // spaces.
        printStyledLine2(getActivity().getString(R.string.address) + ":", 0, 0);

        if (deliveryAddress != null && deliveryAddress.getStreet() != null && !deliveryAddress.getStreet().trim().equals("")) {
            printStyledLine2(deliveryAddress.getStreet() + "," + deliveryAddress.getCity() + "," + deliveryAddress.getState() + "," + deliveryAddress.getPinCode(), 0, 0);
        }
        writeLineFeed();

        // A total amount other than null, "" and "0.0" selects the priced layout: product and
        // amount headers plus a quantity-unit-price line. Otherwise the receipt is quantity-only,
        // under a product and quantity-unit header. The same test is repeated for each item, so
        // the rows match the headers.
        if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
            printLeftRight(getActivity().getString(R.string.product_name_head), getActivity().getString(R.string.amount));
            writeLine(getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price));
            writeLineFeed();

            printStyledLine2("________________________________________________________________", 0, 1);
        } else {
            writeLineFeed();
            printLeftRight(getActivity().getString(R.string.product_name_head), getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " ");
            writeLine("");
            printStyledLine2("________________________________________________________________", 0, 1);
        }


        if (gcn.size() > 0) {
            for (int i = 0; i < gcn.size(); i++) {

                // With no pattern, DecimalFormat uses the default locale's pattern, which drops a
                // zero fraction. A quantity of 5.0 prints as "5" and 2.5 as "2.5".
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setDecimalSeparatorAlwaysShown(false);


                String quantity = decimalFormat.format(((CatalogNode) gcn.get(i)).getScale());

                if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
                    // In priced mode each item takes two rows. The first holds the trimmed name.
                    // The second holds quantity, unit and an optional rate on the left, with " = "
                    // and the formatNumber amount on the right.
                    String firstHalfLine = ((CatalogNode) gcn.get(i)).getLabel().trim();
                    String amount = " = " + formatter.formatNumber(String.valueOf(((CatalogNode) gcn.get(i)).getMargin()));
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    // Names under 20 characters pair with a right side of 12 spaces, built by
                    // turning 12 null chars into spaces. Names of 20 or more get an empty right
                    // side, and their second row starts with " = ".
                    if (firstHalfLine.length()<20) {
                        String firstHalf = new String(new char[12]).replace("\0", " ");

                        printLeftRight(firstHalfLine, firstHalf);

                        // Only a null getRating leaves the rate out. Any other value has its
                        // formatNumber text placed after the unit.
                        if (((CatalogNode) gcn.get(i)).getRating() == null || ((CatalogNode) gcn.get(i)).getRating().equals("") || ((CatalogNode) gcn.get(i)).getRating().equals("0.0")) {
                            printLeftRight(quantity + " " +((CatalogNode) gcn.get(i)).getName() + " " , amount);
                        } else {
                            Double unitRateLine = ((CatalogNode) gcn.get(i)).getRating();
                            Log.d("unitRate", "" + ((CatalogNode) gcn.get(i)).getRating());
                            String unitRate = formatter.formatNumber(String.valueOf(unitRateLine));
                            printLeftRight(quantity + " " + ((CatalogNode) gcn.get(i)).getName() + " " + unitRate, amount);
                        }
                        writeLineFeed();
                    }else {
                        String firstHalf = new String(new char[0]).replace("\0", " ");

                        printLeftRight(firstHalfLine, firstHalf);

                        if (((CatalogNode) gcn.get(i)).getRating() == null || ((CatalogNode) gcn.get(i)).getRating().equals("") || ((CatalogNode) gcn.get(i)).getRating().equals("0.0")) {
                            printLeftRight(" = " + quantity + " " +((CatalogNode) gcn.get(i)).getName() + " " , amount);
                        } else {
                            Double unitRateLine = ((CatalogNode) gcn.get(i)).getRating();
                            Log.d("unitRate", "" + ((CatalogNode) gcn.get(i)).getRating());
                            String unitRate = formatter.formatNumber(String.valueOf(unitRateLine));
                            printLeftRight(" = " + quantity + " " + ((CatalogNode) gcn.get(i)).getName() + " " + unitRate, amount);
                        }
                        writeLineFeed();
                    }
                } else {
                    // Quantity-only rows start with a line feed, then put the trimmed name on the
                    // left and " = ", quantity and unit on the right. Both name lengths print the
                    // same row.
                    writeLineFeed();
                    String firstHalfLine = ((CatalogNode) gcn.get(i)).getLabel().trim();
                    String amount = " = " + quantity;
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    if (firstHalfLine.length()<20) {
                        new String(new char[12]).replace("\0", " ");

                        printLeftRight(firstHalfLine, " = " + quantity + " " +((CatalogNode) gcn.get(i)).getName());

                        writeLineFeed();
                    }else {
                        printLeftRight(firstHalfLine, " = " + quantity + " " +((CatalogNode) gcn.get(i)).getName());

                        writeLineFeed();

                    }
                }
            }


        }
        printStyledLine2("________________________________________________________________", 0, 1);


        // Each total prints only when it is not null, "", "0" or "0.0". Amount, weight and volume
        // go through formatNumber, while quantity prints as stored.
        String totalamount = purchaseOrder.getToken();
        if (totalamount != null && !totalamount.equals("") && !totalamount.equals("0") && !totalamount.equals("0.0")) {
            String total_amount = formatter.formatNumber(purchaseOrder.getToken());
            printLeftRight(getActivity().getString(R.string.total_amount_no_space), total_amount);
        }
        String totalQuantity = purchaseOrder.getTag();
        if (totalQuantity != null && !totalQuantity.equals("") && !totalQuantity.equals("0") && !totalQuantity.equals("0.0")) {
            String total_quantity = purchaseOrder.getTag();
            printLeftRight(getActivity().getString(R.string.total_qty_no_space), total_quantity);
        }

        String totalWeight = purchaseOrder.getRegion();
        if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0") && !totalWeight.equals("0.0")) {
            String total_weight = formatter.formatNumber(purchaseOrder.getRegion());
            printLeftRight(getActivity().getString(R.string.total_weight_no_space), total_weight);
        }
        String totalVolume = purchaseOrder.getHeading();
        if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0") && !totalVolume.equals("0.0")) {

            String total_volume = formatter.formatNumber(purchaseOrder.getHeading());
            printLeftRight(getActivity().getString(R.string.total_volume_no_space), total_volume);

        } else {
            // Without a volume, an empty left-right row is still written in its place.
            printLeftRight("", "");
        }


        printStyledLine2("________________________________________________________________", 0, 1);

        // Thank-you line with the heading arguments 2,1, followed by two line feeds before the
        // stream is flushed.
        printStyledLine2(getActivity().getString(R.string.thank), 2, 1);

        writeLineFeed();

        writeLineFeed();

        try {
            // Flush pushes buffered bytes out before closing. A flush failure is only logged, and
            // the finally block still runs.
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens only when the static socket is non-null. Output, input and socket
            // are closed in that order and the field is cleared. An IOException at any step is
            // logged and skips the remaining closes and the reset to null.
            if (bluetoothSocket != null) {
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

    /*
     * Shows one purchase order and exports it as a shareable Excel sheet or PDF. loadOrderData reads
     * the order named in the fragment arguments into fields, including the static orderPrefix and
     * orderId. The export methods and buildVendorAddress later read those fields. exportExcel fills
     * rows from top to bottom: each helper takes the row index it starts at and returns the last row
     * it used, and that index is passed to the next helper. Both exports pick their layout from the
     * order's token and from printSettings flags, write a uniquely named file under the app folder,
     * and open a share chooser for it.
     */
    /**
     * Hosts the order detail screen: the floating action button and its copy, share and delete
     * layouts, and the export and navigation actions that act on the order loaded into purchaseOrder.
     */
    private DataGateway dataGateway;
    private String address;
    private String note,totalQuantity;

    private TextView orderNumberView, orderDateView, vendorNameView, brokerNameView, deliveryDateView, noteView;
    private TextView totalQuantityView, totalVolumeView, totalWeightView, totalAmountView, vendorAddressView;



    /**
     * Builds the sheet one row at a time, then writes it to a new file and opens the share
     * chooser. On IOException it only logs, and still returns the file name it has built so far.
     */
    private String exportExcel() {
        File excelFile = null;
        String fileName = "";
        try {

            // Target is <external storage>/<app folder>/<purchase order folder>; this method does
            // not create the folder itself.
            File folder = Environment.getExternalStorageDirectory();
            String mainFolder = folderConfig.createAppFolder();
            File createFolder = new File(folder, mainFolder);
            String purchaseOrderFolderName = folderConfig.getPurchaseOrderFolder();
            File PurchaseOrder = new File(createFolder, purchaseOrderFolderName);


            String currentDate = new AppUtils(MainActivity.instance).currentDateTimeFormatted();

            // With prefix PO, id 12 and formatted date D, the first try is
            // "PurchaseOrderD#PO12.xls"; if that exists, the loop tries "PurchaseOrder
            // D#PO12(1).xls", then "(2)", and so on. Retries add a space after "PurchaseOrder".
            fileName = "PurchaseOrder" + currentDate + "#" + orderPrefix + orderId + ".xls";
            excelFile = new File(PurchaseOrder, fileName);



            excelFile.setReadable(true);
            excelFile.setExecutable(true);
            excelFile.setWritable(true);
            int count = 1;
            while (excelFile.exists()) {

                fileName = "PurchaseOrder" + " " + currentDate + "#" + orderPrefix + orderId + "(" + count + ")" + ".xls";
                excelFile = new File(PurchaseOrder, fileName);
                count++;
            }

            FileWriter xlsfilewriter = new FileWriter(excelFile);
            MediaScannerConnection.scanFile(MainActivity.instance,  new String[] { excelFile.toString() } , null,null);

            BufferedWriter bufferedWriter = new BufferedWriter(xlsfilewriter);

            Log.d("Check1","Check");

            FileOutputStream os =  new FileOutputStream(excelFile);
            Log.d("Check2","Check");

            // Every font and style below comes from this one object, and the same object is passed
            // to writeExcelFile at the end, so all of them belong to the output that is saved.
            HSSFWorkbook workbook = new HSSFWorkbook();
            Log.d("Check3","Check");

            HSSFSheet sheet = workbook.createSheet("new Sheet");
            Log.d("Check4","Check");

            HSSFFont titleFont = createImpactFont(workbook);
            Log.d("Check5","Check");

            // Each helper builds one style on workbook. titleFont is shared by the styles
            // that take a font.
            HSSFCellStyle titleStyle = createColorStyle(workbook,titleFont);
            Log.d("Check6","Check");

            HSSFCellStyle valueStyle = createCellStyle(workbook, titleFont);
            Log.d("Check7","Check");

            HSSFCellStyle headerStyle = createHeaderStyle(workbook,titleFont);
            Log.d("Check8","Check");

            HSSFCellStyle boxedStyle = createBoxedStyle(workbook);
            Log.d("Check9","Check");

            HSSFCellStyle underlineStyle1 = createCellStyle(workbook,titleFont);
            Log.d("Check12","Check");

            HSSFCellStyle boldCenterStyle1 = createTitleStyle(workbook,titleFont);
            Log.d("Check11","Check");

            HSSFCellStyle plainStyle = createLabelStyle(workbook,titleFont);
            Log.d("Check10","Check");

            HSSFCellStyle boldCenterStyle2 = createDefaultStyle(workbook);
            Log.d("Check123","Check");

            HSSFCellStyle boldRightStyle1 = createAlignedStyle(workbook, HSSFCellStyle.ALIGN_RIGHT);
            Log.d("Check45","Check");

            // Row 0 holds the title at height 400, and the merge just below spreads it over
            // columns 0 to 8, the full width used by the item header rows.
            HSSFRow rowA = sheet.createRow(0);
            rowA.setHeight((short) 400);
            HSSFCell cellA1 = rowA.createCell(0);
            cellA1.setCellValue(getString(R.string.Purchase_order));
            cellA1.setCellStyle(titleStyle);

            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 8));

            int merge0to2 = 0;
            int currentRow;

            // The label block starts at row 7 when there is no delivery date and at row 6 when
            // there is one. The firm name helpers receive this value and return the row the label
            // rows start from.
            if(deliveryDate==null || deliveryDate.equals(""))
                currentRow = 7;
            else
                currentRow = 6;

            // the firm name rows are filled only when firm details are enabled and a firm name is set
            if (printSettings.isFirmDetailsEnabled() && !dataGateway.getCurrentUom().getFirmName().equals(""))
                currentRow = addCustomerSection(sheet, valueStyle, boldCenterStyle2, 1, currentRow);
            else
                currentRow = fillHeaderRows(sheet, 1, currentRow);

            Log.d("aa_setFirmName",""+currentRow);

            // labelRow is the index the item header helper builds on: the header goes two rows
            // below it.
            int labelRow = addVendorSection(sheet, titleStyle, valueStyle, boldCenterStyle2, plainStyle, currentRow);

            Log.d("aa_setLable",""+currentRow);

            // A token that is non-null, not "0.0" and not empty selects the rate layout. exportPdf
            // and navigateToCopyOrder use the same test.
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {

                // If the product code and barcode flags are both off, the basic header is used; otherwise the alternate
                // header. Either header helper returns its row index, and addItemRows continues
                // from there.
                if(!printSettings.getShowProductCode() && !printSettings.getShowBarcode())
                    currentRow = addItemRows(sheet, boxedStyle, boldCenterStyle2, boldRightStyle1, writeBasicRateItemHeaderRow(sheet, underlineStyle1, boldCenterStyle2, boldCenterStyle1, headerStyle, labelRow));
                else
                    currentRow = addItemRows(sheet, boxedStyle, boldCenterStyle2, boldRightStyle1, addItemHeader(sheet, underlineStyle1, boldCenterStyle2, boldCenterStyle1, headerStyle, labelRow));

                // The amount row index is kept, because writeCommentAndPrintSignatureLine receives it
                // as well as the row after the quantity total.
                int amountRow = writeAmountInWordsRow(sheet, boldCenterStyle2, boldRightStyle1, currentRow, valueStyle, underlineStyle1);
                currentRow = writeTotalQuantityRow(sheet, boldCenterStyle2, boldRightStyle1, amountRow, valueStyle);

                if (purchaseOrder.getHost().trim() != null || !purchaseOrder.getHost().trim().equals("") || printSettings.getShowFirmSignature() || dataGateway.getCurrentUom().getFooterNote() != null || !dataGateway.getCurrentUom().getFooterNote().equals("")) {
                    currentRow = writeCommentAndPrintSignatureLine(sheet, boldCenterStyle2, underlineStyle1, amountRow, currentRow, workbook);
                }

                addThankYouRow(sheet, titleStyle, currentRow);

            }else{

                // Without a rate there is no amount row. The quantity total starts one row after
                // the items, and 0 (merge0to2) is passed where the rate branch passes amountRow.
                if(!printSettings.getShowProductCode() && !printSettings.getShowBarcode())
                    currentRow = addItemRows(sheet, boxedStyle, boldCenterStyle2, boldRightStyle1, writeBasicItemHeaderRow(sheet, underlineStyle1, boldCenterStyle2, boldCenterStyle1, headerStyle, labelRow));
                else
                    currentRow = addItemRows(sheet, boxedStyle, boldCenterStyle2, boldRightStyle1, writeItemHeaderRow(sheet, underlineStyle1, boldCenterStyle2, boldCenterStyle1, headerStyle, labelRow));

                currentRow = writeTotalQuantityRow(sheet, boldCenterStyle2, boldRightStyle1, currentRow+1, valueStyle);
                if (purchaseOrder.getHost().trim() != null || !purchaseOrder.getHost().trim().equals("") || printSettings.getShowFirmSignature() || dataGateway.getCurrentUom().getFooterNote() != null || !dataGateway.getCurrentUom().getFooterNote().equals("")) {
                    currentRow = writeCommentAndPrintSignatureLine(sheet, boldCenterStyle2, underlineStyle1, merge0to2, currentRow, workbook);
                }

                addThankYouRow(sheet, titleStyle, currentRow);

            }

            // The signature image is drawn only when firm details are enabled and a signature path
            // is set. It is placed at fixed positions, independent of currentRow.
            if (printSettings.isFirmDetailsEnabled() && dataGateway.getCurrentUom().getSignaturePath() != null && !dataGateway.getCurrentUom().getSignaturePath().equals(""))
                drawSignatureImage(workbook, sheet, dataGateway.getCurrentUom().getSignaturePath(), 3, 1, 6, 4);

            // Writes to os, the stream opened on excelFile above, so the file is complete before
            // it is shared.
            writeExcelFile(workbook,os,fileName);

            // The file is shared through a FileProvider content URI rather than a raw path. The
            // authority must match the provider declared by the app, or getUriForFile throws.
            Uri fileURI = FileProvider.getUriForFile(MainActivity.instance, "com.example.app", excelFile);

            Intent intent = new Intent(Intent.ACTION_SEND);
            //set the type to excel file
            intent.setType(getString(R.string.application_excel));
            //add the attachment by specifying the uri
            intent.putExtra(Intent.EXTRA_STREAM, fileURI);
            startActivity(Intent.createChooser(intent,getString(R.string.shareExcelusing_excel)));

        } catch (IOException e) {
            Log.d("file is created",""+e);
            e.printStackTrace();
        }

        return fileName;

    }

    /**
     * Assembles the PDF in this order: title, header section, vendor table, item table, totals,
     * signature, thank-you line. It then closes the document, shows a toast and opens the share
     * chooser. Only a DocumentException shows a failure toast; IO failures are only printed. The
     * name built so far is returned either way.
     */
    private String exportPdf() {
        String pdfExportFileName = "";
        try {

            Document mDoc = new Document();
            File folder = Environment.getExternalStorageDirectory();

            String folderName = folderConfig.createAppFolder();
            File createFolder = new File(folder, folderName);
            // createPdfFolder creates the folder if needed and returns its name, which the path
            // below is built from.
            String pdfFolderName = createPdfFolder();
            File purchaseOrderFolder = new File(createFolder, pdfFolderName);

            String currentDate = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            // Naming follows the same rule as exportExcel with a .pdf extension: the plain name
            // first, then " (n)" variants with a space while a file of that name exists.
            pdfExportFileName = "PurchaseOrder" + currentDate + "#" + orderPrefix + orderId + ".pdf";

            File outputFile = createPermissiveFile(purchaseOrderFolder, pdfExportFileName);

            int counter = 1;
            while (outputFile.exists()) {
                pdfExportFileName = "PurchaseOrder" + " " + currentDate + "#" + orderPrefix + orderId + "(" + counter + ")" + ".pdf";
                outputFile = new File(purchaseOrderFolder, pdfExportFileName);
                counter++;
            }


            // The font file depends on the app language. The fonts below use Identity-H encoding
            // with embedding on, so the chosen font's glyphs (for example Bengali, Hindi or
            // Korean) are stored in the PDF.
            String fontPath = getFontPath();


            // get pdf fonts of size 13
            Font font13N = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font font13B = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,13, Font.BOLD, BaseColor.DARK_GRAY);
            // These Playfair fonts use a fixed asset path rather than fontPath, so they do not
            // change with the language.
            Font font13PFBB = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H ,true,13, Font.BOLD, BaseColor.DARK_GRAY);

            // get pdf fonts of size 14
            Font font14N = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font font14PFN = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H ,true,13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font font14B = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,14, Font.BOLD, BaseColor.DARK_GRAY);

            // get pdf font of size 12,10
            Font font12N = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font font10N = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H ,true,10, Font.NORMAL, BaseColor.DARK_GRAY);

            // A built-in Times Roman font; only the closing thank-you line uses it.
            Font font12BB = new Font(Font.FontFamily.TIMES_ROMAN, 13,Font.BOLD,BaseColor.BLACK);

            //create pdf writer instance and open stream to write from it
            PdfWriter.getInstance(mDoc, new FileOutputStream(outputFile));
            // The document has to be opened, after the writer is attached, before any element is
            // added. Elements are added in the order they appear on the page.
            mDoc.open();

            // create table in pdf doc
            PdfPTable TitlTable = new PdfPTable(1);
            TitlTable.setWidthPercentage(100f);
            TitlTable.addCell(createHeaderCell(getString(R.string.Purchase_order), 1, 1));
            mDoc.add(TitlTable);

            DataGateway DG = new DataGateway(getActivity());

            addHeaderSection(mDoc, DG, font14B, font14N, font13B, font13N,purchaseOrder);

            // create vendor detail table in pdf doc
            PdfPTable vendorDetailTable = new PdfPTable(3);
            PdfPTable vendorTable = buildVendorTable(font13B, font12N);
            vendorTable.setSpacingAfter(10);
            mDoc.add(vendorTable);

            // create item table in pdf doc
            PdfPTable itemTable = new PdfPTable(4);

            // Same token and flag rules as exportExcel, choosing between the basic and alternate
            // tables, each with a rate and a no-rate version.
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {

                if(!printSettings.getShowProductCode() && !printSettings.getShowBarcode())
                    itemTable = createItemsTable(font13B, font10N);
                else
                    itemTable = buildItemTable(font13B, font10N);

            }else{

                if(!printSettings.getShowProductCode() && !printSettings.getShowBarcode())
                    itemTable = buildFourColumnTable(font13B, font10N);
                else
                    itemTable = buildFiveColumnTable(font13B, font10N);

            }

            itemTable.setSpacingAfter(2);
            mDoc.add(itemTable);

            addTotalsSection(mDoc,font13N,font13B,font13PFBB,font14N,font14PFN,font14B);
            addCommentSection(mDoc, fontPath, DG, font13B, font13N);

            Paragraph thankYouPara;
            String thankYouText = getString(R.string.thank_you);
            thankYouPara = new Paragraph(thankYouText, font12BB);
            thankYouPara.setAlignment(Element.ALIGN_CENTER);
            mDoc.add(thankYouPara);

            // Closing the document finishes the file, so it must come before the file is shared
            // below.
            mDoc.close();

            String toastMsg = pdfExportFileName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();
            Log.d("document", "document");

            Intent share = new Intent(Intent.ACTION_SEND);
            Uri fileURI = FileProvider.getUriForFile(MainActivity.instance, "com.example.app", outputFile);
            share.setType(getString(R.string.application_pdf));
            share.putExtra(Intent.EXTRA_STREAM, fileURI);
            startActivity(Intent.createChooser(share,getString(R.string.sharePdfusing_pdf)));

        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pdfExportFileName;
    }


    /**
     * Builds <external storage>/<app folder>/<purchaseOrder string> and creates the last folder if
     * it is missing. mkdir returning false (for example because the folder exists) is not treated
     * as an error. It returns only the folder name, and the caller rebuilds the path.
     */
    private String createPdfFolder() {
        //create the parent path in device
        File folder = Environment.getExternalStorageDirectory();
        String mainFolder = folderConfig.createAppFolder();
        File createFolder = new File(folder, mainFolder);
        String folderName = getString(R.string.purchaseOrder);
        File PurchaseOrder = new File(createFolder, folderName);
        try {
            if (PurchaseOrder.mkdir()) {
                Log.d("Created", " " + createFolder);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderName;
    }

    /**
     * The dialog is built with the static prefix and id, so it acts on the order last loaded.
     */
    private void showOrderDialog() {

        //prepare the alert box
        createDeleteOrderDialog(orderPrefix,orderId).show();
    }


    private void setupScrollListener() {


        detailScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView v,
                                       final int scrollX,
                                       final int scrollY,
                                       final int oldScrollX,
                                       final int oldScrollY) {

                // Scrolling down hides the button. Scrolling up, or an event with no vertical
                // change, shows it again.
                if (scrollY > oldScrollY) {

                    fab.hide();
                } else {

                    fab.show();
                }
            }
        });
    }

    /**
     * Flips the button between shown and hidden based on its current visibility.
     */
    private void toggleFab() {

        if (fab.getVisibility() == View.VISIBLE) {

            fab.hide();
        } else {

            fab.show();
        }
    }


    /**
     * Reloads the order's address record into deliveryAddress, then joins its non-blank parts with
     * " , " in a fixed order: subhead, address, trailer, footer, banner. For example, subhead
     * "Block A", address "Main Rd", a blank trailer, footer "City" and an empty banner give "Block
     * A , Main Rd , City".
     */
    private String buildVendorAddress() {

        deliveryAddress = orderRepository.loadOrder(orderPrefix, orderId);
        String vendorAddress = "";

        if (deliveryAddress.getSubhead() != null && !deliveryAddress.getSubhead().trim().equals(""))
            vendorAddress = deliveryAddress.getSubhead().trim();

        // address comes from loadOrderData. The literal text "null" is skipped as well as a real
        // null.
        if (address != null && !address.equals("null")) {

            if (vendorAddress.trim().equals(""))
                vendorAddress = address.trim();
            else
                vendorAddress = vendorAddress + " , " + address.trim();

        }

        if (deliveryAddress.getTrailer() != null && !deliveryAddress.getTrailer().trim().equals("")) {

            if (vendorAddress.trim().equals(""))
                vendorAddress = deliveryAddress.getTrailer().trim();
            else
                vendorAddress = vendorAddress + " , " + deliveryAddress.getTrailer().trim();

        }

        if (deliveryAddress.getFooter() != null && !deliveryAddress.getFooter().trim().equals("")) {

            if (vendorAddress.trim().equals(""))
                vendorAddress = deliveryAddress.getFooter().trim();
            else
                vendorAddress = vendorAddress + " , " + deliveryAddress.getFooter().trim();

        }

        if (deliveryAddress.getBanner() != null && !deliveryAddress.getBanner().trim().equals("")) {

            if (vendorAddress.trim().equals(""))
                vendorAddress = deliveryAddress.getBanner().trim();
            else
                vendorAddress = vendorAddress + " , " + deliveryAddress.getBanner().trim();
        }

        return vendorAddress;
    }

    /**
     * Runs only when the arguments contain "order_id". The order is looked up by the
     * "purchase_order_id_series" string and that int. Every shown field is then copied from it,
     * the static prefix and id are set, and the view is populated. Any exception is printed and
     * the screen is left as it was.
     */
    private void loadOrderData() {
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                if (bundle.containsKey("order_id")) {

                    purchaseOrder = new MediaItem();

                    Log.d("orderId", "" +purchaseOrder);
                    // This lookup replaces the MediaItem created just above.
                    purchaseOrder = orderRepository.getOrderByIndex(bundle.getString("purchase_order_id_series"), bundle.getInt("order_id"));

                    Log.d("aa_po_order_id", "" + purchaseOrder);

                    orderPrefix = purchaseOrder.getExtra();
                    Log.d("orderId", "" + orderId);

                    orderId = purchaseOrder.getPosition();
                    Log.d("orderID", "" + orderId);
                    Log.d("FOD", "aa_orderSeries:" + orderPrefix);
                    Log.d("FOD", "aa_orderNo:" + orderId);

                    orderDate = purchaseOrder.getSlug();

                    // Only a non-empty key is reformatted. Otherwise deliveryDate keeps its empty
                    // default, which exportExcel reads as "no delivery date".
                    if(!purchaseOrder.getKey().equals(""))
                        deliveryDate = formatter.reformatDate(purchaseOrder.getKey());

                    Log.d("aa_orderDate", "" + orderDate);

                    template = purchaseOrder.getStamp();
                    customerName = purchaseOrder.getSource();
                    brokerName = purchaseOrder.getFilePath();
                    customerAddress = purchaseOrder.getUrl();
                    vendorNote = customerName2 = purchaseOrder.getHost();
                    currencySymbol = purchaseOrder.getSubtitle();
                    contactNumber = purchaseOrder.getTag();
                    totalVolume = purchaseOrder.getHeading();
                    totalWeight = purchaseOrder.getRegion();
                    address = purchaseOrder.getRemark();
                    // The token becomes text here, so a null token becomes the string "null".
                    amountText = String.valueOf(purchaseOrder.getToken());
                    Log.d("aa_orderTotalAmount", "" + amountText);

                    VendorRepository repository = new VendorRepository(getActivity());
                    // The vendor is found by the order's sort value. If no vendor is found,
                    // dateText becomes empty instead of null.
                    Listing contactDetail = repository.findVendor(purchaseOrder.getSort());
                    if (contactDetail != null)
                        dateText = contactDetail.getPrice();
                    else
                        dateText = "";

                    // Runs only after every field above is set, so the view reads a complete
                    // order.
                    populateDetails();

                    updateReferenceText();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bengali and Hindi use FreeSans and Korean uses the Noto CJK font; every other language falls
     * back to Arial.
     */
    private String getFontPath() {

        String language = languageHelper.getLanguage();
        Log.d("selected", "" + language);
        if(language.equals("bn") || language.equals("hi"))
           return  "assets/FreeSans.ttf";
        else if(language.equals("ko"))
            return "assets/NotoSansCJKsc-Regular.otf";
        else
            return  "assets/arial.ttf";
    }

    /**
     * Hides the copy, share and delete layouts, the details layout and the second root view, and
     * clears copyRequested. navigateToCopyOrder calls it before leaving the screen.
     */
    public void hideAllLayouts() {
        fabCopyLayout.setVisibility(View.GONE);
        fabShareLayout.setVisibility(View.GONE);
        fabDeleteLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        rootView2.setVisibility(View.GONE);
        copyRequested = false;
    }


    /**
     * Writes the no-rate header two rows below currentRow, leaving one row empty. Columns: 0 "#",
     * 1–3 product name, 4–6 quantity, 7–8 unit. It returns the header's row index for
     * addItemRows.
     */
    private int writeBasicItemHeaderRow(HSSFSheet sheet,
                        HSSFCellStyle plainStyle,
                        HSSFCellStyle valueStyle,
                        HSSFCellStyle boldCenterStyle,
                        HSSFCellStyle headerStyle, int currentRow) {

        HSSFRow rowB = sheet.createRow(currentRow+2);
        rowB.setHeight((short) 400);
        HSSFCell cellB1 = rowB.createCell(0);
        cellB1.setCellValue("#");
        cellB1.setCellStyle(headerStyle);

        HSSFCell cellB2 = rowB.createCell(1);
        cellB2.setCellValue(getString(R.string.product_name_head));
        cellB2.setCellStyle(plainStyle);

        HSSFCell cellB5 = rowB.createCell(4);
        cellB5.setCellValue(getString(R.string.qty_hint));
        cellB5.setCellStyle(boldCenterStyle);

        HSSFCell cellB8 = rowB.createCell(7);
        cellB8.setCellValue(getString(R.string.unit));
        cellB8.setCellStyle(plainStyle);

        // Cells that will be covered by merges get styles too, so every column from 0 to 8 in this
        // row carries a style.
        HSSFCell cellB6 = rowB.createCell(5);
        cellB6.setCellStyle(boldCenterStyle);
        HSSFCell cellB3= rowB.createCell(2);
        cellB3.setCellStyle(valueStyle);
        HSSFCell cellB4 = rowB.createCell(3);
        cellB4.setCellStyle(valueStyle);
        HSSFCell cellB7= rowB.createCell(6);
        cellB7.setCellStyle(valueStyle);
        HSSFCell cellB9 = rowB.createCell(8);
        cellB9.setCellStyle(valueStyle);

        // The three spans match the header columns above. For currentRow 10 they are row 12,
        // columns 1–3, 4–6 and 7–8.
        addMergeRegions(sheet, new CellRangeAddress(currentRow+2, currentRow+2, 1, 3), new CellRangeAddress(currentRow+2, currentRow+2, 4, 6), new CellRangeAddress(currentRow+2, currentRow+2, 7, 8));

        return currentRow + 2;
    }




    /**
     * Passes the order's values in a Bundle to the "goods_inward" screen. The order id and series
     * go under the same keys that loadOrderData reads. The total amount is the token as text.
     */
    private void navigateToGoodsInward(Boolean isProductAvailable) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("order_date",purchaseOrder.getSlug());
            bundle.putString("vendor_name", purchaseOrder.getSource());
            bundle.putString("broker_name", purchaseOrder.getFilePath());
            bundle.putString("order_stock_status",purchaseOrder.getAuthor());
            bundle.putString("note", purchaseOrder.getHost());
            bundle.putInt("order_id", purchaseOrder.getPosition());
            bundle.putString("purchase_order_id_series", purchaseOrder.getExtra());
            bundle.putString("total_weight", purchaseOrder.getRegion());
            bundle.putString("total_qty", purchaseOrder.getTag());
            bundle.putString("currency_symbol", purchaseOrder.getSubtitle());
            bundle.putString("template", purchaseOrder.getStamp());
            bundle.putString("total_volume", purchaseOrder.getHeading());
            bundle.putString("total_amt", String.valueOf(purchaseOrder.getToken()));
            bundle.putString("isProductAvailable", "productData");

            formatter.openScreen("goods_inward", bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the order's values into a Bundle, with flag "update" and the given isNewOrder, and
     * opens the with-rate or without-rate order screen. Any exception is printed and no screen is
     * opened.
     */
    private void navigateToCopyOrder(Boolean isNewOrder) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("order_date", purchaseOrder.getSlug());
            bundle.putString("delivery_date", purchaseOrder.getKey());
            bundle.putString("vendor_name", purchaseOrder.getSource());
            bundle.putString("broker_name", purchaseOrder.getFilePath());
            bundle.putString("order_stock_status", purchaseOrder.getAuthor());
            bundle.putString("note", purchaseOrder.getHost());
            // Uses the static id and prefix, which loadOrderData set from this same order.
            bundle.putInt("order_id", orderId);
            bundle.putString("purchase_order_id_series", orderPrefix);
            bundle.putString("total_weight", purchaseOrder.getRegion());
            bundle.putString("total_qty", purchaseOrder.getTag());
            bundle.putString("currency_symbol", purchaseOrder.getSubtitle());
            bundle.putString("template", purchaseOrder.getStamp());
            bundle.putString("total_volume", purchaseOrder.getHeading());
            bundle.putString("total_amt", String.valueOf(purchaseOrder.getToken()));
            bundle.putString("flag", "update");
            bundle.putBoolean("isNewOrder", isNewOrder);

            // Both order screens have their static flag (isConnected, hasArguments) reset before either one
            // opens.
            PurchaseOrderWithoutRateFragment.isConnected = false;
            PurchaseOrderWithRateFragment.hasArguments = false;

            // The same token test as the exports: with token "0.0" the without-rate screen opens.
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
                hideAllLayouts();
                Analytics.getInstance().trackEvent("Purchase Order", "Copy From Detail" ,"Purchase Order (With Rate)", 1L);
                formatter.openScreen("Purchase Order (With Rate)", bundle);
            } else {

                hideAllLayouts();
                Analytics.getInstance().trackEvent("Purchase Order", "Copy From Detail" ,"Purchase Order (Without Rate)", 1L);
                formatter.openScreen("Purchase Order (Without Rate)", bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the rate header two rows below currentRow. Columns: 0 "#", 1–3 product name, 4
     * quantity, 5 price, 6 unit, 7–8 amount. Styles are also put on the covered cells 2, 3 and 8.
     * It returns the header's row index.
     */
    private int writeBasicRateItemHeaderRow(HSSFSheet sheet,
                  HSSFCellStyle plainStyle,
                  HSSFCellStyle valueStyle,
                  HSSFCellStyle boldCenterStyle,
                  HSSFCellStyle headerStyle, int currentRow) {

        HSSFRow rowB = sheet.createRow(currentRow+2);
        rowB.setHeight((short) 400);
        HSSFCell cellB1 = rowB.createCell(0);
        cellB1.setCellValue("#");
        cellB1.setCellStyle(headerStyle);

        HSSFCell cellB2 = rowB.createCell(1);
        cellB2.setCellValue(getString(R.string.product_name_head));
        cellB2.setCellStyle(plainStyle);

        HSSFCell cellB5 = rowB.createCell(4);
        cellB5.setCellValue(getString(R.string.qty_hint));
        cellB5.setCellStyle(boldCenterStyle);

        HSSFCell cellB6 = rowB.createCell(5);
        cellB6.setCellValue(getString(R.string.price));
        cellB6.setCellStyle(boldCenterStyle);

        HSSFCell cellB8 = rowB.createCell(6);
        cellB8.setCellValue(getString(R.string.unit));
        cellB8.setCellStyle(plainStyle);

        HSSFCell cellB11 = rowB.createCell(7);
        cellB11.setCellValue(getString(R.string.amount));
        cellB11.setCellStyle(boldCenterStyle);

        HSSFCell cellB3= rowB.createCell(2);
        cellB3.setCellStyle(valueStyle);
        HSSFCell cellB4 = rowB.createCell(3);
        cellB4.setCellStyle(valueStyle);
        HSSFCell cellB9= rowB.createCell(8);
        cellB9.setCellStyle(valueStyle);

        // Only the product name and amount columns are merged. Quantity, price and unit each keep
        // a single column.
        sheet.addMergedRegion(new CellRangeAddress(currentRow+2, currentRow+2, 1, 3));
        sheet.addMergedRegion(new CellRangeAddress(currentRow+2, currentRow+2, 7, 8));

        return currentRow + 2;
    }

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
    private TextView addOrderAttribute;


    /**
     * Writes the comment and signature line and returns its line number. If the order has a token,
     * the line goes three below lineNo; otherwise it goes two below rowheight.
     */
    private int writeCommentAndPrintSignatureLine(HSSFSheet sheet, HSSFCellStyle cs1, HSSFCellStyle cs2,
                                                  int lineNo, int rowheight, HSSFWorkbook ps) throws IOException {
        int newlineno;

        // Token values null, "0.0" and "" all count as absent. Example: lineNo 20 with token "5"
        // gives 23; with token "0.0" and rowheight 18 it gives 20.
        if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals(""))
            newlineno = lineNo + 3;
        else
            newlineno = rowheight + 2;

        HSSFRow row = sheet.createRow(newlineno);

        // Host values that are blank after trimming, or the literal text null, skip the comment
        // cells entirely.
        if (!purchaseOrder.getHost().trim().equals("") && !purchaseOrder.getHost().trim().equals("null")) {
            HSSFCell cell = row.createCell(0);
            cell.setCellStyle(cs2);
            cell.setCellValue(getString(R.string.comment));

            cell = row.createCell(1);
            cell.setCellStyle(cs1);
            cell.setCellValue(purchaseOrder.getHost());

            // Positions 2 to 4 get cs1 as well, so the whole span 1..4 passed just below carries
            // the same style as the host text.
            row.createCell(3).setCellStyle(cs1);
            row.createCell(4).setCellStyle(cs1);
            row.createCell(2).setCellStyle(cs1);

            // Same line number for both bounds, positions 1 and 4, so the host text covers
            // positions 1 through 4 on this one line.
            sheet.addMergedRegion(new CellRangeAddress(newlineno, newlineno, 1, 4));
        }


        // The signature label and image are written only when getShowFirmSignature is true, independent of
        // whether the comment was written.
        if (printSettings.getShowFirmSignature()) {
            HSSFCell cell = row.createCell(6);  //signature row
            cell.setCellValue(getString(R.string.signature));

            //if signature path is not empty
            if (companyDetails.getCurrentUom().getSignaturePath() != null && !companyDetails.getCurrentUom().getSignaturePath().equals(""))
                drawSignatureImage(ps, sheet, companyDetails.getCurrentUom().getSignaturePath(), 7, newlineno, 9, newlineno + 1);

        }

        // Returned so the next row can be placed relative to this one.
        return newlineno;
    }

    /**
     * Gets a new style from workbook.createCellStyle() and applies the same four hair borders as
     * createCellStyle, plus center alignment and the given font.
     */
    private HSSFCellStyle createTitleStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle cs;
        cs = workbook.createCellStyle();
        cs.setAlignment(HSSFCellStyle.ALIGN_CENTER);

        cs.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cs.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cs.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cs.setBorderTop(HSSFCellStyle.BORDER_HAIR);

        cs.setFont(font);

        return cs;
    }

    /**
     * Same as createTitleStyle except right alignment; each call makes a new style from
     * workbook.createCellStyle().
     */
    private HSSFCellStyle createHeaderStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle cs;
        cs = workbook.createCellStyle();
        cs.setAlignment(HSSFCellStyle.ALIGN_RIGHT);

        cs.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cs.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cs.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cs.setBorderTop(HSSFCellStyle.BORDER_HAIR);

        cs.setFont(font);

        return cs;
    }

    /**
     * Base style: the four hair borders and the font, with no alignment set.
     */
    private HSSFCellStyle createCellStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle cs;
        cs = workbook.createCellStyle();
        cs.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cs.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cs.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cs.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        cs.setFont(font);

        return cs;
    }

    /**
     * Writes the item header two lines below rowheight, leaving one line empty, and returns that
     * line number.
     */
    private int writeItemHeaderRow(HSSFSheet sheet, HSSFCellStyle cs1, HSSFCellStyle cs3, HSSFCellStyle cs2, HSSFCellStyle style, int rowheight) {


        int newlineno = rowheight + 2;

        HSSFRow row = sheet.createRow(newlineno);

        row.setHeight((short) 400);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue("#");
        cell.setCellStyle(style);

        cell = row.createCell(1);
        cell.setCellValue(getString(R.string.product_name_head));
        cell.setCellStyle(cs1);

        cell = row.createCell(4);
        cell.setCellValue(getString(R.string.code) + "/" + getString(R.string.product_barcode));
        cell.setCellStyle(cs2);

        cell = row.createCell(6);
        cell.setCellValue(getString(R.string.qty_hint));
        cell.setCellStyle(cs2);

        cell = row.createCell(7);
        cell.setCellValue(getString(R.string.unit));
        cell.setCellStyle(cs1);

        // Filler positions get cs3 so each span passed to addMergeRegions has styled cells at both
        // ends.
        row.createCell(2).setCellStyle(cs3);
        row.createCell(3).setCellStyle(cs3);
        row.createCell(5).setCellStyle(cs3);
        row.createCell(8).setCellStyle(cs3);

        // Spans 1..3 for the name, 4..5 for the code, and 7..8 for the unit; position 6 (quantity)
        // stays single.
        addMergeRegions(sheet, new CellRangeAddress(newlineno, newlineno, 1, 3),
                new CellRangeAddress(newlineno, newlineno, 4, 5),
                new CellRangeAddress(newlineno, newlineno, 7, 8));

        return newlineno;
    }

    /**
     * Writes the firm's name and the purchase id on lineNo and returns lineNo + 1. centerPosition is
     * where the id starts; its span runs to position 8.
     */
    private int writeOrderIdRow(HSSFSheet sheet, HSSFCellStyle cs1, DataGateway companyDetails, int lineNo, int centerPosition) {


        HSSFRow row = sheet.createRow(lineNo);
        HSSFCell cell = row.createCell(0);

        // A null or empty name still writes an empty string at position 0, but no cs1 style is
        // applied in that case.
        if (companyDetails.getCurrentUom().getName() != null && !companyDetails.getCurrentUom().getName().equals("")) {
            cell.setCellValue(companyDetails.getCurrentUom().getName());
            cell.setCellStyle(cs1);
        } else
            cell.setCellValue("");

        cell = row.createCell(centerPosition);
        // Extra and position are concatenated with no separator. Example: extra "PO" and position
        // 15 give "<purchase_id text> #PO15".
        cell.setCellValue(getString(R.string.purchase_id) + " #" + purchaseOrder.getExtra() + purchaseOrder.getPosition());
        sheet.addMergedRegion(new CellRangeAddress(lineNo, lineNo, 0, 2));
        sheet.addMergedRegion(new CellRangeAddress(lineNo, lineNo, centerPosition, 8));

        return lineNo + 1;
    }

    /**
     * Places the amount-in-words line two below lineNo, with the words at positions 2..4 and the
     * total at position 8, and returns that line.
     */
    private int writeAmountInWordsRow(HSSFSheet sheet, HSSFCellStyle cs1, HSSFCellStyle cs3, int lineNo, HSSFCellStyle cs2, HSSFCellStyle style) {


        int newlineno = lineNo + 2;

        HSSFRow row = sheet.createRow(newlineno);

        HSSFCell cell = row.createCell(0);
        cell.setCellValue(getString(R.string.amount_in_words) + "(" + getString(R.string.Rs) + ") : ");
        cell.setCellStyle(style);

        // Position 1 is styled only, because the label span below covers 0..1.
        row.createCell(1).setCellStyle(cs3);

        cell = row.createCell(2);
        addAmountInWords(cell, amountText);
        cell.setCellStyle(cs1);

        row.createCell(3).setCellStyle(cs3);
        row.createCell(4).setCellStyle(cs3);

        cell = row.createCell(6);
        cell.setCellStyle(cs2);
        cell.setCellValue(getString(R.string.total_amount));

        row.createCell(7).setCellStyle(cs1);

        cell = row.createCell(8);
        cell.setCellStyle(cs3);

        // When amountText is null, position 8 keeps its style but gets no text.
        if (amountText != null) cell.setCellValue(getString(R.string.Rs) + formatter.formatPrice(amountText));

        // Spans 6..7 for the total label, 0..1 for the words label, and 2..4 for the words;
        // position 5 is never written.
        addMergeRegions(sheet, new CellRangeAddress(newlineno, newlineno, 6, 7),
                new CellRangeAddress(newlineno, newlineno, 0, 1),
                new CellRangeAddress(newlineno, newlineno, 2, 4));
        return newlineno;
    }


    /**
     * Writes on the line directly after lineNo and returns that line number.
     */
    private int writeTotalQuantityRow(HSSFSheet sheet, HSSFCellStyle cs1, HSSFCellStyle cs3, int lineNo, HSSFCellStyle cs2) {


        // Only positions 6 to 8 are written; the total quantity value comes from getTag as stored.
        int newlineno = lineNo + 1;
        HSSFRow row = sheet.createRow(newlineno);

        //total quantity
        HSSFCell cell = row.createCell(6);
        cell.setCellStyle(cs2);
        cell.setCellValue(getString(R.string.total_quantity));

        row.createCell(7).setCellStyle(cs1);

        cell = row.createCell(8);
        cell.setCellStyle(cs3);
        cell.setCellValue(purchaseOrder.getTag());

        sheet.addMergedRegion(new CellRangeAddress(newlineno, newlineno, 6, 7));

        return newlineno;
    }

    /**
     * Fills one item line. rowno must be the index of row, because the two spans use rowno while
     * the cells go through row. x is the zero-based index into it.
     */
    private void writeItemRow(HSSFSheet sheet, HSSFCellStyle cs1, HSSFCellStyle cs3, HSSFCellStyle cs2,
                              int rowno, ArrayList<CatalogNode> it, int x, HSSFRow row, String description) {


        HSSFCell cell = row.createCell(0);
        // Shown one-based. Example: x = 0 writes "1".
        cell.setCellValue(String.valueOf(x + 1));
        cell.setCellStyle(cs1);


        cell = row.createCell(1);
        String item = it.get(x).getLabel();

        // A non-empty description goes on its own line under the label inside the same cell.
        if (description != null && !description.equals(""))
            cell.setCellValue(item + "\n" + description);
        else
            cell.setCellValue(it.get(x).getLabel());

        cell.setCellStyle(cs3);


        cell = row.createCell(4);

        // Written as a number, not text, unlike the rating and margin, which go through
        // formatPrice as strings.
        cell.setCellValue(it.get(x).getScale().doubleValue());
        cell.setCellStyle(cs2);


        //item's rating
        cell = row.createCell(5);
        cell.setCellValue(formatter.formatPrice(String.valueOf(it.get(x).getRating())));
        cell.setCellStyle(cs2);


        cell = row.createCell(6);
        cell.setCellValue(it.get(x).getName());
        cell.setCellStyle(cs3);


        //left price
        cell = row.createCell(7);
        // Both a null margin and the literal text null give an empty position 7.
        if (it.get(x).getMargin() != null && !it.get(x).getMargin().equals("null")) {
            String mrp = String.valueOf(it.get(x).getMargin());
            cell.setCellValue(formatter.formatPrice(mrp));
        } else
            cell.setCellValue("");
        cell.setCellStyle(cs2);


        // Styled fillers for the spanned positions, so 2..3 and 8 match the cells they are joined
        // with.
        row.createCell(2).setCellStyle(cs3);
        row.createCell(3).setCellStyle(cs3);
        row.createCell(8).setCellStyle(cs3);

        // Only the name (1..3) and margin (7..8) are spanned; positions 4, 5 and 6 stay single.
        sheet.addMergedRegion(new CellRangeAddress(rowno, rowno, 1, 3));  //merge item name
        sheet.addMergedRegion(new CellRangeAddress(rowno, rowno, 7, 8));  //merge price

    }

    /**
     * Variant of writeItemRow with a unit column at 4, which moves scale, rating, name and margin
     * one position to the right and leaves position 8 unspanned.
     */
    private void writeItemRowWithUnit(HSSFSheet sheet, HSSFCellStyle cs1, HSSFCellStyle cs3, HSSFCellStyle cs2,
                                      int rowno, ArrayList<CatalogNode> it, int x, HSSFRow row, String description, String txtUnit) {
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(String.valueOf(x + 1));
        cell.setCellStyle(cs1);


        cell = row.createCell(1);
        String item = it.get(x).getLabel();

        if (description != null && !description.equals(""))
            cell.setCellValue(item + "\n" + description);
        else
            cell.setCellValue(it.get(x).getLabel());

        cell.setCellStyle(cs3);

        //item's unit
        cell = row.createCell(4);
        String itemAlias = it.get(x).getAlias();
        // Branch order: with both alias and txtUnit present the cell is alias, newline, "/" and
        // unit, e.g. "kg\n/5". Otherwise it is the alias alone when the unit is empty, the unit
        // alone when the unit is non-empty, and an empty string when both are absent.
        if (txtUnit != null && !txtUnit.equals("") && (it.get(x).getAlias() != null && !it.get(x).getAlias().equals(""))) {
            cell.setCellValue(itemAlias + "\n/" + txtUnit);
        } else if (txtUnit.equals("") && !it.get(x).getAlias().equals("")) {
            cell.setCellValue(it.get(x).getAlias());
        } else if (!txtUnit.equals("")) {
            cell.setCellValue(txtUnit);
        } else {
            cell.setCellValue("");
        }
        cell.setCellStyle(cs2);

        cell = row.createCell(5);

        // Scale is written as a number, as in writeItemRow.
        cell.setCellValue(it.get(x).getScale().doubleValue());
        cell.setCellStyle(cs2);


        //item's rating
        cell = row.createCell(6);
        cell.setCellValue(formatter.formatPrice(String.valueOf(it.get(x).getRating())));
        cell.setCellStyle(cs2);


        cell = row.createCell(7);
        cell.setCellValue(it.get(x).getName());
        cell.setCellStyle(cs3);


        //item's left price
        cell = row.createCell(8);
        // Unlike writeItemRow, there is no null or "null" check before formatting the margin.
        String mrp = String.valueOf(it.get(x).getMargin());
        cell.setCellValue(formatter.formatPrice(mrp));
        cell.setCellStyle(cs2);
        row.createCell(2).setCellStyle(cs3);
        row.createCell(3).setCellStyle(cs3);

        sheet.addMergedRegion(new CellRangeAddress(rowno, rowno, 1, 3));  //merge item name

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
    private void writeLine(String text) {
        try {
            printStream.write(text.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Gets a new font from workbook.createFont() and sets its size, the name IMPACT and its color
     * before returning it.
     */
    private HSSFFont createImpactFont(HSSFWorkbook workbook) {
        HSSFFont font = workbook.createFont();

        font.setFontHeightInPoints((short) 10);
        font.setFontName("IMPACT");
        font.setColor((short) 8);
        return font;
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
     * Puts text in front of the current buffer. Example: buffer "B" and text "A" give "AB".
     */
    public void prependPrintBuffer(final String text) {
        String temp = printBuffer;
        printBuffer = text;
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
            writeLineFeed();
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

    private void drawSignatureImage(HSSFWorkbook workbook, HSSFSheet sheet, String path, int cl, int rc, int ce, int re) throws IOException {
        // A missing file throws FileNotFoundException, which passes up to
        // writeCommentAndPrintSignatureLine through its throws IOException.
        InputStream in;
        in = new FileInputStream(path);

        // The index returned by workbook.addPicture is kept for writer.createPicture below; the stream is read fully here
        // before it is closed.
        int idx = workbook.addPicture(IOUtils.toByteArray(in), HSSFWorkbook.PICTURE_TYPE_PNG);
        in.close();

        CreationHelper im = workbook.getCreationHelper();

        Drawing writer = sheet.createDrawingPatriarch();
        ClientAnchor p = im.createClientAnchor();

        // cl and rc go in first, then ce and re, matching the order of the arguments: 7,
        // newlineno, 9 and newlineno + 1 from the caller.
        p.setCol1(cl);
        p.setRow1(rc);

        p.setCol2(ce);
        p.setRow2(re);

        // Uses the drawing from sheet.createDrawingPatriarch() with the four bounds and the index
        // from workbook.addPicture.
        writer.createPicture(p, idx);
    }

    /*
     * Builds the output for one purchase order in three forms: text lines and command bytes sent to
     * printStream, rows filled into an HSSFSheet, and an iText signature table for a
     * PDF. The sheet builders each take the current row index and return the row they reached, so the
     * caller chains them in layout order. The customer section runs writeOrderIdRow, addContactRow,
     * fillPartyRow, addPartyInfo and fillAddressRow; the vendor section runs addVendorHeader
     * then addOrderSummary. Static orderId and orderPrefix select the order, and purchaseOrder,
     * printSettings and the repositories must be assigned before any builder runs. The
     * descriptionShown and detailsShown flags carry state between builders so the joined address is
     * written once.
     */
    /**
     * Read by addOrderSummary for the last summary row: exactly "" gives a blank cell, and any
     * other value is written through String.valueOf.
     */
    private String vendorNote;
    private TextView detailView;
    private String email;

    /**
     * Holds "yes" or "". addContactRow sets it to "yes" when it writes the firm's e-mail.
     */
    /**
     * Holds the text "yes" once set; fillPartyRow compares against that exact string.
     */
    private String descriptionShown = "";
    /**
     * Set to "yes" by addContactRow when it writes the joined street, city, state, country and pin
     * text. addPartyInfo and addCustomerSection then skip that text, so it appears only once.
     */
    /**
     * Set to "yes" by fillPartyRow after it writes an address, so later calls skip the address
     * branch and write an empty string.
     */
    private String detailsShown = "";


    /**
     * Writes label, then pads value with spaces so it ends at column 64, measured from the length of
     * the last piece of label. Example: a 10-character label and the 5-character "Total" give 64 -
     * 10 - 5 = 49 spaces before "Total". Both strings must be non-null, since their lengths are
     * logged first.
     */
    private void printLeftRight(String label, String value){

        Log.d("StrVlaue"+label,"strLength"+label.length());
        Log.d("Str2Vlaue"+value,"strLength"+value.length());

        // A label longer than 36 characters is split at index 36, so the second piece sets the
        // padding. Example: 50 characters give a 36-character piece, a line feed, then a
        // 14-character piece; 64 - 14 - 5 = 45 spaces go before "Total".
        if (label.length() > 36) {
            //print in newline

            String part1 =  label.substring(0, 36);
            Log.d("string1", "" + part1);
            writeLine(part1);
            writeLineFeed();
            String part2 = label.substring(36, label.length());
            Log.d("string2", "" + part2);
            writeLine(part2);
            int strLength = part2.length();
            strLength = 64 - strLength;
            int lenAfterSubtract = 0;
            // Padding is added only when value fits in the space left; otherwise lenAfterSubtract
            // stays 0 and value is written with no leading spaces.
            if (strLength > value.length()) {
                lenAfterSubtract = strLength - value.length();
            } else if (value.isEmpty()) {

            }
            // A new char array is filled with NUL characters, so replacing each NUL gives exactly
            // lenAfterSubtract spaces.
            String spaces = new String(new char[lenAfterSubtract]).replace("\0", " ");
            String dateLine = spaces + value;
            dateLine.trim();
            writeLine(dateLine);
        } else {


            writeLine(label);

            int strLength = label.length();
            strLength = 64 - strLength;
            int lenToRemove = 0;
            int str2Length = value.length();
            // Math.max clamps the count at zero. Without it, a long value would give a negative
            // size, and new char[] would throw NegativeArraySizeException.
            lenToRemove = Math.max(0, strLength - str2Length);
            String spaces = new String(new char[lenToRemove]).replace("\0", " ");
            String dateLine = spaces + value;
            writeLine(dateLine);
        }

    }
    /**
     * Sends one mode command picked by fontSize (0 to 3), then one alignment command (0 left, 1
     * center, 2 right), then the text bytes and a newline. Values outside those ranges send no
     * command bytes for that setting. An IOException is printed and swallowed, and any writes
     * after the failing one are skipped.
     */
    private void printStyledLine2(String text, int fontSize, int alignment) {
        // ESC ! n: print mode selection for each font size
        byte[] normalSize1 = new byte[]{0x1B, 0x21, 0x08};
        byte[] normalSize2 = new byte[]{0x1B, 0x21, 0x20};
        byte[] normalSize3 = new byte[]{0x1B, 0x21, 0x10};
        byte[] normalSize4 = new byte[]{0x1B, 0x21, 0x00};
        // boldSize refers to the same array as normalSize4, so the OR below changes both. The
        // arrays are rebuilt on every call, so the change does not carry over to the next call.
        byte[] boldSize = normalSize4;
        boldSize[2] |= 0x1;

        try {
            switch (fontSize) {
                case 0:
                    printStream.write(boldSize);
                    break;
                case 1:
                    printStream.write(normalSize1);

                    break;
                case 2:
                    printStream.write(normalSize2);
                    break;
                case 3:
                    printStream.write(normalSize3);
                    break;
                default:
            }

            switch (alignment) {
                case 0:
                    printStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    printStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    printStream.write(PrinterCommands.alignRight);
                    break;
                default:
            }
            // getBytes uses the platform default charset, so characters outside it are not kept as
            // typed.
            printStream.write(text.getBytes());
            printStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Skips ahead four rows from currentRow, writes the thank-you text in column 2 of that row,
     * and registers the range (row, row, 2, 6). It returns that row so later builders continue
     * below it.
     */
    private int addThankYouRow(HSSFSheet table, HSSFCellStyle noteStyle, int currentRow) {
        // Thank-you row
        currentRow += 4;
        HSSFRow row = table.createRow(currentRow);
        HSSFCell cell = row.createCell(2);
        cell.setCellValue(getString(R.string.thank_you));
        cell.setCellStyle(noteStyle);
        table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 2, 6));
        return currentRow;
    }

    /**
     * Converts the whole part and the fractional part separately with numberToWords and joins them
     * with " point ". Example: "125.50" gives inWords 125 and inPoint 50, so the cell gets the
     * words for 125, then " point ", then the words for 50. "125.0" gives only the words for 125.
     */
    private void addAmountInWords(HSSFCell amountCell, String summary) {
        // The total is stored grouped, with one digit for tens of paise ("1,011.4").
        summary = summary.replace(",", "").replaceAll("(?<=\\.\\d)$", "0");
        if (summary.contains(".")) {
            // The fraction is parsed as a plain integer, so "125.05" yields inPoint 5.
            String[] strings = summary.split("\\.");
            Integer inWords = Integer.parseInt(strings[0]);
            Integer inPoint = Integer.parseInt(strings[1]);
            if (inPoint == 0) {
                String amountInWords = numberToWords(inWords);
                amountCell.setCellValue(amountInWords);
            } else {
                inWords = Integer.parseInt(strings[0]);
                inPoint = Integer.parseInt(strings[1]);
                String amountInWords = numberToWords(inWords);
                String amountInPoint = numberToWords(inPoint);
                amountCell.setCellValue(amountInWords + " point " + amountInPoint);
            }
        } else {
            // Here the commas are removed first, so "1,250" becomes 1250 before conversion.
            Integer inWords = Integer.valueOf(summary.replace(",", ""));
            String amountInWords = numberToWords(inWords);
            amountCell.setCellValue(amountInWords);
        }
    }

    /**
     * Skips two rows, then fills the header texts into columns 0, 1, 4, 5, 6, 7 and 8. Columns 2
     * and 3 get headingStyle but no text, so the range (row, row, 1, 3) that starts at the
     * product-name column is styled all the way across. The header row index is returned, and
     * addItemRows starts on the row after it.
     */
    private int addItemHeader(HSSFSheet table, HSSFCellStyle headerStyle, HSSFCellStyle headingStyle, HSSFCellStyle headerStyle4, HSSFCellStyle headerStyle5, int currentRow) {
        // Item header
        currentRow += 2;
        HSSFRow headerRow = table.createRow(currentRow);
        headerRow.setHeight((short) 400);

        // Header Cells
        HSSFCell colCell = headerRow.createCell(0); // Col 0
        colCell.setCellValue("#");
        colCell.setCellStyle(headerStyle5);

        HSSFCell colCell1 = headerRow.createCell(1);
        colCell1.setCellValue(getString(R.string.product_name_head));
        colCell1.setCellStyle(headerStyle);

        HSSFCell colCell4 = headerRow.createCell(4); // Col 4: Code
        colCell4.setCellValue(getString(R.string.code) + "/" + getString(R.string.product_barcode));
        colCell4.setCellStyle(headerStyle4);

        HSSFCell colCell5 = headerRow.createCell(5); // Col 5: Qty
        colCell5.setCellValue(getString(R.string.qty_hint));
        colCell5.setCellStyle(headerStyle4);

        HSSFCell colCell6 = headerRow.createCell(6); // Col 6: Price
        colCell6.setCellValue(getString(R.string.price));
        colCell6.setCellStyle(headerStyle4);

        HSSFCell colCell7 = headerRow.createCell(7); // Col 7: unit
        colCell7.setCellValue(getString(R.string.unit));
        colCell7.setCellStyle(headerStyle);

        HSSFCell colCell8 = headerRow.createCell(8); // Col 8: amount
        colCell8.setCellValue(getString(R.string.amount));
        colCell8.setCellStyle(headerStyle4);

        headerRow.createCell(2).setCellStyle(headingStyle);
        headerRow.createCell(3).setCellStyle(headingStyle);

        table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 1, 3));
        return currentRow;
    }

    /**
     * Loads the order's items and fills one row per item, starting at the row after currentRow. It
     * returns the last row written; with no items, it returns currentRow unchanged.
     */
    private int addItemRows(HSSFSheet table, HSSFCellStyle itemDataStyle, HSSFCellStyle itemDataStyle2, HSSFCellStyle itemDataStyle3, int currentRow) {
        ArrayList<CatalogNode> itemList;
        itemList = new ArrayList<>();
        itemList = folderConfig.getPurchaseOrderItems(orderPrefix, orderId);
        HSSFRow row = null;
        for (int i = 0; i < itemList.size(); i++) {
            Log.d("setOrdervvvvvvProduct", "" + currentRow);

            currentRow++;
            row = table.createRow(currentRow);
            String actualDescription = "";
            actualDescription = getShortDescription(itemList,i,actualDescription);
            // The barcode is looked up for each item by its product code, and the result goes to
            // the code-column variants below.
            String productCode = attributeRepository.getBarcode(itemList.get(i).getProductCode());
            // Four row layouts come from two tests: whether code or barcode printing is on, and
            // whether the order's amount is null, "" or exactly "0.0". Because the match is an exact
            // string match, an amount of "0" or "0.00" counts as priced and picks
            // writeItemRowWithUnit or writeItemRow.
            if (printSettings.isProductCodeEnabled() || printSettings.isBarcodeEnabled()) {
                if (purchaseOrder.getToken() == null || purchaseOrder.getToken().equals("0.0") || purchaseOrder.getToken().equals("")) {
                    fillItemRowWithCode(table, itemDataStyle, itemDataStyle2, itemDataStyle3, currentRow, itemList, i, row, actualDescription, productCode);
                } else {
                    writeItemRowWithUnit(table, itemDataStyle, itemDataStyle2, itemDataStyle3, currentRow, itemList, i, row, actualDescription, productCode);
                }

            } else {
                if (purchaseOrder.getToken() == null || purchaseOrder.getToken().equals("0.0") || purchaseOrder.getToken().equals("")) {
                    fillItemRow(table, itemDataStyle, itemDataStyle2, itemDataStyle3, currentRow, itemList, i, row, actualDescription);
                } else {
                    writeItemRow(table, itemDataStyle, itemDataStyle2, itemDataStyle3, currentRow, itemList, i, row, actualDescription);
                }

            }


        }
        return currentRow;
    }

    /**
     * Loads the stored order text and writes one row for each present field: vendor name, address,
     * vendor contact, city, state and postal code, then a note row. Every row gets applyRowStyle
     * and the range (row, row, 0, 2). It returns the last row written.
     */
    private int addOrderSummary(HSSFSheet table, HSSFCellStyle tableRightStyle, int currentRow) {
        new BannerText();
        BannerText bannerText;
        bannerText = orderRepository.loadOrder(orderPrefix, orderId);

        currentRow++;
        HSSFRow row = table.createRow(currentRow);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(purchaseOrder.getSource());
        applyRowStyle(tableRightStyle, row, cell);
        table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        String addressText;
        if (bannerText.getAddress() != null && !bannerText.getAddress().trim().equals("")) {

            addressText = bannerText.getAddress().trim();
            currentRow++;
            row = table.createRow(currentRow);
            cell = row.createCell(0);
            cell.setCellValue(addressText);
            applyRowStyle(tableRightStyle, row, cell);

            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        } else {
            addressText = "";
        }

        if (purchaseOrder.getUrl() != null && !purchaseOrder.getUrl().equals("")) {
            currentRow++;
            row = table.createRow(currentRow);
            cell = row.createCell(0);
            cell.setCellValue(purchaseOrder.getUrl());
            applyRowStyle(tableRightStyle, row, cell);

            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        }
        // Only getAddress is checked for null here, so getCity, getState and getPostalCode must be
        // non-null whenever getAddress is.
        if (bannerText.getAddress() != null && !bannerText.getCity().trim().equals("")) {
            // addressText is reused to hold the city and then the state, so for the postal code it
            // holds the last non-empty one of address, city or state.
            addressText = bannerText.getCity().trim();
            currentRow++;
            row = table.createRow(currentRow);
            cell = row.createCell(0);
            cell.setCellValue(addressText);
            applyRowStyle(tableRightStyle, row, cell);

            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        }
        if (bannerText.getAddress() != null && !bannerText.getState().trim().equals("")) {
            addressText = bannerText.getState().trim();
            currentRow++;
            row = table.createRow(currentRow);
            cell = row.createCell(0);
            cell.setCellValue(addressText);
            applyRowStyle(tableRightStyle, row, cell);

            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        }

        if (bannerText.getAddress() != null && !bannerText.getPostalCode().trim().equals("")) {
            currentRow++;
            row = table.createRow(currentRow);
            cell = row.createCell(0);
            if (addressText.trim().equals("")) {
                cell.setCellValue(bannerText.getPostalCode().trim());
            } else {
                cell.setCellValue(bannerText.getPostalCode().trim());
            }
            applyRowStyle(tableRightStyle, row, cell);

            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        }
        // An empty vendorNote gives a single-space cell. A null vendorNote goes to the else
        // branch, where String.valueOf writes the text "null".
        if (vendorNote != null && vendorNote.equals("")) {
            String a2 = String.valueOf(purchaseOrder.getVendorId());
            currentRow++;
            row = table.createRow(currentRow);
            cell = row.createCell(0);
            cell.setCellValue(" ");
        } else {
            String a2 = String.valueOf(vendorNote);
            currentRow++;
            row = table.createRow(currentRow);
            cell = row.createCell(0);
            cell.setCellValue(a2);
        }
        cell.setCellStyle(tableRightStyle);
        applyRowStyle(tableRightStyle, row, cell);

        table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        return currentRow;
    }

    /**
     * Returns the value of the item's "Short Description" attribute wrapped in parentheses.
     * Example: the value Blue gives "(Blue)", and an empty value gives "". Every attribute is
     * scanned, so a later match overrides an earlier one. If the setting is off or nothing
     * matches, the passed-in actualDescription comes back unchanged. The fetched list is kept in
     * productAttributes, replacing the previous item's list.
     */
    private String getShortDescription(ArrayList<CatalogNode> itemList, int i, String actualDescription) {
        if (printSettings.isShortDescriptionEnabled()) {
            productAttributes = attributeRepository.getAttributesFor(itemList.get(i).getProductCode());

            for (int j = 0; j < productAttributes.size(); j++) {
                if (productAttributes.get(j).getName().equals("Short Description")) {
                    if (productAttributes.get(j).getValue() != null && !productAttributes.get(j).getValue().equals("")) {

                        actualDescription = "(" + productAttributes.get(j).getValue() + ")";
                    } else {
                        actualDescription = "";
                    }
                }
            }
        }
        return actualDescription;
    }

    /**
     * Fills one item row for the layout without codes: a 1-based serial in column 0, the name in
     * column 1, the quantity as a double in column 4 and the unit in column 7. Columns 5, 6 and 8
     * are styled but left empty. The ranges (1-3), (4-6) and (7-8) are then registered on this
     * row.
     */
    private void fillItemRow(HSSFSheet table, HSSFCellStyle itemDataStyle, HSSFCellStyle itemDataStyle2, HSSFCellStyle itemDataStyle3, int currentRow, ArrayList<CatalogNode> itemList, int i, HSSFRow row, String actualDescription) {
        HSSFCell cell1 = row.createCell(0);
        cell1.setCellValue(String.valueOf(i + 1));
        cell1.setCellStyle(itemDataStyle);

        HSSFCell cell2 = row.createCell(1);
        String productDescription = itemList.get(i).getLabel();
        if (actualDescription != null && !actualDescription.equals("")) {
            // The short description goes on a second line inside the same cell as the product
            // name.
            cell2.setCellValue(productDescription + "\n" + actualDescription);
        } else {
            cell2.setCellValue(itemList.get(i).getLabel());
        }

        cell2.setCellStyle(itemDataStyle2);

        HSSFCell cell3 = row.createCell(4);
        cell3.setCellValue(itemList.get(i).getScale().doubleValue());
        cell3.setCellStyle(itemDataStyle3);

        HSSFCell cell4 = row.createCell(5);
        cell4.setCellStyle(itemDataStyle3);

        HSSFCell cell5 = row.createCell(6);
        cell5.setCellStyle(itemDataStyle2);

        HSSFCell cell6 = row.createCell(7);
        cell6.setCellValue(itemList.get(i).getName());
        cell6.setCellStyle(itemDataStyle2);

        HSSFCell cell7 = row.createCell(8);
        cell7.setCellStyle(itemDataStyle2);

        row.createCell(2).setCellStyle(itemDataStyle2);
        row.createCell(3).setCellStyle(itemDataStyle2);
        addMergeRegions(table, new CellRangeAddress(currentRow, currentRow, 1, 3), new CellRangeAddress(currentRow, currentRow, 4, 6), new CellRangeAddress(currentRow, currentRow, 7, 8));
    }

    /**
     * Same as fillItemRow, but column 4 holds the code and barcode text. Here the quantity sits in
     * column 6, and the registered ranges are (1-3), (4-5) and (7-8).
     */
    private void fillItemRowWithCode(HSSFSheet table, HSSFCellStyle itemDataStyle, HSSFCellStyle itemDataStyle2, HSSFCellStyle itemDataStyle3, int currentRow, ArrayList<CatalogNode> itemList, int i, HSSFRow row, String actualDescription, String productCode) {
        HSSFCell cell1 = row.createCell(0);
        cell1.setCellValue(String.valueOf(i + 1));
        cell1.setCellStyle(itemDataStyle);

        HSSFCell cell2 = row.createCell(1);
        String text = itemList.get(i).getLabel();
        if (actualDescription != null && !actualDescription.equals("")) {
            cell2.setCellValue(text + "\n" + actualDescription);
        } else {
            cell2.setCellValue(itemList.get(i).getLabel());
        }

        cell2.setCellStyle(itemDataStyle2);
        HSSFCell cell4 = row.createCell(4);

        // Code and barcode, whichever of them is present
        String valueText = itemList.get(i).getProductCode();
        // With both values present, the cell holds "code\n/barcode"; for example, code A12 and
        // barcode 890 give "A12", a line break, then "/890". Only this first test checks for null,
        // so the later branches need productCode and the item's product code to be non-null.
        if ((productCode != null && !productCode.equals("") && itemList.get(i).getProductCode() != null && !itemList.get(i).getProductCode().equals(""))) {
            cell4.setCellValue(valueText + "\n/" + productCode);
        } else if (productCode.equals("") && !itemList.get(i).getProductCode().equals("")) {
            cell4.setCellValue(itemList.get(i).getProductCode());
        } else if (!productCode.equals("")) {
            cell4.setCellValue(productCode);
        } else {
            cell4.setCellValue("");
        }

        cell4.setCellStyle(itemDataStyle3);
        HSSFCell cell6 = row.createCell(6);
        cell6.setCellValue(itemList.get(i).getScale().doubleValue());
        cell6.setCellStyle(itemDataStyle3);

        cell6.setCellStyle(itemDataStyle3);
        HSSFCell cell7 = row.createCell(7);
        cell7.setCellValue(itemList.get(i).getName());
        cell7.setCellStyle(itemDataStyle2);

        HSSFCell cell8 = row.createCell(8);

        cell8.setCellStyle(itemDataStyle3);
        row.createCell(2).setCellStyle(itemDataStyle2);
        row.createCell(3).setCellStyle(itemDataStyle2);
        row.createCell(5).setCellStyle(itemDataStyle2);
        addMergeRegions(table, new CellRangeAddress(currentRow, currentRow, 1, 3), new CellRangeAddress(currentRow, currentRow, 4, 5), new CellRangeAddress(currentRow, currentRow, 7, 8));
    }

    /**
     * Writes column 0 of currentRow. If contact number, GST number and e-mail are all present, it
     * writes the e-mail. If one is missing, and detailsShown is not yet "yes", it writes the joined
     * address parts. The status text goes at headerRowStart with the range running to column 8.
     * The row advances only if something was written to column 0 or the status is non-empty, so an
     * empty line is reused by the next builder.
     */
    private int addPartyInfo(HSSFSheet table, HSSFCellStyle combinedStyle3, DataGateway dataGateway, int currentRow, int headerRowStart) {
        String flag;
        HSSFRow row = table.createRow(currentRow);
        HSSFCell cell = row.createCell(0);
        Log.d("eeekkkkkkkkk", "" + dataGateway.getCurrentUom().getAddressLine());
        // The contact number is compared with no null check, so it must be non-null. A contact
        // number of "0" counts as missing, as in addContactRow.
        if (dataGateway.getCurrentUom().getContactNo().equals("") || dataGateway.getCurrentUom().getContactNo().equals("0")
                || dataGateway.getCurrentUom().getGstNo() == null || dataGateway.getCurrentUom().getGstNo().equals("")
                || dataGateway.getCurrentUom().getEmail() == null || dataGateway.getCurrentUom().getEmail().equals("")) {
            if (!detailsShown.equals("yes")) {
                if ((dataGateway.getCurrentUom().getAddress() != null && !dataGateway.getCurrentUom().getAddress().equals("")) || (dataGateway.getCurrentUom().getCity() != null && !dataGateway.getCurrentUom().getCity().equals("")) || (dataGateway.getCurrentUom().getState() != null && !dataGateway.getCurrentUom().getState().equals("")) || (dataGateway.getCurrentUom().getCountry() != null && !dataGateway.getCurrentUom().getCountry().equals("")) || (dataGateway.getCurrentUom().getPinCode() != null && !dataGateway.getCurrentUom().getPinCode().equals(""))) {
                    // The parts are joined with commas even when some are empty, so a street
                    // "Main" with no other parts gives "Main,,,,".
                    cell.setCellValue(dataGateway.getCurrentUom().getAddress() + "," + dataGateway.getCurrentUom().getCity() + "," + dataGateway.getCurrentUom().getState() + "," + dataGateway.getCurrentUom().getCountry() + "," + dataGateway.getCurrentUom().getPinCode());
                    table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
                    flag = "yes";

                } else {
                    flag = "";
                }
            } else {
                cell.setCellValue("");
                flag = "";
            }
        } else {
            String addressLine1 = dataGateway.getCurrentUom().getEmail();
            cell.setCellValue(addressLine1);
            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
            flag = "yes";
        }
        Log.d("eeegjkhj", "" + dataGateway.getCurrentUom().getCity());

        if (purchaseOrder.getStatusLabel() != null && !purchaseOrder.getStatusLabel().equals("")) {
            HSSFCell statusCell = row.createCell(headerRowStart);
            statusCell.setCellValue(getString(R.string.status) + " " + purchaseOrder.getStatusLabel());

            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, headerRowStart, 8));

        }
        // getStatus is dereferenced here without a null check, so it must be non-null
        // whenever flag is not "yes".
        if (flag.equals("yes") || !purchaseOrder.getStatus().equals("")) {
            currentRow++;
        }
        return currentRow;
    }

    /**
     * Writes the vendor heading two rows below currentRow, then the vendor summary rows under it,
     * and returns the last summary row.
     */
    private int addVendorSection(HSSFSheet table, HSSFCellStyle tableItemStyle, HSSFCellStyle tableItemStyle2, HSSFCellStyle tableItemStyle3, HSSFCellStyle tableRightStyle, int currentRow) {
        int headerRow = addVendorHeader(table, tableItemStyle2, tableItemStyle3, currentRow);
        int i = addOrderSummary(table, tableItemStyle3, headerRow);
        return i;
    }

    /**
     * Skips two rows, writes the vendor-detail heading in column 0, and styles columns 1 and 2
     * with headerStyle3. That way the range (row, row, 0, 2) registered for the heading is styled
     * across all three columns.
     */
    private int addVendorHeader(HSSFSheet table, HSSFCellStyle headingStyle, HSSFCellStyle headerStyle3, int currentRow) {
        // Vendor info
        currentRow += 2;
        HSSFRow row = table.createRow(currentRow);
        row.setHeight((short) 400);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(getString(R.string.vendor_detail));
        cell.setCellStyle(headingStyle);
        row.createCell(1).setCellStyle(headerStyle3);
        row.createCell(2).setCellStyle(headerStyle3);

        table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        return currentRow;
    }

    private HSSFCellStyle createBoxedStyle(HSSFWorkbook workbook) {
        // Aligned style with border 7 on all four sides
        HSSFCellStyle quantityStyle = createAlignedStyle(workbook, HSSFCellStyle.ALIGN_CENTER);
        quantityStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        quantityStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        quantityStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        quantityStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        return quantityStyle;
    }


    /**
     * Gives columns 0, 1 and 2 the same style, so the (0, 2) range used by every summary row looks
     * uniform across its width.
     */
    private void applyRowStyle(HSSFCellStyle tableRightStyle, HSSFRow row, HSSFCell cell) {
        cell.setCellStyle(tableRightStyle);
        row.createCell(1).setCellStyle(tableRightStyle);
        row.createCell(2).setCellStyle(tableRightStyle);
    }

    private HSSFCellStyle createLabelStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle style = workbook.createCellStyle();
        style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        return style;
    }

    /**
     * Registers the three ranges with table in the order given; the item-row fillers use it for
     * their three column groups.
     */
    private void addMergeRegions(HSSFSheet table, CellRangeAddress createRange, CellRangeAddress createRange2, CellRangeAddress createRange3) {
        table.addMergedRegion(createRange);
        table.addMergedRegion(createRange2);
        table.addMergedRegion(createRange3);
    }

    /**
     * Builds a right-aligned inner table at 40 percent width with column widths 2:5, holding the
     * signature label and either the signature image or an empty cell. It adds this inner table as
     * one cell of table and returns the same table. An unreadable image path makes
     * Image.getInstance throw IOException, which goes to the caller.
     */
    private PdfPTable addSignatureTable(PdfPTable table, DataGateway dataGateway, Font noteFont) throws DocumentException, IOException {
        // Nested right-aligned table with the signature label and image
        PdfPTable innTable = new PdfPTable(2);
        innTable.setWidthPercentage(40f);
        innTable.setWidths(new int[]{2, 5});
        innTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

        String signNm = getString(R.string.signature);
        innTable.addCell(createTextCell(signNm, 0, 2, 0, noteFont, 0));
        String logoPath = dataGateway.getCurrentUom().getSignatureImage();
        if (logoPath == null || logoPath.equals("")) {
            PdfPCell cell = createTextCell("", 0, 2, 0, noteFont, 0);
            innTable.addCell(cell);
            innTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        } else {
            Image img2 = Image.getInstance(dataGateway.getCurrentUom().getSignatureImage());
            // Each dimension is the pixel size times its dpi, halved; for example, a 300-pixel
            // width with dpiX 2 gives 300.
            Float imgWidth = (img2.getWidth() * img2.getDpiX()) / 2.0f;
            Float imgHeight = (img2.getHeight() * img2.getDpiY()) / 2.0f;
            img2.scaleAbsolute(imgWidth, imgHeight);
            PdfPCell cell = createImageCell(img2, 3, 0, 2, 0);
            innTable.addCell(cell);
        }

        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(innTable);
        return table;
    }
    /**
     * Builds a DataGateway from the hosting activity, so the fragment must be attached when this
     * runs. Then it chains the customer rows, each step taking the row returned by the one before.
     * The order-id row is added only when the firm has a name. The address rows are added last,
     * and only if addContactRow has not already written the joined address and the contact number,
     * GST number, e-mail and street are all present.
     */
    private int addCustomerSection(HSSFSheet table, HSSFCellStyle combinedStyle3, HSSFCellStyle combinedStyle, int currentRow, int headerRowStart) {
        DataGateway dataGateway = new DataGateway(PurchaseOrderDetailFragment.this.getActivity());

        if (dataGateway.getCurrentUom().getName() != null && !dataGateway.getCurrentUom().getName().equals("")) {
            currentRow = writeOrderIdRow(table, combinedStyle3, dataGateway, currentRow, headerRowStart);
        }
        // Customer info
        currentRow = addContactRow(table, combinedStyle, currentRow, dataGateway, headerRowStart);
        // Address
        currentRow = fillPartyRow(table, combinedStyle, dataGateway, currentRow, headerRowStart);
        currentRow = addPartyInfo(table, combinedStyle, dataGateway, currentRow, headerRowStart);
        if (!detailsShown.equals("yes")
                && !dataGateway.getCurrentUom().getContactNo().equals("") && !dataGateway.getCurrentUom().getContactNo().equals("0")
                && dataGateway.getCurrentUom().getGstNo() != null && !dataGateway.getCurrentUom().getGstNo().equals("")
                && dataGateway.getCurrentUom().getEmail() != null && !dataGateway.getCurrentUom().getEmail().equals("")
                && dataGateway.getCurrentUom().getAddress() != null && !dataGateway.getCurrentUom().getAddress().equals("")) {
            currentRow = fillAddressRow(table, combinedStyle, dataGateway, currentRow);
        }
        return currentRow;
    }

    /**
     * Writes to column 0 the first present value among the contact number (not "0"), the GST
     * number, the e-mail and the joined address parts. It sets descriptionShown for the e-mail and
     * detailsShown for the joined parts. It then puts the date at headerRowStart with the range to
     * column 8. The row always advances by one, even when column 0 is left empty.
     */
    private int addContactRow(HSSFSheet table, HSSFCellStyle combinedStyle3, int currentRow, DataGateway dataGateway, int headerRowStart) {
        HSSFRow row = table.createRow(currentRow);
        HSSFCell cell = row.createCell(0);
        Log.d("eeeeee", "" + dataGateway.getCurrentUom().getName());

        Boolean flag2 = false;
        // Add the firm's contact number if available
        if (!dataGateway.getCurrentUom().getContactNo().equals("") && !dataGateway.getCurrentUom().getContactNo().equals("0")) {

            String customerName = dataGateway.getCurrentUom().getContactNo();
            cell.setCellValue(customerName);
            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        } else if (dataGateway.getCurrentUom().getGstNo() != null && !dataGateway.getCurrentUom().getGstNo().equals("")) {

            String addressLine1 = dataGateway.getCurrentUom().getGstNo();
            cell.setCellValue(addressLine1);
            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));

        } else if (!flag2 && dataGateway.getCurrentUom().getEmail() != null && !dataGateway.getCurrentUom().getEmail().equals("")) {
            String addressLine1 = dataGateway.getCurrentUom().getEmail();
            cell.setCellValue(addressLine1);
            descriptionShown = "yes";
            table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));
        } else {
            if ((dataGateway.getCurrentUom().getAddress() != null && !dataGateway.getCurrentUom().getAddress().equals("")) || (dataGateway.getCurrentUom().getCity() != null && !dataGateway.getCurrentUom().getCity().equals("")) || (dataGateway.getCurrentUom().getState() != null && !dataGateway.getCurrentUom().getState().equals("")) || (dataGateway.getCurrentUom().getCountry() != null && !dataGateway.getCurrentUom().getCountry().equals("")) || (dataGateway.getCurrentUom().getPinCode() != null && !dataGateway.getCurrentUom().getPinCode().equals(""))) {
                cell.setCellValue(dataGateway.getCurrentUom().getAddress() + "," + dataGateway.getCurrentUom().getCity() + "," + dataGateway.getCurrentUom().getState() + "," + dataGateway.getCurrentUom().getCountry() + "," + dataGateway.getCurrentUom().getPinCode());
                detailsShown = "yes";
                table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 0, 2));

            } else {
                cell.setCellValue("");
            }
        }
        // formatter and orderDate must be set before this runs, since the date cell is always
        // written.
        String dateText = getString(R.string.date) + " " + formatter.reformatDate(orderDate);
        HSSFCell cdt = row.createCell(headerRowStart);
        cdt.setCellValue(dateText);
        table.addMergedRegion(new CellRangeAddress(currentRow, currentRow, headerRowStart, 8));
        currentRow++;
        return currentRow;
    }

    /*
     * Builds one purchase order's output in three forms: iText PDF sections made of nested tables,
     * rows filled by row and column index through the HSSF types, and text lines written as raw
     * bytes to outputStream. Each PDF cell helper adds exactly one cell to the outer table it is
     * given, so three-column and two-column rows stay aligned whichever branch runs. The section
     * builders wrap their table in a Paragraph and add it to the Document. All of them read the shared
     * purchaseOrder, mSettings and formatter fields, so those must be set before any output is built.
     */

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
    public OutputStream outputStream;
    /**
     * Stays null until assigned; every header, signature and logo branch calls it, so it must be
     * set before PDF output.
     */
    private ConfigRecord mSettings = null;
    private TextView subtitleView;
    private String headerText;
    private String subHeaderText;
    private String footerNote;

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
    private int fillPartyRow(HSSFSheet table, HSSFCellStyle shippingInfoStyle, DataGateway uomItem, int i, int j) {

        HSSFRow shipping_address = table.createRow(i);
        HSSFCell sc = shipping_address.createCell(0);
        Log.d("eeeeggfgfee", "" + uomItem.getCurrentUom().getPhone());
        // Order of choice: the GST number first, but only when the contact number (written by
        // addContactRow) is neither "" nor "0" and the GST number is non-empty; then email unless
        // descriptionShown is "yes"; then the address once.
        if (!uomItem.getCurrentUom().getMobile().equals("") && !uomItem.getCurrentUom().getMobile().equals("0") && uomItem.getCurrentUom().getGstNo() != null && !uomItem.getCurrentUom().getGstNo().equals("")) {
            sc.setCellValue(String.valueOf(uomItem.getCurrentUom().getGstNo()));
            table.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
        } else if (!descriptionShown.equals("yes") && uomItem.getCurrentUom().getEmail() != null && !uomItem.getCurrentUom().getEmail().equals("")) {
            sc.setCellValue(uomItem.getCurrentUom().getEmail());
            table.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
        } else if (!detailsShown.equals("yes")) {
            // At least one of the five address fields must be non-empty; if none is, column 0 is
            // left untouched and no CellRangeAddress is registered for it.
            if ((uomItem.getCurrentUom().getAddress() != null && !uomItem.getCurrentUom().getAddress().equals("")) ||
                    (uomItem.getCurrentUom().getCountry() != null && !uomItem.getCurrentUom().getCountry().equals("")) ||
                    (uomItem.getCurrentUom().getCity() != null && !uomItem.getCurrentUom().getCity().equals("")) ||
                    (uomItem.getCurrentUom().getState() != null && !uomItem.getCurrentUom().getState().equals("")) ||
                    (uomItem.getCurrentUom().getZipCode() != null && !uomItem.getCurrentUom().getZipCode().equals(""))) {

                // Fields are joined in fixed order with commas, and empty ones keep their slot,
                // e.g. "12 Main St,Springfield,,,".
                String address1 = uomItem.getCurrentUom().getAddress() + "," +
                        uomItem.getCurrentUom().getCity() + "," +
                        uomItem.getCurrentUom().getState() + "," +
                        uomItem.getCurrentUom().getCountry() + "," +
                        uomItem.getCurrentUom().getZipCode();
                sc.setCellValue(address1);
                // Marking the address as shown makes every later call on this fragment take the
                // final else and write "".
                detailsShown = "yes";
                table.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
            }
        } else {
            sc.setCellValue("");
        }




        HSSFCell sc2 = shipping_address.createCell(j);
        // The date text is written only when the order key is non-empty, but the CellRangeAddress for (i, i, j,
        // 8) is registered either way.
        if ((purchaseOrder.getKey() != null && !purchaseOrder.getKey().equals(""))) {

            sc2.setCellValue(getString(R.string.delivery_date_collon) +
                    " " + formatter.reformatDate(purchaseOrder.getKey()));
        }
        table.addMergedRegion(new CellRangeAddress(i, i, j, 8));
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
    private int fillAddressRow(HSSFSheet table, HSSFCellStyle shippingInfoStyle, DataGateway uomItem, int i) {

        HSSFRow shipping_address = table.createRow(i);
        HSSFCell sc = shipping_address.createCell(0);
        Log.d("eeekkkddkkkkkk", "" + uomItem.getCurrentUom().getAddressLine1());
        if (   (uomItem.getCurrentUom().getAddress() != null && !uomItem.getCurrentUom().getAddress().equals("")) ||
                (uomItem.getCurrentUom().getAddressLine2() != null && !uomItem.getCurrentUom().getAddressLine2().equals("")) ||
                (uomItem.getCurrentUom().getCity() != null && !uomItem.getCurrentUom().getCity().equals("")) ||
                (uomItem.getCurrentUom().getState() != null && !uomItem.getCurrentUom().getState().equals("")) ||
                (uomItem.getCurrentUom().getZipCode() != null && !uomItem.getCurrentUom().getZipCode().equals(""))) {

            sc.setCellValue(formatAddress(uomItem));
            table.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
            i++;

        } else {
            sc.setCellValue("");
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
        byte[] CUSTOM = new byte[]{0x1B, 0x21, 0};
        // Sets the low bit of the third byte, so style 0 sends 0x1B, 0x21, 1.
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
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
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
     * 6, registers CellRangeAddress objects for (4,4,j,8), (5,5,j,8) and (6,6,j,8), and returns 6.
     */
    private int fillHeaderRows(HSSFSheet table, int i, int j) {
        HSSFCell order_details = table.createRow(i).createCell(j);
        // The id is getExtra followed directly by getPosition, with no separator.
        order_details.setCellValue(getString(R.string.purchase_id) + " #" + purchaseOrder.getExtra() + purchaseOrder.getPosition());
        i++;
        HSSFCell sc = table.createRow(i).createCell(j);
        // Reads the orderDate field, which must be set before this runs.
        sc.setCellValue(getString(R.string.date) + " " + formatter.reformatDate(orderDate));
        i++;
        sc = table.createRow(i).createCell(j);
        if (deliveryDate != null && !deliveryDate.equals("")) {

            sc.setCellValue(getString(R.string.delivery_date_collon) + " " + deliveryDate);
        } else {
            sc.setCellValue("");
        }
        addMergeRegions(table, new CellRangeAddress(i - 2, i - 2, j, 8), new CellRangeAddress(i - 1,
                i - 1, j, 8), new CellRangeAddress(i, i, j, 8));
        return i;
    }

    /**
     * Same four hair borders as createDefaultStyle, plus the given alignment; each call gets a
     * fresh style from workbook.createCellStyle().
     */
    private HSSFCellStyle createAlignedStyle(HSSFWorkbook workbook, short alignment) {
        HSSFCellStyle shippingHeaderStyle = workbook.createCellStyle();
        shippingHeaderStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        shippingHeaderStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        shippingHeaderStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        shippingHeaderStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        shippingHeaderStyle.setAlignment(alignment);
        return shippingHeaderStyle;
    }

    private HSSFCellStyle createDefaultStyle(HSSFWorkbook workbook) {
        HSSFCellStyle defaultStyle = workbook.createCellStyle();
        defaultStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        defaultStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        defaultStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        defaultStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        return defaultStyle;
    }

    /**
     * Only the font argument varies; center and vertical-center alignment are fixed.
     */
    private HSSFCellStyle createColorStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle userHeaderStyle = workbook.createCellStyle();
        userHeaderStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        userHeaderStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        userHeaderStyle.setFont(font);
        return userHeaderStyle;
    }

    /**
     * Order matters: wb writes into fileOut, the stream is flushed and closed, and only then is
     * the toast shown. The stream is closed here, so the caller must not write to it afterwards.
     */
    private void writeExcelFile(HSSFWorkbook wb, FileOutputStream fileOut, String title) throws IOException {

        Log.d("writeToFile", "writeToFile");

        wb.write(fileOut);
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
            totalsTable.addCell(createTextCell(purchaseOrder.getTag(), Element.ALIGN_RIGHT, 0, 0, valueFont, 4));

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
     * cell is a left-aligned inner table at 50% width holding the name, then the GST number, phone
     * and email when present, then the formatted address. Otherwise it is an inner table with one
     * empty cell.
     */
    private void addItemDetailCells(PdfPTable table, DataGateway uomItem, Font font) {
        PdfPTable innerTable = new PdfPTable(1);
        if (mSettings.isHeaderEnabled() && mSettings.isHeaderEnabled()!=null) {
            if (uomItem.getCurrentUom().getName() != null && !uomItem.getCurrentUom().getName().equals("")) {
                innerTable.setWidthPercentage(50);
                innerTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                innerTable.addCell(createTextCell(uomItem.getCurrentUom().getName().trim(), Element.ALIGN_LEFT, 0, 0, font,0));
                if (uomItem.getCurrentUom().getTaxNumber() != null && !uomItem.getCurrentUom().getTaxNumber().equals("")) {
                    innerTable.addCell(createTextCell(uomItem.getCurrentUom().getTaxNumber().trim(), Element.ALIGN_LEFT));

                }
                if (!uomItem.getCurrentUom().getPhone().equals("")) {
                    innerTable.addCell(createTextCell(String.valueOf(uomItem.getCurrentUom().getPhone()), Element.ALIGN_LEFT));

                }
                if (uomItem.getCurrentUom().getEmail() != null && !uomItem.getCurrentUom().getEmail().equals("")) {
                    innerTable.addCell(createTextCell(uomItem.getCurrentUom().getEmail().trim(), Element.ALIGN_LEFT));

                }

                // The address line is added even when every address field is empty.
                innerTable.addCell(createTextCell(formatAddress(uomItem), Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(innerTable);
            } else {
                innerTable.addCell(createTextCell("", Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(innerTable);

            }
        } else {
            innerTable.addCell(createTextCell("", Element.ALIGN_LEFT));
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell(innerTable);


        }
    }

    /**
     * Turns an amount string into words with the currency from getSubtitle. With a decimal point,
     * the parts on each side are converted separately; commas are stripped first, so
     * "1,200" becomes 1200. Any exception is caught and printed, and amount_word is returned
     * unchanged.
     */
    private Phrase formatAmountPhrase(String amount2,Phrase amount_word,Font scienceFont,Font boldFont,Font injiFont) {
        try {

            String currency_value = purchaseOrder.getSubtitle();
            String amount;
            if (amount2!= null && !amount2.equals("")) {

                amount2 = amount2.replace(",", "").replaceAll("(?<=\\.\\d)$", "0"); // stored as "1,011.4"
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
                    amount = numberToWords(Integer.valueOf(amount2.replace(",", "")));


                    amount_word = appendAmountInWords(amount_word, scienceFont, boldFont, injiFont, currency_value, amount);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return amount_word;


    }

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
    // Builds the printed item table and its cells, spells amounts in words, and handles
    // the Bluetooth printer picker, the delete-order dialog and the socket connect task.
    private LinearLayout detailLayout;
    private String gstnNumberTxt;
    private String paymentModeTxt;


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
        ArrayList<CatalogNode> folderDatas = folderConfig.getPurchaseOrderItems(orderPrefix,
                orderId);

        for (int i = 0; i < folderDatas.size(); i++) {
            // Passed as the second text of the product name cell.
            String shortDescr1 = getShortDescription(folderDatas, i, "");

            // Row numbers are 1-based, so the first item shows 1.
            table.addCell(createTextCell(String.valueOf(i + 1), Paragraph.ALIGN_LEFT,
                    5, 0, mFontNormal, 0));
            // A product name stored as the literal text "null" is treated like a missing one and
            // gets a blank cell.
            if (folderDatas.get(i).getLabel() != null && !folderDatas.get(i).getLabel().equals("null")) {
                addLabelCell(table, folderDatas.get(i).getLabel(), shortDescr1,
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
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
                if (folderDatas.get(i).getScale() != null && !folderDatas.get(i).getScale().equals("null")) {
                    DecimalFormat df = new DecimalFormat();

                    // Whole quantities print without a decimal separator, e.g. 3.0 prints as "3"
                    // and 2.5 as "2.5".
                    df.setDecimalSeparatorAlwaysShown(false);

                    table.addCell(createTextCell(df.format(folderDatas.get(i).getScale()), Paragraph.ALIGN_RIGHT,
                            0, 0, mFontNormal, 0));
                } else {
                    table.addCell(createTextCell("  ", Paragraph.ALIGN_CENTER,
                            0, 0, mFontNormal, 0));
                }
            } else {
                if (folderDatas.get(i).getScale() != null && !folderDatas.get(i).getScale().equals("null")) {
                    DecimalFormat df = new DecimalFormat();

                    df.setDecimalSeparatorAlwaysShown(false);

                    // Same quantity cell as in the priced case, but it passes 20 instead of 0 as
                    // the fourth argument.
                    table.addCell(createTextCell(df.format(folderDatas.get(i).getScale()), Paragraph.ALIGN_RIGHT,
                            0, 20, mFontNormal, 0));
                } else {
                    table.addCell(createTextCell("  ", Paragraph.ALIGN_CENTER,
                            0, 0, mFontNormal, 0));
                }
            }
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
                if (folderDatas.get(i).getRating() != null && !folderDatas.get(i).getRating().equals("null")) {
                    // The unit price becomes text through String.valueOf before formatAmount, e.g.
                    // 12.5 becomes "12.5".
                    Double originalPrise = folderDatas.get(i).getRating();
                    table.addCell(createTextCell(formatter.formatAmount(String.valueOf(originalPrise)),
                            Paragraph.ALIGN_RIGHT, 0, 0, mFontNormal, 0));
                } else {
                    table.addCell(createTextCell("  ", Paragraph.ALIGN_CENTER,
                            0, 0, mFontNormal, 0));
                }
            }
            // The unit column is added for every item, holding a single space when the unit is
            // missing or the text "null".
            if (folderDatas.get(i).getName() != null && !folderDatas.get(i).getName().equals("null")) {
                table.addCell(createTextCell(folderDatas.get(i).getName(), Paragraph.ALIGN_RIGHT,
                        0, 0, mFontNormal, 0));
            } else {
                table.addCell(createTextCell(" ", Paragraph.ALIGN_RIGHT,
                        0, 0, mFontNormal, 0));
            }
            if (purchaseOrder.getToken() != null && !purchaseOrder.getToken().equals("0.0") && !purchaseOrder.getToken().equals("")) {
                // The amount cell is guarded by the price check, not by the amount. It prints the
                // item's stored amount rather than computing price times quantity.
                if (folderDatas.get(i).getRating() != null && !folderDatas.get(i).getRating().equals("null")) {
                    String value = String.valueOf(folderDatas.get(i).getMargin());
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
                                        orderRepository.deleteOrderAddresses(orderPrefix, orderId);
                                        // Success means removePurchaseOrder returned exactly 1.
                                        // Any other count shows the failure toast, though
                                        // deletePurchaseOrder and deleteOrderAddresses have already run
                                        // either way.
                                        if (salesOrderDeleted == 1) {
                                            hideAllLayouts();
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.order_deleted), Toast.LENGTH_LONG).show();
                                            // After a success, calls popBackStack() on the activity's
                                            // fragment manager.
                                            getActivity().getSupportFragmentManager().popBackStack();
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
                        // The connect runs off the UI thread; once doInBackground has finished, so
                        // printStream is set or the attempt has failed, printIfBluetoothReady runs
                        // on the UI thread. The returned flag is not checked.
                        new BluetoothConnectTask() {
                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                printIfBluetoothReady();
                            }
                        }.execute();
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
                    printStream = outputStream = bluetoothOutput;

                } else {
                    connectionEstablished = true;

                    bluetoothSocket.connect();
                    bluetoothInput = bluetoothSocket.getInputStream();
                    OutputStream bluetoothOutput = bluetoothSocket.getOutputStream();
                    printStream = outputStream = bluetoothOutput;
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
            // Runs on the main thread after doInBackground and only logs the result; the device
            // dialog's task prints from its own override.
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
            // For a 30-character label the tail is characters 25 to 29, and the first 25
            // characters print first.
            printText = strValue.substring(25, strValue.length());
            String extraText = strValue.substring(0, 25);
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
        String address6 = dataGateway.getAddress().getAddress1();
        String address7 = dataGateway.getAddress().getAddress2();
        String address8 = dataGateway.getAddress().getCity();
        String address9 = dataGateway.getAddress().getState();
        String address10 = dataGateway.getAddress().getZipCode();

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
