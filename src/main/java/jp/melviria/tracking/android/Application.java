/*
 * Holds the server-provided browser and packet statuses plus a version string for one run.
 * generate asks Rest for the status XML, parses browserStatus, notOpenBrowserVersion and
 * packetStatus, and saves them. Any exception along the way switches to an inactive browser and to
 * the packet status previously saved in preferences. save stores the packet status and, when the
 * app's versionCode differs from the one last stored, resets the packet status to active both in
 * preferences and on this object.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.BrowserStatus;
import jp.melviria.tracking.android.code.PacketStatus;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;
import jp.melviria.tracking.android.utils.XmlSupport;

/**
 * アプリケーション
 * <p>
 * アプリケーションにおけるステータスなど
 * </p>
 */
public class Application implements Serializable {

    /**
     * シリアルバージョンID
     */
    private static final long serialVersionUID = 1L;

    // ====================================================
    // アプリ・ステータス
    // ====================================================

    /**
     * ブラウザ送信ステータス
     */
    private BrowserStatus browserStatus = null;

    /**
     * ブラウザを起動しないバージョン
     */
    private String notOpenBrowserVersion = null;

    /**
     * パケット送信ステータス
     */
    private PacketStatus packetStatus = null;

    // ====================================================
    // GetterセットとSetter
    // ====================================================

    /**
     * ブラウザ送信ステータスの取得
     *
     * @return browserStatus ブラウザ送信ステータス
     */
    public final BrowserStatus getBrowserStatus() {
        return browserStatus;
    }

    /**
     * ブラウザ送信ステータスの設定
     *
     * @param value ブラウザ送信ステータス
     */
    public final void setBrowserStatus(final BrowserStatus value) {
        this.browserStatus = value;
    }

    /**
     * ブラウザ送信ステータスの設定
     *
     * @param value ブラウザ送信ステータス
     */
    public final void setBrowserStatus(final String value) {
        // Null or empty input leaves the current value; any other text must be an exact constant
        // name, or valueOf throws IllegalArgumentException.
        if (value != null && !value.equals("")) {
            this.browserStatus = BrowserStatus.valueOf(value);
        }
    }

    /**
     * ブラウザを起動しないバージョンの取得
     *
     * @return notOpenBrowserVersion ブラウザを起動しないバージョン
     */
    public final String getNotOpenBrowserVersion() {
        return notOpenBrowserVersion;
    }

    /**
     * ブラウザを起動しないバージョンの設定
     *
     * @param value ブラウザを起動しないバージョン
     */
    public final void setNotOpenBrowserVersion(final String value) {
        this.notOpenBrowserVersion = value;
    }

    /**
     * パケット送信ステータスの取得
     *
     * @return packetStatus パケット送信ステータス
     */
    public final PacketStatus getPacketStatus() {
        return packetStatus;
    }

    /**
     * パケット送信ステータスの設定
     *
     * @param value パケット送信ステータス
     */
    public final void setPacketStatus(final PacketStatus value) {
        this.packetStatus = value;
    }

    /**
     * パケット送信ステータスの設定
     *
     * @param value パケット送信ステータス
     */
    public final void setPacketStatus(final String value) {
        if (value != null && !value.equals("")) {
            this.packetStatus = PacketStatus.valueOf(value);
        }
    }

    // ===============================================================
    // 状態の生成と永続化
    // ===============================================================

    /**
     * アプリケーションの生成<br/>
     * アドストアコネクターを起動時に情報の取得を行う
     *
     * @param context コンテキスト
     * @return Application インスタンス
     */
    public static final Application generate(final Context context) {

        // プリファレンスの取得
        SharedPreferences sp = MetaDataProxy.getPreferences(context);

        // 通信処理オブジェクト
        Rest rest = new Rest(context);

        Application app = new Application();

        // アドストアから通信の設定値を取得する
        String xml = rest.getAppStatus();

        // A missing or unknown status in the XML makes valueOf throw, which lands in the catch;
        // the setters run only after all three parse steps succeed.
        try {

            // XMLの解析
            BrowserStatus browserStatus = BrowserStatus.valueOf(XmlSupport.parse(xml, "browserStatus"));

            // 新しくブラウザをOFFにする設定
            String notOpenBrowserVersion = XmlSupport.parse(xml, "notOpenBrowserVersion");

            // ユーザーの電波設定
            PacketStatus packetStatus = PacketStatus.valueOf(XmlSupport.parse(xml, "packetStatus"));

            // 取得した値をセットする
            app.setBrowserStatus(browserStatus);
            app.setNotOpenBrowserVersion(notOpenBrowserVersion);
            app.setPacketStatus(packetStatus);

            // 保存する
            app.save(context);

        } catch (Exception err) {

            Logger.warn(Service.name.getText(), "アプリケーションの通信設定取得に失敗しました。");

            // 取得に失敗した場合は初期値を設定し、保存し直す
            BrowserStatus browserStatus = BrowserStatus.inactive;
            // Fallback: the browser is inactive and packets keep the saved status (active when
            // none is saved); notOpenBrowserVersion stays null.
            PacketStatus packetStatus = PacketStatus.valueOf(sp.getString(Rest.PACKET_STATUS, PacketStatus.active.name()));

            app.setBrowserStatus(browserStatus);
            app.setPacketStatus(packetStatus);

            // Saving again also runs the version check, so after an app update the fallback packet
            // status is replaced by active.
            app.save(context);
        }
        return app;
    }

    /**
     * 実行時点でのステータスをプリファレンスへ永続化します。
     *
     * @param context コンテキスト
     */
    private void save(final Context context) {

        // プリファレンスの取得
        SharedPreferences sp = MetaDataProxy.getPreferences(context);
        // packetStatus must be set before save, and generate sets it on both paths. It is written
        // before the version check, so on a version change this value is overwritten with active
        // right after.
        sp.edit().putString(Rest.PACKET_STATUS, this.getPacketStatus().name()).commit();

        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // For example, a stored version of 3 and an installed versionCode of 4 store 4 and
            // force active. On first run the stored default 0 differs from any nonzero version, so
            // the reset happens then too.
            int v = packageInfo.versionCode;

            // アプリのバージョンが変わった場合はパケット送信ステータスを初期化する
            if (v != sp.getInt(Rest.APP_VERSION, 0)) {
                sp.edit().putInt(Rest.APP_VERSION, v).commit();
                sp.edit().putString(Rest.PACKET_STATUS, PacketStatus.active.name()).commit();
                this.setPacketStatus(PacketStatus.active);
            }

        } catch (PackageManager.NameNotFoundException nf) {
            // On this failure the packet status written above stays, and the stored version is not
            // updated.
            Logger.error(Service.name.getText(), "メタデータにアプリバージョン情報が存在しません。", nf);
        }
    }
}
