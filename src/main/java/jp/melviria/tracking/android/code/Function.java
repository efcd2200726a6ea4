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
	/** ブラウザ起動 */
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
	;
}
