/*
 * Receives Firebase Cloud Messaging messages and passes each only to the base service's handler,
 * adding no handling of its own.
 */
package com.zalberel.vmotionglitchvideoeffect.util;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

    }
}
