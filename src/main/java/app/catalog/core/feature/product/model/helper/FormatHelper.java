package app.catalog.core.feature.product.model.helper;

import android.content.Context;

import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;

/**
 * Date and price formatting for the order screens (see DateRangeHelper).
 */
public class FormatHelper extends DateRangeHelper {

    public FormatHelper(Context context) {
        super(context);
    }
}
