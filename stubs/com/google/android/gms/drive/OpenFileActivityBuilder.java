// Stand-in for the Google Drive Android API (play-services-drive), which is not served: the picker
// needs a connected Drive client, and the stand-in client never connects, so build() refuses as the
// library does for an unconnected client and no file is picked.
package com.google.android.gms.drive;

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
        // The stand-in Drive client never connects, so there is never a picker to open.
        throw new IllegalStateException("Client must be connected");
    }
}
