/*
 * Passes app-level reads and writes through to a StorageFacade built from the given Context. The
 * constructor creates that facade once; every method forwards one call to it and returns the
 * result unchanged, so return codes and null handling are those of StorageFacade. The method names
 * do not match the facade calls they use: UOM entries map to categories, sort items to products,
 * and the current UOM to getItem.
 */
package app.data;

import android.content.Context;

import app.data.product.CatalogEntry;
import app.data.product.TaxClass;
import app.order.shipping.AffixPair;
import app.order.shipping.PositionedNote;
import app.storage.StorageFacade;

import java.util.ArrayList;

public class DataGateway
{
    /**
     * Set by initDatabase in the constructor; every method depends on it.
     */
    private StorageFacade database;
    private Context context;

    public DataGateway(Context context)
    {
        this.context = context;
        this.initDatabase();
    }

    private void initDatabase()
    {
        this.database = new StorageFacade(context);
    }

    public TaxClass getSettings()
    {
        return database.getTaxClass();
    }


    public long insertSortItems(ArrayList<AffixPair> sortItemsLst)
    {
        return database.insertProducts(sortItemsLst);
    }

    public ArrayList<PositionedNote> getUomEntries()
    {
        return database.getCategories();
    }

    public ArrayList<AffixPair> getSortItems()
    {
        return database.getProducts();
    }


    public long insertUom(CatalogEntry catalogEntry)
    {
        return database.insertItem(catalogEntry);
    }

    public int updateUom(CatalogEntry uomRecord)
    {
        return database.updateItem(uomRecord);
    }

    public long insertUomEntries(ArrayList<PositionedNote> uomParentEntryLst)
    {
        return database.insertCategories(uomParentEntryLst);
    }

    public CatalogEntry getCurrentUom()
    {
        return database.getItem();
    }

    public String getUomNameFor(String name)
    {
        return database.getValue(name);
    }

    public Boolean isUomNameUsed(String name)
    {
        return database.existsByName(name);
    }

    // The firm details (firm_detail row) and active currency under the names the screens use.

    public CatalogEntry getCompanyInfo()
    {
        return getCurrentUom();
    }

    public CatalogEntry getFirmProfile()
    {
        return getCurrentUom();
    }

    public CatalogEntry getCompanyProfile()
    {
        return getCurrentUom();
    }

    public CatalogEntry getOrganization()
    {
        return getCurrentUom();
    }

    public CatalogEntry getAddress()
    {
        return getCurrentUom();
    }

    public CatalogEntry getDetails()
    {
        return getCurrentUom();
    }

    public CatalogEntry getProfile()
    {
        return getCurrentUom();
    }

    public CatalogEntry getFirmDetails()
    {
        return getCurrentUom();
    }

    public CatalogEntry getCurrentProfile()
    {
        return getCurrentUom();
    }

    public TaxClass getCurrency()
    {
        return getSettings();
    }

    public TaxClass getActiveCurrency()
    {
        return getSettings();
    }

    public Boolean shippingExists(String name)
    {
        return isUomNameUsed(name);
    }
}
