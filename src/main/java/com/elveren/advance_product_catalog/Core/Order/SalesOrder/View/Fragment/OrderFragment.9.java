/*
 * Builds the pieces of an order upload and handles the server's reply. Item, address and
 * additional-info rows are read from CatalogDatabaseHelper and OrderSheetManager and joined into
 * hand-built JSON fragments. Item tables and a logo cell are laid out with iText PDF, and rows of
 * a v object are filled through the short-named h.a.b types. The builders share fields:
 * buildOrderJson sets the two address fields that fillAddressCells later reads, and
 * orderRepository2 must be assigned before the JSON builders run. onOrderResponse saves the
 * returned id or collects failures, closes the static progress dialog, then shows a failure dialog
 * or a success toast.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import app.session.model.Session2;
import app.account.repository.UserRepository;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import sales.order.sheets.OrderSheetManager;
import app.catalog.adapter3.OrderUploadFailedAdapter;
import app.data.DataGateway;
import app.model.failed.FailedEntry;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Android call here goes through the static MainActivity.activity rather than the fragment's
 * own context, except getString and getActivity in the PDF and additional-info builders, which
 * need the fragment to be attached.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    //models
    private ArrayList<Attachment> adjustmentItems;
    /**
     * Only formatRowCells reads this, putting getSource() into columns 0, 3 and 6, so it must be
     * set before that method runs.
     */
    private MediaItem salesOrder;
    /**
     * buildOrderJson resets both to new BannerText objects on each call and then overwrites them
     * from matching rows. fillAddressCells reads whatever the last call left here.
     */
    private BannerText billingAddress3, shippingAddress2;
    /**
     * Parsed from the last response body. It keeps its old value when a later body is null or
     * fails to parse.
     */
    private JSONObject responseJson;

    //database
    private CatalogDatabaseHelper cartFabHelper;
    /**
     * Used by buildOrderJson and buildAdditionalInfoJson without being created there.
     * onOrderResponse replaces it with a new OrderSheetManager after a 200 or 201 reply.
     */
    private OrderSheetManager orderRepository2;
    //utils
    private AppUtils preferenceHelper;

    /**
     * Static, so one dialog is shared by every instance. onOrderResponse dismisses it only if it
     * is showing.
     */
    public static ProgressDialog progressDialog;

    //views
    private View rootView, footerView;
    private CardView summaryCard;
    private TextView titleView, priceView, skuView;
    private AdapterViewFlipper itemFlipper;

    //any
    private int itemCount, endIndex;
    /**
     * In onOrderResponse, orderPdfName becomes the second line of a failure entry. It is only
     * reassigned when the error message mentions a customer or a product, so otherwise it carries
     * its earlier value.
     */
    private String orderPdfName, orderDate, orderNumber, customerId, customerEmail2, currencyCode, deliveryDate, billingAddress, customerNote;
    private String[] headerLabels, pairedDeviceNames, footerLabels;
    /**
     * Both accumulate in fillAddressCells: a non-blank footer replaces the text, and a blank one
     * appends a newline and the footer to the existing text.
     */
    private String addressLine ="";
    private String billingNote = "";

    /**
     * Sends the text through an ACTION_SEND chooser with MIME type text/plain. It uses request
     * code 1 on the shared activity, so any result comes back to MainActivity, not to this
     * fragment.
     */
    public void shareText(String sAux) {
        Intent theIntent = new Intent(Intent.ACTION_SEND);
        theIntent.setType("text/plain");

        theIntent.putExtra(Intent.EXTRA_TEXT, sAux);
        MainActivity.activity.startActivityForResult(theIntent, 1);

    }

    //Adds the words for the given number (below 100) to the pending text
    public void speakNumberWords(int inputNumber) {

        // Intended for 0 to 99. Single digits index headerLabels directly, so 7 uses
        // headerLabels[7].
        if (inputNumber < 10) {
            prependPendingText(headerLabels[inputNumber]);
        }
        // Teens index pairedDeviceNames by their offset from ten; for example, 13 gives lastDigit
        // 3 and pairedDeviceNames[3].
        if (inputNumber > 9 && inputNumber < 20) {
            int lastDigit = inputNumber - 10;
            prependPendingText(pairedDeviceNames[lastDigit]);
        }
        // Tens words sit in footerLabels starting at twenty, hence firstDigit - 2. For 47,
        // lastDigit is 7 and firstDigit is 4, so the calls pass headerLabels[7], then a space,
        // then footerLabels[2]. Each piece is prepended, which is why the unit word goes first. A
        // round 40 uses only footerLabels[2].
        if (inputNumber > 19) {
            int lastDigit = inputNumber % 10;
            if (lastDigit == 0) {
                int firstDigit = inputNumber / 10;
                prependPendingText(footerLabels[firstDigit - 2]);
            } else {
                int firstDigit = inputNumber / 10;
                prependPendingText(headerLabels[lastDigit]);
                prependPendingText(" ");
                prependPendingText(footerLabels[firstDigit - 2]);
            }
        }

    }

    /**
     * Turns each stored item for the reference and channel into a seven-string JSON array. A new
     * CatalogDatabaseHelper is created on every call and kept in cartFabHelper.
     */
    private String buildItemsJson(String referenceId, int salesChannel) {
        StringBuilder responseBuilder = new StringBuilder();
        cartFabHelper = new CatalogDatabaseHelper(MainActivity.activity);

        ArrayList<CatalogNode> items = new ArrayList<>();
        items = cartFabHelper.getOrderItems(referenceId, salesChannel);
        // Never reset here, so repeated calls add up the item counts of every order built so far.
        itemCount += items.size();

        //This section is used to build the json array
        for(int i=0; i<items.size(); i++){
            int index = i+1;
            // Row layout is a 1-based position, then label, scale, ratio, name, keyword and alias.
            // Only ratio and keyword go through escapeJson; the other values are appended as they
            // are. For example, the first item starts with "1".
            responseBuilder.append("[\"").append(index).append("\",\"").append(items.get(i).getLabel())
                    .append("\",\"").append(items.get(i).getScale())
                    .append("\",\"").append(preferenceHelper.escapeJson(String.valueOf(items.get(i).getRatio())))
                    .append("\",\"").append(items.get(i).getName()).append("\",\"")
                    .append(preferenceHelper.escapeJson(items.get(i).getKeyword()))
                    .append("\",\"").append(items.get(i).getAlias()).append("\"],");
        }

        // Each row ends with a comma, including the last, so the caller has to wrap the result in
        // brackets and deal with the trailing comma. No items gives an empty string.
        return responseBuilder.toString();
    }

    /**
     * Returns the order's top-level JSON members as text without enclosing braces, ending with a
     * comma after the shipping object. It also stores the chosen address rows in billingAddress3
     * and shippingAddress2.
     */
    private String buildOrderJson(int uploadStatus, String refId) {

        billingAddress3 = new BannerText();
        shippingAddress2 = new BannerText();
        String username = "";

        UserRepository usersRepositoryDatabase = new UserRepository(MainActivity.activity);
        ArrayList<Session2> userList = usersRepositoryDatabase.getAllUsers();
        // The first stored user names the creator; with no users, order_created_by stays an empty
        // string.
        if (userList != null && userList.size() > 0) {
            username = userList.get(0).getUsername();
        }

        // getRowsByKey is queried again for every check and access. Rows are handled in order, so
        // a later row with the same badge replaces an earlier one. Badges other than the three
        // listed are ignored.
        if (orderRepository2.getRowsByKey(refId, uploadStatus) != null && orderRepository2.getRowsByKey(refId, uploadStatus).size() > 0) {

            for (int i = 0; i < orderRepository2.getRowsByKey(refId, uploadStatus).size(); i++) {
                switch (orderRepository2.getRowsByKey(refId, uploadStatus).get(i).getBadge()) {
                    case "billing":
                        billingAddress3 = orderRepository2.getRowsByKey(refId, uploadStatus).get(i);
                        break;

                    case "shipping":
                        shippingAddress2 = orderRepository2.getRowsByKey(refId, uploadStatus).get(i);
                        break;

                    // A billingShippingSame row fills both addresses with the same object.
                    case "billingShippingSame":
                        billingAddress3 = orderRepository2.getRowsByKey(refId, uploadStatus).get(i);
                        shippingAddress2 = orderRepository2.getRowsByKey(refId, uploadStatus).get(i);
                        break;
                }

            }
        }
        String billingJson;
        // Both first_name fields use the billingAddress string field, and phone uses currencyCode,
        // as written. With no matching row, the fresh BannerText from the top of the method
        // supplies the values.
        if (billingAddress3 != null)
            billingJson = "\"billing\":{\"first_name\":\"" + billingAddress + "\",\"address_1\":\"" + billingAddress3.getSubhead() + "\",\"city\":\"" + billingAddress3.getCaption() + "\",\"state\":\"" + billingAddress3.getFooter() + "\",\"postcode\":\"" + billingAddress3.getTrailer() + "\",\"country\":\"" + billingAddress3.getBanner() + "\",\"email\":\"" + customerEmail2 + "\",\"phone\":\"" + currencyCode + "\"},";
        else
            billingJson = "\"billing\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\",\"state\":\"\",\"postcode\":\"\",\"country\":\"\",\"email\":\"\",\"phone\":\"\"},";

        String shippingJson;
        if (shippingAddress2 != null)
            shippingJson = "\"shipping\":{\"first_name\":\"" + billingAddress + "\",\"address_1\":\"" + shippingAddress2.getSubhead() + "\",\"city\":\"" + shippingAddress2.getCaption() + "\",\"state\":\"" + shippingAddress2.getFooter() + "\",\"postcode\":\"" + shippingAddress2.getTrailer() + "\",\"country\":\"" + shippingAddress2.getBanner() + "\"},";
        else
            shippingJson = "\"shipping\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\",\"state\":\"\",\"postcode\":\"\",\"country\":\"\"},";

        // Only getUsername and the stored address getters are read from storage here.
        // deliveryDate, customerNote, customerId and customerEmail2 come from fields that this
        // class never assigns.
        return "\"order_created_by\":\"" + username + "\"," +
                "\"delivery_date\":\"" + deliveryDate + "\"," +
                "\"customer_note\":\"" + customerNote + "\"," +
                "\"customer_id\":\"" + customerId + "\"," +
                billingJson +
                shippingJson;

    }

    /**
     * Builds two-string rows of path and label from the stored line items with status "update", in
     * the same trailing-comma form as buildItemsJson.
     */
    private String buildAdditionalInfoJson(String refId, Integer salesChannel) {

        ArrayList<Attachment> items = orderRepository2.getLineItems(salesChannel, refId, "update");
        StringBuilder responseBuilder = new StringBuilder();
        String additionalInfo = "";

        //This section is used to build the json array
        if (items.size() > 0) {
            //These two empty array's are used to split the layout
            responseBuilder.append("[\" \",\" \"],[\"").append(getActivity().getString(R.string.additional_information)).append("\",\" \"],");
            for (int i = 0; i < items.size(); i++) {
                // Paths containing "Image" after trimming are skipped, so image entries never
                // become rows.
                if (!items.get(i).getPath().trim().contains("Image")) {
                    responseBuilder.append("[\"").append(items.get(i).getPath()).append("\",\"").append(items.get(i).getLabel()).append("\"],");
                }
            }
        }
        // With no items, neither the spacer row nor the heading row is added, and the result is an
        // empty string.
        additionalInfo = responseBuilder.toString();
        return additionalInfo;
    }

    /**
     * Eight-column item table whose relative widths add up to 18, so the wide name column gets
     * 5/18 of the page width. Every header cell uses the same CMYK fill.
     */
    private PdfPTable createDetailedItemTable(Font normalFont, Font boldFont, String refId) {
        PdfPTable productTable = new PdfPTable(8);
        try {

            //set table width a percentage of the page width
            productTable.setWidthPercentage(100f);
            //set the relative column widths
            productTable.setWidths(new int[]{1, 5, 3, 3, 1, 2, 1, 2});
            //products
            productTable.addCell(createHeaderCell("#", 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_MIDDLE));
            productTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.tax), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.code_barcode), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.price), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));

            // Item rows go between the header and the spacer, so addItemRows must add whole rows
            // of eight cells for the spacer to start on its own line.
            addItemRows(productTable, normalFont, boldFont, refId);

            //Add an empty row
            productTable.addCell(createHeaderCell(" ", 8, 0f, 0f, PdfPCell.ALIGN_CENTER, BaseColor.WHITE, Element.ALIGN_LEFT));

        } catch (DocumentException ignored) {
        }
        // If setWidths or addCell throws a DocumentException, it is ignored, and the table is
        // returned in whatever state it reached.
        return productTable;
    }

    /**
     * Same as the detailed table without the tax column: seven columns with widths 1, 5, 3, 1, 2,
     * 1, 2. The spacer is given 7 to match.
     */
    private PdfPTable createCompactItemTable(Font normalFont, Font boldFont, String refId) {

        PdfPTable productTable = new PdfPTable(7);

        try {

            //set table width a percentage of the page width
            productTable.setWidthPercentage(100f);
            //set the relative column widths
            productTable.setWidths(new int[]{1, 5, 3, 1, 2, 1, 2});
            //products
            productTable.addCell(createHeaderCell("#", 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_MIDDLE));
            productTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.code_barcode), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.price), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            addItemRows(productTable, normalFont, boldFont, refId);
            //Add an empty row
            productTable.addCell(createHeaderCell(" ", 7, 0f, 0f, PdfPCell.ALIGN_CENTER, BaseColor.WHITE, Element.ALIGN_LEFT));

        } catch (DocumentException ignored) {
        }
        return productTable;
    }

    /**
     * Seven columns like the compact table, but it keeps tax in place of code/barcode and spreads
     * the widths more evenly (1, 2, 3, 2, 2, 2, 2).
     */
    private PdfPTable createWideItemTable(Font normalFont, Font boldFont, String refId) {
        PdfPTable productTable = new PdfPTable(7);
        try {

            //set table width a percentage of the page width
            productTable.setWidthPercentage(100f);
            //set the relative column widths
            productTable.setWidths(new int[]{1, 2, 3, 2, 2, 2, 2});
            //products
            productTable.addCell(createHeaderCell("#", 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_MIDDLE));
            productTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.tax), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.price), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));

            addItemRows(productTable, normalFont, boldFont, refId);

            //Add an empty row
            productTable.addCell(createHeaderCell(" ", 7, 0f, 0f, PdfPCell.ALIGN_CENTER, BaseColor.WHITE, Element.ALIGN_LEFT));

        } catch (DocumentException ignored) {
        }
        return productTable;
    }

    /**
     * Gets a c_2 from preferences.C(), calls a with short 2, then b, c, d and e with short 7, then
     * a with normal. The configured object is what formatRowCells and fillAddressCells receive as
     * titleCS.
     */
    private c_2 createCartInstance(y preferences, k normal) {

        c_2 titleCS = preferences.C();
        titleCS.a((short) 2);
        titleCS.b((short) 7);
        titleCS.c((short) 7);
        titleCS.d((short) 7);
        titleCS.e((short) 7);
        titleCS.a(normal);

        return titleCS;
    }

    /**
     * Keeps everything after the first colon, so "Name: Bob" becomes " Bob" with its leading
     * space. Text without a colon gives indexOf -1, which becomes 0, and the whole string is
     * returned.
     */
    private String stripPrefix(String text) {
        //Used to get the substring of the given text from the : to end
        return text.substring(text.indexOf(":") + 1, text.length());
    }

    /**
     * Moves r forward before using it, so the caller passes the last used index and gets back the
     * index just filled. Columns 0, 3 and 6 get salesOrder.getSource(); columns 0 to 8 all get
     * titleCS.
     */
    private int formatRowCells(v pTable, c_2 titleCS, int r) {
        r++;
        q row = pTable.a(r);

        b_2 cell = row.a(0);
        cell.a(salesOrder.getSource());
        cell.a(titleCS);

        cell = row.a(3);
        cell.a(salesOrder.getSource());
        cell.a(titleCS);

        cell = row.a(6);
        cell.a(salesOrder.getSource());
        cell.a(titleCS);

        cell = row.a(1);
        cell.a(titleCS);

        cell = row.a(2);
        cell.a(titleCS);

        cell = row.a(4);
        cell.a(titleCS);

        cell = row.a(5);
        cell.a(titleCS);

        cell = row.a(7);
        cell.a(titleCS);

        cell = row.a(8);
        cell.a(titleCS);

        // The three b_2 objects cover columns 0 to 2, 3 to 5 and 6 to 8 on the same row, which is
        // why only the first column of each group gets text.
        addMergeRegions(pTable, new h.a.b.h.d.b_2(r, r, 0, 2), new h.a.b.h.d.b_2(r, r, 3, 5), new h.a.b.h.d.b_2(r, r, 6, 8));

        return r;
    }

    /**
     * Same row-advance rule as formatRowCells. Column 6 takes the shipping footer and column 3 the
     * billing footer; applyColumnStyles handles the rest of the row after column 0.
     */
    private int fillAddressCells(v pTable, c_2 titleCS, int r) {

        r++;
        q row = pTable.a(r);

        b_2 cell = row.a(0);
        cell.a(titleCS);
        applyColumnStyles(titleCS, row);
        cell = row.a(6);
        // When the footer is blank, no text is set on the cell, and billingNote gets a newline and
        // the footer appended. A non-blank footer replaces billingNote entirely.
        if (shippingAddress2 != null) {
            if (shippingAddress2.getFooter() != null && !shippingAddress2.getFooter().trim().equals("")) {
                billingNote = shippingAddress2.getFooter();
                cell.a(shippingAddress2.getFooter());
            } else {
                billingNote = billingNote + "\n" + shippingAddress2.getFooter();
            }
        }
        cell.a(titleCS);

        cell = row.a(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getFooter() != null && !billingAddress3.getFooter().trim().equals("")) {
                addressLine = billingAddress3.getFooter();
                cell.a(billingAddress3.getFooter());
            } else {
                addressLine = addressLine + "\n" + billingAddress3.getFooter();
            }
        }
        cell.a(titleCS);

        addMergeRegions(pTable, new h.a.b.h.d.b_2(r, r, 0, 2), new h.a.b.h.d.b_2(r, r, 3, 5), new h.a.b.h.d.b_2(r, r, 6, 8));

        return r;
    }

    /**
     * Handles the reply to an order upload. response.first is the body and response.second the
     * HTTP status. failedEntriesList may already hold entries from the caller and decides which
     * dialog follows.
     */
    public void onOrderResponse(Pair<String, Integer> response, Integer salesChannel, String refId2, ArrayList<FailedEntry> failedEntriesList) {
        try {
            // A null body skips parsing, and a JSONException is only printed, so the status
            // branches below read the previous responseJson.
            if (response.first != null) {
                String yourJsonStringAgain = response.first;
                Log.d("Response", "" + yourJsonStringAgain);
                responseJson = new JSONObject(yourJsonStringAgain);
                Log.d("firstObj", "" + responseJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A 201 is handled in its own if, apart from the 200/400 chain below. It records the
        // returned id, the channel and the reference through countOrderItems. A body without an id
        // stores a null version.
        if (response.second != null && (response.second).toString().equals("201")) {

            try {
                MediaItem salesVersion = new MediaItem();
                Integer orderAssociationId2 = null;
                if (responseJson.has("id")) {
                    orderAssociationId2 = responseJson.getInt("id");
                }
                Log.d("orderAssociationId123", "" + orderAssociationId2);
                salesVersion.setVersion(orderAssociationId2);
                salesVersion.setPosition(salesChannel);
                salesVersion.setContent(refId2);

                orderRepository2 = new OrderSheetManager(MainActivity.activity);
                orderRepository2.countOrderItems(salesVersion);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


        // A 200 reply is handled the same way as 201. Only 400 produces a failure entry; any other
        // status adds nothing.
        if (response.second != null && (response.second).toString().equals("200")) {

            try {
                MediaItem salesVersion = new MediaItem();
                Integer orderAssociationId2 = null;
                if (responseJson.has("id")) {
                    orderAssociationId2 = responseJson.getInt("id");
                }
                Log.d("orderAssociationId123", "" + orderAssociationId2);
                salesVersion.setVersion(orderAssociationId2);
                salesVersion.setPosition(salesChannel);
                salesVersion.setContent(refId2);

                orderRepository2 = new OrderSheetManager(MainActivity.activity);
                orderRepository2.countOrderItems(salesVersion);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (response.second != null && (response.second).toString().equals("400")) {


            // A 400 reply turns the server message into one FailedEntry with an empty product
            // name. Any exception while doing so is printed and the entry is dropped.
            try {

                String errorMessage = "";

                if (responseJson.has("message")) {
                    errorMessage = responseJson.getString("message");
                    Log.i("FOD", "errorMessage: " + errorMessage);
                    // The checks are plain substring tests in order, so a message mentioning both
                    // customer and product is treated as a customer error.
                    if (errorMessage.contains("customer")) {
                        errorMessage = MainActivity.activity.getString(R.string.web_error_cust);
                        orderPdfName = MainActivity.activity.getString(R.string.web_error_cust1);
                    } else if (errorMessage.contains("product")) {
                        errorMessage = MainActivity.activity.getString(R.string.web_error_prod);
                        orderPdfName = MainActivity.activity.getString(R.string.web_error_prod1);
                    }
                }
                FailedEntry failedEntries = new FailedEntry();
                failedEntries.setProductName("");

                // The reference and channel are joined as strings with no separator; for example,
                // refId2 "A12" and channel 3 give "Order(#A123)".
                failedEntries.setFailedEntry(errorMessage + " for Order(#" + refId2 + salesChannel + ")\n" + orderPdfName);
                failedEntriesList.add(failedEntries);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // The dialog is closed before any result UI is shown, so the failure dialog or toast never
        // appears under it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Any entry, including ones the caller added before this call, shows the failure dialog
        // instead of opening the order detail screen.
        if (failedEntriesList != null && failedEntriesList.size() > 0) {
            final Dialog prodInfoDialog = new Dialog(MainActivity.activity);
            prodInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prodInfoDialog.setContentView(R.layout.dialog_order_upload_failed_entries);

            LinearLayout failedEntryList = (LinearLayout) prodInfoDialog.findViewById(R.id.failed_entry_list);
            ImageView crossBtn = (ImageView) prodInfoDialog.findViewById(R.id.btn_cross);
            prodInfoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            OrderUploadFailedAdapter productInfoAdapter = new OrderUploadFailedAdapter(MainActivity.activity, R.layout.order_upload_failed_entiries, failedEntriesList);

            // The adapter is only used to build row views, which are added one by one to a
            // LinearLayout instead of being attached to a list view.
            for (int i = 0; i < productInfoAdapter.getCount(); i++) {
                View view = productInfoAdapter.getView(i, null, failedEntryList);
                failedEntryList.addView(view);
            }

            crossBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prodInfoDialog.dismiss();
                }
            });
            // Back presses and touches outside are turned off, so the cross button is the only way
            // to close the dialog.
            prodInfoDialog.setCancelable(false);
            prodInfoDialog.setCanceledOnTouchOutside(false);
            prodInfoDialog.show();
        } else {
            // The success toast and the switch to the "Order Detail" screen happen only when no
            // failures were collected.
            Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.order_uploaded_Success), Toast.LENGTH_SHORT).show();
            AppUtils obm = new AppUtils(MainActivity.activity);
            obm.openScreen("Order Detail", null);

        }

    }

    /**
     * Adds exactly one cell to parentTable either way, so its column count stays aligned whether
     * or not a logo path is set.
     */
    private void addLogoCell2(PdfPTable parentTable, DataGateway dataGateway) throws BadElementException, IOException {
        PdfPTable table = new PdfPTable(1);

        if (dataGateway.getCurrentUom().getLogoPath() != null && !(dataGateway.getCurrentUom().getLogoPath().equals(""))){

            table.setWidthPercentage(20f);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);

            Image image = Image.getInstance(dataGateway.getCurrentUom().getLogoPath());
            // Each side is its pixel size times its DPI, halved; for example, 100 px at 72 dpi
            // becomes 100 × 72 / 2 = 3600 units.
            image.scaleAbsolute(new Float(image.getWidth() * image.getDpiX() / 2f).floatValue(), new Float(image.getHeight() * image.getDpiY() / 2f).floatValue());
            image.setAbsolutePosition(200f, 200f);
            table.addCell(createImageCell(image, 0, 3, 3, 3));

            parentTable.addCell(table);
        } else {
            // With no logo, the parent's default cell border is set to 0 before an empty cell is
            // added. That change also applies to later default cells in the parent table.
            parentTable.getDefaultCell().setBorder(0);
            parentTable.addCell("");
        }
    }
}
