/*
 * Shows one goods-inward record and lets the user edit it, delete it or share it as text.
 * onCreateView inflates the layout, and setUpViews then runs a fixed order: views are bound and
 * stockDatabase is built, readArguments fills prefix and series from the fragment arguments, and
 * only then does loadInwardDetails query the inward lines, fill the header views and call
 * populateProductList. The fields it fills (partyName, date, documentType, documentNumber,
 * comment, orderId, purchaseOrderSeries) are shared with onClick, which packs them into the edit
 * bundle, and with TextSharing, which builds the share text. DeleteInward removes the record and
 * pops the back stack.
 */
package app.telvilin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GoodsInwardDetailAltAdapter;
import app.catalog.repository2.CatalogRepository;
import app.data.cache.model.Listing;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.ProductDetail;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class GoodsInwardDetailFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ArrayList<ProductDetail> inwardItems;
    private TextView inwardIdView, poReferenceView, inwardDateView, vendorNameView, documentTypeView, documentNumberView, commentView;
    private Button editButton, deleteButton, shareButton;
    private SheetSyncManager stockDatabase;
    private String productCode, productQuantity;
    ArrayList<ProductDetail> outwardItems;
    private LinearLayout documentTypeLayout, documentNumberLayout, commentLayout,orderIdLayout;
    private CardView documentCardView;
    /**
     * Never assigned in this class, so it stays 0 and TextSharing always reads the first inward
     * line.
     */
    private int selectedPosition;
    /**
     * documentType, comment and documentNumber start as "" so the edit bundle and share text carry
     * empty strings when loadInwardDetails hides those rows.
     */
    private String prefix, series, partyName, date, documentType = "", comment = "", documentNumber = "",vendorName,purchaseOrderSeries,orderStockStatus;
    /**
     * Stays null unless the arguments hold "isProductAvailable"; onClick reads it for the edit
     * bundle and the order check.
     */
    private Integer orderId;
    private AppUtils navigator;
    private RecyclerView productsRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_inward_detail, container, false);
        setUpViews();
        return rootView;
    }
    /**
     * Dispatches on the clicked view's id; bindButtonListeners wires exactly the three buttons
     * matched here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_goods_inward:
                showShareDialog();
                break;
            case R.id.edit_inward:
                // Sends the values that loadInwardDetails and readArguments stored in the fields
                // back to the "goods_inward" screen under flag "Update".
                Bundle arg = new Bundle();
                arg.putString("flag", "Update");
                arg.putString("name", partyName);
                arg.putString("date", date);
                arg.putString("prefix",prefix);
                arg.putString("series",series);
                arg.putString("documentNo", documentNumber);
                arg.putString("documentType", documentType);
                arg.putString("comment", comment);
                arg.putString("vendor_name", vendorName);
                // Example: purchaseOrderSeries "PO" and orderId 7 give order "#PO7", so
                // "isProductAvailable" is "productData"; a null series, a null orderId or an
                // orderId of 0 all give "".
                if (purchaseOrderSeries!=null && (orderId !=null &&  orderId!=0)){
                    String order                    = "#"+purchaseOrderSeries+orderId;
                    if (order!= null && !order.equals("") && !order.equals("#0")){
                        arg.putString("isProductAvailable", "productData");
                    }
                    else{
                        arg.putString("isProductAvailable", "");
                    }
                }
                else{
                    arg.putString("isProductAvailable", "");
                }
                // A null orderId (no "isProductAvailable" argument) is passed as 0, as getInt
                // would return for a missing key.
                arg.putInt("order_id",orderId != null ? orderId : 0);
                arg.putString("purchase_order_id_series",purchaseOrderSeries);
                arg.putString("order_stock_status",orderStockStatus);
                navigator.openScreen("goods_inward", arg);
                break;
            case R.id.delete_inward:
                // prefix goes in as seriesNum and series as order_series; nothing is deleted until
                // the positive button is pressed.
                AlertDialog alertDialog = createDeleteDialog(prefix, series);
                alertDialog.show();
                break;
        }
    }
    /**
     * The order matters: bindViews must run before loadInwardDetails, which writes to the views;
     * initServices must run before it so stockDatabase exists; readArguments must run before it so
     * prefix and series are set before the query.
     */
    private void setUpViews() {
        configureActionBar();
        bindViews();
        bindShareButton();
        initInwardList();
        initServices();
        bindButtonListeners();
        readArguments();
        loadInwardDetails();
    }
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("goods_inward_detail");
    }
    /**
     * Reaches the shared action bar through the static MainActivity.instance, so that activity
     * must be live; the title is set twice to the same string.
     */
    private void configureActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.goods_inward_detail));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.goods_inward_detail));

    }

    /**
     * Fetches the inward lines for prefix and series twice, keeping one list in outwardItems and
     * handing the other to the adapter. Any exception is printed and leaves the recycler without
     * an adapter.
     */
    private void populateProductList() {
        try {
            // The text share reads the same inward lines as the recycler shows.
            outwardItems = stockDatabase.findInvoiceLines(prefix, series, "Inward");
            ArrayList<ProductDetail> goodsList = stockDatabase.findInvoiceLines(prefix, series, "Inward");
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            productsRecyclerView.setLayoutManager(manager);
            productsRecyclerView.setHasFixedSize(true);
            GoodsInwardDetailAltAdapter adapter = new GoodsInwardDetailAltAdapter(getActivity(), goodsList);
            productsRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindButtonListeners() {
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Copies each line's header data into the views and fields; with several lines each pass
     * overwrites the previous one, so the last line's values are the ones shown and stored.
     */
    private void loadInwardDetails() {
        try {
            // These calls hand prefix, series and "Inward" to stockDatabase before getInvoiceLines
            // runs with the "Get From Prefix Series" key, so the query's result depends on them
            // and they must stay in this order.
            stockDatabase.removeRecord(prefix);
            stockDatabase.removeInvoice(series);
            new CatalogRepository(getActivity());
            stockDatabase.setProductCode("Inward");
            inwardItems = stockDatabase.getInvoiceLines("Get From Prefix Series");
            // Example: prefix "GI" and series "12" give "#GI12"; TextSharing later reads this text
            // back from the view.
            final String inward = "#" + prefix + series;
            inwardIdView.setText(inward);
            for (int i = 0; i < inwardItems.size();i++) {
                String poseries = inwardItems.get(i).getPurchaseOrderSeries();
                Integer orderId = inwardItems.get(i).getOrderId();
                final String poInwardId ="#"+ poseries + orderId;
                // A PO reference shows only for a non-null, non-zero orderId; e.g. series "PO" and
                // id 3 show "#PO3", while 0 hides the whole order row.
                if (orderId!=null && !orderId.equals("") && orderId!=0){
                    poReferenceView.setText(poInwardId);
                }else{
                    orderIdLayout.setVisibility(View.GONE);
                }
                inwardDateView.setText(inwardItems.get(i).getDate());
                vendorNameView.setText(inwardItems.get(i).getPartyName());
                partyName = inwardItems.get(i).getPartyName();
                date = inwardItems.get(i).getDate();
                // The placeholder "Select Document Type" counts as no type, so an empty or
                // placeholder value hides both the text and its row and leaves documentType as "".
                if (!inwardItems.get(i).getDocumentType().equals("") && !inwardItems.get(i).getDocumentType().equals("Select Document Type")) {
                    documentTypeView.setText(inwardItems.get(i).getDocumentType());
                    documentType = inwardItems.get(i).getDocumentType();
                } else {
                    documentTypeView.setVisibility(View.GONE);
                    documentTypeLayout.setVisibility(View.GONE);
                }
                if (!inwardItems.get(i).getDocumentNumber().equals("")) {
                    documentNumberView.setText(inwardItems.get(i).getDocumentNumber());
                    documentNumber = inwardItems.get(i).getDocumentNumber();
                } else {
                    documentNumberView.setVisibility(View.GONE);
                    documentNumberLayout.setVisibility(View.GONE);
                }
                if (!inwardItems.get(i).getComment().equals("")) {
                    commentView.setText(inwardItems.get(i).getComment());
                    comment = inwardItems.get(i).getComment();
                } else {
                    commentView.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                }
                // The document card hides only when the type is empty or the placeholder, the
                // number is empty and the comment is empty; e.g. the placeholder type, an empty
                // number and the comment "damaged" keep it visible.
                if (inwardItems.get(i).getDocumentType().equals("") || inwardItems.get(i).getDocumentType().equals("Select Document Type")) {
                    if (inwardItems.get(i).getDocumentNumber().equals("")) {
                        if (inwardItems.get(i).getComment().equals("")) {
                            documentCardView.setVisibility(View.GONE);
                        }else {
                            documentCardView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        documentCardView.setVisibility(View.VISIBLE);
                    }
                } else {
                    documentCardView.setVisibility(View.VISIBLE);
                }
            }
            // Runs after the loop so the products load for the same prefix and series; an
            // exception thrown inside the loop skips it.
            populateProductList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the shared share layout but hides the PDF, Excel, spreadsheet and print options,
     * leaving text sharing and the close button. Because back presses and outside touches cannot
     * cancel it, only those two paths dismiss it.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final androidx.appcompat.widget.AppCompatRadioButton shareAsText = dialog.findViewById(R.id.share_as_text);
        final androidx.appcompat.widget.AppCompatRadioButton share_as_pdf = dialog.findViewById(R.id.share_as_pdf);
        final androidx.appcompat.widget.AppCompatRadioButton shareAsExcel = dialog.findViewById(R.id.share_as_excel);
        final androidx.appcompat.widget.AppCompatRadioButton uploadSpreadsheet = dialog.findViewById(R.id.upload_spreadsheet);
        final AppCompatRadioButton PrintOrder = dialog.findViewById(R.id.PrintOrder);
        share_as_pdf.setVisibility(View.GONE);
        shareAsExcel.setVisibility(View.GONE);
        uploadSpreadsheet.setVisibility(View.GONE);
        PrintOrder.setVisibility(View.GONE);
        Button btnCancel = dialog.findViewById(R.id.close_share);
        shareAsText.setOnClickListener(new TextSharing(dialog));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a plain-text summary of the record and its products, sends it through an ACTION_SEND
     * intent, then closes the share dialog it was given.
     */
    private class TextSharing implements View.OnClickListener {

        private Dialog dialog2;

        TextSharing(Dialog dialog) {
            dialog2 = dialog;
        }

        @Override
        public void onClick(View v) {
            final Listing user = new Listing();
            user.setCode(partyName);
            String selectedProductName = "";
            String id = "#" + prefix + series;
            String inward = (String) inwardIdView.getText();
            // The header fields are reread from inwardItems at selectedPosition, which needs at
            // least one inward line because get throws on an empty list; documentType is not
            // reread and comes from the field set during loading.
            partyName = inwardItems.get(selectedPosition).getPartyName();
            date = inwardItems.get(selectedPosition).getDate();
            documentNumber = inwardItems.get(selectedPosition).getDocumentNumber();
            comment = inwardItems.get(selectedPosition).getComment();
            // Each header line is a localized label followed by its value, so an empty document
            // number or comment still produces its label line.
            String string = MainActivity.instance.getString(R.string.id) + ": " + inward + "\n";
            string += MainActivity.instance.getString(R.string.date) + ": " + date + "\n";
            string += MainActivity.instance.getString(R.string.vendor_field) + " " + partyName + "\n";
            string += MainActivity.instance.getString(R.string.document_type) + " "+documentType + "\n";
            string += MainActivity.instance.getString(R.string.document_number) + " "+documentNumber + "\n";
            string += MainActivity.instance.getString(R.string.comment) + " "+ comment+ "\n";

            // This loop holds each product name in selectedProductName, so partyName keeps the
            // vendor name for a later edit.
            for (int i = 0; i < outwardItems.size(); i++) {
                selectedProductName = outwardItems.get(i).getProductName();
                productCode = outwardItems.get(i).getWeight();
                productQuantity = outwardItems.get(i).getModel();
                // Each product adds a blank line, then the header label, the product name, the
                // getModel value and the getWeight value, in that order.
                string += "\n"+MainActivity.instance.getString(R.string.product_selected_header) + " " + selectedProductName + " "+productQuantity + " "
                        + productCode + "\n";
            }

            // The text goes as EXTRA_TEXT with type text/plain; the dialog is dismissed only if
            // startActivity returns without throwing.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, string);
            startActivity(sendIntent);
            dialog2.dismiss();
        }
    }


    /**
     * Positive-button handler that deletes in two steps: first the product lines, then the
     * transaction, each keyed by the two strings and "Inward".
     */
    private class DeleteInward implements DialogInterface.OnClickListener {

        String seriesNum, order_series;

        DeleteInward(String seriesNum, String order_series) {
            this.seriesNum = seriesNum;
            this.order_series = order_series;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            long delete = 0;
            long inward = stockDatabase.deleteTransactionProducts(seriesNum, order_series, "Inward");
            // The transaction delete runs only when some product rows were removed; e.g. a return
            // of 0 from the first call leaves delete at 0 and shows the failure toast.
            if (inward > 0) {
                delete = stockDatabase.deleteTransaction(seriesNum, order_series, "Inward");
            }
            if (delete > 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.inward_deleted), Toast.LENGTH_LONG).show();
                // On success the fragment pops itself off the back stack, returning the user to
                // the previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        }
    }

    /**
     * Builds the confirmation but does not show it; back presses and outside taps cannot dismiss
     * it, so only its two buttons close it.
     */
    private AlertDialog createDeleteDialog(String seriesNum, String order_series) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(R.drawable.delete_1)
                //set positive button
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header),
                        new DeleteInward(seriesNum, order_series))
                //set negative button
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //set what should happen when negative button is clicked
                                dialog.dismiss();
                            }
                        })
                //create the alert dialog
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * prefix and series are read only when a "flag" key exists, and the order fields only when
     * "isProductAvailable" exists; otherwise they stay null. If "order_id" is absent, getInt
     * returns 0, so orderId becomes 0 rather than null.
     */
    private void readArguments() {
        try {
            if (getArguments() != null) {
                Bundle arguments = getArguments();
                if (arguments.containsKey("flag")) {
                    String flag = arguments.getString("flag");
                    prefix= arguments.getString("prefix");
                    series = arguments.getString("series");
                }
                if (arguments.containsKey("isProductAvailable"))
                {
                    Log.d("aaaaaaaa", "nhjgh");
                    String isProductAvailable =arguments.getString("isProductAvailable");
                    orderId = arguments.getInt("order_id");
                    purchaseOrderSeries = arguments.getString("purchase_order_id_series");
                    vendorName = arguments.getString("vendor_name");
                    orderStockStatus = arguments.getString("order_stock_status");
                    Log.d("aaaaaaaa", "purchaseOrderIdSeries"+purchaseOrderSeries);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindShareButton() {
        shareButton = rootView.findViewById(R.id.share_goods_inward);
    }
    /**
     * Both helpers are built from the hosting activity, which is available here because setUpViews
     * runs inside onCreateView.
     */
    private void initServices() {
        stockDatabase = new SheetSyncManager(getActivity());
        navigator = new AppUtils(getActivity());

    }

    private void initInwardList() {
        inwardItems = new ArrayList<ProductDetail>();
    }

    /**
     * Looks up the views that loadInwardDetails and the click handlers write to; each id must
     * exist in fragment_goods_inward_detail, or those later calls fail on a null view.
     */
    private void bindViews() {

        inwardIdView = rootView.findViewById(R.id.inward_id);

        orderIdLayout = rootView.findViewById(R.id.order_id_layout);

        TextView poRefHeading =rootView.findViewById(R.id.po_ref_heading);

        poReferenceView = rootView.findViewById(R.id.po_ref_inward_id);

        inwardDateView = rootView.findViewById(R.id.inward_date);

        vendorNameView = rootView.findViewById(R.id.vendor_name);

        TextView goodsReceivedText = rootView.findViewById(R.id.goods_received_header);

        documentTypeView = rootView.findViewById(R.id.document_type);

        documentNumberView = rootView.findViewById(R.id.document_num);

        commentView = rootView.findViewById(R.id.comment);

        documentTypeLayout = rootView.findViewById(R.id.doc_type_layout);

        documentNumberLayout = rootView.findViewById(R.id.doc_num_layout);

        commentLayout = rootView.findViewById(R.id.comment_layout);

        documentCardView = rootView.findViewById(R.id.cv_inward_document);

        productsRecyclerView = rootView.findViewById(R.id.goods_received_recycler);

        editButton = rootView.findViewById(R.id.edit_inward);

        deleteButton = rootView.findViewById(R.id.delete_inward);
    }
}
