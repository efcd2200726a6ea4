/*
 * Static entry points that host apps call to record installs, events, course changes and orders,
 * and to set up permission dialogs. Each sending method first sets up Logger, then reads the
 * status from PermissionProxy, and does nothing if sending is not allowed. Otherwise it starts a
 * new thread that creates a Rest client and makes one call, catching and logging any exception so
 * nothing reaches the caller. Since every call gets its own thread, two calls made in a row may
 * reach the server in either order. The shorter overloads pass a null interceptor.
 */
package jp.melviria.tracking.android;

import android.app.Activity;
import android.content.Context;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.permission.DialogType;
import jp.melviria.tracking.android.permission.PermissionProxy;
import jp.melviria.tracking.android.permission.Status;
import jp.melviria.tracking.android.utils.Logger;

/**
 * Android SDKの提供API.
 * <p>
 * 各アプリから、このクラスの提供APIを呼び出します。
 * </p>
 */
public final class AdStoreConnector {

    /**
     * インスタンスの生成を抑止するためprivateとします。
     */
    private AdStoreConnector() {
    }

    /**
     * 権限設定のDialogを起動する。
     *
     * @param type     ダイヤログの種類の指定
     * @param activity アクティビティ
     */
    public static void setupPermission(final DialogType type, final Activity activity) {
        // Same as the three-argument form, with no interceptor.
        setupPermission(type, activity, null);
    }

    /**
     * 権限設定のDialogを起動する。
     *
     * @param type     ダイヤログの種類の指定
     * @param activity アクティビティ
     */
    public static void setupPermission(
            final DialogType type,
            final Activity activity,
            final BrowserInterceptor interceptor
    ) {
        // A new proxy is created for each call; no proxy instance is kept between setup and
        // repair.
        PermissionProxy proxy = new PermissionProxy();
        proxy.setup(type, activity, interceptor);
    }

    /**
     * 権限設定のDialogを再起動する。
     *
     * @param type     ダイヤログの種類の指定
     * @param activity アクティビティ
     */
    public static void repairPermission(final DialogType type, final Activity activity) {
        // Same as the three-argument repair, with a null interceptor.
        repairPermission(type, activity, null);
    }

    /**
     * 権限設定のDialogを再起動する。
     *
     * @param type     ダイヤログの種類の指定
     * @param activity アクティビティ
     */
    public static void repairPermission(
            final DialogType type,
            final Activity activity,
            final BrowserInterceptor interceptor
    ) {
        // Same flow as setupPermission, but calls repair on a fresh proxy.
        PermissionProxy proxy = new PermissionProxy();
        proxy.repair(type, activity, interceptor);
    }

    /**
     * 成果計測のデータを送信する。
     *
     * @param applicationContext アプリケーション・コンテキスト
     */
    public static void track(final Context applicationContext) {
        // Starts tracking with no interceptor; the call returns at once and the send happens on a
        // background thread.
        track(applicationContext, null);
    }

