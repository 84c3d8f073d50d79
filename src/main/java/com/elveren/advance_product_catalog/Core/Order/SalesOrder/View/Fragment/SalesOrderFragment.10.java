/*
 * Drives a sales-order entry screen: steps a quantity field up or down, pushes typed rates into
 * the adapter's displayed items, loads a customer's billing and shipping addresses, and shows a
 * save/print/share dialog that hands each choice to a handler as a command string. It also builds
 * rows for a printed table from the selected customer's name. The methods share configRecord,
 * orderTotals, productAdapter, selectedCustomer and the bound views, and dereference them without
 * null checks. So the views and these objects must be assigned before any of these methods or
 * listeners run.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.adapter3.SalesOrderAdapter;
import app.cart.storage.CartPreferences;
import app.catalog.model.Product;
import app.customer.model.Customer;
import app.catalog.model.ProductInfo;
import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import com.google.zxing.integration.android.IntentIntegrator;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductDetailFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The fragment is its own listener for search, clicks, spinner selection and switch toggles, so
 * every one of those callbacks comes back to this one instance.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l, SearchView.k, View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    AppUtils formatter;
    /**
     * Static, so its value is shared across instances and outlives this fragment;
     * setUpdateClickListener matches product codes against it.
     */
    public static String scannedProductCode;
    public OutputStream printStream;
    public View rootView;
    public static LinearLayout salesButtonLayout;
    String[] printLines;
    TextView totalText, customerNameText, orderNumberView, headerTitleView;
    EditText notesEdit;
    EditText commentField;
    EditText quantityInput;
    SwitchCompat showAmountSwitch, salesOrderIdSwitch, showQtySwitch, individualAmountSwitch, showWeightSwitch, showProductsSwitch, autoPriceSwitch, showUnitOfMeasureSwitch, categorySwitch;
    RelativeLayout totalRow, headerLayout, commentContainer;

    /**
     * Both dates are cleared to "" when the order is reset in resetOrderOnDismiss.
     */
    String deliveryDate = "", orderDate;
    /**
     * Stays null until it is assigned; bindWeightRow reads its show flags directly, so it must be
     * set first.
     */
    ConfigRecord configRecord = null;
    /**
     * Static; fillRateFromProduct overwrites it with the product's margin text on every call, even
     * when another value ends up in the field.
     */
    public static String pendingProductSku = "";
    public ImageView logoImage;
    private ImageView productImageView;
    private RecyclerView recyclerView;
    private Bundle args;
    private CatalogDatabaseHelper settingsHelper;
    SalesOrderAdapter productAdapter;
    CartPreferences orderTotals;
    private DataGateway companyProfile;
    private CustomerSyncManager addressRepository;
    private BluetoothAdapter bluetoothAdapter;
    private ProductInfo billingAddress;
    int dateMonth;
    /**
     * showPrintSaveDialog relabels its buttons only when this is "update" and isNewOrder is false;
     * the default "" keeps the save wording.
     */
    private String orderMode = "";
    private CustomerSearchableSpinner customerSpinner;
    private Customer selectedCustomer;
    int itemCount;
    private String scanResultText;
    private SearchView searchView;
    private String address, billingText, currencyCode, customerShippingAddress, outputStreamHolder, dispatchNote;
    private CartSyncManager productSortHelper;


    private Button previewButton, clearButton, printButton, minusButton, plusButton, closeDialogButton, printButton2;
    private Boolean isNewOrder = true;
    private View footerView, headerView;
    /**
     * Starts null; the footer click listener sets it to true.
     */
    Boolean isDirty;
    private LinearLayout contentLayout;
    LinearLayout bottomLayout;

    /**
     * Registers this fragment on each switch, so every toggle goes to the single onCheckedChanged
     * callback, which must tell the switches apart by the button it receives.
     */
    private void attachSwitchListeners() {
        salesOrderIdSwitch
                .setOnCheckedChangeListener(this);
        showQtySwitch.setOnCheckedChangeListener(this);
        individualAmountSwitch.setOnCheckedChangeListener(this);
        showQtySwitch.setOnCheckedChangeListener(this);
        showAmountSwitch.setOnCheckedChangeListener(this);
        autoPriceSwitch.setOnCheckedChangeListener(this);
        showUnitOfMeasureSwitch.setOnCheckedChangeListener(this);
        showWeightSwitch.setOnCheckedChangeListener(this);
        showProductsSwitch.setOnCheckedChangeListener(this);
        categorySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * The analytics event is logged before the scan starts. forSupportFragment makes ZXing deliver
     * the scan result to this fragment rather than to the activity.
     */
    private void startBarcodeScan() {
        Analytics.getInstance().trackEvent("Sales Order", "Barcode Scan", "Inventory Order Form", 1);
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }






    /**
     * The minus button steps notesEdit, the same field applyRateUpdate later reads as the rate.
     */
    private void setDecrementClickListener() {
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementQty(notesEdit);
            }
        });
    }

    /**
     * The plus button steps notesEdit as well, so both buttons act on one field.
     */
    private void setIncrementClickListener() {
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementQty(notesEdit);
            }
        });
    }


    /**
     * isDirty is set before toggleOptionMenu runs, so the flag is already true when the menu
     * changes.
     */
    private void setConfirmClickListener() {
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDirty = true;
                toggleOptionMenu();
            }
        });
    }





    /**
     * Like shareText, saveAndShare, saveAndContinue and saveOpenExcel, this only forwards its
     * command string to showShareConfirmation, and that string alone selects the action.
     */
    private void shareExcel(String com) {
        showShareConfirmation(com);
    }


    /**
     * Shows the order-entry views and hides totalRow. The label depends on com: "product" gives
     * R.string.note and any other value gives note_party_name. A null com throws from equals.
     */
    private void showNoteForType(String com) {
        bottomLayout.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        commentContainer.setVisibility(View.VISIBLE);
        customerSpinner.setVisibility(View.VISIBLE);
        salesButtonLayout.setVisibility(View.VISIBLE);
        totalRow.setVisibility(View.GONE);
        customerNameText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);

        rootView.setVisibility(View.VISIBLE);
        if (com.equals("product")) {
            customerNameText.setText(getResources().getString(R.string.note));
        } else {
            customerNameText.setText(getResources().getString(R.string.note_party_name));
        }
    }

    /**
     * With showWeight on, the weight views appear only for a non-empty total other than "0". For
     * example "2.5" shows "2.5 Kg", while "0" leaves the views as they were. The last check then
     * decides the separator alone: it is hidden only when total qty, weight, volume and total
     * amount are all off.
     */
    private void bindWeightRow(TextView weightView, TextView weightLabelView, LinearLayout weightLayout, View separatorView) {
        if (configRecord.isShowWeight()) {
            String weight = orderTotals.getCartWeightTotal();
            if (weight != null && !weight.equals("") && !weight.equals("0")) {
                weightView.setVisibility(View.VISIBLE);
                weightView.setText(weight + " Kg");
                weightLabelView.setVisibility(View.VISIBLE);
                weightLayout.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
            }
        } else {
            weightView.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
            weightLabelView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
        if (!configRecord.isShowTotalQty() && !configRecord.isShowWeight() && !configRecord.isShowVolume() && !configRecord.isShowTotalAmount()) {
            separatorView.setVisibility(View.GONE);
        } else {
            separatorView.setVisibility(View.VISIBLE);
        }
    }


    private void shareText(String com) {
        showShareConfirmation(com);
    }

    private void saveAndShare(String com) {
        showShareConfirmation(com);
    }


    /**
     * Both address strings are cleared first, and the repository is queried only for a non-empty
     * customer code. Each entry's unit picks its slot: "billing", "shipping", or
     * "billingShippingSame" for both. A later entry of the same kind overwrites an earlier one,
     * other units are skipped, and a null unit throws from the string switch. setAddressLines runs
     * only when at least one entry came back, possibly with the empty ProductInfo defaults.
     */
    private void loadAddresses(String customerCode) {
        ProductInfo billing = new ProductInfo();
        ProductInfo shipping = new ProductInfo();
        address = "";
        billingText = "";
        ArrayList<ProductInfo> addresses = new ArrayList<>();
        if (customerCode != null && !customerCode.equals("")) {
            addresses = addressRepository.loadAddresses(customerCode);
        }
        if (addresses != null && addresses.size() > 0) {
            for (int index = 0; index < addresses.size(); index++) {
                switch (addresses.get(index).getUnit()) {
                    case "billing":
                        billing = addresses.get(index);
                        break;

                    case "shipping":
                        shipping = addresses.get(index);
                        break;

                    case "billingShippingSame":
                        billing = addresses.get(index);
                        shipping = addresses.get(index);
                        break;
                }
            }

            setAddressLines(billing, shipping);
        }

    }


    /**
     * Reparses products first, then returns on empty text. Commas are stripped before parsing, so
     * "1,250" becomes 1250 and is written back as 1249. Text that is not a number throws
     * NumberFormatException, which the outer catch logs, leaving the field unchanged.
     */
    private void decrementQty(EditText qtyEdit) {
        parseProductsFromJson();
        try {
            if (qtyEdit.getText().toString().equals("")) {
                return;
            } else {
                String qty;
                if (qtyEdit.getText().toString().contains(",")) {
                    qty = qtyEdit.getText().toString().replace(",", "");
                } else {
                    qty = qtyEdit.getText().toString();
                }
                Log.d("aa_verifyQty", "" + qty);
                Double quantity = Double.parseDouble(qty);
                // Only a positive value is decremented, so "0" stays "0".
                if (quantity > 0) {
                    try {
                        Double s = quantity - 1;
                        DecimalFormat numberFormat = new DecimalFormat();
                        numberFormat.setDecimalSeparatorAlwaysShown(false);
                        // DecimalFormat may insert grouping commas, for example "1,249", so they
                        // are removed before the text goes back into the field.
                        if (String.valueOf(numberFormat.format(s)).contains(",")) {
                            qtyEdit.setText(String.valueOf(numberFormat.format(s)).replace(",", ""));
                        } else {
                            qtyEdit.setText(String.valueOf(numberFormat.format(s)));
                        }

                    } catch (Exception d) {
                        // Fallback when formatting fails: the raw Double text is written, for
                        // example "1249.0".
                        try {
                            Log.d("aa_Exception", "" + d);
                            Double s = quantity - 1d;
                            qtyEdit.setText(String.valueOf(s));
                        } catch (Exception e) {
                            Log.d("aa_Exception", "" + e);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every displayed item whose code matches receives the trimmed notesEdit text as the rate and
     * the trimmed quantityInput text as the quantity. updateCartItem is called only when the rate
     * text is non-empty.
     */
    private void applyRateUpdate(String productCode) {
        for (int i = 0; i < productAdapter.displayedItems.size(); i++) {
            if (productCode.equals(productAdapter.displayedItems.get(i).getCode())) {
                String rate = notesEdit.getText().toString().trim();
                String qty = quantityInput.getText().toString().trim();
                if (rate.equals(0) || !rate.equals("")) {
                    productAdapter.updateCartItem(productCode, rate, qty);
                }

            }
        }
    }


    /**
     * The captured dialog is closed first. Then the spinner returns to its first entry, and items,
     * form, filter, both dates and both stored carts (regular and temp) are cleared, so the next
     * order starts empty.
     */
    private void resetOrderOnDismiss(Dialog popupDialog) {
        printButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popup) {
                popupDialog.dismiss();
                customerSpinner.setSelection(0);
                clearOrderItems();
                resetForm();
                resetProductFilter();
                deliveryDate = "";
                orderDate = "";
                orderTotals.clearCartItems();
                orderTotals.clearTempCartItems();
            }
        });

    }

    // Increases the quantity in the given field by one
    private void incrementQty(EditText qtyEdit) {
        // Reparses products first, as decrementQty does. Only the exact text "999999" is refused
        // with a toast, and that check runs on the raw text before commas are removed. Empty text
        // becomes 1, and "1,249" becomes 1250.
        parseProductsFromJson();
        try {
            Double i = 0.0;
            if (qtyEdit.getText().toString().equals("999999")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
            } else {
                if (qtyEdit.getText().toString().equals("")) {
                    Double d = 0d;
                    i = d + 1;
                } else {
                    String qty;
                    if (qtyEdit.getText().toString().contains(",")) {
                        qty = qtyEdit.getText().toString().replace(",", "");
                    } else {
                        qty = qtyEdit.getText().toString();
                    }
                    i = Double.valueOf(qty);
                    i += 1;
                }
                try {
                    DecimalFormat numberFormat = new DecimalFormat();
                    numberFormat.setDecimalSeparatorAlwaysShown(false);
                    if (String.valueOf(numberFormat.format(i)).contains(",")) {
                        qtyEdit.setText(String.valueOf(numberFormat.format(i)).replace(",", ""));
                    } else {
                        qtyEdit.setText(String.valueOf(numberFormat.format(i)));
                    }
                } catch (Exception e) {
                    // Fallback when formatting fails writes the Double text, for example "1250.0".
                    Log.d("aa_Exception", "" + e.getMessage());
                    qtyEdit.setText(String.valueOf(i));
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

    }


    /**
     * Advances row before using it and returns the new index, so the caller continues from it.
     * Cells 0, 3 and 6 receive the selected customer's name and tableBody, while cells 1, 2, 4, 5,
     * 7 and 8 receive only tableBody. The row then goes to addMergedRegions with (row,row,0,2),
     * (row,row,3,5) and (row,row,6,8). selectedCustomer must be non-null.
     */
    private int addItemTableSection(v table, h.a.b.f.c.c_2 tableBody, int row) {
        row++;
        h.a.b.f.c.q itemRow = table.a(row);

        h.a.b.f.c.b_2 firstCell = itemRow.a(0);
        firstCell.a(selectedCustomer.getName());
        firstCell.a(tableBody);

        h.a.b.f.c.b_2 secondCell = itemRow.a(3);
        secondCell.a(selectedCustomer.getName());
        secondCell.a(tableBody);

        h.a.b.f.c.b_2 thirdCell = itemRow.a(6);
        thirdCell.a(selectedCustomer.getName());
        thirdCell.a(tableBody);

        itemRow.a(1).a(tableBody);
        itemRow.a(2).a(tableBody);
        itemRow.a(4).a(tableBody);
        itemRow.a(5).a(tableBody);
        itemRow.a(7).a(tableBody);
        itemRow.a(8).a(tableBody);
        addMergedRegions(table,
                new h.a.b.h.d.b_2(row, row, 0, 2),
                new h.a.b.h.d.b_2(row, row, 3, 5),
                new h.a.b.h.d.b_2(row, row, 6, 8));
        return row;
    }

    /**
     * loadOrderAddresses runs first so currencyCode and customerShippingAddress are current. Each
     * line is appended only when its trimmed value is non-empty. For example, with an empty
     * shipping value, "Order" gains only a newline, the billing label and currencyCode.
     */
    private String appendAddresses(String builder) {
        loadOrderAddresses();
        if (!currencyCode.trim().equals("")) {
            builder = builder + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " " + currencyCode;
        }
        if (!customerShippingAddress.trim().equals("")) {
            builder = builder + "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + customerShippingAddress;
        }

        return builder;
    }

    /**
     * Unlike addItemTableSection, this uses row as given and returns it unchanged, so the caller
     * must pass the next free index. Cell 2 receives the thank_you string, and table.a gets
     * (row,row,2,6).
     */
    private int addThankYouRow(v table, h.a.b.f.c.c_2 tableBody, int row) {
        h.a.b.f.c.q footerRow = table.a(row);
        h.a.b.f.c.b_2 thankYouCell = footerRow.a(2);
        thankYouCell.a(getString(R.string.thank_you));
        thankYouCell.a(tableBody);
        table.a(new h.a.b.h.d.b_2(row, row, 2, 6));
        return row;
    }


    private void saveAndContinue(String com) {
        showShareConfirmation(com);

    }

    private void saveOpenExcel(String com) {
        showShareConfirmation(com);
    }

    /**
     * On tap, every displayed item whose code equals scannedProductCode opens the Product Detail
     * screen with flag "update", its list position, its stored fields and a barcode looked up
     * through SheetSyncManager. Bundle keys such as "alise" must match what the detail screen
     * reads. The dialog closes afterwards whether or not any item matched.
     */
    private void setUpdateClickListener(Dialog popupDialog) {
        productImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle updateProduct = new Bundle();
                updateProduct.putString("usermanagement_config", "userManagement");
                for (int i = 0; i < productAdapter.displayedItems.size(); i++) {
                    if (productAdapter.displayedItems.get(i).getCode().equals(scannedProductCode)) {
                        Bundle args = new Bundle();
                        args.putString("flag", "update");
                        args.putInt("position", i);
                        args.putInt("id", productAdapter.displayedItems.get(i).getId());
                        args.putString("short_name", productAdapter.displayedItems.get(i).getShortName());
                        args.putString("category_name", productAdapter.displayedItems.get(i).getCategoryName());
                        args.putFloat("weight", productAdapter.displayedItems.get(i).getWeight());
                        args.putInt("sort_order", productAdapter.displayedItems.get(i).getSortOrder());
                        args.putFloat("default_rate", productAdapter.displayedItems.get(i).getDefaultRate());
                        args.putString("alise", productAdapter.displayedItems.get(i).getAlias());
                        args.putString("code", productAdapter.displayedItems.get(i).getCode());
                        args.putFloat("volume", productAdapter.displayedItems.get(i).getVolume());
                        args.putString("unitOfMeasurement", productAdapter.displayedItems.get(i).getUnitOfMeasurement());
                        args.putString("other_unitMeasurement", productAdapter.displayedItems.get(i).getOtherUnit());
                        args.putFloat("special_price", productAdapter.displayedItems.get(i).getSpecialPrice());
                        args.putString("product_type", productAdapter.displayedItems.get(i).getProductType());
                        SheetSyncManager sheetSyncManager = new SheetSyncManager(MainActivity.instance);
                        String barcode = sheetSyncManager.getBarcode(productAdapter.displayedItems.get(i).getCode());
                        Log.d("Barcode", "" + barcode);
                        args.putString("barcode", barcode);
                        formatter.openScreen("Product Detail", args);
                    }
                }

                popupDialog.dismiss();
            }
        });
    }


    /**
     * Starts formatter's BackgroundTask before building the dialog. The plain save option is
     * hidden, and every option is relabelled in update mode. Each remaining option passes its
     * command string to a handler and then dismisses the dialog. Printing goes through
     * showPairedDevices("connect_print") and opening a PDF through confirmShare("open_pdf").
     */
    public void showPrintSaveDialog() {
        formatter.new BackgroundTask().execute();
        final Dialog popupDialog = new Dialog(MainActivity.instance);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.dialog_for_print_save);
        popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        AppCompatRadioButton saveButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_order);
        saveButton.setVisibility(View.GONE);
        AppCompatRadioButton saveAndPrintButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.print_save_order);
        AppCompatRadioButton saveAndContinueButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_continue_order);
        AppCompatRadioButton shareAsTextButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_share_text);
        AppCompatRadioButton shareAsPdfButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_share_pdf);
        AppCompatRadioButton shareAsExcelButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_share_excel);
        AppCompatRadioButton openAsExcelButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_open_excel);
        AppCompatRadioButton openAsPdfButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_open_pdf);
        if (orderMode.equals("update") && !isNewOrder) {
            saveButton.setText(getActivity().getString(R.string.update_));
            saveAndPrintButton.setText(getActivity().getString(R.string.print_and_update));
            saveAndContinueButton.setText(getActivity().getString(R.string.update_continue));
            shareAsTextButton.setText(getActivity().getString(R.string.update_share_text));
            shareAsPdfButton.setText(getActivity().getString(R.string.update_share_pdf));
            shareAsExcelButton.setText(getActivity().getString(R.string.update_share_excel));
            openAsExcelButton.setText(getActivity().getString(R.string.update_open_excel));
            openAsPdfButton.setText(getActivity().getString(R.string.update_open_pdf));
        }
        ImageView closeIcon = (ImageView) popupDialog.findViewById(R.id.btnClose_print);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareConfirmation("save");
                popupDialog.dismiss();

            }
        });

        saveAndPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPairedDevices("connect_print");
                popupDialog.dismiss();
            }
        });
        saveAndContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue("save_continue");
                popupDialog.dismiss();
            }
        });
        shareAsTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareText("share_text");
                popupDialog.dismiss();
            }
        });

        shareAsPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndShare("save_share");
                popupDialog.dismiss();
            }
        });

        openAsPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmShare("open_pdf");
                popupDialog.dismiss();
            }
        });

        shareAsExcelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareExcel("share_excel");
                popupDialog.dismiss();
            }
        });

        openAsExcelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOpenExcel("saveOpen_excel");
                popupDialog.dismiss();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        // With both cancel paths disabled, neither the back key nor an outside tap closes the
        // dialog; only the close icon or an option does.
        popupDialog.setCancelable(false);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.show();
    }

    /**
     * The field is filled by priority: ProductDetailFragment.specialPrice when it is non-empty and
     * not "0.0", otherwise pendingName when it is non-empty, otherwise the product's margin text.
     * For example, with specialPrice "0.0", pendingName "" and a margin of 12.5, the field gets
     * "12.5".
     */
    private void fillRateFromProduct(Product product) {

        String.valueOf(product.getWeight());
        pendingProductSku = String.valueOf(product.getMargin());
        Log.d("rate", "" + product.getMargin());
        if ((ProductDetailFragment.specialPrice != null) && (!ProductDetailFragment.specialPrice.equals("")) && (!ProductDetailFragment.specialPrice.equals("0.0"))) {
            quantityInput.setText(ProductDetailFragment.specialPrice);
        } else if ((ProductDetailFragment.pendingName != null) && (!ProductDetailFragment.pendingName.equals(""))) {
            quantityInput.setText(ProductDetailFragment.pendingName);
        } else {
            quantityInput.setText(pendingProductSku);
        }
    }


    /**
     * The pending scan text is shown once and then nulled, so repeated calls do not show it again.
     * While the fragment has no activity, the text is kept for a later call.
     */
    private void showPendingToast() {
        if (getActivity() != null) {
            if (scanResultText != null) {
                Toast.makeText(getActivity(), scanResultText, Toast.LENGTH_LONG).show();
                scanResultText = null;
            }
        }
    }

    /**
     * Takes an object from printHelper.C(), passes it the fixed short values 2, 7, 7, 7, 7 and
     * detailStyle, and returns it. The result is what addItemTableSection and addThankYouRow
     * receive as tableBody.
     */
    private h.a.b.f.c.c_2 createSalesTable(y printHelper, h.a.b.f.c.k detailStyle) {
        h.a.b.f.c.c_2 tableBody = printHelper.C();
        tableBody.a((short) 2);
        tableBody.b((short) 7);
        tableBody.c((short) 7);
        tableBody.d((short) 7);
        tableBody.e((short) 7);
        tableBody.a(detailStyle);
        return tableBody;
    }




}
