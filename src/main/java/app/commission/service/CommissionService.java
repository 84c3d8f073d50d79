/*
 * Passes product-commission counts and lookups through to CommissionRepository. The limit stored
 * here is handed to the repository on each countProducts call; with the default of 0, a local
 * count includes every row.
 */
package app.commission.service;

import android.content.Context;

import app.commission.repository.CommissionRepository;
import app.order.shipping.ScoreRecord;

import java.util.ArrayList;

public class CommissionService {

    private CommissionRepository repository;

    private int limit;

    public CommissionService(Context context) {
        this.repository = new CommissionRepository(context);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCommissionCount() {
        return repository.getCommissionCount();
    }

    public int countProducts() {
        repository.setLimit(limit);
        return repository.countProducts();
    }

    public ArrayList<ScoreRecord> findCommissions(String name, String code) {
        return repository.findCommissions(name, code);
    }
}
