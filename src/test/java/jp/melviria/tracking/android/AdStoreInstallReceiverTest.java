/*
 * Checks AdStoreInstallReceiver by broadcasting install-referrer intents under Robolectric and
 * running the main looper so the receiver finishes. A referrer that matches the manifest value is
 * stored with its mark, opens the browser, starts AsoManager and sends a referrer request. A
 * LINE-prefixed referrer becomes a non-click-install request. A broadcast without a referrer
 * changes nothing.
 */
package jp.melviria.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import jp.melviria.tracking.android.aso.AsoManager;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class AdStoreInstallReceiverTest extends TrackingTestCase {

    private void receive(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        context.sendBroadcast(intent);
        // Broadcasts are delivered through the main looper, so idling it runs the receiver before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void matchingReferrerOpensTheBrowserAndSendsTheMark() throws Exception {
        metaData.putString("ADSTORE_TRACKING_REFERRER", "campaign1");
        metaData.putString("ADSTORE_TRACKING_BROWSER", "referrer");
        metaData.putString("ADSTORE_TRACKING_ASO_MANAGER", "active");

        // The referrer and the mark are separated by '#', giving the stored referrer campaign1 and
        // the mark mk1.
        receive("campaign1#mk1#");

        SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        assertEquals("campaign1", AdStoreInstallReceiver.getReferrer(context));
        assertEquals("mk1", preferences.getString("Mark", null));
        assertTrue(preferences.getBoolean("OpenedBrowser", false));
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent browser = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(Reference.BROWSER_URL + "virgin?xa="));
        assertEquals(AsoManager.class.getName(), application.getNextStartedService().getComponent().getClassName());

        Map<String, String> parameters = next("referrer").parameters;
        assertEquals("mk1", parameters.get("mk"));
        assertEquals(ACCESS_CODE, parameters.get("accessCode"));
    }

    @Test
    public void lineReferrerSendsNonClickInstall() throws Exception {
        // The underscore-separated parts after LINE are a 32-character key, a click time in epoch
        // milliseconds and a conversion value.
        String referrer = "LINE_0123456789abcdefABCDEF0123456789_1500000000123_cv-1";

        receive(referrer);

        Map<String, String> parameters = next("nci").parameters;
        assertEquals("0123456789abcdefABCDEF0123456789", parameters.get("publisherKey"));
        // The click time is sent as yyyyMMddHHmmssSSS in the default time zone, so the expectation
        // formats it the same way.
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(1500000000123L)), parameters.get("clickTime"));
        assertEquals("clickKey", parameters.get("cvKeyType"));
        assertEquals("cv-1", parameters.get("cvKeyValue"));
        // This path opens no browser.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void broadcastWithoutReferrerDoesNothing() throws Exception {
        // A mark already stored must not produce a request when the broadcast carries no referrer.
        MetaDataProxy.getPreferences(context).edit().putString("Mark", "mk1").commit();

        receive(null);

        assertNull(AdStoreInstallReceiver.getReferrer(context));
        assertNothingSent();
    }
}
