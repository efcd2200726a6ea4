package com.socdm.d.adgeneration.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

  /**
   * Get JSON from Cookie. ex. key1=value1; key2=value2;
   */
  public static JSONObject cookie2json(String cookie) {
    return new JSONObject(CookieUtils.cookieToMap(cookie));
  }

  /**
   * Get JSON from the stored string, null when it is not JSON.
   */
  public static JSONObject str2json(String str) {
    try {
      return new JSONObject(str);
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Put a string value on JSON.
   */
  public static void put(JSONObject json, String key, String value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Get the string to store, which str2json reads back. An unreadable storage is stored anew as "{}".
   */
  public static String json2cookie(JSONObject json) {
    return json != null ? json.toString() : "{}";
  }

}
