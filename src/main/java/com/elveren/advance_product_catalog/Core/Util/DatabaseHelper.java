/*
 * Copies each config_name/config_value row into a Setting. getSettingList works on a database the
 * caller owns, while getAllSettings opens a readable database itself and closes it afterwards.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import catalog.extensions.app.modules.setting.model.entity.Setting;

import java.util.ArrayList;

/**
 * Reads the name/value rows of app_config_data for AppUtils, which folds them into one Setting.
 */
public class DatabaseHelper extends LocalDataStore {

    public DatabaseHelper(Context context) {
        super(context);
    }

    /**
     * Reads through the caller's open database and leaves it open.
     */
    public ArrayList<Setting> getSettingList(SQLiteDatabase db) {
        ArrayList<Setting> settingList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT config_name, config_value FROM app_config_data", null);
        try {
            while (cursor.moveToNext()) {
                Setting setting = new Setting();
                // Indexes 0 and 1 follow the column order of the SELECT above.
                setting.setName(cursor.getString(0));
                setting.setValue(cursor.getString(1));
                settingList.add(setting);
            }
        } finally {
            // Closing in finally releases the cursor even when a read throws. An empty table
            // yields an empty list.
            cursor.close();
        }
        return settingList;
    }

    public ArrayList<Setting> getAllSettings() {
        SQLiteDatabase db = getReadableDatabase();
        try {
            return getSettingList(db);
        } finally {
            // The rows are already copied into Setting objects before the database is closed here.
            db.close();
        }
    }
}
