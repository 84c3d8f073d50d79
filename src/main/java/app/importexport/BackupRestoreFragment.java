/*
 * Copies the database file to a timestamped file in a Backup folder on external storage, and later
 * copies a chosen one back. Taps on the two buttons reach backup() or chooseBackup() through
 * onClick. backup() copies the file, records the time, then refreshes the label. A restore goes
 * chooseBackup, then confirmRestore, then restore, which replaces the file and relaunches the app.
 * Every database step uses the dataStore field, which is only set in onCreateView, so these
 * methods depend on the view having been created first.
 */
package app.importexport;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Backs up the app database ("AcmeTrading") as a copy in the app folder's Backup directory on
 * external storage, and restores one of those copies over the database, after which the app starts
 * again from the splash screen. The time of the last backup is kept in app_config_data as
 * "last_back_up_date".
 */
public class BackupRestoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Used twice: as the name passed to getDatabasePath, and as the prefix of every backup file
     * name.
     */
    private static final String DATABASE_NAME = "AcmeTrading";
    private View rootView;
    private TextView lastBackupText;
    private LocalDataStore dataStore;

    /**
     * Rebuilt on each call, and mkdirs creates any missing directories, so the backup target and
     * the restore listing both point at an existing folder.
     */
    private File backupFolder() {
        File folder = new File(new File(Environment.getExternalStorageDirectory(), dataStore.createAppFolder()), "Backup");
        folder.mkdirs();
        return folder;
    }

    /**
     * Copies in 8 KB chunks until read reports end of stream. FileOutputStream truncates the
     * target, so an existing file is overwritten. The nested finally blocks close the output, then
     * the input, even when a read or write throws.
     */
    private static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * The text stays "" when there is no last_back_up_date row or its value is null, so the label
     * then shows only the caption and a trailing space.
     */
    private void showLastBackup() {
        String lastBackup = "";
        SQLiteDatabase db = dataStore.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT config_value FROM app_config_data WHERE config_name = ?", new String[]{"last_back_up_date"});
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            lastBackup = cursor.getString(0);
        }
        cursor.close();
        db.close();
        lastBackupText.setText(getString(R.string.last_backup) + " " + lastBackup);
    }

    private void backup() {
        // The yyyyMMdd_HHmmss stamp sorts as text in time order, which chooseBackup relies on. Two
        // backups taken within the same second would get the same name.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File target = new File(backupFolder(), DATABASE_NAME + "_" + stamp + ".db");
        try {
            copyFile(getActivity().getDatabasePath(DATABASE_NAME), target);
            // This is a second, readable format, used only for the stored and displayed
            // last-backup time.
            String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
            // The setting is not among the seeded ones: the first backup adds it.
            if (dataStore.updateAppConfig("last_back_up_date", now) == 0) {
                ContentValues row = new ContentValues();
                row.put("config_name", "last_back_up_date");
                row.put("config_value", now);
                dataStore.getWritableDatabase().insert("app_config_data", null, row);
            }
            Toast.makeText(getActivity(), target.getName() + " " + getString(R.string.saved), Toast.LENGTH_LONG).show();
            // The label is refreshed only after a successful copy; a failed copy leaves the stored
            // time unchanged.
            showLastBackup();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /** Lists the backups, newest first, and asks before one replaces the current data. */
    private void chooseBackup() {
        // list() returns null if the folder can't be read as a directory, so null and an empty
        // folder both lead to the "no backup" message.
        final String[] names = backupFolder().list();
        if (names == null || names.length == 0) {
            Toast.makeText(getActivity(), getString(R.string.no_backup_found), Toast.LENGTH_LONG).show();
            return;
        }
        // Reverse string order puts the newest timestamped names first. Files that don't follow
        // the naming pattern are sorted by plain name among them.
        Arrays.sort(names, Collections.reverseOrder());
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.restore))
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // names is final so the listener can capture it. The File is rebuilt from
                        // the chosen name inside the same folder.
                        confirmRestore(new File(backupFolder(), names[which]));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void confirmRestore(final File backup) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.Confirmation))
                .setMessage(getString(R.string.restore_confirmation))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        restore(backup);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void restore(File backup) {
        try {
            // Closing the store first means this store holds no open connection while the file
            // beneath it is overwritten.
            dataStore.close();
            copyFile(backup, getActivity().getDatabasePath(DATABASE_NAME));
            Toast.makeText(getActivity(), getString(R.string.restore_done), Toast.LENGTH_LONG).show();
            // Starting again from the splash screen and finishing MainActivity makes the rest of
            // the app reopen the restored database.
            startActivity(new Intent(getActivity(), SplashScreenActivity.class));
            MainActivity.instance.finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backup:
                backup();
                break;
            case R.id.btn_restore:
                chooseBackup();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The help_guide item is expected in the menu inflated by the host activity; here it is
        // only made visible.
        menu.findItem(R.id.help_guide).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any other menu item is also reported as handled without
        // doing anything.
        if (item.getItemId() == R.id.help_guide) {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "backup_restore_guide");
            new AppUtils(getActivity()).showScreen("Help Document", bundle);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_backup_restore, container, false);
        // This must be set before showLastBackup below, and before any button tap, because every
        // database step reads this field.
        dataStore = new LocalDataStore(getActivity());
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.backup_restore));
        setHasOptionsMenu(true);
        lastBackupText = (TextView) rootView.findViewById(R.id.tv_last_backup);
        ((Button) rootView.findViewById(R.id.btn_backup)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_restore)).setOnClickListener(this);
        showLastBackup();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Backup And Restore");
    }
}
