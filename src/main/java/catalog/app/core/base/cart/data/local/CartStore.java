package catalog.app.core.base.cart.data.local;

import android.content.Context;

import app.cart.storage.CartPreferences;

/**
 * The sales cart (CartPreferences); getCartCount tells whether it holds products.
 */
public class CartStore extends CartPreferences {

    public CartStore(Context context) {
        super(context);
    }
}
