package jp.melviria.tracking.android.utils;

/**
 * 真偽値の変換をサポートする機能.
 * 
 */
public final class BooleanSupport {

    /**
     * 新しくインスタンスを作成します.
     */
    private BooleanSupport() {
        // 処理無し
    }

    /**
     * 真偽値を"on"または"off"に変換します.
     * @param value 真偽値
     * @return "on" / "off"
     */
    public static String toStringOnOff(final boolean value) {
        return value ? "on" : "off";
    }
}
