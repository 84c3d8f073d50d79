package app.cart.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.storage.CartPreferences;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.BannerText;
import app.catalog.model3.MediaItem;
import app.data.product.TaxClass;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment listens to its own buttons and the customer spinner through setClickListeners.
 * Every view used there must be bound before that method runs.
 */
public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {


    RecyclerView recyclerView;
    ArrayList<AccountProfile> productItems;
    Button saveButton;
    CartPreferences cartPreferences;
    private OrderSheetManager orderRepository;
    AppUtils formatter2;

    private Bundle arguments;
    private Integer orderId;
    private ArrayList<AccountProfile> selectedProducts;
    private String orderPrefix;
    private String customerName, customerCode, billingAddress, shippingAddress, orderBillingAddress;
    private MediaItem addressBook;
    private ProductInfo shippingAddress2;
    private String commType, stockMode;
    private int customerId;
        private ConfigRecord settings2 = null;
    int cartIndex, deliveryMonth, rowCount;
    private String city;
    private String customerEmail;
    private String orderNumber;
private  Product selectedCustomer;

    private String billingNote = "", shippingText,addressPrinted="", billingNotes="",billAddressText="";

    ImageButton actionButton, actionButton2;
    EditText editText;

    FloatingActionButton editFab, saveFab, deleteFab, addProductFab, fabButton, cartSubmitFab;
    private LinearLayout fabSaveLayout, fabSaveMoreLayout, cartDropdownView, nestedTouchView, cartCustomerView, addressLayout, customerLayout, detailsLayout;
    public RelativeLayout productListLayout, qtyAmountLayout, cartLayout;
    Animation fabOpenAnim, closeAnim, openAnim, fabCloseAnim;
    Button printButton, shareButton, listButton;
   static TextView amountText, amountLabelText;
    Boolean expanded = false;
    CatalogDatabaseHelper appSettings;
    private View rootView2;
    private String alternateContactNo;
    public static LinearLayout addressLayout2;

    private String createPdf() {
        String orderPdfName = "";
        try {

            Document document = new Document();
            File rootPath = Environment.getExternalStorageDirectory();
            String fontPath = getFontPath();
            Font hindiFontBlack8Normal = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack8NormalPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack8Bold = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            Font hindiFontBlack8BoldPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            Font hindiFontBlack10Normal = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack10NormalPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack10Bold = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.DARK_GRAY);
            Font hindiFontNormalBlack12Normal = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontNormalBlack12NormalPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontNormalBlack10Normal = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 10, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack12Bold = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 12, Font.BOLD, BaseColor.DARK_GRAY);
            Font hindiFontBlack12BoldPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.BOLD, BaseColor.DARK_GRAY);


            // create a File object for the  directory
            File outputDir = new File(rootPath, appSettings.createAppFolder());
            // The PDF goes in a folder under external storage, nested in the app folder as
            // root/appFolder/salesOrderDir.
            File filePath = new File(outputDir, appSettings.createSalesOrderPdfDir());

            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String dateTime = appUtils.currentDateTimeFormatted();

            /*******************Names files where pdf will save***********/
            String pdfName = "SalesOrder" + dateTime + "#" + orderPrefix + orderId + ".pdf";
            // The name is recorded before anything is written. If writing fails after this point,
            // the caller still receives this name, not an empty string.
            orderPdfName = pdfName;
            File outputFile = new File(filePath, pdfName);
            int pdf_file_number = 1;

            // number the name until it no longer clashes with an existing file
            while (outputFile.exists()) {


                pdfName = "SalesOrder " + dateTime + "#" + orderPrefix + orderId + "(" + pdf_file_number + ").pdf";
                orderPdfName = pdfName;
                outputFile = new File(filePath, pdfName);
                pdf_file_number = pdf_file_number + 1;
            }

            final Font field = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);

            // Location to save
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));

            // Open to write
            document.open();



            // Content can be added only after the writer is attached to an output stream and the
            // document is opened. Otherwise iText has nowhere to send it.
            writeOrderDocument(document, fontPath, hindiFontBlack8Normal, hindiFontBlack8NormalPlayfair, hindiFontBlack8Bold, hindiFontBlack8BoldPlayfair, hindiFontBlack10Normal, hindiFontBlack10NormalPlayfair, hindiFontBlack10Bold, hindiFontNormalBlack12Normal, hindiFontNormalBlack12NormalPlayfair, hindiFontNormalBlack10Normal, hindiFontBlack12Bold, hindiFontBlack12BoldPlayfair);


            // Closing flushes and finishes the file. It must come before the share intent so the
            // receiving app gets a complete PDF.
            document.close();
            String generated= orderPdfName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), generated, Toast.LENGTH_LONG).show();


            Log.d("document", "document");

            // The authority string must match the FileProvider declared for this package. If it
            // does not, getUriForFile throws and no share sheet appears.
            Uri email_uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", outputFile);

            /* Create the Intent */
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            /* Fill it with Data */
            emailIntent.setType(getString(R.string.application_pdf));

            /* Send it off to the Activity-Chooser */
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, email_uri);


            // A chooser is always shown, so the user can pick any app that accepts the MIME type
            // set above.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.sharePdfusing_pdf)));


        } catch (DocumentException e) {
            e.printStackTrace();
            // Only a DocumentException shows the failure toast. The file errors below are logged
            // and nothing is shown to the user.
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Returns an empty string only when an exception is thrown before the file name is chosen.
        return orderPdfName;
    }



    /**
     * Joins the non-blank fields of each address object with newlines, in a fixed order: brand,
     * category, thumb URL, image URL, price. Blank or null fields are skipped, so no empty lines
     * appear. For example, brand "A", a blank category and thumb "B" give "A\nB". This overwrites
     * the billingAddress and shippingText fields. billingAddress3 and shippingAddress2 must be
     * non-null before it is called.
     */
    private Pair<String, String> buildAddressLines() {
        billingAddress = "";
        shippingText = "";
        if (billingAddress3.getBrand() != null && !billingAddress3.getBrand().trim().equals("")) {
            billingAddress = billingAddress3.getBrand();
        }
        if (billingAddress3.getCategory() != null && !billingAddress3.getCategory().trim().equals("")) {
            // The separator is added only after the first non-blank part, so the text never starts
            // with a newline.
            if (billingAddress.trim().equals("")) {
                billingAddress = billingAddress3.getCategory();
            } else {
                billingAddress = billingAddress + "\n" + billingAddress3.getCategory();
            }
        }
        if (billingAddress3.getThumbUrl() != null && !billingAddress3.getThumbUrl().trim().equals("")) {
            if (billingAddress.trim().equals("")) {
                billingAddress = billingAddress3.getThumbUrl();
            } else {
                billingAddress = billingAddress + "\n" + billingAddress3.getThumbUrl();
            }
        }
        if (billingAddress3.getImageUrl() != null && !billingAddress3.getImageUrl().trim().equals("")) {
            if (billingAddress.trim().equals("")) {
                billingAddress = billingAddress3.getImageUrl();
            } else {
                billingAddress = billingAddress + "\n" + billingAddress3.getImageUrl();
            }
        }
        if (billingAddress3.getPrice() != null && !billingAddress3.getPrice().trim().equals("")) {
            if (billingAddress.trim().equals("")) {
                billingAddress = billingAddress3.getPrice();
            } else {
                billingAddress = billingAddress + "\n" + billingAddress3.getPrice();
            }
        }


        if (shippingAddress2.getBrand() != null && !shippingAddress2.getBrand().trim().equals("")) {
            shippingText = shippingAddress2.getBrand();
        }
        if (shippingAddress2.getCategory() != null && !shippingAddress2.getCategory().trim().equals("")) {
            if (shippingText.trim().equals("")) {
                shippingText = shippingAddress2.getCategory();
            } else {
                shippingText = shippingText + "\n" + shippingAddress2.getCategory();
            }
        }
        if (shippingAddress2.getThumbUrl() != null && !shippingAddress2.getThumbUrl().trim().equals("")) {
            if (shippingText.trim().equals("")) {
                shippingText = shippingAddress2.getThumbUrl();
            } else {
                shippingText = shippingText + "\n" + shippingAddress2.getThumbUrl();
            }
        }
        if (shippingAddress2.getImageUrl() != null && !shippingAddress2.getImageUrl().trim().equals("")) {
            if (shippingText.trim().equals("")) {
                shippingText = shippingAddress2.getImageUrl();
            } else {
                shippingText = shippingText + "\n" + shippingAddress2.getImageUrl();
            }
        }
        if (shippingAddress2.getPrice() != null && !shippingAddress2.getPrice().trim().equals("")) {
            if (shippingText.trim().equals("")) {
                shippingText = shippingAddress2.getPrice();
            } else {
                shippingText = shippingText + "\n" + shippingAddress2.getPrice();
            }
        }

        return new Pair<>(billingAddress, shippingText);
    }

    private ProductInfo billingAddress3;
    private void loadAddresses() {


        try {
            addressBook = new MediaItem();
            orderBillingAddress = "";
            shippingAddress = "";
            BannerText bill = new BannerText();
            BannerText ship = new BannerText();


            // Rows are looked up by order prefix plus order id. When nothing is found, addressBook
            // keeps no pages and the address strings stay empty.
            if (orderRepository.getRowsByKey(orderPrefix, orderId) != null) {
                addressBook.setPages(orderRepository.getRowsByKey(orderPrefix, orderId));
            }

            if (addressBook.getPages() != null && addressBook.getPages().size() > 0) {

                for (int i = 0; i < addressBook.getPages().size(); i++) {
                    // Later rows overwrite earlier ones, so if several rows share a badge, the
                    // last one wins. Badges other than these three are ignored. A null badge
                    // throws here, and the catch below swallows it.
                    switch (addressBook.getPages().get(i).getBadge()) {
                        case "billing":
                            bill = addressBook.getPages().get(i);
                            break;
                        case "shipping":
                            ship = addressBook.getPages().get(i);
                            break;
                        // One row marked as the same for billing and shipping fills both sides.
                        case "billingShippingSame":
                            bill = addressBook.getPages().get(i);
                            ship = addressBook.getPages().get(i);
                            break;
                    }
                }



                // Runs only when at least one row exists. Otherwise bill and ship stay as the
                // blank objects created above.
                buildContactLines(bill, ship);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setClickListeners() {
        saveButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        actionButton2.setOnClickListener(this);
        fabButton.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        fabSaveLayout.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);

        productListLayout.setOnClickListener(this);
        qtyAmountLayout.setOnClickListener(this);
        cartDropdownView.setOnClickListener(this);
        nestedTouchView.setOnClickListener(this);
        cartCustomerView.setOnClickListener(this);

        customerSpinner.setOnItemSelectedListener(this);

        fabSaveMoreLayout.setOnClickListener(this);
    }


    /**
     * Fills the year, month and day fields from the current date. Setting the hour to 11 leaves
     * those three values unchanged.
     */
    private void initDate() {

        try {

            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            cal.setTime(date);

            cal.set(Calendar.HOUR_OF_DAY, 11);

            cartIndex = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January is stored as 0 and December as 11.
            deliveryMonth = cal.get(Calendar.MONTH) ;
            rowCount = cal.get(Calendar.DAY_OF_MONTH);

            Date newDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormats.DATE_FORMAT);

            String todayAsString = dateFormat.format(newDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void loadSettings() {
        settings2 = new DataFacade(getActivity()).getCurrentSession();

    }


    /**
     * For each product, adds it to selectedProducts once for every cart entry whose short name and
     * code match, ignoring case.
     */
    private void attachProducts() {

        for (int i = 0; i < productItems.size(); i++) {

            String short_Name = productItems.get(i).getLabel();
            String product_Code = productItems.get(i).getSuffix();
            // The cart is read again for every product, so its size sets the cost of the inner
            // loop.
            JSONArray jsonArray = cartPreferences.getCartItems();

            if (jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        AccountProfile product;
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        String short_NameArray = jsonObject.getString("product_ShortName");
                        String product_CodeArray = jsonObject.getString("product_code");
                        if (short_Name.equalsIgnoreCase(short_NameArray) && product_CodeArray.equalsIgnoreCase(product_Code)) {

                            Float qty = Float.valueOf(jsonObject.getString("product_qty"));

                            product = new AccountProfile();

                            // This replaces the newly created object with the list entry itself.
                            // The quantity and rate below therefore change the product inside
                            // productItems too, and a duplicate cart match adds the same object
                            // twice.
                            product = productItems.get(i);

                            product.setOffset(qty);
                            Float b2 = 0.00f;
                            // An empty rate or exactly "0" leaves the product's existing margin
                            // unchanged. Other values are parsed as a float.
                            if (jsonObject.getString("product_rate") != null && !jsonObject.getString("product_rate").equals("") && !jsonObject.getString("product_rate").equals("0"))
                            {
                                b2 = Float.valueOf(jsonObject.getString("product_rate"));
                                product.setMargin(b2);
                            }


                            selectedProducts.add(product);// here we setting values into list
                        }

                    } catch (Exception e) {
                        // A malformed or non-numeric cart entry skips only that entry. The rest of
                        // the cart is still matched.
                        Log.d("JSONException", "" + e);
                    }

                }


            }

        }

    }


    /**
     * Flips between the open and closed menu states. The expanded flag must change together with
     * the visibility, or the next tap animates in the wrong direction.
     */
    private void toggleMenu() {
        if (expanded) {
            fabButton.startAnimation(closeAnim);
            fabSaveLayout.setVisibility(View.GONE);
            fabSaveMoreLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            customerLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            rootView2.setVisibility(View.GONE);

            addProductFab.startAnimation(fabCloseAnim);
            cartSubmitFab.startAnimation(fabCloseAnim);
            editFab.startAnimation(fabCloseAnim);
            saveFab.startAnimation(fabCloseAnim);
            deleteFab.startAnimation(fabCloseAnim);
            expanded = false;
        } else {
            fabButton.startAnimation(openAnim);
            fabSaveLayout.setVisibility(View.VISIBLE);
            fabSaveMoreLayout.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.VISIBLE);
            customerLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            rootView2.setVisibility(View.VISIBLE);

            addProductFab.startAnimation(fabOpenAnim);
            cartSubmitFab.startAnimation(fabOpenAnim);
            editFab.startAnimation(fabOpenAnim);
            saveFab.startAnimation(fabOpenAnim);
            deleteFab.startAnimation(fabOpenAnim);
            expanded = true;
        }
    }

    /**
     * Assumes a customer is selected in the spinner. The selected item must be a Product, or the
     * cast fails.
     */
    private void readSelectedCustomer() {

        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        customerName = selectedCustomer.getName();
        // The customer id comes from the stock field of the selected Product.
        customerId = selectedCustomer.getStock();
        customerCode = selectedCustomer.getBrand();
        city = selectedCustomer.getCode();
        customerEmail = selectedCustomer.getColor();
        orderNumber = selectedCustomer.getDiscount();
        alternateContactNo = selectedCustomer.getImageUrl();
    }


    /**
     * This method is static, so it works only through the static views below. These must have been
     * assigned by a created view first. Any failure, including a null view, is caught and the bar
     * is left unchanged.
     */
    public static void showAmount() {
        try {
            CartPreferences cartPreferences = new CartPreferences(MainActivity.instance);
            AppUtils appUtils = new AppUtils(MainActivity.instance);
            JSONArray jsonArray = cartPreferences.getCartItems();
            TaxClass taxClass = new CatalogDatabaseHelper(MainActivity.instance).getActiveCurrencies();

            if (jsonArray.length() > 0) {


                String amountValue = cartPreferences.getCartAmountTotal();
                Log.d("aa_AmountValue", "" + amountValue);

                // hide the totals bar when there is no amount
                if (amountValue.equals("") || amountValue.equals("0")) {
                    addressLayout2.setVisibility(View.GONE);
                } else {
                    // The amount is prefixed with the code of the active currency, for example
                    // "INR 1,250.00".
                    amountLabelText.setText(taxClass.getCode() + " " + appUtils.formatPrice(amountValue));
                    String qty = cartPreferences.getCartQtyTotal();
                    // Grouping commas are removed before display, so "1,250" becomes "1250".
                    if (qty.contains(","))
                    {
                        qty = qty.replace(",","");
                    }
                    amountText.setText(qty.trim());
                    addressLayout2.setVisibility(View.VISIBLE);
                }

            } else {
                addressLayout2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomerSearchableSpinner customerSpinner;

}
