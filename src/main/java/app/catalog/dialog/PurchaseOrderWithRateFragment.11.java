/*
 * Builds a purchase order from the purchase cart held in CartPreferences and prepares it for
 * saving and for printing on a paired Bluetooth printer. loadOrderItems turns cart rows into
 * CatalogNode line items, and buildOrder assembles the MediaItem order header from those totals,
 * the vendor and broker spinners and the comment box. buildStockLedgerEntries compares cart
 * quantities with invoiceItems and with the saved order items to produce InvoiceHeader stock
 * movements. The remaining helpers fill in the receipt: address strings, amount in words,
 * two-column printed lines and the visibility of the amount and remarks rows. The fields
 * orderPrefix, orderNumber2, orderNote, printSettings and invoiceItems are shared by these
 * builders and must be loaded before they run.
 */
package app.catalog.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import app.vendor.data.VendorRepository;
import app.cart.storage.CartPreferences;
import app.catalog.adapter3.BluetoothListAdapter;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data.cache.model.Profile;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrderWithRateFragment extends Fragment implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private CatalogDatabaseHelper prefs;
    private AppUtils navigator;
    private CartPreferences orderSummary;
    private Spinner brokerSpinner;
    private VendorSearchableSpinner vendorSpinner;
    private EditText commentEdit;
    /**
     * Starts as null, but buildOrder and updateAmountVisibility read it without a null check, so
     * it must be loaded before either is called.
     */
    ConfigRecord printSettings = null;
    private Menu optionsMenu;
    private String orderPrefix;
    /**
     * Paired with orderPrefix to look up the saved items of an order being edited, and joined with
     * it to form the ledger warehouse string: prefix "A" and number 7 give "A7".
     */
    private Integer orderNumber2;
    private Integer vendorId;
    private Integer brokerId;
    private String orderNumber;
    private String orderDate;
    /**
     * Only the value "stock_added" changes ledger building; when editing, it must be non-null
     * because equals is called on it directly.
     */
    private String orderNote;
    /**
     * An empty string means no delivery date, and buildOrder then stores an empty key; equals is
     * called on it, so it must not be null.
     */
    private String deliveryDate2;
    /**
     * Accumulator that numberToWords clears on entry and returns, so every call overwrites the
     * previous result.
     */
    private String numberWords;
    /**
     * Matched against cart rows by note equal to the product code and product name equal to the
     * short name; getTotal supplies the stock figure that ledger entries adjust.
     */
    private ArrayList<InvoiceItem> invoiceItems;
    public ArrayList<Integer> selectedIds;
    private String headerText;
    private String footerText;
    private String currencySymbol;
    private VendorRepository vendorRepository;
    private LanguagePreferences companySettings;
    private TextView amountView;
    ItemClickListener salesOrderFragment;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Static, so one selected device is shared by every instance; showDeviceList sets it and
     * PrintTask reads it.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * Replaced by every PrintTask run; the streams below come from whichever socket connected
     * last.
     */
    public static BluetoothSocket bluetoothSocket;
    public OutputStream outputStream;
    public InputStream inputStream;
    View rootView2;
    /**
     * Four group labels that numberToWords inserts, by index 0 to 3, after the second to fifth
     * digit groups.
     */
    String[] stringsTwo;
    Date createdDate;

    // Builds the words for the number group by group: the last two digits, the hundreds digit,
    // then three further two-digit groups.
    public String numberToWords(int i) {
        int i2;
        int i3;
        // i4 holds the digits not yet consumed and i5 is the 1-based number of the group being
        // read; an input of zero skips the loop and returns an empty string.
        int i4 = i;
        this.numberWords = "";
        int i5 = 1;

        // Traced for 123456: group 1 takes 56 and adds the and_ string because 1234 remains; group
        // 2 takes digit 4 with stringsTwo[0]; group 3 takes 23 with stringsTwo[1]; group 4 takes 1
        // with stringsTwo[2]; then i4 is 0 and the loop ends.
        while (i4 != 0) {
            if (i5 != 1) {
                if (i5 != 2) {
                    if (i5 != 3) {
                        if (i5 != 4) {
                            if (i5 == 5) {
                                // Fifth group: two more digits with label stringsTwo[3], so the
                                // five groups together read 2+1+2+2+2 = 9 digits.
                                i3 = i4 % 100;
                                if (i3 != 0) {
                                    prependOutput(" ");
                                    prependOutput(stringsTwo[3]);
                                    prependOutput(" ");
                                    speakNumber(i3);
                                }
                                i4 /= 100;
                            }
                        } else {

                            // Fourth group: two digits with label stringsTwo[2], skipped entirely
                            // when both digits are zero.
                            int i6 = i4 % 100;
                            if (i6 != 0) {
                                prependOutput(" ");
                                prependOutput(stringsTwo[2]);
                                prependOutput(" ");
                                speakNumber(i6);
                            }
                            i4 /= 100;
                        }
                    } else {
                        // Third group: two digits with label stringsTwo[1]; a zero pair adds no
                        // words but still consumes its digits.
                        i2 = i4 % 100;
                        if (i2 != 0) {
                            prependOutput(" ");
                            prependOutput(stringsTwo[1]);
                            prependOutput(" ");
                            speakNumber(i2);
                        }
                        i4 /= 100;
                    }
                } else {
                    // The second group is a single digit, unlike the others, and is labelled with
                    // stringsTwo[0].
                    int i7 = i4 % 10;
                    if (i7 != 0) {
                        prependOutput(" ");
                        prependOutput(stringsTwo[0]);
                        prependOutput(" ");
                        speakNumber(i7);
                    }
                    i4 /= 10;
                }
            } else {
                // The first group is the last two digits, spoken with no label; the and_ string is
                // added only when higher digits remain and this pair is non-zero, so 100 gives no
                // "and" but 105 does.
                int i8 = i4 % 100;
                speakNumber(i8);
                if (i4 > 100 && i8 != 0) {
                    prependOutput(getString(R.string.and_));
                }
                i4 /= 100;
            }
            i5++;
        }
        return this.numberWords;
    }

    /**
     * Delegates straight to savePurchaseOrderNumber with the same order header.
     */
    private void saveOrderNumber(MediaItem series) {
        savePurchaseOrderNumber(series);
    }


    /**
     * Produces stock movements for each cart row that matches an invoice item. New orders, and
     * edits of orders not marked stock_added, add the full cart quantity. Edits of stock_added
     * orders add or remove only the difference from the quantity saved earlier. In each entry the
     * warehouse is the order key, the type is the product code, the reference is the name, the
     * invoice number is today's date, the remarks are the new stock total and the customer name is
     * the signed change.
     */
    private ArrayList<InvoiceHeader> buildStockLedgerEntries(Boolean isEditable) {
        ArrayList<InvoiceHeader> ledger = new ArrayList<>();

        ArrayList<CatalogNode> stockItems = new ArrayList<>();
        try {
            JSONArray cartItems = orderSummary.getPurchaseCartItems();
            for (int i = 0; i < cartItems.length(); i++) {
                InvoiceHeader entry = new InvoiceHeader();
                JSONObject item = cartItems.getJSONObject(i);
                String productCode = item.getString("product_code");
                String productShortName = item.getString("product_ShortName");
                String quantityStr = item.getString("product_qty");

                // Thousands separators are removed so that "1,250" parses as 1250.0; any other
                // non-numeric text throws NumberFormatException, which the JSONException handler
                // does not catch.
                if (quantityStr.contains(",")) {
                    quantityStr = quantityStr.replace(",", "");
                }

                Double qty = Double.parseDouble(quantityStr);
                // When editing, the saved items of this order are reloaded for every cart row and
                // serve as the baseline quantities.
                if (isEditable) {
                    stockItems = prefs.getPurchaseOrderItems(orderPrefix, orderNumber2);
                }

                for (int j = 0; j < invoiceItems.size(); j++) {
                    InvoiceItem invoiceItem = invoiceItems.get(j);
                    // A match needs both the product code and the short name to agree; the same
                    // code under a different name is treated as a different product.
                    if (invoiceItem.getNote().equals(productCode)) {
                        if (invoiceItem.getProductName().equals(productShortName)) {
                            if (isEditable) {
                                // Only orders that already moved stock need a difference;
                                // otherwise the whole cart quantity is recorded as stock in.
                                if (orderNote.equals("stock_added")) {
                                    for (int k = 0; k < stockItems.size(); k++) {
                                        Double originalQty = stockItems.get(k).getScale();
                                        if (invoiceItem.getNote().equals(stockItems.get(k).getAlias()) && invoiceItem.getProductName().equals(stockItems.get(k).getLabel())) {
                                            // Example: saved 5.0 and cart 8.0 give a diff of 3.0,
                                            // remarks equal to total plus 3.0, and customer name
                                            // "+3.0", because the Double is concatenated with its
                                            // decimal.
                                            if (qty > originalQty) {
                                                Double diff = qty - originalQty;
                                                entry.setWarehouse(orderPrefix + orderNumber2);
                                                entry.setType(invoiceItem.getNote());
                                                entry.setReference(invoiceItem.getProductName());
                                                entry.setInvoiceNumber(navigator.currentDateSlashed());
                                                entry.setStatus("Product Purchased");
                                                entry.setRemarks(String.valueOf((invoiceItem.getTotal() + diff)));
                                                entry.setCustomerName("+" + diff);
                                                entry.setPaymentMode("Stock In");
                                                ledger.add(entry);
                                            } else {
                                                // An unchanged quantity creates no entry and stops
                                                // scanning the saved items for this row.
                                                if (qty.equals(originalQty)) {
                                                    break;
                                                } else {
                                                    // Example: saved 5.0 and cart 3.0 give a diff of
                                                    // 2.0, customer name "-2.0" and remarks equal to
                                                    // total minus 2.0, recorded as stock out.
                                                    Double diff = originalQty - qty;
                                                    entry.setWarehouse(orderPrefix + orderNumber2);
                                                    entry.setType(invoiceItem.getNote());
                                                    entry.setReference(invoiceItem.getProductName());
                                                    entry.setInvoiceNumber(navigator.currentDateSlashed());
                                                    entry.setStatus("Product Purchased");
                                                    entry.setRemarks(String.valueOf((invoiceItem.getTotal() - diff)));
                                                    entry.setCustomerName("-" + diff);
                                                    entry.setPaymentMode("Stock out");
                                                    ledger.add(entry);
                                                    break;
                                                }
                                            }
                                        } else if (!containsProduct(stockItems, invoiceItem.getNote(), invoiceItem.getProductName())) {
                                            Double total = invoiceItem.getTotal() + qty;
                                            entry.setWarehouse(orderPrefix + orderNumber2);
                                            entry.setType(invoiceItem.getNote());
                                            entry.setReference(invoiceItem.getProductName());
                                            entry.setInvoiceNumber(navigator.currentDateSlashed());
                                            entry.setStatus("Product Ordered");
                                            entry.setRemarks(String.valueOf(total));
                                            entry.setCustomerName("+" + qty);
                                            entry.setPaymentMode("Stock In");
                                            ledger.add(entry);
                                            break;
                                        }
                                    }
                                } else {
                                    Double total = invoiceItem.getTotal() + qty;
                                    entry.setWarehouse(orderPrefix + orderNumber2);
                                    entry.setType(invoiceItem.getNote());
                                    entry.setReference(invoiceItem.getProductName());
                                    entry.setInvoiceNumber(navigator.currentDateSlashed());
                                    entry.setStatus("Product Purchased");
                                    entry.setRemarks(String.valueOf(total));
                                    entry.setCustomerName("+" + qty);
                                    entry.setPaymentMode("Stock In");
                                    ledger.add(entry);
                                }
                            } else {
                                Double total = invoiceItem.getTotal() + qty;
                                entry.setWarehouse(orderPrefix + orderNumber2);
                                entry.setType(invoiceItem.getNote());
                                entry.setReference(invoiceItem.getProductName());
                                entry.setInvoiceNumber(navigator.currentDateSlashed());
                                entry.setStatus("Product Purchased");
                                entry.setRemarks(String.valueOf(total));
                                entry.setCustomerName("+" + qty);
                                entry.setPaymentMode("Stock In");
                                ledger.add(entry);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ledger;
    }

    /**
     * Returns true when any saved item has both an alias equal to the code and a label equal to
     * the name; it scans the whole list without stopping early.
     */
    private Boolean containsProduct(ArrayList<CatalogNode> stockItems, String productCode, String productName) {
        Boolean flga = false;
        for (int j1 = 0; j1 < stockItems.size(); j1++) {
            CatalogNode stockItem = stockItems.get(j1);
            if (stockItem.getAlias().equals(productCode)) {
                if (stockItem.getLabel().equals(productName)) {
                    flga = true;
                }
            }
        }
        return flga;
    }

    /**
     * Converts every cart row into a CatalogNode tagged with the given order prefix and number;
     * the parameters shadow the fields of the same names. A null or empty cart returns an empty
     * list. On any parse failure the exception is logged and only the rows read before it are
     * returned.
     */
    private ArrayList<CatalogNode> loadOrderItems(String orderPrefix, Integer orderNumber) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        Log.d("getOrderItemList", "" + list);
        JSONArray cartItems = orderSummary.getPurchaseCartItems();
        if (cartItems == null || cartItems.length() <= 0) {
            return list;
        }
        try {
            Double price = Double.valueOf(0.0D);
            for (int i = 0; i < cartItems.length(); i++) {
                CatalogNode stockItem = new CatalogNode();
                JSONObject item = cartItems.getJSONObject(i);
                String shortName = item.getString("product_ShortName");
                String code = item.getString("product_code");
                String amount = item.getString("product_amount");
                Double qty = Double.parseDouble(item.getString("product_qty"));
                Double weight = Double.parseDouble(item.getString("total_weight"));
                Double rate;

                // A blank rate is stored as 0.0 rather than being parsed, since parseDouble
                // rejects an empty string.
                if (item.getString("product_rate").equals("")) {
                    rate = 0.0D;
                } else {
                    rate = Double.parseDouble(item.getString("product_rate"));
                    Log.d("rate", "" + rate);
                }
                Double volume = Double.parseDouble(item.getString("total_volume"));
                String unit = item.getString("unit_of_measurement");
                stockItem.setHeight(volume);
                stockItem.setName(unit);
                stockItem.setSummary(amount);
                stockItem.setLabel(shortName);
                stockItem.setScale(qty);
                stockItem.setWidth(weight);
                stockItem.setAlias(code);
                stockItem.setRating(rate);
                stockItem.setExtra(orderPrefix);
                stockItem.setLevel(orderNumber);
                // The same "only_primary" marker is written into the order header's stamp by
                // buildOrder.
                stockItem.setHint("only_primary");
                list.add(stockItem);
            }
        } catch (Exception e) {
            Log.d("JSONException", "" + e);
        }
        return list;
    }

    /**
     * Builds the order header from the cart totals, the selected vendor Listing, the comment text,
     * the dates reformatted by navigator, the order key and the broker selection. The vendor
     * spinner must have a selection, or getPrice is called on null.
     */
    private MediaItem buildOrder(boolean isEditable) {
        MediaItem s = new MediaItem();
        Listing supplier = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        String total = orderSummary.getPurchaseAmountTotal();
        Log.d("amount", "" + total);
        if (!total.equals("") || !total.equals("0")) {
            s.setToken(total);
        }
        s.setHost(commentEdit.getText().toString().trim());
        // Both branches format the order and delivery dates the same way; isEditable matters only
        // for the author and hash further down.
        if (isEditable) {
            s.setSlug(navigator.reformatToDefault(orderDate));
            if (deliveryDate2.equals("")) {
                s.setKey("");
            } else {
                s.setKey(navigator.reformatToDefault(deliveryDate2));
            }
        } else {
            s.setSlug(navigator.reformatToDefault(orderDate));
            if (deliveryDate2.equals("")) {
                s.setKey("");
            } else {
                s.setKey(navigator.reformatToDefault(deliveryDate2));
            }
        }
        s.setUrl(supplier.getPrice());
        s.setRemark(supplier.getName());
        s.setSubtitle(prefs.getActiveCurrencies().getName());
        s.setRegion(orderSummary.getPurchaseWeightTotal());
        s.setHeading(orderSummary.getPurchaseVolumeTotal());
        s.setTag(orderSummary.getPurchaseQtyTotal());
        s.setExtra(orderPrefix);
        s.setPosition(orderNumber2);
        s.setStamp("only_primary");
        // The first two branches both set "stock_added", so the result depends only on
        // isStockEnabled; buildStockLedgerEntries later reads this marker back as orderNote.
        if (isEditable && printSettings.isStockEnabled()) {
            s.setAuthor("stock_added");
        } else if (printSettings.isStockEnabled()) {
            s.setAuthor("stock_added");
        } else {
            s.setAuthor("stock_not_added");
        }
        // A new order gets today's slashed date as its hash, while an edited order gets an empty
        // one.
        if (isEditable) {
            s.setHash("");
        } else {
            s.setHash(navigator.currentDateSlashed());
        }
        s.setSource(supplier.getCode());
        s.setSort(vendorId);

        // The placeholder prompt text means no broker was chosen and is stored as an empty file
        // path; any other selection is stored as its toString text.
        if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) == null || !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.please_select_broker_name))) {
            s.setFilePath(brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString());
        } else {
            s.setFilePath("");
        }
        s.setWeight(brokerId);

        return s;
    }

    /**
     * Joins the profile's first name, the listing name, email, phone and address with commas,
     * skipping null or blank parts and names that read "null". For example, a first name F,
     * listing name N and phone P give "F,N,P". A profile with a null or empty brand yields an
     * empty string. With no profile, only the trimmed listing name is returned.
     */
    private String formatAddress(Listing listing) {
        String address;
        Profile profile = listing.getProfile();
        String str = "";
        if (profile != null) {
            if (listing.getProfile() == null || listing.getBrand() == null || listing.getBrand().equals(str)) {
                return str;
            }
            if (profile.getFirstName() != null && !profile.getFirstName().equals("null") && !profile.getFirstName().trim().equals("")) {
                address = profile.getFirstName().trim();
            } else {
                address = str;
            }
            if (listing.getName() != null && !listing.getName().equals("null") && !listing.getName().trim().equals("")) {
                if (address.trim().equals(str)) {
                    address = listing.getName().trim();
                } else {
                    address = address + "," + listing.getName().trim();
                }
            }
            if (profile.getEmail() != null && !profile.getEmail().trim().equals("")) {
                if (address.trim().equals(str)) {
                    address = profile.getEmail().trim();
                } else {
                    address = address + "," + profile.getEmail().trim();
                }
            }
            if (profile.getPhone() != null && !profile.getPhone().trim().equals("")) {
                if (address.trim().equals(str)) {
                    address = profile.getPhone().trim();
                } else {
                    address = address + "," + profile.getPhone().trim();
                }
            }
            if (profile.getAddress() != null && !profile.getAddress().trim().equals("")) {
                if (address.trim().equals(str)) {
                    address = profile.getAddress().trim();
                } else {
                    address = address + "," + profile.getAddress().trim();
                }
            }
            return address;
        } else if (listing.getName() == null || listing.getName().equals("null") || listing.getName().trim().equals("")) {
            return str;
        } else {
            // str is still empty here, so this branch always returns the trimmed listing name with
            // no leading comma.
            if (str.trim().equals("")) {
                str = listing.getName().trim();
            } else {
                str = "," + listing.getName().trim();
            }
            return str;
        }


    }

    /**
     * Shows the amount row only when flagR is true and the cart total is neither empty nor "0",
     * prefixing the currency symbol to navigator's formatted price.
     */
    private void updateAmountVisibility(TextView totalLabel, TextView totalValue, LinearLayout rootContainer, View divider) {
        if (printSettings.getFlagR() == null || !printSettings.getFlagR()) {
            totalLabel.setVisibility(View.GONE);
            rootContainer.setVisibility(View.GONE);
            totalValue.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            String amount = orderSummary.getPurchaseAmountTotal();
            if (amount == null || amount.equals("") || amount.equals("0")) {
                totalLabel.setVisibility(View.GONE);
                rootContainer.setVisibility(View.GONE);
                totalValue.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                totalLabel.setVisibility(View.VISIBLE);
                totalLabel.setText(currencySymbol+" "+navigator.formatPrice(amount));
                rootContainer.setVisibility(View.VISIBLE);
                totalValue.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }
        // Runs last and overrides the divider set above: it is visible whenever any of the L, S, K
        // or R flags is true, even if the amount row was hidden.
        if (printSettings.getFlagL() || printSettings.getFlagS() || printSettings.getFlagK() || printSettings.getFlagR()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Text goes into remarksLabel while remarksText only has its visibility changed; the divider
     * follows the remarks, so an empty comment hides it too.
     */
    private void updateRemarksVisibility(TextView remarksLabel, TextView remarksText, RelativeLayout remarksContainer, View divider) {
        if (!commentEdit.getText().toString().equals("")) {
            String remarks = commentEdit.getText().toString().trim();


            divider.setVisibility(View.VISIBLE);
            remarksContainer.setVisibility(View.VISIBLE);
            remarksLabel.setVisibility(View.VISIBLE);

            remarksLabel.setText(remarks);
            remarksText.setVisibility(View.VISIBLE);

        } else {
            remarksLabel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            remarksContainer.setVisibility(View.GONE);
            remarksText.setVisibility(View.GONE);
        }
    }


    /**
     * Opens a non-cancellable dialog listing the paired devices, which can be closed only with the
     * close button or by choosing a device. Rows are attached only when the list is non-empty.
     * Choosing a row stores the device, runs PrintTask and waits for it through get().
     * showSaveConfirmation is then called whatever the connection result, and the dialog is
     * dismissed.
     */
    private void showDeviceList(ArrayList<BluetoothDevice> pairedDevices, String documentType) {


        final Dialog cartAlertDialog = new Dialog(MainActivity.instance);
        cartAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cartAlertDialog.setContentView(R.layout.dialog_bluetooth_list);
        cartAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView bluetoothRecycler = (RecyclerView) cartAlertDialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        bluetoothRecycler.setLayoutManager(linearLayoutManager);
        if (pairedDevices.size() > 0) {
            ItemClickListener itemClickListener1 = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.ll_blueTooth) {
                        bluetoothDevice = pairedDevices.get(position);
                        try {
                            // get() blocks the calling thread until doInBackground returns, so the
                            // streams are set, or left as they were, before showSaveConfirmation
                            // runs.
                            Boolean success = new PrintTask().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        showSaveConfirmation(documentType);
                        cartAlertDialog.dismiss();
                    }
                }
            };
            BluetoothListAdapter bluetoothListAdapter = new BluetoothListAdapter(getActivity(), pairedDevices, itemClickListener1);
            bluetoothRecycler.setAdapter(bluetoothListAdapter);
        }


        ImageView cartBack = (ImageView) cartAlertDialog.findViewById(R.id.btn_close);

        cartBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cartAlertDialog.dismiss();

            }
        });


        cartAlertDialog.setCancelable(false);
        cartAlertDialog.setCanceledOnTouchOutside(false);
        cartAlertDialog.show();
    }


    // Prints a label and a right-aligned value on a 32-column line; labels over 20 characters wrap.
    private void printTwoColumnLine(String str1, String str2) {
        Log.d("StrVlaue" + str1, "strLength" + str1.length());
        Log.d("Str2Vlaue" + str2, "strLength" + str2.length());

        // Example: a 25-character label prints its first 20 characters, a line feed, then the
        // other 5; the value gets 32 - 5 = 27 columns, so "50" is preceded by 25 spaces. A value
        // that does not fit gets no padding.
        if (str1.length() > 20) {
            int noOfSpacesToAdd = 0;
            int length = 20;
            String string1 = str1.substring(0, length);
            Log.d("string1", "" + string1);
            writeText(string1);
            feedLine();
            String string2 = str1.substring(length);
            Log.d("string2", "" + string2);
            writeText(string2);

            int availableSpaceInSecondString = (32 - string2.length());
            if (availableSpaceInSecondString > str2.length()) {
                noOfSpacesToAdd = availableSpaceInSecondString - str2.length();
            } else {
                str2.isEmpty();
            }
            // The new char array is filled with '\0', and replacing those characters with spaces
            // produces the padding string.
            char[] sp = new char[noOfSpacesToAdd];
            String csp = new String(sp);
            String result = csp.replace("\0", " ") + str2;
            result.trim();
            writeText(result);

        } else {
            writeText(str1);
            // Example: "Total" (5) and "120.00" (6) leave 32 - 5 - 6 = 21 spaces; Math.max keeps
            // the array size at zero when the two strings together exceed 32 columns.
            int availableSpaceInSecondString = (32 - str1.length() - str2.length());

            char[] sBuffer = new char[Math.max(0, availableSpaceInSecondString)];
            String fin = new String(sBuffer);
            writeText(fin.replace("\0", " ") + str2);
        }
    }

    /**
     * Builds the company address by chaining each non-blank part onto the result so far with ", ".
     * A blank part carries the previous result forward. For example, lines "A", "", "C", a blank
     * suburb and postcode "P" give "A, C, P". Every part is trimmed before the checks, so each
     * getter must return non-null.
     */
    private String formatCompanyAddress(DataGateway bs) {
        String extra = "";
        String add1 = bs.getCurrentUom().getAddressLine1().trim();
        String add2 = bs.getCurrentUom().getAddressLine2().trim();
        String add3 = bs.getCurrentUom().getAddressLine3().trim();
        String suburb = bs.getCurrentUom().getSuburb().trim();
        String post = bs.getCurrentUom().getPostcode().trim();
        if (add1 == null || add1.equals("")) {
            add1 = extra;
        }
        if (add2 == null || add2.equals("")) {
            add2 = add1;
        } else if (!add1.trim().equals("")) {
            add2 = add1 + ", " + add2;
        }
        if (add3 == null || add3.equals("")) {
            add3 = add2;
        } else if (!add2.trim().equals("")) {
            add3 = add2 + ", " + add3;
        }
        if (suburb == null || suburb.equals("")) {
            suburb = add3;
        } else if (!add3.trim().equals("")) {
            suburb = add3 + ", " + suburb;
        }
        if (post == null || post.equals("")) {
            post = suburb;
        } else if (!suburb.trim().equals("")) {
            post = suburb + ", " + post;
        }
        return post;
    }

    /**
     * Clearing a spinner selection changes nothing, so vendorId and brokerId keep their last
     * values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Opens an RFCOMM connection to the static bluetoothDevice in the background and stores its
     * input and output streams in the fragment's fields. The result is true when connect succeeded
     * and false on any exception.
     */
    public class PrintTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean success = false;
            try {

                try {
                    // Serial Port Profile UUID
                    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                    bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                    // The socket from the service-record call is overwritten by one obtained
                    // reflectively from createRfcommSocket on channel 1, so the reflective socket
                    // is the one that connects.
                    bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(bluetoothDevice, 1);
                    // Discovery is cancelled before connecting because an active scan slows or
                    // disrupts Bluetooth connections.
                    bluetoothAdapter.cancelDiscovery();
                    Log.d("mmSocket", "" + bluetoothSocket);
                    // Both branches connect and fetch the streams; success is set before connect,
                    // and the catch resets it to false if connect throws.
                    if (bluetoothSocket.isConnected()) {
                        success = true;
                        bluetoothSocket.connect();
                        inputStream = bluetoothSocket.getInputStream();
                        outputStream = bluetoothSocket.getOutputStream();
                        Log.d("aa_mmSocket", "connected= " + bluetoothSocket.isConnected());
                    } else {
                        success = true;
                        bluetoothSocket.connect();
                        inputStream = bluetoothSocket.getInputStream();
                        outputStream = bluetoothSocket.getOutputStream();
                    }
                    Log.d("aa_OutputStream", "" + outputStream);
                    Log.d("aa_InputStream", "" + inputStream);

                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                    Log.d("aa_ExceptionValue", "" + e.getMessage());
                }
                return success;
            } finally {
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
        }
    }


}
