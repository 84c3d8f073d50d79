/*
 * Collects a feature request (name, email, subject, country and description) and hands it to a
 * mail app through an ACTION_SEND chooser. onCreateView inflates the form and styles the action
 * bar of whichever host activity has a live static instance, checking MainActivity first and then
 * LoginActivty, before binding the views. A submit click runs validateAndSend, which checks the
 * fields in a fixed order and stops at the first failure. Only when every check passes does
 * sendEmail build the message, open the chooser and clear the form.
 */
package app.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

public class RequestFeatureFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView; bindViews reads every view from it, so it must be inflated first.
     */
    public View rootView;
    private EditText nameInput;
    private EditText emailInput;
    private EditText subjectInput;
    private EditText descriptionInput;
    private EditText countryInput;
    private TextInputLayout nameLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout subjectLayout;
    private TextInputLayout countryLayout;
    private Button submitButton;
    /**
     * Used to apply the main style or the login style, depending on which host activity is found.
     */
    AppUtils appSettings;

    /**
     * Focuses the given view and hides the soft keyboard.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Set an onClickListener on the send request button
     */
    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * Returns the version of the application
     *
     * @return appVersionName
     */
    private String getAppVersion() {
        PackageManager manager = getActivity().getPackageManager();
        // Stays empty if the package lookup fails, so the subject then has nothing added after the
        // subject_line text.
        String appVersionName = "";

        try {
            // Flags of 0 ask for basic package info only, which is enough to read versionName.
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            appVersionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * Bind all the views with this method
     */
    private void bindViews() {
        nameInput = rootView.findViewById(R.id.etName);
        nameInput.setSelected(false);
        emailInput = rootView.findViewById(R.id.etEmail);
        subjectInput = rootView.findViewById(R.id.etSubject);
        descriptionInput = rootView.findViewById(R.id.etDescription);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        nameLayout = rootView.findViewById(R.id.input_userName);
        emailLayout = rootView.findViewById(R.id.input_userEmail);
        subjectLayout = rootView.findViewById(R.id.input_subject);
        countryInput = rootView.findViewById(R.id.etCountry);
        countryLayout = rootView.findViewById(R.id.input_country);
        // Called last, after submitButton has been looked up; calling it earlier would dereference
        // a null button.
        setListeners();
    }

    /**
     * Resets the form after submitting the Request for an new feature
     */
    private void clearForm() {
        descriptionInput.setText("");
        emailInput.setText("");
        nameInput.setText("");
        subjectInput.setText("");
        countryInput.setText("");
    }

    /**
     * Send implicit email intent to specified email addresses when Request for an
     * new feature is send to developer.
     */
    private void sendEmail() {
        // clearForm is the last step in the try, so any exception before it is printed and the
        // typed text is kept.
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            String dummyString = getActivity().getString(R.string.subject_line);
            // The version name is joined directly onto the subject_line text, with no separator
            // added here.
            String subjectLine = dummyString + getAppVersion();
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"developer@app.example", "support@app.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectLine);
            // This value is replaced two lines later, because putExtra overwrites an extra stored
            // under the same key.
            emailIntent.putExtra(Intent.EXTRA_TEXT, nameInput.getText().toString());
            // One line per field in a fixed order (name, email, subject, country, description),
            // each using the text as typed, without trimming.
            String msg = "Name: " + nameInput.getText().toString() + "\n" + "Email: " + emailInput.getText().toString() + "\n" + "Subject: " + subjectInput.getText().toString() + "\n" + "Country: " + countryInput.getText().toString() + "\n" + "Description: " + descriptionInput.getText().toString();
            emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
            // The MIME type from the mail_type resource decides which apps appear in the chooser.
            emailIntent.setType(getActivity().getString(R.string.mail_type));
            startActivity(Intent.createChooser(emailIntent, ""));
            // Counted as soon as the chooser opens, whether or not the user actually sends the
            // message.
            Analytics.getInstance().trackEvent("Feature Request", "Submit", "Request New Feature", 1L);
            clearForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * validate the user input and calling the sendEmail() method
     */
    private void validateAndSend() {
        // The checks run in this order: name, email empty, email format, subject, country,
        // description; the first failure focuses its field and no later check runs.
        FormValidator formValidator = new FormValidator(getActivity());
        if (formValidator.isFieldEmpty(nameInput.getText().toString().trim(), R.string.name, nameLayout)) {
            focusView(nameInput);
        } else if (formValidator.isFieldEmpty(emailInput.getText().toString().trim(), R.string.empty_email_id, emailLayout)) {
            focusView(emailInput);
        } else if (formValidator.isEmailInvalid(emailInput.getText().toString().trim(), R.string.wrong_email_id, emailLayout)) {
            focusView(emailInput);
        } else if (formValidator.isFieldEmpty(subjectInput.getText().toString().trim(), R.string.subject_validate, subjectLayout)) {
            focusView(subjectInput);
        } else if (formValidator.isFieldEmpty(countryInput.getText().toString().trim(), R.string.country_validate, countryLayout)) {
            focusView(countryInput);
        } else if (formValidator.isTextInvalid(descriptionInput.getText().toString().trim(), R.string.description_validate)) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.description_validate), Toast.LENGTH_LONG).show();
        } else {
            sendEmail();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            validateAndSend();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_request_new_feature, container, false);
        appSettings = new AppUtils(getActivity());

        // MainActivity wins when both static instances are set; if neither is set, the action bar
        // and style are left unchanged and the form still binds.
        if (MainActivity.instance != null) {
            ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            actionBar.setTitle(getActivity().getString(R.string.request_feature));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.request_feature));
            appSettings.onStateChangeStart(getActivity());
        } else if (LoginActivty.activeInstance != null) {
            ActionBar actionBar = LoginActivty.activeInstance.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            actionBar.setTitle(getActivity().getString(R.string.request_feature));
            LoginActivty.activeInstance.getSupportActionBar().setTitle(getActivity().getString(R.string.request_feature));
            appSettings.onStateChangeEnd(getActivity());
        }
        bindViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only the first time the screen is created.
        Analytics.getInstance().trackScreen("Request New Feature");
    }
}
