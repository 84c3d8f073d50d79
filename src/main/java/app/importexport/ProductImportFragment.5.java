package app.importexport;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import app.broker.data2.BrokerRepository;
import app.catalog.model.CategoryInfo;
import app.customer.sync.CustomerSyncManager;
import app.model.failed.FailedEntry;
import app.order.shipping.ScoreRecord;
import app.ui.failed.FailedEntryAdapter;
import app.vendor.data.VendorRepository;
import sheets.client.SheetsRequest;
import java.util.ArrayList;

public class ProductImportFragment extends Fragment {

    View rootView;

    LinearLayout errorContainer;
    LinearLayout contentLayout;

    public static ProgressDialog progressDialog;

    String fileName, importType;


    private VendorRepository dataSource;

    ArrayList<String[]> rows = new ArrayList<String[]>();

    CustomerSyncManager categoryImporter;

    private ArrayList<FailedEntry> errors;
    private SheetsRequest backupStore;


    private void runImport(ArrayList<CategoryInfo> contactList, Boolean isFirstPage, ArrayList<FailedEntry> failedEntryList,ArrayList<String[]> rows) {

        try {
            backupStore = new SheetsRequest();
            categoryImporter = new CustomerSyncManager(backupStore, getActivity());
            categoryImporter.setView(this);
            categoryImporter.setItems(contactList);
            categoryImporter.setRows(rows);
            categoryImporter.setCustomers(failedEntryList);
            // On the first page the loaded data comes from loadFirstPage. On later pages
            // pushCustomerUpdates sends changes. Both use the same fresh manager, which is built
            // with a new SheetsRequest.
            if (isFirstPage) {
                categoryImporter.loadFirstPage();
            } else {
                categoryImporter.pushCustomerUpdates();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showResult(ArrayList<FailedEntry> failedEntries,
                           ArrayList<String[]> rows) {

        if (importType.equals("customerProduct")) {

            dataSource.setSelectedId(1);

            // The broker delete result decides the path: 0 loads sample data, and any other value
            // takes the fragment manager path instead.
            if (dataSource.getCount() != 0) {

                BrokerRepository commissionDataSource = new BrokerRepository(getContext());
                long result = commissionDataSource.deleteBrokers();

                if (result == 0) {
                    loadSampleData();
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.inventory_added), Toast.LENGTH_LONG).show();
                } else {
                    getActivity().getSupportFragmentManager().e();
                }

            } else {
                loadSampleData();
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.inventory_added), Toast.LENGTH_SHORT).show();
            }

        } else {

            if (failedEntries.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.inventory_added), Toast.LENGTH_LONG).show();
                // progressDialog is static and shared by every instance of this fragment. It must
                // be assigned before any path that hides it.
                ProductImportFragment.progressDialog.hide();
                MainActivity.instance.getSupportFragmentManager().e();

            } else {

                contentLayout.setVisibility(View.VISIBLE);

                // With a header in row 0, a failure count of rows.size() - 1 means every data row
                // failed. For example, 4 rows give 3 data rows, and 3 failures count as all
                // failed.
                if (failedEntries.size() == rows.size() - 1) {
                    Log.d("laodSample_int", "laodSample_int");
                    ProductImportFragment.progressDialog.hide();
                    // The list is built from the errors field, not from the failedEntries
                    // parameter.
                    FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                    for (int i = 0; i < adapter.getCount(); i++) { //add every entry in adapter
                        // Each entry is inflated as a new view with no recycled view and added
                        // directly to the container. Earlier results stay unless the container is
                        // cleared.
                        errorContainer.addView(adapter.getView(i, null, errorContainer));
                    }
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();

                } else {
                    // In this branch failedEntries is never empty, because the size 0 case is
                    // handled above. So this path shows the partial failures alongside the success
                    // message.
                    if (failedEntries.size() > 0) {
                        Log.d("laodSample_int", "laodSample_int");
                        ProductImportFragment.progressDialog.hide();
                        FailedEntryAdapter adapter = new FailedEntryAdapter(getActivity(), R.layout.failed_entries_list, errors);
                        for (int i = 0; i < adapter.getCount(); i++) { //add every entry in adapter
                            errorContainer.addView(adapter.getView(i, null, errorContainer));
                        }
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.inventory_added), Toast.LENGTH_LONG).show();


                    } else {

                        ProductImportFragment.progressDialog.hide();
                        contentLayout.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.inventory_added), Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().e();

                    }
                }
            }

        }
    }


    public void validateRows(ArrayList<String[]> rows) {

        ArrayList<ScoreRecord> commissionArrayList = new ArrayList<>();

        Log.d("aa_ListCommission_verif", "" + rows);


        // An empty file never reaches handleParsedEntries. It only shows the empty-file message.
        if (rows.size() > 0) {

            for (int i = 0; i < rows.size(); i++) {

                String[] str = rows.get(i);

                // Every row needs exactly five columns. A shorter or longer row becomes a single
                // "Required Column" entry, and none of its cells are read.
                if (str.length == 5) {

                    // These emptiness checks run for every row, row 0 included. On a data row an
                    // empty value is reported twice, once here and once by the pattern check
                    // below.
                    if (str[0].equals("")) {

                        // Row numbers in messages are 1-based (i + 1), so row 0 is reported as row
                        // 1.
                        String error = getActivity().getString(R.string.empty_product_code) + getActivity().getString(R.string.in_row) + " " + (i + 1);

                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Code");
                        failedEntry.setFailedEntry(error);

                        errors.add(failedEntry);
                    }

                    if (str[1].equals("")) {

                        String error = getActivity().getString(R.string.empty_product_name) + getActivity().getString(R.string.in_row) + " " + (i + 1);

                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Name");
                        failedEntry.setFailedEntry(error);

                        errors.add(failedEntry);
                    }

                    if (str[2].equals("")) {

                        String error = getActivity().getString(R.string.comm_value_empty) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);

                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Commission Value");
                        failedEntry.setFailedEntry(error);

                        errors.add(failedEntry);

                    }


                    String commValue = str[2];
                    String label = str[3];
                    // An empty label or the literal text "null" is stored as "not defined".
                    if (label.equals("") || label.equals("null"))
                        label = "not defined";
                    else
                        label = str[3];


                    // An empty quantity defaults to "1". The new value is written back into the
                    // caller's row array, so the rows later passed to handleParsedEntries carry it
                    // too.
                    if (str[4] != null && str[4].equals(""))
                        str[4] = String.valueOf(1);


                    // Data rows must be plain unsigned decimals: "12" and "12.5" pass, while "-3",
                    // ".5", "1e3" and "" fail. Row 0 is skipped here, so a header row is never
                    // checked against this pattern.
                    if (!commValue.matches("[0-9]+(\\.[0-9]+?)?") && i != 0) {

                        Log.d("commValue", "" + commValue);

                        String error = getActivity().getString(R.string.comm_value_empty) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Commission Value");
                        failedEntry.setFailedEntry(error);

                        errors.add(failedEntry);

                    }


                    // Only data rows (index 1 and up) that pass every check become records. Row 0
                    // is never imported even when its cells would be valid.
                    if (!str[0].equals("") && !str[1].equals("") && !commValue.equals("") && commValue.matches("[0-9]+(\\.[0-9]+?)?") && i != 0) {


                        ScoreRecord commission = new ScoreRecord();
                        commission.setKey(str[0].trim());
                        commission.setValue(str[1].trim());
                        commission.setWeight(Float.valueOf(commValue));
                        commission.setLabel(label.trim());
                        commission.setCount(Integer.valueOf(str[4].trim()));

                        commissionArrayList.add(commission);

                    }


                } else {

                    String error = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);

                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName("Required Column");
                    failedEntry.setFailedEntry(error);

                    errors.add(failedEntry);
                }
            }

            Log.d("aa_commissionArrayList", "" + commissionArrayList);

            handleParsedEntries(commissionArrayList, errors, rows);

        } else {

            Toast.makeText(MainActivity.instance, getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().e();
        }


    }



}
