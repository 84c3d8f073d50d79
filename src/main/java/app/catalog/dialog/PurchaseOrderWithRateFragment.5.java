/*
 * Runs the purchase-order-with-rate screen: the vendor picked in a searchable spinner is saved to
 * cart preferences, the order's products are loaded into the cart according to the entry mode, and
 * a next order number is worked out from the configuration or the last stored order. A preview
 * dialog shows the order text, the product rows and the totals, and the add button hides and shows
 * as the product list scrolls. The fields mode, isNewOrder, createPo, orderPrefix and orderNumber2
 * are shared between refreshList and initOrderId, so they must be set before either runs. When the
 * fragment is destroyed, the static Bluetooth connection and its streams are released.
 */
package app.catalog.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.adapter3.ProductListAdapter;
import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.cart.storage.CartPreferences;
import app.data.cache.model.Listing;
import app.data2.VendorRepository;
import app.catalog.repository2.CatalogRepository;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.AddVendorFragment;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own listener for clicks, checked-state changes and spinner item selection, so one
 * instance handles the events of every view it registers with.
 */
public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener,  CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener{
    private CatalogDatabaseHelper prefs;
    private CatalogRepository orderIdGenerator;
    private CartPreferences orderSummary;
    private String headerText;
    private String comment;
    /**
     * deliveryDate also holds a one-shot message that showPendingToast displays and then sets back
     * to null.
     */
    private String deliveryDate,deliveryDate2;
    private Bundle savedState;

    // Vendor handling
    private VendorRepository vendorRepository;
    private VendorSearchableSpinner vendorSpinner;
    String[] columnNames;
    /**
     * Set to true by both preview close controls and by a tap on the root view, each time just
     * before toggleFabMenu runs.
     */
    Boolean isSaveRequested;
    /**
     * Replaced by the repository result every time loadVendors runs, so it always mirrors the last
     * load.
     */
    private ArrayList<Listing> vendorList = new ArrayList<>();

    int index;
    private DateRangeHelper navigator;
    private CartSyncManager dialogHelper;
    private DataFacade companyProfile;

    Date createdDate;
    private Menu optionsMenu;

    // Order metadata
    private String orderPrefix;       // order id series prefix
    /**
     * Boxed, so it stays null until initOrderId assigns it; it is joined to orderPrefix for
     * display, e.g. prefix "PO" and number 42 give "#PO42".
     */
    private Integer orderNumber2;      // running order number
    FloatingActionButton addFab;

    /**
     * Filled from companyProfile.getConfig() inside initOrderId and is null before that call.
     */
    ConfigRecord printSettings = null;

    // Order mode state
    private String mode;
    private String addressFlag;
    private String contactPrinted;
    private String currencySymbol;

    FloatingActionButton addFab2;
    FloatingActionButton fabShare;
    private Spinner typeSpinner;
    private Spinner brokerSpinner;
    private EditText commentEdit;
    private TextView headerView, titleView, totalView, amountView;
    private LinearLayout deliveryLayout,commentLayout;

    private ArrayList<InvoiceItem> stockItems;
    private ArrayList<AccountProfile> orderItems;
    /**
     * createPo has no initializer, so it must be assigned before refreshList runs; unboxing a null
     * Boolean there throws NullPointerException.
     */
    private Boolean isNewOrder = true,createPo;
    /**
     * Passed together with selectedIds to addDefinedProductsToCart when a purchase order is
     * created from a selection.
     */
    public ArrayList<String> selectedNames;
    public ArrayList<Integer> selectedIds;

    private RecyclerView itemsRecyclerView;
    private RelativeLayout contentLayout;

    /** Mode constant when editing an existing order */
    private static final String MODE_UPDATE = "update";
    View rootView2;

    // Bluetooth connection
    public static BluetoothDevice bluetoothDevice;
    public static BluetoothSocket bluetoothSocket;
    public OutputStream outputStream;
    public InputStream inputStream;

    ItemClickListener salesOrderFragment;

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
                openSearch();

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
            loadFormDefaults();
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
        TextView amountLabel = (TextView) dialog.findViewById(com.google.firebase.R.id.text);
        TextView qtyLabel = (TextView) dialog.findViewById(R.id.text1);
        TextView weightLabel = (TextView) dialog.findViewById(com.google.firebase.R.id.text2);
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
        if (printSettings.getTextP() != null && !printSettings.getTextP().equals("")) {
            orderPrefix = printSettings.getTextP().trim();
        } else {
            orderPrefix = "";
        }

        if (printSettings.getTextQ() != null && !printSettings.getTextQ().equals("")) {
            orderNumber2 = Integer.valueOf(printSettings.getTextQ());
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
        String appFolderName = ImageDialogHelper.getAppFolderName();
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
}
