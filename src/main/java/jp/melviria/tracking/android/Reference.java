/*
 * Builds a request address from a base URL plus query parameters kept in the order they are added;
 * SOCKET_URL and BROWSER_URL are fixed http bases built from the service domains.
 * addQueryParameter grows one shared buffer, which getQueryString and getUrl read at any time
 * without clearing it.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.utils.AdStoreDevice;

/**
 * リクエスト先のURLと、追加した順のクエリパラメータを保持するクラス.
 */
public class Reference {

    /** ソケット接続先のURL。 */
    public static final String SOCKET_URL = "http://" + Service.socketDomain.getText() + "/";
    /** ブラウザ接続先のURL。 */
    public static final String BROWSER_URL = "http://" + Service.browserDomain.getText() + "/";

    /**
     * Stays empty unless the one-argument constructor sets it.
     */
    private String url = "";

    private final StringBuilder queryString = new StringBuilder();

    /**
     * URLなしで、パラメータのみを保持します。
     */
    public Reference() {
    }

    /**
     * @param url リクエスト先のURL
     */
    public Reference(String url) {
        this.url = url;
    }

    /**
     * 送信するデバイスIDを取得する。
     * @param context コンテキスト
     * @return デバイスID
     */
    public static String getDeviceId(Context context) {
        return AdStoreDevice.getId(context);
    }

    /**
     * パラメータを追加する。値はそのまま付与される。
     * @param key キー
     * @param value 値
     */
    public final void addQueryParameter(String key, String value) {
        // The separator goes only between pairs, so adding a=1 then b=2 yields "a=1&b=2" with no
        // leading '&'; keys and values are appended unencoded.
        if (queryString.length() > 0) {
            queryString.append('&');
        }
        queryString.append(key).append('=').append(value);
    }

    /**
     * @return "k=v&k=v"形式のクエリ文字列
     */
    public final String getQueryString() {
        return queryString.toString();
    }

    /**
     * @return パラメータがある場合は"?"とクエリ文字列を付与したURL
     */
    public final String getUrl() {
        // With no parameters the URL comes back without a trailing '?'; with an empty url the
        // result starts with "?".
        return queryString.length() > 0 ? url + "?" + queryString : url;
    }
}
