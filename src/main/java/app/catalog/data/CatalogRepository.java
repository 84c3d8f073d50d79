package app.catalog.data;

import android.content.Context;

import app.catalog.data.db.CatalogDao;
import app.catalog.data.db.CategoryDatabase;
import app.catalog.model2.Category;
import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Every method reads R.bool.isDataBringFromWeb first; when true, no database call is made and a
 * neutral value is returned: 0, false, "" or an empty list.
 */
public class CatalogRepository {

    private Context context;
    private CatalogDao localSource;
    private CategoryDatabase webSource;

    public CatalogRepository(Context context) {
        this.context= context;
        this.localSource= new CatalogDao(context);
        webSource= new CategoryDatabase(context);
    }

    /**
     * The CategoryDatabase source is used only when the web flag is false.
     */
    public long addProduct(String category, String product, String image){
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.addCategory(category,product,image);
    }

    public int updateCategoryWithProducts(String category, String product) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.updateCategoryWithProducts(category,product);
    }

    /**
     * Returns Boolean from the source as it is, and false in web mode.
     */
    public Boolean hasProduct(String category, String product) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return false;
        else
            return webSource.categoryExists(category,product);
    }

    public int updateProduct(String category, String product, String image) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.updateCategory(category,product,image);
    }

    /**
     * Category names only, one per distinct value, with other fields left unset.
     */
    public ArrayList<Category> getCategories() {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<Category>();
        else
            return localSource.queryCategoryList();
    }

    public String getProductField(String category, String field) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return "";
        else
            return webSource.getCategoryImage(category,field);
    }

    /**
     * Returns 0 in web mode, so callers cannot tell this from a delete that removed no row.
     */
    public int deleteCategory(String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.deleteCategory(category);
    }

    /**
     * Both this and getProductsByCategory run the same productList query through different DAO
     * methods.
     */
    public ArrayList<AccountProfile> getCategoryProducts(String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<AccountProfile>();
        else
            return localSource.queryProductsByCategory(category);
    }

    public int deleteProduct(String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.deleteProductsByCategory(category);
    }

    public ArrayList<String> getCategoryNames() {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<String >();
        else
            return localSource.queryDistinctCategoryNames();
    }

    public int getCategoryId(String category, String product) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.getCategoryId(category,product);
    }

    public int updateCategoryById(String category, String product,Integer position,String code) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.updateCategoryById(category,product,position,code);
    }

    public ArrayList<AccountProfile> getProductsByCategory(String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<AccountProfile>();
        else
            return localSource.findProductsByCategory(category);
    }

    public int deleteProductCategory(String category, String product) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.deleteProductCategory(category,product);
    }

    /**
     * Full category rows, one per category group.
     */
    public ArrayList<Category> getCategoryList() {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<Category>();
        else
            return localSource.queryCategories();
    }

}
