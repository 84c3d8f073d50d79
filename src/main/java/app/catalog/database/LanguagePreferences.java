/*
 * Stores the app's language choices in a private SharedPreferences file named "SupportLanguage"
 * under three keys: language, selectedLanguage and secondLanguage. Each setter writes through the
 * one Editor created in the constructor and commits at once, so a following getter sees the new
 * value. The getters return "" when a key has never been stored.
 */
package app.catalog.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LanguagePreferences {
    /**
     * Public and shared by every setter; edits made on it from outside stay pending until
     * something calls commit.
     */
    public SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    public LanguagePreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("SupportLanguage",
                Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    public void setLanguage(String language) {
        editor.putString("language", language);
        // commit writes synchronously and its boolean success result is ignored.
        editor.commit();
    }

    public void setSelectedLanguage(String lang) {
        editor.putString("selectedLanguage", lang);
        editor.commit();
    }

    public void setSecondLanguage(String language) {
        editor.putString("secondLanguage", language);
        editor.commit();
    }

    /**
     * Reads the same key as getLanguage, but checks contains first and logs the value.
     */
    public String getPrimaryLanguage() {
        String language = "";
        if (sharedPreferences.contains("language")) {
            language = sharedPreferences.getString("language", null);
        }
        Log.d("langauage", "" + language);
        return language;
    }

    /**
     * Returns "" when no second language was stored; getSecondLanguage returns this same value.
     */
    public String getSecondaryLanguage() {
        String secondLanguage = "";
        if (sharedPreferences.contains("secondLanguage")) {
            secondLanguage = sharedPreferences.getString("secondLanguage", null);
        }
        Log.d("", "getSecondaryLanguage: " + secondLanguage);
        return secondLanguage;
    }

    /**
     * The value stored by setLanguage; "" when none was stored.
     */
    public String getLanguage() {
        return sharedPreferences.getString("language", "");
    }

    /**
     * The language code stored by setSelectedLanguage; "" when none was stored.
     */
    public String getLanguageCode() {
        return sharedPreferences.getString("selectedLanguage", "");
    }

    public String getSecondLanguage() {
        return getSecondaryLanguage();
    }
}
