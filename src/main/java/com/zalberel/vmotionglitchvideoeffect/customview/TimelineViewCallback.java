/*
 * Receives the timeline time when a touch starts and when it ends.
 */
package com.zalberel.vmotionglitchvideoeffect.customview;

public interface TimelineViewCallback {
    void onSeekStart(long startTouchTime);

    void onSeekEnd(long currentTime);
}
