package jp.melviria.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tracker.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserUrlTest {

    @Test
    public void browserUrlCarriesTheEncryptedParameters() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("ADSTORE_TRACKING_ACCESS_CODE", "AC123");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;

        String url = AdStoreConnector.getBrowserUrl(context);

        String prefix = Reference.BROWSER_URL + "virgin?xa=";
        assertTrue(url, url.startsWith(prefix));
        Map<String, String> parameters = TrackingServer.parameters(url.substring(prefix.length()));
        assertEquals("AC123", parameters.get("accessCode"));
        assertEquals("start", parameters.get("eventType"));
        assertEquals("AC123", parameters.get("a"));
        assertEquals("http://" + jp.melviria.tracking.android.bland.Service.browserDomain.getText(), parameters.get("r"));
    }
}
