/*
 * Builds a purchase order without rates for a chosen vendor and turns it into plain text for
 * sharing or preview. shareOrder reads the vendor and broker spinners, the firm details, the last
 * stored purchase order and the cart JSON held by cartStore, then sends the text through an
 * ACTION_SEND intent started on MainActivity.instance. The date dialog writes orderDateString and
 * deliveryDate, which shareOrder and the preview read later. printOptions decides which lines
 * appear and which date order the picker writes, and the settings dialog reloads it from
 * orderRepository. The preview, reset and settings dialogs cannot be cancelled, and closing them
 * sets dialogDismissed and calls toggleFabMenu.
 */
package app.catalog.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.broker.model.BrokerRecord;
import app.cart.storage.CartPreferences;
import app.catalog.model.CartProduct;
import app.catalog.model.PurchaseOrder;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data.product.SettingEntry;
import app.facade.DataFacade;
import app.purchase.adapter.ProductAdapter;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * shareOrder casts the selected item to Listing, so this spinner's items must be Listing
     * objects or the share fails inside its catch.
     */
    private VendorSearchableSpinner vendorSpinner;
    private TextView orderDateText;
    private DataGateway firmDetailsStore;
    private String comment;
    private CartPreferences cartStore;
    /**
     * displayMode picks how product names are printed: only_primary, only_secondary,
     * primary_secondary, secondary_alias or primary_alias. Any other value, including the empty
     * default, prints the short name.
     */
    private String orderDateString, displayMode = "";
    private EditText commentField;

    private Spinner brokerSpinner;

    private LinearLayout orderSectionLayout, headerLayout, deliveryDateLayout;
    private Button previewButton;
    private DataFacade orderRepository;

    /**
     * Parses both orderDateString and deliveryDate when the date dialog's Done is pressed, so it
     * must match the text the pickers write.
     */
    SimpleDateFormat dateFormat;
    Date parsedDeliveryDate = null;
    /**
     * Start values for the order date picker. orderMonth is zero-based, as DatePicker reports it.
     */
    int orderYear, orderMonth, orderDay;

    /**
     * An empty string means no delivery date. Every check in this class compares against "" rather
     * than null.
     */
    private String deliveryDate = "";

    /**
     * Starts as null and must be assigned before shareOrder or the order date picker runs.
     * shareOrder reads isPurchaseIdShown and isUnitOfMeasurementShown from it, and the picker
     * reads getDateFormat.
     */
    ConfigRecord printOptions = null;

    /**
     * When mode is "update", the reset dialog keeps the saved comment and reopens the screen with
     * the current arguments.
     */
    private String defaultLabel = "", mode = "";

    private Spinner categorySpinner;

    /**
     * Put between "#" and the last stored order id in the shared text.
     */
    private String orderPrefix;

    private View rootView;

    private Integer brokerId;
    private TextView titleView;
    private AppUtils navigator;

    private SwitchCompat quantitySwitch;
    private SwitchCompat totalVolumeSwitch;
    private SwitchCompat unitOfMeasurementSwitch;
    private SwitchCompat orderIdSwitch;
    private SwitchCompat sortOrderSwitch;
    private SwitchCompat rowAmountSwitch;
    private SwitchCompat totalAmountSwitch;
    private SwitchCompat totalWeightSwitch;

    private MenuItem primaryAliasItem;
    private MenuItem secondaryAliasItem;
    private MenuItem onlyPrimaryItem;
    private TextView secondaryChooseView;
    private ArrayList<SettingEntry> languageList;
    private ArrayAdapter<String> spinnerAdapter;
    private MenuItem exportMenuItem;

    /**
     * Static, so the value is shared by every instance of this fragment. Clearing the delivery
     * date in the date dialog also blanks this view.
     */
    public static TextView deliveryDateText;
    public static BluetoothDevice bluetoothDevice;

    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    private CatalogDatabaseHelper catalogHelper;

    Date orderDate;

    private Boolean isNewOrder = true;
    private Boolean dialogDismissed = createPo = false;

    // Builds the purchase order as plain text and hands it to a share intent.
    private void shareOrder() {

        try {
            Integer orderId;
            Listing listing = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            String firmName = firmDetailsStore.getFirmDetails().getFirmName();
            // The last stored purchase order supplies the id. If it has one, the line reads "#" +
            // orderPrefix + id, so a prefix of "A" with id 7 gives "#A7". Without an id, the line
            // is "#1" with no prefix.
            PurchaseOrder maxOrdervalue = catalogHelper.getLastPurchaseOrder();
            String exportData = "";
            // The firm details are added only when the firm name is non-empty. Otherwise the text
            // starts directly with the purchase id or date lines.
            if (!firmName.equals("")) {
                exportData = appendFirmDetails("");
            }

            if (maxOrdervalue.getOrderId() != null) {
                orderId = maxOrdervalue.getOrderId();
                if (printOptions.isPurchaseIdShown()) {
                    exportData = exportData + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
                }
            } else {
                if (printOptions.isPurchaseIdShown()) {
                    exportData = exportData + getActivity().getString(R.string.purchase_id) + "#" + 1 + "\n";
                }
            }
            // The delivery date line is added only when a delivery date has been set. Both
            // branches show the order date converted by navigator.convertToDisplayDate.
            if (!deliveryDate.equals("")) {
                exportData =exportData + getActivity().getString(R.string.order_date_export_collon) + " " + navigator.convertToDisplayDate(orderDateString)  + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + " \n" + getActivity().getString(R.string.vendor_lable) + " " + listing.getName();
            } else {
                exportData = exportData + getActivity().getString(R.string.order_date_export_collon) + " " + navigator.convertToDisplayDate(orderDateString)  + "\n" + getActivity().getString(R.string.vendor_lable) + listing.getName();
            }
            // The address line is skipped when formatAddress returns an empty string.
            if (!formatAddress(listing).equals("")) {
                exportData = exportData + "\n" + getActivity().getString(R.string.address_label) + formatAddress(listing);
            }
            // The broker line is added only when a real broker is selected. The placeholder
            // "please select broker" entry is compared by its string resource and left out.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                exportData = exportData + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
            exportData = exportData + "\n" + getActivity().getString(R.string.product_selected_header);
            // Each cart entry must hold product_qty, product_ShortName and defined.
            // unit_of_measurement is read only when units are shown. A missing key throws inside
            // the per-item try, so only that product is left out and the loop continues.
            JSONArray cartItems = cartStore.getPurchaseCartItems();
            for (int j = 0; j < cartItems.length(); j++) {

                try {
                    String qty;
                    String shortName;
                    String details, label;

                    JSONObject object = cartItems.getJSONObject(j);

                    qty = object.getString("product_qty");
                    shortName = object.getString("product_ShortName");
                    details = object.getString("defined");
                    if (printOptions.isUnitOfMeasurementShown()) {
                        label = object.getString("unit_of_measurement");
                    } else {
                        label = "";
                    }

                    // This local int mode hides the String field mode only inside the loop. The
                    // field is still the one tested after the intent is sent.
                    int mode = -1;
                    switch (displayMode) {
                        case "only_primary":
                            mode = 0;
                            break;
                        case "only_secondary":
                            mode = 1;
                            break;
                        case "primary_secondary":
                            mode = 2;
                            break;
                        case "secondary_alias":
                            mode = 3;
                            break;
                        case "primary_alias":
                            mode = 4;
                            break;
                    }

                    // Only modes 1, 2 and 3 use the defined text, and each falls back to the short
                    // name when it is empty. Modes 0, 4 and unknown print the short name. Example
                    // with mode 2, shortName "Rice", defined "Long", qty "5" and label "kg": the
                    // line is "Rice(Long) - 5 kg". With units hidden, the line ends with a
                    // trailing space.
                    switch (mode) {
                        case 0:
                            exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            break;
                        case 1:
                            if (details != null && !details.equals("")) {
                                exportData = exportData + "\n" + details + " - " + qty + " " + label;
                            } else {
                                exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            }
                            break;

                        case 2:
                            if (details != null && !details.equals("")) {
                                exportData = exportData + "\n" + shortName + "(" + details + ") - " + qty + " " + label;
                            } else {
                                exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            }

                            break;
                        case 3:

                            if (details != null && !details.equals("")) {
                                exportData = exportData + "\n" + details + " - " + qty + " " + label;
                            } else {
                                exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            }
                            break;
                        case 4:
                            exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            break;
                        default:
                            exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            break;

                    }

                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }

            // The quantity total comes from cartStore as text and is skipped when null or empty.
            String total = cartStore.getPurchaseQtyTotal();

            if (total != null && !total.equals("")) {
                total = getActivity().getString(R.string.total_qty) + " " + total;

                exportData = exportData + "\n" + total;
            }
            String volume = cartStore.getPurchaseVolumeTotal();
            // The volume is skipped when null, empty or exactly "0", and otherwise gets "Ltr"
            // appended. So "12" becomes the total volume label + " 12Ltr".
            if (volume != null && !volume.equals("") && !volume.equals("0")) {
                volume = getActivity().getString(R.string.total_volume) + " " + volume + "Ltr";
                exportData = exportData + "\n" + volume;
            }
            // The emptiness test uses the untrimmed text, while the appended comment is trimmed. A
            // comment made only of spaces therefore adds the label with nothing after it.
            if (!commentField.getText().toString().equals("")) {
                String comment = commentField.getText().toString().trim();
                comment = getActivity().getString(R.string.comment) + " " + comment;
                exportData = exportData + "\n" + comment;
            }

            Intent sendAct = new Intent(Intent.ACTION_SEND);
            sendAct.setType("text/plain");

            sendAct.putExtra(Intent.EXTRA_TEXT, exportData);

            // The share chooser is started through the static MainActivity.instance with request
            // code 0, not through this fragment.
            MainActivity.instance.startActivityForResult(sendAct, 0);

            if (mode.equals("update")) {
                if (isNewOrder) {
                }
            }
        } catch (Exception e) {
            // Any failure while building the text, such as a null printOptions or no selected
            // vendor, ends here, and no share intent is sent.
            e.printStackTrace();

        }

    }

    // Lets the user pick the order date and the optional delivery date.
    private void showDateDialog() {
        // The dialog cannot be cancelled by back or an outside touch. Only the close icon and Done
        // dismiss it.
        final Dialog nameDialog = new Dialog(getActivity());
        nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nameDialog.setContentView(R.layout.dialog_select_date);
        nameDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        nameDialog.setCanceledOnTouchOutside(false);
        nameDialog.setCancelable(false);

        ImageView imgDate = nameDialog.findViewById(R.id.img_calender);
        ImageView deliveryImage = nameDialog.findViewById(R.id.delivery_img_calender);
        ImageView deleteDeliveryDate = nameDialog.findViewById(R.id.ib_delete_delivery_date);
        ImageView dialogClose = nameDialog.findViewById(R.id.cross_dialog);
        Button done = nameDialog.findViewById(R.id.ok);
        // orderDateText is rebound to this dialog's view every time the dialog opens.
        orderDateText = nameDialog.findViewById(R.id.date_value);

        final TextView deliveryDate1 = nameDialog.findViewById(R.id.delivery_date_value);

        orderDateText.setText(orderDateString);


        imgDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Day-first order is used when the configured format equals the datetime_1
                        // resource, and month-first otherwise. The month gets 1 added because the
                        // picker is zero-based: day 5 with monthOfYear 2 gives "5/3/" plus the
                        // year, or "3/5/" plus the year.
                        if (printOptions.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            String myFormat = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            setOrderDate(myFormat);
                        } else {
                            String myFormat = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                            setOrderDate(myFormat);
                        }

                        // The picked values are stored so the next picker opens on the last chosen
                        // day.
                        orderYear = year;
                        orderMonth = monthOfYear;
                        orderDay = dayOfMonth;

                    }


                }, orderYear, orderMonth, orderDay);
                datePickerDialog.show();
            }
        });

        // An existing delivery date is shown with its delete icon. Without one, the icon is
        // hidden.
        if (!deliveryDate.equals("")) {
            deliveryDate1.setText(deliveryDate);
            deleteDeliveryDate.setVisibility(View.VISIBLE);
        } else {
            deleteDeliveryDate.setVisibility(View.GONE);
        }

        // Picking the delivery date is handled by DateClickListener, which receives this fragment,
        // the dialog's delivery text and the delete icon.
        deliveryImage.setOnClickListener(new  DateClickListener(this, deliveryDate1, deleteDeliveryDate));

        deleteDeliveryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the date blanks the field, the dialog text and the shared static
                // deliveryDateText, and hides the delivery row on the main layout.
                deliveryDate = "";
                deliveryDate1.setText(deliveryDate);
                deliveryDateText.setText(deliveryDate);
                deliveryDateLayout.setVisibility(View.GONE);
                deleteDeliveryDate.setVisibility(View.GONE);
            }
        });

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On a ParseException the stack trace is printed and the earlier orderDate and
                    // parsedDeliveryDate stay in place.
                    orderDate = dateFormat.parse(orderDateString);
                    if (!deliveryDate.equals("")) {
                        parsedDeliveryDate = dateFormat.parse(deliveryDate);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A delivery date before the order date is rejected and cleared.
                if (!deliveryDate.equals("") && !deliveryDate.equals("")) {
                    // The dates are compared in milliseconds, so a delivery date equal to the
                    // order date is kept. After a rejection the delivery row is shown empty and a
                    // toast explains why.
                    if (orderDate.getTime() > parsedDeliveryDate.getTime()) {
                        deliveryDate = "";
                        deliveryDateText.setText(deliveryDate);
                        deliveryDateLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.delivery_date_msg, Toast.LENGTH_LONG).show();
                    } else {
                        nameDialog.dismiss();
                    }
                }
                // This runs on every path, so the dialog also closes after a rejected delivery
                // date.
                nameDialog.dismiss();
            }
        });


        nameDialog.show();
    }

    /**
     * Builds the preview from buildOrderText and getCartItems. The product rows are inflated into
     * a plain LinearLayout rather than a scrolling list adapter.
     */
    private void showPreviewDialog() {
        String exportData = buildOrderText();
        final ArrayList<CartProduct> cartItems = getCartItems();

        final Dialog exportDialog = new Dialog(getActivity());
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setContentView(R.layout.dialog_preview_layout);
        exportDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        TextView previewTxt = exportDialog.findViewById(R.id.preview_text_data);
        LinearLayout previewList = exportDialog.findViewById(R.id.product_listview);
        TextView orderQty = exportDialog.findViewById(R.id.total_qty_value);
        TextView orderWeight = exportDialog.findViewById(R.id.total_weight_value);
        TextView orderComment = exportDialog.findViewById(R.id.order_comment_value);
        TextView orderCommentTxt = exportDialog.findViewById(R.id.text3);
        TextView qtyTxt = exportDialog.findViewById(R.id.text1);
        TextView weightTxt = exportDialog.findViewById(com.google.firebase.R.id.text2);
        TextView orderVolume = exportDialog.findViewById(R.id.total_volume_value);
        TextView volumeTxt = exportDialog.findViewById(R.id.text4);

        View divderComment = exportDialog.findViewById(R.id.horz_line3);
        View divder = exportDialog.findViewById(R.id.line1_divider);

        LinearLayout qtyLayout = exportDialog.findViewById(R.id.Qty_layout);
        LinearLayout weightLayout = exportDialog.findViewById(R.id.total_weight);
        LinearLayout volumeLayout = exportDialog.findViewById(R.id.total_volume);
        RelativeLayout commentLayout = exportDialog.findViewById(R.id.order_Comment_layout);
        Button cancelBtn = exportDialog.findViewById(R.id.btn_close);

        ImageView closeBtn = exportDialog.findViewById(R.id.btnClose_std);

        // The close icon and the cancel button do the same thing: dismiss, mark dialogDismissed
        // and toggle the FAB menu.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
                dialogDismissed = true;
                toggleFabMenu();
            }
        });

        // With an empty cart, both the product list and its divider are hidden and no product
        // header is added to the text.
        if (cartItems.size() == 0) {
            divder.setVisibility(View.GONE);
            previewList.setVisibility(View.GONE);
        } else {
            previewList.setVisibility(View.VISIBLE);
            divder.setVisibility(View.VISIBLE);
            exportData = exportData + "\n\n" + getActivity().getString(R.string.product_selected_header);
            ProductAdapter productAdapter = new ProductAdapter(getActivity(), R.layout.dialog_adapter_product, cartItems, displayMode);
            // Each row is created with a null convertView, so every product gets a new view, added
            // in cart order.
            for (int i = 0; i < productAdapter.getCount(); i++) {
                previewList.addView(productAdapter.getView(i, null, previewList));
            }
        }
        previewTxt.setText(exportData);
        // The comment, quantity and volume summary rows are filled by showSummaryRow and
        // showVolumeRow. The quantity and volume rows share the same divider view.
        showSummaryRow(orderComment, orderCommentTxt, commentLayout, divderComment);
        showSummaryRow(orderQty, qtyTxt, qtyLayout, divder);
        showVolumeRow(orderVolume, volumeTxt, volumeLayout, divder);


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
                dialogDismissed = true;
                toggleFabMenu();
            }
        });

        // The preview can only be closed through its two buttons.
        exportDialog.setCancelable(false);
        exportDialog.setCanceledOnTouchOutside(false);
        exportDialog.show();

    }

    /**
     * Returns the dialog without showing it. The caller is responsible for calling show.
     */
    private AlertDialog createResetDialog() {
        AlertDialog resetDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.reset_products))
                .setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int j) {

                        dialogDismissed = true;
                        toggleFabMenu();
                        // Outside update mode, the reset clears the comment and the form and
                        // reopens the screen with no arguments. In update mode it restores the
                        // saved comment and reopens with the fragment's current arguments.
                        if (!mode.equals("update")) {
                            commentField.setText("");
                            clearForm();
                            navigator.openScreen("Purchase Order (Without Rate)", (Bundle) null);
                        } else {
                            commentField.setText(comment);
                            navigator.openScreen("Purchase Order (Without Rate)", getArguments());
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    // Cancelling leaves the cart and the form untouched and only restores the FAB
                    // menu.
                    public void onClick(DialogInterface dialog, int j) {
                        dialog.dismiss();
                        dialogDismissed = true;
                        toggleFabMenu();
                    }
                })
                .create();

        resetDialog.setCancelable(false);
        resetDialog.setCanceledOnTouchOutside(false);
        return resetDialog;
    }

    private void showSettingsDialog() {
        final Dialog settings_dialog = new Dialog(getActivity());
        settings_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settings_dialog.setContentView(R.layout.dialog_purchase_order_setting);
        settings_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button done = settings_dialog.findViewById(R.id.btn_done);
        // The switch fields are rebound to this dialog's views each time it opens, so they refer
        // to the newest dialog only.
        orderIdSwitch = settings_dialog.findViewById(R.id.Switch_order_id);
        sortOrderSwitch = settings_dialog.findViewById(R.id.switch_sort_order_for_purchase);
        quantitySwitch = settings_dialog.findViewById(R.id.Switch_purchase_quantity);
        unitOfMeasurementSwitch = settings_dialog.findViewById(R.id.Switch_purchase_unit_of_measurement);
        totalVolumeSwitch = settings_dialog.findViewById(R.id.Switch_purchase_total_volume);
        rowAmountSwitch = settings_dialog.findViewById(R.id.Switch_purchase_row_amount);
        totalWeightSwitch = settings_dialog.findViewById(R.id.Switch_purchase_total_weight);
        totalAmountSwitch = settings_dialog.findViewById(R.id.Switch_purchase_total_amount);
        secondaryChooseView = settings_dialog.findViewById(R.id.secondary_choose);

        // The saved states are restored before the listeners are set up, so loading them does not
        // go through the change handling.
        restoreSwitchStates();
        setSwitchListeners();

        secondaryChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a secondary language opens its own screen and closes these settings.
                navigator.openScreen("Choose Secondary Language", (Bundle) null);
                settings_dialog.dismiss();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done reloads printOptions from the current session, so switch changes apply to
                // the next share, preview or date pick.
                printOptions = orderRepository.getCurrentSession();
                settings_dialog.dismiss();
            }
        });

        settings_dialog.setCancelable(false);
        settings_dialog.setCanceledOnTouchOutside(false);
        settings_dialog.show();
    }

}
