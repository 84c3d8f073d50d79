/*
 * Chooses where commission data comes from. When the isDataBringFromWeb resource is true,
 * countProducts returns 0 and findCommissions returns an empty list; otherwise both read the local
 * database helpers. The limit stored here is handed to ProductCommissionDb right before each
 * count.
 */
package app.commission.repository;

import android.content.Context;

import app.commission.repository.db.OrderDbHelper;
import app.commission.repository.db.ProductCommissionDb;
import app.order.shipping.ScoreRecord;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CommissionRepository {

    private Context context;
    private ProductCommissionDb productDb;
    private OrderDbHelper orderDb;
    private int limit;

    public CommissionRepository(Context context) {
        this.context = context;
        productDb = new ProductCommissionDb(context);
        orderDb = new OrderDbHelper(context);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Not gated by the web flag; it asks the local product table directly.
     */
    public int getCommissionCount() {
        return productDb.getCommissionCount();
    }

    public int countProducts() {
        productDb.setLimit(limit);
        boolean isWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        return isWeb ? 0 : productDb.getCount();
    }

    public ArrayList<ScoreRecord> findCommissions(String name, String code) {
        ArrayList<ScoreRecord> resultList = new ArrayList<>();
        boolean isWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (!isWeb) {
            resultList = orderDb.findCommissions(name, code);
        }
        return resultList;
    }
}
