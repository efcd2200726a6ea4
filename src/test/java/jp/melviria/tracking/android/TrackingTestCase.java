package jp.melviria.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracker.TrackingServer;

/**
 * The app as the SDK meets it: meta-data as the app's manifest gives it, the device's clock, and
 * the stand-in tracking server behind the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackingTestCase {

    protected static final String ACCESS_CODE = "AC123";

    protected Context context;
    protected Bundle metaData;
    protected TrackingServer server;

    @Before
    public void setUpApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        metaData = new Bundle();
        metaData.putString("ADSTORE_TRACKING_ACCESS_CODE", ACCESS_CODE);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        Calendar clock = Calendar.getInstance();
        clock.set(deviceYear(), Calendar.JUNE, 1);
        SystemClock.setCurrentTimeMillis(clock.getTimeInMillis());
        serve("inactive", "", "active");
    }

    /** The year the device's clock shows. */
    protected int deviceYear() {
        return 2026;
    }

    /** Starts the tracking server anew with the status it answers. */
    protected final void serve(String browserStatus, String notOpenBrowserVersion, String packetStatus) throws Exception {
        stopServer();
        server = new TrackingServer(0, browserStatus, notOpenBrowserVersion, packetStatus);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The next request the server records, waiting for it a bounded time. */
    protected final TrackingServer.Request next(String function) throws InterruptedException {
        TrackingServer.Request request = server.next(10000);
        assertNotNull("no /" + function + " request", request);
        assertEquals(function, request.function);
        return request;
    }

    protected final void assertNothingSent() throws InterruptedException {
        assertNull(server.next(1500));
    }
}
