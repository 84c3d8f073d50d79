/*
 * Shows the app language choices in a list and marks the saved one with a visible image. The
 * constructor builds selectedFlags parallel to the entries, setting true where an entry's label
 * equals LanguagePreferences.getLanguage(). getView draws each entry's key and value and shows or
 * hides the image from the flag at that position. It differs from the secondary list in its layout
 * and ids, and in marking the first entry when nothing is saved.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.catalog.database.LanguagePreferences;
import app.data.product.SettingEntry;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter {
    private final Context context;
    private final ArrayList<SettingEntry> languages;
    /**
     * One flag per entry, filled once in the constructor. Callers may change it because it is
     * public, and getView reads it each time a row is drawn.
     */
    public final ArrayList<Boolean> selectedFlags = new ArrayList<>();
    LanguagePreferences languagePrefs;

    public LanguageAdapter(Context context, int resourceId,
                           ArrayList<SettingEntry> languages) {
        super(context, resourceId, languages);
        this.context = context;
        this.languages = languages;
        languagePrefs = new LanguagePreferences(context);
        new CatalogDatabaseHelper(context);
        for (int i = 0; i<languages.size(); i++){
            // The saved language is read again on every pass, although the same preference is read
            // each time.
            String selectedLangauge =languagePrefs.getLanguage();
            Log.d("selectedLangauge",""+selectedLangauge);
            if (selectedLangauge.equals("")){
                // With no saved language the first entry counts as selected
                if (i==0){
                    selectedFlags.add(true);
                }else {
                    selectedFlags.add(false);
                }
            }else{
                // For example, with "hi" saved and entries labelled "en" and "hi", the flags
                // become false, true. If no label matches, no image is shown.
                if (selectedLangauge.equals(languages.get(i).getLabel())){
                    selectedFlags.add(true);
                }else {
                    selectedFlags.add(false);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return languages.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation, and the lookups and setters below then overwrite its old
        // content.
        if (convertView == null) {
            LayoutInflater inflate = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.adapter_language, parent, false);
        }
        TextView txtViewMean = (TextView) convertView.findViewById(R.id.langauge);
        TextView txtViewTitle=(TextView)convertView.findViewById(R.id.langauge_english);
        ImageView selectedImage=(ImageView)convertView.findViewById(R.id.selected_image);
        txtViewTitle.setText(languages.get(position).getKey());
        txtViewMean.setText(languages.get(position).getValue());
        // Visibility is set in both branches so a recycled row never keeps the previous position's
        // marker.
        if(selectedFlags.get(position )) {
            selectedImage.setVisibility(View.VISIBLE);
        } else {
            selectedImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}
