/*
 * Wraps ExoPlayer's SimpleExoPlayer so that position and duration queries can be cut off with a
 * flag. While the package-visible exit flag is false, both calls pass through to the player. Once
 * some code in this package sets it to true, both report 0 and the underlying player is not asked.
 */
package com.zalberel.vmotionglitchvideoeffect;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

public class MyPlayer extends SimpleExoPlayer {
    /**
     * Starts false, so a new player behaves like a plain SimpleExoPlayer; nothing in this class
     * sets it.
     */
    boolean exit = false;

    protected MyPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, BandwidthMeter bandwidthMeter, AnalyticsCollector analyticsCollector, Clock clock, Looper looper) {
        // Builds a DefaultMediaSourceFactory from the same context rather than taking one as a
        // parameter.
        super(context, renderersFactory, trackSelector, new DefaultMediaSourceFactory(context), loadControl, bandwidthMeter, analyticsCollector, true, clock, looper);
    }

    @Override
    public long getCurrentPosition() {
        // Checked on every call, so flipping the flag takes effect on the next query.
        if (this.exit) {
            return 0;
        }
        return super.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (this.exit) {
            return 0;
        }
        return super.getDuration();
    }
}
