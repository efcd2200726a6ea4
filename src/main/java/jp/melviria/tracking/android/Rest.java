/*
 * Builds tracking request URLs and sends them to the tracking server. Each public entry point
 * (track, event, the course methods, nonclickInstall, order) builds a Reference through
 * createSocketReference. That base URL goes to createReference, which gathers device, locale, app
 * and ID-type parameters into a second Reference, encrypts its query string and attaches the
 * result as the single "xa" parameter. send checks the stored packet status and the device clock
 * before send1 opens the connection, sets the "auth" header and reads the body. The methods share
 * state in the preferences returned by MetaDataProxy: the packet status, the SendTrack flag and
 * the stored referrer.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.melviria.tracking.android.code.EventType;
import jp.melviria.tracking.android.code.Function;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.code.PacketStatus;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.AdStoreDevice.DeviceId;
import jp.melviria.tracking.android.utils.BooleanSupport;
import jp.melviria.tracking.android.utils.Crypto;
import jp.melviria.tracking.android.utils.Encoder;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * リクエストを作成、発行するクラス。
 */
public class Rest {

    /** AES暗号化パラメータ。 */
    public static final String PARAM_AES = "xa";
    /** 乱数パラメータ。 */
    public static final String PARAM_RANDOM = "rmd";
    /** ASOパケットステータス。 */
    public static final String PACKET_STATUS = "packetStatus";

/** 	以下は実際にサーバーに送信するパラメータ。 */
    /** アプリバージョン。 */
    public static final String APP_VERSION = "appVersion";
    /** アクセスコード */
    private static final String PARAM_ACCESS_CODE = "accessCode";
    /** イベントタイプ */
    private static final String PARAM_EVENT_TYPE = "eventType";
    /** イベントコード */
    private static final String PARAM_EVENT_CODE = "eventCode";
    /** AndroidデバイスID */
    private static final String PARAM_UNIQUE_DEVICE_ID = "udid";
    /** デバイス名 */
    private static final String PARAM_DEVICE_NAME = "deviceName";
    /** デバイス種別、値は「android」 */
    private static final String PARAM_DEVICE_TYPE = "deviceType";
    /** OSバージョン */
    private static final String PARAM_OS_VERSION = "osVersion";
    /** 国コード */
    private static final String PARAM_COUNTRY_CODE = "countryCode";
    /** 言語コード */
    private static final String PARAM_LANGUAGE_CODE = "languageCode";
    /** アプリバージョン */
    private static final String PARAM_APP_VERSION = "appVersion";
    /** メンバーID */
    private static final String PARAM_MEMBER_ID = "memberId";
    /** SDKバージョン */
    private static final String PARAM_SDK_VERSION = "sdkVersion";
    /** UDID種別 */
    private static final String PARAM_UDID_TYPE = "udidType";
    /** IDをハッシュ化しているかどうか。 */
    private static final String PARAM_UDID_HASH = "udidHash";
    /** IMEI、値は「imei」 */
    private static final String PARAM_DEVICE_ID_IMEI = "imei";
    /** UUID、値は「uuid」 */
    private static final String PARAM_DEVICE_ID_UUID = "uuid";
    /** AndroidID、値は「androidId」 */
    private static final String PARAM_DEVICE_ID_ANDROID_ID = "androidId";
    /** MACアドレス、値は「macAddress」 */
    private static final String PARAM_DEVICE_ID_MAC_ADDRESS = "macAddress";
    /** ODIN */
    private static final String PARAM_DEVICE_ID_ODIN = "odin";
    /** AdvertisingId */
    private static final String PARAM_DEVICE_ID_ADVERTISING_ID = "advertisingId";

    /**
     * Sent as sdkVersion inside the encrypted block, after being passed through Encoder.
     */
    private static final String PARAM_SDK_VERSION_VALUE = "4.21.4";

    /**
     * Read timeout in milliseconds (3 s) passed to setReadTimeout.
     */
    private static final int DATA_GETTING_TIMEOUT = 3000;
    /**
     * Connect timeout in milliseconds (1.5 s) passed to setConnectTimeout.
     */
    private static final int CONNECTION_TIMEOUT = 1500;

