package jp.melviria.tracking.android.utils;

/**
 * BASE64変換クラス.
 * 
 */
public final class Base64 {

    /**
     * 新しくインスタンスを作成します.
     */
    private Base64() {
        // 処理無し
    }

    /**
     * BASE64に変換します（改行なし）.
     * @param value 変換対象
     * @return 変換後の文字列
     */
    public static String encode(final byte[] value) {
        return android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP);
    }
}
