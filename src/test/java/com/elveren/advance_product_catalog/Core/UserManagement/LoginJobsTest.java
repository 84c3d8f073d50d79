package com.elveren.advance_product_catalog.Core.UserManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.PinLockActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.concurrent.TimeUnit;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.account.repository.UserRepository;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

/**
 * Login, password, PIN, guest mode, logout and exit as a user runs them: the settings screen reached from the
 * dashboard, the launcher started again, the login and PIN screens' fields and links, the drawer rows. The two
 * "forgot" mails go to an SMTP server (GreenMail) started on this machine.
 */
public class LoginJobsTest extends PartiesTest {

    @Rule
    public final ConnectedPhone online = new ConnectedPhone();

    private GreenMail smtp;

    /** An SMTP server on this machine taking any sender account; MailSender is pointed at it through its own properties. */
    private GreenMail smtpServer() {
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort()).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        return smtp;
    }

    @After
    public void stopSmtp() {
        if (smtp != null) smtp.stop();
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    /** The activity the given one started last, created as Android does; a finished one is destroyed. */
    private static Activity next(Activity from) {
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), i);
        if (from.isFinishing()) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(from);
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

    /** The user leaves the app and taps its launcher icon again: the splash screen routes after 3 s. */
    private Activity relaunch() {
        if (!main.isDestroyed()) {
            main.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        }
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity next = next(splash);
        if (next instanceof MainActivity) main = (MainActivity) next;
        return next;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The login screen's fields and button; a wrong entry stays on the login screen. */
    private void signIn(Activity login, String user, String pass) {
        type(login, R.id.etUsername, user);
        type(login, R.id.etPass, pass);
        tap(login, R.id.Login_btn);
        main = (MainActivity) next(login);
    }

    /** Dashboard › Settings tile › User management card. */
    private Fragment userManagement() {
        tapTile(main.getString(R.string.Settings));
        tap(shown(), R.id.ll_usermanagement_config);
        return shown();
    }

    /** User management's login switch on: the login screen comes up; signing in as admin opens the dashboard. */
    private Activity loginOn() {
        ((CompoundButton) view(userManagement(), R.id.login_configuration)).setChecked(true);
        idle();
        Activity login = next(main);
        assertEquals(LoginActivty.class, login.getClass());
        return login;
    }

    private ConfigRecord config() {
        return new DataFacade(main).getCurrentSession();
    }

    private static CharSequence error(Activity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getError();
    }

    /** Taps the navigation drawer row with the given text, the drawer opened first. */
    private void drawer(int label) {
        openDrawer();
        String text = main.getString(label);
        ViewGroup rows = main.findViewById(R.id.main_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.category_name);
            if (name != null && text.contentEquals(name.getText())) {
                tap(row.findViewById(R.id.main_layout));
                slideDrawer();  // the row's tap closes the drawer
                return;
            }
        }
        throw new AssertionError("no drawer row " + text);
    }

    /** Drawer › Logout, confirmed: the login screen comes up. */
    private Activity logOutFromDrawer() {
        MainActivity dashboard = main;
        drawer(R.string.logout);
        confirm();
        return next(dashboard);
    }

    private static String waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The one mail the SMTP server received, as "recipient|body". */
    private String mailReceived() {
        assertTrue("no mail arrived", smtp.waitForIncomingEmail(10000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        try {
            return mail.getAllRecipients()[0] + "|" + GreenMailUtil.getBody(mail);
        } catch (jakarta.mail.MessagingException e) {
            throw new AssertionError(e);
        }
    }

    // L1: with login switched on, the login screen offers the default account (its hint rows show it); an empty user
    // name is refused; signing in opens the dashboard, and the next start skips the login while the session is fresh.
    @Test
    public void logIn() {
        Activity login = loginOn();
        assertTrue(login.findViewById(R.id.ll_username_layout).isShown());
        assertTrue(login.findViewById(R.id.ll_password_layout).isShown());
        type(login, R.id.etUsername, "");
        tap(login, R.id.Login_btn);
        assertEquals(login.getString(R.string.empty_username), String.valueOf(error(login, R.id.input_username)));
        assertNull(shadowOf(login).getNextStartedActivity());
        signIn(login, "admin", "admin");
        assertEquals(main.getString(R.string.login_sucess), ShadowToast.getTextOfLatestToast());
        assertEquals("admin", new UserRepository(main).getAllUsers().get(0).getUsername());
        assertEquals(MainActivity.class, relaunch().getClass());
    }

    /**
     * The "email failed" offer as it shows: its lines must say what Yes does; Yes tapped, the mail it opens (the
     * chooser's mail) must go to support carrying the secret as the screen's own encrypt method makes it with its key.
     */
    private static void supportMailOffered(Activity screen, Object owner, String method, String field, String what, String secret) throws Exception {
        Dialog offer = dialogWith(R.id.passcode_text_1);
        ViewGroup lines = (ViewGroup) offer.findViewById(R.id.title).getParent();
        StringBuilder said = new StringBuilder();
        for (int i = 0; i < lines.getChildCount(); i++)
            if (lines.getChildAt(i).isShown() && lines.getChildAt(i) instanceof TextView) said.append(((TextView) lines.getChildAt(i)).getText()).append('\n');
        assertTrue(said.toString(), said.toString().contains("Yes opens a mail to support with your " + what + ", encrypted"));
        tap(offer.findViewById(R.id.yes));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        java.lang.reflect.Method encrypt = owner.getClass().getDeclaredMethod(method, String.class, String.class);
        java.lang.reflect.Field key = owner.getClass().getDeclaredField(field);
        encrypt.setAccessible(true);
        key.setAccessible(true);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(java.util.Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)).contains("support@"));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(": " + encrypt.invoke(owner, secret, key.get(owner)) + "\n"));
    }

    // L2: "forgot password" on the login screen checks the address, then mails the user's password through SMTP; with
    // the mail server down at first, the send fails and the app offers a mail to support with the password encrypted;
    // once the server is up, asking again mails the password.
    @Test
    public void forgotPassword() throws Exception {
        signIn(loginOn(), "admin", "admin");
        Activity login = logOutFromDrawer();
        smtpServer().stop();
        tap(login, R.id.forgot_pass);
        Fragment forgot = ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("Forgot Password");
        pickAccountOrCloseNotice(login);
        type(forgot, R.id.email_id, "not-a-mail");
        tap(forgot, R.id.submit);
        assertEquals(login.getString(R.string.wrong_email_id), String.valueOf(((TextInputLayout) view(forgot, R.id.email_id_layout)).getError()));
        type(forgot, R.id.email_id, "owner@shop.example");
        tap(forgot, R.id.submit);
        assertEquals(login.getString(R.string.email_failed), waitForToast(login.getString(R.string.email_failed)));
        supportMailOffered(login, forgot, "encryptPassword", "encryptionKey", "password", "admin");
        GreenMail server = smtpServer();
        tap(forgot, R.id.submit);
        assertEquals(login.getString(R.string.email_sent), waitForToast(login.getString(R.string.email_sent)));
        String mail = mailReceived();
        assertTrue(mail, mail.startsWith("owner@shop.example|"));
        assertTrue(mail, mail.contains(login.getString(R.string.password_is) + "admin"));
        assertEquals(1, server.getReceivedMessages().length);
    }

    /**
     * Play services decide the screen's first step: with them Android's account picker opens (request 1000) and the
     * user picks their account; without them (as in this build) Google's "get Play services" notice shows and the
     * user closes it.
     */
    private static void pickAccountOrCloseNotice(Activity screen) {
        ShadowActivity.IntentForResult picker = shadowOf(screen).peekNextStartedActivityForResult();
        if (picker != null && (picker.requestCode & 0xffff) == 1000) {
            shadowOf(AccountManager.get(screen)).addAccount(new Account("owner@shop.example", "com.google"));
            shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@shop.example"));
        } else {
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            notice.dismiss();
        }
        ShadowLooper.idleMainLooper();
    }

    // L3: change password needs the right current password; the next login screen shows the password field (the
    // default-password hint goes) and takes the new password.
    @Test
    public void changePassword() {
        signIn(loginOn(), "admin", "admin");
        Fragment screen = userManagement();
        assertEquals(main.getString(R.string.change_password), shown(screen, R.id.changePassword));
        tap(screen, R.id.changePassword);
        Fragment form = shown();
        type(form, R.id.currentpassword, "nope");
        type(form, R.id.newPassword, "s3cret");
        type(form, R.id.confirmpassword, "s3cret");
        tap(form, R.id.submit_change_password);
        assertEquals(main.getString(R.string.please_correct_current_password), ShadowToast.getTextOfLatestToast());
        type(form, R.id.currentpassword, "admin");
        tap(form, R.id.submit_change_password);
        assertEquals(main.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        Activity login = logOutFromDrawer();
        assertTrue(login.findViewById(R.id.etPass).isShown());
        assertFalse(login.findViewById(R.id.ll_password_layout).isShown());
        assertTrue(login.findViewById(R.id.ll_username_layout).isShown());
        signIn(login, "admin", "s3cret");
        assertEquals(MainActivity.class, main.getClass());
    }

    /** User management's PIN switch on, an empty PIN refused, then the PIN set. */
    private void setPin(String pin) {
        ((CompoundButton) view(userManagement(), R.id.pin_lock_configuration)).setChecked(true);
        idle();
        Dialog dialog = dialogWith(R.id.etPinLock);
        tap(dialog.findViewById(R.id.btn_submit));
        assertEquals(main.getString(R.string.empty_passcode), String.valueOf(((TextInputLayout) dialog.findViewById(R.id.til_pin_lock_number)).getError()));
        ((EditText) dialog.findViewById(R.id.etPinLock)).setText(pin);
        tap(dialog.findViewById(R.id.btn_submit));
        assertFalse(dialog.isShowing());
    }

    // L4: a PIN set in settings locks the next start; a wrong PIN is refused, the right one opens the dashboard.
    @Test
    public void unlockWithPin() {
        setPin("4321");
        Activity lock = relaunch();
        assertEquals(PinLockActivity.class, lock.getClass());
        type(lock, R.id.et_pass_code, "1234");
        tap(lock, R.id.btn_submit);
        assertEquals(lock.getString(R.string.enter_valid_pass), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        type(lock, R.id.et_pass_code, "4321");
        tap(lock, R.id.btn_submit);
        assertEquals(MainActivity.class, next(lock).getClass());
    }

    // L6, the PIN part: switching the PIN off asks for it (a wrong one is refused); then the next start opens the dashboard.
    @Test
    public void removePin() {
        setPin("4321");
        ((CompoundButton) view(shown(), R.id.pin_lock_configuration)).setChecked(false);
        idle();
        Dialog ask = dialogWith(R.id.etPinLock);
        ((EditText) ask.findViewById(R.id.etPinLock)).setText("1234");
        tap(ask.findViewById(R.id.btn_submit));
        assertEquals(main.getString(R.string.enter_valid_pass), ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.etPinLock)).setText("4321");
        tap(ask.findViewById(R.id.btn_submit));
        assertEquals(main.getString(R.string.passcode_remove_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, relaunch().getClass());
    }

    // L5: "forgot PIN" on the PIN screen asks for an e-mail address (an empty one is refused in the dialog), then
    // mails the PIN through SMTP.
    @Test
    public void forgotPin() throws Exception {
        setPin("4321");
        Activity lock = relaunch();
        smtpServer();
        tap(lock, R.id.tv_forgot_pass);
        Dialog ask = dialogWith(R.id.etPinLocknormal);
        pickAccountOrCloseNotice(lock);
        ((EditText) ask.findViewById(R.id.etPinLocknormal)).setText(""); // the picked account fills it; the user clears it
        tap(ask.findViewById(R.id.btn_submit));
        assertTrue(ask.isShowing());
        assertEquals(lock.getString(R.string.empty_email_id), String.valueOf(((TextInputLayout) ask.findViewById(R.id.pin_lock_number)).getError()));
        ((EditText) ask.findViewById(R.id.etPinLocknormal)).setText("owner@shop.example");
        tap(ask.findViewById(R.id.btn_submit));
        assertFalse(ask.isShowing());
        assertEquals(lock.getString(R.string.email_sent), waitForToast(lock.getString(R.string.email_sent)));
        String mail = mailReceived();
        assertTrue(mail, mail.startsWith("owner@shop.example|"));
        assertTrue(mail, mail.contains(lock.getString(R.string.passcode_is) + "4321"));
    }

    // L5, its error path: with no SMTP server answering, the app offers a mail to support instead, carrying the PIN as
    // the app encrypts it; once the server is up, asking again mails the PIN.
    @Test
    public void forgotPinWithoutSmtpOffersSupportMail() throws Exception {
        setPin("4321");
        Activity lock = relaunch();
        smtpServer().stop();
        tap(lock, R.id.tv_forgot_pass);
        Dialog ask = dialogWith(R.id.etPinLocknormal);
        pickAccountOrCloseNotice(lock);
        ((EditText) ask.findViewById(R.id.etPinLocknormal)).setText("owner@shop.example");
        tap(ask.findViewById(R.id.btn_submit));
        assertEquals(lock.getString(R.string.email_failed), waitForToast(lock.getString(R.string.email_failed)));
        supportMailOffered(lock, lock, "encrypt", "secretKey", "passcode", "4321");
        smtpServer();
        tap(lock, R.id.tv_forgot_pass);
        ask = dialogWith(R.id.etPinLocknormal);
        pickAccountOrCloseNotice(lock);
        ((EditText) ask.findViewById(R.id.etPinLocknormal)).setText("owner@shop.example");
        tap(ask.findViewById(R.id.btn_submit));
        assertEquals(lock.getString(R.string.email_sent), waitForToast(lock.getString(R.string.email_sent)));
        String sent = mailReceived();
        assertTrue(sent, sent.contains(lock.getString(R.string.passcode_is) + "4321"));
    }

    // L6: change the user name through its row; switching login off asks for the password first (a wrong one keeps
    // login on), and then the next start opens the dashboard directly.
    @Test
    public void userManagementSettings() {
        signIn(loginOn(), "admin", "admin");
        Fragment screen = userManagement();
        assertEquals(main.getString(R.string.lbl_tv_change_user), shown(screen, R.id.tv_change_user));
        tap(screen, R.id.tv_change_user);
        type(screen, R.id.user_name, "owner");
        tap(screen, R.id.ibtn_submit_user_name);
        assertEquals("owner", shown(screen, R.id.tv_username));
        ((CompoundButton) view(screen, R.id.login_configuration)).setChecked(false);
        idle();
        Dialog ask = dialogWith(R.id.etPassword);
        ((EditText) ask.findViewById(R.id.etPassword)).setText("wrong");
        tap(ask.findViewById(R.id.btn_submit_password));
        assertEquals(main.getString(R.string.valid_password), ShadowToast.getTextOfLatestToast());
        assertTrue(config().isLoginEnable());
        ((EditText) ask.findViewById(R.id.etPassword)).setText("admin");
        tap(ask.findViewById(R.id.btn_submit_password));
        assertFalse(config().isLoginEnable());
        assertEquals(MainActivity.class, relaunch().getClass());
    }

    // L6, the drawer: with login switched off (its password given), the drawer opened next no longer offers Logout.
    @Test
    public void loginOffTakesLogoutFromDrawer() {
        signIn(loginOn(), "admin", "admin");
        ((CompoundButton) view(userManagement(), R.id.login_configuration)).setChecked(false);
        idle();
        Dialog ask = dialogWith(R.id.etPassword);
        ((EditText) ask.findViewById(R.id.etPassword)).setText("admin");
        tap(ask.findViewById(R.id.btn_submit_password));
        openDrawer();
        ViewGroup rows = main.findViewById(R.id.main_container);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.category_name);
            if (name != null) names.add(name.getText().toString());
        }
        assertTrue(names.toString(), names.contains(main.getString(R.string.Settings)));
        assertFalse(names.toString(), names.contains(main.getString(R.string.logout)));
    }

    // L7: Settings › Guest card: a guest password whose confirmation differs is refused; guest mode on restarts the
    // dashboard as a guest (its drawer offers Login) in place of the first; guest mode off (through the guest's own
    // settings) goes to the login screen with login on, and Back there leaves the app.
    @Test
    public void guestMode() {
        tapTile(main.getString(R.string.Settings));
        tap(shown(), R.id.ll_guest_config);
        Fragment screen = shown();
        ((CompoundButton) view(screen, R.id.swSetPassword)).setChecked(true);
        Dialog password = dialogWith(R.id.etConfirmPassword);
        ((EditText) password.findViewById(R.id.etPassword)).setText("g1");
        ((EditText) password.findViewById(R.id.etConfirmPassword)).setText("g2");
        tap(password.findViewById(R.id.btn_submit));
        assertEquals(main.getString(R.string.same_password), ShadowToast.getTextOfLatestToast());
        assertTrue(password.isShowing());
        tap(password.findViewById(R.id.btnClose_login_config));
        ((CompoundButton) view(screen, R.id.swGuestModeEnable)).setChecked(true);
        idle();
        MainActivity first = main;
        main = (MainActivity) next(main);
        assertTrue(first.isFinishing());
        assertTrue(config().isGuestMode());
        drawer(R.string.Login);
        assertEquals(main.getString(R.string.log_in_while_guest), ShadowToast.getTextOfLatestToast());
        drawer(R.string.Settings);
        tap(shown(), R.id.ll_guest_config);
        ((CompoundButton) view(shown(), R.id.swGuestModeEnable)).setChecked(false);
        idle();
        Activity login = next(main);
        assertEquals(LoginActivty.class, login.getClass());
        assertFalse(config().isGuestMode());
        assertTrue(config().isLoginEnable());
        login.onBackPressed();
        assertTrue(login.isFinishing() && main.isFinishing());
    }

    // L8: logout from the drawer returns to the login screen and the next start asks for login again; there a wrong
    // password is refused and the right one opens the dashboard.
    @Test
    public void logOut() {
        signIn(loginOn(), "admin", "admin");
        logOutFromDrawer();
        Activity login = relaunch();
        assertEquals(LoginActivty.class, login.getClass());
        type(login, R.id.etUsername, "admin");
        type(login, R.id.etPass, "wrong");
        tap(login, R.id.Login_btn);
        assertEquals(login.getString(R.string.wrong_password), String.valueOf(error(login, R.id.input_pass)));
        assertNull(shadowOf(login).getNextStartedActivity());
        signIn(login, "admin", "admin");
        assertEquals(MainActivity.class, main.getClass());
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

    /** Taps an entry of the login screen's navigation drawer. */
    private static void loginDrawer(Activity login, int item) {
        ((NavigationView) login.findViewById(R.id.nav_view_login)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    // Q5: the login screen's drawer › About app shows the app's version; its website link opens the vendor's site.
    @Test
    public void aboutAppFromLoginDrawer() {
        Activity login = loginOn();
        loginDrawer(login, R.id.about_app_login);
        Fragment about = ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("About App");
        assertEquals(login.getString(R.string.version) + " : 1.0", shown(about, R.id.version_name));
        tap(about, R.id.websitelink);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.examplevendor.example/"), web.getData());
    }

    // Q5: About app's support contact opens the vendor's support site, not the sales-assist page.
    @Test
    public void aboutAppSupportContactOpensSupportSite() {
        Activity login = loginOn();
        loginDrawer(login, R.id.about_app_login);
        tap(((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("About App"), R.id.support_contact_detail);
        Uri page = shadowOf(login).getNextStartedActivity().getData();
        assertEquals("null|support.examplevendor.example", page.getUserInfo() + "|" + page.getHost());
    }

    // Q7: the login screen's drawer › User guide opens the guide PDF in a viewer.
    @Test
    public void userGuideFromLoginDrawer() {
        Activity login = loginOn();
        loginDrawer(login, R.id.user_guide_login);
        Intent guide = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertTrue(guide.getDataString().endsWith("Sales-Assist_User-Guide_1.pdf&hl"));
    }

    // L6: a user name emptied in its row is refused with the field's message; the name stays and still signs in.
    @Test
    public void emptyUserNameIsRefused() {
        signIn(loginOn(), "admin", "admin");
        Fragment screen = userManagement();
        tap(screen, R.id.tv_change_user);
        type(screen, R.id.user_name, "");
        tap(screen, R.id.ibtn_submit_user_name);
        assertEquals("admin", shown(screen, R.id.tv_username));
        assertEquals("admin", new UserRepository(main).getAllUsers().get(0).getUsername());
        assertEquals(main.getString(R.string.empty_username), String.valueOf(((EditText) view(screen, R.id.user_name)).getError()));
    }
}
