/*
 * Holds all ad state in static fields: a context set through setCtx, one interstitial ad, one
 * rewarded video ad, an optional load listener and the time of the last interstitial. setCtx must
 * run before prepareInterstitialAds, showAdsInterstitial or isAdsShown, because each of them
 * builds its objects from ctx. The interstitial loads once it is prepared and starts its next load
 * each time one opens. showAdsInterstitial skips purchasers and refuses to show within 5 seconds
 * of the last show, logging an "ads_not_show" event with err 0 (not loaded) or 1 (too soon).
 * isRewardedReady stays false until loadRewardedAds has run and its ad has loaded.
 */
package com.zalberel.vmotionglitchvideoeffect.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalberel.vmotionglitchvideoeffect.util.SaveState;

import java.util.Date;

public class AdmobConfig {
    /**
     * May stay null, because the load callback wraps its call in a try and drops the exception.
     */
    public static AdmobListener admobListener = null;
    static Context ctx = null;
    private static FirebaseAnalytics mFirebaseAnalytics = null;
    private static RewardedVideoAd mRewardedVideoAd = null;
    /**
     * In-memory time of the last interstitial shown by this process; while it is null, isAdsShown
     * reads the persisted time instead.
     */
    public static Date lastShowAds = null;
    public static InterstitialAd interstitialAd = null;

    public static Context getCtx() {
        return ctx;
    }

    public static void setCtx(Context ctx2) {
        ctx = ctx2;
    }

    public static void setAdmobListener(AdmobListener listener) {
        admobListener = listener;
    }

    public static String BannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static String InterstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String RewardedAdUnitId = "ca-app-pub-3940256099942544/5224354917";

    public static void prepareInterstitialAds() {
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setAdUnitId(InterstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Any exception, including the one thrown for a null listener, is swallowed,
                    // so a missing listener only means nobody is told.
                    AdmobConfig.admobListener.onInterLoaded();
                } catch (Exception unused) {
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Preload the next interstitial as soon as the current one is shown
                AdmobConfig.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public static void showAdsInterstitial() {
        // Returns quietly if prepareInterstitialAds has not run yet.
        if (interstitialAd == null) {
            return;
        }
        // A new SaveState is built from ctx on each call to read the purchase flag and the last
        // show time.
        SaveState saveState = new SaveState(ctx);
        if (saveState.isPurchased()) {
            return;
        }
        // Example: last shown at 10:00:00.000 and called again 3000 ms later, so isAdsShown is
        // true and the branch below logs err 1 instead of showing.
        if (interstitialAd.isLoaded() && !isAdsShown()) {
            interstitialAd.show();
            // Records the time both in memory and through SaveState, so the 5-second gap also
            // holds after the process restarts.
            lastShowAds = new Date();
            saveState.saveLastAds();
            return;
        }
        // When the ad is not loaded this takes precedence, so err 0 is logged even if the gap has
        // not passed either.
        if (!interstitialAd.isLoaded()) {
            logFirebaseAdsNotLoaded();
        } else if (isAdsShown()) {
            logFirebaseAdsIsShown();
        }
    }

    public static void logFirebaseAdsNotLoaded() {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle bundle = new Bundle();
            bundle.putInt("err", 0);
            mFirebaseAnalytics.logEvent("ads_not_show", bundle);
        } catch (Exception unused) {
        }
    }

    public static void logFirebaseAdsIsShown() {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle bundle = new Bundle();
            bundle.putInt("err", 1);
            mFirebaseAnalytics.logEvent("ads_not_show", bundle);
        } catch (Exception unused) {
        }
    }

    // True if an ad was shown within the last 5 seconds
    public static boolean isAdsShown() {
        if (lastShowAds != null) {
            // The difference is in milliseconds: 4999 ms since the last show gives true and 5000
            // ms gives false.
            return new Date().getTime() - lastShowAds.getTime() < 5000;
        }
        // Only reached when this process has not shown an ad, so a show from an earlier run can
        // still block one.
        Date lastAds = new SaveState(ctx).getLastAds();
        if (lastAds != null) {
            return new Date().getTime() - lastAds.getTime() < 5000;
        }
        return false;
    }

    public static void loadRewardedAds(Activity activity) {
        // Replaces any earlier instance and starts a load; isRewardedReady is false until this
        // load completes.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.loadAd(RewardedAdUnitId, new AdRequest.Builder().build());
    }

    public static boolean showRewarded(Activity activity, RewardedVideoAdListener rewardedVideoAdListener) {
        // Returns false without showing anything when no ad has loaded.
        if (!isRewardedReady()) {
            return false;
        }
        mRewardedVideoAd.show();
        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
        return true;
    }

    public static boolean isRewardedReady() {
        // Guards against calls made before loadRewardedAds.
        if (mRewardedVideoAd == null) {
            return false;
        }
        return mRewardedVideoAd.isLoaded();
    }
}
