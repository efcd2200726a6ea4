/*
 * Static bridge that takes plain string arguments. Each call first stores the access code (and,
 * for track, the redirect URL) through MetaDataProxy, then delegates to AdStoreConnector. init
 * stores the device ID and hash flag, and getDeviceId reads an ID from AdStoreDevice.
 */
package jp.melviria.tracking.android.unity;

import android.app.Activity;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * Unity SDKが呼び出すAdStore連携機能を提供するクラス
 */
public final class UnityConnector {
    
    /**
     * コンストラクタ<br/>
     * 外部からnewできないようにするためprivateを指定
     */
    private UnityConnector() {

    }

    /**
     * アプリケーション起動時にデフォルトの送信デバイスIDをセットします。
     * @param activity
     */
    public static void init(final Activity activity, final String deviceId, final String hash) {
        MetaDataProxy.putString(activity, MetaData.deviceId, deviceId);
        // Boolean.valueOf gives true only for "true" in any letter case; "1", "yes" or null all
        // store false.
        MetaDataProxy.putBoolean(activity, MetaData.hash, Boolean.valueOf(hash));
    }
    
    /**
     * @param accessCode
     * @param redirectUrl
     */
    public static void track(final Activity activity, final String accessCode,
            String redirectUrl) {
        // Both values are stored before the track call, since that call receives no access code or
        // URL as arguments.
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        MetaDataProxy.putString(activity, MetaData.RedirectUrl, redirectUrl);
        // ロガーのセットアップ
        Logger.setup(activity);
        // Logger is set up just before this. Unlike the other calls, this one passes the
        // application context rather than the Activity.
        AdStoreConnector.track(activity.getApplicationContext());
    }
    
    /**
     * 
     * @param accessCode
     * @param eventCode
     */
    public static void event(final Activity activity, final String accessCode,
            final String eventCode) {
        // Delegates to the four-argument form with a null member ID.
        event(activity, accessCode, eventCode, null);
    }

    /**
     * @param accessCode
     * @param eventCode
     * @param memberId 会員ID
     */
    public static void event(final Activity activity, final String accessCode,
            final String eventCode, final String memberId) {
        // The access code is stored under the same key on every call, so the most recent call's
        // code replaces any earlier one.
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        AdStoreConnector.event(activity, eventCode, memberId);
    }
    
    /**
     * @param accessCode
     * @param courseCode
     * @param memberId 会員ID
     */
    public static void addCourse(final Activity activity, final String accessCode,
            final String courseCode, final String memberId) {
        // Same store-then-delegate pattern as event, with a course code in place of the event
        // code.
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        AdStoreConnector.addCourse(activity, courseCode, memberId);
    }
    
    /**
     * @param accessCode
     * @param courseCode
     * @param memberId 会員ID
     */
    public static void changeCourse(final Activity activity, final String accessCode,
            final String courseCode, final String memberId) {
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        AdStoreConnector.changeCourse(activity, courseCode, memberId);
    }
    
    /**
     * @param accessCode
     * @param courseCode
     * @param memberId 会員ID
     */
    public static void removeCourse(final Activity activity, final String accessCode,
            final String courseCode, final String memberId) {
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        AdStoreConnector.removeCourse(activity, courseCode, memberId);
    }
    
    /**
     * トラッキング効果測定用ブラウザのURLを出力します。
     * @param activity Activityを指定します。
     * @param accessCode
     * @return ブラウザURL
     */
    public static String getBrowserUrl(final Activity activity, final String accessCode) {
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        // The second argument is passed as null; the URL is requested only after the access code
        // has been stored.
        return AdStoreConnector.getBrowserUrl(activity, null);
    }

    /**
     * AdStoreのデバイスIDを返します。
     * @param activity
     */
    public static String getDeviceId(final Activity activity) {
        return AdStoreDevice.getId(activity);
    }
}
