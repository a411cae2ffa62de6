/*
 * Turns each push's data map into either a local broadcast or a posted notification, depending on
 * whether the app is in the foreground. Both paths carry the message value under the same
 * notification_message extra, so ShareHelper handles a live push and a tapped notification alike.
 * Title, id, timestamp and image are read only on the notification path, and a key absent from the
 * map is passed on as null.
 */
package com.valraVia.Coffiieescup;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valraVia.Coffiieescup.b.NotificationHelper;

import java.util.Map;

/**
 * Receives pushes: with the app in front they go to ShareHelper's receiver as the local broadcast
 * pushNotification, else NotificationHelper posts them.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String message = data.get("message");
        if (NotificationHelper.isAppInForeground(this)) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("notification_message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        } else {
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("notification_message", message);
            new NotificationHelper(this).showNotificationMessage(data.get("title"), data.get("id"), message,
                    data.get("timestamp"), resultIntent, data.get("image"));
        }
    }
}
