package app.data.local;

import android.content.Context;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

/**
 * The app's local database (see LocalDataStore).
 */
public class LocalStore extends LocalDataStore {

    public LocalStore(Context context) {
        super(context);
    }
}
