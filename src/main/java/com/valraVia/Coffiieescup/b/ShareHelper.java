/*
 * Gathers the app's outward actions: sharing an image or the store link, opening store, developer
 * and privacy pages, and handling notification clicks. The constructor derives the package name,
 * store URL, ANDROID_ID and a private preferences file named after the package. handleIntent
 * subscribes to messaging topics, keeps one local receiver for pushNotification broadcasts, and
 * logs clicks to Firebase Analytics before opening the store page of the package named in the
 * notification_message extra.
 */
package com.valraVia.Coffiieescup.b;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valraVia.Coffiieescup.PrivacyPolicyActivity;
import com.valraVia.Coffiieescup.R;

import java.io.File;

public class ShareHelper {

    /**
     * At most one receiver is registered at a time; null means none is registered.
     */
    BroadcastReceiver pushReceiver;

    String packageName = "";
    String storeUrl = "";
    String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String androidId;

    public ShareHelper(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        // getContext returns the field, so the assignment above must come first.
        androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;

        // getPackageName returns the field set above, which fixes the preferences file name.
        prefs = context.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }


    /**
     * The finally block makes openStore run whether or not the analytics call throws. Logging
     * errors are swallowed.
     */
    private void logNotificationClick(Intent intent) {
        String appId = intent.getStringExtra("notification_message");
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, appId);
            firebaseAnalytics.logEvent("notification_click", params);
        } catch (Exception ex) {
        } finally {
            openStore(appId);
        }
    }

    public Context getContext() {
        return context;
    }


    /**
     * Each call replaces the receiver of the call before. The incoming intent is acted on only when
     * its notification_message extra is present and non-empty.
     */
    public void handleIntent(Intent intent) {

        // Runs on every call, subscribing to a fixed topic and to a topic named after the package.
        FirebaseMessaging.getInstance().subscribeToTopic("mayin");
        FirebaseMessaging.getInstance().subscribeToTopic(packageName);

        unregisterReceiver();
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // registrationComplete is deliberately a no-op. The filter below registers only
                // pushNotification, so in practice only that branch runs.
                if (intent.getAction().equals("registrationComplete")) {
                } else if (intent.getAction().equals("pushNotification")) {
                    logNotificationClick(intent);
                }
            }
        };

        LocalBroadcastManager.getInstance(context).registerReceiver(pushReceiver,
                new IntentFilter("pushNotification"));

        if (intent != null) {
            if (intent.getStringExtra("notification_message") != null) {
                if (!intent.getStringExtra("notification_message").equals("")) {
                    logNotificationClick(intent);
                }
            }
        }
    }


    /**
     * Unregisters the receiver that handleIntent registered; its screen calls this when destroyed.
     */
    public void unregisterReceiver() {
        if (pushReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
    }

    public void shareImage(File shareFile, boolean isWhatsApp) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // getUriForFile throws IllegalArgumentException unless this authority matches a
        // FileProvider declared for the app and the file lies under its configured paths.
        Uri uri = FileProvider.getUriForFile(context, "com.valraVia.Coffiieescup.provider", shareFile);

        // Restricts the share to one fixed target package instead of any app that accepts images.
        if (isWhatsApp)
            shareIntent.setPackage("com.whatsapp");

        String appName = context.getString(R.string.app_name);
        String shareText = "Hey check out ❤ *\"" + appName + "\"* ❤ app at: \n" + this.storeUrl;

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        context.startActivity(Intent.createChooser(shareIntent, "Share Image via"));
    }

    public void openStore(String id) {

        // Only ids beginning with com. are opened. For example, com.example.app proceeds, while
        // org.example returns silently.
        if (!id.startsWith("com.")) {
            return;
        }

        String url = "https://play.google.com/store/apps/details?id=" + id;
        Uri uri = Uri.parse("market://details?id=" + id);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // The market scheme is tried first. Without an app to handle it, the https store page
        // opens in whatever handles web links.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStoreUrl() {
        return storeUrl;
    }


    public String getAndroidId() {
        return androidId;
    }

    public void shareApp() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String appName = context.getString(R.string.app_name);
        String shareText = "Hey check out *\"" + appName + "\"* app at: \n\n" + this.storeUrl;

        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share App using"));
    }


    /**
     * The store opens only if the app's package name passes openStore's com. check.
     */
    public void rateApp() {
        Toast.makeText(context, "Please Rate 5 star to " + context.getString(R.string.app_name), Toast.LENGTH_SHORT).show();
        openStore(this.packageName);
    }

    public void openDeveloperPage() {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerUrl));
        context.startActivity(intent);
    }

    public void openPrivacyPolicy() {

        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        // fromMenu tells the privacy screen it was opened from the menu.
        intent.putExtra("fromMenu", true);
        context.startActivity(intent);
    }


}
