// Stand-in for the Google Drive Android API (play-services-drive), which is not served: gives the
// file-picker builder (see Drive: the client never connects, so no file is picked).
package com.google.android.gms.drive;

public class DriveApi {
    DriveApi() {
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }
}
