package jp.melviria.tracking.android.code;

/**
 * パケットの状態
 */
public enum PacketStatus {
	
	// ステータス
	/** アクティブ */
	active,
	/** 一時停止 */
	pause,
	/** 停止 */
	stop,
	/**
	 * Only the constant names matter here, so renaming one changes any text taken from name().
	 */
	;
}
