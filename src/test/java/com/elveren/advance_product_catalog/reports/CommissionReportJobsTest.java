package com.elveren.advance_product_catalog.reports;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.admin.AdminTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** Commission: the product commission list (M1), orders' commission for a period (M3) and one order's (M4). */
public class CommissionReportJobsTest extends AdminTest {

    private static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The adapter filters on a thread of its own and posts the result. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) { Thread.sleep(100); idle(); }
    }

    private void product(String name, String code, String type, double value) {
        ContentValues p = new ContentValues();
        p.put("short_name", name); p.put("code", code); p.put("category_name", "Mugs"); p.put("sort_order", 1);
        db().insert("productList", null, p);
        ContentValues c = new ContentValues();
        c.put("product_code", code); c.put("product_name", name); c.put("comm_cal_type", type); c.put("comm_product_value", value); c.put("status", 1);
        db().insert("osc_product_commission", null, c);
    }

    // M1: the list shows each product with its commission, a search narrows it, and select-all deletes every commission.
    @Test
    public void m1_listSearchAndBulkDeleteCommissions() throws Exception {
        product("Blue Mug", "MUG-1", "Fixed", 2.5);
        product("Red Cup", "CUP-2", "Percentage", 4);
        ContentValues plain = new ContentValues();
        plain.put("short_name", "Tea Pot"); plain.put("code", "POT-3"); plain.put("category_name", "Mugs"); plain.put("sort_order", 1);
        db().insert("productList", null, plain);
        Fragment screen = open("Product Commission Manual", null);
        RecyclerView list = view(screen, R.id.rv_commission_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Blue Mug|Fixed|2.50", text(row(list, 0), R.id.name) + "|" + text(row(list, 0), R.id.type) + "|" + text(row(list, 0), R.id.value));
        assertEquals("Tea Pot|", text(row(list, 2), R.id.name) + "|" + text(row(list, 2), R.id.value)); // no commission yet
        menu(screen, R.id.search);
        ((EditText) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch)).setText("cup");
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        main.getSupportActionBar().getCustomView().findViewById(R.id.cancelbtn).performClick();
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.ll_commission_layout).performLongClick();
        idle();
        ((CheckBox) view(screen, R.id.checkbox_selectAll_commissionList)).setChecked(true);
        view(screen, R.id.deleteImage_commissionList).performClick();
        idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count("osc_product_commission"));
    }

    /** Order SO{no} of 100.0 per unit, dated days ago, with its commission when type isn't null. */
    private void order(int no, int days, String type, String commission) {
        ContentValues o = new ContentValues();
        o.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L)));
        o.put("order_party_name", "Asha Traders"); o.put("code", "C1"); o.put("total_amount", 100.0 * no); o.put("total_qty", 1.0);
        o.put("orderId_series", "SO"); o.put("orderId_no", no); o.put("order_status", "Open"); o.put("currency_symbol", "Rs");
        db().insert("orders", null, o);
        if (type == null) return;
        ContentValues c = new ContentValues();
        c.put("comm_order_id", no); c.put("comm_order_id_series", "SO"); c.put("comm_total_amount", commission); c.put("comm_cal_type", type);
        c.put("comm_order_amount", String.valueOf(100.0 * no)); c.put("customer_name", "Asha Traders"); c.put("comm_currency_symbol", "Rs");
        db().insert("osc_order_commission", null, c);
    }

    private static void period(Fragment screen, String label) {
        Spinner periods = view(screen, R.id.btn_selectdate);
        for (int i = 0; i < periods.getCount(); i++) if (label.equals(periods.getItemAtPosition(i))) periods.setSelection(i);
        idle();
    }

    // M3 + M4: today's orders with their commission total; a row opens that order's commission details.
    @Test
    public void m3m4_ordersCommissionOfTodayAndOneOrdersDetails() {
        order(7, 0, "Fixed", "12.5");
        Fragment screen = open("Order Commission List", null);
        period(screen, "Today");
        RecyclerView list = view(screen, R.id.rv_commission_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rs 12.50", ((TextView) view(screen, R.id.tv_totalComm)).getText().toString());
        row(list, 0).findViewById(R.id.iv_comm_details).performClick();
        idle();
        Fragment details = main.getSupportFragmentManager().findFragmentByTag("Order Commission Details");
        assertEquals("#SO7|Asha Traders|Rs 700.00|Fixed|Rs 12.50", ((TextView) view(details, R.id.comm_order_id_text)).getText() + "|"
                + ((TextView) view(details, R.id.comm_customer_name_name)).getText() + "|" + ((TextView) view(details, R.id.comm_product_amount)).getText() + "|"
                + ((TextView) view(details, R.id.comm_type)).getText() + "|" + ((TextView) view(details, R.id.all_comm_total)).getText());
        assertEquals(View.VISIBLE, view(details, R.id.rl_delete_btn).getVisibility());
    }

    // Periods of the commission list: each keeps its own orders; an order without commission counts 0 as "Not Defined".
    @Test
    public void commissionPeriodsKeepTheirOrdersAndCountUndefinedAsZero() {
        order(1, 0, "Fixed", "12.5");
        order(2, 3, "Percentage", "7.5");
        order(3, 0, null, null);
        order(4, 40, "Fixed", "99");
        Fragment screen = open("Order Commission List", null);
        period(screen, "Last 7 Days");
        RecyclerView list = view(screen, R.id.rv_commission_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Rs 20.00", ((TextView) view(screen, R.id.tv_totalComm)).getText().toString());
        period(screen, "Yesterday");
        assertEquals(View.VISIBLE, view(screen, R.id.noCommission).getVisibility());
        period(screen, "Today");
        list = view(screen, R.id.rv_commission_list);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.iv_comm_details).performClick();
        idle();
        Fragment details = main.getSupportFragmentManager().findFragmentByTag("Order Commission Details");
        assertEquals("Not Defined", ((TextView) view(details, R.id.comm_type)).getText().toString());
        assertEquals(View.GONE, view(details, R.id.rl_delete_btn).getVisibility());
    }
}
