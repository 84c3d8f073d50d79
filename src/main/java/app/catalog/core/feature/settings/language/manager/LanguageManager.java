/*
 * Adds nothing to LanguagePreferences; it only passes the Context to its constructor, so all
 * behaviour is inherited.
 */
package app.catalog.core.feature.settings.language.manager;

import android.content.Context;

import app.catalog.database.LanguagePreferences;

/**
 * The chosen app languages (preferences "SupportLanguage").
 */
public class LanguageManager extends LanguagePreferences {

    public LanguageManager(Context context) {
        super(context);
    }
}
