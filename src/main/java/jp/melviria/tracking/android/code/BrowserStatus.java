package jp.melviria.tracking.android.code;

/**
 * ブラウザ接続のステータス
 */
public enum BrowserStatus {
	
	// ステータス
	/** アクティブ */
	active,
	/** 非アクティブ */
	inactive,
	;
}
