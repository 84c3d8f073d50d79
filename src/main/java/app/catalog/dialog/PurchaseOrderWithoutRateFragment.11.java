/*
 * A purchase-order form without rates: the user filters products by category, and the order is
 * saved or updated and then printed, shared or exported as text, PDF or Excel. A category
 * selection decides which product list is shown. When the cart already holds items, the list first
 * goes through applyPricing. saveOrder and updateOrder build the order rows, hand them to
 * orderPrinter, and on an empty result dispatch on a calledType string to the output step.
 * Bluetooth printing writes ESC/POS-style bytes to outputStream, padding each label and value to a
 * fixed column width. printOptions, mode, cartItems, orderPrefix/orderNumber and the two streams
 * are shared state, and printOptions must be assigned before any selection or save runs.
 */
package app.catalog.dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import app.purchase.adapter.PurchaseProductAdapter;
import app.catalog.model3.CatalogNode;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.storage.manager.StorageManager;
import app.data.cache.model.Listing;
import app.data.cache.model.Profile;
import h.a.b.f.c.k;
import h.a.b.f.c.y;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class PurchaseOrderWithoutRateFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener {


    Date orderDate;
    /**
     * Static, so every instance of this fragment shares it; showDeliveryDate copies the formatted
     * delivery date into it.
     */
    public static TextView deliveryDateText;

    public TextView emptyMessage;


    /**
     * Static, so the chosen printer device is shared by every instance of this fragment.
     */
    public static BluetoothDevice bluetoothDevice;

    private String orderDateText2;

    private ArrayList<InvoiceItem> productItems;
    private RecyclerView itemList;
    private Spinner categorySpinner;
    public ArrayList<Integer> brokerIds;
    private Button previewButton;
    private Button shareButton;

    private String orderPrefix;


    private Integer orderNumber;

    private TextView totalView;
    private TextView subtitleView;

    private ArrayAdapter<String> spinnerAdapter;
    private TextView titleView;
    private LinearLayout detailLayout;

    private ArrayList<AccountProfile> cartItems;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    /**
     * Both streams stay null until a printer connection assigns them; saveOrder and updateOrder
     * print only when both are non-null, and the print helpers write here without a null check.
     */
    private OutputStream outputStream = null;
    private InputStream inputStream = null;


    private View rootView2;
    private View rootView3;

    private String bluetoothAddress = null;
    private BluetoothAdapter bluetoothAdapter;

    private String pendingText;

    private LinearLayout commentLayout;
    private LinearLayout dateLayout;
    private LinearLayout deliveryDateLayout;
    private String deliveryDate = "";

    private String fileName = "";
    private String excelPath = "";
    private AppUtils navigator;


    private VendorSearchableSpinner vendorSpinner;


    private PurchaseProductAdapter orderModel;

    private MenuItem primaryAliasItem;

    private SheetSyncManager documentWriter;
    /**
     * When this equals "update", every category selection first calls loadOrderData before the
     * list is shown.
     */
    private String mode = "";
    private RelativeLayout containerLayout;
    private FloatingActionButton fab;
    /**
     * Starts as null and is dereferenced without a check in selection, save, update and
     * firm-detail code, so it must be set before any of those run.
     */
    app.store.records.model.ConfigRecord printOptions = null;
    private CatalogDatabaseHelper catalogHelper;

    private DataGateway cartItemStore;
    private StorageManager dbHelper;
    private app.cart.storage.CartPreferences cartStore;

    private CatalogRepository orderPrinter;



    /**
     * The listener is attached before the adapter, so the selection the spinner reports for its
     * first item also goes through the same branch logic.
     */
    private void setupCategorySpinner(ArrayList<String> list) {
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String category = parent.getItemAtPosition(position).toString();
                ArrayList<AccountProfile> filteredProducts;

                // Three cases: the "all" entry shows the cart list, the "select" prompt hides the
                // list, and any other entry is treated as a category name.
                if (category.equals(getActivity().getString(R.string.all_category))) {
                    rootView3.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    itemList.setVisibility(View.VISIBLE);
                    Boolean isStockForBilling = true;
                    if (mode.equals("update"))
                        loadOrderData();

                    // An empty purchase cart shows cartItems as they are; otherwise applyPricing
                    // runs over them first.
                    if (cartStore.getPurchaseCartItems().length() == 0){
                        showProducts(cartItems);
                    }else{
                        // This is the same list object as cartItems, so applyPricing changes
                        // cartItems in place and the assignment back leaves the reference
                        // unchanged.
                        ArrayList<AccountProfile> filteredProducts1 = cartItems;
                        applyPricing(filteredProducts1);
                        cartItems = filteredProducts1;
                        showProducts(cartItems);
                    }
                } else if (category.equals(getActivity().getString(R.string.select_category))) {
                    // The list is hidden only when cartItems is non-empty; with an empty cart list
                    // the previous visibility stays as it was.
                    if (cartItems.size() > 0) {
                        emptyMessage.setVisibility(View.VISIBLE);
                        rootView3.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.GONE);
                        itemList.setVisibility(View.GONE);
                    }

                } else {
                    rootView3.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    itemList.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    if (mode.equals("update"))
                        loadOrderData();

                    // This branch tests getPurchaseCartCount, while the "all" branch tests the
                    // length of getPurchaseCartItems.
                    if ( cartStore.getPurchaseCartCount() == 0){
                        // getFlagC returns a boxed Boolean compared with equals, so it must not be
                        // null; its value is passed through as the second argument of
                        // getProductsByCategory.
                        if (printOptions.getFlagC().equals(true)){
                                filteredProducts = catalogHelper.getProductsByCategory(category, true);
                                // With an empty cart, an empty category result skips showProducts,
                                // so whatever list was shown before stays on screen.
                                if (filteredProducts.size() > 0)
                                    showProducts(filteredProducts);
                        }else{
                                filteredProducts = catalogHelper.getProductsByCategory(category, false);
                                if (filteredProducts.size() > 0)
                                    showProducts(filteredProducts);
                        }

                    }else{
                        if (printOptions.getFlagC().equals(true)){
                            filteredProducts = catalogHelper.getProductsByCategory(category, true);
                            // With items in the cart, the result is priced and shown even when it
                            // is empty, which clears the list.
                            applyPricing(filteredProducts);
                            showProducts(filteredProducts);

                        }else{
                            filteredProducts = catalogHelper.getProductsByCategory(category, false);
                            applyPricing(filteredProducts);
                            showProducts(filteredProducts);

                        }

                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Items come from the given list in order, so the strings compared above must be present
        // in it for the "all" and "select" branches to be reachable.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
    }



    /**
     * Hands the title straight to confirmAndSave; printNote and printText do the same, so all
     * three take one path.
     */
    private void printTitle(String titleText) {

        confirmAndSave(titleText);

    }



    /**
     * Returns the input unchanged unless firm details are enabled in printOptions; otherwise each
     * firm field is appended only when it is non-null and non-empty.
     */
    private String appendFirmDetails(String shareText) {
        if (printOptions.isFirmDetailsEnabled()){

            // A fresh DataGateway is created on every call, and getCurrentUom is queried again for
            // each field rather than once.
            DataGateway cartDataStore = new DataGateway(getActivity());



            // Firm name, tax number, contact number and email each end with a newline. The tax
            // line uses the stored tax label rather than a string resource.
            if (cartDataStore.getCurrentUom().getFirmName() != null && !cartDataStore.getCurrentUom().getFirmName().equals("")) {
                String firmName = cartDataStore.getCurrentUom().getFirmName();
                shareText += getActivity().getString(R.string.firm_name_share_text) +" "+ firmName + "\n";
            }

            if(cartDataStore.getCurrentUom().getTaxNumber() != null && !cartDataStore.getCurrentUom().getTaxNumber().equals("")){
                String gstNo = cartDataStore.getCurrentUom().getTaxNumber();
                shareText += cartDataStore.getCurrentUom().getTaxLabel() + " : " + gstNo + "\n";
            }
            if (cartDataStore.getCurrentUom().getContactNumber() != null && !cartDataStore.getCurrentUom().getContactNumber().equals("")) {
                String phoneNo = cartDataStore.getCurrentUom().getContactNumber();
                shareText += getActivity().getString(R.string.contact_no) + " " + phoneNo + "\n";
            }
            if (cartDataStore.getCurrentUom().getEmailAddress() != null && !cartDataStore.getCurrentUom().getEmailAddress().equals("")) {
                String email = cartDataStore.getCurrentUom().getEmailAddress();
                shareText += getActivity().getString(R.string.firm_email) + " " + email + "\n";
            }
            // Address, city, state and country are each followed by ", ", and only the postal code
            // adds the newline. With city "C" and postal code "P" only, the text gains "C, P\n".
            // Without a postal code it ends in ", " and has no newline.
            if (cartDataStore.getCurrentUom().getAddressLine() != null && !cartDataStore.getCurrentUom().getAddressLine().equals("")) {
                String address = cartDataStore.getCurrentUom().getAddressLine();
                shareText += getActivity().getString(R.string.firm_address) + " " + address + ", ";
            }
            if (cartDataStore.getCurrentUom().getCity() != null && !cartDataStore.getCurrentUom().getCity().equals("")) {
                String district = cartDataStore.getCurrentUom().getCity();
                shareText += district + ", ";
            }
            if (cartDataStore.getCurrentUom().getState() != null && !cartDataStore.getCurrentUom().getState().equals("")) {
                String state = cartDataStore.getCurrentUom().getState();
                shareText += state + ", ";
            }
            if (cartDataStore.getCurrentUom().getCountry() != null && !cartDataStore.getCurrentUom().getCountry().equals("")) {
                String country = cartDataStore.getCurrentUom().getCountry();
                shareText += country + ", ";
            }
            if (cartDataStore.getCurrentUom().getPostalCode() != null && !cartDataStore.getCurrentUom().getPostalCode().equals("")) {
                String pinCode = cartDataStore.getCurrentUom().getPostalCode();
                shareText +=  pinCode + "\n";
            }


        }

        return shareText;
    }

    // Prints the label (wrapped after 36 characters) and puts the value at the end of a 64-column line.
    private void printItemLine(String strVlaue, String str2Vlaue) {
        Log.d("StrVlaue" + strVlaue, "strLength" + strVlaue.length());
        Log.d("Str2Vlaue" + str2Vlaue, "strLength" + str2Vlaue.length());
        // The label is split once at 36: the first 36 characters are written, then feedPaper, then
        // the whole remainder with no further wrapping.
        if (strVlaue.length() > 36) {

            String str = strVlaue.substring(0, 36);
            Log.d("string1", "" + str);
            writeText(str);
            feedPaper();
            String str1 = strVlaue.substring(36);
            Log.d("string2", "" + str1);
            writeText(str1);

            int max = 64;

            int spaces = 0;

            int len = str1.length();

            // Spaces pad the remainder so that remainder + spaces + value equals 64. With a
            // 4-character remainder and value "12.50", 64 - 4 = 60 > 5, so spaces = 55. If the
            // remainder and value already reach 64, spaces stays 0 and the value follows directly.
            if (max - len > str2Vlaue.length()) {

                spaces = max - len;

                spaces = spaces - str2Vlaue.length();

            } else {
                if (str2Vlaue.isEmpty()) {

                }
            }
            // A new char array holds '\0' characters, and the replace turns them into spaces, so
            // this builds a run of exactly spaces blanks.
            char[] temp = new char[spaces];

            String charSpace = new String(temp);

            charSpace = charSpace.replace("\0", " ");

            charSpace = charSpace + str2Vlaue;
            charSpace.trim();
            writeText(charSpace);
        } else {
            writeText(strVlaue);
            // Short labels: spaces = 64 - label length - value length; "Qty" and "10" give 59. The
            // label and value together must fit in 64 columns, or the array size goes negative and
            // Java throws NegativeArraySizeException.
            int max = 64;

            int spaces = 0;

            int len = strVlaue.length();

            spaces = max - len;

            spaces = spaces - str2Vlaue.length();

            char[] temp = new char[spaces];

            String charSpace = new String(temp);

            charSpace = charSpace.replace("\0", " ");

            charSpace = charSpace + str2Vlaue;

            writeText(charSpace);
        }


    }

    private void saveOrder(Intent calledIntent, String calledType) {



        // This local orderModel hides the adapter field of the same name for the rest of the
        // method.
        app.catalog.model3.MediaItem orderModel = buildSalesOrder(true);
        VendorSearchableSpinner vendorSpinner = this.vendorSpinner;
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        // insertFaqAnswer returns a row id, and -1L counts as failure, so nothing is built or
        // output unless the insert succeeds.
        boolean saveFlag = catalogHelper.insertFaqAnswer(orderModel) != -1L;
        if (saveFlag) {
            // Rows are built for the current orderPrefix and orderNumber with the flag false,
            // while the order model above was built with true.
            ArrayList<CatalogNode> rowData = parseOrderItems(orderPrefix, orderNumber,false);
            String printData = "";
            // Item rows and stock-change rows are included only when both getFlagX0 and getFlagU0
            // are true; otherwise nulls are passed for them.
            if(printOptions.getFlagX0() && printOptions.getFlagU0()){
                ArrayList<InvoiceItem>  itemRowData = loadOrderItems(false);
                ArrayList<InvoiceHeader> billSummaryRowData = buildStockChanges(false);
                printData = orderPrinter.buildOrderPayload(rowData, itemRowData, billSummaryRowData, vendor, orderPrefix, orderNumber);
            }
            else {
                printData = orderPrinter.buildOrderPayload(rowData, null, null, vendor, orderPrefix, orderNumber);
            }
            // An empty string from buildOrderPayload is treated as success; any other text leads
            // to the failure toast.
            boolean transactionSuccessful = printData.equals("");
            if (transactionSuccessful) {
                // Each calledType value is checked separately, but the values differ, so at most
                // one output step runs. A missing Bluetooth adapter or unconnected streams only
                // shows a toast, and the saved order still goes through clearing and navigation.
                if (calledType.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                    } else {
                        if (outputStream == null || inputStream == null) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                        } else {
                            printReceipt();
                        }
                    }
                }
                if (calledType.equals("save_share")) {
                    fileName = sharePdf();
                }
                if (calledType.equals("share_text")) {
                    shareOrder();
                }

                if (calledType.equals("open_pdf")) {
                    fileName = savePdfAndView();
                }
                if (calledType.equals("share_excel")) {
                    excelPath = exportExcel();
                }
                if (calledType.equals("saveOpen_excel")) {
                    excelPath = saveAndShareOrderExcel();
                }
                // Every output step runs before clearForm, so the form is reset only after print
                // or share has been attempted.
                clearForm();
                updateDropdownItems(orderModel);
                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_LONG).show();
                // Only "save" goes to the order list; every other calledType reopens this form for
                // a new order.
                if (calledType.equals("save")) {
                    navigator.navigateTo("Purchase Order List", (Bundle) null);
                } else {
                    navigator.navigateTo("Purchase Order (Without Rate)", (Bundle) null);
                }


            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    private void printNote(String strVlaue) {

        confirmAndSave(strVlaue);

    }


    /**
     * documentWriter supplies the products and order items for the "from other pages" source,
     * filtered by getFlagD. Any exception is printed and the current views are left as they are.
     */
    private void loadOrders() {
        try {
            new b.h.l.d_2<>(cartItems, productItems);
            b.h.l.d_2<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> storedCart = documentWriter.loadFilteredOrders("from other pages", "", "Purchase Order (Without Rate)", null, null, printOptions.getFlagD());
            cartItems = storedCart.a;
            productItems = storedCart.b_4;


            // Existing items hide containerLayout and show the date, detail and footer sections.
            // With no items, containerLayout stays visible and totalView shows the note string.
            if (productItems != null && productItems.size() > 0) {

                rootView3.setVisibility(View.VISIBLE);

                containerLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                fab.setSystemUiVisibility(View.VISIBLE);

            } else {
                rootView3.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.VISIBLE);
                totalView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                totalView.setText(getActivity().getString(R.string.note));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The display date is read back from the TextView after setText, so deliveryDate holds the
     * converted text trimmed.
     */
    private void showDeliveryDate(String deliveryDateString, TextView deliveryDateTextView) {
        deliveryDateTextView.setText(navigator.convertToDisplayDate(deliveryDateString));
        deliveryDate = deliveryDateTextView.getText().toString().trim();
        // The untrimmed display text is stored under "pur_order_form_delivery_date", while the
        // field keeps the trimmed copy.
        cartStore.saveValue(deliveryDateTextView.getText().toString(), "pur_order_form_delivery_date");
        deliveryDateText.setText(deliveryDate);
        deliveryDateLayout.setVisibility(View.VISIBLE);
    }



    // Writes the text to the printer after an ESC ! font command and an alignment command.
    private void printStyledLine(String str1, int style2, int mode) {
        byte[] normfont = {0x1b, 0x21, 0x08};
        byte[] largefont = {0x1b, 0x21, 0x20};
        byte[] doublefont = {0x1b, 0x21, 0x10};
        byte[] smallfont = {0x1b, 0x21, 0x00};

        // OR-ing 1 into the third byte makes the style-0 command {0x1b, 0x21, 0x01} when it is
        // written.
        smallfont[2] |= 0x1;
        try {
            // A style outside 0–3 or a mode outside 0–2 writes no font or alignment command, so
            // the printer keeps its previous setting.
            switch (style2) {
                case 0:
                    outputStream.write(smallfont);
                    break;
                case 1:
                    outputStream.write(normfont);
                    break;
                case 2:
                    outputStream.write(largefont);
                    break;
                case 3:
                    outputStream.write(doublefont);
                    break;
            }

            switch (mode){
                case 0:
                    outputStream.write(PrinterCommands.AlignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.AlignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.AlignRight);
                    break;
            }

            // getBytes uses the platform default charset, and write('\n') sends the single low
            // byte 0x0A. An IOException is printed and the rest of the sequence is skipped, so a
            // line can be partly sent.
            outputStream.write(str1.getBytes());
            outputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Prints the label (wrapped after 20 characters) and puts the value at the end of a 32-column line.
    private void printItemLineSmall(String strVlaue, String str2Vlaue) {
        Log.d("StrVlaue" + strVlaue, "strLength" + strVlaue.length());
        Log.d("Str2Vlaue" + str2Vlaue, "strLength" + str2Vlaue.length());
        // Same layout as printItemLine, but with a 20-character split and a 32-column line.
        if (strVlaue.length() > 20) {
            int Pos = 20;
            int len = strVlaue.length();
            String str = strVlaue.substring(0, Pos);
            Log.d("string1", "" + str);
            writeText(str);
            feedPaper();
            String str1 = strVlaue.substring(Pos);
            Log.d("string2", "" + str1);
            writeText(str1);

            int max = 32;

            int spaces = 0;

            int len1 = str1.length();

            // A 25-character label leaves a 5-character remainder. With value "5", 32 - 5 = 27 >
            // 1, so spaces = 26.
            if (max - len1 > str2Vlaue.length()) {

                spaces = max - len1;

                spaces = spaces - str2Vlaue.length();

            } else {
                if (str2Vlaue.isEmpty()) {

                }
            }
            char[] temp = new char[spaces];

            String charSpace = new String(temp);

            charSpace = charSpace.replace("\0", " ");

            charSpace = charSpace + str2Vlaue;
            writeText(charSpace);
        } else {
            writeText(strVlaue);
            int max = 32;

            int spaces = 0;

            int len = strVlaue.length();

            // A short label and value must fit in 32 columns together; otherwise the char array
            // size is negative and Java throws NegativeArraySizeException.
            spaces = max - len;

            spaces = spaces - str2Vlaue.length();

            char[] temp = new char[spaces];

            String charSpace = new String(temp);

            charSpace = charSpace.replace("\0", " ");

            charSpace = charSpace + str2Vlaue;

            writeText(charSpace);
        }


    }


    /**
     * Builds external storage / createAppFolder result / purchaseOrder string and returns only the
     * subfolder name, not a full path.
     */
    private String createOrderDirectory() {
        File baseStorageDir = Environment.getExternalStorageDirectory();

        String parentDirName = catalogHelper.createAppFolder();
        File appStorageDir = new File(baseStorageDir, parentDirName);
        String subDirName = getString(R.string.purchaseOrder);
        File orderDir = new File(appStorageDir, subDirName);
        try {
            // mkdir creates only the last level. It returns false when the folder exists or its
            // parent is missing, and the name is returned either way.
            if (orderDir.mkdir()) {
                Log.d("Created", " " + appStorageDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subDirName;
    }

    /**
     * Joins the party's details with commas and no spaces, skipping null or blank parts. First
     * name and name also skip the literal text "null".
     */
    private String formatAddress(Listing order) {
        Profile profile = order.getProfile();
        String addressText = "";
        if (profile != null) {
            // With a profile present, the brand must be non-empty; otherwise the result stays "".
            // First name "A", name "B", no phone, email "E" gives "A,B,E".
            if (order.getProfile() != null && order.getBrand() != null && !order.getBrand().equals("")) {
                String partyInfo = "";
                if (order.getProfile().getFirstName() != null &&
                        !order.getProfile().getFirstName().equals("null") && !order.getProfile().getFirstName().trim().equals("")) {
                    String partyName = order.getProfile().getFirstName().trim();
                    partyInfo = partyName;
                }
                if (order.getName() != null &&
                        !order.getName().equals("null") && !order.getName().trim().equals("")) {
                    String brandName = order.getName().trim();

                    if (partyInfo.trim().equals("")) {
                        partyInfo = brandName;
                    } else {
                        partyInfo += "," + brandName;
                    }

                }
                if (order.getProfile().getPhone() != null && !order.getProfile().getPhone().trim().equals("")) {
                    String phoneNo = order.getProfile().getPhone().trim();
                    if (partyInfo.trim().equals("")) {
                        partyInfo = phoneNo;
                    } else {
                        partyInfo += "," + phoneNo;
                    }
                }
                if (order.getProfile().getEmail() != null && !order.getProfile().getEmail().trim().equals("")) {
                    String emailId = order.getProfile().getEmail().trim();
                    if (partyInfo.trim().equals("")) {
                        partyInfo = emailId;
                    } else {
                        partyInfo += "," + emailId;
                    }
                }

                if (order.getProfile().getAddress() != null && !order.getProfile().getAddress().trim().equals("")) {
                    String address = order.getProfile().getAddress().trim();
                    if (partyInfo.trim().equals("")) {
                        partyInfo = address;
                    } else {
                        partyInfo += "," + address;
                    }
                }
                addressText = partyInfo;

            }
        } else if (order.getName() != null &&
                !order.getName().equals("null") && !order.getName().trim().equals("")) {
            // With no profile, only the trimmed name is used; partyInfo is always empty here, so
            // the result is just that name.
            String brandName = order.getName().trim();
            String partyInfo = "";
            if (partyInfo.trim().equals("")) {
                partyInfo = brandName;
            } else {
                partyInfo += "," + brandName;
            }
            addressText = partyInfo;
        }

        return addressText;

    }


    /**
     * Builds the order, its rows, and optional item and stock rows, all with the flag true. Unlike
     * saveOrder, no insert check or vendor lookup runs before buildPurchasePayload.
     */
    private void updateOrder(Intent calledIntent, String calledType) {
        Boolean isStockForBilling = true;
        app.catalog.model3.MediaItem orderModel = buildSalesOrder(isStockForBilling);
        ArrayList<CatalogNode> rowData = parseOrderItems(orderPrefix, orderNumber, isStockForBilling);

        String printData = "";
        if(printOptions.getFlagX0() && printOptions.getFlagU0()){
            ArrayList<InvoiceItem>  itemRowData = loadOrderItems(isStockForBilling);
            ArrayList<InvoiceHeader> billSummaryRowData = buildStockChanges(isStockForBilling);
            printData= orderPrinter.buildPurchasePayload(orderModel, rowData, itemRowData, billSummaryRowData);
        }else {
            printData= orderPrinter.buildPurchasePayload(orderModel, rowData, null, null);
        }
        // As in saveOrder, an empty payload string means success and selects one output step by
        // calledType.
        boolean transactionSuccessful = printData.equals("");
        if(transactionSuccessful){
            if (calledType.equals("connect_print")) {
                if (bluetoothAdapter == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                } else {
                    if (outputStream == null || inputStream == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                    } else {
                        printReceipt();
                    }
                }
            }
            if (calledType.equals("save_share")) {
                fileName = sharePdf();
            }
            if (calledType.equals("share_text")) {
                shareOrder();
            }


            if (calledType.equals("open_pdf")) {
                fileName = savePdfAndView();
            }
            if (calledType.equals("share_excel")) {
                excelPath = exportExcel();
            }
            if (calledType.equals("saveOpen_excel")) {
                excelPath = saveAndShareOrderExcel();
            }
            // After a successful update, the form and orderDateText2 are cleared, and an "Update"
            // analytics event with value 1 is recorded before leaving through the fragment
            // manager.
            clearForm();
            orderDateText2 = "";

            Analytics.getInstance().trackEvent("Purchase Order", "Update", "Purchase Order (Without Rate)", 1L);
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().e();

        }else{
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Gets a new style from the workbook, passes the short 7 to each of b, c, d and e and the font
     * to a, and returns it.
     */
    private h.a.b.f.c.c_2 createBorderedCellStyle(y workbook, k font) {
        h.a.b.f.c.c_2 style = workbook.C();
        style.b((short) 7);
        style.c((short) 7);
        style.d((short) 7);
        style.e((short) 7);
        style.a(font);
        return style;
    }


    private void printText(String strVlaue) {
        confirmAndSave(strVlaue);

    }

    /**
     * Identical to printStyledLine except for the second byte of the style-0 command, which is
     * 0x14 here, so style 0 writes {0x1b, 0x14, 0x01}.
     */
    private void printStyledLineAlt(String str1, int style2, int mode) {
        byte[] normfont = {0x1b, 0x21, 0x08};
        byte[] largefont = {0x1b, 0x21, 0x20};
        byte[] doublefont = {0x1b, 0x21, 0x10};
        byte[] smallfont = {0x1b, 0x14, 0x00};

        smallfont[2] |= 0x1;
        try {
            switch (style2) {
                case 0:
                    outputStream.write(smallfont);
                    break;
                case 1:
                    outputStream.write(normfont);
                    break;
                case 2:
                    outputStream.write(largefont);
                    break;
                case 3:
                    outputStream.write(doublefont);
                    break;

            }

            switch (mode){
                case 0:
                    outputStream.write(PrinterCommands.AlignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.AlignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.AlignRight);
                    break;
            }

            outputStream.write(str1.getBytes());
            outputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
