package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.catalog.adapter3.OrderTotalAdapter;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;
import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import sales.order.sheets.OrderSheetManager;

public class OrderFragment extends Fragment implements View.OnClickListener {
    //----------------------Declaration------------------------------------------------------------//
    public static int orderNumber;
    public static String orderPrefix;
    public static GoogleAccountCredential credential;
    private CardView summaryCard;
    private TextView titleView, totalView, amountText;
    private View rootView, footerView;
    private OrderTotalAdapter reportBuilder;
    private CatalogDatabaseHelper cartFabHelper;
    private AppUtils preferenceHelper;
    private SheetSyncManager orderRepository;
    private OutputStream outputStream;
    private MediaItem orderHelper;
    private ArrayList<Attachment> adjustmentItems;
    private BannerText brokerId, vendorId;
    private OrderSheetManager seriesNumber;
    private ConfigRecord brokerList = null;
    private String orderDate;
    private String fontName;
    private String companyName;
    private String addressLine = "";
    private String billingNote = "";

    //----------------------Method-----------------------------------------------------------------//
    private void printLine(String str, int text_size, int i2) {
        byte[] bArr = {27, 33, 8};
        byte[] bArr2 = {27, 33, 32};
        byte[] bArr3 = {27, 33, 16};
        byte[] bArr4 = {27, 33, 0};
        bArr4[2] |= 1;

        try {
            switch (text_size) {
                case 0:
                    outputStream.write(bArr4);
                    break;
                case 1:
                    outputStream.write(bArr);
                    break;

                case 2:
                    outputStream.write(bArr2);
                    break;
                case 3:
                    outputStream.write(bArr3);
                    break;
                default:
                    break;
            }
            switch (i2) {
                case 0:
                    this.outputStream.write(PrinterCommands.alignLeft);
                    break;

                case 1:
                    this.outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    this.outputStream.write(PrinterCommands.alignRight);
                    break;
                default:
                    break;
            }
            outputStream.write(str.getBytes());
            outputStream.write(10);

        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    private k createStyle(y workbook) {
        k printStyle = workbook.D();
        printStyle.b((short) 10);
        printStyle.a("IMPACT");
        printStyle.a((short) 8);
        return printStyle;
    }

    private void addTitleRow(PdfPTable pdfPTable, Font font, Font font2) {
        Phrase phrase = new Phrase(this.orderHelper.getSubtitle(), font2);
        phrase.add(new Chunk(this.orderHelper.getPrefix(), font));
        addBorderedCell(pdfPTable, phrase, 1.0f, 1.0f);
    }

    private int fillNotesRow(v pdfstyle, c_2 cellStyle, int row) {
        int i3 = row + 1;
        q pdfRow = pdfstyle.a(i3);
        b_2 pdfCell = pdfRow.a(0);
        pdfCell.a(cellStyle);
        applyColumnStyles(cellStyle, pdfRow);
        b_2 pdfCell2 = pdfRow.a(6);
        if (vendorId != null) {
            if (vendorId.getBanner() != null && !vendorId.getBanner().trim().equals("")) {
                billingNote = vendorId.getBanner();
                pdfCell2.a(vendorId.getBanner());
            } else {
                billingNote = billingNote + "\n" + vendorId.getBanner();
            }
        }
        pdfCell2.a(cellStyle);
        b_2 pdfCell4 = pdfRow.a(3);
        if (brokerId != null) {
            if (brokerId.getBanner() != null && !brokerId.getBanner().trim().equals("")) {
                addressLine = brokerId.getBanner();
                pdfCell4.a(brokerId.getBanner());
            } else {
                addressLine = addressLine + "\n" + brokerId.getBanner();
            }
        }
        pdfCell4.a(cellStyle);
        addMergeRegions(pdfstyle, new h.a.b.h.d.b_2(i3, i3, 0, 2), new h.a.b.h.d.b_2(i3, i3, 3, 5), new h.a.b.h.d.b_2(i3, i3, 6, 8));
        return i3;
    }

    private void addValueRow(PdfPTable pdfPTable, Font font, Font font2, String str) {
        Phrase phrase = new Phrase(this.orderHelper.getSubtitle(), font2);
        phrase.add(new Chunk(this.preferenceHelper.formatPrice(str), font));
        addBorderedCell(pdfPTable, phrase, 0.0f, 1.0f);
    }

    private PdfPCell addLabeledCell(PdfPTable pdfPTable, String str, String str2, Font font, Font font2) {
        Phrase phrase = new Phrase(str, font);
        phrase.add(new Chunk(this.orderHelper.getSubtitle(), font2));
        phrase.add(new Chunk(str2, font));
        PdfPCell pdfPCell = new PdfPCell(phrase);
        pdfPCell.setBorder(0);
        pdfPTable.addCell(pdfPCell);
        return pdfPCell;
    }

    private void printShortLine(String str, String str2) {
        int i2;
        Log.d("StrVlaue" + str, "strLength" + str.length());
        Log.d("Str2Vlaue" + str2, "strLength" + str2.length());
        if (str.length() > 16) {
            i2 = 0;
            String substring = str.substring(0, 16);
            Log.d("string1", substring + "");
            writeToStream(substring);
            feedLine();
            String substring2 = str.substring(16, str.length());
            Log.d("string2", substring2 + "");
            writeToStream(substring2);
            int length = 20 - substring2.length();
            if (length > str2.length()) {
                i2 = length - str2.length();
            } else if (!str2.isEmpty()) {
            }
            writeToStream(new String(new char[i2]).replace("\u0000", " ") + str2);
            return;
        } else {
            writeToStream(str);
            int length2 = 32 - str.length() - str2.length();
            writeToStream(new String(new char[length2]).replace("\u0000", " ") + str2);

        }
    }

    private PdfPCell createHeaderCell(String str, int i2, int i3) {
        Font font = FontFactory.getFont(getFontAssetPath(), "Identity-H", true, 14.0f, 1, BaseColor.BLACK);
        PdfPCell pdfPCell = new PdfPCell(new Phrase(str, font));
        pdfPCell.setColspan(i2);
        pdfPCell.setHorizontalAlignment(i3);
        pdfPCell.setPaddingBottom(6.0f);
        pdfPCell.setBorder(0);
        pdfPCell.setUseVariableBorders(true);
        pdfPCell.setBorderWidthBottom(1.0f);
        pdfPCell.setBorderWidthTop(1.0f);
        pdfPCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return pdfPCell;
    }

    private int fillOrderIdRow(v pdfstyle, c_2 cellStyle, DataGateway dataGateway, int row, int i3) {
        q pdfRow = pdfstyle.a(row);
        b_2 pdfCell = pdfRow.a(0);
        if (dataGateway.getDetails().getTitle() != null && !dataGateway.getDetails().getTitle().equals("")) {
            pdfCell.a(dataGateway.getDetails().getTitle());
            pdfCell.a(cellStyle);
        } else {
            pdfCell.a("");
        }
        pdfRow.a(i3).a(getString(R.string.order_id) + " #" + orderPrefix + orderNumber);
        pdfstyle.a(new h.a.b.h.d.b_2(row, row, 0, 2));
        pdfstyle.a(new h.a.b.h.d.b_2(row, row, i3, 8));
        return row + 1;
    }

    private int fillItemHeaderRow(v pdfstyle, c_2 cellStyle, c_2 cellStyle2, c_2 cellStyle3, c_2 cellStyle4, int row) {
        int i3 = row + 2;
        q pdfRow = pdfstyle.a(i3);
        pdfRow.a((short) 400);
        b_2 pdfCell = pdfRow.a(0);
        pdfCell.a("#");
        pdfCell.a(cellStyle4);
        b_2 pdfCell2 = pdfRow.a(1);
        pdfCell2.a(getString(R.string.product_name_head));
        pdfCell2.a(cellStyle);
        b_2 pdfCell4 = pdfRow.a(4);
        pdfCell4.a(getString(R.string.qty_hint));
        pdfCell4.a(cellStyle3);
        b_2 pdfCell5 = pdfRow.a(5);
        pdfCell5.a(getString(R.string.price));
        pdfCell5.a(cellStyle3);
        b_2 pdfCell6 = pdfRow.a(6);
        pdfCell6.a(getString(R.string.unit));
        pdfCell6.a(cellStyle3);
        b_2 pdfCell7 = pdfRow.a(7);
        pdfCell7.a(getString(R.string.amount));
        pdfCell7.a(cellStyle3);
        pdfRow.a(2).a(cellStyle2);
        pdfRow.a(3).a(cellStyle2);
        pdfRow.a(8).a(cellStyle2);
        pdfstyle.a(new h.a.b.h.d.b_2(i3, i3, 1, 3));
        pdfstyle.a(new h.a.b.h.d.b_2(i3, i3, 7, 8));
        return i3;
    }

    private c_2 createRow(y orderPreferences, k printStyle) {
        return createBasicStyle(orderPreferences, printStyle);
    }

    private int fillTotalRow2(v pdfstyle, c_2 cellStyle, c_2 cellStyle2, int row, String str, c_2 cellStyle3) {
        int i3 = row + 1;
        q pdfRow = pdfstyle.a(i3);
        b_2 pdfCell = pdfRow.a(6);
        pdfCell.a(cellStyle3);
        pdfCell.a(getString(R.string.total_amount));
        b_2 pdfCell2 = pdfRow.a(7);
        pdfCell2.a(cellStyle);
        b_2 pdfCell3 = pdfRow.a(8);
        pdfCell3.a(cellStyle2);
        pdfCell3.a(this.orderHelper.getSubtitle() + " " + this.preferenceHelper.formatPrice(str));
        pdfstyle.a(new h.a.b.h.d.b_2(i3, i3, 6, 7));
        return i3;
    }

    @i.a.a.a_2(1003)
    public boolean ensureAccountPermission(boolean getSavedPref) {
        if (i.a.a.b_2.a(getContext(), "android.permission.GET_ACCOUNTS")) {
            if (getSavedPref) {
                String accountName = MainActivity.instance.getPreferences(0)
                        .getString("sheetAccountName", null);
                if (accountName != null) {
                    credential.setSelectedAccountName(accountName);
                    return true;
                }
                return false;
            } else return true;
        } else {
            // Do not have permissions, request them now
            try {
                i.a.a.b_2.a(this, "This app needs to access your Google account (via Contacts).", 1003,
                        "android.permission.GET_ACCOUNTS");

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ActivityCompat.requestPermissions(MainActivity.instance, new String[]{"android.permission.GET_ACCOUNTS"},
                            1);
                    String accountName = MainActivity.instance.getPreferences(0)
                            .getString("sheetAccountName", null);
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName);
                        return true;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    private void printWideLine(String str, String str2) {
        int i2;
        Log.d("StrVlaue" + str, "strLength" + str.length());
        Log.d("Str2Vlaue" + str2, "strLength" + str2.length());
        if (str.length() > 36) {
            String substring = str.substring(0, 36);
            Log.d("string1", substring + "");
            writeToStream(substring);
            feedLine();
            String substring2 = str.substring(36, str.length());
            Log.d("string2", substring2 + "");
            writeToStream(substring2);
            int length = 64 - substring2.length();
            i2 = length > str2.length() ? length - str2.length() : !str2.isEmpty() ? 0 : 0;
            String str3 = new String(new char[i2]).replace("\u0000", " ") + str2;
            str3.trim();
            writeToStream(str3);
        } else {
            writeToStream(str);
            int length2 = 64 - str.length() - str2.length();
            writeToStream(new String(new char[length2]).replace("\u0000", " ") + str2);

        }
    }

    private String buildTotalsJson(String str, int i2, String str2, String str3) {
        ArrayList<MediaMetadata> revCategoryMetaDetail;
        ArrayList<DisplayStyle> images;
        String taxRows;
        String string;
        String substring;
        Double.valueOf(0.0);
        Boolean flag = false;
        revCategoryMetaDetail = seriesNumber.getOrderTotals(str, i2);
        images = seriesNumber.getTaxLines(str, i2);
        if (orderHelper.getStatus().equals("1")) {
            if (images.size() > 0) {
                taxRows = "";
                for (int i4 = 0; i4 < images.size(); i4++) {
                    if (images.get(i4).getKind().contains("TAX")) {
                        String data = images.get(i4).getKind();
                        int indexOf = images.get(i4).getKind().indexOf(":");
                        taxRows = taxRows + "[\"" + data.substring(indexOf + 1, data.length()) + "\",\"" + orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(images.get(i4).getImage()) + "\"],";
                        flag = true;
                    }
                }
                Double val = seriesNumber.computeAmount(str, Integer.valueOf(i2));
                if (val.doubleValue() != 0.0) {
                    String taxTotal = getActivity().getString(R.string.tax_total) + " (" + orderHelper.getSubtitle() + " " +
                            preferenceHelper.formatPrice(String.valueOf(val)) + ")";
                    taxRows = taxRows + "[\"" + taxTotal + "\",\"\"],";
                }
            } else {
                taxRows = "";
            }
        } else if (revCategoryMetaDetail.size() > 0) {
            taxRows = "";
            for (int i4 = 0; i4 < revCategoryMetaDetail.size(); i4++) {
                if (revCategoryMetaDetail.get(i4).getDescription().contains("TAX")) {
                    String data2 = revCategoryMetaDetail.get(i4).getDescription();
                    int indexOf2 = revCategoryMetaDetail.get(i4).getDescription().indexOf(":");
                    taxRows = taxRows + "[\"" + data2.substring(indexOf2 + 1, data2.length()) + "\",\"" + orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(revCategoryMetaDetail.get(i4).getRegion()) + "\"],";
                    flag = true;
                }
            }
        } else {
            taxRows = "";
        }

        if (revCategoryMetaDetail.size() > 0) {
            String discount = "";
            String shipping = "";
            for (int i5 = 0; i5 < revCategoryMetaDetail.size(); i5++) {
                if (!revCategoryMetaDetail.get(i5).getDescription().contains("TAX")) {
                    if (revCategoryMetaDetail.get(i5).getDescription().contains("Discount")) {
                        discount = preferenceHelper.formatPrice(revCategoryMetaDetail.get(i5).getRegion());
                    } else if (revCategoryMetaDetail.get(i5).getDescription().contains("SHIPPING AND HANDLING")) {
                        extractChargeLabel(revCategoryMetaDetail.get(i5).getDescription());
                        shipping = preferenceHelper.formatPrice(revCategoryMetaDetail.get(i5).getRegion());
                        flag = true;
                    }
                }
            }

            if (shipping.equals("") && discount.equals("")) {
                string = "[\" \",\" \"]," + taxRows;
            } else if (shipping.equals("") && !discount.equals("")) {
                string = "[\" \",\" \"]," + "[\"Discount\",\"" + discount + "\"]," + taxRows;
            } else if (!shipping.equals("") && discount.equals("")) {
                string = "[\" \",\" \"]," + "[\"Shipping Amount\",\"" + shipping + "\"]," + taxRows;
            } else {
                string = "[\" \",\" \"]," + "[\"Discount\",\"" + discount + "\"]," + "[\"Shipping Amount\",\"" + shipping + "\"]," + taxRows;
            }
        } else {
            string = "";
        }

        for (int i6 = 0; i6 < revCategoryMetaDetail.size(); i6++) {
            if (!revCategoryMetaDetail.get(i6).getDescription().contains("TAX") &&
                    !revCategoryMetaDetail.get(i6).getDescription().contains("SHIPPING AND HANDLING") &&
                    !revCategoryMetaDetail.get(i6).getDescription().contains("Discount") &&
                    revCategoryMetaDetail.get(i6).getDescription() != null &&
                    !revCategoryMetaDetail.get(i6).getDescription().equals("")) {
                if (revCategoryMetaDetail.get(i6).getCategory() != null && !revCategoryMetaDetail.get(i6).getCategory().equals("")) {
                    String obj = preferenceHelper.formatPrice(revCategoryMetaDetail.get(i6).getCategory());
                    string = string + "[\"" + revCategoryMetaDetail.get(i6).getDescription() + "\",\"" + obj + "\"],";
                }
            }
        }
        if (flag) {
            substring = string + "[\"Total Amount\",\"" + str3 + "\"],";
        } else {
            substring = string + "[\"Total Amount\",\"" + str2 + "\"],";
        }
        return substring;
    }

    private void applyColumnStyles(c_2 cellStyle, q pdfRow) {
        pdfRow.a(1).a(cellStyle);
        pdfRow.a(2).a(cellStyle);
        pdfRow.a(4).a(cellStyle);
        pdfRow.a(5).a(cellStyle);
        pdfRow.a(7).a(cellStyle);
        pdfRow.a(8).a(cellStyle);
    }

    private int fillHeaderRow(v pdfTable, c_2 cellStyle, int i2) {
        String date;
        if (orderHelper.getDate() != null && !orderHelper.getDate().equals("")) {
            date = orderHelper.getDate();
        } else {
            date = "";
        }
        int i3 = i2 + 1;
        q pdfRow = pdfTable.a(i3);
        b_2 pdfCell = pdfRow.a(0);
        pdfCell.a(date);
        pdfCell.a(cellStyle);
        applyColumnStyles(cellStyle, pdfRow);
        b_2 pdfCell2 = pdfRow.a(6);
        if (vendorId != null) {
            if (vendorId.getTitle() != null && !vendorId.getTitle().trim().equals("")) {
                billingNote = vendorId.getTitle();
                pdfCell2.a(vendorId.getTitle());
            }
        }
        pdfCell2.a(cellStyle);
        b_2 pdfCell4 = pdfRow.a(3);
        if (brokerId != null) {
            if (brokerId.getTitle() != null && !brokerId.getTitle().trim().equals("")) {
                addressLine = brokerId.getTitle();
                pdfCell4.a(brokerId.getTitle());
            }
        }
        pdfCell4.a(cellStyle);
        addMergeRegions(pdfTable, new h.a.b.h.d.b_2(i3, i3, 0, 2), new h.a.b.h.d.b_2(i3, i3, 3, 5), new h.a.b.h.d.b_2(i3, i3, 6, 8));
        return i3;
    }

    private void printEmphasizedLine(String str, int i2, int i3) {
        byte[] bArr = {27, 33, 8};
        byte[] bArr2 = {27, 33, 32};
        byte[] bArr3 = {27, 33, 16};
        byte[] bArr4 = {27, 20, 0};
        bArr4[2] |= 1;

        try {
            switch (i2) {
                case 0:
                    this.outputStream.write(bArr4);
                    break;
                case 1:
                    this.outputStream.write(bArr);
                    break;

                case 2:
                    this.outputStream.write(bArr2);
                    break;
                case 3:
                    this.outputStream.write(bArr3);
                    break;
                default:
                    break;
            }
            switch (i3) {
                case 0:
                    this.outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    this.outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    this.outputStream.write(PrinterCommands.alignRight);
                    break;
                default:
                    break;
            }
            outputStream.write(str.getBytes());
            outputStream.write(10);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    private int fillProductRows(v pdfstyle, c_2 cellStyle, c_2 cellStyle2, c_2 cellStyle3, int row) {
        ArrayList<CatalogNode> arrayList = new ArrayList<>();
        arrayList = cartFabHelper.getOrderItems(orderPrefix, Integer.valueOf(orderNumber));
        for (int i4 = 0; i4 < arrayList.size(); i4++) {
            Log.d("setOrdervvvvvvProduct", row + "");
            row++;
            q pdfRow = pdfstyle.a(row);
            String description = buildItemDescription(arrayList, i4, "");
            String aliasName = orderRepository.findByAlias(arrayList.get(i4).getAlias());
            if (brokerList.getFlagH() || brokerList.getFlagF()) {
                fillProductRowWithUnit(pdfstyle, cellStyle, cellStyle2, cellStyle3, row, arrayList, i4, pdfRow, description, aliasName);
            } else {
                fillProductRow(pdfstyle, cellStyle, cellStyle2, cellStyle3, row, arrayList, i4, pdfRow, description);
            }
        }
        return row;
    }

    private int fillSummaryRows(v pdfstyle, c_2 cellStyle, c_2 cellStyle2, int row) {
        return formatRowCells(pdfstyle, cellStyle2, addPartyDetailsTable(pdfstyle, cellStyle, cellStyle2, row));
    }

}
