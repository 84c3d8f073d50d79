/*
 * Builds a sales order from the selected customer, the cart totals and the firm profile.
 * buildShareText assembles a plain-text header from the firm details, the order id, the dates and
 * the customer name, and buildSalesOrderRequest turns the form fields into the record that is
 * stored. The helpers fill item data from commission records, look up a scanned barcode, choose a
 * PDF font by language and show the order layout. These methods share orderPrefix, orderNumber,
 * orderDate, deliveryDate, config and the customer spinner's selection. Among the methods shown,
 * only buildShareText assigns selectedCustomer, so buildSalesOrderRequest reads whatever
 * buildShareText last stored there.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.storage.CartPreferences;
import app.store.records.model.ConfigRecord;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.data.DataGateway;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.MediaItem;
import app.commission.controller.CommissionManager;
import app.sheets.sync2.SheetSyncManager;
import app.order.shipping.AccountProfile;
import app.order.shipping.ScoreRecord;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.y;
import java.util.ArrayList;

public class SalesOrderFragment extends Fragment implements SearchView.l, SearchView.k, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {


    EditText commentField;
    /**
     * Only deliveryDate is initialised to an empty string, and orderDate starts as null. Every
     * branch below calls deliveryDate.equals(""), so deliveryDate must never be set to null; an
     * empty value means the order has no delivery date.
     */
    String orderDate,deliveryDate = "";
    /**
     * Converts dates both ways: convertToDisplayDate for the shared text and reformatToDefault for
     * the stored record.
     */
    AppUtils formatter;
    private CatalogDatabaseHelper settingsHelper;

    CoordinatorLayout coordinatorLayout;
    private LanguagePreferences localeSettings;



    private LinearLayout contentLayout;
    /**
     * scannedCode is read by the barcode listener when its button is pressed, and pickerYear is
     * copied unchanged into the order record.
     */
    private String scannedCode, pickerYear;

    private CustomerSearchableSpinner customerSpinner;
    /**
     * The shared text renders orderPrefix and orderNumber as one id, "#" + prefix + number; prefix
     * "SO" and number 12 give "#SO12".
     */
    private String  orderPrefix;
    /**
     * A boxed Integer, so it can be null, and buildShareText chooses its layout branch on exactly
     * that.
     */
    private Integer orderNumber;
    /**
     * Supplies the cart totals as strings; an empty amount or commission total is stored as "0".
     */
    CartPreferences orderTotals;
    /**
     * Assigned in buildShareText from the spinner selection, or given a new empty Product when the
     * selection is not a Product.
     */
    private Product selectedCustomer;
    private ProductInfo billingAddress;
    /**
     * buildShareText uses this only to test whether a firm name exists, while appendFirmDetails
     * reads the printed values from its own new DataGateway.
     */
    private DataGateway companyProfile;
    RelativeLayout commentContainer, headerLayout, totalRow;
    SwitchCompat categorySwitch, autoPriceSwitch;
    /**
     * fillItemPrices sets store id 1 on this before counting or querying any records.
     */
    private CommissionManager cartRepository;




    int  dateDay, dateMonth;
    TextView totalText;

    private RecyclerView recyclerView;
    private Button printButton, printButton2;


    EditText quantityInput;
    public ImageView logoImage;
    /**
     * Null until assigned, and every builder below dereferences it, so it must be set before any
     * of them run.
     */
    ConfigRecord config = null;
    private View headerView,footerView;

    /**
     * Builds the order header text. It first decides whether a real customer is selected, then
     * whether orderNumber is set. Inside those, three flags pick one of eight layouts: show firm
     * details with a non-empty firm name, show order id, and a non-empty delivery date. The firm
     * block is added only in layouts that call appendFirmDetails. When a customer is selected,
     * buildItemName then receives the text and the customer, and its result replaces the text.
     */
    private String buildShareText() {

        String orderId = "";
        String firmName = "";
        // Read here only to gate the firm block. An empty name skips appendFirmDetails even when
        // the firm-details flag is on.
        firmName = companyProfile.getCurrentUom().getFirmName();

        Log.d("aa_orderId_series","aa_orderId_No" + orderPrefix + orderNumber);

        // Falls back to a new empty Product when the selection is not a Product, so the name check
        // below picks the branch instead of a cast failing.
        if (customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof Product) {
            selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        } else {
            selectedCustomer = new Product();
        }

        Log.d("FSO", "aa_sharetext "+orderId);
        // A customer counts as chosen only when its name is non-null and differs from the
        // spinner's hint string. Anything else takes the shorter no-customer layout at the outer
        // else.
        if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {

            Log.d("FSO", "aa_orderIdSeries "+orderPrefix);
            Log.d("FSO", "aa_orderId "+orderNumber);
            // Numbered order with a customer. The layouts run in this order: firm block, id line,
            // order date, optional delivery date, then customer name.
            if(orderNumber != null){
                // Firm-details flag on: the firm block is prepended, but only if the profile's
                // firm name is non-empty.
                if (config.isShowFirmDetails()) {
                    if (!firmName.equals("")) {
                        // When order ids are hidden, the purchase id line is left out and the text
                        // starts with the order date.
                        if (config.isShowOrderId()) {
                            // An empty deliveryDate drops the delivery date line, and the customer
                            // line follows the order date directly.
                            if (!deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        }
                    } else {
                        // Firm name empty although the flag is on: the same four layouts, each
                        // starting with a newline instead of the firm block.
                        if (config.isShowOrderId()) {
                            if (!deliveryDate.equals("")) {
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();

                            } else {
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!deliveryDate.equals("")) {
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        }
                    }
                } else {
                    // Firm details turned off: the text starts straight with the id or the date,
                    // with no firm block.
                    if (config.isShowOrderId()) {
                        if (!deliveryDate.equals("")) {

                            orderId += getActivity().getString(R.string.purchase_id);
                            orderId += "#" + orderPrefix + orderNumber + "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                            orderId += getActivity().getString(R.string.delivery_date_collon);
                            orderId += " " + deliveryDate + "\n";
                            orderId += getActivity().getString(R.string.customer_field);
                            orderId += " " + selectedCustomer.getName();

                        } else {
                            orderId += getActivity().getString(R.string.purchase_id);
                            orderId += "#" + orderPrefix + orderNumber + "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                            orderId += getActivity().getString(R.string.customer_field);
                            orderId += " " + selectedCustomer.getName();
                        }
                    } else {
                        if (!deliveryDate.equals("")) {
                            orderId += "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                            orderId += getActivity().getString(R.string.delivery_date_collon);
                            orderId += " " + deliveryDate + "\n";
                            orderId += getActivity().getString(R.string.customer_field);
                            orderId += " " + selectedCustomer.getName();
                        } else {
                            orderId += "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                            orderId += getActivity().getString(R.string.customer_field);
                            orderId += " " + selectedCustomer.getName();
                        }
                    }
                }
                // Runs once for all eight layouts above, after the header is complete, so
                // buildItemName always receives the finished header.
                orderId = buildItemName(orderId, selectedCustomer);

            }else {
                // orderNumber is null with a customer selected. The flag checks repeat the ones
                // above, and the same prefix+number expression is still used in the id line.
                if (config.isShowFirmDetails()) {
                    if (!firmName.equals("")) {

                        if (config.isShowOrderId()) {
                            if (!deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate)+"\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate)+"\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName()+"\n";
                            }
                        }
                    } else {
                        // Without a firm name, the id-showing layouts here add no leading newline
                        // before the purchase id.
                        if (config.isShowOrderId()) {
                            if (!deliveryDate.equals("")) {
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        } else {
                            // this branch reads the delivery date kept by OrderDeliveryFragment
                            if (!OrderDeliveryFragment.deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + OrderDeliveryFragment.deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName() + "\n";
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName() + "\n";
                            }
                        }
                    }
                }
                // Same final step as the numbered branch: the customer and the header go to
                // buildItemName.
                orderId = buildItemName(orderId, selectedCustomer);

            }



        } else {
            // No customer selected. The text has the firm block, then an id line or only the order
            // date, then an optional delivery date, and no customer line.
            if(orderNumber !=null){
                if (config.isShowFirmDetails()) {
                    if (!firmName.equals("")) {
                        // The firm block is added only when the flag is on and the firm name is
                        // non-empty; it is checked once here instead of in every layout.
                        orderId = appendFirmDetails(orderId);
                    }
                }
                // A prefix that is null or empty is dropped from the id, so number 12 with no
                // prefix gives "#12" rather than "#null12".
                if (orderPrefix != null && !orderPrefix.equals("")) {
                    if (config.isShowOrderId()) {

                        orderId += getActivity().getString(R.string.purchase_id);
                        orderId += "#" + orderPrefix + orderNumber + "\n";
                        orderId += getActivity().getString(R.string.order_date_export_collon);
                        orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                    } else {

                        orderId += getActivity().getString(R.string.order_date_export_collon);
                        orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                    }
                } else {
                    if (config.isShowOrderId()) {
                        orderId += getActivity().getString(R.string.purchase_id);
                        orderId += "#" + orderNumber + "\n";
                        orderId += getActivity().getString(R.string.order_date_export_collon);
                        orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                    } else {

                        orderId += getActivity().getString(R.string.order_date_export_collon);
                        orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";

                    }
                }

                // The delivery line comes after the order date here, and it is the last line
                // because no customer line follows.
                if(!deliveryDate.equals("")){

                    orderId += getActivity().getString(R.string.delivery_date_collon);
                    orderId += " "+deliveryDate+"\n";
                }

            }else{
                // No customer and no order number. These layouts end the order date without a
                // newline, except the one with no firm name and no order id.
                if (config.isShowFirmDetails()) {
                    if (!firmName.equals("")) {
                        if (config.isShowOrderId()) {

                            orderId = appendFirmDetails(orderId);
                            orderId += "\n";
                            orderId += getActivity().getString(R.string.purchase_id);
                            orderId += "#" + orderPrefix + orderNumber + "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + formatter.convertToDisplayDate(orderDate);
                        } else {

                            orderId = appendFirmDetails(orderId);
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + formatter.convertToDisplayDate(orderDate);
                        }
                    } else {
                        if (config.isShowOrderId()) {
                            orderId += getActivity().getString(R.string.purchase_id);
                            orderId += "#" + orderPrefix + orderNumber + "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + formatter.convertToDisplayDate(orderDate);
                        } else {

                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + formatter.convertToDisplayDate(orderDate) + "\n";
                        }
                    }
                }
                // The delivery date is appended whichever flag layout ran above, so it always
                // comes last.
                if(!deliveryDate.equals("")){

                    orderId += getActivity().getString(R.string.delivery_date_collon);
                    orderId += " "+deliveryDate+"\n";
                }




            }
        }



        // May return an empty string when no branch adds text, for example when the firm-details
        // flag is off and no customer is selected.
        return orderId;
    }

    /**
     * Maps the stored language code to a bundled font path. "bn" and "hi" get FreeSans, "ko" gets
     * the CJK Noto font, and every other code gets arial. The code calls equals on the language,
     * so a null language throws.
     */
    private String getFontPath() {
        String locale = localeSettings.getLanguage();
        Log.d("selected", "" + locale);
        if (locale.equals("bn") || locale.equals("hi")) {
            return "assets/FreeSans.ttf";
        } else {
            if(locale.equals("ko")){
                return   "assets/NotoSansCJKsc-Regular.otf";
            }else {

                return "assets/arial.ttf";
            }
        }
    }

    // Builds the sales order record from the form fields and cart totals
    private MediaItem buildSalesOrderRequest() {
        MediaItem transactionRequest = new MediaItem();
        transactionRequest.setComment(commentField.getText().toString().trim());
        // These fields come from selectedCustomer, which buildShareText set, not from the spinner
        // lookup further down.
        transactionRequest.setDiscount(selectedCustomer.getDiscount());
        transactionRequest.setImageUrl(selectedCustomer.getImageUrl());
        transactionRequest.setColor(selectedCustomer.getColor());
        transactionRequest.setCode(selectedCustomer.getCode());
        // Stored dates are converted back to the default format; the delivery date is set only
        // when present and stays unset otherwise.
        transactionRequest.setOrderDate(formatter.reformatToDefault(orderDate));
        transactionRequest.setFlag(0);
        transactionRequest.setPickerYear(pickerYear);
        transactionRequest.setWeightTotal(orderTotals.getCartWeightTotal());
        transactionRequest.setVolumeTotal(orderTotals.getCartVolumeTotal());
        transactionRequest.setEntryMode("manual");
        transactionRequest.setOrderPrefix(orderPrefix);
        transactionRequest.setOrderNumber(orderNumber);
        transactionRequest.setOrderType("sales_order");
        // trim() is called directly on the brand, so the selected customer must have a non-null
        // brand.
        transactionRequest.setBrand(selectedCustomer.getBrand().trim());
        if (!deliveryDate.equals("")) {
            transactionRequest.setDeliveryDate(formatter.reformatToDefault(deliveryDate));
        }
        // "stock_deduct" is used only when inventory and stock deduction are both enabled; any
        // other combination stores "stock_not_deduct".
        if (config.isInventoryEnabled() && config.isDeductStock()) {
            transactionRequest.setStockMode("stock_deduct");
        } else {
            transactionRequest.setStockMode("stock_not_deduct");
        }
        // An empty cart amount is stored as "0", so "" becomes "0" and "250.00" passes through
        // unchanged.
        String orderTotal = orderTotals.getCartAmountTotal().equals("") ? "0" : orderTotals.getCartAmountTotal();
        // The cast requires the spinner's current item to be a Product; this method has no
        // instanceof fallback like the one in buildShareText.
        Product customer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        transactionRequest.setAmountTotal(orderTotal);
        transactionRequest.setStatus("Open");
        transactionRequest.setQtyTotal(orderTotals.getCartQtyTotal());
        transactionRequest.setCustomerName(customer.getName().toString());
        transactionRequest.setStock(customer.getStock());
        // A new order starts with every charge, payment, balance, tax and discount amount at "0"
        // and the status "Open".
        transactionRequest.setShippingCharge("0");
        transactionRequest.setAdjustment("0");
        transactionRequest.setPaidAmount("0");
        transactionRequest.setReturnAmount("0");
        transactionRequest.setBalanceAmount("0");
        transactionRequest.setTaxAmount("0");
        transactionRequest.setDiscountAmount("0");
        // The commission total is copied only when commission is enabled, and an empty total
        // becomes "0". String.valueOf on a String returns the same text.
        if(config.isCommissionEnabled()){
            transactionRequest.setCommissionTotal(
                    String.valueOf(!orderTotals.getCartCommissionTotal().equals("") ?
                            orderTotals.getCartCommissionTotal() : "0"));
        }else{
            transactionRequest.setCommissionTotal("0");
        }

        return transactionRequest;
    }

    /**
     * Fills item data in place from commission records and returns the same list. Nothing changes
     * when store 1 has no records. For each item with a non-empty suffix, the first match on label
     * and suffix supplies the weight, the count and the code. Items without a suffix or without a
     * match keep their values.
     */
    private ArrayList<AccountProfile> fillItemPrices(ArrayList<AccountProfile> mlist) {
        cartRepository.setStoreId(1);
        int flush = cartRepository.loadRecordCount();
        if (flush > 0) {
            for (int i = 0; i < mlist.size(); i++) {
                AccountProfile catalogObject = new AccountProfile();
                catalogObject = mlist.get(i);
                if (catalogObject.getSuffix() != null && !catalogObject.getSuffix().equals("")) {
                    // Only the first result is used; any further matches for the same label and
                    // suffix are ignored.
                    ArrayList<ScoreRecord> result = cartRepository.queryCommissions(catalogObject.getLabel(), catalogObject.getSuffix());
                    if (result.size() > 0) {
                        mlist.get(i).setWeight(result.get(0).getWeight());
                        // The count passes through validateCount instead of a plain setter, and
                        // the matched record's label becomes the item's code.
                        mlist.get(i).validateCount(result.get(0).getCount());
                        mlist.get(i).setCode(result.get(0).getLabel());
                    }
                }
            }
        }
        return mlist;
    }

    // barcode scanner to listen the accessory button
    private void setBarcodeScanListener(final Dialog alertDialog) {
        // Registers on printButton2 and replaces any listener set there before. The dialog passed
        // in is the one dismissed after each press.
        printButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new SheetSyncManager is created on each press, so no lookup state carries over
                // between scans.
                SheetSyncManager buildProductCode = new SheetSyncManager(getActivity());
                String productCode = "";

                // The lookup runs only when something was scanned. With no scan, productCode stays
                // empty and the not-found toast is shown.
                if (scannedCode != null && !scannedCode.equals("")) {
                    productCode = buildProductCode.findProductCode(scannedCode);

                }

                Log.d("productCode", "" + productCode);
                // When a code is found, the rate update is applied first and the product filter is
                // reset afterwards.
                if (!productCode.equals("")) {
                    applyRateUpdate(productCode);
                    resetProductFilter();
                } else
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();


                // The dialog is dismissed whether or not a product code was found.
                alertDialog.dismiss();

            }
        });
    }




    /**
     * Appends firm profile lines to the given text, but only when the firm-details flag is on.
     * Each field is written only when it is non-null and non-empty. Name, extra field, contact
     * number and email each take their own line. Address, city, state and postcode are joined with
     * ", ", and the country ends that line. Address "12 Main St", city "Pune" and country "India"
     * with no state or postcode give "<address label> 12 Main St, Pune, India\n". When the country
     * is missing, the text ends with ", " and no newline.
     */
    private String appendFirmDetails(String orderId) {

        if (config.isShowFirmDetails()) {
            // A new DataGateway is created on each call and getCurrentUom() is called again for
            // every field, so the values come from the profile as it stands at the time of the
            // call.
            DataGateway profileInfo = new DataGateway(getActivity());
            if (profileInfo.getCurrentUom().getFirmName() != null && !profileInfo.getCurrentUom().getFirmName().equals("")) {
                String companyName = profileInfo.getCurrentUom().getFirmName();
                orderId += getActivity().getString(R.string.firm_name_share_text)+" "+companyName+"\n";
            }
            if (profileInfo.getCurrentUom().getExtraFieldValue() != null && !profileInfo.getCurrentUom().getExtraFieldValue().equals("")) {
                String phoneValue = profileInfo.getCurrentUom().getExtraFieldValue();
                // The extra field prints its own stored label, followed by " : " and its value,
                // instead of a string resource.
                orderId += profileInfo.getCurrentUom().getExtraFieldLabel() + " : " + phoneValue + "\n";
            }

            if (profileInfo.getCurrentUom().getContactNo() != null && !profileInfo.getCurrentUom().getContactNo().equals("")) {
                String contactValue = profileInfo.getCurrentUom().getContactNo();
                orderId += getActivity().getString(R.string.contact_no) + " " + contactValue + "\n";
            }

            if (profileInfo.getCurrentUom().getEmail() != null && !profileInfo.getCurrentUom().getEmail().equals("")) {
                String emailvalue = profileInfo.getCurrentUom().getEmail();
                orderId += getActivity().getString(R.string.firm_email) + " " + emailvalue + "\n";
            }



            if (profileInfo.getCurrentUom().getAddress() != null && !profileInfo.getCurrentUom().getAddress().equals("")) {
                String addressValue = profileInfo.getCurrentUom().getAddress();
                orderId += getActivity().getString(R.string.firm_address) + " " + addressValue + ", ";
            }
            if (profileInfo.getCurrentUom().getCity() != null && !profileInfo.getCurrentUom().getCity().equals("")) {
                String cityValue = profileInfo.getCurrentUom().getCity();
                orderId += cityValue + ", ";
            }
            if (profileInfo.getCurrentUom().getState() != null && !profileInfo.getCurrentUom().getState().equals("")) {
                String stateValue = profileInfo.getCurrentUom().getState();
                orderId += stateValue + ", ";
            }

            if (profileInfo.getCurrentUom().getPostcode() != null && !profileInfo.getCurrentUom().getPostcode().equals("")) {
                String postCodeValue = profileInfo.getCurrentUom().getPostcode();
                orderId += postCodeValue + ", ";
            }
            if (profileInfo.getCurrentUom().getCountry() != null && !profileInfo.getCurrentUom().getCountry().equals("")) {
                String CountryValue = profileInfo.getCurrentUom().getCountry();
                orderId += CountryValue + "\n";
            }

        }


        return orderId;
    }



    /**
     * Calls C() on pdfSettings, sets the short 3 through a, sets 7 through b, c, d and e, attaches
     * borderStyle with a, and returns the object it got from C().
     */
    private h.a.b.f.c.c_2 createOrderLine(y pdfSettings, h.a.b.f.c.k borderStyle) {
        h.a.b.f.c.c_2 cellStyle = pdfSettings.C();
        cellStyle.a((short) 3);
        cellStyle.b((short) 7);
        cellStyle.c((short) 7);
        cellStyle.d((short) 7);
        cellStyle.e((short) 7);
        cellStyle.a(borderStyle);

        return cellStyle;
    }



    /**
     * Shows the customer spinner and makes both layouts visible first, then sets the spinner
     * title, and loads the product list last.
     */
    private void showOrderLayout() {


        showCustomerSpinner();
        coordinatorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        setCustomerSpinnerTitle();
        loadProductList();


    }


}
