/*
 * Sets up a purchase order screen from the fragment's argument bundle and composes the plain-text
 * header for that order. readArguments takes one of three paths: a bundle with "createPo" carries
 * lists of selected order names and ids, a bundle with "flag" carries an existing or new order's
 * fields, which are pushed into the views and the vendor spinner, and anything else falls back to
 * initOrderId. buildOrderText then reads the state readArguments left behind (orderDate,
 * orderPrefix, orderId2, mode, isNewOrder), along with deliveryDate2, printSettings and the vendor
 * and broker spinners. All of these must be populated before the header is built. Building the
 * header can also overwrite orderId2 with the last order's position plus one.
 */
package app.catalog.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.cart.storage.CartPreferences;
import app.catalog.model3.MediaItem;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import java.util.ArrayList;
import java.util.Date;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Label whose text switches to the print-and-update string when an existing order is opened
     * for editing.
     */
    TextView printAndUpdateText;
    Date createdDate;
    /**
     * Label for the save button, relabelled alongside titleView and printAndUpdateText when
     * isNewOrder is false.
     */
    TextView saveFabLabel;
    private TextView titleView;
    private VendorSearchableSpinner vendorSpinner;
    private Spinner typeSpinner;
    /**
     * Delivery date text; buildOrderText calls equals("") on it in every branch, so it must be
     * non-null before the header is built, and an empty value drops the delivery line.
     */
    private String deliveryDate2;
    /**
     * Used only to turn the raw "order_date" argument into the display form shown in orderDateView
     * and printed in the header.
     */
    private DateRangeHelper navigator;
    private CatalogDatabaseHelper prefs;
    private DataGateway orderDetails;
    /**
     * Vendor name from the arguments; stays null until a bundle with "flag" is read, and is then
     * used as the code of the vendor passed to the spinner.
     */
    private String vendorName = null;
    private Integer vendorId;
    private Bundle savedState;
    /**
     * Static, so shared by every instance of this fragment; set to true when the bundle has
     * "createPo" or "flag", and never reset to false here.
     */
    public static Boolean hasArguments = false;
    private String rawOrderDate;
    private String orderDate;
    /**
     * Static view that receives the formatted order date, so it must already be bound to a view
     * when readArguments runs the "flag" path.
     */
    public static TextView orderDateView;
    /**
     * Number printed after orderPrefix as "#" + orderPrefix + orderId2; read from "order_id" and
     * possibly replaced during header building.
     */
    private Integer orderId2;
    private CartPreferences orderSummary;
    private String vendorCity;
    private String orderStockStatus;
    private String comment;
    /**
     * Vendor currently chosen in the spinner, refreshed by buildOrderText; a null or placeholder
     * code sends header building down the no-vendor path.
     */
    private Listing selectedVendor;
    /**
     * Value of the "flag" argument; buildOrderText compares it with "update" whenever the last
     * order has a position, so it must be non-null by then.
     */
    private String mode;
    private String brokerName = null;
    /**
     * Starts true and becomes false only when the bundle says so; false turns on the Update
     * labels, loadFromArguments and locking of the vendor spinner.
     */
    private Boolean isNewOrder = true;
    /**
     * Series names from "seriesList", filled only when the bundle carries "createPo", paired by
     * index with selectedIds.
     */
    public ArrayList<String> selectedNames;
    public ArrayList<Integer> selectedIds;
    private Boolean orderPo;
    /**
     * Print options consulted on every header build (firm details shown, purchase id shown); it
     * starts null, so it must be assigned before buildOrderText runs.
     */
    ConfigRecord printSettings = null;
    private Menu menu;
    /**
     * Series prefix printed directly before orderId2 with no separator, so prefix "PO-" and id 7
     * print as "#PO-7".
     */
    private String orderPrefix;
    private String currencySymbol;
    private Spinner brokerSpinner;


    /**
     * Reads the fragment arguments: either a new purchase order built from selected orders,
     * or an existing order whose details are shown for editing.
     */
    private void readArguments() {
        // Any exception is caught and only printed, so a failure midway leaves the fields read so
        // far set and skips every later step, including the view updates.
        try {
            if (getArguments() != null) {
                savedState = getArguments();
                // "createPo" is checked first, so a bundle holding both "createPo" and "flag"
                // takes this branch and reads no dates or vendor details.
                if (savedState.containsKey("createPo")) {
                    isNewOrder = savedState.getBoolean("isNewOrder");
                    mode = savedState.getString("flag");
                    selectedNames = savedState.getStringArrayList("seriesList");
                    selectedIds = savedState.getIntegerArrayList("idList");
                    Log.d("selectOrderId" + selectedIds, "" + selectedNames);
                    orderPo = savedState.getBoolean("createPo");
                    hasArguments = true;
                } else if (savedState.containsKey("flag")) {
                    hasArguments = true;
                    isNewOrder = savedState.getBoolean("isNewOrder");
                    mode = savedState.getString("flag");
                    rawOrderDate = savedState.getString("order_date");
                    Log.d("aa_date", "" + rawOrderDate);
                    // navigator must already be assigned; the reformatted date is both shown in
                    // orderDateView and kept in orderDate for the printed header.
                    orderDate = navigator.reformatDate(rawOrderDate);
                    orderDateView.setText(orderDate);
                    Log.d("aa_orderDate", "" + orderDate);
                    vendorName = savedState.getString("vendor_name");
                    vendorId = savedState.getInt("vendor_id");
                    vendorCity = savedState.getString("vendor_city");
                    Long.valueOf(savedState.getLong("vendor_contact"));
                    brokerName = savedState.getString("broker_name");
                    orderStockStatus = savedState.getString("order_stock_status");
                    Log.d("aa_purchaseOrderId", "" + orderPrefix);
                    orderPrefix = savedState.getString("purchase_order_id_series");
                    Log.d("aa_poIdSeries", "" + orderPrefix);
                    // Bundle.getInt yields 0 when "order_id" is absent, so a bundle without it
                    // leaves orderId2 at 0 rather than null.
                    orderId2 = savedState.getInt("order_id");
                    comment = savedState.getString("note");
                    currencySymbol = savedState.getString("currency_symbol");

                    // A Listing carrying only the vendor code and row id is enough for the spinner
                    // to choose its matching entry.
                    Listing vendor = new Listing();
                    vendor.setCode(vendorName);
                    vendor.setRowId(vendorId);
                    vendorSpinner.selectVendor(vendor);
                    // Reads back what the spinner actually selected, because the requested vendor
                    // may not be among its items; a null code or the placeholder keeps the spinner
                    // enabled so the user can pick one.
                    Listing selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                    if (selectedVendor.getCode() == null || selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                        vendorSpinner.setEnabled(true);
                    } else {
                        // The vendor is locked only for an existing order; for a new order the
                        // spinner's enabled state is left as it was.
                        if (isNewOrder == false) {
                            vendorSpinner.setEnabled(false);
                        }
                    }
                    // An existing order is relabelled for updating and its remaining fields are
                    // loaded; a new order instead gets the current date.
                    if (isNewOrder == false) {
                        titleView.setText(getActivity().getString(R.string.Update));
                        saveFabLabel.setText(getActivity().getString(R.string.update_more));
                        printAndUpdateText.setText(getActivity().getString(R.string.print_and_update));
                        loadFromArguments();
                    } else {
                        setCurrentDate();
                    }
                } else {
                    // A bundle with neither key is treated the same as no bundle at all.
                    initOrderId();
                }
            } else {
                initOrderId();
                Log.d("aa_orderDate", "" + orderDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the purchase order header text: optional firm details and order id, order and
     * delivery dates, and the vendor, address and broker lines when a vendor is selected.
     */
    private String buildOrderText() {
        // The last saved order; its position, when present, is the basis for numbering the order
        // being built.
        MediaItem dashboardItem = ImageDialogHelper.getLastOrder();
        // Name of the current record from the data gateway; a non-empty name is required before
        // firm details are printed, even when the print setting asks for them.
        String marketName = orderDetails.getCurrentUom().getName();
        Log.d("purchaseOrderIdSeries", "purchaseOrderIdSeries" + orderPrefix + orderId2);
        // If the selected spinner item is not a Listing, an empty Listing with a null code is
        // used, which routes the build into the no-vendor branch.
        if (vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) instanceof Listing) {
            selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        } else {
            selectedVendor = new Listing();
        }

        String order = "";
        //When vendor is selected.
        if (selectedVendor.getCode() != null && selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor)) == false) {
            Log.d("aa_orderId", "" + dashboardItem.getPosition());
            if (dashboardItem.getPosition() != null) {
                // A new order, or any mode other than "update", is numbered one past the last
                // order: a last position of 41 gives orderId2 42. An existing order in update mode
                // keeps the id it was opened with.
                if (mode.equals("update") == false || isNewOrder == true) {
                    orderId2 = dashboardItem.getPosition() + 1;
                }
                // Three settings pick the layout. Firm details print only if enabled and
                // marketName is non-empty, and the "#prefix id" line prints only if purchase ids
                // are shown; the order date line always follows.
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            // appendFirmDetails receives the text built so far, which is still
                            // empty here, and its result is followed by a newline.
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // The delivery line is written only for a non-empty deliveryDate2;
                            // every branch repeats this check.
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            // The vendor line ends without a newline because the address and
                            // broker lines below each start with one.
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            order = order + appendFirmDetails(order) + "\n";
                            // Without the purchase id line, an extra blank line separates the firm
                            // details from the order date.
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    } else {
                        order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    }

                }
            } else {
                // No last-order position exists, so orderId2 keeps whatever value readArguments or
                // earlier code gave it.
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            // In this layout the blank line comes before the firm details, and
                            // nothing separates them from the order date line.
                            order = order + "\n" + appendFirmDetails(order);
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            // Unlike the matching layout in the numbered branch, no leading blank
                            // line precedes the order date here.
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    } else {
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    }

                }
            }

            // The address line is added only when formatAddress returns a non-empty string; it is
            // called twice, once to test and once to append.
            if (formatAddress(selectedVendor).equals("") == false) {
                order = order + "\n" + getActivity().getString(R.string.address_label) + formatAddress(selectedVendor);
            }
            // If the broker placeholder is selected, the header ends at the vendor or address
            // line; any other selection adds a broker line using the item's toString.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                return order;
            } else {
                order = order + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
                return order;
            }
        } else {
            //when vendor is not selected.
            if (dashboardItem.getPosition() != null) {
                if (mode.equals("update") == false || isNewOrder == true) {
                    // The numbering rule matches the vendor branch: a new order or non-update mode
                    // continues from the last position plus one.
                    orderId2 = dashboardItem.getPosition() + 1;
                }
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            // Only in this no-firm-name layout does a blank line precede the order
                            // date when purchase ids are hidden.
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    } else {
                        order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    }

                }
            } else {
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            // In this combination the purchase id line is preceded by a blank
                            // line, unlike the other layouts that print it.
                            order = order + "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        // Assigning instead of appending gives the same result, because order is
                        // still empty at this point.
                        order = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    } else {
                        // The header starts with a blank line, then the order date line.
                        order = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    }

                }
            }

            // A broker line can still be added when no vendor is chosen; it follows the last date
            // line after a newline.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                return order;
            } else {
                order = order + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
                return order;
            }


        }
    }

}
