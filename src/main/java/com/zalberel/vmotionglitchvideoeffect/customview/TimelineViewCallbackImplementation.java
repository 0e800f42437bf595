/*
 * Links timeline touches to playback. onSeekStart pauses the video player and the audio player, if
 * present, and remembers whether video was playing. onSeekEnd seeks both players to the released
 * time and resumes them only if video had been playing. isPlaying carries state between the two
 * calls, so each onSeekEnd reads what the latest onSeekStart saved.
 */
package com.zalberel.vmotionglitchvideoeffect.customview;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class TimelineViewCallbackImplementation implements TimelineViewCallback{

    @Override
    public void onSeekStart(long startTouchTime) {

        isPlaying = simpleExoPlayer.isPlaying();

        simpleExoPlayer.setPlayWhenReady(false);
        if(simpleExoPlayerAudio!=null){
            simpleExoPlayerAudio.setPlayWhenReady(false);
        }
    }

    @Override
    public void onSeekEnd(long currentTime) {
        simpleExoPlayer.seekTo(currentTime);
        if(simpleExoPlayerAudio!=null){
            simpleExoPlayerAudio.seekTo(currentTime);
        }
        if(isPlaying){
            simpleExoPlayer.setPlayWhenReady(true);
            if(simpleExoPlayerAudio!=null){
                simpleExoPlayerAudio.setPlayWhenReady(true);
            }
        }
    }

    /**
     * The audio player may be null; every use checks it.
     */
    SimpleExoPlayer simpleExoPlayer, simpleExoPlayerAudio;
    private boolean isPlaying;

    public TimelineViewCallbackImplementation(SimpleExoPlayer simpleExoPlayer, SimpleExoPlayer simpleExoPlayerAudio) {
        this.simpleExoPlayer = simpleExoPlayer;
        this.simpleExoPlayerAudio = simpleExoPlayerAudio;
    }

    public void setSimpleExoPlayer(SimpleExoPlayer simpleExoPlayer) {
        this.simpleExoPlayer = simpleExoPlayer;
    }

    public void setSimpleExoPlayerAudio(SimpleExoPlayer simpleExoPlayerAudio) {
        this.simpleExoPlayerAudio = simpleExoPlayerAudio;
    }
}
