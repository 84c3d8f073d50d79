/*
 * Reads CSV text into rows of fields and passes lists of already-built records to background
 * import jobs that collect a list of FailedEntry failures. readCsv stores the stream and runs
 * CsvReadTask, which calls readAllRows, which splits each line with parseCsvLine. Each load method
 * builds one AsyncTask, runs it, and blocks on get() until the task returns its failure list.
 * Every task except ProductSaveTask shows the shared progress dialog before its work and hides it
 * afterwards. Every failure-list task except ProductSaveTask uses the list set through setResults,
 * so callers must set that list before loading. Exceptions inside a task are printed and
 * swallowed, so a load call returns the failures gathered so far rather than throwing.
 */
package app.catalog.csv;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import app.attributes.importer.AttributeImporter;
import app.catalog.attribute.model.ProductAttribute;
import app.telvilin.StockFragment;
import app.importexport.ProductImportFragment;
import app.model.failed.FailedEntry;
import app.order.model.OrderItem;
import app.order.shipping.AccountProfile;
import app.order.shipping.ItemRecord;
import app.order.shipping.ScoreRecord;
import app.pricing.ProductManager;
import app.stock.manager.model.InvoiceItem;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CsvLoader {
    /**
     * Set by readCsv and read by readAllRows, which always closes it, so each readCsv call needs a
     * new stream.
     */
    private InputStream input;
    /**
     * Shared failure list given to most tasks; it stays null until setResults is called, and tasks
     * built before then receive null.
     */
    private ArrayList<FailedEntry> results;

    /**
     * Runs addAvailableProducts through ProductBulkSaveTask with the shared list. It blocks the
     * calling thread until doInBackground returns, then returns that list.
     */
    public ArrayList<FailedEntry> loadProducts(ArrayList<OrderItem> users) throws InterruptedException, ExecutionException {
        return new ProductBulkSaveTask(users,results).execute().get();
    }

    /**
     * Runs importProducts with its flag false over the whole list through ItemSaveFlagTask,
     * filling the shared list.
     */
    public ArrayList<FailedEntry> loadItems(ArrayList<AccountProfile> events) throws InterruptedException, ExecutionException {
        return new ItemSaveFlagTask(events,results).execute().get();
    }

    /**
     * Runs processStockItems with its flag true through ProductFlagSaveTask, filling the shared
     * list passed in here.
     */
    public ArrayList<FailedEntry> loadOrders(ArrayList<InvoiceItem> products) throws InterruptedException, ExecutionException {
        return new ProductFlagSaveTask(products,results).execute().get();
    }

    /**
     * Runs the same addAvailableProducts call as loadProducts through ProductBulkTask. The result
     * is the loader's field read when the work ends.
     */
    public ArrayList<FailedEntry> loadStock(ArrayList<OrderItem> shoppingCategoryList_temp) throws InterruptedException, ExecutionException {
        return new ProductBulkTask(shoppingCategoryList_temp,results).execute().get();
    }

    /**
     * Calls addSingleProduct once per row through ItemLoopTask, so one failing row stops the rest.
     */
    public ArrayList<FailedEntry> loadDiscounts(ArrayList<AccountProfile> rows) throws InterruptedException, ExecutionException {
        return new ItemLoopTask(rows,results).execute().get();
    }

    /**
     * Calls applyProductAttribute once per attribute through ItemAttributeTask; the first
     * exception stops the remaining attributes.
     */
    public ArrayList<FailedEntry> loadAttributes(ArrayList<ProductAttribute> productAttributeList) throws InterruptedException, ExecutionException {
        return new ItemAttributeTask(productAttributeList,results).execute().get();
    }

    /**
     * Runs processStockItems with its flag true through ProductSaveWithFlagTask. That task reads
     * the loader's list itself when it is built.
     */
    public ArrayList<FailedEntry> loadCategories(ArrayList<InvoiceItem> productList_temp) throws InterruptedException, ExecutionException {
        return new ProductSaveWithFlagTask(productList_temp).execute().get();
    }

    /**
     * Runs validateAndInsertTierPrices through AttributeSaveTask, which takes the loader's list at
     * construction.
     */
    public ArrayList<FailedEntry> loadBrands(ArrayList<ItemRecord> productAttributeList_temp) throws InterruptedException, ExecutionException {
        return new AttributeSaveTask(productAttributeList_temp).execute().get();
    }

    /**
     * Runs addCommissionProducts through ProductUpdateTask. The returned list may be the one that
     * call produced rather than the shared list.
     */
    public ArrayList<FailedEntry> loadTags(ArrayList<ScoreRecord> list) throws InterruptedException, ExecutionException {
        return new ProductUpdateTask(list).execute().get();
    }

    /**
     * Tasks copy this reference when they are constructed, so a later call does not redirect a
     * task that already exists.
     */
    public void setResults(ArrayList<FailedEntry> results) {
        this.results = results;
    }

    /**
     * Runs processStockItems through ProductSaveTask. The failures go to a new list and not the
     * shared one, and no progress dialog appears.
     */
    public ArrayList<FailedEntry> loadSuppliers(ArrayList<InvoiceItem> productList_temp) throws InterruptedException, ExecutionException {
        return new ProductSaveTask(productList_temp).execute().get();
    }

    /**
     * Reads all rows of the given CSV stream in a background task and blocks until they are read.
     *
     * @param inputStream
     * @return
     */
    public ArrayList<String[]> readCsv(InputStream inputStream) throws InterruptedException, ExecutionException {
        // Kept in the field because CsvReadTask takes no arguments and readAllRows reads from this
        // field.
        this.input = inputStream;
        CsvReadTask task = new CsvReadTask();
        // get() returns only after doInBackground has finished, so task.error is already set when
        // it is checked below. On failure, rows is the empty list the task started with.
        ArrayList<String[]> rows = task.execute().get();
        if (task.error != null) {
            // Read and close errors reach the caller as the same checked type that get() can
            // throw.
            throw new ExecutionException(task.error);
        }
        return rows;
    }


    /**
     * Runs the same addCommissionProducts flow as loadTags, through ProductMergeTask.
     */
    public ArrayList<FailedEntry> loadVariants(ArrayList<ScoreRecord> list) throws InterruptedException, ExecutionException {
        return new ProductMergeTask(list).execute().get();
    }

    /**
     * Runs validateAndInsertTierPrices through AttributeMergeTask, with the shared list passed in
     * here.
     */
    public ArrayList<FailedEntry> loadPrices(ArrayList<ItemRecord> list) throws InterruptedException, ExecutionException {
        return new AttributeMergeTask(list,results).execute().get();
    }


    private void hideProgress() {
        // Called from onPostExecute. runOnUiThread runs the Runnable at once when already on the
        // UI thread and posts it otherwise.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Expects showProgress to have created the dialog first. hide() keeps the dialog
                // object so the next showProgress can show it again.
                ProductImportFragment.progressDialog.hide();
            }
        });
    }

    /**
     * Called from each task's onPreExecute; runOnUiThread keeps the dialog calls on the UI thread.
     */
    private void showProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created on first use and again when the activity changes, and
                // reused by every later task.
                if (ProductImportFragment.progressDialog == null || ProductImportFragment.progressDialog.getOwnerActivity() != MainActivity.instance) {
                    ProductImportFragment.progressDialog = new ProgressDialog(MainActivity.instance);
                    // Records the owner so the next call can detect that MainActivity.instance has
                    // changed.
                    ProductImportFragment.progressDialog.setOwnerActivity(MainActivity.instance);
                    ProductImportFragment.progressDialog.show();
                } else {
                    ProductImportFragment.progressDialog.show();
                }
            }
        });
    }

    /**
     * Passes the whole list to importAttributes through ItemCategoryTask, filling the shared list.
     */
    public ArrayList<FailedEntry> loadImages(ArrayList<ProductAttribute> productAttributeList) throws InterruptedException, ExecutionException {
        return new ItemCategoryTask(productAttributeList,results).execute().get();
    }

    /**
     * Parses one CSV line into its values. A blank separator defaults to ',' and a blank quote
     * character defaults to '"'.
     *
     * @param cvsLine
     * @param separators
     * @param customQuote
     * @return
     */
    public static List<String> parseCsvLine(String cvsLine, char separators, char customQuote) {
        // Null or empty input gives an empty list. Any other input gives at least one value,
        // because the last field is always added at the end: "a," gives ["a", ""].
        List<String> result = new ArrayList<String>();

        if (cvsLine == null || cvsLine.isEmpty()) {
            return result;
        }

        // Because a space means "use the default", a space can never act as the quote or
        // separator.
        if (customQuote == ' ') {
            customQuote = '"';
        }

        if (separators == ' ') {
            separators = ',';
        }

        // curVal collects the current field. startCollectChar marks that the field already had
        // quoted content, which turns "" into a literal quote. doubleQuotesInColumn limits '"'
        // inside a custom-quoted run.
        StringBuffer curVal = new StringBuffer();
        boolean inQuotes = false;
        boolean startCollectChar = false;
        boolean doubleQuotesInColumn = false;

        char[] chars = cvsLine.toCharArray();

        for (char ch : chars) {

            // Inside quotes, separators, CR and LF are kept as ordinary characters.
            if (inQuotes) {
                startCollectChar = true;
                // Closing quote ends the run; a quote right after it reopens the run and is
                // handled as an escape below.
                if (ch == customQuote) {
                    inQuotes = false;
                    doubleQuotesInColumn = false;
                } else {

                    // allow "" in custom quote enclosed
                    if (ch == '\"') {
                        if (!doubleQuotesInColumn) {
                            curVal.append(ch);
                            doubleQuotesInColumn = true;
                        }
                    } else {
                        curVal.append(ch);
                    }

                }
            } else {
                if (ch == customQuote) {

                    inQuotes = true;

                    //double quotes in column will hit this!
                    if (startCollectChar) {
                        curVal.append('"');
                    }

                } else if (ch == separators) {

                    // Ends the field; resetting startCollectChar makes the next field's opening
                    // quote add nothing.
                    result.add(curVal.toString());

                    curVal = new StringBuffer();
                    startCollectChar = false;

                } else if (ch == '\r') {
                    //ignore CR characters
                    continue;
                } else if (ch == '\n') {
                    //the end, break!
                    break;
                } else {
                    // Unquoted characters are kept untrimmed, and text around a quoted part is
                    // joined: x"y"z gives xyz.
                    curVal.append(ch);
                }
            }

        }

        // The last field has no trailing separator, so it is added here. An unclosed quote ends
        // the field with whatever was collected.
        result.add(curVal.toString());

        return result;
    }

    /**
     * Reads a CSV file and returns the file contents as a list of arrays of strings
     * Each array corresponds to a non-escaped CSV row.
     *
     * @return list with the CSV content
     */
    public ArrayList<String[]> readAllRows() {
        ArrayList<String[]> resultList = new ArrayList<String[]>();
        // Built before the try, so a null stream throws here without reaching the finally block;
        // CsvReadTask records that error too.
        BufferedReader br = new BufferedReader(new InputStreamReader(input));
        try {
            String strLine = null;
            // readLine strips line endings, so each physical line becomes one row and a quoted
            // value is never joined across lines. An empty line gives a zero-length array.
            while ((strLine = br.readLine()) != null) {
                // Always uses comma and double quote; other separators are only available by
                // calling parseCsvLine directly.
                List<String> resultsarray = parseCsvLine(strLine, ',', '"');
                String[] resultStr = resultsarray.toArray(new String[resultsarray.size()]);
                resultList.add(resultStr);
            }
        } catch (IOException ex) {
            // Read errors come out unchecked. CsvReadTask catches them and keeps them for readCsv
            // to rethrow.
            throw new RuntimeException("Error in reading CSV file: " + ex);

        } finally {
            try {
                // Closes the caller's stream on every path. An exception thrown from close
                // replaces any read error thrown above.
                input.close();
            } catch (IOException ex) {
                throw new RuntimeException("Error while closing input stream: " + ex);
            }
        }
        return resultList;
    }


    /**
     * Differs from the other save tasks: it fills a list it creates itself, shows no progress
     * dialog, and clears the fragment's static product list afterwards.
     */
    public class ProductSaveTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results = new ArrayList<FailedEntry>();
        ArrayList<InvoiceItem> items;
        LocalDataStore store;

        ProductSaveTask(ArrayList<InvoiceItem> events) {
            this.items = events;
            this.store = new LocalDataStore(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                store.processStockItems(items, results, true);
                // Cleared only when processStockItems completes without throwing.
                StockFragment.products = new ArrayList<InvoiceItem>();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {

        }
    }

    /**
     * Takes the loader's current failure list at construction, so the list set before loadBrands
     * runs is the one filled.
     */
    public class AttributeSaveTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<ItemRecord> items;
        CollectionDbHandler handler;

        AttributeSaveTask(ArrayList<ItemRecord> events) {
            this.items = events;
            this.results = CsvLoader.this.results;
            this.handler = new CollectionDbHandler(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                // An exception here ends the import and is only printed; failures recorded before
                // it stay in results.
                handler.validateAndInsertTierPrices(items, results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Same work as ProductFlagSaveTask, except the failure list is read from the loader instead of
     * passed in.
     */
    public class ProductSaveWithFlagTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<InvoiceItem> items;
        LocalDataStore store;

        ProductSaveWithFlagTask(ArrayList<InvoiceItem> events) {
            this.items = events;
            this.results = CsvLoader.this.results;
            this.store = new LocalDataStore(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                store.processStockItems(items, results, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Starts with the loader's list and replaces it with whatever addCommissionProducts returns.
     */
    public class ProductUpdateTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<ScoreRecord> items;
        LocalDataStore store;

        ProductUpdateTask(ArrayList<ScoreRecord> events) {
            this.items = events;
            this.results = new ArrayList<FailedEntry>();
            this.results = CsvLoader.this.results;
            this.store = new LocalDataStore(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                // If the call throws, the field keeps the list taken from the loader, and that
                // list is returned.
                results = store.addCommissionProducts(items, results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Same store call as ProductBulkSaveTask, but returns the loader's field instead of its own
     * reference.
     */
    public class ProductBulkTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<OrderItem> items;
        LocalDataStore store;

        ProductBulkTask(ArrayList<OrderItem> events, ArrayList<FailedEntry> line) {
            this.results = line;
            this.items = events;
            new ArrayList<FailedEntry>();
            this.store = new LocalDataStore(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                store.addAvailableProducts(items, results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same list as the task's field unless setResults was called while the task ran.
            return CsvLoader.this.results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Same flow as ProductUpdateTask: the list returned by addCommissionProducts replaces the
     * loader's list.
     */
    public class ProductMergeTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<ScoreRecord> items;
        LocalDataStore store;

        ProductMergeTask(ArrayList<ScoreRecord> list) {
            this.results = CsvLoader.this.results;
            this.items = list;
            this.store = new LocalDataStore(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                // The printing of an exception is itself wrapped, so nothing escapes
                // doInBackground.
                results = store.addCommissionProducts(items, results);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Runs processStockItems with its flag true and fills the list given by the caller.
     */
    public class ProductFlagSaveTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<InvoiceItem> items;
        LocalDataStore store;

        ProductFlagSaveTask(ArrayList<InvoiceItem> events, ArrayList<FailedEntry> line) {
            this.results = line;
            this.items = events;
            this.store = new LocalDataStore(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                store.processStockItems(items, results, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Same tier-price insertion as AttributeSaveTask, but the failure list is passed in.
     */
    public class AttributeMergeTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<ItemRecord> items;
        CollectionDbHandler handler;

        AttributeMergeTask(ArrayList<ItemRecord> events, ArrayList<FailedEntry> line) {
            this.results = line;
            this.items = events;
            this.handler = new CollectionDbHandler(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                handler.validateAndInsertTierPrices(items, results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Passes the whole list to addAvailableProducts and returns the caller's list.
     */
    public class ProductBulkSaveTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<OrderItem> items;
        LocalDataStore store;

        ProductBulkSaveTask(ArrayList<OrderItem> events, ArrayList<FailedEntry> line) {
            this.results = line;
            this.items = events;
            this.store = new LocalDataStore(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                store.addAvailableProducts(items, results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Imports rows one by one through ProductManager.
     */
    public class ItemLoopTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<AccountProfile> items;
        ProductManager productManager;

        ItemLoopTask(ArrayList<AccountProfile> events, ArrayList<FailedEntry> line) {
            this.results = line;
            this.items = events;
            new ArrayList<FailedEntry>();
            LocalDataStore store = new LocalDataStore(MainActivity.instance);
            this.productManager = new ProductManager(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                // One exception ends the loop, so later rows are neither saved nor reported; the
                // failures gathered so far are returned.
                for (int i = 0; i < items.size(); i++) {
                    AccountProfile val = items.get(i);
                    productManager.addSingleProduct(val, results);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Imports every row in one importProducts call.
     */
    public class ItemSaveFlagTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<AccountProfile> items;
        ProductManager productManager;

        ItemSaveFlagTask(ArrayList<AccountProfile> events, ArrayList<FailedEntry> line) {
            this.results = line;
            this.items = events;
            LocalDataStore store = new LocalDataStore(MainActivity.instance);
            this.productManager = new ProductManager(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                // The third argument is false here, unlike the true passed to processStockItems by
                // the stock tasks.
                productManager.importProducts(items, results, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Runs readAllRows off the UI thread and keeps any exception for readCsv to rethrow.
     */
    public class CsvReadTask extends AsyncTask<Void, Void, ArrayList<String[]>> {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        /**
         * Set only when readAllRows throws; read by readCsv after get() returns.
         */
        Exception error;

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<String[]> doInBackground(Void... voids) {

            try {
                // On failure rows stays the empty list created with the task.
                rows = readAllRows();
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<String[]> line) {
            // Logs only the list's toString, which shows array identities rather than field
            // values.
            Log.d("result", "" + line);
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Passes the whole attribute list to importAttributes at once.
     */
    public class ItemCategoryTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<ProductAttribute> items;
        AttributeImporter attributeImporter;

        ItemCategoryTask(ArrayList<ProductAttribute> events, ArrayList<FailedEntry> line) {
            this.items = events;
            this.results = line;
            LocalDataStore store = new LocalDataStore(MainActivity.instance);
            new ProductManager(MainActivity.instance);
            this.attributeImporter = new AttributeImporter(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                // One call for all entries; an exception leaves results as that call last left it.
                attributeImporter.importAttributes(items, results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

    /**
     * Applies attributes one at a time and fills the caller's list.
     */
    public class ItemAttributeTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<FailedEntry> results;
        ArrayList<ProductAttribute> items;
        AttributeImporter importer;

        ItemAttributeTask(ArrayList<ProductAttribute> events, ArrayList<FailedEntry> line) {
            this.items = events;
            this.results = new ArrayList<FailedEntry>();
            this.results = line;
            this.importer = new AttributeImporter(MainActivity.instance);
        }

        @Override
        protected void onPreExecute() {
            CsvLoader.this.showProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... voids) {

            try {
                // The first exception stops the loop, and later attributes are neither applied nor
                // reported.
                for (int i = 0; i < items.size(); i++) {
                    ProductAttribute list = items.get(i);
                    importer.applyProductAttribute(list, results);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> line) {
            CsvLoader.this.hideProgress();

        }
    }

}
