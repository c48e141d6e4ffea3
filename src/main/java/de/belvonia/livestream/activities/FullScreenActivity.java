/*
 * Shows a video full screen in landscape by placing a fullscreen fragment into the layout's
 * container. onCreate fills the four state fields, from Icepick's saved bundle after a recreation
 * or from the launching intent's extras the first time. onSaveInstanceState writes them back
 * through Icepick. afterView then reads those fields to choose and configure either the
 * local-video fragment or the regular one.
 */
package de.belvonia.livestream.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fragments.FullScreenFragment;
import de.belvonia.livestream.fragments.FullScreenFragment_;
import de.belvonia.livestream.fragments.FullScreenLocalVideoFragment_;

import icepick.Icepick;
import icepick.State;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.fullscreen_activity)
public class FullScreenActivity extends AppCompatActivity {

    @State protected String mUrl;
    @State protected long position;
    @State protected boolean isPlaying;
    @State protected boolean isLocalVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        getSupportActionBar().hide();

        // A non-null bundle means recreation, so the saved values win over the intent, which still
        // holds the original start position and play flag.
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
        } else {
            final Intent intent = getIntent();
            mUrl = intent.getStringExtra("VideoUrl");
            // Missing extras default to position 0, not playing and not local.
            position = intent.getLongExtra("VideoPosition", 0L);
            isPlaying = intent.getBooleanExtra("VideoIsPlaying", false);
            isLocalVideo = intent.getBooleanExtra("IsLocalVideo", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @AfterViews
    public void afterView() {
        FullScreenFragment fullScreenFragment = null;
        // A local video always gets a newly built fragment. The other kind first reuses the one
        // the fragment manager kept under the tag, so after recreation it keeps its own state
        // instead of restarting from the stored position.
        if (isLocalVideo) {
            fullScreenFragment = FullScreenLocalVideoFragment_.builder()
                    .mVideoUrl(mUrl)
                    .mVideoPosition(position)
                    .isPlaying(isPlaying)
                    .build();
        } else {
            fullScreenFragment = (FullScreenFragment) getSupportFragmentManager()
                    .findFragmentByTag("FullScreenFragment");

            if (fullScreenFragment == null) {
                fullScreenFragment = FullScreenFragment_.builder()
                        .mVideoUrl(mUrl)
                        .mVideoPosition(position)
                        .isPlaying(isPlaying)
                        .build();
            }
        }

        // Replacing under the same tag is what lets the lookup above find this fragment after the
        // next recreation.
        if (fullScreenFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fullscreen_fragment_container, fullScreenFragment, "FullScreenFragment")
                    .commit();
        }

    }
}
