package catalog.app.core.module.order.data.local;

import android.content.Context;

import app.cart.storage.CartPreferences;

import org.json.JSONArray;

/**
 * The sales cart (CartPreferences) as the order form reads it: its products and their totals.
 */
public class OrderCartStore extends CartPreferences {

    public OrderCartStore(Context context) {
        super(context);
    }

    public JSONArray getProducts() {
        return getCartItems();
    }

    public String getTotalAmount() {
        return getCartAmountTotal();
    }

    public String getTotalQty() {
        return getCartQtyTotal();
    }
}
