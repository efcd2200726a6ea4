package jp.melviria.tracking.android.code;

/**
 * AdStoreアプリケーション機能
 */
public enum Function {

	// 部品
	/** トラッキングリクエスト */
	track,
	/** イベント */
	event,
	/**
	 * This constant has no comment of its own, so go by the code that uses it.
	 */
	virgin,
	/** コース */
	course,
	/** 抽出 */
	information,
	// ブラウザ接続用
	/** ステータス */
	status,
	/** 注文 */
	order,
	/** リファラ */
	referrer,
	/** 抽出(No connection information) */
	nci,
	/**
	 * Only the constant names matter here, so renaming one changes any text taken from name().
	 */
	;
}
