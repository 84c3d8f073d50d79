/*
 * Delegates attribute lookups and deletes to an AttributeImporter built from the Android context.
 * Every method forwards straight to the importer, except productIdsFor, which first copies this
 * store's code field into it.
 */
package app.catalog.store;

import android.content.Context;

import app.attributes.importer.AttributeImporter;

import java.util.ArrayList;

public class AttributeStore {

    private AttributeImporter importer;
    private String code;

    public AttributeStore(Context context) {
        importer = new AttributeImporter(context);
    }

    public Boolean attributeExists(String key, String order) {
        return importer.attributeExists(key, order);
    }

    public ArrayList<Integer> productIdsFor(String key) {
        // Pushes the code field into the importer before each id lookup, so the importer holds
        // this store's code when getProductIds runs.
        importer.setCode(code);
        return importer.getProductIds(key);
    }

    public ArrayList<String> keysForProduct(String productId) {
        return importer.getKeysForProduct(productId);
    }

    public int deleteAttribute(String key, String productId) {
        return importer.deleteAttribute(key, productId);
    }

}
