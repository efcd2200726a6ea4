package jp.melviria.tracking.android.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;

import jp.melviria.tracking.android.Reference;
import jp.melviria.tracking.android.TrackingTestCase;
import jp.melviria.tracking.android.utils.AdStoreDevice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class FlashConnectorTest extends TrackingTestCase {

    private FREContext fre;
    private Map<String, FREFunction> functions;

    @Before
    public void setUpHost() {
        fre = new FlashConnector().createContext("");
        // The functions receive only fre, so the only way they can reach the host activity is
        // through getActivity. The activity must therefore be set before any call.
        fre.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        functions = fre.getFunctions();
    }

    /**
     * Integer arguments become int FREObjects and every other argument is cast to String, so an
     * argument of any other type throws here. For example, order("order-1", 410, ...) passes a
     * string, an int and two strings.
     */
    private FREObject call(String function, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
        }
        return functions.get(function).call(fre, objects);
    }

    @Test
    public void actionScriptFunctionsSendAsTheConnectorDoes() throws Exception {
        // Nine is exactly the set of names called in this test, so a function added or dropped
        // shows up here.
        assertEquals(9, functions.size());

        call("track");
        // Track sends a status request before its track request, and both are consumed in that
        // order.
        next("status");
        assertEquals("start", next("track").parameters.get("eventType"));
        call("event", "tutorial");
        assertEquals("tutorial", next("event").parameters.get("eventCode"));
        call("eventWithMemberId", "tutorial", "member-1");
        assertEquals("member-1", next("event").parameters.get("memberId"));
        call("addCourse", "C1", "member-1");
        assertEquals("courseAdd", next("course").parameters.get("eventType"));
        call("changeCourse", "C1", "member-1");
        assertEquals("courseChange", next("course").parameters.get("eventType"));
        call("removeCourse", "C1", "member-1");
        assertEquals("courseRemove", next("course").parameters.get("eventType"));

        call("order", "order-1", 410, "member-1", "{A1,Pen,120,3,360}{B2,Ink,50,1,50}");
        Map<String, String> parameters = next("order").parameters;
        assertEquals("410", parameters.get("total"));
        // Prices and line totals come back with ".0", as 120 becomes 120.0 and 360 becomes 360.0.
        // The quantity 3 stays an integer, and the total is sent as "410".
        assertEquals("{A1,Pen,120.0,3,360.0}{B2,Ink,50.0,1,50.0}", parameters.get("od"));

        assertTrue(call("getBrowserUrl").getAsString().startsWith(Reference.BROWSER_URL + "virgin?xa="));
        assertEquals(AdStoreDevice.getId(context), call("getDeviceId").getAsString());
    }

    @Test
    public void tooFewArgumentsAreLoggedAndReturnNull() throws Exception {
        // AddCourse needs two arguments and gets one here. The call returns null, and
        // assertNothingSent then waits 1.5 s to confirm that no request reaches the server.
        assertNull(call("addCourse", "C1"));

        assertNothingSent();
        boolean logged = false;
        // The tag may hold several entries, and any one of them carrying the index error is
        // enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStore Tracking AddCourse")) {
            logged |= item.throwable instanceof ArrayIndexOutOfBoundsException;
        }
        assertTrue(logged);
    }
}
