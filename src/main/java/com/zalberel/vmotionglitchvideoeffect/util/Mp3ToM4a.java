/*
 * Stores a callback with success and error hooks passed at construction; nothing here calls either
 * hook.
 */
package com.zalberel.vmotionglitchvideoeffect.util;

public class Mp3ToM4a {
    private final Mp3ToM4a.Callback callback;


    public Mp3ToM4a(final Mp3ToM4a.Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess();

        void onError();
    }
}
