package app.catalog.repository;

import android.content.Context;

import app.order.shipping.AccountProfile;

import app.catalog.model2.Category;

import catalog.repository.CategoryRepository;

import java.util.ArrayList;

/**
 * Thin facade over CategoryRepository; every method forwards its arguments unchanged and returns
 * the delegate's result as is.
 */
public class CatalogRepository {
    private CategoryRepository database;

    public CatalogRepository(Context context) {
        database = new CategoryRepository(context);
    }

    public ArrayList<Category> getAllRecords() {
        return database.getAllCategoryItems();
    }

    /**
     * Forwards to getProductsByName with the role string as the name argument.
     */
    public ArrayList<AccountProfile> getCustomersByGroup(String userRole) {
        return database.getProductsByName(userRole);
    }

    public ArrayList<String> getNames() {
        return database.getCategoryNames();
    }

    public ArrayList<AccountProfile> getSummaries(String category) {
        return database.getProductsByCategory(category);
    }

    public ArrayList<Category> getAllCustomers() {
        return database.getAllCategories();
    }

    public String getValue(String category, String subCategory) {
        return database.getCategoryImage(category, subCategory);
    }

    public long insertRecord(String category, String subCategory, String imagePath) {
        return database.addCategory(category, subCategory, imagePath);
    }

    public Boolean hasRecord(String category, String subCategory) {
        return database.categoryExists(category, subCategory);
    }

    public int countByField(String field, String category) {
        return database.updateCategoryWithProducts(field, category);
    }

    /**
     * Despite the name, this forwards to deleteCategory, so calling it removes rows rather than
     * only counting them.
     */
    public int countRows(String categoryName) {
        return database.deleteCategory(categoryName);
    }

    public int updateRecord(String category, String id, String name) {
        return database.updateCategory(category, id, name);
    }

    /**
     * Forwards to updateCategoryById; the returned int comes from that update call.
     */
    public int insertWithCount(String nickname, String id, Integer staff, String icon) {
        return database.updateCategoryById(nickname, id, staff, icon);
    }

    /**
     * Forwards to deleteProductCategory, so it deletes the category row with that code and name.
     */
    public int deleteByKey(String name, String oldCategory) {
        return database.deleteProductCategory(name, oldCategory);
    }

    /**
     * Forwards to getCategoryId with both category and sub-category, and returns that id.
     */
    public int updateField(String category, String subCategory) {
        return database.getCategoryId(category, subCategory);
    }

    public int deleteRecord(String category) {
        return database.deleteProductByCategory(category);
    }
}
