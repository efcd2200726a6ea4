/*
 * URL form encoding and decoding through java.net URLEncoder and URLDecoder, with UTF-8 as the
 * default charset. Null or empty input gives "" in both directions, so callers never get null.
 */
package jp.melviria.tracking.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * エンコーダークラス.
 * 
 */
public final class Encoder {

    /**
     * 新しくインスタンスを作成します.
     */
    private Encoder() {
        // 処理無し
    }

    /**
     * URLエンコードします.
     * 
     * @param value テキスト
     * @return 変換後のテキスト
     */
    public static String encode(final String value) {
        return encode(value, "UTF-8");
    }

    /**
     * URLエンコードします.
     * 
     * @param value テキスト
     * @param enc エンコード種別
     * @return 変換後のテキスト
     */
    public static String encode(final String value, final String enc) {
        if (value == null || value.length() == 0) {
            return "";
        } else {
            try {
                // Form encoding turns spaces into plus signs, e.g. "a b&c" gives "a+b%26c".
                return URLEncoder.encode(value, enc);
            } catch (UnsupportedEncodingException e) {
            	// An unknown charset name becomes an unchecked exception.
            	throw new RuntimeException(e);
            }
        }
    }

    /**
     * URLデコードします.
     * 
     * @param value テキスト
     * @return 変換後のテキスト
     */
    public static String decode(final String value) {
        return decode(value, "UTF-8");
    }

    /**
     * URLデコードします.
     * 
     * @param value テキスト
     * @param enc エンコード種別
     * @return 変換後のテキスト
     */
    public static String decode(final String value, final String enc) {
        if (value == null || value.length() == 0) {
            return "";
        } else {
            try {
            	// Plus signs decode back to spaces; a malformed percent sequence throws
            	// IllegalArgumentException, which is not caught here.
            	return URLDecoder.decode(value, enc);
            } catch (UnsupportedEncodingException e) {
              	throw new RuntimeException(e);
            }
        }
    }
}
