/*
 * Shows one saved sales order and turns it into other outputs: a copy or delivery-memo form, an
 * upload request, and rows of export text. loadOrderArguments reads the order series and number
 * from the fragment arguments, loads the header, receipt rows, tax rows and line items through
 * OrderSheetManager, and then fills the layouts. The static orderPrefix and orderNumber it sets
 * are the key that every later method uses to read the order again, so it has to run before
 * copying, exporting or uploading. The floating buttons switch on orderType, where "Dispatch"
 * orders offer deliveryFab and all other orders offer dispatchButton.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.catalog.adapter3.OrderTotalAdapter;
import app.account.repository.UserRepository;
import app.cart.storage.CartPreferences;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.customer.sync.CustomerSyncManager;
import app.model.failed.FailedEntry;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import h.a.b.f.c.v;
import java.io.File;
import java.util.ArrayList;

/**
 * Screen for one order, keyed by the static series and number; it also builds the bundles and
 * strings that other screens and uploads consume.
 */
public class OrderFragment extends Fragment implements View.OnClickListener
{
    /**
     * Header record of the loaded order; most of the String fields below are copied from its
     * getters, and the bundle builders read it directly.
     */
    private MediaItem salesOrder;
    /**
     * Static, so it is shared by every instance and holds the series of whichever order was loaded
     * last.
     */
    public static String orderPrefix;
    /**
     * Static companion to orderPrefix; together they form the lookup key passed to
     * OrderSheetManager and CatalogDatabaseHelper.
     */
    public static int orderNumber;
    private ArrayList<MediaMetadata> productList;
    /**
     * Tax rows from getTaxRows; appendTaxLines reads only the entries whose kind contains "TAX".
     */
    private ArrayList<DisplayStyle> orderItems;
    /**
     * Starts empty and is replaced by the item list that validateOrderItems loads.
     */
    private ArrayList<CatalogNode> orderItems2 = new ArrayList<>();
    private TextView titleView, labelView, statusText, dateText2;
    private String totalAmount, currencySymbol, fontName, customerName, saveFolderName;
    private String orderDate, customerName2, invoiceNumber, customerAddress, orderNote, deliveryDate2, companyName, customerEmail;
    private CartPreferences apiService;
    private CustomerSyncManager partyRepository;
    private OrderSheetManager orderRepository2;
    private OrderTotalAdapter excelExporter;
    private CoordinatorLayout coordinatorLayout;
    /**
     * File name of the saved spreadsheet; it is shown in the snackbar text and resolved under the
     * app's sales-order Excel folder when the user taps View.
     */
    private String excelContent = "";
    private CatalogDatabaseHelper dbHelper;
    private CatalogDatabaseHelper databaseHelper;
    private LinearLayout actionRow;
    private String orderType, stockStatus, deliveryNote2;
    private String productBasedTax;
    private LinearLayout detailLayout, itemsLayout;
    private LinearLayout taxLayout;
    private LinearLayout discountLayout, discountLayout2, deliveryDiscLayout, attachmentLayout;
    private LinearLayout buttonLayout, detailRow;
    private LinearLayout actionsLayout;
    private LinearLayout fab2ShareLayout;
    private LinearLayout fab2CopyLayout;
    private CardView summaryCard;
    private TextView totalText;
    private View rootView;
    private View footerView;
    private String customerEmail2, currencyCode, customerId, billingAddress, deliveryDate;
    private String customerNote;
    /**
     * Line items whose path does not contain "Image"; loadOrderArguments sorts each item into this
     * list or into adjustmentItems.
     */
    private ArrayList<Attachment> additionalDetails;
    private ArrayList<MediaMetadata> attributeRows;
    /**
     * Line items whose path contains "Image".
     */
    private ArrayList<Attachment> adjustmentItems;

    private AppUtils preferenceHelper;

