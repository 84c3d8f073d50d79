package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Stock written by order, PO and purchase-cart saves (the inventory settings switched on in Settings) keeps the
 *  product's stock row and the low-stock level the product form set: Tea with stock 6 (or 1) and level 5. */
public class StockLevelJobsTest extends PoInvTest {

    /** Order save with "deduct stock on order": 2 x Tea from 6 leaves 4, listed on the low inventory report at level 5. */
    @Test
    public void orderSaveKeepsLowStockLevel() {
        inventorySettings(R.id.sliding_toggle_manage_inventory, R.id.sliding_toggle_stock_deduct);
        product("Tea", "P1", "10", "Kg", "6", "5");
        customer("Asha Traders", "Pune");
        module("Sales");
        tapTile("Sales order form");
        Fragment form = tapTile("Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "Asha Traders");
        press(form, R.id.sales_card_recycler_view, "Tea", R.id.sales_plus, 2);
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertEquals("4", stockShown("Tea"));
        assertEquals("[Tea | 5 | 4 | ]", lowStock().toString());
    }

    /** S9 with "deduct stock on order": 2 x Tea (stock 6) from the standard form, checked out and saved from the cart
     *  for Asha Traders. */
    private void cartOrder() {
        inventorySettings(R.id.sliding_toggle_manage_inventory, R.id.sliding_toggle_stock_deduct);
        product("Tea", "P1", "10", "Kg", "6", "5");
        customer("Asha Traders", "Pune");
        tile("Sales", "Sales order form");
        Fragment form = tapTile("Standard order form");
        press(form, R.id.rv_order_form_products, "Tea", R.id.plus, 2);
        tap(form, R.id.btn_order_form_checkout);
        pick(view(shown(), R.id.nameSpinner), "Asha Traders");
        tap(shown(), R.id.ll_fab_save);
        yes();
    }

    /** S9: the cart's order (cartOrder) leaves Tea's stock at 4, listed on the low inventory report at level 5. */
    @Test
    public void cartOrderDeductsStock() {
        cartOrder();
        assertEquals("4", stockShown("Tea"));
        assertEquals("[Tea | 5 | 4 | ]", lowStock().toString());
    }

    /** S15 after S9: the cart's order (cartOrder) opened for edit from the order list, Tea raised to 3 on the standard
     *  form and saved again from the cart: the one more is taken off (3), listed on the low inventory report at level 5. */
    @Test
    public void cartOrderEditDeductsStock() {
        cartOrder();
        tap(row(tile("Sales", "Order list"), R.id.sales_order_list, 0).findViewById(R.id.rl_order_detail_view));
        tap(shown(), R.id.ll_fab_edit);
        Fragment form = shown();
        press(form, R.id.rv_order_form_products, "Tea", R.id.plus, 1);
        tap(form, R.id.btn_order_form_checkout);
        tap(shown(), R.id.ll_fab_save);
        yes();
        assertEquals("3", stockShown("Tea"));
        assertEquals("[Tea | 5 | 3 | ]", lowStock().toString());
    }

    /** PO save with "add stock on purchase order": 2 x Tea (stock 1) is added to Tea's own stock row: 3, level 5;
     *  O10: the goods inward made from that PO then keeps it at 3 (the goods are counted once). */
    @Test
    public void purchaseOrderAddsStockToSameRow() {
        inventorySettings(R.id.sliding_toggle_manage_inventory, R.id.sliding_toggle_add_stock);
        vendor("Shah Textiles", "ST1", "Surat", "9876543210");
        product("Tea", "P1", "10", "Kg", "1", "5");
        Fragment form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertEquals(1, rows(tile("Inventory", "Stock status"), R.id.stock_list_view).size() - 1); // one row under its category
        assertEquals("3", stockShown("Tea"));
        assertEquals("[Tea | 5 | 3 | ]", lowStock().toString());
        openPo(tile("Purchase", "Purchase order list"), 0);
        Fragment inward = menu(R.id.order_dispatch);
        assertEquals("2", ((android.widget.TextView) rowWith(inward, R.id.goods_recycler_view, "Tea").findViewById(R.id.qty_goods)).getText().toString());
        tap(inward, R.id.buttonSave);
        yes();
        assertEquals("3", stockShown("Tea"));
    }

    /** O4 with "add stock on purchase order": 2 x Tea checked out from the purchase cart: stock 3, level 5. */
    @Test
    public void cartCheckoutAddsStockKeepsLevel() {
        inventorySettings(R.id.sliding_toggle_manage_inventory, R.id.sliding_toggle_add_stock);
        vendor("Shah Textiles", "ST1", "Surat", "9876543210");
        product("Tea", "P1", "10", "Kg", "1", "5");
        press(tile("Purchase", "Purchase order"), R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
        Fragment cart = tile("Purchase", "Purchase cart");
        pick(view(cart, R.id.vendor_spinner), "Shah Textiles");
        tap(cart, R.id.ll_fab_save);
        yes();
        assertEquals("3", stockShown("Tea"));
        assertEquals("[Tea | 5 | 3 | ]", lowStock().toString());
    }
}
