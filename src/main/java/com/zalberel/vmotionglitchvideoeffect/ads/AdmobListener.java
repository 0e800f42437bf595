/*
 * Callback that AdmobConfig invokes whenever an interstitial ad finishes loading.
 */
package com.zalberel.vmotionglitchvideoeffect.ads;

public interface AdmobListener {
    void onInterLoaded();
}
