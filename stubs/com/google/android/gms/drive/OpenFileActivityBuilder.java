// Stand-in for the Google Drive Android API (play-services-drive), which is not served: the Drive file
// picker. build() needs a connected client, as the library does, and gives the picker screen's IntentSender
// (action PICK_FILE with the mime types asked for). The picker screen is the device's: its result carries
// the picked file as a DriveId in the "response_drive_id" extra, which the caller's onActivityResult reads.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class OpenFileActivityBuilder {
    private String[] mimeTypes;

    OpenFileActivityBuilder() {
    }

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public IntentSender build(GoogleApiClient apiClient) {
        if (!apiClient.isConnected()) {
            throw new IllegalStateException("Client must be connected");
        }
        Intent picker = new Intent("com.google.android.gms.drive.action.PICK_FILE").putExtra("mimeTypes", mimeTypes);
        return PendingIntent.getActivity(apiClient.getContext(), 0, picker, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}
