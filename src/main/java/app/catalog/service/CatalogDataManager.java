/*
 * Gives the app one entry point for catalog settings data and picks, on every call, whether the
 * local database is used. Each method reads the boolean resource isDataBringFromWeb; when it is
 * true the method returns an empty value (a new object, an empty list, 0, "" or false) without
 * touching the database, otherwise it passes the call to the reader or writer created in the
 * constructor. Reads and writes share no state beyond those two helpers, which open and close the
 * database per call.
 */
package app.catalog.service;

import android.content.Context;

import app.catalog.database.CatalogReader;
import app.catalog.database.CatalogWriter;
import app.data.product.CatalogEntry;
import app.data.product.TaxClass;
import app.order.shipping.AffixPair;
import app.order.shipping.PositionedNote;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CatalogDataManager {
    private Context context;
    private CatalogWriter writer;
    private CatalogReader reader;

    public CatalogDataManager(Context context) {
        this.context = context;
        initHelpers();
    }

    /**
     * Both helpers are built from the same context, so they reach the same database through the
     * inherited helper.
     */
    private void initHelpers() {
        writer = new CatalogWriter(context);
        reader = new CatalogReader(context);
    }

    public TaxClass getCurrency() {
        TaxClass taxClass = new TaxClass();
        // The currency look-up goes through the writer, not the reader, because
        // getActiveCurrencies is defined on CatalogWriter.
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? taxClass : writer.getActiveCurrencies();
    }

    public ArrayList<AffixPair> getTaxes() {
        ArrayList<AffixPair> taxes = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? taxes : reader.readTaxes();
    }

    public ArrayList<PositionedNote> getShippingHandlings() {
        ArrayList<PositionedNote> shippingHandlings = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? shippingHandlings : reader.getAllShippingHandling();
    }

    public CatalogEntry getFirmDetail() {
        CatalogEntry catalogEntry = new CatalogEntry();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? catalogEntry : reader.readFirmDetail();
    }

    public long insertTaxes(ArrayList<AffixPair> allTax) {
        // When the flag is true nothing is written and 0 is returned, the same value the writer
        // returns for an empty list.
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : writer.insertTaxes(allTax);
    }

    public long insertShippingHandlings(ArrayList<PositionedNote> allShippingHandlings) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : writer.insertShippingHandlings(allShippingHandlings);
    }

    public long insertFirmDetail(CatalogEntry firmDetail) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : writer.insertFirmDetail(firmDetail);
    }

    public int updateFirmDetail(CatalogEntry firmDetail) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : writer.updateFirmDetail(firmDetail);
    }

    public String getTaxName(String taxLable) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? "" : reader.getTaxName(taxLable);
    }

    public Boolean isShippingExist(String title) {
        // Boolean.FALSE is used in web mode, but the writer can still return null when its look-up
        // throws.
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? Boolean.FALSE : writer.isShippingExist(title);
    }
}
