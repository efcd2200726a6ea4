/*
 * Wraps android.util.Log with one process-wide switch. verbose, debug and info print only after
 * setup has read a true Log flag. warn and error always print. Messages go through String.valueOf,
 * so a null message prints as "null".
 */
package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.util.Log;

import jp.melviria.tracking.android.code.MetaData;

/**
 * ログ出力を行うクラスです.
 * ログ出力レベルは、５段階存在します。
 * <ul>
 * <li>verbose 開発中のみ出力</li>
 * <li>debug 開発中のみ出力</li>
 * <li>info 開発中のみ出力</li>
 * <li>warn 本番時に出力</li>
 * <li>error 本番時に出力</li>
 * </ul>
 *
 */
public final class Logger {
	/** ログ出力の可否. */
	private static boolean isEnable = false;

	/**
	 * 新しくインスタンスを作成します.
	 */
	private Logger() {
		// 処理なし
	}

	/**
	 * Manifestの設定を参照し、初期設定を行います.
	 *
	 * @param context コンテキスト
	 */
	public static void setup(final Context context) {
		// The flag comes from preferences, then the manifest, with a default of false. Until setup
		// runs, the three gated levels stay silent.
		isEnable = MetaDataProxy.getBoolean(context, MetaData.Log, false);
	}

	/**
	 * 開発用のログを出力します.
	 *
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void verbose(final String tag, final String msg) {
		if (isEnable) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	/**
	 * 開発用のログを出力します.
	 *
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void debug(final String tag, final String msg) {
		if (isEnable) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * 開発用のログを出力します.
	 * 
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void info(final String tag, final String msg) {
		if (isEnable) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * 本番リリース用ログを出力します.
	 * 
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void warn(final String tag, final String msg) {
		// Not gated by isEnable, so it prints even when setup was never called.
		Log.w(tag, String.valueOf(msg));
	}

	/**
	 * 本番リリース用ログを出力します.
	 * 
	 * @param tag タグ
	 * @param msg メッセージ
	 * @param e 例外
	 */
	public static void error(final String tag, final String msg, final Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
