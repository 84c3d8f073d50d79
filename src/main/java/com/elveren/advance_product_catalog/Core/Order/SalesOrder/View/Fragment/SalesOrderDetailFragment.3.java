/*
 * Shows one sales order from OrderSheetManager and exports it as a spreadsheet file that is then
 * offered to other apps. readArguments reads the quote id and order series from the fragment
 * arguments and hands off to loadOrderData, which copies the order's values into fields and then
 * wires the views and listeners. createExcelFile writes the workbook from top to bottom. It passes
 * a running row index through chained row helpers, so each section starts where the previous one
 * ended. The export reads salesOrder, orderCode and the static orderNumber, which loadOrderData
 * fills, and its address helpers rewrite the shared shippingAddress and billingAddress fields.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;
import app.catalog.model3.BannerText;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.data.DataGateway;
import app.catalog.database.LanguagePreferences;

import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SalesOrderDetailFragment extends Fragment implements View.OnClickListener
{
    private String salesRegion;
    /**
     * Name of the last exported file. The snackbar's View action joins it onto the export folder,
     * so it must hold the bare name that createExcelFile produces.
     */
    private String fileName                       = "";
    private String customerEmail;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView detailScrollView;
    private LinearLayout container,footerLayout;
    private LanguagePreferences localeManager;
    private String currencyCode;
    private MediaItem salesOrder;
    /**
     * orderCode is part of every export file name and is the key for the totals queries in
     * addTotalsSection. notes is filled from getTaxDisplayMode.
     */
    private String orderCode,orderReferenceId,notes,taxTotal;
    /**
     * Static, so one value is shared by every instance of this fragment. loadOrderData overwrites
     * it, and createExcelFile puts it in the file name.
     */
    public static int orderNumber;
    private String customerName;
    /**
     * loadOrderData stores the order's subtotal string in paymentTerms. shippingAddress and
     * billingAddress are also rewritten by the address row helpers during export.
     */
    private String paymentTerms,customerPhone,customerName2,billingAddress,shippingAddress;
    private RecyclerView itemList;
    private TextView amountText,amountText2,totalText,discountText,balanceText;
    private TextView orderIdText,dateView,grandTotalText;
    private TextView billingAddressText,customerCityText;
    /**
     * Null until readArguments runs. loadOrderData unboxes it, and addTotalsSection passes it to
     * the repository, so both need the arguments to have been present.
     */
    private Integer quoteId;
    private DataGateway companyProfile;
    private ConfigRecord settings;
    private AppUtils formatter;
    private View fabShadowView;
    private View rootView;
    private CatalogDatabaseHelper orderDataHelper;
    /**
     * Tax lines fetched by order series in readArguments. The export queries tax lines again by
     * orderCode instead.
     */
    private ArrayList<DisplayStyle> extraCharges;
    private TextView saveButton;
    private String[]      amountLabels;
    private FloatingActionButton fab;
    private BannerText sellerInfo,billingAddress2;
    private OrderSheetManager orderRepository;
    /**
     * Set to true by the shadow view's click just before toggleFabMenu is called.
     */
    private Boolean fabMenuOpen = false;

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
            public void onScrollChange(NestedScrollView scrollView, int i, int i2, int i3, int i4) {
                // i2 is the new vertical scroll offset and i4 the old one, so i2 > i4 means the
                // content moved down. For example, 300 after 120 hides the button.
                if (i2 > i4) {
                    SalesOrderDetailFragment.this.fab.hide();
                } else {
                    SalesOrderDetailFragment.this.fab.show();
                }
            }
        });
    }

    /**
     * 0 is View.VISIBLE, so a visible button is hidden and an invisible or gone one is shown.
     */
    private void toggleFabVisibility() {
        if (this.fab.getVisibility() == 0) {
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
            // loadOrderData replaces this series-based lookup with getOrder(quoteId), so later
            // code works from that second result.
            this.salesOrder = this.orderRepository.getOrderBySeries(bundle.getString("order_id_series"), bundle.getInt("quote_id"));
            this.orderRepository.getTotalLines(bundle.getString("order_id_series"), bundle.getInt("quote_id"));
            // Kept in extraCharges. addTotalsSection fetches its own tax lines by orderCode rather
            // than by this series.
            this.extraCharges = this.orderRepository.getTaxLines(bundle.getString("order_id_series"), bundle.getInt("quote_id"));
            loadOrderData();
        }
    }

    /**
     * Reads the order by quote id, copies the values the screen and the export need into fields,
     * attaches the address list, then sets up views and listeners. quoteId must already be set
     * because intValue would throw on null; readArguments assigns it before calling here.
     */
    private void loadOrderData() {
        this.salesOrder = this.orderRepository.getOrder(this.quoteId.intValue());
        ArrayList<BannerText> addressList = this.orderRepository.getAddressList(this.quoteId.intValue());

        this.customerEmail = this.salesOrder.getCustomerEmail();

        this.taxTotal = this.salesOrder.getTaxTotal();

        this.customerName = this.salesOrder.getCustomerName();
        this.salesRegion = this.salesOrder.getSalesRegion();

        // The subtotal string lands in paymentTerms. createExcelFile reads the subtotal from
        // salesOrder again rather than from this field.
        this.paymentTerms = this.salesOrder.getSubTotal();
        this.salesOrder.getOrderDate();

        this.customerPhone = this.salesOrder.getCustomerPhone();
        this.customerName2 = this.salesOrder.getSecondaryCustomerName();
        this.currencyCode = this.salesOrder.getCurrencyCode();
        this.orderReferenceId = this.salesOrder.getReferenceId();

        // Written to the static field, so a later load in another instance changes the number used
        // in this instance's export names.
        orderNumber = this.salesOrder.getOrderNumber();
        // The list from getAddressList is attached to the order object, so code reading salesOrder
        // sees the addresses.
        this.salesOrder.setAddressList(addressList);
        this.orderCode = this.salesOrder.getOrderCode();
        this.notes = this.salesOrder.getTaxDisplayMode();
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
        setupProductList();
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
        String str = "";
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
            str = "QuoteOrder" + dateTime + "#" + this.orderCode + orderNumber + ".xls";
            File file = new File(exportDir, str);
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);
            int i3 = 1;
            // On a clash, names gain a counter: QuoteOrder <dateTime>#SO12(1).xls, then (2), and
            // so on until a free name is found. These retry names also carry a space after
            // QuoteOrder.
            while (file.exists()) {
                str = "QuoteOrder " + dateTime + "#"+this.orderCode + orderNumber +"(" + i3 + ").xls";
                file = new File(exportDir, str);
                i3++;
            }
            // FileWriter creates or truncates the file immediately, so it already exists on disk
            // when the media scan below runs. The workbook itself is later handed to saveWorkbook
            // together with fileOutputStream.
            FileWriter fileWriter = new FileWriter(file);
            MediaScannerConnection.scanFile(MainActivity.instance, new String[] { file.toString() }, null, null);
            new BufferedWriter(fileWriter);

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            y orderPreferences = new y();
            v     createSheet    = orderPreferences.f("new Sheet");
            //create Style
            k createTextFormat = createFont(orderPreferences);
            // createTextFormat, made just above, is passed to five of these style helpers, so it
            // must be created before them. Each style value is built once and reused by the row
            // helpers below.
            c_2 createStyle = createTitleStyle(orderPreferences, createTextFormat);
            c_2 createCellStyle = createHeaderStyle(orderPreferences, createTextFormat);
            c_2 createSpacerCellStyle = createSectionStyle(orderPreferences);
            c_2 createBodyCellStyle = createTableCellStyle(orderPreferences, createTextFormat);
            c_2 createCellStyle2 = createLabelStyle(orderPreferences, createTextFormat);
            c_2 createCellStyle3 = createBorderedStyle(orderPreferences, createTextFormat);
            c_2 createSpacerCellStyle2 = createCompanyStyle(orderPreferences, createTextFormat);
            c_2 createStyle2 = createPlainStyle(orderPreferences);
            c_2 createStyle3 = createSmallTextStyle(orderPreferences, (short) 3);


            // Row index 0 receives the Sales_order title string. Every later section is placed
            // using the row indexes the helpers return.
            q    row1      = createSheet.a(0);
            row1.a((short) 400);

            h.a.b.f.c.b_2  cell1      = row1.a(0);
            cell1.a(getString(R.string.Sales_order));

            cell1.a(createStyle);
            createSheet.a(new h.a.b.h.d.b_2(0, 0, 0, 8));
            // i4 is 7 when the order has no header note (null or empty) and 6 otherwise. It is
            // handed to whichever company header helper runs next.
            int i4 = (salesOrder.getHeaderNote() == null || salesOrder.getHeaderNote().equals("")) ? 7 : 6;
            // The plain header runs when the logo setting is off or the company name is empty; the
            // logo variant runs only with the setting on and a name present. Both branches set i
            // to 6, which is later passed to addLogoImage.
            if (!this.settings.isCompanyLogoEnabled() ||  companyProfile.getProfile().getCompanyName().equals("")) {
                int headerRow = addCompanyHeader(createSheet,  1, i4);
                i = 6;
                rowCount = headerRow;
            } else {
                i2 = addCompanyHeaderWithLogo(createSheet, createSpacerCellStyle2, createStyle2, 1, i4);
                i = 6;
                rowCount = i2;
            }
            // The nested calls run from the innermost outward: addOrderInfoRow starts at rowCount,
            // followed by the customer header, customer name, addShippingRow2, addBillingRow and
            // addContactRow. Each receives the row index the previous one returned. For example,
            // if addCustomerNameRow returns 8, the shipping row goes on 9 and the billing row on
            // 10.
            int contactRow = addContactRow(createSheet, createStyle2,
                    addBillingRow(createSheet, createStyle2,
                            addShippingRow2(createSheet, createStyle2,
                                    addCustomerNameRow(createSheet, createStyle2,
                                            addCustomerHeaderRow(createSheet, createStyle2,
                                                    addOrderInfoRow(createSheet, createCellStyle, createStyle2, rowCount))))));
            // The layout with extra columns is chosen when either the discount column or the tax
            // column setting is on.
            int productRow = (this.settings.isDiscountColumnEnabled() || this.settings.isTaxColumnEnabled()) ? addProductRowsWithExtras(createSheet, createCellStyle2, createStyle2, createCellStyle3, createBodyCellStyle, contactRow) :  addProductRows(createSheet, createCellStyle2, createStyle2, createCellStyle3, createBodyCellStyle, contactRow);
            int summaryRow = addSummaryHeader(createSheet, createSpacerCellStyle, createStyle2, createStyle3, productRow);
            String subTotal = this.salesOrder.getSubTotal();

            // The subtotal comes straight from salesOrder. Two rows are added after the index the
            // totals return; the amount-in-words row goes at that index, and the terms section
            // starts two rows further down.
            int totalsRow = addTotalsSection(createSheet, createCellStyle, createStyle2, createStyle3, summaryRow, subTotal, createCellStyle3, Boolean.valueOf(false), createCellStyle2) + 2;
            addAmountInWordsRow(createSheet, createCellStyle2, createStyle2, createStyle3, subTotal, totalsRow);


            // When this condition holds, the notes section is not written and two rows are left
            // after the terms. Otherwise the notes begin on the row after the terms, and rowCount
            // marks that start.
            i2 = addTermsSection(createSheet, createStyle2, createCellStyle2, createStyle3, totalsRow + 2);
            if (this.salesOrder.getCustomerName().trim().equals("") && this.salesOrder.getCustomerName().trim().equals("null") && this.settings.isNotesEnabled()) {
                rowCount = i2 + 2;
            } else {
                rowCount = i2 + 1;
                addNotesSection(createSheet, createStyle2, createCellStyle2, createStyle3, rowCount, orderPreferences, createSpacerCellStyle2);
            }
            // The logo image is added only when the logo setting is on and the profile has a
            // non-null, non-empty logo path.
            if (this.settings.isCompanyLogoEnabled() && this.companyProfile.getProfile().getLogoPath() != null && !this.companyProfile.getProfile().getLogoPath().equals("")) {
                addLogoImage(orderPreferences, createSheet, this.companyProfile.getProfile().getLogoPath(), 3, 1, i, 4);
            }
            // The thank-you row lands two rows after rowCount, which is one or two rows past the
            // end of the terms section.
            addThankYouRow(createSheet, createStyle, rowCount + 2);
            // saveWorkbook runs before the share intent is built. The SEND intent uses the same
            // FileProvider authority as the snackbar's View action.
            saveWorkbook(orderPreferences, fileOutputStream, str);
            Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(getString(R.string.application_excel));
            intent.putExtra("android.intent.extra.STREAM", uri);
            startActivity(Intent.createChooser(intent, getString(R.string.shareExcelusing_excel)));
        } catch (IOException e2) {
            Log.d("file is created", "" + e2);
            e2.printStackTrace();
        }
        return str;
    }



    /**
     * Writes the row after i and returns its index. Column 0 gets the customer company, or an
     * empty string when it is null or empty. Column 6 gets the second address line of sellerInfo,
     * and column 3 gets the second line of billingAddress2.
     */
    private int addShippingRow2(v table4D, c_2 paddedLeftCellStyle, int i) {
        String str = "";
        if (!(this.salesOrder.getCustomerCompany() == null || this.salesOrder.getCustomerCompany().equals(""))) {
            str = this.salesOrder.getCustomerCompany();
        }
        int i2 = i + 1;
        q cell = table4D.a(i2);

        h.a.b.f.c.b_2 cell4 = cell.a(0);
        cell4.a(str);
        cell4.a(paddedLeftCellStyle);

        applyStyleToRow(paddedLeftCellStyle, cell);

        h.a.b.f.c.b_2 cell2 = cell.a(6);

        // When the second line is null or blank, column 6 gets no text and shippingAddress is
        // extended with a newline and that value. Otherwise shippingAddress is replaced by the
        // line. addBillingRow runs right after this in the export chain and applies the same rule
        // to the first line, so shippingAddress ends up holding what that later call leaves.
        if (this.sellerInfo != null) {
            if (this.sellerInfo.getAddressLine2() == null || this.sellerInfo.getAddressLine2().trim().equals("")) {
                this.shippingAddress += "\n" + this.sellerInfo.getAddressLine2();
            } else {
                this.shippingAddress = this.sellerInfo.getAddressLine2();
                cell2.a(this.sellerInfo.getAddressLine2());
            }
        }
        cell2.a(paddedLeftCellStyle);

        h.a.b.f.c.b_2 cell3 = cell.a(3);
        // The same rule applies to billingAddress2 and the billingAddress field, writing into
        // column 3. Nothing is written or changed when billingAddress2 is null.
        if (this.billingAddress2 != null) {
            if (this.billingAddress2.getAddressLine2() == null || this.billingAddress2.getAddressLine2().trim().equals("")) {
                this.billingAddress += "\n" + this.billingAddress2.getAddressLine2();
            } else {
                this.billingAddress = this.billingAddress2.getAddressLine2();
                cell3.a(this.billingAddress2.getAddressLine2());
            }
        }
        cell3.a(paddedLeftCellStyle);

        // Each region is built from i2 twice and one of the column pairs 0–2, 3–5 or 6–8, and all
        // three are passed to mergeRegions for this row.
        mergeRegions(table4D, new h.a.b.h.d.b_2(i2, i2, 0, 2), new h.a.b.h.d.b_2(i2, i2, 3, 5), new h.a.b.h.d.b_2(i2, i2, 6, 8));
        return i2;
    }

    /**
     * createExcelFile uses the returned value for the product rows and as the paddedLeftCellStyle
     * argument of addTotalsSection. It takes the shared value from createFont.
     */
    private c_2 createBorderedStyle(y orderPreferences, k createTextFormat) {
        c_2 style = orderPreferences.C();
        style.a((short) 3);

        style.b((short) 7);

        style.c((short) 7);

        style.d((short) 7);

        style.e((short) 7);
        style.a(createTextFormat);
        return style;
    }

    /**
     * Same layout as addShippingRow2, but column 0 gets only the style and no text, and the first
     * address lines of sellerInfo and billingAddress2 are used. Returns i + 1, the row it wrote.
     */
    private int addBillingRow(v table4D, c_2 paddedLeftCellStyle, int i) {
        int i2 = i + 1;
        q cell = table4D.a(i2);
        h.a.b.f.c.b_2 cell4 = cell.a(0);

        cell4.a(paddedLeftCellStyle);
        applyStyleToRow(paddedLeftCellStyle, cell);

        h.a.b.f.c.b_2 cell2 = cell.a(6);
        if (this.sellerInfo != null) {
            // A null or blank first line leaves column 6 without text and appends to
            // shippingAddress. A non-blank line replaces shippingAddress and is written to the
            // cell.
            if (this.sellerInfo.getAddressLine1() == null || this.sellerInfo.getAddressLine1().trim().equals("")) {
                this.shippingAddress += "\n" + this.sellerInfo.getAddressLine1();
            } else {
                this.shippingAddress = this.sellerInfo.getAddressLine1();
                cell2.a(this.sellerInfo.getAddressLine1());
            }
        }
        cell2.a(paddedLeftCellStyle);

        h.a.b.f.c.b_2 cell3 = cell.a(3);
        if (this.billingAddress2 != null) {
            if (this.billingAddress2.getAddressLine1() == null || this.billingAddress2.getAddressLine1().trim().equals("")) {
                this.billingAddress += "\n" + this.billingAddress2.getAddressLine1();
            } else {
                this.billingAddress = this.billingAddress2.getAddressLine1();
                cell3.a(this.billingAddress2.getAddressLine1());
            }
        }
        cell3.a(paddedLeftCellStyle);

        mergeRegions(table4D, new h.a.b.h.d.b_2(i2, i2, 0, 2), new h.a.b.h.d.b_2(i2, i2, 3, 5), new h.a.b.h.d.b_2(i2, i2, 6, 8));
        return i2;
    }


    /**
     * Despite the name, the row after i gets the customer email in columns 0, 3 and 6. The other
     * six cells (1, 2, 4, 5, 7 and 8) are only passed paddedLeftCellStyle. Returns i + 1.
     */
    private int addBlankRow(v table4D, c_2 paddedLeftCellStyle, int i) {
        int i2 = i + 1;
        q cell = table4D.a(i2);
        h.a.b.f.c.b_2 cell2 = cell.a(0);
        cell2.a(this.salesOrder.getCustomerEmail());
        cell2.a(paddedLeftCellStyle);
        h.a.b.f.c.b_2 cell3 = cell.a(3);
        cell3.a(this.salesOrder.getCustomerEmail());
        cell3.a(paddedLeftCellStyle);

        h.a.b.f.c.b_2 cell4 = cell.a(6);
        cell4.a(this.salesOrder.getCustomerEmail());
        cell4.a(paddedLeftCellStyle);
        cell.a(1).a(paddedLeftCellStyle);
        cell.a(2).a(paddedLeftCellStyle);
        cell.a(4).a(paddedLeftCellStyle);
        cell.a(5).a(paddedLeftCellStyle);
        cell.a(7).a(paddedLeftCellStyle);
        cell.a(8).a(paddedLeftCellStyle);
        mergeRegions(table4D, new h.a.b.h.d.b_2(i2, i2, 0, 2), new h.a.b.h.d.b_2(i2, i2, 3, 5), new h.a.b.h.d.b_2(i2, i2, 6, 8));
        return i2;
    }

    /**
     * Writes the totals block starting two rows below i and returns the last row index used; str
     * is the subtotal. str must not be null, since equals is called on it before any null check.
     * Total and tax lines are fetched again by orderCode and quoteId, so the export reflects the
     * repository at the time it runs.
     */
    private int addTotalsSection(v table4D, c_2 rowStyle, c_2 tableDetail, c_2 boldCellStyle, int i, String str, c_2 paddedLeftCellStyle, Boolean bool, c_2 addressCellStyle) {


        String mKey="";


        int i2 = i + 2;
        Log.d("totalCounter",""+i2);
        // The row at i2 is requested before any totals are written; the result is not kept.
        table4D.a(i2);



        // A subtotal of exactly "0" skips the whole block, and i + 2 is returned.
        if (!str.equals("0")) {
            Double shipping = 0.0;
            Integer mKeyCount = 0;
            Integer tax = 0;
            String shippingTitle = "", shippingAmount = "", discountAmount = "";
            ArrayList<MediaMetadata> totalLines = orderRepository.getTotalLines(orderCode,quoteId);
            ArrayList<DisplayStyle> taxLines = orderRepository.getTaxLines(orderCode,quoteId);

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
                            shippingTitle = formatChargeTitle(totalLines.get(i3).getTitle());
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
            // Without a currency code, only addTotalWithoutCurrencyRow runs and its return value
            // is ignored, so i + 2 is returned.
            if (!(this.salesOrder.getCurrencyCode() == null || this.salesOrder.getCurrencyCode().equals(""))) {


                // An order date that is null or "0" routes to addTotalWithoutTaxRow instead of the
                // itemised totals.
                if (!(this.salesOrder.getOrderDate() == null || this.salesOrder.getOrderDate().equals("0"))) {


                    // No discount line was found, so this branch writes no discount row. The else
                    // branch below is otherwise the same, but it adds a discount row when the
                    // amount is not "0".
                    if (discountAmount.equals("")) {


                        if (!(str == null || str.equals("0"))) {

                            // The return value of addSubTotalRow is not assigned, so the next row
                            // helper starts from the same i2.
                            addSubTotalRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, str);
                        }

                        if (!(shippingAmount == null || shippingAmount.equals(""))) {
                            i2 = addShippingChargeRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, discountAmount, shippingTitle, shippingAmount, Double.valueOf(0.0));

                        }
                        // Tax display mode "1" lists the TAX lines from getTaxLines and then a tax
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
                                        i2 = addTaxRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, shippingAmount, shippingTitle, discountAmount, newKey, this.salesOrder.getCurrencyCode() + " " + taxLines.get(k3).getAmount());
                                    }

                                }
                                i2 = addTaxSummaryRow(table4D, rowStyle, tableDetail, boldCellStyle, Integer.valueOf(i2));

                            }

                        } else {
                            if (totalLines.size() > 0) {

                                for (int k3 = 0; k3 < totalLines.size(); k3++) {
                                    if (totalLines.get(k3).getTitle().contains("TAX")) {
                                        mKey = totalLines.get(k3).getTitle();
                                        int keyIndex = mKey.indexOf(":");
                                        String newKey = mKey.substring(keyIndex + 1, mKey.length());
                                        Log.d("finalKey", "::" + newKey);
                                        i2 = addTaxRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, shippingAmount, shippingTitle, discountAmount, newKey, this.salesOrder.getCurrencyCode() + " " + totalLines.get(k3).getAmount());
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
                                    i2 = addExtraChargeRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, shippingAmount, shippingTitle, discountAmount, Double.valueOf(0.0), totalLines.get(k3).getTitle(), totalLines.get(k3).getDisplayValue());
                                    bool = true;
                                }
                            }
                        }
                    }


                    else
                    {


                        if (!(str == null || str.equals("0"))) {

                            addSubTotalRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, str);
                        }
                        // The discount row is skipped for null, empty or "0" amounts.
                        if (!(discountAmount == null || discountAmount.equals("") || discountAmount.equals("0"))) {

                            i2 = addDiscountRow(table4D, tableDetail, boldCellStyle, i2, discountAmount, rowStyle);
                        }
                        if (!(shippingAmount == null || shippingAmount.equals("")))
                        {
                            i2 = addShippingChargeRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, discountAmount, shippingTitle, shippingAmount, Double.valueOf(0.0));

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
                                        i2 = addTaxRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, shippingAmount, shippingTitle, discountAmount, newKey, this.salesOrder.getCurrencyCode() + " " + taxLines.get(k3).getAmount());
                                    }

                                }
                                i2 = addTaxSummaryRow(table4D, rowStyle, tableDetail, boldCellStyle, Integer.valueOf(i2));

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
                                        i2 = addTaxRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, shippingAmount, shippingTitle, discountAmount, newKey, this.salesOrder.getCurrencyCode() + " " + totalLines.get(k3).getAmount());
                                    }

                                }

                            }

                        }

                        if (totalLines.size() > 0)
                        {

                            for (int k3 = 0; k3 < totalLines.size(); k3++) {

                                if (!totalLines.get(k3).getTitle().contains("TAX") && !totalLines.get(k3).getTitle().contains("SHIPPING AND HANDLING") && !totalLines.get(k3).getTitle().contains("Discount")) {

                                    i2 = addExtraChargeRow(table4D, tableDetail, rowStyle, boldCellStyle, i2, shippingAmount, shippingTitle, discountAmount, Double.valueOf(0.0), totalLines.get(k3).getTitle(), totalLines.get(k3).getDisplayValue());

                                    bool = true;
                                }
                            }
                        }
                    }

                    // Both branches make the same call. shipping is passed as 0.0, and bool tells
                    // the grand total row whether any extra charge row was written.
                    if ((mKeyCount == 0))
                    {

                        i2 = addGrandTotalRow(table4D, rowStyle, tableDetail, boldCellStyle, i2, discountAmount, shipping, bool);
                    }
                    else
                    {
                        i2 = addGrandTotalRow(table4D, rowStyle, tableDetail, boldCellStyle, i2, discountAmount, shipping, bool);

                    }
                }


                else
                    {
                    // When the date check fails, the row index returned by addTotalWithoutTaxRow
                    // becomes the result.
                    i2 = addTotalWithoutTaxRow(table4D, tableDetail, boldCellStyle, i2, str, rowStyle);
                }
            }
            else {
                addTotalWithoutCurrencyRow(table4D, tableDetail, boldCellStyle, i2, str, rowStyle);
            }

            Log.d("totalCounter", "" + i2);

        }
        return i2;
    }


}
