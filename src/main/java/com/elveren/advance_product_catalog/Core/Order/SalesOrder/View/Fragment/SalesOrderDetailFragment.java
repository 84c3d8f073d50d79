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

public class SalesOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * These word and label arrays are not read by any of the methods in this class.
     */
    private String[] numberWords;
    private String[] onesWords;
    private String[] stringsThree;
    private String[] amountLabels;
    /**
     * Holds whether the floating action menu is expanded. Only toggleFabMenu flips it, and the
     * next toggle reads it to choose between the open and close animations.
     */
    private Boolean fabMenuOpen = false;
    private SheetSyncManager attributeRepository;
    /**
     * Static, so one value is shared by every instance of this fragment and can be read without an
     * instance.
     */
    public static int priceListIdValue;
    private ArrayList<ProductAttribute> attributes = new ArrayList<>();
    private CustomerSyncManager contactRepository;
    private AppUtils formatter;
    private OrderSheetManager orderRepository;
    private ConfigRecord settings;
    private CatalogDatabaseHelper orderDataHelper;
    private DataGateway companyProfile;
    /**
     * These start as empty strings, so string concatenation shows nothing rather than the text
     * "null". documentName is the file name the PDF snackbar shows and opens.
     */
    private String fileName = "";
    private String customerNameCache = "";
    private String addressUsed = "";
    private String documentName = "";
    private LanguagePreferences localeManager;
    /**
     * Replaced with a fresh empty list each time initRepositories runs.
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
    private String orderCode, orderDate, contactNumber, paymentTerms, volume,
            notes, currencyCode, customerPhone, customerName, customerEmail, customerName2, taxTotal, billingAddress, weight, shippingAddress;
    /**
     * billingAddress2 holds the billing entry and sellerInfo holds the shipping entry that
     * assignAddresses picks. Both formatAddresses and populateViews read them.
     */
    private BannerText sellerInfo, billingAddress2;
    private Integer quoteId;
    private CardView billingCard, shippingCard, commentCard, productListCard, amountsCard;
    private Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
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
        // formatter.getSettings() returns, and populateViews reads isShowQuantity from it.
        settings = formatter.getSettings();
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
        if (salesOrder.getCity() != null && !salesOrder.getCity().equals("")) {
            // The city row shows only for a non-null, non-empty city and is hidden otherwise.
            customerCityText.setText(salesOrder.getCity());
            customerCityLayout.setVisibility(View.VISIBLE);
        } else customerCityLayout.setVisibility(View.GONE);

        // Sets the contact type on the shared repository before the lookup that follows.
        contactRepository.setContactType("party");
        ArrayList<Integer> data = contactRepository.findContactIds(salesOrder.getCustomerId());
        if (data != null && data.size() > 0) {
            // Only the first matching contact id is used when several are found for the customer
            // id.
            int contactId = data.get(0);
            contactNumber = contactRepository.getContact(contactId).getPhoneNumber();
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
            String setDate = formatter.formatDate(orderDate);
            if (setDate != null && !setDate.equals("")) {
                dateView.setText(setDate);
            } else dateView.setText(orderDate);
        }
        // notes decides whether the comment section is visible, but the text shown comes from
        // salesOrder.getComment().
        if (!notes.equals("")) {
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(salesOrder.getComment());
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

}
