/*
 * Persists the last ad time, the last reward time, a purchase flag and the last URI in the default
 * SharedPreferences, and each write commits synchronously. isUnlocked holds when a purchase is
 * stored or a reward is under a day old.
 */
package com.zalberel.vmotionglitchvideoeffect.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class SaveState {

    SharedPreferences preferences;

    public SaveState(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores epoch milliseconds; getLastAds returns null until this has run once.
     */
    public void saveLastAds(){
        long now = new Date().getTime();

        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("tsAds", now);
        edit.commit();
    }

    public Date getLastAds() {
        if (!preferences.contains("tsAds"))
            return null;

        long millis = preferences.getLong("tsAds", 0);
        Date lastDate = new Date(millis);
        return lastDate;
    }

    public void saveLastRewarded() {
        long now = new Date().getTime();

        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("tsReward", now);
        edit.commit();
    }

    public boolean isUnlocked() {
        return isPurchased() || isRewarded();
    }

    public boolean isRewarded() {
        if (!preferences.contains("tsReward"))
            return false;
        long millis = preferences.getLong("tsReward", 0);
        Date lastDate = new Date(millis);
        Date now = new Date();

        long diff = now.getTime() - lastDate.getTime();
        // The window is 86,400,000 ms, within int range; a gap of exactly one day still passes, as
        // does a future timestamp.
        if(diff > 1000 * 60 * 60 * 24){
            return false;
        }

        return true;
    }

    public void savePurchase(boolean value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isPurchase", value);
        edit.commit();
    }

    public boolean isPurchased() {
        if(!preferences.contains("isPurchase")){
            return false;
        }
        // The default is never used because the key's presence was just checked.
        boolean value = preferences.getBoolean("isPurchase", true);
        return value;
    }

    /**
     * Clears every key, not just the purchase flag, so the ad time, reward time and last URI are
     * lost too.
     */
    public void removePurchaseData() {
        long now = new Date().getTime();

        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.commit();
    }

    public void saveLastUri(String value){
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("lastUri", value);
        edit.commit();
    }

    public String getLastUri(){
        if(!preferences.contains("lastUri")){
            return "";
        }
        String value = preferences.getString("lastUri", "");
        return value;
    }


    public void resetRewarded() {
        SharedPreferences.Editor edit = preferences.edit();
        // Keeps the key but sets it to the epoch, so the gap far exceeds a day and isRewarded
        // returns false.
        edit.putLong("tsReward", 0);
        edit.commit();
    }
}
