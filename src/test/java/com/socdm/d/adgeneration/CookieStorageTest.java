/*
 * Checks MedibaStorage and SOStorage, which keep selected cookies as JSON in default shared
 * preferences. save filters a cookie header down to each storage's own keys, and some keys get an
 * expiry appended after "<,>". read returns the stored JSON. sync writes the stored values back to
 * the WebView cookie manager for a URL's host, and CookieRecorder captures them.
 */
package com.socdm.d.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.socdm.d.adgeneration.utils.CookieRecorder;
import com.socdm.d.adgeneration.utils.CookieUtils;
import com.socdm.d.adgeneration.utils.DateUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieStorageTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void saveKeepsOwnKeysWithTheirExpiry() throws Exception {
        MedibaStorage mediba = new MedibaStorage(context);
        SOStorage so = new SOStorage(context);
        // A fresh storage reads as "{}" before anything is saved.
        assertEquals("{}", mediba.read());

        mediba.save("MNS_u=user1; mns_at=at1; SOC=soc1; other=x");
        so.save("MNS_u=user1; SOC=soc1");

        JSONObject stored = new JSONObject(mediba.read());
        // Of the four cookies only MNS_u and mns_at belong to this storage, so SOC and other are
        // dropped.
        assertEquals(2, stored.length());
        assertEquals("user1", stored.getString("MNS_u"));
        String[] valueAndDate = stored.getString("mns_at").split("<,>");
        assertEquals("at1", valueAndDate[0]);
        // The expiry is thirty days ahead. Only the first 16 characters, weekday through year, are
        // compared, so the seconds that pass between save and check do not matter.
        assertEquals(DateUtils.formatDate(DateUtils.addDates(30)).substring(0, 16), valueAndDate[1].substring(0, 16));
        assertEquals("{\"SOC\":\"soc1\"}", so.read());
        // The SO value is stored bare, with no date, under the ADG_SO key.
        assertEquals(so.read(), PreferenceManager.getDefaultSharedPreferences(context).getString("ADG_SO", null));
    }

    @Test
    public void storedValueStaysUntilItsDatePasses() throws Exception {
        MedibaStorage mediba = new MedibaStorage(context);
        mediba.save("mns_at=at1; kl_segs=seg1");
        // Rewrites kl_segs in preferences with a past date and leaves mns_at's date alone, so the
        // store holds one expired entry and one live entry.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ADG_MEDIBA",
                new JSONObject(mediba.read()).put("kl_segs", "seg1<,>Thu, 01 Jan 2015 00:00:00 GMT").toString()).commit();

        mediba.save("mns_at=at2; kl_segs=seg2");

        JSONObject stored = new JSONObject(mediba.read());
        // The unexpired mns_at keeps its first value, while the expired kl_segs is replaced and
        // given a fresh future date.
        assertTrue(stored.getString("mns_at").startsWith("at1<,>"));
        assertTrue(stored.getString("kl_segs").startsWith("seg2<,>"));
        assertFalse(DateUtils.isPast(stored.getString("kl_segs").split("<,>")[1]));
    }

    @Test
    public void syncPutsStoredCookiesBack() {
        CookieRecorder cookieManager = CookieRecorder.install();
        CookieUtils.init(context);
        String expires = DateUtils.formatDate(DateUtils.addDates(30));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("ADG_MEDIBA", "{\"MNS_u\":\"user1\",\"mns_at\":\"at1<,>" + expires + "\"}").commit();

        // sync reads ADG_MEDIBA and sets one cookie per stored key on the host of the given URL.
        new MedibaStorage(context).sync("http://ads.adnetwork.example/ad");

        assertEquals(2, cookieManager.cookies.size());
        assertTrue(cookieManager.cookies.contains("MNS_u=user1; domain=ads.adnetwork.example; path=/;"));
        // A value saved with a date gets an expires attribute; one without a date gets none.
        assertTrue(cookieManager.cookies.contains("mns_at=at1; domain=ads.adnetwork.example; path=/;expires=" + expires + ";"));
        String cookie = CookieUtils.getCookie("http://ads.adnetwork.example/");
        // The cookie string is passed as the failure message, so a mismatch shows what the manager
        // holds.
        assertTrue(cookie, cookie.contains("mns_at=at1"));
    }
}
