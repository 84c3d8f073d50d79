package app.catalog.repository;

import android.content.Context;

import app.order.shipping.AccountProfile;

import app.catalog.model2.Category;

import catalog.repository.CategoryRepository;

import java.util.ArrayList;

/**
 * Thin facade over CategoryRepository; every method forwards its arguments unchanged to the
 * delegate method of the same name and returns the delegate's result as is.
 */
public class CatalogRepository {
    private CategoryRepository database;

    public CatalogRepository(Context context) {
        database = new CategoryRepository(context);
    }

    public ArrayList<Category> getAllCategoryItems() {
        return database.getAllCategoryItems();
    }

    public ArrayList<AccountProfile> getCategoryProducts(String category) {
        return database.getCategoryProducts(category);
    }

    public ArrayList<String> getCategoryNames() {
        return database.getCategoryNames();
    }

    public ArrayList<AccountProfile> getProductsByCategory(String category) {
        return database.getProductsByCategory(category);
    }

    public ArrayList<Category> getAllCategories() {
        return database.getAllCategories();
    }

    public String getCategoryImage(String productCode, String category) {
        return database.getCategoryImage(productCode, category);
    }

    public long addCategory(String category, String productCode, String imagePath) {
        return database.addCategory(category, productCode, imagePath);
    }

    public Boolean categoryExists(String productCode, String category) {
        return database.categoryExists(productCode, category);
    }

    public int updateCategoryWithProducts(String oldCategory, String newCategory) {
        return database.updateCategoryWithProducts(oldCategory, newCategory);
    }

    /**
     * Forwards to deleteCategory, so calling it removes the category's rows and returns how many.
     */
    public int deleteCategory(String categoryName) {
        return database.deleteCategory(categoryName);
    }

    public int updateCategory(String oldCategory, String newCategory, String imagePath) {
        return database.updateCategory(oldCategory, newCategory, imagePath);
    }

    /**
     * Forwards to updateCategoryById; the returned int comes from that update call.
     */
    public int updateCategoryById(String productCode, String categoryName, Integer categoryId, String image) {
        return database.updateCategoryById(productCode, categoryName, categoryId, image);
    }

    /**
     * Forwards to deleteProductCategory, so it deletes the category row with that code and name.
     */
    public int deleteProductCategory(String productCode, String categoryName) {
        return database.deleteProductCategory(productCode, categoryName);
    }

    /**
     * Forwards to getCategoryId with both product code and category, and returns that id.
     */
    public int getCategoryId(String productCode, String category) {
        return database.getCategoryId(productCode, category);
    }

    public int deleteProductsByCategory(String category) {
        return database.deleteProductsByCategory(category);
    }
}
