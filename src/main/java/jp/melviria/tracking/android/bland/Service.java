/*
 * Fixed brand strings, one text per constant and read through getText; MetaData builds each of its
 * attribute keys by prefixing the metaData constant's text.
 */
package jp.melviria.tracking.android.bland;

/**
 * サービスブランド
 */
public enum Service {

	/** サービス名 */
	name("AdStore Tracking"),
	/** ブラウザ接続ドメイン */
	browserDomain("a1.tracker.example"),
	/** ソケット接続ドメイン */
	socketDomain("a1.tracker.example"),
	/** アプリケーション属性の接頭辞 */
	metaData("ADSTORE_TRACKING"),
	/** プリファレンス用 */
	preference("AdStoreTrackingSharedPreference"),
	;

	private String text = null;
	private Service(String txt){
		text = txt;
	}
	public final String getText() {
		return text;
	}
}
