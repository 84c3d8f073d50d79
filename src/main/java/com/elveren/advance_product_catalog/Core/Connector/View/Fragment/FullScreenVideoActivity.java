/*
 * Plays a demo video from a remote address (its host from the system property "demo.video.url")
 * with playback controls, in a full-screen layout only when the "fullScreenInd" extra asks for it,
 * and starts playback as soon as the activity is created.
 */
package com.elveren.advance_product_catalog.Core.Connector.View.Fragment;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

/**
 * This class is used to show help video
 */
public class FullScreenVideoActivity extends AppCompatActivity {

    private VideoView videoView;
    private MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_video_web_connect);

        videoView = (VideoView) findViewById(R.id.demo_play);

        // Only the exact value "y" turns on full screen. A missing extra gives null, which
        // "y".equals treats as false; this is what happens when the web connector screen opens
        // this activity without extras.
        String flag = getIntent().getStringExtra("fullScreenInd");
        if ("y".equals(flag)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            final ActionBar MainBar = getSupportActionBar();
            if (MainBar != null) {
                MainBar.hide();
            }
        }

        videoView.setVideoPath(System.getProperty("demo.video.url", "http://203.0.113.10") + "/example/woo-salesasist/wp-content/uploads/demo_woo_2.mp4");
        // Anchoring to the video view places the play, pause and seek controls over the video.
        mediaController = new VideoMediaController(FullScreenVideoActivity.this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
    }

}
