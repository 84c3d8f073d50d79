/*
 * Locks the app behind a stored passcode and offers a way to recover it. The main screen compares
 * the entered text with the passcode read from the current session and opens MainActivity on a
 * match. The forgot link opens an email dialog and starts Google account selection, whose chosen
 * name pre-fills the field. Submitting a valid address runs InternetCheckTask, which on success
 * starts SendPasscodeEmailTask to mail the passcode; if sending fails, a second dialog offers to
 * share an AES-encrypted copy through a mail app. The tasks and helpers share the static instance,
 * savedPassCode and emailFailed.
 */
package com.elveren.advance_product_catalog.Core.DashBoard.View.Activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputLayout;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.Base64;
import com.google.api.client.util.ExponentialBackOff;
import com.elveren.advance_product_catalog.Core.Util.MailSender;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class PinLockActivity extends AppCompatActivity {
    private Button submitButton;
    private EditText passCodeField;
    private TextView forgotPassLink;
    private String enteredPass;
    private DataFacade store;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this activity. The tasks
     * and Play services helpers use it as their Context, so they expect it to be non-null while
     * they run.
     */
    public static PinLockActivity instance;
    Toolbar toolbar;
    /**
     * Read once in initViews from the session. It is used for the unlock comparison, the email
     * body and the encrypted share.
     */
    String savedPassCode;
    private EditText pinField;
    String emailBody;
    public GoogleAccountCredential credential;
    /**
     * The request codes route activity results in handleAccountResult: 1000 for the account picker
     * and 1002 for the Play services error dialog.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    /**
     * The single OAuth2 scope passed to the credential in initCredential.
     */
    public static String[] scopes = {"https://www.googleapis.com/auth/spreadsheets"};
    private TextInputLayout pinInputLayout;

    /**
     * Written by SendPasscodeEmailTask on its background thread and read in onPostExecute, which
     * AsyncTask runs after doInBackground finishes.
     */
    public Boolean emailFailed = false;

    /**
     * The secret that deriveKey hashes into the AES key for the encrypted share.
     */
    private String secretKey = "YOUR_ENCRYPTION_KEY";
    /**
     * Has no mode or padding, so Cipher.getInstance applies the provider's defaults for AES.
     */
    String cipherAlgorithm = "AES";

    /**
     * Checks run in order, and only the first failing one acts. Missing Play services gets the
     * resolution dialog if one exists, no network gets a toast, and only when both pass does the
     * account chooser open.
     */
    private void checkEnvironmentThenPickAccount() {
        if (!isPlayServicesAvailable()) {
            checkPlayServices();

        } else if (!isNetworkConnected()) {
            Toast.makeText(PinLockActivity.instance, "No network connection available.", Toast.LENGTH_LONG).show();
        } else {
            pickAccount();

        }
    }

    /**
     * EasyPermissions calls a method with this annotation again once request code 1003 has been
     * granted.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(1003)
    private void pickAccount() {
        startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    /**
     * Must run before pickAccount, which dereferences credential. The exponential backoff governs
     * retries when the credential fetches tokens.
     */
    private void initCredential() {
        Log.d("resultttttCode", "");
        credential = GoogleAccountCredential
                .usingOAuth2(getApplicationContext(), Arrays.asList(scopes))
                .setBackOff(new ExponentialBackOff());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned before DataFacade is built, because the facade and later helpers take instance
        // as their Context.
        instance = this;
        setContentView(R.layout.activity_pin_lock);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.about_title);
        ConfigRecord config = new ConfigRecord();
        this.store = new DataFacade(instance);
        store.getCurrentSession();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        submitButton = findViewById(R.id.btn_submit);
        passCodeField = findViewById(R.id.et_pass_code);
        forgotPassLink = findViewById(R.id.tv_forgot_pass);
        // getCurrentSession is called again rather than reused. A passcode saved after this point
        // is not picked up until the activity is recreated.
        savedPassCode = store.getCurrentSession().getPassCode();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPass = passCodeField.getText().toString();

                // Empty input gets its own message. Otherwise an exact, case-sensitive match
                // unlocks, and a null saved passcode never matches.
                if (!enteredPass.equals("")) {

                    if (enteredPass.equals(savedPassCode)) {
                        Intent intent = new Intent(PinLockActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the lock screen from the back stack, so Back from
                        // MainActivity does not return here.
                        PinLockActivity.this.finish();
                    } else {
                        Toast.makeText(PinLockActivity.instance, R.string.enter_valid_pass, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PinLockActivity.instance, R.string.empty_passcode, Toast.LENGTH_LONG).show();
                }

            }
        });


        forgotPassLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPassDialog();
            }
        });
    }

    private void showForgotPassDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pin_code);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The pin-code dialog layout is reused to collect an email address. The title, hint and
        // input layouts are switched to the email variant.
        Button refreshButton = (Button) dialog.findViewById(R.id.btn_submit);
        Button forgotPassButton = (Button) dialog.findViewById(R.id.btn_cancel);
        // Only the cross button in the top corner closes this dialog, because both cancel paths
        // are disabled at 195–196.
        forgotPassButton.setVisibility(View.INVISIBLE);
        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.ib_cross);
        TextView title = (TextView) dialog.findViewById(R.id.tv_sales_order_id_series);
        title.setText(R.string.empty_email_id);
        pinField = (EditText) dialog.findViewById(R.id.etPinLocknormal);
        pinField.setHint(R.string.empty_email_id);
        TextInputLayout pinInputLyt = (TextInputLayout) dialog.findViewById(R.id.til_pin_lock_number);
        pinInputLyt.setVisibility(View.GONE);
        // pinInputLayout is a field so onResetEmailSubmit can pass it to the validator after the
        // dialog is built.
        pinInputLayout = (TextInputLayout) dialog.findViewById(R.id.pin_lock_number);
        pinInputLayout.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onResetEmailSubmit(dialog);
            }
        });

        forgotPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The credential is built only now, and the environment check that follows may open the
        // account picker over the dialog. Its result lands in onActivityResult and fills pinField.
        this.initCredential();
        this.checkEnvironmentThenPickAccount();

    }


    /**
     * The empty check runs before the format check, and the first failure refocuses the field and
     * leaves the dialog open. Validation sees the raw text, but the address passed to
     * InternetCheckTask is trimmed.
     */
    private void onResetEmailSubmit(Dialog dialog) {
        FormValidator formValidator = new FormValidator(this);
        if (formValidator.isEmpty(pinField.getText().toString(), R.string.empty_email_id, pinInputLayout)) {
            this.focusField(pinField);
        } else if (formValidator.isInvalidEmail(pinField.getText().toString(), R.string.wrong_email_id, pinInputLayout)) {
            focusField(pinField);
        } else {
            dialog.dismiss();
            String emailId = pinField.getText().toString().trim();
            InternetCheckTask internetCheckTask = new InternetCheckTask(emailId);
            internetCheckTask.execute();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pinField is assigned in showForgotPassDialog before the picker is launched there, so it
        // is set when a picker result arrives.
        if (this.handleAccountResult(requestCode, resultCode, data)) {
            pinField.setText(credential.getSelectedAccountName());
        }
    }

    /**
     * Runs the send off the main thread behind a non-cancelable progress dialog. The result is
     * reported through emailFailed, not through the task's return value.
     */
    class SendPasscodeEmailTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String recipientEmail = "";


        SendPasscodeEmailTask(String email) {
            this.recipientEmail = email;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the flag so a failure from an earlier attempt does not carry into this one.
            emailFailed = false;
            progressDialog = new ProgressDialog(instance);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The body is assembled into the shared emailBody field: greeting, explanation,
                // the saved passcode, then sign-off and app name, with blank lines between parts.
                emailBody = instance.getString(R.string.hello) + " User" + ",\n" + " \n";
                emailBody += " \t \t " + instance.getString(R.string.mail_body_pass) + "\n" + " \n";
                emailBody += " \t \t " + instance.getString(R.string.passcode_is) + savedPassCode + "\n" + " \n";
                emailBody += instance.getString(R.string.thanks_regards) + "," + "\n";
                emailBody += instance.getString(R.string.app_name);

                // Any exception from building or sending the mail is caught below and marks the
                // attempt failed, so onPostExecute always runs with a defined outcome.
                MailSender sender = new MailSender("sender@mail.example", "YOUR_EMAIL_PASSWORD");
                sender.sendMail((instance.getString(R.string.mail_subject_pass)),
                        emailBody, "sender@mail.example", recipientEmail);
            } catch (Exception e) {
                emailFailed = true;
                Log.e("SendMaillllkhk", e.getMessage(), e);
            }
            return null;
        }

        @Override

        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Dismissed first on both paths, so the progress dialog never stays on screen behind
            // the result.
            progressDialog.dismiss();


            // Failure path: shows a yes/no dialog offering to send the passcode in encrypted form
            // through a mail app chosen by the user.
            if (emailFailed) {
                Toast.makeText(instance, instance.getString(R.string.email_failed), Toast.LENGTH_LONG).show();
                final Dialog dialog = new Dialog(instance);
                dialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_forgot_password);
                // -2 is the value of WRAP_CONTENT, giving the same sizing as the email dialog.
                dialog.getWindow().setLayout(-2, -2);
                final TextView yesButton = (TextView) dialog.findViewById(R.id.yes);
                final TextView noButton = (TextView) dialog.findViewById(R.id.no);
                final TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
                titleTextView.setText(R.string.forgot_passcode);

                final TextView textPasscode1 = (TextView) dialog.findViewById(R.id.passcode_text_1);
                final TextView textPasscode2 = (TextView) dialog.findViewById(R.id.passcode_text_2);
                final TextView textPasscode3 = (TextView) dialog.findViewById(R.id.passcode_text_3);
                final TextView textPasscode4 = (TextView) dialog.findViewById(R.id.passcode_text_4);
                textPasscode1.setVisibility(View.VISIBLE);
                textPasscode2.setVisibility(View.VISIBLE);
                textPasscode3.setVisibility(View.VISIBLE);
                textPasscode4.setVisibility(View.VISIBLE);

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        try {
                            // A failure in encryption or in starting the chooser lands in the
                            // catch below and shows the same email-failed toast.
                            String encryptedPasscode = encrypt(savedPassCode, secretKey);

                            // The intent carries two fixed recipients, a subject and a text body
                            // whose first line holds the Base64 ciphertext. The MIME type comes
                            // from a string resource.
                            Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);

                            String mailSubject = instance.getString(R.string.forgot_pass_mail_text);
                            String mailBody = "Encrypted Passcode: " + encryptedPasscode + "\n\n" + instance.getString(R.string.forgot_pass_mail_body);

                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"sender@mail.example",
                                    "support@company.example"});

                            i.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
                            i.putExtra(Intent.EXTRA_TEXT, mailBody);
                            i.setType(instance.getString(R.string.mail_type));

                            startActivity(Intent.createChooser(i, ""));
                        } catch (Exception e) {
                            Log.e("Exception", e.getLocalizedMessage());
                            Toast.makeText(instance, instance.getString(R.string.email_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                Toast.makeText(instance, instance.getString(R.string.email_sent), Toast.LENGTH_SHORT).show();
                // On success, pops the activity's fragment back stack after the toast.
                instance.getSupportFragmentManager().popBackStack();
            }
        }

    }


    /**
     * Confirms real connectivity before any send. An active connected network is not enough: a
     * request to a fixed HTTPS address must answer with status 200.
     */
    class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {
        String email = "";

        InternetCheckTask(String email) {
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            boolean isReachable = false;
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // With no active network, or one that is not connected, the request is skipped and the
            // result stays false.
            if (networkInfo != null && networkInfo.isConnected()) {
                try {
                    URL url = new URL("https://www.google.com");
                    HttpURLConnection urlConnect = (HttpURLConnection) url.openConnection();
                    urlConnect.setRequestProperty("User-Agent", "");
                    urlConnect.setRequestProperty("Connection", "close");
                    // Only the connect phase is bounded, at 10,000 ms. Any IOException, including
                    // a timeout, is logged and leaves isReachable false.
                    urlConnect.setConnectTimeout(10000);
                    urlConnect.connect();
                    if (urlConnect.getResponseCode() == 200) {
                        isReachable = true;
                    }
                    urlConnect.disconnect();
                } catch (IOException e) {
                    Log.e("IsReachable", String.valueOf(e.getMessage()));
                }
            }
            return isReachable;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", result + "");
            // doInBackground always returns a primitive boolean, so unboxing here never meets
            // null.
            if (result) {
                try {
                    sendPassCodeEmail(this.email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(PinLockActivity.this, getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Each call creates a new task, because an AsyncTask instance can execute only once.
     */
    private void sendPassCodeEmail(String email) {
        SendPasscodeEmailTask emailTask = new SendPasscodeEmailTask(email);
        emailTask.execute();

    }

    /**
     * Moves focus back to the field that failed validation. When focus is granted, it also sets
     * the window's soft input mode to start hidden.
     */
    private void focusField(EditText issueField) {
        if (issueField.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }

    /**
     * Shows a dialog only for errors Play services can resolve. Any other result produces no
     * feedback at all.
     */
    public void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(PinLockActivity.instance.getApplicationContext());
        if (googleAPI.isUserResolvableError(result)) {
            this.showPlayServicesError(result);
        }
    }

    /**
     * Returns false when there is no active network at all, as well as when one exists but is not
     * connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) PinLockActivity.instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(PinLockActivity.instance.getApplicationContext());

        return result == ConnectionResult.SUCCESS;
    }

    /**
     * The error dialog reports back with REQUEST_GOOGLE_PLAY_SERVICES. handleAccountResult turns a
     * non-OK result into an install toast.
     */
    public void showPlayServicesError(int playServicesError) {
        GoogleApiAvailability.getInstance()
                .getErrorDialog(
                        (Activity) PinLockActivity.instance,
                        playServicesError, REQUEST_GOOGLE_PLAY_SERVICES)
                .show();
    }

    /**
     * Encrypts the platform-default byte encoding of Data with the derived key and returns Base64
     * text. Base64 turns n bytes into 4*ceil(n/3) characters, so 16 bytes of ciphertext become 24
     * characters.
     */
    private String encrypt(String Data, String secretKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = this.deriveKey(secretKey);
        Cipher c = Cipher.getInstance(this.cipherAlgorithm);
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = c.doFinal(Data.getBytes());
        String encryptedValue = Base64.encodeBase64String(encVal);
        return encryptedValue;
    }

    // The AES key is the SHA-256 digest of the given secret.
    private SecretKeySpec deriveKey(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digester = MessageDigest.getInstance("SHA-256");

        // Uses an explicit UTF-8 encoding, so the same secret always hashes to the same key.
        byte[] bytes = secretKey.getBytes("UTF-8");
        digester.update(bytes, 0, bytes.length);

        // SHA-256 yields 32 bytes, so the resulting key is AES-256.
        byte[] key = digester.digest();

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        return secretKeySpec;
    }

    /**
     * Returns true only for an account-picker result that is RESULT_OK and carries extras. In that
     * case the chosen name is stored on the credential. Play services results and any other codes
     * return false after their handling.
     */
    public boolean handleAccountResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode != RESULT_OK) {
                    String message = PinLockActivity.instance.getString(R.string.install_gps);
                    Toast.makeText(PinLockActivity.instance, message, Toast.LENGTH_LONG).show();
                }
                Log.d("resultCode", resultCode + "");
                break;
            case REQUEST_ACCOUNT_PICKER:

                // A cancelled picker or missing extras falls through to false, so the email field
                // is left as it was.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {

                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                    credential.setSelectedAccountName(accountName);
                    return true;
                }
                break;
        }
        return false;
    }
}
