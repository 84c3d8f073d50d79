package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/** Cleanup job Z1: delete all orders of a chosen month. */
public class CleanOutJobsTest extends AdminTest {

    @Test
    public void z1_cleanOutMonth_deletesOnlyThatMonthsOrders() {
        Calendar now = Calendar.getInstance();
        String thisMonth = new SimpleDateFormat("yyyy/MM/", Locale.US).format(now.getTime());
        db().execSQL("INSERT INTO orders(date, order_party_name) VALUES(?,?)", new Object[]{thisMonth + "01 10:00:00", "A"});
        db().execSQL("INSERT INTO orders(date, order_party_name) VALUES(?,?)", new Object[]{thisMonth + "02 11:00:00", "B"});
        db().execSQL("INSERT INTO orders(date, order_party_name) VALUES(?,?)", new Object[]{(now.get(Calendar.YEAR) - 1) + "/01/05 10:00:00", "Old"});
        Fragment screen = open("Clean Out", null);
        RecyclerView months = view(screen, R.id.month_name_list);
        int month = now.get(Calendar.MONTH);
        assertEquals(month + 1, months.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = months.getAdapter().createViewHolder(months, 0);
        months.getAdapter().bindViewHolder(row, month);
        row.itemView.findViewById(R.id.delete_month_order).performClick();
        idle();
        Dialog confirm = dialog();
        assertEquals(main.getString(R.string.delete_message_co) + " (2) " + main.getString(R.string.delete_oc_permenantly),
                ((TextView) confirm.findViewById(R.id.tv_main_message)).getText().toString());
        confirm.findViewById(R.id.btn_Delete).performClick();
        idle();
        assertEquals("Old", one("SELECT group_concat(order_party_name) FROM orders"));
    }
}
