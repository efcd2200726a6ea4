/*
 * Turns strings into lowercase hex digests (MD5, SHA) or AES-encrypted bytes. The public wrappers
 * return null for null or empty input before calling the private encrypt overloads. Enum constant
 * names double as JCA algorithm names, so renaming a constant changes the algorithm requested.
 */
package jp.melviria.tracking.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化クラス.
 * 
 */
public final class Crypto {

    /** 暗号化アルゴリズム. */
    public enum Algorithm {
        MD5,
        SHA,
        AES
    }

    /**
     * The bytes of this string form the AES key for both AES wrappers, so its byte length must be
     * one AES accepts or cipher.init fails.
     */
    private static final String AES_KEY = "placeholder_key!";

    /**
     * 新しくインスタンスを作成します.
     */
	private Crypto() {
        // 処理無し
    }

    /**
     * MD5に変換します.
     * 
     * @param value 文字列
     * @return 変換後の文字列
     */
    public static String encryptMd5(final String value) {
    	// Empty input gives null, not the digest of an empty string.
    	return value == null || value.length() == 0 ? null : encrypt(Algorithm.MD5, value);
    }

    /**
     * SHA-1に変換します.
     * 
     * @param value 文字列
     * @return 変換後の文字列
     */
    public static String encryptSha(final String value) {
    	return value == null || value.length() == 0 ? null : encrypt(Algorithm.SHA, value);
    }

    /**
     * AESに変換します.
     * 
     * @param value 文字列
     * @return 変換後の文字列
     */
    public static byte[] encryptAes(final String value) {
    	return value == null || value.length() == 0 ? null : encrypt(Algorithm.AES, AES_KEY, value);
    }

    /**
     * AESからBASE64に変換します.
     * 
     * @param value 文字列
     * @return 変換後の文字列
     */
    public static String encryptAesWithBase64(final String value) {
    	// encrypt throws rather than returning null, so Base64.encode only receives real cipher
    	// output.
    	return value == null || value.length() == 0 ? null : Base64.encode(encrypt(Algorithm.AES, AES_KEY, value));
    }

    /**
     * 暗号化します.
     * 
     * @param algo 暗号化アルゴリズム
     * @param text 文字列
     * @return 変換後の文字列
     */
    private static String encrypt(final Algorithm algo, final String text) {
        // getBytes uses the platform default charset, so non-ASCII input digests according to that
        // charset.
        byte[] value = text.getBytes();
        MessageDigest messageDigest;

        try {
            // "SHA" is requested by name, which standard providers map to SHA-1; a missing
            // algorithm becomes an unchecked exception.
            messageDigest = MessageDigest.getInstance(algo.name());
            messageDigest.update(value);
        } catch (NoSuchAlgorithmException e) {
        	throw new RuntimeException(e);
        }

        return hashByte2String(messageDigest.digest());
    }

    /**
     * 暗号化します.
     * 
     * @param algo 暗号化アルゴリズム
     * @param key 暗号キー
     * @param text 対象文字列
     * @return 変換後の値
     */
    private static byte[] encrypt(final Algorithm algo, final String key, final String text) {
	    try {
            SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(), algo.name());
            // Only "AES" is given as the transformation, so mode and padding come from the
            // provider's defaults; every failure is rethrown unchecked.
            Cipher cipher = Cipher.getInstance(algo.name());
            cipher.init(Cipher.ENCRYPT_MODE, sksSpec);
            return cipher.doFinal(text.getBytes());
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}

    /**
     * 変換内容を文字列化します.
     * @param hash 変換内容
     * @return 変換内容文字列
     */
    private static String hashByte2String(final byte[] hash) {
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < hash.length; i++) {
            // The 0xFF mask reads each byte as unsigned, and the padding gives exactly two hex
            // digits per byte, e.g. 0x0a gives "0a" and 0xff gives "ff". A 16-byte MD5 digest
            // therefore becomes 32 characters.
            if ((0xff & hash[i]) < 0x10) {
                hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
            } else {
                hexString.append(Integer.toHexString(0xFF & hash[i]));
            }
        }

        return hexString.toString();
    }
}
