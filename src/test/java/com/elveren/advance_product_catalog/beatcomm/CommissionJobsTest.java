package com.elveren.advance_product_catalog.beatcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Commission (M1-M4): products, commissions, customers and orders made through the app's forms, reached by tiles, rows and toolbar items. */
public class CommissionJobsTest extends PartiesTest {

    /** The manual list's toolbar add: the product picked in its search spinner, a type (position 1 Fixed, 2 Percentage, 0 none) and a value. */
    private Fragment addCommission(String product, int type, String value) {
        tile("Commission", "Manual commission");
        Fragment add = menu(R.id.add_payment);
        pick(view(add, R.id.spinner_comm_product), product);
        ((Spinner) view(add, R.id.spinner_comm_type)).setSelection(type);
        type(add, R.id.et_comm_value, value);
        tap(add, R.id.add_comm_product);
        return add;
    }

    private RecyclerView manualList() {
        return view(tile("Commission", "Manual commission"), R.id.rv_commission_list);
    }

    private static String rows(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            View r = row(list, i);
            s.append(text(r, R.id.name)).append('|').append(text(r, R.id.type)).append('|').append(text(r, R.id.value)).append(';');
        }
        return s.toString();
    }

    private static void waitForFilter() throws InterruptedException {
        for (int i = 0; i < 5; i++) { Thread.sleep(100); idle(); }
    }

    // M2: commissions added from the toolbar (one first without a type, refused); a row's edit updates one and deletes the other.
    @Test
    public void addUpdateDeleteProductCommissions() {
        product("Blue Mug", "MUG-1", "40");
        product("Red Cup", "CUP-2", "25");
        assertTrue("no type, not saved", addCommission("Blue Mug", 0, "2.5").isAdded());
        addCommission("Blue Mug", 1, "2.5");
        addCommission("Red Cup", 2, "10");
        assertEquals("Blue Mug|Fixed|2.50;Red Cup|Percent|10.00;", rows(manualList()));
        tap(row(manualList(), R.id.name, "Blue Mug").findViewById(R.id.iv_comm_detail_manual));
        Fragment edit = shown();
        type(edit, R.id.et_comm_value, "3");
        tap(edit, R.id.update_comm_product);
        tap(row(manualList(), R.id.name, "Red Cup").findViewById(R.id.iv_comm_detail_manual));
        tap(shown(), R.id.delete_comm_product);
        confirm();
        assertEquals("Blue Mug|Fixed|3.00;Red Cup||;", rows(manualList()));
    }

    // M1: the list shows every product with its commission; the toolbar search narrows it and Select All there takes the
    // row shown (Select All on another query before is dropped when "cup" is typed), which the delete clears; a search typed and erased leaves the list unfiltered: a long-press offers
    // each row's box, and the one ticked is deleted.
    @Test
    public void listSearchAndBulkDeleteCommissions() throws Exception {
        product("Blue Mug", "MUG-1", "40");
        product("Red Cup", "CUP-2", "25");
        product("Tea Pot", "POT-3", "90");
        addCommission("Blue Mug", 1, "2.5");
        addCommission("Red Cup", 2, "4");
        Fragment screen = tile("Commission", "Manual commission");
        RecyclerView list = view(screen, R.id.rv_commission_list);
        assertEquals("Blue Mug|Fixed|2.50;Red Cup|Percent|4.00;Tea Pot||;", rows(list));
        EditText box = search("mug");
        tap(view(screen, R.id.checkbox_selectAll_commissionList)); // Select All on the mug, then "cup" typed
        waitForFilter();
        box.setText("cup");
        waitForFilter();
        assertEquals("Red Cup|Percent|4.00;", rows(list));
        tap(view(screen, R.id.checkbox_selectAll_commissionList));
        waitForFilter();
        tap(screen, R.id.deleteImage_commissionList);
        confirm();
        list = manualList();
        assertEquals("Blue Mug|Fixed|2.50;Red Cup||;Tea Pot||;", rows(list));
        box = search("mug");
        box.setText("");
        waitForFilter();
        longPress(row(list, 0).findViewById(R.id.ll_commission_layout));
        tap(row(list, 0).findViewById(R.id.checkbox_delete_commissionList));
        tap(view(shown(), R.id.deleteImage_commissionList));
        confirm();
        assertEquals("Blue Mug||;Red Cup||;Tea Pot||;", rows(manualList()));
    }

    // M1: Blue Mug ticked on the full list, then "cup" searched and Delete tapped (confirmed if asked): the hidden Blue Mug
    // keeps its commission once the search is cleared.
    @Test
    public void searchDropsHiddenTickedCommission() throws Exception {
        product("Blue Mug", "MUG-1", "40");
        product("Red Cup", "CUP-2", "25");
        addCommission("Blue Mug", 1, "2.5");
        addCommission("Red Cup", 2, "4");
        RecyclerView list = manualList();
        longPress(row(list, 0).findViewById(R.id.ll_commission_layout));
        tap(row(list, 0).findViewById(R.id.checkbox_delete_commissionList));
        EditText box = search("cup");
        tap(view(shown(), R.id.deleteImage_commissionList));
        if (org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()) confirm();
        box.setText("");
        waitForFilter();
        assertEquals("Blue Mug|Fixed|2.50;Red Cup|Percent|4.00;", rows(manualList()));
    }

    /** The toolbar search with this text typed: the box. */
    private EditText search(String text) throws InterruptedException {
        tap(main.findViewById(R.id.search));
        EditText box = main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        tap(box);
        box.setText(text);
        waitForFilter();
        return box;
    }

    /** The inventory order form from the Sales module: the customer picked, qty taps on each product's row, saved. */
    private void order(String customer, int... taps) {
        module("Sales");
        tapTile("Sales order form");
        Fragment form = tapTile("Inventory order form");
        Spinner customers = view(form, R.id.nameSpinner_sales);
        for (int i = 0; i < customers.getCount(); i++)
            if (customers.getItemAtPosition(i) instanceof app.catalog.model.Product && customer.equals(((app.catalog.model.Product) customers.getItemAtPosition(i)).getName())) customers.setSelection(i);
        idle();
        RecyclerView lines = view(form, R.id.sales_card_recycler_view);
        for (int p = 0; p < taps.length; p++)
            for (int t = 0; t < taps[p]; t++) tap(row(lines, p).findViewById(R.id.sales_plus));
        idle();
        tap(form, R.id.ll_fab_save_only);
        confirm();
    }

    private Fragment commissionList() {
        Fragment screen = tile("Commission", "Manage commission");
        Spinner periods = view(screen, R.id.btn_selectdate);
        periods.setSelection(1); // Today
        idle();
        return screen;
    }

    /** The drawer's Settings row, then its sales order settings, where the commission module is switched on. */
    private void commissionModuleOn() {
        openDrawer();
        android.view.ViewGroup rows = main.findViewById(R.id.main_container);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (main.getString(R.string.Settings).equals(text(rows.getChildAt(i), R.id.category_name))) tap(rows.getChildAt(i).findViewById(R.id.main_layout));
        slideDrawer();  // the row's tap closes the drawer
        tap(shown(), R.id.ll_sales_order_share_config);
        tap(shown(), R.id.sliding_toggle_switch10_show_commision);
    }

    // M3 + M4: orders made in the inventory order form are listed for today, each with the commission of its products
    // (Blue Mug 2.5 fixed a unit, Red Cup 10 % of its amount: 2 x 2.5 + 10 % of 25, and 2.5); a row's details show the
    // order's customer and the "Auto" type, and their delete (after one cancel) removes that commission: the order is
    // then "Not Defined", without a delete.
    @Test
    public void ordersCommissionListDetailsAndDelete() {
        mugAndCupWithCommissionForAsha();
        order("Asha Traders", 2, 1);
        order("Asha Traders", 1, 0);

        Fragment screen = commissionList();
        assertEquals("#1|\u20b97.50;#2|\u20b92.50;", orders(view(screen, R.id.rv_commission_list)));
        assertEquals("\u20b9 10.00", shown(screen, R.id.tv_totalComm));
        Fragment details = details(screen, "#1");
        assertEquals("#1|Asha Traders|Auto|\u20b9 7.50|" + View.VISIBLE, shown(details, R.id.comm_order_id_text) + "|" + shown(details, R.id.comm_customer_name_name) + "|"
                + shown(details, R.id.comm_type) + "|" + shown(details, R.id.all_comm_total) + "|" + view(details, R.id.rl_delete_btn).getVisibility());
        tap(details, R.id.btn_delete_comm);
        answer(DialogInterface.BUTTON_NEGATIVE);
        tap(details, R.id.btn_delete_comm);
        confirm();
        screen = shown();
        assertEquals("#1|\u20b90.00;#2|\u20b92.50;", orders(view(screen, R.id.rv_commission_list)));
        details = details(screen, "#1");
        assertEquals("Not Defined|" + View.GONE, shown(details, R.id.comm_type) + "|" + view(details, R.id.rl_delete_btn).getVisibility());
        assertEquals("Auto", shown(details(commissionList(), "#2"), R.id.comm_type));
    }

    // M4: an order of series "SO" takes number 1 like the order before it (no series); each order's details list its own products only.
    @Test
    public void detailsListOnlyTheirOrdersProducts() {
        mugAndCupWithCommissionForAsha();
        order("Asha Traders", 2, 0);
        drawerRow(R.string.dashboard);
        tap(tapTile(main.getString(R.string.Settings)), R.id.tv_id_series_config);
        Fragment series = shown();
        tap(series, R.id.tv_choose_series);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_sales_order_series)).setText("SO");
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.switch_active_series)).setChecked(true);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        tap(series, R.id.tv_sales_order_id_number);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_sales_order_id_number)).setText("1");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        order("Asha Traders", 0, 1);

        Fragment screen = commissionList();
        assertEquals("#1|\u20b95.00;#SO1|\u20b92.50;", orders(view(screen, R.id.rv_commission_list)));
        assertEquals("Blue Mug;", products(details(screen, "#1")));
        assertEquals("Red Cup;", products(details(commissionList(), "#SO1")));
    }

    private static String products(Fragment details) {
        RecyclerView list = view(details, R.id.rv_comm_product_item_view);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(list); i++) s.append(text(row(list, i), R.id.comm_product_name)).append(';');
        return s.toString();
    }

    private Fragment details(Fragment list, String order) {
        tap(row(view(list, R.id.rv_commission_list), R.id.tv_order_id, order).findViewById(R.id.iv_comm_details));
        return shown();
    }

    private static String orders(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(list); i++) s.append(text(row(list, i), R.id.tv_order_id)).append('|').append(text(row(list, i), R.id.tv_comm_amnt)).append(';');
        return s.toString();
    }

    // Blue Mug (2.5 fixed a unit) and Red Cup (10 %) with their commissions, customer Asha Traders, commission module on.
    private void mugAndCupWithCommissionForAsha() {
        product("Blue Mug", "MUG-1", "40");
        product("Red Cup", "CUP-2", "25");
        addCommission("Blue Mug", 1, "2.5");
        addCommission("Red Cup", 2, "10");
        Fragment customer = tile("Customers", "Add new customer");
        type(customer, R.id.party_name, "Asha Traders");
        type(customer, R.id.city, "Pune");
        tap(customer, R.id.generate_customer_code);
        tap(customer, R.id.add_party);
        commissionModuleOn();
    }
}
