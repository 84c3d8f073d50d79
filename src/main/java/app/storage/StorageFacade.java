/*
 * Gives callers one object for catalog storage and delegates each call to a CatalogDataManager
 * created from the context at construction. Each method forwards to exactly one manager method
 * under a different name and returns its result unchanged. For example, insertProducts calls
 * insertTaxes and getCategories calls getShippingHandlings.
 */
package app.storage;

import android.content.Context;

import app.order.shipping.PositionedNote;
import app.order.shipping.AffixPair;
import app.catalog.service.CatalogDataManager;
import app.data.product.CatalogEntry;
import app.data.product.TaxClass;

import java.util.ArrayList;

public class StorageFacade {

    private Context context;

    private CatalogDataManager database;

    public StorageFacade(Context context) {
        this.context = context;
        // Creates the manager once, so every method of this facade uses the same instance.
        initDatabase();
    }

    private void initDatabase() {
        database = new CatalogDataManager(context);
    }

    public TaxClass getTaxClass() {
        return database.getCurrency();
    }
    public long insertProducts(ArrayList<AffixPair> products){
        return database.insertTaxes(products);
    }
    public ArrayList<PositionedNote> getCategories(){
        return database.getShippingHandlings();
    }
    public ArrayList<AffixPair> getProducts(){
        return database.getTaxes();
    }
    public long insertCategories(ArrayList<PositionedNote> categories){
        return database.insertShippingHandlings(categories);
    }
    public Boolean existsByName(String name){
        // The result is returned unchanged, so callers unboxing the Boolean depend on whatever
        // isShippingExist returns.
        return database.isShippingExist(name);
    }
    public long insertItem(CatalogEntry entry){
        return database.insertFirmDetail(entry);
    }
    public int updateItem(CatalogEntry entry){
        return database.updateFirmDetail(entry);
    }
    public String getValue(String key){
        return database.getTaxName(key);
    }
    public CatalogEntry getItem(){
        return database.getFirmDetail();
    }
}
