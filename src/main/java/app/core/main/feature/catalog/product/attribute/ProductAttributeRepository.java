package app.core.main.feature.catalog.product.attribute;

import android.content.Context;

import app.attributes.db.AttributeDbHandler;

import java.util.ArrayList;

/**
 * A product's additional attributes (osc_product_additional_attributes).
 */
public class ProductAttributeRepository {

    private final AttributeDbHandler attributes;

    public ProductAttributeRepository(Context context) {
        this.attributes = new AttributeDbHandler(context);
    }

    /** Ids of the attribute rows of this product code. */
    public ArrayList<Integer> getIds(String productCode) {
        return attributes.getIdsByCode(productCode);
    }
}
