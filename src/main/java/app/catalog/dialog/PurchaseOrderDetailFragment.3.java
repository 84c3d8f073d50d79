/*
 * Shows one purchase order, keyed by the static orderPrefix and orderId pair, and acts on it from
 * a floating action menu, the toolbar menu and a call button. onCreateView builds the screen,
 * loads the order and wires the listeners. onClick then routes taps to delete, share, edit, copy,
 * call and menu toggling. onOptionsItemSelected opens goods inward or a quantity dialog, depending
 * on how much of each product has already moved. Edit and copy first offer to clear the temporary
 * cart in CartPreferences, and printReceipt writes the order to the shared static Bluetooth
 * socket's stream, then closes that connection.
 */
package app.catalog.dialog;

import android.Manifest;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import app.cart.storage.CartPreferences;
import app.catalog.csv.CollectionDbHandler;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data2.vendor.VendorRepository;
import app.storage.manager.StorageManager;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the order key is shared by every instance of this fragment and outlives it. Each
     * product, movement and item lookup below passes orderPrefix and orderId together.
     */
    public static Integer orderId;
    public static String orderPrefix;
    CatalogRepository orderRepository;
    private View rootView;
    /**
     * Static and shared across instances. printReceipt closes it and sets it back to null, so each
     * print needs a newly opened socket with printStream and bluetoothInput taken from it again.
     */
    public static BluetoothSocket bluetoothSocket;
    /**
     * Receives the receipt bytes. printReceipt flushes it after all lines are written and closes
     * it only when bluetoothSocket is non-null.
     */
    public OutputStream printStream;
    public InputStream bluetoothInput;
    private AppUtils formatter;
    private StorageManager cartPreferences;
    private CollectionDbHandler stockService;

    /**
     * One of four string arrays read from resources in onCreateView, after initHelpers and before
     * bindViews and loadOrderData run.
     */
    private String[] ones;
    private String[] stringsTwo;
    private String[] stringsThree;
    private String[] stringsFour;
    private CartPreferences tempProductStore;

    private CatalogDatabaseHelper folderConfig;
    private LinearLayout detailLinearLayout;

    private RelativeLayout detailRelativeLayout;

    private TextView createdBy;
    private TextView createdDate;
    private View footerView;
    private TextView titleView;

    private TextView dateText2;
    private TextView addressText;
    private TextView commentText;
    private TextView gstText;
    private MenuItem dispatchMenuItem;
    private String amountText;
    private String orderDate;
    private MediaItem purchaseOrder;
    private BannerText deliveryAddress;
    private String contactNumber;
    private String deliveryDate = "";
    private String brokerName;
    private DataGateway companyDetails;
    private MenuItem dispatchPoMenuItem;
    /**
     * Starts false. The footer's click listener sets it to true just before toggling the floating
     * menu.
     */
    Boolean copyRequested = false;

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
            Double outQuantity = stockService.getPurchaseOrderMovement(orderPrefix, orderId, catalogNodes.get(k).getName(), catalogNodes.get(k).getProductCode());

            // The equals test and the less-than test together mean quantity <= movement. The loop
            // breaks at the first such product, so later products are not queried.
            if (catalogNodes.get(k).getQuantity().equals(outQuantity) || catalogNodes.get(k).getQuantity() < outQuantity)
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
        gcn = folderConfig.getOrderItems(orderPrefix, orderId);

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
        // formatter.formatDate.
        String orderDate;

        orderDate = purchaseOrder.getOrderDate();

        if (!this.orderDate.equals("")) {
            printLeftRight(entryNo, getActivity().getString(R.string.date) + formatter.formatDate(orderDate));
        } else {
            printLeftRight(entryNo, getActivity().getString(R.string.date) + formatter.formatDate(orderDate));
        }

        printStyledLine2(purchaseOrder.getHeaderLine(), 0, 0);

        printStyledLine2(purchaseOrder.getSubHeaderLine(), 0, 0);

        // The vendor is looked up by the order's vendor id as an int. This local brokerName also
        // shadows the field, and the name line is skipped when it is null or empty.
        VendorRepository vendorRepository = new VendorRepository(getActivity());
        String brokerName = vendorRepository.getById(purchaseOrder.getVendorId().intValue()).getName();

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
        if (purchaseOrder.getTotalAmount() != null && !purchaseOrder.getTotalAmount().equals("0.0") && !purchaseOrder.getTotalAmount().equals("")) {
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


                String quantity = decimalFormat.format(((CatalogNode) gcn.get(i)).getQuantity());

                if (purchaseOrder.getTotalAmount() != null && !purchaseOrder.getTotalAmount().equals("0.0") && !purchaseOrder.getTotalAmount().equals("")) {
                    // In priced mode each item takes two rows. The first holds the trimmed name.
                    // The second holds quantity, unit and an optional rate on the left, with " = "
                    // and the formatNumber amount on the right.
                    String firstHalfLine = ((CatalogNode) gcn.get(i)).getName().trim();
                    String amount = " = " + formatter.formatNumber(String.valueOf(((CatalogNode) gcn.get(i)).getAmount()));
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    // Names under 20 characters pair with a right side of 12 spaces, built by
                    // turning 12 null chars into spaces. Names of 20 or more get an empty right
                    // side, and their second row starts with " = ".
                    if (firstHalfLine.length()<20) {
                        String firstHalf = new String(new char[12]).replace("\0", " ");

                        printLeftRight(firstHalfLine, firstHalf);

                        // Only a null getUnitRate leaves the rate out. Any other value has its
                        // formatNumber text placed after the unit.
                        if (((CatalogNode) gcn.get(i)).getUnitRate() == null || ((CatalogNode) gcn.get(i)).getUnitRate().equals("") || ((CatalogNode) gcn.get(i)).getUnitRate().equals("0.0")) {
                            printLeftRight(quantity + " " +((CatalogNode) gcn.get(i)).getUnit() + " " , amount);
                        } else {
                            Double unitRateLine = ((CatalogNode) gcn.get(i)).getUnitRate();
                            Log.d("unitRate", "" + ((CatalogNode) gcn.get(i)).getUnitRate());
                            String unitRate = formatter.formatNumber(String.valueOf(unitRateLine));
                            printLeftRight(quantity + " " + ((CatalogNode) gcn.get(i)).getUnit() + " " + unitRate, amount);
                        }
                        writeLineFeed();
                    }else {
                        String firstHalf = new String(new char[0]).replace("\0", " ");

                        printLeftRight(firstHalfLine, firstHalf);

                        if (((CatalogNode) gcn.get(i)).getUnitRate() == null || ((CatalogNode) gcn.get(i)).getUnitRate().equals("") || ((CatalogNode) gcn.get(i)).getUnitRate().equals("0.0")) {
                            printLeftRight(" = " + quantity + " " +((CatalogNode) gcn.get(i)).getUnit() + " " , amount);
                        } else {
                            Double unitRateLine = ((CatalogNode) gcn.get(i)).getUnitRate();
                            Log.d("unitRate", "" + ((CatalogNode) gcn.get(i)).getUnitRate());
                            String unitRate = formatter.formatNumber(String.valueOf(unitRateLine));
                            printLeftRight(" = " + quantity + " " + ((CatalogNode) gcn.get(i)).getUnit() + " " + unitRate, amount);
                        }
                        writeLineFeed();
                    }
                } else {
                    // Quantity-only rows start with a line feed, then put the trimmed name on the
                    // left and " = ", quantity and unit on the right. Both name lengths print the
                    // same row.
                    writeLineFeed();
                    String firstHalfLine = ((CatalogNode) gcn.get(i)).getName().trim();
                    String amount = " = " + quantity;
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    if (firstHalfLine.length()<20) {
                        new String(new char[12]).replace("\0", " ");

                        printLeftRight(firstHalfLine, " = " + quantity + " " +((CatalogNode) gcn.get(i)).getUnit());

                        writeLineFeed();
                    }else {
                        printLeftRight(firstHalfLine, " = " + quantity + " " +((CatalogNode) gcn.get(i)).getUnit());

                        writeLineFeed();

                    }
                }
            }


        }
        printStyledLine2("________________________________________________________________", 0, 1);


        // Each total prints only when it is not null, "", "0" or "0.0". Amount, weight and volume
        // go through formatNumber, while quantity prints as stored.
        String totalamount = purchaseOrder.getTotalAmount();
        if (totalamount != null && !totalamount.equals("") && !totalamount.equals("0") && !totalamount.equals("0.0")) {
            String total_amount = formatter.formatNumber(purchaseOrder.getTotalAmount());
            printLeftRight(getActivity().getString(R.string.total_amount_no_space), total_amount);
        }
        String totalQuantity = purchaseOrder.getTotalQuantity();
        if (totalQuantity != null && !totalQuantity.equals("") && !totalQuantity.equals("0") && !totalQuantity.equals("0.0")) {
            String total_quantity = purchaseOrder.getTotalQuantity();
            printLeftRight(getActivity().getString(R.string.total_qty_no_space), total_quantity);
        }

        String totalWeight = purchaseOrder.getTotalWeight();
        if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0") && !totalWeight.equals("0.0")) {
            String total_weight = formatter.formatNumber(purchaseOrder.getTotalWeight());
            printLeftRight(getActivity().getString(R.string.total_weight_no_space), total_weight);
        }
        String totalVolume = purchaseOrder.getTotalVolume();
        if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0") && !totalVolume.equals("0.0")) {

            String total_volume = formatter.formatNumber(purchaseOrder.getTotalVolume());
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
}
