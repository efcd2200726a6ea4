/*
 * Keeps selected cookie values in the app's default SharedPreferences as one cookie-format string
 * under storageKey. Subclasses fill keyExpiry in init and set storageKey. save merges an incoming
 * cookie string into the stored copy. sync writes each stored value back out through
 * CookieUtils.setCookie. A stored value may carry a date after a "<,>" separator; save checks that
 * date and sync passes it on as the cookie's expiry.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.socdm.d.adgeneration.utils.CookieUtils;
import com.socdm.d.adgeneration.utils.DateUtils;
import com.socdm.d.adgeneration.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

abstract class CookieStorage {

  /**
   * Maps each tracked cookie key to a count passed to DateUtils.addDates, where 0 means the value
   * is stored with no date part. Only keys in this map are merged or synced.
   */
  Map<String, Integer> keyExpiry = new HashMap<String, Integer>();

  private Context context = null;

  private SharedPreferences prefs;

  private SharedPreferences.Editor editor;

  /**
   * Stays empty until the subclass constructor sets it, which happens only after init has already
   * run.
   */
  protected String storageKey = "";


  public CookieStorage(Context context) {
    this.context = context;
    // init runs inside this constructor, before the subclass constructor body, so it may only fill
    // keyExpiry and must not rely on subclass fields.
    init();
  }


  // ==============================================
  // Abstract Method
  // ==============================================

  abstract void init();


  // ==============================================
  // Utility
  // ==============================================

  /**
   * Get date section string from a value in cookie.
   */
  private static String extractDate(String value) {
    // Returns the text after the first separator, so "abc<,>D" gives "D"; a value without a
    // separator gives "".
    return value != null && value.length() > 0 && value.contains("<,>") ? value.split("<,>", 2)[1] : "";
  }

  /**
   * [ Method ] Load json string from appSharedPreference
   *
   * @return JsonString　ストレージに保存されたJSONの取得
   */
  private String loadJson() {

    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getString(storageKey, "{}");

  }

  /**
   * ストレージに保存されたJSON文字列を返す（空の場合は"{}"）
   */
  public String read() {
    String json = loadJson();
    return "".equals(json) ? "{}" : json;
  }

  /**
   * [ Method ] Save Cookie for AppSharedPreference
   */
  public void save(String cookieStr) {

    // Cookieから読み込んだ情報はJSONへと変換
    JSONObject cookieJsonObject = JsonUtils.cookie2json(cookieStr);

    // ストレージから読み込んだ情報はJSONへと変換
    JSONObject storageJsonObject = JsonUtils.str2json(loadJson());

    // JSONが存在したときのみJSONの更新を行う
    if (storageJsonObject != null) {

      // 各ページ遷移中にもった情報はCookie情報として保存されるため
      // それがストレージで保存している情報に含まれていることを確認し
      // 保存期間が過ぎている場合のみ、halfcookieの情報に関しては処理をし
      // 保存期間内であれば更新せずに行くように分岐している
      for (Map.Entry<String, Integer> entry : keyExpiry.entrySet()) {

        // Keys missing from the incoming cookie keep their stored value unchanged.
        if (cookieJsonObject.has(entry.getKey())) {

          String value = storageJsonObject.optString(entry.getKey());
          if (DateUtils.isPast(extractDate(value))) {
            // 有効期限が切れていたら、Cookieの内容で更新
            value = cookieJsonObject.optString(entry.getKey());
            // With a count of 30 the stored value becomes the cookie value, then "<,>", then the
            // formatted result of addDates(30); with a count of 0 it is the bare cookie value.
            value += entry.getValue() != 0
                    ? "<,>" + DateUtils.formatDate(DateUtils.addDates(entry.getValue())) : "";

          }

          // Store the value with/without expire date modification.
          JsonUtils.put(storageJsonObject, entry.getKey(), value);

        }
      }
    }

    // JSON情報をCookie形式の文字列に変換
    String str = JsonUtils.json2cookie(storageJsonObject);

    // JSON情報を保存
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    editor = prefs.edit();
    editor.putString(storageKey, str);
    editor.commit();
  }

  /**
   * ストレージに保存済みの情報をCookieにセットする
   */
  public void sync(String url) {

    // ストレージから読み込んだ情報はJSONへと変換
    JSONObject storageJSON = JsonUtils.str2json(loadJson());

    if (storageJSON != null) {

      // 各keyに対してデータが存在していた場合のみ、Cookie情報としてセットする
      for (Map.Entry<String, Integer> entry : keyExpiry.entrySet()) {
        // isNull is also true when the key is absent, so only keys present in storage are written
        // to the cookie store.
        if (!storageJSON.isNull(entry.getKey())) {

          // storageJsonから取り出した値をcookieの値とexpireDateの値に分解する
          String value = storageJSON.optString(entry.getKey());
          // Everything before the first separator is the cookie value; a value with no separator
          // is used whole.
          value = value != null && value.length() > 0 && value.contains("<,>") ? value.split("<,>", 2)[0] : value;
          String expireDate = extractDate(storageJSON.optString(entry.getKey()));
          CookieUtils.setCookie(url, entry.getKey(), value, expireDate);
        }
      }
    }
  }
}
