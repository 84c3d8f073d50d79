package app.catalog.store;

import android.content.Context;

import app.attributes.db.AttributeDbHandler;

/**
 * Product image-URL attributes (osc_product_additional_attributes rows of a product code).
 */
public class ImageStore {

    private final AttributeDbHandler attributes;

    public ImageStore(Context context) {
        this.attributes = new AttributeDbHandler(context);
    }

    /** Whether the product already has an attribute with this image URL. */
    public Boolean hasImage(String imageUrl, String productCode) {
        return attributes.attributeValueExists(imageUrl, productCode);
    }

    /** Removes the product's attribute holding this image URL. */
    public int clearImage(String imageUrl, String productCode) {
        return attributes.deleteAttribute(imageUrl, productCode);
    }
}
