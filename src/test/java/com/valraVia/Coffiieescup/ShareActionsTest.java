/*
 * Checks each ShareHelper action by the intent it starts on a set-up MainActivity, read from the
 * shadow activity's started-activity queue. Share actions go through a chooser, whose wrapped
 * intent nextChosen unwraps; store, developer and policy pages are started directly. The store
 * fallback test makes the shadow application refuse intents that nothing resolves. The market
 * intent then fails, and only the web page, which has a registered browser, can open.
 */
package com.valraVia.Coffiieescup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valraVia.Coffiieescup.b.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActionsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh activity. It also
     * gets its own ShareHelper, separate from the one the activity created in onCreate.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShareHelper shareHelper = new ShareHelper(activity);
    private final ShadowActivity shadowActivity = shadowOf(activity);

    /**
     * Fails unless the next started activity is a chooser, then returns the intent it wraps.
     */
    private Intent nextChosen() {
        Intent chooser = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareImageSendsFileThroughProviderToWhatsApp() throws Exception {
        // An empty file under the cache directory; only its URI is checked, never its contents.
        File framed = new File(activity.getCacheDir(), "framed.png");
        framed.createNewFile();
        // With the flag true, the wrapped intent must target the WhatsApp package. It must carry a
        // content URI from the app's provider authority rather than a file path.
        shareHelper.shareImage(framed, true);

        Intent send = nextChosen();
        assertEquals("image/*", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.valraVia.Coffiieescup.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/framed.png"));
    }

    @Test
    public void shareAppSendsStoreUrl() {
        shareHelper.shareApp();
        Intent send = nextChosen();
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.valraVia.Coffiieescup"));
    }

    @Test
    public void rateAppShowsToastAndOpensOwnStorePage() {
        shareHelper.rateApp();
        // The toast text names the app, and the store page opened is for the app's own package.
        assertEquals("Please Rate 5 star to Coffiieescup", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.valraVia.Coffiieescup",
                shadowActivity.getNextStartedActivity().getDataString());
    }

    @Test
    public void openStoreFallsBackToWebPageWithoutStoreApp() {
        String page = "https://play.google.com/store/apps/details?id=com.example.app";
        // Registers a browser only for the web URL. Once checkActivities(true) is set, the market
        // intent has no handler and fails, leaving the web page as the only thing that can start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        try {
            shareHelper.openStore("com.example.app");
        } finally {
            // Reset in finally so the strict check does not outlast this call.
            shadowOf(activity.getApplication()).checkActivities(false);
        }
        assertEquals(page, shadowActivity.getNextStartedActivity().getDataString());
    }

    @Test
    public void openDeveloperPageOpensDeveloperUrl() {
        shareHelper.openDeveloperPage();
        Intent view = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", view.getDataString());
    }

    @Test
    public void openPrivacyPolicyShowsPolicy() {
        shareHelper.openPrivacyPolicy();
        Intent open = shadowActivity.getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), open.getComponent().getClassName());
        // The fromMenu extra must be true. The policy screen is then built from that same intent.
        assertTrue(open.getBooleanExtra("fromMenu", false));

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();
        // The content frame's first child is the ScrollView set as the content view, and that
        // view's first child is the TextView holding the policy text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy), ((TextView) scroll.getChildAt(0)).getText().toString());
    }
}
