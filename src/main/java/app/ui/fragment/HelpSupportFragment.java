/*
 * Lets the user send a support email built from a form: a typed previous version, the installed
 * version read from the package manager, a required description and up to two picked attachments.
 * onCreateView sets up the host activity's action bar, binds the views and loads the version.
 * Picker results come back through onActivityResult with request codes 1, 2 or 3, which set
 * imageUri or locaUri. validateAndSubmit then hands everything to sendSupportEmail, which opens a
 * mail chooser.
 */
package app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.io.File;
import java.util.ArrayList;

public class HelpSupportFragment extends Fragment implements View.OnClickListener {

    /**
     * Path part of a request-code-1 result, only logged; the result's URI itself is stored in
     * imageUri.
     */
    private String imagePath;
    Button csvBrowseButton;
    Button imageBrowseButton;
    Button submitButton;
    TextView currentVersionView;
    EditText previousVersionInput;
    EditText descriptionInput;
    TextView startNoteView;
    /**
     * First attachment of the mail. Request codes 1 and 2 set it to the returned URI, and a later
     * pick overwrites an earlier one.
     */
    private Uri imageUri;
    /**
     * Second attachment, set from a request-code-3 image or video pick. clearInputs does not reset
     * it, so later sends attach it as well.
     */
    private Uri locaUri;
    /**
     * Filled by loadAppVersion; stays null if the package lookup fails.
     */
    private String appVersionName;
    /**
     * Set in onCreateView before bindViews, which reads every widget from it.
     */
    public View rootView;
    AppUtils helper;
    /**
     * Builds one send-multiple intent from the form and the picked URIs, opens a chooser, logs an
     * analytics event and clears the text fields. Any exception is printed and swallowed, which
     * leaves the fields as typed.
     */
    private void sendSupportEmail() {
        try {
            Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
            Log.i("FragmentHelpSupport", "Image filelocation: " + imageUri);
            // Holds zero, one or two URIs, image first; with only an image picked, for example, it
            // has one entry.
            ArrayList<Uri> uris = new ArrayList<Uri>();
            if (imageUri != null && !imageUri.equals("")) {
                uris.add(imageUri);
            }
            if (locaUri != null && !locaUri.equals("")) {
                uris.add(locaUri);
            }
            String emailSubject ;
            emailSubject = getActivity().getString(R.string.user_desk_mail_subject);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"mailbox@vendor.example","support@vendor.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            // The stream extra is added only when at least one URI was collected, so a mail
            // without attachments carries none.
            if (uris.size() > 0) {
                email.putExtra(Intent.EXTRA_STREAM, uris);
            }
            email.putExtra(Intent.EXTRA_TEXT, previousVersionInput.getText().toString());
            // This call replaces the EXTRA_TEXT value put just above, so the body sent is this
            // three-line text: the typed previous version, the displayed current version and the
            // description.
            email.putExtra(Intent.EXTRA_TEXT,
                        "Previous Version: " + previousVersionInput.getText().toString()
                                + "\nCurrent Version: " + currentVersionView.getText().toString()
                                + "\nDescription: " + descriptionInput.getText().toString());
            email.setType(getActivity().getString(R.string.mail_type));
            // The chooser only hands the intent to a mail app, so analytics and clearing run right
            // after it opens, not after the mail is actually sent.
            startActivity(Intent.createChooser(email, ""));
            Analytics.getInstance().trackEvent("Help And Support", "Submit", "help support", 1L);
            clearInputs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the helper's ImportTask, then shows a dialog whose two radio options each launch a
     * file picker, with request codes 1 and 2 that onActivityResult tells apart.
     */
    private void showImportDialog() {
        helper.new ImportTask().execute();

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_import_products);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        AppCompatRadioButton importMobile = dialog.findViewById(R.id.import_from_mobile);
        AppCompatRadioButton importDrive = dialog.findViewById(R.id.import_from_drive);
        Button close = dialog.findViewById(R.id.close_share);
        ImageView importClose = dialog.findViewById(R.id.btn_close_import_export);
        importMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_import = new Intent(Intent.ACTION_GET_CONTENT);
                intent_import.setType("*/*");
                // Code 1: onActivityResult keeps the returned URI (the path is only logged).
                startActivityForResult(Intent.createChooser(intent_import, "Select File"), 1);
                dialog.dismiss();
            }
        });

        importDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_import = new Intent(Intent.ACTION_GET_CONTENT);
                intent_import.setType("*/*");
                // Code 2 makes onActivityResult keep the returned URI unchanged.
                startActivityForResult(Intent.createChooser(intent_import, "Select File"), 2);
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        importClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back presses and outside taps are ignored, so only a picker option or the two close
        // controls dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Only the text fields are reset; imageUri and locaUri keep their values.
     */
    private void clearInputs() {
        previousVersionInput.setText("");
        descriptionInput.setText("");
    }

    /**
     * Looks up the form widgets in rootView and sends clicks on the two browse buttons, submit and
     * the start note to this fragment's onClick.
     */
    private void bindViews() {

        startNoteView = (TextView) rootView.findViewById(R.id.tv_start_note_2);
        previousVersionInput = (EditText) rootView.findViewById(R.id.et_version_before_update);
        currentVersionView = (TextView) rootView.findViewById(R.id.tv_current_version);
        descriptionInput = (EditText) rootView.findViewById(R.id.etDescription);
        csvBrowseButton = (Button) rootView.findViewById(R.id.btnBrouseCsv);
        imageBrowseButton = (Button) rootView.findViewById(R.id.btnBrouseImage);
        submitButton = (Button) rootView.findViewById(R.id.btnSubmit);

        TextInputLayout versionBeforeUpgrade = (TextInputLayout) rootView.findViewById(R.id.input_version_before_update);
        LinearLayout currentVersion = (LinearLayout) rootView.findViewById(R.id.ll_current_version);

        csvBrowseButton.setOnClickListener(this);
        imageBrowseButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        startNoteView.setOnClickListener(this);
    }

    /**
     * Shows the installed package's versionName in currentVersionView, which sendSupportEmail
     * copies into the body. It needs bindViews to have run first.
     */
    private void loadAppVersion() {
        PackageManager manager = getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            appVersionName = info.versionName;
            currentVersionView.setText(appVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The description is trimmed before the check, so whitespace-only text such as "   " counts as
     * empty and shows a toast instead of sending.
     */
    private void validateAndSubmit() {
        if (descriptionInput.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.plz_enter_des), Toast.LENGTH_LONG).show();
        } else {
            sendSupportEmail();
        }
    }

    /**
     * Acts only on RESULT_OK; a cancelled pick leaves the earlier attachments in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 1: file from the device, 2: file from drive, 3: attached image or video
            if (requestCode == 1) {
                // The picked content URI is attached as it came, so the mail app can read it.
                imagePath = data.getData().getPath();
                Log.i("FragmentHelpSupport", "Image  : " + imagePath);
                imageUri = data.getData();
            }
            if (requestCode == 2) {
                imageUri = data.getData();
            }
            if (requestCode == 3) {
                Uri fileUri = data.getData();
                if (fileUri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    fileUri = data.getClipData().getItemAt(0).getUri();
                }
                if (fileUri != null) {
                    Log.i("FragmentHelpSupport", "Image Path : " + fileUri);
                    // Rebuilds the URI from its string form and keeps it as the second attachment.
                    locaUri = Uri.parse(String.valueOf(fileUri));

                }
            }
        }
    }

    /**
     * One listener for the four views registered in bindViews, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                validateAndSubmit();
                break;
            case R.id.btnBrouseImage:
                Intent intent_upload = new Intent();
                // Asks for images and videos with multiple selection allowed; onActivityResult
                // reads back the getData() URI, or the first clip item when several are picked.
                intent_upload.setType("*/*");
                intent_upload.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                intent_upload.setAction(Intent.ACTION_GET_CONTENT);
                intent_upload.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent_upload, "Complete action using"), 3);
                break;
            case R.id.btnBrouseCsv:
                showImportDialog();
                break;
            case R.id.tv_start_note_2:
                // Opens the screen named "Backup And Restore" through the helper, with no
                // arguments.
                helper.openScreen("Backup And Restore", (Bundle) null);

                break;
        }
    }

    /**
     * Uses MainActivity.instance for the action bar and main-screen setup when it is set, and
     * otherwise falls back to LoginActivty.activeInstance. If both are null, neither branch runs.
     * bindViews must come before loadAppVersion, because that method writes to currentVersionView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_help_support, container, false);
        helper = new AppUtils(getActivity());
        AppCompatActivity activity = (AppCompatActivity) MainActivity.instance;
        if (activity != null) {
            ActionBar actionBar = (ActionBar) activity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getActivity().getString(R.string.support_help));
            AppCompatActivity activity_main = (AppCompatActivity) MainActivity.instance;
            activity_main.getSupportActionBar().setTitle(getActivity().getString(R.string.support_help));
            helper.onStateChangeStart(getActivity());
        } else {
            AppCompatActivity activity_log = (AppCompatActivity) LoginActivty.activeInstance;
            if (activity_log != null) {
                ActionBar actionBar = (ActionBar) activity_log.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getActivity().getString(R.string.support_help));
                AppCompatActivity activity_login = (AppCompatActivity) LoginActivty.activeInstance;
                activity_login.getSupportActionBar().setTitle(getActivity().getString(R.string.support_help));
                helper.onStateChangeEnd(getActivity());
            }
        }
        bindViews();
        loadAppVersion();
        return rootView;
    }

    /**
     * Reports a screen view to Analytics each time the fragment resumes.
     */
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("help support");
    }
}
