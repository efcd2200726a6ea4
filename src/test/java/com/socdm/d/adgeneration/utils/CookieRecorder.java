/*
 * Puts this subclass in place of Robolectric's shared CookieManager. It records every string given
 * to setCookie and still stores it, so tests can check both the exact strings and what getCookie
 * returns.
 */
package com.socdm.d.adgeneration.utils;

import android.webkit.RoboCookieManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

/** The WebView CookieManager, recording the cookie strings it is given. */
public final class CookieRecorder extends RoboCookieManager {

    public final List<String> cookies = new ArrayList<String>();

    public static CookieRecorder install() {
        CookieRecorder recorder = new CookieRecorder();
        // Replaces the static instance the shadow hands out, so install must run before the code
        // under test fetches the manager.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", recorder);
        return recorder;
    }

    @Override
    public void setCookie(String url, String value) {
        cookies.add(value);
        super.setCookie(url, value);
    }
}
