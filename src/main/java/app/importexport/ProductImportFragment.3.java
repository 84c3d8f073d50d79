package app.importexport;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import java.util.ArrayList;

import app.catalog.model.CategoryInfo;
import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.order.shipping.ItemRecord;
import app.request.SheetsRequest;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.ui.failed.FailedEntryAdapter;
import app.util.ValuePair;
import app.vendor.VendorRepository;

// Import screen: reads the sheet rows, validates them, runs the import and lists the failed entries.
public class ProductImportFragment extends Fragment {
    private SheetsRequest dataHolder, backupStore;
    private ArrayList<FailedEntry> errors;
    ArrayList<String[]> row = new ArrayList<>();
    LinearLayout contentLayout, errorContainer;
    SheetSyncManager importer;
    String fileName2, importType;
    com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper settings;
    private VendorRepository dataSource;
    CustomerSyncManager categoryImporter;
    View rootView;
    TextView emptyText;
    public static ProgressDialog progressDialog;

    /**
     * Entry point after the sheet rows are read. The rows go through combineRowsWithLabel together
     * with the shared errors list, which returns products (first) and failed entries (second) as a
     * ValuePair that is cast here. "fromDrive" and every other source take the same path once the
     * size check passes.
     */
    public void importRows2(ArrayList<String[]> row, String from) {
        if (from.equals("fromDrive")) {
            if (row.size() >= 0) {
                categoryImporter = new CustomerSyncManager(getActivity());
                ValuePair processedProducts = categoryImporter.combineRowsWithLabel(row, errors, from);
                ArrayList<Product> params = (ArrayList<Product>) processedProducts.first;
                ArrayList<FailedEntry> failedEntries = (ArrayList<FailedEntry>) processedProducts.second;
                saveProducts(params, failedEntries, row, from);
            } else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().e();
            }
        } else {
            // For any source other than "fromDrive", an empty row list shows the file_empty toast
            // and calls e() on the activity's fragment manager instead of importing.
            if (row.size() > 0) {
                categoryImporter = new CustomerSyncManager(getActivity());
                ValuePair processedProducts = categoryImporter.combineRowsWithLabel(row, errors, from);
                ArrayList<Product> params = (ArrayList<Product>) processedProducts.first;
                ArrayList<FailedEntry> failedEntries = (ArrayList<FailedEntry>) processedProducts.second;
                saveProducts(params, failedEntries, row, from);
            } else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().e();
            }
        }
    }

    /**
     * Routes the validated products to finishImport, passing the parties from settings as the
     * existing-data check. Any exception there is only printed, so the user gets no toast for it.
     */
    private void saveProducts(ArrayList<Product> product, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> row, String type) {
        if (type.equals("fromDrive")) {
            if (row.size() >= 0) {
                try {
                    finishImport(product, failedEntries, row, settings.getParties());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (failedEntries.size() > 0) {
                    showFailedEntries();
                } else {
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().e();
                }
            }
        } else {
            // Outside "fromDrive", an import runs only when at least one product survived.
            // Otherwise the failed entries are shown, or, if there are none either, the empty-file
            // toast.
            if (product.size() > 0) {
                try {
                    finishImport(product, failedEntries, row, settings.getParties());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (failedEntries.size() > 0) {
                    showFailedEntries();
                } else {
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().e();
                }
            }

        }

    }

    /**
     * Both branches start the attribute import with check = true. A count of zero inventory items
     * only decides whether emptyText is hidden first.
     */
    private void saveTierPrices(ArrayList<InvoiceItem> tierPriceList, ArrayList<FailedEntry> errorMsg, ArrayList<String[]> row) {
        if (tierPriceList.size() > 0) {
            // settings is created lazily here because this path can run before the field is set.
            if (settings == null) {
                settings = new com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper(MainActivity.instance);
            }
            if (settings.countInventoryItems() == 0) {
                emptyText.setVisibility(View.GONE);
                startAttributeImport(tierPriceList, true, errorMsg, row);
            } else {
                startAttributeImport(tierPriceList, true, errorMsg, row);
            }
        } else {
            // No valid rows but some failures: every entry failed, so the list is shown row by row
            // in errorContainer rather than through a ListView.
            if (errorMsg.size() > 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                contentLayout.setVisibility(View.VISIBLE);
                FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errorMsg);
                for (int i = 0; i < adapter.getCount(); i++)
                    errorContainer.addView(adapter.getView(i, null, errorContainer));
            } else {
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().e();
            }
        }
    }

    //This piece of code reads every row of sheet and validate it
    public void validateProducts(ArrayList<String[]> row, String from) {
        ArrayList<AccountProfile> parList = new ArrayList<>();
        try {
            Log.d("productArrayList", "" + parList);
            if (row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    String[] columns = row.get(i);
                    Log.d("Datalength", columns.length + "");
                    //This condition checks the length of row
                    if (columns.length == 18) {
                        //Few validations on these row columns
                        if (columns[1].equals("")) {
                            String error = getActivity().getString(R.string.short_name) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                            FailedEntry entry = new FailedEntry();
                            entry.setProductName("Product Name");
                            entry.setFailedEntry(error);
                            errors.add(entry);
                        }
                        // Blank optional cells get defaults before the required check. Columns 2,
                        // 5, 8, 11 and 12 become "0.0" (String.valueOf(0.0f)), 3 and 4 become "1",
                        // 9 becomes "Kg" and 13 becomes "simple". Because of this, only column 1
                        // can still be blank at the check that follows.
                        if (columns[2].equals("")) {
                            columns[2] = String.valueOf(0.0f);
                        }
                        if (columns[3].equals(""))
                            columns[3] = String.valueOf(1);
                        if (columns[4].equals(""))
                            columns[4] = String.valueOf(1);
                        if (columns[5].equals(""))
                            columns[5] = String.valueOf(0.0f);
                        if (columns[11].equals(""))
                            columns[11] = String.valueOf(0.0f);

                        if (columns[8].equals(""))
                            columns[8] = String.valueOf(0.0f);
                        if (columns[9].equals(""))
                            columns[9] = "Kg";
                        if (columns[11].equals(""))
                            columns[11] = String.valueOf(0.0f);
                        if (columns[12].equals(""))
                            columns[12] = String.valueOf(0.0f);
                        if (columns[13].equals(""))
                            columns[13] = "simple";
                        // The row array is changed in place, so the defaults filled in above are
                        // also what later steps see in row.
                        if (columns[1].equals("") || columns[2].equals("") || columns[3].equals("") || columns[4].equals("")
                                || columns[5].equals("") || columns[11].equals("")) {
                            String error = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                            FailedEntry entry = new FailedEntry();
                            entry.setProductName("Required Column");
                            entry.setFailedEntry(error);
                            errors.add(entry);
                        } else {
                            if (from.equals("fromDrive")) {
                                if (i != 0) {
                                    parseProductRow(parList, i, columns, from);
                                }
                            } else {
                                if (i != 0) {
                                    parseProductRow(parList, i, columns, from);
                                }
                            }
                        }
                    } else {
                        String error = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry entry = new FailedEntry();
                        entry.setProductName("Required Column");
                        entry.setFailedEntry(error);
                        errors.add(entry);
                    }
                }
                // Runs once after the loop with every parsed product and every error collected
                // across all rows.
                processParsedProducts(parList, errors, row);

            } else {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().e();
            }
        } catch (Exception e) {
            Log.d("ErrorMesage", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces categoryImporter with a new manager bound to a fresh SheetsRequest. check
     * = true calls pullCustomers and false calls syncCustomers. The list, header rows and errors
     * must be set before either call.
     */
    private void startImport(ArrayList<Product> list, Boolean check, ArrayList<FailedEntry> errors1, ArrayList<String[]> row) {
        backupStore = new SheetsRequest();
        categoryImporter = new CustomerSyncManager(backupStore, getActivity());
        categoryImporter.setFragment(this);
        categoryImporter.setCustomerList(list);
        categoryImporter.setHeaderRows(row);
        categoryImporter.setCustomers(errors1);
        if (check) {
            categoryImporter.pullCustomers();
        } else {
            categoryImporter.syncCustomers();
        }
    }

    /**
     * Rows of exactly 5 columns. Column 2 defaults to "General" and column 3 to "1". Row 0 is
     * skipped as the header, but a header that does not have 5 columns is still reported as a
     * failure. An empty row list does nothing, with no toast.
     */
    public void validateTierRows(ArrayList<String[]> row) {
        try {
            ArrayList<ItemRecord> tierPriceList = new ArrayList<>();
            if (row.size() > 0) {
                int i;
                for (i = 0; i < row.size(); i++) {
                    String[] columns = row.get(i);
                    if (columns.length == 5) {
                        if (i != 0) {
                            categoryImporter = new CustomerSyncManager(getActivity());
                            Boolean group = true;
                            String orderStatus = columns[2];
                            if (orderStatus.equals("")) {
                                orderStatus = "General";
                            }
                            String dateCreated = columns[3];
                            Long intDateCreated;
                            Integer orderId = null;
                            if (dateCreated.equals("")) {
                                dateCreated = "1";
                            }
                            // orderId stays null unless the code is known or getValueOf returns a
                            // positive value, and that null is stored with setCount.
                            if (categoryImporter.isKnownCode(orderStatus)) {
                                orderId = categoryImporter.findCustomerId(orderStatus);
                            } else {
                                intDateCreated = categoryImporter.getValueOf(orderStatus);
                                if (intDateCreated > 0L) {
                                    orderId = categoryImporter.findCustomerId(orderStatus);
                                }
                            }
                            if (validateRow(i, columns, group, orderStatus, dateCreated)) {
                                ItemRecord record = new ItemRecord();
                                record.setName(columns[0].trim());
                                record.setOwner(columns[1].trim());
                                record.setTitle(orderStatus);
                                record.setCount(orderId);
                                // parseLong and parseDouble throw on non-numeric text. The outer
                                // catch then abandons the whole sheet, and showImportResult is
                                // never reached.
                                record.setTimestamp(Long.parseLong(dateCreated));
                                record.setScore(Double.parseDouble(columns[4]));
                                tierPriceList.add(record);
                            }
                        }
                    } else {
                        String error = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry entry = new FailedEntry();
                        entry.setProductName("Required Column");
                        entry.setFailedEntry(error);
                        errors.add(entry);
                    }

                }
                showImportResult(tierPriceList, errors, row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null result from loadCategories falls into the else branch and runs the import with false,
     * the same as when categories already exist. Only an empty non-null list selects true and
     * hides emptyText.
     */
    private void checkExistingProducts(ArrayList<CategoryInfo> distinctCategories, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> row) {
        try {
            if (distinctCategories.size() > 0) {
                try {
                    ArrayList<CategoryInfo> existingCategories = categoryImporter.loadCategories();
                    if (existingCategories != null && existingCategories.size() == 0) {
                        emptyText.setVisibility(View.GONE);
                        runImport(distinctCategories, true, failedEntries, row);
                    } else {
                        runImport(distinctCategories, false, failedEntries, row);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (failedEntries.size() > 0) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries),
                            Toast.LENGTH_LONG).show();
                    contentLayout.setVisibility(View.VISIBLE);
                    FailedEntryAdapter adapter = new FailedEntryAdapter(MainActivity.instance, R.layout.failed_entries_list, errors);
                    for (int i = 0; i < adapter.getCount(); i++)
                        errorContainer.addView(adapter.getView(i, null, errorContainer));
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty),
                            Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().e();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For "customerProduct", sample data is loaded only when the sheet count is still zero after
     * setRowCount(0).
     */
    public void showTierPriceResult(ArrayList<FailedEntry> tierCounts, ArrayList<String[]> row) {
        if (importType.equals("customerProduct")) {
            SheetSyncManager tierPriceManager = new SheetSyncManager(getActivity());
            tierPriceManager.setRowCount(0);
            if (tierPriceManager.getSheetCount() == 0) {
                Log.d("getAllTierPriceCount", ":" + tierPriceManager.getSheetCount());
                loadSampleData();
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tier_price_data_read),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            if (tierCounts.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tier_added),
                        Toast.LENGTH_LONG).show();
                progressDialog.hide();
                MainActivity.instance.getSupportFragmentManager().e();
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                // row includes the header, so row.size() - 1 is the number of data rows. For
                // example, 11 rows hold 10 data rows, and 10 failures means every row failed, so
                // the all_failed_entries toast is used.
                if (tierCounts.size() == row.size() - 1) {
                    Log.d("laodSample_int", "laodSample_int");
                    progressDialog.hide();
                    FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                    for (int i = 0; i < adapter.getCount(); i++)
                        errorContainer.addView(adapter.getView(i, null, errorContainer));
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.all_failed_entries),
                            Toast.LENGTH_LONG).show();
                } else {
                    // At this point tierCounts is known to be non-empty, so this branch handles a
                    // partial success: the failures are listed and the tier_added toast is shown.
                    if (tierCounts.size() > 0) {
                        Log.d("laodSample_int", "laodSample_int");
                        progressDialog.hide();
                        FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                        for (int i = 0; i < adapter.getCount(); i++)
                            errorContainer.addView(adapter.getView(i, null, errorContainer));
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.tier_added),
                                Toast.LENGTH_LONG).show();
                    } else {
                        progressDialog.hide();
                        contentLayout.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.tier_added),
                                Toast.LENGTH_LONG).show();
                        getActivity().getSupportFragmentManager().e();
                    }
                }
            }
        }
    }

    /**
     * The check = true path runs only when getAllGeneralVendor is empty, and it also hides
     * emptyText.
     */
    private void finishImport(ArrayList<Product> list, ArrayList<FailedEntry> errors1, ArrayList<String[]> row,
                              ArrayList<Product> getAllGeneralVendor) {
        if (getAllGeneralVendor.size() == 0) {
            emptyText.setVisibility(View.GONE);
            startImport(list, true, errors1, row);
        } else {
            startImport(list, false, errors1, row);
        }
    }

}
