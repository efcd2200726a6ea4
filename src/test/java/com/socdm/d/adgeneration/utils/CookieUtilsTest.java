/*
 * Checks CookieUtils under Robolectric: parsing a cookie header into a map, and setting cookies
 * whose domain attribute depends on the URL, captured through CookieRecorder.
 */
package com.socdm.d.adgeneration.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieUtilsTest {

    @Test
    public void cookieToMapSplitsPairsKeepingEqualsInValues() {
        // Splits only on the first '=', so "k2=v=2" keeps "v=2", and the trailing ';' adds no
        // entry.
        Map map = CookieUtils.cookieToMap("k=v; k2=v=2;");

        assertEquals(2, map.size());
        assertEquals("v", map.get("k"));
        assertEquals("v=2", map.get("k2"));
        assertTrue(CookieUtils.cookieToMap(null).isEmpty());
    }

    @Test
    public void cookiesAreSetWithTheDomainThatTheUrlPicks() {
        CookieRecorder cookieManager = CookieRecorder.install();
        CookieUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(CookieManager.getInstance().acceptCookie());

        CookieUtils.setCookie("http://a.partnerads.example/", "k", "v", "");
        CookieUtils.setCookie("http://other.example/", "k2", "v2", "Thu, 01 Jan 2099 00:00:00 GMT");
        // An empty key is skipped and reaches no manager.
        CookieUtils.setCookie("http://other.example/", "", "ignored", "");
        CookieUtils.stopSync();

        // The partnerads URL gets its parent domain with a leading dot, and the other.example URL
        // is set with sandbox.stage.example. Only a nonempty expiry adds an expires attribute.
        assertEquals(Arrays.asList("k=v; domain=.partnerads.example; path=/;",
                "k2=v2; domain=sandbox.stage.example; path=/;expires=Thu, 01 Jan 2099 00:00:00 GMT;"), cookieManager.cookies);
        assertEquals("k=v", CookieUtils.getCookie("http://a.partnerads.example/"));
    }
}
