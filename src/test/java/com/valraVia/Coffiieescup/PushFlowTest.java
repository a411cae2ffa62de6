/*
 * Drives the push path end to end under Robolectric by handing pushes straight to
 * MessagingService.onMessageReceived. Their effects are read from the shadow notification manager,
 * the activity's started-activity queue and the analytics event list. The foreground or background
 * branch is steered either by the process list given to the shadow ActivityManager or by a running
 * MainActivity. Image pushes fetch from a local HTTP server on a system-chosen port.
 */
package com.valraVia.Coffiieescup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.valraVia.Coffiieescup.b.FrameList;
import com.valraVia.Coffiieescup.b.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Copies into a HashMap because Map.of is immutable and rejects null values. The image key is
     * added only when given, so the no-image case has no key at all.
     */
    private static void push(String id, String message, String image) {
        Map<String, String> data = new HashMap<>(Map.of("title", "New app", "id", id,
                "message", message, "timestamp", "2026-12-01 10:30:00"));
        if (image != null) {
            data.put("image", image);
        }
        // Each call sets up a fresh service and hands it the message directly, with no real
        // delivery.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Reports this package as the only process, at cached importance, so the background branch is
     * taken and a notification is expected.
     */
    private void putAppInBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pkgList = new String[] {app.getPackageName()};
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(List.of(process));
    }

    /**
     * Fails unless exactly one notification is posted. Callers cancelAll between pushes so that a
     * count of one refers to the latest push.
     */
    private Notification onlyNotification() {
        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /**
     * Returns the newest logged event name, or null when none has been logged.
     */
    private String lastEvent() {
        List<String> events = FirebaseAnalytics.getInstance(app).eventNames;
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Test
    public void startShowsEveryFrameAndSubscribesToPushes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_frames);
        // The grid must report 78 cells, and getItem must return the frame id itself, checked at
        // position 4.
        assertEquals(78, grid.getAdapter().getCount());
        assertEquals(FrameList.frameIds[4], grid.getAdapter().getItem(4));

        ImageView cell = grid.getChildAt(1).findViewById(R.id.iv_frames);
        // The cell's image may arrive after setup. The loop idles the main looper and sleeps for
        // up to 200 rounds of 20 ms, about 4 seconds, until a drawable appears.
        for (int i = 0; i < 200 && cell.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Comparing the top-left pixel with the decoded resource checks that cell 1 shows frame 1
        // and not some other frame.
        int shown = ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0);
        int own = BitmapFactory.decodeResource(activity.getResources(), FrameList.frameIds[1]).getPixel(0, 0);
        assertEquals(own, shown);

        // Starting the screen must leave both topics subscribed. Topics are kept in a set, so a
        // repeated subscription counts once.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("mayin"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("com.valraVia.Coffiieescup"));
    }

    @Test
    public void backgroundPushPostsPlainNotificationAndEmptyIdPostsNothing() {
        putAppInBackground();
        // Id 7 with no image is expected to post one notification. It must use InboxStyle on the
        // Notification channel, with a when value equal to parseTimestamp of the pushed string,
        // and a tap intent that reopens MainActivity with the message as notification_message.
        push("7", "com.example.app", null);

        Notification notification = onlyNotification();
        assertEquals("Notification", notification.getChannelId());
        assertEquals("New app", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.InboxStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(NotificationHelper.parseTimestamp("2026-12-01 10:30:00"), notification.when);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.example.app", tap.getStringExtra("notification_message"));

        // Cleared first so the check below sees only what the empty-id push posts, which must be
        // nothing.
        notificationManager.cancelAll();
        push("", "com.example.app", null);
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void imagePushShowsPictureBigAndFallsBackToPlainWhenDownloadFails() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/frame.png", exchange -> {
            // Serves the raw bytes of the first frame resource, so the download yields a valid
            // image.
            byte[] png = app.getResources().openRawResource(FrameList.frameIds[0]).readAllBytes();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            putAppInBackground();
            push("8", "com.example.app", base + "/frame.png");
            assertEquals(Notification.BigPictureStyle.class.getName(),
                    onlyNotification().extras.getString(Notification.EXTRA_TEMPLATE));

            notificationManager.cancelAll();
            // No context serves missing.png, so the server answers 404 and the download fails. The
            // notification must still post, falling back to InboxStyle.
            push("9", "com.example.app", base + "/missing.png");
            assertEquals(Notification.InboxStyle.class.getName(),
                    onlyNotification().extras.getString(Notification.EXTRA_TEMPLATE));
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void foregroundPushOpensStorePageOnceAndNotAfterScreenCloses() {
        // Setup runs the screen to resumed, making the app foreground. The extra-less newIntent
        // must start nothing, which the later check for exactly one started activity relies on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.newIntent(new Intent(app, MainActivity.class)).get();
        push("10", "com.example.app", null);
        // The broadcast is handled on the main looper, so the looper is idled before results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // A foreground push must post no notification, log notification_click, and open exactly
        // one store page for the message's package.
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertEquals("notification_click", lastEvent());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", store.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the screen is destroyed its receiver is gone, so a further push must start nothing
        // from it.
        controller.pause().stop().destroy();
        push("11", "com.example.app", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappedNotificationLogsClickAndOpensStorePageOnlyForComIds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A tapped notification reaches the screen through onNewIntent; for a com.-prefixed
        // message the click is logged and the store page opens.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("notification_message", "com.example.app"));
        assertEquals("notification_click", lastEvent());
        assertEquals("market://details?id=com.example.app",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());

        // Fed through the launch intent instead, an org.-prefixed message must open no store page.
        Intent other = new Intent(app, MainActivity.class).putExtra("notification_message", "org.example.app");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, other).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void parseTimestampGivesEpochMillisOrNow() {
        // The expected value is the pushed string read as local time in the default zone,
        // converted to epoch milliseconds.
        long expected = LocalDateTime.of(2026, 12, 1, 10, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(expected, NotificationHelper.parseTimestamp("2026-12-01 10:30:00"));
        long before = System.currentTimeMillis();
        // A string outside that pattern falls back to the current time, so the result is bracketed
        // by clock reads taken before and after the call.
        long malformed = NotificationHelper.parseTimestamp("1 December 2026");
        assertTrue(malformed >= before && malformed <= System.currentTimeMillis());
    }
}
