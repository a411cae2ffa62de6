/*
 * Builds and posts local notifications. The constructor registers the notification channel, and
 * showNotificationMessage is the entry point. It drops messages without an id and picks a random
 * uid that serves as notification id, PendingIntent request code and intent extra. It then chooses
 * a big-picture notification when an image URL is valid and downloads to a bitmap, else an
 * inbox-style one. Both builders post through NotificationManager under that uid. Static helpers
 * check whether the app is in the foreground and convert timestamp strings.
 */
package com.valraVia.Coffiieescup.b;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.valraVia.Coffiieescup.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class NotificationHelper {

    private Context context;
    /**
     * The same id is used to create the channel and to build every notification, so both must stay
     * equal for notifications to land in the channel on API 26 and above.
     */
    String channelId = "Notification";

    public NotificationHelper(Context context) {
        this.context = context;
        // createChannel reads this.context, so the field must be assigned before this call.
        createChannel(context);
    }

    /**
     * The downloaded bitmap serves as both the expanded picture and the large icon. The summary
     * line has HTML stripped via Html.fromHtml, while the collapsed content text is the raw
     * message.
     */
    private void showBigPictureNotification(Bitmap bitmap, NotificationCompat.Builder builder, int icon,
                                            String title, String message, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound, int uid) {

        Notification notification;
        NotificationCompat.BigPictureStyle bigPictureStyle = new
                NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);
        // parseTimestamp yields now for a string it cannot parse, so a malformed timestamp still
        // produces a notification.
        notification = builder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigPictureStyle)
                .setWhen(parseTimestamp(timeStamp))
                .setContentText(message)
                .setLargeIcon(bitmap)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under a uid already on screen replaces that notification.
        notificationManager.notify(uid, notification);
    }

    private void showNotification(NotificationCompat.Builder builder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound, int uid) {
        Notification notification;
        NotificationCompat.InboxStyle inboxStyle = new
                NotificationCompat.InboxStyle();

        inboxStyle.addLine(message);
        // setWhen is called twice, and the later parsed timestamp overrides the current time.
        notification = builder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(inboxStyle)
                .setWhen(parseTimestamp(timeStamp))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(uid, notification);
    }


    // Returns true when one of this app's processes is in the foreground.
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // On API 21 and above, the app counts as foreground if any foreground-importance process
        // lists this package. Older versions check only the package of the top activity of the
        // single most recent task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Expects "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds, or now
     * if parsing fails. A new formatter is made on each call because SimpleDateFormat is not
     * thread-safe.
     */
    public static long parseTimestamp(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = 0;
        try {
            Date date = sdf.parse(timeStamp);
            timestamp = date.getTime();
            return timestamp;
        } catch (ParseException e) {
            e.printStackTrace();
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }

    /**
     * Blocks on network I/O, so it belongs off the main thread. Returns null on an IOException or
     * when the bytes are not a decodable image.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL urlLink = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)
                    urlLink.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Plays the raw resource named notification. Any failure, including a null ringtone, is
     * printed and ignored.
     */
    public void playSound() {
        try {
            Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showNotificationMessage(String pushTitle, String pushId, String pushMsg, String timeStamp, Intent resultIntent) {
        // A null image URL always takes the plain notification path.
        showNotificationMessage(pushTitle, pushId, pushMsg, timeStamp, resultIntent, null);
    }

    public void showNotificationMessage(String pushTitle, String pushId, String pushMsg, String timeStamp, Intent resultIntent, String imageUrl) {


        // pushId is used only as this gate: null or empty means nothing is shown.
        if (TextUtils.isEmpty(pushId)) {
            return;
        }

        int icon = R.mipmap.ic_launcher;
        // nextInt(1000) yields 0 to 999, so the uid ranges from 1 to 1000; for example, 0 gives 1
        // and 999 gives 1000. The extra lets the opened screen know which notification launched
        // it.
        int uid = new Random().nextInt(1000 - 1 + 1) + 1;

        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity and drops
        // the activities above it, rather than stacking a new copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("UID", uid);

        // CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so an older
        // notification that drew the same uid loses its tap action.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        uid,
                        resultIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);


        Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");

        // Only this branch calls playSound. The image branches rely on the sound set on the
        // builder alone.
        if (TextUtils.isEmpty(imageUrl)) {
            showNotification(builder, icon, pushTitle, pushMsg, timeStamp, resultPendingIntent, alarmSound, uid);
            playSound();
        } else {
            // image is present, show bigpicture notification
            if (imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                Bitmap bitmap = downloadBitmap(imageUrl);
                if (bitmap != null) {
                    showBigPictureNotification(bitmap, builder, icon, pushTitle, pushMsg, timeStamp, resultPendingIntent, alarmSound, uid);
                } else {
                    showNotification(builder, icon, pushTitle, pushMsg, timeStamp, resultPendingIntent, alarmSound, uid);
                }
            } else {
                showNotification(builder, icon, pushTitle, pushMsg, timeStamp, resultPendingIntent, alarmSound, uid);
            }
        }
    }


    /**
     * Below API 26 channels do not exist, so it returns early. Strings come from the constructor's
     * context field, while the manager comes from the parameter.
     */
    public void createChannel(Context context) {

        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel notificationChannel = new NotificationChannel(this.channelId, this.context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT);


        notificationChannel.setDescription(this.context.getString(R.string.app_name));

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
