package jp.melviria.tracking.android;

import android.content.Context;

/**
 * ブラウザ起動後に、アプリ側の画面を起動するインターセプター.
 * <p>
 * 各アプリが実装し、AdStoreConnectorへ渡します。
 * </p>
 */
public interface BrowserInterceptor {

    /**
     * ブラウザ起動後に呼び出されます.
     *
     * @param context アプリケーション・コンテキスト
     */
    void startActivity(Context context);
}
