/*
 * Reads settings so that stored preferences override manifest meta-data. getString and getBoolean
 * check the SharedPreferences file first and only then the application's meta-data bundle.
 * putString and putBoolean write into that same file, so anything written wins over the manifest
 * on later reads. Keys are MetaData text values. The file is shared with AdStoreDevice, which
 * stores its own entries there.
 */
package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.MetaData;

/**
 * SharedPreferenceを介してマニフェストの情報を取得します.
 * 
 */
public final class MetaDataProxy {

    /**
     * 新しくインスタンスを作成します.
     */
    private MetaDataProxy() {
        // 処理なし
    }

    /**
     * 設定値をセットします.
     * @param context コンテキスト
     * @param key 設定項目名
     * @param value 設定値
     */
    public static void putString(final Context context, final MetaData key, final String value) {
    	SharedPreferences sp = getPreferences(context);
    	// commit is synchronous, so an immediate getString sees the value; putting null removes
    	// the key, which brings the manifest value back.
    	sp.edit().putString(key.getText(), value).commit();
    }

    /**
     * 設定値をセットします.
     * @param context コンテキスト
     * @param key 設定項目名
     * @param value 設定値
     */
    public static void putBoolean(final Context context, final MetaData key, final boolean value) {
    	SharedPreferences sp = getPreferences(context);
    	sp.edit().putBoolean(key.getText(), value).commit();
    }

    /**
     * 設定値を取得します.
     * 通常はプリファレンス内にセットされたものを取得しますが、存在しない場合はマニフェストの値を返します.
     * @param context コンテキスト
     * @param key 項目名
     * @return 設定値
     */
    public static String getString(final Context context, final MetaData key) {
    	String result = null;
    	SharedPreferences sp = getPreferences(context);

    	// The contains check lets a stored value win even when the manifest holds a different one.
    	if (sp.contains(key.getText())) {
    		result = sp.getString(key.getText(), null);
    	} else {
	    	try {
	        	// The failure is already logged by getBundle, so result simply stays null.
	        	result = getBundle(context).getString(key.getText());
	        } catch (NameNotFoundException e) {
	        	// 処理なし
	        }
		}

    	return result;
    }

    /**
     * 設定値を取得します.
     * 通常はプリファレンス内にセットされたものを取得しますが、存在しない場合はマニフェストの値を返します.
     * @param context コンテキスト
     * @param key 項目名
     * @param defaultBool デフォルト値
     * @return 設定値
     */
    public static boolean getBoolean(final Context context, final MetaData key, final boolean defaultBool) {
    	boolean result = defaultBool;
    	SharedPreferences sp = getPreferences(context);

    	if (sp.contains(key.getText())) {
    		result = sp.getBoolean(key.getText(), defaultBool);
    	} else {
	    	try {
	        	// If the manifest cannot be read, defaultBool is returned.
	        	result = getBundle(context).getBoolean(key.getText(), defaultBool);
	        } catch (NameNotFoundException e) {
	        	// 処理なし
	        }
		}

    	return result;
    }

    /**
     * プリファレンスに接続します.
     * @param context コンテキスト
     * @return プリファレンス
     */
    public static SharedPreferences getPreferences(final Context context) {
    	// MODE_PRIVATE limits the file to this application's UID.
    	return context.getSharedPreferences(Service.preference.getText(), Context.MODE_PRIVATE);
    }

    /**
     * マニフェスト内に保存された情報にアクセスします.
     * @param context コンテキスト
     * @return プロパティ情報（メタデータが無い場合は空）
     * @throws NameNotFoundException プロパティの取得を失敗した場合にスロー
     */
    private static Bundle getBundle(final Context context) throws NameNotFoundException {
        try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        	return info.metaData != null ? info.metaData : Bundle.EMPTY;
        } catch (NameNotFoundException e) {
        	Logger.error("ApplicationInfo", "取得に失敗しました", e);
        	// Rethrown after logging so each caller decides its own fallback.
        	throw e;
        }
    }
}
