/*
 * Builds a list of languages in which only the tapped row stays marked, and remembers that row in
 * selectedIndex. When the submit button is pressed, it stores that row's locale as the second
 * language and pops the back stack. onCreateView sets up the action bar, finds the list and
 * button, then calls loadLanguages, which fills languages and the adapter. The list's click
 * listener and onClick share selectedIndex and languages, so a row must be tapped before submit
 * does more than show a toast.
 */
package catalog.extensions.app.modules.general.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.adapter.SecondaryLanguageAdapter;
import app.catalog.database.LanguagePreferences;
import app.data.product.SettingEntry;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Chooses the secondary language whose product names the purchase-order forms print next to the
 * primary ones. The rows are the same 19 languages as the other language screens (English name,
 * native name from language_array, locale from locale_array); the chosen locale is saved as
 * LanguagePreferences' second language and the screen closes.
 */
public class ChooseSecondaryLanguageFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ListView languageList;
    private SecondaryLanguageAdapter languageAdapter;
    private ArrayList<SettingEntry> languages;
    /**
     * -1 means no row has been tapped yet. onClick refuses to save while it is negative, and any
     * tap sets it to a valid list position.
     */
    private int selectedIndex = -1;

    private void loadLanguages() {
        // These names are indexed in parallel with language_array and locale_array, so both
        // resource arrays need at least as many entries, in the same order; a shorter array throws
        // ArrayIndexOutOfBoundsException in the loop.
        String[] names = {"Arabic", "Bengali", "Chinese", "Dutch", "English", "French", "Greek", "Gujarati",
                "Hindi", "Indonesian", "Italian", "Korean", "Marathi", "Portuguese", "Russian", "Spanish", "Tamil", "Turkish", "Urdu"};
        String[] nativeNames = getResources().getStringArray(R.array.language_array);
        String[] locales = getResources().getStringArray(R.array.locale_array);
        languages = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            SettingEntry entry = new SettingEntry();
            // The key is the English name used in the saved toast, the value is the native name,
            // and the label is the locale that onClick persists.
            entry.setKey(names[i]);
            entry.setValue(nativeNames[i]);
            entry.setLabel(locales[i]);
            languages.add(entry);
        }
        languageAdapter = new SecondaryLanguageAdapter(getActivity(), R.layout.adapter_secondary_language, languages);
        languageList.setAdapter(languageAdapter);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built on this same languages list, so a list position is also an
                // index into languages.
                selectedIndex = position;
                // Only the tapped row keeps its mark.
                for (int i = 0; i < languageAdapter.selectedFlags.size(); i++) {
                    languageAdapter.selectedFlags.set(i, i == position);
                }
                // Redraws the rows so the cleared and set marks in selectedFlags become visible.
                languageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (selectedIndex < 0) {
            Toast.makeText(getActivity(), getString(R.string.select_language), Toast.LENGTH_LONG).show();
            return;
        }
        // Saves the label (the locale), not the display name; for example, tapping the fifth row,
        // English, stores locale_array[4].
        new LanguagePreferences(getActivity()).setSecondLanguage(languages.get(selectedIndex).getLabel());
        Analytics.getInstance().trackEvent("Secondary Language", "Set", "Choose Secondary Language", 1L);
        Toast.makeText(getActivity(), languages.get(selectedIndex).getKey() + " " + getString(R.string.saved), Toast.LENGTH_LONG).show();
        // Popping the back stack closes this screen right after the save.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_secondary_language, container, false);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.choose_secondary_language));
        languageList = (ListView) rootView.findViewById(R.id.language_view);
        ((Button) rootView.findViewById(R.id.submit_language)).setOnClickListener(this);
        // Must run after languageList is looked up above, because loadLanguages sets its adapter
        // and item listener.
        loadLanguages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Choose Secondary Language");
    }
}
