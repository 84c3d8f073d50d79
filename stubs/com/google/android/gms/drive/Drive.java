// Stand-in for the Google Drive Android API (play-services-drive), which is not served: the names
// SampleDataSettingFragment builds its GoogleApiClient with, and the entry to the file picker (DriveApi).
package com.google.android.gms.drive;

public final class Drive {
    public static final String SCOPE_FILE = "https://www.googleapis.com/auth/drive.file";
    public static final String API = "Drive.API";
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
