/*
 * Notified with the effect index on press, and with the index plus the horizontal drag on release.
 */
package com.zalberel.vmotionglitchvideoeffect.uicode;

public interface VfxButtonCallback {
    void startAddEffect(int filterId);
    void endAddEffect(int filterId,float distanceX);
}
