/*
 * Lets a signed-in user replace their password after confirming the current one. onCreateView
 * inflates the layout and calls initialize, which sets the action bar title, creates the
 * UserRepository, binds the views and wires the submit button. A submit click runs
 * validateAndSubmit, then verifyCurrentPassword, then updatePassword, and each step runs only if
 * the one before it passed. Every outcome is reported with a toast, and success also pops this
 * fragment off the back stack.
 */
package app.account.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.session.model.Session2;
import app.account.repository.UserRepository;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.MessageHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private EditText currentPassword, newPassword, confirmPassword;
    private TextInputLayout currentPasswordLayout;
    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;
    private Button submitButton;
    private UserRepository database;


    /**
     * Stores the new field's text against the given user id. A result of exactly 1 counts as
     * success: it shows the confirmation and pops the back stack. Any other value, or any
     * exception, shows the failure toast and leaves the screen open.
     */
    private void updatePassword(int userId) {
        try {
            long result = database.updatePassword(newPassword.getText().toString(), userId);
            if (result == 1) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.password_changed), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), "Password could not be changed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Password could not be changed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Verify correct Current Password
     */
    private void verifyCurrentPassword() {
        // Only reached with a non-empty current password, because validateAndSubmit rejects an
        // empty one first. If it were empty, nothing would happen and no message would show.
        // Exceptions are printed and swallowed with no feedback to the user.
        try {
            String currentPass = currentPassword.getText().toString();
            if (!currentPass.equals("")) {
                ArrayList<Session2> usersList = database.getUsers();
                boolean matched = false;

                // Compares the entered text with each stored password by exact, case-sensitive
                // equality and stops at the first match. Only that user is updated. For example,
                // if users 3 and 7 both store "abc" and user 3 comes first in getUsers, entering
                // "abc" changes user 3 only.
                for (int i = 0; i < usersList.size(); i++) {
                    Session2 user = usersList.get(i);
                    int userId = user.getId();
                    String password = user.getPassword();

                    if (currentPass.equals(password)) {
                        matched = true;
                        updatePassword(userId);
                        break;
                    }
                }
                if (!matched) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_correct_current_password), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initialize Views
     */
    private void bindViews() {
        submitButton = (Button) rootView.findViewById(R.id.submit_change_password);
        confirmPassword = (EditText) rootView.findViewById(R.id.confirmpassword);
        currentPassword = (EditText) rootView.findViewById(R.id.currentpassword);
        newPassword = (EditText) rootView.findViewById(R.id.newPassword);
        currentPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.current_pass_layout);
        confirmPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.confirm_pass_layout);
        newPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.new_pass_layout);
    }

    /**
     * Setup Views And Other Dependencies
     */
    private void initialize() {
        // bindViews must run before registerListeners, because registerListeners dereferences
        // submitButton, which is null until it is bound. The repository is created here, before
        // any click can reach verifyCurrentPassword.
        setupToolbar();
        database = new UserRepository(getActivity());
        bindViews();
        registerListeners();
    }

    /**
     * Set Toolbar Title
     */
    private void setupToolbar() {
        // Reaches the action bar through the static MainActivity.instance rather than through
        // getActivity(). The title is set twice, once through actionBar and once through a fresh
        // getSupportActionBar() call.
        androidx.appcompat.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivity().getString(R.string.change_password));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.change_password));
    }

    /**
     * Register Listeners With Components
     */
    private void registerListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * Check Validations
     */
    private void validateAndSubmit() {
        // Checks stop at the first failure and focus that field. For example, with current filled
        // and new empty, the empty_new_password error goes on newPasswordLayout and confirm is not
        // checked. New and confirm are compared untrimmed and case-sensitively, and a mismatch
        // shows a toast instead of a field error.
        try {
            FormValidator formValidator = new FormValidator(getActivity());
            if (formValidator.isEmpty(currentPassword.getText().toString(), R.string.empty_current_password, currentPasswordLayout)) {
                focusEditText(currentPassword);
            } else if (formValidator.isEmpty(newPassword.getText().toString(), R.string.empty_new_password, newPasswordLayout)) {
                focusEditText(newPassword);
            } else if (formValidator.isEmpty(confirmPassword.getText().toString(), R.string.empty_confirm_password, confirmPasswordLayout)) {
                focusEditText(confirmPassword);
            } else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                MessageHelper.showToast(getActivity(), getActivity().getString(R.string.password_mismatch));
                focusEditText(confirmPassword);
            } else {
                verifyCurrentPassword();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered, so any other id falls through and is ignored.
        switch (view.getId()) {
            case R.id.submit_change_password:
                validateAndSubmit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view. rootView
        // must be assigned before initialize, since bindViews looks up every view through it.
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        initialize();
        return rootView;
    }

    /*Track Screen*/
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Change Password");
    }

    private void focusEditText(EditText editText) {
        editText.requestFocus();
        editText.setCursorVisible(true);
    }
}
