/*
 * Broadcast-side actions built on Virgin: opening the browser when the referrer browser setting
 * matches, and sending the referrer conversion. Each may be followed by startAsoManager.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * Broadcastによる起動用の処理実装
 */
public class ReceiverVirgin extends Virgin {

    /**
     * ブラウザとアプリを起動
     *
     * @param context アプリケーション・コンテキスト
     */
    public final void openBrowser(final Context context) {

        if (super.equalsOfBlowser(context, Browser.referrer)) {

            super.openBrowserVirgin(context);

            // プリファレンスの取得
            SharedPreferences sp = MetaDataProxy.getPreferences(context);
            // OPEN_FLG is committed only after openBrowserVirgin returns.
            sp.edit().putBoolean(OPEN_FLG, true).commit();

            // aso managerの起動
            if (ASO_MANAGER_ACTIVE.equals(MetaDataProxy.getString(context, MetaData.AsoManager))) {
                // Runs only when the AsoManager metadata equals ASO_MANAGER_ACTIVE; because equals
                // is called on the constant, missing metadata counts as off.
                super.startAsoManager(context);
            }
        }
    }

    /**
     * リファラのアドストアCVと、ASO-ManagerのCVを発生させます
     *
     * @param context アプリケーション・コンテキスト
     */
    public final void sendReferrer(final Context context) {

        // リファラのトラッキング情報を送る
        Rest rest = new Rest(context);
        // The send runs on the caller's thread; AdStoreInstallReceiver calls this from a
        // background thread.
        rest.send(createReferenceForReferrer(context));

        // aso managerの起動
        if (ASO_MANAGER_ACTIVE.equals(MetaDataProxy.getString(context, MetaData.AsoManager))) {
            super.startAsoManager(context);
        }
    }
}
