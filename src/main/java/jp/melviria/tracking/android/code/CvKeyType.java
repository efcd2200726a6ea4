package jp.melviria.tracking.android.code;

/**
 * CvKey取得パラメータ
 */
public enum CvKeyType {
	
	/** ASPコード */
	aspCode,
	/** 媒体キー・広告主キー */
	campaignNo,
	/** クリックキー・タグキー */
	clickKey,
	;
}