    /** 端末の時計がこの年以前を示している場合は送信しない。 */
    private static final int THRESHOLD_SENDING_DATA = 2010;
    /**
     * Preferences key used in economy mode; once it holds true, track() sends nothing more for
     * that preferences store.
     */
    protected static final String TRACK_FLG = "SendTrack";

    /**
     * Used for metadata lookups, preferences, the package manager and device IDs in every request.
     */
    private Context context = null;

    public Rest(Context context) {
        this.context = context;
    }

    /**
     * トラッキング送信中継クラス
     *
     * @return レスポンス
     */
    public final String track() {
        // The metadata flag defaults to false, so without the setting every call sends a start
        // event with the stored referrer, if any.
        boolean isEconomyMode = MetaDataProxy.getBoolean(context, MetaData.EconomyMode, false);
        if (!isEconomyMode) {
            return send(createSocketReference(Function.track, EventType.start, getReferrerMap()));
        } else {
            // The flag is committed before the request goes out, so even if sending fails or
            // throws, later calls in economy mode return null.
            SharedPreferences preferences = MetaDataProxy.getPreferences(context);
            if (!preferences.getBoolean(TRACK_FLG, false)) {
                preferences.edit().putBoolean(TRACK_FLG, true).commit();
                return send(createSocketReference(Function.track, EventType.start, getReferrerMap()));
            } else  {
                // Null here means nothing was sent, the same result send gives when sending is
                // blocked.
                return null;
            }
        }
    }

    /**
     * イベント送信中継クラス
     * @param code イベントコード
     * @param value メンバーID
     * @return レスポンス
     */
    public final String event(String code, String value) {
        // code becomes eventCode and value fills the memberId slot; no extra parameter map is
        // added.
        return send(createSocketReference(Function.event, EventType.custom, code, value, null));
    }

    /**
     * 課金系のデータをサーバーへ送信する。
     * @param code コースコード
     * @param orderData メンバーID
     * @return レスポンス
     */
    public final String addCourse(String code, String orderData) {
        // code becomes eventCode and orderData becomes memberId; the three course methods differ
        // only in their event type.
        return send(createSocketReference(Function.course, EventType.courseAdd, code, orderData, null));
    }

    /**
     * 課金系のデータをサーバーへ送信する。
     * @param code コースコード
     * @param orderData メンバーID
     * @return レスポンス
     */
    public final String changeCourse(String code, String orderData) {
        return send(createSocketReference(Function.course, EventType.courseChange, code, orderData, null));
    }

    /**
     * 課金系のデータをサーバーへ送信する。
     * @param code コースコード
     * @param orderData メンバーID
     * @return レスポンス
     */
    public final String removeCourse(String code, String orderData) {
        return send(createSocketReference(Function.course, EventType.courseRemove, code, orderData, null));
    }

    /**
     * Non-Click Install(ノンクリックインストール)
     * @return レスポンス
     */
    public final String nonclickInstall(final Map<String, String> map) {
        // Passes null for both the event code and the member ID; the caller's map entries go into
        // the encrypted block unencoded.
        Reference nonclickInstallUrl = createSocketReference(Function.nci, EventType.start, null, null, map);
        // The logged URL carries only the encrypted xa parameter, not the plain parameters.
        Logger.info("NonclickInstallUrl Url : ", nonclickInstallUrl.getUrl());
        return send(nonclickInstallUrl);
    }

    /**
     * 注文データをサーバーへ送信する。
     * @param code 注文ID
     * @param totalAmount 合計
     * @param orderData メンバーID
     * @param orderDetail 注文明細
     * @return レスポンス
     */
    public final String order(String code, int totalAmount, String orderData, AdStoreOrderDetail orderDetail) {
        // Adds "total" and "od" from getOrderMap to the standard parameters.
        return send(createSocketReference(Function.order, EventType.itemOrder, code, orderData, getOrderMap(totalAmount, orderDetail)));
    }

    /**
     * ステイタス情報を取得する。
     * @return レスポンス
     */
    public final String getAppStatus() {
        // This request skips createReference, so it carries no xa parameter; the app is identified
        // only by the auth header.
        return send(new Reference(Reference.SOCKET_URL + Function.status));
    }

