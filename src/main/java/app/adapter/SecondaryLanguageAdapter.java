/*
 * Shows the secondary language choices in a list, marking the one saved in LanguagePreferences
 * with a visible image. The constructor builds selectedFlags parallel to the entries, one Boolean
 * per entry in the same order, by comparing each entry's label with the saved second language.
 * getView then shows each entry's key and value and reads the flag at that position.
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

import com.elveren.advance_product_catalog.R;

import app.catalog.database.LanguagePreferences;
import app.data.product.SettingEntry;

import java.util.ArrayList;

public class SecondaryLanguageAdapter extends ArrayAdapter {
    private final Context context;
    private final ArrayList<SettingEntry> languages;
    /**
     * Public and indexed by position, so it must stay the same length as languages. A caller that
     * changes a flag sees the change only when getView next runs for that row.
     */
    public final ArrayList<Boolean> selectedFlags = new ArrayList<>();
    LanguagePreferences languagePrefs;

    public SecondaryLanguageAdapter(Context context, int resourceId,
                           ArrayList<SettingEntry> languages) {
        super(context, resourceId, languages);
        this.context = context;
        this.languages = languages;
        languagePrefs = new LanguagePreferences(context);
        for (int i = 0; i<languages.size(); i++){
            String selectedLangauge =languagePrefs.getSecondLanguage();
            Log.d("selectedLangauge",""+selectedLangauge);
            // An empty saved value marks no entry, so every image starts hidden.
            if (selectedLangauge.equals("")){
                selectedFlags.add(false);
            }else{
                // Matching uses the label, while the row displays the key and the value, so the
                // saved string must equal a label exactly.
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
        // Rows are recycled, so the views are looked up again and every field is reset on each
        // call.
        if (convertView == null) {
            LayoutInflater inflate = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.adapter_secondary_language, parent, false);
        }
        TextView txtViewMean = (TextView) convertView.findViewById(R.id.second_langauge);
        TextView txtViewTitle=(TextView)convertView.findViewById(R.id.langauge_english);
        ImageView selectedImage=(ImageView)convertView.findViewById(R.id.selected_image);
        txtViewTitle.setText(languages.get(position).getKey());
        txtViewMean.setText(languages.get(position).getValue());
        // Both branches set visibility because a recycled row keeps whatever state its previous
        // position left.
        if(selectedFlags.get(position )) {
            selectedImage.setVisibility(View.VISIBLE);
        } else {
            selectedImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}
