/*
 * Handles the install referrer broadcast. The referrer is decoded, any #mark# is taken out and
 * saved, and the remaining referrer is stored. When that referrer equals the referrer in the app's
 * metadata, ignoring case, ReceiverVirgin opens the browser on the receiving thread. A stored
 * mark, even one saved by an earlier broadcast, triggers sendReferrer on a new thread, and a raw
 * referrer in the LINE_ format triggers a non-click install send on another thread. The three
 * steps are checked independently, so one broadcast may start several of them.
 */
package jp.melviria.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.CvKeyType;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.Encoder;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * インストールリファラを受信し、クリック/ノンクリック計測のデータを送信するレシーバー
 */
public class AdStoreInstallReceiver extends BroadcastReceiver {

    /**
     * CVキータイプ
     */
    public static final String PARAM_CV_KEY_TYPE = "cvKeyType";

    /**
     * CVキーバリュー
     */
    public static final String PARAM_CV_KEY_VALUE = "cvKeyValue";

    /**
     * ダイジェスト
     */
    public static final String PARAM_DEGEST = "degest";

    /**
     * パブリッシャーキー
     */
    private static final String PARAM_PUBLISHER_KEY = "publisherKey";

    /**
     * クリック時間
     */
    public static final String PARAM_CLICK_TIME = "clickTime";

    /**
     * リファラ
     */
    public static final String REFERRER = "Referrer";

    /**
     * マーク
     */
    public static final String MARK = "Mark";

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        // ログの設定
        Logger.setup(context);

        Logger.info("referrer : ", intent.getStringExtra("referrer"));

        // Google Playから渡されるリファラを取得する
        String ref = intent.getStringExtra("referrer");
        if (ref == null) {
            // Without a referrer extra nothing is stored or sent, and no earlier mark is sent
            // either.
            return;
        }

        // リファラからマークを削除
        String referrer = getReferrer(context, ref);

        // リファラがメタデータのリファラと一致する場合、ブラウザを起動する
        SharedPreferences sp = MetaDataProxy.getPreferences(context);
        // An empty result, such as a referrer made only of a mark, leaves the previously stored
        // referrer in place.
        if (referrer != null && referrer.length() > 0) {

            sp.edit().putString(REFERRER, referrer).commit();

            // マニフェストの取得
            String referrerMeta = MetaDataProxy.getString(context, MetaData.referrer);

            // 値の有無チェック
            if (referrerMeta != null && referrerMeta.length() != 0) {

                // アドストアから渡されたリファラと一致するかを調べる
                if (referrerMeta.equalsIgnoreCase(referrer)) {

                    // 処理および送信実行
                    ReceiverVirgin virgin = new ReceiverVirgin();
                    // This runs on the broadcast thread, unlike the sends below.
                    virgin.openBrowser(context);

                } else {
                    Logger.info(MetaData.referrer.name(), referrerMeta);
                    Logger.info("referrer", referrer);
                }

            } else {
                Logger.info(MetaData.referrer.name(), "null");
            }
        }

        // 保存されたマークを読み込む
        final String mark = sp.getString(MARK, "");

        // フラグが立っている場合
        if (mark != null && mark.length() > 0) {
            // The mark is read back after getReferrer has saved any new one, so the current
            // broadcast's mark is used when present; it is never cleared here.
            new Thread(new Runnable() {
                public void run() {

                    try {

                        // ReceiverVirginによる処理の実行
                        ReceiverVirgin virgin = new ReceiverVirgin();
                        virgin.sendReferrer(context);

                    } catch (Exception err) {
                        Logger.error(Service.name.getText() + " Referrer", "アプリ起動に失敗しました", err);
                    }
                }
            }).start();

            Logger.info("mark", mark);
        }

        // ノンクリック計測
        if (checkLineReward(ref)) {

            // "LINE_[キー]_[リファラ発生時間]_[CVキー値]"の各部分を取り出す
            String[] li = ref.split("_");

            // For example, LINE_ followed by a 32-character key, then 1234567890123, then abc
            // gives li as [LINE, key, 1234567890123, abc]. The pattern allows no underscore inside
            // a part, so there are always four parts.
            final Map<String, String> parameter = new HashMap<String, String>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date date = new Date();
            // The third part is read as milliseconds since the epoch and formatted in the device's
            // default time zone.
            date.setTime(Long.parseLong(li[2]));
            parameter.put(PARAM_PUBLISHER_KEY, li[1]);
            parameter.put(PARAM_CLICK_TIME, sdf.format(date));
            // Non-click installs are always sent with the clickKey type name.
            parameter.put(PARAM_CV_KEY_TYPE, CvKeyType.clickKey.name());
            parameter.put(PARAM_CV_KEY_VALUE, li[3]);

            new Thread(new Runnable() {
                public void run() {

                    try {

                        Rest rest = new Rest(context);
                        rest.nonclickInstall(parameter);

                    } catch (Exception err) {
                        Logger.error(Service.name.getText() + " NonclickInstall", "nonclickInstallのデータ送信が失敗しました", err);
                    }
                }
            }).start();
        }
    }

    /**
     * リファラを取得する。
     *
     * @param context アプリケーション・コンテキスト
     * @return リファラ
     */
    public static String getReferrer(Context context) {
        // Returns the referrer last stored by onReceive, or null if none was ever stored.
        return MetaDataProxy.getPreferences(context).getString(REFERRER, null);
    }

    /**
     * リファラからマーク（#...#）を取り出して保存し、マークを除いたリファラを返す
     *
     * @param context アプリケーション・コンテキスト
     * @param ref     リファラ
     * @return リファラ
     */
    private String getReferrer(Context context, String ref) {

        // もれなくプリファレンスの取得
        SharedPreferences sp = MetaDataProxy.getPreferences(context);

        // Reluctant match on the decoded referrer: "a#xy#b" saves the mark xy and returns the
        // encoded "ab". Only the first mark is saved, but every #...# span is removed.
        Pattern pat = Pattern.compile("#(.+?)#");
        Matcher match = pat.matcher(Encoder.decode(ref));
        if (match.find()) {
            sp.edit().putString(MARK, match.group(1)).commit();
        }
        // replaceAll resets the matcher, so it scans from the start regardless of the earlier
        // find.
        return Encoder.encode(match.replaceAll(""));
    }

    /**
     * LINE成果計測のパラメータがついているかを確認します
     *
     * @param ref Google Playから渡されるリファラ
     * @return true:LINE成果計測, false:違う場合
     */
    private boolean checkLineReward(final String ref) {
        // The whole raw referrer must match: LINE, then a 32-character alphanumeric key, then 10
        // to 13 digits, then 1 to 10 letters, digits or hyphens.
        String linereward = "LINE_[A-Za-z0-9]{32}_[0-9]{10,13}_[A-Za-z0-9-]{1,10}";
        Pattern pat = Pattern.compile(linereward);
        Matcher match = pat.matcher(ref);
        return match.matches();
    }

}
