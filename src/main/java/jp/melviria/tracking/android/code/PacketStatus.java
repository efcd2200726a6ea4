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
	;
}
