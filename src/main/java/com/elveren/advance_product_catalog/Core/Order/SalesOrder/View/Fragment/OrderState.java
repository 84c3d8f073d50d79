package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.bluetooth.BluetoothSocket;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * State of the order being entered, shared (static) between the order form, its cart and the
 * product adapters: order number and note, delivery/due dates, draft/rate/save-as-new modes,
 * wishlists picked for the order, and the open printer connection.
 */
public class OrderState extends Fragment {

    public static String orderNumber = "";
    public static String P1 = "";
    public static String orderNote = "";
    public static String deliveryDate = "";
    public static String deliveryDateRaw = "";
    public static String dueDate = "";
    public static boolean isDraftOrder = false;
    public static boolean isRateMode = false;
    public static boolean saveAsNew = false;
    public static boolean customerChanged = false;
    public static ArrayList<String> orderWishlistNames = new ArrayList<>();
    public static ArrayList<String> selectedWishlistNames = new ArrayList<>();
    public static View emptyView;
    public static BluetoothSocket bluetoothSocket;
    public static BluetoothSocket R1;
    public static BluetoothSocket printStream;

    /** Recomputes the standard/tax order form's amount/quantity summary from the cart. */
    public static void refreshTotals() {
        OrderFormView.showTotals();
    }
}
