/*
 * Builds a player in onCreate and prepares it with the file named by the "videoPath" extra, drawn
 * on the playerSurface view. Playback starts in onStart and pauses in onStop, so the video only
 * runs while the screen is visible, and onDestroy releases the player.
 */
package com.zalberel.vmotionglitchvideoeffect.playermenu;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zalberel.vmotionglitchvideoeffect.R;

import java.io.File;

/**
 * Plays the video file named by the extra "videoPath" while the screen is in the foreground.
 */
public class PlayerActivityAfterSave extends AppCompatActivity {
    private SimpleExoPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_after_save);
        // The extra must be present, because new File throws on a null path and onCreate would end
        // with that exception.
        String videoPath = getIntent().getStringExtra("videoPath");
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        mPlayer.setVideoSurfaceView(findViewById(R.id.playerSurface));
        // The source is a local file URI, which this data source factory reads like any other URI.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this, Util.getUserAgent(this, "com.zalberel.vmotionglitchvideoeffect"));
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.fromFile(new File(videoPath)));
        mPlayer.prepare(videoSource);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.release();
    }
}
