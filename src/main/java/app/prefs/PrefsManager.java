/*
 * Reads and writes login and display flags plus a few strings in the "UserManagement" shared
 * preferences. Each getter checks contains first, so the local starting value is what an absent
 * key yields and the default passed to getBoolean or getString never applies. Setters write
 * through one editor made in the constructor and commit at once.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsManager {

    SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PrefsManager(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("UserManagement", 0);
        // The same editor is reused by every setter, so each commit also writes any puts still
        // pending on it.
        editor = this.preferences.edit();
    }

    /**
     * An absent key gives true here, but false from isDefaultCategory.
     */
    public Boolean isDefaultAmount() {
        Boolean amountConfig = true;
        if (this.preferences.contains("default_amount")) {
            amountConfig = this.preferences.getBoolean("default_amount", false);
        }
        Log.d("amountConfig", amountConfig + "");
        return amountConfig;
    }

    public Boolean isDefaultCategory() {
        Boolean categoryConfig = false;
        if (this.preferences.contains("default_category")) {
            categoryConfig = this.preferences.getBoolean("default_category", false);
        }
        return categoryConfig;
    }

    public String getFirmName() {
        String firmName = "";
        if (this.preferences.contains("firmName")) {
            firmName = this.preferences.getString("firmName", null);
        }
        return firmName;
    }


    /**
     * An absent key gives false, even though true is passed as the getBoolean default.
     */
    public Boolean isDefaultLoginConfiguration() {
        Boolean loginConfig = false;
        if (this.preferences.contains("default_login_configuration")) {
            loginConfig = this.preferences.getBoolean("default_login_configuration", true);
        }
        return loginConfig;
    }

    public Boolean isPasswordSave() {
        Boolean isPasswordSave = false;
        if (this.preferences.contains("isPasswordSave")) {
            isPasswordSave = this.preferences.getBoolean("isPasswordSave", false);
        }
        return isPasswordSave;
    }

    /**
     * commit writes synchronously; its boolean result is dropped, so a failed write goes
     * unnoticed.
     */
    public void setLogout(Boolean value) {
        this.editor.putBoolean("logout", value);
        this.editor.commit();
    }

    public void setPasswordSave(Boolean value) {
        this.editor.putBoolean("isPasswordSave", value);
        this.editor.commit();
    }

    /**
     * Returns "" when no passcode has been stored.
     */
    public String getPassCode() {
        String passCode = "";
        if (this.preferences.contains("passCode")) {
            passCode = this.preferences.getString("passCode", null);
        }
        return passCode;
    }


    public Boolean isDefaultRate() {
        Boolean rateConfig = true;
        if (this.preferences.contains("default_rate")) {
            rateConfig = this.preferences.getBoolean("default_rate", true);
        }
        return rateConfig;
    }

    /**
     * Like isDefaultTotalQty and isDefaultTotalWeight below, this gives true until the key is
     * stored.
     */
    public Boolean isDefaultTotalAmount() {
        Boolean totalAmountConfig = true;
        if (this.preferences.contains("default_total_amount")) {
            totalAmountConfig = this.preferences.getBoolean("default_total_amount", false);
        }
        return totalAmountConfig;
    }

    public Boolean isDefaultTotalQty() {
        Boolean totalQtyConfig = true;
        if (this.preferences.contains("default_total_qty")) {
            totalQtyConfig = this.preferences.getBoolean("default_total_qty", false);
        }
        return totalQtyConfig;
    }

    public Boolean isDefaultTotalWeight() {

        Boolean totalWeightConfig = true;
        if (this.preferences.contains("default_total_weight")) {
            totalWeightConfig = this.preferences.getBoolean("default_total_weight", false);
        }
        return totalWeightConfig;
    }

    public Boolean isUserNameSave() {
        Boolean isUserNameSave = false;
        if (this.preferences.contains("isUserNameSave")) {
            isUserNameSave = this.preferences.getBoolean("isUserNameSave", false);
        }
        return isUserNameSave;
    }

    public void setUserNameSave(Boolean value) {
        this.editor.putBoolean("isUserNameSave", value);
        this.editor.commit();
    }

    /**
     * Reads the key that setLogout writes.
     */
    public Boolean isLogout() {
        Boolean isLogout = false;
        if (this.preferences.contains("logout")) {
            isLogout = this.preferences.getBoolean("logout", false);
        }
        return isLogout;
    }
}
