package app.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.Calendar;

/**
 * This fragment Shows a About App 
 */
public class AboutAppFragment extends Fragment implements View.OnClickListener{
   
    /**
     * The widget fields are null until findViews runs, and every method that touches them depends
     * on that call coming first.
     */
    View rootView;
    AppUtils refresher;
    TextView versionText;
    TextView copyrightText;
    Button rateButton;
    Button otherAppsButton;
    TextView facebookShareText;
    TextView webUrlText;
    TextView contactUsText;
    LinearLayout websiteLink;
    Button emailButton;
    TextView salesAssistText;
    TextView supportContactText;
    /**
     * Holds the versionName read by loadVersion, and stays null if the package lookup fails.
     */
    String appVersion;
   
    /**
     * Bind click listener on button text
     */
    private void bindClickListeners() {
        // Every clickable view shares this fragment as its listener. A view bound here that has no
        // matching case in onClick does nothing when tapped.
        rateButton.setOnClickListener(this);
        facebookShareText.setOnClickListener(this);
        webUrlText.setOnClickListener(this);
        otherAppsButton.setOnClickListener(this);
        contactUsText.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        websiteLink.setOnClickListener(this);
        salesAssistText.setOnClickListener(this);
        supportContactText.setOnClickListener(this);

    }

    /**
     * Open contact us url in the browser
     */
    private void openContactUs() {
        // Any exception from starting the activity, including having no app for ACTION_VIEW, is
        // only printed to the log, and the tap has no other effect. The link helpers below follow
        // the same pattern.
        try {
            Intent browserIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.examplevendor.example/contact-us/"));
            startActivity(browserIntent);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Send query email to support
     */
    private void sendEmail() {
        try {
            // The message/rfc822 type limits the chooser to apps that handle email. Only the
            // recipient list is filled, with one address, and no subject or body is set. A missing
            // handler shows the email_error toast from the inner catch, while any other failure
            // falls to the outer catch and is only printed.
            Intent Email = new Intent(Intent.ACTION_SEND);
            String[] supportEmailidd = new String[1];
            supportEmailidd[0] = "support@examplevendor.example";
            Email.setType("message/rfc822");
            Email.putExtra(Intent.EXTRA_EMAIL, supportEmailidd);
            try {
                startActivity(Intent.createChooser(Email,
                        getString(R.string.send_mail_msg)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(),
                        getString(R.string.email_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Set company Copyright
     */
    private void setCopyright() {
        // The year comes from the device's current calendar, so the upper end of the range follows
        // the device clock.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        copyrightText.setText("© 2006-" + year + " ExampleVendor" + "®");
    }

    /**
     * This method calculates button witdth of Email us and other app button on the bottom according to device screen
     */
    private void setButtonWidths() {
        // Each button width comes from the full display width in pixels. On a screen 1080 pixels
        // wide, the email button gets 1080/2-20 = 520 and the other-apps button gets 1080/2-50 =
        // 490. requestLayout makes the changed params take effect.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        @SuppressWarnings("unused")
		int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        emailButton.getLayoutParams().width = (width / 2) - 20;
        emailButton.requestLayout();
        otherAppsButton.getLayoutParams().width = (width / 2) - 50;
        otherAppsButton.requestLayout();
    }

    /**
     * Initialize all views of the screen
     */
    private void findViews() {
        versionText = (TextView) rootView.findViewById(R.id.version_name);
        copyrightText = (TextView) rootView.findViewById(R.id.copyright);
        rateButton = (Button) rootView.findViewById(R.id.rate_and_review);
        facebookShareText = (TextView) rootView.findViewById(R.id.facebook_app_share);
        webUrlText = (TextView) rootView.findViewById(R.id.web_url);
        otherAppsButton = (Button) rootView.findViewById(R.id.other_apps);
        contactUsText = (TextView) rootView.findViewById(R.id.contact_us);
        emailButton = (Button) rootView.findViewById(R.id.email_us);
        websiteLink = (LinearLayout) rootView.findViewById(R.id.websitelink);
        salesAssistText = (TextView) rootView.findViewById(R.id.salesassist_url);
        supportContactText = (TextView) rootView.findViewById(R.id.support_contact_detail);
        TextView skypeContactText = (TextView) rootView.findViewById(R.id.skype_contact_detail);
        // The widths are set here because they need emailButton and otherAppsButton to be found
        // first.
        setButtonWidths();
    }

    /**
     * Open sales assist url
     */
    private void openSalesAssist() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplevendor.example/mobile-application/sales-assist/"));
            startActivity(browserIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open support url
     */
    private void openSupportUrl() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.examplevendor.example/mobile-application/sales-assist/"));
            startActivity(browserIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open company website
     */
    private void openWebsite() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplevendor.example/"));
            startActivity(browserIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * open company other apps list
     */
    private void openOtherApps() {
        try {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleVendor"));
            startActivity(browserIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rate and comment on playstore
     */
    private void rateApp() {
        // The market: URI names this app's own package, so it opens that package's store listing
        // in whatever app handles the scheme. If no app does, the ActivityNotFoundException is
        // caught and the error toast is shown.
        final String app_R = getActivity().getPackageName();
        Uri uri = Uri.parse("market://details?id=" + app_R);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set Application Version
     */
    private void loadVersion() {
        // Reads this app's own PackageInfo with no flags. On NameNotFoundException, versionText
        // keeps its layout text and appVersion stays null.
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            appVersion = info.versionName;
            versionText.setText(getActivity().getString(R.string.version) + " : " + appVersion);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // The ids handled here must match the views bound in bindClickListeners; web_url opens the
        // website like websitelink.
        switch (v.getId()) {
            case R.id.rate_and_review:
                rateApp();
                break;
            case R.id.facebook_app_share:
                Toast.makeText(getActivity(),"Coming Soon",Toast.LENGTH_SHORT).show();
                break;
            case R.id.web_url:
            case R.id.websitelink:
                openWebsite();
                break;
            case R.id.other_apps:
                openOtherApps();
                break;
            case R.id.contact_us:
                openContactUs();
                break;
            case R.id.email_us:
                sendEmail();
                break;
            case R.id.salesassist_url:
                openSalesAssist();
                break;
            case R.id.support_contact_detail:
                openSupportUrl();
                break;
            default:
                break;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_app, container, false);
        refresher = new AppUtils(getActivity());
        // Sets up the action bar of whichever host is alive: MainActivity when its static instance
        // exists, otherwise LoginActivty.activeInstance. With neither, the action bar is left as
        // it is. The two branches call different AppUtils hooks: onStateChangeStart for the main
        // host and onStateChangeEnd for the login host.
        if (MainActivity.instance != null) {
            final androidx.appcompat.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.about_app));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.about_app));
            refresher.onStateChangeStart(getActivity());
        } else {
            if (LoginActivty.activeInstance != null) {
                final androidx.appcompat.app.ActionBar actionBar = LoginActivty.activeInstance.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.about_app));
                LoginActivty.activeInstance.getSupportActionBar().setTitle(getActivity().getString(R.string.about_app));
                refresher.onStateChangeEnd(getActivity());
            }
        }
        // findViews must run before bindClickListeners, loadVersion and setCopyright, which all
        // use the fields it assigns.
        findViews();
        bindClickListeners();
        loadVersion();
        setCopyright();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking runs on every resume, not only on creation, so returning to this
        // fragment reports it again.
        Log.d("FAA", "aa_onResume ");
        // Send the name of the screen
        Analytics.getInstance().trackScreen("About App");
    }


}
