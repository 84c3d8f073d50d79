/*
 * Shows a form for recording one customer payment follow-up, or for editing an existing one when
 * the arguments carry a "flag" value. onCreateView creates the services, loads the firm settings
 * and binds the views; bindViews then reads the arguments and either fills the form through
 * populateForm or seeds it with today's date. The selected day, month and year fields are shared
 * by the date picker, populateForm, setDefaultDate and fillPaymentFromSpinner. The single payment
 * object is filled step by step before BeatService stores it. Save validates first, then adds a
 * new record or updates the existing one depending on mode.
 */
package app.payments.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.R;

import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import app.payment.model.CustomerPayment;
import app.beat.service.BeatService;
import app.store.records.model.ConfigRecord;
import app.data.DataGateway;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Create payment details or follow up
 */
public class PaymentFollowupFragment extends Fragment implements View.OnClickListener {
    /**
     * Selected date parts. selectedMonth is zero-based like Calendar.MONTH, so 0 is January, and
     * it gets 1 added wherever it is turned into text.
     */
    private int selectedYear;
    private int selectedMonth;
    private TextView dateText;
    private int selectedDay;
    /**
     * The one payment object built by this screen. readArguments fills it for editing, then
     * savePaymentIfValid and fillPaymentFromSpinner overwrite its amount, customer and date fields
     * before it is stored.
     */
    private CustomerPayment payment = new CustomerPayment();
    private BeatService paymentDataSource;
    /**
     * Chooses between add and update on save. Only the exact value "update", taken from the "flag"
     * argument, routes to updatePayment; the empty default adds a new record.
     */
    private String mode = "";
    private EditText amountInput, commentInput;
    private AppUtils utils;
    private Button saveButton;
    private DataGateway userDataSource;
    private CustomerSyncManager customerDataSource;
    private ImageButton calendarButton;
    private CustomerSearchableSpinner customerSpinner;
    /**
     * Firm settings loaded in onCreateView. The date picker callback reads getDateFormat from it to
     * choose the order of day and month in the shown date.
     */
    private ConfigRecord companySettings = null;

    /**
     * Creates the data helpers on the hosting activity. This must run before anything touches
     * utils, which onCreateView uses right after this call.
     */
    private void initServices() {
        paymentDataSource = new BeatService(getActivity());
        utils = new AppUtils(getActivity());
        customerDataSource = new CustomerSyncManager(getActivity());
        userDataSource = new DataGateway(getActivity());
    }

    /**
     * Clears the form after a successful add: the date goes back to today, the customer spinner to
     * its first entry, and the amount and comment are emptied.
     */
    private void resetForm() {
        setDefaultDate();
        customerSpinner.setSelection(0, true);
        amountInput.setText("");
        commentInput.setText("");
    }

