package jp.melviria.tracking.android.code;

/**
 * イベントログのタイプ
 */
public enum EventType {
	
	// アプリケーション動作
	/** 起動(event_msgは未使用) */
	start,
	// ゲーム動作
	/** カスタム */
	custom,
	/** コース追加 */
	courseAdd,
	/** コース経過 */
	courseChange,
	/** コース削除 */
	courseRemove,
	// お買い物
	/** 注文(event_msgの値に注文情報を入れ、注文IDをキーとし、同じ注文IDのイベントを1つのデータとして扱う) */
	itemOrder,
	;
}
