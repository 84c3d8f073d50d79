/*
 * Shows a fixed list of languages, asks for confirmation, then saves the chosen one and restarts
 * the app in it. Each list row pairs a display name with entries at the same index in the
 * language_array and locale_array resources. A tap stores the row index in the static
 * selectedIndex and marks only that row in the adapter. Confirming clears the "dashboard" key from
 * the "Cart" preferences, writes the label and value to LanguagePreferences, changes the resource
 * locale and starts SplashScreenActivity.
 */
package app.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;
import app.adapter.LanguageAdapter;
import app.catalog.database.LanguagePreferences;
import app.data.product.SettingEntry;
import app.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PrimaryLanguageFragment extends Fragment implements View.OnClickListener
{
    public static String selectedLocale;
    public static ListView languageList;
    /**
     * Static, so it keeps its value across fragment instances; if no row is tapped, saving uses 0
     * or whichever index was last chosen.
     */
    public static int selectedIndex;
    View rootView;
    private PrefsManager appState;
    private ArrayList<String> languageNames;
    private AppUtils prefsHelper;
    private Button submitButton;
    private LanguageAdapter languageAdapter;
    private ArrayList<SettingEntry> languageItems;
    private Intent splashIntent;
    private SharedPreferences cartPrefs;
    private SharedPreferences.Editor cartEditor;
    private LanguagePreferences localeStore;

    private void bindViews()
    {
        languageList = rootView.findViewById(R.id.language_view);
        submitButton = rootView.findViewById(R.id.submit_language);
        submitButton.setOnClickListener(this);
    }

    /**
     * The row's label is saved as the language name and its value as the code passed to
     * applyLocale, which builds the Locale from it.
     */
    private void saveSelectedLanguage()
    {
        cartPrefs = getActivity().getSharedPreferences("Cart", Context.MODE_PRIVATE);
        cartEditor = cartPrefs.edit();
        // Removing the "dashboard" entry before the switch means that stored data is not reused
        // after the restart; commit writes it synchronously.
        cartEditor.remove("dashboard");
        cartEditor.commit();
        String languageName = languageItems.get(selectedIndex).getLabel();
        String languageCode = languageItems.get(selectedIndex).getValue();
        saveLocale(languageName, languageCode);
        applyLocale(languageCode);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the user must answer; only
     * "yes" saves and restarts.
     */
    private void showConfirmDialog()
    {
        String confirmMessage = getActivity().getString(R.string.Confirmation_msg_config_Language);
        AlertDialog alert = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.Confirmation))
                .setMessage(confirmMessage)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        saveSelectedLanguage();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                }).create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onClick(View v)
    {
        showConfirmDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.fragment_primary_support_langauge, container, false);
        prefsHelper = new AppUtils(getActivity());
        localeStore = new LanguagePreferences(getActivity());
        // The action bar is taken from MainActivity when that instance is set and otherwise from
        // the login activity, and the matching AppUtils setup follows; with neither set, both
        // steps are skipped.
        if (MainActivity.instance != null)
        {
            ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getActivity().getString(R.string.choose_primary));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.choose_primary));
            prefsHelper.onStateChangeStart(getActivity());
        }
        else if (LoginActivty.activeInstance != null)
        {
            ActionBar actionBar = LoginActivty.activeInstance.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getActivity().getString(R.string.choose_primary));
            LoginActivty.activeInstance.getSupportActionBar().setTitle(getActivity().getString(R.string.choose_primary));
            prefsHelper.onStateChangeEnd(getActivity());
        }
        cartPrefs = getActivity().getSharedPreferences("Cart", Context.MODE_PRIVATE);
        bindViews();
        new CatalogDatabaseHelper(getActivity());
        prefsHelper = new AppUtils(getActivity());
        appState = new PrefsManager(getActivity());
        languageItems = new ArrayList<SettingEntry>();
        // Needs both localeStore and submitButton, so it must run after the LanguagePreferences is
        // created and after bindViews.
        updateSubmitLabel();
        languageNames = new ArrayList<String>();
        loadLanguages();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Analytics.getInstance().trackScreen("Choose Primary Language");
    }

    private void saveLocale(String languageName, String languageCode)
    {
        localeStore.setLanguage(languageName);
        localeStore.setSelectedLanguage(languageCode);
    }

    private void loadLanguages()
    {
        try
        {
            // The three sources are matched by index, so language_array and locale_array need at
            // least these 19 entries in the same order. A shorter array throws
            // ArrayIndexOutOfBoundsException, which this catch does not handle.
            String[] languageNamesArray = new String[]{"Arabic", "Bengali", "Chinese", "Dutch", "English", "French", "Greek", "Gujarati",
                    "Hindi", "Indonesian", "Italian", "Korean", "Marathi", "Portuguese", "Russian", "Spanish", "Tamil", "Turkish", "Urdu"};
            languageNames = new ArrayList<String>(Arrays.asList(languageNamesArray));
            for (int i = 0; i < languageNames.size(); i++)
            {
                SettingEntry option = new SettingEntry();
                option.setKey(languageNames.get(i));
                option.setValue(getActivity().getResources().getStringArray(R.array.language_array)[i]);
                option.setLabel(getActivity().getResources().getStringArray(R.array.locale_array)[i]);
                languageItems.add(option);
            }
            languageAdapter = new LanguageAdapter(getActivity(), R.layout.adapter_language, languageItems);
            languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            languageList.setAdapter(languageAdapter);
            languageList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    selectedIndex = position;
                    selectedLocale = languageItems.get(position).getKey();
                    // Sets exactly one flag to true, the tapped position, so the adapter shows a
                    // single marked row.
                    for (int i = 0; i < languageAdapter.selectedFlags.size(); i++)
                    {
                        if (i == position)
                        {
                            languageAdapter.selectedFlags.set(i, true);
                        }
                        else
                        {
                            languageAdapter.selectedFlags.set(i, false);
                        }
                    }
                    languageAdapter.notifyDataSetChanged();
                }
            });
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private void updateSubmitLabel()
    {
        // When the stored language is neither "en_US" nor empty, the English word is appended to
        // the translated label.
        if (!localeStore.getLanguage().equals("en_US") && !localeStore.getLanguage().equals(""))
        {
            submitButton.setText(getActivity().getString(R.string.submit) + " /Submit");
        }
    }

    private void applyLocale(final String languageCode)
    {
        try
        {
            Locale myLocale = new Locale(languageCode);
            Log.d("myLocale", "" + myLocale);
            Resources res = getResources();
            //Update the config
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Changes the locale on this fragment's Resources, then starts the splash screen so
            // the app reloads with the new configuration.
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
            splashIntent = new Intent(getActivity(), SplashScreenActivity.class);
            startActivity(splashIntent);
            Analytics.getInstance().trackEvent("APP Language", "Set", "Choose Primary Language", 1L);
            Toast.makeText(getActivity(), getActivity().getString(R.string.language_change), Toast.LENGTH_LONG).show();
            // MainActivity is finished only when not in a logged-out state; from the login flow it
            // is left alone.
            if (!appState.isLogout())
            {
                MainActivity.instance.finish();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
