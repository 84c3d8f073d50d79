/*
 * Shows a guest mode screen with two switches and turns their toggles into writes to the stored
 * session settings. When the view is created, it is inflated and the action bar is set up. The
 * guest switch is then set from settings read once at start, and listeners are attached only after
 * that. Toggling the guest switch reads the current session. Depending on whether login or guest
 * mode is on, it rewrites the flags and may restart the main screen or open the login screen.
 * Turning the password switch on opens a modal dialog, whose submit path checks the two entered
 * passwords before passing them on.
 */
package app.firm.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.facade.DataFacade;
import app.prefs.PrefsManager;
import app.session.model.SessionEvents;
import app.account.repository.UserRepository;
import app.store.records.model.ConfigRecord;

public class GuestModeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private SwitchCompat guestModeSwitch;
    private SwitchCompat setPasswordSwitch;
    /**
     * Set to true whenever the password switch changes, before the dialog is built;
     * showPasswordDialog reads it to decide whether the confirm field is shown.
     */
    private Boolean passwordSet = false;
    private AppUtils utils;
    private DataFacade settingsStore;
    /**
     * Refreshed from a new DataFacade on every guest toggle and in openMainScreen, so it reflects
     * the session as of the last toggle, while savedSettings keeps the snapshot taken once when
     * the view is created.
     */
    private ConfigRecord settings = null;
    private View rootView;
    private ConfigRecord savedSettings = null;


    /**
     * Rereads the session instead of using the caller's copy, so a flag written just before the
     * call is seen. Nothing happens unless login is enabled. In that case login is turned off, a
     * logout marker is stored, and the main activity is started anew while this one finishes.
     * Exceptions are printed and swallowed, so a failure after the first write leaves that write
     * in place.
     */
    private void openMainScreen() {
        try {
            settings = new DataFacade(MainActivity.instance).getCurrentSession();
            if (settings.isLoginEnable()) {
                settingsStore.updateSession("is_login_enable", utils.booleanToFlag(false));
                Log.d("isLogIn", "" + settings.isLoginEnable());
                new PrefsManager(MainActivity.instance).setLogout(true);
                Intent intent = new Intent(MainActivity.instance, MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private void updateGuestSwitch() {
        if (savedSettings.isGuestMode()) {
            guestModeSwitch.setChecked(true);
        } else {
            guestModeSwitch.setChecked(false);
        }
    }

    private void initHelpers() {
        new UserRepository(getActivity());
        new PrefsManager(getActivity());
        utils = new AppUtils(getActivity());
        settingsStore = new DataFacade(getActivity());
        savedSettings = new ConfigRecord();
        // savedSettings ends up as the stored session read here, which is the snapshot
        // updateGuestSwitch uses to set the initial switch state.
        savedSettings = settingsStore.getCurrentSession();

    }

    private void findSwitches() {
        guestModeSwitch = (SwitchCompat) rootView.findViewById(R.id.swGuestModeEnable);
        setPasswordSwitch = (SwitchCompat) rootView.findViewById(R.id.swSetPassword);
    }

    private void initViews() {

        // Order matters here. The switches must be found and savedSettings loaded before the guest
        // switch is set. Listeners come last, so setting the initial checked state does not call
        // onCheckedChanged and does not run applyGuestMode when the screen opens.
        findSwitches();
        initHelpers();
        updateGuestSwitch();
        registerListeners();
    }

    private void setupActionBar() {
        // Depends on the static MainActivity.instance being set and having a support action bar;
        // the title text comes from the hosting activity's resources.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivity().getString(R.string.guest_mode));
    }

    private void registerListeners() {
        setPasswordSwitch.setOnCheckedChangeListener(this);
        guestModeSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both switches share this listener and are told apart by view id; any other id is
        // ignored.
        switch (compoundButton.getId()) {
            case R.id.swGuestModeEnable:
                applyGuestMode(isChecked);
                return;

            case R.id.swSetPassword:
                onSetPasswordToggled(isChecked);
                return;
            default:
                return;
        }
    }



    @Override
    public View onCreateView(
            LayoutInflater inflator, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated before initViews because findSwitches looks the switches up on rootView;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflator.inflate(R.layout.fragment_guest_mode, container, false);
        setupActionBar();
        initViews();

        return rootView;

    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Fragment Guest Mode");
    }

    private void applyGuestMode(boolean isChecked) {
        try {

            // This local store shadows the field. The username is set and the session read through
            // it, while the flag writes below go through the field store created in initHelpers.
            DataFacade settingsStore = new DataFacade(MainActivity.instance);
            settingsStore.setUsername("Guest Mode");
            settings = settingsStore.getCurrentSession();
            Log.d("configurationData", "" + settings);
            // Five outcomes are possible. Login on and checked writes the guest flag, then
            // openMainScreen turns login off and restarts. Login on and unchecked re-enables
            // login. Guest on and unchecked goes to the login screen. Neither on and checked sets
            // guest and restarts the main screen with a toast. Neither on and unchecked clears
            // guest and enables login. Guest already on and checked does nothing.
            if (settings.isLoginEnable()) {
                if (isChecked) {
                    this.settingsStore.updateSession("Guest Mode", utils.booleanToFlag(true));
                    openMainScreen();
                } else {
                    this.settingsStore.updateSession("is_login_enable", utils.booleanToFlag(true));
                }
            } else if (settings.isGuestMode()) {
                if (!isChecked) {
                    // LoginActivty is started before the flags are written. Both updates still
                    // run, because neither startActivity nor finish ends this method.
                    Intent intent = new Intent(MainActivity.instance, LoginActivty.class);
                    startActivity(intent);
                    getActivity().finish();
                    this.settingsStore.updateSession("Guest Mode", utils.booleanToFlag(false));
                    this.settingsStore.updateSession("is_login_enable", utils.booleanToFlag(true));
                    Log.d("LogOff", "" + settings.isLoginEnable());
                }
            } else if (isChecked) {
                this.settingsStore.updateSession("Guest Mode", utils.booleanToFlag(true));
                Intent intent = new Intent(MainActivity.instance, MainActivity.class);
                startActivity(intent);
                Toast.makeText(getActivity(), getActivity().getString(R.string.login_validation_for_guest), Toast.LENGTH_LONG).show();
                getActivity().finish();
            } else {
                this.settingsStore.updateSession("Guest Mode", utils.booleanToFlag(false));
                this.settingsStore.updateSession("is_login_enable", utils.booleanToFlag(true));
            }
        } catch (Exception exception) {
            // Exceptions are only printed, so any flag written before the failure stays written
            // and the switch keeps its new position.
            exception.printStackTrace();
        }

    }

    private void onSetPasswordToggled(boolean isChecked) {
        // The flag is set both when checking and unchecking, so the confirm field is visible
        // whenever the dialog opens from here; unchecking opens nothing.
        passwordSet = true;
        if (isChecked) {
            showPasswordDialog();

        }
    }


    private void showPasswordDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_guest_password);
        // -2 is WRAP_CONTENT in both directions, so the dialog sizes itself to its layout.
        dialog.getWindow().setLayout(-2, -2);

        Button login = (Button) dialog.findViewById(R.id.btn_submit);
        ImageView close = (ImageView) dialog.findViewById(R.id.btnClose_login_config);
        TextInputLayout confirm_password = (TextInputLayout) dialog.findViewById(R.id.input_confirm_password);

        final EditText password = (EditText) dialog.findViewById(R.id.etPassword);
        final EditText cnfPassword = (EditText) dialog.findViewById(R.id.etConfirmPassword);
        if (passwordSet) {
            confirm_password.setVisibility(View.VISIBLE);
        } else {
            confirm_password.setVisibility(View.GONE);
        }

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePasswords(password, cnfPassword, dialog);

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // With outside touches and back presses ignored, the dialog closes only through the close
        // icon or a submit that passes validation.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void validatePasswords(EditText password, EditText cnfPassword, Dialog dialog) {
        // Checks run in order and stop at the first failure, leaving the dialog open: empty
        // password, then empty confirmation, then mismatch. For example, "abc" and "" gives the
        // confirm message, and "abc" and "abd" gives the mismatch message. Only the exact empty
        // string counts as empty, so spaces pass, and the comparison is exact and case-sensitive.
        if (password.getText().toString().equals("")) {
            Toast.makeText(getContext(), getContext().getString(R.string.empty_password), Toast.LENGTH_LONG).show();
        } else if (cnfPassword.getText().toString().equals("")) {
            Toast.makeText(getContext(), getContext().getString(R.string.confirm_password), Toast.LENGTH_LONG).show();
        } else if (!password.getText().toString().equals(cnfPassword.getText().toString())) {
            Toast.makeText(getContext(), getContext().getString(R.string.same_password), Toast.LENGTH_LONG).show();
        } else {
            savePassword(password, cnfPassword, dialog);
        }
    }

    private void savePassword(EditText password, EditText cnfPassword, Dialog dialog) {
        // Reached only from validatePasswords, so both texts are non-empty and equal here; the
        // dialog is dismissed after they are passed on.
        SessionEvents sessionEvents = new SessionEvents();
        sessionEvents.onFailure(password.getText().toString());
        sessionEvents.onSuccess(cnfPassword.getText().toString());
        dialog.dismiss();
    }
}
