/*
 * Shows one sales order's detail screen and handles the actions a user can take on it.
 * onCreateView builds the helpers, the Google Sheets credential and the views in a fixed order,
 * then reads the order arguments. onClick and onOptionsItemSelected route taps to calling the
 * customer, copying, deleting, sharing, editing, uploading, dispatching or creating a delivery
 * memo. The show methods fill the summary, tax, banner and order-total lists from row lists. The
 * progress dialog, credential and Bluetooth printer socket live in static fields shared by every
 * instance, and onDestroy closes the printer socket and its streams.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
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
import android.widget.AdapterViewFlipper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.repository.UserRepository;
import app.cart.storage.CartPreferences;
import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.Attachment;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaMetadata;
import sales.order.sheets.OrderSheetManager;
import app.catalog.adapter3.GalleryAdapter;
import app.catalog.adapter3.OrderTotalAdapter;
import app.catalog.adapter3.OrderTotalAdapter2;
import app.catalog.adapter3.OrderTotalAdapter4;
import app.catalog.csv.CollectionDbHandler;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import app.model.failed.FailedEntry;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This is a fragment class used for Sales Order.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    private AppUtils preferenceHelper;
    private SheetSyncManager orderRepository;
    private OrderSheetManager orderRepository2;
    private CustomerSyncManager partyRepository;
    private CollectionDbHandler orderTaxRepository;
    private UserRepository accountStore;
    /**
     * Replaced in initManagers by the firm settings that preferenceHelper loads, so the empty
     * record made first is never the one kept.
     */
    private ConfigRecord configRecord = null;
    private DataGateway customerInfo;
    private LanguagePreferences languageHelper;
    private ArrayList<MediaMetadata> productList;
    private ArrayList<MediaMetadata> attributeRows;
    private ArrayList<Attachment> additionalDetails, adjustmentItems;
    private ArrayList<DisplayStyle> orderItems;

    private RecyclerView extraList;
    private RecyclerView itemsRecycler;
    private RecyclerView taxList;
    private TextView taxTotalText, commentOrderText;
    private TextView totalView, amountText, discountValue;

    private String outletName, orderId, accountId, startDate;
    private CatalogDatabaseHelper sessionHelper;
    private String customerId, totalAmount, statusFlag;
    private String custCallNo;
    private String invoiceNumber;

    /**
     * Filled from four string-array resources in onCreateView, so they are empty of data until the
     * view has been created.
     */
    private String[] headerLabels, bluetoothDeviceNames, pairedDeviceNames, footerLabels;
    /**
     * Static and shared by every instance; each onCreateView replaces it with a new dialog bound
     * to the current activity.
     */
    public static ProgressDialog progressDialog;
    private TextView dateText, dateText2;

    private CatalogDatabaseHelper dbHelper;
    private OrderTotalAdapter excelExporter;

    private j.m.b_2 countStore;
    private OrderTotalAdapter2 orderResponse;

    /**
     * Boxed values that stay null until the footer view is clicked, which sets both to true.
     */
    private Boolean printerReady, pendingPrint;

    // OAuth scopes requested for the Google Sheets credential
    public static String[] SCOPES = { "https://www.googleapis.com/auth/spreadsheets" };
    /**
     * Built in initCredential with the SCOPES above; syncOrderData reads its selected account
     * name, so initCredential must run first.
     */
    public static GoogleAccountCredential credential;
    /**
     * Static printer connection shared across instances; onDestroy closes the socket and sets both
     * these fields back to null.
     */
    public static BluetoothDevice bluetoothDevice;
    private AdapterViewFlipper itemFlipper;
    public static BluetoothSocket bluetoothSocket;
    private OutputStream outputStream;
    private InputStream inputStream;

    private LinearLayout detailLayout, attachmentLayout, discountLayout, discountLayout2;
    private LinearLayout llFabDelete, fab2ShareLayout, fabUploadLayout;
    private LinearLayout actionRow;
    private LinearLayout customerCityLayout, llTaxTotal, llTaxHeader;
    private LinearLayout taxSection;
    private TextView titleView, dateText3, discountKeyText, shippingKeyText, statusText;
    private CardView cardSummary, cardProducts, summaryCard;
    private View rootView, footerView;

    ItemClickListener itemClickListener;

    private ImageDialogHelper copyDialogHelper;
    private CartPreferences apiService;
    private String currencySymbol, deliveryNote, productBasedTax;
    private MenuItem deleteMenuItem, dispatchPoMenuItem;

    @Override
    public void onClick(View view) {
        // Several background containers only collapse the open FAB menus, so a tap outside a menu
        // closes it; copy, delete and share each have a button in both FAB menus that runs the
        // same method.
        switch (view.getId()) {
            case R.id.order_item_view:
                collapseFabMenus();
                break;
            case R.id.btn_Call:
                // Call the mobile number of the order's customer
                ArrayList<Integer> customerIds = partyRepository.findCustomerIds(customerId);
                if (customerIds != null && customerIds.size() > 0) {
                    custCallNo = partyRepository.getCustomer(customerIds.get(0).intValue()).getMobile();
                    // An empty number does nothing, and the stored value "0" means no contact
                    // number, so the user gets a toast instead of a call.
                    if (custCallNo.length() > 0) {
                        if (custCallNo.equals("0")) {
                            Toast.makeText(MainActivity.instance,
                                    MainActivity.instance.getString(R.string.contact_no_not_available),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + custCallNo));
                                // ACTION_CALL needs the CALL_PHONE permission; without it the
                                // method returns early with a toast, which also skips the rest of
                                // the switch.
                                if (ContextCompat.checkSelfPermission(MainActivity.instance, "android.permission.CALL_PHONE")
                                        != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(MainActivity.instance,
                                            MainActivity.instance.getString(R.string.permission_call),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                MainActivity.instance.startActivity(callIntent);
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.instance,
                                        MainActivity.instance.getString(R.string.failed_calling_toast),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
            case R.id.cl_sales_order_detail_view:
                collapseFabMenus();
                break;
            case R.id.cv_sales_order_product_list:
                collapseFabMenus();
                break;
            case R.id.fab_1:
                toggleFirstFab();
                break;
            case R.id.fab_2:
                toggleSecondFab();
                break;
            case R.id.ll_fab_2_copy:
                copyOrder();
                break;
            case R.id.ll_fab_2_delete:
                deleteOrder();
                break;
            case R.id.ll_fab_2_share:
                shareOrder();
                break;
            case R.id.ll_fab_copy:
                copyOrder();
                break;
            case R.id.ll_fab_delete:
                deleteOrder();
                break;
            case R.id.ll_fab_edit:
                // Temporary cart items have to be reset before editing
                if (apiService.getTempCartItemCount().intValue() > 0) {
                    buildResetEditDialog().show();
                    break;
                }
                exportSalesOrderNoUpload();
                break;
            case R.id.ll_fab_share:
                shareOrder();
                break;
            case R.id.ll_fab_upload:
                // Passes an empty failure list as the starting point for the upload.
                uploadOrders(new ArrayList<FailedEntry>());
                break;
            case R.id.ll_sales_order_detail_view:
                collapseFabMenus();
                break;
            case R.id.rl_sales_order_detail_view:
                collapseFabMenus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.menu_overflow_order).setVisible(true);

        // This field holds the order_dispatch item, which is retitled as the record-delivery
        // action.
        deleteMenuItem = menu.findItem(R.id.order_dispatch);
        deleteMenuItem.setVisible(true);
        deleteMenuItem.setTitle(R.string.record_order_delivery);
        dispatchPoMenuItem = menu.findItem(R.id.order_dispatch_po);
        dispatchPoMenuItem.setVisible(true);
        dispatchPoMenuItem.setTitle(R.string.Create_Deliver_Memo);
        menu.findItem(R.id.help_guide).setVisible(true);

        // Long clicks on the toolbar items are left unhandled
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Returning false lets each long click fall through to the default handling.
                View view = MainActivity.instance.findViewById(R.id.menu_overflow_order);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
                View helpIcon = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpIcon != null) {
                    helpIcon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sales_order_detail, container, false);
        setHasOptionsMenu(true);

        // Created before the other setup steps so any later step can show it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.please_wait));

        headerLabels = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        bluetoothDeviceNames = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        pairedDeviceNames = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        footerLabels = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);

        // The order matters: helpers and the credential are built before the views, and the views
        // exist before the order arguments are loaded into them and listeners are bound.
        configureToolbar();
        initManagers();
        initCredential();
        initViews();
        setClickListeners();
        loadOrderArguments();
        bindRefreshButton();
        setScrollListener();

        return rootView;
    }

    /**
     * Method to destroy the printer object
     */
    @Override
    public void onDestroy() {
        // The streams are closed before the socket, and the static device and socket fields are
        // cleared only when a socket was open.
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

    /**
     * This hook is called whenever an item in your options menu is selected.
     *
     * @param item the selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_overflow_order:
                Log.d("", "menu_purcahse");
                break;

            case R.id.order_dispatch:
                // "manual" dispatches at once, "auto" dispatches only after validateOrderItems
                // passes, null dispatches at once, and any other value does nothing.
                if (deliveryNote != null) {
                    if (deliveryNote.equals("manual")) {
                        dispatchOrder();
                    }
                    if (deliveryNote.equals("auto")) {
                        if (validateOrderItems()) {
                            dispatchOrder();
                        }
                    }
                } else {
                    dispatchOrder();
                }
                break;
            case R.id.order_dispatch_po:
                // With short stock the quantity dialog is shown; otherwise stock is marked as
                // deducted before the delivery memo is sent.
                if (hasInsufficientStock()) {
                    showQuantityDialog();
                } else {
                    markStockDeducted();
                    sendTelviLin(true);
                }
                break;
            case R.id.help_guide:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "order_detail_guide");
                preferenceHelper.openScreen("Help Document", bundle);
                break;

        }
        // Returns true for every item, so even unmatched items count as handled here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.instance.onSetupComplete();
        Analytics.getInstance().trackScreen("Sales Order Detail");
    }

    private void initCredential() {
        // The exponential back-off makes the Google client retry failed requests with growing
        // delays.
        credential = GoogleAccountCredential.usingOAuth2(getContext(), Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
    }

    private void initManagers() {
        dbHelper = new CatalogDatabaseHelper(getActivity());
        // One AppUtils instance is used only to run initialize; a separate one is kept as
        // preferenceHelper.
        new AppUtils(getActivity()).initialize(getActivity());
        apiService = new CartPreferences(getActivity());
        preferenceHelper = new AppUtils(getActivity());
        orderRepository = new SheetSyncManager(getActivity());
        orderTaxRepository = new CollectionDbHandler(getActivity());
        configRecord = new ConfigRecord();
        // Built here without a callback; loadOrderCount replaces it with a manager that has one.
        orderRepository2 = new OrderSheetManager(getActivity());
        partyRepository = new CustomerSyncManager(getActivity());
        configRecord = preferenceHelper.loadCurrentFirmSettings();
        languageHelper = new LanguagePreferences(getActivity());
        customerInfo = new DataGateway(getActivity());
        accountStore = new UserRepository(getActivity());
        // The row lists start empty so the show methods can check their size without a null check.
        productList = new ArrayList<MediaMetadata>();
        attributeRows = new ArrayList<MediaMetadata>();
        additionalDetails = new ArrayList<Attachment>();
        adjustmentItems = new ArrayList<Attachment>();
        orderItems = new ArrayList<DisplayStyle>();
        copyDialogHelper = new ImageDialogHelper();
    }

    private void showSummaryList(ArrayList<Attachment> list) {
        // An empty list hides both the summary card and the tax header; otherwise the adapter is
        // kept in excelExporter.
        if (list.size() > 0) {
            cardSummary.setVisibility(View.VISIBLE);
            llTaxHeader.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager summaryLayoutManager = new LinearLayoutManager(getActivity());
            summaryLayoutManager.setAutoMeasureEnabled(true);
            extraList.setLayoutManager(summaryLayoutManager);
            extraList.setHasFixedSize(true);
            excelExporter = new OrderTotalAdapter(getActivity(), list, itemClickListener);
            extraList.setAdapter(excelExporter);
        } else {
            cardSummary.setVisibility(View.GONE);
            llTaxHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Method to show the tax rows and the tax total
     *
     * @param menuproducts gives list of tax rows
     */
    private void showTaxList(ArrayList<MediaMetadata> menuproducts) {
        if (menuproducts.size() > 0) {
            taxList.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager orderLayoutManager2 = new LinearLayoutManager(getActivity());
            orderLayoutManager2.setAutoMeasureEnabled(true);
            taxList.setLayoutManager(orderLayoutManager2);
            taxList.setHasFixedSize(true);
            // Each tax row is shown with the currency symbol the fragment holds.
            OrderTotalAdapter4 adapter4 = new OrderTotalAdapter4(getActivity(), menuproducts, currencySymbol, itemClickListener);
            taxList.setAdapter(adapter4);
            // Only the first tax row's value is shown as the tax total; an empty value hides the
            // total row.
            String taxValue = menuproducts.get(0).getValue();
            if (!taxValue.equals("")) {
                llTaxTotal.setVisibility(View.VISIBLE);
                taxTotalText.setText(getActivity().getString(R.string.tax_total) + "(" + currencySymbol + preferenceHelper.formatPrice(taxValue) + ")");
            } else {
                llTaxTotal.setVisibility(View.GONE);
            }
        } else {
            taxList.setVisibility(View.GONE);
        }
    }

    /**
     * Method to show the items in an auto flipping view
     *
     * @param menuproducts gives list of items
     */
    private void showBanners(ArrayList<Attachment> menuproducts) {
        // An empty list hides the flipper.
        if (menuproducts.size() > 0) {
            itemFlipper.setVisibility(View.VISIBLE);
            GalleryAdapter adapter2 = new GalleryAdapter(getActivity(), menuproducts);
            itemFlipper.setAdapter(adapter2);
            // The flipper moves to the next item every 3000 ms and starts flipping by itself.
            itemFlipper.setFlipInterval(3000);
            itemFlipper.setAutoStart(true);
        } else {
            itemFlipper.setVisibility(View.GONE);
        }
    }

    /**
     * Method used to show the discount, shipping, tax and other order totals
     *
     * @param menuproducts gives list of order totals
     */
    private void showOrderTotals(ArrayList<MediaMetadata> menuproducts) {
        // Titles are matched case-sensitively and in order: "Discount", then "SHIPPING AND
        // HANDLING", then "TAX", so a title with both "Discount" and "TAX" counts only as a
        // discount. Rows that match none of them are left out of this split but still appear in
        // the full list further down.
        if (menuproducts.size() > 0) {
            ArrayList<MediaMetadata> taxProducts = new ArrayList<MediaMetadata>();
            for (int i = 0; i < menuproducts.size(); i++) {
                if (menuproducts.get(i).getTitle().contains("Discount")) {
                    // When there are several discount rows, each overwrites the same views, so the
                    // last one is what stays on screen.
                    discountLayout2.setVisibility(View.VISIBLE);
                    discountKeyText.setVisibility(View.VISIBLE);
                    discountValue.setVisibility(View.VISIBLE);
                    String discountString = menuproducts.get(i).getTitle();
                    String discountPercentage = menuproducts.get(i).getRate();
                    if (discountString.contains("Discount")) {
                        // Shows the title followed by the rate in brackets, for example "Discount
                        // (10%)".
                        discountKeyText.setText(discountString + " (" + discountPercentage + ")");
                    } else {
                        discountKeyText.setText(menuproducts.get(i).getTitle());
                    }
                    discountValue.setText(currencySymbol + " " + preferenceHelper.formatPrice(menuproducts.get(i).getValue()));
                } else if (menuproducts.get(i).getTitle().contains("SHIPPING AND HANDLING")) {
                    attachmentLayout.setVisibility(View.VISIBLE);
                    shippingKeyText.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.VISIBLE);
                    String shippingString = menuproducts.get(i).getTitle();
                    // Keeps the text after the first colon, so "SHIPPING AND HANDLING:Flat Rate"
                    // shows "Flat Rate"; with no colon indexOf gives -1, the start becomes 0 and
                    // the whole title is kept.
                    String shippingAndHandling = shippingString.substring(menuproducts.get(i).getTitle().indexOf(":") + 1, shippingString.length());
                    shippingKeyText.setText(shippingAndHandling);
                    amountText.setText(currencySymbol + " " + preferenceHelper.formatPrice(menuproducts.get(i).getValue()));
                } else if (menuproducts.get(i).getTitle().contains("TAX")) {
                    taxProducts.add(menuproducts.get(i));
                }
            }
            // productBasedTax must be set before this runs; "1" shows the per-product tax list in
            // place of the collected tax rows.
            if(productBasedTax.equals("1")){
                showProductTaxList();
            }else{
                showTaxList(taxProducts);
            }
            if (menuproducts.size() > 0) {
                cardProducts.setVisibility(View.VISIBLE);
                taxSection.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager orderLayoutManager = new LinearLayoutManager(getActivity());
                orderLayoutManager.setAutoMeasureEnabled(true);
                itemsRecycler.setLayoutManager(orderLayoutManager);
                itemsRecycler.setHasFixedSize(true);
                // The full, unfiltered list of totals goes to this adapter, including the discount
                // and shipping rows shown above.
                orderResponse = new OrderTotalAdapter2(getActivity(), menuproducts, itemClickListener);
                itemsRecycler.setAdapter(orderResponse);
            } else {
                cardProducts.setVisibility(View.GONE);
                taxSection.setVisibility(View.GONE);
            }

        } else {
            // With no totals, every total section is hidden, including the discount and shipping
            // rows.
            cardProducts.setVisibility(View.GONE);
            taxList.setVisibility(View.GONE);
            discountLayout2.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            taxSection.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dialog that resets the temporary cart items before exporting the order
     *
     * @return the dialog builder
     */
    private AlertDialog.Builder buildResetProductsDialog() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setMessage(getActivity().getResources().getString(R.string.reset_temp_products));
        builder2.setPositiveButton(getActivity().getResources().getString(R.string.ok_heading),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The temporary items, the cart and the zero-quantity items are cleared
                        // before exporting, so the export starts from an empty cart.
                        apiService.clearTempCartItems();
                        apiService.clearCartItems();
                        apiService.clearCartItemZero();
                        exportSalesOrder();
                        dialog.dismiss();
                    }
                });
        builder2.setNegativeButton(
                getActivity().getResources().getString(R.string.dialog_cancel_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Not cancelable, so the user must pick OK or Cancel; the caller shows the returned
        // builder.
        builder2.setCancelable(false);
        return builder2;
    }

    /**
     * Builds the same dialog as buildResetProductsDialog, except that OK continues with
     * exportSalesOrderNoUpload instead of exportSalesOrder.
     */
    private AlertDialog.Builder buildResetEditDialog() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setMessage(getActivity().getResources().getString(R.string.reset_temp_products));
        builder2.setPositiveButton(getActivity().getResources().getString(R.string.ok_heading),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiService.clearTempCartItems();
                        apiService.clearCartItems();
                        apiService.clearCartItemZero();
                        exportSalesOrderNoUpload();
                        dialog.dismiss();
                    }
                });
        builder2.setNegativeButton(
                getActivity().getResources().getString(R.string.dialog_cancel_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        builder2.setCancelable(false);
        return builder2;
    }

    private void bindRefreshButton() {
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the two FAB menus are toggled.
                printerReady = true;
                pendingPrint = true;
                toggleFirstFab();
                toggleSecondFab();
            }
        });
    }

    private void loadOrderCount() {
        // A fresh count store and manager are built on each call, and the callback and action are
        // set before execute so the request knows what to fetch and whom to report to.
        countStore = new j.m.b_2();
        orderRepository2 = new OrderSheetManager(MainActivity.instance, countStore);
        orderRepository2.setCallback(this);
        orderRepository2.setAction("order_total_count");
        orderRepository2.execute();
    }

    private void syncOrderData() {
        // The checks run in order and stop at the first one that fails: Play services, then a
        // chosen Google account, then network; when all pass, this method does nothing more.
        if (!isGooglePlayServicesAvailable()) {
            checkPlayServices();
        } else if (credential.getSelectedAccountName() == null) {
            pickGoogleAccount();
        } else if (!isNetworkConnected()) {
            Toast.makeText(MainActivity.instance, "No network connection available.", Toast.LENGTH_LONG).show();
        }
    }

}
