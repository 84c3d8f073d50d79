/*
 * Process-wide holder for one Listing and one Vendor: a value set by any caller is seen by every
 * other caller in the same process until it is replaced; both start as null.
 */
package app.data2;

import app.data.cache.model.Listing;
import catalog.data.app.feature.vendor.model.entity.Vendor;

public class DataSourceHolder {
    private static DataSourceHolder instance;
    private Listing dataSource;
    private Vendor vendor;

    private DataSourceHolder() {
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance; the
     * getters and setters are not synchronized.
     */
    public static synchronized DataSourceHolder getInstance() {
        if (instance == null) {
            instance = new DataSourceHolder();
        }
        return instance;
    }

    public Listing getDataSource() {
        return dataSource;
    }

    public void setDataSource(Listing dataSource) {
        this.dataSource = dataSource;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }
}
