package com.elveren.advance_product_catalog.Core.UserManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.PinLockActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.account.repository.UserRepository;
import app.facade.DataFacade;
import app.prefs.PrefsManager;
import app.session.model.Session2;
import app.store.records.model.ConfigRecord;

/** Login, password, PIN, guest mode, logout and exit, from the settings screens and the launcher. */
public class LoginJobsTest extends PartiesTest {

    /** Starts the activity that the given one started last, as Android would. */
    private static Activity next(Activity from) {
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), i);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(type, i).setup().get();
            ShadowLooper.idleMainLooper();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity relaunch() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return next(splash);
    }

    private static void signIn(Activity login, String user, String pass) {
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPass)).setText(pass);
        login.findViewById(R.id.Login_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Fragment userManagement() {
        Bundle b = new Bundle();
        b.putString("usermanagement_config", "userManagement");
        return open("usermanagement_general_setting", b);
    }

    private ConfigRecord config() {
        return new DataFacade(main).getCurrentSession();
    }

    /** Settings › User management › login switch on, then sign in as admin: the dashboard that follows becomes main. */
    private Activity enableLoginAndSignIn() {
        ((CompoundButton) view(userManagement(), R.id.login_configuration)).setChecked(true);
        idle();
        Activity login = next(main);
        assertEquals(LoginActivty.class, login.getClass());
        signIn(login, "admin", "admin");
        main = (MainActivity) next(login);
        return login;
    }

    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    // L1: with login enabled the default admin account signs in and is stored; a wrong password is refused;
    // the next start skips the login screen while the session is fresh.
    @Test
    public void logIn() {
        assertFalse(config().isLoginEnable());
        enableLoginAndSignIn();
        assertTrue(config().isLoginEnable());
        Session2 user = new UserRepository(main).getAllUsers().get(0);
        assertEquals("admin", user.getUsername());
        assertNotNull(user.getLoginDateTime());

        Activity again = Robolectric.buildActivity(LoginActivty.class).setup().get();
        signIn(again, "admin", "wrong");
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(MainActivity.class, relaunch().getClass());
    }

    // L2: forgot password from the login screen checks the e-mail address, then needs the network before mailing.
    @Test
    public void forgotPassword() throws Exception {
        Activity login = enableLoginAndSignIn();
        login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        ShadowLooper.idleMainLooper();
        login.findViewById(R.id.forgot_pass).performClick();
        ShadowLooper.idleMainLooper();
        Fragment forgot = ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("Forgot Password");
        type(forgot, R.id.email_id, "not-a-mail");
        tap(forgot, R.id.submit);
        assertEquals(login.getString(R.string.wrong_email_id),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) view(forgot, R.id.email_id_layout)).getError()));
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(forgot, R.id.email_id, "owner@shop.example");
        tap(forgot, R.id.submit);
        waitForToast(login.getString(R.string.please_connect_mobile));
    }

    // L3: change password needs the right current password and a matching confirmation.
    @Test
    public void changePassword() {
        enableLoginAndSignIn();
        tap(userManagement(), R.id.changePassword);
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("Change Password");
        type(form, R.id.currentpassword, "nope");
        type(form, R.id.newPassword, "s3cret");
        type(form, R.id.confirmpassword, "s3cret");
        tap(form, R.id.submit_change_password);
        assertEquals("admin", new UserRepository(main).getAllUsers().get(0).getPassword());
        type(form, R.id.currentpassword, "admin");
        tap(form, R.id.submit_change_password);
        assertEquals("s3cret", new UserRepository(main).getAllUsers().get(0).getPassword());
        Activity login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        signIn(login, "admin", "s3cret");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    // L4: a PIN set in settings locks the next start; only the right PIN opens the dashboard.
    @Test
    public void unlockWithPin() {
        ((CompoundButton) view(userManagement(), R.id.pin_lock_configuration)).setChecked(true);
        idle();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etPinLock)).setText("4321");
        pin.findViewById(R.id.btn_submit).performClick();
        idle();
        assertTrue(config().isPinEnabled());
        Activity lock = relaunch();
        assertEquals(PinLockActivity.class, lock.getClass());
        ((EditText) lock.findViewById(R.id.et_pass_code)).setText("1234");
        lock.findViewById(R.id.btn_submit).performClick();
        assertNull(shadowOf(lock).getNextStartedActivity());
        ((EditText) lock.findViewById(R.id.et_pass_code)).setText("4321");
        lock.findViewById(R.id.btn_submit).performClick();
        assertEquals(MainActivity.class, next(lock).getClass());
    }

    // L5: forgot PIN asks for an e-mail address and needs the network before mailing the PIN.
    @Test
    public void forgotPin() throws Exception {
        ((CompoundButton) view(userManagement(), R.id.pin_lock_configuration)).setChecked(true);
        idle();
        Dialog set = ShadowDialog.getLatestDialog();
        ((EditText) set.findViewById(R.id.etPinLock)).setText("4321");
        set.findViewById(R.id.btn_submit).performClick();
        Activity lock = relaunch();
        shadowOf((ConnectivityManager) lock.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        lock.findViewById(R.id.tv_forgot_pass).performClick();
        ShadowLooper.idleMainLooper();
        Dialog mail = dialogWith(R.id.etPinLocknormal);
        ((EditText) mail.findViewById(R.id.etPinLocknormal)).setText("owner@shop.example");
        mail.findViewById(R.id.btn_submit).performClick();
        waitForToast(lock.getString(R.string.please_connect_mobile));
    }

    // L6: change the user name; switching login off asks for the password first.
    @Test
    public void userManagementSettings() {
        enableLoginAndSignIn();
        Fragment screen = userManagement();
        tap(screen, R.id.tv_change_user);
        type(screen, R.id.user_name, "owner");
        tap(screen, R.id.ibtn_submit_user_name);
        assertEquals("owner", new UserRepository(main).getAllUsers().get(0).getUsername());
        ((CompoundButton) view(screen, R.id.login_configuration)).setChecked(false);
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etPassword)).setText("wrong");
        ask.findViewById(R.id.btn_submit_password).performClick();
        assertTrue(config().isLoginEnable());
        ((EditText) ask.findViewById(R.id.etPassword)).setText("admin");
        ask.findViewById(R.id.btn_submit_password).performClick();
        idle();
        assertFalse(config().isLoginEnable());
    }

    // L7: guest mode on restarts the dashboard as guest; off sends the user to the login screen with login enabled.
    @Test
    public void guestMode() {
        Fragment screen = open("Fragment Guest Mode", null);
        ((CompoundButton) view(screen, R.id.swGuestModeEnable)).setChecked(true);
        idle();
        assertTrue(config().isGuestMode());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((CompoundButton) view(screen, R.id.swGuestModeEnable)).setChecked(false);
        idle();
        assertEquals(LoginActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(config().isGuestMode());
        assertTrue(config().isLoginEnable());
    }

    /** Taps the navigation drawer row with the given text. */
    private void drawer(int label) {
        String text = main.getString(label);
        ViewGroup rows = main.findViewById(R.id.main_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.category_name);
            if (name != null && text.contentEquals(name.getText())) {
                row.findViewById(R.id.main_layout).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + text);
    }

    // L8: logout from the drawer returns to the login screen, and the next start asks for login again.
    @Test
    public void logOut() {
        enableLoginAndSignIn();
        MainActivity dashboard = main;
        drawer(R.string.logout);
        confirm();
        assertTrue(new PrefsManager(dashboard).isLogout());
        assertEquals(LoginActivty.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivty.class, relaunch().getClass());
    }

    // L9: Exit from the drawer asks first; cancel keeps the app, exit closes it.
    @Test
    public void exitApp() {
        drawer(R.string.exit_app);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        drawer(R.string.exit_app);
        confirm();
        assertTrue(main.isFinishing());
    }
}
