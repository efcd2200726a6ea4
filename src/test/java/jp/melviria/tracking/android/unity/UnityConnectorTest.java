/*
 * Calls UnityConnector's static entry points with an activity, giving each call its own access
 * code. It checks that the code each call passes is the one sent, and that the last one passed is
 * left stored in meta-data. Init's settings shape every later device id.
 */
package jp.melviria.tracking.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Map;

import jp.melviria.tracking.android.Reference;
import jp.melviria.tracking.android.TrackingTestCase;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UnityConnectorTest extends TrackingTestCase {

    @Test
    public void unityCallsStoreTheirSettingsAndSend() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With these settings, track sends udidType UUID and the stored UUID itself, as the
        // assertions below show.
        UnityConnector.init(activity, "uuid", "false");
        UnityConnector.track(activity, "UNITY1", "https://game.example/");
        next("status");
        Map<String, String> parameters = next("track").parameters;
        // The UUID is read from preferences only after track, once the SDK has created and stored
        // it.
        String uuid = MetaDataProxy.getPreferences(activity).getString("uuid", null);
        assertEquals("UNITY1", parameters.get("accessCode"));
        assertEquals("UUID", parameters.get("udidType"));
        assertEquals(uuid, parameters.get("udid"));

        UnityConnector.event(activity, "UNITY2", "tutorial", "member-1");
        parameters = next("event").parameters;
        assertEquals("UNITY2", parameters.get("accessCode"));
        assertEquals("member-1", parameters.get("memberId"));
        UnityConnector.addCourse(activity, "UNITY3", "C1", "member-1");
        assertEquals("courseAdd", next("course").parameters.get("eventType"));
        UnityConnector.changeCourse(activity, "UNITY3", "C1", "member-1");
        assertEquals("courseChange", next("course").parameters.get("eventType"));
        UnityConnector.removeCourse(activity, "UNITY3", "C1", "member-1");
        assertEquals("courseRemove", next("course").parameters.get("eventType"));

        assertTrue(UnityConnector.getBrowserUrl(activity, "UNITY4").startsWith(Reference.BROWSER_URL + "virgin?xa="));
        // UNITY1 to UNITY3 were passed earlier, and only UNITY4, the last, remains as the stored
        // access code.
        assertEquals("UNITY4", MetaDataProxy.getString(activity, jp.melviria.tracking.android.code.MetaData.AccessCode));
        // Returns the same unhashed UUID that track sent as udid.
        assertEquals(uuid, UnityConnector.getDeviceId(activity));
    }
}
