/*
 * Recovers a forgotten password by mailing the stored username and password to an address the user
 * types or picks. onCreateView titles whichever host activity instance exists, builds the
 * repository and a Google account credential, and then opens the account picker if Play services
 * and a network are available. A picked account name fills the email field through
 * onActivityResult. On submit, the email is validated, the first stored user's credentials are
 * read, InternetCheckTask probes real reachability, and SendEmailTask sends the mail in the
 * background. The shared emailFailed flag carries the send outcome to the UI thread, and on
 * failure a dialog offers to open a mail chooser carrying the AES-encrypted password instead.
 */
package app.account.password;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.session.model.Session2;
import app.account.repository.UserRepository;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputLayout;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.Base64;
import com.google.api.client.util.ExponentialBackOff;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.MailSender;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * OAuth scopes handed to usingOAuth2 when the credential is built. The account picker intent
     * comes from that credential.
     */
    public static String[] SCOPES = {"https://www.googleapis.com/auth/spreadsheets"};
    View rootView;
    private EditText emailField;
    Button submitButton;
    AppUtils helper;
    TextInputLayout emailLayout;
    private UserRepository database;

    /**
     * Rebuilt from scratch on every send inside SendEmailTask.doInBackground, so it only holds the
     * most recent message.
     */
    String messageBody;

    /**
     * Cleared in SendEmailTask.onPreExecute, set in doInBackground on any exception, and read in
     * onPostExecute. AsyncTask runs these three phases in that order.
     */
    private boolean emailFailed = false;

    /**
     * Assigned in createCredential during onCreateView. chooseAccount and onActivityResult
     * dereference it, so both rely on onCreateView having run first.
     */
    public com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;

    /**
     * Transformation name passed to Cipher.getInstance. Because only the algorithm is named, the
     * provider's default mode and padding apply.
     */
    String cipherAlgorithm = "AES";
    /**
     * Passphrase that buildAesKey hashes into the key used by encryptPassword for the fallback
     * mail.
     */
    private String encryptionKey = "YOUR_ENCRYPTION_KEY";

    /**
     * Hashes the UTF-8 bytes of the passphrase with SHA-256 and uses the 32-byte digest as the
     * key. The key is therefore always 256-bit AES, whatever the passphrase length: a 5-character
     * and a 40-character passphrase both yield 32 bytes.
     */
    private SecretKeySpec buildAesKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = key.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] interOutputBytes = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(interOutputBytes, "AES");
        return secretKeySpec;
    }

    /**
     * Checks run in a fixed order. Without Play services, only the resolvable-error dialog path
     * runs. With Play services but no network, a toast shows and no picker opens. The picker opens
     * only when both are present.
     */
    private void requestAccountSelection() {
        if (!isPlayServicesAvailable()) {
            resolvePlayServicesError();
        } else {
            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
            } else {
                chooseAccount();
            }
        }
    }

    /**
     * Tells EasyPermissions to call this method again once the permission request with code 1003
     * is granted. The picker result comes back under request code 1000, which handleAccountResult
     * matches.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(1003)
    private void chooseAccount() {
        startActivityForResult(credential.newChooseAccountIntent(), 1000);
    }

    /**
     * Builds the credential from the fragment's context and the scope list. setBackOff sets the
     * retry policy the credential uses for its token requests.
     */
    private void createCredential() {
        credential = GoogleAccountCredential
                .usingOAuth2(getContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
    }

    private void bindViews() {
        emailField = (EditText) rootView.findViewById(R.id.email_id);
        submitButton = (Button) rootView.findViewById(R.id.submit);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.email_id_layout);
    }

    private void registerListeners() {
        submitButton.setOnClickListener(this);
        // The email field also gets this listener, but onClick only acts on the submit id, so taps
        // on the field do nothing extra.
        emailField.setOnClickListener(this);
    }

    /**
     * Both checks use the trimmed text and stop at the first failure, which puts its error on
     * emailLayout and focuses the field. The credentials always come from the first row of
     * getUsers, whatever address was entered; that address is only the recipient. With no stored
     * users nothing happens and no message is shown.
     */
    private void submitEmail() {
        try {
            FormValidator formValidator = new FormValidator(getActivity());
            if (formValidator.isEmpty(emailField.getText().toString().trim(), R.string.empty_email_id, emailLayout)) {
                focusEditText(emailField);
            } else if (formValidator.isInvalidEmail(emailField.getText().toString().trim(), R.string.wrong_email_id, emailLayout)) {
                focusEditText(emailField);
            } else {
                ArrayList<Session2> data = database.getUsers();
                if (data.size() > 0) {
                    String password = data.get(0).getPassword();
                    String userName = data.get(0).getUsername();
                    String email = emailField.getText().toString().trim();
                    /*Check Internet connection*/
                    InternetCheckTask internetCheckTask = new InternetCheckTask(password, userName, email);
                    internetCheckTask.execute();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public boolean isPlayServicesAvailable() {
        return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity().getApplicationContext()) ==
                ConnectionResult.SUCCESS);
    }

    /**
     * The field is filled only when handleAccountResult reports that an account was picked. A
     * cancelled picker leaves the current text untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handleAccountResult(requestCode, resultCode, data)) {
            emailField.setText(credential.getSelectedAccountName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                submitEmail();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_layout, container, false);
        helper = new AppUtils(getActivity());
        // MainActivity.instance wins when both host instances are set, and each branch makes a
        // different AppUtils state call. If neither instance is set, the title is left as it was.
        if (MainActivity.instance != null) {
            androidx.appcompat.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getActivity().getString(R.string.forgot_password));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.forgot_password));
            helper.onStateChangeStart(getActivity());
        } else if (LoginActivty.activeInstance != null) {
            androidx.appcompat.app.ActionBar actionBar = LoginActivty.activeInstance.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getActivity().getString(R.string.forgot_password));
            LoginActivty.activeInstance.getSupportActionBar().setTitle(getString(R.string.forgot_password));
            helper.onStateChangeEnd(getActivity());
        }
        // The credential must exist before requestAccountSelection, which may call chooseAccount
        // and use it. Views must be bound before registerListeners attaches the click handlers.
        database = new UserRepository(getActivity());
        createCredential();
        bindViews();
        registerListeners();
        requestAccountSelection();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Forgot Password");
    }

    /**
     * Queries the availability status again and shows a dialog only for codes the user can
     * resolve. Other failures show nothing, so the picker simply never opens.
     */
    public void resolvePlayServicesError() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Starts a fresh task on every call. Failures raised while mailing do not reach this catch;
     * they are reported through emailFailed instead.
     */
    private void sendPasswordEmail(String password, String userName, String email) {
        try {
            SendEmailTask sendEmailTask = new SendEmailTask(password, userName, email);
            sendEmailTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), ex.toString().trim(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Check Network Connections
     */
    public boolean isNetworkAvailable() {
        // Reports only whether an active network is connected, not whether the internet can
        // actually be reached. InternetCheckTask probes that separately before sending.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Encrypts the bytes of inputStr in the platform default charset, because getBytes() is called
     * with no charset, and returns the ciphertext as a Base64 string. The key comes from
     * buildAesKey, so the same passphrase always yields the same key.
     */
    private String encryptPassword(String inputStr, String key)
            throws javax.crypto.NoSuchPaddingException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec secretKeySpec = buildAesKey(key);
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] ecrptedBytes = cipher.doFinal(inputStr.getBytes());
        String encryptedString = Base64.encodeBase64String(ecrptedBytes);
        return encryptedString;
    }

    private void focusEditText(EditText editText) {
        // The soft keyboard mode is changed only when focus was actually granted.
        if (editText.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Runs a reachability probe off the UI thread. On the UI thread it then either starts the mail
     * send with the carried credentials or shows the connect-your-network toast.
     */
    class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {
        String userName = "", password = "", email = "";

        InternetCheckTask(String password, String userName, String email) {
            this.userName = userName;
            this.password = password;
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active connected network, the task returns false without opening any
            // connection.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                try {
                    URL url = new URL("https://www.google.com");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    if (urlc != null) {
                        try {
                            // The connect timeout is 10 seconds and no read timeout is set. Only
                            // an HTTP 200 response counts as reachable, so a redirect or any other
                            // status, or an IOException, gives false. The finally block
                            // disconnects even when the try returns.
                            urlc.setRequestProperty("User-Agent", "");
                            urlc.setRequestProperty("Connection", "close");
                            urlc.setConnectTimeout(10000);
                            urlc.connect();
                            return (urlc.getResponseCode() == 200);
                        } finally {
                            urlc.disconnect();
                        }
                    }
                } catch (IOException e) {
                    Log.e("IsReachable", String.valueOf(e.getMessage()));
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", result + "");
            // doInBackground returns only true or false, never null, so unboxing the result here
            // does not throw.
            if (result) {
                sendPasswordEmail(password, userName, email);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only for request code 1000 with RESULT_OK and non-null extras, after storing
     * the picked account name on the credential. Code 1002 (the Play services dialog) always
     * returns false and shows a toast unless the result was OK. Any other code returns false. For
     * example, a cancelled picker gives RESULT_CANCELED, so the method returns false and the field
     * stays unchanged.
     */
    public boolean handleAccountResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1002:
                if (resultCode != getActivity().RESULT_OK) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.install_gps),
                            Toast.LENGTH_LONG).show();
                } else {
                    Log.d("resultCode", resultCode + "");
                }
                return false;
            case 1000:
                // Receiving a result from the AccountPicker
                if (resultCode == getActivity().RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    credential.setSelectedAccountName(accountName);
                    return true;
                }
                return false;
        }
        return false;
    }

    /*Show Play Services error dialog*/
    public void showPlayServicesErrorDialog(int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Request code 1002 is the one handleAccountResult treats as the Play services result.
        // Only user-resolvable codes are passed in by resolvePlayServicesError.
        android.app.Dialog dialog = apiAvailability.getErrorDialog(
                getActivity(), connectionStatusCode,
                1002);
        dialog.show();
    }

    /*Send Email Task*/
    class SendEmailTask extends AsyncTask<Void, Void, Void> {
        /**
         * A progress dialog is shown in onPreExecute and dismissed in onPostExecute. Both run on
         * the UI thread around the background send.
         */
        ProgressDialog progressDialog;
        String userName = "", password = "", email = "";

        SendEmailTask(String password, String userName, String email) {
            this.userName = userName;
            this.password = password;
            this.email = email;
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Assembles the mail body from string resources: a greeting line, tab-indented
                // body, username and password lines, then the sign-off and the app name, separated
                // by blank lines.
                messageBody = getActivity().getString(R.string.hello) + " User,\n \n";
                messageBody = messageBody + " \t \t " + getActivity().getString(R.string.mail_body) + "\n \n";
                messageBody = messageBody + " \t \t " + getActivity().getString(R.string.username_is) + userName + "\n \n";
                messageBody = messageBody + " \t \t " + getActivity().getString(R.string.password_is) + password + "\n \n";
                messageBody = messageBody + getActivity().getString(R.string.thanks_regards) + ",\n";
                messageBody = messageBody + getActivity().getString(R.string.app_name);

                // Sends from a fixed sender account to the entered address. Any exception,
                // including one from sendMail, sets emailFailed and keeps no detail.
                MailSender sender = new MailSender("catalog.sender@mail.example", "YOUR_MAIL_PASSWORD");
                sender.sendMail(getActivity().getString(R.string.mail_subject), messageBody, "catalog.sender@mail.example", email

                );
            } catch (Exception ex) {
                emailFailed = true;
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before each send, so a failure from an earlier attempt does not carry over
            // to this one.
            emailFailed = false;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getActivity().getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // hide() removes the dialog from the screen and cancel() then closes it.
            progressDialog.hide();
            progressDialog.cancel();
            try {
                // On failure, a toast is followed by a fallback dialog. On success, a toast
                // confirms the send and the fragment is popped off the back stack.
                if (emailFailed) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.email_failed), Toast.LENGTH_LONG).show();
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.dialog_forgot_password);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    final TextView yes = (TextView) dialog.findViewById(R.id.yes);
                    final TextView no = (TextView) dialog.findViewById(R.id.no);

                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);
                    dialogTitle.setText(R.string.forgot_password);


                    TextView passwordText1 = (TextView) dialog.findViewById(R.id.password_text_1);
                    TextView passwordText2 = (TextView) dialog.findViewById(R.id.password_text_2);
                    TextView passwordText3 = (TextView) dialog.findViewById(R.id.password_text_3);
                    TextView passwordText4 = (TextView) dialog.findViewById(R.id.password_text_4);

                    // All four password text rows are forced visible in this dialog.
                    passwordText1.setVisibility(View.VISIBLE);
                    passwordText2.setVisibility(View.VISIBLE);
                    passwordText3.setVisibility(View.VISIBLE);
                    passwordText4.setVisibility(View.VISIBLE);


                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            try {
                                // Closes the dialog, encrypts the first user's stored password
                                // with the passphrase key, and builds an ACTION_SEND_MULTIPLE
                                // intent addressed to two fixed recipients. Its text starts with
                                // the Base64 ciphertext, and a chooser lets the user pick a mail
                                // app. Any failure here is only logged.
                                String encryptedPass = encryptPassword(password, encryptionKey);
                                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

                                //Add Subject
                                String subject = getActivity().getString(R.string.forgot_password_mail_subject);
                                //Add TO Address
                                String[] toMail = {"catalog.sender@mail.example", "support@catalog-support.example"};

                                //Add Email text
                                String emailText = "Encrypted PassWord: " + encryptedPass + "\n\n" + getActivity().getString(R.string.forgot_password_mail_body);

                                //Add TO Address
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, toMail);

                                //Add Subject
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

                                //Add Content:
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

                                //set type
                                emailIntent.setType(getActivity().getString(R.string.mail_type));

                                startActivity(Intent.createChooser(emailIntent, ""));
                            } catch (Exception ex) {
                                Log.e("Exception", ex.getLocalizedMessage());
                            }

                        }
                    });

                    // Closes the dialog and leaves the fragment open with no further action.
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // Back presses and outside touches cannot close the dialog, so only the yes or
                    // no buttons dismiss it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.email_sent), Toast.LENGTH_LONG).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } catch (Exception Ex) {
                // Exceptions while building the result UI, such as a detached fragment, are only
                // logged.
                Log.d("onPostExecute", Ex.getMessage());
                Ex.printStackTrace();
            }
        }
    }
}
