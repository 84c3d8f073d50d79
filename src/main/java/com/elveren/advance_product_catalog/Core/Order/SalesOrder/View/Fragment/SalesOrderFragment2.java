package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;

import app.cart.storage.CartPreferences;
import app.catalog.model3.Attachment;
import app.catalog.model3.ProductItem;
import app.store.records.model.ConfigRecord;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The tax order form ("Tax Order Form"): its order-wide selections are static so that the item,
 * tax, charge and image adapters can update them; the date pickers (DateFieldClickListener,
 * DeliveryDateClickListener) open on rowCount/columnCount/lineCount (year, month, day).
 */
public class SalesOrderFragment2 extends Fragment {

    public static ArrayList<ProductItem> productList = new ArrayList<>();
    public static ArrayList<Attachment> discountEntries = new ArrayList<>();
    public static ArrayList<Attachment> extraCharges2 = new ArrayList<>();
    public static ArrayList<Attachment> orderAttributes = new ArrayList<>();
    public static View attributeDetailLayout;
    public static TextView noProductAvailableText;

    public int rowCount;
    public int columnCount;
    public int lineCount;
    public ConfigRecord orderSettings;
    public DateRangeHelper formatter;
    public CartPreferences cartStore;
    public String orderDate = "";
    public String deliveryDate = "";
    public TextView orderDateText;
    public TextView deliveryDateText;
    public LinearLayout deliveryDateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formatter = new DateRangeHelper(getActivity());
        cartStore = new CartPreferences(getActivity());
        orderSettings = formatter.loadCurrentFirmSettings();
        Calendar today = Calendar.getInstance();
        rowCount = today.get(Calendar.YEAR);
        columnCount = today.get(Calendar.MONTH);
        lineCount = today.get(Calendar.DAY_OF_MONTH);
    }

    /** Shows the picked date in the display format and keeps it for the order. */
    public void setOrderDate(String strDate, TextView dateView) {
        dateView.setText(formatter.convertToDisplayDate(strDate));
        if (orderDateText != null) {
            orderDateText.setText(dateView.getText().toString());
        }
        orderDate = dateView.getText().toString().trim();
        cartStore.saveValue(dateView.getText().toString(), "std_order_date");
    }

    /** Like setOrderDate, then shows the delivery-date row. */
    public void setDeliveryDate(String strDate, TextView dateView) {
        dateView.setText(formatter.convertToDisplayDate(strDate));
        deliveryDate = dateView.getText().toString().trim();
        cartStore.saveValue(dateView.getText().toString(), "std_order_delivery_date");
        deliveryDateText.setText(deliveryDate);
        deliveryDateLayout.setVisibility(View.VISIBLE);
    }
}
