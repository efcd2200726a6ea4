package jp.melviria.tracking.android.permission;

import android.app.Activity;

import jp.melviria.tracking.android.BrowserInterceptor;

/**
 * 権限設定ダイアログの基底クラス
 */
public abstract class AbstractDialog {

    /**
     * ダイアログを表示する。
     *
     * @param activity           アクティビティ
     * @param browserInterceptor ブラウザを起動させるインターセプター（空指定可能）
     */
    public abstract void show(Activity activity, BrowserInterceptor browserInterceptor);
}
