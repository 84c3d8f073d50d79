/*
 * Shows one order's commission details: customer, order number, date, order amount, commission
 * value and type, and the ordered products. onCreateView finds the views first, and only then
 * reads the fragment arguments, loads the order and its first commission record from the database,
 * fills in defaults for missing values, and binds everything to the layout. The delete area is
 * shown only when the order has a commission type; its delete, once confirmed, removes the order's
 * commission and goes back. The help menu item opens a guide screen through the shared helper.
 */
package com.elveren.advance_product_catalog.Core.Commission.View.Fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.commission.adapter.CommissionProductAdapter;
import app.data.DataGateway;
import app.order.shipping.ContactCard;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.store.records.model.ConfigRecord;

import java.util.ArrayList;

/**
 * Fragment for Commission Detail
 */


public class CommissionDetailFragment extends Fragment implements View.OnClickListener {
    private TextView customerNameText, orderIdText, orderDateText, productAmountText, totalAmountText, commissionTypeText;
    private RecyclerView productList;
    private View rootView;
    private MediaItem order;
    private CatalogDatabaseHelper dataHelper;
    private ImageButton actionButton;
    private AppUtils helper;
    /**
     * These fields are filled from the loaded order in loadArguments, and bindData reads them. The
     * commission fields stay null when no commission record exists, until defaults replace them.
     */
    private Integer orderNo;
    private String orderSeries, customerName, orderDate, commissionValue, amount, currency,  commissionType;
    private Button deleteButton;
    RelativeLayout deleteLayout;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.help_guide).setVisible(true);

        // The help item's view exists only after the menu is laid out, so the lookup is posted to
        // run later.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                View v = MainActivity.instance.findViewById(R.id.help_guide);
                if (v != null)
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
            }
        };
        handler.post(r);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_commission_detail, container, false);
        setHasOptionsMenu(true);
        // initialize the controls
        dataHelper = new CatalogDatabaseHelper(getActivity());
        helper=new AppUtils(getActivity());
        //Initialize Data Gateway class object
        DataGateway gate = new DataGateway(getActivity());
        helper.onStateChangeStart(getActivity());

        MainActivity.instance.getTitleBar().setTitle(getString(R.string.commission_details));

        // initialize the components
        findViews();
        ConfigRecord record = new ConfigRecord();

        helper.loadCurrentFirmSettings();

        loadArguments();
        setListeners();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if(menuItem.getItemId()==R.id.help_guide)
        {
            Bundle args = new Bundle();
            args.putString("flag", "commission_detail_guide");
            helper.openScreen("Help Document", args);
        }
        // Consumes every menu selection, not just the help item.
        return true;
    }

    /* Reads the order details from the fragment arguments */
    private void loadArguments() {
        try {
            if (getArguments() != null) {
                Bundle myBundle = getArguments();
                // Nothing is loaded or bound unless the "orderid_no" key is present. The order is
                // then looked up by "orderid_series" and that number together.
                if (myBundle.containsKey("orderid_no")) {

                    order = new MediaItem();
                    order = dataHelper.getOrder(myBundle.getString("orderid_series"), myBundle.getInt("orderid_no"));
                    orderNo = order.getIndex();
                    orderSeries = order.getContent();
                    orderDate = order.getSlug();
                    customerName = order.getSource();
                    currency = order.getSubtitle();
                    amount = order.getToken();

                    ArrayList<ContactCard> commissions = dataHelper.getCommissions(orderSeries, orderNo);
                    // Only the first commission record for the order is used. The value and type
                    // come from its tag and subject.
                    if(commissions.size() > 0){
                        commissionValue = commissions.get(0).getTag();
                        commissionType = commissions.get(0).getSubject();
                        }
                    // Treats null, an empty string and the literal text "null" the same way, so
                    // the display shows "0" instead.
                    if(commissionValue == null || commissionValue.equals("") || commissionValue.equals("null")){
                        commissionValue = "0";
                    }

                    // An order with no commission type gets "Not Defined", and its delete area is
                    // hidden.
                    if ((commissionType == null) || commissionType.equals("") || commissionType.equals("null")) {
                        commissionType = "Not Defined";
                        deleteLayout.setVisibility(View.GONE);
                    }
                    else {
                        deleteLayout.setVisibility(View.VISIBLE);
                    }

                    bindData();
                }
                Log.d("aa_comm_TYPE", ""+commissionType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void findViews() {
        customerNameText = (TextView) rootView.findViewById(R.id.comm_customer_name_name);
        orderIdText = (TextView) rootView.findViewById(R.id.comm_order_id_text);
        orderDateText = (TextView) rootView.findViewById(R.id.purchase_order_date_text);
        productList = (RecyclerView) rootView.findViewById(R.id.rv_comm_product_item_view);
        productAmountText = (TextView) rootView.findViewById(R.id.comm_product_amount);
        totalAmountText = (TextView) rootView.findViewById(R.id.all_comm_total);
        commissionTypeText = (TextView) rootView.findViewById(R.id.comm_type);
        deleteButton = (Button) rootView.findViewById(R.id.btn_delete_comm);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_delete_btn);
        LinearLayout deleteLlayout =(LinearLayout) rootView.findViewById(R.id.ll_delete_btn);
        TextInputLayout inputLayout = (TextInputLayout) rootView.findViewById(R.id.til_manual_comm_layout);
        EditText etAdd = (EditText) rootView.findViewById(R.id.et_comm_add_manual);

    }

    private void setListeners() {
        // actionButton is never looked up in the layout
        if (actionButton != null)
            actionButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }


    @SuppressLint("SetTextI18n")
    private void bindData() {
        // The commission value and the order amount are both shown with the order's currency as a
        // prefix.
        totalAmountText.setText(currency + " " + helper.formatPrice(commissionValue));
        commissionTypeText.setText(commissionType);
        productAmountText.setText(currency + " " + helper.formatPrice(amount));
        // Joins the series and number with no separator, so series "INV" and number 12 show as
        // "#INV12".
        orderIdText.setText("#" + orderSeries + orderNo);
        customerNameText.setText(customerName);
        String formattedDate = helper.reformatDate(orderDate);
        // Falls back to the stored date text when reformatting gives null or an empty string.
        if (formattedDate != null && !formattedDate.equals(""))
            orderDateText.setText(formattedDate);
        else
            orderDateText.setText(orderDate);
        ArrayList<CatalogNode> itemList = new ArrayList<CatalogNode>();
        // Items are looked up by the order's series and number. When there are none, the
        // product list is left without an adapter.
        itemList = dataHelper.getOrderItemsBySeries(orderSeries, orderNo);
        if (itemList.size() > 0) {
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            productList.setLayoutManager(mLayoutManager);
            productList.setHasFixedSize(true);
            CommissionProductAdapter mAdapter = new CommissionProductAdapter(getActivity(), itemList, currency);
            productList.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete_comm:
                // After a confirm, the commission rows of this order's series and number go, and
                // the screen goes back.
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.dialog_delete_text))
                        .setPositiveButton(getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SQLiteDatabase db = dataHelper.getWritableDatabase();
                                db.delete("osc_order_commission", "comm_order_id_series = ? AND comm_order_id = ?", new String[]{orderSeries, String.valueOf(orderNo)});
                                db.close();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel_text), null)
                        .show();
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logScreen("Order Commission Details");
    }

}
