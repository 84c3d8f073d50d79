package com.elveren.advance_product_catalog.Core.Connector.View.Fragment;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.MediaController;

/**
 * Playback controls of the help video. The plain MediaController swallows the back key to hide
 * itself; here back closes the video screen.
 */
public class VideoMediaController extends MediaController {

    private final Activity activity;

    public VideoMediaController(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
