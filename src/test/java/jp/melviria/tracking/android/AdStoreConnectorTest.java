/*
 * Checks AdStoreConnector end to end under Robolectric against the tracking server that
 * TrackingTestCase supplies. Each test first sets manifest meta-data and preferences, then makes a
 * public call. It takes the requests sent, in order, with next and checks their decoded
 * parameters. Tests cover the browser URL, the start track with its status check, events, courses,
 * orders, a stop status, app updates, missing meta-data, refused consent and device ID choices.
 * assertNothingSent ends the tests that expect no further request.
 */
package jp.melviria.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Map;

import jp.melviria.tracking.android.aso.AsoManager;
import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.PacketStatus;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.entity.AdStoreOrderLine;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tracker.TrackingServer;

public class AdStoreConnectorTest extends TrackingTestCase {

    /**
     * Gives the lowercase hex MD5 of the string's default-charset bytes, zero-padded to 32 digits;
     * signum 1 keeps a set high bit from making the number negative.
     */
    private static String md5(String value) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(value.getBytes())));
    }

    @Test
    public void browserUrlCarriesTheEncryptedParameters() {
        String url = AdStoreConnector.getBrowserUrl(context);

        String prefix = Reference.BROWSER_URL + "virgin?xa=";
        assertTrue(url, url.startsWith(prefix));
        // The part after "xa=" is decoded by the server helper, so the test checks the values
        // rather than their encoded form.
        Map<String, String> parameters = TrackingServer.parameters(url.substring(prefix.length()));
        assertEquals(ACCESS_CODE, parameters.get("a"));
        assertEquals("http://" + Service.browserDomain.getText(), parameters.get("r"));
        assertEquals(ACCESS_CODE, parameters.get("accessCode"));
    }

    @Test
    public void trackSavesTheStatusOpensTheBrowserOnceAndSendsStart() throws Exception {
        // serve sets the three values the status request answers with; the third, pause, is later
        // expected saved as packetStatus.
        serve("active", "", "pause");
        SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        // The stored referrer is expected in the start request as publisherKey
        // "referrer=campaign1".
        preferences.edit().putString("Referrer", "campaign1").commit();

        AdStoreConnector.track(context);

        // The status request goes out before the track request.
        next("status");
        Map<String, String> parameters = next("track").parameters;
        assertEquals("start", parameters.get("eventType"));
        assertEquals(ACCESS_CODE, parameters.get("accessCode"));
        assertEquals("referrer=campaign1", parameters.get("publisherKey"));
        assertEquals("pause", preferences.getString("packetStatus", null));
        // OpenedBrowser is set once the browser has been launched; the second track below must not
        // launch it again.
        assertTrue(preferences.getBoolean("OpenedBrowser", false));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(Reference.BROWSER_URL + "virgin?xa="));
        // No AsoManager service starts unless its meta-data is set to active.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The second track sends status and track again, but starts no further browser activity.
        AdStoreConnector.track(context);

        next("status");
        next("track");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void trackStartsTheAsoManagerWhenActive() throws Exception {
        metaData.putString("ADSTORE_TRACKING_ASO_MANAGER", "active");

        AdStoreConnector.track(context);
        next("status");
        next("track");

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AsoManager.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void economyModeSendsStartOnceOnly() throws Exception {
        // In economy mode the second track sends only the status request and no track.
        metaData.putBoolean("ADSTORE_TRACKING_ECONOMY_MODE", true);

        AdStoreConnector.track(context);
        next("status");
        next("track");
        AdStoreConnector.track(context);
        next("status");

        assertNothingSent();
    }

    @Test
    public void eventsSendTheirCodeAndMember() throws Exception {
        AdStoreConnector.event(context, "tutorial");
        Map<String, String> parameters = next("event").parameters;
        assertEquals("custom", parameters.get("eventType"));
        assertEquals("tutorial", parameters.get("eventCode"));
        // Without a member, memberId is sent as an empty string rather than left out.
        assertEquals("", parameters.get("memberId"));

        AdStoreConnector.event(context, "level up", "member-1");
        parameters = next("event").parameters;
        assertEquals("level up", parameters.get("eventCode"));
        assertEquals("member-1", parameters.get("memberId"));
    }

    @Test
    public void coursesSendTheirEventType() throws Exception {
        AdStoreConnector.addCourse(context, "C1", "member-1");
        Map<String, String> parameters = next("course").parameters;
        assertEquals("courseAdd", parameters.get("eventType"));
        assertEquals("C1", parameters.get("eventCode"));
        assertEquals("member-1", parameters.get("memberId"));

        AdStoreConnector.changeCourse(context, "C2", "member-1");
        assertEquals("courseChange", next("course").parameters.get("eventType"));

        AdStoreConnector.removeCourse(context, "C3", "member-1");
        parameters = next("course").parameters;
        assertEquals("courseRemove", parameters.get("eventType"));
        assertEquals("C3", parameters.get("eventCode"));
    }

    @Test
    public void orderSendsTotalAndLines() throws Exception {
        AdStoreOrderDetail detail = new AdStoreOrderDetail();
        detail.add("A1", "Pen", 120, 3);
        // The five-argument add gives the line total; for the four-argument add the expected total
        // is 120 × 3 = 360.
        detail.add("B2", "Ink, blue", 50, 1, 50);
        AdStoreOrderLine unnamed = new AdStoreOrderLine();
        unnamed.setItemCode("C3");
        // A line with only its code set is expected as a null name and zeros.
        detail.add(unnamed);

        AdStoreConnector.order(context, "order-1", 410, "member-1", detail);

        Map<String, String> parameters = next("order").parameters;
        assertEquals("itemOrder", parameters.get("eventType"));
        assertEquals("order-1", parameters.get("eventCode"));
        assertEquals("member-1", parameters.get("memberId"));
        assertEquals("410", parameters.get("total"));
        // Each line is sent as braced comma-separated fields, with prices and totals as doubles.
        // The comma in "Ink, blue" is dropped so it cannot split a field.
        assertEquals("{A1,Pen,120.0,3,360.0}{B2,Ink blue,50.0,1,50.0}{C3,null,0.0,0,0.0}", parameters.get("od"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(detail);
        AdStoreOrderDetail copy = (AdStoreOrderDetail) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // After a Java serialization round trip the copy must rebuild the same parameter value.
        assertEquals(detail.getParameterValeu(), copy.getParameterValeu());
    }

    @Test
    public void aStopStatusStopsSending() throws Exception {
        // After a stop status the first track sends only the status request, and later events and
        // tracks send nothing; stop stays saved in preferences.
        serve("inactive", "", "stop");

        AdStoreConnector.track(context);
        next("status");
        assertNothingSent();

        AdStoreConnector.event(context, "tutorial");
        assertNothingSent();

        AdStoreConnector.track(context);
        assertNothingSent();
        assertEquals("stop", MetaDataProxy.getPreferences(context).getString("packetStatus", null));
    }

    @Test
    public void anAppUpdateStartsSendingAgain() throws Exception {
        serve("inactive", "", "pause");
        // With the package versionCode raised to 2, generate is expected to report and store
        // active even though the server answers pause.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;

        Application app = Application.generate(context);

        assertEquals(PacketStatus.active, app.getPacketStatus());
        assertEquals("active", MetaDataProxy.getPreferences(context).getString("packetStatus", null));
    }

    @Test
    public void anAppWithoutMetaDataStillSends() throws Exception {
        // Clearing all application meta-data must not stop sending; the access code is then sent
        // empty.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;

        AdStoreConnector.event(context, "tutorial");

        assertEquals("", next("event").parameters.get("accessCode"));
    }

    @Test
    public void aRequestTheServerRefusesReleasesItsConnection() throws Exception {
        try (ServerSocket refusing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            refusing.setSoTimeout(10000);
            // A loopback socket on a free port with a backlog of one is set as the HTTP proxy
            // port, so the event request arrives there; accept waits at most 10 seconds.
            System.setProperty("http.proxyPort", String.valueOf(refusing.getLocalPort()));

            AdStoreConnector.event(context, "tutorial");

            try (Socket connection = refusing.accept()) {
                connection.setSoTimeout(5000);
                BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Reads request lines up to the blank line that ends the headers; the 5-second
                // read timeout fails the test instead of hanging it.
                while (!request.readLine().isEmpty()) {
                    // the request's headers
                }
                connection.getOutputStream().write("HTTP/1.1 500 Server Error\r\nContent-Length: 5\r\n\r\nerror".getBytes());
                // After the 500 reply the client must close the connection, so the next read
                // returns end of stream.
                assertEquals(-1, request.read());
            }
        }
    }

    @Test
    public void refusedConsentSendsNothing() throws Exception {
        metaData.putString("ADSTORE_TRACKING_ALERT_TITLE", "Data");
        // A title in meta-data turns the consent check on, and sendData false records a refusal,
        // so neither call may send.
        MetaDataProxy.getPreferences(context).edit().putBoolean("sendData", false).commit();

        AdStoreConnector.track(context);
        AdStoreConnector.event(context, "tutorial");

        assertNothingSent();
    }

    @Test
    public void deviceIdTypeAndHashReachTheRequest() throws Exception {
        metaData.putString("ADSTORE_TRACKING_DEVICE_ID", "uuid");
        AdStoreConnector.event(context, "tutorial");
        Map<String, String> parameters = next("event").parameters;
        String uuid = MetaDataProxy.getPreferences(context).getString("uuid", null);
        assertEquals("UUID", parameters.get("udidType"));
        assertEquals("on", parameters.get("udidHash"));
        // With uuid as the device ID type, the stored uuid is hashed by default: its MD5 is sent
        // and udidHash is on.
        assertEquals(md5(uuid), parameters.get("udid"));

        // With hashing turned off the raw uuid is sent and udidHash is off.
        metaData.putBoolean("ADSTORE_TRACKING_DEVICE_ID_HASH", false);
        AdStoreConnector.event(context, "tutorial");
        parameters = next("event").parameters;
        assertEquals("off", parameters.get("udidHash"));
        assertEquals(uuid, parameters.get("udid"));
    }

    @Test
    public void deviceIdTypeAllSendsEveryId() throws Exception {
        metaData.putString("ADSTORE_TRACKING_DEVICE_ID", "all");
        metaData.putBoolean("ADSTORE_TRACKING_DEVICE_ID_HASH", false);

        AdStoreConnector.event(context, "tutorial");

        Map<String, String> parameters = next("event").parameters;
        // The all type reports AdvertisingID as udidType and sends each ID under its own key.
        assertEquals("AdvertisingID", parameters.get("udidType"));
        assertEquals("000000000000000", parameters.get("imei"));
        assertEquals(MetaDataProxy.getPreferences(context).getString("uuid", null), parameters.get("uuid"));
        // Only the presence of these keys is checked, not their values.
        for (String id : new String[] {"androidId", "macAddress", "odin", "advertisingId"}) {
            assertTrue(id, parameters.containsKey(id));
        }
    }
}
