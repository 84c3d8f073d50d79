/*
 * Shows a form to add a broker, or to edit one passed in through arguments, and saves it through
 * BrokerRepository. onCreateView creates the repository, binds the views, sets the click listener
 * and then reads the arguments, which decide the mode. A "broker_name" key fills the form and
 * switches the button and title to edit; otherwise the add title is used. On submit the name is
 * validated, then flag picks an insert or an update of a one-item list. On success a toast is
 * shown, an analytics event is tracked and the back stack is popped.
 */
package app.broker.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.broker.data2.BrokerRepository;
import app.broker.model.BrokerRecord;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class NewBrokerFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button submitButton;
    /**
     * Null means add mode. It is read from the arguments only in edit mode, and submitForm updates
     * only when it equals "Update" exactly, so any other value makes a valid submit do nothing.
     */
    private String flag=null;
    private String brokerName;
    private String comment;
    private EditText contactInput;
    private String contactNo;
    private String city;
    private EditText cityInput;
    /**
     * Taken from the "id" argument in edit mode and copied into the record by buildBrokerFromForm,
     * so the update targets that row. It stays 0 otherwise.
     */
    private int brokerId;
    private EditText nameInput;
    /**
     * Set only from the "fromView" argument when no "broker_name" key is present. returnWithBroker
     * compares it with the two order form names.
     */
    private String fromView;
    /**
     * Static, so the value outlives this fragment after the back stack is popped. returnWithBroker
     * writes either the saved name or "".
     */
    public static String selectedBrokerName= "";
    private BrokerRepository brokerRepository;
    private EditText commentInput;
    private TextInputLayout nameLayout;
    private DateRangeHelper progressHelper;

    /**
     * The order matters: views must be bound before setListeners and loadArguments run, because
     * both touch submitButton and the inputs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_broker, container, false);
        initHelpers();
        bindViews();
        setListeners();
        loadArguments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Add New Broker");
    }

    private void initHelpers() {
        progressHelper= new DateRangeHelper(getActivity());
        brokerRepository= new BrokerRepository(getActivity());
        progressHelper.init(getActivity());
    }

    private void bindViews() {
        nameInput= (EditText)rootView.findViewById(R.id.broker_name);
        submitButton= (Button)rootView.findViewById(R.id.add_broker);
        nameLayout= (TextInputLayout)rootView.findViewById(R.id.input_broker_name);
        cityInput= (EditText)rootView.findViewById(R.id.broker_city);
        contactInput= (EditText)rootView.findViewById(R.id.broker_contactNo);
        commentInput= (EditText)rootView.findViewById(R.id.broker_comment);
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    private void loadArguments() {
        // Any exception here is printed and the fragment keeps whatever state was reached, for
        // example fields filled but the button text or title unchanged.
        try {
            androidx.appcompat.app.ActionBar actionBar = configureActionBar();
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.containsKey("broker_name")) {
                    this.brokerName = arguments.getString("broker_name");
                    this.city = arguments.getString("city");
                    this.flag= arguments.getString("flag");
                    // Bundle.getInt gives 0 when "id" is absent.
                    this.brokerId= arguments.getInt("id");
                    this.contactNo= arguments.getString("contact_no");
                    this.comment= arguments.getString("broker_comment");
                    populateFields();
                    submitButton.setText(this.getActivity().getString(R.string.update));
                    setHeaderTitle(actionBar, "edit");
                } else if (arguments.containsKey("fromView")) {
                    this.fromView = arguments.getString("fromView");
                    setHeaderTitle(actionBar, "add");
                }
            }else {
                setHeaderTitle(actionBar, "add");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private androidx.appcompat.app.ActionBar configureActionBar() {
        // The bar is reached through the static MainActivity.instance rather than through the
        // fragment's own activity.
        androidx.appcompat.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        return actionBar;
    }

    private void setHeaderTitle(androidx.appcompat.app.ActionBar actionBar, String mode) {
        // Any mode other than "add", ignoring case, gives the edit title.
        if (mode.equalsIgnoreCase("add")) {
            actionBar.setTitle(getString(R.string.add_broker_header));
            MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_broker_header));
        }else {
            actionBar.setTitle(getString(R.string.edit_broker_header));
            MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.edit_broker_header));
        }
    }

    private void populateFields() {
        this.nameInput.setText(this.brokerName);
        this.cityInput.setText(this.city);
        // Contact is written only when non-empty, leaving the field untouched otherwise.
        if (!contactNo.equals("")) {
            this.contactInput.setText(String.valueOf(this.contactNo));
        }
        this.commentInput.setText(this.comment);
    }


    public void onClick(View view) {
        // The submit button is the only view registered here, and the id check keeps any other
        // view from submitting.
        if (view.getId() == R.id.add_broker) {
            submitForm();
        }
    }

    private void submitForm() {
        try {
            FormValidator formValidator = new FormValidator(getActivity());
            // a failed check moves the focus to the name field instead of saving
            if (formValidator.validateField(this.nameInput.getText().toString().trim(), R.string.empty_broker_name, this.nameLayout)) {
                focusView(this.nameInput);
            } else if (this.flag == null) {
                saveNewBroker();
            } else if (this.flag.equals("Update")) {
                updateBroker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The form record is wrapped in a one-item list because the repository works on lists. Success
     * means updateBrokers returned exactly 1; 0 or any other count shows the failure toast and
     * stays on the form.
     */
    private void updateBroker() {
        try {
            ArrayList arrayList = new ArrayList();
            BrokerRecord brokerRecord = buildBrokerFromForm();
            arrayList.add(brokerRecord);
            this.brokerRepository.setBrokers(arrayList);
            if (this.brokerRepository.updateBrokers() == 1) {
                Analytics.getInstance().trackEvent("Brokers", "Update", "Add New Broker", 1L);
                Toast.makeText(getActivity(), getActivity().getString(R.string.broker_name_updated), Toast.LENGTH_LONG).show();
                returnWithBroker(brokerRecord.getName());
                return;
            }
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the record for an update. Name, contact and comment are trimmed but city is not, and
     * blank optional fields end up as "". Rank is fixed at 2, and the id from the arguments makes
     * the update hit the edited broker.
     */
    private BrokerRecord buildBrokerFromForm() {
        String contact = "";
        BrokerRecord brokerRecord = new BrokerRecord();
        String name = this.nameInput.getText().toString().trim();
        String city = this.cityInput.getText().toString();
        String contactNo = this.contactInput.getText().toString().trim();
        String comment = this.commentInput.getText().toString().trim();
        if (contactNo.equals("")) {
            contactNo = contact;
        }
        if (city.equals("")) {
            city = "";
        }
        if (comment.equals("")) {
            comment = contact;
        }
        brokerRecord.setName(name);
        brokerRecord.setContact(contactNo);
        brokerRecord.setCity(city);
        brokerRecord.setRank(2);
        brokerRecord.setComment(comment);
        brokerRecord.setId(this.brokerId);
        return brokerRecord;
    }

    /**
     * Only -1 from insertBrokers counts as failure. Any other value, 0 included, tracks the event,
     * shows the added toast and leaves the form.
     */
    private void saveNewBroker() {
        try {
            ArrayList arrayList = new ArrayList();
            BrokerRecord brokerRecord = readBrokerFromForm();
            arrayList.add(brokerRecord);
            this.brokerRepository.setBrokers(arrayList);
            if (this.brokerRepository.insertBrokers() == -1) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                return;
            }
            Analytics.getInstance().trackEvent("Brokers", "Add", "Add New Broker", 1L);
            Toast.makeText(getActivity(), getActivity().getString(R.string.broker_name_added), Toast.LENGTH_LONG).show();
            returnWithBroker(brokerRecord.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the record for an insert, with no id set. City and comment are trimmed, but contact
     * is stored untrimmed, so "  " stays "  " while a whitespace-only comment becomes "". Rank is
     * fixed at 2, as in buildBrokerFromForm.
     */
    private BrokerRecord readBrokerFromForm() {
        String contact = "";
        BrokerRecord brokerRecord= new BrokerRecord();
        brokerRecord.setName(this.nameInput.getText().toString().trim());
        brokerRecord.setRank(2);
        if (this.cityInput.getText().toString().equals("")) {
            brokerRecord.setCity("");
        } else {
            brokerRecord.setCity(this.cityInput.getText().toString().trim());
        }
        if (!this.contactInput.getText().toString().equals("")) {
            brokerRecord.setContact(this.contactInput.getText().toString());
        } else {
            brokerRecord.setContact(contact);
        }
        if (!this.commentInput.getText().toString().trim().equals("")) {
            brokerRecord.setComment(this.commentInput.getText().toString().trim());
        } else {
            brokerRecord.setComment(contact);
        }
        return brokerRecord;
    }

    private void focusView(View view) {
        if (view.requestFocus()) {
            // SOFT_INPUT_STATE_VISIBLE is requested, so the keyboard is shown for the field
            // that gained focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Keeps the saved name only when the form was opened from fromPurOrderForm or
     * fromPurRateOrderForm, and clears it otherwise. The back stack is popped in both cases; only
     * the second branch checks that an activity is attached.
     */
    private void returnWithBroker(String savedBrokerName) {
        String openedFrom = this.fromView;
        if (openedFrom != null && (openedFrom.equals("fromPurOrderForm") || this.fromView.equals("fromPurRateOrderForm"))) {
            selectedBrokerName = savedBrokerName;
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            selectedBrokerName = "";
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }
}
