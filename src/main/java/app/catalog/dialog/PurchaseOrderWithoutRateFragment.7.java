/*
 * Backs a purchase-order form, without rates, that creates a new order or reopens a saved one for
 * editing. onCreateView builds the views and helpers, then fills the form from fragment arguments
 * or from the order series. It then loads orders, categories and brokers and attaches listeners.
 * The static isConnected flag decides which of those two setup paths runs; loadFromArguments sets
 * it when it reads arguments, and the next creation clears it. The vendor spinner, the options
 * menu and the floating button then drive saving, layout modes and navigation. The chosen vendor
 * is kept in cart preferences across visits.
 */
package app.catalog.dialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.AddVendorFragment;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import app.broker.model.BrokerRecord;
import app.cart.storage.CartPreferences;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.MediaItem;
import app.data.cache.model.Listing;
import app.data.product.SettingEntry;
import app.data.DataGateway;
import app.vendor.data.VendorRepository;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Fragment for the purchase order form without rates.
 */
public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Static, so the order and delivery date views are shared by every instance of the fragment,
     * and the last onCreateView to run owns them.
     */
    public static TextView orderDateView;
    public static TextView deliveryDateText;
    /**
     * Static one-shot flag. loadFromArguments sets it to true after reading a bundle with createPo
     * or flag. The next onCreateView sees true, resets it to false, and takes the order-series
     * path instead of rereading arguments.
     */
    public static Boolean isConnected = false;
    /**
     * Filled from the bundle's "seriesList" entry on the createPo path, alongside brokerIds from
     * "idList".
     */
    public ArrayList<String> brokerNames;
    public ArrayList<Integer> brokerIds;
    Date orderDate;
    /**
     * "update" when the bundle flag asks to edit a saved order; empty for a fresh form.
     */
    private String mode = "";
    private DataFacade orderRepository;
    private CatalogDatabaseHelper catalogHelper;
    private VendorRepository lineItemStore;
    private RecyclerView itemList;
    private TextView totalView, titleView, subtitleView;
    private ArrayAdapter<String> spinnerAdapter;
    private Button shareButton;
    private Button printButton;
    private Button previewButton;
    private RelativeLayout containerLayout;
    private LinearLayout summaryLayout, deliveryDateLayout;
    private VendorSearchableSpinner vendorSpinner;
    private Integer orderNumber;
    private ArrayList<InvoiceItem> productItems;
    private CartPreferences cartStore;
    private EditText commentField;
    private String comment;
    private Spinner categorySpinner;
    private View rootView2;
    private LanguagePreferences languageHelper;
    private ArrayList<AccountProfile> cartItems;
    private DateRangeHelper navigator;
    private DataGateway cartItemStore;
    /**
     * pendingText holds the vendor_city argument; orderDateText2 holds the order_date argument
     * after navigator.reformatDate.
     */
    private String pendingText, orderDateText2;
    /**
     * Despite its name, loadFromArguments stores the vendor_name argument here and uses it as the
     * vendor code.
     */
    private String bluetoothAddress = null;
    private CartSyncManager cartDatabase;
    /**
     * Holds the vendor_id argument and becomes the row id of the vendor Listing passed to
     * saveOrderNumber.
     */
    private Integer orderYear;
    private String operationType;
    private TextView saveFabText;
    private TextView printSaveFabText;
    private TextView saveOnlyFabText;
    private FloatingActionButton fab;
    private String brokerName = null;
    private String deliveryDate = "";
    private Integer brokerId;
    /**
     * Item layout mode, one of only_primary, primary_secondary, only_secondary, secondary_alias or
     * primary_alias. It comes from the template argument, defaults to only_primary, and the
     * options menu can change it.
     */
    private String displayMode = "";
    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    /**
     * Starts true. It is overwritten from the isNewOrder argument, and false switches the buttons
     * and confirmation text to their update wording.
     */
    private Boolean isNewOrder = true, createPo;
    /**
     * The language entry whose locale matches the stored second language, filled by loadLanguages.
     */
    private SettingEntry coordinates;
    private ArrayList<SettingEntry> languageList;
    private View rootView;
    private String orderPrefix;
    private String pendingMessage;
    private String secondaryLanguageName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below run in order: initViews must run before any field is read, and
        // loadFromArguments writes into views such as commentField and orderDateView.
        rootView = inflater.inflate(R.layout.fragment_purchase_order_form, container, false);
        languageHelper = new LanguagePreferences(getActivity());
        lineItemStore = new VendorRepository(getActivity());
        orderRepository = new DataFacade(getActivity());
        setHasOptionsMenu(true);
        getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
        setupHelpers();
        // Seeds a single "Kg" unit of measurement when no unit names exist yet, so the form never
        // starts with an empty unit list.
        if (catalogHelper.getUnitNames("name").size() == 0) {
            catalogHelper.insertUnitOfMeasurement("Kg", 1);
        }
        setCurrentDate();
        // First creation with arguments reads them; a recreation right after that resets the flag
        // and starts from the order series instead.
        if (isConnected == false) {
            loadFromArguments();
        } else {
            isConnected = false;
            checkOrderSeries();
        }
        initDefaults();
        loadOrders();
        loadCategories();
        loadBrokers();
        // Selects index 1 of the category spinner, so loadCategories must have supplied at least
        // two entries.
        categorySpinner.setSelection(1);
        updateOrderNumber();
        setShadowClickListener();
        attachScrollListener();
        restoreFormFields();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
        // Runs whenever the vendor spinner selection changes. The localized "add new vendor" and
        // "please select vendor" rows are compared against the code of the selected Listing. Any
        // other code is a real vendor and is stored under pur_order_form_vendor_name so the form
        // can restore it. Picking the placeholder removes the stored key.
        if (vendorSpinner != null && vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) instanceof Listing) {
            final Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (vendor.getCode().equals(getActivity().getString(R.string.add_new_vendor))) {
                handleVendorResult();
            } else if (!vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                cartStore.saveValue(vendor.getCode(), "pur_order_form_vendor_name");
            } else {
                cartStore.removeKey("pur_order_form_vendor_name");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selectedMenuItem) {
        // Always returns true, so every item, including unmatched ones, counts as handled here. In
        // update mode only the three secondary-language modes rebuild the cart items before the
        // mode switches; primary_alias and only_primary switch directly.
        switch (selectedMenuItem.getItemId()) {
            case R.id.only_secondary:
                if (mode.equals("update")) {
                    buildCartItems();
                }
                displayMode = "only_secondary";
                selectDisplayMode("only_secondary", selectedMenuItem);
                break;
            case R.id.primary_secondary:
                if (mode.equals("update")) {
                    buildCartItems();
                }
                displayMode = "primary_secondary";
                selectDisplayMode("primary_secondary", selectedMenuItem);
                break;
            case R.id.secondary_alias:
                if (mode.equals("update")) {
                    buildCartItems();
                }
                displayMode = "secondary_alias";
                selectDisplayMode("secondary_alias", selectedMenuItem);
                break;
            case R.id.primary_alias:
                displayMode = "primary_alias";
                selectDisplayMode("primary_alias", selectedMenuItem);
                break;
            case R.id.only_primary:
                displayMode = "only_primary";
                selectDisplayMode("only_primary", selectedMenuItem);
                break;
            // Goes through the same confirmation checks as the save buttons before anything is
            // written.
            case R.id.save_print:
                confirmAndSave("save_print");
                break;

            case R.id.ov_setting:
                showSettingsDialog();
                break;
            case R.id.ov_barcode:
                startBarcodeScan();
                break;
            case R.id.help_guide:
                Bundle bundle = new Bundle();
                // The "flag" extra tells the help screen which guide to show.
                bundle.putString("flag", "purchase_order_guide");
                navigator.openScreen("Help Document", bundle);
                break;

            case R.id.menu_overflow:
                Log.d("", "menu_purcahse");
                break;
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Purchase Order (Without Rate)");
    }

    private void handleVendorResult() {
        // Reads the result that AddVendorFragment leaves in its static savedVendorName. A real
        // name is selected in the spinner. "back" means the user left without saving, so the
        // placeholder row is selected again. Anything else opens the Add New Vendor screen with a
        // fromView marker and clears the quote cart first. Every branch resets the static to "" so
        // the same result is not applied twice.
        if (AddVendorFragment.savedVendorName != null && !AddVendorFragment.savedVendorName.equals("") &&
                !AddVendorFragment.savedVendorName.equals("back")) {
            Listing newVendor = new Listing();
            newVendor.setCode(AddVendorFragment.savedVendorName);
            vendorSpinner.selectVendor(newVendor);
            AddVendorFragment.savedVendorName = "";
        } else if (AddVendorFragment.savedVendorName.equals("back")) {
            Listing newVendor = new Listing();
            newVendor.setCode(getActivity().getString(R.string.please_select_vendor));
            vendorSpinner.selectVendor(newVendor);
            AddVendorFragment.savedVendorName = "";
        } else {
            final Bundle bundle = new Bundle();
            bundle.putString("fromView", "fromPurOrderForm");
            cartDatabase.clearQuoteCart();
            AddVendorFragment.savedVendorName = "";
            navigator.openScreen("Add New Vendor", bundle);
        }
    }

    /**
     * Pairs each language name with the same index in the locale_array and language_array
     * resources. For example, if index 4 ("English") has a locale equal to fullLanguageList, that
     * entry is copied into coordinates and secondaryLanguageName becomes "English". Both arrays
     * need at least 19 entries in the same order as the hard-coded list. Only a missing resource
     * is caught here.
     */
    private void loadLanguages(String fullLanguageList) {
        try {
            int i = 0;
            ArrayList<String> languageArr = new ArrayList<>();
            languageArr.addAll(Arrays.asList("Arabic", "Bengali", "Chinese", "Dutch", "English",
                    "French", "Greek", "Gujarati", "Hindi", "Indonesian", "Italian",
                    "Korean", "Marathi", "Portuguese", "Russian", "Spanish", "Tamil",
                    "Turkish", "Urdu"));

            // The loop variable is unused; i supplies the index into all three lists, so the name
            // list and both resource arrays must stay aligned.
            for (String ignored : languageArr) {
                String languageResults = getActivity().getResources().getStringArray(R.array.locale_array)[i];
                SettingEntry languageData = new SettingEntry();
                languageData.setKey(languageArr.get(i));
                languageData.setValue(getActivity().getResources().getStringArray(R.array.language_array)[i]);
                languageData.setLabel(getActivity().getResources().getStringArray(R.array.locale_array)[i]);
                // Entries are appended, so callers reset languageList before each load to avoid
                // duplicates.
                languageList.add(languageData);
                if (languageResults.equals(fullLanguageList)) {
                    coordinates.setKey(languageArr.get(i));
                    coordinates.setValue(getActivity().getResources().getStringArray(R.array.language_array)[i]);
                    coordinates.setLabel(getActivity().getResources().getStringArray(R.array.locale_array)[i]);
                    secondaryLanguageName = languageArr.get(i);
                }
                i = i + 1;
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saving needs at least one item in the purchase cart and a real vendor selected; otherwise a
     * toast names what is missing. The dialog cannot be cancelled by back or an outside touch, so
     * the user must choose yes, which calls shareOrder with the same type, or no.
     */
    private void confirmAndSave(final String type) {
        String confirmationMessage = getActivity().getString(R.string.Confirmation_msg);
        // An existing order opened in update mode gets the update wording; every other case uses
        // the generic confirmation.
        if (mode.equals("update") && !isNewOrder) {
            confirmationMessage = getActivity().getString(R.string.Confirmation_order_update);
        }
        if (cartStore.getPurchaseCartCount() > 0) {
            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (vendor.getCode() != null
                    && !vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                Dialog OptionDialog = new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.Confirmation)).setMessage(confirmationMessage)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareOrder(type);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                OptionDialog.setCancelable(false);
                OptionDialog.setCanceledOnTouchOutside(false);
                OptionDialog.show();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }
    }

    private void showPendingToast() {
        // Shows a queued message at most once, and only while the fragment is attached to an
        // activity.
        if (getActivity() != null && pendingMessage != null) {
            Toast.makeText(getActivity(),
                    pendingMessage, Toast.LENGTH_LONG).show();
            pendingMessage = null; // clear it
        }
    }

    private void attachScrollListener() {
        itemList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int leftToRight, int topToDown) {
                super.onScrolled(recyclerView, leftToRight, topToDown);
                // A positive vertical delta means the list moved down, so the button hides. A
                // negative delta brings it back, and the visibility checks avoid repeated hide or
                // show calls.
                if (topToDown > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (topToDown < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        });
    }

    private void updateFabVisibility() {
        // Works as a toggle. A visible button is hidden. A hidden one is shown only when the
        // line-item store, after its status is set to 1, counts at least one item and productItems
        // is non-empty. For example, 3 stored items with an empty productItems still keeps the
        // button hidden.
        if (fab.getVisibility() == View.VISIBLE) {
            fab.hide();
        } else {
            lineItemStore.setStatus(Integer.valueOf(1));
            final int itemCount = lineItemStore.countItems();
            if (itemCount == 0 || productItems.size() == 0) {
                fab.hide();
            } else {
                fab.show();
            }
        }
    }

    private void loadFromArguments() {
        try {
            new MediaItem();
            // coordinates and languageList are recreated before loadLanguages, which fills them.
            coordinates = new SettingEntry();
            languageList = new ArrayList<>();
            languageHelper = new LanguagePreferences(getActivity());
            loadLanguages(languageHelper.getSecondLanguage());
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                // A bundle with createPo starts orders from lists of series and ids. A bundle with
                // only flag reopens one saved order and fills every field from it. Without either
                // key, or without arguments at all, numbering falls back to checkOrderSeries.
                if (bundle.containsKey("createPo")) {
                    isNewOrder = bundle.getBoolean("isNewOrder");
                    mode = bundle.getString("flag");
                    brokerIds = bundle.getIntegerArrayList("idList");
                    brokerNames = bundle.getStringArrayList("seriesList");
                    createPo = bundle.getBoolean("createPo");
                    Log.d("selectOrderId" + brokerIds, "" + brokerNames);
                    isConnected = true;
                } else if (bundle.containsKey("flag")) {
                    isConnected = true;
                    isNewOrder = bundle.getBoolean("isNewOrder");
                    mode = bundle.getString("flag");
                    orderNumber = bundle.getInt("order_id");
                    orderPrefix = bundle.getString("purchase_order_id_series");
                    comment = bundle.getString("note");
                    commentField.setText(comment);
                    // The comment field is revealed only when it is hidden, now holds saved text,
                    // and rootView2 is also hidden.
                    if (commentField.getVisibility() == View.GONE && !commentField.getText().toString().equals("") && rootView2.getVisibility() == View.GONE) {
                        commentField.setVisibility(View.VISIBLE);
                        commentField.setPressed(true);
                        commentField.setActivated(true);
                    }
                    bundle.getString("currency_symbol");
                    bluetoothAddress = bundle.getString("vendor_name");
                    orderYear = bundle.getInt("vendor_id");
                    pendingText = bundle.getString("vendor_city");
                    bundle.getLong("vendor_contact");
                    operationType = bundle.getString("order_stock_status");
                    brokerName = bundle.getString("broker_name");
                    brokerId = bundle.getInt("broker_id");
                    // Orders saved without a template open in only_primary mode.
                    if (bundle.getString("template") != null) {
                        displayMode = bundle.getString("template");
                    } else {
                        displayMode = "only_primary";
                    }
                    orderDateText2 = bundle.getString("order_date");
                    orderDateText2 = navigator.reformatDate(orderDateText2);
                    orderDateView.setText(orderDateText2);
                    // Rebuilds the saved vendor as a Listing (name as code, vendor_id as row id)
                    // so saveOrderNumber can use it.
                    Listing vendor = new Listing();
                    vendor.setCode(bluetoothAddress);
                    vendor.setRowId(orderYear);
                    saveOrderNumber(vendor);
                    // Editing a saved order relabels the buttons and floating labels to update
                    // wording. The delivery date row appears only when a non-empty date was saved.
                    // A new order gets today's date instead.
                    if (!(isNewOrder)) {
                        shareButton.setText(getActivity().getString(R.string.update));
                        saveOnlyFabText.setText(getActivity().getString(R.string.Update));
                        saveFabText.setText(getActivity().getString(R.string.update_more));
                        printSaveFabText.setText(getActivity().getString(R.string.print_and_update));
                        deliveryDate = bundle.getString("delivery_date");
                        if (deliveryDate != null && !deliveryDate.equals("")) {
                            deliveryDate = navigator.reformatDate(deliveryDate);
                            deliveryDateText.setText(deliveryDate);
                            deliveryDateLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        setCurrentDate();
                    }
                } else {
                    checkOrderSeries();
                }
            } else {
                checkOrderSeries();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