    /**
     * リクエストを発行する。
     *
     * @param reference
     * @return レスポンス
     */
    public final String send(Reference reference) {

        // ステイタス確認
        final SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        // A missing value counts as active, so only an explicitly stored "stop" halts sending.
        String packetStatus = preferences.getString(PACKET_STATUS, PacketStatus.active.name());
        Time time = new Time();
        time.setToNow();
        // A clock showing 2010 or earlier blocks the request with a null result; 2011 or later
        // passes.
        if (PacketStatus.stop.name().equals(packetStatus) || time.year <= THRESHOLD_SENDING_DATA) {
            return null;
        }
        return send1(reference);
    }

    /**
     * Any failure, such as a connect timeout or an IOException from getInputStream on an HTTP
     * error status, is rethrown as RuntimeException. Callers of send must therefore handle
     * unchecked exceptions.
     */
    private String send1(Reference reference) {
        HttpURLConnection httpConnection = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        Logger.debug("Request URL", reference.getUrl());
        try {
            // URLを生成
            URL url = new URL(reference.getUrl());

            // コネクションを開く
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            httpConnection.setReadTimeout(DATA_GETTING_TIMEOUT);
            // authにアクセスコードを認証情報として利用
            String accessCode = MetaDataProxy.getString(context, MetaData.AccessCode);
            // The access code goes out unencoded in the header, in addition to the encrypted
            // accessCode parameter.
            httpConnection.setRequestProperty("auth", accessCode);

            // コネクションでデータを送信する
            httpConnection.getResponseMessage();
            httpConnection.connect();
            // レスポンスを読み込む
            inputStreamReader = new InputStreamReader(httpConnection.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" back; a one-line body
                // "ok" comes back as "ok\n".
                builder.append(line + "\n");
            }
            String response = builder.toString();
            // The status is logged only after a successful body read, because a status of 400 or
            // higher throws at getInputStream first.
            Logger.debug("Http Status Code", String.valueOf(httpConnection.getResponseCode()));
            Logger.debug("Http Response Size", String.valueOf(response.length()));
            Logger.verbose("Http Response Body", response);
            return response;
        } catch (Exception e) {
            // Wrapped so the method needs no checked exception; the finally block still runs.
            throw new RuntimeException(e);
        } finally {
            // The readers are closed and the connection released, error stream included.
            try {
                // The outer reader is closed before the inner one, and the connection is released
                // afterwards.
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                // A close failure is only logged and does not replace the returned response or the
                // thrown exception.
                Logger.error("Stream Close", "Fail", e);
            }
            // Runs on both the success and the failure path whenever the connection was opened.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }

    /**
     * ブラウザ起動用のURLを作成する。
     * @param function 機能
     * @param eventType イベントタイプ
     * @param parameterMap 追加パラメータ
     * @return ブラウザ起動URL
     */
    public final Reference createBrowserReference(Function function, EventType eventType, Map<String, String> parameterMap) {
        // Public entry for browser URLs; no event code or member ID is sent.
        return createBrowserReference(function, eventType, null, null, parameterMap);
    }

    private Reference createBrowserReference(Function function, EventType eventType, String code, String orderData, Map<String, String> parameterMap) {
        // The base URL is the browser host plus the function name; createReference appends xa.
        Reference reference = new Reference(Reference.BROWSER_URL + function.name());
        return createReference(reference, function, eventType, code, orderData, parameterMap);
    }

    /**
     * ソケット通信用のURLを作成する。
     * @param function 機能
     * @param eventType イベントタイプ
     * @param parameterMap 追加パラメータ
     * @return ソケット通信用URL
     */
    public final Reference createSocketReference(Function function, EventType eventType, Map<String, String> parameterMap) {
        return createSocketReference(function, eventType, null, null, parameterMap);
    }

    private Reference createSocketReference(Function function, EventType eventType, String code, String orderData, Map<String, String> parameterMap) {
        // Same as the browser variant but with the socket base URL; send uses these references.
        Reference reference = new Reference(Reference.SOCKET_URL + function.name());
        return createReference(reference, function, eventType, code, orderData, parameterMap);
    }

    /**
     *
     * @param reference
     * @param function
     * @param eventType
     * @param code
     * @param orderData
     * @param parameterMap
     * @return 暗号化し、初期セットするパラメータを付与したReference
     */
    private Reference createReference(Reference reference, Function function, EventType eventType, String code, String orderData, Map<String, String> parameterMap) {
        try {
            Reference parameterReference = new Reference();
            // Each value is passed through Encoder before it enters the inner query string. The
            // whole encrypted string is then encoded again for the outer URL.
            parameterReference.addQueryParameter(Rest.PARAM_ACCESS_CODE, Encoder.encode(MetaDataProxy.getString(context, MetaData.AccessCode)));
            parameterReference.addQueryParameter(Rest.PARAM_EVENT_TYPE, Encoder.encode(eventType.name()));
            parameterReference.addQueryParameter(Rest.PARAM_EVENT_CODE, Encoder.encode(code));
            parameterReference.addQueryParameter(Rest.PARAM_UNIQUE_DEVICE_ID, Encoder.encode(Reference.getDeviceId(context)));
            parameterReference.addQueryParameter(Rest.PARAM_DEVICE_NAME, Encoder.encode(Build.MODEL));
            parameterReference.addQueryParameter(Rest.PARAM_DEVICE_TYPE, Encoder.encode("android"));
            parameterReference.addQueryParameter(Rest.PARAM_OS_VERSION, Encoder.encode(Build.VERSION.RELEASE));
            parameterReference.addQueryParameter(Rest.PARAM_COUNTRY_CODE, Encoder.encode(Locale.getDefault().getCountry()));
            parameterReference.addQueryParameter(Rest.PARAM_LANGUAGE_CODE, Encoder.encode(Locale.getDefault().getLanguage()));
            // アプリバージョンをPackageVersionから取得
            PackageManager packageManager = context.getPackageManager();
            // versionName comes from the installed package; if the package is not found, the call
            // ends in the RuntimeException below.
            parameterReference.addQueryParameter(Rest.PARAM_APP_VERSION, Encoder.encode(packageManager.getPackageInfo(context.getPackageName(), 0).versionName));
            // The orderData argument is what fills memberId, for events, courses and orders alike.
            parameterReference.addQueryParameter(Rest.PARAM_MEMBER_ID, Encoder.encode(orderData));
            parameterReference.addQueryParameter(Rest.PARAM_SDK_VERSION, Encoder.encode(PARAM_SDK_VERSION_VALUE));

            // The ID type decides which udidType text is sent and whether the individual ID
            // parameters are added.
            DeviceId udidType = AdStoreDevice.getDeviceIdType(context);
            // ID種別を付与し、判別できない場合はAdvertisingIdとする。
            if (DeviceId.imei.equals(udidType)) {
                parameterReference.addQueryParameter(Rest.PARAM_UDID_TYPE, Encoder.encode(DeviceId.imei.getText()));
            } else if (DeviceId.uuid.equals(udidType)) {
                parameterReference.addQueryParameter(Rest.PARAM_UDID_TYPE, Encoder.encode(DeviceId.uuid.getText()));
            } else if (DeviceId.androidId.equals(udidType)) {
                parameterReference.addQueryParameter(Rest.PARAM_UDID_TYPE, Encoder.encode(DeviceId.androidId.getText()));
            } else if (DeviceId.macAddress.equals(udidType)) {
                parameterReference.addQueryParameter(Rest.PARAM_UDID_TYPE, Encoder.encode(DeviceId.macAddress.getText()));
            } else if (DeviceId.odin.equals(udidType)) {
                parameterReference.addQueryParameter(Rest.PARAM_UDID_TYPE, Encoder.encode(DeviceId.odin.getText()));
            } else if (DeviceId.advertisingId.equals(udidType)) {
                parameterReference.addQueryParameter(Rest.PARAM_UDID_TYPE, Encoder.encode(DeviceId.advertisingId.getText()));
            } else if (DeviceId.all.equals(udidType)) {
                // For "all", udidType is reported as advertisingId and each of the six IDs is sent
                // under its own key.
                parameterReference.addQueryParameter(Rest.PARAM_UDID_TYPE, Encoder.encode(DeviceId.advertisingId.getText()));
                parameterReference.addQueryParameter(Rest.PARAM_DEVICE_ID_IMEI, Encoder.encode(AdStoreDevice.getId(context, DeviceId.imei)));
                parameterReference.addQueryParameter(Rest.PARAM_DEVICE_ID_UUID, Encoder.encode(AdStoreDevice.getId(context, DeviceId.uuid)));
                parameterReference.addQueryParameter(Rest.PARAM_DEVICE_ID_ANDROID_ID, Encoder.encode(AdStoreDevice.getId(context, DeviceId.androidId)));
                parameterReference.addQueryParameter(Rest.PARAM_DEVICE_ID_MAC_ADDRESS, Encoder.encode(AdStoreDevice.getId(context, DeviceId.macAddress)));
                parameterReference.addQueryParameter(Rest.PARAM_DEVICE_ID_ODIN, Encoder.encode(AdStoreDevice.getId(context, DeviceId.odin)));
                parameterReference.addQueryParameter(Rest.PARAM_DEVICE_ID_ADVERTISING_ID, Encoder.encode(AdStoreDevice.getId(context, DeviceId.advertisingId)));
            } else {
                // A type matching no branch, such as null, falls back to the advertisingId text,
                // added as is.
                parameterReference.addQueryParameter(Rest.PARAM_UDID_TYPE, DeviceId.advertisingId.getText());
            }
            // BooleanSupport turns the hash setting into its on/off text.
            parameterReference.addQueryParameter(Rest.PARAM_UDID_HASH, Encoder.encode(BooleanSupport.toStringOnOff(AdStoreDevice.isHash(context))));
            // all以外の場合はAdvertisingIdをリクエストに含める
            if (!DeviceId.all.equals(udidType)) {
                // In every case except "all" the advertising ID is added here; "all" already added
                // it above, so it is sent once.
                parameterReference.addQueryParameter(Rest.PARAM_DEVICE_ID_ADVERTISING_ID, Encoder.encode(AdStoreDevice.getId(context, DeviceId.advertisingId)));
            }
            if (parameterMap != null) {
                for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
                    // The caller's values are added as given, so getTrackParameterMap encodes its
                    // value beforehand.
                    parameterReference.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            // A value from 0 to 999 is appended last, so otherwise identical requests differ in
            // their plain text.
            parameterReference.addQueryParameter(PARAM_RANDOM, String.valueOf(new Random().nextInt(1000)));
            // The inner query string is encrypted, Base64-encoded and then encoded as the xa value
            // of the outer reference.
            reference.addQueryParameter(PARAM_AES, Encoder.encode(Crypto.encryptAesWithBase64(parameterReference.getQueryString())));
        } catch (PackageManager.NameNotFoundException e) {
            // The cause is dropped, and only NameNotFoundException is caught here.
            throw new RuntimeException("アプリのバージョン取得に失敗しました");
        }
        return reference;
    }

    /**
     * Holds a single entry whose value is encoded, because createReference adds map values
     * unchanged.
     */
    private Map<String, String> getTrackParameterMap(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, Encoder.encode(value));
        return map;
    }

    private Map<String, String> getOrderMap(int totalAmount, AdStoreOrderDetail orderDetail) {
        Map<String, String> map = new HashMap<String, String>();
        // The amount is sent as a decimal string, e.g. 1500 becomes "1500".
        map.put("total", String.valueOf(totalAmount));
        // The detail value is added without encoding here.
        map.put("od", orderDetail.getParameterValeu());
        return map;
    }

    private Map<String, String> getReferrerMap() {
        SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        String referrer = preferences.getString(AdStoreInstallReceiver.REFERRER, "");
        // With no stored referrer, the start event is sent without a publisherKey.
        if (referrer == null || referrer.length() == 0) {
            return null;
        }
        // A stored referrer "abc" yields publisherKey = encoded "referrer=abc"; the preference is
        // read a second time.
        return getTrackParameterMap("publisherKey", "referrer=" + preferences.getString(AdStoreInstallReceiver.REFERRER, ""));
    }
}
