/*
 * Shows one delivery memo, meaning the repository rows of type "Outward" for a prefix and series
 * passed in the arguments, and offers edit, delete and share-as-text actions for it. onCreateView
 * runs initScreen, which binds the views, creates the repository and navigator, and reads the
 * arguments into the prefix, series and order-reference fields. loadDetails then fills the header
 * from the matching rows and calls loadProductList to fill the goods list. The edit bundle reuses
 * values cached in fields during loading, and the share message reads the loaded lists, so loading
 * has to finish before any button is handled.
 */
package app.telvilin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GoodsInwardDetailAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.ProductDetail;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class DeliveryMemoDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the order-reference row. loadDetails hides it when a row has no order number.
     */
    private LinearLayout orderRefLayout;
    private TextView orderRefInwardIdView;
    private TextView deliveryIdView;
    private TextView deliveryDateView;
    private TextView customerNameView;
    private TextView commentView;
    private RecyclerView goodsRecycler;
    private Button editButton;
    private Button deleteButton;
    private Button shareButton;
    private View rootView;
    private CardView commentCard;

    /**
     * Rows for this memo, set by loadProductList. The share message adds one product line for each
     * entry.
     */
    ArrayList<ProductDetail> items;
    private String deliveryDate;
    private String customerName;
    /**
     * Starts empty. It is replaced only when a loaded row has a non-empty comment, or when text
     * sharing reads the first row.
     */
    private String comment = "";
    /**
     * Nothing in this class assigns it, so it keeps the int default 0 and text sharing always
     * reads the first row of prefixSeriesItems.
     */
    private int selectedIndex;
    private String productName;
    private String productSeries;
    private String productPrefix;
    private String prefix;
    private SheetSyncManager stockRepository;
    /**
     * Header rows for the current prefix and series. initServices creates it empty and loadDetails
     * replaces it, so it stays empty if the query throws.
     */
    private ArrayList<ProductDetail> prefixSeriesItems;
    private String series;
    /**
     * Order reference copied from the arguments. It stays null unless the arguments carry an
     * "isProductAvailable" key.
     */
    private String orderIdSeries;
    /**
     * Kept boxed so that "absent" (null) can be told apart from a number. Once readArguments runs
     * its branch, it holds the value from getInt.
     */
    private Integer orderIdNo;
    private AppUtils navigator;
    private String stockStatus;
    private String partyName;

    /**
     * Handles the three buttons registered in setClickListeners. Clicks from any other view id
     * fall through the switch and do nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.edit_delivery:


                // The edit bundle reopens the "delivery_memo" screen with flag "Update", passing
                // the cached customer, prefix and series so that screen targets the same memo.
                Bundle args = new Bundle();
                args.putString("flag", "Update");
                args.putString("name", customerName);
                args.putString("prefix", prefix);
                args.putString("series", series);
                if (orderIdSeries != null && orderIdNo != null) {

                    // For example, order series "PO" with number 5 gives "#PO5" and sends
                    // "productData". An empty series with number 0 gives "#0", which is treated as
                    // no linked order and sends an empty marker.
                    String id = "#" + orderIdSeries + orderIdNo;
                    if (id != null && !id.equals("") && !id.equals("#0")) {
                        args.putString("isProductAvailable", "productData");
                    } else {
                        args.putString("isProductAvailable", "");
                    }
                } else {
                    args.putString("isProductAvailable", "");
                }
                // The order fields are forwarded exactly as readArguments stored them.
                if (orderIdNo != null) {
                    args.putInt("order_id_no", orderIdNo);
                }
                args.putString("order_id_series", orderIdSeries);
                args.putString("order_stock_status", stockStatus);
                args.putString("order_party_name", partyName);
                navigator.openScreen("delivery_memo", args);


                break;
            case R.id.delete_delivery:
                // The current prefix and series are captured when the dialog is built, so
                // confirming deletes this memo's rows.
                AlertDialog dialogDelete = createDeleteDialog(prefix, series);
                dialogDelete.show();
                break;

            case R.id.share_delivery:

                showShareDialog();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_delivery_memo_detail, container, false);
        // initScreen must run after rootView is assigned, since bindViews looks up every view
        // inside it.
        initScreen();
        return rootView;
    }

    public void onResume() {

        super.onResume();
        // Reports the screen on every resume, so returning from the edit screen is counted again.
        Analytics.getInstance().trackScreen("delivery_memo_detail");
    }

    private void loadProductList() {
        try {

            // The same query runs twice. items keeps one result for the share message, and list is
            // a separate result given to the adapter.
            items = stockRepository.findInvoiceLines(prefix, series, "Outward");
            ArrayList<ProductDetail> list = stockRepository.findInvoiceLines(prefix, series, "Outward");
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            goodsRecycler.setLayoutManager(layoutManager);
            goodsRecycler.setHasFixedSize(true);
            GoodsInwardDetailAdapter adapter = new GoodsInwardDetailAdapter(getActivity(), list);
            goodsRecycler.setAdapter(adapter);

        } catch (Exception e) {
            // Any repository or adapter error is printed, and the recycler is left without a new
            // adapter.
            e.printStackTrace();

        }
    }

    private void setClickListeners() {
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void loadDetails() {
        try {

            // The prefix, series and type are set on the repository before the query labelled "Get
            // From Prefix Series". Keep these calls ahead of it.
            stockRepository.removeRecord(prefix);
            stockRepository.removeInvoice(series);
            stockRepository.setProductCode("Outward");
            prefixSeriesItems = stockRepository.getInvoiceLines("Get From Prefix Series");
            // For example, prefix "DM" and series "7" display as "#DM7".
            String orderId = "#" + prefix + series;

            // Every row writes to the same header views and fields. With several rows, the last
            // row's date, customer and comment are the ones displayed and cached.
            for (int j = 0; j < prefixSeriesItems.size(); j++) {
                String potentialOrderNo = prefixSeriesItems.get(j).getOrderIdSeries();
                Integer poidNo = prefixSeriesItems.get(j).getOrderIdNo();
                String id = "#" + potentialOrderNo + poidNo;

                // The null test comes first because poidNo == 0 unboxes the Integer. A null or
                // zero number hides the row, and nothing here shows it again, so one such row
                // hides it for the whole memo.
                if (poidNo == null || poidNo.equals("") || poidNo == 0) {
                    orderRefLayout.setVisibility(View.GONE);
                } else {
                    orderRefInwardIdView.setText(id);
                }
                deliveryIdView.setText(orderId);
                deliveryDateView.setText(prefixSeriesItems.get(j).getDate());
                customerNameView.setText(prefixSeriesItems.get(j).getCustomerName());
                customerName=prefixSeriesItems.get(j).getCustomerName();
                deliveryDate =prefixSeriesItems.get(j).getDate();
                // An empty or missing comment hides both the text and its card. Like the reference
                // row, they are not made visible again by later rows.
                if (prefixSeriesItems.get(j).getComment() != null && !prefixSeriesItems.get(j).getComment().equals("")) {
                    commentView.setText(prefixSeriesItems.get(j).getComment());
                    comment= prefixSeriesItems.get(j).getComment();
                } else {
                    commentView.setVisibility(View.GONE);
                    commentCard.setVisibility(View.GONE);
                }

            }


        } catch (Exception e) {
            // An exception from any row stops the header loop, but the goods list still loads.
            e.printStackTrace();
        }
        loadProductList();
    }

    /**
     * Builds the share chooser on MainActivity.instance, leaving only the plain-text option
     * visible and wiring it to compose and send a summary of this memo.
     */
    private void showShareDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(MainActivity.instance);

        // The platform requires requestWindowFeature before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_share);
        // The width is set after the content view so the dialog spans the full screen width and
        // wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final RadioButton shareAsText = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_text);
        final RadioButton shareAsPdf = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_pdf);
        final RadioButton shareAsExcel = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_excel);
        final RadioButton uploadSpreadsheet = (AppCompatRadioButton) dialog.findViewById(R.id.upload_spreadsheet);
        final RadioButton printOrder = (AppCompatRadioButton) dialog.findViewById(R.id.PrintOrder);

        // The other share options have no handlers in this dialog, so they are hidden.
        shareAsPdf.setVisibility(View.GONE);
        shareAsExcel.setVisibility(View.GONE);
        uploadSpreadsheet.setVisibility(View.GONE);
        printOrder.setVisibility(View.GONE);

        Button closeShare = (Button) dialog.findViewById(R.id.close_share);
        shareAsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is rebuilt on every tap, using the header row at selectedIndex and
                // the current items list.
                String message = "";
                String deliveryMemoId = "";
                message = message + "";
                // With prefix "DM" and series "7", the first line is the id label, a colon and
                // "#DM7". Date, customer and comment lines follow, each ending in a newline.
                deliveryMemoId = "#" + prefix + series;
                if (selectedIndex < prefixSeriesItems.size()) {
                    prefixSeriesItems.get(selectedIndex).getOrderIdNo();
                    customerName =  prefixSeriesItems.get(selectedIndex).getCustomerName();
                    deliveryDate =  prefixSeriesItems.get(selectedIndex).getDate();
                    comment =  prefixSeriesItems.get(selectedIndex).getComment();
                }
                message = MainActivity.instance.getString(R.string.id) + ": " + deliveryMemoId + "\n"
                        + MainActivity.instance.getString(R.string.date) + " " + deliveryDate + "\n"
                        + MainActivity.instance.getString(R.string.customer_field) + " " + customerName+"\n"
                        + MainActivity.instance.getString(R.string.vendor_comment) + ": " + comment+ "\n";

                // Each item adds a blank line, then the product header string followed by name,
                // prefix and series. If items is empty, only the header block is sent.
                for (int i = 0; i < items.size(); i++) {

                    productName = items.get(i).getProductName();
                    productSeries = items.get(i).getProductSeries();
                    productPrefix = items.get(i).getProductPrefix();
                    message = message + "\n" + MainActivity.instance.getString(R.string.product_selected_header) + " " + productName + " " + productPrefix + " " + productSeries + "\n";
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                // ACTION_SEND with type text/plain lets the system offer any app that accepts
                // plain text. The dialog is dismissed right after the intent starts.
                startActivity(shareIntent);
                dialog.dismiss();
            }
        });

        closeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Sharing or the close button are the only ways out of the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a confirm dialog without showing it. Its positive button deletes every Outward row
     * for the given prefix and series. The parameters shadow the fields, so the listeners use the
     * values passed in. The method returns null when a resource lookup throws NotFoundException.
     */
    private AlertDialog createDeleteDialog(final String prefix, final String series) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(
                            getActivity().getResources().getString(
                                    R.string.dialog_delete_text))
                    .setIcon(R.drawable.delete_1)
                    .setPositiveButton(
                            getActivity().getResources().getString(
                                    R.string.dialog_delete_header),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    long result = 0;
                                    // Rows are counted first so that deleteTransaction is only attempted
                                    // when some exist. With zero rows, result stays 0 and the
                                    // failure toast is shown.
                                    long check = stockRepository.countRecords(prefix, series, "Outward");
                                    if (check > 0) {
                                        result = stockRepository.deleteTransaction(prefix, series, "Outward");
                                    }

                                    // Any positive deleted count is treated as success, shown with
                                    // a toast, and control is then handed to the activity's
                                    // support fragment manager.
                                    if (result > 0) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.inward_deleted), Toast.LENGTH_LONG).show();
                                        getActivity().getSupportFragmentManager().popBackStack();

                                    } else {

                                        Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                    }
                                    dialog.dismiss();

                                }
                            })
                    .setNegativeButton(
                            getActivity().getResources().getString(
                                    R.string.dialog_cancel_text),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).create();
            // The two buttons are the only way to close the dialog; back presses and outside taps
            // are ignored.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Reads the arguments in two independent groups. prefix and series are set only when "flag" is
     * present, so without it they stay null when loadDetails queries.
     */
    private void readArguments() {

        if (getArguments() != null) {
            Bundle args = getArguments();

            if (args.containsKey("flag")) {
                args.getString("flag");
                prefix = args.getString("prefix");
                series = args.getString("series");


            }

            if (args.containsKey("isProductAvailable")) {
                Log.d("isProductAvailable", "isProductAvailable");
                args.getString("isProductAvailable");
                // Bundle.getInt returns 0 for a missing key, so orderIdNo becomes 0 rather than
                // null in that case.
                orderIdNo = args.getInt("order_id_no");
                orderIdSeries = args.getString("order_id_series");
                partyName = args.getString("order_party_name");
                stockStatus = args.getString("order_stock_status");

                Log.d("aa", "purchaseOrderIdSeries" + orderIdSeries);
            }


        }

    }

    /**
     * Must run before readArguments and loadDetails, which both use the repository. The empty list
     * keeps prefixSeriesItems non-null even if loading fails.
     */
    private void initServices() {

        stockRepository = new SheetSyncManager(getActivity());
        navigator = new AppUtils(getActivity());
        prefixSeriesItems = new ArrayList<ProductDetail>();
    }

    /**
     * Looks up every view from rootView. Only the fields are used later.
     */
    private void bindViews() {
        orderRefLayout = (LinearLayout) rootView.findViewById(R.id.order_ref_id_layout);
        orderRefInwardIdView = (TextView) rootView.findViewById(R.id.order_ref_inward_id);
        deliveryIdView = (TextView) rootView.findViewById(R.id.delivery_id);
        deliveryDateView = (TextView) rootView.findViewById(R.id.delivery_date);
        customerNameView = (TextView) rootView.findViewById(R.id.customer_name);
        // These column-header lookups are stored in locals and not used further.
        TextView goodsDeliveredHeader = (TextView) rootView.findViewById(R.id.goods_delivered_header);
        TextView goodsName = (TextView) rootView.findViewById(R.id.goods_name);
        TextView goodsUnit = (TextView) rootView.findViewById(R.id.goods_unit);
        TextView goodsQty = (TextView) rootView.findViewById(R.id.goods_qty);
        commentView = (TextView) rootView.findViewById(R.id.comment);
        commentCard = (CardView) rootView.findViewById(R.id.cv_delivery_comment);
        goodsRecycler = (RecyclerView) rootView.findViewById(R.id.goods_delivered_recycler);
        editButton = (Button) rootView.findViewById(R.id.edit_delivery);
        deleteButton = (Button) rootView.findViewById(R.id.delete_delivery);
        shareButton = (Button) rootView.findViewById(R.id.share_delivery);

    }

    /**
     * The order matters. Views are bound before listeners are set, services exist before loading,
     * and arguments are read before loadDetails, which needs prefix and series.
     */
    private void initScreen() {
        setupActionBar();
        bindViews();
        initServices();
        setClickListeners();
        readArguments();
        loadDetails();
    }

    /**
     * Configures the activity-wide action bar through the static MainActivity.instance and sets
     * its title to delivery_memo_detail. That instance must exist when the view is created.
     */
    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.delivery_memo_detail));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.delivery_memo_detail));
    }
}
