package jp.melviria.tracking.android.code;

import jp.melviria.tracking.android.bland.Service;

/**
 * アプリケーション属性のキー(接頭辞はServiceにて管理)
 */
public enum MetaData {

	// システム運用用
	/** リダイレクト先 */
	RedirectUrl("_REDIRECT_URL"),
	/** アクセスコード */
	AccessCode("_ACCESS_CODE"),
	
	// 動作ログ
	/** ログを出力する場合 */
	Log("_LOG"),
	
	// ブラウザ接続用
	/** リファラ */
	referrer("_REFERRER"),
	/** ブラウザ動作(parameter：active or inactive) */
	blowser("_BROWSER"),
	
	// デバイス関連
	/** デバイスID */
	deviceId("_DEVICE_ID"),
	/** デバイスID暗号化用ハッシュ */
	hash("_DEVICE_ID_HASH"),

	// アラートメッセージ
	/** アラートタイトル */
	alertTitle("_ALERT_TITLE"),
	/** アラートメッセージ本文 */
	alertDescription("_ALERT_DESCRIPTION"),
	/** アラートメッセージ選択拒否時 */
	alertDenySelection("_ALERT_DENY_MSG"),
	/** アラートセレクションクローズボタン*/
	alertButtonClose("_ALERT_BUTTON_CLOSE"),
	/** アラートセレクションYesボタン */
	alertButtonYes("_ALERT_BUTTON_YES"),
	/** アラートセレクションNoボタン */
	alertButtonNo("_ALERT_BUTTON_NO"),

	// 超低リソースモード
	/** 超低リソースモード */
	EconomyMode("_ECONOMY_MODE"),
	
	/** ASOマネージャクラス */
	AsoManager("_ASO_MANAGER"),
	/** リスナクラス呼び出し元アクティビティー */
	Activity("_ACTIVITY"),
	
	;

	private String text = null;
	private MetaData(String txt){
		// The full key is the Service prefix plus this suffix, e.g. "ADSTORE_TRACKING" + "_LOG"
		// gives "ADSTORE_TRACKING_LOG".
		text = Service.metaData.getText() + txt;
	}
	public final String getText() {
		return text;
	}
}
