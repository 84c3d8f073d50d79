/*
 * Shows an inventory movement report for one product or for all products over a chosen period, and
 * lets the user delete inventory records for a single date. onCreateView binds the views, wires
 * the listeners and loads the date format settings. The Show button then runs showStockMovement,
 * fetchSelectedReport and loadReport, which queries SheetSyncManager and hands the rows to
 * showProductList. The year, month and day fields are shared by every date picker here and by
 * DateFieldClickListener and DateSetListener, so each picker opens on the last date chosen
 * anywhere on the screen. A custom range loads only after the pickers have set both fromDate and
 * toDate.
 */
package app.telvilin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.ProductSpinner;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import app.adapters.StockMovementAdapter;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceHeader;
import app.store.records.model.ConfigRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class StockMovementFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private View rootView;
    private TextView fromDateText, toDateText, emptyText;
    private RecyclerView recyclerView;
    private Button showButton;
    private ProductSpinner productSpinner;
    private Spinner daysSpinner;
    private ImageView deleteImage;
    private LinearLayout customDateLayout;
    /**
     * Month is zero-based, as Calendar and DatePickerDialog use it; package-private so
     * DateSetListener can store the date picked in the delete dialog.
     */
    int year, month, day;
    private String fromDate, toDate, selectedProductName, selectedDays, selectedProductId;
    /**
     * Package-private so DateSetListener can format the delete dialog's date; created in initUtils
     * before anything else in onCreateView uses it.
     */
    AppUtils dateUtils;
    /**
     * Loaded in onCreateView; its date format is compared with R.string.datetime_1 each time a
     * date is picked.
     */
    ConfigRecord dateSettings;
    private SheetSyncManager reportRepository;
    /**
     * Starts empty and is replaced, not appended to, by each loadLedgerEntries result.
     */
    private ArrayList<InvoiceHeader> productList = new ArrayList<>();
    private ArrayList<String> daysList;
    private StockMovementAdapter adapter;

    /**
     * Shows the rows when the last query returned any, otherwise hides the list and shows the
     * empty message. A new layout manager and adapter are installed on every call, so the list
     * reflects the current productList. Any exception is printed and not rethrown.
     */
    private void showProductList() {
        try {
            if (productList.size() > 0) {
                setupRecycler();
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                productSpinner.setVisibility(View.VISIBLE);
                daysSpinner.setVisibility(View.VISIBLE);
                recyclerView.setHasFixedSize(true);
                adapter = new StockMovementAdapter(getActivity(), productList);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        // Reads the action bar through the static MainActivity.instance rather than through
        // getActivity().
        ActionBar supportActionBar = MainActivity.instance.getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setTitle(getString(R.string.stock_movement));
    }

    private void bindListeners() {
        showButton.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        daysSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Seeds the shared picker fields with today's date, so the first picker opens on today; a day
     * in March gives month 2.
     */
    private void initDefaultDate() {
        try {
            Date currentDate = new Date();//Get current date
            Calendar calendar = Calendar.getInstance();//Get the calendar instance
            calendar.setTime(currentDate);//Set the date to calendar
            calendar.set(Calendar.HOUR_OF_DAY, 11);//Set hour of day to 11
            this.year = calendar.get(Calendar.YEAR);//Get year
            this.month = calendar.get(Calendar.MONTH);//Get month
            this.day = calendar.get(Calendar.DAY_OF_MONTH);//Get day
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled by back or an outside touch, so only its two
     * buttons close it.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_movement_delete);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final Button deleteButton = (Button) dialog.findViewById(R.id.btn_delete);
        final Button dailogCancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        final ImageView calendarImage = (ImageView)dialog.findViewById(R.id.calender_movement);
        final TextView dateText = (TextView)dialog.findViewById(R.id.tv_delete_date);

        // Passes the dialog's text view, not the screen's date fields, so the date picked through
        // DateSetListener lands inside the dialog.
        calendarImage.setOnClickListener(new DateFieldClickListener(this, dateText));

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = dateText.getText().toString().trim();
                // An empty date keeps the dialog open with a prompt; once a date is present, the
                // dialog closes whether or not anything was deleted.
                if (date.equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.plz_enter_date), Toast.LENGTH_LONG).show();
                } else {
                    // The displayed text is passed as is; a positive count means at least one
                    // record was removed, and the report is run again so the list drops them.
                    int result = reportRepository.deleteInventoryByDate(date);
                    if (result > 0) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.inventory_delete_toast), Toast.LENGTH_LONG).show();
                        showStockMovement();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.inventory_not_found), Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            }
        });

        dailogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showStockMovement() {
        try {
            if (productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()) instanceof String) {
                if (productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.search_product))) {

                }
            } else {
                AccountProfile product = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
                // A null item or an empty label leads to no report and no message; the search
                // placeholder label gets a prompt instead of a query.
                if (product != null && !product.getLabel().equals("")) {
                    if (product.getLabel() != null && product.getLabel().equals(getActivity().getString(R.string.search_product))) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_product), Toast.LENGTH_LONG).show();
                    } else {
                        fetchSelectedReport();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Both date fields open pickers seeded from the shared year, month and day, and the
        // callbacks store the result through setFromDate or setToDate. Ids not listed here do
        // nothing.
        switch (view.getId()) {
            case R.id.product_from_dateStock:
                final DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        setFromDate(year, month, day);
                    }
                }, year, month, day);
                datePicker.show();
                break;
            case R.id.product_to_DateStock:
                final DatePickerDialog toDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        setToDate(year, month, day);
                    }
                }, year, month, day);
                toDatePicker.show();
                break;
            case R.id.buttonShowStock:
                showStockMovement();
                break;
            case R.id.delete_inventory_movement:
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.help_guide).setVisible(true);
        // Posted so it runs after the current message, when the menu item's view can be found; if
        // it is still absent, no listener is attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.help_guide);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initUtils creates dateUtils, which is used below, and bindViews must fill
        // the view fields before initScreen attaches listeners and the adapter to them.
        rootView = inflater.inflate(R.layout.fragment_stock_movement, container, false);
        setHasOptionsMenu(true);
        initUtils();
        setupActionBar();
        bindViews();
        initScreen();
        dateSettings = new ConfigRecord();
        // Only the loaded record is kept. The date callbacks read its format, and they fire only
        // after user clicks, which come after this view is returned.
        dateSettings = dateUtils.loadCurrentFirmSettings();
        dateUtils.onStateChangeStart(getActivity());
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Compares the shown label with the custom_date string, so the custom range fields appear
        // only for that choice and are hidden for every preset period.
        if (daysSpinner.getSelectedItem().toString().equals(getActivity().getString(R.string.custom_date))) {
            customDateLayout.setVisibility(View.VISIBLE);
        } else {
            customDateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the help screen with a flag naming the movement guide; true is returned for every
        // item, so each selection counts as handled here.
        if (item.getItemId() == R.id.help_guide) {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "inventory_movement_guide");
            dateUtils.openScreen("Help Document", bundle);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Inventory Movement");
    }

    /**
     * Runs after bindViews, since every step here touches the bound views.
     */
    private void initScreen() {
        initDefaultDate();
        bindListeners();
        loadDaysOptions();
        showButton.setVisibility(View.VISIBLE);
    }

    private void initUtils() {
        dateUtils = new AppUtils(getActivity());
        reportRepository = new SheetSyncManager(getActivity());
    }

    private void bindViews() {
        fromDateText = (TextView) rootView.findViewById(R.id.product_from_dateStock);
        toDateText = (TextView) rootView.findViewById(R.id.product_to_DateStock);
        emptyText = (TextView) rootView.findViewById(R.id.not_stock_movement);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fs_recyclerView);
        showButton = (Button) rootView.findViewById(R.id.buttonShowStock);
        productSpinner = (ProductSpinner) rootView.findViewById(R.id.productSpinner_report);
        daysSpinner = (Spinner) rootView.findViewById(R.id.spinner_report_productStock);
        customDateLayout = (LinearLayout) rootView.findViewById(R.id.custom_dateStock);
        deleteImage = (ImageView) rootView.findViewById(R.id.delete_inventory_movement);
    }

    private void setupRecycler() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Reads the current selection and passes on the AccountProfile's label as the name and its
     * suffix as the id. It also passes the days label as shown and whatever fromDate and toDate
     * last received from the pickers; these stay null until picked. A failed cast is printed and
     * no report loads.
     */
    private void fetchSelectedReport() {
        try {
            AccountProfile product = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
            selectedProductName = product.getLabel();
            selectedProductId = product.getSuffix();
            selectedDays = String.valueOf(daysSpinner.getItemAtPosition(daysSpinner.getSelectedItemPosition()));
            loadReport(selectedDays, selectedProductName, fromDate, toDate, selectedProductId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In both display formats the date is shown and stored from day/month/year, as the report's
     * rows show their dates, for example 5/3/2024. The month is shifted from zero-based to one-based.
     */
    private void setFromDate(int selectedYear, int selectedMonth, int selectedDay) {
        if (dateSettings.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
            fromDateText.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
            String displayDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
            // The text view shows the raw day/month/year string, while fromDate holds what
            // formatDateUs makes of it, and that is what loadReport receives.
            fromDate = dateUtils.formatDateUs(displayDate);
        } else {
            fromDateText.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
            String displayDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
            fromDate = dateUtils.formatDateUs(displayDate);
        }
        // Stored so the next picker, on either field or in the delete dialog, opens on this date.
        this.year = selectedYear;
        this.month = selectedMonth;
        this.day = selectedDay;
    }

    /**
     * Fills the days spinner from R.array.days_array_stock, the same array loadReport indexes to
     * map labels to query keys.
     */
    public void loadDaysOptions() {
        daysList = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array_stock)));
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, daysList);
        dataAdapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
        daysSpinner.setAdapter(dataAdapter2);
    }

    /**
     * Same steps as setFromDate for the end of the range: the raw day/month/year is shown, the
     * formatDateUs result is kept in toDate, and the shared date fields are updated.
     */
    private void setToDate(int selectedYear, int selectedMonth, int selectedDay) {
        if (dateSettings.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
            toDateText.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
            String displayDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
            toDate = dateUtils.formatDateUs(displayDate);
        } else {
            toDateText.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
            String displayDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
            toDate = dateUtils.formatDateUs(displayDate);
        }
        this.year = selectedYear;
        this.month = selectedMonth;
        this.day = selectedDay;
    }

    /**
     * Two paths: a preset period is mapped to a fixed English key and queried at once, while the
     * custom period runs only when both ends of the range are set. In both, choosing all products
     * sends the name "All Products" with the id "All Products Code", and a specific product sends
     * its label plus its id.
     */
    private void loadReport(String days, String selectedProductName, String fromDate, String toDate, String selectedProductID) {
        String dbProductName = "All Products Code";
        if (days != null && !days.equals(getActivity().getString(R.string.custom_date))) {
            // Map the displayed period label to the key used for the query
            ArrayList<String> dbList = new ArrayList<>(Arrays.asList("Last 7 Days", "Today", "Yesterday", "Last 30 Days", "This Month", "Custom Date"));
            // Maps by position: the label's index in days_array_stock picks the key at the same
            // index in dbList, so both lists must keep the same order and dbList must be at least
            // as long. For example, if the label is the array's second entry, days becomes
            // "Today". A label not in the array is passed on unchanged.
            ArrayList<String> daysList = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array_stock)));
            for (int i = 0; i < daysList.size(); i++) {
                if (daysList.get(i).equals(days)) {
                    days = dbList.get(i);
                }
            }
            if (selectedProductName.equals(getActivity().getString(R.string.all_products))) {
                selectedProductName = "All Products";
            } else {
                dbProductName = selectedProductID;
            }

            // The count only decides whether the toast appears; showProductList then shows either
            // the rows or the empty message.
            productList = reportRepository.loadLedgerEntries(days, selectedProductName, dbProductName);
            Analytics.getInstance().trackEvent("Inventory", "Show", "Inventory Movement (" + days + ")", 1L);
            if (productList.size() != 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.product_report_updated), Toast.LENGTH_LONG).show();
            }
            showProductList();
        } else if (days.equals(getActivity().getString(R.string.custom_date))) {
            if (fromDate != null && toDate != null) {
                if (selectedProductName.equals(getActivity().getString(R.string.all_products))) {
                    selectedProductName = "All Products";
                } else {
                    dbProductName = selectedProductID;
                }
                // The range is set on the repository before loadLedgerEntries runs, with toDate as
                // the first argument and fromDate as the second.
                reportRepository.setDateRange(toDate, fromDate);
                productList = reportRepository.loadLedgerEntries(days, selectedProductName, dbProductName);
                Analytics.getInstance().trackEvent("Inventory", "Show", "Inventory Movement (" + days + ")", 1L);
                if (productList.size() != 0) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.product_report_updated), Toast.LENGTH_LONG).show();
                }
                showProductList();
            } else {
                // Without both ends, the list and the empty message are both hidden and the user
                // is prompted, so no stale rows remain on screen.
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();
            }
        }
    }
}
