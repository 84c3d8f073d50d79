/*
 * Runs the login screen: onCreateView inflates the layout, and initUi sets up the action bar,
 * preferences, the user repository, the views, the save checkbox and the click listeners, then
 * prefills the fields and attaches stored users as username suggestions. When no Session2 record
 * exists, the fields are filled with the default admin credentials and a successful attempt
 * inserts a first record. Otherwise the input is compared first with record 0 and then with every
 * record. A match writes a login time, clears the logout flag in PrefsManager, starts MainActivity
 * and finishes the host activity. Every step reads the view fields and userRepository set in
 * initUi, and several steps use the static LoginActivty.activeInstance.
 */
package app.account.password;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.account.repository.UserRepository;
import app.facade.DataFacade;
import app.prefs.PrefsManager;
import app.store.records.model.ConfigRecord;
import app.session.model.Session2;
import app.ui.adapter.SessionAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A login screen that checks a username and password against the stored users.
 */

public class LoginFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Shows suggestions from the stored Session2 records through userAdapter, which initUi
     * attaches with a threshold of one character.
     */
    AutoCompleteTextView usernameField;
    EditText passwordField;
    TextView forgotPasswordView, noteText;
    Button loginButton;
    /**
     * Its state is read at each login attempt and copied into both save flags in sessionPrefs;
     * restoreSavedCredentials ticks it when both flags were saved.
     */
    private CheckBox savePasswordCheckBox;
    /**
     * Holds the two save flags read by restoreSavedCredentials and the logout flag that a
     * successful login sets to false.
     */
    private PrefsManager sessionPrefs;
    TextInputLayout usernameInputLayout, passwordInputLayout;
    LinearLayout usernameContainer, passwordContainer, noteContainer;
    /**
     * Built in initDependencies; every read and write of stored users in this screen goes through
     * it, so it must exist before restoreSavedCredentials or the adapter setup runs.
     */
    private UserRepository userRepository;
    private DataFacade dataManager;
    // UI references.
    View rootView;
    ProgressDialog progressDialog;
    /**
     * Filled once in initUi from the list returned at that moment by getAllUsers.
     */
    SessionAdapter userAdapter;


    /**
     * The soft input mode is changed only when requestFocus returns true, so the keyboard is asked
     * for only on a field that actually took focus; it needs an attached activity because
     * getActivity() is dereferenced.
     */
    private void focusAndShowKeyboard(View field) {
        if (field.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Used on the first-login path when no record exists: it builds a new Session2 from the
     * current field text and the formatted time and inserts it. A result of -1 from insertUser is
     * treated as failure and skips the logout flag, analytics and toast. Exceptions are printed
     * and swallowed, so validateLogin goes on to openMainActivity either way.
     */
    private void recordLogin() {
        try {
            Date date = new Date();
            long timestamp = date.getTime();
            // hh is the 12-hour field and the pattern has no AM/PM marker, so a login at 14:05:09
            // is written with hour 02; Locale.US keeps the digits ASCII whatever the device
            // locale.
            String formattedTime = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US).format(timestamp);
            Session2 session = new Session2();
            session.setUsername(usernameField.getText().toString());
            session.setPassword(passwordField.getText().toString());
            session.setLoginDateTime(formattedTime);
            long sessionId = userRepository.insertUser(session);
            if (sessionId != -1) {
                // Marks the session as logged in for code that reads the logout flag from
                // PrefsManager.
                sessionPrefs.setLogout(false);

                Analytics.getInstance().trackEvent("LogIn/Logout", "User LogIn", "Login", 1);

                Toast.makeText(getActivity(), getActivity().getString(R.string.login_sucess), Toast.LENGTH_LONG).show();
                Analytics.getInstance().trackScreen("Login");
                Log.d("FL", "aa_login Login");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the checkbox choice in both save flags before any check, so the choice is kept even
     * when the credentials are rejected. Only record 0 is compared here, username before password,
     * so at most one field shows an error. A full match goes on to checkCredentials, which scans
     * every record with trimmed input.
     */
    private void validateLogin() {
        try {
            //SAVE PASSWORD CODE
            if (savePasswordCheckBox.isChecked()) {
                sessionPrefs.setPasswordSave(true);
                sessionPrefs.setUserNameSave(true);
            } else {
                sessionPrefs.setPasswordSave(false);
                sessionPrefs.setUserNameSave(false);
            }
            // Index 0 of this list is treated as the account whose values the input must equal.
            ArrayList<Session2> savedSessions = userRepository.getAllUsers();
            if (savedSessions.size() > 0) {
                String storedUsername = savedSessions.get(0).getUsername();
                String storedPassword = savedSessions.get(0).getPassword();
                // No trimming here, so typing "admin " against a stored "admin" stops at the
                // wrong_username error and never reaches the trimmed scan in checkCredentials.
                if (!usernameField.getText().toString().equals(storedUsername)) {
                    usernameInputLayout.setError(getString(R.string.wrong_username));
                    focusAndShowKeyboard(usernameField);
                } else if (!passwordField.getText().toString().equals(storedPassword)) {
                    passwordInputLayout.setError(getString(R.string.wrong_password));
                    focusAndShowKeyboard(passwordField);
                } else {
                    checkCredentials();
                }
            } else {
                // No stored user yet: fall back to the default admin account
                passwordContainer.setVisibility(View.VISIBLE);
                usernameContainer.setVisibility(View.VISIBLE);
                noteContainer.setVisibility(View.VISIBLE);
                // Both fields are overwritten with the default value before they are compared, so
                // the text the user typed does not reach the comparison below.
                passwordField.setText("admin");
                usernameField.setText("admin");

                if (!usernameField.getText().toString().equals("admin")) {
                    usernameInputLayout.setError(getString(R.string.wrong_username));
                    focusAndShowKeyboard(usernameField);
                } else if (!passwordField.getText().toString().equals("admin")) {
                    passwordInputLayout.setError(getString(R.string.wrong_password));
                    focusAndShowKeyboard(passwordField);
                } else {
                    // Re-reads the store and proceeds only while it is still empty, so recordLogin
                    // inserts the first record only when none exists.
                    ArrayList<Session2> allUsers = userRepository.getAllUsers();
                    if (allUsers.size() <= 0) {
                        recordLogin();
                        openMainActivity();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds PrefsManager and UserRepository to the host activity; initUi calls it before bindViews
     * and restoreSavedCredentials because both of those use sessionPrefs or userRepository.
     */
    private void initDependencies() {
        new AppUtils(getActivity());
        sessionPrefs = new PrefsManager(getActivity());
        userRepository = new UserRepository(getActivity());
        dataManager = new DataFacade(getActivity());
        new ConfigRecord();
        dataManager.getCurrentSession();
    }

    private void initProgressDialog() {
        // setCancelable(false) blocks the back key and setCanceledOnTouchOutside(false) blocks
        // outside touches, so only code can dismiss the dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Looks up ids inside rootView, so it can run only after onCreateView has inflated the layout,
     * and before any method that uses the fields.
     */
    private void bindViews() {
        savePasswordCheckBox = rootView.findViewById(R.id.save_password);
        loginButton = rootView.findViewById(R.id.Login_btn);

        usernameField = rootView.findViewById(R.id.etUsername);
        passwordField = rootView.findViewById(R.id.etPass);

        usernameInputLayout = rootView.findViewById(R.id.input_username);
        passwordInputLayout = rootView.findViewById(R.id.input_pass);
        noteContainer = rootView.findViewById(R.id.note_layout);
        usernameContainer = rootView.findViewById(R.id.ll_username_layout);
        passwordContainer = rootView.findViewById(R.id.ll_password_layout);
        noteText = rootView.findViewById(R.id.note_login);
        forgotPasswordView = rootView.findViewById(R.id.forgot_pass);


    }

    /**
     * The order matters: setupActionBar and the drawer toggle rely on the LoginActivty statics,
     * initDependencies must precede the steps that use the repository, bindViews must precede any
     * view setup, and restoreSavedCredentials runs before the listeners are attached.
     */
    private void initUi() {
        //Action Bar
        setupActionBar();
        initDependencies();
        // drawerToggle is a static field of LoginActivty, so it must be set before this fragment
        // is created.
        LoginActivty.drawerToggle.setDrawerIndicatorEnabled(true);
        initProgressDialog();
        bindViews();
        setupSaveCheckBox();
        restoreSavedCredentials();
        setClickListeners();

        ArrayList<Session2> users = userRepository.getAllUsers();
        usernameField.setThreshold(1);//will start working from first character
        // Passes fragment_login and lbl_name as the row layout and text id for the suggestion
        // rows, with the user list read just above.
        userAdapter =
                new SessionAdapter(getContext(), R.layout.fragment_login, R.id.lbl_name, users);
        usernameField.setAdapter(userAdapter);
    }


    private void setupActionBar() {
        // Reads the action bar through the static activeInstance rather than through
        // getActivity().
        androidx.appcompat.app.ActionBar actionBar = LoginActivty.activeInstance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivity().getString(R.string.app_name));
        LoginActivty.activeInstance.getSupportActionBar()
                .setTitle(getActivity().getResources().getString(R.string.app_name));
    }

    /**
     * The fragment is the click listener for both views, and onClick tells them apart by view id.
     */
    private void setClickListeners() {
        forgotPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private void setupSaveCheckBox() {
        savePasswordCheckBox.setText(getActivity().getString(R.string.save_password));
        savePasswordCheckBox.setTypeface(Typeface.DEFAULT_BOLD);
        savePasswordCheckBox.setTextColor(getActivity().getResources().getColor(R.color.c_black));
        // The fragment is registered as the checked listener, but onCheckedChanged does nothing;
        // the checkbox state is only read when the user presses login.
        savePasswordCheckBox.setOnCheckedChangeListener(this);
    }

    private void openMainActivity() {
        // Builds the intent from LoginActivty.activeInstance; finishing the host activity
        // afterwards means back does not return to the login screen.
        Intent mainIntent = new Intent(LoginActivty.activeInstance, MainActivity.class);
        startActivity(mainIntent);
        getActivity().finish();
    }

    /**
     * With records, the fields are prefilled from record 0 only when both save flags are true.
     * Each input container stays visible only when its stored value is still "admin", and the note
     * shows when either value is. For example, a stored username "admin" with password "x1" hides
     * the password container and keeps the username container and the note visible. With no
     * records, both fields get the admin defaults and the forgot-password link is hidden.
     */
    private void restoreSavedCredentials() {
        if (userRepository.getAllUsers().size() > 0) {
            if (sessionPrefs.isPasswordSave() && sessionPrefs.isUserNameSave()) {
                ArrayList<Session2> savedSessions = userRepository.getAllUsers();
                String savedPassword = savedSessions.get(0).getPassword();
                String savedUsername = savedSessions.get(0).getUsername();
                passwordField.setText(savedPassword);
                usernameField.setText(savedUsername);
                savePasswordCheckBox.setChecked(true);
            }
            // Shows the note first; the check further down hides noteText again when neither
            // stored value is "admin".
            noteContainer.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            ArrayList<Session2> allUsers = userRepository.getAllUsers();
            if (allUsers.get(0).getPassword().equals("admin")) {
                noteText.setVisibility(View.VISIBLE);
                passwordContainer.setVisibility(View.VISIBLE);
            } else {
                passwordContainer.setVisibility(View.GONE);
            }
            if (allUsers.get(0).getUsername().equals("admin")) {
                noteText.setVisibility(View.VISIBLE);
                usernameContainer.setVisibility(View.VISIBLE);
            } else {
                usernameContainer.setVisibility(View.GONE);
            }
            if (allUsers.get(0).getPassword().equals("admin") ||
                    allUsers.get(0).getUsername().equals("admin")) {
                noteText.setVisibility(View.VISIBLE);
            } else {
                noteText.setVisibility(View.GONE);
            }
            // The forgot-password link is shown only when a stored record exists.
            forgotPasswordView.setVisibility(View.VISIBLE);
        } else {
            usernameField.setText("admin");
            passwordField.setText("admin");
            forgotPasswordView.setVisibility(View.GONE);
            noteContainer.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            usernameContainer.setVisibility(View.VISIBLE);
            passwordContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Updates the login time on the record with record 0's id, whichever record checkCredentials
     * matched. A result of -1 from saveLogin skips the logout flag, analytics and toast, and
     * exceptions are printed and swallowed.
     */
    private void recordLoginEvent() {
        try {
            Date date = new Date();
            long timestamp = date.getTime();
            String formattedTime = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US).format(timestamp);

            ArrayList<Session2> savedSessions = userRepository.getAllUsers();
            // Throws IndexOutOfBoundsException on an empty list; the catch below swallows it.
            int sessionId = savedSessions.get(0).getId();
            long rowId = userRepository.saveLogin(formattedTime, sessionId);
            if (rowId != -1) {
                new PrefsManager(getActivity()).setLogout(false);

                Analytics.getInstance().trackEvent("LogIn/Logout", "User LogIn", "Login", 1);
                Toast.makeText(getActivity(), getActivity().getString(R.string.login_sucess), Toast.LENGTH_LONG).show();
                Analytics.getInstance().trackScreen("Login");
                Log.d("FL", "aa_login Login");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The checks run in field order: a true result from checkEmpty for the username stops there
     * and focuses it, so the password is checked only after the username passes.
     */
    private void attemptLogin() {
        try {
            FormValidator formValidator = new FormValidator(getActivity());
            if (formValidator.checkEmpty(usernameField.getText().toString(), R.string.empty_username, usernameInputLayout)) {
                focusAndShowKeyboard(usernameField);
            } else if (formValidator.checkEmpty(passwordField.getText().toString(), R.string.empty_password, passwordInputLayout)) {
                focusAndShowKeyboard(passwordField);
            } else {
                validateLogin();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares trimmed input with every stored record. The first record whose username and
     * password both match records the login, opens MainActivity and ends the loop. If none
     * matches, a toast asks for valid credentials; exceptions are printed and swallowed.
     */
    private void checkCredentials() {
        try {
            ArrayList<Session2> savedSessions = userRepository.getAllUsers();
            boolean matched = false;
            for (int i = 0; i < savedSessions.size(); i++) {
                String savedUsername = savedSessions.get(i).getUsername();
                String savedPassword = savedSessions.get(i).getPassword();
                if (savedUsername.equals(usernameField.getText().toString().trim()) && savedPassword.equals(passwordField.getText().toString().trim())) {
                    matched = true;
                    recordLoginEvent();
                    openMainActivity();
                    break;
                }
            }
            if (!matched) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.enter_valid_credential), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; other ids fall through without action.
        switch (v.getId()) {
            case R.id.Login_btn:
                attemptLogin();
                break;
            case R.id.forgot_pass:
                ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
                FragmentTransaction fragmentTransaction = LoginActivty.activeInstance.getSupportFragmentManager().beginTransaction();
                // add places the forgot-password fragment over the login fragment in R.id.frame
                // rather than replacing it, and the back-stack entry lets back pop it to return
                // here.
                fragmentTransaction.add(R.id.frame, forgotPasswordFragment, "Forgot Password");
                fragmentTransaction.addToBackStack("Forgot Password");
                fragmentTransaction.show(forgotPasswordFragment);
                fragmentTransaction.commit();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initUi();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }
}
