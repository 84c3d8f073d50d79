/*
 * Reads CSV text into rows of fields and hands parsed customers and customer attributes to
 * CustomerRepository, running each job on an AsyncTask. Every public entry point starts a task and
 * calls get(), so the caller waits for the result while the work itself runs on the background
 * thread. Each task shows the import progress dialog before it starts and hides it afterwards
 * through the main activity's UI thread. readCsv stores the stream in a field that readRows
 * consumes and closes. The import calls pass the list given to setResults into the repository and
 * return that same list.
 */
package app.customer.db;

import android.os.AsyncTask;
import android.util.Log;

import app.catalog.model.CategoryInfo;
import app.catalog.model.Product;
import app.customer.data.CustomerRepository;
import app.importexport.ProductImportFragment;
import app.model.failed.FailedEntry;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CsvImporter {
    /**
     * Set this with setResults before any import call, because the tasks pass this exact list to
     * the repository and return it.
     */
    private ArrayList<FailedEntry> results;
    /**
     * Set by readCsv and read by readRows on the background thread; readRows closes it, so each
     * stream serves a single read.
     */
    private InputStream readerStream;

    /**
     * Sends the whole attribute list through one importCustomerAttributes call, unlike
     * importCategories, which calls importCustomerAttribute once per item.
     */
    public ArrayList<FailedEntry> importBatch(ArrayList<CategoryInfo> createFrom) throws InterruptedException, ExecutionException {
        return new BatchImportTask(createFrom, results).execute().get();
    }

    public ArrayList<FailedEntry> importCategories(ArrayList<CategoryInfo> productInfos) throws InterruptedException, ExecutionException {
        return new CategoryImportTask(productInfos, results).execute().get();
    }

    /**
     * Imports customers one at a time with importCustomer, whereas importProductList passes the
     * whole list to importCustomers in a single call. Both pass false as the third argument.
     */
    public ArrayList<FailedEntry> importProducts(ArrayList<Product> createFrom) throws InterruptedException, ExecutionException {
        return new ProductImportTask(createFrom, results).execute().get();
    }

    public ArrayList<FailedEntry> importProductList(ArrayList<Product> createFrom) throws InterruptedException, ExecutionException {
        return new ProductListImportTask(createFrom, results).execute().get();
    }

    public void setResults(ArrayList<FailedEntry> results) {
        this.results = results;
    }

    private ArrayList<String[]> readRows() {
        ArrayList<String[]> result = new ArrayList<>();
        // Uses the platform default charset, because no charset is given to InputStreamReader.
        BufferedReader reader = new BufferedReader(new InputStreamReader(readerStream));
        String csvLine;
        try {
            while ((csvLine = reader.readLine()) != null) {
                // Each line is parsed with ',' and '"' and stored as a String array; an empty line
                // gives a zero-length array, because parseCsvLine returns an empty list for empty
                // input.
                List<String> row = parseCsvLine(csvLine, ',', '\"');
                String[] rowString = (String[]) row.toArray(new String[row.size()]);
                result.add(rowString);
            }
        } catch (IOException e) {
            // A read error is rethrown unchecked. CsvReadTask catches it, so readCsv then returns
            // an empty list rather than the rows read before the error.
            throw new RuntimeException("Error in reading CSV file: " + e);
        } finally {
            try {
                readerStream.close();
            } catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: " + e);
            }
        }
        return result;
    }

    public ArrayList<String[]> readCsv(InputStream stream) throws InterruptedException, ExecutionException {
        readerStream = stream;
        // Blocks on get() until readRows finishes. The checked exceptions come from the wait,
        // because the task catches its own errors inside doInBackground.
        return new CsvReadTask().execute().get();
    }

    private void hideProgress() {
        // MainActivity.instance must already be set; the dialog is touched only on the UI thread,
        // through runOnUiThread.
        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                ProductImportFragment.progressDialog.hide();
            }
        });
    }

    private void showProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                ProductImportFragment.progressDialog.show();
            }
        });
    }

    // Splits one CSV line into its fields; a space as separator or quote falls back to ',' and '"'.
    public static List<String> parseCsvLine(String input, char separator, char quote) {
        List<String> result = new ArrayList();
        // Null or empty input yields an empty list, not a list holding one empty field.
        if (input != null && !input.isEmpty()) {
            if (quote == ' ') {
                quote = '\"';
            }
            if (separator == ' ') {
                separator = ',';
            }
            StringBuffer curVal = new StringBuffer();
            boolean inQuotes = false;
            // startCollectChar records that the current field already had quoted content.
            // doubleQuotesInColumn lets only the first '"' through inside one quoted section, and
            // it resets when the section closes.
            boolean startCollectChar = false;
            boolean doubleQuotesInColumn = false;
            for (char ch : input.toCharArray()) {
                // Inside quotes, every character except the closing quote is field text, so "a,b"
                // stays one field that contains a comma.
                if (inQuotes) {
                    startCollectChar = true;
                    if (ch == quote) {
                        inQuotes = false;
                        doubleQuotesInColumn = false;
                    } else {
                        if (ch == '\"') {
                            if (!doubleQuotesInColumn) {
                                curVal.append(ch);
                                doubleQuotesInColumn = true;
                            }
                        } else {
                            curVal.append(ch);
                        }
                    }
                } else if (ch == quote) {
                    // Reopening a quote after the field already held quoted text restores one
                    // quote character: x,"a""b",y parses to x, a"b and y.
                    inQuotes = true;
                    if (startCollectChar) {
                        curVal.append('\"');
                    }
                } else if (ch == separator) {
                    result.add(curVal.toString());
                    curVal = new StringBuffer();
                    startCollectChar = false;
                } else if (ch != '\r') {
                    if (ch == '\n') {
                        break;
                    }
                    curVal.append(ch);
                }
            }
            // The last field is added after the loop, so "x,y," yields three fields, the third one
            // empty.
            result.add(curVal.toString());
        }
        return result;
    }

    private class CsvReadTask extends AsyncTask<Void, Void, ArrayList<String[]>> {
        ArrayList<String[]> result = new ArrayList<>();

        protected ArrayList<String[]> doInBackground(Void... _void) {
            try {
                result = readRows();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPreExecute() {
            showProgress();
        }

        protected void onPostExecute(ArrayList<String[]> result) {
            // Runs on the UI thread after doInBackground; readCsv already returns the result
            // through get(), so this only logs it and hides the dialog.
            Log.d("result",""+result);
            hideProgress();
        }
    }

    public class ProductImportTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<Product> items = new ArrayList();
        CustomerRepository helper;
        ArrayList<FailedEntry> results = new ArrayList();

        ProductImportTask(ArrayList<Product> items, ArrayList<FailedEntry> results) {
            this.items = items;
            this.results = results;
            CatalogDatabaseHelper connection = new CatalogDatabaseHelper(MainActivity.instance);
            this.helper = new CustomerRepository(MainActivity.instance);
        }

        protected ArrayList<FailedEntry> doInBackground(Void... _void) {
            try {
                // Items are imported in list order. An exception from one item stops the loop, and
                // the results list is returned with whatever entries it held at that point.
                for (int i = 0; i < items.size(); i++) {
                    Product item = items.get(i);
                    helper.importCustomer(item, results, Boolean.valueOf(false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        protected void onPreExecute() {
            showProgress();
        }

        protected void onPostExecute(ArrayList<FailedEntry> failedEntries) {
            hideProgress();
        }
    }

    public class ProductListImportTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<Product> items = new ArrayList();
        CustomerRepository helper;
        ArrayList<FailedEntry> results = new ArrayList();

        ProductListImportTask(ArrayList<Product> items, ArrayList<FailedEntry> results) {
            this.items = items;
            this.results = results;
            CatalogDatabaseHelper connection = new CatalogDatabaseHelper(MainActivity.instance);
            this.helper = new CustomerRepository(MainActivity.instance);
        }

        protected ArrayList<FailedEntry> doInBackground(Void... _void) {
            try {
                // One repository call covers the whole list; any exception is printed, and the
                // shared results list is still returned.
                helper.importCustomers(items, results, Boolean.valueOf(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        protected void onPreExecute() {
            showProgress();
        }

        protected void onPostExecute(ArrayList<FailedEntry> failedEntries) {
            hideProgress();
        }
    }

    public class CategoryImportTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<CategoryInfo> items = new ArrayList();
        CustomerRepository helper;
        ArrayList<FailedEntry> results = new ArrayList();

        CategoryImportTask(ArrayList<CategoryInfo> items, ArrayList<FailedEntry> results) {
            this.helper = new CustomerRepository(MainActivity.instance);
            this.items = items;
            this.results = results;
        }

        protected ArrayList<FailedEntry> doInBackground(Void... _void) {
            try {
                // Calls run per item in list order; as in ProductImportTask, a failure stops the
                // remaining items.
                for (int i = 0; i < items.size(); i++) {
                    CategoryInfo item = items.get(i);
                    helper.importCustomerAttribute(item, results);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        protected void onPreExecute() {
            showProgress();
        }

        protected void onPostExecute(ArrayList<FailedEntry> failedEntries) {
            hideProgress();
        }
    }

    public class BatchImportTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        ArrayList<CategoryInfo> items = new ArrayList();
        CustomerRepository helper;
        ArrayList<FailedEntry> results = new ArrayList();

        BatchImportTask(ArrayList<CategoryInfo> items, ArrayList<FailedEntry> results) {
            this.items = items;
            this.results = results;
            CatalogDatabaseHelper connection = new CatalogDatabaseHelper(MainActivity.instance);
            this.helper = new CustomerRepository(MainActivity.instance);
        }

        protected ArrayList<FailedEntry> doInBackground(Void... _void) {
            try {
                helper.importCustomerAttributes(items, results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        protected void onPreExecute() {
            showProgress();
        }

        protected void onPostExecute(ArrayList<FailedEntry> failedEntries) {
            hideProgress();
        }
    }
}
