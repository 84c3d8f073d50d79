package app.importexport;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;
import app.catalog.model.Product;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.order.shipping.ItemRecord;
import app.order.shipping.ScoreRecord;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.ui.failed.FailedEntryAdapter;
import j.m.b_2;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//used for get the excel sheet and getting sheet rows
public class ProductImportFragment extends Fragment{
    /**
     * Static, so the dialog is shared across instances and can be hidden from the result
     * callbacks.
     */
    public static ProgressDialog progressDialog;
    /**
     * Collects failures across validateRow and validateRows. It is read later when deciding
     * whether every row failed.
     */
    private ArrayList<FailedEntry> errors;
    private b_2 dataHolder;
    private b_2 backupStore;
    CatalogDatabaseHelper settings;
    SheetSyncManager importer;
    LinearLayout contentLayout,errorContainer;
    View rootView;
    String importType,searchString;

    //import attribute will call this method then add products
    private void startAttributeImport(ArrayList<ScoreRecord> languageProducts,boolean _success,ArrayList<FailedEntry> productRows,ArrayList<String []>sheetRows)
    {
        // The importer and its holder are created once and reused across imports. The inputs below
        // are replaced on every call.
        if(importer==null) {
            dataHolder=new b_2();
            importer = new SheetSyncManager(dataHolder, getActivity());

        }

        importer.setLanguageProducts(languageProducts);
        importer.setProductRows(productRows);
        importer.setSheetRows(sheetRows);
        // Registers this fragment with the importer as its sheet writer.
        importer.setSheetWriter(this);


        // On success the tier products are written. Otherwise the importer shows its inventory
        // error.
        if(_success){
            importer.writeTierProducts();
        }else {
            importer.showInventoryError();
        }
    }

    /**
     * Shows the result of a product import. For the customerProduct type it only loads sample data
     * when the head count is zero. Otherwise it closes the screen when nothing failed, or lists
     * each failure in errorContainer.
     */
    public void showFailedEntries(final ArrayList<FailedEntry> failedProduct,ArrayList<Product> productRow,final ArrayList<String[]> sheetRows){
        if(importType.equals("customerProduct")){
            app.customer.sync.CustomerSyncManager customerSync=new app.customer.sync.CustomerSyncManager(getActivity());
            Integer id=0;
            customerSync.setSelectedId(id);
            int count=customerSync.refreshHeadCount();
            if(count==0){
                loadSampleData();
            }
        }
        else{
            if (failedProduct.size() == 0) {
                progressDialog.hide();
                // Pops the current screen through the activity's fragment manager once the import
                // finished with no failures.
                MainActivity.instance.getSupportFragmentManager().e();
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                // When every data row failed (the row count minus the header), a toast says so as
                // well. For example, 5 sheet rows with 4 failures means all failed.
                if (failedProduct.size() == sheetRows.size() - 1) {
                    progressDialog.hide();
                    FailedEntryAdapter _failedEntryAdapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, failedProduct);
                    for (int i = 0; i < _failedEntryAdapter.getCount(); i++) {
                        errorContainer.addView(_failedEntryAdapter.getView(i, null, errorContainer));
                    }
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                } else {
                    if (failedProduct.size() > 0) {
                        FailedEntryAdapter _failedEntryAdapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, failedProduct);
                        for (int i = 0; i < _failedEntryAdapter.getCount(); i++) {
                            errorContainer.addView(_failedEntryAdapter.getView(i, null, errorContainer));
                        }
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        MainActivity.instance.getSupportFragmentManager().e();
                    }
                }
            }
        }
    }

/**
 * Same flow as showFailedEntries for the attribute import. The "all failed" branch lists the
 * entries from errors, while the other branch lists those from failedProduct.
 */
