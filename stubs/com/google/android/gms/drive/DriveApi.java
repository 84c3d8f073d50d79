// Stand-in for the Google Drive Android API (play-services-drive), which is not served: gives the
// file-picker builder.
package com.google.android.gms.drive;

public class DriveApi {
    DriveApi() {
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }
}
