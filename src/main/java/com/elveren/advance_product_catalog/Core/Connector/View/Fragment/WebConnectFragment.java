/*
 * Lets the user type or scan a store address and its consumer key and secret, then saves them as a
 * new stored connection or updates an existing one. onCreateView inflates the form, binds views,
 * wires clicks to onClick and creates the database helper. Only then does it read arguments,
 * because readArguments writes into the bound views and queries the helper. Arguments carrying
 * "storeUrl" switch the form to update mode through updateFlag. With no arguments and stores
 * already saved, the app jumps to the store list instead. Scan results come back through
 * onActivityResult and fill the fields. saveStore validates, writes through CatalogDatabaseHelper
 * and returns to the dashboard.
 */
package com.elveren.advance_product_catalog.Core.Connector.View.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.catalog.model.ProductOption;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WebConnectFragment extends Fragment implements OnClickListener {

    /**
     * Set only by the create branch of saveStore, from the form at the moment of saving.
     */
    private String wordpressUrl;
    private String consumerKey;
    private String consumerSecret;
    private Button saveButton, demoButton;
    private EditText consumerKeyInput, consumerSecretInput, urlInput;
    private ImageButton qrCodeCsButton, qrCodeStoreButton;
    private TextView registrationLink;
    private View rootView;
    private CatalogDatabaseHelper storeDbHelper;
    /**
     * Pending text for showToast, cleared once shown so the same message never appears twice.
     */
    private String toastMessage;
    /**
     * Passed whole to insertStores; the create branch appends the single store object to it.
     */
    private ArrayList<ProductOption> storeList = new ArrayList<>();
    private ProductOption store;
    /**
     * Null means saving creates a new connection. "Update", copied from the "flag" argument, makes
     * saveStore update the row named by storeId.
     */
    private String updateFlag = null;
    /**
     * Values read from the arguments in update mode and copied into the form by fillFields.
     */
    private String _url_store = null;
    private String _ck_ = null;
    private String _cs_ = null;
    private String scanResult;
    /**
     * Row id from the "id" argument, handed to updateStores in the store's count field.
     */
    private Integer storeId;


    /**
     * This method will send focus to invalid form element
     *
     * @param view
     */
    private void focusView(View view) {
        // requestFocus returns false when the view can't take focus; only on success is the soft
        // keyboard state set to hidden.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.help_guide).setVisible(true);

        // The click handler is attached in a posted runnable that runs after the current message
        // finishes, by which time the menu is built. The null check skips wiring if the item's
        // view still isn't found.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                View guide = MainActivity.instance.findViewById(R.id.help_guide);
                if (guide != null) {
                    guide.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Opens the help guide fragment under the key "Store_help_guide" with
                            // an empty bundle.
                            new AppUtils(MainActivity.instance).launchFragment("Store_help_guide", bundle);

                        }
                    });
                }

            }
        });
    }

    /**
     * Show toast message.
     */
    private void showToast() {
        // With no attached activity or no message, nothing is shown and the message is kept.
        if (getActivity() != null && toastMessage != null) {
            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
            toastMessage = null;
        }
    }

    /**
     * This method reads argument to update or create new Connection.
     */
    private void readArguments() {
        // Arguments without "storeUrl" leave the form empty in create mode. Only when no arguments
        // at all were given does an existing store redirect to the store list, so a first launch
        // with no stores shows the empty form.
        if (getArguments() != null) {
            Bundle bundle = getArguments();

            if (bundle.containsKey("storeUrl")) {
                _url_store = bundle.getString("storeUrl");
                _ck_ = bundle.getString("consumerKey");
                _cs_ = bundle.getString("consumerSecret");
                storeId = bundle.getInt("id");
                updateFlag = bundle.getString("flag");
                // Relabeling the save button tells the user that saving will update rather than
                // create.
                saveButton.setText(MainActivity.instance.getString(R.string.update_));
                fillFields();
            }
        } else if (storeDbHelper.getAllStores().size() > 0) {
            MainActivity.instance.openStoreList();
        }

    }

    /**
     * Bind views.
     */
    private void bindViews() {
        // A fresh ProductOption per view creation; saveStore fills and saves this one object.
        store = new ProductOption();
        consumerKeyInput = (EditText) rootView.findViewById(R.id.et_ck);
        consumerSecretInput = (EditText) rootView.findViewById(R.id.et_cs);
        urlInput = (EditText) rootView.findViewById(R.id.etStoreUrl);
        registrationLink = (TextView) rootView.findViewById(R.id.registorConnection);
        qrCodeCsButton = (ImageButton) rootView.findViewById(R.id.qrCode_cs);
        qrCodeStoreButton = (ImageButton) rootView.findViewById(R.id.qrCode_store);
        saveButton = (Button) rootView.findViewById(R.id.save);
        demoButton = (Button) rootView.findViewById(R.id.btn_demo_web);
    }

    /**
     * Initialize store db helper.
     */
    private void initStoreDbHelper() {
        storeDbHelper = new CatalogDatabaseHelper(MainActivity.instance);
    }

    /**
     * Fill fields.
     */
    private void fillFields() {
        urlInput.setText(_url_store);
        consumerKeyInput.setText(_ck_);
        consumerSecretInput.setText(_cs_);
    }

    /**
     * Set on click listeners.
     */
    private void setClickListeners() {
        qrCodeCsButton.setOnClickListener(this);
        qrCodeStoreButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        demoButton.setOnClickListener(this);
        registrationLink.setOnClickListener(this);
    }

    /**
     * Validates the form, moving focus to the first invalid form element,
     * then saves a new connection or updates the existing one.
     */
    public void saveStore() {
        FormValidator validator = new FormValidator(getActivity());
        boolean storeUrlAvailable, invalidUrl, consumerSecretAvailable, consumerKeyAvailable;
        // isBlank returns true when the value is blank, so the "Available" flags actually mean the
        // check failed. Checks run in order: URL blank, URL invalid, secret blank, key blank. The
        // first failure focuses its field and nothing is saved.
        storeUrlAvailable = validator.isBlank(urlInput.getText().toString().trim(), R.string.blank_url,
                urlInput);

        if (storeUrlAvailable) {
            focusView(urlInput);
        } else {
            invalidUrl = validator.isInvalidUrl(urlInput.getText().toString().trim(), R.string.blank_url, urlInput);
            if (invalidUrl) {
                focusView(urlInput);
            } else {
                consumerSecretAvailable = validator.isBlank(consumerSecretInput.getText()
                        .toString().trim(), R.string.consumer_secret);
                if (consumerSecretAvailable) {
                    focusView(consumerSecretInput);
                } else {
                    consumerKeyAvailable = validator.isBlank(consumerKeyInput.getText()
                            .toString().trim(), R.string.consumer_key);

                    if (consumerKeyAvailable) {
                        focusView(consumerKeyInput);
                    } else {
                        // An updateFlag other than null or "Update" saves nothing and shows no
                        // message.
                        if (updateFlag == null) {
                            wordpressUrl = urlInput.getText().toString();
                            // The trimmed URL passed the blank check, so the text has at least one
                            // character here. Exactly one trailing slash is removed, e.g. "a//" is
                            // saved as "a/".
                            if (wordpressUrl.charAt(wordpressUrl.length() - 1) == '/') {
                                wordpressUrl = wordpressUrl.substring(0, wordpressUrl.length() - 1);
                            }
                            consumerKey = consumerKeyInput.getText().toString();
                            consumerSecret = consumerSecretInput.getText().toString();
                            Log.d("wordpressUrl", "" + wordpressUrl);
                            // The store record reuses ProductOption's fields: key holds the URL,
                            // value the consumer key, label the consumer secret.
                            store.setKey(wordpressUrl);
                            store.setValue(consumerKey);
                            store.setLabel(consumerSecret);
                            store.setPosition(1);
                            storeList.clear();
                            storeList.add(store);
                            storeDbHelper = new CatalogDatabaseHelper(MainActivity.instance);
                            long storeRowId = storeDbHelper
                                    .insertStores(storeList);
                            Log.d("storeRowId", "" + storeRowId);

                            Analytics.getInstance().trackEvent("WebConnect", "Save",
                                    "Web Connector", 1L);
                            Toast.makeText(getActivity(), MainActivity.instance.getString(R.string.new_Connection), Toast.LENGTH_LONG).show();

                            Bundle extras = new Bundle();
                            new AppUtils(MainActivity.instance).launchFragment("DashBoard", extras);
                        } else if (updateFlag.equals("Update")) {

                            ArrayList<ProductOption> store1 = new ArrayList<ProductOption>();

                            // In update mode the fields are stored exactly as typed, with no slash
                            // removal, and the row id travels in the count field.
                            store.setKey(urlInput.getText().toString());
                            store.setValue(consumerKeyInput.getText().toString());
                            store.setLabel(consumerSecretInput.getText().toString());
                            store.setCount(storeId);


                            store1.add(store);

                            long rowCount = storeDbHelper.updateStores(store1);
                            Log.d("storeRowId", "" + rowCount);

                            Analytics.getInstance().trackEvent("WebConnect", "Update",
                                    "Web Connector", 1L);
                            Toast.makeText(getActivity(), getString(R.string.connection_updated), Toast.LENGTH_LONG).show();

                            Bundle extras = new Bundle();
                            new AppUtils(MainActivity.instance).launchFragment("DashBoard", extras);
                        }
                    }

                }
            }
        }
    }

    public void startQrScan(String flag) {


        // The flag ("url" or "ck_cs") is sent as an extra on the scan intent. onActivityResult
        // doesn't read it and decides from the scanned text instead.
        IntentIntegrator.forSupportFragment(this).addExtra("flag", flag).initiateScan();

    }

    /**
     * Get result from QR code activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that don't come from the scanner, so other
        // activity results are ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                // A cancelled scan has null contents, so no message is queued and showToast shows
                // nothing.
                toastMessage = " " + result.getContents();
            }
            showToast();
            scanResult = result.getContents();

            // Text containing '|' is read as key then secret, e.g. "abc|xyz" fills key "abc" and
            // secret "xyz". Any other text is taken as the store URL, whichever button started the
            // scan.
            if (scanResult != null && scanResult.contains("|")) {
                StringTokenizer stringTokenizer = new StringTokenizer(scanResult, "|");
                if (stringTokenizer.countTokens() >= 2) {
                    String ck = stringTokenizer.nextToken();
                    String cs = stringTokenizer.nextToken();
                    consumerKeyInput.setText(ck);
                    consumerSecretInput.setText(cs);
                }
            } else {
                String scanStoreUrl = result.getContents();
                if (scanStoreUrl != null) {
                    urlInput.setText(scanStoreUrl);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrCode_store:
                Analytics.getInstance().trackEvent("WebConnect", "QRcode Scan URL", "Web Connector", 1L);
                startQrScan("url");
                break;
            case R.id.qrCode_cs:
                Analytics.getInstance().trackEvent("WebConnect", "QRcode Scan ck_cs", "Web Connector", 1L);
                startQrScan("ck_cs");
                break;
            case R.id.save:

                saveStore();

                break;

            case R.id.btn_demo_web:
                String demo = "Demo_Video";
                // The event action becomes "View Demo_Video".
                Analytics.getInstance().trackEvent(
                        "WebConnect",
                        "View "
                                + demo,
                        "Web Connector", 1L);
                openDemoVideo();
                break;
            case R.id.registorConnection:
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.vendor.example/app-user-registration-form/"));
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void openDemoVideo() {
        Analytics.getInstance().trackScreenView(
                "Web Connector" + " - " + "Demo_Video");
        // No extras are set, so the video activity keeps its normal layout and the action bar
        // stays visible.
        Intent intent = new Intent(MainActivity.instance, FullScreenVideoActivity.class);
        MainActivity.instance.startActivity(intent);
    }


    /**
     * Inflate layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_webconnect, container, false);
        bindViews();
        setClickListeners();
        initStoreDbHelper();
        new AppUtils(getActivity()).hideKeyboard(getActivity());
        MainActivity.instance.getSupportActionBar().setTitle(MainActivity.instance.getString(R.string.web_connector));
        readArguments();
        // Without this, onCreateOptionsMenu is never called and the help guide item stays hidden
        // and unwired.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, including returns from the scanner or the video, not only on
        // first creation.
        Analytics.getInstance().trackScreenView("Web Connector");
    }
}
