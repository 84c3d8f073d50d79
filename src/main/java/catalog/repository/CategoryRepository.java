package catalog.repository;

import android.content.Context;

import app.catalog.data.CatalogRepository;
import app.catalog.model2.Category;
import app.order.shipping.AccountProfile;

import java.util.ArrayList;

/**
 * Thin pass-through to CatalogRepository. Each method forwards to the delegate method of the same
 * name, except getAllCategories (getCategories) and getAllCategoryItems (getCategoryList).
 */
public class CategoryRepository {
    private CatalogRepository repository;
    public CategoryRepository(Context context){
        repository = new CatalogRepository(context);
    }

    /**
     * Argument order is category, code, image and is forwarded unchanged to addCategory.
     */
    public long addCategory(String category, String productCode, String image){
        return repository.addCategory(category, productCode, image);
    }

    public ArrayList<String> getCategoryNames(){
      return repository.getCategoryNames();
    }
    public ArrayList<Category> getAllCategories(){
        return repository.getCategories();
    }
    public ArrayList<Category> getAllCategoryItems(){
        return repository.getCategoryList();
    }
    /**
     * Forwards to getCategoryImage. The result is whatever that call returns for the pair.
     */
    public String getCategoryImage(String product_code, String category){
        return repository.getCategoryImage(product_code, category);
    }
    public int updateCategoryWithProducts(String product_code, String category){
        return repository.updateCategoryWithProducts(product_code, category);
    }
    /**
     * Forwards to categoryExists with code first, then category.
     */
    public Boolean categoryExists(String product_code, String category){
        return repository.categoryExists(product_code, category);
    }
    public int updateCategory(String parCategory, String category, String imagePath){
        return repository.updateCategory(parCategory, category, imagePath);
    }
    public ArrayList<AccountProfile> getProductsByCategory(String category){
        return repository.getProductsByCategory(category);
    }
    public ArrayList<AccountProfile> getCategoryProducts(String category){
        return repository.getCategoryProducts(category);
    }
    /**
     * Forwards to deleteCategory, and the returned count of deleted rows is passed back as is.
     */
    public int deleteCategory(String category_name){
        return repository.deleteCategory(category_name);
    }
    public int deleteProductsByCategory(String category_name){
        return repository.deleteProductsByCategory(category_name);
    }
    /**
     * Forwards to getCategoryId with code first, then name. The order must match the
     * delegate's parameters.
     */
    public int getCategoryId(String category_code, String category_name){
        return repository.getCategoryId(category_code,category_name);
    }
    /**
     * The id is boxed. The delegate decides how a null id is handled.
     */
    public int updateCategoryById(String category_code,String category_name,Integer category_id,String image_code){
        return repository.updateCategoryById(category_code,category_name, category_id, image_code);
    }
    /**
     * parCategory is the category code and category the name; both must match.
     */
    public int deleteProductCategory(String parCategory, String category){
        return repository.deleteProductCategory(parCategory, category);
    }
}