    /**
     * 成果計測のデータを送信する。
     *
     * @param applicationContext アプリケーション・コンテキスト
     * @param interceptor        ブラウザを起動させるインターセプター（空指定可能）
     */
    public static void track(
            final Context applicationContext,
            final BrowserInterceptor interceptor
    ) {

        // ログの設定
        Logger.setup(applicationContext);

        // ステータスの取得
        Status status = PermissionProxy.getStatus(applicationContext);

        // 送信可否チェック
        if (status.isSend()) {

            // 強制ブラウザ起動の要否チェック
            if (TrackVirgin.isOpenBlowserByFoce(applicationContext)) {

                // スレッドで起動
                new Thread(new Runnable() {
                    public void run() {

                        try {

                            // 処理の実行とデータの送信
                            TrackVirgin tv = new TrackVirgin();
                            // On the forced path the browser is opened before the app status is
                            // fetched, and without it.
                            tv.openBrowserByForce(applicationContext, interceptor);
                            // Here generate is called for its effect of fetching the server status
                            // and saving the packet status to preferences.
                            Application.generate(applicationContext);
                            Rest rest = new Rest(applicationContext);
                            // The track send runs only after the browser step returns without
                            // throwing; an exception there skips it and is logged below.
                            rest.track();

                        } catch (Exception err) {
                            Logger.error(Service.name.getText() + " Track", "trackのデータ送信が失敗しました", err);
                        }
                    }
                }).start();

            } else {

                // スレッドで起動
                new Thread(new Runnable() {
                    public void run() {

                        try {

                            // On the normal path the status is fetched first, so openBrowser can
                            // decide with the returned Application. If fetching fails, generate
                            // still returns an app with browserStatus inactive.
                            Application app = Application.generate(applicationContext);
                            TrackVirgin tv = new TrackVirgin();
                            // app holds the freshly generated status, so the browser step sees
                            // either the current server browserStatus or the inactive fallback.
                            tv.openBrowser(applicationContext, interceptor, app);
                            Rest rest = new Rest(applicationContext);
                            rest.track();

                        } catch (Exception err) {
                            Logger.error(Service.name.getText() + " Track", "アプリ起動に失敗しました", err);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * イベント計測のデータを送信する。
     *
     * @param applicationContext アプリケーション・コンテキスト
     * @param eventCode          イベント種別コード
     */
    public static void event(final Context applicationContext, final String eventCode) {
        // Sends the event with a null key value.
        event(applicationContext, eventCode, null);
    }

    /**
     * イベント計測のデータを送信する。
     *
     * @param applicationContext アプリケーション・コンテキスト
     * @param eventCode          イベント種別コード
     * @param keyValue           キー値
     */
    public static void event(final Context applicationContext, final String eventCode, final String keyValue) {

        // ログの設定
        Logger.setup(applicationContext);

        // ステータスの取得
        Status status = PermissionProxy.getStatus(applicationContext);

        // 送信可否チェック
        if (status.isSend()) {

            // スッレッドで送信
            new Thread(new Runnable() {
                public void run() {

                    try {

                        // データの送信
                        Rest rest = new Rest(applicationContext);
                        // Runs off the calling thread; eventCode and keyValue are captured as
                        // given, including null.
                        rest.event(eventCode, keyValue);

                    } catch (Exception err) {
                        // Errors are only logged, so the caller gets no signal that the send
                        // failed.
                        Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", err);
                    }
                }
            }).start();
        }
    }

    /**
     * 講座受付
     *
     * @param applicationContext アプリケーション・コンテキスト
     * @param courseCode         レッスンコードを指定
     * @param keyValue           キー値
     */
    public static void addCourse(final Context applicationContext, final String courseCode, final String keyValue) {

        // ログの設定
        Logger.setup(applicationContext);

        // ステータスの取得
        Status status = PermissionProxy.getStatus(applicationContext);

        // 送信可否チェック
        if (status.isSend()) {

            // スッレッドで送信
            new Thread(new Runnable() {
                public void run() {

                    try {

                        // データの送信
                        Rest rest = new Rest(applicationContext);
                        // The course methods differ only in the Rest call, and their failures are
                        // logged under the same " Event" label as event.
                        rest.addCourse(courseCode, keyValue);

                    } catch (Exception err) {
                        Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", err);
                    }
                }
            }).start();
        }
    }

    /**
     * 講座変更
     *
     * @param applicationContext アプリケーション・コンテキスト
     * @param courseCode         レッスンコードを指定
     * @param keyValue           キー値
     */
    public static void changeCourse(final Context applicationContext, final String courseCode, final String keyValue) {

        // ログの設定
        Logger.setup(applicationContext);

        // ステータスの取得
        Status status = PermissionProxy.getStatus(applicationContext);

        // 送信可否チェック
        if (status.isSend()) {

            // スッレッドで送信
            new Thread(new Runnable() {
                public void run() {

                    try {

                        // データの送信
                        Rest rest = new Rest(applicationContext);
                        // Same thread and status handling as addCourse; only the Rest method
                        // differs.
                        rest.changeCourse(courseCode, keyValue);

                    } catch (Exception err) {
                        Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", err);
                    }
                }
            }).start();
        }
    }

    /**
     * 講座削除
     *
     * @param applicationContext アプリケーション・コンテキスト
     * @param courseCode         レッスンコードを指定
     * @param keyValue           キー値
     */
    public static void removeCourse(final Context applicationContext, final String courseCode, final String keyValue) {

        // ログの設定
        Logger.setup(applicationContext);

        // ステータスの取得
        Status status = PermissionProxy.getStatus(applicationContext);

        // 送信可否チェック
        if (status.isSend()) {

            // スッレッドで送信
            new Thread(new Runnable() {
                public void run() {

                    try {

                        // データの送信
                        Rest rest = new Rest(applicationContext);
                        // Same thread and status handling as addCourse; only the Rest method
                        // differs.
                        rest.removeCourse(courseCode, keyValue);

                    } catch (Exception err) {
                        Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", err);
                    }
                }
            }).start();
        }
    }

    /**
     * 注文情報を送信する。
     *
     * @param applicationContext アプリケーション・コンテキスト
     * @param orderNo            注文番号
     * @param total              注文合計
     * @param keyValue           キー値
     * @param orderDetails       注文内容
     */
    public static void order(
            final Context applicationContext,
            final String orderNo,
            final int total,
            final String keyValue,
            final AdStoreOrderDetail orderDetails
    ) {

        // ログの設定
        Logger.setup(applicationContext);

        // ステータスの取得
        Status status = PermissionProxy.getStatus(applicationContext);

        // 送信可否チェック
        if (status.isSend()) {

            // スッレッドで送信
            new Thread(new Runnable() {
                public void run() {

                    try {

                        // データの送信
                        Rest rest = new Rest(applicationContext);
                        // The send happens later on another thread, which reads orderDetails
                        // through the same reference the caller passed.
                        rest.order(orderNo, total, keyValue, orderDetails);

                    } catch (Exception err) {
                        Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", err);
                    }
                }
            }).start();
        }
    }

    /**
     * アドストアが送信先のブラウザのURLを取得します。
     *
     * @param applicationContext アプリケーション・コンテキスト
     * @return url ブラウザに書き込まれたURL
     */
    public static String getBrowserUrl(final Context applicationContext) {
        // Delegates with no interceptor.
        return getBrowserUrl(applicationContext, null);
    }

    /**
     * アドストアが送信先のブラウザのURLを取得します。
     *
     * @param applicationContext アプリケーション・コンテキスト
     * @param interceptor        ブラウザを起動させるインターセプター（空指定可能）
     * @return url ブラウザに書き込まれたURL
     */
    public static String getBrowserUrl(
            final Context applicationContext,
            final BrowserInterceptor interceptor
    ) {

        // 付与データの編集
        TrackVirgin tv = new TrackVirgin();
        // Unlike the sending methods, this runs on the calling thread and neither checks
        // PermissionProxy status nor sets up Logger.
        return tv.getBrowserUrl(applicationContext, interceptor);
    }
}
