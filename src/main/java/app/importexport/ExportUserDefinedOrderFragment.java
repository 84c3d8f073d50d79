/*
 * Lets the user choose which order fields to export, then writes the orders of the given period
 * either to a CSV file on external storage or, one item row per request, to a Google spreadsheet.
 * Checkbox changes keep selectedColumns, a list of English column names whose order fixes the
 * exported column order. The list is saved as its string form before an export and restored when
 * the view is created. The CSV path loops over every order and item in one call. The spreadsheet
 * path writes headers through OrderSheetManager, then builds one row per writeSheetRows call, with
 * advanceExportCursor moving an order and item cursor forward between calls.
 */
package app.importexport;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.GoogleSyncHelper;
import app.cart.storage.CartPreferences;
import sales.order.sheets.OrderSheetManager;
import rx.subscriptions.CompositeSubscription;
import app.store.records.model.ConfigRecord;
import app.catalog.model3.MediaItem;
import app.catalog.model3.Attachment;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.BannerText;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * Serves as the change listener for every column checkbox and as the click listener for the export
 * button, so onCheckedChanged and onClick dispatch on the view that fired. The fragment is also
 * handed to OrderSheetManager through setListener, and its public methods startDriveUpload,
 * onSpreadsheetCreated and advanceExportCursor are the steps through which the spreadsheet export
 * moves from writing headers to writing each item row in turn.
 */
public class ExportUserDefinedOrderFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    /**
     * Inflated in onCreateView before bindViews runs, because bindViews looks up every checkbox,
     * the export button and the snackbar host inside this view.
     */
    private View rootView;
    /**
     * One checkbox per exported column. The box's visible text, not its id, decides which column
     * name is stored: onCheckedChanged passes the label to englishColumnName, so each label must
     * be an entry of R.array.export_order_columns, or ticking the box adds nothing.
     */
    private CheckBox orderIdCheckBox, orderIdNoCheckBox, orderSeriesCheckBox, orderDateCheckBox, deliveryDateCheckBox, customerNameCheckBox, phoneNoCheckBox, customerEmailCheckBox, billingAddressCheckBox, shippingAddressCheckBox,
    totalWeightCheckBox, totalVolumeCheckBox, totalQtyCheckBox, taxAmountCheckBox, shippingAmountCheckBox, discountCheckBox, totalAmountCheckBox, commentCheckBox, orderStatusCheckBox;
    /**
     * selectAllCheckBox is the only box here that does not stand for a column; onCheckedChanged
     * gives it its own branch that rebuilds the whole selection.
     */
    private CheckBox productNameCheckBox, customerCodeCheckBox, cityCheckBox, productQtyCheckBox, priceUnitCheckBox, unitCheckBox, productAmountCheckBox, productCodeCheckBox, selectAllCheckBox;
    private CheckBox taxClassCheckBox, productTaxAmountCheckBox, additionalChargesCheckBox, additionalInfoCheckBox, discountTypeCheckBox,
            shippingValueCheckBox, grandTotalCheckBox, discountValueCheckBox;
    /**
     * English column names in the order they were ticked, or in resource-array order right after
     * select-all. Both export paths walk this list to emit cells, so its order is the column order
     * of the file or sheet. It is saved through columnStore as its toString form, e.g. "[Order Id,
     * Order Date]", and parsed back in restoreColumnSelection.
     */
    public ArrayList<String> selectedColumns;
    private Button exportButton;
    /**
     * frequency, toDate and fromDate come from the fragment arguments and decide which orders
     * findOrders returns in both export paths; they stay null when the arguments lack the "flag"
     * key. spreadsheetId and sheetTitle are filled by onSpreadsheetCreated and read later by the
     * saved-spreadsheet snackbar.
     */
    private String frequency, toDate, fromDate, spreadsheetId = "", sheetTitle = "";
    private CoordinatorLayout coordinatorLayout;
    /**
     * Supplies the app and CSV folder names and the line items of each order. exportToDrive
     * recreates it when it is null.
     */
    private CatalogDatabaseHelper preferences;
    /**
     * Drives the spreadsheet export. It is created lazily, together with apiTransport, in
     * startDriveUpload or onSpreadsheetCreated, and writeSheetRows calls it without a null check,
     * so one of those two must have run first.
     */
    private OrderSheetManager sheetExporter;
    private CompositeSubscription apiTransport;
    private AppUtils appUtil;
    /**
     * Name of the last CSV written by the device export. The snackbar's View action resolves this
     * name inside the orders CSV folder to open the file.
     */
    private String fileName = "";
    /**
     * Keeps the selected column list between visits. The device export always saves it first, and
     * the Drive export saves it when the network is reachable.
     */
    private CartPreferences columnStore;
    /**
     * Built in initHelpers with MainActivity's sheets credential. It checks Play Services, the
     * network and account permission, and it interprets results that come back to
     * onActivityResult.
     */
    private GoogleSyncHelper googleAccountHelper;


    /**
     * Shows an indefinite black snackbar naming the saved spreadsheet. Its View action opens the
     * spreadsheet with ACTION_VIEW on a web address built from spreadsheetId. advanceExportCursor
     * calls this once the order cursor reaches the end of the order list.
     */
    private void showSpreadsheetSavedSnackbar()
    {
        ConfigRecord userProfile = new ConfigRecord();
        appUtil = new AppUtils(MainActivity.instance);
        userProfile = appUtil.loadCurrentFirmSettings();
        // coordinatorLayout is bound in bindViews. When the view was never created it is null and
        // no snackbar is shown.
        if (coordinatorLayout != null) {
            // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or replaced by
            // another one, so the View action stays reachable.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, sheetTitle + " is Saved", Snackbar.LENGTH_INDEFINITE)
                    .setAction("View", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The address relies on spreadsheetId having been set by
                            // onSpreadsheetCreated when this export began.
                            String urlFile = "https://docs.google.com/spreadsheets/d/" + spreadsheetId;
                            Log.d("urlFile", "" + urlFile);
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(urlFile));
                            startActivity(i);
                        }
                    });
            // Changing the color of snackBar
            View snackView = snackbar.getView();
            snackView.setBackgroundColor(Color.BLACK);
            snackbar.show();
        }
    }


    /**
     * Shows an indefinite snackbar naming the CSV just written, with a View action that opens it
     * in another app. The device option of the export dialog calls this right after
     * exportOrdersToCsv.
     */
    private void showMobileSavedSnackbar()
    {
        ArrayList<MediaItem> listOfOrders = new ArrayList<>();
        OrderSheetManager orderSheetManager = new OrderSheetManager(MainActivity.instance);
        // Repeats exportOrdersToCsv's query with the same arguments, so the snackbar only appears
        // when that method found orders and wrote a file. With no orders that method returned an
        // empty name and only its own toast is shown.
        listOfOrders = orderSheetManager.findOrders(frequency, toDate, fromDate);

        if(listOfOrders.size() > 0) {
            // The message is the file name followed by the localized "saved" string.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, fileName + " " + getActivity().getString(R.string.saved), Snackbar.LENGTH_INDEFINITE)
                    .setAction("View", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rebuilds the path exactly as exportOrdersToCsv does, external
                            // storage, then the app folder, then the orders CSV folder, so the
                            // name in fileName resolves to the written file.
                            File sd = Environment.getExternalStorageDirectory();
                            String appFolderName = preferences.createAppFolder();
                            File appFolder = new File(sd, appFolderName);

                            String ordersCsvFolder = preferences.ensureOrdersCsvFolder();
                            File csvFileFolder = new File(appFolder, ordersCsvFolder);

                            File file = new File(csvFileFolder, fileName);
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            // A content URI from FileProvider stands in place of a raw file path.
                            // The read-permission flag lets the receiving app open that URI.
                            Uri fileUri = FileProvider.getUriForFile(MainActivity.instance,
                                    "com.elveren.advance_product_catalog", file);
                            // The URI goes in as EXTRA_STREAM and, for CSV names, also as the
                            // intent's data below.
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Only names containing ".csv" get data and MIME type text/csv. When
                            // no installed app can view it, startActivity throws
                            // ActivityNotFoundException and a toast reports it instead.
                            if (fileName.contains(".csv"))
                                intent.setDataAndType(fileUri, "text/csv");
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(MainActivity.instance, R.string.no_applicationInstalled, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            // Changing the color of snackBar
            View snackView = snackbar.getView();
            snackView.setBackgroundColor(Color.BLACK);
            snackbar.show();
        }

    }

    /**
     * Copies the period filters from the arguments only when the "flag" key is present. The values
     * are later passed to findOrders as (frequency, toDate, fromDate) and, for the spreadsheet
     * path, put into the header list as frequency, fromDate, toDate.
     */
    private void readArguments()
    {
        Bundle args = getArguments();
        if (args.containsKey("flag"))
        {
            frequency = args.getString("frequency");
            toDate = args.getString("convertedToDate");
            fromDate = args.getString("convertedFromDate");
        }
    }

    /**
     * Restores the saved selection: it strips the brackets from the stored list string, splits on
     * commas and trims each part. For a stored "[Order Id, Order Date]" this yields ["Order Id",
     * "Order Date"], and the loop below ticks the matching boxes. Because registerListeners has
     * already run, each setChecked also fires onCheckedChanged, but toggleColumn finds the name
     * already present and changes nothing.
     */
    private void restoreColumnSelection()
    {
        String names = columnStore.getColumnNames();
        String stringWithoutParentheses = names.replace("[", "").replace("]", "");
        Log.d("columns", "getDefaultData: " + names);
        ArrayList<String> columnsArray = new ArrayList<String>(Arrays.asList(stringWithoutParentheses.split(",")));
        Log.d("columnsArray", "getDefaultData: " + columnsArray);

        ArrayList<String> newColumns = new ArrayList<>();
        for(int i =0; i< columnsArray.size(); i++)
        {
            String no_space = columnsArray.get(i).trim();
            newColumns.add(no_space);
        }

        // An empty stored string splits into a single empty element, so the list is only replaced
        // when something was saved; otherwise selectedColumns stays the empty list from
        // initSelectedColumns.
        if (!stringWithoutParentheses.equals(""))
        selectedColumns = newColumns;

        String[] columns = getResources().getStringArray(R.array.export_order_columns);
        ArrayList<String> columnNameList = new ArrayList<>(Arrays.asList("Order Id", "Order Id No", "Order Series","Order Date", "Delivery Date",
                "Customers", "Customer Code", "Phone No", "Customer Email", "Product Name", "Product Qty", "Price/Unit", "Unit",
                "Amount", "Product Code", "City", "Billing Address", "Shipping Address", "Total Weight", "Total Volume", "Total Qty",
                "Tax Class", "Product Tax Amount", "Tax Amount", "Shipping Value", "Shipping Amount", "Discount Type",
                "Discount Value", "Discount", "Additional Charges", "Total Amount", "Grand Total Amount", "Additional Information", "Comment", "Order Status"));
        // When every column was saved, select-all is ticked. That fires the select-all branch of
        // onCheckedChanged, which clears selectedColumns, here the same list object as newColumns,
        // and refills it in resource-array order before the loop below reads it.
        if (newColumns.size() == columns.length) {
            selectAllCheckBox.setChecked(true);
        }

        // Matches each selected name against the fixed English list and ticks its box. Names not
        // in the list never reach the switch.
        for (int i = 0; i < selectedColumns.size(); i++)
        {
            for(int j = 0; j < columnNameList.size(); j++)
            {
                // Both sides are trimmed, so spacing left around a name by the split does not
                // block a match.
                if (selectedColumns.get(i).trim().equals(columnNameList.get(j).trim()))
                {
                    String key_values = columnNameList.get(j).trim();
                    switch (key_values) {
                        case "Order Id":
                            orderIdCheckBox.setChecked(true);
                            break;
                        case "Order Id No":
                            orderIdNoCheckBox.setChecked(true);
                            break;
                        case "Order Series":
                            orderSeriesCheckBox.setChecked(true);
                            break;
                        case "Order Date":
                            orderDateCheckBox.setChecked(true);
                            break;
                        case "Delivery Date":
                            deliveryDateCheckBox.setChecked(true);
                            break;
                        case "Customers":
                            customerNameCheckBox.setChecked(true);
                            break;
                        case "Customer Email":
                            customerEmailCheckBox.setChecked(true);
                            break;
                        case "Phone No":
                            phoneNoCheckBox.setChecked(true);
                            break;
                        case "Billing Address":
                            billingAddressCheckBox.setChecked(true);
                            break;
                        case "Shipping Address":
                            shippingAddressCheckBox.setChecked(true);
                            break;
                        case "Total Weight":
                            totalWeightCheckBox.setChecked(true);
                            break;
                        case "Total Volume":
                            totalVolumeCheckBox.setChecked(true);
                            break;
                        case "Total Qty":
                            totalQtyCheckBox.setChecked(true);
                            break;
                        case "Tax Class":
                            taxClassCheckBox.setChecked(true);
                            break;
                        case "Product Tax Amount":
                            productTaxAmountCheckBox.setChecked(true);
                            break;
                        case "Tax Amount":
                            taxAmountCheckBox.setChecked(true);
                            break;
                        case "Shipping Value":
                            shippingValueCheckBox.setChecked(true);
                            break;
                        case "Shipping Amount":
                            shippingAmountCheckBox.setChecked(true);
                            break;
                        case "Discount Type":
                            discountTypeCheckBox.setChecked(true);
                            break;
                        case "Discount Value":
                            discountValueCheckBox.setChecked(true);
                            break;
                        case "Discount":
                            discountCheckBox.setChecked(true);
                            break;
                        case "Additional Charges":
                            additionalChargesCheckBox.setChecked(true);
                            break;
                        case "Total Amount":
                            totalAmountCheckBox.setChecked(true);
                            break;
                        case "Grand Total Amount":
                            grandTotalCheckBox.setChecked(true);
                            break;
                        case "Additional Information":
                            additionalInfoCheckBox.setChecked(true);
                            break;
                        case "Comment":
                            commentCheckBox.setChecked(true);
                            break;
                        case "Product Name":
                            productNameCheckBox.setChecked(true);
                            break;
                        case "City":
                            cityCheckBox.setChecked(true);
                            break;
                        case "Customer Code":
                            customerCodeCheckBox.setChecked(true);
                            break;
                        case "Product Qty":
                            productQtyCheckBox.setChecked(true);
                            break;
                        case "Amount":
                            productAmountCheckBox.setChecked(true);
                            break;
                        case "Price/Unit":
                            priceUnitCheckBox.setChecked(true);
                            break;
                        case "Unit":
                            unitCheckBox.setChecked(true);
                            break;
                        case "Product Code":
                            productCodeCheckBox.setChecked(true);
                            break;
                        case "Order Status":
                            orderStatusCheckBox.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Creates the helpers from the static MainActivity.instance rather than from this fragment's
     * own activity, so they share that activity reference with the rest of the export code.
     */
    private void initHelpers()
    {
        preferences = new CatalogDatabaseHelper(MainActivity.instance);
        appUtil = new AppUtils(MainActivity.instance);
        columnStore = new CartPreferences(MainActivity.instance);
        googleAccountHelper = new GoogleSyncHelper(MainActivity.instance, MainActivity.sheetsCredential);
        ConfigRecord userProfile = new ConfigRecord();
        userProfile = appUtil.loadCurrentFirmSettings();
    }

    /**
     * Starts with an empty selection; restoreColumnSelection may swap in the saved list
     * afterwards.
     */
    private void initSelectedColumns()
    {
        selectedColumns = new ArrayList<>();
    }

    /**
     * Looks up every widget in rootView. It must run before registerListeners and
     * restoreColumnSelection, which call methods on these fields. Some ids differ from the field
     * names: cbOrderTotal is the additional-charges box, cbOrderAttribute the
     * additional-information box and cbDiscountKeyValue the discount-value box.
     */
    private void bindViews()
    {
        orderIdCheckBox = (CheckBox)rootView.findViewById(R.id.cbOrderId);
        orderIdNoCheckBox = (CheckBox)rootView.findViewById(R.id.cbOrderIdNo);
        orderSeriesCheckBox = (CheckBox)rootView.findViewById(R.id.cbOrderSeries);
        orderDateCheckBox = (CheckBox)rootView.findViewById(R.id.cbOrderDate);
        deliveryDateCheckBox = (CheckBox)rootView.findViewById(R.id.cbDeliveryDate);
        customerNameCheckBox = (CheckBox)rootView.findViewById(R.id.cbCustomerName);
        phoneNoCheckBox = (CheckBox)rootView.findViewById(R.id.cbPhoneNo);
        customerEmailCheckBox = (CheckBox)rootView.findViewById(R.id.cbCustomerEmail);
        billingAddressCheckBox = (CheckBox)rootView.findViewById(R.id.cbBillingAddress);
        shippingAddressCheckBox = (CheckBox)rootView.findViewById(R.id.cbShippingAddress);
        totalWeightCheckBox = (CheckBox)rootView.findViewById(R.id.cbTotalWeight);
        totalVolumeCheckBox = (CheckBox)rootView.findViewById(R.id.cbTotalVolume);
        totalAmountCheckBox = (CheckBox)rootView.findViewById(R.id.cbTotalAmt);
        totalQtyCheckBox = (CheckBox)rootView.findViewById(R.id.cbTotalQty);
        shippingAmountCheckBox = (CheckBox)rootView.findViewById(R.id.cbShippingAmt);
        discountCheckBox = (CheckBox)rootView.findViewById(R.id.cbDiscount);
        taxAmountCheckBox = (CheckBox)rootView.findViewById(R.id.cbTaxAmt);
        commentCheckBox = (CheckBox)rootView.findViewById(R.id.cbComment);
        productNameCheckBox=(CheckBox) rootView.findViewById(R.id.cbProducts);
        cityCheckBox=(CheckBox) rootView.findViewById(R.id.cbCity);
        customerCodeCheckBox=(CheckBox) rootView.findViewById(R.id.cbCustomerCode);
        productQtyCheckBox=(CheckBox) rootView.findViewById(R.id.cbProductQty);
        priceUnitCheckBox=(CheckBox) rootView.findViewById(R.id.cbPriceUnit);
        unitCheckBox=(CheckBox) rootView.findViewById(R.id.cbUnit);
        productAmountCheckBox=(CheckBox) rootView.findViewById(R.id.cbProductAmount);
        productCodeCheckBox=(CheckBox) rootView.findViewById(R.id.cbProductCode);
        orderStatusCheckBox = (CheckBox) rootView.findViewById(R.id.cbOrderStatus);
        selectAllCheckBox = (CheckBox)rootView.findViewById(R.id.cbSelectAll);
        taxClassCheckBox = (CheckBox)rootView.findViewById(R.id.cbTaxClassName);
        productTaxAmountCheckBox = (CheckBox)rootView.findViewById(R.id.cbProductTaxAmount);
        additionalChargesCheckBox = (CheckBox)rootView.findViewById(R.id.cbOrderTotal);
        additionalInfoCheckBox = (CheckBox)rootView.findViewById(R.id.cbOrderAttribute);
        discountTypeCheckBox = (CheckBox)rootView.findViewById(R.id.cbDiscountType);
        discountValueCheckBox = (CheckBox)rootView.findViewById(R.id.cbDiscountKeyValue);
        shippingValueCheckBox = (CheckBox)rootView.findViewById(R.id.cbShippingValue);
        grandTotalCheckBox = (CheckBox)rootView.findViewById(R.id.cbGrandTotalAmt);
        exportButton = (Button) rootView.findViewById(R.id.export_order);
        coordinatorLayout= (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);
    }


    /**
     * Shows the export title in MainActivity's support action bar, with no up arrow.
     */
    private void setupActionBar()
    {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivity().getString(R.string.export_order));
        MainActivity.instance.
                getSupportActionBar().
                setTitle(MainActivity.instance.getString(R.string.export_order));
    }

    /**
     * Registers this fragment on every box and on the export button. This runs before
     * restoreColumnSelection, so restored ticks also pass through onCheckedChanged.
     */
    private void registerListeners()
    {
        orderIdCheckBox.setOnCheckedChangeListener(this);
        orderIdNoCheckBox.setOnCheckedChangeListener(this);
        orderSeriesCheckBox.setOnCheckedChangeListener(this);
        orderDateCheckBox.setOnCheckedChangeListener(this);
        deliveryDateCheckBox.setOnCheckedChangeListener(this);
        customerNameCheckBox.setOnCheckedChangeListener(this);
        phoneNoCheckBox.setOnCheckedChangeListener(this);
        customerEmailCheckBox.setOnCheckedChangeListener(this);
        billingAddressCheckBox.setOnCheckedChangeListener(this);
        shippingAddressCheckBox.setOnCheckedChangeListener(this);
        totalWeightCheckBox.setOnCheckedChangeListener(this);
        totalVolumeCheckBox.setOnCheckedChangeListener(this);
        totalAmountCheckBox.setOnCheckedChangeListener(this);
        totalQtyCheckBox.setOnCheckedChangeListener(this);
        shippingAmountCheckBox.setOnCheckedChangeListener(this);
        shippingValueCheckBox.setOnCheckedChangeListener(this);
        discountCheckBox.setOnCheckedChangeListener(this);
        taxAmountCheckBox.setOnCheckedChangeListener(this);
        commentCheckBox.setOnCheckedChangeListener(this);
        productNameCheckBox.setOnCheckedChangeListener(this);
        customerCodeCheckBox.setOnCheckedChangeListener(this);
        cityCheckBox.setOnCheckedChangeListener(this);
        productQtyCheckBox.setOnCheckedChangeListener(this);
        productAmountCheckBox.setOnCheckedChangeListener(this);
        unitCheckBox.setOnCheckedChangeListener(this);
        priceUnitCheckBox.setOnCheckedChangeListener(this);
        productCodeCheckBox.setOnCheckedChangeListener(this);
        orderStatusCheckBox.setOnCheckedChangeListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        taxClassCheckBox.setOnCheckedChangeListener(this);
        productTaxAmountCheckBox.setOnCheckedChangeListener(this);
        additionalChargesCheckBox.setOnCheckedChangeListener(this);
        additionalInfoCheckBox.setOnCheckedChangeListener(this);
        discountTypeCheckBox.setOnCheckedChangeListener(this);
        discountValueCheckBox.setOnCheckedChangeListener(this);
        grandTotalCheckBox.setOnCheckedChangeListener(this);
        exportButton.setOnClickListener(this);
    }

    /**
     * Passes activity results, such as the account chooser started with request code 1000 in
     * pickAccount, to googleAccountHelper. When that helper returns true, the spreadsheet export
     * starts with its header step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (googleAccountHelper.onActivityResult(requestCode, resultCode, data))
            startDriveUpload();
    }

    /**
     * Every column box takes the same path: its label is translated to the English name and
     * toggleColumn adds or removes it. Select-all clears the list, then either refills it with
     * every translatable column in resource order and ticks all boxes, or unticks all boxes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        int key_values = buttonView.getId();
        String key_value = buttonView.getText().toString();
        // Translation goes through the label text, so a label missing from
        // R.array.export_order_columns gives an empty name, which toggleColumn never adds.
        String translationKey = englishColumnName(key_value);
        switch (key_values)
        {
            case R.id.cbOrderId:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbOrderIdNo:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbOrderSeries:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbOrderDate:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbDeliveryDate:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbCustomerName:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbPhoneNo:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbCustomerEmail:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbBillingAddress:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbShippingAddress:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbTotalWeight:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbTotalVolume:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbTotalAmt:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbTotalQty:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbShippingAmt:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbDiscount:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbTaxAmt:
                toggleColumn(isChecked, translationKey);
                break;

            case R.id.cbComment:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbProducts:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbCity:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbCustomerCode:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbProductQty:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbPriceUnit:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbUnit:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbProductAmount:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbProductCode:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbOrderStatus:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbTaxClassName:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbProductTaxAmount:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbOrderTotal:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbOrderAttribute:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbDiscountType:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbDiscountKeyValue:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbShippingValue:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbGrandTotalAmt:
                toggleColumn(isChecked, translationKey);
                break;
            case R.id.cbSelectAll:
                // Clearing first drops any click-ordered selection, so after a checked select-all
                // the export column order is the resource-array order.
                selectedColumns.clear();
                if(isChecked)
                {
                    // Each resource label goes through englishColumnName, so the refilled list
                    // stores English names in resource order; labels without a mapping are skipped
                    // by the check below.
                    String[] columns = getResources().getStringArray(R.array.export_order_columns);
                    for (int i = 0; i < columns.length; i++)
                    {
                        String column_name = columns[i];
                        String convertedVal = englishColumnName(column_name);
                        if (!convertedVal.equals(""))
                            selectedColumns.add(convertedVal);
                    }
                    // Ticking every box fires onCheckedChanged for each box whose state changes,
                    // but those names are already in the list, so toggleColumn leaves it alone.
                    setAllColumns(true);
                }
                else
                {
                    // Unticking fires toggleColumn with false for each box that was ticked; the
                    // list is already empty, so removeColumn finds nothing to remove.
                    setAllColumns(false);
                }
                break;
        }
    }


    @Override
    public void onClick(View v)
    {
        // The export dialog only opens with at least one column chosen; otherwise a toast asks the
        // user to select a column.
        if(selectedColumns.size()!=0) {
            showExportDialog();
        }
        else{
            Toast.makeText(getActivity(),getActivity().getString(R.string.select_column),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState)
    {
        // The order of these steps matters: widgets are bound before listeners are registered, the
        // list exists before it is restored, and listeners are registered before restoring so
        // restored ticks flow through onCheckedChanged.
        rootView = inflater.inflate(R.layout.fragment_export_user_defined_order, container, false);
        setHasOptionsMenu(true);
        setupActionBar();
        initHelpers();
        initSelectedColumns();
        bindViews();
        readArguments();
        registerListeners();
        restoreColumnSelection();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports a screen view every time the fragment resumes.
        Analytics.getInstance().trackScreen("export_user_defined_order");
    }

    /**
     * Writes one spreadsheet row for item rangeCount of order orderCount. It reloads the filtered
     * orders, gathers per-order and per-item values, builds one quoted cell per name in colNames,
     * turns them into a JSON values body for range Sheet1!A{row}:{last}{row}, stores that and the
     * cursor on sheetExporter, and calls uploadOrders. Nothing is written when orderCount is past
     * the end of the order list.
     */
    private void writeSheetRows(String id, int row, int colSize, int sheetIcot,
                                int orderCount, int rangeCount, ArrayList<String> headers, ArrayList<String> colNames) {
        ArrayList<String> rows = new ArrayList<String>();
        ArrayList<MediaItem> orderList = new ArrayList<MediaItem>();
        OrderSheetManager orderSheetManager = new OrderSheetManager(MainActivity.instance);
        // headers holds frequency, fromDate, toDate in that order (see startDriveUpload), so
        // indexes 0, 2, 1 reproduce the (frequency, toDate, fromDate) call used by the CSV path.
        orderList = orderSheetManager.findOrders(headers.get(0), headers.get(2), headers.get(1));
        // Guards the end of the export: advanceExportCursor can pass an orderCount equal to the
        // list size, and then the method returns without uploading.
        if (orderList.size() > 0 && orderList.size() > orderCount) {
            CatalogDatabaseHelper preferences = new CatalogDatabaseHelper(MainActivity.instance);
            // Items of the current order, looked up by its series and number; rangeCount indexes
            // into this list.
            ArrayList<CatalogNode> itemArray = preferences.getOrderItems(orderList.get(orderCount).getContent(), orderList.get(orderCount).getIndex());
            // taxTotal starts at 0.0 and stays there unless a tax receipt row is found, which is
            // how the Tax Amount column decides whether to print taxValues.
            Double taxTotal = 0.0;
            String className = "";
            String productTaxAmount = "";
            String billingAddressVal = "";
            String shippingAddressVal = "";
            String valuesWiseDiscount = "";
            String additionalChargeVal = "";
            String discountValue = "";
            String discountType = "";
            String discountAmount = "";
            String taxValues = "";
            String shippingAmount = "";
            String shippingValue = "";
            ArrayList<DisplayStyle> infoList = new ArrayList<DisplayStyle>();
            // Class Name and Tax Amount
            {
                // Tax rows for this item's product code. className takes the name of the last
                // qualifying row, and productTaxAmount joins each row as kind:image(key%), with
                // stripColumnPrefix dropping the part of the kind up to its first colon, e.g.
                // "X:5(10%),Y:2(4%)" for two rows.
                infoList = orderSheetManager.getTaxRowsByKey(orderList.get(orderCount).getContent(), orderList.get(orderCount).getIndex(), itemArray.get(rangeCount).getAlias());
                if (infoList.size() > 0) {
                    className = "";
                    productTaxAmount = "";
                    for (int j = 0; j < infoList.size(); j++) {
                        if (infoList.get(j).getKind() != null && !infoList.get(j).getKind().equals("") && infoList.get(j).getKey() != null
                                && !infoList.get(j).getKey().equals("")) {
                            className = orderSheetManager.getProductName(Integer.valueOf(infoList.get(j).getTarget()));
                            String kindValue = stripColumnPrefix(infoList.get(j).getKind());
                            if (j == 0)
                                productTaxAmount = productTaxAmount + kindValue + ":" + infoList.get(j).getImage() + "(" + infoList.get(j).getKey() + "%)";
                            else
                                productTaxAmount = productTaxAmount + "," + kindValue + ":" + infoList.get(j).getImage() + "(" + infoList.get(j).getKey() + "%)";
                        }
                    }
                }
            }

            //Values Wise Discount(Additional Information)
            if (orderList.get(orderCount).getIndex() != null && orderList.get(orderCount).getIndex() != 0
                    && orderList.get(orderCount).getContent() != null) {
                // Order-level extras are read only for an order with a non-zero number and a
                // series. Line attributes whose path does not contain "Image" become "path:label"
                // pairs for Additional Information, and the receipt rows below are sorted by
                // description into tax, shipping, discount and other charges.
                ArrayList<Attachment> infoLists = orderSheetManager.getLineItems(orderList.get(orderCount).getIndex(), orderList.get(orderCount).getContent(), "update");
                if (infoLists.size() > 0) {
                    for (int i = 0; i < infoLists.size(); i++) {
                        if (!infoLists.get(i).getPath().trim().contains("Image")) {
                            if (i == 0)
                                valuesWiseDiscount = valuesWiseDiscount + infoLists.get(i).getPath() + ":" + infoLists.get(i).getLabel();
                            else
                                valuesWiseDiscount = valuesWiseDiscount + "," + infoLists.get(i).getPath() + ":" + infoLists.get(i).getLabel();
                        }
                    }
                }

                //Tax Amount
                ArrayList<MediaMetadata> mediaMetadataList = orderSheetManager.getReceiptRows(orderList.get(orderCount).getContent(), orderList.get(orderCount).getIndex());
                // Rows that are not tax, shipping or discount collect here for the Additional
                // Charges column.
                ArrayList<MediaMetadata> taxList = new ArrayList<>();
                if (mediaMetadataList.size() > 0) {
                    for (int i = 0; i < mediaMetadataList.size(); i++) {
                        // A description containing "TAX" is tested first, so a row mentioning both
                        // TAX and Discount counts as tax. Here taxTotal is overwritten by each tax
                        // row, so each entry shows its own amount and the total left afterwards is
                        // the last row's amount.
                        if (mediaMetadataList.get(i).getDescription().contains("TAX")) {
                            String descriptionValue = stripColumnPrefix(mediaMetadataList.get(i).getDescription());
                            taxTotal = Double.valueOf(mediaMetadataList.get(i).getRegion());
                            String percentage = mediaMetadataList.get(i).getCategory();
                            if (taxValues.equals("")) {
                                taxValues = taxValues + descriptionValue + ":" + taxTotal + "(" + percentage + "%)";
                            } else {
                                taxValues = taxValues + "," + descriptionValue + ":" + taxTotal + "(" + percentage + "%)";
                            }
                        } else if (mediaMetadataList.get(i).getDescription().contains("SHIPPING AND HANDLING")) {
                            // Only the last shipping row is kept: its description after the first
                            // colon becomes the Shipping Value cell and its amount the Shipping
                            // Amount cell.
                            shippingAmount = mediaMetadataList.get(i).getRegion();
                            String descriptionValue = stripColumnPrefix(mediaMetadataList.get(i).getDescription());
                            shippingValue = descriptionValue;
                        } else if (mediaMetadataList.get(i).getDescription().contains("Discount")) {
                            // Discount amount, type and value all come from the last row whose
                            // description contains "Discount".
                            discountAmount = mediaMetadataList.get(i).getRegion();
                            discountType = mediaMetadataList.get(i).getFormat();
                            discountValue = mediaMetadataList.get(i).getCategory();
                        } else {
                            taxList.add(mediaMetadataList.get(i));
                        }
                    }
                }

                //Additional charge
                for (int i = 0; i < taxList.size(); i++) {
                    // Rows reaching this loop matched none of the three keywords above, so each
                    // one with a non-empty description and category is added as a
                    // "description:category" pair, joined to earlier pairs by a comma.
                    if (taxList.get(i).getDescription().contains("TAX")) {

                    } else if (taxList.get(i).getDescription().contains("SHIPPING AND HANDLING")) {

                    } else if (taxList.get(i).getDescription().contains("Discount")) {

                    } else if (taxList.get(i).getDescription() != null && !taxList.get(i).getDescription().equals("") && taxList.get(i).getCategory() != null && !taxList.get(i).getCategory().equals("")) {
                        if (i == 0)
                            additionalChargeVal = additionalChargeVal + taxList.get(i).getDescription() + ":" + taxList.get(i).getCategory();
                        else
                            additionalChargeVal = additionalChargeVal + "," + taxList.get(i).getDescription() + ":" + taxList.get(i).getCategory();
                    }
                }
            }

            // Cells are built only when rangeCount is a valid item index for this order.
            if (itemArray.size() > 0 && itemArray.size() > rangeCount) {
                ArrayList<String> rowTempColumnArray = new ArrayList<String>();
                // One pass per chosen column. Each name matches at most one block below, so cells
                // come out in colNames order. Most blocks add an empty quoted cell when the value
                // is missing, which keeps later cells under their own headers.
                for (int colCount = 0; colCount < colNames.size(); colCount++) {
                    if (colNames.get(colCount).trim().equals("Order Id")) {
                        if (orderList.get(orderCount).getIndex() != null && orderList.get(orderCount).getIndex() != 0) {
                            // The order id is "#" + series + number, e.g. series SO and number 12
                            // give "#SO12"; an order with no number, or number 0, gets an empty
                            // cell.
                            String orderId = "#" + orderList.get(orderCount).getContent() + orderList.get(orderCount).getIndex();
                            rowTempColumnArray.add("\"" + orderId + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Order Id No")) {
                        if (orderList.get(orderCount).getIndex() != null && orderList.get(orderCount).getIndex() != 0) {
                            rowTempColumnArray.add("\"" + orderList.get(orderCount).getIndex() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Order Series")) {
                        if (orderList.get(orderCount).getIndex() != null && orderList.get(orderCount).getIndex() != 0) {
                            rowTempColumnArray.add("\"" + orderList.get(orderCount).getContent() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    // Order and delivery dates pass through appUtil.reformatDate before being
                    // quoted.
                    if (colNames.get(colCount).trim().equals("Order Date")) {
                        if (orderList.get(orderCount).getSlug() != null && !orderList.get(orderCount).getSlug().equals("")) {
                            rowTempColumnArray.add("\"" + appUtil.reformatDate(orderList.get(orderCount).getSlug()) + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Delivery Date")) {
                        if (orderList.get(orderCount).getKey() != null && !orderList.get(orderCount).getKey().equals("")) {
                            rowTempColumnArray.add("\"" + appUtil.reformatDate(orderList.get(orderCount).getKey()) + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Customers")) {
                        if (orderList.get(orderCount).getSource() != null && !orderList.get(orderCount).getSource().equals("")) {
                            String convertedVal = orderList.get(orderCount).getSource();
                            if (convertedVal != null && !convertedVal.equals("")) {
                                // Double quotes are escaped with a backslash because the cell ends
                                // up inside the hand-built JSON body below, where an unescaped
                                // quote would end the JSON string early.
                                if (convertedVal.contains("\"")) {
                                    convertedVal = escapeQuotes(convertedVal);
                                }
                            } else {

                            }
                            rowTempColumnArray.add("\"" + convertedVal + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Customer Code")) {
                        if (orderList.get(orderCount).getName() != null && !orderList.get(orderCount).getName().equals("")) {
                            String convertedVal =  orderList.get(orderCount).getName();
                            if (convertedVal != null && !convertedVal.equals("")) {
                                if (convertedVal.contains("\"")) {
                                    convertedVal = escapeQuotes(convertedVal);
                                }
                            } else {

                            }
                            rowTempColumnArray.add("\"" + convertedVal + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Phone No")) {
                        if (orderList.get(orderCount).getRef() != null && !orderList.get(orderCount).getRef().equals("")) {
                            rowTempColumnArray.add("\"" + orderList.get(orderCount).getRef() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Product Name")) {
                        if (itemArray.get(rangeCount).getLabel() != null && !itemArray.get(rangeCount).getLabel().equals("")) {
                            String convertedVal =  itemArray.get(rangeCount).getLabel();
                            if (convertedVal != null && !convertedVal.equals("")) {
                                if (convertedVal.contains("\"")) {
                                    convertedVal = escapeQuotes(convertedVal);
                                }
                            } else {

                            }
                            rowTempColumnArray.add("\"" + convertedVal + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Product Qty")) {
                        if (itemArray.get(rangeCount).getScale() != null && !itemArray.get(rangeCount).getScale().equals("")) {
                            // Quantity and price per unit pass through stripDecimalZero, while
                            // Amount passes through formatPrice.
                            String productQtyValue = String.valueOf(itemArray.get(rangeCount).getScale());
                            productQtyValue = appUtil.stripDecimalZero(productQtyValue);
                            Log.d("productQtyValue", "exportOrdersToCSV: " + productQtyValue);
                            rowTempColumnArray.add("\"" + productQtyValue + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Unit")) {
                        if (itemArray.get(rangeCount).getName() != null && !itemArray.get(rangeCount).getName().equals("")) {
                            rowTempColumnArray.add("\"" + itemArray.get(rangeCount).getName() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Price/Unit")) {
                        if (itemArray.get(rangeCount).getRatio() != null && !itemArray.get(rangeCount).getRatio().equals("")) {
                            String priceValue = String.valueOf(itemArray.get(rangeCount).getRatio());
                            rowTempColumnArray.add("\"" + appUtil.stripDecimalZero(priceValue) + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Amount")) {
                        if (itemArray.get(rangeCount).getKeyword() != null && !itemArray.get(rangeCount).getKeyword().equals("")) {
                            String amountValue = String.valueOf(itemArray.get(rangeCount).getKeyword());
                            rowTempColumnArray.add("\"" + appUtil.formatPrice(amountValue) + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Product Code")) {
                        if (itemArray.get(rangeCount).getAlias() != null && !itemArray.get(rangeCount).getAlias().equals("")) {
                            // The product code is escaped like the customer name and product name,
                            // since it also lands inside the JSON body.
                            String sku = String.valueOf(itemArray.get(rangeCount).getAlias());
                            String convertedVal =  sku;
                            if (convertedVal != null && !convertedVal.equals("")) {
                                if (convertedVal.contains("\"")) {
                                    convertedVal = escapeQuotes(convertedVal);
                                }
                            } else {

                            }
                            rowTempColumnArray.add("\"" + convertedVal + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("City")) {
                        if (orderList.get(orderCount).getCategory() != null && !orderList.get(orderCount).getCategory().equals("")) {
                            rowTempColumnArray.add("\"" + orderList.get(orderCount).getCategory() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Customer Email")) {
                        if (orderList.get(orderCount).getData() != null && !orderList.get(orderCount).getData().equals("")) {
                            rowTempColumnArray.add("\"" + orderList.get(orderCount).getData() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    // Addresses come from the order's page list, whose entries are cast to
                    // BannerText and told apart by badge: "billing", "shipping", or
                    // "billingShippingSame", which serves both address columns.
                    if (orderList.get(orderCount).getPages() != null && orderList.get(orderCount).getPages().size() > 0) {
                        // The two flags record whether any billing or shipping entry exists,
                        // whatever column is being processed, so the blocks after the loop can
                        // fill an empty cell.
                        boolean isBillingExist = false;
                        boolean isShippingExist = false;
                        for (int i = 0; i < orderList.get(orderCount).getPages().size(); i++) {
                            BannerText bannerObject = new BannerText();
                            bannerObject = (BannerText) orderList.get(orderCount).getPages().get(i);
                            switch (bannerObject.getBadge()) {
                                case "billing":
                                    isBillingExist = true;
                                    if (colNames.get(colCount).trim().equals("Billing Address")) {
                                        // The address joins subhead, caption, trailer, footer and
                                        // banner with ", ", skipping empty parts; e.g. subhead "A"
                                        // and caption "B" with the rest empty give "A, B".
                                        // billingAddressVal is declared once per call, not once
                                        // per column.
                                        String bellVal = bannerObject.getSubhead();
                                        if (!bellVal.equals(""))
                                            billingAddressVal = bannerObject.getSubhead();

                                        if (!bannerObject.getCaption().equals(""))
                                            billingAddressVal = billingAddressVal + ", " + bannerObject.getCaption();

                                        bellVal = bannerObject.getTrailer();
                                        if (!bellVal.equals(""))
                                            billingAddressVal = billingAddressVal + ", " + bannerObject.getTrailer();

                                        String phoneVal = bannerObject.getFooter();
                                        if (!phoneVal.equals(""))
                                            billingAddressVal = billingAddressVal + ", " + bannerObject.getFooter();

                                        String emailVal = bannerObject.getBanner();
                                        if (!emailVal.equals(""))
                                            billingAddressVal = billingAddressVal + ", " + bannerObject.getBanner();

                                        rowTempColumnArray.add("\"" + billingAddressVal + "\"");
                                    }

                                    break;
                                case "shipping":
                                    isShippingExist = true;
                                    if (colNames.get(colCount).trim().equals("Shipping Address")) {
                                        String bellVal = bannerObject.getSubhead();
                                        if (!bellVal.equals(""))
                                            shippingAddressVal = bannerObject.getSubhead();

                                        if (!bannerObject.getCaption().equals(""))
                                            shippingAddressVal = shippingAddressVal + ", " + bannerObject.getCaption();

                                        bellVal = bannerObject.getTrailer();
                                        if (!bellVal.equals(""))
                                            shippingAddressVal = shippingAddressVal + ", " + bannerObject.getTrailer();

                                        String phoneVal = bannerObject.getFooter();
                                        if (!phoneVal.equals(""))
                                            shippingAddressVal = shippingAddressVal + ", " + bannerObject.getFooter();

                                        String emailVal = bannerObject.getBanner();
                                        if (!emailVal.equals(""))
                                            shippingAddressVal = shippingAddressVal + ", " + bannerObject.getBanner();
                                        rowTempColumnArray.add("\"" + shippingAddressVal + "\"");
                                    }
                                    break;
                                // A shared entry fills whichever address column is being
                                // processed, built from the same five parts.
                                case "billingShippingSame":
                                    isBillingExist = true;
                                    isShippingExist = true;

                                    if (colNames.get(colCount).trim().equals("Billing Address")) {
                                        String bellVal = bannerObject.getSubhead();
                                        if (!bellVal.equals(""))
                                            billingAddressVal = bannerObject.getSubhead();

                                        if (!bannerObject.getCaption().equals(""))
                                            billingAddressVal = billingAddressVal + ", " + bannerObject.getCaption();

                                        bellVal = bannerObject.getTrailer();
                                        if (!bellVal.equals(""))
                                            billingAddressVal = billingAddressVal + ", " + bannerObject.getTrailer();

                                        String phoneVal = bannerObject.getFooter();
                                        if (!phoneVal.equals(""))
                                            billingAddressVal = billingAddressVal + ", " + bannerObject.getFooter();

                                        String emailVal = bannerObject.getBanner();
                                        if (!emailVal.equals(""))
                                            billingAddressVal = billingAddressVal + ", " + bannerObject.getBanner();

                                        rowTempColumnArray.add("\"" + billingAddressVal + "\"");
                                    } else if (colNames.get(colCount).trim().equals("Shipping Address")) {
                                        String bellVal = bannerObject.getSubhead();
                                        if (!bellVal.equals(""))
                                            shippingAddressVal = bannerObject.getSubhead();

                                        if (!bannerObject.getCaption().equals(""))
                                            shippingAddressVal = shippingAddressVal + ", " + bannerObject.getCaption();

                                        bellVal = bannerObject.getTrailer();
                                        if (!bellVal.equals(""))
                                            shippingAddressVal = shippingAddressVal + ", " + bannerObject.getTrailer();

                                        String phoneVal = bannerObject.getFooter();
                                        if (!phoneVal.equals(""))
                                            shippingAddressVal = shippingAddressVal + ", " + bannerObject.getFooter();

                                        String emailVal = bannerObject.getBanner();
                                        if (!emailVal.equals(""))
                                            shippingAddressVal = shippingAddressVal + ", " + bannerObject.getBanner();
                                        if (!rowTempColumnArray.contains(billingAddressVal))
                                            rowTempColumnArray.add("\"" + shippingAddressVal + "\"");
                                    }
                                    break;

                            }
                        }
                        // When no entry carried the matching badge, an empty cell keeps the
                        // address column in place.
                        if (!isBillingExist) {
                            if (colNames.get(colCount).trim().equals("Billing Address")) {
                                rowTempColumnArray.add("\"\"");
                            }
                        }
                        if (!isShippingExist) {
                            if (colNames.get(colCount).trim().equals("Shipping Address")) {
                                rowTempColumnArray.add("\"\"");
                            }
                        }
                    } else {
                        // Orders with no page list get empty address cells for whichever address
                        // column is selected.
                        if (colNames.get(colCount).trim().equals("Billing Address")) {
                            rowTempColumnArray.add("\"\"");
                        }
                        if (colNames.get(colCount).trim().equals("Shipping Address")) {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Total Weight")) {
                        if (orderList.get(orderCount).getRegion() != null && !orderList.get(orderCount).getRegion().equals("")) {
                            // Weight and volume get unit suffixes, e.g. weight 2.5 becomes "2.5kg"
                            // and volume 3 becomes "3ltr".
                            String totalWeightVal = orderList.get(orderCount).getRegion() + "kg";
                            rowTempColumnArray.add("\"" + totalWeightVal + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Total Volume")) {
                        if (orderList.get(orderCount).getHeading() != null && !orderList.get(orderCount).getHeading().equals("")) {
                            String totalVolumeVal = orderList.get(orderCount).getHeading() + "ltr";
                            rowTempColumnArray.add("\"" + totalVolumeVal + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Total Qty")) {
                        if (orderList.get(orderCount).getTag() != null && !orderList.get(orderCount).getTag().equals("")) {
                            rowTempColumnArray.add("\"" + orderList.get(orderCount).getTag() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Tax Class")) {
                        if (className != null && !className.equals("")) {
                            rowTempColumnArray.add("\"" + className + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Product Tax Amount")) {
                        if (productTaxAmount != null && !productTaxAmount.equals("")) {
                            rowTempColumnArray.add("\"" + productTaxAmount + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Tax Amount")) {
                        // The tax cell is empty while taxTotal is still 0.0, that is, when no tax
                        // row was found or the last one had a zero amount.
                        if (!taxTotal.equals(0.0)) {
                            rowTempColumnArray.add("\"" + taxValues + "\"");
                        }else{
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Shipping Value")) {
                        if (shippingValue != null && !shippingValue.equals("")) {
                            rowTempColumnArray.add("\"" + shippingValue + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Shipping Amount")) {
                        if (shippingAmount != null && !shippingAmount.equals("")) {
                            rowTempColumnArray.add("\"" + shippingAmount + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Discount Type")) {
                        if (discountType != null && !discountType.equals("")) {
                            rowTempColumnArray.add("\"" + discountType + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Discount Value")) {
                        if (discountValue != null && !discountValue.equals("")) {
                            rowTempColumnArray.add("\"" + discountValue + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    String columnName = colNames.get(colCount).trim();
                    if (columnName.equals("Discount")) {
                        if (discountAmount != null && !discountAmount.equals("")) {
                            rowTempColumnArray.add("\"" + discountAmount + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Additional Charges")) {
                        if (additionalChargeVal != null && !additionalChargeVal.equals("")) {
                            rowTempColumnArray.add("\"" + additionalChargeVal + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Total Amount")) {
                        // Total Amount and Grand Total Amount are copied from the order as stored,
                        // without formatPrice.
                        if (orderList.get(orderCount).getToken() != null && !orderList.get(orderCount).getToken().equals("")) {
                            rowTempColumnArray.add("\"" + orderList.get(orderCount).getToken() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Grand Total Amount")) {
                        if (orderList.get(orderCount).getPrefix() != null && !orderList.get(orderCount).getPrefix().equals("")) {
                            rowTempColumnArray.add("\"" + orderList.get(orderCount).getPrefix() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Additional Information")) {
                        if (valuesWiseDiscount != null && !valuesWiseDiscount.equals("")) {
                            rowTempColumnArray.add("\"" + valuesWiseDiscount + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Comment")) {
                        if (orderList.get(orderCount).getHost() != null && !orderList.get(orderCount).getHost().equals("")) {
                            String comment = orderList.get(orderCount).getHost();
                            // Newlines in the comment become spaces, since a raw newline is not
                            // allowed inside a JSON string value.
                            if (comment.contains("\n")) {
                                comment = comment.replaceAll("\n", " ");
                            }
                            rowTempColumnArray.add("\"" + comment + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                    if (colNames.get(colCount).trim().equals("Order Status")) {
                        // The status cell is the order's kind value as stored.
                        if (orderList.get(orderCount).getKind() != null && !orderList.get(orderCount).getKind().equals("")) {
                            rowTempColumnArray.add("\"" + orderList.get(orderCount).getKind() + "\"");
                        } else {
                            rowTempColumnArray.add("\"\"");
                        }
                    }
                }

                // Joins the cells with commas and wraps them in brackets, giving one JSON array
                // for the row.
                String rowTempValues = "";
                String cellRangeEnd = "";
                for (int i = 0; i < rowTempColumnArray.size(); i++) {
                    if ((rowTempColumnArray.size() - 1) != i) {
                        rowTempValues = rowTempValues + rowTempColumnArray.get(i) + ",";
                    } else {
                        rowTempValues = "[" + rowTempValues + rowTempColumnArray.get(i) + "]";
                    }
                    // The letters A to AI give 35 sheet columns, one per available export column,
                    // so a row with every column selected ends at AI.
                    ArrayList<String> strings = new ArrayList<>(
                            Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H",
                                    "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                                    "S", "T", "U", "V", "W", "X", "Y", "Z",
                                    "AA", "AB", "AC", "AD", "AE", "AF", "AG", "AH", "AI"));
                    // Taking the letter inside the loop leaves cellRangeEnd at the last index, so
                    // it names the column of the final cell.
                    cellRangeEnd = strings.get(i);
                    Log.d("Alphabet", "" + cellRangeEnd);
                }
                // With three cells on row 2 the range is "Sheet1!A2:C2" and the body becomes
                // {"range":"Sheet1!A2:C2","majorDimension":"ROWS","values":[["#SO12","12","SO"]]}.
                String writeRange = "Sheet1!A" + row + ":" + cellRangeEnd + row;
                Log.d("aa_writeRange", "" + writeRange);
                String writeBody = "{\"range\":\"" + writeRange + "\",\"majorDimension\":\"ROWS\",\"values\":[" + rowTempValues + "]}";
                // pageCounter is the row after this one and is stored on sheetExporter with
                // setPageCount.
                int pageCounter = row + 1;
                // The request and cursor are stored on sheetExporter before uploadOrders: the
                // range through setEndDate, the JSON body through setStartDate, then the next row,
                // item index, order index, order count and item count, plus headers, mode,
                // spreadsheet id and columns.
                sheetExporter.setListener(this);
                sheetExporter.setEndDate(writeRange);
                sheetExporter.setStartDate(writeBody);
                sheetExporter.setPageCount(pageCounter);
                sheetExporter.setStatus(rangeCount);
                sheetExporter.setEndRow(orderCount);
                sheetExporter.setColumnCount(orderList.size());
                sheetExporter.setStartRow(itemArray.size());
                sheetExporter.setHeaders(headers);
                sheetExporter.setMode("UserDefinedOrder");
                sheetExporter.setOrderDateValue(id);
                sheetExporter.setColumnNames(colNames);
                sheetExporter.uploadOrders();
                Log.d("sheetIcot", "" + rangeCount);
                Log.d("itemSize", "" + itemArray.size());
                Log.d("orderSize", "" + orderList.size());
                Log.d("orderCount", "" + orderCount);
                Log.d("rangeCount", "" + pageCounter);
            }
        }
    }

    /**
     * Maps an English column name to the entry at the same position in
     * R.array.export_order_columns, for the CSV header row. It relies on the resource array
     * listing columns in the same order as this English list; an unknown name returns an empty
     * string.
     */
    private String localizedColumnName(String columnNameConverted)
    {
        String[] columns = getResources().getStringArray(R.array.export_order_columns);
        ArrayList<String> columnNameList = new ArrayList<>(Arrays.asList("Order Id", "Order Id No", "Order Series","Order Date", "Delivery Date",
                "Customers", "Customer Code", "Phone No","Customer Email", "Product Name", "Product Qty", "Price/Unit", "Unit",
                "Amount", "Product Code", "City", "Billing Address", "Shipping Address", "Total Weight", "Total Volume", "Total Qty",
                "Tax Class", "Product Tax Amount", "Tax Amount", "Shipping Value", "Shipping Amount", "Discount Type",
                "Discount Value", "Discount", "Additional Charges", "Total Amount", "Grand Total Amount", "Additional Information", "Comment", "Order Status"));

        String translatedColumnName = "";
        for (int z = 0; z < columnNameList.size(); z++)
        {
            // Exact, case-sensitive comparison; the names stored by toggleColumn come from
            // englishColumnName, so they match this list.
            if (columnNameConverted.equals(columnNameList.get(z)))
            {
                translatedColumnName = columns[z];
                break;
            }
        }
        return translatedColumnName;
    }

    /**
     * Reverse of localizedColumnName: finds the label's position in the resource array and returns
     * the English name at that position, or an empty string when the label is not found.
     */
    private String englishColumnName(String columnNametranslated)
    {
        String[] columns = getResources().getStringArray(R.array.export_order_columns);
        ArrayList<String> columnNameList = new ArrayList<>(Arrays.asList("Order Id", "Order Id No","Order Series", "Order Date", "Delivery Date",
                "Customers", "Customer Code", "Phone No","Customer Email", "Product Name", "Product Qty", "Price/Unit", "Unit",
                "Amount", "Product Code", "City", "Billing Address", "Shipping Address", "Total Weight", "Total Volume", "Total Qty",
                "Tax Class", "Product Tax Amount", "Tax Amount", "Shipping Value", "Shipping Amount", "Discount Type",
                "Discount Value", "Discount", "Additional Charges", "Total Amount", "Grand Total Amount", "Additional Information", "Comment", "Order Status"));
        String columnName = "";
        // The loop runs over the resource array while indexing the English list, so the two must
        // have the same length and order.
        for (int z = 0; z < columns.length; z++) {
            if (columnNametranslated.equals(columns[z])) {
                columnName = columnNameList.get(z);
                break;
            }
        }
        return columnName;
    }


    /**
     * Checks in turn Play Services, then a chosen account, then the network. Only the first
     * failing check acts, by prompting about Play Services, by starting account selection through
     * pickAccount, or by showing a no-network toast; when all pass nothing happens here.
     */
    private void checkExportPreconditions()
    {
        if (!googleAccountHelper.isPlayServicesAvailable())
            googleAccountHelper.checkPlayServices();
        else if (MainActivity.sheetsCredential.getSelectedAccountName() == null)
            pickAccount();
        else if (!googleAccountHelper.isNetworkConnected())
            Toast.makeText(MainActivity.instance,
                    ""+getActivity().getString(R.string.network_not_available),
                    Toast.LENGTH_LONG).show();
    }

    /**
     * Removes the given name from selectedColumns; toggleColumn never adds a name twice.
     */
    private void removeColumn(String columnNameSelected)
    {
        Log.d("columnName", "removeOrderSelection: " + columnNameSelected);
        for (int i = 0; i < selectedColumns.size(); i++) {
            if (columnNameSelected.equals(selectedColumns.get(i))) {
                selectedColumns.remove(i);
            }
        }
    }

    /**
     * Keeps selectedColumns in step with a box: ticked adds a non-empty name not yet present,
     * unticked removes it. A setChecked that only repeats the list's state, as during restore or
     * select-all, leaves the list unchanged.
     */
    private void toggleColumn(boolean isChecked, String columnName)
    {
        if (selectedColumns.contains(columnName))
        {
            if (!isChecked)
                removeColumn(columnName);
        }
        else
        {
            if (isChecked)
            {
                if (!columnName.equals("")&& !selectedColumns.contains(columnName))
                    selectedColumns.add(columnName);
            }
            else
                removeColumn(columnName);
        }
    }

    /**
     * Puts a backslash before each double quote, e.g. 12" pipe becomes 12\" pipe. The replacement
     * literal doubles the backslash twice because both Java string syntax and regex replacement
     * syntax treat it as an escape. Null and empty values come back unchanged.
     */
    public String escapeQuotes(String value)
    {
        if (value != null && !value.equals("")) {
            if (value.contains("\"")) {
                value = value.replaceAll("\"", "\\\\\"");
                Log.d("aa_convertedVal_ExpUDO","if= "+value);
            }else{
                Log.d("aa_convertedVal_ExpUDO","else= "+value);
            }
        } else {
            Log.d("aa_convertedVal_ExpUDO","else= "+value);
        }
        return value;
    }

    @AfterPermissionGranted(1003)
    private void pickAccount()
    {
        if (googleAccountHelper.checkAccountPermission(true, ""))
            exportToDrive();
        else
            startActivityForResult(MainActivity.sheetsCredential.newChooseAccountIntent(), 1000);
    }

    /**
     * Continues to the spreadsheet export only when the last connectivity check set
     * AppUtils.isReachable, first recording in the "PREFERENCE" shared preferences that an order
     * export has taken place; otherwise it asks the user to connect.
     */
    private void exportToDrive()
    {
        if (preferences == null)
            preferences = new CatalogDatabaseHelper(MainActivity.instance);

        if (AppUtils.isReachable)
        {
            SharedPreferences firstTime = MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            firstTime.edit().putBoolean("isOrderExportFirstTime", false).apply();
            startDriveUpload();
        }
        else
        {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prepares sheetExporter for a user-defined order export and calls writeHeaders. The header
     * list is frequency, fromDate, toDate in that order, and writeSheetRows reads it back by
     * index, so these positions must stay as they are.
     */
    public void startDriveUpload()
    {
        if (sheetExporter == null) {
            apiTransport = new CompositeSubscription();
            sheetExporter = new OrderSheetManager(MainActivity.instance, apiTransport);
            appUtil = new AppUtils(MainActivity.instance);
        }
        sheetExporter.setListener(this);
        ArrayList<String> headers = new ArrayList<String>();
        headers.add(frequency);
        headers.add(fromDate);
        headers.add(toDate);
        sheetExporter.setHeaders(headers);
        sheetExporter.setMode("UserDefinedOrder");
        sheetExporter.setColumnNames(selectedColumns);
        sheetExporter.writeHeaders();
    }

    /**
     * Opens a dialog offering export to Drive, export to the device, or close. It can only be left
     * through those buttons, because cancelling and touching outside are both disabled further
     * down.
     */
    public void showExportDialog() {
        // Starts the connectivity check task. The Drive handler reads AppUtils.isReachable when
        // clicked.
        AppUtils.BackgroundTask testOnline = appUtil.new BackgroundTask();
        testOnline.execute();

        // The dialog is built on MainActivity.instance, so it belongs to that activity's window.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_export_order);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The options are radio buttons used only for their click events; no checked state is ever
        // read.
        final RadioButton exportToDrive = (AppCompatRadioButton) dialog.findViewById(R.id.exportOrder_to_drive);
        final RadioButton exportToMobile = (AppCompatRadioButton) dialog.findViewById(R.id.exportOrder_to_mobile);
        Button dialogClose = (Button) dialog.findViewById(R.id.close_exportOrder);

        exportToDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // What the account picker's result runs (GoogleSyncHelper), as the product and
                // customer exports set it.
                ImportExportFragment.pendingAction = "userDefinedOrder";
                // Without a reachable network only a toast is shown, the selection is not saved,
                // and the dialog still closes.
                if (AppUtils.isReachable) {
                    // Saving comes before the account check, so the selection persists even if
                    // account selection is abandoned.
                    columnStore.saveColumnNames(selectedColumns.toString());
                    // With an account already chosen the export goes straight to exportToDrive;
                    // otherwise checkExportPreconditions works through the Play Services, account
                    // and network checks.
                    if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                        dialog.dismiss();
                        Analytics.getInstance()
                                .trackEvent("Import And Export", "Export To Drive", "export_user_defined_order (User Defined Order)", 1L);
                        exportToDrive();
                    } else {
                        dialog.dismiss();
                        checkExportPreconditions();
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(MainActivity.instance, getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        exportToMobile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The device export saves the selection, writes the CSV synchronously inside this
                // click handler, keeps its name in fileName for the snackbar, and then offers to
                // open it.
                columnStore.saveColumnNames(selectedColumns.toString());
                fileName = exportOrdersToCsv();
                showMobileSavedSnackbar();
                Analytics.getInstance()
                        .trackEvent("Import And Export", "Export To Mobile (User Defined Order)", "export_user_defined_order", 1L);
                dialog.dismiss();
            }
        });

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the text after the first colon, or the whole string when there is none because
     * indexOf gives -1; e.g. "A:B" gives "B" and "A:B:C" gives "B:C".
     */
    private String stripColumnPrefix(String kind)
    {
        return kind.substring(kind.indexOf(":") + 1, kind.length());
    }

    /**
     * Sets all 35 column boxes and leaves select-all alone; each box whose state changes fires
     * onCheckedChanged.
     */
    private void setAllColumns(Boolean flag)
    {
        orderIdCheckBox.setChecked(flag);
        orderIdNoCheckBox.setChecked(flag);
        orderSeriesCheckBox.setChecked(flag);
        orderDateCheckBox.setChecked(flag);
        deliveryDateCheckBox.setChecked(flag);
        customerNameCheckBox.setChecked(flag);
        phoneNoCheckBox.setChecked(flag);
        customerEmailCheckBox.setChecked(flag);
        billingAddressCheckBox.setChecked(flag);
        shippingAddressCheckBox.setChecked(flag);
        totalWeightCheckBox.setChecked(flag);
        totalVolumeCheckBox.setChecked(flag);
        totalAmountCheckBox.setChecked(flag);
        totalQtyCheckBox.setChecked(flag);
        shippingAmountCheckBox.setChecked(flag);
        shippingValueCheckBox.setChecked(flag);
        discountCheckBox.setChecked(flag);
        taxAmountCheckBox.setChecked(flag);
        commentCheckBox.setChecked(flag);
        productNameCheckBox.setChecked(flag);
        customerCodeCheckBox.setChecked(flag);
        cityCheckBox.setChecked(flag);
        productQtyCheckBox.setChecked(flag);
        priceUnitCheckBox.setChecked(flag);
        unitCheckBox.setChecked(flag);
        productAmountCheckBox.setChecked(flag);
        productCodeCheckBox.setChecked(flag);
        orderStatusCheckBox.setChecked(flag);
        taxClassCheckBox.setChecked(flag);
        productTaxAmountCheckBox.setChecked(flag);
        additionalChargesCheckBox.setChecked(flag);
        additionalInfoCheckBox.setChecked(flag);
        discountTypeCheckBox.setChecked(flag);
        discountValueCheckBox.setChecked(flag);
        grandTotalCheckBox.setChecked(flag);
    }

    /**
     * Starts the row-by-row spreadsheet export with the first item of the first order on sheet row
     * 2; row 1 is left untouched by this path.
     */
    private void exportFirstSheetPage(String id, ArrayList<String> headers, ArrayList<String> colNames)
    {
        int row = 2;
        int colSize = 0;
        int sheetIcot = 0;
        int orderCount = 0;
        int rangeCount = 0;
        writeSheetRows(id, row, colSize, sheetIcot, orderCount, rangeCount, headers, colNames);
    }

    /**
     * Moves the cursor one item forward and writes that row. x is the row to write, insideSize is
     * compared with the order index as the order count, size is the item count of the current
     * order, status the current order index and close the item index just written. E.g. with 2
     * orders and 3 items, status 0 and close 2 give rangeCount 3, past the order's end, so the
     * cursor moves to order 1, item 0.
     */
    public void advanceExportCursor(String id, int x, int insideSize, int size, int status, int close, ArrayList<String> headers, ArrayList<String> colNames)
    {
        int row = x;
        int colSize = insideSize;
        int sheetIcot = size;
        int orderCount = status;
        int rangeCount = close + 1;
        // past the last item of this order: move to the next order, or stay on the last item
        if (rangeCount >= sheetIcot) {
            // Only when status is already at or past insideSize does the cursor stay on the item
            // just written.
            if (status < colSize) {
                orderCount = orderCount + 1;
                rangeCount = 0;
            }else{
                rangeCount = close;
            }
        }
        Log.d("orderCountNo", "" + orderCount);
        // When orderCount reaches the order count, the user is told the export is done and the
        // link snackbar is shown. writeSheetRows is still called, but it writes
        // nothing once orderCount is not below the list size.
        if(orderCount==colSize)
        {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.export_order_toast), Toast.LENGTH_LONG).show();
            showSpreadsheetSavedSnackbar();
        }
        writeSheetRows(id, row, colSize, sheetIcot, orderCount, rangeCount, headers, colNames);
    }

    /**
     * Records the new spreadsheet's id and title, announces the title in a toast and starts
     * writing rows at row 2. sheetExporter is created here when missing, so writeSheetRows can use
     * it.
     */
    public void onSpreadsheetCreated(Spreadsheet feed, ArrayList<String> headers, ArrayList<String> colNames, String title)
    {
        if (sheetExporter == null) {
            apiTransport = new CompositeSubscription();
            sheetExporter = new OrderSheetManager(MainActivity.instance, apiTransport);
            appUtil = new AppUtils(MainActivity.instance);
        }
        spreadsheetId = feed.getSpreadsheetId();
        sheetTitle = title;
        Log.d("userDefId", "" + spreadsheetId);
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.spredsheet_name)
                +sheetTitle, Toast.LENGTH_LONG).show();
        exportFirstSheetPage(spreadsheetId, headers, colNames);
    }


    /**
     * Writes the filtered orders to a new CSV in the app's orders folder and returns its name, or
     * an empty string when there are no orders. The header row holds the localized names of the
     * selected columns, then each item of each order becomes one row of quoted cells in
     * selectedColumns order. Exceptions are logged, shown to the user only for
     * FileNotFoundException, and the name is returned even then.
     */
    public String exportOrdersToCsv() {
        String fileName = "";
        try {
            ArrayList<MediaItem> orderList = new ArrayList<MediaItem>();
            OrderSheetManager orderSheetManager = new OrderSheetManager(MainActivity.instance);
            orderList = orderSheetManager.findOrders(frequency, toDate, fromDate);
            // exportAllOrders is the order count; a count of zero ends the export with a toast and
            // an empty name.
            int exportAllOrders = orderList.size();
            if (exportAllOrders <= 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.no_order_available), Toast.LENGTH_LONG).show();
                return fileName;
            }

            // The folder path is external storage, then the app folder, then the orders CSV
            // folder, the same path showMobileSavedSnackbar rebuilds.
            File sd = Environment.getExternalStorageDirectory();
            String appFolderName = preferences.createAppFolder();
            File appFolder = new File(sd, appFolderName);

            String ordersCsvFolder = preferences.ensureOrdersCsvFolder();
            File csvFileFolder = new File(appFolder, ordersCsvFolder);

            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String exportTime = appUtils.currentDateTimeFormatted();

            // Avoids overwriting: while the name exists, a counter is inserted before ".csv", so
            // Orders<time>.csv is followed by Orders<time>(1).csv, then Orders<time>(2).csv.
            fileName = "Orders" + exportTime + ".csv";
            int x = 1;
            BufferedWriter bw = null;
            File file = new File(csvFileFolder, fileName);
            while (file.exists()) {
                fileName = "Orders" + exportTime + "(" + x + ").csv";
                file = new File(csvFileFolder, fileName);
                x++;
            }
            // The media scan is requested right after FileWriter creates the file, before any rows
            // are written.
            FileWriter fw = new FileWriter(file);

            //Connect media Scanner With The File

            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);

            bw = new BufferedWriter(fw);

            // Column Header Entry
            for (int i = 0; i < selectedColumns.size(); i++)
            {
                // Header cells are the localized names joined by commas, without quotes and with
                // no comma after the last.
                String columnName = localizedColumnName(selectedColumns.get(i));
                if (selectedColumns.size() - 1 == i)
                    bw.write(columnName);
                else
                    bw.write(columnName + ",");
            }

            // newLine writes the platform line separator after the header row.
            bw.newLine();

            // CSV rows as per user selected column header
            for (int j = 0; j < exportAllOrders; j++)
            {
                // Each item of order j gets its own row, so order-level cells repeat on every item
                // row of the order.
                ArrayList<CatalogNode> itemArray = new ArrayList<CatalogNode>();
                itemArray = preferences.getOrderItems(orderList.get(j).getContent(), orderList.get(j).getIndex());
                // Address, tax text and shipping value are per order and carry over between that
                // order's items, while the values declared inside the item loop start fresh for
                // every item.
                String addressBillVal = "";
                String addressShipVal = "";
                String taxAmount = "";
                String shippingValue = "";

                // An order with no items contributes no rows.
                for (int k = 0; k < itemArray.size(); k++)
                {
                    ArrayList<String> stringList = new ArrayList<>();
                    Double taxTotal = 0.0;
                    String className = "";
                    String productTaxAmount="";
                    String valuesWiseDiscount = "";
                    String additionalChargeVal = "";
                    String discountType = "";
                    String discountValues = "";
                    String discountAmount = "";
                    String shippingAmount = "";

                    //Class Name
                    ArrayList<DisplayStyle> infoList = new ArrayList<DisplayStyle>();
                    // Tax rows are looked up per item by its product code, as in writeSheetRows.
                    infoList = orderSheetManager.getTaxRowsByKey(orderList.get(j).getContent(), orderList.get(j).getIndex(), itemArray.get(k).getAlias());
                    if (infoList.size() > 0) {
                        className = "";
                        for (int jk = 0; jk < infoList.size(); jk++) {
                            if (infoList.get(jk).getKind() != null && !infoList.get(jk).getKind().equals("") && infoList.get(jk).getKey() != null
                                    && !infoList.get(jk).getKey().equals("")) {
                                className = orderSheetManager.getProductName(Integer.valueOf(infoList.get(jk).getTarget()));
                                String kindValue = stripColumnPrefix(infoList.get(jk).getKind());
                                // Each tax entry is written as kind:image(key%) followed by a
                                // comma, so a single entry gives e.g. "X:5(10%)," with a trailing
                                // comma.
                                productTaxAmount = productTaxAmount + kindValue + ":" + infoList.get(jk).getImage() + "(" + infoList.get(jk).getKey() + "%)"+",";
                            }
                        }
                    }

                    //Values Wise Discount(Additional Information)
                    if (orderList.get(j).getIndex() != null && orderList.get(j).getIndex() != 0
                            && orderList.get(j).getContent() != null) {
                        // Additional information is rebuilt for each item, although it depends
                        // only on the order.
                        ArrayList<Attachment> infoListOrder = orderSheetManager.getLineItems(orderList.get(j).getIndex(), orderList.get(j).getContent(), "update");
                        if (infoListOrder.size() > 0) {
                            for (int ij = 0; ij < infoListOrder.size(); ij++) {
                                if (!infoListOrder.get(ij).getPath().trim().contains("Image")) {

                                    if (ij == 0)
                                        valuesWiseDiscount = valuesWiseDiscount + infoListOrder.get(ij).getPath() + ":" + infoListOrder.get(ij).getLabel();
                                    else
                                        valuesWiseDiscount = valuesWiseDiscount + "," + infoListOrder.get(ij).getPath() + ":" + infoListOrder.get(ij).getLabel();
                                }
                            }
                        }

                        //Tax Amount
                        ArrayList<MediaMetadata> mediaMetadataList = orderSheetManager.getReceiptRows(orderList.get(j).getContent(), orderList.get(j).getIndex());
                        ArrayList<MediaMetadata> taxList = new ArrayList<MediaMetadata>();
                        // taxAmount is reset here for each item because it is declared per order;
                        // every item row recomputes it from the same receipt rows.
                        taxAmount = "";
                        if (mediaMetadataList.size() > 0) {
                            for (int i = 0; i < mediaMetadataList.size(); i++) {
                                if (mediaMetadataList.get(i).getDescription().contains("TAX")) {
                                    String descriptionValue = stripColumnPrefix(mediaMetadataList.get(i).getDescription());
                                    // taxTotal accumulates, so each tax entry shows the running
                                    // sum: amounts 5 and 3 with categories 10 and 4 give
                                    // "A:5.0(10%),B:8.0(4%)". A zero total leaves the Tax Amount
                                    // cell empty.
                                    taxTotal = taxTotal + Double.valueOf(mediaMetadataList.get(i).getRegion());
                                    String percentage = mediaMetadataList.get(i).getCategory();
                                    if (taxAmount.equals("")) {
                                        taxAmount = taxAmount + descriptionValue + ":" + taxTotal + "(" + percentage + "%)";
                                    } else {
                                        taxAmount = taxAmount + "," + descriptionValue + ":" + taxTotal + "(" + percentage + "%)";
                                    }
                                } else if (mediaMetadataList.get(i).getDescription().contains("SHIPPING AND HANDLING")) {
                                    shippingAmount = mediaMetadataList.get(i).getRegion();
                                    String descriptionValue = stripColumnPrefix(mediaMetadataList.get(i).getDescription());
                                    shippingValue = descriptionValue;
                                } else if (mediaMetadataList.get(i).getDescription().contains("Discount")) {
                                    discountAmount = mediaMetadataList.get(i).getRegion();
                                    discountType = mediaMetadataList.get(i).getFormat();
                                    discountValues = mediaMetadataList.get(i).getCategory();
                                } else {
                                    taxList.add(mediaMetadataList.get(i));
                                }
                            }
                        }

                        //Additional charge
                        for (int i = 0; i < taxList.size(); i++) {
                            if (taxList.get(i).getDescription().contains("TAX")) {

                            } else if (taxList.get(i).getDescription().contains("SHIPPING AND HANDLING")) {

                            } else if (taxList.get(i).getDescription().contains("Discount")) {

                            } else if (taxList.get(i).getDescription() != null && !taxList.get(i).getDescription().equals("") && taxList.get(i).getCategory() != null && !taxList.get(i).getCategory().equals("")) {
                                if (i == 0)
                                    additionalChargeVal = additionalChargeVal + taxList.get(i).getDescription() + ":" + taxList.get(i).getCategory();
                                else
                                    additionalChargeVal = additionalChargeVal + "," + taxList.get(i).getDescription() + ":" + taxList.get(i).getCategory();
                            }
                        }
                    }

                    // Same column walk as writeSheetRows, but cells are not backslash-escaped,
                    // since the CSV is written directly rather than embedded in JSON.
                    for (int i = 0; i < selectedColumns.size(); i++)
                    {
                        if (selectedColumns.get(i).trim().equals("Order Id")) {
                            if (orderList.get(j).getIndex() != null && orderList.get(j).getIndex() != 0
                                    && orderList.get(j).getContent() != null) {
                                String orderId = "#" + orderList.get(j).getContent() + orderList.get(j).getIndex();
                                stringList.add("\"" + orderId + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Order Id No")) {
                            if (orderList.get(j).getIndex() != null && orderList.get(j).getIndex() != 0) {
                                stringList.add("\"" + orderList.get(j).getIndex() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Order Series")) {
                            if (orderList.get(j).getIndex() != null && orderList.get(j).getIndex() != 0) {
                                stringList.add("\"" + orderList.get(j).getContent() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Order Date")) {
                            if (orderList.get(j).getSlug() != null && !orderList.get(j).getSlug().equals("")) {
                                stringList.add("\"" + appUtil.reformatDate(orderList.get(j).getSlug()) + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Delivery Date")) {
                            if (orderList.get(j).getKey() != null && !orderList.get(j).getKey().equals("")) {
                                stringList.add("\"" + appUtil.reformatDate(orderList.get(j).getKey()) + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Customers")) {
                            if (orderList.get(j).getSource() != null && !orderList.get(j).getSource().equals("")) {
                                stringList.add("\"" + orderList.get(j).getSource() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Customer Code")) {
                            if (orderList.get(j).getName() != null && !orderList.get(j).getName().equals("")) {
                                stringList.add("\"" + orderList.get(j).getName() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Phone No")) {
                            if (orderList.get(j).getRef() != null && !orderList.get(j).getRef().equals("")) {
                                stringList.add("\"" + orderList.get(j).getRef() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }

                        if (selectedColumns.get(i).trim().equals("Product Name")) {
                            if (itemArray.get(k).getLabel() != null && !itemArray.get(k).getLabel().equals("")) {
                                String productNameValue =   itemArray.get(k).getLabel();
                                Log.d("aa_ProductValue",""+productNameValue);
                                stringList.add("\"" + productNameValue + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Product Qty")) {
                            if (itemArray.get(k).getScale() != null && !itemArray.get(k).getScale().equals("")) {
                                String productQtyValue = String.valueOf(itemArray.get(k).getScale());
                                productQtyValue = appUtil.stripDecimalZero(productQtyValue);
                                Log.d("productQtyValue", "exportOrdersToCSV: " + productQtyValue);
                                stringList.add("\"" + productQtyValue + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Unit")) {
                            if (itemArray.get(k).getName() != null && !itemArray.get(k).getName().equals("")) {
                                stringList.add("\"" + itemArray.get(k).getName() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Price/Unit")) {
                            if (itemArray.get(k).getRatio() != null && !itemArray.get(k).getRatio().equals("")) {
                                String priceValue = String.valueOf(itemArray.get(k).getRatio());
                                stringList.add("\"" + appUtil.stripDecimalZero(priceValue) + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Amount")) {
                            if (itemArray.get(k).getKeyword() != null && !itemArray.get(k).getKeyword().equals("")) {
                                String amountValue = String.valueOf(itemArray.get(k).getKeyword());
                                stringList.add("\"" + appUtil.formatPrice(amountValue) + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Product Code")) {
                            if (itemArray.get(k).getAlias() != null && !itemArray.get(k).getAlias().equals("")) {
                                stringList.add("\"" + itemArray.get(k).getAlias() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("City")) {
                            if (orderList.get(j).getCategory() != null && !orderList.get(j).getCategory().equals("")) {
                                stringList.add("\"" + orderList.get(j).getCategory() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }

                        if (selectedColumns.get(i).trim().equals("Customer Email")) {
                            if (orderList.get(j).getData() != null && !orderList.get(j).getData().equals("")) {
                                stringList.add("\"" + orderList.get(j).getData() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        // Address cells follow the same badge rules as the spreadsheet path;
                        // addressBillVal and addressShipVal persist across the order's items.
                        if (orderList.get(j).getPages() != null && orderList.get(j).getPages().size() > 0) {
                            boolean isBillingExist = false;
                            boolean isShippingExist = false;
                            for (int z = 0; z < orderList.get(j).getPages().size(); z++) {
                                BannerText bannerObject = new BannerText();
                                bannerObject = (BannerText) orderList.get(j).getPages().get(z);
                                switch (bannerObject.getBadge()) {
                                    case "billing":
                                        isBillingExist = true;
                                        if (selectedColumns.get(i).trim().equals("Billing Address")) {
                                            String bellVal = bannerObject.getSubhead();
                                            if (!bellVal.equals(""))
                                                addressBillVal = bannerObject.getSubhead();

                                            if (!bannerObject.getCaption().equals(""))
                                                addressBillVal = addressBillVal + ", " + bannerObject.getCaption();

                                            bellVal = bannerObject.getTrailer();
                                            if (!bellVal.equals(""))
                                                addressBillVal = addressBillVal + ", " + bannerObject.getTrailer();

                                            String phoneVal = bannerObject.getFooter();
                                            if (!phoneVal.equals(""))
                                                addressBillVal = addressBillVal + ", " + bannerObject.getFooter();

                                            String emailval = bannerObject.getBanner();
                                            if (!emailval.equals(""))
                                                addressBillVal = addressBillVal + ", " + bannerObject.getBanner();

                                            stringList.add("\"" + addressBillVal + "\"");
                                        }

                                        break;
                                    case "shipping":
                                        isShippingExist = true;
                                        if (selectedColumns.get(i).trim().equals("Shipping Address")) {
                                            String bellVal = bannerObject.getSubhead();
                                            if (!bellVal.equals(""))
                                                addressShipVal = bannerObject.getSubhead();

                                            if (!bannerObject.getCaption().equals(""))
                                                addressShipVal = addressShipVal + ", " + bannerObject.getCaption();

                                            bellVal = bannerObject.getTrailer();
                                            if (!bellVal.equals(""))
                                                addressShipVal = addressShipVal + ", " + bannerObject.getTrailer();

                                            String phoneVal = bannerObject.getFooter();
                                            if (!phoneVal.equals(""))
                                                addressShipVal = addressShipVal + ", " + bannerObject.getFooter();

                                            String emailval = bannerObject.getBanner();
                                            if (!emailval.equals(""))
                                                addressShipVal = addressShipVal + ", " + bannerObject.getBanner();
                                            stringList.add("\"" + addressShipVal + "\"");
                                        }
                                        break;
                                    case "billingShippingSame":
                                        isBillingExist = true;
                                        isShippingExist = true;

                                        if (selectedColumns.get(i).trim().equals("Billing Address")) {
                                            String bellVal = bannerObject.getSubhead();
                                            if (!bellVal.equals(""))
                                                addressBillVal = bannerObject.getSubhead();

                                            if (!bannerObject.getCaption().equals(""))
                                                addressBillVal = addressBillVal + ", " + bannerObject.getCaption();

                                            bellVal = bannerObject.getTrailer();
                                            if (!bellVal.equals(""))
                                                addressBillVal = addressBillVal + ", " + bannerObject.getTrailer();

                                            String phoneVal = bannerObject.getFooter();
                                            if (!phoneVal.equals(""))
                                                addressBillVal = addressBillVal + ", " + bannerObject.getFooter();

                                            String emailval = bannerObject.getBanner();
                                            if (!emailval.equals(""))
                                                addressBillVal = addressBillVal + ", " + bannerObject.getBanner();

                                            stringList.add("\"" + addressBillVal + "\"");
                                        } else if (selectedColumns.get(i).trim().equals("Shipping Address")) {
                                            String bellVal = bannerObject.getSubhead();
                                            if (!bellVal.equals(""))
                                                addressShipVal = bannerObject.getSubhead();

                                            if (!bannerObject.getCaption().equals(""))
                                                addressShipVal = addressShipVal + ", " + bannerObject.getCaption();

                                            bellVal = bannerObject.getTrailer();
                                            if (!bellVal.equals(""))
                                                addressShipVal = addressShipVal + ", " + bannerObject.getTrailer();

                                            String phoneVal = bannerObject.getFooter();
                                            if (!phoneVal.equals(""))
                                                addressShipVal = addressShipVal + ", " + bannerObject.getFooter();

                                            String emailval = bannerObject.getBanner();
                                            if (!emailval.equals(""))
                                                addressShipVal = addressShipVal + ", " + bannerObject.getBanner();
                                            if (!stringList.contains(addressBillVal))
                                                stringList.add("\"" + addressShipVal + "\"");
                                        }
                                        break;

                                }
                            }
                            // Empty cells keep the column aligned when the order lacks the
                            // matching address entry.
                            if (!isBillingExist) {
                                if (selectedColumns.get(i).trim().equals("Billing Address")) {
                                    stringList.add("\"\"");
                                }
                            }
                            if (!isShippingExist) {
                                if (selectedColumns.get(i).trim().equals("Shipping Address")) {
                                    stringList.add("\"\"");
                                }
                            }
                        } else {
                            if (selectedColumns.get(i).trim().equals("Billing Address")) {
                                stringList.add("\"\"");
                            }
                            if (selectedColumns.get(i).trim().equals("Shipping Address")) {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Total Weight")) {
                            if (orderList.get(j).getRegion() != null && !orderList.get(j).getRegion().equals("")) {
                                String totalWeightVal = orderList.get(j).getRegion() + "kg";
                                stringList.add("\"" + totalWeightVal + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Total Volume")) {
                            if (orderList.get(j).getHeading() != null && !orderList.get(j).getHeading().equals("")) {
                                String totalVolumeVal = orderList.get(j).getHeading() + "ltr";
                                stringList.add("\"" + totalVolumeVal + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Total Qty")) {
                            if (orderList.get(j).getTag() != null && !orderList.get(j).getTag().equals("")) {
                                stringList.add("\"" + orderList.get(j).getTag() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Tax Class")) {
                            if (className != null && !className.equals("")) {
                                stringList.add("\"" + className + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Product Tax Amount")) {
                            if (productTaxAmount != null && !productTaxAmount.equals("")) {
                                stringList.add("\"" + productTaxAmount + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Tax Amount")) {
                            if (!taxTotal.equals(0.0)) {
                                stringList.add("\"" + taxAmount + "\"");
                            }else{
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Shipping Value")) {
                            if (shippingValue != null && !shippingValue.equals("")) {
                                stringList.add("\"" + shippingValue + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Shipping Amount")) {
                            if (shippingAmount != null && !shippingAmount.equals("")) {
                                stringList.add("\"" + shippingAmount + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Discount Type")) {
                            if (discountType != null && !discountType.equals("")) {
                                stringList.add("\"" + discountType + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Discount Value")) {
                            if (discountValues != null && !discountValues.equals("")) {
                                stringList.add("\"" + discountValues + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        String columnName = selectedColumns.get(i).trim();
                        if (columnName.equals("Discount")) {
                            if (discountAmount != null && !discountAmount.equals("")) {
                                stringList.add("\"" + discountAmount + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Additional Charges")) {
                            if (additionalChargeVal != null && !additionalChargeVal.equals("")) {
                                stringList.add("\"" + additionalChargeVal + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Total Amount")) {
                            if (orderList.get(j).getToken() != null && !orderList.get(j).getToken().equals("")) {
                                stringList.add("\"" + orderList.get(j).getToken() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Grand Total Amount")) {
                            if (orderList.get(j).getPrefix() != null && !orderList.get(j).getPrefix().equals("")) {
                                stringList.add("\"" + orderList.get(j).getPrefix() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Additional Information")) {
                            if (valuesWiseDiscount != null && !valuesWiseDiscount.equals("")) {
                                stringList.add("\"" + valuesWiseDiscount + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Comment")) {
                            if (orderList.get(j).getHost() != null && !orderList.get(j).getHost().equals("")) {
                                String comment = orderList.get(j).getHost();
                                // Newlines in comments become spaces so each record stays on a
                                // single line of the file.
                                if (comment.contains("\n")) {
                                    comment = comment.replaceAll("\n", " ");
                                }
                                stringList.add("\"" + comment + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                        if (selectedColumns.get(i).trim().equals("Order Status")) {
                            if (orderList.get(j).getKind() != null && !orderList.get(j).getKind().equals("")) {
                                stringList.add("\"" + orderList.get(j).getKind() + "\"");
                            } else {
                                stringList.add("\"\"");
                            }
                        }
                    }
                    // Cells are joined with commas and, unlike the spreadsheet path, without
                    // brackets.
                    String rowTempValues = "";
                    for (int ic = 0; ic < stringList.size(); ic++) {
                        if ((stringList.size() - 1) != ic) {
                            rowTempValues = rowTempValues + stringList.get(ic) + ",";
                        } else {
                            rowTempValues = rowTempValues + stringList.get(ic);
                        }
                    }
                    // Each record is written as one line.
                    bw.write(rowTempValues);
                    bw.newLine();
                }
            }

            // Flushes the buffered rows to the file before the success toast.
            bw.flush();
            Toast.makeText(MainActivity.instance, "" + fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any failure is logged; a FileNotFoundException, raised when the file cannot be
            // created or opened, also gets a storage-access toast.
            Log.d("ErrorMessage", "" + e.getMessage());
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
        }
        return fileName;
    }

}
