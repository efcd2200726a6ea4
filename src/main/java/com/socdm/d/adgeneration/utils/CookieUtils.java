package com.socdm.d.adgeneration.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;

public class CookieUtils {

  /**
   * Get map elements from Cookie.
   *
   * ex. key1=value1; key2=value2; key3=value3; key4=value4;
   */
  public static Map cookieToMap(String cookie) {
    Map cookieMap = new HashMap();
    if (cookie != null && cookie.length() > 0) {
      String[] keyValue = cookie.split(";", -1);
      for (String v : keyValue) {
        String[] s = v.trim().split("=", 2);
        // split with limit 2 keeps '=' inside values; an entry without '=' leaves s[1] out of
        // range and throws ArrayIndexOutOfBoundsException. split(";", -1) keeps the trailing empty
        // entry, which trims to "" and is skipped.
        if (s[0].length() > 0) cookieMap.put(s[0], s[1]);
      }
    }
    return cookieMap;
  }

  /**
   * Get all browsing info for the URL.
   */
  public static String getCookie(String url) {
    return CookieManager.getInstance().getCookie(url);
  }

  /**
   * Set default settings for CookieManager.
   *
   * @param context Context
   */
  public static void init(Context context) {
    // createInstance must come before getInstance on CookieSyncManager, or getInstance throws.
    CookieSyncManager.createInstance(context);
    CookieSyncManager.getInstance().startSync();
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().removeExpiredCookie();
  }

  /**
   * Save cookie on web storage. This is basically used for Sync cookie from/to AppSharedPreferences.
   */
  public static void setCookie(String url, String key, String value, String expireDate) {
    if (key != null && key.length() > 0) {
      String domain;
      // The domain attribute follows the host found in the URL; any other URL falls back to the
      // third domain.
      if (url.contains("ads.adnetwork.example")) {
        domain = "ads.adnetwork.example";
      } else if (url.contains(".partnerads.example")) {
        domain = ".partnerads.example";
      } else {
        domain = "sandbox.stage.example";
      }
      CookieManager.getInstance().setCookie(
          url, key + "=" + value + "; domain=" + domain + "; path=/;"
              + (expireDate != null && expireDate.length() > 0 ? "expires=" + expireDate + ";" : "")
      );
      // Flushes the cookie right away instead of waiting for the periodic sync.
      CookieSyncManager.getInstance().sync();
    }
  }

  /**
   * Stop syncing cookies.
   */
  public static void stopSync() {
    CookieSyncManager.getInstance().stopSync();
  }

}
