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
	/**
	 * Only the constant names matter here, so renaming one changes any text taken from name().
	 */
	;
}
