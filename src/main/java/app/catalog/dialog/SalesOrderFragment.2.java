/*
 * Runs a purchase-order screen whose cart is stored in CartPreferences. A static refresh updates
 * the total amount and quantity banner, and a share routine turns the cart into a plain-text order
 * report for the system share sheet. Dialogs let the user pick order and delivery dates, reset the
 * cart, or choose which parts of the report appear. The report layout is driven by printSettings,
 * which the settings dialog reloads from companyProfile when it closes. Several views are held in
 * static fields so refreshSummary can reach them without an instance, so a live fragment must have
 * assigned them first.
 */
package app.catalog.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AnimationUtil;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.data.product.TaxClass;
import app.catalog.database.LanguagePreferences;
import app.data2.repository.VendorRepository;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;
import app.stock.manager.model.InvoiceItem;
import app.catalog.model3.MediaItem;
import app.data.cache.model.Listing;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,AdapterView.OnItemSelectedListener {

    /**
     * Both buttons of the reset dialog set this to true just before toggleFabMenu runs.
     */
    Boolean isSaveRequested;
    int counter;
    int count;
    int position;
    /**
     * The date dialog's Done button fills these by parsing orderDate and deliveryDate2 with
     * dateFormat, then compares them to reject a delivery date earlier than the order date.
     */
    Date createdDate, parsedDeliveryDate;
    SimpleDateFormat dateFormat;
    SwitchCompat optionSwitch1, optionSwitch2, optionSwitch3, optionSwitch4;
    SwitchCompat optionSwitch5, optionSwitch6, optionSwitch7, optionSwitch8;
    public ArrayList<Integer> selectedPositions;

    private ArrayList<InvoiceItem> invoiceItems;
    private VendorSearchableSpinner vendorSpinner;
    private Spinner brokerSpinner;
    private EditText commentEdit;
    private TextView headerView;
    private AppUtils navigator;
    private DataFacade companyProfile;
    private CatalogDatabaseHelper prefs;
    private DataGateway orderDetails;
    private CartPreferences orderSummary;
    private LanguagePreferences companySettings;
    private VendorRepository vendorRepository;
    private Bundle bundle;
    /**
     * When mode is "update", a reset restores the saved comment and reopens the screen with the
     * same arguments; any other value clears the form.
     */
    private String vendorName2, comment, orderPrefix, mode;
    /**
     * An empty deliveryDate2 means no delivery date is set, and it is checked with equals("")
     * throughout, so it must be non-null before shareOrder or showDateDialog runs. orderDate holds
     * the text read from orderDateView.
     */
    private String currencySymbol,deliveryDate2,orderDate;

    private LinearLayout deliveryLayout;
    /**
     * These static views are read by refreshSummary and keep whatever the last instance assigned
     * to them.
     */
    private static TextView amountText, qtyValue;
    private static LinearLayout amountLayout, deliveryDateLayout;
    public static TextView orderDateView, deliveryDateView;
    private static View contentView;
    /**
     * This stays null until it is assigned, and shareOrder calls its flags directly.
     */
    ConfigRecord printSettings = null;
    public static BluetoothDevice bluetoothDevice;


    /**
     * Reads the cart from storage on every call rather than from instance fields, so it can run
     * from anywhere through MainActivity.instance. The currency code comes from the TaxClass
     * returned by DataGateway.getSettings(). Any exception is printed and the banner is left as it
     * was.
     */
    public static void refreshSummary() {
        try {
            CartPreferences orderSummary = new CartPreferences(MainActivity.instance);
            AppUtils navigator = new AppUtils(MainActivity.instance);
            JSONArray invoiceItems = orderSummary.getPurchaseCartItems();
            TaxClass uomRecord = new DataGateway(MainActivity.instance).getSettings();
            if(invoiceItems.length() > 0) {
                String totalAmount = orderSummary.getPurchaseAmountTotal();
                Log.d("aa_amount",""+totalAmount);
                // An amount of "" or "0" counts as nothing to show even when the cart has items,
                // so a total of "0" hides the banner.
                if(!totalAmount.equals("") && !totalAmount.equals("0")){
                    amountText.setText(uomRecord.getCode() + " " + navigator.formatPrice(totalAmount));

                    String totalQty = orderSummary.getPurchaseQtyTotal();
                    // Removes thousands separators, so "1,250" is shown as "1250".
                    if(totalQty.contains(",")){
                        totalQty = totalQty.replace(",","");
                    }
                    qtyValue.setText(totalQty.trim());
                    contentView.setVisibility(View.VISIBLE);
                    AnimationUtil.showBanner(MainActivity.instance);
                    amountLayout.setVisibility(View.VISIBLE);
                }else {
                    // No amount to show: hide the summary banner
                    AnimationUtil.hideBanner(MainActivity.instance);
                    amountLayout.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                }

            }else {
                AnimationUtil.hideBanner(MainActivity.instance);
                amountLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Builds the text from top to bottom: firm details, order id, dates and vendor, address,
     * broker, product lines, then totals and comment, and finally sends it with ACTION_SEND. An
     * exception outside the per-item loop abandons the whole share, and nothing is sent.
     */
    private void shareOrder() {
        String orderReport, productName, unitName, quantity, totalAmount;
        JSONObject productItem;
        try
        {
            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            orderDate = orderDateView.getText().toString();
            Log.d("date",""+orderDate);
            orderReport = "";
            // firmName comes from getCurrentUom().getValue(). The firm block is added only when
            // the flag is enabled and this name is non-empty.
            String firmName = orderDetails.getCurrentUom().getValue();
            MediaItem firstImg = ImageDialogHelper.getSelectedMedia();
            if(printSettings.isFirmDetailsEnabled() && !firmName.equals("")){
                orderReport = appendFirmDetails(orderReport);
            }
            // The size of the selected media item is used as the order number after orderPrefix,
            // so prefix "PO" with size 42 gives "#PO42". When the size is null, the id becomes
            // "#1".
            if (firstImg.getSize() != null) {
                Integer orderNumber = firstImg.getSize();
                if(printSettings.isOrderIdEnabled()){
                    orderReport +=  "\n" + this.getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderNumber + "\n";
                }else {
                    orderReport +=  "\n";
                }
            } else {
                if(printSettings.isOrderIdEnabled()){
                    orderReport +=  "\n" + this.getActivity().getString(R.string.purchase_id) + "#1" +"\n";
                }else {
                    orderReport +=  "\n";
                }
            }
            // When a delivery date is set, a delivery line is placed between the order date and
            // the vendor code.
            if(!deliveryDate2.equals("")){
                orderReport += this.getActivity().getString(R.string.order_date_export_collon) +" "+ navigator.convertToDisplayDate(orderDate) + "\n" + this.getActivity().getString(R.string.delivery_date_collon) + " "+deliveryDate2+" "+"\n" + this.getActivity().getString(R.string.vendor_lable) + " " + vendor.getCode();
            }else {
                orderReport += this.getActivity().getString(R.string.order_date_export_collon) + " " + navigator.convertToDisplayDate(orderDate) + "\n" +this.getActivity().getString(R.string.vendor_lable)+ vendor.getCode();
            }
            // formatAddress is called twice: once to test for an empty result and once to append
            // it.
            if(!formatAddress(vendor).equals("")) {
                orderReport += "\n" + this.getActivity().getString(R.string.address_label) + formatAddress(vendor);
            }
            // The broker is added only when the selected item is not null and is not the
            // placeholder prompt string.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(this.getActivity().getString(R.string.please_select_broker_name))) {
                orderReport += "\n" + this.getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
            orderReport += "\n\n"+this.getActivity().getString(R.string.product_selected_header);
            JSONArray invoiceItems = orderSummary.getPurchaseCartItems();
            for (int index = 0; index < invoiceItems.length(); index++) {
                // A product that cannot be read is skipped, the rest is still shared
                try {
                    productItem = invoiceItems.getJSONObject(index);
                    quantity = productItem.getString("product_qty");
                    productName = productItem.getString("product_ShortName");
                    if(printSettings.isUnitOfMeasurementEnabled()) {
                        unitName = productItem.getString("unit_of_measurement");
                    }else{
                        unitName = "";
                    }
                    if (productItem.getString("product_rate").equals("")) {
                        orderReport += "\n"+ productName+"-"+quantity + unitName;
                    } else {
                        String rate = productItem.getString("product_rate");
                        String amount = productItem.getString("product_amount");
                        // A rate that is not numeric throws here; the inner catch then drops only
                        // this product from the report.
                        Double amount1 = Double.parseDouble(rate);
                        DecimalFormat df = new DecimalFormat("0.00");
                        String rate1 = df.format(amount1);
                        if(printSettings.isRowAmountEnabled()){
                            orderReport += "\n" + productName + "-" + quantity + unitName + "@" + rate1 + "=" + currencySymbol + " " + amount + "\n";
                        }else {
                            orderReport += "\n" + productName + "-" + quantity + unitName + "@" + rate1 + "\n";
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
            // Totals and the comment are added only when the cart has at least one item. An empty
            // cart shares only the header, dates, vendor and broker.
            if(invoiceItems.length()>0) {
                if(printSettings.isTotalQtyEnabled()) {
                    String countTotal = orderSummary.getPurchaseQtyTotal();
                    if (countTotal != null && !countTotal.equals("")) {
                        orderReport += "\n\n"+this.getActivity().getString(R.string.total_qty);
                        orderReport += " "+countTotal;
                    }
                }
                if(printSettings.isTotalAmountEnabled()) {
                    totalAmount = orderSummary.getPurchaseAmountTotal();
                    // As in refreshSummary, a zero or empty total is left out of the report.
                    if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                        orderReport += "\n"+this.getActivity().getString(R.string.total_amount);
                        orderReport += currencySymbol+" " + navigator.formatPrice(totalAmount);
                    }
                }
                if(printSettings.isTotalWeightEnabled()) {
                    String totalWeight = orderSummary.getPurchaseWeightTotal();
                    if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                        // Weight and volume totals get fixed "Kg" and "Ltr" suffixes.
                        orderReport += "\n"+this.getActivity().getString(R.string.total_weight) + totalWeight + "Kg";
                    }
                }else {
                    Log.d("TotalWeight",""+printSettings.isTotalWeightEnabled());
                }
                if(printSettings.isTotalVolumeEnabled()) {
                    String totalVolume = orderSummary.getPurchaseVolumeTotal();
                    if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                        orderReport += "\n"+this.getActivity().getString(R.string.total_volume) +" "+ totalVolume + "Ltr";
                    }
                }
                if(!commentEdit.getText().toString().equals("")){
                    String comment = commentEdit.getText().toString().trim();
                    orderReport +=  "\n\n"+this.getActivity().getString(R.string.comment) +" "+ comment;
                }
            }
            // The chooser is started through MainActivity.instance with request code 0, so any
            // result goes to that activity and not to this fragment.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT,orderReport);
            MainActivity.instance.startActivityForResult(sendIntent, 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The back key and outside touches cannot close this dialog; only the cross or Done closes it.
     * The calendar icons hand the dialog's text views, and for delivery also the delete icon, to
     * OrderDateClickListener and DeliveryDateClickListener.
     */
    private void showDateDialog() {

        final Dialog selectDateDialog = new Dialog(this.getActivity());
        selectDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDateDialog.setContentView(R.layout.dialog_select_date);
        selectDateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        selectDateDialog.setCanceledOnTouchOutside(false);
        selectDateDialog.setCancelable(false);
        ImageView imgCalender = (ImageView) selectDateDialog.findViewById(R.id.img_calender);

        ImageView imgCalender2 = (ImageView) selectDateDialog.findViewById(R.id.delivery_img_calender);
        ImageView imgDelete = (ImageView) selectDateDialog.findViewById(R.id.ib_delete_delivery_date);
        ImageView imgClose = (ImageView) selectDateDialog.findViewById(R.id.cross_dialog);
        Button btnDone = (Button) selectDateDialog.findViewById(R.id.ok);
        final TextView orderDate = (TextView) selectDateDialog.findViewById(R.id.date_value);

        final TextView deliveryDate = (TextView) selectDateDialog.findViewById(R.id.delivery_date_value);
        // The local TextView named orderDate hides the field here, so this.orderDate is needed to
        // read the stored string.
        orderDate.setText(this.orderDate);
        imgCalender.setOnClickListener( new OrderDateClickListener(this,orderDate));

        // The delete icon is shown only when a delivery date already exists.
        if(!deliveryDate2.equals("")) {
            deliveryDate.setText(deliveryDate2);
            imgDelete.setVisibility(View.VISIBLE);

        }else {
            imgDelete.setVisibility(View.GONE);
        }
        imgCalender2.setOnClickListener(new DeliveryDateClickListener(this,deliveryDate,imgDelete));
        // Clearing resets the field and both the dialog and screen text, and hides the delivery
        // row on the main screen.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryDate2 = "";
                deliveryDate.setText(deliveryDate2);
                deliveryDateView.setText(deliveryDate2);
                deliveryDateLayout.setVisibility(View.GONE);
                imgDelete.setVisibility(View.GONE);
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateDialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Parses the fragment's orderDate and deliveryDate2 fields, not the text of
                    // the dialog's views.
                    createdDate = dateFormat.parse(SalesOrderFragment.this.orderDate);
                    if(!deliveryDate2.equals("")) {
                        parsedDeliveryDate = dateFormat.parse(deliveryDate2);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A delivery date before the order date is cleared
                if(!deliveryDate2.equals("") && !deliveryDate2.equals("")){
                    // With an order on the 10th and a delivery on the 8th, the delivery date is
                    // cleared and a toast is shown. Equal times are accepted.
                    if(createdDate.getTime() > parsedDeliveryDate.getTime()){
                        deliveryDate2 = "";
                        deliveryDateView.setText(deliveryDate2);
                        deliveryLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.delivery_date_msg, Toast.LENGTH_LONG).show();
                    }else{
                        selectDateDialog.dismiss();
                    }
                }
                // The dialog closes after Done in every case, including after a delivery date was
                // rejected.
                selectDateDialog.dismiss();

            }
        });
        selectDateDialog.show();
    }



    /**
     * Returns a confirmation that cannot be cancelled by back or outside touch, and the caller
     * must show it. Both buttons set isSaveRequested and call toggleFabMenu; only Yes resets the
     * order.
     */
    private AlertDialog buildResetDialog() {
        String title = MainActivity.instance.getString(R.string.reset_products);
        AlertDialog assignItemAlert = new AlertDialog.Builder(MainActivity.instance).setMessage(title)
                .setPositiveButton(MainActivity.instance.getString(R.string.yes),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isSaveRequested = true;
                        toggleFabMenu();
                        if (!mode.equals("update")) {
                            commentEdit.setText("");
                            resetForm();
                            // Passing null arguments reopens the screen empty. The update branch
                            // passes getArguments() so the same order is loaded again.
                            navigator.openScreen("Purchase Order (With Rate)",null);

                        }

                        else {
                            commentEdit.setText(comment);
                            navigator.openScreen("Purchase Order (With Rate)",getArguments());
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(this.getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isSaveRequested = true;
                        toggleFabMenu();
                    }
                }).create();

        assignItemAlert.setCancelable(false);
        assignItemAlert.setCanceledOnTouchOutside(false);
        return assignItemAlert;
    }

    /**
     * Binds the eight switches to this dialog's views, syncs their states, then calls
     * loadProducts. printSettings is replaced from companyProfile.getCurrentSession() only on
     * Done, so shareOrder uses the new flags only after that. The header view stays hidden while
     * the dialog is open and is shown again on Done.
     */
    private void showSettingsDialog(){
        final Dialog selectOrientationDialog = new Dialog(getActivity());
        selectOrientationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectOrientationDialog.setContentView(R.layout.dialog_purchase_order_setting);
        selectOrientationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button btnDone = (Button)selectOrientationDialog.findViewById(R.id.btn_done);
        // The switch numbers do not follow screen order: 1 quantity, 2 total volume, 3 unit of
        // measurement, 4 order id, 5 sort order, 6 row amount, 7 total amount, 8 total weight.
        optionSwitch4 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_order_id);
        optionSwitch5 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.switch_sort_order_for_purchase);
        optionSwitch1 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_quantity);
        optionSwitch3 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_unit_of_measurement);
        optionSwitch2 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_total_volume);
        optionSwitch6 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_row_amount);
        optionSwitch8 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_total_weight);
        optionSwitch7 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_total_amount);

        headerView = (TextView)selectOrientationDialog.findViewById(R.id.secondary_choose);
        headerView.setVisibility(View.GONE);
        // Runs only after all eight switch fields point at this dialog's views.
        syncSwitchStates();

        loadProducts();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printSettings = companyProfile.getCurrentSession();
                headerView.setVisibility(View.VISIBLE);
                selectOrientationDialog.dismiss();

            }
        });
        selectOrientationDialog.setCancelable(false);
        selectOrientationDialog.setCanceledOnTouchOutside(false);
        selectOrientationDialog.show();
    }


}