    /**
     * buildExportText reads getFlagLowerR on this record to decide whether the export includes the
     * first stored user's username.
     */
    private ConfigRecord salesOrderModel = null;
    private LinearLayout fabDeleteLayout, fabUploadLayout;

    private FloatingActionButton dispatchButton, deliveryFab;
    private NestedScrollView scrollView;
    /**
     * Both flags are cleared by hideDetailViews and hideSecondaryViews respectively.
     */
    private Boolean printerReady, pendingPrint;
    private LanguagePreferences languageHelper;
    private UserRepository accountStore;

    /**
     * Static Google account credential; buildExportText puts its selected account name into the
     * export, or an empty string when no account is selected.
     */
    public static GoogleAccountCredential credential;

    /**
     * The snackbar is indefinite, so it stays until dismissed or replaced; its View action opens
     * the saved file in an external app.
     */
    private void showSavedSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, excelContent + " is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the path external storage / app folder / sales-order Excel folder
                        // / excelContent from the same helper folder names, so it points at the
                        // place where the saved file is expected.
                        File fileDir = Environment.getExternalStorageDirectory();
                        String FOLDER_NAME = dbHelper.createAppFolder();
                        fileDir = new File(fileDir, FOLDER_NAME);
                        String folder_path = dbHelper.createSalesOrderExcelDir();
                        File file = new File(fileDir, folder_path);
                        File file1 = new File(file, excelContent);
                        // FileProvider.getUriForFile needs an authority registered for a
                        // FileProvider and a file inside one of its configured paths; otherwise it
                        // throws IllegalArgumentException.
                        Uri apkURI = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file1);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The MIME type is set only for names containing ".xls"; for any other
                        // name no data is set, and the intent carries the file only through
                        // EXTRA_STREAM.
                        if (excelContent.toString().contains(".xls")) {
                            intent.setDataAndType(apkURI, "application/vnd.ms-excel");
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, apkURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // grant READ permission to the file
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If no installed app handles the intent, the user gets a toast instead of
                        // a crash.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                            Toast.makeText(getActivity(), getString(com.elveren.advance_product_catalog.R.string.noApplicationFound) + " ExcelSheet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Black background keeps the default light snackbar text readable.
        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();
    }

    // Add scroll listener to hide/show FABs based on scroll direction
    private void setScrollListener() {
        // Compares the new vertical offset with the old one: for scrollY 120 and oldScrollY 80 the
        // view moved down and both buttons hide. Equal offsets fall into the else branch and show
        // a button. Relies on orderType having been set by loadOrderArguments.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    // Scrolling down - hide FABs
                    dispatchButton.hide();
                    deliveryFab.hide();
                } else {
                    // Scrolling up - show appropriate FAB
                    if (orderType.equals("Dispatch")) {
                        dispatchButton.hide();
                        deliveryFab.show();
                    } else {
                        dispatchButton.show();
                        deliveryFab.hide();
                    }
                }
            }
        });
    }

    // Toggle FAB visibility
    private void updateFabVisibility() {
        // Check if any FAB is already visible, if not show the appropriate one
        if (dispatchButton.getVisibility() == View.VISIBLE ||
                deliveryFab.getVisibility() == View.VISIBLE) {
            // Some FAB is visible, hide both
            dispatchButton.hide();
            // Hiding both at once makes this a toggle: one call hides whichever button is showing,
            // and the next call brings the right one back.
            deliveryFab.hide();
        } else {
            // No FAB is visible, show the appropriate one
            if (orderType.equals("Dispatch")) {
                // Same choice as the scroll listener: Dispatch orders get deliveryFab, every other
                // order gets dispatchButton.
                dispatchButton.hide();
                deliveryFab.show();
            } else {
                dispatchButton.show();
                deliveryFab.hide();
            }
        }
    }

    /**
     * Does nothing unless the arguments contain "order_id_no"; the series comes from
     * "order_id_series" in the same bundle and is passed together with the number to every
     * repository lookup.
     */
    private void loadOrderArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if(bundle.containsKey("order_id_no")) {
                salesOrder = new MediaItem();
                salesOrder = orderRepository2.getOrderByName(bundle.getString("order_id_series"), bundle.getInt("order_id_no"));
                productList = orderRepository2.getReceiptRows(bundle.getString("order_id_series"), bundle.getInt("order_id_no"));
                orderItems = orderRepository2.getTaxRows(bundle.getString("order_id_series"), bundle.getInt("order_id_no"));
                // Unlike the other lookups, this one takes the number before the series and an
                // extra "update" mode string.
                ArrayList<Attachment> additionalItems = orderRepository2.getLineItems(bundle.getInt("order_id_no"), bundle.getString("order_id_series"), "update");
                // Splits line items by path: a path containing "Image" goes to adjustmentItems,
                // any other path goes to additionalDetails, so every item lands in exactly one
                // list.
                for (int j = 0; j < additionalItems.size(); j++) {
                    if (!additionalItems.get(j).getPath().contains("Image")) {
                        additionalDetails.add(additionalItems.get(j));
                    } else {
                        adjustmentItems.add(additionalItems.get(j));
                    }
                }
                // Overwrites the static key with the loaded record's own series and number, which
                // later methods use.
                orderPrefix = salesOrder.getContent();
                orderNumber = salesOrder.getIndex();
                Log.d("FOD", "aa_orderSeries:" + orderPrefix);
                Log.d("FOD", "aa_orderNo:" + orderNumber);
                orderDate = salesOrder.getSlug();
                customerName2 = salesOrder.getSource();
                invoiceNumber = salesOrder.getFilePath();
                customerAddress = salesOrder.getRegion();
                orderNote = salesOrder.getHost();
                currencySymbol = salesOrder.getSubtitle();
                deliveryDate2 = salesOrder.getSource();
                companyName = salesOrder.getTag();
                totalAmount = salesOrder.getToken();
                saveFolderName = salesOrder.getAmountText();
                salesOrder.getComment();
                customerEmail = salesOrder.getPrefix();
                salesOrder.getCover();
                salesOrder.getThumbnail();
                salesOrder.getGenre();
                salesOrder.getTitle();
                fontName = salesOrder.getHeading();
                salesOrder.getCode();
                orderType = salesOrder.getKind();
                stockStatus = salesOrder.getAuthor();
                deliveryNote2 = salesOrder.getSummary();
                productBasedTax = salesOrder.getStatus();
                // Address pages are attached only when the repository returns a list;
                // buildExportText later casts each page to BannerText.
                if(orderRepository2.getRowsByKey(orderPrefix, orderNumber)!=null) {
                    salesOrder.setPages(orderRepository2.getRowsByKey(orderPrefix, orderNumber));
                }
                // The import type is set to "party" before the lookup below.
                partyRepository.setImportType("party");
                // invoiceNumber, taken from the header's getFilePath, is the lookup key. Only the
                // first matching customer id is used; a null or empty result leaves customerName
                // unchanged.
                ArrayList<Integer> customerIds = partyRepository.loadCustomerIds(invoiceNumber);
                if(customerIds!=null ) {
                    if (customerIds.size() > 0) {
                        customerName = partyRepository.getCustomer(customerIds.get(0)).getName();
                        partyRepository.getCustomer(customerIds.get(0)).getState();
                    }
                }
                // Both layout fills run after every field above is assigned, so they read this
                // order's values.
                populateLayouts();
                populateOrderDetails();
            }
        }
    }

    // Font that covers the script of the selected language
    private String getFontPath() {
        // Examples: "hi" returns FreeSans, "ko" returns the Noto CJK font, and any other code such
        // as "ta" returns arial. The comparison is exact, so the lookup is case-sensitive.
        String language = languageHelper.getLanguageCode();
        Log.d("selected", "" + language);
        if (language.equals("bn") || language.equals("hi") || language.equals("guj")) {
            return "assets/FreeSans.ttf";
        }
        return language.equals("ko") ? "assets/NotoSansCJKsc-Regular.otf" : "assets/arial.ttf";
    }

    /**
     * Passes the name straight to onNameEntered.
     */
    private void submitName(String name) {
        onNameEntered(name);
    }

    /**
     * Returns true only when the order's party exists and every order item's label and alias pair
     * is found as a product. Each failure shows its own OK dialog and returns false. With 3 items
     * and 2 matches, count 2 ≠ 3 gives the no_product dialog. An empty item list gives 0 == 0,
     * which returns true.
     */
    public boolean validateOrderItems() {
        if (!dbHelper.partyNameExistsForOrder(customerName2, invoiceNumber)) {
            AlertDialog.Builder diaBox = new AlertDialog.Builder(getActivity());
            diaBox.setMessage(com.elveren.advance_product_catalog.R.string.no_customer);
            diaBox.setPositiveButton("OK", null);
            diaBox.show();
        } else {
            // Reloads the items by the static key, so the check always uses the stored items
            // rather than the lists loaded for display.
            orderItems2 = dbHelper.getOrderItems(orderPrefix, orderNumber);
            int count = 0;
            for (int i = 0; i < orderItems2.size(); i++) {
                String SKUCode = orderItems2.get(i).getLabel();
                String variationName = orderItems2.get(i).getAlias();
                if (dbHelper.productExistsForOrder(SKUCode, variationName)) {
                    count += 1;
                }
            }
            if(orderItems2.size()==count) {
                return true;
            } else {
                AlertDialog.Builder diaBox = new AlertDialog.Builder(getActivity());
                diaBox.setMessage(com.elveren.advance_product_catalog.R.string.no_product);
                diaBox.setPositiveButton("OK", null);
                diaBox.show();
            }
        }
        return false;
    }

    /**
     * Builds the form bundle with flag "update" and the caller's isNewOrder value, then picks the
     * target form. Reason "sales_order" opens Inventory; otherwise a prefix other than "0" opens
     * Tax; otherwise Standard. Each choice logs a matching analytics event.
     */
    private void openCopyOrderForm(Boolean IsNewOrder) {
        Bundle bundle = new Bundle();
        String type = dbHelper.getCommissionType(orderPrefix, orderNumber);
        attributeRows = orderRepository2.getReceiptRows(orderPrefix, orderNumber);
        bundle.putString("comm_type", type);
        bundle.putString("order_date", salesOrder.getSlug());
        bundle.putString("order_party_name", salesOrder.getSource());
        bundle.putString("note", salesOrder.getHost());
        bundle.putInt("order_id_no", orderNumber);
        bundle.putString("order_id_series", orderPrefix);
        bundle.putString("total_weight", salesOrder.getRegion());
        bundle.putString("total_amt", salesOrder.getToken());
        bundle.putString("total_qty", salesOrder.getTag());
        bundle.putString("currency_symbol", salesOrder.getSubtitle());
        bundle.putString("txt_amt", salesOrder.getAmountText());
        bundle.putString("txt_value", salesOrder.getComment());
        bundle.putString("grand_total_weight", salesOrder.getPrefix());
        bundle.putString("isProductBasedTax", salesOrder.getStatus());
        // Scans the receipt rows. A description of exactly "Discount" fills the three discount
        // keys, and a description containing "SHIPPING AND HANDLING" fills the two shipping keys.
        // A later matching row overwrites an earlier one.
        if (attributeRows.size() > 0) {
            for (int i = 0; i < attributeRows.size(); i++) {
                if (attributeRows.get(i).getDescription().equals("Discount")) {
                    bundle.putString("txt_discount_amt", attributeRows.get(i).getRegion());
                    bundle.putString("txt_discount_value", attributeRows.get(i).getCategory());
                    bundle.putString("discount_type", attributeRows.get(i).getFormat());
                } else if (attributeRows.get(i).getDescription().contains("SHIPPING AND HANDLING")) {
                    bundle.putString("txt_shipping_amt", attributeRows.get(i).getCategory());
                    bundle.putString("txt_shipping_value", attributeRows.get(i).getDescription());
                }
            }
        }
        bundle.putString("total_volume", salesOrder.getHeading());
        bundle.putInt("customer_id", salesOrder.getSort());
        bundle.putString("order_stock_status", salesOrder.getAuthor());
        bundle.putString("flag", "update");
        bundle.putString("order_delivery_date", salesOrder.getKey());
        bundle.putBoolean("isNewOrder", IsNewOrder);

        // The null check comes first so that a header without a reason falls through to the prefix
        // test.
        if (salesOrder.getReason() != null && salesOrder.getReason().equals("sales_order")) {
            Analytics.getInstance().trackEvent("Sales Order", "Copy From Detail", "Inventory Order Form", 1L);
            preferenceHelper.openScreen("Inventory Order Form", bundle);
        } else if (!salesOrder.getPrefix().equals("0")) {
            Analytics.getInstance().trackEvent("Sales Order", "Copy From Detail", "Tax Order Form", 1L);
            preferenceHelper.openScreen("Tax Order Form", bundle);
        } else {
            Analytics.getInstance().trackEvent("Sales Order", "Copy From Detail", "Standard Order Form", 1L);
            preferenceHelper.openScreen("Standard Order Form", bundle);
        }
    }

    /**
     * Opens the "delivery_memo" screen with the header-based bundle from putOrderDetails, together
     * with the commission type for the current key.
     */
    public void sendTelviLin(Boolean IsNewOrder) {
        Bundle bundle = new Bundle();
        String type = dbHelper.getCommissionType(orderPrefix, orderNumber);
        putOrderDetails(bundle, type);
        preferenceHelper.openScreen("delivery_memo", bundle);
    }

    /**
     * Collects upload data for the current key and sends it, or appends a FailedEntry to the
     * caller's list when isValidKeyId matches. The fields are reset first, so values from a
     * previous order never leak in; customerId defaults to "0".
     */
    private void prepareOrderForUpload(ArrayList<FailedEntry> failedEntries) {
        billingAddress = "";
        customerEmail2 = "";
        currencyCode = "";
        customerId = "0";
        deliveryDate = "";
        // Replaces the shared repository field, so later methods also use this new instance.
        orderRepository2 = new OrderSheetManager(MainActivity.instance);
        MediaItem order = orderRepository2.getOrderByName(orderPrefix, orderNumber);
        final int id = order.getIndex();
        final String series = order.getContent();
        ArrayList<CatalogNode> items = orderRepository2.getItemsByIndexAndName(id, series);
        if (!orderRepository2.isValidKeyId(orderPrefix, orderNumber)) {
            // Each optional field is copied only when it is non-null and not blank, so missing
            // values keep the defaults set above.
            if (order.getSource() != null && !order.getSource().equals("")) {
                billingAddress = order.getSource();
            }
            if (order.getData() != null && !order.getData().equals("")) {
                customerEmail2 = order.getData();
            }
            if (!order.getRef().equals("0")) {
                currencyCode = String.valueOf(order.getRef());
            }
            if (order.getFilePath() != null && !order.getFilePath().equals("")) {
                customerId = String.valueOf(order.getFilePath());
            }
            // This local orderType hides the field of the same name. It becomes "StandardOrder"
            // only when the amount text is the literal string "null"; otherwise it stays empty.
            String orderType = "";
            if (order.getAmountText() != null && order.getAmountText().equals("null")) {
                orderType = "StandardOrder";
            }

            // The stored delivery date is reformatted by AppUtils before sending.
            if (order.getKey() != null && !order.getKey().equals("")) {
                deliveryDate = order.getKey();
                preferenceHelper = new AppUtils(MainActivity.instance);
                deliveryDate = preferenceHelper.reformatDate(deliveryDate);
            }

            if (order.getHost() != null && !order.getHost().equalsIgnoreCase("")) {
                customerNote = order.getHost();
            }
            // Version 0 means the order was never uploaded and is sent as "new" with a null
            // version; any other value is sent as "update" with that version.
            int version = order.getVersion();
            if (version == 0) {
                sendOrderIfReady(id, series, items, orderType, "new", null, failedEntries);
            } else {
                sendOrderIfReady(id, series, items, orderType, "update", version, failedEntries);
            }
        } else {
            // Example message: series "SO" and id 12 give "Tax Order(#SO12) can not uploaded.",
            // with an empty product name.
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("");
            failedEntry.setFailedEntry("Tax Order(#" + series + id + ") can not uploaded.");
            failedEntries.add(failedEntry);
        }
    }

    /**
     * Adds one line per tax row whose kind contains "TAX", then a total line. For kind "TAX:GST"
     * the label is "GST", the text after the first colon; a kind without a colon yields the whole
     * string, since indexOf returns -1. An empty tax list returns the message unchanged.
     */
    private String appendTaxLines(String toastMessage) {
        if (orderItems.size() > 0) {
            for (int i = 0; i < orderItems.size(); i++) {
                if (orderItems.get(i).getKind().contains("TAX")) {
                    String TaxNo = orderItems.get(i).getKind();
                    String finalKey = TaxNo.substring(orderItems.get(i).getKind().indexOf(":") + 1, TaxNo.length());
                    Log.d("finalKey", "::" + finalKey);
                    // Tax lines are added only when saveFolderName is present and not "0".
                    if (saveFolderName != null && !saveFolderName.equals("0")) {
                        saveFolderName += Double.valueOf(orderItems.get(i).getImage());
                        toastMessage += finalKey + " :" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(orderItems.get(i).getImage()) + "\n";
                    }
                }
            }
            // The total line is left out when computeAmount returns zero.
            Double totalTax = orderRepository2.computeAmount(orderPrefix, orderNumber);
            if (totalTax != 0) {
                toastMessage += getActivity().getString(com.elveren.advance_product_catalog.R.string.tax_total) + " :" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(String.valueOf(totalTax)) + "\n";
            }
        }
        return toastMessage;
    }

    /**
     * Hides the detail rows and action panels and marks the printer as not ready.
     */
    public void hideDetailViews() {
        detailRow.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        fabUploadLayout.setVisibility(View.GONE);
        fabDeleteLayout.setVisibility(View.GONE);
        actionRow.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        printerReady = false;
    }

    /**
     * Fills the same core keys as openCopyOrderForm, but takes shipping and discount values from
     * header getters instead of scanning receipt rows. It also adds discount_type from getCode and
     * a fixed isProductAvailable marker.
     */
    private void putOrderDetails(Bundle bundle, String type) {
        bundle.putString("comm_type", type);
        bundle.putString("order_date", salesOrder.getSlug());
        bundle.putString("order_party_name", salesOrder.getSource());
        bundle.putString("note", salesOrder.getHost());
        bundle.putInt("order_id_no", salesOrder.getIndex());
        bundle.putString("order_id_series", salesOrder.getContent());
        bundle.putString("total_weight", salesOrder.getRegion());
        bundle.putString("total_amt", salesOrder.getToken());
        bundle.putString("total_qty", salesOrder.getTag());
        bundle.putString("currency_symbol", salesOrder.getSubtitle());
        bundle.putString("txt_amt", salesOrder.getAmountText());
        bundle.putString("txt_value", salesOrder.getComment());
        bundle.putString("grand_total_weight", salesOrder.getPrefix());
        bundle.putString("txt_shipping_amt", salesOrder.getCover());
        bundle.putString("txt_shipping_value", salesOrder.getThumbnail());
        bundle.putString("txt_discount_amt", salesOrder.getGenre());
        bundle.putString("txt_discount_value", salesOrder.getTitle());
        bundle.putString("total_volume", salesOrder.getHeading());
        bundle.putInt("customer_id", salesOrder.getSort());
        bundle.putString("order_stock_status", salesOrder.getAuthor());
        bundle.putString("order_delivery_date", salesOrder.getKey());
        bundle.putString("discount_type", salesOrder.getCode());
        bundle.putString("isProductAvailable", "productData");
    }

    /**
     * Hides the copy and share panels and clears the pending print flag.
     */
    public void hideSecondaryViews() {
        fab2CopyLayout.setVisibility(View.GONE);
        fab2ShareLayout.setVisibility(View.GONE);
        actionsLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        pendingPrint = false;
    }

    // Writes the thank-you text into column 2 of the given row and merges columns 2 to 6
    private int addThankYouRow(v sheet, h.a.b.f.c.c_2 thankYouStyle, int rowIndex) {
        h.a.b.f.c.b_2 cell = sheet.a(rowIndex).a(2);
        cell.a(getString(com.elveren.advance_product_catalog.R.string.thank_you));
        cell.a(thankYouStyle);
        sheet.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 2, 6));
        // Returns the index it was given, so the caller still advances its own row counter.
        return rowIndex;
    }

    /**
     * Uses getActivity(), so call it only while the fragment is attached; no active network counts
     * as offline.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return ni.isConnected();
    }

    /**
     * Returns rows written as comma-joined bracketed arrays of quoted cells. Flag 0 puts a header
     * row of column names first; any other flag starts with the data row. Both end with the item
     * heading, product rows, tax rows, additional info and a closing row of seven dotted cells.
     * The order is loaded again from the repository, so the text reflects stored data.
     */
    private String buildExportText(int flag) {
        String accountName = "";
        if (credential.getSelectedAccountName() != null) {
            accountName = credential.getSelectedAccountName();
        } else {
            accountName = "";
        }

        String accountEmail = "";
        // When the config flag is true, the username of the first stored user goes into the
        // export.
        if (salesOrderModel.getFlagLowerR() == true) {
            accountEmail = accountStore.getAllUsers().get(0).getUsername();
        }
        orderRepository2 = new OrderSheetManager(MainActivity.instance);
        salesOrder = orderRepository2.getOrderByName(orderPrefix, orderNumber);
        preferenceHelper = new AppUtils(MainActivity.instance);
        String orderDate = preferenceHelper.reformatDate(salesOrder.getSlug());
        String productItems = buildItemsJson(salesOrder.getContent(), salesOrder.getIndex());
        // Total and prefix amounts are formatted with formatPrice before they become part of the
        // tax rows.
        String taxItems = buildReceiptRows(salesOrder.getContent(), salesOrder.getIndex(), preferenceHelper.formatPrice(salesOrder.getToken()), preferenceHelper.formatPrice(salesOrder.getPrefix()));
        String additionalInfo = buildAdditionalInfoJson(salesOrder.getContent(), salesOrder.getIndex());
        productList = orderRepository2.getReceiptRows(salesOrder.getContent(), salesOrder.getIndex());

        String deliveryDate = "";
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            deliveryDate = preferenceHelper.reformatDate(salesOrder.getKey());
        }

        String toTime = new AppUtils(MainActivity.instance).currentDateStamp();
        // Attaches the address pages again, because the order was just loaded fresh without them.
        if(orderRepository2.getRowsByKey(orderPrefix, orderNumber)!=null) {
          salesOrder.setPages(orderRepository2.getRowsByKey(orderPrefix, orderNumber));
        }
        String billingAddress = "", shippingAddress = "";

        // Each address joins five page parts with single spaces. "billingShippingSame" fills both
        // addresses, "billing" and "shipping" fill one each, and any other badge is ignored; a
        // later page overwrites an earlier one.
        if (salesOrder.getPages() != null && salesOrder.getPages().size() > 0) {
            for (int i = 0; i < salesOrder.getPages().size(); i++) {
                BannerText pb = new BannerText();
                pb = (BannerText) salesOrder.getPages().get(i);
                switch (pb.getBadge()) {
                    case "billingShippingSame":
                        billingAddress = pb.getSubhead() + " " + pb.getCaption() + " " + pb.getNotes() + " " + pb.getFooter() + " " + pb.getBanner();
                        shippingAddress = pb.getSubhead() + " " + pb.getCaption() + " " + pb.getNotes() + " " + pb.getFooter() + " " + pb.getBanner();
                        break;
                    case "billing":
                        billingAddress = pb.getSubhead() + " " + pb.getCaption() + " " + pb.getNotes() + " " + pb.getFooter() + " " + pb.getBanner();
                        break;
                    case "shipping":
                        shippingAddress = pb.getSubhead() + " " + pb.getCaption() + " " + pb.getNotes() + " " + pb.getFooter() + " " + pb.getBanner();
                        break;
                }
            }
        }
        String finalString = "";
        // Only the flag chooses whether the header row is included; the data and item rows are
        // identical in both branches.
        if (flag == 0) {
            finalString = "[\"ID\",\"Order Date\",\"Delivery Date\",\"Customer Name\",\"Phone Number\",\"Customer EmailId\",\"Billing Address\",\"Shipping Address\",\"Total Weight\",\"Total Volume\",\"Total Quantity\",\"Tax%\",\"Comment\",\"Account Name\",\"Account Holder EmailId\",\"Order Uploaded Date\"]," +
                    "[\"#" + orderPrefix + String.valueOf(orderNumber) + "\",\"" + orderDate + "\",\"" + deliveryDate + "\",\"" + salesOrder.getSource() + "\",\"" + customerName + "\",\"" + salesOrder.getData() + "\",\"" + billingAddress + "\",\"" + shippingAddress + "\",\"" + salesOrder.getRegion() + "kg\",\"" + salesOrder.getHeading() + "ltr\",\"" + salesOrder.getTag() + "\",\"" + salesOrder.getComment() + "\",\"" + salesOrder.getHost() + "\",\"" + accountEmail + "\",\"" + accountName + "\",\"" + toTime + "\"]," +
                    "[\"Sr.No\",\"ProductName\",\"Qty\",\"Price\",\"Unit\",\"Amount\",\"ProductCode\"]," + productItems + taxItems +
                    additionalInfo + "[\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \"]";
        } else {
            finalString = "[\"#" + orderPrefix + String.valueOf(orderNumber) + "\",\"" + orderDate + "\",\"" + deliveryDate + "\",\"" + salesOrder.getSource() + "\",\"" + customerName + "\",\"" + salesOrder.getData() + "\",\"" + billingAddress + "\",\"" + shippingAddress + "\",\"" + salesOrder.getRegion() + "kg\",\"" + salesOrder.getHeading() + "ltr\",\"" + salesOrder.getTag() + "\",\"" + salesOrder.getComment() + "\",\"" + salesOrder.getHost() + "\",\"" + accountEmail + "\",\"" + accountName + "\",\"" + toTime + "\"]," +
                    "[\"Sr.No\",\"ProductName\",\"Qty\",\"Price\",\"Unit\",\"Amount\",\"ProductCode\"]," + productItems + taxItems +
                    additionalInfo + "[\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \"]";
        }
        // The toast uses MainActivity.instance rather than this fragment's activity.
        Activity activity = MainActivity.instance;
        Toast toast = Toast.makeText(activity, activity.getString(com.elveren.advance_product_catalog.R.string.export_order_toast), Toast.LENGTH_LONG);
        toast.show();
        Log.d("FOD", "aa_ValueAmount " + finalString);
        return finalString;
    }

}
