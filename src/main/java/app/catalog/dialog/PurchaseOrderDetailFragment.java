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

public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance and stays set after the fragment is
     * destroyed; sharePurchaseAsText overwrites it with purchaseOrder.A().
     */
    public static Integer orderId;
    /**
     * Joined to orderId to make the visible order number, e.g. prefix "PO" and id 12 give "#PO12".
     * Every repository lookup in this class is keyed by it.
     */
    public static String orderPrefix;
    /**
     * Static Bluetooth handles, so a connection opened once stays reachable from other instances
     * of this fragment.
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
    private String deliveryDate = "";
    private AppUtils formatter;
    private CatalogDatabaseHelper folderConfig;
    private DataGateway companyDetails;
    private MediaItem purchaseOrder;
    private String template;
    private String descriptionShown;
    /**
     * Display and share flags; it stays null until initHelpers replaces it with formatter.a(), and
     * every flag check in this class dereferences it.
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
    private BluetoothAdapter bluetoothAdapter;
    private StorageManager cartPreferences;
    private LinearLayout detailsLayout;
    private LinearLayout fabShareLayout;
    private LinearLayout fabCopyLayout;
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
    private BannerText deliveryAddress;
    private String[] ones;
    private String[] stringsTwo;
    private String[] stringsThree;
    private String[] stringsFour;
    private String printBuffer;
    private CollectionDbHandler stockService;
    String excelFileName = "";
    private ImageButton callButton;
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
     * Sets up the activity's action bar through MainActivity.instance.d() and passes the
     * order_detail string to a(). The title is handed over twice, once through the local reference
     * and once through a fresh d() call.
     */
    private void setupToolbar() {
        ActionBar actionBar = MainActivity.instance.d();
        actionBar.e(false);
        actionBar.d(true);
        actionBar.g(true);
        actionBar.a(getString(R.string.order_detail));
        MainActivity.instance.d().a(getString(R.string.order_detail));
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
     * date, E() line, vendor address, one line per product, then totals and the comment.
     */
    private void sharePurchaseAsText() {
        String vendorInfo = "";
        // The firm block appears only when printSettings.M() is true. Each firm field is added as
        // "label value\n" and only when it is non-null and non-empty, so blank fields leave no
        // empty labels.
        if (printSettings.M()) {
            DataGateway firmDetailsService = new DataGateway(getActivity());
            if (firmDetailsService.b().g() != null && !firmDetailsService.b().g().equals("")) {
                String firmName = firmDetailsService.b().g();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_name_share_text) + " " + firmName + "\n";
            }
            if (firmDetailsService.b().k() != null && !firmDetailsService.b().k().equals("")) {
                String gst = firmDetailsService.b().k();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_gst) + " " + gst + "\n";
            }
            if (firmDetailsService.b().c() != null && !firmDetailsService.b().c().equals("")) {
                String phone = firmDetailsService.b().c();
                vendorInfo = vendorInfo + getActivity().getString(R.string.contact_no) + " " + phone + "\n";
            }
            if (firmDetailsService.b().e() != null && !firmDetailsService.b().e().equals("")) {
                String email = firmDetailsService.b().e();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_email) + " " + email + "\n";
            }
            if (firmDetailsService.b().a() != null && !firmDetailsService.b().a().equals("")) {
                String address = firmDetailsService.b().a();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_address) + " " + address + "\n";
            }
            if (firmDetailsService.b().d() != null && !firmDetailsService.b().d().equals("")) {
                String country = firmDetailsService.b().d();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_country) + " " + country + "\n";
            }
            if (firmDetailsService.b().i() != null && !firmDetailsService.b().i().equals("")) {
                String state = firmDetailsService.b().i();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_state) + " " + state + "\n";
            }
            if (firmDetailsService.b().b() != null && !firmDetailsService.b().b().equals("")) {
                String city = firmDetailsService.b().b();
                vendorInfo = vendorInfo + getActivity().getString(R.string.city_) + " " + city + "\n";
            }
            if (firmDetailsService.b().j() != null && !firmDetailsService.b().j().equals("")) {
                String zip = firmDetailsService.b().j();
                vendorInfo = vendorInfo + getActivity().getString(R.string.firm_zip) + " " + zip + "\n";
            }
        }

        if (printSettings.V()) {
            vendorInfo += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
        }
        // The order date goes through formatter.j before it is added, the same call
        // populateDetails uses for the on-screen date.
        vendorInfo += formatter.j(purchaseOrder.z()) + "\n";

        if (deliveryDate != null && !deliveryDate.equals("")) {
            vendorInfo += getActivity().getString(R.string.delivery_date_collon) + deliveryDate + "\n";
        }
        vendorInfo += purchaseOrder.E() + "\n";
        // The address is fetched again here and stored in deliveryAddress before
        // buildVendorAddress runs. When the repository returns null, the address section is left
        // out.
        deliveryAddress = orderRepository.b(orderPrefix, orderId);
        if (deliveryAddress != null) {
            vendorInfo += "\n" + buildVendorAddress();
        }

        // Product rows are looked up by orderPrefix and purchaseOrder.A(), not by the static
        // orderId, which is only set from A() after this loop.
        ArrayList<CatalogNode> productOrders = new ArrayList<>();
        productOrders = orderRepository.c(orderPrefix, purchaseOrder.A());
        int i = 0;
        for (i = 0; i < productOrders.size(); i++) {
            // Each row has its own try/catch, so a row that throws is logged and skipped while the
            // rest of the list is still added.
            try {
                CatalogNode mediaItem = productOrders.get(i);
                String secondJsonObject = String.valueOf(mediaItem.n());
                Log.d("price", "" + mediaItem.x());
                Log.d("amount", "" + mediaItem.a());
                String itemName = mediaItem.m();
                String unit = "";
                // A unit is added only when B0() is non-null and true. A blank A() on the item
                // then falls back to "Kg". When the flag is off, unit stays empty and each line
                // ends in a single space, e.g. "Rice-5 ".
                if (printSettings.B0() != null && printSettings.B0().booleanValue()) {
                    if (mediaItem.A() == null || mediaItem.A().equals("")) {
                        unit = "Kg";
                    } else {
                        unit = mediaItem.A();
                    }
                }
                // purchaseOrder.n() chooses the item label. Example with name "Rice", v()
                // "Basmati", quantity 5 and unit "Kg": "only_secondary" and "secondary_alias" give
                // "Rice" replaced by "Basmati-5 Kg"; "primary_secondary" gives "Rice(Basmati)-5
                // Kg". A blank v() and every other mode fall back to "Rice-5 Kg".
                switch (purchaseOrder.n()) {
                    case "only_primary":
                        vendorInfo += "\n" + itemName + "-" + secondJsonObject + " " + unit;
                        break;
                    case "only_secondary":
                        String secondaryName = mediaItem.v();
                        if (secondaryName != null && !secondaryName.equals("")) {
                            vendorInfo += "\n" + secondaryName + "-" + secondJsonObject + " " + unit;
                        } else {
                            vendorInfo += "\n" + itemName + "-" + secondJsonObject + " " + unit;
                        }
                        break;
                    case "primary_secondary":
                        String secondary = mediaItem.v();
                        if (secondary != null && !secondary.equals("")) {
                            vendorInfo += "\n" + itemName + "(" + secondary + ")" + "-" + secondJsonObject + " " + unit;
                        } else {
                            vendorInfo += "\n" + itemName + "-" + secondJsonObject + " " + unit;
                        }
                        break;
                    case "secondary_alias":
                        String secondaryAlias = mediaItem.v();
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
        // Writes back into the shared static, so later reads anywhere see this order's A() value.
        orderId = purchaseOrder.A();
        String amountTotal = String.valueOf(purchaseOrder.T());
        Log.d("getAmountTotal", "" + amountTotal);
        if (amountTotal == null || amountTotal.equals("")) {
            purchaseOrder.p();
            Log.d("list", "" + folderConfig.g(orderPrefix, orderId));

        }

        // The total quantity line is added only when O0() is true and V() is non-empty. When O0()
        // is false, only P0() is logged and nothing is added.
        if (printSettings.O0()) {
            String orderQuantity = purchaseOrder.V();
            if (orderQuantity != null && !orderQuantity.equals("")) {
                vendorInfo += "\n" + getActivity().getString(R.string.total_qty);
                vendorInfo += " " + orderQuantity;
            }

        } else {
            Log.d("TotalWeight", "" + printSettings.P0());
        }
        // The volume is skipped when it is empty, "0" or "0.0". The unit is joined with no space,
        // so "12.5" prints as "12.5Ltr".
        if (printSettings.C0()) {
            String totalVolume = purchaseOrder.W();
            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0") && !totalVolume.equals("0.0")) {
                vendorInfo += "\n" + getActivity().getString(R.string.total_volume);
                vendorInfo += totalVolume + "Ltr";
            }
        }

        // The comment is trimmed before it is added, so leading or trailing whitespace from input
        // never reaches the shared text.
        if (!purchaseOrder.s().equals("")) {
            String comment = purchaseOrder.s();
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
     * call e() on the activity's support fragment manager, then dismiss.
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
                PurchaseOrderDetailFragment.this.getActivity().getSupportFragmentManager().e();
                dialog.dismiss();
            }
        });
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseOrderDetailFragment.this.getActivity().getSupportFragmentManager().e();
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
        formatter.new BluetoothConnectTask().execute();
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
        // a non-null h() and a() equal to true. Second, printSettings.i0() must be true to reach
        // connectAndPrint("connect_print"). Otherwise dialogHelper shows a one-argument prompt or
        // the no-subscription message. The share dialog is dismissed in every case.
        sellShareAsPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartPreferences = new StorageManager(MainActivity.instance);
                if (cartPreferences.b("printSubscription").h() != null && cartPreferences.b("printSubscription").a() == true) {
                    if (printSettings.i0()) {
                        connectAndPrint("connect_print");
                    } else {
                        dialogHelper.a(getActivity());
                    }
                } else {
                    dialogHelper.a(getActivity().getString(R.string.no_print_subscirption), getActivity().getString(R.string.print_subscription), getActivity());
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
        // Shows the formatter.j version of orderDate, or the raw orderDate when that comes back
        // null or empty.
        String dateFormate = formatter.j(orderDate);
        if (dateFormate != null && !dateFormate.equals("")) {
            gstText.setText(dateFormate);
        } else{
            gstText.setText(orderDate);
        }

        if (deliveryDate != null && !deliveryDate.equals("")) {
            deliveryDateLayout.setVisibility(View.VISIBLE);
            dateText2.setText(deliveryDate);
        } else {
            deliveryDateLayout.setVisibility(View.GONE);
        }

        if (printSettings.O0()) {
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
        // Volume shows only when C0() is true and the value is real, e.g. "2.5" shows "2.5 Ltr"
        // and "0.0" hides the row. Weight follows the same rule with A0() and " Kg".
        if (printSettings.C0() && totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0.0") && !totalVolume.equals("0")) {
            totalVolumeLayout.setVisibility(View.VISIBLE);
            String volume = totalVolume + " Ltr";
            itemRateText.setText(volume);
        } else {
            totalVolumeLayout.setVisibility(View.GONE);
        }
        if (printSettings.A0() && totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0.0") && !totalWeight.equals("0")) {
            totalWeightLayout.setVisibility(View.VISIBLE);
            String weight = totalWeight + " Kg";
            weightText.setText(weight);
        } else {
            totalWeightLayout.setVisibility(View.GONE);
        }

        // A zero or empty amount swaps the money display for a quantity line, e.g. amountText "0"
        // and contactNumber "7" show the qty string followed by " 7". Any other amount shows
        // currencySymbol, a space and formatter.a(amountText).
        if (amountText != null) {
            if (amountText.equals("0") || amountText.equals("0.0") || amountText.equals("")) {
                qtyLayout.setVisibility(View.INVISIBLE);
                amountLabel.setVisibility(View.INVISIBLE);
                String qty = getResources().getString(R.string.qty) + " " + contactNumber;
                amountValueText.setText(qty);
            } else {
                amountLabel.setVisibility(View.VISIBLE);
                String amount = currencySymbol + " " + formatter.a(amountText);
                amountValueText.setText(amount);
            }
        } else {
            amountLabel.setText("");
            amountValueText.setText("");
        }
        // qtyLayout is visible only when the amount is non-zero and O0() is true. Otherwise it is
        // INVISIBLE, not GONE, so it still takes up its space in the layout.
        if (amountText.equals("0") || amountText.equals("0.0") || amountText.equals("")) {
            qtyLayout.setVisibility(View.INVISIBLE);
        } else {
            if (printSettings.O0()) {
                qtyLayout.setVisibility(View.VISIBLE);
                itemQtyText.setText(contactNumber);
            } else {
                qtyLayout.setVisibility(View.INVISIBLE);
            }
        }
        // amountCard is hidden only when all three of its rows are off together: no comment text,
        // no volume shown and no weight shown, using the same zero and empty tests as above.
        if (customerName2.equals("")
                && (totalVolume == null || !printSettings.C0() || totalVolume.equals("") || totalVolume.equals("0.0") || totalVolume.equals("0"))
                && (!printSettings.A0() || totalWeight.equals("") || totalWeight.equals("0.0") || totalWeight.equals("0"))) {
            amountCard.setVisibility(View.GONE);
        } else {
            amountCard.setVisibility(View.VISIBLE);
        }
        ArrayList<CatalogNode> productOrders = new ArrayList<>();
        productOrders = orderRepository.c(orderPrefix, orderId);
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
        dialogHelper.a(getActivity().getString(R.string.copy_order_subscirption), getActivity().getString(R.string.copy_subscription), getActivity());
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

            if (orderRepository.b(orderPrefix, orderId) != null) {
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
     * Chooses a font asset from languageHelper.b(): "bn" or "hi" give FreeSans, "ko" gives the
     * Noto CJK font, and any other code, e.g. "en", falls back to arial.ttf.
     */
    private String getFontPathForLanguage() {
        String fontPath = "";
        String selected = languageHelper.b();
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
     * formatter.a(), so all the display and share flags depend on what AppUtils returns. AppUtils
     * is built twice: once only to call b(getActivity()), and once kept as formatter.
     */
    private void initHelpers() {
        folderConfig = new CatalogDatabaseHelper(getActivity());
        new AppUtils(getActivity()).b(getActivity());
        formatter = new AppUtils(getActivity());
        companyDetails = new DataGateway(getActivity());
        printSettings = new ConfigRecord();
        printSettings = formatter.a();
        languageHelper = new LanguagePreferences(getActivity());
        orderRepository = new CatalogRepository(getContext());
        attributeRepository = new SheetSyncManager(getActivity());
        tempProductStore = new CartPreferences(getActivity());
        dialogHelper = new ImageDialogHelper();
        stockService = new CollectionDbHandler(getActivity());
    }
}