public void showAttributeResult(final ArrayList<FailedEntry> failedProduct,final ArrayList<String[]> sheetRows)
{
    if(importType.equals("customerProduct")){
        int count=settings.countInventoryItems();
        if(count==0){
            loadSampleData();
        }
    }
    else {
        // A null failedProduct does not count as "no failures", so it falls into the error-display
        // branch.
        if (failedProduct != null && failedProduct.size() == 0) {
            MainActivity.instance.getSupportFragmentManager().e();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            Log.d("laodSample_comm","laodSample_comm");
            if (errors.size() == sheetRows.size() - 1) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                progressDialog.hide();
                FailedEntryAdapter _failedEntryAdapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                for (int i = 0; i < _failedEntryAdapter.getCount(); i++) {
                    errorContainer.addView(_failedEntryAdapter.getView(i, null, errorContainer));
                }
            } else {
                Log.d("laodSample_comm","laodSample_comm");
                if (failedProduct.size() > 0) {
                    FailedEntryAdapter _failedEntryAdapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, failedProduct);
                    for (int i = 0; i < _failedEntryAdapter.getCount(); i++) {
                        errorContainer.addView(_failedEntryAdapter.getView(i, null, errorContainer));
                    }
                } else {
                    contentLayout.setVisibility(View.GONE);
                    MainActivity.instance.getSupportFragmentManager().e();
                }
            }
        }

    }


}






    /**
     * Walks the pull events once and returns one ScoreRecord for each closed product_commission
     * element. Child tags seen before the first product_commission opens are ignored, because
     * languageProduct is still null then. A malformed comm_value or status aborts the whole parse
     * with a NumberFormatException rather than skipping the entry.
     */
    public ArrayList<ScoreRecord> parseCommissions(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        ArrayList<ScoreRecord> list=new ArrayList<>();
        ScoreRecord languageProduct=null;
        int eventType=xmlPullParser.getEventType();
        while (eventType!=XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_DOCUMENT:
                    // Reset at document start, so the returned list only holds records read after
                    // START_DOCUMENT.
                    list=new ArrayList<ScoreRecord>();
                    break;
                case XmlPullParser.START_TAG:
                    String startTag = xmlPullParser.getName();
                    if (startTag.equals("product_commission")) {
                        // A new record is started on each opening tag, so child tags that follow
                        // fill this record until the next product_commission opens.
                        languageProduct = new ScoreRecord();
                    } else if (languageProduct != null) {
                        switch (startTag) {
                            case "product_name":
                                // nextText reads the element text and moves the parser to its
                                // END_TAG, so the loop's next() call continues after this element.
                                languageProduct.setValue(xmlPullParser.nextText());
                                break;
                            case "comm_code":
                                languageProduct.setKey(xmlPullParser.nextText());
                                break;
                            case "comm_type":
                                languageProduct.setLabel(xmlPullParser.nextText());
                                break;
                            case "comm_value":
                                // comm_value must parse as a float, e.g. "12.5" gives 12.5f.
                                languageProduct.setWeight(Float.valueOf(xmlPullParser.nextText()));
                                break;
                            case "status":
                                languageProduct.setCount(Integer.parseInt(xmlPullParser.nextText()));
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag=xmlPullParser.getName();
                    // The closing tag is matched ignoring case, while the opening tag is matched
                    // exactly.
                    if(endTag.equalsIgnoreCase("product_commission"))
                    {

                        // The record is added again if a second closing product_commission tag
                        // arrives before a new one opens, because languageProduct is not cleared
                        // here.
                        if (languageProduct!=null)
                            list.add(languageProduct);
                    }
                    break;
            }
            eventType=xmlPullParser.next();
        }
        Log.d("commProductListSize",""+list.size());
        return list;
    }

    /**
     * Checks one tier-price row and records a FailedEntry for each rule it breaks, so a single row
     * can add several errors. Columns used are 0 (short name), 1 (product code) and 4 (tier
     * price). The returned flag is the passed-in value, set to false as soon as any rule fails, so
     * false means the row failed.
     */
    private Boolean validateRow(int i, String[] row, Boolean _failed, String productCode, String tier) {
        String msg;
        //getting product short name

        if (row[0].equals("")) {
            msg = getActivity().getString(R.string.short_name) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Name");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }
        //getting product code
        if (row[1].equals("")) {
            msg = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Code");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }

        AccountProfile aP = new AccountProfile();
        // Both values stay 0 when the product is not found. The rate and special price checks
        // below treat 0 as "not set".
        Float productRate=0f,specialprice=0f;
        //finding the product by its code to read its rate and special price
        if (importer.hasProduct(row[1])) {
             aP = importer.findProduct(row[1]);
            if (aP != null) {
                productRate = aP.getMargin();
                specialprice = aP.getWeight();

                Log.d("defaultRate", "import :" + productRate);
                Log.d("specialPrice", "import :" + specialprice);
            }
        } else {

            msg = getActivity().getString(R.string.product_not_availble) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Code");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;

        }



        if (!row[4].equals("")) {


            // Without a product rate there is nothing to compare the tier price against, so the
            // row is rejected.
            if (productRate.equals(0f)) {
                msg = getActivity().getString(R.string.product_rate_not_available_for_product) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                FailedEntry _failedEntry = new FailedEntry();
                _failedEntry.setProductName("Tier Price");
                _failedEntry.setFailedEntry(msg);
                errors.add(_failedEntry);
                _failed = false;

            }
            if (!productRate.equals(0f))
            {
                // The tier price may not exceed the product rate. For example, with a rate of 100
                // a tier of 120 fails and a tier of 90 passes. This parse throws on non-numeric
                // text, and that happens before the numeric format check further down.
                if (Float.parseFloat(row[4]) > productRate)
                {
                    msg = getActivity().getString(R.string.tier_price_greater) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                    FailedEntry _failedEntry = new FailedEntry();
                    _failedEntry.setProductName("Tier Price");
                    _failedEntry.setFailedEntry(msg);
                    errors.add(_failedEntry);
                    _failed = false;

                }
            }
            // The special price is only checked when it is non-zero. The tier price may not exceed
            // it either.
            if (!specialprice.equals(0f)) {
                if (Float.parseFloat(row[4]) > specialprice) {
                    msg = getActivity().getString(R.string.tier_price_greater_special_price) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                    FailedEntry _failedEntry = new FailedEntry();
                    _failedEntry.setProductName("Tier Price");
                    _failedEntry.setFailedEntry(msg);
                    errors.add(_failedEntry);
                    _failed = false;

                }
            }

        } else {
            msg = getActivity().getString(R.string.empty_tier_price) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Tier Price");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }
        //checking duplicate productcode and qty

        if (isDuplicateEntry(row[1],productCode,tier)) {
            msg = getActivity().getString(R.string.unique_combination) + " " + row[1] + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Qty and Customer Group");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }

        if (!tier.matches("[0-9]+(\\.[0-9]+?)?") && tier.equals("0") && i != 0) {
            //checking valid numeric value in productqty
            Log.d("qty", "" + tier);
            msg = getActivity().getString(R.string.product_qty_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Product Qty");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }

        // The tier price must be digits with an optional fractional part. Empty and "0" are
        // rejected too. Row 0 is exempt because it is the header.
        if ((!row[4].matches("[0-9]+(\\.[0-9]+?)?") || row[4].equals("") || row[4].equals("0")) && i != 0) {
            //checking valid numeric value in tierprice
            Log.d("tierPrice", "" + row[4]);
            msg = getActivity().getString(R.string.valid_tier_price) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
            FailedEntry _failedEntry = new FailedEntry();
            _failedEntry.setProductName("Tier Price");
            _failedEntry.setFailedEntry(msg);
            errors.add(_failedEntry);
            _failed = false;
        }


        return _failed;
    }

    /**
     * Returns true when any stored tier for productCode has a title equal to customerType and a
     * timestamp numerically equal to product_qty. product_qty must parse as a double, otherwise
     * this throws. Compares with ==, so "5" and "5.0" both match a stored 5.0.
     */
    private Boolean isDuplicateEntry(String productCode, String customerType, String product_qty) {
        Boolean found=false;
        ArrayList<ItemRecord>    priceList = importer.getTierList(productCode);

        Log.d("priceList", "failed :" + priceList);

        for(int j=0;j<priceList.size();j++){

        if(priceList.get(j).getTitle().equals(customerType)&&priceList.get(j).getTimestamp()==Double.parseDouble(product_qty))

        {
            found=true;

        }
        }

        return found;

    }

    /**
     * Validates stock-import rows of exactly four columns: name, code, stock and low stock. Errors
     * go to the shared errors list. Rows that pass are collected as InvoiceItems and passed on.
     * Any exception, including a number parse failure, is caught here, so nothing is saved for
     * that run.
     */
    public void validateRows(ArrayList<String[]> sheetRows, String source) {
        String msg;
        try {
            ArrayList<InvoiceItem> productTypeList = new ArrayList<>();
            // An empty sheet does nothing, and saveTierPrices is not called.
            if (sheetRows.size() > 0) {
                String[] row;

                for (int i = 0; i < sheetRows.size(); i++) {
                    String stockValue, lowStockValue;
                    row = sheetRows.get(i);
                    // Rows with any other column count are reported as a whole and not checked
                    // further.
                    if (row.length == 4) {
                        if (row[0].equals("")) {
                            //getting product shortname and check empty its is not allowed empty
                            msg = getActivity().getString(R.string.short_name) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                            FailedEntry _failedEntry = new FailedEntry();
                            _failedEntry.setProductName("Product Name");
                            _failedEntry.setFailedEntry(msg);
                            errors.add(_failedEntry);
                        }
                        if (row[1].equals("")) {
                            //Empty product code, code is not allowed empty
                            msg = getActivity().getString(R.string.empty_product_code) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                            FailedEntry _failedEntry = new FailedEntry();
                            _failedEntry.setProductName("Product Code");
                            _failedEntry.setFailedEntry(msg);
                            errors.add(_failedEntry);
                        }


                        // An empty stock or low-stock cell counts as "0", so it passes the numeric
                        // check and is imported as 0.
                        stockValue = row[2];
                        if (stockValue.equals("")) {
                            //stock value is empty
                            stockValue = "0";
                        }
                        lowStockValue = row[3];
                        if (lowStockValue.equals(""))
                            lowStockValue = "0";

                        //after retriving  products in excelsheet checking the stock and lowstock having valid value or not
                        if (!stockValue.matches("[0-9]+(\\.[0-9]+?)?") && i != 0) {
                            //stock value must be numeric
                            Log.d("stockValue", "" + stockValue);
                            msg = getActivity().getString(R.string.stock_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                            FailedEntry _failedEntry = new FailedEntry();
                            _failedEntry.setProductName("Qty");
                            _failedEntry.setFailedEntry(msg);
                            errors.add(_failedEntry);
                        }
                        if (!lowStockValue.matches("[0-9]+(\\.[0-9]+?)?") && i != 0) {
                            //low stock value must be numeric
                            Log.d("lowStockValue", "" + lowStockValue);
                            msg = getActivity().getString(R.string.low_stock_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                            FailedEntry _failedEntry = new FailedEntry();
                            _failedEntry.setProductName("Low Stock Value");
                            _failedEntry.setFailedEntry(msg);
                            errors.add(_failedEntry);
                        }

                        //checking the source if it downaloded from drive the header row is not ignored
                        if (source.equals("fromDrive")) {

                            if (!row[0].equals("") && !row[1].equals("") && stockValue.matches("[0-9]+(\\.[0-9]+?)?") && lowStockValue.matches("[0-9]+(\\.[0-9]+?)?")) {
                                InvoiceItem InvoiceItem = new InvoiceItem();
                                InvoiceItem.setProductName(row[0].trim());
                                InvoiceItem.setNote(row[1].trim());
                                InvoiceItem.setDiscount(Double.parseDouble(stockValue));
                                InvoiceItem.setTotal(Double.parseDouble(lowStockValue));
                                productTypeList.add(InvoiceItem);
                            }
                        } else {
                            // For other sources row 0 is treated as a header and skipped.
                            if (!row[0].equals("") && !row[1].equals("") && stockValue.matches("[0-9]+(\\.[0-9]+?)?") && lowStockValue.matches("[0-9]+(\\.[0-9]+?)?") && i != 0) {
                                InvoiceItem InvoiceItem = new InvoiceItem();
                                InvoiceItem.setProductName(row[0].trim());
                                InvoiceItem.setNote(row[1].trim());
                                InvoiceItem.setDiscount(Double.parseDouble(stockValue));
                                InvoiceItem.setTotal(Double.parseDouble(lowStockValue));
                                productTypeList.add(InvoiceItem);
                            }
                            if (i != 0) {
                                InvoiceItem InvoiceItem = new InvoiceItem();
                                InvoiceItem.setProductName(row[0].trim());
                                InvoiceItem.setNote(row[1].trim());
                                InvoiceItem.setDiscount(Double.parseDouble(stockValue));
                                InvoiceItem.setTotal(Double.parseDouble(lowStockValue));
                                productTypeList.add(InvoiceItem);
                            }

                        }


                    } else {
                        //excel file contains the required field only allowed
                        msg = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry _failedEntry = new FailedEntry();
                        _failedEntry.setProductName("Required Column");
                        _failedEntry.setFailedEntry(msg);
                        errors.add(_failedEntry);
                    }
                }
                //passing the valid sheet rows and the failed entries on
                saveTierPrices(productTypeList, errors, sheetRows);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
