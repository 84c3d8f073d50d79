/*
 * Lets the user replace the stored login name. onCreateView inflates the form, titles the shared
 * action bar and prefills the field from the first row that UserRepository.getAllUsers returns.
 * onClick validates the trimmed entry, writes it under that same row's id, logs an analytics
 * event, shows a toast and pops the back stack. The repository is created in onCreateView, so
 * onClick depends on the view having been created first. onResume reports the screen to analytics
 * each time the fragment is shown.
 */
package app.account.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.account.repository.UserRepository;
import app.session.model.Session2;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Changes the login user name: shows the name of the first session row, the one the login
 * screen checks, and saves the new name to that row, as the user-management settings do.
 */
public class ChangeUserNameFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private EditText userNameInput;
    private TextInputLayout userNameLayout;
    private UserRepository userRepository;

    @Override
    public void onClick(View v) {
        // Trimming saves "  bob " as "bob", and an entry of only spaces becomes empty and is
        // rejected.
        String userName = userNameInput.getText().toString().trim();
        // When the validator reports an empty name, focus returns to the field and nothing is
        // saved.
        if (new FormValidator(getActivity()).isEmpty(userName, R.string.empty_username, userNameLayout)) {
            userNameInput.requestFocus();
            return;
        }
        ArrayList<Session2> users = userRepository.getAllUsers();
        // With no user rows nothing is written and the screen stays open with no message.
        if (users.size() > 0) {
            userRepository.saveLoginWithId(userName, users.get(0).getId());
            Analytics.getInstance().trackEvent("User", "Change (UserName)", "Change UserName", 1L);
            Toast.makeText(getActivity(), getString(R.string.user_name_added), Toast.LENGTH_LONG).show();
            // The screen closes only after a successful path through the save, toast and analytics
            // call.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_user_name, container, false);
        userRepository = new UserRepository(getActivity());
        // The action bar comes from the static MainActivity.instance rather than getActivity(), so
        // that instance must already be set.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.change_user_name));
        userNameInput = (EditText) rootView.findViewById(R.id.new_user_name);
        userNameLayout = (TextInputLayout) rootView.findViewById(R.id.new_user_name_layout);
        ArrayList<Session2> users = userRepository.getAllUsers();
        if (users.size() > 0) {
            // With no user rows the field is left blank.
            userNameInput.setText(users.get(0).getUsername());
        }
        ((Button) rootView.findViewById(R.id.submit_user_name)).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Change UserName");
    }
}