    /**
     * Adjusts the action bar held by MainActivity.instance and passes it the payment_followup
     * string twice, first through the local reference and then through a fresh lookup.
     */
    private void setupActionBar() {
        ActionBar bar = MainActivity.instance.getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);

        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(getString(R.string.payment_followup));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.payment_followup));
    }

    private void setListeners() {
        saveButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
    }

    /**
     * Seeds the selected date parts with today and shows today's date formatted with
     * DateFormats.DATE_FORMAT. Any exception is printed and the previous values stay.
     */
    private void setDefaultDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);
            // Setting the hour does not change the year, month or day read just below.
            calendar.set(Calendar.HOUR_OF_DAY, 11);
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            Date currentTime = new Date();
            String date_str = new SimpleDateFormat(DateFormats.DATE_FORMAT).format(currentTime);
            dateText.setText(date_str);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the chosen customer and the comment into payment and sets its date, but only when the
     * picked date can be converted.
     */
    private void fillPaymentFromSpinner() {
        // Builds day/month/year text with a one-based month: day 5 and month index 2 give "5/3/"
        // followed by the year. convertDmyDate then converts it; a null result shows only
        // the failure toast and leaves payment's fields as they were.
        String strDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
        strDate = utils.convertDmyDate(strDate);
        if (strDate != null) {
            // The spinner items are Product objects. Their name, discount and code are copied into
            // the payment's customer name, phone and city exactly as written here.
            Product productPayment = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            payment.setCustomerName(productPayment.getName());
            payment.setPhone(productPayment.getDiscount());
            payment.setCity(productPayment.getCode());
            payment.setComment(String.valueOf(commentInput.getText().toString().trim()));
            Log.e("", "setPaymentData: " + strDate);
            payment.setPaymentDate(strDate);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the form from the payment passed in the arguments and switches the button label to
     * update. Any exception is printed, and the remaining steps, including the label change and
     * customer selection, are skipped.
     */
    private void populateForm() {
        try {
            String amount = utils.formatPrice(String.valueOf(payment.getAmount()));
            amountInput.setText(amount);
            commentInput.setText(payment.getComment());
            // When reformatDateSlash yields null or the exact empty literal, the stored date is
            // shown unchanged; otherwise the reversed text is shown.
            String strDate = utils.reformatDateSlash(payment.getPaymentDate());
            if (strDate == null || strDate == "") {
                dateText.setText(payment.getPaymentDate());
            } else {
                dateText.setText(strDate);
            }

            // The reversed text also seeds the calendar, so the date picker opens on the stored
            // day.
            Date date = utils.parseDateTime(strDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 11);
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            saveButton.setText(getActivity().getString(R.string.update));
            // Builds a lookup Product carrying the customer name, with the payment id in its stock
            // field, so selectCustomer can pick the matching spinner entry.
            Product product = new Product();
            product.setName(payment.getCustomerName());
            product.setStock(payment.getPaymentId());
            customerSpinner.selectCustomer(product);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a date picker preset to the selected date parts. The callback stores the new parts and
     * rewrites the shown text.
     */
    private void showDatePicker() {
        DatePickerDialog mDatePicker;
        mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
                // When the firm's getDateFormat equals the lbl_datetime_2 string, the date is shown month
                // first, otherwise day first, as the form shows today's date. Day 5 with month
                // index 2 shows "3/5/" or "5/3/", followed by the year.
                if (!companySettings.getDateFormat().equals(getActivity().getString(R.string.lbl_datetime_2))) {
                    dateText.setText(new StringBuilder().append(selectedday).append("/").append(selectedmonth + 1).append("/").append(selectedyear));
                } else {
                    dateText.setText(new StringBuilder().append(selectedmonth + 1).append("/").append(selectedday).append("/").append(selectedyear));
                }
                selectedYear = selectedyear;
                selectedMonth = selectedmonth;
                selectedDay = selectedday;
            }
        }, selectedYear, selectedMonth, selectedDay);
        mDatePicker.show();
    }

    /**
     * Stores the filled payment against its existing id through updatePayment. Only a return of
     * exactly 1 counts as success; any other value shows the failure toast and keeps the screen
     * open.
     */
    private void updatePayment() {
        fillPaymentFromSpinner();
        long update_status = paymentDataSource.updatePayment(Integer.valueOf(payment.getPaymentId()), payment);
        if (update_status == 1) {
            Analytics.getInstance().trackEvent("Accounts", "Update", "Payment Followup", 1L);
            Toast.makeText(getActivity(), getActivity().getString(R.string.payment_updated), Toast.LENGTH_LONG).show();
            // Guarded because getActivity returns null once the fragment is detached.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Validates in order: at least one customer exists, a real customer is chosen rather than the
     * hint entry, the amount is not empty, and it is not a lone dot and has a count of 0 or 1. The
     * first failure shows its toast and stops.
     */
    private void savePaymentIfValid() {
        if (customerDataSource.getCustomerCount() > 0) {
            Product customer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (customer == null || customer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.hint_customer_spinner), Toast.LENGTH_LONG).show();
            } else if (amountInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.insert_amt), Toast.LENGTH_LONG).show();
            } else {
                int dotCount = utils.countDecimalPoints(amountInput);
                // The lone "." case is caught before parsing because Float.parseFloat throws on
                // it.
                if (amountInput.getText().toString().equals(".")) {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_amt), Toast.LENGTH_LONG).show();
                } else if (dotCount == 1 || dotCount == 0) {
                    payment.setAmount(Float.parseFloat(amountInput.getText().toString().trim()));
                    // The amount is set before either branch, so add and update both store the
                    // parsed value.
                    if (!mode.equals("update")) {
                        addPayment();
                    } else {
                        updatePayment();
                    }
                } else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_amt), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_party_name), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the save button and the calendar image button, the two views given
        // this listener in setListeners.
        switch (v.getId()) {
            case R.id.save_new_payment:
                savePaymentIfValid();
                break;
            case R.id.calender:
                showDatePicker();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. Services must exist before utils.onStateChangeStart, and companySettings
        // must be loaded before bindViews, because bindViews reads the arguments and may fill the
        // form, and the date picker reads the settings.
        View v = inflater.inflate(R.layout.fragment_payment_followup, container, false);
        payment = new CustomerPayment();
        initServices();
        utils.onStateChangeStart(getActivity());
        // The empty ConfigRecord is replaced right away by the result of loadCurrentFirmSettings.
        companySettings = new ConfigRecord();
        companySettings = utils.loadCurrentFirmSettings();
        setupActionBar();
        bindViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name to Analytics each time the fragment resumes.
        Analytics.getInstance().trackScreen("Payment Followup");

    }

    /**
     * Only a bundle containing "flag" switches to edit mode; a missing bundle or missing key falls
     * back to today's date. Values are copied into payment under the keys shown, then populateForm
     * displays them.
     */
    private void readArguments() {
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                if (bundle.containsKey("flag")) {
                    mode = bundle.getString("flag");
                    payment.setPaymentId(bundle.getInt("payment_id"));
                    payment.setPaymentMode(bundle.getString("payment_status"));
                    payment.setPaymentStatus(bundle.getString("currency_symbol"));
                    payment.setAmount(bundle.getFloat("payment_amt"));
                    payment.setPaymentDate(bundle.getString("payment_date"));
                    payment.setComment(bundle.getString("comment"));
                    payment.setCustomerName(bundle.getString("customer_name"));
                    payment.setCity(bundle.getString("payment_city"));
                    payment.setPhone(bundle.getString("payment_contact_no"));
                    populateForm();
                } else {
                    setDefaultDate();
                }
            } else {
                setDefaultDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds views and attaches listeners before readArguments, since populateForm and
     * setDefaultDate write into these views.
     */
    private void bindViews(View view) {
        dateText = (TextView) view.findViewById(R.id.date_value);
        amountInput = (EditText) view.findViewById(R.id.etAmt);
        commentInput = (EditText) view.findViewById(R.id.comment);
        calendarButton = (ImageButton) view.findViewById(R.id.calender);
        customerSpinner = (CustomerSearchableSpinner) view.findViewById(R.id.customer_name_spinner);
        saveButton = (Button) view.findViewById(R.id.save_new_payment);
        setListeners();
        readArguments();
    }

    /**
     * Adds a new payment. Mode is cleared and the status set to the default from the user settings
     * before the customer and date are filled in.
     */
    private void addPayment() {
        try {
            payment.setPaymentMode("");
            payment.setPaymentStatus(userDataSource.getSettings().getDefaultStatus());
            fillPaymentFromSpinner();
            long mRowId = paymentDataSource.insertPayment(payment);
            // Any row id other than -1 counts as success. The form is then reset and, while the
            // fragment is attached, the fragment manager is called.
            if (mRowId != -1) {

                Analytics.getInstance().trackEvent("Accounts", "Add", "Payment Followup", 1L);
                Toast.makeText(getActivity(), getContext().getString(R.string.payment_added), Toast.LENGTH_LONG).show();
                resetForm();
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
