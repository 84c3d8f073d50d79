package app.data2;

import app.data.cache.model.Listing;

public class DataSourceHolder {
    private static DataSourceHolder instance;
    private Listing dataSource;

    private DataSourceHolder() {
    }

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
}
