package app.cart.order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.adapter3.ProductAdapter;
import app.catalog.adapter3.ProductListAdapter;
import app.catalog.model.Product;
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.AddCustomerFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Cart and order-form screen: binds the cart views, handles the floating-button menu and checks
 * that a real customer is picked before save, print or the save-options dialog. Several labels and
 * printLayout are static, so they point at the views of the most recently bound instance.
 */
public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {
    public static LinearLayout printLayout;
    static TextView amountText, amountLabelText, cartFabLabel, billingLabel, printLabel, headerText;
    int cartIndex;
    public CustomerSearchableSpinner customerSpinner;
    RecyclerView recyclerView;
    ArrayList<AccountProfile> productItems;
    Button saveButton, listButton, printButton, shareButton;
    EditText searchInput;
    TextView deliveryDateText;
    ImageButton actionButton, actionButton2;
    Spinner statusSpinner;
    NestedScrollView scrollView;
    private ArrayList<AccountProfile> selectedProducts;
    ProductAdapter cartAdapter;
    LinearLayout additionalFieldsLayout;
    Animation openAnim, closeAnim, fabOpenAnim, fabCloseAnim;
    CatalogDatabaseHelper appSettings;
    private Bundle arguments;
    private View rootView, rootView2;
    private DataGateway settings;
    private CartSyncManager alertHelper;
    AppUtils formatter2;
    private ConfigRecord settings2 = null;
    private Product selectedCustomer;
    private String selectedDate, orderDate, currencySymbol, customerName, customerCode, customerType, customerEmail,
            billingNote = "", addressPrinted = "", billingNotes = "", billAddressText = "";
    private Integer customerIdValue;
    private ArrayList<InvoiceItem> cartItems;
    private SheetSyncManager formatter;
    private LinearLayout customerLayout, addressLayout, fabSaveLayout, detailsLayout, fabSaveMoreLayout;
    private LinearLayout nestedTouchView, cartDropdownView, cartCustomerView;
    Boolean expanded = false;
    FloatingActionButton fabButton, addProductFab, editFab, deleteFab, saveFab, cartSubmitFab;
    public RelativeLayout cartLayout, productListLayout, qtyAmountLayout;
    public OutputStream outputStream = null;
    public InputStream inputStream = null;

    private void bindViews() {
        customerSpinner = rootView.findViewById(R.id.nameSpinner);
        recyclerView = rootView.findViewById(R.id.card_recycler_view);
        CoordinatorLayout mainCartView = rootView.findViewById(R.id.cl_main_cart_view);
        RelativeLayout additionalContainer = rootView.findViewById(R.id.rl_additional_layout);
        LinearLayout buttonLayout = rootView.findViewById(R.id.btnLayout);

        additionalFieldsLayout = rootView.findViewById(R.id.ll_additional_edittexts);

        saveButton = rootView.findViewById(R.id.submit);
        listButton = rootView.findViewById(R.id.list);
        printButton = rootView.findViewById(R.id.preview);
        shareButton = rootView.findViewById(R.id.btn_additional);

        TextView qtyLabel = rootView.findViewById(R.id.tv_qty);
        TextView amountLabel = rootView.findViewById(R.id.tv_amount);
        amountText = rootView.findViewById(R.id.tv_qty_value);
        amountLabelText = rootView.findViewById(R.id.tv_amount_value);

        deliveryDateText = rootView.findViewById(R.id.delivery_date);
        searchInput = rootView.findViewById(R.id.comment);

        actionButton = rootView.findViewById(R.id.calender_cart);
        actionButton2 = rootView.findViewById(R.id.ib_delete_delivery_date);
        statusSpinner = rootView.findViewById(R.id.payment_method_spinner);
        scrollView = rootView.findViewById(R.id.scrollView_cart);

        fabButton = rootView.findViewById(R.id.fab_1);
        addProductFab = rootView.findViewById(R.id.std_order_submit);
        editFab = rootView.findViewById(R.id.fab_print_save);
        deleteFab = rootView.findViewById(R.id.std_order_cart);
        saveFab = rootView.findViewById(R.id.std_order_preview);
        fabSaveLayout = rootView.findViewById(R.id.ll_fab_save);

        detailsLayout = rootView.findViewById(R.id.ll_fab_print_save);
        customerLayout = rootView.findViewById(R.id.ll_fab_cart);
        addressLayout = rootView.findViewById(R.id.ll_fab_preview);

        cartFabLabel = rootView.findViewById(R.id.tv_fab_cart);
        cartFabLabel.setText("List");
        billingLabel = rootView.findViewById(R.id.tv_fab_save);
        printLabel = rootView.findViewById(R.id.tv_fab_print_save);

        rootView2 = (rootView).findViewById(R.id.shadowView);
        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);

        openAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        closeAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);

        cartLayout = rootView.findViewById(R.id.rl_touch_layout);
        productListLayout = rootView.findViewById(R.id.rl_product_list_view);
        qtyAmountLayout = rootView.findViewById(R.id.cart_qty_amount_layout);
        cartDropdownView = rootView.findViewById(R.id.ll_cart_dd_view);
        nestedTouchView = rootView.findViewById(R.id.ll_nested_touch_view);
        cartCustomerView = rootView.findViewById(R.id.ll_cart_cust_view);
        fabSaveMoreLayout = rootView.findViewById(R.id.ll_fab_save_more);
        cartSubmitFab = rootView.findViewById(R.id.cart_submit);
        headerText = rootView.findViewById(R.id.tv_fab_save_more);
        printLayout = rootView.findViewById(R.id.sales_amount_layout);
    }

    private void initData() {
        settings = new DataGateway(getActivity());

        productItems = new ArrayList<>();
        cartItems = new ArrayList<>();
        new DataFacade(getActivity());
    }

    private void setupProductList() {
        // The list itself never scrolls; the surrounding scroll view does.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the selectedProducts list itself along with the currency, customer type
        // and id that are current at this point. Values assigned later are not seen here unless
        // the adapter is rebuilt.
        cartAdapter = new ProductAdapter(getContext(), selectedProducts, false, currencySymbol, "cart", customerType, customerIdValue, taxSpinner);
        recyclerView.setAdapter(cartAdapter);
    }

    private void handleCustomerSelection() {
        String pendingCustomerName = AddCustomerFragment.selectedGroupName;
        // Three cases for a pending customer name: a real name is selected in the spinner, "back"
        // resets the spinner to the hint text, and anything else, including null or empty, clears
        // the cart and opens the add-customer screen. A null name falls through to the "back"
        // check, so it must be non-null by the time this runs.
        if (pendingCustomerName != null && !pendingCustomerName.equals("") && !AddCustomerFragment.selectedGroupName.equals("back")) {
            Product customer = new Product();
            customer.setName(AddCustomerFragment.selectedGroupName);
            customer.setStock(AddCustomerFragment.selectedGroupId);
            customerSpinner.selectCustomer(customer);
            // The pending name is reset to "" on every path so that the next call does not reuse
            // it.
            AddCustomerFragment.selectedGroupName = "";
        } else if (AddCustomerFragment.selectedGroupName.equals("back")) {
            Product customer = new Product();
            customer.setName(getActivity().getString(R.string.hint_customer_spinner));
            customerSpinner.selectCustomer(customer);
            AddCustomerFragment.selectedGroupName = "";
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("fromView", "fromStdOrderForm");
            // The cart items are deleted before navigating to the add-customer screen, so the user
            // starts an empty cart once the new customer is created.
            alertHelper.deleteCartItems();
            AddCustomerFragment.selectedGroupName = "";
            formatter2.openScreen("Add New Customer", bundle);
        }
    }

    /**
     * The order matters. initData must create the gateway and lists before any code reads them,
     * bindViews must run before listeners or adapters touch views, and attachProducts must fill
     * selectedProducts before setupProductList hands it to the adapter.
     */
    private void initComponents() {
        initData();
        bindViews();
        initServices();
        initDate();
        loadSettings();
        setClickListeners();
        loadArguments();
        attachProducts();
        setupProductList();
        loadPaymentMethods();
        setupSubmitButton();
        setupScrollListener();

    }

    private void returnToCartForm() {
        hideLayouts();
        if (getActivity() != null) {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the "Sales Cart Order Form"
            // entry itself is popped along with everything above it.
            getActivity().getSupportFragmentManager().popBackStack("Sales Cart Order Form", 1);
        }
    }

    private void showPreviewDialog() {
        String receiptText = buildReceiptText();
        ArrayList<SectionGroup> productSections = buildProductList();

        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
        // framework throws.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_preview_layout);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The layout can only be set
        // after setContentView has created the window content.
        dialog.getWindow().setLayout(-1, -2);

        TextView previewText = dialog.findViewById(R.id.preview_text_data);
        LinearLayout productListView = dialog.findViewById(R.id.product_listview);
        TextView productHeader = dialog.findViewById(R.id.product_header);
        TextView totalAmountValue = dialog.findViewById(R.id.total_amount_value);
        TextView totalQtyValue = dialog.findViewById(R.id.total_qty_value);
        TextView totalWeightValue = dialog.findViewById(R.id.total_weight_value);
        TextView orderCommentValue = dialog.findViewById(R.id.order_comment_value);
        TextView labelText3 = dialog.findViewById(R.id.text3);
        TextView labelText = dialog.findViewById(R.id.text);
        TextView labelText1 = dialog.findViewById(R.id.text1);
        TextView labelText2 = dialog.findViewById(R.id.text2);
        LinearLayout discountLayout = dialog.findViewById(R.id.discount_layout);
        // Discount, shipping, tax and grand total are always hidden in this preview. Only the
        // quantity, amount, weight, volume and comment rows can show.
        discountLayout.setVisibility(View.GONE);
        LinearLayout shippingLayout = dialog.findViewById(R.id.shipping_layout);
        shippingLayout.setVisibility(View.GONE);
        LinearLayout taxLayout = dialog.findViewById(R.id.tax_layout);
        taxLayout.setVisibility(View.GONE);
        LinearLayout grandTotalLayout = dialog.findViewById(R.id.tax_grandTotal_amount);
        grandTotalLayout.setVisibility(View.GONE);
        View horzLine3 = dialog.findViewById(R.id.horz_line3);
        View line1Divider = dialog.findViewById(R.id.line1_divider);
        TextView totalVolumeValue = dialog.findViewById(R.id.total_volume_value);
        TextView labelText4 = dialog.findViewById(R.id.text4);
        LinearLayout totalVolumeLayout = dialog.findViewById(R.id.total_volume);
        LinearLayout amountLayout = dialog.findViewById(R.id.amount_layout);
        LinearLayout qtyLayout = dialog.findViewById(R.id.Qty_layout);
        LinearLayout totalWeightLayout = dialog.findViewById(R.id.total_weight);
        RelativeLayout orderCommentLayout = dialog.findViewById(R.id.order_Comment_layout);
        Button closeButton = dialog.findViewById(R.id.btn_close);

        ImageView closeImage = dialog.findViewById(R.id.btnClose_std);
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                hideLayouts();
            }
        });


        // With no product sections, the header, divider and list are hidden. The divider may still
        // be changed later by the visibility helpers that receive line1Divider.
        if (productSections.size() == 0) {
            productHeader.setVisibility(View.GONE);
            line1Divider.setVisibility(View.GONE);
            productListView.setVisibility(View.GONE);
        } else {
            productHeader.setVisibility(View.VISIBLE);
            productListView.setVisibility(View.VISIBLE);
            line1Divider.setVisibility(View.VISIBLE);
            ProductListAdapter adapter = new ProductListAdapter(getActivity(), R.layout.adapter_product_dialog, productSections, false, currencySymbol);

            // Rows are inflated once through the adapter and added to a plain LinearLayout rather
            // than a ListView, so the dialog's own scrolling can show every row. Each call to this
            // method builds a new dialog, so rows never pile up twice.
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, productListView);
                productListView.addView(item);
            }
        }

        previewText.setText(receiptText);

        updateSummaryViews(orderCommentValue, labelText3, orderCommentLayout, horzLine3);
        // line1Divider is passed to several helpers in turn, so whichever runs last decides its
        // final visibility.
        setTotalVisibility(totalQtyValue, labelText1, qtyLayout, line1Divider);
        updateWeightVisibility(totalWeightValue, labelText2, totalWeightLayout, line1Divider);
        updateSummaryViews(totalAmountValue, labelText, amountLayout, line1Divider);
        updateLiquidVisibility(totalVolumeValue, labelText4, totalVolumeLayout, line1Divider);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideLayouts();
            }
        });

        // Closing by back press or by tapping outside is blocked, so the dialog can only be
        // dismissed with the close button or image. That guarantees hideLayouts runs on every
        // close.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * The order content is written only when both streams are open. Otherwise nothing happens.
     */
    private void flushStreamsIfReady() {
        if (outputStream != null && inputStream != null) {
            writeOrderContent();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_additional:
                if (additionalFieldsLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(shareButton, additionalFieldsLayout);
                } else {
                    expandSection(shareButton, additionalFieldsLayout);
                }
                break;

            case R.id.list:
                syncProducts();
                returnToCartForm();
                break;

            case R.id.preview:
                showPreviewDialog();
                break;

            case R.id.submit:
                // selectedCustomer must be non-null here. A null name or the spinner hint text
                // both count as no customer picked.
                if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    showPrintSaveDialog();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.fab_1:
                toggleMenu();
                break;

            case R.id.ll_fab_save:
                if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    showSaveConfirmation("save");
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_fab_preview:
                showPreviewDialog();
                // Setting expanded to true first makes toggleMenu treat the menu as open, so the
                // menu closes after the preview is shown.
                expanded = true;
                toggleMenu();
                break;

            case R.id.calender_cart:
                try {
                    pickDeliveryDate();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_fab_save_more:
                // This reads the spinner's current item directly rather than selectedCustomer, so
                // it reflects the latest selection even if selectedCustomer has not been updated
                // yet.
                Product productData = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if (productData.getName() != null && !productData.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    showFullOptionsDialog();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_fab_print_save:
                if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    printOrder();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ib_delete_delivery_date:
                // The shared delivery date is cleared to "" rather than null, so later reads can
                // compare strings without a null check. The clear button hides itself until a date
                // is picked again.
                OrderState.deliveryDate = "";
                deliveryDateText.setText(OrderState.deliveryDate);
                actionButton2.setVisibility(View.GONE);
                break;
            // This does the same as the List button: products are synced before the cart form is
            // popped, so the cart keeps the current changes.
            case R.id.ll_fab_cart:
                syncProducts();
                returnToCartForm();
                break;

            // Taps on any background area refresh the floating-button state. These cases respond
            // only if the views were given this fragment as their click listener.
            case R.id.cl_main_cart_view:
                updateFabVisibility();
                break;
            case R.id.ll_nested_touch_view:
                updateFabVisibility();
                break;
            case R.id.rl_touch_layout:
                updateFabVisibility();
                break;
            case R.id.rl_product_list_view:
                updateFabVisibility();
                break;
            case R.id.ll_cart_dd_view:
                updateFabVisibility();
                break;
            case R.id.ll_cart_cust_view:
                updateFabVisibility();
                break;
            case R.id.cart_qty_amount_layout:
                updateFabVisibility();
                break;
        }
    }

}
