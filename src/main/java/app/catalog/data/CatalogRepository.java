/*
 * Routes category and product calls by the boolean resource isDataBringFromWeb. When it is true,
 * every method returns a neutral value without touching storage: 0, false, "" or a new empty list.
 * When it is false, list queries go to CatalogDao, while inserts, updates, deletes and
 * single-value lookups go to CategoryDatabase. The flag is read from resources on every call
 * rather than once in the constructor.
 */
package app.catalog.data;

import android.content.Context;

import app.catalog.data.db.CatalogDao;
import app.catalog.data.db.CategoryDatabase;
import app.catalog.model2.Category;
import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CatalogRepository {

    /**
     * Kept only to read the isDataBringFromWeb flag on each call.
     */
    private Context context;
    private CatalogDao localSource;
    private CategoryDatabase webSource;

    public CatalogRepository(Context context) {
        this.context= context;
        this.localSource= new CatalogDao(context);
        webSource= new CategoryDatabase(context);
    }

    public long addCategory(String category, String productCode, String image){
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.addCategory(category,productCode,image);
    }

    public int updateCategoryWithProducts(String oldCategory, String newCategory) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.updateCategoryWithProducts(oldCategory,newCategory);
    }

    /**
     * In web mode this returns false, which callers cannot tell apart from a category that is not
     * found.
     */
    public Boolean categoryExists(String productCode, String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return false;
        else
            return webSource.categoryExists(productCode,category);
    }

    public int updateCategory(String oldCategory, String newCategory, String image) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.updateCategory(oldCategory,newCategory,image);
    }

    /**
     * Gives Category objects with only the name set, one per category compared without case.
     * getCategoryList gives the fuller grouped rows instead.
     */
    public ArrayList<Category> getCategories() {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<Category>();
        else
            return localSource.queryCategoryList();
    }

    public String getCategoryImage(String productCode, String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return "";
        else
            return webSource.getCategoryImage(productCode,category);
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
     * Uses queryProductsByCategory, which logs failures and returns what it read.
     * getProductsByCategory below runs the same query through findProductsByCategory on a writable
     * database.
     */
    public ArrayList<AccountProfile> getCategoryProducts(String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<AccountProfile>();
        else
            return localSource.queryProductsByCategory(category);
    }

    public int deleteProductsByCategory(String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.deleteProductsByCategory(category);
    }

    /**
     * Same distinct, case-insensitive category names as getCategories, returned as plain strings.
     */
    public ArrayList<String> getCategoryNames() {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<String >();
        else
            return localSource.queryDistinctCategoryNames();
    }

    public int getCategoryId(String productCode, String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.getCategoryId(productCode,category);
    }

    public int updateCategoryById(String productCode, String category,Integer id,String image) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.updateCategoryById(productCode,category,id,image);
    }

    public ArrayList<AccountProfile> getProductsByCategory(String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<AccountProfile>();
        else
            return localSource.findProductsByCategory(category);
    }

    public int deleteProductCategory(String productCode, String category) {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return 0;
        else
            return webSource.deleteProductCategory(productCode,category);
    }

    /**
     * Each Category here carries the four columns of one row per category group, not just the
     * name.
     */
    public ArrayList<Category> getCategoryList() {
        if(context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            return new ArrayList<Category>();
        else
            return localSource.queryCategories();
    }

}
